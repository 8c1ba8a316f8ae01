/*
 * Interns event identifiers by key and stores the first non-empty display name given for each.
 */
package tellavio;

import java.util.HashMap;

public class GameEvent {

    private final static HashMap<String, GameEvent> events = new HashMap<>();
    protected String name;
    protected String nameFull;
    protected String key;

    /**
     * Null or empty keys return null; a later call with a different name does not rename an entry
     * that already has one.
     */
    public static GameEvent track(String key, String name) {
        if (key == null || key.length() == 0) {
            return null;
        }
        GameEvent e = events.get(key);
        if (e == null) {
            e = new GameEvent();
            e.key = key;
            events.put(key, e);
        }
        if (e.name == null) {
            e.setName(name);
        }
        return e;
    }

    private GameEvent() {
    }

    protected void setName(String name) {
        if (name == null || name.length() <= 0) {
            return;
        }
        this.name = name;
        // nameFull appends the key's last dot-separated segment, e.g. key "a.b.Heal" with name
        // "Minor Heal" gives "Minor Heal (Heal)"; a key without a dot is appended whole.
        int i = key.lastIndexOf('.');
        if (i >= 0) {
            nameFull = name + " (" + key.substring(i + 1) + ")";
        } else {
            nameFull = name + " (" + key + ")";
        }
    }

    public String displayName() {
        if (name != null) {
            return name;
        }
        return displayDebugName();
    }

    public String displayDebugName() {
        if (nameFull != null) {
            return nameFull;
        }
        return toString();
    }

    @Override
    public String toString() {
        return key;
    }
}
