/*
 * Handles a broadcast according to the kind given at construction. Kind 0 queues a context task on
 * the StateNotifier's executor. Kind 1 parses the intent and updates a media receiver target. Any
 * other kind reads a scanned code from an extra named in the scanner model's config, rewrites
 * separators and symbology prefixes, and sends the code over the handler's channel as codeScanned.
 * target is cast without a check, so its type must match kind.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public final class ScanResultReceiver extends BroadcastReceiver {
    /**
     * Picks the onReceive branch and so the type that target is cast to.
     */
    public final int kind;
    public final Object target;

    public ScanResultReceiver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                ((StateNotifier) this.target).executor.execute(new task.ContextTask(this, context, 3));
                return;
            case 1:
                // Skips the sticky value replayed when the receiver registers, so only later
                // broadcasts update the target.
                if (!isInitialStickyBroadcast()) {
                    media.ReceiverTarget receiverTarget = (media.ReceiverTarget) this.target;
                    receiverTarget.update(media.IntentParser.parse(context, intent, receiverTarget.parseOptions, receiverTarget.parseHint));
                    return;
                }
                return;
            default:
                nullsafety.NullChecks.checkParameter(intent, "intent");
                scanner.ScanHandler scanHandler = (scanner.ScanHandler) this.target;
                // The config maps fixed keys to model-specific extra names; a model with no entry
                // fails the null check.
                Map<String, String> scannerConfig = scanner.ScanHandler.scannerConfigs.get(scanHandler.scannerModel);
                nullsafety.NullChecks.checkNotNull(scannerConfig);
                String code = intent.getStringExtra(scannerConfig.get("SCAN_DECODING_DATA"));
                // Codes of zero or one character are dropped without being tracked or sent.
                if (code != null && code.length() > 1) {
                    analytics.Tracker.getInstance().track("TsdScannercodeScanned", code);
                    // Replace every group separator character with the {FNC1} marker
                    if (text.TextSearch.contains(code, "è")) {
                        int index = text.TextSearch.indexOf(code, "è", 0, false);
                        if (index >= 0) {
                            int delimiterLength = "è".length();
                            int searchStep = delimiterLength >= 1 ? delimiterLength : 1;
                            // Sizes the builder for one delimiter swapped for the marker; the
                            // builder grows if there are more.
                            int capacity = code.length() - delimiterLength + "{FNC1}".length();
                            if (capacity < 0) {
                                throw new OutOfMemoryError();
                            }
                            StringBuilder builder = new StringBuilder(capacity);
                            int startIndex = 0;
                            // Appends the text before each delimiter followed by the marker.
                            // startIndex ends past the last delimiter, so the tail is appended
                            // after the loop; "01è21" becomes "01{FNC1}21".
                            do {
                                builder.append(code, startIndex, index);
                                builder.append("{FNC1}");
                                startIndex = index + delimiterLength;
                                if (index >= code.length()) {
                                    break;
                                } else {
                                    index = text.TextSearch.indexOf(code, "è", index + searchStep, false);
                                }
                            } while (index > 0);
                            builder.append(code, startIndex, code.length());
                            String replaced = builder.toString();
                            nullsafety.NullChecks.checkExpression(replaced, "toString(...)");
                            code = replaced;
                        }
                    }
                    // Strip or translate the symbology identifier prefixes
                    if (code.startsWith("]d1")) {
                        code = text.TextEdit.replace(code, "]d1", "");
                    }
                    if (text.TextEdit.startsWith(code, "]d2")) {
                        code = text.TextEdit.replace(code, "]d2", "{FNC1}");
                    }
                    if (text.TextEdit.startsWith(code, "]C0")) {
                        code = text.TextEdit.replace(code, "]C0", "");
                    }
                    if (text.TextEdit.startsWith(code, "]C1")) {
                        code = text.TextEdit.replace(code, "]C1", "{FNC1}");
                    }
                    // Sends a one-entry map keyed "code", with no result callback.
                    scanHandler.channel.get().invoke("codeScanned", maps.MapFactory.of(new tuples.KeyValue("code", code)), null);
                    return;
                }
                return;
        }
    }
}
