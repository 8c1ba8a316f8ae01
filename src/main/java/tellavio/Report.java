/*
 * Abstract base for read-only table reports that feed both Swing tables and JFreeChart charts.
 * update() tells table listeners and report listeners that everything changed. Sort keys are
 * remembered per report class in a static map, so a new report of the same class can take over the
 * previous sorting. The chart methods read one Float column. The bar chart takes rows in the
 * sorter's view order with getRowName as the category, and the histogram plots getRowFloat against
 * the column in model order.
 */
package tellavio;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.RowSorter;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.data.xy.XYBarDataset;

public abstract class Report implements TableModel {

    protected Vector<TableModelListener> tableModelListeners = new Vector<>();
    protected Vector<ReportListener> reportListeners = new Vector<>();
    /**
     * Keyed by the report's class, not the instance, so all reports of one class share a single
     * saved sort.
     */
    protected static HashMap<Class, List> reportSorts = new HashMap<>();

    @Override
    public void addTableModelListener(TableModelListener l) {
        // Adding the same listener twice has no effect, so it is notified only once.
        if (!tableModelListeners.contains(l)) {
            tableModelListeners.add(l);
        }
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        tableModelListeners.remove(l);
    }

    public void notifyTableModelListeners(TableModelEvent e) {
        for (TableModelListener l : tableModelListeners) {
            l.tableChanged(e);
        }
    }

    public void addReportListener(ReportListener l) {
        if (!reportListeners.contains(l)) {
            reportListeners.add(l);
        }
    }

    public void removeReportListener(ReportListener l) {
        reportListeners.remove(l);
    }

    public void notifyReportListeners() {
        for (ReportListener l : reportListeners) {
            l.reportUpdated(this);
        }
    }

    public void update() {
        TableModelEvent e = new TableModelEvent(this);
        notifyTableModelListeners(e);
        notifyReportListeners();
    }

    public static void saveSorting(Report report, RowSorter sorter) {
        reportSorts.put(report.getClass(), sorter.getSortKeys());
    }
    
    public static void loadSorting(Report report, RowSorter sorter) {
        // When nothing was saved for this class, get yields null and that null is passed to the
        // sorter.
        sorter.setSortKeys(reportSorts.get(report.getClass()));
    }
    
    public abstract String getRowName(int row);

    public abstract float getRowFloat(int row);
    public abstract Object getRowObject(int row);

    public abstract int getDefaultColumn();

    /**
     * Cells are never editable, and setValueAt below ignores its input.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // do nothing
    }

    protected void fillCategoryDataset(RowSorter sorter, DefaultCategoryDataset dataset, int column) {
        // Column 0 selects the report's default column.
        if (column == 0) {
            column = getDefaultColumn();
        }
        Class c = getColumnClass(column);
        // Only Float columns are charted; a column of any other class leaves the dataset empty.
        if (c != Float.class) {
            return;
        }
        String columnName = getColumnName(column);
        int rows = getRowCount();
        for (int i = 0; i < rows; i++) {
            try {
                // Walking view indexes and converting them to model indexes makes the bars follow
                // the table's current sort order. A row that throws is logged and left out.
                int row = sorter.convertRowIndexToModel(i);
                String name = getRowName(row);
                Float value = (Float) getValueAt(row, column);
                dataset.setValue(value.doubleValue(), columnName, name);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    protected void fillXYDataset(DefaultXYDataset dataset, int column) {
        Class c = getColumnClass(column);
        if (c != Float.class) {
            return;
        }
        String columnName = getColumnName(column);
        int rows = getRowCount();
        // Row 0 holds the x values from getRowFloat and row 1 the y values; a row whose read fails
        // stays at (0, 0).
        double[][] data = new double[2][rows];        
        for (int i = 0; i < rows; i++) {
            try {
                float x = getRowFloat(i);
                float y = (Float)getValueAt(i, column);
                data[0][i] = x;
                data[1][i] = y;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dataset.addSeries(columnName, data);
    }
    
    public JFreeChart createBarChart(RowSorter sorter, int column) {
        DefaultCategoryDataset data = new DefaultCategoryDataset();
        fillCategoryDataset(sorter, data, column);
        return ChartFactory.createBarChart(null, "category", "value", data, PlotOrientation.HORIZONTAL,
                true, true, false);
    }

    public JFreeChart createHistogram(int column) {
        if (column == 0) {
            column = getDefaultColumn();
        }
        String columnName = getColumnName(column);
        DefaultXYDataset data = new DefaultXYDataset();
        fillXYDataset(data, column);
        // Each x value becomes a bar 0.1 wide on the time axis.
        XYBarDataset bardata = new XYBarDataset(data, 0.1);
        return ChartFactory.createHistogram(null, "Time (s)", columnName, bardata, PlotOrientation.VERTICAL, 
                false, true, false);
    }

    public JFreeChart createChart(RowSorter sorter, int column) {
        return createBarChart(sorter, column);
    }
}
