package unnamed;

/**
 * Small text helpers.
 */
public final class Strings {

    private Strings() {
    }

    /** The trimmed text, or null when it is null or blank. */
    public static String trimToNull(String s) {
        if (s == null)
            return null;
        // For example, "  a b " gives "a b" and "   " gives null.
        s = s.trim();
        return s.length() == 0 ? null : s;
    }
}
