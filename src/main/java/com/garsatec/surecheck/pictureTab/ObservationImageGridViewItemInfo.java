/*
 * Holds one image record for the grid and the slider: its title, numeric ID and privImageid column
 * value. An imageID of -1 marks the grid's add-image placeholder, not a stored record.
 */
package com.garsatec.surecheck.pictureTab;

public class ObservationImageGridViewItemInfo {

	private String imageTitle, privImageID;
	private int imageID;


	public ObservationImageGridViewItemInfo(String imgTitle, int id, String prvImageID) {
		this.imageTitle = imgTitle;
		this.imageID = id;
		this.privImageID = prvImageID;
	}

	public String getPrivImageID() {
		return privImageID;
	}

	public void setPrivImageID(String privImageID) {
		this.privImageID = privImageID;
	}

	public String getImageTitle() {
		return imageTitle;
	}

	public void setImageTitle(String imageTitle) {
		this.imageTitle = imageTitle;
	}

	public int getImageID() {
		return imageID;
	}

	public void setImageID(int imageID) {
		this.imageID = imageID;
	}
}
