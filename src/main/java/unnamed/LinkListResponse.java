/*
 * Maps a reply whose data object describes promotional links. LinkListData carries the total
 * count, link_list entries parsed as PromoLink, a last sync time and advertise ids. LinkListData
 * is a static nested class, so it can be created without an outer LinkListResponse.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LinkListResponse extends BaseResponse2 {
    @SerializedName("data")
    @Expose
    private LinkListData data;

    public LinkListData getData() {
        return data;
    }

    public void setData(LinkListData data) {
        this.data = data;
    }

    // response model from server
    public static final class LinkListData implements Serializable {

        @Expose
        @SerializedName("total_record")
        private Integer totalRecord;
        /**
         * Declared as ArrayList, but the getter exposes it as List while the setter still requires
         * an ArrayList.
         */
        @Expose
        @SerializedName("link_list")
        private ArrayList<PromoLink> linkList = null;
        @Expose
        @SerializedName("last_sync_time")
        private String lastSyncTime;
        /**
         * Declared as List, but setAdvertiseIdList accepts only an ArrayList.
         */
        @Expose
        @SerializedName("advertise_id_list")
        private List<Integer> advertiseIdList = null;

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
         * @param totalRecord
         * The total_record
         */
        public final void setTotalRecord(Integer totalRecord) {
            this.totalRecord = totalRecord;
        }

        /**
         * 
         * @return
         * The linkList
         */
        public final List<PromoLink> getLinkList() {
            // Returns the field itself: null when link_list was absent, since it is never
            // defaulted to an empty list.
            return linkList;
        }

        /**
         * 
         * @param linkList
         * The linkList
         */
        public final void setLinkList(ArrayList<PromoLink> linkList) {
            this.linkList = linkList;
        }

        /**
         *
         * @return
         * The lastSyncTime
         */
        public final String getLastSyncTime() {
            return lastSyncTime;
        }

        /**
         * Stores the string as given; no format is checked.
         */
        public final void setLastSyncTime(String time) {
            lastSyncTime = time;
        }

        /**
         *
         * @return
         *     The advertiseIdList
         */
        public final List<Integer> getAdvertiseIdList() {
            // Returns the stored list itself, so edits through it change this object.
            return advertiseIdList;
        }

        /**
         *
         * @param list
         *     The advertise_id_list
         */
        public final void setAdvertiseIdList(ArrayList<Integer> list) {
            advertiseIdList = list;
        }

    }
}
