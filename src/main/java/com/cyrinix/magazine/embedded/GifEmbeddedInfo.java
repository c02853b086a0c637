/*
 * Holds a GIF value string beside the shared geometry; equal when geometry, alpha and the GIF
 * strings all match.
 */
package com.cyrinix.magazine.embedded;

public class GifEmbeddedInfo extends EmbeddedInfo{
	 public String __gifValue;
	 
	public String getGifValue(){
		 return __gifValue;
	}
	 
	public void setGifValue(String value){
		 __gifValue = value;
	}
	
	public boolean equals(GifEmbeddedInfo info)
	{
		if (!super.equals(info))
		{
			return false;
		}
		
		return __gifValue.equals(info.getGifValue());
	}
}
