/*
 * Background worker that polls a log through LogReader and files the parsed events into Combat
 * nodes under one CombatList tree node. setFile must be called before the thread starts, because
 * run exits at once while reader is null. The GUI thread steers the loop through the volatile
 * pause and terminate flags and the popup menu. allCombat receives every event, while
 * handleNewEvents also splits the same events into separate combats at gaps in time.
 */
package tellavio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

public class ParserRunnable implements Runnable, GUIMenuFiller, ActionListener {

    private LogReader reader = null;
    private volatile boolean pause = false;
    private boolean endAtEOF = false;
    private volatile boolean terminate = false;
    private volatile boolean finished = false;
    private Vector<CombatEvent> events = new Vector<>();
    private Combat allCombat;
    private Vector<CombatEvent> newEvents = new Vector<>();
    private CombatList combatList = new CombatList();

    /**
     * allCombat is added as the first child of combatList; handleNewEvents relies on this to tell
     * that no real combat exists yet.
     */
    public ParserRunnable() {
        allCombat = new Combat(null);
        allCombat.setAllCombat();
        combatList.addCombat(allCombat);
        combatList.setMenuFiller(this);
    }

    @Override
    public void run() {
        while (reader != null && !terminate) {
            if (!pause && reader != null) {
                if (reader != null) {
                    combatList.setName("Parsing: " + reader.getFile().getName());
                }
                try {
                    newEvents.clear();
                    reader.getNewEvents(newEvents); // read here.
                    if (newEvents.size() != 0) {
                        handleNewEvents(newEvents);
                    } else {
                        // With endAtEOF set, the first poll that finds no new lines ends the loop,
                        // so the file is parsed once instead of followed.
                        if (endAtEOF) {
                            terminate = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (reader != null) {
                    combatList.setName("Paused: " + reader.getFile().getName());
                }
            }
            try {
                // Once terminate is set, the sleep is skipped so the loop exits without another
                // delay; paused polls wait 2000 ms and active ones 500 ms.
                if (!terminate) {
                    Thread.sleep(pause ? 2000 : 500);
                }
            } catch (InterruptedException e) {
            }
        }
        if (reader != null) {
            combatList.setName("Finished: " + reader.getFile().getName());
            reader.close();
        }
        // Set as run ends; from then on fillPopupMenu no longer offers Pause.
        finished = true;
    }

    public boolean setFile(File file) {
        try {
            LogReader old = reader;
            // The new reader is opened before the old one is closed. If opening fails, the
            // exception is logged, the previous reader stays active and false is returned.
            reader = new LogReader(file); // throws if file not exist. 
            if (old != null) {
                old.close();
            }
            combatList.setName(file.getName());
            combatList.setTooltip(file.toString());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void skipToEOF() {
        if (reader != null) {
            try {
                reader.skipToEOF();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setEndAtEOF(boolean e) {
        endAtEOF = e;
    }

    public void setPause(boolean p) {
        pause = p;
    }

    public void setTerminate(boolean t) {
        terminate = t;
    }

    public void addToTree(GUITreeModel model) {
        model.addNode(combatList);
    }

    protected void handleNewEvents(Vector<CombatEvent> newEvents) {
        int size = newEvents.size();
        // update events for last status
        CombatEvent.accumulateShieldMagnitude(newEvents);
        // check last combat
        if (combatList.getChildCount() == 1) { // starting up
            Combat newCombat = new Combat(null);
            combatList.addCombat(newCombat);
        }
        Combat currentCombat = combatList.lastCombat();
        // find when the new combat starting 
        long lasttime = currentCombat.stop;
        Vector<CombatEvent> pendingEvents = new Vector<>();
        for (int i = 0; i < size; i++) {
            CombatEvent e = newEvents.elementAt(i);
            // An event more than 10000 after the previous one starts a new combat. lasttime starts
            // at the current combat's stop, so a gap spanning two batches is caught too. The
            // second check keeps an empty combat from being closed by the batch's first event.
            // Example: stop is 5000 and the first event is at 20000 while the combat already has
            // events, so the empty pending list is appended and a new combat starts.
            if (e.time > lasttime + 10000 && (currentCombat.eventCount > 0 || i > 0)) {
                // create new combat
                currentCombat.append(pendingEvents);
                pendingEvents.clear();
                Combat newCombat = new Combat(null);
                currentCombat = newCombat;
                combatList.addCombat(newCombat);
            }
            lasttime = e.time;
            pendingEvents.add(e);
            events.add(e);
        }
        currentCombat.append(pendingEvents);
        allCombat.append(newEvents);

    }

    @Override
    public boolean fillPopupMenu(JPopupMenu m) {
        if (!finished) {
            JCheckBoxMenuItem menuItemPause = new JCheckBoxMenuItem("Pause");
            m.add(menuItemPause);
            menuItemPause.setSelected(pause);
            menuItemPause.addActionListener(this);
            return true;
        }
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // The checkbox's action command defaults to its "Pause" text, and each click flips the
        // flag.
        if (command.equals("Pause")) {
            pause = !pause;
        }
    }
}
