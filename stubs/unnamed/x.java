// Stand-in for the billing library's client (obfuscated name x) and its builder x.a.
package unnamed;

import android.app.Activity;
import android.content.Context;

public abstract class x {
    /** Starts the connection; the result goes to listener.a(code). */
    public abstract void a(z listener);

    /** Feature support code for a feature name (0 = supported). */
    public abstract int a(String feature);

    /** Owned purchases of one sku type. */
    public abstract ad.a b(String skuType);

    /** Launches the purchase flow; the result goes to the purchases-updated listener. */
    public abstract void a(Activity activity, aa params);

    public abstract void a(ag params, ah listener);

    /** Consumes the purchase with this token. */
    public abstract void a(String purchaseToken, ab listener);

    public abstract boolean isReady();

    public abstract void endConnection();

    public static final class a {
        public Context a;
        public ae b;

        public a(Context context, byte unused) {
            a = context;
        }
    }
}
