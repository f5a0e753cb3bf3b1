package scanner;

import android.content.Context;
import android.content.IntentFilter;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.core.ScanResultReceiver;
import bridge.MethodInvoker;

/**
 * The scanner plug-in that the Flutter host creates: it listens for the decoded codes that the
 * terminal's built-in scanner broadcasts and hands them on over the method channel.
 */
public final class ScanHandler {
    // Scanner model to its config: the extra that carries the code and the broadcast action.
    public static final Map<String, Map<String, String>> scannerConfigs = Map.of(
            "UROVO", Map.of("SCAN_DECODING_DATA", "barcode_string", "SCAN_ACTION", "android.intent.ACTION_DECODE_DATA"),
            "NEWLAND", Map.of("SCAN_DECODING_DATA", "SCAN_BARCODE1", "SCAN_ACTION", "nlscan.action.SCANNER_RESULT"));

    public final String scannerModel;
    public final AtomicReference<MethodInvoker> channel;

    public ScanHandler(Context context, String scannerModel, MethodInvoker channel) {
        this.scannerModel = scannerModel;
        this.channel = new AtomicReference<>(channel);
        // Exported: the broadcast comes from the scanner's own service.
        IntentFilter filter = new IntentFilter(scannerConfigs.get(scannerModel).get("SCAN_ACTION"));
        context.registerReceiver(new ScanResultReceiver(this, 2), filter, Context.RECEIVER_EXPORTED);
    }
}
