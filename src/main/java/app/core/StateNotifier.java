/*
 * Keeps one integer state per process and tells registered listeners when it changes. getInstance
 * creates the single instance lazily, and its constructor queues a context task on the executor.
 * setState first drops listeners whose referent is gone. It then updates the state under the lock
 * and posts a task to each listener's own executor outside the lock.
 */
package app.core;

import android.content.Context;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public final class StateNotifier {
    public static StateNotifier instance;
    public final CopyOnWriteArrayList<StateListener> listeners;
    public final Object lock;
    /**
     * False until the first setState, so that first call notifies even when the new state equals
     * the default 0.
     */
    public boolean changed;
    public final Executor executor = ExecutorProvider.create();
    public int state = 0;

    public StateNotifier(Context context) {
        this.listeners = new CopyOnWriteArrayList<>();
        this.lock = new Object();
        executor.execute(new task.ContextTask(this, context, 2));
    }

    public static synchronized StateNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new StateNotifier(context);
        }
        return instance;
    }

    public final int getState() {
        synchronized (this.lock) {
            return this.state;
        }
    }

    public final void setState(int newState) {
        // Drop listeners whose referent has been collected
        for (StateListener listener : this.listeners) {
            if (listener.reference.get() == null) {
                this.listeners.remove(listener);
            }
        }
        Iterator<StateListener> it;
        synchronized (this.lock) {
            if (this.changed && this.state == newState) {
                return;
            }
            this.changed = true;
            this.state = newState;
            it = this.listeners.iterator();
        }
        while (it.hasNext()) {
            StateListener listener = it.next();
            listener.executor.execute(new task.ListenerTask(listener, 2));
        }
    }
}
