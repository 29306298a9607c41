/*
 * Builds an ag parameter object from a sku list and a type, passes it to the billing client's a
 * method, and relays the returned code and detail list to SkuDetailsCallback unchanged. A null
 * client makes run return without doing anything.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsRunnable implements Runnable {
    final PurchaseManager manager;
    final List skus;
    final String type;
    final SkuDetailsCallback callback;

    public SkuDetailsRunnable(PurchaseManager manager, List skus, String type, SkuDetailsCallback callback) {
        this.manager = manager;
        this.skus = skus;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (manager.billingClient == null) return;
        final ag.a builder = new ag.a((byte) 0);
        builder.b = skus;
        builder.a = type;
        x client = manager.billingClient;
        ag params = new ag();
        params.a = builder.a;
        // Copies the list into a new ArrayList, so later changes to the caller's list do not
        // affect the request; a null skus list throws here.
        params.b = new ArrayList<>(builder.b);
        client.a(params, new ah() {
            @Override
            public final void a(int responseCode, List<af> skuDetailsList) {
                callback.onSkuDetailsResponse(responseCode, skuDetailsList);
            }
        });
    }
}
