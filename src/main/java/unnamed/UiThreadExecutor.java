package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public final class UiThreadExecutor {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void runTask(String id, Runnable task) {
        handler.post(task);
    }
}
