/*
 * Grid adapter over spread positions, reversed when text direction is not 0, whose views show
 * either a single border image or two neighbouring images combined into one thumbnail.
 */
package com.cyrinix.magazine.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrinix.magazine.util.Application;

public class ThumbnailDoubleAdapter extends BaseAdapter 
{
	private int[] __pageIndexs;
	
	public ThumbnailDoubleAdapter(int pageCount)
	{
		__pageIndexs = new int[pageCount];
		for (int i = 0; i < pageCount; i++) 
		{
			__pageIndexs[i] = i;
			
		}
	}

	public int getCount() 
	{
		return __pageIndexs.length;
	}

	public Object getItem(int position) 
	{
		return Application.getTextDirection() == 0 ? __pageIndexs[position] : __pageIndexs[getCount() - position - 1];
	}

	public long getItemId(int position) 
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		BorderImageView view = new BorderImageView(parent.getContext());
		
		view.setDoubleView(true);
		
		int pageIndex = Integer.parseInt(getItem(position).toString());
		// ImageResource maps the spread index to the image index the spread starts at.
		int imageIndex = ImageResource.Instance().imageIndex(pageIndex);
				
		Bitmap thumb;
		// The first and last images stand alone as border pages labelled with their own number;
		// every other spread pairs imageIndex with imageIndex+1, in that order unless text
		// direction is 1, which swaps them.
		if( imageIndex == 0 || imageIndex == ImageResource.Instance().imageCount()-1)
		{
			thumb = ImageResource.Instance().getThumbnail(imageIndex);
			view.setIndex(imageIndex);
			view.setBorderPage(true);
		}
		else
		{
			if(Application.getTextDirection() != 1)
			{
				thumb = ImageResource.Instance().getThumbnail(imageIndex,imageIndex+1);
			}
			else
			{
				thumb = ImageResource.Instance().getThumbnail(imageIndex+1,imageIndex);
			}
			view.setIndex(imageIndex);
			view.setBorderPage(false);
		}

		if (thumb == null)
		{
			thumb = Application.loadThumbnailBitmap();
		}
		
		view.setImageBitmap(thumb);

		return view;
	}
}
