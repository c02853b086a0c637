/*
 * Lists saved bookmarks and returns the one tapped to the caller. onCreate registers the activity
 * in Application.bookmarkActivity, which BookMarkAdapter's delete dialog uses as its context and
 * to refresh the list, then reloads bookmarks into ImageResource's shared list and binds an
 * adapter over that list.
 */
package com.cyrinix.magazine.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.Constants;
import com.cyrinix.magazine.util.CoverConfig;
import com.cyrinix.magazine.view.ImageResource;

import java.util.ArrayList;

public class BookMarkActivity extends Activity
{
	TextView    __textBookmark   = null;
	ImageView   __btnCancel      = null;
	ListView    __resultContent  = null;
	
	public void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
        Application.setFullScreen(this);
        Application.bookmarkActivity = this;
		setContentView(R.layout.bookmark);
		ImageResource.Instance().__bookmarkInfos = new ArrayList<>();
		ImageResource.Instance().loadBookmark();
		__textBookmark   = (TextView)findViewById(R.id.text_bookmark);
		__textBookmark.setText(CoverConfig.Instance().getValueOfString(R.string.title_bookmark));
		__btnCancel      = (ImageView)findViewById(R.id.btn_cancel_bookmark);
		__btnCancel.setOnClickListener(__cancelClick);
		__resultContent  = (ListView)findViewById(R.id.result_content);
		__resultContent.setOnItemClickListener(__resultClick);
		getBookmarkResult();
	}
	
	private View.OnClickListener __cancelClick = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			finish();
		}
	};
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Rebinds on every resume so the rows match the shared list as it stands at that moment.
		getBookmarkResult();
	}
	
	private AdapterView.OnItemClickListener __resultClick = new AdapterView.OnItemClickListener() 
	{
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
	    {
	    	Bundle     bookmark = new Bundle();
	    	// The ID is the bookmark's stored index from the adapter's getItemId, sent as a
	    	// decimal string; index 12 becomes "12".
	    	bookmark.putString(Constants.BOOKMARK_SEL_PAGE,Long.toString(__resultContent.getItemIdAtPosition(pos)));
            
            Intent bookmarkSelect = new Intent();
            bookmarkSelect.putExtras(bookmark);
            setResult(RESULT_OK, bookmarkSelect);
			
			finish();
	    }
	};
	
	/**
	 * Builds a new adapter over the shared list on each call; the adapter's delete handler calls
	 * this after removing a bookmark.
	 */
	public void getBookmarkResult()
	{
		@SuppressWarnings("unchecked")
		BookMarkAdapter bookmarks = new BookMarkAdapter(this, R.layout.bookmark_item, ImageResource.Instance().__bookmarkInfos);
		__resultContent.setAdapter(bookmarks);
	}
}
