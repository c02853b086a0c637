/*
 * Holds process-wide static state for the magazine app, plus helpers built on that state. The
 * static context must be set before any asset, resource or toast helper runs, and mainActivity
 * must be set before either placeholder bitmap is loaded. The name, publish id and ad position
 * come from attributes on the root element of the images.xml asset. The name feeds magazineRoot
 * and the page and thumbnail paths under external storage. computeSampleSize picks a BitmapFactory
 * sample size from decoded bounds and a budget, and the other methods wrap screen metrics,
 * full-screen window setup and a date-time string.
 */
package com.cyrinix.magazine.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyrinix.magazine.main.BookMarkActivity;
import com.cyrinix.magazine.main.MagazineActivity;
import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.view.VideoInfo;

import java.io.InputStream;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Application {

	/**
	 * Must point to a live Context. LoadAssetFile catches the NullPointerException when it is null
	 * and returns null, but showHint and getStringFromResource do not catch it.
	 */
	public static Context context = null;
	public static MagazineActivity mainActivity = null;
	public static BookMarkActivity bookmarkActivity = null;
	public static float viewWidth = 0.0f;
	public static float viewHeight = 0.0f;
	/**
	 * Compared with VERSION_CODES.CUPCAKE in computeInitialSampleSize. While it stays 0, every
	 * budget assumes 4 bytes per pixel.
	 */
	public static int version = 0;
	public static int pageIndex = -1;
	public static VideoInfo videoInfo;

	/**
	 * Cache for getName. Any non-null value, including the empty string left by a failed parse,
	 * stops the asset from being read again unless setName replaces it.
	 */
	private static String __applicationName = null;
	private static String __publishId = null;
	private static String __admobPosition = null;
	
	private static boolean __showThumbnail = true;
	private static int __textDirection = 0;

	private static Bitmap __loading = null;
	private static Bitmap __wideloading = null;
	
	public static void setName(String name)
	{
		__applicationName = name;
	}

	public static String getName() {
		if (__applicationName != null) {
			return __applicationName;
		}

		// A missing asset gives a null stream, which parse rejects. A missing attribute makes
		// getAttributeNode return null. Both cases land in the catch and yield the empty string.
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			InputStream is = LoadAssetFile(Constants.IMAGE_RESOURCE);
			Document doc = dombuilder.parse(is);
			is.close();
			Element root = doc.getDocumentElement();

			__applicationName = root.getAttributeNode(Constants.ATTR_APP_NAME)
					.getValue();
		} catch (Exception e) {
			__applicationName = "";
		}
		return __applicationName;
	}
	
	public static void setPublishId(String publishId)
	{
		__publishId = publishId;
	}
	
	public static String getPublishId()
	{
		// Unlike getName, a blank cached id is not reused, so after a failed read every call
		// parses the asset again.
		if(__publishId != null && !__publishId.trim().equals(""))
		{
			return __publishId;
		}
		

		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			InputStream is = LoadAssetFile(Constants.IMAGE_RESOURCE);
			Document doc = dombuilder.parse(is);
			is.close();
			Element root = doc.getDocumentElement();

			__publishId = root.getAttributeNode(Constants.ATTR_PUBLISHID)
					.getValue();
		} catch (Exception e) {
			__publishId = "";
		}
		return __publishId;
	}
	
	public static String getAdmobPosition()
	{
		// The cached field is never returned early: each call parses the asset again and
		// overwrites the field.
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			InputStream is = LoadAssetFile(Constants.IMAGE_RESOURCE);
			Document doc = dombuilder.parse(is);
			is.close();
			Element root = doc.getDocumentElement();

			__admobPosition = root.getAttributeNode(Constants.ATTR_ADPOSITION)
					.getValue();
		} catch (Exception e) {
			__admobPosition = "";
		}
		return __admobPosition;
	}

	public static void setShowThumbnail(boolean show) {
		__showThumbnail = show;
	}
	
	public static boolean getShowThumbnail() {
		return __showThumbnail;
	}
	
	public static int getTextDirection() {
		return __textDirection;
	}

	public static void setTextDirection(int directionType) {
		__textDirection = directionType;
	}
	
	public static String magazineRoot() {
		// A name of Foo gives /sdcard/Foo/. An empty name from a failed read collapses the path to
		// /sdcard/ itself, and the pages and thumbnails folders follow it.
		return Constants.PATH_SD_CARD + getName() + "/";
	}
	
	public static String magazineImageRoot() {
		return magazineRoot() + "pages/";
	}
	
	public static String magazineThumbRoot() {
		return magazineRoot() + "thumbnails/";
	}

	public static InputStream LoadAssetFile(String fileName) {
		InputStream stream = null;
		try {
			AssetManager am = context.getAssets();
			// Returns null instead of throwing when context is unset or the file is absent, so
			// callers must check the result. The caller owns the stream and must close it.
			stream = am.open(fileName);
		} catch (Exception e) {
		}
		return stream;
	}
	
	@SuppressWarnings("unused")
	public static void showHint(String hint)
	{
		Toast toast = Toast.makeText(context, hint, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(500);
		toast.show();
	}
	
	
	@SuppressWarnings("unused")
	public static void showHint(int resId)
	{
		Toast toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(500);
		toast.show();
	}
	
	public static String getStringFromResource(int id)
	{
		return context.getResources().getText(id).toString();
	}
	
	/**
	 * Fields are not zero-padded, e.g. "2024-3-5 9:7:2.45".
	 */
	public static String DateTime()
	{
		Calendar calandar = Calendar.getInstance();
		calandar.setTime(new java.util.Date());
		
		String year = String.valueOf(calandar.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so March arrives as 2 and is printed as 3.
		String month = String.valueOf(calandar.get(Calendar.MONTH) + 1);
		String day = String.valueOf(calandar.get(Calendar.DAY_OF_MONTH));
		int hour = calandar.get(Calendar.HOUR_OF_DAY);
		int minute = calandar.get(Calendar.MINUTE);
		int second = calandar.get(Calendar.SECOND);
		int mils = calandar.get(Calendar.MILLISECOND);
		
		StringBuffer sb = new StringBuffer();
		sb.append(year).append("-").append(month).append("-").append(day).append(" ");
		sb.append(hour).append(":").append(minute).append(":").append(second).append(".").append(mils);
		return sb.toString();
		
	}

	public static Bitmap loadThumbnailBitmap() {
		// Decoded once and then shared with every caller, so recycling it would break all later
		// callers.
		if (__loading == null) {
			 __loading = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.thumbnail);
		}

		return __loading;
	}
	
	public static Bitmap loadWideThumbnailBitmap() {
		if (__wideloading == null) {
			__wideloading = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.widethumbnail);
		}

		return __wideloading;
	}
	
	
	public static boolean SDCardExists() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
	
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // The estimate is rounded up to a power of two when it is 8 or less, and to a multiple of
        // 8 above that. For example, 3 becomes 4, 8 stays 8, and 12 becomes (12+7)/8*8 = 16.
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }
	
	@SuppressWarnings("unused")
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // maxNumOfPixels works as a byte budget, because the pixel count is multiplied by bytes
        // per pixel; -1 turns either limit off. For example, a 2000x1000 ARGB_8888 image with a
        // budget of 1000000 and no side limit gives ceil(sqrt(2000*1000*4/1000000)) = ceil(2.83) =
        // 3.
        double w = options.outWidth;
        double h = options.outHeight;

		int byteCount = Application.version  < android.os.Build.VERSION_CODES.CUPCAKE ? 4 : Application.getByteByOption(options.inPreferredConfig);
        int lowerBound = (maxNumOfPixels == -1) ? 1 : 
            (int) Math.ceil(Math.sqrt(w * h * byteCount / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
            (int) Math.min(Math.floor(w / minSideLength), 
                    Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With a side limit set, the upper bound wins, so both sampled sides stay at least
        // minSideLength.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }
	
	
	@SuppressWarnings("deprecation")
	private static int getByteByOption(Bitmap.Config config)
	{
		// Configs not listed here, null included, count as 1 byte per pixel.
		int result = 1;
		if(config == Config.ALPHA_8)
		{
			result = 1;
		}
		else if(config == Config.ARGB_4444)
		{
			result = 2;
		}
		else if(config == Config.ARGB_8888)
		{
			result = 4;
		}
		else if(config == Config.RGB_565)
		{
			result = 2;
		}
		return result;
	}
	
	
	public static int getScreenWidth(Activity activity)
	{
		DisplayMetrics metric = new DisplayMetrics();
		// Metrics are read fresh on each call; nothing is cached.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels;
	}
	
	public static int getScreenHeight(Activity activity)
	{
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.heightPixels;
	}

	public static void setFullScreen(Activity activity)
	{
		//Begin,全屏显示
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// requestWindowFeature only takes effect before the activity's content view is set, so
		// this must run in onCreate before setContentView.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//End,全屏显示
	}
}
