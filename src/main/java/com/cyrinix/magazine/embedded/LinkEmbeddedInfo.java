/*
 * Holds a link's int type code and value string beside the shared geometry. Two links are equal
 * when the inherited geometry and alpha match, the type codes are the same and the value strings
 * are equal.
 */
package com.cyrinix.magazine.embedded;

public class LinkEmbeddedInfo extends EmbeddedInfo
{
	public static final int LINK_PAGE = 0;
	public static final int LINK_WEB = 1;
	
	
	private int         __linkType;
	private String      __linkValue;
	
	public int getLinkType()
	{
		return __linkType;
	}
	
	public void setLinkType(int type)
	{
		__linkType = type;
	}
	
	public String getLinkValue()
	{
		return __linkValue;
	}
	
	public void setLinkValue(String value)
	{
		__linkValue = value;
	}
	
	public boolean equals(LinkEmbeddedInfo info)
	{
		if (!super.equals(info))
		{
			return false;
		}
		
		if (__linkType != info.getLinkType())
		{
			return false;
		}
		
		return __linkValue.equals(info.getLinkValue());
	}
}
