package unnamed;

/**
 * Hidden strings stay as given: see the project notes.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decodeString(String s) {
        // The argument comes back unchanged, null included.
        return s;
    }
}
