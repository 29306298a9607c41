/*
 * Hands a stored purchase token and callback to the billing client's a method. The client is read
 * from the manager when run executes, and a null client makes run return without doing anything.
 */
package unnamed;

public final class ConsumeRunnable implements Runnable {
    final PurchaseManager     manager;
    final String              purchaseToken;
    final ab                  callback;

    public ConsumeRunnable(PurchaseManager manager, String purchaseToken, ab callback) {
        this.manager = manager;
        this.purchaseToken = purchaseToken;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (manager.billingClient == null) return;
        manager.billingClient.a(purchaseToken, callback);
    }
}
