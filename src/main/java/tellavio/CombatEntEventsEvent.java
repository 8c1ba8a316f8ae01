package tellavio;

import java.util.Vector;

/** Collection of CombatEvents for a given entity and event type, for one event */
public class CombatEntEventsEvent extends GUITreeNode implements Comparable<Object> {
    private ReportCombatEntEventsEvent report = new ReportCombatEntEventsEvent();   

    GameEvent event;                            // Name of event
    boolean commonName;                         // If true, use displayDebugName()
    Vector<CombatEvent> events = new Vector<CombatEvent>();
    boolean allEvent;

    /**
     * Leaf node for one GameEvent within an entity's typed list.
     */
    public CombatEntEventsEvent(GameEvent e) {
	event = e;
	report.setCombatEntEventsEvent(this);
    }

    public void setAllEvent() {
	allEvent = true;
    }

    /**
     * The all-event node overrides any event name. commonName chooses displayDebugName() over
     * displayName().
     */
    public String toString() {
	if (allEvent) {
	    return "All Events";
	}
	if (event != null) {
	    if (commonName) {
		return event.displayDebugName();
	    }
	    return event.displayName();
	}
	return "!Unknown!";
    }

    public GUITreeNode getChild(int index) {
	return null;
    }

    public int getChildCount() {
	return 0;
    }

    public boolean isLeaf() {
	return true;
    }

    public int getIndexOfChild(GUITreeNode child) {
	return -1;
    }

    public Report getReport() {
	return report;
    }

    public int compareTo(Object o) {
	// The all-event node always sorts first.
	if (allEvent != ((CombatEntEventsEvent)o).allEvent) {
	    return allEvent ? -1 : 1;
	}
	return toString().compareTo(o.toString());
    }

}
