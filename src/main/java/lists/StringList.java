/*
 * An ArrayList of strings under its own type; it adds no members and behaves exactly like
 * ArrayList.
 */
package lists;

import java.util.ArrayList;

public final class StringList extends ArrayList<String> {
}
