/*
 * Shared base for every embedded item: position, size and alpha, set and read through plain
 * accessors. Each subclass's equals calls this one first, so its own fields are checked only after
 * geometry and alpha already match.
 */
package com.cyrinix.magazine.embedded;

public class EmbeddedInfo
{
	private double __left;
	private double __top;
	private double __width;
	private double __height;
	private int __alpha;
	
	public double getLeft()
	{
		return __left;
	}
	
	public void setLeft(double left )
	{
		__left = left;
	}
	
	public double getTop()
	{
		return __top;
	}
	
	public void setTop(double top )
	{
		__top = top;
	}
	
	public double getWidth()
	{
		return __width;
	}
	
	public void setWidth(double width)
	{
		__width = width;
	}
	
	public double getHeight()
	{
		return __height;
	}
	
	public void setHeight(double height)
	{
		__height = height;
	}
	
	public int getAlpha()
	{
		return __alpha;
	}
	
	public void setAlpha(int alpha)
	{
		__alpha = alpha;
	}
	
	/**
	 * Doubles are compared exactly with !=, so a computed 0.1 + 0.2 does not equal a stored 0.3,
	 * and a NaN field never matches.
	 */
	public boolean equals(EmbeddedInfo info)
	{
		if (__left != info.getLeft())
		{
			return false;
		}
		
		if (__top != info.getTop())
		{
			return false;
		}
		
		if (__width != info.getWidth())
		{
			return false;
		}
		
		if (__height != info.getHeight())
		{
			return false;
		}
		
		if (__alpha != info.getAlpha())
		{
			return false;
		}
		
		return true;
	}
}
