package unnamed;

import android.content.ContentResolver;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Access to the saved sample names (unlocked themes) through the app's content provider.
 */
public final class SampleDao {
    public ContentResolver contentResolver;

    public SampleDao(Context context) {
        contentResolver = context.getContentResolver();
    }

    public static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
