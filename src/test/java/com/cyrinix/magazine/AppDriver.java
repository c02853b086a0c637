package com.cyrinix.magazine;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cyrinix.magazine.main.MagazineActivity;
import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.CoverConfig;
import com.cyrinix.magazine.view.ImageResource;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Drives the app in its host as a reader would: start it, let it draw, wait for page turns. */
public class AppDriver
{
	/** A fresh start: the app's singletons are per process, and each test is a new process. */
	public static void reset()
	{
		ReflectionHelpers.setStaticField(ImageResource.class, "__instance", null);
		ReflectionHelpers.setStaticField(CoverConfig.class, "__instance", null);
		ReflectionHelpers.setStaticField(Application.class, "__publishId", null);
		ReflectionHelpers.setStaticField(Application.class, "__applicationName", null);
		Application.setTextDirection(0);
		Application.setShowThumbnail(true);
	}

	/** Starts the launcher activity and lets its first page load and draw. */
	public static MagazineActivity start() throws Exception
	{
		reset();
		MagazineActivity activity = Robolectric.buildActivity(MagazineActivity.class).setup().get();
		draw(activity);
		return activity;
	}

	/**
	 * Draws the window as the screen would, several times, letting page loads, flip animations
	 * (25 ms steps on their own threads) and posted work finish in between.
	 */
	public static Bitmap draw(MagazineActivity activity) throws Exception
	{
		View root = activity.getWindow().getDecorView();
		Bitmap screen = null;
		for (int i = 0; i < 10; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(screen));
			Thread.sleep(60);
		}
		return screen;
	}
}
