/*
 * Maps the data object of a server reply onto CategoryListData, whose category_list array becomes
 * a list of CategoryItem entries.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryListResponse extends BaseResponse2 {
    @Expose
    @SerializedName("data")
    private CategoryListData response;

    public CategoryListData getResponse() {
        return response;
    }

    public void setResponse(CategoryListData response) {
        this.response = response;
    }

    /**
     * Response model to parse the response of Server
     *
     */
    public final class CategoryListData {

        /**
         * Public and assigned only by parsing; it is null when category_list is absent.
         */
        @Expose
        @SerializedName("category_list")
        public ArrayList<CategoryItem> catalogList;

    }
}
