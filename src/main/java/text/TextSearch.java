package text;

public final class TextSearch {
    public static boolean contains(String text, String part) {
        return text.contains(part);
    }

    public static int indexOf(String text, String part, int from, boolean ignoreCase) {
        if (!ignoreCase) {
            return text.indexOf(part, from);
        }
        for (int i = Math.max(from, 0); i + part.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, part, 0, part.length())) {
                return i;
            }
        }
        return -1;
    }
}
