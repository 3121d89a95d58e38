package org.evtevel.lib;

/**
 * How a picked image is scaled and where it is saved (read by processGetImageFromLibrary).
 */
public class ImagePickInfo {
	public float clipWidth;
	public float clipHeight;
	public boolean scaleFlag;
	public String savePath;

	public ImagePickInfo(float clipWidth, float clipHeight, boolean scaleFlag, String savePath) {
		this.clipWidth = clipWidth;
		this.clipHeight = clipHeight;
		this.scaleFlag = scaleFlag;
		this.savePath = savePath;
	}
}
