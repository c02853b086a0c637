/*
 * Grid adapter with one thumbnail per page, pages reversed when text direction is not 0, each view
 * labelled with a single page number.
 */
package com.cyrinix.magazine.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrinix.magazine.util.Application;

public class ThumbnailSingleAdapter extends BaseAdapter 
{
	private int[] __pageIndexs;

	public ThumbnailSingleAdapter(int pageCount) 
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
		
		// With spread mode off the label is just index+1, so page index 2 shows 3.
		view.setDoubleView(false);
		
		int pageIndex = Integer.parseInt(getItem(position).toString());
		
		view.setIndex(pageIndex);
		Bitmap thumb = ImageResource.Instance().getThumbnail(pageIndex);
		// Falls back to the shared placeholder from Application when ImageResource returns no
		// thumbnail for the page.
		if (thumb == null)
		{
			thumb = Application.loadThumbnailBitmap();
		}
		
		view.setImageBitmap(thumb);

		return view;
	}
}
