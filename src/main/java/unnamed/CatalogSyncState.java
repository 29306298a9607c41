/*
 * Carries catalog paging and sync values as a serializable bean that Gson maps to and from JSON.
 * Each JSON key comes from SerializedName, not from the Java field name, and Expose marks the
 * field for Gson setups that require that annotation. Every accessor reads or writes its field
 * directly, with no validation, defaulting or copying.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CatalogSyncState implements Serializable {
    /**
     * Boxed Integer fields such as this one stay null when their key is missing from the JSON, so
     * unboxing one to int can throw a NullPointerException.
     */
    @SerializedName("json_id")
    @Expose
    private Integer jsonId;
    @SerializedName("page")
    @Expose
    private Integer page;
    /**
     * The JSON key is platform while the field and its accessors are named type, so getType and
     * setType carry the platform value.
     */
    @SerializedName("platform")
    @Expose
    private String type;
    @SerializedName("item_count")
    @Expose
    private Integer itemCount;
    @Expose
    @SerializedName("catalog_id")
    private Integer catalogId;
    @Expose
    @SerializedName("sub_category_id")
    private Integer subCategoryId;
    /**
     * Kept as the raw string from the JSON; nothing here parses it or checks its format.
     */
    @Expose
    @SerializedName("last_sync_time")
    private String lastSyncTime;
    /**
     * Starts as null, not as an empty list, and stays null after parsing when advertise_id_list is
     * absent, so callers must check before iterating.
     */
    @Expose
    @SerializedName("advertise_id_list")
    private ArrayList<Integer> advIdList = null;

    /**
     * 
     * @return
     *     The jsonId
     */
    public Integer getJsonId() {
        return jsonId;
    }

    /**
     * 
     * @param jsonId
     *     The json_id
     */
    public void setJsonId(Integer jsonId) {
        this.jsonId = jsonId;
    }

    /**
     * 
     * @return
     *     The page
     */
    public Integer getPage() {
        return page;
    }

    /**
     * 
     * @param page
     *     The page
     */
    public void setPage(Integer page) {
        this.page = page;
    }

    /**
     * 
     * @return
     *     The type
     */
    public String getType() {
        return type;
    }

    /**
     * 
     * @param type
     *     The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 
     * @return
     *     The itemCount
     */
    public Integer getItemCount() {
        return itemCount;
    }

    /**
     * 
     * @param itemCount
     *     The item_count
     */
    public void setItemCount(Integer itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * 
     * @return
     *     The catalogId
     */
    public Integer getCatalogId() {
        return catalogId;
    }

    /**
     * 
     * @param catalogId
     *     The catalog_id
     */
    public void setCatalogId(Integer catalogId) {
        this.catalogId = catalogId;
    }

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
     *     The advIdList
     */
    public ArrayList<Integer> getAdvIdList() {
        // Returns the stored list itself, so a change made through the result alters this object.
        return advIdList;
    }

    /**
     * 
     * @param advIdList
     *     The advIdList
     */
    public void setAdvIdList(ArrayList<Integer> advIdList) {
        // Stores the reference it is given, null included, without copying.
        this.advIdList = advIdList;
    }

}
