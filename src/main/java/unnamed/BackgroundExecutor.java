/*
 * Runs each Task on one shared cached thread pool, which reuses idle threads and adds new ones on
 * demand, so tasks can run in parallel in no fixed order.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on worker threads, off the UI thread.
 */
public final class BackgroundExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Task task) {
        executor.execute(task);
    }

    public abstract static class Task implements Runnable {
        /**
         * Both arguments are ignored.
         */
        public Task(String id, String serial) {
        }

        public abstract void execute();

        @Override
        public final void run() {
            execute();
        }
    }
}
