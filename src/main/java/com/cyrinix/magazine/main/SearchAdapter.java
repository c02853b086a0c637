/*
 * Turns a list of search-hit maps into rows of the result ListView. Each map holds a title, a
 * styled text snippet and a page number under the Constants keys. getItemId converts the page
 * number into the row id that SearchActivity returns to its caller. getView recycles rows by
 * storing a view holder in each row's tag.
 */
package com.cyrinix.magazine.main;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrinix.magazine.util.Constants;

import java.util.HashMap;
import java.util.List;

public class SearchAdapter<T> extends BaseAdapter {

	private LayoutInflater __inflater;
	private int __itemSource;
	private List<T> __data;
	
	public SearchAdapter(Context context,int source,List<T> objects){
		__inflater=LayoutInflater.from(context);
		__itemSource=source;
		// getCount, getItem and getView all read this list directly, so it must not be null.
		__data=objects;
	}
	
	@Override
	public int getCount() {
		return __data.size();
	}

	@Override
	public Object getItem(int position) {
		return __data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The stored page value may be any object, but its toString must parse as an int; for
		// example "12" gives id 12, while a non-numeric value throws NumberFormatException.
		String sPage=((HashMap) __data.get(position)).get(Constants.SEARCH_PAGE_KEY).toString();
		int iPage=Integer.parseInt(sPage);
		
		return iPage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchItemViews views=null;
		
		// New rows are inflated once and their two TextViews are cached in the holder; recycled
		// rows reuse the holder from the tag and skip findViewById.
		if(convertView==null){
			views=new SearchItemViews();
			convertView=__inflater.inflate(__itemSource, null);
			
			views.view_title=(TextView)convertView.findViewById(R.id.item_title);
			views.view_text=(TextView)convertView.findViewById(R.id.item_text);
			
			convertView.setTag(views);
		}else{
			views=(SearchItemViews)convertView.getTag();
		}
		
		HashMap map=(HashMap) __data.get(position);
		views.view_title.setText(map.get(Constants.SEARCH_TITLE_KEY).toString());
		// The snippet must be stored as a Spanned, such as text with highlight spans; a plain
		// String here would fail the cast.
		Spanned text=(Spanned)map.get(Constants.SEARCH_TEXT_KEY);
		
		views.view_text.setText(text);
		
		return convertView;
	}
	
	final class SearchItemViews{
		public TextView view_title;
		public TextView view_text;
	}

}
