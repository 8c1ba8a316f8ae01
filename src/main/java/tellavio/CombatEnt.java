package tellavio;

import java.util.Vector;

/**
 * One entity in a combat. Its events are split into up to seven typed lists, which are its tree
 * children.
 */
public class CombatEnt extends GUITreeNode implements Comparable<Object> {
    private ReportCombatEnt report = new ReportCombatEnt();   
    
    String key;   
    String name;  

    boolean allEntity;  

    // The following static values ("types") also index into typedEventNames[]
    // Individual values can be added/removed from each, but do not change the order.
    public static final int EVENTS_ALL = 0;
    public static final int EVENTS_OUT = 1;
    public static final int EVENTS_OUT_DAMG = 2;
    public static final int EVENTS_OUT_HEAL = 3;
    public static final int EVENTS_IN = 4;
    public static final int EVENTS_IN_DAMG = 5;
    public static final int EVENTS_IN_HEAL = 6;
    public static final int EVENTS_TYPED_COUNT = 7;  // NOT AN "ACTUAL" TYPE -- USE THIS TO SIZE COMBATENT.EVENTS[]
    protected static String[] typedEventNames = 
	{
	    "All Events", 
	    "Outgoing Events", 
	    "Outgoing Damage", 
	    "Outgoing Heal", 
	    "Incoming Events", 
	    "Incoming Damage", 
	    "Incoming Heal" 
	};

    /**
     * Slots stay null until the first event of that type arrives or a child list needs them as a
     * parent.
     */
    CombatEntEvents [] events = new CombatEntEvents [EVENTS_TYPED_COUNT];

    CombatEnt(String key, String name) {
	this.key = key;
	this.name = name;
	report.setCombatEntity(this);
    }

    public void setAllEntity(Vector<CombatEvent> allEvents) {
	allEntity = true;
	name = "All Entities";
	// Do not use addEvent(), this is an awkward case...
	initEvents(EVENTS_ALL);
	// The "All Events" list of the all-entity is the combat's own vector, not a copy.
	events[EVENTS_ALL].events = allEvents;
    }

    protected void initEvents(int eventType) {
	events[eventType] = new CombatEntEvents(typedEventNames[eventType]);
	events[eventType].setParent(this);

	// Creates parent lists recursively: IN_DAMG creates IN, and IN creates ALL.
	switch (eventType) {
	case EVENTS_TYPED_COUNT: // not an "actual" type
		break;
	case EVENTS_OUT: // when out destined for one of out         
	case EVENTS_IN: // when in destined for one of out
	    if (events[EVENTS_ALL] == null) {
		initEvents(EVENTS_ALL);
	    }
	    break;

	case EVENTS_IN_DAMG: // when in destined for one of out, non heal
	case EVENTS_IN_HEAL: // when in destined for one of out, heal
	    if (events[EVENTS_IN] == null) {
		initEvents(EVENTS_IN);
	    }
	    break;

	case EVENTS_OUT_DAMG:  // when out destined for one of out, non heal
	case EVENTS_OUT_HEAL: // when out destined for one of out, heal
	    if (events[EVENTS_OUT] == null) {
		initEvents(EVENTS_OUT);
	    }
	    break;
	}
    }

    /** 
     * Add an event to the list for its type, creating that list and its parent lists as needed.
     * Damage/heal events also go into their "Outgoing"/"Incoming" list.
     */
    public void addEvent(CombatEvent e, int eventType, boolean all) 
    {
	if (events[eventType] == null) {
	    initEvents(eventType);
	}
	events[eventType].events.add(e);

	switch (eventType) {
	case EVENTS_TYPED_COUNT: // not an "actual" type
	    break;

	case EVENTS_OUT:    // when out destined for one of out
	case EVENTS_IN:     // when in destined for one of out
	    // EVENTS_ALL is filled only when "all" is true. For a damage or heal type, the event
	    // always also goes into its OUT or IN list.
	    if (all) events[EVENTS_ALL].events.add(e);
	    break;

	case EVENTS_OUT_DAMG: // when out destined for one of out, non heal
	case EVENTS_OUT_HEAL: // when out destined for one of out, heal
	    events[EVENTS_OUT].events.add(e); // Make sure the "All Out" gets filled if we're filling "Out's"
	    if (all) events[EVENTS_ALL].events.add(e);
	    break;

	case EVENTS_IN_DAMG: // when in destined for one of out, non heal
	case EVENTS_IN_HEAL: // when in destined for one of out, heal
	    events[EVENTS_IN].events.add(e); // Make sure the "All In" gets filled if we're filling "In's"
	    if (all) events[EVENTS_ALL].events.add(e);
	    break;
	}
    }

    public Vector<CombatEvent> getEvents(int eventType)
    {
	if (events[eventType] != null) {
	    return events[eventType].events;
	}
	return null;
    }

    /**
     * Requires the EVENTS_ALL list to exist and to be in time order.
     */
    long time()
    {
	long start = 0;
	long stop = 0;
	
	if (events[EVENTS_ALL].events != null && events[EVENTS_ALL].events.size() > 0) {
	    start = events[EVENTS_ALL].events.firstElement().time;
	    stop = events[EVENTS_ALL].events.lastElement().time;
	}

	return stop - start;
    }

    public String toString() {
	if (name != null) {
	    return name;
	}
	return "!Unknown!";
    }

    /**
     * Null slots are skipped, so child indices are compacted. With only ALL, OUT and OUT_DAMG
     * present, index 2 is OUT_DAMG.
     */
    public GUITreeNode getChild(int index) {
	int j = 0;
	for (int i=0; i<events.length; i++) {  // Careful of nulls
	    if (events[i] != null) {
		if (j == index) {
		    return events[i];
		}
		j++;
	    }
	}
	return null;
    }

    public int getChildCount() {
	int j = 0;
	for (int i=0; i<events.length; i++) {  // Careful of nulls
	    if (events[i] != null) {
		j++;
	    }
	}
	return j;
    }

    public boolean isLeaf() {
	if (getChildCount() == 0) {
	    return true;
	}
	return false;
    }

    public int getIndexOfChild(GUITreeNode child) {
	int j = 0;
	// Counts the non-null slots before the child. An absent child yields the total count rather
	// than -1.
	for (int i=0; i<events.length && child != events[i]; i++) {  // Careful of nulls
	    if (events[i] != null) {
		j++;
	    }
	}
	return j;
    }

    public Report getReport() {
	return report;
    }

    public int compareTo(Object o) {
	// The all-entity, then unnamed entities, always sort first.
	CombatEnt e = (CombatEnt)o;
	if (allEntity != e.allEntity) {
	    return allEntity ? -1 : 1;
	}
	if ((name == null) != (e.name == null)) {
	    return (name == null) ? -1 : 1;
	}
	return toString().compareTo(o.toString());
    }

}
