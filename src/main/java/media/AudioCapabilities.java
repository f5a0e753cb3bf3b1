package media;

import java.util.Arrays;

/**
 * The encodings and the channel count that an audio output announces.
 */
public final class AudioCapabilities {
    public final int[] encodings;
    public final int maxChannelCount;

    public AudioCapabilities(int[] encodings, int maxChannelCount) {
        this.encodings = encodings;
        this.maxChannelCount = maxChannelCount;
    }

    @Override
    public String toString() {
        return "encodings=" + Arrays.toString(this.encodings) + " maxChannelCount=" + this.maxChannelCount;
    }
}
