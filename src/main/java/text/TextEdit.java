/*
 * Thin wrappers over String.replace and String.startsWith; replace matches the old value as
 * literal text, not as a regular expression.
 */
package text;

public final class TextEdit {
    // Replaces every occurrence.
    public static String replace(String text, String oldValue, String newValue) {
        return text.replace(oldValue, newValue);
    }

    public static boolean startsWith(String text, String prefix) {
        return text.startsWith(prefix);
    }
}
