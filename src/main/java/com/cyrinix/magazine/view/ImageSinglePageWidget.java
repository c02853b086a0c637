package com.cyrinix.magazine.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Region;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.cyrinix.magazine.embedded.AudioEmbeddedInfo;
import com.cyrinix.magazine.embedded.EmbeddedInfo;
import com.cyrinix.magazine.embedded.GifEmbeddedInfo;
import com.cyrinix.magazine.embedded.ImageEmbeddedInfo;
import com.cyrinix.magazine.embedded.LinkEmbeddedInfo;
import com.cyrinix.magazine.embedded.TextEmbeddedInfo;
import com.cyrinix.magazine.embedded.VideoEmbeddedInfo;
import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.singlepage.coordinate.BLCoordinates;
import com.cyrinix.magazine.singlepage.coordinate.BRCoordinates;
import com.cyrinix.magazine.singlepage.coordinate.CLCoordinates;
import com.cyrinix.magazine.singlepage.coordinate.CRCoordinates;
import com.cyrinix.magazine.singlepage.coordinate.Coordinates;
import com.cyrinix.magazine.singlepage.coordinate.TLCoordinates;
import com.cyrinix.magazine.singlepage.coordinate.TRCoordinates;
import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.Constants;
import com.cyrinix.magazine.util.CoverConfig;
import com.cyrinix.magazine.util.DrawPoints;
import com.cyrinix.magazine.util.DrawState;
import com.cyrinix.magazine.util.MagazineConfig;
import com.cyrinix.magazine.util.PageAreas;
import com.cyrinix.magazine.util.Point;
import com.cyrinix.magazine.util.ShadowObject;
import com.cyrinix.magazine.util.SoundPlay;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The portrait view: one image at a time, turned with a page curl, with the embedded links,
 * images, text, audio, video and GIFs of that image. All its indexes are image indexes. Direction
 * 1 in Application reverses the flip direction for right-to-left reading.
 */
public class ImageSinglePageWidget extends View
{
	/**
	 * Grey shows behind the turning page and fills the flip buffer.
	 */
	private final int BACK_PAGE_BACKGROUND = 0xFFAAAAAA;
	/**
	 * Black fills the view around the fitted image.
	 */
	private final int MAIN_PAGE_BACKGROUND = 0xFF000000;
	private static Paint __paint = new Paint();
	// The state of the page on screen
	private DrawState __drawState;
	/**
	 * True from autoFlip until its thread ends; onTouchEvent ignores touches meanwhile.
	 */
	private boolean __isAutoFlipping;
	/**
	 * __mainBitmap is view-sized and holds the composed static page; __mainImage is the loaded
	 * image itself.
	 */
	private static Bitmap __mainBitmap;
	private static Bitmap __mainImage;
	/**
	 * __nextImage and __nextBitmap hold the page a flip uncovers, at the current image size;
	 * __flipBitmap is the flip buffer.
	 */
	private static Bitmap __nextImage;
	private static Bitmap __nextBitmap;
	private static Bitmap __flipBitmap;
	private Coordinates __coordinates;
	private DrawPoints __points;
	/**
	 * When set, the next draw reloads that image.
	 */
	private static boolean __needUpdateMain;
	private static boolean __needUpdateNext;
	/**
	 * Views share these static fields, so only one instance can usefully be active at a time.
	 */
	private static int __viewWidth;
	private static int __viewHeight;
	/**
	 * The size of the current image; the flip geometry and finger points use these coordinates.
	 */
	private static int __imageWidth;
	private static int __imageHeight;
	/**
	 * +1 or -1 from a drag, or any signed step from autoFlipBy; added to __imageIndex when a flip
	 * commits.
	 */
	private static int __imageStep;
	private static int __imageIndex;
	// The spread that holds __imageIndex, kept for MagazineConfig
	private static int __pageIndex;
	private static RefreshThread __drawMainThread;
	/**
	 * __mainPaint holds the on-screen zoom and pan; __initPaint draws the next page and carries
	 * the preview zoom.
	 */
	private static ImagePaint __mainPaint = new ImagePaint();
	private static ImagePaint __initPaint = new ImagePaint();
	/**
	 * Set by onSizeChanged, so the next reload skips the preview path.
	 */
	private static boolean __isResize;
	/**
	 * False while a preview is shown and the full image is loading.
	 */
	private static boolean __mainCompleted;
	private static SoundPlay __soundPlay;
	private static final int ID_FLIP_SOUND = 0;
	static GestureDetector __gesture;
	private static float __fingerX = 0.0f;
	private static float __fingerY = 0.0f;
	
	/**
	 * Milliseconds since the current flip started.
	 */
	private static int __nextTime=0;
	
	/**
	 * True while a loader runs; drags are ignored meanwhile.
	 */
	private static boolean __busy=false;
	
	/**
	 * __gifInfo, __mMovie, __gTimer and __gTimerTask share one index per GIF.
	 */
	private static ArrayList<GifEmbeddedInfo> __gifInfo=new ArrayList<GifEmbeddedInfo>();
	private static ArrayList<Movie> __mMovie=new ArrayList<Movie>();
	private static Timer[] __gTimer;
	private static TimerTask[] __gTimerTask;
	
	/**
	 * These lists and the arrays below share one index per audio item, in page order.
	 */
	private static ArrayList<AudioPlayer> __audioPlayer=new ArrayList<AudioPlayer>();
	private static ArrayList<String> __path=new ArrayList<String>();
	/**
	 * Seek ticks counted so far, per clip.
	 */
	private static int[] __seekTicks;
	/**
	 * Clip length in whole seconds, or -1 before the clip plays.
	 */
	private static int[] __playerLength;
	// Play requests per clip, toggled by a tap
	private static boolean[] __audioPlay;
	/**
	 * Whether a player is running, per clip.
	 */
	private static boolean[] __isPlaying;
	private static Timer[] __mTimer;
	private static TimerTask[] __mTimerTask;
	
	private static MediaPlayer[] __player;
	
	private static MediaPlayer.OnCompletionListener[] __onAudioComplete;
	
	/**
	 * Whether the last ACTION_DOWN hit embedded content.
	 */
	private static boolean __onEmbedded=false;
	
	/**
	 * Set by autoFlipBy until the animation ends, so further autoFlipBy calls are rejected.
	 */
	private static boolean __isFliping=false;
	
	/**
	 * The item hit on ACTION_DOWN; ACTION_UP acts only if the same item is hit again.
	 */
	private EmbeddedInfo __selEmbedded = null;
	/**
	 * The last points drawn in a flip frame.
	 */
	private DrawPoints __pointCache = null;
	
	public ImageSinglePageWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
		initSound(context);
	}
	
	public ImageSinglePageWidget(Context context)
	{
		super(context);
		init();
		initSound(context);
	}
	
	public ImageSinglePageWidget(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
		initSound(context);
	}
	
	/**
	 * Releases every page bitmap and stops the GIF and audio timers and players. The lists are set
	 * to null until drawEmbeddedLayer rebuilds them.
	 */
	public void freeBitmaps()
	{
		// Each bitmap is checked first, so a repeated call recycles nothing twice. The next draw
		// reloads __mainImage because it is recycled.
		if (__mainImage != null && !__mainImage.isRecycled())
		{
			__mainImage.recycle();
		}
		if (__mainBitmap != null && !__mainBitmap.isRecycled())
		{
			__mainBitmap.recycle();
		}
		if (__nextImage != null && !__nextImage.isRecycled())
		{
			__nextImage.recycle();
		}
		if (__nextBitmap != null && !__nextBitmap.isRecycled())
		{
			__nextBitmap.recycle();
		}
		if (__flipBitmap != null && !__flipBitmap.isRecycled())
		{
			__flipBitmap.recycle();
		}
		freeEmbedded();
	}
	
	/**
	 * Stops the GIF timers, audio players and seek timers of the page on screen and drops their
	 * lists, so nothing of that page keeps playing or repainting.
	 */
	private void freeEmbedded()
	{
		if(__gifInfo!=null)
		{
			int sum=__gifInfo.size();
			for(int i=0;i<sum;i++)
			{
				// An empty list never touches the arrays, which are still null before the first
				// layer is built. Otherwise the arrays are sized with the list in
				// drawEmbeddedLayer, so the loop stays in range.
				if(__gTimerTask[i]!=null)
					__gTimerTask[i].cancel();
				if(__gTimer[i]!=null)
					__gTimer[i].cancel();
			}
			// Once these are null, draws skip GIFs and late timer ticks stop asking for repaints.
			__mMovie=null;
			__gifInfo=null;
			__gTimer=null;
			__gTimerTask=null;
		}
		if(__audioPlayer!=null)
		{
			int sum=__audioPlayer.size();
			for(int i=0;i<sum;i++)
			{
				stopAudio(i);
				__isPlaying[i] = false;
				__audioPlay[i] = false;
				if (__mTimer[i] != null)
					__mTimer[i].cancel();
				if (__mTimerTask[i] != null)
					__mTimerTask[i].cancel();
			}
			// After this, later calls skip audio until drawEmbeddedLayer builds new lists.
			__audioPlayer = null;
			__player = null;
			__path = null;
		}
	}
	
	/**
	 * Most state is static and shared by every instance. Each constructor resets it and reads the
	 * image to show from MagazineConfig.
	 */
	private void init()
	{
		__imageIndex = MagazineConfig.getImageIndex();
		// The image index from the configuration is clamped, in case the image count has changed.
		checkImageIndex();
		__pageIndex = ImageResource.Instance().pageIndex(__imageIndex);
		checkPageIndex();
		__drawState = DrawState.DRAW_STATIC;
		__isAutoFlipping = false;
		__isFliping = false;
		__mainBitmap = null;
		__drawMainThread = null;
		__nextBitmap = null;
		__coordinates = null;
		__points = null;
		__needUpdateMain = true;
		__needUpdateNext = true;
		// The shared paint is set on every construction and is used to draw the page buffers to
		// the screen.
		__paint.setAntiAlias(true);
		__paint.setLinearText(true);
		__paint.setFakeBoldText(true);
		__paint.setFilterBitmap(true);
		__mainPaint = new ImagePaint();
		__initPaint = new ImagePaint();
		__isResize = false;
		__mainCompleted = true;
		// Built on the application context. The listeners are fields of this instance and act on
		// this view.
		__gesture=new GestureDetector(Application.context,__gestureTap);
		__gesture.setOnDoubleTapListener(__doubleTap);
	}
	
	private void initSound(Context context)
	{
		// The flip sound is loaded once per process and shared by all instances.
		if(__soundPlay==null)
		{
			__soundPlay=new SoundPlay();
			__soundPlay.initSounds(context);
			__soundPlay.loadSfx(context, R.raw.flipsound, ID_FLIP_SOUND);
		}
	}

	/**
	 * The points start at view size; drawMainBitmap edits them to image size once the image loads.
	 */
	public void initRect(int width, int height)
	{
		__viewWidth = width;
		__viewHeight = height;
		__points = new DrawPoints( width, height);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The grey fill goes first, so anything the layers leave uncovered shows as the back-page
		// colour.
		canvas.drawColor(BACK_PAGE_BACKGROUND);
		super.onDraw(canvas);
		
		// These states show the page at rest; the click states leave it unchanged until ACTION_UP.
		if(__drawState == DrawState.DRAW_STATIC||
		   __drawState == DrawState.DRAW_START_FLIP||
		   __drawState == DrawState.DRAW_START_MOVE||
		   __drawState == DrawState.DRAW_START_SCALE||
		   __drawState == DrawState.DRAW_CLICK_IMAGE||
		   __drawState == DrawState.DRAW_CLICK_AUDIO||
		   __drawState == DrawState.DRAW_CLICK_VIDEO)
		{
			if(ImageResource.Instance().isReady())
				drawStatic(canvas);
			else
				drawLoading(canvas);
		}
		else if(__drawState == DrawState.DRAW_MOVING||
		        __drawState == DrawState.DRAW_SCALING||
		        __drawState == DrawState.DRAW_HAND_SCALE||
		        __drawState == DrawState.DRAW_INERTANCE)
		{
			// Scaling and panning repaint into the screen buffer that drawStatic built. GIFs and
			// seek bars are drawn on top in view space, so they follow the zoom through ImagePaint.
			Canvas mainCanvas = new Canvas(__mainBitmap);
			mainCanvas.drawColor(MAIN_PAGE_BACKGROUND);
			__mainPaint.draw(__viewWidth, __viewHeight, __mainImage, mainCanvas);
			// The overlay is redrawn over the scaled image on every frame. GIFs are left out
			// (ifgif false) because they are drawn below in view space.
			drawNextEmbeddedLayer(__viewWidth, __viewHeight, __mainImage, __imageIndex, mainCanvas, true, false);
			canvas.drawBitmap(__mainBitmap, 0, 0, __paint);
			if(__gifInfo!=null)
			{
				int sum=__gifInfo.size();
				// gifFrame creates a new frame bitmap for each GIF on every frame.
				for(int i=0;i<sum;i++)
					__mainPaint.drawAnim(canvas, __viewWidth, __viewHeight, __gifInfo.get(i), gifFrame(i));
			}
			if(__audioPlayer != null)
			{
				int sum=__audioPlayer.size();
				for(int i=0;i<sum;i++)
				{
					if(__audioPlayer.get(i) != null&&__isPlaying[i])
					{
						__mainPaint.setAudio(__viewWidth, __viewHeight, __audioPlayer.get(i), i);
						__audioPlayer.get(i).drawSeek(canvas);
					}
				}
			}
			// A one-shot zoom from a double tap goes back to static after a single redraw.
			if(__drawState == DrawState.DRAW_HAND_SCALE)
				__drawState = DrawState.DRAW_STATIC;
		}
		else if(__drawState==DrawState.DRAW_CLICK_LINK)
		{
			drawEmbedded(canvas);
		}
		else
		{
			// The lock is the one that autoFlip's thread holds while it moves the finger, so a frame
			// never draws half-updated points.
			synchronized(__points)
			{
				if(!__points.isReady())
				{
					// The last good set of points is reused; before any flip frame, the static page
					// is shown instead.
					if(__pointCache == null)
					{
						drawStatic(canvas);
						return;
					}
					else
						__points = __pointCache.clone();
				}
				
				// The flip is composed at image size and then scaled into the view by __mainPaint,
				// so zoom and pan still apply during the flip.
				InitFlipBitmap();
				Canvas tempCanvas = new Canvas(__flipBitmap);
				tempCanvas.drawColor(BACK_PAGE_BACKGROUND);
				
				drawOnFliping(tempCanvas);
				
				// A view-sized buffer is made for each frame and recycled once drawn, so
				// __mainBitmap keeps the static page.
				Bitmap drawedBitmap = Bitmap.createBitmap(__viewWidth, __viewHeight, Bitmap.Config.RGB_565);
				Canvas mainCanvas = new Canvas(drawedBitmap);
				mainCanvas.drawColor(MAIN_PAGE_BACKGROUND);
				
				__mainPaint.draw(__viewWidth, __viewHeight, __flipBitmap, mainCanvas);
				canvas.drawBitmap(drawedBitmap, 0, 0 , null);
				drawedBitmap.recycle();
				
				// Stored as a copy, so later changes to __points do not alter the fallback.
				__pointCache = __points.clone();
			}
		}
	}
	
	/**
	 * The flip buffer is reused and rebuilt only when the image size changed or it was recycled.
	 */
	private void InitFlipBitmap()
	{
		if(__flipBitmap != null &&
		   (__flipBitmap.getWidth() != __imageWidth ||
		    __flipBitmap.getHeight() != __imageHeight ||
		    __flipBitmap.isRecycled()))
			__flipBitmap = null;
		
		if(__flipBitmap == null)
			__flipBitmap = Bitmap.createBitmap(__imageWidth, __imageHeight, Bitmap.Config.RGB_565);
	}
	
	private void drawLoading(Canvas canvas)
	{
		PaintContext context=new PaintContext(canvas,__viewWidth,0,__viewHeight);
		// The loading image is decoded again on every draw that shows it.
		Bitmap loadImage = BitmapFactory.decodeResource(Application.mainActivity.getResources(), R.drawable.load);
		__mainPaint.paintLoading(context,loadImage);
	}
	
	private void drawStatic(Canvas canvas)
	{
		// drawMainBitmap runs first. It may reload the image, rebuild the GIF and audio lists, or
		// start requested clips, all before they are drawn below.
		drawMainBitmap();
		
		Canvas mainCanvas = new Canvas(__mainBitmap);
		mainCanvas.drawColor(MAIN_PAGE_BACKGROUND);
		
		__mainPaint.draw(__viewWidth, __viewHeight, __mainImage, mainCanvas);
		drawNextEmbeddedLayer(__viewWidth, __viewHeight, __mainImage, __imageIndex, mainCanvas, true, false);
		canvas.drawBitmap(__mainBitmap, 0, 0, __paint);
		if(__gifInfo != null)
		{
			int sum=__gifInfo.size();
			for(int i=0;i<sum;i++)
			{
				drawGif( canvas, i);
			}
		}
		if (__audioPlayer != null)
		{
			int sum = __audioPlayer.size();
			for (int i = 0; i < sum; i++)
			{
				if (__audioPlayer.get(i) != null&&__isPlaying[i])
				{
					__mainPaint.setAudio(__viewWidth, __viewHeight, __audioPlayer.get(i), i);
					drawSeek(canvas, i);
				}
			}
		}
	}
	
	/**
	 * The frame of the GIF for the current moment: uptime modulo the GIF length, with 100 ms
	 * standing in for a zero length so the modulo never divides by zero.
	 */
	private Bitmap gifFrame(int id)
	{
		long now = android.os.SystemClock.uptimeMillis();
		// Example: with a 1500 ms GIF and an uptime of 123456 ms, the frame shown is 123456 % 1500
		// = 456 ms into the GIF.
		int total = __mMovie.get(id).duration();
		if (__mMovie.get(id).duration() == 0)
		{
			total = 100;
		}
		int relTime = (int)((now) % (total));
		__mMovie.get(id).setTime(relTime);
		Bitmap b=Bitmap.createBitmap( __mMovie.get(id).width(), __mMovie.get(id).height(), Bitmap.Config.ARGB_4444);
		Canvas c=new Canvas(b);
		__mMovie.get(id).draw(c, 0, 0);
		return b;
	}
	
	private void drawGif(Canvas canvas,int id)
	{
		if (__gifInfo != null)
		{
			__mainPaint.drawAnim(canvas, __viewWidth, __viewHeight, __gifInfo.get(id), gifFrame(id));
			// The repaint timer is created once per GIF slot and asks for a repaint every 100 ms,
			// which comes back here for the next frame, until a flip or freeBitmaps cancels it.
			if(__gTimerTask[id]==null)
			{
				__gTimer[id]=new Timer();
				__gTimerTask[id]=new TimerTask()
				{
					public void run()
					{
						// A late tick after a flip or freeBitmaps asks for no more repaints.
						if(__gifInfo!=null)
							postInvalidate();
					}
				};
				// No delay, then every 100 ms: about ten repaints a second.
				__gTimer[id].schedule(__gTimerTask[id], 0, 100);
			}
		}
	}
	
	private void drawSeek(Canvas canvas,int id)
	{
		__audioPlayer.get(id).drawSeek(canvas);
		
		// A length of -1 means playAudio has not yet recorded a duration for this slot. While the
		// length is -1, each draw here schedules a fresh timer and task into the slot.
		if(__mTimerTask[id]==null||__playerLength[id]==-1)
		{
			__mTimer[id]=new Timer();
			
			// Copied into a final local for the inner class; the task keeps this slot for its
			// whole life.
			final int crruentAudioID=id;
			
			__mTimerTask[id]=new TimerTask()
			{
				public void run()
				{
					// Advances the bar once a second for up to length+1 ticks; stops after a flip
					// has dropped the players.
					if(__seekTicks.length !=0 &&__playerLength.length !=0 && __seekTicks[crruentAudioID] <= __playerLength[crruentAudioID] && __audioPlayer!= null)
					{
						// The per-second step is 1/length, truncated to four decimals.
						float step = (float)(10000 / __playerLength[crruentAudioID]) / 10000;
						// Example: a 3 s clip gives 10000 / 3 = 3333, a step of 0.3333 per tick; a
						// 7 s clip gives 0.1428. The integer division happens before the float
						// cast.
						__audioPlayer.get(crruentAudioID).setProgress(__audioPlayer.get
								(crruentAudioID).getProgress() + step);
						__seekTicks[crruentAudioID]++;
						postInvalidate();
					}
				}
			};
			// The first tick comes at once, then one every second.
			__mTimer[id].schedule(__mTimerTask[id], 0, 1000);
		}
	}
	
	private void drawEmbedded(Canvas canvas)
	{
		drawStatic(canvas);
		
		if(__selEmbedded!=null)
			__mainPaint.drawLinkRect(__viewWidth, __viewHeight,(LinkEmbeddedInfo)__selEmbedded,canvas);
	}
	
	/**
	 * Draws one flip frame at image size. The single-page coordinates give two areas: backPath is
	 * the turning part of the current page and nextPath the part of it that has lifted off the
	 * next page. The back shows within backPath, the next page within nextPath, and the current
	 * page everywhere outside backPath.
	 */
	private void drawOnFliping(Canvas canvas)
	{
		// With no corner chosen, the frame stays the plain grey fill.
		if(__coordinates == null)
			return;
		
		PageAreas areas = __coordinates.getAreas(__points);
		
		// The back of the turning page
		canvas.save();
		canvas.clipPath(areas.backPath, Region.Op.INTERSECT);
		
		float fDegree = __coordinates.getBackPageRotation(__points);
		// The back is rotated around the finger, so it stays attached to the fold.
		canvas.rotate(fDegree, __points.finger.getX(), __points.finger.getY());
		
		drawBackBitmap(canvas);
		// The inner save confines the rotation to the shadow. The outer restore then drops the
		// back clip and its rotation before the next area is drawn.
		canvas.save();
		ShadowObject shadow = __coordinates.getBackPageShadowObject(__points);
		canvas.rotate(shadow.angle, shadow.rotatePoint.getX(), shadow.rotatePoint.getY());
		shadow.drawable.draw(canvas);
		canvas.restore();
		canvas.restore();
		
		// The next page where the turning page has lifted, drawn over the back
		canvas.save();
		canvas.clipPath(areas.nextPath, Region.Op.INTERSECT);
		
		// This may still be null if no next image was drawn; the shadow is drawn either way.
		if(__nextBitmap != null)
			canvas.drawBitmap( __nextBitmap, 0, 0 , __paint);
		canvas.save();
		shadow = __coordinates.getNextPageShadowObject(__points);
		canvas.rotate(shadow.angle, shadow.rotatePoint.getX(), shadow.rotatePoint.getY());
		shadow.drawable.draw(canvas);
		canvas.restore();
		canvas.restore();
		
		// The part of the current page that has not turned
		canvas.save();
		// DIFFERENCE keeps everything outside the turning area, so the current page and its
		// overlay never paint over the back.
		canvas.clipPath(areas.backPath, Region.Op.DIFFERENCE);
		if(__mainImage != null)
			canvas.drawBitmap(__mainImage, 0, 0 , __paint);
		
		// Drawn at image size without live GIFs; drawFlipAnim adds their current frames just
		// below.
		drawNextEmbeddedLayer(__imageWidth, __imageHeight, __mainImage, __imageIndex, canvas, false, false);
		if(__gifInfo != null)
		{
			int sum=__gifInfo.size();
			for(int i=0;i<sum;i++)
				__mainPaint.drawFlipAnim(canvas, __imageWidth, __imageHeight, __gifInfo.get(i), gifFrame(i));
		}
		
		// The shadows the turning page casts on the current page; CL and CR give none at the
		// bottom, and none at the top while the finger is on the corner.
		shadow = __coordinates.getTopBorderShadowObject(__points);
		if(shadow != null)
		{
			canvas.save();
			if(shadow.path != null)
				canvas.clipPath(shadow.path);
			canvas.rotate(shadow.angle, shadow.rotatePoint.getX(), shadow.rotatePoint.getY());
			shadow.drawable.draw(canvas);
			canvas.restore();
		}
		shadow = __coordinates.getBottomBorderShadowObject(__points);
		if(shadow != null)
		{
			canvas.save();
			if(shadow.path != null)
				canvas.clipPath(shadow.path);
			canvas.rotate(shadow.angle, shadow.rotatePoint.getX(), shadow.rotatePoint.getY());
			shadow.drawable.draw(canvas);
			canvas.restore();
		}
		// This restore ends the DIFFERENCE clip, so both border shadows stay outside the turning
		// area.
		canvas.restore();
	}
	
	private void drawBackBitmap(Canvas canvas)
	{
		if(__coordinates != null)
		{
			// The back page is drawn at the offset the current corner's geometry gives.
			Point fDraw = __coordinates.getBackPagePoint(__points);
			// __nextBitmap also serves as the back of the turning page.
			canvas.drawBitmap(__nextBitmap, fDraw.getX(), fDraw.getY(), null);
		}
	}

	// Loads the image at the current index and draws it fitted into the view
	private void drawMainBitmap()
	{
		// On an unchanged page, start the clips that were switched on but are not playing yet
		if (!__needUpdateMain)
		{
			if (__audioPlayer != null)
			{
				int sum = __audioPlayer.size();
				for (int i = 0; i < sum; i++)
				{
					if (__audioPlayer.get(i) != null && __audioPlay[i] && !__isPlaying[i])
						playAudio(i);
				}
			}
		}
		// The image is rebuilt when the page changed, when it was never loaded, or when freeBitmaps
		// recycled it.
		if (__needUpdateMain || __mainImage == null || __mainImage.isRecycled())
		{
			// The progress indicator is updated on every reload, preview or not.
			Application.mainActivity.setSingleImageProgress(__imageIndex);
			
			// A loader still running for the old page is told to stop and to drop its result.
			if(__drawMainThread != null)
				__drawMainThread.done();
			
			// The screen buffer is kept across pages and rebuilt only when the view size changed or
			// it was recycled.
			if(__mainBitmap != null &&
			   (__mainBitmap.getWidth() != __viewWidth ||
			    __mainBitmap.getHeight() != __viewHeight ||
			    __mainBitmap.isRecycled()))
				__mainBitmap = null;
			
			if(__mainBitmap == null)
				__mainBitmap = Bitmap.createBitmap(__viewWidth, __viewHeight, Bitmap.Config.RGB_565);
			
			// The first draw after init fits the page to the view and ends ImagePaint's init phase.
			// Later draws keep the current zoom and only check it against the minimum.
			if(__mainPaint.isInit())
			{
				if (__mainImage != null && !__mainImage.isRecycled())
					__mainImage.recycle();
				
				__mainImage = ImageResource.Instance().getDoubleImage( __imageIndex);
				__imageWidth = __mainImage.getWidth();
				__imageHeight = __mainImage.getHeight();
				// The flip geometry works at image size
				__points.editPoint(__imageWidth, __imageHeight);
				
				Canvas canvas = new Canvas(__mainBitmap);
				// fit sets the zoom during the init phase. After endInit, later reloads take the
				// other branches.
				__mainPaint.fit(__viewWidth, __viewHeight, __mainImage);
				__mainPaint.endInit();
				canvas.drawColor(MAIN_PAGE_BACKGROUND);
				__mainPaint.draw(__viewWidth, __viewHeight, __mainImage, canvas);
				drawEmbeddedLayer(__viewWidth, __viewHeight, __mainImage, __imageIndex, canvas);
				
				__needUpdateMain = false;
				__isResize = false;
			}
			else if(ImageResource.Instance().needLoadFuzzy( __imageIndex) && !__isResize)
			{
				// A big page: show its blurred preview and load the full image in the background
				__busy=true;
				
				if (__mainImage != null && !__mainImage.isRecycled())
					__mainImage.recycle();
				
				// This branch leaves __imageWidth, __imageHeight and the points at the previous
				// page's values, and does not rebuild the embedded layer. The loader does both
				// once the full image is in.
				__mainImage = ImageResource.Instance().loadDoubleFuzzy( __imageIndex);
				// The preview starts from the paint state drawNextBitmap prepared, which shows the
				// smaller preview at the size of the full page.
				__mainPaint.copyFrom(__initPaint);
				__mainPaint.getMinZoom(__viewWidth, __viewHeight, __mainImage);
				// Until this is true again, drawNextBitmap skips the preview zoom step.
				__mainCompleted = false;
				Canvas canvas = new Canvas(__mainBitmap);
				canvas.drawColor(MAIN_PAGE_BACKGROUND);
				__mainPaint.draw(__viewWidth, __viewHeight, __mainImage, canvas);
				
				__needUpdateMain = false;
				
				__drawMainThread = new RefreshThread();
				// Highest priority, so the full page replaces the preview as soon as possible.
				__drawMainThread.setPriority(Thread.MAX_PRIORITY);
				__drawMainThread.start();
			}
			else
			{
				if (__mainImage != null && !__mainImage.isRecycled())
					__mainImage.recycle();
				
				__mainImage = ImageResource.Instance().getDoubleImage( __imageIndex);
				__imageWidth = __mainImage.getWidth();
				__imageHeight = __mainImage.getHeight();
				__points.editPoint(__imageWidth, __imageHeight);
				
				Canvas canvas = new Canvas(__mainBitmap);
				__mainPaint.getMinZoom(__viewWidth, __viewHeight, __mainImage);
				canvas.drawColor(MAIN_PAGE_BACKGROUND);
				__mainPaint.draw(__viewWidth, __viewHeight, __mainImage, canvas);
				drawEmbeddedLayer(__viewWidth, __viewHeight, __mainImage, __imageIndex, canvas);
				
				__isResize = false;
				__needUpdateMain = false;
			}
		}
	}
	
	/**
	 * Draws the embedded items of the image on screen and rebuilds its GIF and audio lists.
	 */
	private void drawEmbeddedLayer(int width,int height, Bitmap bitmap,int index,Canvas canvas)
	{
		// A rebuild for the same image, on a refresh or a resize, first stops the old layer.
		freeEmbedded();
		ImageInfo info=ImageResource.Instance().__images.get(index);
		ArrayList<EmbeddedInfo> embeddeds=info.getEmbedded();
		
		// New lists replace the ones freeEmbedded set to null; the arrays that pair with them are
		// sized after the loop.
		__gifInfo=new ArrayList<GifEmbeddedInfo>();
		__audioPlayer = new ArrayList<AudioPlayer>();
		__mMovie=new ArrayList<Movie>();
		__path=new ArrayList<String>();
		__mainPaint.initAudio();
		int s=embeddeds.size();
		// k counts audio items on its own, so it lines up with ImagePaint's player list.
		int k=0;
		for(int i=0;i<s;i++)
		{
			EmbeddedInfo embedded=embeddeds.get(i);
			
			// Matched by the exact runtime class name, so a subclass of these embedded types falls
			// through every branch.
			String className=embedded.getClass().getName();
			// Links are not drawn; they are only hit areas, checked in confirm and outlined by
			// drawEmbedded.
			if(!className.equals(Constants.LINK))
			{
				if(className.equals(Constants.IMAGE))
					__mainPaint.drawImage(width, height, (ImageEmbeddedInfo)embedded, canvas, true);
				if(className.equals(Constants.TEXT))
					__mainPaint.drawText(width, height, (TextEmbeddedInfo)embedded, canvas, true);
				if(className.equals(Constants.AUDIO))
				{
					__mainPaint.drawAudio(width, height, (AudioEmbeddedInfo)embedded, canvas, true);
					
					// Progress runs from 0 to 1, matching the 1 / length step in drawSeek.
					__mainPaint.getAudioPlayer().get(k).setMax(1);
					__mainPaint.getAudioPlayer().get(k).setProgress(0);
					__audioPlayer.add(__mainPaint.getAudioPlayer().get(k));
					__path.add(__mainPaint.getAudioPlayer().get(k).getPath());
					
					k++;
				}
				if(className.equals(Constants.VIDEO))
					__mainPaint.drawVideo(width, height, (VideoEmbeddedInfo)embedded, canvas, true);
				
				if(className.equals(Constants.GIF))
				{
					InputStream stream=null;
					
					String file=((GifEmbeddedInfo)embedded).getGifValue();
					
					try {
						stream = Application.mainActivity.getAssets().open(file);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The stream is closed as soon as the GIF is decoded.
					Movie movie = Movie.decodeStream(stream);
					try { if(stream!=null) stream.close(); } catch (IOException e) { }
					// The info and its Movie are added together, so both lists share an index.
					__gifInfo.add((GifEmbeddedInfo)embedded);
					__mMovie.add(movie);
				}
			}
		}
		
		// The timer arrays follow the GIF count and are indexed like __gifInfo and __mMovie.
		int sumGif=__gifInfo.size();
		__gTimer = new Timer[sumGif];
		__gTimerTask = new TimerTask[sumGif];
		// The per-clip arrays are indexed by the audio's position on the page; audio IDs from the
		// embedded items are used directly as indexes into them.
		int sum = __audioPlayer.size();
		__seekTicks = new int[sum];
		__playerLength=new int[sum];
		__isPlaying = new boolean[sum];
		__audioPlay = new boolean[sum];
		__mTimer = new Timer[sum];
		__mTimerTask = new TimerTask[sum];
		__player = new MediaPlayer[sum];
		__onAudioComplete = new MediaPlayer.OnCompletionListener[sum];
		// Must run after every per-clip array exists, since it fills them.
		audioInit();
	}
	
	/**
	 * Draws the embedded items of an image that is not the live page: the static overlay, the
	 * flip and the next page. It does not touch the GIF or audio state that drawEmbeddedLayer
	 * owns. ifgif decodes a single GIF frame at __nextTime, for the page a flip uncovers.
	 */
	private void drawNextEmbeddedLayer(int width,int height, Bitmap bitmap,int index,Canvas canvas,boolean nNext,boolean ifgif)
	{
		ImageInfo info=ImageResource.Instance().__images.get(index);
		
		ArrayList<EmbeddedInfo> embeddeds=info.getEmbedded();
		
		int s=embeddeds.size();
		
		for(int i=0;i<s;i++)
		{
			EmbeddedInfo embedded=embeddeds.get(i);
			String className=embedded.getClass().getName();
			if(!className.equals(Constants.LINK))
			{
				if(className.equals(Constants.IMAGE))
					__mainPaint.drawImage(width, height, (ImageEmbeddedInfo)embedded, canvas, nNext);
				if(className.equals(Constants.TEXT))
					__mainPaint.drawText(width, height, (TextEmbeddedInfo)embedded, canvas, nNext);
				if(className.equals(Constants.AUDIO))
					__mainPaint.drawAudio(width, height, (AudioEmbeddedInfo)embedded, canvas, nNext);
				if(className.equals(Constants.VIDEO))
					__mainPaint.drawVideo(width, height, (VideoEmbeddedInfo)embedded, canvas, nNext);
				if(className.equals(Constants.GIF))
				{
					// Without ifgif, GIFs are left to the callers that animate them.
					if(ifgif)
					{
						InputStream stream=null;
						
						String file=((GifEmbeddedInfo)embedded).getGifValue();
						
						try {
							stream = Application.mainActivity.getAssets().open(file);
						} catch (IOException e) {
							e.printStackTrace();
						}
						Movie movie = Movie.decodeStream(stream);
						try { if(stream!=null) stream.close(); } catch (IOException e) { }
						// GIFs on the next page follow the flip time, so they move while the page
						// turns.
						movie.setTime(__nextTime);
						// One frame only, at __nextTime, so each flip frame shows one still frame
						// of the GIF.
						Bitmap b=Bitmap.createBitmap( movie.width(), movie.height(), Bitmap.Config.ARGB_4444);
						Canvas c=new Canvas(b);
						movie.draw(c, 0, 0);
						__mainPaint.drawGif(width, height, (GifEmbeddedInfo)embedded, canvas, b, nNext);
					}
				}
			}
		}
	}
	
	// Resets the play state of every clip on the page
	private void audioInit()
	{
		int sum = __audioPlayer.size();
		for (int i = 0; i < sum; i++)
		{
			final int crruentAudioID = i;
			
			__audioPlay[i] = false;
			__seekTicks[i] = 0;
			__isPlaying[i] = false;
			// -1 marks "not yet started"; the seek timer in drawSeek is rebuilt until playback
			// records a real length.
			__playerLength[i] = -1;
			// Releases the player and clears both flags, so drawMainBitmap does not start the clip
			// again on the next draw.
			__onAudioComplete[i] = new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					stopAudio(crruentAudioID);
					__audioPlay[crruentAudioID] = false;
					__isPlaying[crruentAudioID] = false;
					postInvalidate();
				}
			};
		}
	}
	
	private void changePlay(int audioID)
	{
		// Only the play request is toggled here; the player starts on the next draw through
		// drawMainBitmap.
		__audioPlay[audioID] = !__audioPlay[audioID];
	}
	
	private void playAudio(int audioID)
	{
		// Any earlier player in this slot is released first, so a clip never plays twice.
		stopAudio(audioID);
		// A clip that was toggled off is released and not restarted.
		if(!__audioPlay[audioID])
			return;
		try
		{
			__player[audioID]=new MediaPlayer();
			__player[audioID].setOnCompletionListener(__onAudioComplete[audioID]);
			__player[audioID].setLooping(false);
			// Type 0 clips are packaged assets; any other type is a URI string.
			if(__audioPlayer.get(audioID).getAudioType()==AudioEmbeddedInfo.AUDIO_LOCAL)
			{
				AssetManager assetMgr = Application.mainActivity.getAssets();
				AssetFileDescriptor afd = assetMgr.openFd(__path.get(audioID));
				// setDataSource is accepted only from MediaPlayer's idle state, which reset
				// guarantees.
				__player[audioID].reset();
				__player[audioID].setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			}
			else
			{
				__player[audioID].setAudioStreamType(AudioManager.STREAM_MUSIC);
				__player[audioID].reset();
				__player[audioID].setDataSource( Application.mainActivity, Uri.parse( __path.get(audioID)));
			}
			// prepare is the synchronous form, so a URI source is prepared within this draw.
			__player[audioID].prepare();
			__player[audioID].start();
			// Whole seconds, to match the seek timer's one-second tick; a clip shorter than 1 s
			// counts as 1 s, since the timer divides by the length.
			__playerLength[audioID] = Math.max(1, __player[audioID].getDuration() / 1000);
			// Example: a duration of 2500 ms is stored as 2 s, and 800 ms as 1 s.
			__isPlaying[audioID] = true;
		}
		catch (Exception e)
		{
			// On failure __isPlaying stays false while the request stays on, so every later draw
			// of an unchanged page tries again.
			e.printStackTrace();
		}
	}
	
	private void stopAudio(int audioID)
	{
		// The slot keeps its reference after release; playAudio overwrites it before the next use.
		if (__player[audioID] != null)
		{
			try
			{
				__player[audioID].release();
			}
			catch (final Exception e)
			{
			}
		}
	}
	
	// Loads the image the flip turns to and draws it at image size into __nextBitmap
	private void drawNextBitmap(int step)
	{
		if(__needUpdateNext || __nextImage == null || __nextImage.isRecycled())
		{
			// __nextBitmap takes the current image's size, not the next image's, because the flip
			// composes both pages in the current image's coordinates.
			if(__nextBitmap != null &&
			   (__nextBitmap.getWidth() != __imageWidth ||
			    __nextBitmap.getHeight() != __imageHeight ||
			    __nextBitmap.isRecycled()))
				__nextBitmap = null;
			
			if(__nextBitmap == null)
				__nextBitmap = Bitmap.createBitmap(__imageWidth, __imageHeight, Bitmap.Config.RGB_565);
			
			ImageResource resource = ImageResource.Instance();
			
			if (__nextImage != null && !__nextImage.isRecycled())
				__nextImage.recycle();
			
			// Both callers check canFlip for this step before they get here.
			int iNextImageIndex = __imageIndex + __imageStep;
			boolean bFuzzy = resource.needLoadFuzzy( iNextImageIndex);
			
			// When the current page is itself still a preview (__mainCompleted false), a big next
			// page is not drawn into __nextBitmap, and __initPaint keeps its earlier factor.
			if(bFuzzy)
			{
				__nextImage = resource.loadDoubleFuzzy( iNextImageIndex);
			}
			else
			{
				__nextImage = resource.getDoubleImage( iNextImageIndex);
				
				Canvas canvas = new Canvas(__nextBitmap);
				canvas.drawColor(MAIN_PAGE_BACKGROUND);
				// The next page is drawn unpanned from its top-left corner, because the flip
				// reveals it as a whole page.
				__initPaint.moveToTopLeft();
				__initPaint.draw(__imageWidth, __imageHeight, __nextImage, canvas);
				drawNextEmbeddedLayer(__imageWidth, __imageHeight, __nextImage, iNextImageIndex, canvas, false, true);
			}
			
			// The next page is a big one: its preview is drawn six times enlarged, and __initPaint
			// keeps that factor for the preview drawMainBitmap shows after the flip.
			if(bFuzzy && __mainCompleted)
			{
				Canvas canvas = new Canvas(__nextBitmap);
				canvas.drawColor(MAIN_PAGE_BACKGROUND);
				__initPaint.setZoom(1.0f);
				__initPaint.zoomIncreaseTo( Constants.CLEAR_FUZZY_SCALE);
				__initPaint.moveToTopLeft();
				
				__initPaint.draw(__imageWidth, __imageHeight, __nextImage, canvas);
				
				// __initPaint then takes the live zoom times the same factor; drawMainBitmap
				// copies this into __mainPaint for the preview after the flip.
				__initPaint.setZoom(__mainPaint.getZoom());
				__initPaint.zoomIncreaseTo( Constants.CLEAR_FUZZY_SCALE);
			}
			
			__needUpdateNext = false;
		}
	}
	
	private class RefreshThread extends Thread
	{
		/**
		 * Written by done() on the UI thread and read by the loader thread, hence volatile.
		 */
		private volatile boolean __stop=false;
		
		/**
		 * Stops the loader of a page that is no longer shown. The loader then keeps the widget busy
		 * no longer; a new preview sets the flag again.
		 */
		public void done()
		{
			__stop=true;
			__busy=false;
		}
		
		public void run()
		{
			Bitmap tempImage;
			// Captured once, because __imageIndex can change on the UI thread while the image loads.
			int iImageIndex = __imageIndex;
			// Checked both before and after the load, which is the slow part, so a page that was
			// left early is dropped.
			if(__stop)
				return;
			
			tempImage=ImageResource.Instance().getDoubleImage( iImageIndex);
			
			if(__stop)
				return;
			
			// The result is handed to the UI thread, which draws from the same lists and arrays that
			// the embedded layer rebuilds.
			final Bitmap loadedImage = tempImage;
			post(new Runnable()
			{
				public void run()
				{
					// The result is applied only when it still belongs to the page on screen.
					if(iImageIndex == __imageIndex)
					{
						if(__mainImage != null &&
						   !__mainImage.isRecycled())
							__mainImage.recycle();
				
						__mainImage = loadedImage;
						__imageWidth = __mainImage.getWidth();
						__imageHeight = __mainImage.getHeight();
				
						Canvas canvas = new Canvas(__mainBitmap);
						canvas.drawColor(MAIN_PAGE_BACKGROUND);
				
						// Undoes the factor-6 enlargement that showed the preview at the same size.
						__mainPaint.zoomReduceTo(Constants.CLEAR_FUZZY_SCALE);
				
						__mainPaint.getMinZoom(__viewWidth, __viewHeight, __mainImage);
						__mainCompleted = true;
				
						__mainPaint.draw(__viewWidth, __viewHeight, __mainImage, canvas);
						drawEmbeddedLayer(__viewWidth, __viewHeight, __mainImage, __imageIndex, canvas);
				
						// Edited after the sizes change, so the flip geometry matches the full
						// image.
						__points.editPoint(__imageWidth, __imageHeight);
				
						postInvalidate();
					}
				}
			});
			
			// Cleared even when the result is dropped, so touches work again.
			__busy=false;
		}
	}

	/**
	 * Dropping the loader reference does not stop a thread that is already running; that thread
	 * still checks the image index before it applies its result.
	 */
	public void refresh()
	{
		__drawMainThread = null;
		__coordinates = null;
		__needUpdateMain = true;
		__needUpdateNext = true;
		
		postInvalidate();
	}
	
	GestureDetector.OnDoubleTapListener __doubleTap=new GestureDetector.OnDoubleTapListener()
	{
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			// A double tap toggles zoom only in the middle three fifths of the view height.
			final float fMinY = __viewHeight / 5;
			// Example: a 1000 px tall view takes double taps between 200 and 800 px. The fifth
			// uses integer division, so a 1004 px view also gives 200.
			final float fMaxY = fMinY * 4;
			
			if(e.getY()>fMinY&&e.getY()<fMaxY)
			{
				// Switches between fit-to-screen and zoomed; ImagePaint raises zoom 0 to its minimum.
				if(__mainPaint.isMinZoom())
				{
					__mainPaint.setZoom(1.0f);
				}
				else
				{
					__mainPaint.setZoom(0.0f);
				}
				
				__drawState = DrawState.DRAW_HAND_SCALE;
				
				postInvalidate();
			}
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e)
		{
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			final float x = e.getX();
			final float y = e.getY();
			// __onEmbedded is set by confirm on the last ACTION_DOWN; a tap on embedded content must
			// not also flip the page.
			if(!__onEmbedded)
			{
				// In right-to-left reading the sign is flipped, so a tap on the same side turns the
				// other way. A result of 0 toggles the toolbar instead.
				int iResult = __mainPaint.clickToFlip( x, y, __viewWidth, __viewHeight);
				if (Application.getTextDirection() == 1)
					iResult = -iResult;
				
				if(iResult == 0)
					Application.mainActivity.showOrHideToolbar();
				else
					autoFlipBy( iResult);
			}
			return true;
		}
	};
	
	GestureDetector.OnGestureListener __gestureTap = new GestureDetector.OnGestureListener()
	{
		@Override
		public boolean onDown(MotionEvent arg0)
		{
			return true;
		}

		@Override
		public void onShowPress(MotionEvent arg0)
		{
		}

		@Override
		public boolean onSingleTapUp(MotionEvent arg0)
		{
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3)
		{
			return true;
		}

		@Override
		public void onLongPress(MotionEvent arg0)
		{
		}

		@Override
		public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3)
		{
			return true;
		}
	};
	
	/**
	 * Follows a tapped link or linked image: type 0 flips to the image index it holds, type 1 opens
	 * the address.
	 */
	private void followLink(int linkType, String linkValue)
	{
		if(linkType==LinkEmbeddedInfo.LINK_PAGE)
		{
			__drawState = DrawState.DRAW_STATIC;
			// A value that is not a number is ignored, and the state is already static.
			try
			{
				// The link value is an image index, as this widget's indexes are.
				int iLinkPage = Integer.parseInt(linkValue);
				// A value of -1 shows the linked-page error hint instead of flipping.
				if( iLinkPage == -1)
				{
					Application.showHint(CoverConfig.Instance().getValueOfString(R.string.error_linkedpage));
				}
				else
				{
					autoFlipTo( iLinkPage);
				}
			}
			catch(Exception ex)
			{
			}
		}
		
		if(linkType==LinkEmbeddedInfo.LINK_WEB)
		{
			__drawState = DrawState.DRAW_STATIC;
			Application.mainActivity.startUrl(linkValue);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// While a page is auto-flipping or the images are still loading, touches are consumed
		// without effect.
		if(__isAutoFlipping || !ImageResource.Instance().isReady())
			return true;
		
		int iPointCount = event.getPointerCount();
		if(iPointCount == 1)
		{
			final float finger_x = event.getX();
			final float finger_y = event.getY();
			// __fingerX and __fingerY are the touch in image coordinates under the current zoom and
			// pan, for the flip geometry; finger_x and finger_y stay in view space.
			__fingerX = __mainPaint.leftInBitmap(__viewWidth, __viewHeight, finger_x, finger_y);
			__fingerY = __mainPaint.topInBitmap(__viewWidth, __viewHeight, finger_x, finger_y);
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
			{
				// A drag started while the full image loads would act on a page about to be
				// replaced.
				if(!__busy)
				{
					if(__drawState == DrawState.DRAW_STATIC)
					{
						// Only a page at rest takes a new touch; click and pinch states wait for
						// ACTION_UP.
						initDrawState( finger_x, finger_y);
						postInvalidate();
					}
				}
			}
				break;
			case MotionEvent.ACTION_UP:
			{
				if(__drawState == DrawState.DRAW_MOVING||__drawState==DrawState.DRAW_START_MOVE)
				{
					__drawState = DrawState.DRAW_STATIC;
				}
				else if(__drawState==DrawState.DRAW_CLICK_LINK)
				{
					LinkEmbeddedInfo emInfo=__mainPaint.getLinkValue(__viewWidth, __viewHeight, finger_x, finger_y, __imageIndex);
					
					// The link fires only when the press and the release hit the same item that
					// confirm picked on ACTION_DOWN.
					if(emInfo!=null&&emInfo.equals(__selEmbedded))
					{
						followLink(emInfo.getLinkType(), emInfo.getLinkValue());
					}
					else
					{
						__drawState = DrawState.DRAW_STATIC;
						
						postInvalidate();
					}
					
					__selEmbedded=null;
				}
				else if(__drawState==DrawState.DRAW_CLICK_IMAGE)
				{
					ImageEmbeddedInfo emInfo=__mainPaint.getImageValue(__viewWidth, __viewHeight, finger_x, finger_y, __imageIndex);
					
					if(emInfo!=null&&emInfo.equals(__selEmbedded))
					{
						followLink(emInfo.getLinkType(), emInfo.getLinkValue());
					}
					else
					{
						__drawState = DrawState.DRAW_STATIC;
						
						postInvalidate();
					}
					
					__selEmbedded=null;
				}
				else if(__drawState==DrawState.DRAW_CLICK_AUDIO)
				{
					if(__selEmbedded!=null)
					{
						AudioEmbeddedInfo emInfo=__mainPaint.getAudioValue(__viewWidth, __viewHeight, finger_x, finger_y, __imageIndex);
						
						if(emInfo!=null&&emInfo.equals(__selEmbedded))
						{
							try
							{
								// Toggles the clip; the next draw starts it, or it stops here.
								changePlay(emInfo.getAudioID());
								// A clip toggled off stops at once; a clip toggled on waits for
								// the next draw.
								if (!__audioPlay[emInfo.getAudioID()])
									stopAudio(emInfo.getAudioID());
								// -1 makes drawSeek build a fresh seek timer when the clip plays
								// next.
								__playerLength[emInfo.getAudioID()] = -1;
								__seekTicks[emInfo.getAudioID()] = 0;
								__isPlaying[emInfo.getAudioID()] = false;
								__audioPlayer.get(emInfo.getAudioID()).setProgress(0);
								
								__drawState=DrawState.DRAW_STATIC;
								
								postInvalidate();
							}
							catch(Exception ex)
							{
							}
						}
						else
						{
							__drawState = DrawState.DRAW_STATIC;
							
							postInvalidate();
						}
					}
					else
					{
						__drawState = DrawState.DRAW_STATIC;
						
						postInvalidate();
					}
					
					__selEmbedded=null;
				}
				else if(__drawState==DrawState.DRAW_CLICK_VIDEO)
				{
					if(__selEmbedded!=null)
					{
						VideoEmbeddedInfo emInfo=__mainPaint.getVideoValue(__viewWidth, __viewHeight, finger_x, finger_y, __imageIndex);
						
						if(emInfo!=null&&emInfo.equals(__selEmbedded))
						{
							try
							{
								int videoType=emInfo.getVideoType();
								String videoPath=emInfo.getVideoValue();
								// No repaint is asked for here; the static state applies on the
								// next draw.
								Application.mainActivity.startVideo(videoPath, videoType);
								
								__drawState=DrawState.DRAW_STATIC;
							}
							catch(Exception ex)
							{
							}
						}
						else
						{
							__drawState = DrawState.DRAW_STATIC;
							
							postInvalidate();
						}
					}
					else
					{
						__drawState = DrawState.DRAW_STATIC;
						
						postInvalidate();
					}
					
					__selEmbedded=null;
				}
				else if(__drawState != DrawState.DRAW_STATIC && __coordinates != null)
					autoFlip(__fingerX, __fingerY);
				else
				{
					// Clearing the start point makes getPoints ignore moves until the next
					// ACTION_DOWN.
					__points.startPoint = null;
					__drawState = DrawState.DRAW_STATIC;
				}
			}
				break;
			case MotionEvent.ACTION_MOVE:
			{
				// While the loader runs, drags neither flip nor pan.
				if(__busy)
					break;
				
				if(__drawState==DrawState.DRAW_START_FLIP||
				   __drawState == DrawState.DRAW_LEFT_TOP||
				   __drawState == DrawState.DRAW_LEFT_BOTTOM||
				   __drawState == DrawState.DRAW_RIGHT_TOP||
				   __drawState == DrawState.DRAW_RIGHT_BOTTOM )
				{
					getPoints(__fingerX, __fingerY);
					// getDrawState leaves __coordinates null for a short drag or at the first or
					// last image, and then nothing is redrawn.
					if(__coordinates != null)
						postInvalidate();
				}
				else if(__drawState==DrawState.DRAW_START_MOVE||
				        __drawState==DrawState.DRAW_MOVING)
				{
					__drawState = DrawState.DRAW_MOVING;
					
					final Point finger = __mainPaint.getFinger();
					
					if(__mainImage != null)
					{
						final float fWidth = __mainImage.getWidth() * __mainPaint.getZoom();
						final float fHeight = __mainImage.getHeight() * __mainPaint.getZoom();
						// Panning is kept as a fraction of the zoomed image size, so the same finger
						// movement pans proportionally at any zoom.
						final float dx = (finger_x - finger.getX()) / fWidth;
						final float dy = (finger_y - finger.getY()) / fHeight;
						
						float moveRatioX=__mainPaint.getMoveRatioX();
						float moveRatioY=__mainPaint.getMoveRatioY();
						
						// Example: at a zoomed width of 2000 px, a 100 px drag to the right gives
						// dx 0.05, and the ratio drops by 0.05.
						__mainPaint.setMoveRatioX(moveRatioX-dx);
						__mainPaint.setMoveRatioY(moveRatioY-dy);
						
						__mainPaint.setFinger(finger_x, finger_y);
					}
					postInvalidate();
				}
			}
				break;
			default:
				break;
			}
		}
		else if(iPointCount == 2)
		{
			final float finger_x1 = event.getX(0);
			final float finger_y1 = event.getY(0);
			final float finger_x2 = event.getX(1);
			final float finger_y2 = event.getY(1);
			final float fDistance = __mainPaint.distanceBetween( finger_x1, finger_y1, finger_x2, finger_y2);
			switch (event.getAction())
			{
			// getAction() still carries the pointer index here. A new first pointer arrives as
			// ACTION_POINTER_DOWN and a new second pointer as ACTION_POINTER_2_DOWN; both start a
			// pinch.
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_2_DOWN:
			{
				__drawState = DrawState.DRAW_START_SCALE;
				__mainPaint.setDistance( finger_x1, finger_y1, finger_x2, finger_y2);
			}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			{
				// The first finger lifts: panning continues with the one that stays down
				__drawState = DrawState.DRAW_START_MOVE;
				__mainPaint.setFinger(finger_x2, finger_y2);
			}
				break;
			case MotionEvent.ACTION_POINTER_2_UP:
			{
				// The second pointer lifted, so panning continues with the first.
				__drawState = DrawState.DRAW_START_MOVE;
				__mainPaint.setFinger(finger_x1, finger_y1);
			}
				break;
			case MotionEvent.ACTION_MOVE:
			{
				// A two-finger move on a page at rest is ignored.
				if(__drawState != DrawState.DRAW_STATIC)
				{
					__drawState = DrawState.DRAW_SCALING;
					
					// Pinch zoom grows with 5 to the power of the relative change in finger
					// distance; the base distance is reset after each move.
					final float d_gap = (fDistance - __mainPaint.getDistance()) / __mainPaint.getDistance();
					
					// Example: fingers moving from 200 px to 220 px apart give d_gap 0.1, and the
					// zoom is multiplied by 5^0.1, about 1.175.
					__mainPaint.setZoom(__mainPaint.getZoom() * ((float)Math.pow(5.0, d_gap)));
					
					// Resetting the base distance makes each move scale relative to the previous
					// one, so successive changes compound.
					__mainPaint.setDistance( fDistance);
					
					postInvalidate();
				}
			}
				break;
			default:
				break;
			}
		}
		
		// Every event is passed on, so taps and double taps are still recognised.
		return __gesture.onTouchEvent( event);
	}
	
	/**
	 * A touch on embedded content is taken by confirm and never starts a flip or a pan. Otherwise a
	 * touch near the left or right edge of the page starts a flip, and a touch anywhere else starts
	 * panning.
	 */
	private void initDrawState( float x, float y)
	{
		// The next image is redrawn for every new drag, since the direction is not known yet.
		__needUpdateNext = true;
		
		// There is no corner until getDrawState sees the direction of the drag.
		__coordinates = null;
		
		boolean bOnEmbedded=confirm(x,y);
		if(!bOnEmbedded)
		{
			float __zoom = __mainPaint.getZoom();
			
			// The touch and the image size are both scaled by the zoom, so the edge zones are tested
			// in on-screen pixels.
			int iPos = __mainPaint.pointPosition(__fingerX * __zoom, __fingerY * __zoom,
					__imageWidth * __zoom, __imageHeight * __zoom);
			
			if(iPos == ImagePaint.POINT_BORDER)
			{
				__drawState = DrawState.DRAW_START_FLIP;
				// Start and last points are in image coordinates, like all flip geometry.
				__points.setStartPoint(__fingerX, __fingerY);
				__points.setLastPoint(__fingerX, __fingerY);
			}
			else
			{
				__drawState = DrawState.DRAW_START_MOVE;
				// The pan reference is in view coordinates, matching ACTION_MOVE.
				__mainPaint.setFinger(x, y);
			}
		}
	}
	
	/**
	 * Chooses the coordinates by the half of the page the drag started in and its direction: an
	 * upward drag takes the bottom corner, a downward drag the top corner, and a level drag the
	 * straight sideways flip.
	 */
	private void getDrawState( float x, float y)
	{
		// Integer division: a 1001 px wide image splits at 500.
		final float fHalfWidth=__imageWidth/2;
		
		__coordinates = null;
		
		final float fX = __points.startPoint.getX();
		final float fY = __points.startPoint.getY();
		
		// At the start, the drag must move at least 5 px toward the flip direction, so a small
		// shake does not start a flip.
		if(__drawState==DrawState.DRAW_STATIC||__drawState==DrawState.DRAW_START_FLIP)
		{
			// Example: a drag that started at x 100 in the left half does not start a flip until
			// the finger reaches x 105. Moving the other way never starts one.
			if(fX<=(fHalfWidth)&&(x-fX)<5)
				return;
			if(fX>fHalfWidth&&(fX-x)<5)
				return;
		}
		
		if(fX < (fHalfWidth))
		{
			if(y<fY)
			{
				__drawState = DrawState.DRAW_LEFT_BOTTOM;
				__coordinates = CoordinatesFactory.BOTTOM_LEFT;
			}
			else if(y>fY)
			{
				__drawState = DrawState.DRAW_LEFT_TOP;
				__coordinates = CoordinatesFactory.TOP_LEFT;
			}
			else
			{
				// A level drag uses the bottom state with the centre geometry.
				__drawState = DrawState.DRAW_LEFT_BOTTOM;
				__coordinates = CoordinatesFactory.CENTER_LEFT;
			}
			
			// Direction 0 is left to right: the left edge turns back. Direction 1 reverses it.
			if (Application.getTextDirection() == 0)
				__imageStep = -1;
			else
				__imageStep = 1;
		}
		else
		{
			if(y<fY)
			{
				__drawState = DrawState.DRAW_RIGHT_BOTTOM;
				__coordinates = CoordinatesFactory.BOTTOM_RIGHT;
			}
			else if(y>fY)
			{
				__drawState = DrawState.DRAW_RIGHT_TOP;
				__coordinates = CoordinatesFactory.TOP_RIGHT;
			}
			else
			{
				// A level drag uses the bottom state with the centre geometry.
				__drawState = DrawState.DRAW_RIGHT_BOTTOM;
				__coordinates = CoordinatesFactory.CENTER_RIGHT;
			}
			
			if (Application.getTextDirection() == 0)
				__imageStep = 1;
			else
				__imageStep = -1;
		}
		
		// At the first or last image the flip is cancelled and a hint is shown.
		if(!ImageResource.Instance().canFlip( __imageIndex, __imageStep))
		{
			__coordinates = null;
			__drawState = DrawState.DRAW_STATIC;
			
			if(__imageStep > 0)
				Application.showHint(CoverConfig.Instance().getValueOfString( R.string.last_page));
			
			if(__imageStep < 0)
				Application.showHint(CoverConfig.Instance().getValueOfString( R.string.first_page));
		}
		
		// The next image is rendered only once the flip is confirmed.
		if(__coordinates != null)
			drawNextBitmap( __imageStep);
	}
	
	// Works out the turning page's points from the drag
	private void getPoints(float x, float y)
	{
		// Null after a release or a finished flip, so stray moves do nothing.
		if(__points.startPoint != null)
		{
			getDrawState(x, y);
			
			if(__coordinates != null)
			{
				// Near the far border the automatic animation takes over and finishes the flip.
				if(__coordinates.isNearFlipBorder( __points, x, y))
					autoFlip(x, y);
				else
				{
					__coordinates.isFlipOrNot( __points, x, y);
					__points.setLastPoint(x, y);
					__points.setFinger(x, y);
					__coordinates.getDrawFinger( __points);
					__coordinates.getCoordinates( __points);
				}
			}
		}
	}
	
	// Shows the image at this index at once, without a flip
	public void moveTo(int index)
	{
		if(ImageResource.Instance().isSingleEffective(index))
		{
			// The old page's timers and players stop before the index changes.
			freeEmbedded();
			
			__imageIndex = index;
			__pageIndex = ImageResource.Instance().pageIndex(index);
			
			MagazineConfig.setPageIndex( __pageIndex);
			MagazineConfig.setImageIndex( __imageIndex);
			
			checkImageIndex();
			checkPageIndex();
			
			// Only the main image is marked stale; the next drag or flip sets __needUpdateNext.
			__needUpdateMain = true;
			// Drops any auto flip and drag
			__isAutoFlipping = false;
			__isFliping = false;
			__drawState = DrawState.DRAW_STATIC;
			
			postInvalidate();
		}
	}
	
	public void autoFlipTo(int index)
	{
		// Example: from image 3, autoFlipTo(10) gives a step of 7, one animation that lands on
		// image 10.
		autoFlipBy( index-__imageIndex);
	}
	
	// Turns the page by step images with the flip animation
	public void autoFlipBy(int step)
	{
		// Rejected while a flip runs, so taps during an animation cannot pile up.
		if(__isFliping||step == 0)
			return;
		
		__imageStep = step;
		
		if(!ImageResource.Instance().canFlip( __imageIndex, step))
		{
			__coordinates = null;
			__drawState = DrawState.DRAW_STATIC;
			
			if(__imageStep > 0)
				Application.showHint(CoverConfig.Instance().getValueOfString( R.string.last_page));
			
			if(__imageStep < 0)
				Application.showHint(CoverConfig.Instance().getValueOfString( R.string.first_page));
			
			return;
		}
		
		__isFliping=true;
		// drawMainBitmap sets __imageWidth and __imageHeight, which size __nextBitmap.
		drawMainBitmap();
		// Forces the next image to be rebuilt for this step, even if one was drawn for an earlier
		// drag.
		__needUpdateNext = true;
		drawNextBitmap( __imageStep);
		
		// Forward turns the right edge in left-to-right reading, the left edge in right-to-left
		if((Application.getTextDirection() == 0) == (step > 0))
		{
			__drawState = DrawState.DRAW_RIGHT_BOTTOM;
			__coordinates = CoordinatesFactory.BOTTOM_RIGHT;
		}
		else
		{
			__drawState = DrawState.DRAW_LEFT_BOTTOM;
			__coordinates = CoordinatesFactory.BOTTOM_LEFT;
		}
		__points.startPoint = __coordinates.getCorner( __points);
		// The finger starts 50 px in from the corner and 50 px above it, so the fold has a visible
		// size on the first frame.
		float fAddedX = (__coordinates == CoordinatesFactory.BOTTOM_RIGHT) ? 50 : -50;
		float fFingerX = __points.startPoint.getX() - fAddedX;
		float fFingerY = __points.startPoint.getY() - 50;
		
		// An automatic flip always commits at the end.
		__points.doFlip = true;
		__points.setFinger(fFingerX, fFingerY);
		__coordinates.getDrawFinger( __points);
		__coordinates.getCoordinates( __points);
		autoFlip( fFingerX, fFingerY);
	}
	
	/**
	 * Runs the curl animation on its own thread at 25 ms per step until the finger reaches the
	 * corner's end point. When doFlip is set, it then commits the new index.
	 */
	private void autoFlip(float x, float y)
	{
		// Set before the thread starts, so onTouchEvent ignores touches from the first frame on.
		__isAutoFlipping = true;
		
		// The same lock is taken here and in the loop, because onDraw reads the points under it.
		synchronized(__points)
		{
			__points.setFinger(x, y);
			__coordinates.getDrawFinger( __points);
		}
		
		Application.mainActivity.isBusy(true);
		
		Thread threadAutoFlip = new Thread()
		{
			public void run()
			{
				// Captured once, so the end-point clamps use the size the flip started with.
				float width = __imageWidth;
				
				Point endPoint = __coordinates.getFlipEndPoint( __points);
				float fXMinus = endPoint.getX() - __points.finger.getX();
				// The number of steps follows the distance as a share of the page width, so the
				// animation takes about as long at any resolution.
				int iTime = Math.abs((int)(12 * fXMinus / width + 0.5f));
				float fXStep;
				
				// With no distance to travel the step stays 0, and the loop runs once.
				if(iTime == 0)
					fXStep = 0;
				else
					fXStep = fXMinus / iTime;
				
				int iCount = 0;
				// GIFs on the next page start from their first frame with each flip.
				__nextTime=0;
				
				// Ends when iCount passes iTime, or when moveTo or onSizeChanged resets the state.
				while(__drawState != DrawState.DRAW_STATIC)
				{
					__coordinates.limitFingerPoint( __points);
					__coordinates.getCoordinates( __points);
					postInvalidate();
					try
					{
						Thread.sleep(25);
					}
					catch(Exception e)
					{
					}
					
					synchronized(__points)
					{
						// GIFs on the next page follow the flip time.
						__nextTime+=25;
						__points.moveFinger( fXStep, 0);
						// Rounding must not carry the finger past the end points, -width and
						// 2 * width, where the geometry's limits no longer hold.
						if(__points.finger.getX() <= -width)
							__points.finger.setX(-width);
						if(__points.finger.getX() >= 2 * width)
							__points.finger.setX(2 * width);
						iCount++;
					}
					// The break comes only once iCount exceeds iTime, so the loop body runs iTime
					// + 1 times.
					if(iCount > iTime)
						break;
				}
				// The flip is done: the new image becomes the current one
				if(__points.doFlip)
				{
					// Without doFlip the index stays as it was, and the page drawn after the
					// animation is still the current one.
					__imageIndex += __imageStep;
					__pageIndex = ImageResource.Instance().pageIndex(__imageIndex);
					
					checkImageIndex();
					checkPageIndex();
					
					MagazineConfig.setImageIndex( __imageIndex);
					MagazineConfig.setPageIndex( __pageIndex);
					
					__isFliping=false;
					__needUpdateMain = true;
				}
				__isAutoFlipping = false;
				__points.startPoint = null;
				__drawState = DrawState.DRAW_STATIC;
				postInvalidate();
				Application.mainActivity.isBusy(false);
				
				// Cleared on both paths, so autoFlipBy accepts the next request even when the flip
				// was not committed.
				__isFliping=false;
			}
		};
		threadAutoFlip.start();
		
		// The old page's GIF timers, audio players and seek timers stop as soon as the turn starts.
		if(__points.doFlip)
		{
			// The sound plays only for committed turns.
			playFlipSound();
			
			freeEmbedded();
		}
	}
	
	/**
	 * Clamps the index to the range 0 to count-1.
	 */
	private void checkImageIndex()
	{
		// With no images at all, the index ends at -1.
		if(__imageIndex < 0)
			__imageIndex = 0;
		if(__imageIndex >= ImageResource.Instance().imageCount())
			__imageIndex = ImageResource.Instance().imageCount() - 1;
	}
	
	private void checkPageIndex()
	{
		if(__pageIndex < 0)
			__pageIndex = 0;
		// With no pages, the index ends at -1.
		if(__pageIndex >= ImageResource.Instance().pageCount())
			__pageIndex = ImageResource.Instance().pageCount() - 1;
	}
	
	/**
	 * One shared, stateless geometry object per corner and side. All flip state is kept in
	 * DrawPoints.
	 */
	private static class CoordinatesFactory
	{
		public static final Coordinates TOP_LEFT = new TLCoordinates();
		public static final Coordinates BOTTOM_LEFT = new BLCoordinates();
		public static final Coordinates CENTER_LEFT = new CLCoordinates();
		public static final Coordinates TOP_RIGHT = new TRCoordinates();
		public static final Coordinates BOTTOM_RIGHT = new BRCoordinates();
		public static final Coordinates CENTER_RIGHT = new CRCoordinates();
	}
	
	private boolean confirm( float x, float y)
	{
		boolean bOnEmbedded = false;
		ImageInfo info = ImageResource.Instance().__images.get( __imageIndex);
		ArrayList<EmbeddedInfo> embeddeds=info.getEmbedded();
		int size=embeddeds.size();
		// Walked from last to first, so the item drawn on top wins. A text hit changes no state
		// but still blocks flipping.
		for(int i = size-1; i >= 0; i--)
		{
			EmbeddedInfo embedded=embeddeds.get(i);
			
			String className=embedded.getClass().getName();
			if(className.equals(Constants.TEXT))
			{
				if(__mainPaint.isInTextArea( __viewWidth, __viewHeight, x, y, __imageIndex))
				{
					__drawState = DrawState.DRAW_STATIC;
					bOnEmbedded=true;
					break;
				}
			}
			if(className.equals(Constants.LINK))
			{
				__selEmbedded=__mainPaint.getLinkValue(__viewWidth, __viewHeight, x, y, __imageIndex);
				
				if(__selEmbedded!=null)
				{
					__drawState = DrawState.DRAW_CLICK_LINK;
					bOnEmbedded=true;
					break;
				}
			}
			if(className.equals(Constants.IMAGE))
			{
				__selEmbedded=__mainPaint.getImageValue(__viewWidth, __viewHeight, x, y, __imageIndex);
				
				if(__selEmbedded!=null)
				{
					__drawState = DrawState.DRAW_CLICK_IMAGE;
					bOnEmbedded=true;
					break;
				}
			}
			if(className.equals(Constants.AUDIO))
			{
				__selEmbedded=__mainPaint.getAudioValue(__viewWidth, __viewHeight, x, y, __imageIndex);
				
				if(__selEmbedded!=null)
				{
					__drawState = DrawState.DRAW_CLICK_AUDIO;
					bOnEmbedded=true;
					break;
				}
			}
			if(className.equals(Constants.VIDEO))
			{
				__selEmbedded=__mainPaint.getVideoValue(__viewWidth, __viewHeight, x, y, __imageIndex);
				
				if(__selEmbedded!=null)
				{
					__drawState = DrawState.DRAW_CLICK_VIDEO;
					bOnEmbedded=true;
					break;
				}
			}
		}
		
		// Remembered for onSingleTapConfirmed, so the tap that opened embedded content does not
		// also flip.
		__onEmbedded=bOnEmbedded;
		
		return bOnEmbedded;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// The flip geometry is rebuilt for the new size, any flip in progress is abandoned, and
		// __isResize makes the next draw load the full image with no preview.
		initRect( w, h);
		__isAutoFlipping = false;
		__isFliping = false;
		__points.startPoint = null;
		__drawState = DrawState.DRAW_STATIC;
		__isResize = true;
		
		refresh();
		
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	private void playFlipSound()
	{
		// Read on every flip, so a change to the setting applies at once.
		boolean bSoundOn = MagazineConfig.getSoundOn();
		if (bSoundOn)
		{
			__soundPlay.play(ID_FLIP_SOUND, 0);
		}
	}
}
