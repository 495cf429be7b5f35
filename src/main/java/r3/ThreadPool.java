/*
 * One process-wide pool of two fixed threads: at most two tasks run at once, and the rest wait in
 * its queue.
 */
package r3;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The editors' shared worker threads. */
public class ThreadPool {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
