package task;

import java.util.function.IntConsumer;

import app.core.StateListener;

public final class ListenerTask implements Runnable {
    public final StateListener listener;
    public final int mode;

    public ListenerTask(StateListener listener, int mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Mode 2, the one StateNotifier posts: the current state goes to a callback that is still held.
        IntConsumer callback = this.listener.reference.get();
        if (callback != null) {
            callback.accept(this.listener.notifier.getState());
        }
    }
}
