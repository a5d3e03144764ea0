/*
 * Display model for one MainAdapter row; strings default to "" and the image to 0, so an untouched
 * item shows blank text, a hidden description and no picture.
 */
package app.banking.ui;

public class MainItem {

	private String servicesName = "";

	private String title = "";

	private String desc = "";

	/**
	 * Drawable resource id passed to setImageResource.
	 */
	private Integer image = 0;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getImage() {
		return image;
	}

	public void setImage(Integer image) {
		this.image = image;
	}

	public String getDescription() {
		return desc;
	}

	public void setDescription(String desc) {
		this.desc = desc;
	}

	public void setId(int i) {
	}

	public String getServicesName() {
		return servicesName;
	}

	public void setServicesName(String servicesName) {
		this.servicesName = servicesName;
	}
}
