/*
 * Reads the advertise table through the content provider and turns each row into a PromoLink,
 * sorted into two lists by the flags is_banner_cache and is_logo_cache. getNonCacheAdvertises
 * returns rows where either flag is 0. getCachedAdvertises returns rows where both flags are 1.
 * Both lists are in ascending adv_id order. The public contentResolver is shared with
 * BannerCacheUpdater and LogoCacheUpdater, which write the flags back. A row therefore moves from
 * the first list to the second once both stored flags are 1.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.core.database.providers.BusinessCardContentProvider;

import java.util.ArrayList;

public final class AdvertiseCacheReader {
    /**
     * Public so the two cache updater runnables can write through this same resolver.
     */
    public ContentResolver contentResolver;
    private Context context;

    public AdvertiseCacheReader(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    // Advertises whose banner or logo is not cached yet
    public final ArrayList<PromoLink> getNonCacheAdvertises() {
        ArrayList<PromoLink> arrayList = new ArrayList();
        // The OR with two "0" arguments selects a row if either image is still uncached, so a row
        // with banner 1 and logo 0 is returned here. A null projection returns every column, and
        // the getColumnIndex lookups below rely on that.
        Cursor cursor = this.contentResolver.query(BusinessCardContentProvider.ADVERTISE_CONTENT_URI, null, "is_banner_cache = ? OR is_logo_cache = ?", new String[]{"0", "0"}, "adv_id ASC");
        if (cursor != null) {
            // moveToFirst is false for an empty result, so the do-while body runs only when a row
            // exists; an empty table and a null cursor both give an empty list.
            if (cursor.moveToFirst()) {
                do {
                    PromoLink advertise = new PromoLink();
                    // Column names here must match the provider's advertise columns, because
                    // getColumnIndex gives -1 for an unknown name.
                    advertise.setLinkId(cursor.getInt(cursor.getColumnIndex("adv_id")));
                    advertise.setName(cursor.getString(cursor.getColumnIndex("adv_name")));
                    advertise.setAppDescription(cursor.getString(cursor.getColumnIndex("adv_description")));
                    advertise.setUrl(cursor.getString(cursor.getColumnIndex("play_url")));
                    advertise.setCompressedImg(cursor.getString(cursor.getColumnIndex("banner_image")));
                    advertise.setAppLogoThumbnailImg(cursor.getString(cursor.getColumnIndex("logo_image")));
                    advertise.setIsBannerCache(cursor.getInt(cursor.getColumnIndex("is_banner_cache")));
                    advertise.setIsLogoCache(cursor.getInt(cursor.getColumnIndex("is_logo_cache")));
                    arrayList.add(advertise);
                } while (cursor.moveToNext());
            }
            // Closed only after the loop has copied every row into PromoLink objects.
            cursor.close();
        }
        StringBuilder stringBuilder = new StringBuilder(" Total nonCache Advertise :");
        stringBuilder.append(String.valueOf(arrayList.size()));
        return arrayList;
    }

    // Advertises with both banner and logo cached
    public final ArrayList<PromoLink> getCachedAdvertises() {
        ArrayList<PromoLink> arrayList = new ArrayList();
        // The AND with two "1" arguments needs both flags set. The banner 1, logo 0 row therefore
        // appears only in the non-cached list, and a row with a flag value other than 0 or 1
        // matches neither query.
        Cursor cursor = this.contentResolver.query(BusinessCardContentProvider.ADVERTISE_CONTENT_URI, null, "is_banner_cache = ? AND is_logo_cache = ?", new String[]{"1", "1"}, "adv_id ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    PromoLink advertise = new PromoLink();
                    advertise.setLinkId(cursor.getInt(cursor.getColumnIndex("adv_id")));
                    advertise.setName(cursor.getString(cursor.getColumnIndex("adv_name")));
                    advertise.setAppDescription(cursor.getString(cursor.getColumnIndex("adv_description")));
                    advertise.setUrl(cursor.getString(cursor.getColumnIndex("play_url")));
                    advertise.setCompressedImg(cursor.getString(cursor.getColumnIndex("banner_image")));
                    advertise.setAppLogoThumbnailImg(cursor.getString(cursor.getColumnIndex("logo_image")));
                    advertise.setIsBannerCache(cursor.getInt(cursor.getColumnIndex("is_banner_cache")));
                    advertise.setIsLogoCache(cursor.getInt(cursor.getColumnIndex("is_logo_cache")));
                    arrayList.add(advertise);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        StringBuilder stringBuilder = new StringBuilder(" Total nonCache Advertise :");
        stringBuilder.append(String.valueOf(arrayList.size()));
        return arrayList;
    }
}
