/*
 * Each call builds a new executor that runs its tasks one at a time, in submission order, on a
 * single worker thread.
 */
package app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ExecutorProvider {
    public static Executor create() {
        return Executors.newSingleThreadExecutor();
    }
}
