/*
 * Groups the events of one CombatEntEvents set by GameEvent and shows the same per-group
 * statistics as the entity-level event table. rebuildEvents copies the set's vector, builds one
 * CombatEntEventsEvent per GameEvent, links each to the set as its parent and sorts the rows.
 * getValueAt then climbs two parent links to the Combat to read shieldsAsDamage and duration from
 * its ReportCombat. setCombatEntityEvents must come before update().
 */
package tellavio;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

public class ReportCombatEntEvents extends Report {
    private CombatEntEvents entityEvents;
    /**
     * Cleared on each rebuild; events with a null GameEvent share one group under the null key.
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
    
    
    public void setCombatEntityEvents(CombatEntEvents e) { entityEvents = e; }
    
    public void rebuildEvents() {
        HashMap<String,CombatEntEventsEvent> nameMap = new HashMap<String,CombatEntEventsEvent>();
        eventMap.clear();

        // Iterates a shallow copy, so events added to the set during the loop are picked up only
        // by the next rebuild.
        Vector<CombatEvent> events = (Vector<CombatEvent>)entityEvents.events.clone();
        for (CombatEvent event : events){
           GameEvent gevent = event.event;
           CombatEntEventsEvent set = eventMap.get(gevent);
           if (set == null) {
               set = new CombatEntEventsEvent(gevent);
               // This parent link is the first step ReportCombatEntEventsEvent.getCombat takes on
               // its way up to the Combat.
               set.setParent(entityEvents);
               eventMap.put(gevent, set);
               
               // A null GameEvent takes no part in name matching. Duplicated names flag every
               // group involved: two distinct GameEvents with the same display name both end with
               // commonName true.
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
        // Sorted by CombatEntEventsEvent's natural order, unlike the entity-level table.
        Arrays.sort(eventArray);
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
    
    public int getDefaultColumn() { return 3; }

    public int getRowCount() { return eventArray.length; }
    public int getColumnCount() { return dataNames.length; }
    
    public String getColumnName(int columnIndex) { return dataNames[columnIndex]; }
    
    public Class<?> getColumnClass(int columnIndex) { return dataTypes[columnIndex]; }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) return getRowName(rowIndex);
        CombatEntEventsEvent set = eventArray[rowIndex];
        // Assumes the set's parent's parent is a Combat whose report is a ReportCombat; any other
        // chain makes these casts throw.
        Combat c = (Combat)entityEvents.parent.parent;
        ReportCombat r = (ReportCombat) c.getReport();
        switch(columnIndex) {
            case 1: return Calc.types(set.events);
            // Count as float to fit the Float column.
            case 2: return (float) set.events.size();
            case 3: return Calc.magsum(set.events,r.shieldsAsDamage);
            case 4: return Calc.magavg(set.events,r.shieldsAsDamage);
            // MPS uses the combat-wide duration, not a per-group one.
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
