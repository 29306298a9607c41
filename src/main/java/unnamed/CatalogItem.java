/*
 * Carries one catalog category, which Gson fills from the catalog_id and name JSON keys. Either
 * field is null when its key is absent. toString prints both fields.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class CatalogItem {
    @Expose
    @SerializedName("catalog_id")
    public Integer catalogId;
    @Expose
    @SerializedName("name")
    public String name;

    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("MyMusicDownloadCatalogId{catalogId=");
        stringBuilder.append(this.catalogId);
        stringBuilder.append(", name='");
        stringBuilder.append(this.name);
        stringBuilder.append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
