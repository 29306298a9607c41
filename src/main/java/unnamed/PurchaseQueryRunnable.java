/*
 * Calls the billing client's b method with inapp and, when subscriptions are supported, with subs.
 * It appends the second result's list to the first when that query returns 0, then hands the code
 * and list to PurchaseManager.a. Nonzero codes are recorded with Crashlytics as non-fatal
 * exceptions that carry the app name.
 */
package unnamed;

import com.crashlytics.android.Crashlytics;

final class PurchaseQueryRunnable implements Runnable {
    final PurchaseManager manager;

    PurchaseQueryRunnable(PurchaseManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        long time = System.currentTimeMillis();
        if (manager.billingClient == null) return;

        // The result's a field holds the list and b the response code, as the final call to
        // manager.a shows.
        ad.a purchasesResult = manager.billingClient.b("inapp");
        new StringBuilder("Querying purchases elapsed time: ").append(System.currentTimeMillis() - time).append("ms");

        // If there are subscriptions supported, we add subscription rows as well
        boolean areSubscriptionsSupported = manager.billingClient != null && manager.billingClient.a("subscriptions") == 0;

        // Support is assumed only when the client exists and a("subscriptions") returns 0; any
        // other value skips the subs query.
        if (areSubscriptionsSupported) {
            ad.a subscriptionResult = manager.billingClient.b("subs");
            new StringBuilder("Querying purchases and subscriptions elapsed time: ")
                    .append(System.currentTimeMillis() - time).append("ms");
            if (subscriptionResult != null) {
                new StringBuilder("Querying subscriptions result code: ").append(subscriptionResult.b);
                if (subscriptionResult.b == 0) {
                    // The merged list keeps the in-app result's code, so an in-app failure still
                    // reaches manager.a with that code.
                    purchasesResult.a.addAll(subscriptionResult.a);
                } else {
                    try {
                        // Exceptions raised while logging are caught and printed, so a Crashlytics
                        // problem does not stop the result from being delivered.
                        Crashlytics crashlytics = Crashlytics.getInstance();
                        if (crashlytics != null) {
                            // The message is the error text, a tab, the app name, a colon, then
                            // the context string.
                            Exception exception = new Exception(PurchaseManager.getErrorMessage(subscriptionResult.b) + "\t" + manager.appName + ":" + "queryPurchases() Got an error response trying to query subscription purchases");
                            Crashlytics.logException(exception);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (purchasesResult.b != 0) {
            String msg = "queryPurchases() got an error response code: " + purchasesResult.b;
            try {
                Crashlytics crashlytics = Crashlytics.getInstance();
                if (crashlytics != null) {
                    Exception exception = new Exception(PurchaseManager.getErrorMessage(purchasesResult.b) + "\t" + manager.appName + ":" + msg);
                    Crashlytics.logException(exception);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Rechecks the client after the queries; when it is null, nothing is delivered.
        if (manager.billingClient == null) {
            new StringBuilder("Billing client was null or result code (").append(purchasesResult.b)
                    .append(") was bad - quitting");
            return;
        }
        // PurchaseManager.a calls onPurchasesUpdated2 for code 0 with a non-empty list, does
        // nothing for code 0 with an empty list, and calls onError otherwise.
        manager.a(purchasesResult.b, purchasesResult.a);
    }
}
