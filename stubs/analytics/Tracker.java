// Stand-in for the analytics service: each event is written to android.util.Log instead of being sent.
package analytics;

import android.util.Log;

public final class Tracker {
    private static final Tracker INSTANCE = new Tracker();

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public void track(String event, String value) {
        Log.i("Tracker", event + " " + value);
    }
}
