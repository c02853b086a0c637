package com.cyrinix.magazine.embedded;

public class ImageEmbeddedInfo extends EmbeddedInfo
{
	/**
	 * Empty default resource name, kept alongside the link constants.
	 */
	public static final String IMAGE_RESOURCE = "";
	
	/**
	 * LINK_NULL marks an image with no link target; the field itself starts at 0 (LINK_PAGE) until
	 * set.
	 */
	public static final int LINK_NULL = -1;
	public static final int LINK_PAGE = 0;
	public static final int LINK_WEB = 1;
	
	private int         __linkType;
	private String      __imageResource;
	private String      __linkValue;
	
	public int getLinkType()
	{
		return __linkType;
	}
	
	public void setLinkType(int type)
	{
		__linkType = type;
	}
	
	public String getImageResource()
	{
		return __imageResource;
	}
	
	public void setImageResource(String resource)
	{
		__imageResource = resource;
	}
	
	public String getLinkValue()
	{
		return __linkValue;
	}
	
	public void setLinkValue(String value)
	{
		__linkValue = value;
	}
	
	
	/**
	 * Compares geometry, link type and link value; the image resource is not part of equality.
	 * An image with no link value, as when the type is LINK_NULL, equals only another such image.
	 */
	public boolean equals(ImageEmbeddedInfo info)
	{
		if (!super.equals(info))
		{
			return false;
		}
		
		if (__linkType != info.getLinkType())
		{
			return false;
		}
		
		return __linkValue == null ? info.getLinkValue() == null : __linkValue.equals(info.getLinkValue());
	}
}
