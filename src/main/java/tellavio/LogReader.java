/*
 * Reads a log file line by line and turns each line into a CombatEvent. The reader stays open
 * between calls, so each getNewEvents call continues where the previous one stopped. This lets a
 * caller poll a file that is still being written.
 */
package tellavio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class LogReader {
    
    protected File file = null;
    protected BufferedReader reader = null;
    /**
     * Counts every line consumed, whether parsed, failed or skipped, across all calls, so error
     * messages give the line's position in the file.
     */
    int lineCount = 0;
    
    public LogReader(File file) throws FileNotFoundException {
        this.file = file;
        reader = new BufferedReader(new FileReader(file));
    }

    public void getNewEvents(Vector<CombatEvent> events) throws IOException {
        String s = reader.readLine();
        while (s != null) {
            lineCount++;
            try {
                CombatEvent e = CombatEvent.CreateFromLine(s);
                events.add(e);
            } catch (Exception e) {
                System.out.println("Line " + lineCount + " " + e.getMessage());
            }
            s = reader.readLine();
        }
    }

    public File getFile() {
        return file;
    }

    /**
     * Releases the file. Nothing can be read after this.
     */
    public void close() {
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void skipToEOF() throws IOException {
        String s = reader.readLine();
        while (s != null) {
            lineCount++;
            s = reader.readLine();
        }
    }
}
