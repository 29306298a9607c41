/*
 * Keeps the app's single SQLite helper, whose database file is named after the package with a .db
 * suffix at version 1. init must run once before getInstance, which throws if it has not. onCreate
 * builds five tables: samples, purchase items, sync history, re-edit records and cached
 * advertisements. onUpgrade rebuilds all of them.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;
    private Context context;
    private File databaseFile;

    private static final String TAG = "kh";

    /**
     * Later calls are ignored, so the first context passed in is the one kept.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
    }

    /**
     * Callers that skip init get a NullPointerException here instead of a null helper.
     */
    public static DatabaseHelper getInstance() {
        if (instance == null) {
            throw new NullPointerException();
        }
        return instance;
    }

    /**
     * The same name is used for the helper and for databaseFile, so databaseFile points at the
     * file this helper opens.
     */
    private DatabaseHelper(Context context) {
        super(context,
                context.getApplicationInfo().packageName + ".db", null, 1);
        this.context = context;
        databaseFile = this.context.getDatabasePath(context.getApplicationInfo().packageName + ".db");
    }

    /**
     * Runs only when the database file is first created. The sample and advertisement tables take
     * their ids from the data, while the other three use autoincrement ids.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {


        db.execSQL("CREATE TABLE Tbl_sample_master("
                + "catalog_id INTEGER,catalog_name TEXT,sample_image TEXT,json_data TEXT,json_id INTEGER PRIMARY KEY,is_cache INTEGER,is_featured INTEGER,is_free INTEGER,is_offline INTEGER,"
                + "created_time DATETIME,updated_time DATETIME" + ")");
        db.execSQL("CREATE TABLE tbl_purchase_items("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,catalog_id INTEGER,sample_id INTEGER,sample_name TEXT,create_time DATETIME,update_time DATETIME"
                + ")");

        db.execSQL("CREATE TABLE sync_history(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,sync_catalog_id INTEGER,sync_catalog_name VARCHAR,"
                + "is_offline INTEGER,offline_json TEXT,last_sync_time DATETIME DEFAULT 0,"
                + "created_at DATETIME,updated_time DATETIME" + ")");

        db.execSQL("CREATE TABLE tbl_re_edit(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,json_data VARCHAR,"
                + "created_time DATETIME,updated_time DATETIME" + ")");


        db.execSQL("CREATE TABLE tbl_advertise_master("
                + "adv_id INTEGER PRIMARY KEY,adv_name TEXT,adv_description TEXT,"
                + "play_url TEXT,banner_image TEXT,logo_image TEXT,"
                + "is_banner_cache INTEGER,is_logo_cache INTEGER,"
                + "created_time DATETIME,updated_time DATETIME" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        new StringBuilder("onUpgrade() from ").append(oldVersion).append(" to ").append(newVersion);

        // Any old version other than 1 drops all five tables and recreates them empty, so stored
        // data is lost; an upgrade from version 1 leaves everything in place.
        if (oldVersion != 1) {
            db.execSQL("DROP TABLE IF EXISTS Tbl_sample_master");
            db.execSQL("DROP TABLE IF EXISTS tbl_purchase_items");
            db.execSQL("DROP TABLE IF EXISTS sync_history");
            db.execSQL("DROP TABLE IF EXISTS tbl_re_edit");
            db.execSQL("DROP TABLE IF EXISTS tbl_advertise_master");
            onCreate(db);
        }
    }
}
