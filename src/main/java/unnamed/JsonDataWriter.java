/*
 * Writes JSON text rows to the provider's JSON table. insertJsonData adds a row with created and
 * updated timestamps and returns the last path segment of the inserted URI. updateJsonData
 * replaces json_data for an existing id and refreshes updated_time. Timestamps come from
 * RecordHelper.currentTimestamp as local-time yyyy-MM-dd HH:mm:ss strings.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.core.database.providers.BusinessCardContentProvider;

public final class JsonDataWriter {
    private Context context;
    private ContentResolver contentResolver;

    public JsonDataWriter(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    // Returns the new row id, or "-1" when the insert fails
    public final String insertJsonData(String jsonData) {
        try {
            ContentResolver contentResolver = this.contentResolver;
            Uri uri = BusinessCardContentProvider.JSON_CONTENT_URI;
            ContentValues contentValues = new ContentValues();
            contentValues.put("json_data", jsonData);
            // currentTimestamp is called twice, so created_time and updated_time differ if a
            // second boundary passes between the calls.
            contentValues.put("created_time", RecordHelper.currentTimestamp());
            contentValues.put("updated_time", RecordHelper.currentTimestamp());
            uri = contentResolver.insert(uri, contentValues);
            StringBuilder stringBuilder = new StringBuilder("insert json_data @ - ");
            stringBuilder.append(uri);
            StringBuilder stringBuilder2 = new StringBuilder("insert ID @ - ");
            // If the provider returns ".../15", this yields "15". A null URI from insert makes
            // getLastPathSegment throw NullPointerException, which the catch turns into "-1".
            stringBuilder2.append(uri.getLastPathSegment());
            return uri.getLastPathSegment();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return "-1";
        }
    }

    /**
     * Rewrites json_data of row id and sets updated_time to now; created_time stays. Unlike
     * insertJsonData, failures reach the caller.
     */
    public final void updateJsonData(String jsonData, int id) {
        ContentResolver contentResolver = this.contentResolver;
        Uri uri = BusinessCardContentProvider.JSON_CONTENT_URI;
        ContentValues contentValues = new ContentValues();
        contentValues.put("json_data", jsonData);
        contentValues.put("updated_time", RecordHelper.currentTimestamp());
        // The id is bound as a string argument; an id with no row updates nothing and throws
        // nothing.
        contentResolver.update(uri, contentValues, "id =?", new String[]{String.valueOf(id)});
        // Observers are notified even when no row was updated.
        this.contentResolver.notifyChange(BusinessCardContentProvider.JSON_CONTENT_URI, null);
    }
}
