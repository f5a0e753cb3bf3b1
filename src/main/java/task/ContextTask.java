/*
 * A Runnable whose mode picks one of two jobs for the network-state notifier. Mode 2 registers a
 * connectivity-change receiver that holds the notifier as its target. Any other mode treats its
 * target as that receiver, reads the active network, and passes the derived state code to the
 * receiver's notifier. The expected type of target therefore depends on mode: a StateNotifier for
 * mode 2, and otherwise a ScanResultReceiver whose target is a StateNotifier, or the casts throw
 * ClassCastException.
 */
package task;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.core.ScanResultReceiver;
import app.core.StateNotifier;

public final class ContextTask implements Runnable {
    public final Object target;
    public final Context context;
    public final int mode;

    public ContextTask(Object target, Context context, int mode) {
        this.target = target;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 2:
                // Mode 2: the notifier listens for connectivity changes.
                this.context.registerReceiver(new ScanResultReceiver(this.target, 0), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                return;
            default:
                // Mode 3: a change reached the receiver; its notifier takes the new network state.
                ScanResultReceiver receiver = (ScanResultReceiver) this.target;
                ((StateNotifier) receiver.target).setState(networkState(this.context));
                return;
        }
    }

    /**
     * 1 offline, 2 Wi-Fi, 6 cellular, 7 Ethernet, 8 any other network.
     */
    private static int networkState(Context context) {
        // No active network, or one that is not yet connected, gives 1 before the network type is
        // looked at.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 1;
        }
        // Only Wi-Fi, mobile and Ethernet have codes of their own; every other type, for example
        // Bluetooth, gives 8.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            case ConnectivityManager.TYPE_MOBILE:
                return 6;
            case ConnectivityManager.TYPE_ETHERNET:
                return 7;
            default:
                return 8;
        }
    }
}
