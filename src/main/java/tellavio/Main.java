package tellavio;

import javax.swing.SwingUtilities;

/**
 * Entry point: opens the main window on the Swing event thread and ignores args.
 */
public class Main {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new GUIMainFrame().setVisible(true));
    }
}
