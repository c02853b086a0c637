/*
 * Wraps a Canvas with a text paint and a background paint and offers the measuring and drawing
 * calls that text layout needs. Sizes come from the constructor, and initTypeface sets the serif
 * font, text size and line space that the measuring methods and getLineHeight depend on; until it
 * runs the line space is 0. Methods taking a textSize set it on the shared text paint for that
 * call only and restore the previous size before returning.
 */
package com.cyrinix.magazine.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.cyrinix.magazine.util.RGBColor;

public class PaintContext
{
	private final Paint __textPaint = new Paint();
	private final Paint __bkPaint = new Paint();

	private int __width;
	private int __scrollWidth;
	private int __height;
	private Canvas __canvas;
	private int __lineSpace;
	
	/**
	 * Both insets apply on every side: getWidth and getHeight remove (5+1)*2 = 12, so a 320 wide
	 * canvas gives 308 usable, and content starts 6 in.
	 */
	private int RESERVED_WIDTH = 1;
	private int PADDING_WIDTH = 5;

	public PaintContext(Canvas canvas, int width, int scrollWidth, int height)
	{
		__canvas = canvas;
		__width = width;
		__scrollWidth = scrollWidth;
		__height = height;

		__textPaint.setLinearText(false);
		__textPaint.setAntiAlias(true);
		__textPaint.setSubpixelText(false);
	}
	
	public void clear(RGBColor color) 
	{
		clear(color.androidFormat());
	}
	
	public void setColor(int textColor, int bkColor)
	{
		__textPaint.setColor(textColor);
		__bkPaint.setColor(bkColor);
	}

	public void clear(int color) 
	{
		__bkPaint.setColor(color);
		clear();
	}

	public void clear() 
	{
		// Fills the scroll width as well as the visible width, starting at the top-left corner.
		__canvas.drawRect(0, 0, __width + __scrollWidth, __height, __bkPaint);
	}

	public void initTypeface(int fontSize, int lineSpace)
	{
		Typeface tf = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
		__textPaint.setTypeface(tf);
		__textPaint.setTextSize(fontSize);
		__lineSpace = lineSpace;
	}

	public void setTextColor(RGBColor color) 
	{
		__textPaint.setColor(color.androidFormat());
	}

	public void setBackgroundColor(RGBColor color)
	{
		__bkPaint.setColor(color.androidFormat());
	}

	public int getWidth() 
	{
		return __width - (PADDING_WIDTH + RESERVED_WIDTH) * 2;
	}

	public int getHeight() 
	{
		return __height - (PADDING_WIDTH + RESERVED_WIDTH) * 2;
	}

	public int getPaddingLeft()
	{
		return PADDING_WIDTH + RESERVED_WIDTH;
	}

	public int getPaddingTop()
	{
		return PADDING_WIDTH + RESERVED_WIDTH;
	}

	public int getStringWidth(String text)
	{
		char[] chars = text.toCharArray();
		int iWidth = getCharArrayWidth(chars, 0, chars.length);
		chars = null;
		
		return iWidth;
	}
	
	public int getStringWidth(String text, int textSize) {
		
		float iTextSize = __textPaint.getTextSize();
		__textPaint.setTextSize(textSize);

		char[] chars = text.toCharArray();
		int iWidth = getCharArrayWidth(chars, 0, chars.length);
		__textPaint.setTextSize(iTextSize);

		return iWidth;
	}

	public int getCharArrayWidth(char[] chars, int offset, int length)
	{
		// Adding 0.5 before the int cast rounds the measured width to the nearest pixel, so 41.6
		// becomes 42.
		return (int)(__textPaint.measureText(chars, offset, length) + 0.5f);
	}

	public int getSpaceWidth()
	{
		char[] space = new char[] { ' ' };
		int iWidth = getCharArrayWidth(space, 0, 1);
		space = null;
		
		return iWidth;
	}

	public int getStringHeight()
	{
		return (int)(__textPaint.getTextSize() + 0.5f);
	}

	public int getLineHeight()
	{
		int iStringHeight = getStringHeight();
		// The line space is scaled by rounded height over true text size: at size 15.6 with line
		// space 4, the height is 16 and 4*16/15.6 = 4.1 rounds to 4, giving a line of 20.
		int iLineSpace = (int)(__lineSpace * iStringHeight / __textPaint.getTextSize() + 0.5f);

		return iStringHeight + iLineSpace;
	}

	public int getDescentHeight()
	{
		return (int)(__textPaint.descent() + 0.5f);
	}

	public void drawString(int x, int y, String string)
	{
		char[] charArray = string.toCharArray();
		drawCharArray(x, y, charArray);
		charArray = null;
	}
	
	public void drawCharArray(int x, int y, char[] string)
	{
		int iLength = string.length;
		__canvas.drawText(string, 0, iLength, x, y, __textPaint);
	}

	public void drawStringOnLeft(int l, int y, int r, String string, int textSize)
	{
		float iTextSize = __textPaint.getTextSize();
		__textPaint.setTextSize(textSize);
		
		char[] charArray = string.toCharArray();
		int iLength = charArray.length;

		char[] drawArray = null;
		int iDrawLength = r - l;

		// When the text is too wide, characters are dropped from the end and three dots appended
		// until the result is strictly narrower than r - l; at least one original character is
		// always kept.
		if(getCharArrayWidth(charArray, 0, iLength) > iDrawLength)
		{
			char[] points = new char[]{'.', '.', '.'};
			
			// With r - l of 50 and a text 70 wide, it first tries the text minus its last
			// character plus dots, then one fewer, and keeps the first try under 50.
			for(int i = iLength - 1; i > 0; i--)
			{
				drawArray =  new char[i+points.length];
				
				System.arraycopy(charArray, 0, drawArray, 0, i);
				System.arraycopy(points, 0, drawArray, i, points.length);
				if(getCharArrayWidth(drawArray, 0, drawArray.length) < iDrawLength)
				{
					break;
				}
				drawArray = null;
			}
			points = null;
		}
		else
		{
			drawArray = string.toCharArray(); 
		}
		
		// nothing fits when no truncated form is narrow enough
		if (drawArray != null)
		{
			__canvas.drawText(drawArray, 0, drawArray.length, l, y, __textPaint);
		}
		__textPaint.setTextSize(iTextSize);
		charArray = null;
		drawArray = null;
	}

	public void drawBitmap(Bitmap bitmap, Rect rect)
	{
		drawBitmap(bitmap, rect, rect);
	}
	
	public void drawBitmap(Bitmap bitmap, Rect src, Rect dest)
	{
		// Bitmaps are drawn with the text paint, so its current settings apply to them.
		__canvas.drawBitmap(bitmap, src, dest, __textPaint);	
	}
	
	public void drawStringOnRight(int r, int y, String string, int textSize)
	{
		float iTextSize = __textPaint.getTextSize();
		__textPaint.setTextSize(textSize);
		
		char[] charArray = string.toCharArray();
		int iLength = charArray.length;
		int iDrawLength = getCharArrayWidth(charArray, 0, iLength);
		// Right-aligns by starting the text its own measured width left of r; unlike
		// drawStringOnLeft, nothing is shortened.
		int iDrawLeft = r - iDrawLength;
		
		__canvas.drawText(charArray, 0, iLength, iDrawLeft, y, __textPaint);
		charArray = null;
		__textPaint.setTextSize(iTextSize);
	}
}
