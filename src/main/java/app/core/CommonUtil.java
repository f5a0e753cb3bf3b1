/*
 * Holds one shared zero-length byte array that callers can reuse instead of allocating a new one.
 */
package app.core;

public final class CommonUtil {
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
}
