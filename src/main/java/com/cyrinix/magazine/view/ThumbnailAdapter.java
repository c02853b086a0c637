/*
 * Grid adapter over image indexes 0 to count-1, reversed when text direction is not 0, building a
 * new bordered thumbnail view for each position.
 */
package com.cyrinix.magazine.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrinix.magazine.util.Application;

public class ThumbnailAdapter extends BaseAdapter 
{
	private int[] __imageIndexs;

	public ThumbnailAdapter(int imageCount) 
	{	
		__imageIndexs = new int[imageCount];

		for (int i = 0; i < imageCount; i++)
		{
			__imageIndexs[i] = i;
		}
	}

	public int getCount() 
	{
		return __imageIndexs.length;
	}

	public Object getItem(int position) 
	{
		// With 10 images and a text direction other than 0, position 0 yields index 9.
		return Application.getTextDirection() == 0 ? __imageIndexs[position] : __imageIndexs[getCount() - position - 1];
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// setDoubleView is not called, so the view keeps its default spread label; a missing
		// thumbnail falls back to Application.loadThumbnailBitmap.
		BorderImageView view = new BorderImageView(parent.getContext());

		int iIndex = Integer.parseInt(getItem(position).toString());
		
		view.setIndex(iIndex);
		Bitmap thumb = ImageResource.Instance().getThumbnail(iIndex);
		if (thumb == null)
		{
			thumb = Application.loadThumbnailBitmap();
		}
		
		view.setImageBitmap(thumb);

		return view;
	}
}
