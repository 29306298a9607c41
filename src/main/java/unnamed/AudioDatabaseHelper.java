/*
 * Opens a version-1 SQLite database file and, on first creation, builds its single AUDIO_TABLE
 * with an auto-incrementing ID and text columns.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The audio picker's database: AUDIO_TABLE holds the downloaded tracks. */
public class AudioDatabaseHelper extends SQLiteOpenHelper {

    public AudioDatabaseHelper(Context context) {
        super(context, "obaudiopicker.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE AUDIO_TABLE(ID INTEGER PRIMARY KEY AUTOINCREMENT,TITLE TEXT,ARTIST TEXT,DATA TEXT,DURATION TEXT,URL TEXT)");
    }

    /**
     * Upgrades do nothing, so raising the version leaves the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
