package tellavio;

/**
 * Empty entry point: running this class exits at once and ignores args.
 */
public class Main {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
    }
}
