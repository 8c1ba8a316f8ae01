package tellavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.xy.XYDataset;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the main window that Main opens, as a user would, under the display of .ci/run.
 */
public class GUIMainFrameTest {

    static final String ALICE = "Alice,P[1@2 Alice@alice],,*,";
    static final String[] LOG = {
        "26:12:17:20:00:00.0::" + ALICE + "Orc,C[7 Orc],Slash,Pn.Slash,Physical,Critical,120,150",
        "26:12:17:20:00:01.5::Orc,C[7 Orc],,*,Alice,P[1@2 Alice@alice],Bite,Pn.Bite,Physical,,40,40",
        "26:12:17:20:00:02.0::" + ALICE + "Alice,P[1@2 Alice@alice],Mend,Pn.Mend,HitPoints,,-60,0",
        "not a log line",
        "26:12:17:20:00:03.5::Alice,P[1@2 Alice@alice],Fang,C[11 Fang],Orc,C[7 Orc],Fang Bite,Pn.Fang,Physical,,25,25",
        "26:12:17:20:00:03.8::" + ALICE + "Orc,C[7 Orc],Ward,Pn.Ward,Shield,,30,0",
        "26:12:17:20:00:04.0::" + ALICE + "Orc,C[7 Orc],Slash,Pn.Slash,Physical,Flank,90,100",
        "26:12:17:20:00:30.0::Bob,P[2@3 Bob@bob],,*,Wolf,C[9 Wolf],Shot,Pn.Shot,Physical,,70,70",
        "26:12:17:20:00:33.0::Wolf,C[9 Wolf],,*,Bob,P[2@3 Bob@bob],Claw,Pn.Claw,Physical,Miss,0,30"
    };

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    GUIMainFrame frame;

    @Before
    public void start() throws Exception {
        Main.main(new String[0]);
        frame = (GUIMainFrame) waitFor(() -> Arrays.stream(Frame.getFrames())
                .filter(f -> f instanceof GUIMainFrame && f.isShowing()).findFirst().orElse(null));
    }

    @After
    public void close() throws Exception {
        onEDT(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
        Report.reportSorts.clear();
    }

    @Test
    public void openLogShowsCombatsAndTheirReport() throws Exception {
        File file = write("open.log", LOG);
        GUITreeNode node = open("Open Log...", file);
        waitFor(() -> node.toString().equals("Finished: open.log"));
        assertEquals(3, node.getChildCount());
        assertEquals("All Combats", node.getChild(0).toString());
        assertEquals("20:00:00 26.12.17 (4.0s)", node.getChild(1).toString());
        assertEquals("20:00:30 26.12.17 (3.0s)", node.getChild(2).toString());
        Rectangle r = onEDT(() -> frame.tree.getPathBounds(path(node)));
        assertEquals(file.toString(), onEDT(() -> frame.tree.getToolTipText(new MouseEvent(frame.tree,
                MouseEvent.MOUSE_MOVED, 0, 0, r.x + 5, r.y + 5, 0, false))));

        select(node.getChild(1));
        assertEquals("Alice", frame.table.getValueAt(0, 0));
        assertEquals(265f, frame.table.getValueAt(0, 2));
        assertEquals("Orc", frame.table.getValueAt(1, 0));
        assertEquals(265f, frame.table.getValueAt(1, 5));
        assertEquals(Arrays.asList("Alice", "Orc"), bars().getColumnKeys());
    }

    @Test
    public void monitorLogReadsOnlyAppendedLinesAndPauses() throws Exception {
        File file = write("watch.log", LOG[0], LOG[1]);
        GUITreeNode node = open("Monitor Log...", file);
        Combat all = (Combat) node.getChild(0);
        waitFor(() -> node.toString().equals("Parsing: watch.log"));
        Files.write(file.toPath(), Arrays.asList(LOG[2]), StandardOpenOption.APPEND);
        waitFor(() -> all.eventCount == 1);

        Rectangle r = onEDT(() -> frame.tree.getPathBounds(path(node)));
        click(popup(frame.tree, r), "Pause");
        waitFor(() -> node.toString().equals("Paused: watch.log"));
        Files.write(file.toPath(), Arrays.asList(LOG[4]), StandardOpenOption.APPEND);
        Thread.sleep(1200);
        assertEquals(1, all.eventCount);
        click(popup(frame.tree, r), "Pause");
        waitFor(() -> all.eventCount == 2);
        assertEquals("Parsing: watch.log", node.toString());
    }

    @Test
    public void combatPopupRedoesTheReportAndViewsTheLog() throws Exception {
        Preferences prefs = Preferences.userNodeForPackage(Prefs.class);
        prefs.putBoolean("ReportCombatPerEntity", true);
        GUITreeNode node;
        try {
            node = open("Open Log...", write("options.log", LOG));
            waitFor(() -> node.toString().startsWith("Finished"));
        } finally {
            prefs.remove("ReportCombatPerEntity");
        }
        GUITreeNode combat = node.getChild(1);
        select(combat);
        assertEquals("Alice@alice", frame.table.getValueAt(0, 0));

        Rectangle r = onEDT(() -> frame.tree.getPathBounds(path(combat)));
        JPopupMenu menu = popup(frame.tree, r);
        assertTrue(((JMenuItem) menu.getComponent(0)).isSelected());
        assertFalse(((JMenuItem) menu.getComponent(1)).isSelected());
        click(menu, "Report per Entity");
        assertEquals("Alice", frame.table.getValueAt(0, 0));
        click(popup(frame.tree, r), "Report by Source");
        assertEquals(Arrays.asList("Alice", "Fang", "Orc"), bars().getColumnKeys());
        assertEquals(240f, frame.table.getValueAt(0, 2));
        click(popup(frame.tree, r), "Credit Shields as Damage");
        assertEquals(270f, frame.table.getValueAt(0, 2));

        click(popup(frame.tree, r), "View Log");
        GUILogViewer viewer = waitFor(() -> viewer());
        assertEquals(String.join("\n", LOG[0], LOG[1], LOG[2], LOG[4], LOG[5], LOG[6]) + "\n",
                text(viewer).getText());
    }

    @Test
    public void entityListsAndEventsShowTheirReportsAndLogEntry() throws Exception {
        GUITreeNode node = open("Open Log...", write("entity.log", LOG));
        waitFor(() -> node.toString().startsWith("Finished"));
        GUITreeNode alice = node.getChild(1).getChild(1);
        select(alice);
        assertEquals(4, frame.table.getRowCount());
        GUITreeNode outDamage = alice.getChild(2);
        assertEquals("Outgoing Damage", outDamage.toString());
        select(outDamage);
        assertEquals(3, frame.table.getRowCount());
        assertEquals("Slash", frame.table.getValueAt(1, 0));
        assertEquals(2f, frame.table.getValueAt(1, 2));
        assertEquals(50f, frame.table.getValueAt(1, 7));
        assertEquals(84f, frame.table.getValueAt(1, 11));
        assertEquals("Sum Mag", bars().getRowKey(0));

        select(outDamage.getChild(1));
        assertEquals("Orc", frame.table.getValueAt(1, 1));
        XYDataset hits = waitFor(() -> frame.chartPanel.getChart().getXYPlot().getDataset());
        assertEquals(4.0, hits.getXValue(0, 1), 0.001);
        assertEquals(90.0, hits.getYValue(0, 1), 0.001);

        click(popup(frame.table, onEDT(() -> frame.table.getCellRect(1, 0, true))), "View Log Entry");
        GUILogViewer viewer = waitFor(() -> viewer());
        assertEquals(LOG[6], text(viewer).getSelectedText());
    }

    @Test
    public void chartFollowsColumnAndSortWhichIsKeptPerKindOfReport() throws Exception {
        GUITreeNode node = open("Open Log...", write("chart.log", LOG));
        waitFor(() -> node.toString().startsWith("Finished"));
        select(node.getChild(1));
        assertEquals("Out Dmg", bars().getRowKey(0));
        onEDT(() -> frame.table.changeSelection(0, 7, false, false));
        assertEquals("Out Heal", bars().getRowKey(0));

        RowSorter<?> sorter = frame.table.getRowSorter();
        onEDT(() -> sorter.toggleSortOrder(5));
        onEDT(() -> sorter.toggleSortOrder(5));
        assertEquals(Arrays.asList("Orc", "Alice"), bars().getColumnKeys());

        select(node.getChild(1).getChild(1));
        assertTrue(frame.table.getRowSorter().getSortKeys().isEmpty());
        select(node.getChild(2));
        List<? extends RowSorter.SortKey> keys = frame.table.getRowSorter().getSortKeys();
        assertEquals(5, keys.get(0).getColumn());
        assertEquals(SortOrder.DESCENDING, keys.get(0).getSortOrder());
        assertEquals(Arrays.asList("Wolf", "Bob"), bars().getColumnKeys());
    }

    File write(String name, String... lines) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), Arrays.asList(lines));
        return file;
    }

    /** Picks the file in the chooser that the File menu's item opens, and returns its node. */
    GUITreeNode open(String item, File file) throws Exception {
        int files = frame.model.getChildCount();
        JMenuItem menuItem = (JMenuItem) Arrays.stream(frame.getJMenuBar().getMenu(0).getMenuComponents())
                .filter(c -> item.equals(((JMenuItem) c).getText())).findFirst().get();
        SwingUtilities.invokeLater(menuItem::doClick);
        JFileChooser chooser = waitFor(() -> Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0)
                .map(w -> ((JDialog) w).getContentPane().getComponent(0))
                .filter(c -> c instanceof JFileChooser).map(c -> (JFileChooser) c).findFirst().orElse(null));
        onEDT(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        return waitFor(() -> frame.model.getChildCount() > files ? frame.model.getChild(files) : null);
    }

    TreePath path(GUITreeNode node) {
        return new TreePath(node.getPath().toArray());
    }

    void select(GUITreeNode node) throws Exception {
        onEDT(() -> frame.tree.setSelectionPath(path(node)));
        waitFor(() -> frame.table.getModel() == node.getReport());
    }

    CategoryDataset bars() throws Exception {
        return onEDT(() -> ((CategoryPlot) frame.chartPanel.getChart().getPlot()).getDataset());
    }

    /** Right-clicks the middle of r in c, and returns the popup menu that shows. */
    JPopupMenu popup(JComponent c, Rectangle r) throws Exception {
        onEDT(() -> {
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    MouseEvent.BUTTON3_DOWN_MASK, (int) r.getCenterX(), (int) r.getCenterY(), 1, true,
                    MouseEvent.BUTTON3));
            return null;
        });
        return onEDT(() -> (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]);
    }

    void click(JPopupMenu menu, String item) throws Exception {
        onEDT(() -> {
            for (Component c : menu.getComponents()) {
                if (item.equals(((JMenuItem) c).getText())) {
                    ((JMenuItem) c).doClick();
                }
            }
            return null;
        });
    }

    GUILogViewer viewer() {
        return (GUILogViewer) Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof GUILogViewer && w.isShowing()).findFirst().orElse(null);
    }

    JTextArea text(GUILogViewer viewer) {
        return (JTextArea) ((JScrollPane) viewer.getContentPane().getComponent(0)).getViewport().getView();
    }

    static <T> T onEDT(Callable<T> call) throws Exception {
        Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return (T) result[0];
    }

    static void onEDT(Runnable run) throws Exception {
        SwingUtilities.invokeAndWait(run);
    }

    /** Asks on the Swing event thread until the answer is neither null nor false. */
    static <T> T waitFor(Callable<T> call) throws Exception {
        for (int i = 0; i < 100; i++) {
            T t = onEDT(call);
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not in time");
    }
}
