/*
 * Builds an aa parameter object from a sku and a sku type, then passes it with the manager's
 * activity to the billing client's a method. When no client exists, run returns before building
 * anything.
 */
package unnamed;

import java.util.ArrayList;

public final class PurchaseFlowRunnable implements Runnable {
    final PurchaseManager     manager;
    final ArrayList           oldSkus;
    final String              sku;
    final String              skuType;

    public PurchaseFlowRunnable(PurchaseManager manager, String sku, String skuType) {
        this.manager = manager;
        this.oldSkus = null;
        this.sku = sku;
        this.skuType = skuType;
    }

    @Override
    public final void run() {
        if (manager.billingClient == null) return;
        boolean replaceSkusProrationMode = this.oldSkus != null;
        new StringBuilder("Launching in-app purchase flow. Replace old SKU? ").append(replaceSkusProrationMode);
        // All six builder fields a to f are copied into params, but only a and b are set here. The
        // other four keep whatever the aa.a constructor left.
        aa.a paramsBuilder = new aa.a((byte) 0);
        paramsBuilder.a = sku;
        paramsBuilder.b = skuType;
        aa params = new aa();
        params.a = paramsBuilder.a;
        params.b = paramsBuilder.b;
        params.c = paramsBuilder.c;
        params.d = paramsBuilder.d;
        params.e = paramsBuilder.e;
        params.f = paramsBuilder.f;
        // The activity is the one given to the PurchaseManager constructor.
        manager.billingClient.a(manager.activity, params);
    }
}
