/*
 * Holds a text block's string and its styling: background colour and fill flag, bold, italic and
 * underline flags, and font colour, size, type and file, all set and read through plain accessors.
 */
package com.cyrinix.magazine.embedded;

public class TextEmbeddedInfo extends EmbeddedInfo
{
	private String  __text;
	private int     __backColor;
	private boolean __isBold;
	private boolean __isUnderline;
	private boolean __isItalic;
	private boolean __fillBackground;
	
	private int     __fontColor;
	private float   __fontSize;
	private int     __fontType;
	private String  __fontFile;
	
	public String getText()
	{
		return __text;
	}
	
	public void setText(String text)
	{
		__text = text;
	}
	
	public int getBackColor()
	{
		return __backColor;
	}
	
	public void setBackColor(int color)
	{
		__backColor = color;
	}
	
	public boolean getIsBold()
	{
		return __isBold;
	}
	
	public void setIsBold(boolean bold)
	{
		__isBold = bold;
	}
	
	public boolean getIsUnderline()
	{
		return __isUnderline;
	}
	
	public void setIsUnderline(boolean underline)
	{
		__isUnderline = underline;
	}
	
	public boolean getIsItalic()
	{
		return __isItalic;
	}
	
	public void setIsItalic(boolean italic)
	{
		__isItalic = italic;
	}
	
	public boolean getFillBackground()
	{
		return __fillBackground;
	}
	
	public void setFillBackground(boolean fill)
	{
		__fillBackground = fill;
	}
	
	public int getFontColor()
	{
		return __fontColor;
	}
	
	public void setFontColor(int color)
	{
		__fontColor = color;
	}
	
	public float getFontSize()
	{
		return __fontSize;
	}
	
	public void setFontSize(float size)
	{
		__fontSize = size;
	}
	
	public int getFontType()
	{
		return __fontType;
	}
	
	public void setFontType(int type)
	{
		__fontType = type;
	}
	
	public String getFontFile()
	{
		return __fontFile;
	}
	
	public void setFontFile(String file)
	{
		__fontFile = file;
	}
	
	/**
	 * Equality checks only geometry and alpha, the text, the font type and the font file; colours,
	 * size, style flags and background fill are ignored, so two blocks that differ only in
	 * boldness or font size compare equal.
	 */
	public boolean equals(TextEmbeddedInfo info)
	{
		if (!super.equals(info))
		{
			return false;
		}
		
		if (!__text.equals(info.getText()))
		{
			return false;
		}
		
		if (__fontType != info.getFontType())
		{
			return false;
		}
		
		return __fontFile.equals(info.getFontFile());
	}
}
