// Stand-in for PRDownloader's executor supplier: the pool downloads run on.
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder
{
    private static final ExecutorHolder INSTANCE = new ExecutorHolder();
    public final Pool executors = new Pool();

    public static ExecutorHolder getInstance()
    {
        return INSTANCE;
    }

    public static class Pool
    {
        private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
            Thread t = new Thread(r, "download");
            t.setDaemon(true);
            return t;
        });

        public ExecutorService getExecutor()
        {
            return executor;
        }
    }
}
