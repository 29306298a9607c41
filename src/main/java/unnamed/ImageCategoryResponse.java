/*
 * Maps a paged image reply. The data object becomes ImageCategoryData, which adds total_record,
 * is_next_page and category_name to the image_list it inherits from ImageListBase. Only
 * categoryName has a setter, so the two paging values can come only from parsing.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageCategoryResponse extends BaseResponse2 implements Serializable {
    @SerializedName("data")
    @Expose
    private ImageCategoryData response;

    public ImageCategoryData getResponse() {
        return response;
    }

    public void setResponse(ImageCategoryData response) {
        this.response = response;
    }

    /**
     * Response model to parse the response of Server
     *
     */
    public final class ImageCategoryData extends ImageListBase {

        /**
         * Stays null when the key is absent, so unboxing it to int can throw.
         */
        @SerializedName("total_record")
        @Expose
        private Integer totalRecord;
        /**
         * Has three states: true, false, or null when is_next_page is missing. A caller that tests
         * it in an if must handle null first.
         */
        @SerializedName("is_next_page")
        @Expose
        private Boolean isNextPage;

        @Expose
        @SerializedName("category_name")
        private String categoryName;
        /**
         *
         * @return
         * The totalRecord
         */
        public final Integer getTotalRecord() {
            return totalRecord;
        }

        /**
         *
         * @return
         * The isNextPage
         */
        public final Boolean getIsNextPage() {
            return isNextPage;
        }

        /**
         *
         * @return
         *     The categoryName
         */

        public final String getCategoryName() {
            return categoryName;
        }

        /**
         *
         * @param categoryName
         *     The category_name
         */

        public final void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }
    }
}
