/*
 * Runs the reader's jobs end to end on MagazineActivity started by AppDriver, mostly in the
 * landscape configuration set on the class. Some tests change what the app sees between create and
 * start. startEdited swaps Application.context for a wrapper whose AssetManager holds an edited
 * images.xml. Another wrapper logs asset fetches made on the main thread. The audio and video
 * tests install ShadowMediaPlayer hooks that record every player and tag each data source with its
 * asset offset. Static state such as MagazineConfig and Application.videoInfo is read to confirm
 * what the views show.
 */
package com.cyrinix.magazine.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrinix.magazine.AppDriver;
import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.MagazineConfig;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs J1, J8, J9, J12, J15, J16, run from the launcher as a reader does them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ReaderJobsTest
{
	/**
	 * Every toolbar control, including the page indicator; assertShown requires each to be
	 * VISIBLE.
	 */
	private static final int[] TOOLBAR = { R.id.btn_back, R.id.btn_next, R.id.text_index, R.id.btn_bookmark,
			R.id.btn_addbookmark, R.id.btn_mute, R.id.btn_replay_audio, R.id.btn_search, R.id.btn_about };

	@Test
	public void j1_opensSpreadInLandscapeAndOnePageInPortrait() throws Exception
	{
		MagazineActivity activity = AppDriver.start();
		assertShown(activity, R.id.main_doubleview, R.id.thumb_doubleview);
		assertEquals(View.GONE, activity.findViewById(R.id.main_singleview).getVisibility());

		// setQualifiers changes the configuration for the rest of this test, so the second start
		// lays out the portrait screen.
		RuntimeEnvironment.setQualifiers("w480dp-h800dp-port");
		activity = AppDriver.start();
		assertShown(activity, R.id.main_singleview, R.id.thumb_singleview);
		assertEquals(View.GONE, activity.findViewById(R.id.main_doubleview).getVisibility());
	}

	private static void assertShown(MagazineActivity activity, int page, int strip)
	{
		assertEquals("1 / 8", ((TextView) activity.findViewById(R.id.text_index)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(page).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(strip).getVisibility());
		for (int id : TOOLBAR)
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		int stripTop = activity.findViewById(strip).getTop();
		// The back and next buttons sit directly on the thumbnail strip: each one's bottom equals
		// the strip's top.
		assertEquals(stripTop, activity.findViewById(R.id.btn_back).getBottom());
		assertEquals(stripTop, activity.findViewById(R.id.btn_next).getBottom());
	}

	@Test
	public void j1_loadsSearchOffTheUiThreadAndRedrawsTheSpreadOnResume() throws Exception
	{
		AppDriver.reset();
		StringBuilder uiLoads = new StringBuilder();
		// The activity is stepped by hand so the context can be replaced between create and start.
		ActivityController<MagazineActivity> controller = Robolectric.buildActivity(MagazineActivity.class).create();
		// The wrapper stores a stack trace whenever assets are fetched on the main thread. The
		// check below fails if loadSearchText appears in any of them.
		Application.context = new ContextWrapper(Application.context)
		{
			@Override
			public AssetManager getAssets()
			{
				if (Looper.getMainLooper().isCurrentThread())
					uiLoads.append(Arrays.toString(new Throwable().getStackTrace()));
				return super.getAssets();
			}
		};
		controller.start().postCreate(null).resume().visible();
		AppDriver.draw(controller.get());
		assertFalse(uiLoads.toString().contains("ImageResource.loadSearchText("));
		assertTrue(controller.get().findViewById(R.id.btn_search).isEnabled());

		View spread = controller.get().findViewById(R.id.main_doubleview);
		// With the flag cleared, only the pause, resume and redraw below can set wasInvalidated.
		shadowOf(spread).clearWasInvalidated();
		controller.pause().resume();
		AppDriver.draw(controller.get());
		assertTrue(shadowOf(spread).wasInvalidated());
	}

	@Test
	public void j1_errorWhenPagesNeedUnmountedStorage() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Storage is removed, and the edited image, now imageType 1, needs it. The app shows
		// error_need_sdcard and finishes once OK is pressed.
		MagazineActivity activity = startEdited("imageType=\"0\" imageIndex=\"0\"", "imageType=\"1\" imageIndex=\"0\"");

		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		TextView message = (TextView) error.findViewById(android.R.id.message);
		assertEquals(activity.getString(R.string.error_need_sdcard), message.getText().toString());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Starts the app on the sample magazine with one edit in its images.xml, as a magazine built
	 * that way would ship: the app reads its magazine through Application.context's assets.
	 */
	private static MagazineActivity startEdited(String from, String to) throws Exception
	{
		AppDriver.reset();
		String xml = new String(RuntimeEnvironment.getApplication().getAssets().open("images.xml").readAllBytes(),
				StandardCharsets.UTF_8);
		// The edited images.xml goes into a temporary zip under assets/, the layout an apk uses,
		// so addAssetPath can load it.
		File apk = File.createTempFile("magazine", ".apk");
		apk.deleteOnExit();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk)))
		{
			out.putNextEntry(new ZipEntry("assets/images.xml"));
			out.write(xml.replace(from, to).getBytes(StandardCharsets.UTF_8));
		}
		AssetManager assets = new AssetManager();
		// target/res/resources.ap_ from the build supplies the app's resources and other assets;
		// the temporary apk adds the edited images.xml.
		assets.addAssetPath(new File("target/res/resources.ap_").getAbsolutePath());
		assets.addAssetPath(apk.getAbsolutePath());

		ActivityController<MagazineActivity> controller = Robolectric.buildActivity(MagazineActivity.class).create();
		// create ran with the real context; the wrapper is installed before start, so every later
		// asset read goes to the edited set.
		Application.context = new ContextWrapper(Application.context)
		{
			@Override
			public AssetManager getAssets()
			{
				return assets;
			}
		};
		controller.start().postCreate(null).resume().visible();
		AppDriver.draw(controller.get());
		return controller.get();
	}

	@Test
	public void j8_pageAudioPlaysMuteTogglesReplayFollows() throws Exception
	{
		ArrayList<MediaPlayer> players = new ArrayList<>();
		// Every data source gets a length of 1000 ms, and each new player is recorded. Asset
		// descriptors become "asset at " plus their offset, so a data source can be matched to a
		// file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);

		MagazineActivity activity = AppDriver.start();
		View replay = activity.findViewById(R.id.btn_replay_audio);
		// Page 1 makes no player, and replay stays disabled.
		assertTrue(players.isEmpty());
		assertFalse(replay.isEnabled());

		activity.findViewById(R.id.btn_next).performClick();
		AppDriver.draw(activity);
		MediaPlayer page2 = players.get(players.size() - 1);
		assertTrue(page2.isPlaying());
		// The expected source is built from page2.wav's offset within the assets, the same string
		// the transform above produces.
		long offset = activity.getAssets().openFd("audio/page2.wav").getStartOffset();
		assertEquals(DataSource.toDataSource("asset at " + offset), shadowOf(page2).getDataSource());
		assertTrue(replay.isEnabled());

		View mute = activity.findViewById(R.id.btn_mute);
		mute.performClick();
		assertFalse(MagazineConfig.getSoundOn());
		// Muting releases the player and disables replay. Unmuting plays a new player, since the
		// last one recorded is playing while page2 is in END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(page2).getState());
		assertFalse(replay.isEnabled());

		mute.performClick();
		assertTrue(MagazineConfig.getSoundOn());
		assertTrue(players.get(players.size() - 1).isPlaying());
		assertTrue(replay.isEnabled());
	}

	@Test
	public void j9_tapMiddleOfPageHidesThenShowsToolbar() throws Exception
	{
		MagazineActivity activity = AppDriver.start();
		View page = activity.findViewById(R.id.main_doubleview);

		// A tap in the middle of the page toggles the toolbar and strip, and
		// MagazineConfig.getShowToolbar follows each change.
		AppDriver.tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
		assertEquals(View.GONE, activity.findViewById(R.id.btn_bookmark).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.thumb_doubleview).getVisibility());
		assertFalse(MagazineConfig.getShowToolbar());

		AppDriver.tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_bookmark).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.thumb_doubleview).getVisibility());
		assertTrue(MagazineConfig.getShowToolbar());
	}

	@Test
	public void j12_coverOnFirstStartAboutButtonAndBackThroughBlog() throws Exception
	{
		MagazineActivity activity = AppDriver.start();
		Intent cover = shadowOf(activity).getNextStartedActivity();
		assertEquals(CoverActivity.class.getName(), cover.getComponent().getClassName());
		CoverActivity screen = Robolectric.buildActivity(CoverActivity.class, cover).setup().get();
		// A second start queues no activity, so the cover opens only on the first start; the about
		// button opens it again.
		assertNull(shadowOf(AppDriver.start()).getNextStartedActivity());

		activity.findViewById(R.id.btn_about).performClick();
		assertEquals(CoverActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		screen.getTabHost().setCurrentTab(2);
		WebView blog = (WebView) screen.findViewById(R.id.blog_content);
		// the host's web engine records each page it loads; the reader taps a link on the blog
		shadowOf(blog).pushEntryToHistory(blog.getUrl());
		shadowOf(blog).getWebViewClient().shouldOverrideUrlLoading(blog, "http://www.example.com/blog/post1");
		shadowOf(blog).pushEntryToHistory(blog.getUrl());
		// The first back returns to the blog without closing; the second, with no history left,
		// finishes the cover.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("http://www.example.com/blog", blog.copyBackForwardList().getCurrentItem().getUrl());
		assertFalse(screen.isFinishing());
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void j15_adBannerAtBottomReloadsOnPageChangeNoneWithoutPublishId() throws Exception
	{
		MagazineActivity activity = AppDriver.start();
		AdView ad = adView(activity);
		// The banner is aligned to the bottom of top_layout, and its text ends with the publisher
		// id; a page change must alter that text.
		assertEquals(RelativeLayout.TRUE,
				((RelativeLayout.LayoutParams) ad.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		String before = ad.getText().toString();
		assertTrue(before, before.endsWith(" for sample-publisher-id"));

		activity.findViewById(R.id.btn_next).performClick();
		AppDriver.draw(activity);
		assertFalse(before.equals(ad.getText().toString()));

		// With publishId removed from images.xml, top_layout has no AdView child.
		assertNull(adView(startEdited(" publishId=\"sample-publisher-id\"", "")));
	}

	private static AdView adView(MagazineActivity activity)
	{
		// Only direct children of top_layout are searched; null when none is an AdView.
		ViewGroup top = (ViewGroup) activity.findViewById(R.id.top_layout);
		for (int i = 0; i < top.getChildCount(); i++)
			if (top.getChildAt(i) instanceof AdView)
				return (AdView) top.getChildAt(i);
		return null;
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-port")
	public void j16_localVideoItemPlaysInVideoActivity() throws Exception
	{
		ArrayList<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);

		MagazineActivity activity = AppDriver.start();
		activity.findViewById(R.id.btn_next).performClick();
		AppDriver.draw(activity);
		// the type-0 video item of image 1 (0.05, 0.52, 0.4, 0.2), on the page as ImagePaint fits it
		View page = activity.findViewById(R.id.main_singleview);
		// The 420x560 page is scaled by the smaller ratio and centred. The item's centre is 0.05 +
		// 0.4/2 = 0.25 across and 0.52 + 0.2/2 = 0.62 down, so x is the view's centre minus 0.25
		// of the scaled width.
		float zoom = Math.min(page.getWidth() / 420f, page.getHeight() / 560f);
		AppDriver.tap(page, page.getWidth() / 2f + (0.25f - 0.5f) * 420 * zoom, page.getHeight() / 2f + (0.62f - 0.5f) * 560 * zoom);

		assertEquals("video/sample.mp4", Application.videoInfo.getVideoPath());
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, video).setup();
		VideoActivity screen = controller.get();
		SurfaceView surface = null;
		// Polls up to 50 times, 20 ms apart and idling the looper each time, for about one second
		// in all, until the layout's SurfaceView exists.
		for (int i = 0; i < 50 && surface == null; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			surface = (SurfaceView) screen.findViewById(R.id.SurfaceView);
		}
		assertNotNull(surface);
		SurfaceHolder holder = surface.getHolder();
		// surfaceCreated is called by hand on every callback registered with the fake holder; the
		// playback checks below follow from it.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(holder);

		MediaPlayer player = players.get(players.size() - 1);
		assertTrue(player.isPlaying());
		long offset = screen.getAssets().openFd("video/sample.mp4").getStartOffset();
		assertEquals(DataSource.toDataSource("asset at " + offset), shadowOf(player).getDataSource());

		// a dialog partly covers the video and goes: the screen pauses and resumes without stopping
		controller.pause().resume();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
