/*
 * Album is a parcelable value type for one image bucket from the media store: its bucket id and
 * name, plus the id, date taken and file path of one image row in that bucket. AlbumController
 * builds it from the album list cursor when an album is tapped. PhotoController then passes it in
 * a loader Bundle, and AlbumCursorLoader reads its bucketId to filter the photo query.
 */
package unnamed;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

public final class Album implements Parcelable {
    public final String bucketId;
    public final long id;
    public final String bucketName;
    public final long dateTaken;
    public final String path;
    /**
     * Sentinel bucket id; AlbumCursorLoader treats an album with this id, or a null album, as "all
     * images" and drops the bucket filter.
     */
    public static final String ALL_BUCKET_ID = "-1";
    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object[] newArray(int size) { return new Album[size];
        }

        @Override
        public final Object createFromParcel(Parcel source) {
            return new Album(source);
        }
    };

    public Album(String bucketId, long id, String bucketName, long dateTaken, String path) {
        this.bucketId = bucketId;
        this.id = id;
        this.bucketName = bucketName;
        this.dateTaken = dateTaken;
        this.path = path;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Reads the row the cursor is currently positioned on; the caller must move the cursor to the
     * wanted row first.
     */
    public static Album fromCursor(Cursor cursor) {
        String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        // Unlike the other fields, the date is read by position, so the query behind this cursor
        // must put the date-taken column fourth.
        long dateTaken = cursor.getLong(3);
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

        return new Album(bucketId, id, bucketName, dateTaken, path);
    }

    /**
     * Write order must match the read order in Album(Parcel): string, long, string, long, string.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bucketId);
        dest.writeLong(this.id);
        dest.writeString(this.bucketName);
        dest.writeLong(this.dateTaken);
        dest.writeString(this.path);
    }


    /**
     * Reads fields in the exact order writeToParcel wrote them; reordering either side mixes up
     * values.
     */
    protected Album(Parcel source) {
        this.bucketId = source.readString();
        this.id = source.readLong();
        this.bucketName = source.readString();
        this.dateTaken = source.readLong();
        this.path = source.readString();
    }
}
