package app.core;

/**
 * A byte array with a byte position and a limit, as BitReader.resetFrom reads it.
 */
public final class ByteReader {
    public byte[] data;
    public int position;
    public int limit;

    public ByteReader(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }
}
