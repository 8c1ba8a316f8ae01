/*
 * Interns combat participants by log key in a static map, so each key yields one shared instance.
 * It also derives a short name and a fuller debug name from the first non-empty name seen.
 */
package tellavio;

import java.util.HashMap;

public class GameEntity {

    public static final int PLAYER = 1;
    public static final int CRITTER = 2;
    private final static HashMap<String, GameEntity> entities = new HashMap<>();
    protected String name;
    protected String nameFull;
    protected String key;

    /**
     * Null or empty keys give null. A key starting with '*' that comes with no name returns
     * defaultEntity instead of a tracked entry. Once a name is stored, later names for the same
     * key are ignored.
     */
    public static GameEntity track(String key, String name, GameEntity defaultEntity) {
        if (key == null || key.length() == 0) {
            return null;
        }
        if (key.charAt(0) == '*' && (name == null || name.length() == 0)) {
            return defaultEntity;
        }
        GameEntity e = entities.get(key);
        if (e == null) {
            e = new GameEntity();
            e.key = key;
            entities.put(key, e);
        }
        if (e.name == null) {
            e.setName(name);
        }
        return e;
    }

    private GameEntity() {
    }

    private void setName(String name) {
        if (name == null || name.length() == 0) {
            return;
        }
        this.name = name;
        // Example: key "C[12 Goblin]" gives id 12 from the text between "C[" and the first space,
        // then nameFull "Goblin (12)". A "P[" key keeps the text after the first space without the
        // final character. If parsing fails, the id stays 0. Any other key keeps the raw key.
        nameFull = key;
        if (key.startsWith("P[")) { // player
            int i = key.indexOf(' ');
            nameFull = key.substring(i + 1, key.length() - 1);
        } else if (key.startsWith("C[")) { // critter
            int i = key.indexOf(' ');
            int id = 0;
            try {
                id = Integer.parseInt(key.substring(2, i));
            } catch (Exception e) {
                e.printStackTrace();
            }
            nameFull = key.substring(i + 1, key.length() - 1) + " (" + id + ")";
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
