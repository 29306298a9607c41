// Stand-in for the billing library's internal purchases-updated listener used by ReceiverHolder.
package unnamed;

import java.util.List;

public interface PurchaseUpdateListener {
    void onPurchaseUpdated(int responseCode, List<MediaItem> purchases);
}
