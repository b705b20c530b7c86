package a1.b2;

/**
 * Lookup of the game's obfuscated string table, which this source does not hold. Nothing is
 * decoded here and no plain text stands in: each id answers a placeholder that names it.
 */
public class c3 {
    public static String d4(int id) {
        return "<c3 string " + id + ">";
    }
}
