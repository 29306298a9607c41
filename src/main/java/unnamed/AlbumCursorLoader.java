/*
 * Builds CursorLoaders that query external-storage images, newest first by date taken. The query
 * is either across all images or limited to one album's bucket.
 */
package unnamed;

import android.content.Context;
import android.content.CursorLoader;
import android.net.Uri;
import android.provider.MediaStore;

public final class AlbumCursorLoader extends CursorLoader {
    /**
     * Column order here is the order in the resulting cursor; PhotoItem reads these columns by
     * name.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN
    };

    private AlbumCursorLoader(Context context, Uri uri, String[] projection, String selection, String[]
            selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }


    public static CursorLoader createLoader(Context context, Album album) {
        final Uri IMAGE_BASE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String SORT_ORDER = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        // Keeps rows whose size is greater than the bound argument ("0") or unknown. The
        // parentheses stop the OR from bypassing the bucket condition.
        final String SELECTION = MediaStore.Images.Media.BUCKET_ID + " = ? and (" + MediaStore.MediaColumns.SIZE + " > ?" + " or " + MediaStore.MediaColumns.SIZE + " is null)";
        // A null album or the "-1" bucket id means every image, so only the size condition and its
        // single argument are used.
        if (album == null || Album.ALL_BUCKET_ID.equals(album.bucketId)) {
            return new AlbumCursorLoader(context, IMAGE_BASE_URI, PROJECTION, MediaStore.MediaColumns.SIZE + " > ?" + " or " + MediaStore.MediaColumns.SIZE + " is null", new String[]{"0"}, SORT_ORDER);
        }
        return new AlbumCursorLoader(context, IMAGE_BASE_URI, PROJECTION, SELECTION, new String[]{album.bucketId, "0"}, SORT_ORDER);

    }

}
