package tellavio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogParsingTest {

    static final String HIT = "::Ann,P[5@6 Ann@ann],,*,Rat,C[3 Rat],Stab,Pn.Stab,Physical,,10,10";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void noonReadsAsNoonAndACombatEndsOverTenSecondsApart() throws Exception {
        File file = tmp.newFile("noon.log");
        Files.write(file.toPath(), Arrays.asList("26:12:17:11:59:55.0" + HIT, "26:12:17:12:00:01.0" + HIT,
                "26:12:17:12:00:05.0" + HIT, "26:12:17:12:00:15.0" + HIT, "26:12:17:12:00:25.1" + HIT));
        ParserRunnable parser = new ParserRunnable();
        parser.setFile(file);
        parser.setEndAtEOF(true);
        GUITreeModel model = new GUITreeModel();
        parser.addToTree(model);
        parser.run();

        GUITreeNode node = model.getChild(0);
        assertEquals("Finished: noon.log", node.toString());
        assertEquals(3, node.getChildCount());
        assertEquals("11:59:55 26.12.17 (20.0s)", node.getChild(1).toString());
        assertEquals("12:00:25 26.12.17 (0.0s)", node.getChild(2).toString());
    }

    @Test
    public void aFirstCombatUnderAFileNodeIsAStructureChangeOfThatFileNode() {
        GUITreeModel model = new GUITreeModel();
        CombatList list = new CombatList();
        list.setName("f.log");
        model.addNode(list);
        Vector<Object[]> paths = new Vector<>();
        model.addTreeModelListener(new TreeModelListener() {
            @Override
            public void treeNodesChanged(TreeModelEvent e) {
            }

            @Override
            public void treeNodesInserted(TreeModelEvent e) {
            }

            @Override
            public void treeNodesRemoved(TreeModelEvent e) {
            }

            @Override
            public void treeStructureChanged(TreeModelEvent e) {
                paths.add(e.getPath());
            }
        });
        list.addCombat(new Combat(null));
        assertEquals(1, paths.size());
        assertArrayEquals(new Object[] {model, list}, paths.get(0));
    }

    @Test
    public void aBadLineIsNamedByItsNumberInTheFile() throws Exception {
        File file = tmp.newFile("lines.log");
        Files.write(file.toPath(), Arrays.asList("26:12:17:20:00:00.0" + HIT, "26:12:17:20:00:01.0" + HIT));
        LogReader reader = new LogReader(file);
        reader.skipToEOF();
        Vector<CombatEvent> events = new Vector<>();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            reader.getNewEvents(events);
            Files.write(file.toPath(), Arrays.asList("bad line 3", "26:12:17:20:00:02.0" + HIT),
                    StandardOpenOption.APPEND);
            reader.getNewEvents(events);
            reader.getNewEvents(events);
            Files.write(file.toPath(), Arrays.asList("bad line 5"), StandardOpenOption.APPEND);
            reader.getNewEvents(events);
        } finally {
            System.setOut(out);
        }
        assertEquals(1, events.size());
        assertEquals("Line 3 BAD(t): bad line 3\nLine 5 BAD(t): bad line 5\n",
                printed.toString().replace(System.lineSeparator(), "\n"));
    }

    @Test
    public void aLineGivesItsFieldsAndAHealIsMadePositive() throws Exception {
        CombatEvent hit = CombatEvent.CreateFromLine("26:12:17:20:00:00.7" + HIT);
        CombatEvent heal = CombatEvent.CreateFromLine(
                "26:12:17:20:00:01.0::Ann,P[5@6 Ann@ann],Imp,C[4 Imp],Ann,P[5@6 Ann@ann],Cure,Pn.Cure,HitPoints,,-25,0");
        assertEquals(700, hit.time % 1000);
        assertEquals("Ann", hit.source.displayName());
        assertSame(hit.owner, hit.source);
        assertEquals("Rat (3)", hit.target.displayDebugName());
        assertFalse(hit.heal);
        assertTrue(heal.heal);
        assertEquals("Imp", heal.source.displayName());
        assertEquals(25f, heal.magnitude, 0);
        assertEquals(25f, heal.magnitudeBase, 0);
        for (String bad : new String[] {"26:12:17:20:00:00.0::Ann,P[5@6 Ann@ann],,*,Rat", "20:00 nothing"}) {
            try {
                CombatEvent.CreateFromLine(bad);
                fail(bad);
            } catch (ParseException e) {
                assertTrue(e.getMessage().endsWith(": " + bad));
            }
        }
    }

    @Test
    public void shieldsBuildUpUntilTheNextDamageThatIsNoHealOrPower() throws Exception {
        Vector<CombatEvent> events = new Vector<>();
        for (String s : new String[] {"Shield,,30,0", "Shield,,20,0", "HitPoints,,-5,0", "Power,,8,8",
                "Physical,,40,40", "Physical,,40,40"}) {
            events.add(CombatEvent.CreateFromLine("26:12:17:20:00:00.0::Ann,P[5@6 Ann@ann],,*,Rat,C[3 Rat],"
                    + "Ward,Pn.Ward," + s));
        }
        CombatEvent.accumulateShieldMagnitude(events);
        assertEquals(0f, events.get(2).magnitudeToShields, 0);
        assertEquals(0f, events.get(3).magnitudeToShields, 0);
        assertEquals(50f, events.get(4).magnitudeToShields, 0);
        assertEquals(0f, events.get(5).magnitudeToShields, 0);
    }
}
