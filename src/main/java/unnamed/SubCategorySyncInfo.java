/*
 * Carries the sync values for one sub category: its id, platform, last sync time and advertise
 * ids. Gson maps each field by its SerializedName key, and each field has a plain getter and
 * setter.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SubCategorySyncInfo implements Serializable {
    /**
     * Boxed, so it stays null when the key is missing and unboxing it can throw.
     */
    @Expose
    @SerializedName("sub_category_id")
    private Integer subCategoryId;
    @Expose
    @SerializedName("platform")
    private String platform;
    /**
     * Kept as the raw string from the JSON; nothing here parses it or checks its format.
     */
    @Expose
    @SerializedName("last_sync_time")
    private String lastSyncTime;
    /**
     * Starts null, not empty; the getter returns this same list object, so edits through it change
     * the record.
     */
    @Expose
    @SerializedName("advertise_id_list")
    private List<Integer> advertiseIdList = null;

    /**
     * 
     * @return
     *     The subCategoryId
     */
    public Integer getSubCategoryId() {
        return subCategoryId;
    }

    /**
     * 
     * @param subCategoryId
     *     The sub_category_id
     */
    public void setSubCategoryId(Integer subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    /**
     * 
     * @return
     *     The platform
     */
    public String getPlatform() {
        return platform;
    }

    /**
     * 
     * @param platform
     *     The platform
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * 
     * @return
     *     The lastSyncTime
     */
    public String getLastSyncTime() {
        return lastSyncTime;
    }

    /**
     * 
     * @param lastSyncTime
     *     The last_sync_time
     */
    public void setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    /**
     * 
     * @return
     *     The advertiseIdList
     */
    public List<Integer> getAdvertiseIdList() {
        return advertiseIdList;
    }

    /**
     * 
     * @param advertiseIdList
     *     The advertise_id_list
     */
    public void setAdvertiseIdList(List<Integer> advertiseIdList) {
        // Stores the reference it is given, null included, without copying.
        this.advertiseIdList = advertiseIdList;
    }

}
