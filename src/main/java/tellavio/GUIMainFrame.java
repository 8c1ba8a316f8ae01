package tellavio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;

import org.jfree.chart.ChartPanel;

/**
 * Main window: the tree of log files on the left, and on the right the report of the selected
 * node as a table with its chart under it. It listens to the report it shows.
 */
public class GUIMainFrame extends JFrame implements ReportListener {

    GUITreeModel model = new GUITreeModel();
    JTree tree;
    JTable table = new JTable();
    ChartPanel chartPanel = new ChartPanel(null);
    private Report report = null;

    public GUIMainFrame() {
        setTitle("Tellavio");
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        tree = new JTree(model) {
            @Override
            public String getToolTipText(MouseEvent e) {
                // The tooltip is the one of the node under the mouse, if there is one.
                TreePath path = getPathForLocation(e.getX(), e.getY());
                return path == null ? null : ((GUITreeNode) path.getLastPathComponent()).getTooltip();
            }
        };
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.addTreeSelectionListener(e -> {
            // Nodes without a report, such as a file's node, leave the table as it is.
            GUITreeNode node = (GUITreeNode) tree.getLastSelectedPathComponent();
            if (node != null && node.getReport() != null) {
                showReport(node.getReport());
            }
        });

        table.setAutoCreateRowSorter(true);
        table.getColumnModel().getSelectionModel().addListSelectionListener(e -> redrawChart());

        MouseAdapter popupListener = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        };
        tree.addMouseListener(popupListener);
        table.addMouseListener(popupListener);

        JMenu fileMenu = new JMenu("File");
        JMenuItem openItem = new JMenuItem("Open Log...");
        openItem.addActionListener(e -> chooseLog(false));
        fileMenu.add(openItem);
        JMenuItem monitorItem = new JMenuItem("Monitor Log...");
        monitorItem.addActionListener(e -> chooseLog(true));
        fileMenu.add(monitorItem);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        setJMenuBar(menuBar);

        JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), chartPanel);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), right);
        split.setDividerLocation(300);
        getContentPane().add(split);
        setSize(1100, 800);
        right.setDividerLocation(350);
    }

    /**
     * Opening reads the whole file once and ends. Monitoring skips what the file holds now and
     * reads the lines appended later, until the program ends.
     */
    private void chooseLog(boolean monitor) {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        ParserRunnable parser = new ParserRunnable();
        if (!parser.setFile(chooser.getSelectedFile())) {
            return;
        }
        if (monitor) {
            parser.skipToEOF();
        } else {
            parser.setEndAtEOF(true);
        }
        parser.addToTree(model);
        new Thread(parser).start();
    }

    /**
     * The sort of the old report is saved for its class, and the one saved for the new report's
     * class is loaded into the table's new sorter.
     */
    private void showReport(Report r) {
        if (report != null) {
            Report.saveSorting(report, table.getRowSorter());
            report.removeReportListener(this);
        }
        report = r;
        table.setModel(r);
        Report.loadSorting(r, table.getRowSorter());
        table.getRowSorter().addRowSorterListener(e -> redrawChart());
        r.addReportListener(this);
        redrawChart();
    }

    @Override
    public void reportUpdated(Report r) {
        redrawChart();
    }

    /**
     * Called from the parser's thread too, so the chart is made on the Swing event thread, once
     * the change at hand is done. With no column selected, 0 asks the report for its default one.
     */
    private void redrawChart() {
        SwingUtilities.invokeLater(() -> {
            if (report != null) {
                int column = table.getSelectedColumn();
                column = column < 0 ? 0 : table.convertColumnIndexToModel(column);
                chartPanel.setChart(report.createChart(table.getRowSorter(), column));
            }
        });
    }

    /**
     * A right click on a tree node, or on a table row whose object fills menus, shows that
     * object's popup menu where it filled one.
     */
    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        Object filler = null;
        int row = table.rowAtPoint(e.getPoint());
        if (e.getSource() == tree) {
            TreePath path = tree.getPathForLocation(e.getX(), e.getY());
            filler = path == null ? null : path.getLastPathComponent();
        } else if (report != null && row >= 0) {
            filler = report.getRowObject(table.convertRowIndexToModel(row));
            // Only the hits of an event report are CombatEvents; View Log Entry needs their combat.
            if (filler instanceof CombatEvent) {
                ((CombatEvent) filler).combatContext = ((ReportCombatEntEventsEvent) report).getCombat();
            }
        }
        JPopupMenu menu = new JPopupMenu();
        if (filler instanceof GUIMenuFiller && ((GUIMenuFiller) filler).fillPopupMenu(menu)) {
            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
