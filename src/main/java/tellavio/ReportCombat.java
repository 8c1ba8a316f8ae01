/*
 * Builds the combat summary table: each event of the current Combat is credited to a source row as
 * outgoing damage or healing and to a target row as incoming, with rows grouped per entity key or
 * per display name, and column values computed from each row's events on demand. After regrouping,
 * rebuildEvents refreshes the reports of the combat's all-entity node and of every row and its
 * typed event sets, then fires a GUITreeNode notification on the combat. The shieldsAsDamage flag
 * and duration kept here are read through the Combat's ReportCombat by the per-entity and
 * per-event tables.
 */
package tellavio;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

public class ReportCombat extends Report {
    /**
     * Header names, index-aligned with dataTypes and with the cases in getValueAt; getColumnCount
     * uses this array's length, so both arrays must keep the same size and order.
     */
    public static final String[] dataNames ={ 
            "Entity", "Time",
            "Out Dmg", "Out DPS", "TDPS",
            "In Dmg", "In DPS", 
            "Out Heal", "Out HPS",
            "In Heal", "In HPS"
        };
    public static final Class[] dataTypes ={ 
            String.class, Float.class,
            Float.class,Float.class,Float.class, 
            Float.class,Float.class, 
            Float.class, Float.class, 
            Float.class, Float.class 
        };
    private Combat combat;
    /**
     * bySource credits events to their source instead of their owner, perEntity groups rows by
     * entity key instead of display name, and shieldsAsDamage is passed to Calc for the damage
     * columns.
     */
    protected boolean bySource,perEntity,shieldsAsDamage;
    protected boolean forceStructuralChange;
    /**
     * Rows keyed by entityKey; a null entity gives a null key, which HashMap accepts, so all such
     * events share one row whose null name is shown as !Unknown!.
     */
    private HashMap<String, CombatEnt> entityMap = new HashMap<String, CombatEnt>();
    protected CombatEnt[] entityArray = new CombatEnt[0];
    
    float duration; // measured in seconds
    
    /**
     * Refreshes only when a different combat is assigned; passing the same object again does
     * nothing, so new events on the same combat need a direct update() call.
     */
    public void setCombat(Combat c) {
        if (combat!=c) {
            combat = c;
            this.update();
        }
    }
    
    private String entityKey(GameEntity e) {
        // With perEntity off, distinct entities sharing a name fall into the same row.
        return (e!=null)?( (perEntity) ? e.key : e.name):null;
    }
    
    private String entityName(GameEntity e) {
        return (e!=null)?( (perEntity) ? e.displayDebugName() : e.displayName()):null;
    }
    
    private GameEntity eventSource(CombatEvent e) {
        // Falls back to the owner when bySource is off or the event has no source.
        return (bySource && e.source != null) ? e.source : e.owner;
    }
    private GameEntity eventTarget(CombatEvent e) {
        return e.target;
    }
    
    private void rebuildEvents() {
        entityMap.clear();
        if (combat!=null) {
            // Iterates a shallow snapshot of the vector, so events appended to combat.events
            // during the loop wait for the next rebuild.
            Vector<CombatEvent> events = (Vector<CombatEvent>)combat.events.clone();
            for(CombatEvent event : events) {
                GameEntity ent = eventSource(event);
                String key = entityKey(ent);
                CombatEnt sourceEnt = entityMap.get(key);
                if (sourceEnt == null) {
                    String name = entityName(ent);
                    sourceEnt  = new CombatEnt(key,name); 
                    sourceEnt.setParent(combat);
                    entityMap.put(key, sourceEnt);
                }
                sourceEnt.addEvent(event,event.heal?CombatEnt.EVENTS_OUT_HEAL:CombatEnt.EVENTS_OUT_DAMG,true);
                
                ent = eventTarget(event);
                key = entityKey(ent);
                CombatEnt targetEnt = entityMap.get(key);
                // When source and target resolve to the same row, the event is still added to it
                // as incoming, but with the last argument false instead of true.
                if (targetEnt != sourceEnt) {
                    if (targetEnt == null) {
                        String name = entityName(ent);
                        targetEnt  = new CombatEnt(key,name); 
                        targetEnt.setParent(combat);
                        entityMap.put(key, targetEnt);         
                    }
                    targetEnt.addEvent(event,event.heal?CombatEnt.EVENTS_IN_HEAL:CombatEnt.EVENTS_IN_DAMG,true);
                } else {
                    targetEnt.addEvent(event,event.heal?CombatEnt.EVENTS_IN_HEAL:CombatEnt.EVENTS_IN_DAMG,false);
                }
            }
            
        }

        // Sorted by CombatEnt's natural order. With no combat the table is left empty and the
        // method returns here, so no child report is refreshed and no event fires.
        entityArray = entityMap.values().toArray(new CombatEnt[0]);
        Arrays.sort(entityArray); 
        if (combat == null) return;
        combat.allEntity.getReport().update();
        // Typed event slots can be null and are skipped.
        for (int j=0;j<CombatEnt.EVENTS_TYPED_COUNT;j++) if (combat.allEntity.events[j] != null) combat.allEntity.events[j].getReport().update();
        for (int i=0; i<entityArray.length;i++) {
            entityArray[i].getReport().update();
            for (int j=0;j<CombatEnt.EVENTS_TYPED_COUNT;j++) if (entityArray[i].events[j] != null) entityArray[i].events[j].getReport().update();
        }
        // STRUCTURE is sent once per request. The flag then resets, and later rebuilds send CHANGED.
        if (forceStructuralChange) { forceStructuralChange=false; combat.fireEvent(GUITreeNode.STRUCTURE);} 
        else combat.fireEvent(GUITreeNode.CHANGED);
    }

    @Override
    public void update() {
        rebuildEvents();
        // start and stop are in milliseconds: a combat from 10000 to 95000 gives 85.0 seconds.
        // With no combat, the previous duration is kept.
        if (combat!=null) duration = (combat.stop-combat.start)/1000f;
        // Runs only after the rows and duration have been refreshed.
        super.update();
    }
    
    public String getRowName(int index) {
        String name = entityArray[index].name;
        return (name==null)?"!Unknown!":name;
        
    }
    public float getRowFloat(int index) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Object getRowObject(int index) {
        return entityArray[index];
    }
    
    /**
     * Column 2, Out Dmg.
     */
    public int getDefaultColumn() { return 2; }

    public int getRowCount() { return entityArray.length; }
    public int getColumnCount() { return dataNames.length; }
    
    public String getColumnName(int columnIndex) { return dataNames[columnIndex]; }
    
    public Class<?> getColumnClass(int columnIndex) { return dataTypes[columnIndex]; }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) return getRowName(rowIndex);
        CombatEnt ent = entityArray[rowIndex];
        switch(columnIndex) {
            case 1: return ent.time()/1000f;
            case 2: return Calc.magsum(Calc.filter(ent.getEvents(CombatEnt.EVENTS_OUT),Calc.DAMG,Calc.HP),shieldsAsDamage);
            // Out DPS passes the whole combat's duration to magpersecex, while TDPS in the next
            // case calls magpersec without a duration.
            case 3: return Calc.magpersecex(Calc.filter(ent.getEvents(CombatEnt.EVENTS_OUT),Calc.DAMG,Calc.HP),shieldsAsDamage,duration);
            case 4: return (Calc.magpersec(Calc.filter(ent.getEvents(CombatEnt.EVENTS_OUT),Calc.DAMG,Calc.HP),shieldsAsDamage));
            case 5: return (Calc.magsum(Calc.filter(ent.getEvents(CombatEnt.EVENTS_IN),Calc.DAMG,Calc.HP),shieldsAsDamage));
            case 6: return (Calc.magpersecex(Calc.filter(ent.getEvents(CombatEnt.EVENTS_IN),Calc.DAMG,Calc.HP),shieldsAsDamage,duration));
            // Healing columns always pass false, so shield absorption never counts toward healing.
            case 7: return Calc.magsum(Calc.filter(ent.getEvents(CombatEnt.EVENTS_OUT),Calc.HEAL,Calc.HP),false);
            case 8: return Calc.magpersecex(Calc.filter(ent.getEvents(CombatEnt.EVENTS_OUT),Calc.HEAL,Calc.HP),false, duration);
            case 9: return Calc.magsum(Calc.filter(ent.getEvents(CombatEnt.EVENTS_IN),Calc.HEAL,Calc.HP),false);
            case 10: return Calc.magpersecex(Calc.filter(ent.getEvents(CombatEnt.EVENTS_IN),Calc.HEAL,Calc.HP),false,duration);
            default: return 0;
        }
    }
    
}
