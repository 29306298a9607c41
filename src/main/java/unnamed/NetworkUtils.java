package unnamed;

import android.content.Context;

/**
 * Connectivity checks without a Context argument; the Application calls init once.
 */
public class NetworkUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isOnline() {
        return CustUtils.isConnected(appContext);
    }

    public static boolean isConnected() {
        return isOnline();
    }
}
