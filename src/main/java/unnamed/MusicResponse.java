/*
 * Gson model for a page of tracks, with the tracks under data.result. MusicListData also inherits
 * BaseResponse's members. getResponse returns null when the JSON has no data key.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MusicResponse implements Serializable {
    @Expose
    @SerializedName("data")
    private MusicListData response;

    /**
     * The int argument is ignored and no field is set.
     */
    public MusicResponse(int i) {
    }

    public MusicListData getResponse() {
        return this.response;
    }

    public void setResponse(MusicListData musicListData) {
        this.response = musicListData;
    }

    public final class MusicListData extends BaseResponse implements Serializable {
        @Expose
        @SerializedName("result")
        private ArrayList<MusicItem> musicArrayList = new ArrayList();

        public final ArrayList<MusicItem> getMusicArrayList() {
            return this.musicArrayList;
        }

        public final void setMusicArrayList(ArrayList<MusicItem> arrayList) {
            this.musicArrayList = arrayList;
        }
    }
}
