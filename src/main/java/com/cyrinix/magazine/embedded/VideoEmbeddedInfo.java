/*
 * Holds a video item's int type code, value string and preview image string beside the shared
 * geometry. Two items are equal when geometry and alpha match, the type codes are the same and the
 * value strings are equal; the preview image is not compared.
 */
package com.cyrinix.magazine.embedded;

public class VideoEmbeddedInfo extends EmbeddedInfo
{
	public static final int VIDEO_LOCAL = 0;
	public static final int VIDEO_WEB = 1;
	
	private int __videoType;
	private String __videoValue;
	private String __previewImage;
	
	public int getVideoType()
	{
		return __videoType;
	}
	
	public void setVideoType(int type)
	{
		__videoType = type;
	}
	
	public String getVideoValue()
	{
		return __videoValue;
	}
	
	public void setVideoValue(String value)
	{
		__videoValue = value;
	}
	
	public String getPreviewImage()
	{
		return __previewImage;
	}
	
	public void setPreviewImage(String previewImage)
	{
		__previewImage = previewImage;
	}
	
	public boolean equals(VideoEmbeddedInfo info)
	{
		if (!super.equals(info))
		{
			return false;
		}
		
		if (__videoType != info.getVideoType())
		{
			return false;
		}
		
		return __videoValue.equals(info.getVideoValue());
	}
}
