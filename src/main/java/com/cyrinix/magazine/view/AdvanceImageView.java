package com.cyrinix.magazine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that carries an index, e.g. the image index of a bookmark row's trash button.
 */
public class AdvanceImageView extends ImageView
{
	/**
	 * 0 until setIndex is called.
	 */
	private int __index;

	/**
	 * Only the constructor used by layout inflation is provided.
	 */
	public AdvanceImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setIndex(int index)
	{
		__index = index;
	}

	public int getIndex()
	{
		return __index;
	}
}
