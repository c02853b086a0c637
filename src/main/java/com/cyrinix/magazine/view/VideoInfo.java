/*
 * Plain holder for a video's type code and path; the no-argument constructor leaves the type 0 and
 * the path null until the setters run.
 */
package com.cyrinix.magazine.view;

public class VideoInfo {
	
	private int __videoType;
	private String __videoPath;
	
	public VideoInfo(int videoType, String videoPath) {
		__videoType = videoType;
		__videoPath = videoPath;
	}
	public VideoInfo() {
		
	}
	
	public int getVideoType() {
		return __videoType;
	}
	
	public void setVideoType(int videoType) {
		__videoType = videoType;
	}
	
	public String getVideoPath() {
		return __videoPath;
	}
	
	public void setVideoPath(String videoPath) {
		__videoPath = videoPath;
	}
	
}
