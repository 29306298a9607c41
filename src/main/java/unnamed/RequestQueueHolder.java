/*
 * Holds a single lazily built RequestQueue behind a synchronized getInstance. It is backed by a
 * disk cache in the app cache folder's "volley" subfolder and by a HttpURLConnection stack. Every
 * accessor and add method reaches the same queue.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The app's one Volley queue.
 */
public class RequestQueueHolder {
    private static RequestQueueHolder instance;
    private final RequestQueue requestQueue;

    private RequestQueueHolder(Context context) {
        // Built as Volley.newRequestQueue does on API 9+, without touching its legacy Apache stack.
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        // The application context is used for the cache folder, and no Context is kept afterwards.
        requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        // Without start the queue's dispatchers never run and added requests never go out.
        requestQueue.start();
    }

    /**
     * The context only matters on the first call; later calls ignore it.
     */
    public static synchronized RequestQueueHolder getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueHolder(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Same queue as getRequestQueue.
     */
    public RequestQueue getQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    /**
     * Same as addToRequestQueue. addRequest below is a third name for it.
     */
    public <T> void add(Request<T> request) {
        requestQueue.add(request);
    }

    public <T> void addRequest(Request<T> request) {
        requestQueue.add(request);
    }
}
