package com.cyrinix.magazine.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.widget.Gallery;

import com.cyrinix.magazine.AppDriver;
import com.cyrinix.magazine.main.MagazineActivity;
import com.cyrinix.magazine.main.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** One page in portrait: turning pages, a page link, the ends of the magazine, the thumbnail strip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class SinglePageJobsTest
{
	private MagazineActivity __activity;
	private ImageSinglePageWidget __widget;

	@Before
	public void start() throws Exception
	{
		// Each media source is reported as a 1000 ms clip, set before the activity starts.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		__activity = AppDriver.start();
		__widget = __activity.findViewById(R.id.main_singleview);
		// the cover screen of the first start
		shadowOf(__activity).getNextStartedActivity();
	}

	@Test
	public void j3_turnPagesInPortrait() throws Exception
	{
		assertEquals("1 / 8", indicator());
		// In portrait each button press moves by one image, not by a spread.
		click(R.id.btn_next);
		assertEquals("2 / 8", indicator());
		click(R.id.btn_back);
		assertEquals("1 / 8", indicator());

		// The SoundPool is reached through the widget's __soundPlay object to check that the flip
		// sound is played.
		ShadowSoundPool sound = shadowOf((SoundPool) ReflectionHelpers.getField(
				ReflectionHelpers.getStaticField(ImageSinglePageWidget.class, "__soundPlay"), "__soundPool"));
		sound.clearPlayed();
		// A drag from the bottom-right corner to the left side of the page turns forward one page.
		float[] corner = onScreen(0.98, 0.98), left = onScreen(0.1, 0.9);
		drag(corner[0], corner[1], left[0], left[1]);
		assertEquals("2 / 8", indicator());
		assertTrue(sound.wasResourcePlayed(R.raw.flipsound));

		// the bottom-left corner lifted, then brought back to the left edge: the turn is cancelled
		float[] start = onScreen(0.02, 0.98), lifted = onScreen(0.6, 0.9), back = onScreen(0.05, 0.97);
		AppDriver.stroke(__widget, start[0], start[1], lifted[0], lifted[1], back[0], back[1]);
		AppDriver.draw(__activity);
		assertEquals("2 / 8", indicator());
	}

	@Test
	public void i5_pageLinkFlipsToItsPage() throws Exception
	{
		// On page 2 (image 1), the link at (0.75, 0.2) leads to the last page.
		click(R.id.btn_next);
		float[] link = onScreen(0.75, 0.2);
		tap(link[0], link[1]);
		assertEquals("8 / 8", indicator());
	}

	@Test
	public void i5_noFlipPastTheEnds() throws Exception
	{
		// The back button is disabled on the first page, and a tap to turn back raises a toast
		// instead.
		assertFalse(__activity.findViewById(R.id.btn_back).isEnabled());
		// a tap in the bottom tenth of the view, near its left edge
		tap(5, __widget.getHeight() - 5);
		assertEquals("1 / 8", indicator());
		assertEquals("You are on the first page", ShadowToast.getTextOfLatestToast());

		// autoFlipTo takes a zero-based image index, so 7 is page 8 of 8.
		__widget.autoFlipTo(7);
		AppDriver.draw(__activity);
		assertEquals("8 / 8", indicator());
		assertFalse(__activity.findViewById(R.id.btn_next).isEnabled());
		// A tap at the bottom-right corner of the last page cannot turn on.
		tap(__widget.getWidth() - 5, __widget.getHeight() - 5);
		assertEquals("8 / 8", indicator());
		assertEquals("You are on the last page", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j5_thumbnailFlipsToItsPage() throws Exception
	{
		Gallery strip = __activity.findViewById(R.id.thumb_singleview);
		// Thumbnail position 4 is image index 4, shown as page 5; the child index is taken
		// relative to the first visible position because a Gallery has child views only for
		// visible items.
		strip.performItemClick(strip.getChildAt(4 - strip.getFirstVisiblePosition()), 4, 4);
		AppDriver.draw(__activity);
		assertEquals("5 / 8", indicator());
	}

	private String indicator()
	{
		return AppDriver.indicator(__activity);
	}

	private void click(int id) throws Exception
	{
		__activity.findViewById(id).performClick();
		AppDriver.draw(__activity);
	}

	private void tap(float x, float y) throws Exception
	{
		AppDriver.tap(__widget, x, y);
		AppDriver.draw(__activity);
	}

	private void drag(float x0, float y0, float x1, float y1) throws Exception
	{
		AppDriver.drag(__widget, x0, y0, x1, y1);
		AppDriver.draw(__activity);
	}

	/** Where a fraction of the page lands in the view: the inverse of ImagePaint.leftInBitmap / topInBitmap. */
	private float[] onScreen(double fx, double fy)
	{
		// For example, at zoom 1 with an X move ratio of 0.5, fraction 0.5 lands at (0.5 −
		// 0.5)·width + viewWidth/2, which is the view's centre.
		ImagePaint paint = ReflectionHelpers.getStaticField(ImageSinglePageWidget.class, "__mainPaint");
		double width = paint.getImageWidth(), height = paint.getImageHeight();
		return new float[] { (float) (paint.getZoom() * (fx - paint.getMoveRatioX()) * width + __widget.getWidth() / 2),
				(float) (paint.getZoom() * (fy - paint.getMoveRatioY()) * height + __widget.getHeight() / 2) };
	}
}
