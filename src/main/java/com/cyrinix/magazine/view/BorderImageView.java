/*
 * Thumbnail image view that, after its image, draws a page-number label centred in its clip bounds
 * and a stroke border in the chosen colour. The label depends on the index, on whether the view
 * shows a spread (the default) or a border page, and on the app-wide text direction.
 */
package com.cyrinix.magazine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyrinix.magazine.util.Application;

import java.lang.ref.WeakReference;

public class BorderImageView extends ImageView 
{
	private int __index;
	private int __color;
	private String namespace = "http://custom.com";
	private boolean isDoubleView = true;
	private boolean isBorderPage;

	private WeakReference<AsyncTask> __task;

	public BorderImageView(Context context)
	{
		super(context);
		__color = Color.BLACK;	
	}
	
	public BorderImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Layouts using this constructor must give borderColor in the custom namespace as a string
		// that Color.parseColor accepts.
		__color = Color.parseColor(attrs.getAttributeValue(namespace, "borderColor"));
	}

	public BorderImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		__color = Color.parseColor(attrs.getAttributeValue(namespace, "borderColor"));
	}
	
	public void setBorderColor(int color)
	{
		__color = color;
	}
	
	public void setBorderColor(int color, boolean refresh)
	{
		__color = color;
		
		if (refresh)
		{
			invalidate();
		}
	}
	
	public int getBorderColor()
	{
		return __color;
	}
	
	public void setIndex(int index)
	{
		__index = index;
	}

	public void setIndex(int index, boolean refresh)
	{
		__index = index;
		
		if (refresh)
		{
			invalidate();
		}
	}
	
	public void setBorderPage(boolean borderPage)
	{
		this.isBorderPage = borderPage;
	}
	
	public void setDoubleView(boolean isDoubleView)
	{
		this.isDoubleView = isDoubleView;
	}
	
	public boolean isBorderPage()
	{
		return this.isBorderPage;
	}
	
	public int getIndex()
	{
		return __index;
	}
	
	public AsyncTask getTask() 
	{
		// Null when no task was set or the referenced task has been collected.
		return __task == null ? null : __task.get();
	}

	public void setTask(AsyncTask task) 
	{
		__task = new WeakReference<AsyncTask>(task);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		Rect rec = canvas.getClipBounds();
		// Pulling the right and bottom edges in by one keeps the stroked border's far sides inside
		// the clip.
		rec.bottom--;
		rec.right--;
		
		Paint paint = new Paint();
		
		paint.setColor(__color);
		paint.setStyle(Paint.Style.STROKE);
		
		String sIndex = Integer.toString(__index+1);
		// For index 4 the label is 5 on a single view, 5-6 on a spread, 6-5 on a spread when text
		// direction is 1, and 5 on a border page.
		if(isDoubleView)
		{
			sIndex = Integer.toString(__index+2);
			String fIndex = Integer.toString(__index+1);
			
			if(isBorderPage)
			{
				sIndex = Integer.toString(__index+1);
			}
			else
			{
				if(Application.getTextDirection() == 1)
				{
					sIndex = sIndex+"-"+fIndex;
				}
				else
				{
					sIndex = fIndex+"-"+sIndex;
				}
			}
		}
		
		int iTextSize = 20;
		
		float fStringWidth = getStringWidth(sIndex, iTextSize);
		paint.setTextSize(iTextSize);
		
		int iWidth = rec.right - rec.left;
		int iHeight = rec.bottom - rec.top;
		
		float fLeft = rec.left + (iWidth-fStringWidth)/2;
		// The baseline sits half the spare height below the top plus the text size;
		// (iHeight-iTextSize)/2 is integer division.
		float fTop = rec.top + ((iHeight-iTextSize)/2) + iTextSize;
		
		canvas.drawText(sIndex, fLeft, fTop, paint);
		
		canvas.drawRect(rec, paint);
	}
	
	/**
	 * Measures with a fresh Paint that holds only the size, matching the default typeface of the
	 * paint onDraw uses.
	 */
	public float getStringWidth(String text, int textSize) {
		
		Paint textPaint = new Paint();
		textPaint.setTextSize(textSize);
		
		char[] chars = text.toCharArray();
		float fWidth = textPaint.measureText(chars, 0, chars.length);
		
		return fWidth;
	}
}
