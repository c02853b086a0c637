/*
 * Mutable record for one magazine image: its type code, image file, index, thumbnail file, audio
 * file and the embedded items placed on it.
 */
package com.cyrinix.magazine.view;

import com.cyrinix.magazine.embedded.EmbeddedInfo;

import java.util.ArrayList;

public class ImageInfo {
	private int __imageType;
	private String __imageFile;
	private int __imageIndex;
	/**
	 * Created per instance and never reassigned, so getEmbedded never returns null; it hands out
	 * this same list, so changes made through it change this record.
	 */
	private ArrayList<EmbeddedInfo> __embeddedInfos = new ArrayList<EmbeddedInfo>();
	private String __thumbnailFile; 
	private String __audioFile;
	
	public int getImageType() {
		return this.__imageType;
	}
	
	public void setImageType(int nType) {
		this.__imageType = nType;
	}
	
	public String getImageFile() {
		return this.__imageFile;
	}
	
	public void setImageFile(String strImageFile) {
		this.__imageFile = strImageFile;
	}
	
	public int getImageIndex() {
		return this.__imageIndex;
	}
	
	public void setImageIndex(int nPage) {
		this.__imageIndex = nPage;
	}
	
	public ArrayList<EmbeddedInfo> getEmbedded() {
		return this.__embeddedInfos;
	}
	
	public String getThumbnailFile() {
		return this.__thumbnailFile;
	}
	
	public void setThumbnailFile(String strThumbnailFile) {
		this.__thumbnailFile = strThumbnailFile;
	}
	
	public String getAudioFile() {
		return this.__audioFile;
	}
	
	public void setAudioFile(String audioFile) {
		this.__audioFile = audioFile;
	}
}
