/*
 * Checks that a ScanHandler for the UROVO model turns each decode broadcast into one codeScanned
 * call on the channel, with the code under a code key, rewriting symbology prefixes and separators
 * along the way.
 */
package scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanHandlerTest {
    private final List<String> calls = new ArrayList<>();
    private Application context;

    @Before
    public void createHandler() {
        context = RuntimeEnvironment.getApplication();
        // UROVO maps to the android.intent.ACTION_DECODE_DATA action with the code in
        // barcode_string, which scan() sends.
        new ScanHandler(context, "UROVO", (method, arguments, result) -> calls.add(method + " " + arguments));
    }

    // Sends the broadcast as the scanner's service does.
    private void scan(String code) {
        Intent intent = new Intent("android.intent.ACTION_DECODE_DATA");
        if (code != null) {
            intent.putExtra("barcode_string", code);
        }
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scannedCodeReachesTheChannel() {
        scan("]d2010123è10ABCè21XY");
        // The ]d2 prefix and each è become {FNC1}.
        assertEquals(List.of("codeScanned {code={FNC1}010123{FNC1}10ABC{FNC1}21XY}"), calls);
    }

    @Test
    public void symbologyPrefixesAndShortCodes() {
        scan("]d1ABC");
        scan("]C0DEF");
        scan("]C1GHI");
        scan("X");
        scan(null);
        // ]d1 and ]C0 are dropped while ]C1 becomes {FNC1}; a one-character code and a broadcast
        // without the extra make no call.
        assertEquals(List.of("codeScanned {code=ABC}", "codeScanned {code=DEF}", "codeScanned {code={FNC1}GHI}"), calls);
    }
}
