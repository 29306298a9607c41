package unnamed;

import android.content.ContentResolver;

/**
 * Each constant ties a provider table name to the integer code registered with UriMatcher and to a
 * MIME type. Every constant passes false, so each contentType is the directory type; ADVERTISE
 * gets "vnd.android.cursor.dir/tbl_advertise_master". Codes must stay distinct because
 * ProviderUriMatcher indexes tables by code.
 */
public enum ProviderTable {

    PURCHASE_ITEM(2, "tbl_purchase_items", false),
    PURCHASE_QUEUE(3, "tbl_purchase_queue", false),
    SAMPLE(4, "Tbl_sample_master", false),
    SYNC(5, "sync_history", false),
    RE_EDIT(6, "tbl_re_edit", false),
    ADVERTISE(7, "tbl_advertise_master", false);

    public String uriBasePath;
    public String contentType;
    public int uriCode;

    ProviderTable(int uriCode, String uriBasePath, Boolean isSingleItem) {
        this.uriCode = uriCode;
        this.uriBasePath = uriBasePath;
        this.contentType = isSingleItem ? ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + uriBasePath :
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + uriBasePath;
    }
}
