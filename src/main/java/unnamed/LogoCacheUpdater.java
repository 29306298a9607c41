/*
 * Runnable that copies one PromoLink's logo cache flag into its advertise row, selected by adv_id
 * equal to getLinkId(), and then notifies observers of the advertise URI. Any Throwable is caught
 * and printed, so failures stay inside run.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.core.database.providers.BusinessCardContentProvider;

public final class LogoCacheUpdater implements Runnable {
    final AdvertiseCacheReader advertiseCacheReader;
    final PromoLink advName;

    public LogoCacheUpdater(AdvertiseCacheReader advertiseCacheReader, PromoLink promoLink) {
        this.advertiseCacheReader = advertiseCacheReader;
        this.advName = promoLink;
    }

    @Override
    public final void run() {
        try {
            ContentResolver contentResolver = this.advertiseCacheReader.contentResolver;
            Uri uri = BusinessCardContentProvider.ADVERTISE_CONTENT_URI;
            PromoLink promotionFlashNativeAd = this.advName;
            ContentValues contentValues = new ContentValues();
            // Only is_logo_cache changes. The banner flag is left to BannerCacheUpdater, and
            // getCachedAdvertises needs both flags equal to 1.
            contentValues.put("is_logo_cache", promotionFlashNativeAd.getIsLogoCache());
            contentResolver.update(uri, contentValues, "adv_id =?", new String[]{String.valueOf(this.advName.getLinkId())});
            this.advertiseCacheReader.contentResolver.notifyChange(BusinessCardContentProvider.ADVERTISE_CONTENT_URI, null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
