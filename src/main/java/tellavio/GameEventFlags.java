/*
 * Interns flag sets by their raw pipe-separated key. Each distinct key is parsed once into boolean
 * fields, and later lookups share that instance.
 */
package tellavio;

import java.util.HashMap;

/**
 * Immune, Critical, Dodge, Block, Miss, Flank, Pseudo, Kill
 */
public class GameEventFlags {

    private final static HashMap<String, GameEventFlags> flags = new HashMap<>();
    protected String key;
    protected boolean immune;
    protected boolean critical;
    protected boolean dodge;
    protected boolean block;
    protected boolean miss;
    protected boolean flank;
    protected boolean pseudo;
    protected boolean kill;

    public static GameEventFlags track(String key) {
        // Only null is rejected; an empty key is stored and parses to all flags false.
        if (key == null) {
            return null;
        }
        GameEventFlags e = flags.get(key);
        if (e == null) {
            e = new GameEventFlags();
            e.key = key;
            flags.put(key, e);
            // The pipe is escaped because split takes a regular expression. Tokens must match
            // exactly and case-sensitively, and unknown tokens are ignored, so "Critical|Kill|Foo"
            // sets only critical and kill.
            String[] split = key.split("\\|");
            for (int i = 0; i < split.length; i++) {
                if (split[i].equals("Immune")) {
                    e.immune = true;
                } else if (split[i].equals("Critical")) {
                    e.critical = true;
                } else if (split[i].equals("Dodge")) {
                    e.dodge = true;
                } else if (split[i].equals("Block")) {
                    e.block = true;
                } else if (split[i].equals("Miss")) {
                    e.miss = true;
                } else if (split[i].equals("Flank")) {
                    e.flank = true;
                } else if (split[i].equals("Pseudo")) {
                    e.pseudo = true;
                } else if (split[i].equals("Kill")) {
                    e.kill = true;
                }
            }
        }
        return e;
    }

    private GameEventFlags() {
    }

    @Override
    public String toString() {
        return key;
    }
}
