/*
 * PhotoItem is a parcelable record of one image row: its id, display name and file path.
 * PhotoAdapter builds one from the cursor while binding a cell and uses its path for loading and
 * selection.
 */
package unnamed;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

public final class PhotoItem implements Parcelable {
    private final long id;
    private final String displayName;

    public final String path;


    private PhotoItem(long id, String displayName, String path) {
        this.id = id;
        this.displayName = displayName;
        this.path = path;
    }

    /**
     * Looks up columns by name, so it works with AlbumCursorLoader's projection whatever the
     * column order; it reads the cursor's current row.
     */
    public static PhotoItem fromCursor(Cursor cursor) {
        int id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int name = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
        int data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

        return new PhotoItem(cursor.getLong(id), cursor.getString(name), cursor.getString(data));
    }

    @Override
    public final int describeContents() {
        return 0;
    }


    /**
     * Write order (long, string, string) must match the reads in PhotoItem(Parcel).
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.displayName);
        dest.writeString(this.path);
    }

    protected PhotoItem(Parcel in) {
        this.id = in.readLong();
        this.displayName = in.readString();
        this.path = in.readString();
    }

    public static final Parcelable.Creator<PhotoItem> CREATOR = new Parcelable.Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel source) {
            return new PhotoItem(source);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };
}
