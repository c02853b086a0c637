/*
 * Each test method sets screen qualifiers and calls start. start launches the app through
 * AppDriver and renders the window to a Bitmap. It then builds one text report: the indicator
 * text, which page widget and thumbnail strip are VISIBLE, each visible toolbar button's enabled
 * state, and any activity the main one launched. The report is printed only after the PNG has been
 * written.
 */
package com.cyrinix.magazine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.cyrinix.magazine.main.MagazineActivity;
import com.cyrinix.magazine.main.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host: the manifest's launcher, MagazineActivity, through its lifecycle,
 * in landscape and in portrait. Prints what the screen holds and writes a screenshot of the
 * window to target/. Run it with the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher
{
	/**
	 * An 800x480 dp landscape screen; this method has no assertions, and its output is the
	 * printout and the PNG.
	 */
	@Test
	@Config(qualifiers = "w800dp-h480dp-land")
	public void landscape() throws Exception
	{
		start("landscape");
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-port")
	public void portrait() throws Exception
	{
		start("portrait");
	}

	private void start(String name) throws Exception
	{
		MagazineActivity activity = AppDriver.start();
		// The screen is captured before any view is read, so the report and the PNG describe the
		// same state.
		Bitmap screen = AppDriver.draw(activity);

		StringBuilder out = new StringBuilder("== " + name + " ==\n");
		out.append("page indicator: ").append(((TextView) activity.findViewById(R.id.text_index)).getText()).append('\n');
		// Both names are appended independently: if both widgets are VISIBLE the names run
		// together, and if neither is, the line is empty.
		out.append("page widget: ").append(shown(activity, R.id.main_doubleview) ? "ImageDoublePageWidget" : "")
				.append(shown(activity, R.id.main_singleview) ? "ImageSinglePageWidget" : "").append('\n');
		out.append("thumbnail strip: ").append(shown(activity, R.id.thumb_doubleview) ? "double" : "")
				.append(shown(activity, R.id.thumb_singleview) ? "single" : "").append('\n');
		// names and ids must keep the same length and order, because names[i] labels ids[i].
		String[] names = { "back", "next", "bookmark", "addbookmark", "mute", "replay_audio", "search", "about" };
		int[] ids = { R.id.btn_back, R.id.btn_next, R.id.btn_bookmark, R.id.btn_addbookmark, R.id.btn_mute,
				R.id.btn_replay_audio, R.id.btn_search, R.id.btn_about };
		out.append("toolbar:");
		for (int i = 0; i < ids.length; i++)
		{
			View button = activity.findViewById(ids[i]);
			// Buttons that are GONE or INVISIBLE are left out of the list rather than marked.
			if (button.getVisibility() == View.VISIBLE)
				out.append(' ').append(names[i]).append(button.isEnabled() ? "(enabled)" : "(disabled)");
		}
		out.append('\n');
		// getNextStartedActivity removes the intent it returns, so only the earliest one still
		// queued is reported.
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null)
			out.append("also started: ").append(next.getComponent().getShortClassName()).append('\n');

		// The path is relative to the working directory; if target/ does not exist,
		// FileOutputStream throws FileNotFoundException.
		File file = new File("target/screen-" + name + ".png");
		try (FileOutputStream png = new FileOutputStream(file))
		{
			screen.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		out.append("screenshot: ").append(file.getAbsolutePath()).append('\n');
		System.out.print(out);
	}

	/**
	 * findViewById returns null for an id absent from the current layout, and this then throws
	 * NullPointerException.
	 */
	private static boolean shown(MagazineActivity activity, int id)
	{
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
