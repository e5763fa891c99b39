/*
 * Gson-mapped image reference with id, URL and aspect ratio; constructors set the URL and
 * optionally the ratio, and getters and setters expose both.
 */
package com.ralvadex.dm.lib.domain;

import com.ralvadex.dm.lib.DmApplication;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageInfo implements Serializable {
	
	private static final long serialVersionUID = -4726206495520884210L;
	private static final String IMAGE_URL_FORMAT = "%s/services/image/%s";
	
	@SerializedName("id")
	public String Id;
	
	@SerializedName("url")
	public String url;
	
	@SerializedName("aspectRatio")
	public double acpectRation;
	
	public ImageInfo() {
	}
	
	/**
	 * Chains to the URL constructor first, then stores the ratio.
	 */
	public ImageInfo(String url, double aspectRatio) {
		this(url);
		acpectRation = aspectRatio;
	}
	
	public ImageInfo(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public double getAspectRatio() {
		return acpectRation;
	}
	
	public void setAspectRatio(double aspectRatio) {
		acpectRation = aspectRatio;
	}
	
	/**
	 * Fills the format with the application endpoint and the id, e.g. endpoint E and id 42 give
	 * E/services/image/42.
	 */
	private String getImageUrl(String imageId) {
		return String.format(IMAGE_URL_FORMAT, DmApplication.getApp().getEndPoint(), imageId);
	}
}
