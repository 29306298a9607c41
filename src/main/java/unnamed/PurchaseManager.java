/*
 * Wraps a billing client for one Activity. The constructor builds the client with itself as the
 * builder's listener, connects, and on success reports setup and runs a purchase query. Later work
 * goes through runWhenConnected, which runs a task at once when the connected flag is set and
 * otherwise opens a connection and runs the task on a 0 response code. Results and failures reach
 * the caller only through Listener, with nonzero codes turned into text by getErrorMessage. The
 * runnables in this package read billingClient, activity, listener and appName from here.
 */
package unnamed;

import android.app.Activity;

import com.slideshowmaker.videoeditor.R;

import java.util.List;
import java.util.Set;

public final class PurchaseManager implements ae {
    /**
     * Static, so each new PurchaseManager replaces the key for every instance.
     */
    private static String licenseKey = "";

    final Activity activity;
    public       Set<String>    productIds;
    public       Set<String>    tokensToBeConsumed;
    String         appName         = "Video Effect Maker";
    /**
     * Holds -1 until the first setup callback, then the last code that callback reported, for
     * example 0 after a successful connection.
     */
    public       int            connectionState = -1;
    public       x              billingClient;

    final Listener listener;
    /**
     * Set true only when a setup callback reports 0 and set false by the other callback;
     * runWhenConnected decides whether to reconnect from it.
     */
    private boolean connected;

    public PurchaseManager(final Activity activity, String key, final Listener listener) {
        this.activity = activity;
        this.listener = listener;

        // Creating the billing client; purchase updates are delivered to this object
        final x.a builder = new x.a(activity, (byte) 0);
        builder.b = this;
        // Both checks must pass before the client is created, so a failure throws out of the
        // constructor and no client is assigned.
        if (builder.a == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (builder.b == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        billingClient = new y(builder.a, builder.b);

        licenseKey = key;

        // Replaces the default name with the app_name string resource; PurchaseQueryRunnable puts
        // this name in the errors it logs.
        appName = activity.getString(R.string.app_name);

        // connected is set before this runnable runs, so the nested runWhenConnected call runs the
        // purchase query at once instead of opening a second connection.
        startConnection(new Runnable() {
            @Override
            public final void run() {
                listener.onSetupFinished();
                // Notifying the listener that billing client is ready
                PurchaseManager.this.runWhenConnected(new PurchaseQueryRunnable(PurchaseManager.this));
            }
        });
    }

    private void startConnection(final Runnable onConnected) {
        if (billingClient == null) return;
        billingClient.a(new z() {
            @Override
            public final void a(int responseCode) {
                // Recorded before branching so connectionState reflects failures too, for example
                // 2 after a failed setup.
                connectionState = responseCode;
                if (responseCode == 0) {
                    // The billing client is ready.
                    connected = true;
                    if (onConnected != null) {
                        onConnected.run();
                    }
                } else if (PurchaseManager.this.listener != null){
                    // A failed setup never runs onConnected, so the task passed to
                    // runWhenConnected is not run; a later call starts a new connection.
                    PurchaseManager.this.listener.onError(responseCode, getErrorMessage(responseCode));
                }
            }

            @Override
            public final void a() {
                // Reconnection happens the next time the billing client is used
                connected = false;
            }
        });
    }

    public final void runWhenConnected(final Runnable run) {
        if (connected) {
            run.run();
        } else {
            startConnection(run);
        }
    }

    @Override
    public final void a(int responseCode, List<ad> purchases) {
        new StringBuilder("onPurchasesUpdated() =>").append(purchases);
        if (responseCode == 0) {
            if (purchases != null && purchases.size() > 0) {
                if (listener != null) {
                    listener.onPurchasesUpdated2(purchases);
                }
            }
        } else {
            if (listener != null) {
                listener.onError(responseCode, getErrorMessage(responseCode));
            }
        }
    }

    /**
     * Maps a response code to fixed text. Codes -2, -1 and 1 to 8 each have their own message, and
     * any other code, 0 included, gives Unknown error; for example, 9 returns Unknown error. Every
     * caller here passes only nonzero codes.
     */
    public static String getErrorMessage(int responseCode) {
        String error;
        switch (responseCode) {
            case -2:
                error = "Requested feature is not supported by Play Store on the current device.";
                break;
            case 3:
                error = "Billing API version is not supported for the type requested";
                break;
            case 6:
                error = "Fatal error during the API action";
                break;
            case 7:
                error = "Failure to purchase since item is already owned";
                break;
            case 8:
                error = "Failure to consume since item is not owned";
                break;
            case 4:
                error = "Requested product is not available for purchase";
                break;
            case -1:
                error = "Play Store service is not connected now";
                break;
            case 2:
                error = "Network connection is down";
                break;
            case 1:
                error = "User cancelled the purchase flow";
                break;
            case 5:
                error = "Application is not set up for In-app Billing in Google Play";
                break;
            default:
                error = "Unknown error";
        }
        return error;
    }

    /**
     * onError receives setup and purchase failures, onCancelled comes from CancelCallback,
     * onSetupFinished follows the constructor's successful connection, and onPurchasesUpdated2
     * gets non-empty lists reported with code 0.
     */
    public interface Listener {
        void onError(int responseCode, String errorMessage);

        void onCancelled();

        void onSetupFinished();

        void onPurchasesUpdated2(List<ad> purchases);
    }
}
