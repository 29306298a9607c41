/*
 * Holds a single sub_category_id as a String, while other models in this package hold that key as
 * an Integer.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class SubCategoryRef implements Serializable {
	@SerializedName("sub_category_id")
	@Expose
	private String subCategoryId;

	/**
	*
	* @return
	* The subCategoryId
	*/
	public final String getSubCategoryId() {
		return subCategoryId;
	}

	/**
	* 
	* @param subCategoryId
	* The Sub CategoryId
	*/
	public final void setSubCategoryId(String subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

}
