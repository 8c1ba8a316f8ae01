/*
 * Turns one log line into an event: a timestamp prefix, then twelve comma-separated fields read as
 * owner, source, target, event, type, flags and two magnitudes, with a negative magnitude marking
 * a heal. A separate pass moves accumulated shield amounts onto the next damage event. The popup
 * menu opens a log viewer at this event, but only after combatContext has been assigned.
 */
package tellavio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class CombatEvent implements GUIMenuFiller, ActionListener {

    protected long time;
    protected String data;
    protected GameEntity owner;
    protected GameEntity source;
    protected GameEntity target;
    protected GameEvent event;
    protected GameEventType type;
    protected GameEventFlags flags;
    protected float magnitude;
    protected float magnitudeBase;
    protected float magnitudeToShields;
    protected boolean heal;

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yy:MM:dd:HH:mm:ss");

    /** get the time as a long (with tenths of a second), throwing a ParseException if it can't be parsed */
    private static long EventTime(String line)
	throws ParseException
    {
	long t = 0;
	Date d = null;

	try {
	    d = timeFormat.parse(line);
	} catch(Exception e) {
	}

	if (d == null) {
	    throw new ParseException("BAD(t): "+line, 0);
	}

	t = d.getTime();
	// The date pattern ends at index 17, so the digit at index 18 is read as tenths of a second; a
	// 7 there adds 700 ms.
	t += 100 * Integer.parseInt(line.substring(18,19));

	return t;
    }

    public static CombatEvent CreateFromLine(String line)
	throws ParseException
    {
	String lineOriginal = line;  // Save the original 

	CombatEvent e = new CombatEvent();    

	e.time = EventTime(line);
	e.data = line;

	// Drops the 21-character timestamp prefix before splitting the fields.
	line = line.substring(21);

	String[] split = line.split(",");
	if (split.length != 12) {
	    throw new ParseException("BAD(c): "+lineOriginal, 0);
	}

	e.owner = GameEntity.track(split[1], split[0], null);
	e.source = GameEntity.track(split[3], split[2], e.owner);
	e.target = GameEntity.track(split[5], split[4], e.source);

	e.event = GameEvent.track(split[7], split[6]);
	e.type = GameEventType.track(split[8]);
	e.flags = GameEventFlags.track(split[9]);

	e.magnitude = Float.parseFloat(split[10]);
	e.magnitudeBase = Float.parseFloat(split[11]);

	// Example: fields -120 and -100 become magnitude 120 and base 100, with heal set.
	if (e.magnitude < 0) {
	    e.magnitude = Math.abs(e.magnitude);
	    e.magnitudeBase = Math.abs(e.magnitudeBase);
	    e.heal = true;
	}

	if (e.magnitudeBase == 0) {
	    // Copying the magnitude makes such events count as fully effective when base and actual
	    // amounts are compared.
	    e.magnitudeBase = e.magnitude;  // normalize for healing amount
	}

	return e;
    }

    /** Assume all events are for one source and entry is in time order */
    public static final void accumulateShieldMagnitude(Vector<CombatEvent> events) 
    {
	float accumMagnitudeToShields = 0;
	Iterator<CombatEvent> iter = events.iterator();
	while( iter.hasNext()) {
	    CombatEvent event = iter.next();
	    if (event.type == null) {
		continue;
	    }
	    // Example: shields of 30 and 20, then a heal, then damage give the damage event
	    // magnitudeToShields 50 and reset the sum; shield amounts with no later damage event are
	    // dropped.
	    if (event.type.shield) {
		accumMagnitudeToShields += event.magnitude;
	    } else if (accumMagnitudeToShields > 0) { // Assign the accumulation to this event IF NOT a heal or a power event
		if (event.heal == false) {
		    if (event.type.power == false) {
			event.magnitudeToShields = accumMagnitudeToShields;
			accumMagnitudeToShields = 0;
		    }
		}
	    }
	}
    }

    private CombatEvent() {
    }

    public boolean fillPopupMenu(final JPopupMenu m) {
	{ // Setup view log entry
	    final JMenuItem menuItemViewLog = new JMenuItem("View Log Entry");
	    m.add(menuItemViewLog);
	    menuItemViewLog.addActionListener(this);
	}

	return true;
    }

    protected Combat combatContext;

    public void actionPerformed(ActionEvent e) {
	String command = e.getActionCommand();
	if (command.equals("View Log Entry")) {
	    // The context serves one view only and is cleared afterwards.
	    if (combatContext != null) {
		GUILogViewer viewer = new GUILogViewer(toString(), combatContext.events, this);
		combatContext = null;
		viewer.setVisible(true);
	    }
	}
    }
}
