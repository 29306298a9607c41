// Stand-in for the billing library's client implementation (obfuscated name y): it connects,
// owns nothing, knows no products, and every purchase flow ends "user cancelled".
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class y extends x {
    private final ae purchasesListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    public y(Context context, ae purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    @Override
    public void a(final z listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.a(0);
            }
        });
    }

    /** -2: feature not supported (no subscriptions). */
    @Override
    public int a(String feature) {
        // Every feature name gets -2 here, whereas Play Billing answers for each feature
        // separately.
        return -2;
    }

    @Override
    public ad.a b(String skuType) {
        ad.a result = new ad.a();
        result.a = new ArrayList<>();
        result.b = 0;
        return result;
    }

    /** 1: user cancelled, with no purchases. */
    @Override
    public void a(Activity activity, aa params) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // No purchase screen opens here, unlike Play Billing; the activity and params are
                // ignored.
                purchasesListener.a(1, null);
            }
        });
    }

    @Override
    public void a(ag params, final ah listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.a(0, new ArrayList<af>());
            }
        });
    }

    @Override
    public void a(String purchaseToken, final ab listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // The token is ignored, so nothing is consumed, unlike Play Billing.
                listener.a();
            }
        });
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void endConnection() {
        ready = false;
    }
}
