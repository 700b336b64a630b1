/*
 * A category node with a description, an id and a list of child nodes of the same type, so it can
 * form a tree of any depth.
 */
package ae.obritor;

import java.util.List;

public class CategoryDetails {
	/**
	 * These two fields are public, so they can be set directly as well as through the setters.
	 */
	public String categoryDescription;
	public String categoryId;
	/**
	 * Starts null, so a node with no list set reports null children rather than an empty list.
	 */
	private List<CategoryDetails> subCategories;

	public String getCategoryDescription() {
		return categoryDescription;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public List<CategoryDetails> getSubCategories() {
		return subCategories;
	}

	public void setCategoryDescription(String categoryDescription) {
		this.categoryDescription = categoryDescription;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setSubCategories(List<CategoryDetails> subCategories) {
		this.subCategories = subCategories;
	}
}
