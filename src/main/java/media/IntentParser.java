/*
 * Turns an HDMI audio plug broadcast into AudioCapabilities. A plugged-in sink yields the
 * encodings and channel count carried in the intent's extras, and any other plug state yields the
 * shared 16-bit PCM stereo default.
 */
package media;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;

public final class IntentParser {
    // Without an HDMI sink, PCM 16-bit on 2 channels.
    public static final AudioCapabilities DEFAULT = new AudioCapabilities(new int[] {AudioFormat.ENCODING_PCM_16BIT}, 2);

    public static AudioCapabilities parse(Context context, Intent intent, AudioAttributes options, AudioDeviceInfo hint) {
        // Plug state 1 means connected, and a missing extra reads as 0, which returns DEFAULT. The
        // context, options and hint arguments are not read.
        if (intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 1) {
            return new AudioCapabilities(intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS), intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 0));
        }
        return DEFAULT;
    }
}
