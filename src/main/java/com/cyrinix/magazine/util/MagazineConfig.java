package com.cyrinix.magazine.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reader settings kept in SharedPreferences through Application.context, so they survive a
 * restart. The defaults are what a first start shows.
 */
public class MagazineConfig
{
	private static final String PREFS_NAME = "magazine_config";

	private static final String KEY_PAGE_INDEX = "page_index";
	private static final String KEY_IMAGE_INDEX = "image_index";
	private static final String KEY_MUTE_FLAG = "mute_flag";
	private static final String KEY_SHOW_TOOLBAR = "show_toolbar";
	private static final String KEY_COVER_SHOWN = "cover_shown";
	private static final String KEY_SEARCH_TEXT = "search_text";
	private static final String KEY_LEFT_PAGE_MUTE = "left_page_mute";
	private static final String KEY_RIGHT_PAGE_MUTE = "right_page_mute";

	/**
	 * Play flags of the audio items on the left and right page, sized per page by the
	 * double-page widget.
	 */
	public static boolean[] audioPlayL;
	public static boolean[] audioPlayR;

	/**
	 * Application.context must be set before any getter or setter runs.
	 */
	private static SharedPreferences preferences()
	{
		return Application.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** The spread on screen. */
	public static int getPageIndex()
	{
		return preferences().getInt(KEY_PAGE_INDEX, 0);
	}

	public static void setPageIndex(int pageIndex)
	{
		// apply updates the in-memory value at once and writes to disk later, so the next get
		// already sees it.
		preferences().edit().putInt(KEY_PAGE_INDEX, pageIndex).apply();
	}

	/** The image on screen. */
	public static int getImageIndex()
	{
		return preferences().getInt(KEY_IMAGE_INDEX, 0);
	}

	public static void setImageIndex(int imageIndex)
	{
		preferences().edit().putInt(KEY_IMAGE_INDEX, imageIndex).apply();
	}

	/** True means sound on. */
	public static boolean getSoundOn()
	{
		// Stored under mute_flag, but true means sound on. A first start plays sound.
		return preferences().getBoolean(KEY_MUTE_FLAG, true);
	}

	public static void setSoundOn(boolean soundOn)
	{
		preferences().edit().putBoolean(KEY_MUTE_FLAG, soundOn).apply();
	}

	public static boolean getShowToolbar()
	{
		return preferences().getBoolean(KEY_SHOW_TOOLBAR, true);
	}

	public static void setShowToolbar(boolean show)
	{
		preferences().edit().putBoolean(KEY_SHOW_TOOLBAR, show).apply();
	}

	/** Whether the cover screen has been shown once. */
	public static boolean getCoverShown()
	{
		// False until setCoverShown(true) has been called, so a first start shows the cover.
		return preferences().getBoolean(KEY_COVER_SHOWN, false);
	}

	public static void setCoverShown(boolean shown)
	{
		preferences().edit().putBoolean(KEY_COVER_SHOWN, shown).apply();
	}

	/** The last search. */
	public static String getSearchText()
	{
		// "" when nothing has been searched yet.
		return preferences().getString(KEY_SEARCH_TEXT, "");
	}

	public static void setSearchText(String text)
	{
		preferences().edit().putString(KEY_SEARCH_TEXT, text).apply();
	}

	public static void setLeftPageMute(boolean mute)
	{
		preferences().edit().putBoolean(KEY_LEFT_PAGE_MUTE, mute).apply();
	}

	public static void setRightPageMute(boolean mute)
	{
		preferences().edit().putBoolean(KEY_RIGHT_PAGE_MUTE, mute).apply();
	}
}
