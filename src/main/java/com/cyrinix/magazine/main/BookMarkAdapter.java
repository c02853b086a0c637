/*
 * Binds bookmark rows showing a title and text, each with a trash button that asks for
 * confirmation and on OK deletes that bookmark from the in-memory list and the database, then
 * rebuilds the list. Count and items come from the list passed to the constructor, while IDs,
 * titles, texts and trash indexes are read from ImageResource's shared bookmark list, so both must
 * be the same list, as BookMarkActivity arranges. The confirmation dialog is built on
 * Application.bookmarkActivity, which must already be set.
 */
package com.cyrinix.magazine.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.CoverConfig;
import com.cyrinix.magazine.view.AdvanceImageView;
import com.cyrinix.magazine.view.ImageResource;

import java.util.ArrayList;
import java.util.List;

public class BookMarkAdapter<T> extends BaseAdapter 
{
    private LayoutInflater __inflater;
    private int            __itemSource;
    private List<T>        __data;
    View.OnClickListener[] __trash = new View.OnClickListener[100];
    /**
     * Set on each trash click and read when OK is pressed, so it names the row whose dialog is
     * showing.
     */
    AdvanceImageView       __eventSource = null;
    
    public BookMarkAdapter(Context context, int source, ArrayList<T> objects)
    {
        __inflater = LayoutInflater.from(context);
        __itemSource = source;
        __data = objects;
    }

    public int getCount() 
    {
        return __data.size();
    }

    public Object getItem(int position) 
    {
        return __data.get(position);
    }

    /**
     * Returns the bookmark's own index rather than the row position; BookMarkActivity sends it
     * back as the chosen page.
     */
    public long getItemId(int position) 
    {
        return ImageResource.Instance().__bookmarkInfos.get(position).getIndex();
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
        BookMarkItemViews views = null;
        int imageIndex = ImageResource.Instance().__bookmarkInfos.get(position).getIndex();
        // Inflates a row and caches its child views in the tag only when no recycled view is
        // given; recycled rows keep the trash listener set when they were created.
        if (convertView == null)
        {
            views = new BookMarkItemViews();
            convertView = __inflater.inflate(__itemSource, null);
            views.view_logo = (ImageView)convertView.findViewById(R.id.item_logo);
            views.view_title = (TextView)convertView.findViewById(R.id.item_title);
            views.view_text = (TextView)convertView.findViewById(R.id.item_text);
            views.view_trash = (AdvanceImageView)convertView.findViewById(R.id.item_trash);
            views.view_trash.setOnClickListener(__deleteBookmarkClick);
			convertView.setTag(views);
        }
        else
        {
            views = (BookMarkItemViews)convertView.getTag();
        }
        // recycled rows must point their trash button at the current bookmark
        views.view_trash.setIndex(imageIndex);

        views.view_title.setText(ImageResource.Instance().__bookmarkInfos.get(position).getTitle());
        	
        String text = ImageResource.Instance().__bookmarkInfos.get(position).getText();
        
    	views.view_text.setText(text);
        
        return convertView;
    }
    
    final class BookMarkItemViews
    {
       public ImageView         view_logo;
       public TextView          view_title;
       public TextView          view_text;
       public AdvanceImageView  view_trash;
    }
    
    private View.OnClickListener __deleteBookmarkClick = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            __eventSource = (AdvanceImageView)view;
            
            Activity act = Application.bookmarkActivity;
            
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setTitle(CoverConfig.Instance().getValueOfString(R.string.delete_bookmark));
            builder.setPositiveButton(CoverConfig.Instance().getValueOfString(R.string.button_ok), new DialogInterface.OnClickListener() 
                {
                    public void onClick(DialogInterface dialog, int whichButton) 
                    {
                        // Removes the bookmark from the list, then from the database, then
                        // rebuilds the adapter; an exception from any step is caught and ignored,
                        // and the steps after it do not run.
                        try
                        {
                            ImageResource.Instance().deleteBookMarkList(__eventSource.getIndex());
                            ImageResource.Instance().deleteBookDB(__eventSource.getIndex());
                            refreshList();
                        }
                        catch(Exception exp)
                        {
                            
                        }
                    }
                });
            builder.setNegativeButton(CoverConfig.Instance().getValueOfString(R.string.button_cancel), new DialogInterface.OnClickListener() 
                {
                    public void onClick(DialogInterface dialog, int whichButton) 
                    {
                        dialog.cancel();
                    }
                });
            builder.show();
        }
    };

    /**
     * Replaces this adapter with a fresh one, set by the registered activity.
     */
    public void refreshList()
    {
        Application.bookmarkActivity.getBookmarkResult();
    }
}
