/*
 * Checks that ReceiverTarget hands HDMI plug broadcasts to its listener in sending order. A
 * plugged sink with AC-3 and E-AC-3 on 6 channels arrives as exactly those values, an unplug
 * arrives as the PCM 16-bit stereo default, and a sticky broadcast that existed before
 * construction is not delivered.
 */
package media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTargetTest {
    @Test
    public void hdmiPlugBroadcastsReachTheListener() {
        Application context = RuntimeEnvironment.getApplication();
        Intent unplugged = new Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG).putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0);
        // Sent as sticky before the target exists, so the unplug is already present when the
        // receiver registers.
        context.sendStickyBroadcast(unplugged);
        List<AudioCapabilities> received = new ArrayList<>();
        new ReceiverTarget(context, new AudioAttributes.Builder().build(), null, received::add);
        shadowOf(Looper.getMainLooper()).idle();
        // The replayed sticky broadcast is ignored.
        assertEquals(0, received.size());

        context.sendBroadcast(new Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG)
                .putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 1)
                .putExtra(AudioManager.EXTRA_ENCODINGS, new int[] {AudioFormat.ENCODING_AC3, AudioFormat.ENCODING_E_AC3})
                .putExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 6));
        // Both broadcasts are queued before a single idle(), so they are delivered in sending
        // order and the list indices follow that order.
        context.sendBroadcast(unplugged);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
        assertArrayEquals(new int[] {AudioFormat.ENCODING_AC3, AudioFormat.ENCODING_E_AC3}, received.get(0).encodings);
        assertEquals(6, received.get(0).maxChannelCount);
        // The unplug yields IntentParser.DEFAULT, 16-bit PCM on 2 channels, rather than an empty
        // set of capabilities.
        assertArrayEquals(new int[] {AudioFormat.ENCODING_PCM_16BIT}, received.get(1).encodings);
        assertEquals(2, received.get(1).maxChannelCount);
    }
}
