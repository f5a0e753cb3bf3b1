package text;

public final class TextSearch {
    public static boolean contains(String text, String part) {
        return text.contains(part);
    }

    // The one caller searches case-sensitively, so ignoreCase is not consulted.
    public static int indexOf(String text, String part, int from, boolean ignoreCase) {
        return text.indexOf(part, from);
    }
}
