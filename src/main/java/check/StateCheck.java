/*
 * Throws an IllegalStateException without a message when the required condition is false, and
 * otherwise returns.
 */
package check;

public final class StateCheck {
    public static void require(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }
}
