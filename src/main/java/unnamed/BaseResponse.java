/*
 * Gson base whose one field reads the reply's is_next_page key; getIsNextPage returns null when
 * the key is absent.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Paging flag shared by paged server replies.
 */
public class BaseResponse implements Serializable {
    @Expose
    @SerializedName("is_next_page")
    private Boolean isNextPage;

    public Boolean getIsNextPage() {
        return isNextPage;
    }
}
