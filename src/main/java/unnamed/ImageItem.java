/*
 * Holds one image entry: Gson fills its id and three image strings, while a selection flag lives
 * only in memory.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ImageItem implements Serializable {
	@Expose
	@SerializedName("img_id")
	private Integer imgId;
	@Expose
	@SerializedName("thumbnail_img")
	private String thumbnailImg;
	@Expose
	@SerializedName("compressed_img")
	private String compressedImg;
	@Expose
	@SerializedName("original_img")
	private String originalImg;
	/**
	 * Has no Expose or SerializedName, so Gson skips it when it requires Expose. Java
	 * serialization still writes it because it is not transient.
	 */
	boolean isSelected = false;

	public final boolean isSelected() {
		return isSelected;
	}

	public final void setSelected(boolean selected) {
		isSelected = selected;
	}

	/**
	 * Only constructor: sets the id and the selection flag and leaves the three image strings null
	 * until a setter or parsing fills them.
	 */
	public ImageItem(Integer itemId, boolean isSelected) {
		this.imgId = itemId;
		this.isSelected = isSelected;
	}

	public final Integer getImgId() {
		return imgId;
	}

	public final void setImgId(Integer imgId) {
		this.imgId = imgId;
	}

	public final String getThumbnailImg() {
		return thumbnailImg;
	}

	public final void setThumbnailImg(String thumbnailImg) {
		this.thumbnailImg = thumbnailImg;
	}

	public final String getCompressedImg() {
		return compressedImg;
	}

	public final void setCompressedImg(String compressedImg) {
		this.compressedImg = compressedImg;
	}

	public final String getOriginalImg() {
		return originalImg;
	}

	public final void setOriginalImg(String originalImg) {
		this.originalImg = originalImg;
	}
}
