/*
 * Maps content URIs under the app's provider authority to ProviderTable constants. The constructor
 * registers each constant's path and code with a UriMatcher and stores the constant in a
 * SparseArray under the same code. getTable matches a URI to its code, then looks the code up.
 */
package unnamed;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.util.SparseArray;

import com.slideshowmaker.videoeditor.R;

public final class ProviderUriMatcher {
    final String authority;
    private SparseArray<ProviderTable> tableByCode = new SparseArray();
    /**
     * -1 is the code UriMatcher returns for an unregistered URI; tableByCode has no entry for it.
     */
    private UriMatcher uriMatcher = new UriMatcher(-1);

    public ProviderUriMatcher(Context context) {
        this.authority = context.getString(R.string.app_content_provider);
        registerUris();
    }

    private void registerUris() {
        for (ProviderTable providerTable : ProviderTable.values()) {
            this.uriMatcher.addURI(this.authority, providerTable.uriBasePath, providerTable.uriCode);
            this.tableByCode.put(providerTable.uriCode, providerTable);
        }
    }

    public final ProviderTable getTable(Uri uri) {
        int match = this.uriMatcher.match(uri);
        try {
            ProviderTable providerTable = this.tableByCode.get(match);
            if (providerTable != null) {
                return providerTable;
            }
            // An unmatched URI gives code -1 and no table. The catch below immediately replaces
            // this exception with one that names the full URI.
            throw new UnsupportedOperationException(new StringBuilder("Unknown uri with code ").append(match).toString());
        } catch (UnsupportedOperationException e) {
            throw new UnsupportedOperationException(new StringBuilder("Unknown uri ").append(uri).toString());
        }
    }
}
