/*
 * Breaks one CombatEnt's outgoing events into groups, one per GameEvent, and shows per-group
 * counts, magnitudes and hit, crit, flank, block, dodge and effect percentages. rebuildEvents
 * fills the groups and flags those whose display names collide; getValueAt then reads
 * shieldsAsDamage and duration from the ReportCombat of the entity's parent Combat.
 * setCombatEntity must be called before update(), since rebuildEvents dereferences the entity.
 */
package tellavio;

import java.util.HashMap;
import java.util.Vector;

/**
 * One row per GameEvent among the events from entity.getEvents(CombatEnt.EVENTS_OUT). Rows keep
 * HashMap order and are not sorted.
 */
public class ReportCombatEnt extends Report {
    private CombatEnt entity;
    /**
     * Cleared on each rebuild; events with a null GameEvent all share one group under the null
     * key.
     */
    private HashMap<GameEvent,CombatEntEventsEvent> eventMap = new HashMap<GameEvent, CombatEntEventsEvent>();
    protected CombatEntEventsEvent[] eventArray = new CombatEntEventsEvent[0];
    
    public static final String[] dataNames ={ 
            "Event", "Type(s)",
            "Count",
            "Sum Mag", "Avg Mag","MPS",
            "Hit %", "Crit %", "Flank %","Block %", "Dodge %", "Effect %",
        };
    public static final Class[] dataTypes ={ 
            String.class, String.class,
            Float.class,
            Float.class,Float.class,Float.class,
            Float.class,Float.class,Float.class,Float.class,Float.class,Float.class
        };
    
    
    /**
     * Does not refresh the table; call update() afterwards.
     */
    public void setCombatEntity(CombatEnt e) { entity = e; }
    
    public void rebuildEvents() {
        // Local to each rebuild: maps a display name to the first group that used it.
        HashMap<String,CombatEntEventsEvent> nameMap = new HashMap<String,CombatEntEventsEvent>();
        eventMap.clear();
        // A null result leaves the table with no rows.
        Vector<CombatEvent> events = entity.getEvents(CombatEnt.EVENTS_OUT);
        if (events != null) for (CombatEvent event : events) {
           GameEvent gevent = event.event;
           CombatEntEventsEvent set = eventMap.get(gevent);
           if (set == null) {
               set = new CombatEntEventsEvent(gevent);
               eventMap.put(gevent, set);
               
               // When two different GameEvents share a display name, both groups get commonName
               // set; a third with that name marks itself and the first again. Groups built here
               // are not given a parent.
               if (gevent != null) {
                   CombatEntEventsEvent nameMatch = nameMap.get(gevent.displayName());
                   if (nameMatch != null) {
                       nameMatch.commonName = true;
                       set.commonName = true;
                   } else {
                       nameMap.put(gevent.displayName(), set);
                   }    
               }
           }
           set.events.add(event);        
        }
        eventArray = eventMap.values().toArray(new CombatEntEventsEvent[0]);
    }
    
    public void update() {
        rebuildEvents();
        super.update();
    }
    
    public String getRowName(int index) {
        return eventArray[index].toString();
    }
    public float getRowFloat(int index) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Object getRowObject(int index) {
        return eventArray[index];
    }
    
    /**
     * Column 3, Sum Mag.
     */
    public int getDefaultColumn() { return 3; }

    public int getRowCount() { return eventArray.length; }
    public int getColumnCount() { return dataNames.length; }
    
    public String getColumnName(int columnIndex) { return dataNames[columnIndex]; }
    
    public Class<?> getColumnClass(int columnIndex) { return dataTypes[columnIndex]; }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) return getRowName(rowIndex);
        CombatEntEventsEvent set = eventArray[rowIndex];
        // Requires the entity's parent to be a Combat, as ReportCombat.rebuildEvents assigns with
        // setParent, and that combat's report to be a ReportCombat; otherwise these casts throw
        // ClassCastException.
        Combat c = (Combat)entity.parent;
        ReportCombat r = (ReportCombat) c.getReport();
        switch(columnIndex) {
            case 1: return Calc.types(set.events);
            // Count is returned as a float to match the Float column type.
            case 2: return (float) set.events.size();
            case 3: return Calc.magsum(set.events,r.shieldsAsDamage);
            case 4: return Calc.magavg(set.events,r.shieldsAsDamage);
            // MPS is given the whole combat's duration taken from the ReportCombat.
            case 5: return Calc.magpersecex(set.events,r.shieldsAsDamage,r.duration);
            case 6: return (Calc.hitpct(set.events));
            case 7: return (Calc.critpct(set.events));
            case 8: return (Calc.flankpct(set.events));
            case 9: return (Calc.blockpct(set.events));
            case 10: return (Calc.dodgepct(set.events));
            case 11: return (Calc.effpct(set.events,r.shieldsAsDamage));
            default: return 0;
        }
    }
    
}
