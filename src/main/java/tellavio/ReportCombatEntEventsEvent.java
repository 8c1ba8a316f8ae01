/*
 * Lists every CombatEvent in one event group, one row per event in the group's vector order, with
 * time, participants, type, magnitudes and flags. Row indexes map straight to positions in that
 * vector. The Combat is reached by climbing three parent links from the group, and its
 * ReportCombat decides whether shield absorption is added to Magnitude.
 */
package tellavio;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.RowSorter;

import org.jfree.chart.JFreeChart;

public class ReportCombatEntEventsEvent extends Report {
    private CombatEntEventsEvent event;
    /**
     * Formats absolute event times, which new Date treats as epoch milliseconds, as
     * hour:minute:second followed by year.month.day.
     */
    static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss yy.MM.dd");
    public static final String[] dataNames ={ 
                                        "Time",
                                        "Target",
                                        "Source",
                                        "Owner",
                                        "Type",
                                        "Magnitude",
                                        "Base Magnitude",
                                        "Flags"
                            };
    public static final Class[] dataTypes ={ 
                                        String.class,
                                        String.class,
                                        String.class,
                                        String.class,
                                        String.class,
                                        Float.class,
                                        Float.class,
                                        String.class
                            };
    /**
     * Must be set before any row method runs, since every row accessor dereferences it.
     */
    public void setCombatEntEventsEvent(CombatEntEventsEvent e) { event = e; }
    
    /**
     * Ignores the sorter and builds a histogram of the chosen column.
     */
    public JFreeChart createChart(RowSorter sorter, int column) {
        return createHistogram(column);
    }
    
    public String getRowName(int index) {
        CombatEvent e = event.events.elementAt(index);
        return timeFormat.format(new Date(e.time));
    }
    public float getRowFloat(int index) {
        CombatEvent e = event.events.elementAt(index);
        // An event 1500 ms after combat start gives 1.5.
        return(e.time - getCombat().start)/1000.0f;
    }

    public Object getRowObject(int index) {
        return event.events.elementAt(index);
    }
    
    /**
     * Column 5, Magnitude.
     */
    public int getDefaultColumn() { return 5; }

    public int getRowCount() { return event.events.size(); }
    public int getColumnCount() { return dataNames.length; }
    
    public String getColumnName(int columnIndex) { return dataNames[columnIndex]; }
    
    public Class<?> getColumnClass(int columnIndex) { return dataTypes[columnIndex]; }
    
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) return getRowName(rowIndex);
        CombatEvent e = event.events.elementAt(rowIndex);
        switch(columnIndex) {
            // Missing participants show as !Unknown! instead of throwing.
            case 1: return e.target!=null?e.target.displayName():"!Unknown!";
            case 2: return e.source!=null?e.source.displayName():"!Unknown!";
            case 3: return e.owner!=null?e.owner.displayName():"!Unknown!";
            case 4: return e.type!=null?e.type.toString():"None";
            case 5: {
                    ReportCombat r = (ReportCombat)getCombat().getReport();
                    float f = e.magnitude;
                    // With shieldsAsDamage on, a magnitude of 100 plus 40 absorbed by shields
                    // shows as 140; with it off, 100.
                    if (r.shieldsAsDamage) f += e.magnitudeToShields;
                    return f;
                }
            case 6: return e.magnitudeBase;
            case 7: return e.flags.toString();
            default: return null;
        }

    }
    
    Combat getCombat() {
        // The group's parent is the CombatEntEvents assigned in ReportCombatEntEvents; two more
        // parent links must lead to a Combat or the cast throws ClassCastException.
        return (Combat)event.parent.parent.parent;
    }
    
}
