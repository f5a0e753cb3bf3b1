/*
 * Checks that StateNotifier turns connectivity broadcasts into network states and hands each state
 * to a listener on that listener's own executor, and that an unchanged state is not handed on a
 * second time. Each broadcast is sent only after the notifier's executor has been drained, and the
 * shared instance is cleared after each test, so getInstance builds a fresh notifier for the next
 * one.
 */
package app.core;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.IntConsumer;

@RunWith(RobolectricTestRunner.class)
public class StateNotifierTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @After
    public void resetInstance() {
        StateNotifier.instance = null;
    }

    @Test
    public void connectivityChangesReachTheListenerOnItsExecutor() throws InterruptedException {
        StateNotifier notifier = StateNotifier.getInstance(context);
        // The named thread lets each received entry show that the callback ran on the listener's
        // executor.
        Executor listenerExecutor = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "listener"));
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        IntConsumer callback = state -> received.add(Thread.currentThread().getName() + " " + state);
        notifier.listeners.add(new StateListener(notifier, callback, listenerExecutor));
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        broadcast(notifier);
        // Each entry is the thread name plus the state: Wi-Fi is 2, and a null active network is
        // 1, as ContextTask maps them.
        assertEquals("listener 2", received.poll(5, SECONDS));
        assertEquals(2, notifier.getState());

        shadowOf(manager).setActiveNetworkInfo(null);
        broadcast(notifier);
        assertEquals("listener 1", received.poll(5, SECONDS));

        // The same state again is not pushed.
        broadcast(notifier);
        // Draining the notifier's executor first and then the listener's flushes any delivery that
        // was queued, so an empty queue shows that nothing was sent.
        drain(notifier.executor);
        drain(listenerExecutor);
        assertTrue(received.isEmpty());
    }

    private void broadcast(StateNotifier notifier) throws InterruptedException {
        // The receiver is registered on the notifier's executor.
        drain(notifier.executor);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * On a single-thread executor, the latch runs only after every task queued before it; the
     * assert fails the test if that takes more than 5 seconds.
     */
    private static void drain(Executor executor) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        executor.execute(latch::countDown);
        assertTrue(latch.await(5, SECONDS));
    }
}
