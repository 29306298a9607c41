package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base model holding the image_list array; ImageCategoryData extends it to add paging fields.
 */
public class ImageListBase implements Serializable {
	@Expose
	@SerializedName("image_list")
	private ArrayList<ImageItem> ImageList = null;

	public ArrayList<ImageItem> getImageList() {
		return ImageList;
	}

	public void setImageList(ArrayList<ImageItem> imageList) {
		ImageList = imageList;
	}

}
