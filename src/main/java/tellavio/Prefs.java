package tellavio;

import java.util.prefs.Preferences;

/**
 * The user's saved settings, kept in the Java preferences of this package. Nothing here writes
 * them.
 */
public class Prefs {

    /**
     * Returns the value saved under key, or def when none is saved.
     */
    public static boolean getBoolean(String key, boolean def) {
        return Preferences.userNodeForPackage(Prefs.class).getBoolean(key, def);
    }
}
