/*
 * Shows a tabbed cover screen: a cover image, author details, a blog page in a WebView and a
 * contact e-mail. The author, blog and contact tabs are added only when CoverConfig enables them.
 * onCreate builds the tabs and labels the start button once, while onResume reloads every tab's
 * content each time. Tabs are tagged with their localized labels, which the tab-change listener
 * and the Back handler compare against. The start button, shown only on the cover tab, closes the
 * screen, as does Back outside the blog history.
 */
package com.cyrinix.magazine.main;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.Constants;
import com.cyrinix.magazine.util.CoverConfig;
import com.cyrinix.magazine.util.MagazineConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class CoverActivity extends TabActivity 
{
	TabHost         __tabHost        = null;
	TabWidget       __tabWidget      = null;
	TabHost.TabSpec __coverTab       = null;
	TabHost.TabSpec __authorTab      = null;
	TabHost.TabSpec __blogTab        = null;
    TabHost.TabSpec __contactTab     = null;
	
	ImageView       __coverImage     = null;
	ListView        __authorContent  = null;
	WebView         __webContent     = null;
	TextView        __contactEmail   = null;
    TextView        __startButton    = null;
    LinearLayout    __authorLayout   = null;
    LinearLayout    __blogLayout     = null;
    LinearLayout    __contactLayout  = null;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        Application.setFullScreen(this);
		__tabHost = getTabHost();
		__tabHost.setup();
		__tabHost.setOnTabChangedListener(__onTabChanged);
		// Inflates the cover layout into the tab content area before initTabControl, because
		// setContent and findViewById there need the tab_cover, tab_author, tab_blog and
		// tab_contact views to exist.
		LayoutInflater.from(this).inflate(R.layout.cover, __tabHost.getTabContentView(), true);
		initTabControl();
        __startButton = (TextView)findViewById(R.id.start_button);
        // The first time the cover is shown the button reads start and MagazineConfig records it
        // as shown; later it reads return. A click just finishes either way.
        if (MagazineConfig.getCoverShown() == false)
        {
            __startButton.setText(CoverConfig.Instance().getValueOfString(R.string.button_start));
            MagazineConfig.setCoverShown(true);
        }
        else
        {
            __startButton.setText(CoverConfig.Instance().getValueOfString(R.string.button_return));
        }
        __startButton.setOnClickListener(__startListener);
		// Index 0 is the cover tab, which initTabControl always adds first.
		setDefaultTab(0);
	}
	
	private void initTabControl()
	{
		getTabWidget().setBackgroundColor(Color.GRAY);
		
		String sCover   = CoverConfig.Instance().getValueOfString(R.string.button_cover);
		String sAuthor  = CoverConfig.Instance().getValueOfString(R.string.button_author);
		String sBlog    = CoverConfig.Instance().getValueOfString(R.string.button_blog);
		String sContact = CoverConfig.Instance().getValueOfString(R.string.button_contact);
		
		final Resources resource = this.getResources();
		// Each tab's tag is its localized label, which onKeyDown and the tab-change listener
		// compare against the same CoverConfig strings.
		__coverTab  = __tabHost.newTabSpec(sCover);
		__coverTab.setContent(R.id.tab_cover);
		__coverTab.setIndicator(sCover, resource.getDrawable(R.drawable.tab_index));
		__tabHost.addTab(__coverTab);
        
        // A disabled tab is not added, and its content layout is set to GONE so it takes no room
        // in the shared content area.
        if (CoverConfig.Instance().isShowAuthor())
        {
    		__authorTab = __tabHost.newTabSpec(sAuthor);
    		__authorTab.setContent(R.id.tab_author);
    		__authorTab.setIndicator(sAuthor, resource.getDrawable(R.drawable.tab_author));
    		__tabHost.addTab(__authorTab);
        }
        else
        {
            __authorLayout = (LinearLayout)findViewById(R.id.tab_author);
            __authorLayout.setVisibility(View.GONE);
        }
		
		if (CoverConfig.Instance().isShowBlog())
		{
    		__blogTab   = __tabHost.newTabSpec(sBlog);
            __blogTab.setContent(R.id.tab_blog);
            __blogTab.setIndicator(sBlog, resource.getDrawable(R.drawable.tab_blog));
            __tabHost.addTab(__blogTab);
	    }
        else
        {
            __blogLayout = (LinearLayout)findViewById(R.id.tab_blog);
            __blogLayout.setVisibility(View.GONE);
        }
        
        if (CoverConfig.Instance().isShowContact())
        {
    		__contactTab  = __tabHost.newTabSpec(sContact);
    		__contactTab.setContent(R.id.tab_contact);
    		__contactTab.setIndicator(sContact, resource.getDrawable(R.drawable.tab_contact));
    		__tabHost.addTab(__contactTab);
        }
        else
        {
            __contactLayout = (LinearLayout)findViewById(R.id.tab_contact);
            __contactLayout.setVisibility(View.GONE);
        }
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, so the cover image, author rows and WebView settings are applied
		// again and the blog page is reloaded each time the screen comes back.
		initData();
	}
	
	private void initData()
	{
		__coverImage = (ImageView) findViewById(R.id.cove_image);
		__coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
		Bitmap cover = CoverConfig.Instance().getCoverBitmap();
		// A null cover bitmap leaves whatever the image view already shows.
		if (cover != null)
		{
			__coverImage.setImageBitmap(cover);
		}
		
		initAuthorInformation();
		__webContent = (WebView) findViewById(R.id.blog_content);
        __webContent.requestFocus();
		__webContent.setWebViewClient(__webClient);
        __webContent.setDownloadListener(__downloadListener);
        WebSettings webSet = __webContent.getSettings();
        webSet.setAllowFileAccess(true);
        webSet.setJavaScriptCanOpenWindowsAutomatically(true);
        webSet.setJavaScriptEnabled(true);
        webSet.setBuiltInZoomControls(true);
        
        // The WebView is configured either way, but a URL is loaded only when the blog tab exists.
        if (CoverConfig.Instance().isShowBlog())
        {
            String sBlogUrl = CoverConfig.Instance().getBlog_url();
    		__webContent.loadUrl(sBlogUrl);
        }
		
		__contactEmail = (TextView)findViewById(R.id.contact_user_email);
		String sContactEmail = CoverConfig.Instance().getContact_email();
		__contactEmail.setText(sContactEmail);
	}
	
	/**
	 * Back steps through the blog's web history while on the blog tab; otherwise it closes the
	 * screen. All other keys go on to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			String sBlogTag = CoverConfig.Instance().getValueOfString(R.string.button_blog);
			// Tags are matched to the blog label ignoring case; if the blog tab is absent no tag
			// matches and Back finishes.
			if (__tabHost.getCurrentTabTag().equalsIgnoreCase(sBlogTag)) 
			{
				if (__webContent.canGoBack()) 
				{
					__webContent.goBack();
				} 
				else 
				{
					finish();
				}
			}
			else
			{
				finish();
			}
		}
		// Back always returns true, whether it stepped back or finished.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	private void initAuthorInformation()
	{
		__authorContent  = (ListView)findViewById(R.id.author_content);
		// SimpleAdapter binds each map's AUTHOR_TITLE_KEY and AUTHOR_CONTENT_KEY values to the
		// title and content text views of an author_item row.
		ArrayList informations = getAuthorInfo();
		ListAdapter listAdapter = new SimpleAdapter(this, informations, 
				                        R.layout.author_item, 
				                        new String[] { Constants.AUTHOR_TITLE_KEY, Constants.AUTHOR_CONTENT_KEY }, 
				                        new int[] { R.id.author_info_title, R.id.author_info_content});

		__authorContent.setAdapter(listAdapter);
	}
	
	/**
	 * Builds three fixed rows, author, website and description, each with a newline appended to
	 * its content, then appends the custom maps unchanged; with two custom entries the list has
	 * five rows. Custom maps show text only under the same two keys.
	 */
	private ArrayList<HashMap> getAuthorInfo()
	{
		ArrayList<HashMap> informations = new ArrayList<HashMap>();
		
		HashMap map = new HashMap();
		map.put(Constants.AUTHOR_TITLE_KEY, CoverConfig.Instance().getValueOfString(R.string.button_author));
		map.put(Constants.AUTHOR_CONTENT_KEY, CoverConfig.Instance().getAuthor()+'\n');
		informations.add(map);
		
		HashMap map1 = new HashMap();
		map1.put(Constants.AUTHOR_TITLE_KEY, CoverConfig.Instance().getValueOfString(R.string.title_website));
		map1.put(Constants.AUTHOR_CONTENT_KEY, CoverConfig.Instance().getWebsite()+'\n');
		informations.add(map1);
		
		HashMap map2 = new HashMap();
		map2.put(Constants.AUTHOR_TITLE_KEY, CoverConfig.Instance().getValueOfString(R.string.title_desc));
		map2.put(Constants.AUTHOR_CONTENT_KEY, CoverConfig.Instance().getDescription()+'\n');
		informations.add(map2);
		
		ArrayList<HashMap<String, String>> customConfig = CoverConfig.Instance().getCustomConfig();
		for (int i = 0; i < customConfig.size(); i++)
		{
			HashMap<String, String> customMap = customConfig.get(i);
			
			informations.add(customMap);
		}
		return informations;
	}
	
	private WebViewClient __webClient = new WebViewClient() 
	{
		// Keeps every followed link inside this WebView; returning true tells it the URL was
		// handled here, and the loadUrl call does the loading.
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			view.loadUrl(url);
			return true;
		}
	};
    
    private DownloadListener  __downloadListener = new DownloadListener() 
    {
        // Hands any download URL to an app that handles ACTION_VIEW for it instead of downloading
        // in the WebView.
        public void onDownloadStart(String url, 
                                    String userAgent,
                                    String contentDisposition,
                                    String mimetype,
                                    long contentLength) 
        {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);

        }
    };
	
	private TabHost.OnTabChangeListener __onTabChanged = new TabHost.OnTabChangeListener() 
	{
		public void onTabChanged(String tabId) 
		{
            String sCover = CoverConfig.Instance().getValueOfString(R.string.button_cover);
            // Tab changes can arrive while onCreate is still adding tabs, before the start button
            // is looked up, so a null button skips the update.
            if (__startButton != null)
            {
                // The start button shows only on the cover tab and is raised above the tab content
                // there.
                if (tabId.equals(sCover))
                {
                    __startButton.setVisibility(View.VISIBLE);
                    __startButton.bringToFront();
                }
                else
                {
                    __startButton.setVisibility(View.GONE);
                }
                
                String sStart = CoverConfig.Instance().getValueOfString(R.string.button_start);
                if (tabId.equals(sStart))
                {
                    finish();
                }
            }
		}
	};
    
    private View.OnClickListener  __startListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            finish();
        }
    };
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
