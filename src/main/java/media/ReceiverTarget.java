/*
 * Follows HDMI audio plugging from the moment it is constructed: the constructor registers a
 * receiver that holds this object, and each capabilities value that reaches update is stored and
 * then handed to the listener. ReceiverTargetTest shows that a plug gives the sink's encodings, an
 * unplug gives the PCM stereo default, and both arrive in broadcast order.
 */
package media;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import java.util.function.Consumer;

import app.core.ScanResultReceiver;

/**
 * The media output: follows the HDMI audio plug broadcast and hands each announced capabilities to
 * its listener.
 */
public final class ReceiverTarget {
    public final AudioAttributes parseOptions;
    public final AudioDeviceInfo parseHint;
    public final Consumer<AudioCapabilities> listener;
    public AudioCapabilities capabilities;

    public ReceiverTarget(Context context, AudioAttributes parseOptions, AudioDeviceInfo parseHint, Consumer<AudioCapabilities> listener) {
        this.parseOptions = parseOptions;
        this.parseHint = parseHint;
        this.listener = listener;
        // The fields are assigned before registration, so the receiver holding this target never
        // sees it half set up.
        context.registerReceiver(new ScanResultReceiver(this, 1), new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
    }

    public final void update(AudioCapabilities capabilities) {
        // The value is stored before the listener runs, so a listener that reads capabilities sees
        // the value it was just handed.
        this.capabilities = capabilities;
        this.listener.accept(capabilities);
    }
}
