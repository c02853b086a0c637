package com.cyrinix.magazine.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.widget.Gallery;

import com.cyrinix.magazine.AppDriver;
import com.cyrinix.magazine.doublepage.coordinate.CLCoordinates;
import com.cyrinix.magazine.doublepage.coordinate.CRCoordinates;
import com.cyrinix.magazine.doublepage.coordinate.TLCoordinates;
import com.cyrinix.magazine.main.MagazineActivity;
import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.main.VideoActivity;
import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.DrawPoints;
import com.keyes.youtube.OpenYouTubePlayerActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The spread in landscape: turning pages, the thumbnail strip, zoom, embedded content, right to left. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoublePageJobsTest
{
	/**
	 * Set in start() before each test.
	 */
	private MagazineActivity __activity;
	/**
	 * The spread view, looked up by its layout id R.id.main_doubleview.
	 */
	private ImageDoublePageWidget __widget;

	@Before
	public void start() throws Exception
	{
		// Each media source is reported as a 1000 ms clip, set before the activity starts so that
		// any player it prepares finds media.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		__activity = AppDriver.start();
		__widget = __activity.findViewById(R.id.main_doubleview);
		// the cover screen of the first start
		shadowOf(__activity).getNextStartedActivity();
	}

	@Test
	public void j2_turnPagesInLandscape() throws Exception
	{
		// The SoundPool is reached through the widget's static __soundPlay object and that
		// object's __soundPool field, so the test can see which resources were played.
		ShadowSoundPool sound = shadowOf((SoundPool) ReflectionHelpers.getField(
				ReflectionHelpers.getStaticField(ImageDoublePageWidget.class, "__soundPlay"), "__soundPool"));
		// Clears earlier plays so that only the flips of this test count.
		sound.clearPlayed();
		// Image 0 stands alone on the first spread, so the indicator shows a single number.
		assertEquals("1 / 8", indicator());
		click(R.id.btn_next);
		assertEquals("2-3 / 8", indicator());
		assertTrue(sound.wasResourcePlayed(R.raw.flipsound));
		// a tap in the top band near the right edge: forward to the large image 3
		tap(790, 20);
		assertEquals("4-5 / 8", indicator());
		click(R.id.btn_back);
		assertEquals("2-3 / 8", indicator());
		// the bottom-left corner dragged right, then back toward the left edge: the turn is cancelled
		AppDriver.stroke(__widget, 5, 470, 200, 420, 300, 400, 60, 460);
		AppDriver.draw(__activity);
		assertEquals("2-3 / 8", indicator());
		// the bottom-left corner dragged to the right, once the large page's load is over
		drag(5, 470, 700, 400);
		// Dragging the bottom-left corner across to x = 700 turns back from 2-3 to the first
		// spread.
		assertEquals("1 / 8", indicator());
		// A tap at the top left of the first spread has nothing to turn back to and raises a toast
		// instead.
		tap(10, 20);
		assertEquals("You are on the first page", ShadowToast.getTextOfLatestToast());

		// After the mute button is pressed, the flips below must not play the flip sound.
		click(R.id.btn_mute);
		sound.clearPlayed();
		// Four spreads forward from the first: 1 → 2-3 → 4-5 → 6-7 → 8.
		__widget.autoFlipBy(4);
		AppDriver.draw(__activity);
		assertEquals("8 / 8", indicator());
		assertFalse(sound.wasResourcePlayed(R.raw.flipsound));
		// One more step past the last spread only raises a toast.
		__widget.autoFlipBy(1);
		assertEquals("You are on the last page", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void curlRulesHoldAtTheBordersAndOnTheFirstMove()
	{
		// a finger past a border, farther than half the spread from the spine, stays on the page
		DrawPoints points = new DrawPoints(800, 400);
		// x = 1 and x = 799 lie at the outer edges of the 800-wide spread, and the limit is
		// expected to pull the finger's y down to the bottom, 400.
		points.setFinger(1, 300);
		new CLCoordinates().limitFingerPoint(points);
		assertEquals(400f, points.finger.getY(), 0f);
		points.setFinger(799, 300);
		new CRCoordinates().limitFingerPoint(points);
		assertEquals(400f, points.finger.getY(), 0f);
		// the first move of a drag, with no earlier point, turns the page
		new TLCoordinates().isFlipOrNot(points, 100, 100);
		assertTrue(points.doFlip);
	}

	@Test
	public void j5_thumbnailFlipsToItsSpread() throws Exception
	{
		// Thumbnail position p shows images 2p and 2p+1 (counting from 1): 2 gives 4-5 and 3 gives
		// 6-7.
		clickThumbnail(2);
		assertEquals("4-5 / 8", indicator());
		clickThumbnail(3);
		assertEquals("6-7 / 8", indicator());
	}

	@Test
	public void j6_zoomAndPan() throws Exception
	{
		ImagePaint paint = ReflectionHelpers.getStaticField(ImageDoublePageWidget.class, "__mainPaint");
		// The fit zoom, which the second double tap must bring back to within 1e-4.
		float fit = paint.getZoom();
		doubleTap(400, 240);
		assertTrue(paint.getZoom() > fit);
		doubleTap(400, 240);
		assertEquals(fit, paint.getZoom(), 1e-4);

		// A pinch: the second finger lands at x = 450, 100 px from the first, and both then move
		// to 300 and 500, 200 px apart. This doubles their spacing, so the zoom is expected to end
		// above twice the fit.
		AppDriver.touch(__widget, MotionEvent.ACTION_DOWN, 350, 240);
		touch2(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 350, 450);
		touch2(MotionEvent.ACTION_MOVE, 300, 500);
		touch2(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 300, 500);
		AppDriver.touch(__widget, MotionEvent.ACTION_UP, 300, 240);
		AppDriver.draw(__activity);
		assertTrue(paint.getZoom() > 2 * fit);
		// A drag 200 px to the left while zoomed in must move the view further right across the
		// image, which raises the X move ratio.
		float ratio = paint.getMoveRatioX();
		drag(400, 240, 200, 240);
		assertTrue(paint.getMoveRatioX() > ratio);

		// image 3 is large: first a blurred preview at 1/6 of its size, then the full page. The
		// asset manager is held while the preview is looked at, so the full-size load waits.
		__widget.autoFlipBy(2);
		// The flip runs off the test thread, so the test polls the widget's static flag until the
		// flip is over.
		while (ReflectionHelpers.<Boolean>getStaticField(ImageDoublePageWidget.class, "__isFliping"))
			Thread.sleep(10);
		synchronized (Application.context.getAssets())
		{
			widgetScreen();
			// 200 is the preview width, 1/6 of the full 1200-pixel image.
			assertEquals(200, mainImage().getWidth());
		}
		AppDriver.draw(__activity);
		// Once the lock is released, drawing completes the full-size load.
		assertEquals(1200, mainImage().getWidth());
	}

	@Test
	public void j7_embeddedContentOfImage1() throws Exception
	{
		// One spread on is 2-3, so image 1, with its embedded items, is the left page.
		__widget.autoFlipBy(1);
		AppDriver.draw(__activity);
		tapLeftPage(0.25, 0.62);
		// The local video item starts VideoActivity; each nextStarted() also consumes the started
		// intent.
		assertEquals(VideoActivity.class.getName(), nextStarted().getComponent().getClassName());
		tapLeftPage(0.75, 0.62);
		Intent youtube = nextStarted();
		assertEquals(OpenYouTubePlayerActivity.class.getName(), youtube.getComponent().getClassName());
		assertEquals("ytv://aqz-KE-bpKQ", youtube.getDataString());
		tapLeftPage(0.75, 0.31);
		Intent web = nextStarted();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.example.com", web.getDataString());

		// The first tap on the audio item starts its player and the second stops it.
		tapLeftPage(0.25, 0.44);
		MediaPlayer player = ReflectionHelpers.<MediaPlayer[]>getStaticField(ImageDoublePageWidget.class, "__playerLeft")[0];
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		tapLeftPage(0.25, 0.44);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// a clip shorter than a second moves its seek bar; a refresh of the spread stops it
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		tapLeftPage(0.25, 0.44);
		AppDriver.draw(__activity);
		// The seek bar of the first audio item on the left page.
		AudioPlayer seek = ReflectionHelpers.<java.util.List<AudioPlayer>>getStaticField(ImageDoublePageWidget.class, "__audioPlayerLeft").get(0);
		assertTrue(seek.getProgress() > 0);
		assertTrue(seek.isPlayArea(15, 50, 100, 100));
		// text boxes are drawn in the family that their fontType names
		ImagePaint paint = ReflectionHelpers.getStaticField(ImageDoublePageWidget.class, "__mainPaint");
		// Font type 2 must resolve to the monospace family.
		assertEquals(Typeface.MONOSPACE, Typeface.create(paint.getFontType(2), Typeface.NORMAL));
		// The player is read again because the tap before may have put a new one in the array.
		player = ReflectionHelpers.<MediaPlayer[]>getStaticField(ImageDoublePageWidget.class, "__playerLeft")[0];
		__widget.refresh();
		AppDriver.draw(__activity);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

		// The GIF item sits at (0.5, 0.87) of the left page; after 500 ms on the main looper the
		// pixel there must differ, which shows that the next frame was drawn.
		float[] gif = onScreen(true, 0.5, 0.87);
		int frame = widgetScreen().getPixel((int) gif[0], (int) gif[1]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNotEquals(frame, widgetScreen().getPixel((int) gif[0], (int) gif[1]));

		// The image link on the left page leads to the last spread.
		tapLeftPage(0.75, 0.2);
		assertEquals("8 / 8", indicator());
		// Flips back to 2-3. The picture at (0.25, 0.25) links to image 5, which is shown on
		// spread 6-7.
		__widget.autoFlipTo(1);
		AppDriver.draw(__activity);
		tapLeftPage(0.25, 0.25);
		assertEquals("6-7 / 8", indicator());
	}

	@Test
	public void j14_rightToLeft() throws Exception
	{
		// images.xml's textDirection="1", as ImageResource.init() hands it over at each resume
		Application.setTextDirection(1);
		__widget.refresh();
		AppDriver.draw(__activity);
		// In right-to-left order the indicator shows the total before the current page, and on the
		// first spread only the back button can turn.
		assertEquals("8 / 1", indicator());
		assertFalse(__activity.findViewById(R.id.btn_next).isEnabled());
		assertTrue(__activity.findViewById(R.id.btn_back).isEnabled());
		Gallery strip = __activity.findViewById(R.id.thumb_doubleview);
		// The first thumbnail of the strip holds the last image, index 7.
		assertEquals(7, ((BorderImageView) strip.getAdapter().getView(0, null, strip)).getIndex());

		click(R.id.btn_back);
		// The spread with images 2 and 3 (counting from 1), read right to left; image 2 (index 2)
		// is on the left half and image 1 on the right.
		assertEquals("8 / 3-2", indicator());
		Bitmap screen = widgetScreen();
		float[] left = onScreen(true, 0.5, 0.37), right = onScreen(false, 0.5, 0.37);
		// Each half's colour at 37% of its height is compared with the colour of the asset that
		// page should show.
		assertColor(pageColour(2), screen.getPixel((int) left[0], (int) left[1]));
		assertColor(pageColour(1), screen.getPixel((int) right[0], (int) right[1]));

		clickThumbnail(1);
		// Thumbnail position 1 again maps to a pair of images, drawn in reversed order.
		assertEquals("8 / 7-6", indicator());
	}

	private String indicator()
	{
		return AppDriver.indicator(__activity);
	}

	private Bitmap mainImage()
	{
		// The bitmap the widget currently holds for its main spread.
		return ReflectionHelpers.getStaticField(ImageDoublePageWidget.class, "__mainImage");
	}

	private Intent nextStarted()
	{
		// Takes the next started intent off the queue, so each call returns a different one.
		return shadowOf(__activity).getNextStartedActivity();
	}

	private void click(int id) throws Exception
	{
		__activity.findViewById(id).performClick();
		AppDriver.draw(__activity);
	}

	private void clickThumbnail(int position) throws Exception
	{
		Gallery strip = __activity.findViewById(R.id.thumb_doubleview);
		// A Gallery has child views only for visible items, so the child index is taken relative
		// to the first visible position.
		strip.performItemClick(strip.getChildAt(position - strip.getFirstVisiblePosition()), position, position);
		AppDriver.draw(__activity);
	}

	/** Two fingers on one line through y = 240, at x1 and x2. */
	private void touch2(int action, float x1, float x2)
	{
		// Pointer 0 keeps the default id 0 and pointer 1 gets id 1, so the widget can tell the
		// fingers apart.
		PointerProperties[] properties = { new PointerProperties(), new PointerProperties() };
		PointerCoords[] coords = { new PointerCoords(), new PointerCoords() };
		properties[1].id = 1;
		coords[0].x = x1;
		coords[1].x = x2;
		coords[0].y = coords[1].y = 240;
		// The down time comes from AppDriver so this event belongs to the gesture that
		// AppDriver.touch started.
		__widget.dispatchTouchEvent(MotionEvent.obtain(AppDriver.__downTime, SystemClock.uptimeMillis(), action, 2,
				properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private void tap(float x, float y) throws Exception
	{
		AppDriver.tap(__widget, x, y);
		AppDriver.draw(__activity);
	}

	private void doubleTap(float x, float y) throws Exception
	{
		AppDriver.touch(__widget, MotionEvent.ACTION_DOWN, x, y);
		AppDriver.touch(__widget, MotionEvent.ACTION_UP, x, y);
		// 100 ms pass on the main looper between the two taps, so that the second tap is taken as
		// part of a double tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		tap(x, y);
	}

	private void drag(float x0, float y0, float x1, float y1) throws Exception
	{
		AppDriver.drag(__widget, x0, y0, x1, y1);
		AppDriver.draw(__activity);
	}

	private void tapLeftPage(double fx, double fy) throws Exception
	{
		float[] point = onScreen(true, fx, fy);
		tap(point[0], point[1]);
	}

	/**
	 * Where a fraction of the left or right page of the spread lands in the view, by ImagePaint's
	 * mapping: the pages lie between the edge strips (spread width / border) and the middle.
	 */
	private float[] onScreen(boolean leftPage, double fx, double fy)
	{
		// For example, with an image width of 1000 and a left border of 20, the strip is 50.
		// Fraction 0.5 of the left page is then 50 + 0.5·(500 − 50) = 275, and at zoom 1, X move
		// ratio 0.5 and a view 800 wide it lands at 275 − 500 + 400 = 175.
		ImagePaint paint = ReflectionHelpers.getStaticField(ImageDoublePageWidget.class, "__mainPaint");
		double width = paint.getImageWidth(), height = paint.getImageHeight();
		double strip = width / ImageResource.Instance().getLeftBorder();
		double x = (leftPage ? strip : width / 2) + fx * (width / 2 - strip);
		return new float[] { (float) (paint.getZoom() * (x - paint.getMoveRatioX() * width) + __widget.getWidth() / 2),
				(float) (paint.getZoom() * (fy - paint.getMoveRatioY()) * height + __widget.getHeight() / 2) };
	}

	private Bitmap widgetScreen()
	{
		// Renders the widget into a fresh ARGB_8888 bitmap so that its pixels can be read.
		Bitmap screen = Bitmap.createBitmap(__widget.getWidth(), __widget.getHeight(), Bitmap.Config.ARGB_8888);
		__widget.draw(new Canvas(screen));
		return screen;
	}

	private int pageColour(int image) throws Exception
	{
		// The pixel at (10, 10) of the page's PNG asset serves as the reference colour for that
		// page.
		return BitmapFactory.decodeStream(__activity.getAssets().open("pages/page" + image + ".png")).getPixel(10, 10);
	}

	/** The spread is drawn through an RGB_565 buffer, so colours match to a few levels. */
	private static void assertColor(int expected, int actual)
	{
		// RGB_565 keeps 5 bits of red and blue, which is steps of 8, so a difference below 9 per
		// channel is accepted.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 9
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 9
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 9);
	}
}
