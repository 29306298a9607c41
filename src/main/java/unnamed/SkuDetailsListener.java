/*
 * Receives product detail results for PurchaseFragment and, for the ad-free product, stores its
 * price in SessionManager and refreshes the buy button label. Results that arrive after the
 * activity is gone or the fragment is detached are ignored.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.slideshowmaker.videoeditor.R;

import java.util.List;

final class SkuDetailsListener implements SkuDetailsCallback {

    final PurchaseFragment fragment;

    SkuDetailsListener(PurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSkuDetailsResponse(int responseCode, List<af> skuDetailsList) {

        new StringBuilder("Fetched onSkuDetail with responseCode").append(responseCode).append("\tskuDetailsList; ").append(skuDetailsList);

        // The guard avoids touching views or resources of a fragment that is no longer attached.
        if (AudioUtils.isActivityAlive(fragment.baseActivity) && fragment.isAdded()) {

            if (responseCode == 0) {
                if (skuDetailsList != null) {
                    for (af skuDetails : skuDetailsList) {
                        new StringBuilder("skuDetails : ").append(skuDetails);
                        String sku = skuDetails.a.optString("productId");
                        String price = skuDetails.a.optString("price");
                        skuDetails.a.optString("price_currency_code");

                        // Only the ad-free product is used; its price is committed first and then
                        // read back through getPurchasePrice, so the label shows the fetched
                        // value.
                        if (fragment.baseActivity.getString(R.string.PURCHASE_ID_AD_FREE).equals(sku)) {
                            SessionManager sessionManager = SessionManager.getInstance();
                            sessionManager.editor.putString("purchase_price", price);
                            sessionManager.editor.commit();
                            fragment.btnPurchaseText.setText(String.format(fragment.getString(R.string.btn_buy), SessionManager.getInstance().getPurchasePrice()));
                        }
                    }
                }
            } else {
                // Any code other than 0 shows the message PurchaseManager gives for that code,
                // anchored on the buy button.
                Snackbar.make(fragment.btnPurchase, PurchaseManager.getErrorMessage(responseCode), Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
