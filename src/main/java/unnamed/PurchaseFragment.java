/*
 * Premium purchase screen: a three-column grid of feature images, a buy button labelled with the
 * stored price, and a consume button for an owned item. onViewCreated either applies the purchased
 * state from SessionManager or calls startBilling. startBilling builds a PurchaseManager whose
 * listener queries the product price after setup, marks the purchase when updates arrive, and
 * clears the flag in onCancelled. Purchase and consume taps go through runWhenConnected only when
 * connectionState is 0; otherwise billing is started again. SkuDetailsListener writes the fetched
 * price into btnPurchaseText, and onDestroy ends the billing connection.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PurchaseFragment extends BaseFragment implements View.OnClickListener {
    static String TAG = "PurchaseAppFragment";

    /**
     * Replaced by the app_name string in onCreate; used as the log tag for Crashlytics messages.
     */
    private String appNAME = "CardMaker";
    private Button btnConsume;
    /**
     * Set only in onPurchasesUpdated2 when the consume button is shown; a consume tap while it is
     * null just restarts billing.
     */
    private ad purchaseToConsume = null;
    /**
     * Replaced on every startBilling call; the listener callbacks read this field, so they act on
     * the newest manager.
     */
    PurchaseManager mBillingManager;
    private RecyclerView listAllPremium;
    private ImageView btnClose;

    /**
     * Package-private so SkuDetailsListener can update the label and anchor its Snackbar on these
     * views.
     */
    LinearLayout btnPurchase;
    TextView btnPurchaseText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideToolbar();

        setToolbarTitle(R.string.drawer_premium);
        appNAME = getString(R.string.app_name);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium_new, container, false);

        btnConsume = view.findViewById(R.id.btnConsume);

        btnPurchase = view.findViewById(R.id.btnPurchase);
        btnPurchaseText = view.findViewById(R.id.btnPurchaseText);

        listAllPremium = view.findViewById(R.id.listAllPremium);
        btnClose = view.findViewById(R.id.btnClose);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Asset paths for the six feature cards; PremiumCardAdapter loads each through
        // GlideImageLoader.
        ArrayList<String> premiumArr = new ArrayList<>();
        premiumArr.add("premium_card/img_premium_templates.png");
        premiumArr.add("premium_card/img_audio.png");
        premiumArr.add("premium_card/img_premium_gif.png");
        premiumArr.add("premium_card/img_remove_ads.png");
        premiumArr.add("premium_card/img_remove_watermark.png");
        premiumArr.add("premium_card/img_unlimited_graphics.png");

        PremiumCardAdapter premiumCardAdapter = new PremiumCardAdapter(new GlideImageLoader(baseActivity.getApplicationContext()), premiumArr);

        GridLayoutManager manager = new GridLayoutManager(baseActivity, 3);
        listAllPremium.setLayoutManager(manager);
        listAllPremium.setAdapter(premiumCardAdapter);

        btnClose.setOnClickListener(this);

        // These defaults apply before the purchase check, which may hide btnPurchase again through
        // setPurchasedState.
        btnPurchase.setVisibility(View.VISIBLE);

        btnConsume.setVisibility(View.GONE);

        // A cached purchased flag skips billing entirely; otherwise the last price stored in
        // SessionManager is shown until SkuDetailsListener overwrites it.
        if (SessionManager.getInstance().isPurchased()) {
            setPurchasedState();
        } else {
            btnPurchaseText.setText(String.format(getString(R.string.btn_buy), SessionManager.getInstance().getPurchasePrice()));
            startBilling();
        }

        btnPurchase.setOnClickListener(this);
        btnConsume.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClose:
                // Closes the hosting activity, not only this fragment.
                baseActivity.finish();
                break;
            case R.id.btnConsume:
                // If any of the three conditions fails, a message is shown and billing is started
                // again so a later tap can succeed.
                if (mBillingManager == null || mBillingManager.connectionState != 0 || purchaseToConsume == null) {
                    Snackbar.make(btnConsume, "Either purchase not initialized or purchaseToConsume is null,please try again", Snackbar.LENGTH_LONG).show();
                    startBilling();
                    break;
                }
                // The progress bar stays until onCancelled or onDestroy hides it.
                showProgressBarWithoutHide();
                String purchaseToken = purchaseToConsume.a();
                // A token already queued for consumption is not consumed twice
                if (mBillingManager.tokensToBeConsumed == null) {
                    mBillingManager.tokensToBeConsumed = new HashSet<>();
                } else if (mBillingManager.tokensToBeConsumed.contains(purchaseToken)) {
                    break;
                }
                // The token is recorded before the consume runs, so a second tap while it is
                // pending hits the contains check above.
                mBillingManager.tokensToBeConsumed.add(purchaseToken);
                CancelCallback consumeListener = new CancelCallback(mBillingManager);
                mBillingManager.runWhenConnected(new ConsumeRunnable(mBillingManager, purchaseToken, consumeListener));
                break;
            case R.id.btnPurchase:
                // Same connection gate as consume; the purchase flow goes through runWhenConnected
                // with the product id from resources and type "inapp".
                if (mBillingManager != null && mBillingManager.connectionState == 0) {
                    try {
                        String purchaseId = getString(R.string.PURCHASE_ID_AD_FREE);
                        mBillingManager.runWhenConnected(new PurchaseFlowRunnable(mBillingManager, purchaseId, "inapp"));
                    } catch (Throwable e) {
                        try {
                            if (Crashlytics.getInstance() != null) {
                                String str = appNAME + ": purchaseSubscription";
                                Crashlytics.logException(e);
                                Crashlytics.log(6, str, "Error querying inventory. Another async operation in progress.");
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        complain("Error launching purchase flow. Another async operation in progress.");
                    }
                } else {
                    // Not connected: a new manager is built, and the user has to tap again once it
                    // is ready.
                    startBilling();
                }
                break;
            default:
                break;
        }
    }

    private void startBilling() {
        String paymentKey = getString(R.string.PaymentKey);
        mBillingManager = new PurchaseManager(baseActivity, paymentKey, new PurchaseManager.Listener() {
            @Override
            public void onSetupFinished() {
                try {

                    ArrayList<String> productIds = new ArrayList<>();
                    productIds.add(getString(R.string.PURCHASE_ID_AD_FREE));
                    // The price query is sent only when the manager reports connectionState 0;
                    // otherwise the label keeps the stored price.
                    if (mBillingManager != null && mBillingManager.connectionState == 0) {
                        SkuDetailsListener skuDetailsListener = new SkuDetailsListener(PurchaseFragment.this);
                        SkuDetailsRunnable queryTask = new SkuDetailsRunnable(mBillingManager, productIds, "inapp", skuDetailsListener);
                        mBillingManager.runWhenConnected(queryTask);
                    }
                } catch (IllegalThreadStateException e) {
                    try {
                        Crashlytics.log(6, appNAME, "Error querying inventory. Another async operation in progress.");
                    } catch (Throwable e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onCancelled() {
                hideProgressBar();
                SessionManager.getInstance().setPurchased(false);
                Snackbar.make(btnPurchase, "Item consume success", Snackbar.LENGTH_LONG).show();

                btnPurchase.setVisibility(View.VISIBLE);
                btnConsume.setVisibility(View.GONE);
            }

            @Override
            public void onPurchasesUpdated2(List<ad> purchases) {

                new StringBuilder("onPurchasesUpdated() => ").append(purchases.size());

                // Every purchase whose "productId" equals PURCHASE_ID_AD_FREE sets the purchased
                // state; other products are ignored.
                for (ad purchase : purchases) {

                    String purchaseID = getString(R.string.PURCHASE_ID_AD_FREE);

                    if (purchaseID.equals(purchase.b.optString("productId"))) {
                        new StringBuilder().append(purchaseID).append(" Purchase successful.");
                        new StringBuilder("Original JSON:").append(purchase.a);

                        setPurchasedState();
                        // setPurchasedState has just hidden btnPurchase, so this check passes
                        // whenever isCrashReportingEnabled is set; the purchase is then kept as
                        // the consume target.
                        if (AdConfig.isCrashReportingEnabled && btnPurchase.getVisibility() == View.GONE) {
                            btnConsume.setVisibility(View.VISIBLE);
                            purchaseToConsume = purchase;
                        } else {
                            btnConsume.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onError(int response, String message) {

                // 7: item already owned
                if (response == 7) {
                    // The stored flag is set and the buy button hidden, as after a completed
                    // purchase.
                    setPurchasedState();
                } else {
                    // Every other code shows the manager's message as a Snackbar.
                    Snackbar.make(btnPurchase, message, Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Persists the purchased flag and hides the buy button; the consume button appears only when
     * AdConfig.isCrashReportingEnabled is set.
     */
    private void setPurchasedState() {
        SessionManager.getInstance().setPurchased(true);

        btnPurchase.setVisibility(View.GONE);
        if (AdConfig.isCrashReportingEnabled) {
            btnConsume.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog is shown only while baseActivity is non-null; any failure while building or
     * showing it is printed and swallowed.
     */
    void complain(String message) {
        try {
            ConfirmDialog2 dialog = ConfirmDialog2.newInstance("Error", message, "OK", "");
            if (baseActivity != null) {
                ConfirmDialog2.showDialog(dialog, baseActivity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides any progress bar a pending consume left showing.
        hideProgressBar();

        if (mBillingManager != null) {
            // The connection is ended only for an existing, ready client, and the field is then
            // cleared.
            if (mBillingManager.billingClient != null && mBillingManager.billingClient.isReady()) {
                mBillingManager.billingClient.endConnection();
                mBillingManager.billingClient = null;
            }
        }
    }

    /**
     * Binds the asset paths to image cards, one card per path in list order.
     */
    final class PremiumCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ImageLoader imageLoader;
        private ArrayList<String> imagePaths = new ArrayList<>();

        public PremiumCardAdapter(ImageLoader imageLoader,
                                  ArrayList<String> imagePaths) {

            this.imageLoader = imageLoader;
            this.imagePaths = imagePaths;
            new StringBuilder("Premium Card List : ").append(imagePaths.size());
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.card_premium, parent, false);

            return new PremiumCardViewHolder(view);
        }


        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof PremiumCardViewHolder) {
                PremiumCardViewHolder viewHolder = (PremiumCardViewHolder) holder;
                final String imgPath = imagePaths.get(position);
                // A null or empty path becomes null, and that card is left without an image.
                final String path = (imgPath == null || imgPath.length() <= 0) ? null : imgPath;

                if (path != null) {
                    // Both callbacks return false and do nothing else.
                    imageLoader.loadPath(viewHolder.cardImage, path, new ImageLoadListener() {
                        @Override
                        public boolean onResourceReady(Object resource) {

                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable LoadException exception) {
                            return false;
                        }
                    });

                }

            }

        }

        @Override
        public final int getItemCount() {

            // With the list built in onViewCreated this is six.
            return imagePaths.size();
        }


        final class PremiumCardViewHolder extends RecyclerView.ViewHolder {
            private AppCompatImageView cardImage;

            public PremiumCardViewHolder(View itemView) {
                super(itemView);

                cardImage = itemView.findViewById(R.id.premiumCard);

            }
        }

    }
}
