/*
 * Holds an audio item's placement together with an int type code, an int ID and a value string,
 * all set and read through plain accessors. Two items are equal when the inherited geometry and
 * alpha match, the type codes are the same and the value strings are equal; the ID is not
 * compared.
 */
package com.cyrinix.magazine.embedded;

public class AudioEmbeddedInfo extends EmbeddedInfo
{
	public static final int AUDIO_LOCAL = 0;
	public static final int AUDIO_WEB = 1;
	
	private int __audioType;
	private int __audioID;
	private String __audioValue; 
	
	public int getAudioType()
	{
		return __audioType;
	}
	
	public void setAudioType(int type)
	{
		__audioType = type;
	}
	
	public int getAudioID()
	{
		return __audioID;
	}
    
    public void setAudioID(int id)
    {
        __audioID = id;
    }
	
	public String getAudioValue()
	{
		return __audioValue;
	}
	
	public void setAudioValue(String value)
	{
		__audioValue = value;
	}
	
	public boolean equals(AudioEmbeddedInfo info)
	{
		if (!super.equals(info))
		{
			return false;
		}
		
		if (__audioType != info.getAudioType())
		{
			return false;
		}
		
		return __audioValue.equals(info.getAudioValue());
	}
}
