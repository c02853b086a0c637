package com.cyrinix.magazine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyrinix.magazine.main.MagazineActivity;
import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.CoverConfig;
import com.cyrinix.magazine.view.ImageResource;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Drives the app in its host as a reader would: start it, let it draw, wait for page turns. */
public class AppDriver
{
	/** When the finger of the gesture under way went down. */
	public static long __downTime;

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
		// Cleared before building, so the activity makes its singletons anew.
		reset();
		MagazineActivity activity = Robolectric.buildActivity(MagazineActivity.class).setup().get();
		draw(activity);
		return activity;
	}

	/**
	 * Draws the window as the screen would, several times, letting page loads, flip animations
	 * (25 ms steps on their own threads, reported through isBusy) and posted work finish.
	 */
	public static Bitmap draw(MagazineActivity activity) throws Exception
	{
		View root = activity.getWindow().getDecorView();
		Bitmap screen = null;
		// At least 10 passes, then up to 200 while the activity reports busy; at 60 ms each that
		// caps a wait near 12 s, and the last frame is returned.
		for (int i = 0; i < 10 || (ReflectionHelpers.<Boolean>getField(activity, "__busy") && i < 200); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			// The decor view must already be laid out, since a zero width or height makes
			// createBitmap throw.
			screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(screen));
			// Real time lets the 25 ms animation threads take two or more steps between frames.
			Thread.sleep(60);
		}
		return screen;
	}

	public static String indicator(Activity activity)
	{
		return ((TextView) activity.findViewById(R.id.text_index)).getText().toString();
	}

	public static void touch(View view, int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		// Move and up events reuse the down time of their gesture, so a drag or stroke reads as
		// one gesture.
		if (action == MotionEvent.ACTION_DOWN)
			__downTime = now;
		view.dispatchTouchEvent(MotionEvent.obtain(__downTime, now, action, x, y, 0));
	}

	/** A finger down and up, then the double-tap timeout, after which a single tap is confirmed. */
	public static void tap(View view, float x, float y)
	{
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	public static void drag(View view, float x0, float y0, float x1, float y1)
	{
		touch(view, MotionEvent.ACTION_DOWN, x0, y0);
		// Quarter steps ending on the end point; from x 0 to 400 the moves go to 100, 200, 300 and
		// 400.
		for (int i = 1; i <= 4; i++)
			touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
		touch(view, MotionEvent.ACTION_UP, x1, y1);
	}

	/** A finger down at the first x, y pair, moved through the others in turn, and up at the last. */
	public static void stroke(View view, float... xy)
	{
		touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		// The pairs must be complete; with one pair there are no moves.
		for (int i = 2; i < xy.length; i += 2)
			touch(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
		touch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
	}
}
