/*
 * Pairs a Context with a broadcast receiver that reads a response code and a purchase list from
 * each received intent and passes both to a PurchaseUpdateListener. The receiver is created once
 * in the constructor and bound to the callback given there.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import java.util.List;

final class ReceiverHolder {
    final Context context;
    final CallbackReceiver receiver;

    ReceiverHolder(Context context, @NonNull PurchaseUpdateListener callback) {
        this.context = context;
        // The inner receiver's constructor is private, so this holder is the only place that
        // creates it.
        this.receiver = new CallbackReceiver(callback);
    }

    final class CallbackReceiver extends BroadcastReceiver {
        final PurchaseUpdateListener callback;
        boolean registered;

        private CallbackReceiver(@NonNull PurchaseUpdateListener callback) {
            this.callback = callback;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Both values are parsed from the intent on every broadcast and forwarded in one call,
            // response code first.
            int responseCode = IntentUtils.getResponseCode(intent);
            List<MediaItem> purchases = IntentUtils.getPurchases(intent.getExtras());
            this.callback.onPurchaseUpdated(responseCode, purchases);
        }
    }
}
