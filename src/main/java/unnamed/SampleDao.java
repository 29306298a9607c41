package unnamed;

import android.content.ContentResolver;
import android.content.Context;

/**
 * Access to the saved sample names (unlocked themes) through the app's content provider.
 */
public final class SampleDao {
    public ContentResolver contentResolver;

    public SampleDao(Context context) {
        contentResolver = context.getContentResolver();
    }

    public static String currentTime() {
        return RecordHelper.currentTimestamp();
    }
}
