package com.cyrinix.magazine.view;

/**
 * One bookmark as BookMarkActivity lists it: its title, the reader's note and the image index.
 */
public class BookmarkInfo
{
	private String __title;
	private String __text;
	/**
	 * An image index, not a spread index.
	 */
	private int __index;
	
	/**
	 * Values are kept as given; a null title or text stays null.
	 */
	public BookmarkInfo(String title, String text, int index)
	{
		__title = title;
		__text = text;
		__index = index;
	}
	
	public String getTitle()
	{
		return __title;
	}
	
	public String getText()
	{
		return __text;
	}
	
	public int getIndex()
	{
		return __index;
	}
}
