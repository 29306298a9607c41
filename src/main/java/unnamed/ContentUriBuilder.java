package unnamed;

import android.content.Context;
import android.net.Uri;

import com.slideshowmaker.videoeditor.R;

/* Provides a static method to generate content URI from table name defined in the content provider*/
public final class ContentUriBuilder {

    public static Uri buildContentUri(Context context, String tableName) {
        String authority = context.getString(R.string.app_content_provider);
        return Uri.parse("content://" + authority).buildUpon().appendPath(tableName).build();
    }
}
