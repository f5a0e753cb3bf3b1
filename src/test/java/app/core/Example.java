/*
 * Runs each part of the app once under Robolectric and prints what it computes. A scanned code
 * goes through ScanHandler to a printing channel, a Wi-Fi connection reaches a StateNotifier
 * listener, an HDMI plug reaches a ReceiverTarget listener, an H.264 header is decoded with
 * BitReader, and a discovery preference is built from a feature list. Robolectric delivers the
 * broadcasts on the main looper, so each send is followed by idle().
 */
package app.core;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaRoute2Info;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.CountDownLatch;
import java.util.function.IntConsumer;

import lists.StringList;
import media.ReceiverTarget;
import scanner.ScanHandler;

/**
 * The README's example: plays the hosts' part (Android through Robolectric, the Flutter engine's
 * method channel, the scanner, the network and the HDMI sink) and prints what the app computes.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws InterruptedException {
        Application context = RuntimeEnvironment.getApplication();

        // The Flutter host hands in a channel; the terminal's scanner broadcasts a GS1 code.
        new ScanHandler(context, "NEWLAND", (method, arguments, result) -> System.out.println(method + " " + arguments));
        // By the rules ScanHandlerTest checks, the ]C1 prefix and each è become {FNC1}, so this
        // prints codeScanned {code={FNC1}0109501101020917{FNC1}10ABC123}.
        context.sendBroadcast(new Intent("nlscan.action.SCANNER_RESULT").putExtra("SCAN_BARCODE1", "]C10109501101020917è10ABC123"));
        shadowOf(Looper.getMainLooper()).idle();

        // The device joins a Wi-Fi network.
        StateNotifier notifier = StateNotifier.getInstance(context);
        CountDownLatch printed = new CountDownLatch(1);
        IntConsumer printer = state -> {
            System.out.println("network state " + state);
            printed.countDown();
        };
        // Runnable::run as the executor runs each listener task on the thread that submits it.
        notifier.listeners.add(new StateListener(notifier, printer, Runnable::run));
        CountDownLatch registered = new CountDownLatch(1);
        // The receiver is registered on the notifier's executor, so a latch queued behind that
        // task keeps the broadcast from going out before a receiver exists.
        notifier.executor.execute(registered::countDown);
        registered.await(5, SECONDS);
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Wi-Fi maps to state 2, so this prints network state 2; the callback may run after idle()
        // returns, so the latch waits up to 5 seconds for it.
        printed.await(5, SECONDS);

        // An HDMI sink with AC-3 and E-AC-3 on 8 channels is plugged in.
        new ReceiverTarget(context, new AudioAttributes.Builder().build(), null, capabilities -> System.out.println("HDMI audio " + capabilities));
        // Plug state 1 takes the encodings and channel count from the extras, and
        // AudioCapabilities.toString prints them.
        context.sendBroadcast(new Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG)
                .putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 1)
                .putExtra(AudioManager.EXTRA_ENCODINGS, new int[] {AudioFormat.ENCODING_AC3, AudioFormat.ENCODING_E_AC3})
                .putExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 8));
        shadowOf(Looper.getMainLooper()).idle();

        // The start of an H.264 sequence parameter set.
        byte[] nal = {0x67, 0x42, (byte) 0xC0, 0x1E, (byte) 0x80};
        BitReader reader = new BitReader(nal, 0, nal.length);
        // 0x67 is 0 11 00111: the first bit is skipped, ref_idc is 3 and type is 7. Then profile
        // 0x42 gives 66, the 0xC0 byte is skipped, level 0x1E gives 30, and 0x80 starts with a 1,
        // the Exp-Golomb code for 0.
        reader.skipBit();
        int refIdc = reader.readBits(2);
        int type = reader.readBits(5);
        int profile = reader.readBits(8);
        reader.skipBits(8);
        System.out.println("NAL ref_idc " + refIdc + " type " + type + " profile " + profile + " level " + reader.readBits(8)
                + " sps id " + reader.readUnsignedExpGolomb());

        StringList features = new StringList();
        features.add(MediaRoute2Info.FEATURE_LIVE_AUDIO);
        System.out.println(CompatApi.createDiscoveryPreferenceBuilder(features).build());
    }
}
