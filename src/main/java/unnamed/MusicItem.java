/*
 * Gson model of one online track in a music list, with a getter and setter for each field. JSON
 * keys map through @SerializedName and @Expose. isDownloaded carries neither annotation; it is set
 * through setDownloaded and read by DownloadMusicAdapter to choose the row icon and what a tap
 * reports. Boxed fields stay null when their key is absent, and values such as duration, bit_rate
 * and is_featured are kept as the strings received, not parsed.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class MusicItem implements Serializable {
    @Expose
    @SerializedName("audio_file")
    private String audioFile;
    @Expose
    @SerializedName("bit_rate")
    private String bitRate;
    @Expose
    @SerializedName("content_type")
    private Integer contentType;
    /**
     * Starts false. Since false is also the boolean default, it reads false even if an object is
     * built without running this initializer.
     */
    private boolean isDownloaded = false;
    @Expose
    @SerializedName("is_featured")
    private String isFeatured;
    /**
     * Kept as the received text and passed unparsed to click callbacks.
     */
    @Expose
    @SerializedName("duration")
    private String duration;
    @Expose
    @SerializedName("is_free")
    private Integer isFree;
    @Expose
    @SerializedName("format_name")
    private String formatName;
    @Expose
    @SerializedName("genre")
    private String genre;
    /**
     * DownloadMusicAdapter treats the value -11 as the marker for its refresh row.
     */
    @Expose
    @SerializedName("img_id")
    private Integer imgId;
    @Expose
    @SerializedName("is_json_data")
    private Integer isJsonData;
    @Expose
    @SerializedName("is_portrait")
    private Integer isPortrait;
    @Expose
    @SerializedName("size")
    private Double size;
    @Expose
    @SerializedName("tag")
    private String tag;
    @Expose
    @SerializedName("title")
    private String title;

    /**
     * Ignores its argument and sets nothing, so every field keeps its default until set.
     */
    public MusicItem(int i) {
    }

    public final String getAudioFile() {
        return this.audioFile;
    }

    public final void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public final String getDuration() {
        return this.duration;
    }

    public final void setDuration(String duration) {
        this.duration = duration;
    }

    public final Integer getImgId() {
        return this.imgId;
    }

    public final void setImgId(Integer imgId) {
        this.imgId = imgId;
    }

    public final Integer getIsJsonData() {
        return this.isJsonData;
    }

    public final void setIsJsonData(Integer isJsonData) {
        this.isJsonData = isJsonData;
    }

    public final Integer getContentType() {
        return this.contentType;
    }

    public final void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public final String getIsFeatured() {
        return this.isFeatured;
    }

    public final void setIsFeatured(String isFeatured) {
        this.isFeatured = isFeatured;
    }

    public final Integer getIsFree() {
        return this.isFree;
    }

    public final void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    public final Integer getIsPortrait() {
        return this.isPortrait;
    }

    public final void setIsPortrait(Integer isPortrait) {
        this.isPortrait = isPortrait;
    }

    public final String getFormatName() {
        return this.formatName;
    }

    public final void setFormatName(String formatName) {
        this.formatName = formatName;
    }

    public final Double getSize() {
        return this.size;
    }

    public final void setSize(Double size) {
        this.size = size;
    }

    public final String getBitRate() {
        return this.bitRate;
    }

    public final void setBitRate(String bitRate) {
        this.bitRate = bitRate;
    }

    public final String getGenre() {
        return this.genre;
    }

    public final void setGenre(String genre) {
        this.genre = genre;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTag() {
        return this.tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final boolean isDownloaded() {
        return this.isDownloaded;
    }

    /**
     * Returns this, so it can be chained, as in new
     * MusicItem(0).setDownloaded(true).setTitle(...).
     */
    public final MusicItem setDownloaded(boolean downloaded) {
        this.isDownloaded = downloaded;
        return this;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("MusicList{imgId=");
        stringBuilder.append(this.imgId);
        stringBuilder.append(", audioFile='");
        stringBuilder.append(this.audioFile);
        stringBuilder.append('\'');
        stringBuilder.append(", duration='");
        stringBuilder.append(this.duration);
        stringBuilder.append('\'');
        stringBuilder.append(", size='");
        stringBuilder.append(this.size);
        stringBuilder.append('\'');
        stringBuilder.append(", title='");
        stringBuilder.append(this.title);
        stringBuilder.append('\'');
        stringBuilder.append(", tag='");
        stringBuilder.append(this.tag);
        stringBuilder.append('\'');
        stringBuilder.append(", isDownloaded=");
        stringBuilder.append(this.isDownloaded);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
