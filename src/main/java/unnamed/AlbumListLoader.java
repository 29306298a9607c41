package unnamed;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import com.slideshowmaker.videoeditor.R;

import java.util.LinkedHashMap;

/**
 * Albums of the media store, newest first: an "all photos" row, then one row per bucket with
 * columns bucket id, id, name, photo count (index 3, as Album.fromCursor reads it) and cover path.
 */
public final class AlbumListLoader extends CursorLoader {
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA
    };
    private static final String[] COLUMNS = {
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            "count",
            MediaStore.Images.Media.DATA
    };

    private AlbumListLoader(Context context) {
        super(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                MediaStore.MediaColumns.SIZE + " > ? or " + MediaStore.MediaColumns.SIZE + " is null",
                new String[]{"0"}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
    }

    public static Loader<Cursor> createLoader(Context context) {
        return new AlbumListLoader(context);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor photos = super.loadInBackground();
        MatrixCursor albums = new MatrixCursor(COLUMNS);
        if (photos == null) {
            return albums;
        }
        // bucket id -> {bucket id, id, name, count, cover path}; the first row seen is the newest
        LinkedHashMap<String, Object[]> buckets = new LinkedHashMap<>();
        Object[] all = null;
        while (photos.moveToNext()) {
            String bucketId = photos.getString(0);
            if (all == null) {
                all = new Object[]{Album.ALL_BUCKET_ID, -1L,
                        getContext().getString(R.string.obgallerylib_album_recent), 0L, photos.getString(3)};
            }
            Object[] row = buckets.get(bucketId);
            if (row == null) {
                row = new Object[]{bucketId, photos.getLong(1), photos.getString(2), 0L, photos.getString(3)};
                buckets.put(bucketId, row);
            }
            row[3] = (Long) row[3] + 1;
            all[3] = (Long) all[3] + 1;
        }
        photos.close();
        if (all != null) {
            albums.addRow(all);
        }
        for (Object[] row : buckets.values()) {
            albums.addRow(row);
        }
        return albums;
    }
}
