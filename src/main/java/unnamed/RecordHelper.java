/*
 * Provider helpers: exists reports whether any row has a column equal to a value, and
 * currentTimestamp formats the current time for timestamp columns.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class RecordHelper {
    /**
     * Static and created once, so the device default locale is fixed when the class loads; the
     * pattern gives 24-hour local time to the second.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public ContentResolver contentResolver;

    public RecordHelper(Context context) {
        this.contentResolver = context.getContentResolver();
    }

    public final Boolean exists(Uri uri, String columnName, Long value) {
        // The value is bound as its decimal string, so the column "id" with 15L builds "id = ?"
        // with "15"; a null Long becomes the text "null".
        Cursor cursor = this.contentResolver.query(uri, null, new StringBuilder(String.valueOf(columnName)).append(" = ?").toString(), new String[]{String.valueOf(value)}, null);
        // A null cursor is reported as no match.
        if (cursor == null) {
            return Boolean.valueOf(false);
        }
        if (cursor.getCount() > 0) {
            cursor.close();
            return Boolean.valueOf(true);
        }
        cursor.close();
        return Boolean.valueOf(false);
    }

    public static String currentTimestamp() {
        return dateFormat.format(new Date());
    }
}
