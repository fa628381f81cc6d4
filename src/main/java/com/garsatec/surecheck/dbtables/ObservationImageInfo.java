package com.garsatec.surecheck.dbtables;

/**
 * Plain holder for one observation image and its check item instance IDs. Upload state and private
 * ID are kept as strings.
 */
public class ObservationImageInfo {
	private String isUploaded;
	private String privImageID;
	private byte[] imagedBytes;
	private String imageCapturedTime;
	private int observationID;
	private String imageTitle;
	private int checkItemInstID ;
	private String checkItemInstServerID;
	
	
	public int getCheckItemInstID() {
		return checkItemInstID;
	}

	public void setCheckItemInstID(int checkItemInstID) {
		this.checkItemInstID = checkItemInstID;
	}

	public String getCheckItemInstServerID() {
		return checkItemInstServerID;
	}

	public void setCheckItemInstServerID(String checkItemInstServerID) {
		this.checkItemInstServerID = checkItemInstServerID;
	}

	public String getImageTitle() {
		return imageTitle;
	}

	public void setImageTitle(String imageTitle) {
		this.imageTitle = imageTitle;
	}

	/**
	 * Constructor set all attributes for image info
	 * @param isImageUploaded : used to specify whether the image is already uploaded
	 * @param privImgID: private image ID
	 * @param imageBytes: byte array of the image
	 * @param imgCapturedTime: captured time of image
	 * @param imageObservationID: Observation ID
	 * @param imgTitle: image title
	 * @param checkItemInstId : check item instance ID
	 * @param checkItemInstServerId : check item instance server ID
	 */
	public ObservationImageInfo(String isImageUploaded, String privImgID, byte[] imageBytes, String imgCapturedTime,
			int imageObservationID,String imgTitle,int checkItemInstId, String checkItemInstServerId){
		// Fields are assigned exactly as passed, with no null checks.
		isUploaded = isImageUploaded;
		privImageID = privImgID;
		// The array reference is stored directly, so later changes to the caller's array show up
		// here too.
		imagedBytes = imageBytes;
		imageCapturedTime = imgCapturedTime;
		observationID = imageObservationID;
		imageTitle =imgTitle;
		checkItemInstID = checkItemInstId;
		checkItemInstServerID = checkItemInstServerId;
	}

	/**
	 * Leaves every field at its default: null for objects, 0 for ints.
	 */
	public ObservationImageInfo(){

	}

	/**
	 * Get image isUploaded for that image
	 * @return  : String 
	 */
	public String getIsUploaded() {
		return isUploaded;
	}

	/**
	 * Set image isUploaded 
	 * @param isUploaded  : String type 
	 */
	public void setIsUploaded(String isUploaded) {
		this.isUploaded = isUploaded;
	}

	/**
	 * Get private image ID
	 * @return : privImageID
	 */
	public String getPrivImageID() {
		return privImageID;
	}

	/**
	 * Set private image ID
	 * @param privImageID : String type
	 */
	public void setPrivImageID(String privImageID) {
		this.privImageID = privImageID;
	}

	/**
	 * Get byte array of image 
	 * @return : byte []
	 */
	public byte[] getImagedBytes() {
		// Returns the internal array itself, so changes made through it alter this object.
		return imagedBytes;
	}

	/**
	 * Set byte array of image 
	 * @param imagedBytes : byte []
	 */
	public void setImagedBytes(byte[] imagedBytes) {
		this.imagedBytes = imagedBytes;
	}

	/**
	 * Get image captured time 
	 * @return : String <CapturedTime>
	 */
	public String getImageCapturedTime() {
		return imageCapturedTime;
	}

	/**
	 * Set image captured time 
	 * @param imageCapturedTime: String type ;
	 */
	public void setImageCapturedTime(String imageCapturedTime) {
		this.imageCapturedTime = imageCapturedTime;
	}

	/**
	 * Get observationID
	 * @return : int <observationID>
	 */
	public int getObservationID() {
		return observationID;
	}

	/**
	 * Set observationID
	 * @param observationID: int type 
	 */
	public void setObservationID(int observationID) {
		this.observationID = observationID;
	}
}
