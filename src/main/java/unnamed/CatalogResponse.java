/*
 * Gson model for a catalog reply, with the categories under data.category_list. getResponse
 * returns null when the JSON has no data key. CatalogData exposes the list through getCatelogList
 * and setCatelogList.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CatalogResponse implements Serializable {
    @Expose
    @SerializedName("data")
    private CatalogData response;

    public CatalogData getResponse() {
        return this.response;
    }

    public void setResponse(CatalogData catalogData) {
        this.response = catalogData;
    }

    public final class CatalogData implements Serializable {
        @Expose
        @SerializedName("category_list")
        private ArrayList<CatalogItem> CatalogList = new ArrayList();

        public final ArrayList<CatalogItem> getCatelogList() {
            return this.CatalogList;
        }

        public final void setCatelogList(ArrayList<CatalogItem> arrayList) {
            this.CatalogList = arrayList;
        }
    }
}
