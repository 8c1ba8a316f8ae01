/*
 * A window that shows the raw log text of events, one line each; the second constructor also
 * selects the line of one given event.
 */
package tellavio;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class GUILogViewer extends JFrame {
    public GUILogViewer(String title, Vector<CombatEvent> events)  {
	setTitle(title);

	StringBuilder sb = new StringBuilder();
	Iterator<CombatEvent> iter = events.iterator();
	while( iter.hasNext()) {
	    sb.append(iter.next().data);
	    sb.append("\n");
	}

	JTextArea textArea = new JTextArea(sb.toString());
	JScrollPane scrollPane = new JScrollPane(textArea); 

	getContentPane().add(scrollPane);

	pack();
    }
    public GUILogViewer(String title, Vector<CombatEvent> events, CombatEvent event)  {
	setTitle(title);

	StringBuilder sb = new StringBuilder();
	int start = 0;
	int end = 0;
	Iterator<CombatEvent> iter = events.iterator();
	while( iter.hasNext()) {
	    CombatEvent e = iter.next();
	    if (e == event) {
		start = sb.length();
	    }
	    sb.append(e.data);
	    sb.append("\n");
	    if (e == event) {
		// End excludes the newline: lines ab and cde with the event second give start 3 and end 6,
		// selecting cde.
		end = sb.length() - 1;
	    }
	}

	JTextArea textArea = new JTextArea(sb.toString());
	JScrollPane scrollPane = new JScrollPane(textArea); 

	getContentPane().add(scrollPane);

	pack();

	// If the event is absent, end stays 0 and nothing is selected.
	if (end > 0) {
	    textArea.select(start, end);
	}
    }

}
