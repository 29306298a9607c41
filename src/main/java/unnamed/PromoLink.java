package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One promoted link entry. It extends BaseResponse2 although it is read as an element of
 * link_list.
 */
public final class PromoLink extends BaseResponse2 {
	/**
	 * The JSON key is advertise_link_id, not link_id.
	 */
	@SerializedName("advertise_link_id")
	@Expose
	private Integer linkId;
	@SerializedName("name")
	@Expose
	private String name;
	/**
	 * Banner image in three sizes. The app_logo fields below hold the logo in the same three
	 * sizes.
	 */
	@SerializedName("thumbnail_img")
	@Expose
	private String thumbnailImg;
	@SerializedName("compressed_img")
	@Expose
	private String compressedImg;
	@SerializedName("original_img")
	@Expose
	private String originalImg;
	
	@SerializedName("app_logo_thumbnail_img")
	@Expose
	private String appLogoThumbnailImg;
	@SerializedName("app_logo_compressed_img")
	@Expose
	private String appLogoCompressedImg;
	@SerializedName("app_logo_original_img")
	@Expose
	private String appLogoOriginalImg;
	/**
	 * Kept as received; nothing here checks its format.
	 */
	@SerializedName("url")
	@Expose
	private String url;
	@SerializedName("platform")
	@Expose
	private String platform;
	@SerializedName("app_description")
	@Expose
	private String appDescription;
	/**
	 * Both flags default to 0 because Gson runs the implicit no-argument constructor. A JSON null
	 * still sets them to null, so unboxing a getter result can throw.
	 */
	@SerializedName("is_banner_cache")
	@Expose
	private Integer isBannerCache = 0;
	@SerializedName("is_logo_cache")
	@Expose
	private Integer isLogoCache = 0;

	/**
	*
	* @return
	* The linkId
	*/
	public final Integer getLinkId() {
		return linkId;
	}

	/**
	* 
	* @param linkId
	* The Link Id
	*/
	public final void setLinkId(Integer linkId) {
		this.linkId = linkId;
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
	 *     The originalImg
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
	 *     The appLogoThumbnailImg
	 */
	public final String getAppLogoThumbnailImg() {
		return appLogoThumbnailImg;
	}

	/**
	 * 
	 * @param image
	 *     The app_logo_thumbnail_img
	 */
	public final void setAppLogoThumbnailImg(String image) {
		this.appLogoThumbnailImg = image;
	}

	/**
	 * 
	 * @return
	 *     The appLogoCompressedImg
	 */
	public final String getAppLogoCompressedImg() {
		return appLogoCompressedImg;
	}

	/**
	 * 
	 * @param image
	 *     The app_logo_compressed_img
	 */
	public final void setAppLogoCompressedImg(String image) {
		this.appLogoCompressedImg = image;
	}

	/**
	 * 
	 * @return
	 *     The appLogoOriginalImg
	 */
	public final String getAppLogoOriginalImg() {
		return appLogoOriginalImg;
	}

	/**
	 * 
	 * @param image
	 *     The app_logo_original_img
	 */
	public final void setAppLogoOriginalImg(String image) {
		this.appLogoOriginalImg = image;
	}

	/**
	 *
	 * @return
	 *     The url
	 */
	public final String getUrl() {
		return url;
	}

	/**
	 *
	 * @param url
	 *     The url
	 */
	public final void setUrl(String url) {
		this.url = url;
	}

	/**
	 *
	 * @return
	 *     The platform
	 */
	public final String getPlatform() {
		return platform;
	}

	/**
	 *
	 * @param platform
	 *     The platform
	 */
	public final void setPlatform(String platform) {
		this.platform = platform;
	}

	/**
	 * 
	 * @return
	 *     The description
	 */
	public final String getAppDescription() {
		return appDescription;
	}

	/**
	 *
	 * @param description
	 *     The app_description
	 */
	public final void setAppDescription(String description) {
		this.appDescription = description;
	}

	/**
	 *
	 * @return
	 *     The isBannerCache
	 */
	public final Integer getIsBannerCache() {
		return isBannerCache;
	}

	/**
	 *
	 * @param cacheStatus
	 *     The is_banner_cache
	 */
	public final void setIsBannerCache(Integer cacheStatus) {
		// Accepts null, which replaces the 0 default.
		this.isBannerCache = cacheStatus;
	}

	/**
	 *
	 * @return
	 *     The isLogoCache
	 */
	public final Integer getIsLogoCache() {
		return isLogoCache;
	}

	/**
	 *
	 * @param cacheStatus
	 *     The is_logo_cache
	 */
	public final void setIsLogoCache(Integer cacheStatus) {
		this.isLogoCache = cacheStatus;
	}
}
