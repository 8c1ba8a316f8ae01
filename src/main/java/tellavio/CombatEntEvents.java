/*
 * A tree node holding one entity's events for one event type; its children are read from the
 * report's eventArray, with the report bound to this node on construction, while the events vector
 * itself may be replaced by a vector shared with the combat.
 */
package tellavio;

import java.util.Vector;

/** CombatEvents for a given entity, for one event type */
public class CombatEntEvents extends GUITreeNode {
    private ReportCombatEntEvents report = new ReportCombatEntEvents();   

    String name;                                     // Name of "TYPE"
    Vector<CombatEvent> events = new Vector<CombatEvent>();  // my events
    
    CombatEntEvents(String name) {
	this.name = name;
	report.setCombatEntityEvents(this);
    }

    public String toString() {
	return name;
    }

    public GUITreeNode getChild(int index) {
	return report.eventArray[index];
    }

    public int getChildCount() {
	return report.eventArray.length;
    }

    public boolean isLeaf() {
	if (report.eventArray.length == 0) {
	    return true;
	}
	return false;
    }

    public int getIndexOfChild(GUITreeNode child) {
	for (int i=report.eventArray.length-1; i>=0; i--) {
	    if (report.eventArray[i] == child) {
		return i;
	    }
	}
	return -1;
    }

    public Report getReport() {
	return report;
    }

}
