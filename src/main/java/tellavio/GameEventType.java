/*
 * Interns event type names by key. The exact keys "Power" and "Shield" set the matching flag when
 * first tracked; every other key leaves both false.
 */
package tellavio;

import java.util.HashMap;

public class GameEventType {

    private final static HashMap<String, GameEventType> types = new HashMap<>();
    protected String key;
    protected boolean power;
    protected boolean shield;

    public static GameEventType track(String key) {
        // Null or empty keys return null.
        if (key == null || key.length() == 0) {
            return null;
        }
        GameEventType e = types.get(key);
        if (e == null) {
            e = new GameEventType();
            e.key = key;
            types.put(key, e);
            if (key.equals("Power")) {
                e.power = true;
            } else if (key.equals("Shield")) {
                e.shield = true;
            }
        }
        return e;
    }

    private GameEventType() {
    }

    @Override
    public String toString() {
        return key;
    }
}
