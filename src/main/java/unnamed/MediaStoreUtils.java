/*
 * Static helpers over the media store. One loads an image's mini thumbnail; the other finds the
 * path of the most recently taken image.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaStoreUtils {
    private static final String TAG = "yn";
    /**
     * Returns null for a null context or when the thumbnail lookup throws or yields nothing. A
     * media id of -1 is passed to the media store as 0.
     */
    public static Bitmap getThumbnail(Context context, long mediaId) {

        if (context == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
                    mediaId != -1 ? mediaId : 0L, MediaStore.Images.Thumbnails.MINI_KIND, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return null;
        }
        return bitmap;
    }
    /**
     * Queries all external images sorted by date taken, newest first, and returns the first row's
     * file path. Returns an empty string when the query returns null or no rows.
     */
    public static String getLatestImagePath(Context context) {
        Cursor cur = null;
        String camImagePath = "";

        final String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN};
        final Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        final String order = MediaStore.Images.Media.DATE_TAKEN + " DESC";

        cur = context.getContentResolver().query(images, projection, null, null, order);

        if (cur != null) {
            // moveToFirst already fails on an empty cursor; the cursor is closed in either case.
            if (cur.moveToFirst() && cur.getCount() > 0) {
                int column_index_data = cur.getColumnIndex(MediaStore.Images.Media.DATA);
                camImagePath = cur.getString(column_index_data);
            }
            cur.close();
        }

        return camImagePath;
    }
}
