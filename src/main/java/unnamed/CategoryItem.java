package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Category entry parsed by Gson from category_list. Integer flags such as isFree and isFeatured
 * stay as numbers and are null when their key is absent.
 */
public final class CategoryItem implements Serializable {
	@Expose
	@SerializedName("catalog_id")
	private Integer catalogId;

	@Expose
	@SerializedName("category_id")
	private Integer categoryId;

	/**
	 * An Integer here, but a String in SubCategoryRef.
	 */
	@Expose
	@SerializedName("sub_category_id")
	private Integer subCategoryId;

	@Expose
	@SerializedName("is_featured")
	private Integer isFeatured;

	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("is_free")
	private Integer isFree;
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
	 * Primitive, so a missing key leaves false rather than null. That default holds only because
	 * the no-argument constructor runs.
	 */
	@Expose
	@SerializedName("is_offline")
	private boolean isOffline = false;
	/**
	 * Nested images of this category; null when the JSON has no image_list.
	 */
	@Expose
	@SerializedName("image_list")
	private ArrayList<ImageItem> ImageList = null;

	/**
	 * Gson uses this constructor, so field initializers apply to parsed items.
	 */
	public CategoryItem() {
	}

	/**
	 * Stores itemId as catalogId and image as thumbnailImg; every other field stays null.
	 */
	public CategoryItem(Integer itemId, String name, String image) {
		catalogId = itemId;
		this.name = name;
		thumbnailImg = image;
	}
	/**
	 * 
	 * @return
	 *     The catalogId
	 */
	public final Integer getCatalogId() {
		return catalogId;
	}

	/**
	 * 
	 * @param catalogId
	 *     The catalog_id
	 */
	public final void setCatalogId(Integer catalogId) {
		this.catalogId = catalogId;
	}

	/**
	 * 
	 * @return
	 *     The name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * 
	 * @param name
	 *     The name
	 */
	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * 
	 * @return
	 *     The thumnailImg
	 */
	public final String getThumbnailImg() {
		return thumbnailImg;
	}

	/**
	 * 
	 * @param image
	 *     The thumnail_img
	 */
	public final void setThumbnailImg(String image) {
		this.thumbnailImg = image;
	}

	/**
	 * 
	 * @return
	 *     The compressedImg
	 */
	public final String getCompressedImg() {
		return compressedImg;
	}

	/**
	 * 
	 * @param image
	 *     The compressed_img
	 */
	public final void setCompressedImg(String image) {
		this.compressedImg = image;
	}

	/**
	 * 
	 * @return
	 *     The originalImage
	 */
	public final String getOriginalImg() {
		return originalImg;
	}

	/**
	 * 
	 * @param image
	 *     The original_img
	 */
	public final void setOriginalImg(String image) {
		this.originalImg = image;
	}

	/**
	 * 
	 * @return
	 *     The isFree
	 */
	public final Integer getIsFree() {
		return isFree;
	}

	/**
	 * 
	 * @param isFree
	 *     The isFree
	 */
	public final void setIsFree(Integer isFree) {
		this.isFree = isFree;
	}

	/**
	 * 
	 * @return
	 *     The categoryId
	 */
	public final Integer getCategoryId() {
		return categoryId;
	}

	/**
	 * 
	 * @param categoryId
	 *     The Category Id
	 */
	public final void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * 
	 * @return
	 *     The subCategoryId
	 */
	public final Integer getSubCategoryId() {
		return subCategoryId;
	}

	/**
	 * 
	 * @param subCategoryId
	 *     The Sub Category Id
	 */
	public final void setSubCategoryId(Integer subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	/**
	 * 
	 * @return
	 *     The isFeatured
	 */
	public final Integer getIsFeatured() {
		return isFeatured;
	}

	/**
	 * 
	 * @param isFeatured
	 *     The Is Featured
	 */
	public final void setIsFeatured(Integer isFeatured) {
		this.isFeatured = isFeatured;
	}

	/**
	 *
	 * @return
	 *     The isOffline
	 */
	public final boolean isOffline() {
		return isOffline;
	}

	/**
	 *
	 * @param value
	 *     The is Offline
	 */
	public final void setOffline(boolean value) {
		this.isOffline = value;
	}

	/**
	 *
	 * @return
	 * The image list
	 */
	public final ArrayList<ImageItem> getImageList() {
		return ImageList;
	}

	/**
	 *
	 * @param ImageList
	 * The image_list
	 */
	public final void setImageList(ArrayList<ImageItem> ImageList) {
		this.ImageList = ImageList;
	}

}
