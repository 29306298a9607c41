/*
 * Lists the sample_name of every row in the sample table through the provider, earliest
 * update_time first.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.core.database.providers.BusinessCardContentProvider;

import java.util.ArrayList;

public final class SampleNameReader {
    public ContentResolver contentResolver;
    private Context context;
    private RecordHelper recordChecker;

    public SampleNameReader(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
        this.recordChecker = new RecordHelper(context);
    }

    public final ArrayList<String> getSampleNames() {
        ArrayList<String> arrayList = new ArrayList();
        // The projection asks only for sample_name, the one column read below; update_time ASC
        // puts the earliest-updated names first.
        Cursor cursor = this.contentResolver.query(BusinessCardContentProvider.SAMPLE_CONTENT_URI, new String[]{"sample_name"}, null, null, "update_time ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    arrayList.add(cursor.getString(cursor.getColumnIndex("sample_name")));
                } while (cursor.moveToNext());
            }
            // A null cursor or an empty table gives an empty list.
            cursor.close();
        }
        StringBuilder stringBuilder = new StringBuilder(" Total Json Id : ");
        stringBuilder.append(String.valueOf(arrayList.size()));
        return arrayList;
    }
}
