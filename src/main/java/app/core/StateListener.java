package app.core;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.function.IntConsumer;

/**
 * A weakly held callback of a StateNotifier and the executor it runs on. A caller adds it to the
 * notifier's listeners.
 */
public final class StateListener {
    public final WeakReference<IntConsumer> reference;
    public final Executor executor;
    public final StateNotifier notifier;

    public StateListener(StateNotifier notifier, IntConsumer callback, Executor executor) {
        this.notifier = notifier;
        this.reference = new WeakReference<>(callback);
        this.executor = executor;
    }
}
