/*
 * Lets the user type a phrase, searches the magazine pages through ImageResource, lists the hits
 * and hands the chosen page id back to the calling activity with setResult. The search text is
 * stored in MagazineConfig on each button press and read back in onShow, so reopening the screen
 * repeats the last search. onShow is posted from onResume rather than called directly. This lets
 * resizeSearchText read button widths after layout, since views report zero width before they are
 * measured.
 */
package com.cyrinix.magazine.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.Constants;
import com.cyrinix.magazine.util.MagazineConfig;
import com.cyrinix.magazine.view.ImageResource;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchActivity extends Activity {
	
	EditText __txtSearch=null;
	
	ImageView __btnSearch=null;
	ImageView __btnCancel=null;
	
	ListView __resultContent=null;
	
    /**
     * 响应“搜索”键的事件
     */
	private View.OnClickListener __doSearch=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String sSearchText=__txtSearch.getText().toString();
			// Saving the text before searching is what lets onShow restore and rerun this search
			// the next time the activity resumes.
			MagazineConfig.setSearchText(sSearchText);
			getSearchResult();
		}
	};
	
    /**
     * 响应“取消关闭”键的事件
     */
	private View.OnClickListener __cancelSearch=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
    /**
     * 监听点击搜索结果列表的事件
     */
	private AdapterView.OnItemClickListener __resultClick=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
        	Bundle bundle = new Bundle(); 
        	// The id comes from SearchAdapter.getItemId, which parses the page number stored in
        	// that hit's map. It is returned as a decimal string, so a hit on page 12 sends "12".
        	long pageId= __resultContent.getItemIdAtPosition(position);

        	bundle.putString(Constants.SEARCH_SEL_PAGE, Long.toString(pageId)); 
        	Intent intent=new Intent();
        	intent.putExtras(bundle);
        	// RESULT_OK with the page extra is the only result this activity sets; the cancel
        	// button and the back key finish without one.
        	setResult(RESULT_OK, intent);
        	finish();		
		}
	};
	
    /**
     * 当加载Activity时候的动作
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Application.setFullScreen(this);
	    
	    setContentView(R.layout.search);
	    
	    __txtSearch=(EditText)findViewById(R.id.text_search);
        __btnSearch=(ImageView)findViewById(R.id.btn_search);
        __btnSearch.setOnClickListener(__doSearch);

        __btnCancel=(ImageView)findViewById(R.id.btn_cancel_search);
        __btnCancel.setOnClickListener(__cancelSearch);
        
        __resultContent=(ListView)findViewById(R.id.result_content);
        __resultContent.setOnItemClickListener(__resultClick);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Running onShow from a posted runnable defers it until the first layout pass, so the
		// widths used in resizeSearchText are real.
		__btnSearch.post(new Runnable(){
            @Override
			public void run(){
            	onShow();
            	hideInputKeyboard();
            }
		});
	}
	
	/**
	 * 显示搜索页面，核心函数
	 */
	public void onShow(){
        resizeSearchText();
        
        String sSearchText=MagazineConfig.getSearchText();
        __txtSearch.setText(sSearchText);
        // The hide is posted again so that it runs after the text change has been processed.
        __txtSearch.post(new Runnable(){
            @Override
			public void run(){
            	hideInputKeyboard();
            }
		});
        
        getSearchResult();
	}
	
	/**
	 * 计算搜索输入文字的长度（容器的长度，刨除其他按钮占用的长度）
	 */
	private void resizeSearchText(){
		int iSearchWidth=__btnSearch.getWidth();
		int iCancelWidth=__btnCancel.getWidth();
		int screenWidth=Application.getScreenWidth(this);
		// The text field gets what is left of the screen after both buttons and a further 25
		// pixels. For example, 720 minus 80 minus 80 minus 25 gives a width of 535.
		int iTextWidth=screenWidth-iSearchWidth-iCancelWidth-25;
		ViewGroup.LayoutParams lp=__txtSearch.getLayoutParams();
		lp.width=iTextWidth;
		__txtSearch.setLayoutParams(lp);
	}
	
	/**
	 * 获取搜索结果
	 */
	private void getSearchResult(){
		String sSearchText=__txtSearch.getText().toString();
		// Blank or whitespace-only text does nothing: the previous result list and keyboard state
		// stay as they were.
		if(!sSearchText.trim().equals("")){
			ArrayList<HashMap> searchResults=ImageResource.Instance().searchFromPages(sSearchText);
			refreshSearchResult(searchResults);
			hideInputKeyboard();
		}
	}
	
	/**
	 * 刷新获得的搜索结果
	 */
	public void refreshSearchResult(ArrayList<HashMap> results){
		// A fresh adapter replaces the whole list on every search instead of updating the old one.
		SearchAdapter listAdapter=new SearchAdapter(this,R.layout.search_item,results);
		__resultContent.setAdapter(listAdapter);
	}
	
	/**
	 * 关闭输入键盘
	 */
	private void hideInputKeyboard(){
		InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(__txtSearch.getWindowToken(), 0);
	}
}
