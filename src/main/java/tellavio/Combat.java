/*
 * Holds one combat's events in arrival order, refreshing the cached count and first/last
 * timestamps and asking its report to recompute after every append. As a tree node it shows the
 * shared all-entity node first, then the report's entity array, and it shows no children at all
 * while that array is empty. Its popup menu flips report options, with the two grouping toggles
 * also forcing a structural change, or opens a log viewer over all its events.
 */
package tellavio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** A single combat: a collection of CombatEvents. */
public class Combat extends GUITreeNode implements ActionListener {
    private ReportCombat report;   // my report
    protected Vector<CombatEvent> events;  // my events
    protected CombatEnt allEntity;         // my special entity ("All Entities" in [this] combat)

    protected long start;                  // my start time -- cached
    protected long stop;                   // my stop time -- cached
    protected int eventCount;              // my event count

    protected boolean allCombat;                        // if true, I am the special "All Combats" node
    protected Vector<CombatListener> listeners = new Vector<CombatListener>();	

    static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss yy.MM.dd");

    public Combat(Vector<CombatEvent> events) {
	// The vector is created before the all-entity node so that node can share it, and later
	// appends then show up there without copying.
	this.events = new Vector<CombatEvent>();
	allEntity = new CombatEnt(null, null);
	allEntity.setAllEntity(this.events);
	allEntity.setParent(this);
	// The report must exist before append runs, since append calls report.update().
	report = new ReportCombat();
	report.perEntity = Prefs.getBoolean("ReportCombatPerEntity", false);
	report.bySource = Prefs.getBoolean("ReportCombatBySource", false);
	report.shieldsAsDamage = false;
	report.setCombat(this);
	append(events);
    }

    public void setAllCombat() { allCombat = true; }

    public boolean getAllCombat() { return allCombat; }

    public void append(Vector<CombatEvent> newEvents)
    {
	if (newEvents != null) {
	    events.addAll(newEvents);
	    updateStats();

	    report.update();
	}
    }

    public void append(final CombatEvent newEvent)
    {
	if (newEvent != null) {
	    events.add(newEvent);
	    updateStats();
	    report.update();
	}
    }

    /**
     * Assumes events are in time order, taking start and stop from the first and last; with no
     * events both keep their previous values.
     */
    protected void updateStats() {
	eventCount = events.size();
	if (eventCount > 0) {
	    start = events.firstElement().time;
	    stop = events.lastElement().time;
	}
    }

    public String toString() {
	if (allCombat) {
	    return "All Combats";
	}
	// Example: a stop 90500 ms after start gives the duration suffix (90.5s).
	return timeFormat.format(new Date(start)) + " (" + ((stop - start) / 1000.0f) + "s)";
    }

    public GUITreeNode getChild(int index) {
	if (index == 0) {
	    return allEntity;
	}
	// Index 0 is the all-entity node, so entity i sits at index i+1; with three entities, index 1
	// returns entityArray[0].
	return report.entityArray[index-1];
    }

    public int getChildCount() {
	// With no report entities the all-entity node is hidden too, so three entities give four
	// children but none give zero.
	if (report.entityArray.length == 0) {
	    return 0;
	}
	return report.entityArray.length + 1;
    }

    public boolean isLeaf() {
	if (report.entityArray.length == 0) {
	    return true;
	}
	return false;
    }

    public int getIndexOfChild(GUITreeNode child) {
	if (child == allEntity) {
	    return 0;
	}
	for (int i=report.entityArray.length-1; i>=0; i--) {
	    if (report.entityArray[i] == child) {
		return i+1;
	    }
	}
	return -1;
    }

    public Report getReport() {
	return report;
    }

    public boolean fillPopupMenu(final JPopupMenu m) {
	{ // Setup per entity
	    final JCheckBoxMenuItem menuItemPerEntity = new JCheckBoxMenuItem("Report per Entity");
	    menuItemPerEntity.setSelected(report.perEntity);
	    m.add(menuItemPerEntity);
	    menuItemPerEntity.addActionListener(this);
	}
	{ // Setup by source
	    final JCheckBoxMenuItem menuItemBySource = new JCheckBoxMenuItem("Report by Source");
	    menuItemBySource.setSelected(report.bySource);
	    m.add(menuItemBySource);
	    menuItemBySource.addActionListener(this);
	}
	{ // Setup shields as damage

	    final JCheckBoxMenuItem menuItemShieldsAsDamage = new JCheckBoxMenuItem("Credit Shields as Damage");
	    menuItemShieldsAsDamage.setSelected(report.shieldsAsDamage);
	    m.add(menuItemShieldsAsDamage);
	    menuItemShieldsAsDamage.addActionListener(this);
	}

	{ // Setup view log
	    final JMenuItem menuItemViewLog = new JMenuItem("View Log");
	    m.add(menuItemViewLog);
	    menuItemViewLog.addActionListener(this);
	}
	
	return true;
    }

    public void actionPerformed(ActionEvent e) {
	String command = e.getActionCommand();
	// Commands match the menu item labels, which Swing uses as the default action command, so
	// renaming a label means renaming its case here.
	if (command.equals("Report per Entity")) {
	    report.perEntity = !report.perEntity;
	    report.forceStructuralChange = true;
	    report.update();
	} else if (command.equals("Report by Source")) {
	    report.bySource = !report.bySource;
	    report.forceStructuralChange = true;
	    report.update();	    
	} else if (command.equals("Credit Shields as Damage")) {
	    report.shieldsAsDamage = !report.shieldsAsDamage;
	    report.update();
	} else if (command.equals("View Log")) {
	    GUILogViewer viewer = new GUILogViewer(toString(), events);
	    viewer.setVisible(true);
	}
    }

}
