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

import com.cyrinix.magazine.doublepage.coordinate.BLCoordinates;
import com.cyrinix.magazine.doublepage.coordinate.BRCoordinates;
import com.cyrinix.magazine.doublepage.coordinate.Coordinates;
import com.cyrinix.magazine.doublepage.coordinate.TLCoordinates;
import com.cyrinix.magazine.doublepage.coordinate.TRCoordinates;
import com.cyrinix.magazine.embedded.AudioEmbeddedInfo;
import com.cyrinix.magazine.embedded.EmbeddedInfo;
import com.cyrinix.magazine.embedded.GifEmbeddedInfo;
import com.cyrinix.magazine.embedded.ImageEmbeddedInfo;
import com.cyrinix.magazine.embedded.LinkEmbeddedInfo;
import com.cyrinix.magazine.embedded.TextEmbeddedInfo;
import com.cyrinix.magazine.embedded.VideoEmbeddedInfo;
import com.cyrinix.magazine.main.R;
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

public class ImageDoublePageWidget extends View
{
  /**
   * Opaque grey filled behind everything before a frame is drawn, both on the view and in the fold
   * buffer.
   */
  private final int BACK_PAGE_BACKGROUND = 0xFFAAAAAA;
  /**
   * Opaque black filled into the screen buffer and the scratch buffers, so any area the scaled
   * spread does not cover shows black.
   */
  private final int MAIN_PAGE_BACKGROUND = 0xFF000000;
  /**
   * Shared paint for copying bitmaps; init turns on anti-aliasing and bitmap filtering for it.
   */
  private static Paint __paint = new Paint();
  //当前页面的状态
  private DrawState __drawState;
  /**
   * True while the fold thread runs; onTouchEvent swallows every event until the thread clears it.
   */
  private boolean __isAutoFlipping;
  /**
   * Screen-sized RGB_565 buffer in which the spread and its embedded items are composed before
   * being copied to the view; drawMainBitmap replaces it when its size no longer matches the view
   * or it was recycled.
   */
  private static Bitmap __mainBitmap;
  /**
   * Current spread at image resolution, either the blurred preview or the full image; __imageWidth
   * and __imageHeight follow its size once a full image is in place.
   */
  private static Bitmap __mainImage;
  private static Bitmap __backBitmap;
  /**
   * Spread that a fold would reveal, at image index __imageIndex + __imageStep, loaded by
   * drawNextBitmap.
   */
  private static Bitmap __nextImage;
  /**
   * Image-sized buffer holding the next spread and its embedded items; drawOnFliping paints it
   * both under the fold and, rotated, on the back of the turning page.
   */
  private static Bitmap __nextBitmap;
  /**
   * Image-sized scratch buffer in which drawOnFliping builds one fold frame before it is scaled to
   * the screen.
   */
  private static Bitmap __flipBitmap;
  /**
   * Geometry of the corner being folded; null means no fold is active, and drawOnFliping then
   * draws nothing.
   */
  private Coordinates __coordinates;
  /**
   * Fold points (start, last and finger positions); the UI thread and the fold thread both lock on
   * this object while moving the finger or drawing.
   */
  private DrawPoints __points;
  /**
   * Set when the current spread must be reloaded on the next draw; drawMainBitmap clears it once
   * it has loaded one.
   */
  private static boolean __needUpdateMain;
  /**
   * Set when the next spread must be reloaded; a press, refresh or autoFlipBy sets it and
   * drawNextBitmap clears it.
   */
  private static boolean __needUpdateNext;
  /**
   * View size in pixels, recorded by initRect from onSizeChanged.
   */
  private static int __viewWidth;
  private static int __viewHeight;
  /**
   * Size of the current spread image, which the fold geometry and the fold buffers use instead of
   * the view size.
   */
  private static int __imageWidth;
  private static int __imageHeight;
  /**
   * How many images a committed flip moves __imageIndex by, as ImageResource reports it for the
   * chosen direction.
   */
  private static int __imageStep;
  /**
   * How many pages a committed flip moves __pageIndex by: plus or minus 1 for a dragged fold, or
   * the requested step for autoFlipBy.
   */
  private static int __pageStep;
  /**
   * Image index of the spread on screen; with reading direction 0 it is the left page and index +
   * 1 the right, with direction 1 the other way round.
   */
  private static int __imageIndex;
  /**
   * Page index saved to MagazineConfig; clamped to the page count just as the image index is
   * clamped to the image count.
   */
  private static int __pageIndex;
  /**
   * Background loader for the full-size spread after a blurred preview has been shown;
   * drawMainBitmap stops any earlier one before starting a new load.
   */
  private static RefreshThread __drawMainThread;
  /**
   * __mainPaint holds zoom, pan and embedded-item layout for drawing on screen; __initPaint keeps
   * a reference state that is copied into __mainPaint for a preview and used to draw the next
   * spread from the top-left.
   */
  private static ImagePaint __mainPaint = new ImagePaint();
  private static ImagePaint __initPaint = new ImagePaint();
  /**
   * Set by onSizeChanged so that the following reload skips the blurred preview and loads the full
   * image directly.
   */
  private static boolean __isResize;
  /**
   * False while a blurred preview is on screen and its full image is still loading; the loader's
   * result sets it back to true.
   */
  private static boolean __mainCompleted;
  /**
   * Sound pool for the page-turn sound, shared by every instance and built once by initSound.
   */
  private static SoundPlay __soundPlay;
  private static final int ID_FLIP_SOUND = 0;
  /**
   * Tap and double-tap detector; onTouchEvent passes each event it does not swallow to it after
   * its own handling.
   */
  static GestureDetector __gesture;
  /**
   * Last single-finger position converted into spread-image coordinates, used for the fold start
   * and the fold end.
   */
  private static float __fingerX = 0.0f;
  private static float __fingerY = 0.0f;
  
  /**
   * Frame time in milliseconds for GIFs drawn into the next-spread buffer; the fold thread resets
   * it to zero and adds 25 per step.
   */
  private static int __nextTime=0;
  
  /**
   * True from the start of a blurred preview until its loader finishes or is stopped; presses and
   * single-finger moves are ignored meanwhile.
   */
  private static boolean __busy=false;
  
  /**
   * Left-page GIFs: entry i of the info list, the Movie list and both timer arrays describe the
   * same GIF, and all four are rebuilt together by drawEmbeddedLayer.
   */
  private static ArrayList<GifEmbeddedInfo> __gifInfoL=new ArrayList<GifEmbeddedInfo>();
  private static ArrayList<Movie>  __mMovieL=new ArrayList<Movie>();
  private static Timer[] __gTimerL;
  private static TimerTask[] __gTimerTaskL;
  
  /**
   * Right-page counterparts of the left GIF lists, indexed the same way.
   */
  private static ArrayList<GifEmbeddedInfo> __gifInfoR=new ArrayList<GifEmbeddedInfo>();
  private static ArrayList<Movie>  __mMovieR=new ArrayList<Movie>();
  private static Timer[] __gTimerR;
  private static TimerTask[] __gTimerTaskR;
  
  
  /**
   * Left and right audio: each list and array is indexed by audio ID, the position of the audio
   * item among its page's audio items, and sized by drawEmbeddedLayer.
   */
  private static ArrayList<AudioPlayer> __audioPlayerLeft=new ArrayList<AudioPlayer>();
  private static ArrayList<AudioPlayer> __audioPlayerRight=new ArrayList<AudioPlayer>();
  private static ArrayList<String> __pathLeft=new ArrayList<String>();
  private static ArrayList<String> __pathRight=new ArrayList<String>();
  /**
   * Seconds the seek bar has advanced for each clip, counted by its timer and reset to 0 when the
   * clip is tapped.
   */
  private static int[] __seekTicksL;
  private static int[] __seekTicksR;
  /**
   * Clip length in whole seconds, or -1 until playback has started; -1 also tells drawLeftSeek and
   * drawRightSeek to create a timer.
   */
  private static int[] __playerLengthL;
  private static int[] __playerLengthR;
  /**
   * Whether each clip's player is running; set only after a successful start, and cleared on
   * completion, on a tap and when freeEmbedded stops media.
   */
  private static boolean[] __isPlayingLeft;
  private static boolean[] __isPlayingRight;
  private static Timer[] __mTimerLeft;
  private static Timer[] __mTimerRight;
  private static TimerTask[] __mTimerTaskLeft;
  private static TimerTask[] __mTimerTaskRight;
  
  /**
   * One MediaPlayer per clip, created on each start and released by stopLeftAudio or
   * stopRightAudio.
   */
  private static MediaPlayer[] __playerLeft;
  private static MediaPlayer[] __playerRight;
  
  /**
   * Completion listeners built by audioInitL and audioInitR, one per clip, that clear that clip's
   * flags when playback ends.
   */
  private static MediaPlayer.OnCompletionListener[] __onAudioCompleteL;
  private static MediaPlayer.OnCompletionListener[] __onAudioCompleteR;
  
  /**
   * Which halves of the spread hold a page; the first and last images fill only one half.
   */
  private static boolean __hasPageLeft=false;
  private static boolean __hasPageRight=false;
  
  /**
   * Result of confirm for the last press, read later by the single-tap handler.
   */
  private static boolean __onEmbedded=false;
  
  /**
   * Set by autoFlipBy and cleared when the fold thread ends, or by moveTo and onSizeChanged; a
   * second autoFlipBy returns at once while it is set.
   */
  private static boolean __isFliping=false;
  
  /**
   * Embedded item found under the press; on lift it is compared with the item under the finger,
   * and it is cleared afterwards.
   */
  private EmbeddedInfo __selEmbedded = null;
  /**
   * Copy of the fold points from the last fold frame drawn, used when __points is not ready for a
   * frame.
   */
  private DrawPoints __pointCache = null;
  
  /**
   * Each constructor runs init and then initSound. Because init writes the static fields, creating
   * a widget resets the shared state and starts from the page stored in MagazineConfig.
   */
  public ImageDoublePageWidget(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
    initSound(context);
  }
  
  public ImageDoublePageWidget(Context context)
  {
    super(context);
    init();
    initSound(context);
  }
  
  

  public ImageDoublePageWidget(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init();
    initSound(context);
    
  }
  
  
  /**
   * Recycles each spread bitmap that exists and is not yet recycled, then stops embedded media.
   * The fields keep pointing at the recycled bitmaps, and the draw paths test isRecycled before
   * use, so drawMainBitmap and drawNextBitmap load fresh images on the next draw.
   */
  public void freeBitmaps() 
  {
    if (__mainImage != null && !__mainImage.isRecycled()) 
    {
      __mainImage.recycle();
    } 
    if (__mainBitmap != null && !__mainBitmap.isRecycled()) 
    {
      __mainBitmap.recycle();
    } 
    if (__backBitmap != null && !__backBitmap.isRecycled()) 
    {
      __backBitmap.recycle();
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
    // Also stops GIF timers and audio players, whose timers would otherwise keep requesting
    // redraws.
    freeEmbedded();
  }

  /**
   * Stops all GIF and audio timers and players and sets their lists to null, so the draw paths
   * skip those layers until drawEmbeddedLayer rebuilds them.
   */
  private void freeEmbedded()
  {
    // The timer arrays were sized to the list length by drawEmbeddedLayer, so indices up to size -
    // 1 are valid here; a slot stays null for a GIF that was never drawn.
    if(__gifInfoL!=null)
    {
      int sum=__gifInfoL.size();
      for(int i=0;i<sum;i++)
      {
        if(__gTimerTaskL[i]!=null)
          __gTimerTaskL[i].cancel();
        if(__gTimerL[i]!=null)
          __gTimerL[i].cancel();
      }
      __mMovieL=null;
      __gifInfoL=null;
      __gTimerL=null;
      __gTimerTaskL=null;
    }
    if(__gifInfoR!=null)
    {
      int sum=__gifInfoR.size();
      for(int i=0;i<sum;i++)
      {
        if(__gTimerTaskR[i]!=null)
          __gTimerTaskR[i].cancel();
        if(__gTimerR[i]!=null)
          __gTimerR[i].cancel();
      }
      __mMovieR=null;
      __gifInfoR=null;
      __gTimerR=null;
      __gTimerTaskR=null;
    }
    // Each clip is released and both its request flag and its playing flag are cleared, so
    // drawMainBitmap will not restart it on the next draw.
    if(__audioPlayerLeft!=null)
    {
      int sum=__audioPlayerLeft.size();
      for(int i=0;i<sum;i++)
      {
        stopLeftAudio(i);
        __isPlayingLeft[i] = false;
        MagazineConfig.audioPlayL[i] = false;
        if (__mTimerLeft[i] != null)
          __mTimerLeft[i].cancel();
        if (__mTimerTaskLeft[i] != null)
          __mTimerTaskLeft[i].cancel();
      }
      // The flag and timer arrays stay allocated; only the lists and the player array are dropped,
      // and drawEmbeddedLayer allocates new ones for the next spread.
      __audioPlayerLeft = null;
      __playerLeft = null;
      __pathLeft = null;
    }
    if(__audioPlayerRight!=null)
    {
      int sum=__audioPlayerRight.size();
      for(int i=0;i<sum;i++)
      {
        stopRightAudio(i);
        __isPlayingRight[i] = false;
        MagazineConfig.audioPlayR[i] = false;
        if (__mTimerRight[i] != null)
          __mTimerRight[i].cancel();
        if (__mTimerTaskRight[i] != null)
          __mTimerTaskRight[i].cancel();
      }
      __audioPlayerRight = null;
      __playerRight = null;
      __pathRight = null;
    }
  }

  /**
   * Resets the shared state to a still spread at the page stored in MagazineConfig, marks both
   * spreads for reload, and creates fresh paints so zoom and pan start over. The gesture listeners
   * used here are instance fields, which Java initialises before a constructor body runs, so they
   * already exist.
   */
  private void init()
  {
    __pageIndex = MagazineConfig.getPageIndex();
    // The image index is derived from the stored page index before either is clamped; each is then
    // clamped on its own.
    __imageIndex = ImageResource.Instance().imageIndex(__pageIndex);
    checkPageIndex();
    checkImageIndex();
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
    __paint.setAntiAlias(true); // 设置画笔为抗锯齿 
    __paint.setLinearText(true);
    __paint.setFakeBoldText(true);
    __paint.setFilterBitmap(true);
    __mainPaint = new ImagePaint();
    __initPaint = new ImagePaint();
    __isResize = false;
    __mainCompleted = true;
    // A new detector per widget, since it is bound to this instance's listeners.
    __gesture=new GestureDetector(Application.context,__gestureTap);
    __gesture.setOnDoubleTapListener(__doubleTap);
    // Both pages start unmuted.
    MagazineConfig.setLeftPageMute(false);
    MagazineConfig.setRightPageMute(false);
  }
  
  /**
   * Builds the sound pool only once; later instances reuse it with the flip sound already loaded
   * under ID_FLIP_SOUND.
   */
  private void initSound(Context context)
  {
    if(__soundPlay==null)
    {
      __soundPlay=new SoundPlay();
      __soundPlay.initSounds(context);
      __soundPlay.loadSfx(context, R.raw.flipsound, ID_FLIP_SOUND);//翻页声音
    }
  }

  /**
   * Records the view size and replaces the fold points with a new set for that size, which drops
   * any fold in progress.
   */
  public void initRect(int width, int height)
  {
    __viewWidth = width;
    __viewHeight = height;
    __points = new DrawPoints( width, height);
  }

  public float ViewWidth()
  {
    return __viewWidth;
  }

  public float ViewHeight()
  {
    return __viewHeight;
  }

  /**
   * Images and pages are counted separately by ImageResource, matching the separate image and page
   * indices kept here.
   */
  public int ImageCount()
  {
    return ImageResource.Instance().imageCount();
  }

  public int PageCount()
  {
    return ImageResource.Instance().pageCount();
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    // 如果背景颜色与当前页背景图完全相同，这行可以删除
    canvas.drawColor(BACK_PAGE_BACKGROUND);
    super.onDraw(canvas);
    
    // Still and just-pressed states draw the full static spread, which may also load images,
    // rebuild embedded media and start timers; until ImageResource is ready a loading picture
    // stands in.
    if(__drawState == DrawState.DRAW_STATIC||
       __drawState == DrawState.DRAW_START_FLIP||
       __drawState == DrawState.DRAW_START_MOVE||
       __drawState == DrawState.DRAW_START_SCALE||
       __drawState == DrawState.DRAW_CLICK_IMAGE||
       __drawState == DrawState.DRAW_CLICK_LEFT_AUDIO||
       __drawState == DrawState.DRAW_CLICK_RIGHT_AUDIO||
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
      Canvas mainCanvas = new Canvas(__mainBitmap);
      mainCanvas.drawColor(MAIN_PAGE_BACKGROUND);
      __mainPaint.draw(__viewWidth, __viewHeight,
                        __mainImage, mainCanvas);
      
      // Which page goes left depends on the reading direction. With direction 1 and index 3 the
      // left page is image 4 and the right is image 3; index 0 has only a left page and the last
      // index only a right one. Direction 0 swaps the sides, so index 0 has only a right page.
      if(Application.getTextDirection() == 1)
      {
        if(__imageIndex==0)
        {
          drawNextEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,__imageIndex,-1,mainCanvas,true,false);
        }
        else if(__imageIndex==ImageResource.Instance().imageCount()-1)
        {
          drawNextEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,-1,__imageIndex,mainCanvas,true,false);
        }
        else
        {
          drawNextEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,__imageIndex+1,__imageIndex,mainCanvas,true,false);
        }
      }
      else
      {
        if(__imageIndex==0)
        {
          drawNextEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,-1,__imageIndex,mainCanvas,true,false);
        }
        else if(__imageIndex==ImageResource.Instance().imageCount()-1)
        {
          drawNextEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,__imageIndex,-1,mainCanvas,true,false);
        }
        else
        {
          drawNextEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,__imageIndex,__imageIndex+1,mainCanvas,true,false);
        }
      }
      canvas.drawBitmap(__mainBitmap, 0, 0, __paint);
      if(__gifInfoL!=null)
      {
        int sum=__gifInfoL.size();
        for(int i=0;i<sum;i++)
        {
          // Frame time is uptime modulo the GIF length, so each GIF loops with the clock: uptime
          // 123456 ms and a length of 800 ms give frame 256 ms. A length of 0 is replaced by 100
          // so the modulo has a non-zero divisor.
          long now = android.os.SystemClock.uptimeMillis();//当前的系统时间
          int total=__mMovieL.get(i).duration();
          if(__mMovieL.get(i).duration()==0)
          {
            total=100;
          }
          int relTime = (int)((now) % (total));//算出画面的时间
          __mMovieL.get(i).setTime(relTime);//让movie定格在相应的时间位置来绘制相应的帧
          // A new ARGB_4444 bitmap receives each frame, which drawAnimL then places at the item's
          // position on the view.
          Bitmap b=Bitmap.createBitmap( __mMovieL.get(i).width(), __mMovieL.get(i).height(), Bitmap.Config.ARGB_4444);
          Canvas c=new Canvas(b);
          __mMovieL.get(i).draw(c, 0, 0);//GIF不断根据设置的时间画不同的帧
          __mainPaint.drawAnimL(canvas,__viewWidth, __viewHeight, __gifInfoL.get(i), b);//在相应的大小范围内画出来就达到了GIF的动画效果
        }
      }
      if(__gifInfoR!=null)
      {
        int sum=__gifInfoR.size();
        for(int i=0;i<sum;i++)
        {
          long now = android.os.SystemClock.uptimeMillis();
          int total=__mMovieR.get(i).duration();
          if(__mMovieR.get(i).duration()==0)
          {
            total=100;
          }
          int relTime = (int)((now) % (total));
          __mMovieR.get(i).setTime(relTime);
          Bitmap b=Bitmap.createBitmap( __mMovieR.get(i).width(), __mMovieR.get(i).height(), Bitmap.Config.ARGB_4444);
          Canvas c=new Canvas(b);
          __mMovieR.get(i).draw(c, 0, 0);
          __mainPaint.drawAnimR(canvas,__viewWidth, __viewHeight, __gifInfoR.get(i), b);
        }
      }
      // Seek bars appear only for clips whose playing flag is set; setLeftAudio places the control
      // for this zoom first.
      if(__audioPlayerLeft != null)
      {
        int sum=__audioPlayerLeft.size();
        for(int i=0;i<sum;i++)
        {
          if(__audioPlayerLeft.get(i) != null&&__isPlayingLeft[i])
          {
            __mainPaint.setLeftAudio(__viewWidth, __viewHeight, __audioPlayerLeft.get(i),i);
            __audioPlayerLeft.get(i).drawSeek(canvas);
          }
        }
          
      }
      if(__audioPlayerRight != null)
      {
        int sum=__audioPlayerRight.size();
        for(int i=0;i<sum;i++)
        {
          if(__audioPlayerRight.get(i) != null&&__isPlayingRight[i])
          {
            __mainPaint.setRightAudio(__viewWidth, __viewHeight, __audioPlayerRight.get(i),i);
            __audioPlayerRight.get(i).drawSeek(canvas);
          }
        }
      }
      // Hand scale lasts one frame: the next draw takes the static path again, which restarts GIF
      // and seek timers.
      if(__drawState == DrawState.DRAW_HAND_SCALE)
        __drawState = DrawState.DRAW_STATIC;
    }
    else if(__drawState==DrawState.DRAW_CLICK_LINK)
    {
      drawEmbedded(canvas);
    }
    else
    {
      // Every other state is a fold. The fold thread moves the finger while holding the same lock.
      synchronized(__points)
      {
        // Points that are not ready are replaced by the copy from the last frame; before any fold
        // frame has been drawn there is no copy, and the static spread is shown instead.
        if(!__points.isReady())
        {
          
          if(__pointCache == null)
          {
            drawStatic(canvas);
            return;
          }
          else
            __points = __pointCache.clone();
        }
        
          // The frame is built at image size in __flipBitmap, scaled to the screen through
          // __mainPaint into a temporary RGB_565 bitmap, copied to the view and then recycled.
          InitFlipBitmap();
          Canvas tempCanvas = new Canvas(__flipBitmap);
          // 如果背景颜色与当前页背景图完全相同，这行可以删除
          tempCanvas.drawColor(BACK_PAGE_BACKGROUND);
          
          drawOnFliping(tempCanvas);
          
          Bitmap drawedBitmap = Bitmap.createBitmap(__viewWidth, __viewHeight, Bitmap
              .Config.RGB_565);
          Canvas mainCanvas = new Canvas(drawedBitmap);
          mainCanvas.drawColor(MAIN_PAGE_BACKGROUND);
          
          __mainPaint.draw(__viewWidth, __viewHeight, __flipBitmap, mainCanvas);
          canvas.drawBitmap(drawedBitmap, 0, 0 , null);
          drawedBitmap.recycle();
          
          // Keeps the points of this frame for the next frame that finds them not ready.
          __pointCache = __points.clone();
      }
    }
  }
  
  /**
   * Reuses the fold buffer while it matches the image size and is not recycled; otherwise
   * allocates a new RGB_565 one.
   */
  private void InitFlipBitmap()
  {
    if(__flipBitmap != null &&
        (__flipBitmap.getWidth() != __imageWidth ||
          __flipBitmap.getHeight() != __imageHeight ||
          __flipBitmap.isRecycled()))
        __flipBitmap = null;
      
      // 创建临时位图
      if(__flipBitmap == null)
        __flipBitmap = Bitmap.createBitmap(__imageWidth, __imageHeight, Bitmap.Config.RGB_565);
  }
  
  /**
   * Decodes the loading picture from resources on each call and paints it across the view.
   */
  private void drawLoading(Canvas canvas)
  {
    PaintContext context=new PaintContext(canvas,__viewWidth,0,__viewHeight);
    Bitmap loadImage = BitmapFactory.decodeResource(Application.mainActivity.getResources(), R.drawable.load);
    __mainPaint.paintLoading(context,loadImage);
    
  }
  
  /**
   * drawMainBitmap runs first and may load a new spread, rebuild the embedded lists or start
   * requested audio; the buffer is then recomposed at the current zoom with its embedded items.
   * GIF frames and seek bars are drawn on the view canvas after the buffer, and their draw methods
   * start the refresh timers that keep them moving.
   */
  private void drawStatic(Canvas canvas)
  {
    drawMainBitmap();
    
    Canvas mainCanvas = new Canvas(__mainBitmap);
    mainCanvas.drawColor(MAIN_PAGE_BACKGROUND);
    
    __mainPaint.draw(__viewWidth, __viewHeight, __mainImage, mainCanvas);
    // Same page choice as in onDraw: with direction 1 the left page is index + 1, with direction 0
    // it is index, and an edge index has one page.
    if(Application.getTextDirection() == 1)
    {
      if(__imageIndex==0)
      {
        drawNextEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,__imageIndex,-1,mainCanvas,true,false);
      }
      else if(__imageIndex==ImageResource.Instance().imageCount()-1)
      {
        drawNextEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,-1,__imageIndex,mainCanvas,true,false);
      }
      else
      {
        drawNextEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,__imageIndex+1,__imageIndex,mainCanvas,true,false);
      }
    }
    else
    {
      if(__imageIndex==0)
      {
        drawNextEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,-1,__imageIndex,mainCanvas,true,false);
      }
      else if(__imageIndex==ImageResource.Instance().imageCount()-1)
      {
        drawNextEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,__imageIndex,-1,mainCanvas,true,false);
      }
      else
      {
        drawNextEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,__imageIndex,__imageIndex+1,mainCanvas,true,false);
      }
    }
    canvas.drawBitmap(__mainBitmap, 0, 0, __paint);
    if(__gifInfoL != null)
    {
      int sum=__gifInfoL.size();
      for(int i=0;i<sum;i++)
      {
        drawGifL( canvas, i);
      }
    }
    if(__gifInfoR != null)
    {
      int sum=__gifInfoR.size();
      for(int i=0;i<sum;i++)
      {
        drawGifR( canvas, i);
      }
    }
    if (__audioPlayerLeft != null) 
    {
      int sum = __audioPlayerLeft.size();
      for (int i = 0; i < sum; i++) 
      {
        if (__audioPlayerLeft.get(i) != null&&__isPlayingLeft[i]) 
        {
          __mainPaint.setLeftAudio(__viewWidth, __viewHeight,__audioPlayerLeft.get(i), i);
          drawLeftSeek(canvas, i);
        }
      }

    }
    if (__audioPlayerRight != null) 
    {
      int sum = __audioPlayerRight.size();
      for (int i = 0; i < sum; i++) 
      {
        if (__audioPlayerRight.get(i) != null&&__isPlayingRight[i]) 
        {
          __mainPaint.setRightAudio(__viewWidth, __viewHeight,__audioPlayerRight.get(i), i);
          drawRightSeek(canvas, i);
        }
      }
    }
  }
  
  /**
   * Draws the current frame of left GIF id, with the clock-based frame time used in onDraw. The
   * first draw of each GIF starts a timer that invalidates every 100 ms, so the GIF keeps
   * animating while the spread is still; the slot then stays filled until freeEmbedded cancels it.
   */
  private void drawGifL(Canvas canvas,int id)
  {
    if (__gifInfoL != null) 
    {
      long now = android.os.SystemClock.uptimeMillis();//当前的系统时间
      int total = __mMovieL.get(id).duration();
      if (__mMovieL.get(id).duration() == 0) 
      {
          total = 100;
      }
      int relTime = (int)((now) % (total));//算出画面的时间
      __mMovieL.get(id).setTime(relTime);//让movie定格在相应的时间位置来绘制相应的帧
      Bitmap b=Bitmap.createBitmap( __mMovieL.get(id).width(), __mMovieL.get(id).height(), Bitmap.Config.ARGB_4444);
      Canvas c=new Canvas(b);
      __mMovieL.get(id).draw(c, 0, 0);//GIF不断根据设置的时间画不同的帧
      __mainPaint.drawAnimL(canvas,__viewWidth, __viewHeight, __gifInfoL.get(id), b);//在相应的大小范围内画出来就达到了GIF的动画效果
      if(__gTimerTaskL[id]==null)//没内容才重新初始化
      {
        __gTimerL[id]=new Timer();
        __gTimerTaskL[id]=new TimerTask()
        {
          public void run()
          {
            // The task checks the list because freeEmbedded sets it to null when the spread
            // changes.
            if(__gifInfoL!=null)
              postInvalidate();
          }
        };
        __gTimerL[id].schedule(__gTimerTaskL[id], 0, 100);
      }
    }
  }
  
  /**
   * Right-page twin of drawGifL, using the right lists and timers.
   */
  private void drawGifR(Canvas canvas,int id)
  {
    if (__gifInfoR != null) 
    {
      long now = android.os.SystemClock.uptimeMillis();//当前的系统时间
      int total = __mMovieR.get(id).duration();
      if (__mMovieR.get(id).duration() == 0) 
      {
          total = 100;
      }
      int relTime = (int)((now) % (total));//算出画面的时间
      __mMovieR.get(id).setTime(relTime);//让movie定格在相应的时间位置来绘制相应的帧
      Bitmap b=Bitmap.createBitmap( __mMovieR.get(id).width(), __mMovieR.get(id).height(), Bitmap.Config.ARGB_4444);
      Canvas c=new Canvas(b);
      __mMovieR.get(id).draw(c, 0, 0);//GIF不断根据设置的时间画不同的帧
      __mainPaint.drawAnimR(canvas,__viewWidth, __viewHeight, __gifInfoR.get(id), b);//在相应的大小范围内画出来就达到了GIF的动画效果
      if(__gTimerTaskR[id]==null)//没内容才重新初始化
      {
        __gTimerR[id]=new Timer();
        __gTimerTaskR[id]=new TimerTask()
        {
          public void run()
          {
            if(__gifInfoR!=null)
              postInvalidate();
          }
        };
        __gTimerR[id].schedule(__gTimerTaskR[id], 0, 100);
      }
    }
  }
  
  /**
   * Draws the left seek bar for clip id and, when the slot has no task or the clip's length is
   * still -1, schedules a task that runs every second from now.
   */
  private void drawLeftSeek(Canvas canvas,int id)
  {
    __audioPlayerLeft.get(id).drawSeek(canvas);
    
    if(__mTimerTaskLeft[id]==null||__playerLengthL[id]==-1)//没内容才重新初始化
    {
      __mTimerLeft[id]=new Timer();
      
      final int crruentAudioID=id;
      
      __mTimerTaskLeft[id]=new TimerTask()
      {
        public void run()
        {
          // The timer advances the bar once a second for up to length+1 ticks. The bounds on
          // __seekTicksL stop it from running past the clip, and the null check stops it after a
          // flip has dropped the players.
          if(__seekTicksL.length !=0 &&__playerLengthL.length !=0 && __seekTicksL[crruentAudioID] <= __playerLengthL[crruentAudioID] && __audioPlayerLeft!= null)
          {
            // Adds 1/length of the bar per tick, via integer division on 10000: a 7 s clip gives
            // 10000 / 7 = 1428, then 0.1428 per tick, reaching about 1.0, the max set in
            // drawEmbeddedLayer, after 7 ticks.
            float add = (float)(10000 / __playerLengthL[crruentAudioID]) / 10000;
            __audioPlayerLeft.get(crruentAudioID).setProgress(__audioPlayerLeft.get
                (crruentAudioID).getProgress() + add);
            __seekTicksL[crruentAudioID]++;
            postInvalidate();
          }
        }
      };
      __mTimerLeft[id].schedule(__mTimerTaskLeft[id], 0, 1000);
    }
  }
  
  /**
   * Right-page twin of drawLeftSeek, using the right arrays and players.
   */
  private void drawRightSeek(Canvas canvas,int id)
  {
    __audioPlayerRight.get(id).drawSeek(canvas);
    
      if(__mTimerTaskRight[id]==null||__playerLengthR[id]==-1)//没内容才重新初始化
      {
        __mTimerRight[id]=new Timer();
        
        final int crruentAudioID=id;
        
        __mTimerTaskRight[id]=new TimerTask()
        {
          public void run()
          {
            if(__seekTicksR.length !=0 &&__playerLengthR.length !=0 && __seekTicksR[crruentAudioID] <= __playerLengthR[crruentAudioID] && __audioPlayerRight!= null)
            {
              float add = (float)(10000 / __playerLengthR[crruentAudioID]) / 10000;
              __audioPlayerRight.get(crruentAudioID).setProgress(__audioPlayerRight.get
                  (crruentAudioID).getProgress() + add);
              __seekTicksR[crruentAudioID]++;
              postInvalidate();
            }
          }
        };
        __mTimerRight[id].schedule(__mTimerTaskRight[id], 0, 1000);
      }
  }
  
  /**
   * The cast holds because confirm sets DRAW_CLICK_LINK only together with a link in
   * __selEmbedded.
   */
  private void drawEmbedded(Canvas canvas)
  {
    drawStatic(canvas);
    
    if(__selEmbedded!=null)
      __mainPaint.drawDoubleLinkRect(__viewWidth, __viewHeight,(LinkEmbeddedInfo)__selEmbedded,canvas);
  }
  
  /**
   * Composes one fold frame at image size in four clipped layers: the back of the turning page,
   * the next spread under the fold, the current spread with its items and GIF frames, then border
   * shadows. Each layer is wrapped in save and restore so that its clip and rotation stay within
   * that layer.
   */
  private void drawOnFliping(Canvas canvas)
  {
    if(__coordinates == null)
      return;
    
    PageAreas areas = __coordinates.getAreas(__points);
    
    // 画背面需要的数据
    // 保存画布
    canvas.save();
    // The back page is clipped to its area, then rotated about the finger by the back-page
    // rotation so it lies along the crease.
    canvas.clipPath(areas.backPath, Region.Op.INTERSECT);
    
    float fDegree = __coordinates.getBackPageRotation(__points);
    canvas.rotate(fDegree, __points.finger.getX(), __points.finger.getY());
    
    // 画翻转的下一页图像
    drawBackBitmap(canvas);
    // 保存画布
    canvas.save();
    // 取得背面阴影区对象
    ShadowObject shadow = __coordinates.getBackPageShadowObject(__points);
    // 画阴影
    canvas.rotate(shadow.angle, shadow.rotatePoint.getX(), shadow.rotatePoint.getY());
    shadow.drawable.draw(canvas);
    // 恢复画布
    canvas.restore();
    // 恢复画布
    canvas.restore();
    
    // 保存画布
    canvas.save();
    canvas.clipPath(areas.nextPath, Region.Op.INTERSECT);
    
    // Before drawNextBitmap has run there is no next spread, and this area keeps the background
    // colour.
    if(__nextBitmap != null)
      // 画支撑的下一页图像
      canvas .drawBitmap( __nextBitmap, 0, 0 , __paint); 
    //画下一页面阴影
    // 保存画布
    canvas.save();
    canvas.clipPath(areas.nextShadowPath, Region.Op.INTERSECT);
    // 保存画布
    canvas.save();
    // 取得要画的下一页面阴影区对象
    shadow = __coordinates.getNextPageShadowObject(__points);
    canvas.rotate(shadow.angle, shadow.rotatePoint.getX(), shadow.rotatePoint.getY());
    
    shadow.drawable.draw(canvas);
    // 恢复画布
    canvas.restore();
    //恢复画布
    canvas.restore();
    // 恢复画布
    canvas.restore();
    
    // 保存画布
    canvas.save();
    // The current spread is clipped to the main area from the coordinates; its embedded items are
    // drawn with the last flags false, as on the other image-sized canvases, while screen-buffer
    // draws pass true.
    canvas.clipPath(areas.mainPath, Region.Op.INTERSECT);
    // 画当前的页面图像
    if(__mainImage != null)
      canvas.drawBitmap(__mainImage, 0, 0 , __paint);
    
    if(Application.getTextDirection() == 1)
    {
      
      if(__imageIndex==0)
      {
        drawNextEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,__imageIndex,-1,canvas,false,false);
      }
      else if(__imageIndex==ImageResource.Instance().imageCount()-1)
      {
        drawNextEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,-1,__imageIndex,canvas,false,false);
      }
      else
      {
        drawNextEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,__imageIndex+1,__imageIndex,canvas,false,false);
      }
      
    }
    else
    {
      if(__imageIndex==0)
      {
        drawNextEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,-1,__imageIndex,canvas,false,false);
      }
      else if(__imageIndex==ImageResource.Instance().imageCount()-1)
      {
        drawNextEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,__imageIndex,-1,canvas,false,false);
      }
      else
      {
        drawNextEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,__imageIndex,__imageIndex+1,canvas,false,false);
      }
    }
    // GIF frames use the flip variants of the anim draws, with the same clock-based frame time as
    // in onDraw.
    if(__gifInfoL != null)
    {
      int sum=__gifInfoL.size();
      for(int i=0;i<sum;i++)
      {
        long now = android.os.SystemClock.uptimeMillis();//当前的系统时间
        int total=__mMovieL.get(i).duration();
        if(__mMovieL.get(i).duration()==0)
        {
          total=100;
        }
        int relTime = (int)((now) % (total));//算出画面的时间
        __mMovieL.get(i).setTime(relTime);//让movie定格在相应的时间位置来绘制相应的帧
        Bitmap b=Bitmap.createBitmap( __mMovieL.get(i).width(), __mMovieL.get(i).height(), Bitmap.Config.ARGB_4444);
        Canvas c=new Canvas(b);
        __mMovieL.get(i).draw(c, 0, 0);//GIF不断根据设置的时间画不同的帧
        __mainPaint.drawFlipAnimL(canvas,__viewWidth, __viewHeight, __gifInfoL.get(i), b);//在相应的大小范围内画出来就达到了GIF的动画效果
      }
    }
    if(__gifInfoR != null)
    {
      int sum=__gifInfoR.size();
      for(int i=0;i<sum;i++)
      {
        long now = android.os.SystemClock.uptimeMillis();//当前的系统时间
        int total=__mMovieR.get(i).duration();
        if(__mMovieR.get(i).duration()==0)
        {
          total=100;
        }
        int relTime = (int)((now) % (total));//算出画面的时间
        __mMovieR.get(i).setTime(relTime);//让movie定格在相应的时间位置来绘制相应的帧
        Bitmap b=Bitmap.createBitmap( __mMovieR.get(i).width(), __mMovieR.get(i).height(), Bitmap.Config.ARGB_4444);
        Canvas c=new Canvas(b);
        __mMovieR.get(i).draw(c, 0, 0);//GIF不断根据设置的时间画不同的帧
        __mainPaint.drawFlipAnimR(canvas,__viewWidth, __viewHeight, __gifInfoR.get(i), b);//在相应的大小范围内画出来就达到了GIF的动画效果
      }
    }
    
    
    // 保存画布
    canvas.save();
    // 取得当前页面页面顶部阴影区对象
    shadow = __coordinates.getTopBorderShadowObject(__points);
    // Border shadows may be absent for the current fold position, and a shadow may come without a
    // clip path.
    if(shadow != null)
    {
      if(shadow.path != null)
        canvas.clipPath(shadow.path );
      canvas.rotate(shadow.angle, shadow.rotatePoint.getX(), shadow.rotatePoint.getY());
      shadow.drawable.draw(canvas );
    }
    // 恢复画布
    canvas.restore();
    // 保存画布
    canvas.save();
    // 取得当前页面页面底部阴影区对象
    shadow = __coordinates.getBottomBorderShadowObject(__points);
    if(shadow != null)
    {
      if(shadow.path != null)
        canvas.clipPath(shadow.path );
      canvas.rotate(shadow.angle, shadow.rotatePoint.getX(), shadow.rotatePoint.getY());
      shadow.drawable.draw(canvas );
      // 恢复画布
      canvas.restore();
    }
    
    // 恢复画布
    canvas.restore();
  }
  
  /**
   * Draws the next spread at the back-page offset from the coordinates; the caller has already
   * clipped and rotated the canvas.
   */
  private void drawBackBitmap(Canvas canvas)
  {
    if(__coordinates != null)
    {
      if(__nextBitmap != null && __nextBitmap.isRecycled())
        ;
      
      Point fDraw = __coordinates.getBackPagePoint(__points);
      canvas.drawBitmap(__nextBitmap, fDraw.getX(), fDraw.getY(), null);
    }
  }

  // 从指定的索引位置加载页图，调整大小到UI窗口大小
  private void drawMainBitmap()
  {
    // 页面未变时，开始播放已选中但尚未播放的音频
    if (!__needUpdateMain)
    {
      // Only an unchanged page reaches here. Any clip the reader switched on (audioPlayL true)
      // that is not yet playing (__isPlayingLeft false) is started on the next draw.
      if (__audioPlayerLeft != null)
      {
        boolean[] bPlayL = MagazineConfig.audioPlayL;
        int sum = __audioPlayerLeft.size();
        for (int i = 0; i < sum; i++)
        {
          if (__audioPlayerLeft.get(i) != null && bPlayL[i] && !__isPlayingLeft[i])
            playLeftAudio(i);
        }
      }
      if (__audioPlayerRight != null)
      {
        boolean[] bPlayR = MagazineConfig.audioPlayR;
        int sum = __audioPlayerRight.size();
        for (int i = 0; i < sum; i++)
        {
          if (__audioPlayerRight.get(i) != null && bPlayR[i] && !__isPlayingRight[i])
            playRightAudio(i);
        }
      }
    }
    // Loads when flagged, or when the image is missing or was recycled, for example after
    // freeBitmaps. Three paths follow: a first load that fits the paint, a blurred preview with a
    // background load, and a direct full load.
    if (__needUpdateMain || __mainImage == null || __mainImage.isRecycled())
    {
      Application.mainActivity.setDoubleImageProgress(__imageIndex);
      
      // Stops any loader still running for an earlier spread; done also clears __busy, and the
      // loader's own index check drops a stale result.
      if(__drawMainThread != null)
        __drawMainThread.done();
      
      // The screen buffer is kept while it matches the view size and is not recycled.
      if(__mainBitmap != null &&
         (__mainBitmap.getWidth() != __viewWidth ||
           __mainBitmap.getHeight() != __viewHeight ||
           __mainBitmap.isRecycled()))
        __mainBitmap = null;
      
      if(__mainBitmap == null)
        __mainBitmap = Bitmap.createBitmap(__viewWidth, __viewHeight, Bitmap.Config.RGB_565);
      
      // The first load, before the paint is initialised, fits the paint to the image and ends its
      // initialisation, so later loads take one of the other two paths.
      if(__mainPaint.isInit())
      {
        if (__mainImage != null && !__mainImage.isRecycled())
          __mainImage.recycle();

        // The bitmap from getDoubleImage provides the size: the spread is requested at twice its
        // width and the same height, so a 600 x 800 image leads to a request at 1200 x 800.
        __mainImage = ImageResource.Instance().getDoubleImage( __imageIndex);
        if(Application.getTextDirection() == 1)
        {
          if(__imageIndex==0)
          {
            __mainImage = ImageResource.Instance().getLastImage( __imageIndex,2 * __mainImage.getWidth(),__mainImage.getHeight());
            __imageWidth = __mainImage.getWidth();
            __imageHeight = __mainImage.getHeight();
            // 设置翻转的观察点
            __points.editPoint(__imageWidth, __imageHeight);
            
            Canvas canvas = new Canvas(__mainBitmap);
            __mainPaint.fit(__viewWidth, __imageHeight, __mainImage);
            __mainPaint.endInit();
            canvas.drawColor(MAIN_PAGE_BACKGROUND);
            __mainPaint.draw(__viewWidth, __viewHeight, __mainImage,canvas);
            // Rebuilds embedded items and media for the pages now shown; -1 marks the side without
            // a page.
            drawEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,__imageIndex,-1,canvas);
            __hasPageLeft=true;
            __hasPageRight=false;
          }
          else if(__imageIndex==ImageResource.Instance().imageCount()-1)
          {
            __mainImage = ImageResource.Instance().getFirstImage( __imageIndex,2 * __mainImage.getWidth(),__mainImage.getHeight());
            __imageWidth = __mainImage.getWidth();
            __imageHeight = __mainImage.getHeight();
            // 设置翻转的观察点
            __points.editPoint(__imageWidth, __imageHeight);
            
            Canvas canvas = new Canvas(__mainBitmap);
            __mainPaint.fit(__viewWidth, __imageHeight, __mainImage);
            __mainPaint.endInit();
            canvas.drawColor(MAIN_PAGE_BACKGROUND);
            __mainPaint.draw(__viewWidth, __viewHeight, __mainImage,canvas);
            drawEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,-1,__imageIndex,canvas);
            
            __hasPageLeft=false;
            __hasPageRight=true;
          }
          else
          {
            __mainImage = ImageResource.Instance().getImage( __imageIndex+1,__imageIndex,2 * __mainImage.getWidth(),__mainImage.getHeight());
            __imageWidth = __mainImage.getWidth();
            __imageHeight = __mainImage.getHeight();
            // 设置翻转的观察点
            __points.editPoint(__imageWidth, __imageHeight);
            
            Canvas canvas = new Canvas(__mainBitmap);
            __mainPaint.fit(__viewWidth, __imageHeight, __mainImage);
            __mainPaint.endInit();
            canvas.drawColor(MAIN_PAGE_BACKGROUND);
            __mainPaint.draw(__viewWidth, __viewHeight, __mainImage,canvas);
            drawEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,__imageIndex+1,__imageIndex,canvas);
            
            __hasPageLeft=true;
            __hasPageRight=true;
          }
        }
        else
        {
          if(__imageIndex==0)
          {
            __mainImage = ImageResource.Instance().getFirstImage( __imageIndex,2 * __mainImage.getWidth(),__mainImage.getHeight());
            __imageWidth = __mainImage.getWidth();
            __imageHeight = __mainImage.getHeight();
            // 设置翻转的观察点
            __points.editPoint(__imageWidth, __imageHeight);
            
            Canvas canvas = new Canvas(__mainBitmap);
            __mainPaint.fit(__viewWidth, __imageHeight, __mainImage);
            __mainPaint.endInit();
            canvas.drawColor(MAIN_PAGE_BACKGROUND);
            __mainPaint.draw(__viewWidth, __viewHeight, __mainImage,canvas);
            drawEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,-1,__imageIndex,canvas);
            
            __hasPageLeft=false;
            __hasPageRight=true;
          }
          else if(__imageIndex==ImageResource.Instance().imageCount()-1)
          {
            __mainImage = ImageResource.Instance().getLastImage( __imageIndex,2 * __mainImage.getWidth(),__mainImage.getHeight());
            __imageWidth = __mainImage.getWidth();
            __imageHeight = __mainImage.getHeight();
            // 设置翻转的观察点
            __points.editPoint(__imageWidth, __imageHeight);
            
            Canvas canvas = new Canvas(__mainBitmap);
            __mainPaint.fit(__viewWidth, __imageHeight, __mainImage);
            __mainPaint.endInit();
            canvas.drawColor(MAIN_PAGE_BACKGROUND);
            __mainPaint.draw(__viewWidth, __viewHeight, __mainImage,canvas);
            drawEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,__imageIndex,-1,canvas);
            
            __hasPageLeft=true;
            __hasPageRight=false;
          }
          else
          {
            __mainImage = ImageResource.Instance().getImage( __imageIndex,__imageIndex+1,2 * __mainImage.getWidth(),__mainImage.getHeight());
            __imageWidth = __mainImage.getWidth();
            __imageHeight = __mainImage.getHeight();
            // 设置翻转的观察点
            __points.editPoint(__imageWidth, __imageHeight);
            
            Canvas canvas = new Canvas(__mainBitmap);
            __mainPaint.fit(__viewWidth, __imageHeight, __mainImage);
            __mainPaint.endInit();
            canvas.drawColor(MAIN_PAGE_BACKGROUND);
            __mainPaint.draw(__viewWidth, __viewHeight, __mainImage,canvas);
            drawEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,__imageIndex,__imageIndex+1,canvas);
            
            __hasPageLeft=true;
            __hasPageRight=true;
          }
        }
        __needUpdateMain = false;
        if(__isResize)
        {
          __isResize = false;
        }
      }
      else if(ImageResource.Instance().needLoadFuzzy( __imageIndex) && !__isResize)
      {
        // 有大尺寸预览图片
        __busy=true;
        
        if (__mainImage != null && !__mainImage.isRecycled())
          __mainImage.recycle();

        __mainImage = ImageResource.Instance().loadDoubleFuzzy( __imageIndex);
        if(Application.getTextDirection() == 1)
        {
          if(__imageIndex==0)
          {
            __mainImage = ImageResource.Instance().loadLastFuzzy(__imageIndex,2*__mainImage.getWidth(),__mainImage.getHeight());
          }
          else if(__imageIndex==ImageResource.Instance().imageCount()-1)
          {
            __mainImage = ImageResource.Instance().loadFirstFuzzy(__imageIndex,2*__mainImage.getWidth(),__mainImage.getHeight());
          }
          else
          {
            __mainImage = ImageResource.Instance().loadImageFuzzy( __imageIndex+1,__imageIndex,2 * __mainImage.getWidth(),__mainImage.getHeight());
          }
        }
        else
        {
          if(__imageIndex==0)
          {
            __mainImage = ImageResource.Instance().loadFirstFuzzy(__imageIndex,2*__mainImage.getWidth(),__mainImage.getHeight());
          }
          else if(__imageIndex==ImageResource.Instance().imageCount()-1)
          {
            __mainImage = ImageResource.Instance().loadLastFuzzy(__imageIndex,2*__mainImage.getWidth(),__mainImage.getHeight());
          }
          else
          {
            __mainImage = ImageResource.Instance().loadImageFuzzy( __imageIndex,__imageIndex+1,2 * __mainImage.getWidth(),__mainImage.getHeight());
          }
        }
        // The preview starts from the reference paint state and then takes the minimum zoom for
        // its own size.
        __mainPaint.copyFrom(__initPaint);
        __mainPaint.getMinZoom(__viewWidth, __viewHeight,__mainImage);
        // Marks the main spread as incomplete until the loader's result is drawn; drawNextBitmap
        // checks this.
        __mainCompleted = false;
        Canvas canvas = new Canvas(__mainBitmap);
        canvas.drawColor(MAIN_PAGE_BACKGROUND);
        __mainPaint.draw(__viewWidth, __viewHeight,__mainImage, canvas);
        
        __needUpdateMain = false;
        
        // 启动后台线程，加载全尺寸图片
        __drawMainThread = new RefreshThread();
        __drawMainThread.setPriority(Thread.MAX_PRIORITY);
        __drawMainThread.start();
      }
      else
      {
        // Direct load: the full spread is loaded and drawn after the paint's minimum zoom is
        // computed for it, and the resize flag is cleared.
        if (__mainImage != null && !__mainImage.isRecycled())
          __mainImage.recycle();
        
        __mainImage = ImageResource.Instance().getDoubleImage( __imageIndex);
        if(Application.getTextDirection() == 1)
        {
          if(__imageIndex==0)
          {
            __mainImage = ImageResource.Instance().getLastImage( __imageIndex,2 * __mainImage.getWidth(),__mainImage.getHeight());
            __imageWidth = __mainImage.getWidth();
            __imageHeight = __mainImage.getHeight();
            // 设置翻转的观察点
            __points.editPoint(__imageWidth, __imageHeight);
            
            Canvas canvas = new Canvas(__mainBitmap);
            __mainPaint.getMinZoom(__viewWidth, __viewHeight,__mainImage);
            canvas.drawColor(MAIN_PAGE_BACKGROUND);
            __mainPaint.draw(__viewWidth, __viewHeight, __mainImage,canvas);
            drawEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,__imageIndex,-1,canvas);
          }
          else if(__imageIndex==ImageResource.Instance().imageCount()-1)
          {
            __mainImage = ImageResource.Instance().getFirstImage( __imageIndex,2 * __mainImage.getWidth(),__mainImage.getHeight());
            __imageWidth = __mainImage.getWidth();
            __imageHeight = __mainImage.getHeight();
            // 设置翻转的观察点
            __points.editPoint(__imageWidth, __imageHeight);
            
            Canvas canvas = new Canvas(__mainBitmap);
            __mainPaint.getMinZoom(__viewWidth, __viewHeight,__mainImage);
            canvas.drawColor(MAIN_PAGE_BACKGROUND);
            __mainPaint.draw(__viewWidth, __viewHeight, __mainImage,canvas);
            drawEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,-1,__imageIndex,canvas);
          }
          else
          {
            __mainImage = ImageResource.Instance().getImage( __imageIndex+1,__imageIndex,2 * __mainImage.getWidth(),__mainImage.getHeight());
            __imageWidth = __mainImage.getWidth();
            __imageHeight = __mainImage.getHeight();
            // 设置翻转的观察点
            __points.editPoint(__imageWidth, __imageHeight);
            
            Canvas canvas = new Canvas(__mainBitmap);
            __mainPaint.getMinZoom(__viewWidth, __viewHeight,__mainImage);
            canvas.drawColor(MAIN_PAGE_BACKGROUND);
            __mainPaint.draw(__viewWidth, __viewHeight, __mainImage,canvas);
            drawEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,__imageIndex+1,__imageIndex,canvas);
          }
        }
        else
        {
          if(__imageIndex==0)
          {
            __mainImage = ImageResource.Instance().getFirstImage( __imageIndex,2 * __mainImage.getWidth(),__mainImage.getHeight());
            __imageWidth = __mainImage.getWidth();
            __imageHeight = __mainImage.getHeight();
            // 设置翻转的观察点
            __points.editPoint(__imageWidth, __imageHeight);
            
            Canvas canvas = new Canvas(__mainBitmap);
            __mainPaint.getMinZoom(__viewWidth, __viewHeight,__mainImage);
            canvas.drawColor(MAIN_PAGE_BACKGROUND);
            __mainPaint.draw(__viewWidth, __viewHeight, __mainImage,canvas);
            drawEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,-1,__imageIndex,canvas);
          }
          else if(__imageIndex==ImageResource.Instance().imageCount()-1)
          {
            __mainImage = ImageResource.Instance().getLastImage( __imageIndex,2 * __mainImage.getWidth(),__mainImage.getHeight());
            __imageWidth = __mainImage.getWidth();
            __imageHeight = __mainImage.getHeight();
            // 设置翻转的观察点
            __points.editPoint(__imageWidth, __imageHeight);
            
            Canvas canvas = new Canvas(__mainBitmap);
            __mainPaint.getMinZoom(__viewWidth, __viewHeight,__mainImage);
            canvas.drawColor(MAIN_PAGE_BACKGROUND);
            __mainPaint.draw(__viewWidth, __viewHeight, __mainImage,canvas);
            drawEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,__imageIndex,-1,canvas);
          }
          else
          {
            __mainImage = ImageResource.Instance().getImage( __imageIndex,__imageIndex+1,2 * __mainImage.getWidth(),__mainImage.getHeight());
            __imageWidth = __mainImage.getWidth();
            __imageHeight = __mainImage.getHeight();
            // 设置翻转的观察点
            __points.editPoint(__imageWidth, __imageHeight);
            
            Canvas canvas = new Canvas(__mainBitmap);
            __mainPaint.getMinZoom(__viewWidth, __viewHeight,__mainImage);
            canvas.drawColor(MAIN_PAGE_BACKGROUND);
            __mainPaint.draw(__viewWidth, __viewHeight, __mainImage,canvas);
            drawEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,__imageIndex,__imageIndex+1,canvas);
          }
        }
          
        __isResize = false;
        __needUpdateMain = false;
      }
      // Border ratio for autoFlip: image width divided by the width of the edge drawable, in
      // integer division. A 1200-pixel spread and a 40-pixel drawable give 30, so the fold finger
      // is kept between 40 and 1160. Both borders use the same ratio.
      Bitmap leftThick = BitmapFactory.decodeResource(Application.mainActivity.getResources(), R.drawable.left_thick);

      ImageResource.Instance().setLeftBorder(__imageWidth/leftThick.getWidth());
      ImageResource.Instance().setRightBorder(__imageWidth/leftThick.getWidth());
      leftThick.recycle();
    }
  }
  
  /**
   * Frees the previous spread's media, then draws the embedded items of each page that exists into
   * canvas and rebuilds that page's GIF and audio lists. Audio items are matched in order with the
   * players that drawLeftAudio and drawRightAudio add to the paint, so audio ID k is the k-th
   * audio item on its page. Afterwards the parallel timer, flag and player arrays are sized to the
   * new lists and reset.
   */
  private void drawEmbeddedLayer(int width,int height, Bitmap bitmap,int indexLeft,int indexRight,Canvas canvas)
  {
    freeEmbedded();
    // -1 means this side has no page; its lists stay null after freeEmbedded, and each draw loop
    // skips a null list.
    if(indexLeft!=-1)
    {
      ImageInfo infoLeft=ImageResource.Instance().__images.get(indexLeft);
      ArrayList<EmbeddedInfo> embeddedsLeft=infoLeft.getEmbedded();
      
      __gifInfoL=new ArrayList<GifEmbeddedInfo>();
      __audioPlayerLeft = new ArrayList<AudioPlayer>();
      __mMovieL=new ArrayList<Movie>();
      __pathLeft=new ArrayList<String>();
      __mainPaint.initAudioL();
      int sL=embeddedsLeft.size();
      int k=0;
      for(int i=0;i<sL;i++)
      {
        EmbeddedInfo embedded=embeddedsLeft.get(i);
        
        // Items are told apart by exact class name against the names in Constants; links are only
        // hit-tested, not drawn here, and an item of any other class is skipped.
        String className=embedded.getClass().getName();
        if(!className.equals(Constants.LINK))
        {
          if(className.equals(Constants.IMAGE))
            __mainPaint.drawLeftImage(width, height, (ImageEmbeddedInfo)embedded, canvas, true);
          if(className.equals(Constants.TEXT))
            __mainPaint.drawLeftText(width, height, (TextEmbeddedInfo)embedded, canvas, true);
          if(className.equals(Constants.AUDIO))
          {
            __mainPaint.drawLeftAudio(width, height, (AudioEmbeddedInfo)embedded, canvas, true);
            
            // Max 1 and progress 0, so the seek timer's steps of 1/length fill the bar in about
            // length seconds.
            __mainPaint.getAudioPlayerL().get(k).setMax(1);
            __mainPaint.getAudioPlayerL().get(k).setProgress(0);
            __audioPlayerLeft.add(__mainPaint.getAudioPlayerL().get(k));
            __pathLeft.add(__mainPaint.getAudioPlayerL().get(k).getPath());

            k++;
          }
          if(className.equals(Constants.VIDEO))
            __mainPaint.drawLeftVideo(width, height, (VideoEmbeddedInfo)embedded, canvas, true);
          
          if(className.equals(Constants.GIF))
          {
            __gifInfoL.add((GifEmbeddedInfo)embedded);
            
            InputStream stream=null;

            // The GIF is decoded from the app's assets into a Movie, which the draw paths step
            // through by time; the stream is closed once decoded.
            String file=((GifEmbeddedInfo)embedded).getGifValue();

            try {
              stream = Application.mainActivity.getAssets().open(file);
              
            } catch (IOException e) {
              e.printStackTrace();
            }
            Movie movie = Movie.decodeStream(stream);
            try { if(stream!=null) stream.close(); } catch (IOException e) { }
            __mMovieL.add(movie);
          }
        }
      }
    }
    if(indexRight!=-1)
    {
      ImageInfo infoRight=ImageResource.Instance().__images.get(indexRight);
      
      ArrayList<EmbeddedInfo> embeddedsRight=infoRight.getEmbedded();
      
      __gifInfoR=new ArrayList<GifEmbeddedInfo>();
      __mMovieR=new ArrayList<Movie>();
      __audioPlayerRight = new ArrayList<AudioPlayer>();
      __pathRight=new ArrayList<String>();
      __mainPaint.initAudioR();
      int sR=embeddedsRight.size();
      int k=0;
      for(int i=0;i<sR;i++)
      {
        EmbeddedInfo embedded=embeddedsRight.get(i);
        String className=embedded.getClass().getName();
        if(!className.equals(Constants.LINK))
        {
          if(className.equals(Constants.IMAGE))
            __mainPaint.drawRightImage(width, height, (ImageEmbeddedInfo)embedded, canvas, true);
          if(className.equals(Constants.TEXT))
            __mainPaint.drawRightText(width, height, (TextEmbeddedInfo)embedded, canvas, true);
          if(className.equals(Constants.AUDIO))
          {
            __mainPaint.drawRightAudio(width, height, (AudioEmbeddedInfo)embedded, canvas, true);
            
            __mainPaint.getAudioPlayerR().get(k).setMax(1);
            __mainPaint.getAudioPlayerR().get(k).setProgress(0);
            __audioPlayerRight.add(__mainPaint.getAudioPlayerR().get(k));
            __pathRight.add(__mainPaint.getAudioPlayerR().get(k).getPath());

            k++;
          }
          if(className.equals(Constants.VIDEO))
            __mainPaint.drawRightVideo(width, height, (VideoEmbeddedInfo)embedded, canvas, true);
          if(className.equals(Constants.GIF))
          {
            __gifInfoR.add((GifEmbeddedInfo)embedded);
            InputStream stream=null;

            String file=((GifEmbeddedInfo)embedded).getGifValue();

            try {
              stream = Application.mainActivity.getAssets().open(file);
              
            } catch (IOException e) {
              e.printStackTrace();
            }
            Movie movie = Movie.decodeStream(stream);
            try { if(stream!=null) stream.close(); } catch (IOException e) { }
            __mMovieR.add(movie);
          }
        }
      }
    } 
      
    // Timer arrays start with all slots null, so drawGifL and drawGifR start each GIF's timer on
    // its first draw.
    if(__gifInfoL!=null)
    {
      int sumL=__gifInfoL.size();
      __gTimerL = new Timer[sumL];//定义管理定时器的数组（个数为正在播放的动画的总个数）
      __gTimerTaskL = new TimerTask[sumL];//定时器间隔时间和定时刷新的内容
    }
    if(__gifInfoR!=null)
    {
      int sumR=__gifInfoR.size();
      __gTimerR = new Timer[sumR];//定义管理定时器的数组（个数为正在播放的动画的总个数）
      __gTimerTaskR = new TimerTask[sumR];//定时器间隔时间和定时刷新的内容
    }
    if (__audioPlayerLeft != null) 
    {
      int sum = __audioPlayerLeft.size();
      __seekTicksL = new int[sum];
      __playerLengthL=new int[sum];
      __isPlayingLeft = new boolean[sum];
      // A fresh request array replaces the previous spread's, so play requests from that spread do
      // not carry over.
      MagazineConfig.audioPlayL = new boolean[sum];
      __mTimerLeft = new Timer[sum];
      __mTimerTaskLeft = new TimerTask[sum];
      __playerLeft = new MediaPlayer[sum];
      __onAudioCompleteL = new MediaPlayer.OnCompletionListener[sum];
      audioInitL();
    }
    if (__audioPlayerRight != null) 
    {
      int sum = __audioPlayerRight.size();
      __seekTicksR = new int[sum];
      __playerLengthR=new int[sum];
      __isPlayingRight = new boolean[sum];
      MagazineConfig.audioPlayR = new boolean[sum];
      __mTimerRight = new Timer[sum];
      __mTimerTaskRight = new TimerTask[sum];
      __playerRight = new MediaPlayer[sum];
      __onAudioCompleteR = new MediaPlayer.OnCompletionListener[sum];
      audioInitR();
    } 
  }
  
  /**
   * Draws only the embedded items of the given pages, without touching GIF lists, players or
   * timers, so it can run on every frame and for the next spread. nNext is passed through to the
   * paint; with ifgif true each GIF is decoded from assets and one frame at __nextTime is drawn
   * into canvas, while false leaves GIFs to the caller's live Movies.
   */
  private void drawNextEmbeddedLayer(int width,int height, Bitmap bitmap,int indexLeft,int indexRight,Canvas canvas,boolean nNext,boolean ifgif)
  { 
    if(indexLeft!=-1)
    {
      ImageInfo infoLeft=ImageResource.Instance().__images.get(indexLeft);
      
      ArrayList<EmbeddedInfo> embeddedsLeft=infoLeft.getEmbedded();
      
      int sL=embeddedsLeft.size();
      
      for(int i=0;i<sL;i++)
      {
        EmbeddedInfo embedded=embeddedsLeft.get(i);
        String className=embedded.getClass().getName();
        if(!className.equals(Constants.LINK))
        {
          if(className.equals(Constants.IMAGE))
            __mainPaint.drawLeftImage(width, height, (ImageEmbeddedInfo)embedded, canvas, nNext);
          if(className.equals(Constants.TEXT))
            __mainPaint.drawLeftText(width, height, (TextEmbeddedInfo)embedded, canvas, nNext);
          if(className.equals(Constants.AUDIO))
            __mainPaint.drawLeftAudio(width, height, (AudioEmbeddedInfo)embedded, canvas, nNext);
          if(className.equals(Constants.VIDEO))
            __mainPaint.drawLeftVideo(width, height, (VideoEmbeddedInfo)embedded, canvas, nNext);
          if(className.equals(Constants.GIF))
          {
            if(ifgif)
            {
              InputStream stream=null;

              String file=((GifEmbeddedInfo)embedded).getGifValue();

              try {
                stream = Application.mainActivity.getAssets().open(file);
                
              } catch (IOException e) {
                e.printStackTrace();
              }
              // Decoding here costs an asset read for every GIF each time the next spread is
              // redrawn.
              Movie movie = Movie.decodeStream(stream);
              try { if(stream!=null) stream.close(); } catch (IOException e) { }
              movie.setTime(__nextTime);
              Bitmap b=Bitmap.createBitmap( movie.width(), movie.height(), Bitmap.Config.ARGB_4444);
              Canvas c=new Canvas(b);
              movie.draw(c, 0, 0);
              __mainPaint.drawLeftGif(width, height, (GifEmbeddedInfo)embedded, canvas,b, nNext);//在相应的大小范围内画出来就达到了GIF的动画效果
            }
          }
        }
      }
    }
    if(indexRight!=-1)
    {
      ImageInfo infoRight=ImageResource.Instance().__images.get(indexRight);
      
      ArrayList<EmbeddedInfo> embeddedsRight=infoRight.getEmbedded();
      
      int sR=embeddedsRight.size();

      for(int i=0;i<sR;i++)
      {
        EmbeddedInfo embedded=embeddedsRight.get(i);
        String className=embedded.getClass().getName();
        if(!className.equals(Constants.LINK))
        {
          if(className.equals(Constants.IMAGE))
            __mainPaint.drawRightImage(width, height, (ImageEmbeddedInfo)embedded, canvas, nNext);
          if(className.equals(Constants.TEXT))
            __mainPaint.drawRightText(width, height, (TextEmbeddedInfo)embedded, canvas, nNext);
          if(className.equals(Constants.AUDIO))
            __mainPaint.drawRightAudio(width, height, (AudioEmbeddedInfo)embedded, canvas, nNext);
          if(className.equals(Constants.VIDEO))
            __mainPaint.drawRightVideo(width, height, (VideoEmbeddedInfo)embedded, canvas, nNext);
          if(className.equals(Constants.GIF))
          {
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
              movie.setTime(__nextTime);
              Bitmap b=Bitmap.createBitmap( movie.width(), movie.height(), Bitmap.Config.ARGB_4444);
              Canvas c=new Canvas(b);
              movie.draw(c, 0, 0);
              __mainPaint.drawRightGif(width, height, (GifEmbeddedInfo)embedded, canvas,b, nNext);//在相应的大小范围内画出来就达到了GIF的动画效果
            }
          }
        }
      }
    }
  }
  
  //声音播放初始化
  public void audioInitL() 
  {
    // Resets every left clip to stopped, not requested, no ticks and unknown length, and gives it
    // a completion listener that releases its player, clears its flags and redraws. Each listener
    // captures its own index through the final local.
    int sum = __audioPlayerLeft.size();
    for (int i = 0; i < sum; i++) 
    {
      final int crruentAudioIDL = i;
      
      MagazineConfig.audioPlayL[i] = false;
      __seekTicksL[i] = 0;
      __isPlayingLeft[i] = false;
      __playerLengthL[i] = -1;
      __onAudioCompleteL[i] = new MediaPlayer.OnCompletionListener() 
      {
        @Override
        public void onCompletion(MediaPlayer mp) 
        {
          stopLeftAudio(crruentAudioIDL);
          MagazineConfig.audioPlayL[crruentAudioIDL] = false;
          __isPlayingLeft[crruentAudioIDL] = false;
          postInvalidate();
        }
      };
    }
  }
  /**
   * Right-page twin of audioInitL.
   */
  public void audioInitR() 
  {
    int sum = __audioPlayerRight.size();
    for (int i = 0; i < sum; i++) 
    {
      final int crruentAudioIDR = i;
      
      MagazineConfig.audioPlayR[i] = false;
      __seekTicksR[i] = 0;
      __isPlayingRight[i] = false;
      __playerLengthR[i] = -1;
      __onAudioCompleteR[i] = new MediaPlayer.OnCompletionListener() 
      {
        @Override
        public void onCompletion(MediaPlayer mp) 
        {
          stopRightAudio(crruentAudioIDR);
          MagazineConfig.audioPlayR[crruentAudioIDR] = false;
          __isPlayingRight[crruentAudioIDR] = false;
          postInvalidate();
        }
      };
    }
  }
  
  /**
   * Flips the play request for a left clip; nothing starts or stops here, as drawMainBitmap starts
   * requested clips on the next draw and the touch handler stops clips switched off.
   */
  public void changeLeftPlay(int audioID) 
  {
    boolean bPlayL = MagazineConfig.audioPlayL[audioID];
    if (bPlayL) 
      bPlayL = false;
    else 
      bPlayL = true;
    MagazineConfig.audioPlayL[audioID] = bPlayL;
  }
  
  /**
   * Right-page twin of changeLeftPlay.
   */
  public void changeRightPlay(int audioID) 
  {
    boolean bPlayR = MagazineConfig.audioPlayR[audioID];
    if (bPlayR) 
      bPlayR = false;
    else 
      bPlayR = true;
    MagazineConfig.audioPlayR[audioID] = bPlayR;
  }
  
  /**
   * Starts left clip audioID if it is requested, after releasing any earlier player. Local clips
   * are read from the assets through a file descriptor with offset and length; other clips are
   * given to MediaPlayer as a URI on the music stream. prepare is synchronous, so the calling
   * thread waits until the clip is ready.
   */
  public void playLeftAudio(int audioID) 
  {
    stopLeftAudio(audioID);
    boolean bPlay = MagazineConfig.audioPlayL[audioID];
    if(__audioPlayerLeft.get(audioID).getAudioType()==AudioEmbeddedInfo.AUDIO_LOCAL)
    {
      if(bPlay)
      {
        try
        {
          __playerLeft[audioID]=new MediaPlayer();
          __playerLeft[audioID].setOnCompletionListener(__onAudioCompleteL[audioID]);
          __playerLeft[audioID].setLooping(false);

          AssetManager assetMgr = Application.mainActivity.getAssets();
          AssetFileDescriptor afd = assetMgr.openFd(__pathLeft.get(audioID));
          __playerLeft[audioID].reset();
          __playerLeft[audioID].setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
          afd.close();
          __playerLeft[audioID].prepare();
          __playerLeft[audioID].start();
          // The length is kept in whole seconds, to match the seek timer's one-second tick. A clip
          // shorter than 1 s counts as 1 s, since the timer divides by the length.
          __playerLengthL[audioID] = Math.max(1, __playerLeft[audioID].getDuration() / 1000);
          __isPlayingLeft[audioID] = true;
        }
        catch (Exception e)
        {
          // If setup throws, the playing flag stays false, so the next draw tries again while the
          // request is set.
          e.printStackTrace();
        }
      }
      else 
        stopLeftAudio(audioID);
    }
    else
    {
      if(bPlay)
      {
        try
        {
          __playerLeft[audioID] = new MediaPlayer();
          __playerLeft[audioID].setAudioStreamType(AudioManager.STREAM_MUSIC);
          __playerLeft[audioID].setOnCompletionListener(__onAudioCompleteL[audioID]);
          __playerLeft[audioID].setLooping(false);
          __playerLeft[audioID].reset();
          __playerLeft[audioID].setDataSource( Application.mainActivity, Uri.parse( __pathLeft.get(audioID)));
          __playerLeft[audioID].prepare();
          __playerLeft[audioID].start();
          __playerLengthL[audioID] = Math.max(1, __playerLeft[audioID].getDuration() / 1000);
          __isPlayingLeft[audioID] = true;
        } 
        catch (Exception e) 
        {
          e.printStackTrace();
        }
      }
      else 
        stopLeftAudio(audioID);
    }
  }
  
  /**
   * Right-page twin of playLeftAudio.
   */
  public void playRightAudio(int audioID) 
  {
    stopRightAudio(audioID);
    boolean bPlay = MagazineConfig.audioPlayR[audioID];
    if(__audioPlayerRight.get(audioID).getAudioType()==AudioEmbeddedInfo.AUDIO_LOCAL)
    {
      if(bPlay)
      {
        try
        {
          __playerRight[audioID]=new MediaPlayer();
          __playerRight[audioID].setOnCompletionListener(__onAudioCompleteR[audioID]);
          __playerRight[audioID].setLooping(false);
          AssetManager assetMgr = Application.mainActivity.getAssets();
          AssetFileDescriptor afd = assetMgr.openFd(__pathRight.get(audioID));
          __playerRight[audioID].reset();
          __playerRight[audioID].setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
          afd.close();
          __playerRight[audioID].prepare();
          __playerRight[audioID].start();
          __playerLengthR[audioID] = Math.max(1, __playerRight[audioID].getDuration() / 1000);
          __isPlayingRight[audioID] = true;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      else 
        stopRightAudio(audioID);
    }
    else
    {
      if(bPlay)
      {
        try
        {
          __playerRight[audioID] = new MediaPlayer();
          __playerRight[audioID].setAudioStreamType(AudioManager.STREAM_MUSIC);
          __playerRight[audioID].setOnCompletionListener(__onAudioCompleteR[audioID]);
          __playerRight[audioID].setLooping(false);
          __playerRight[audioID].reset();
          __playerRight[audioID].setDataSource( Application.mainActivity, Uri.parse( __pathRight.get(audioID)));
          __playerRight[audioID].prepare();
          __playerRight[audioID].start();
          __playerLengthR[audioID] = Math.max(1, __playerRight[audioID].getDuration() / 1000);
          __isPlayingRight[audioID] = true;
        } 
        catch (Exception e) 
        {
          e.printStackTrace();
        }
      }
      else 
        stopRightAudio(audioID);
    }
  }
  
  /**
   * Releases the clip's player if there is one; errors from release are ignored. The slot keeps
   * the released player until a new start or freeEmbedded replaces it.
   */
  public void stopLeftAudio(int audioID) 
  {
    if (__playerLeft[audioID] != null) 
    {
      try 
      {
        if (__playerLeft[audioID] != null)
          __playerLeft[audioID].release();
      } 
      catch (final Exception e) 
      {
      }
    }
  }
  
  /**
   * Right-page twin of stopLeftAudio.
   */
  public void stopRightAudio(int audioID) 
  {
    if (__playerRight[audioID] != null) 
    {
      try 
      {
        if (__playerRight[audioID] != null)
          __playerRight[audioID].release();
      } 
      catch (final Exception e) 
      {
      }
    }
  }
  
  // 加载页图，调整大小到UI窗口大小
  private void drawNextBitmap(int step)
  {
    // Reloads only when flagged or when the next image is missing or recycled, so the moves of one
    // drag load the next spread only once.
    if(__needUpdateNext || __nextImage == null || __nextImage.isRecycled())
    {
      // The buffer follows the current image size, because drawOnFliping paints it into the
      // image-sized fold frame.
      if(__nextBitmap != null &&
          (__nextBitmap.getWidth() != __imageWidth ||
            __nextBitmap.getHeight() != __imageHeight ||
            __nextBitmap.isRecycled()))
          __nextBitmap = null;
      
      // 创建临时位图
      if(__nextBitmap == null)
        __nextBitmap = Bitmap.createBitmap(__imageWidth, __imageHeight, Bitmap.Config.RGB_565);
      
           
      ImageResource resource = ImageResource.Instance();
      
      if (__nextImage != null && !__nextImage.isRecycled())
        __nextImage.recycle();
      
      // The next spread's image index: for example index 4 and step 2 give 6.
      int iNextImageIndex = __imageIndex + __imageStep;
      boolean bFuzzy = resource.needLoadFuzzy( iNextImageIndex);
      
      // A blurred next spread is only loaded here; it reaches the buffer only through the pass
      // below, when the main spread is complete.
      if(bFuzzy)
      {
        __nextImage = resource.loadDoubleFuzzy( __imageIndex + __imageStep);
        if(Application.getTextDirection() == 1)
        {
          if(iNextImageIndex==0)
          {
            __nextImage = ImageResource.Instance().loadLastFuzzy(iNextImageIndex,2*__nextImage.getWidth(),__nextImage.getHeight());
          }
          else if(iNextImageIndex==ImageResource.Instance().imageCount()-1)
          {
            __nextImage = ImageResource.Instance().loadFirstFuzzy(iNextImageIndex,2*__nextImage.getWidth(),__nextImage.getHeight());
          }
          else
          {
            __nextImage = ImageResource.Instance().loadImageFuzzy(iNextImageIndex+1,iNextImageIndex,2 * __nextImage.getWidth(),__nextImage.getHeight());
          }
        }
        else
        {
          if(iNextImageIndex==0)
          {
            __nextImage = ImageResource.Instance().loadFirstFuzzy(iNextImageIndex,2*__nextImage.getWidth(),__nextImage.getHeight());
          }
          else if(iNextImageIndex==ImageResource.Instance().imageCount()-1)
          {
            __nextImage = ImageResource.Instance().loadLastFuzzy(iNextImageIndex,2*__nextImage.getWidth(),__nextImage.getHeight());
          }
          else
          {
            __nextImage = ImageResource.Instance().loadImageFuzzy(iNextImageIndex,iNextImageIndex+1,2 * __nextImage.getWidth(),__nextImage.getHeight());
          }
        }
      }
      else
      {
        __nextImage = resource.getDoubleImage( __imageIndex + __imageStep);
      
        iNextImageIndex = __imageIndex + __imageStep;
        if(Application.getTextDirection() == 1)
        {
          if(iNextImageIndex==0)
          {
            __nextImage = ImageResource.Instance().getLastImage(iNextImageIndex,2*__nextImage.getWidth(), __nextImage.getHeight());
            
            Canvas canvas = new Canvas(__nextBitmap);
            canvas.drawColor(MAIN_PAGE_BACKGROUND);
            // The reference paint draws from the top-left at image size, so the buffer lines up
            // with the fold frame.
            __initPaint.moveToTopLeft();
            __initPaint.draw(__imageWidth, __imageHeight,__nextImage, canvas);
            // GIFs in the next spread are decoded and drawn at frame __nextTime, since that spread
            // has no live Movies.
            drawNextEmbeddedLayer(__viewWidth,  __viewHeight,__nextImage,iNextImageIndex,-1,canvas,false,true);
          }
          else if(iNextImageIndex==ImageResource.Instance().imageCount()-1)
          {
            __nextImage = ImageResource.Instance().getFirstImage(iNextImageIndex,2*__nextImage.getWidth(), __nextImage.getHeight());
            
            Canvas canvas = new Canvas(__nextBitmap);
            canvas.drawColor(MAIN_PAGE_BACKGROUND);
            __initPaint.moveToTopLeft();
            __initPaint.draw(__imageWidth, __imageHeight, __nextImage, canvas);
            drawNextEmbeddedLayer(__viewWidth,  __viewHeight,__nextImage,-1,iNextImageIndex,canvas,false,true);
          }
          else
          {
            __nextImage = ImageResource.Instance().getImage(iNextImageIndex+1,iNextImageIndex,2*__nextImage.getWidth(), __nextImage.getHeight());
            
            Canvas canvas = new Canvas(__nextBitmap);
            canvas.drawColor(MAIN_PAGE_BACKGROUND);
            __initPaint.moveToTopLeft();
            __initPaint.draw(__imageWidth, __imageHeight, __nextImage,canvas);
            drawNextEmbeddedLayer(__viewWidth,  __viewHeight,__nextImage,iNextImageIndex+1,iNextImageIndex,canvas,false,true);
          }
        }
        else
        {
          if(iNextImageIndex==0)
          {
            __nextImage = ImageResource.Instance().getFirstImage(iNextImageIndex,2*__nextImage.getWidth(), __nextImage.getHeight());
            
            Canvas canvas = new Canvas(__nextBitmap);
            canvas.drawColor(MAIN_PAGE_BACKGROUND);
            __initPaint.moveToTopLeft();
            __initPaint.draw(__imageWidth, __imageHeight,__nextImage, canvas);
            drawNextEmbeddedLayer(__viewWidth,  __viewHeight,__nextImage,-1,iNextImageIndex,canvas,false,true);
          }
          else if(iNextImageIndex==ImageResource.Instance().imageCount()-1)
          {
            __nextImage = ImageResource.Instance().getLastImage(iNextImageIndex,2*__nextImage.getWidth(), __nextImage.getHeight());
            
            Canvas canvas = new Canvas(__nextBitmap);
            canvas.drawColor(MAIN_PAGE_BACKGROUND);
            __initPaint.moveToTopLeft();
            __initPaint.draw(__imageWidth, __imageHeight,__nextImage, canvas);
            drawNextEmbeddedLayer(__viewWidth,  __viewHeight,__nextImage,iNextImageIndex,-1,canvas,false,true);
          }
          else
          {
            __nextImage = ImageResource.Instance().getImage(iNextImageIndex,iNextImageIndex+1,2*__nextImage.getWidth(), __nextImage.getHeight());
            
            Canvas canvas = new Canvas(__nextBitmap);
            canvas.drawColor(MAIN_PAGE_BACKGROUND);
            __initPaint.moveToTopLeft();
            __initPaint.draw(__imageWidth, __imageHeight, __nextImage,canvas);
            drawNextEmbeddedLayer(__viewWidth,  __viewHeight,__nextImage,iNextImageIndex,iNextImageIndex+1,canvas,false,true);
          }
        }
      }
        
      // 需要加载下一张大图
      if(bFuzzy && __mainCompleted)
      {
        Canvas canvas = new Canvas(__nextBitmap);
        canvas.drawColor(MAIN_PAGE_BACKGROUND);
        __initPaint.setZoom(1.0f);
        __initPaint.zoomIncreaseTo( Constants.CLEAR_FUZZY_SCALE);
        __initPaint.moveToTopLeft();
        
        __initPaint.draw(__imageWidth, __imageHeight,__nextImage,canvas);
        
        __initPaint.setZoom(__mainPaint.getZoom());
        __initPaint.zoomIncreaseTo( Constants.CLEAR_FUZZY_SCALE);
      }
      
      __needUpdateNext = false;
    }
  }
  
  /**
   * Loads the full-size spread for the index current when it starts, off the UI thread, then posts
   * the result to the UI thread, which installs it only if the index has not changed. Layout work
   * and the embedded layer run in the posted task because they touch state the draw paths use.
   */
  private class RefreshThread extends Thread
  {
    /**
     * volatile so that a done call from the UI thread is seen by the loading thread.
     */
    private volatile boolean __stop=false;
    public void done()
    {
      __stop=true;
      // A stopped load no longer replaces the page, so touches work again; a new load sets the flag
      // itself. The thread checks __stop only before and after the slow load.
      __busy=false;
    }
    
    public void run()
    {
      Bitmap tempImage;
      // Captured once so that a flip during the load can be detected when the result arrives.
      int iImageIndex = __imageIndex;
      if(__stop)
        return;
      
      // Same size rule as drawMainBitmap: twice the width of the single image and its height.
      tempImage=ImageResource.Instance().getDoubleImage( iImageIndex);
      if(Application.getTextDirection() == 1)
      {
        if(iImageIndex==0)  //Is the first page ?
        {
          tempImage = ImageResource.Instance().getLastImage( iImageIndex,2 * tempImage.getWidth(),tempImage.getHeight());
          
          // The page flags are set on the loading thread, before the result reaches the UI thread.
          __hasPageLeft=true;
          __hasPageRight=false;
        }
        else if(iImageIndex==ImageResource.Instance().imageCount()-1) //Is the last page ?
        {
          tempImage = ImageResource.Instance().getFirstImage( iImageIndex,2 * tempImage.getWidth(),tempImage.getHeight());
          
          __hasPageLeft=false;
          __hasPageRight=true;
        }
        else //No 
        {
          tempImage = ImageResource.Instance().getImage( iImageIndex+1,iImageIndex,2 * tempImage.getWidth(),tempImage.getHeight());
          
          __hasPageLeft=true;
          __hasPageRight=true;
        }
      }
      else
      {
        if(iImageIndex==0)  //Is the first page ?
        {
          tempImage = ImageResource.Instance().getFirstImage( iImageIndex,2 * tempImage.getWidth(),tempImage.getHeight());
          
          __hasPageLeft=false;
          __hasPageRight=true;
        }
        else if(iImageIndex==ImageResource.Instance().imageCount()-1) //Is the last page ?
        {
          tempImage = ImageResource.Instance().getLastImage( iImageIndex,2 * tempImage.getWidth(),tempImage.getHeight());
          
          __hasPageLeft=true;
          __hasPageRight=false;
        }
        else //No 
        {
          tempImage = ImageResource.Instance().getImage( iImageIndex,iImageIndex+1,2 * tempImage.getWidth(),tempImage.getHeight());
          
          __hasPageLeft=true;
          __hasPageRight=true;
        }
      }
      if(__stop)
        return;
      
      if(__stop)
        return;
      
      // The result is handed to the UI thread, which draws from the same lists and arrays that
      // the embedded layer rebuilds.
      final Bitmap loadedImage = tempImage;
      post(new Runnable()
      {
        public void run()
        {
          // A result for an index no longer on screen is dropped.
          if(iImageIndex == __imageIndex)
          {
      
            // The image size fields change only after this point, so the first editPoint still
            // uses the sizes from before this load and the second the full image's.
            if(__mainImage != null &&
               !__mainImage.isRecycled())
              __mainImage.recycle();
        
            // 设置翻转的观察点
            __points.editPoint(__imageWidth, __imageHeight);
         
            __mainImage = loadedImage;
            __imageWidth = __mainImage.getWidth();
            __imageHeight = __mainImage.getHeight();
       
        
            Canvas canvas = new Canvas(__mainBitmap);
            canvas.drawColor(MAIN_PAGE_BACKGROUND);
        
            // Zoom is reduced to CLEAR_FUZZY_SCALE, then the minimum zoom is recomputed for the
            // full image.
            __mainPaint.zoomReduceTo(Constants.CLEAR_FUZZY_SCALE);
        
            __mainPaint.getMinZoom(__viewWidth, __viewHeight,__mainImage);
            // From here drawNextBitmap may again draw a blurred next spread at the clear scale.
            __mainCompleted = true;
        
            __mainPaint.draw(__viewWidth, __viewHeight, __mainImage,canvas);
        
            // The embedded layer is built now because the preview branch in drawMainBitmap skipped
            // it.
            if(Application.getTextDirection() == 1)
            {
              if(__imageIndex==0)
              {
                drawEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,__imageIndex,-1,canvas);
              }
              else if(__imageIndex==ImageResource.Instance().imageCount()-1)
              {
                drawEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,-1,__imageIndex,canvas);
              }
              else
              {
                drawEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,__imageIndex+1,__imageIndex,canvas);
              }
            }
            else
            {
              if(__imageIndex==0)
              {
                drawEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,-1,__imageIndex,canvas);
              }
              else if(__imageIndex==ImageResource.Instance().imageCount()-1)
              {
                drawEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,__imageIndex,-1,canvas);
              }
              else
              {
                drawEmbeddedLayer(__viewWidth,  __viewHeight,__mainImage,__imageIndex,__imageIndex+1,canvas);
              }
            }
        
            // editPoint runs again with the full image's size.
            __points.editPoint(__imageWidth, __imageHeight);
        
            if(iImageIndex == __imageIndex)
              postInvalidate();
          }
        }
      });
      
      // The busy flag is cleared even when the result is dropped, so touches work again.
      __busy=false;
    }
  }

  /**
   * Forces both spreads to reload and drops the fold geometry. The loader reference is forgotten
   * without done, so a running loader still finishes, and its result is kept only if the index
   * still matches.
   */
  public void refresh()
  {
    __drawMainThread = null;
    __coordinates = null;
    __needUpdateMain = true;
    __needUpdateNext = true;
    
    postInvalidate();
  }
  
  /**
   * Double tap in the middle three fifths of the view height toggles zoom: at the minimum zoom it
   * sets 1.0, otherwise 0.0. With a 1000-pixel-high view the band is 200 to 800 pixels.
   */
  GestureDetector.OnDoubleTapListener __doubleTap=new GestureDetector.OnDoubleTapListener()//双击监听器
  {
    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
      // Integer division happens before the float conversion, so a 1003-pixel view also gives 200.
      final float fMinY = __viewHeight / 5;
      final float fMaxY = fMinY * 4;
      
      if(e.getY()>fMinY&&e.getY()<fMaxY)
      {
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
      // __onEmbedded is set by confirm on the last ACTION_DOWN. When the touch landed on embedded
      // content, the single tap must not also flip the page.
      if(!__onEmbedded)
      {
        // clickToFlip gives a step from where the tap landed; with reading direction 1 the sign is
        // reversed, and 0 toggles the toolbar instead of flipping.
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
  
  /**
   * Every callback returns true; onDown's true makes the detector's result for a press true, which
   * onTouchEvent returns, so this view keeps receiving the rest of the gesture.
   */
  GestureDetector.OnGestureListener __gestureTap = new GestureDetector.OnGestureListener() //手势识别接口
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
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
        float arg3)
    {
      return true;
    }

    @Override
    public void onLongPress(MotionEvent arg0)
    {
      
    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
        float arg3)
    {
      return true;
    }
    
  };
  
  /**
   * Single-finger events drive presses, pans, folds and lifts; two-finger events drive pinch zoom.
   * Each event that is not swallowed at the top ends in the gesture detector, which reports taps
   * and double taps.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // Nothing is handled while a fold animates or images are not ready; returning true still
    // claims the event.
    if(__isAutoFlipping || !ImageResource.Instance().isReady())
      return true;
    
    int iPointCount = event.getPointerCount();
    if(iPointCount == 1)
    {
      final float finger_x = event.getX();
      final float finger_y = event.getY();
      // The finger is also converted into spread-image coordinates for fold work; the raw view
      // coordinates stay in use for hit tests and panning.
      __fingerX = __mainPaint.leftInBitmap(__viewWidth, __viewHeight, finger_x, finger_y);
      __fingerY = __mainPaint.topInBitmap(__viewWidth, __viewHeight, finger_x, finger_y);
      switch (event.getAction())
      {
      case MotionEvent.ACTION_DOWN:
      {
        // A press counts only from the still state and while no preview load is running.
        if(!__busy)
        {
          if(__drawState == DrawState.DRAW_STATIC)
          {
            initDrawState( finger_x, finger_y);
            postInvalidate();
          }
        }
  
      }
        break;
      case MotionEvent.ACTION_UP:
      {
        // Lifting ends a pan.
        if(__drawState == DrawState.DRAW_MOVING||__drawState==DrawState.DRAW_START_MOVE)
        {
          __drawState = DrawState.DRAW_STATIC;
        }
        else if(__drawState==DrawState.DRAW_CLICK_LINK)
        {
          if(__selEmbedded!=null)
          {
            // An item fires only if the item under the lift is the same one found under the press,
            // so sliding off it cancels.
            LinkEmbeddedInfo emInfo=__mainPaint.getDoubleLinkValue(__viewWidth, __viewHeight, finger_x, finger_y, __imageIndex);
                
            if(emInfo!=null&&emInfo.equals(__selEmbedded))
            {
              if(emInfo.getLinkType()==LinkEmbeddedInfo.LINK_PAGE)
              {
                try
                {
                  // A page link holds a page number; -1 shows an error hint, otherwise the page is
                  // turned to by autoFlipTo. A value that does not parse is ignored.
                  int iLinkPage = Integer.parseInt(emInfo.getLinkValue());
                  if( iLinkPage == -1)
                  {
                    Application.showHint(CoverConfig.Instance().getValueOfString(R.string.error_linkedpage));
                  }
                  else
                  {
                    int iLinkIndex = ImageResource.Instance().pageIndex(iLinkPage);
                    autoFlipTo( iLinkIndex);
                  }
                }
                catch(Exception ex)
                {
                }
              }
                    
              // A web link resets the state before handing the address to the activity.
              if(emInfo.getLinkType()==LinkEmbeddedInfo.LINK_WEB)
              {
                String sUrl = emInfo.getLinkValue();
                __drawState = DrawState.DRAW_STATIC;
                Application.mainActivity.startUrl(sUrl);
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
        else if(__drawState==DrawState.DRAW_CLICK_IMAGE)
        {
          if(__selEmbedded!=null)
          {
            ImageEmbeddedInfo emInfo=__mainPaint.getDoubleImageValue(__viewWidth, __viewHeight, finger_x, finger_y, __imageIndex);
            
            if(emInfo!=null&&emInfo.equals(__selEmbedded))
            {
              if(emInfo.getLinkType()==ImageEmbeddedInfo.LINK_PAGE)
              {
                try
                {
                  int iLinkPage = Integer.parseInt(emInfo.getLinkValue());
                  if( iLinkPage == -1)
                  {
                    Application.showHint(CoverConfig.Instance().getValueOfString(R.string.error_linkedpage));
                  }
                  else
                  {
                    int iLinkIndex = ImageResource.Instance().pageIndex(iLinkPage);
                    autoFlipTo( iLinkIndex);
                  }
                }
                catch(Exception ex)
                {
                }
              }
                
              if(emInfo.getLinkType()==ImageEmbeddedInfo.LINK_WEB)
              {
                String sUrl = emInfo.getLinkValue();
                __drawState = DrawState.DRAW_STATIC;
                Application.mainActivity.startUrl(sUrl);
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
        else if(__drawState==DrawState.DRAW_CLICK_LEFT_AUDIO)
        {
          if(__selEmbedded!=null)
          {
            AudioEmbeddedInfo emInfo=__mainPaint.getDoubleAudioValue(__viewWidth, __viewHeight, finger_x, finger_y, __imageIndex);
            
            if(emInfo!=null&&emInfo.equals(__selEmbedded))
            {
              try
              {
                // Toggles the request and resets the clip: length -1, ticks 0, not playing, bar at
                // 0. If it is now requested, the redraw's drawMainBitmap starts it from the
                // beginning and drawLeftSeek starts a new timer because the length is -1.
                changeLeftPlay(emInfo.getAudioID());//改变点击的音频是否播放
                if (!MagazineConfig.audioPlayL[emInfo.getAudioID()]) 
                  stopLeftAudio(emInfo.getAudioID());//若为暂停音频按钮则循一音频停止
                __playerLengthL[emInfo.getAudioID()] = -1;
                __seekTicksL[emInfo.getAudioID()] = 0;
                __isPlayingLeft[emInfo.getAudioID()] = false;
                __audioPlayerLeft.get(emInfo.getAudioID()).setProgress(0);
                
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
        else if(__drawState==DrawState.DRAW_CLICK_RIGHT_AUDIO)
        {
          if(__selEmbedded!=null)
          {
            AudioEmbeddedInfo emInfo=__mainPaint.getDoubleAudioValue(__viewWidth, __viewHeight, finger_x, finger_y, __imageIndex);
            
            if(emInfo!=null&&emInfo.equals(__selEmbedded))
            {
              try
              {
                // Same sequence for a right-page clip.
                changeRightPlay(emInfo.getAudioID());
                if (!MagazineConfig.audioPlayR[emInfo.getAudioID()]) 
                  stopRightAudio(emInfo.getAudioID());
                __playerLengthR[emInfo.getAudioID()] = -1;
                __seekTicksR[emInfo.getAudioID()] = 0;
                __isPlayingRight[emInfo.getAudioID()] = false;
                __audioPlayerRight.get(emInfo.getAudioID()).setProgress(0);
                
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
            VideoEmbeddedInfo emInfo=__mainPaint.getDoubleVideoValue(__viewWidth, __viewHeight, finger_x, finger_y, __imageIndex);
            
            if(emInfo!=null&&emInfo.equals(__selEmbedded))
            {
              try
              {
                int videoType=emInfo.getVideoType();
                String videoPath=emInfo.getVideoValue();
                // The video is played by the activity; only its type and value are passed.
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
          // Otherwise the press never became a fold or pan, and the fold start is dropped.
          __points.startPoint = null;
          __drawState = DrawState.DRAW_STATIC;
        }
      }
        break;
      case MotionEvent.ACTION_MOVE:
      {
        // Moves are ignored while a preview load runs.
        if(__busy)
          break;
        
        if(__drawState==DrawState.DRAW_START_FLIP||
          __drawState == DrawState.DRAW_LEFT_TOP||
          __drawState == DrawState.DRAW_LEFT_BOTTOM||
          __drawState == DrawState.DRAW_RIGHT_TOP||
          __drawState == DrawState.DRAW_RIGHT_BOTTOM )
        {
          // Fold moves recompute the corner and points; a redraw is requested only once a corner
          // has been chosen.
          getPoints(__fingerX, __fingerY);
          if(__coordinates != null)
                postInvalidate();
        }
        else if(__drawState==DrawState.DRAW_START_MOVE||
                __drawState==DrawState.DRAW_MOVING)
        {
          // Panning: the finger's movement divided by the scaled image size gives a fraction of
          // the image, subtracted from the pan ratios. A 1200-pixel image at zoom 0.5 is 600
          // pixels wide, so a 60-pixel move right lowers the X ratio by 0.1.
          __drawState = DrawState.DRAW_MOVING;
          
          final Point finger = __mainPaint.getFinger();
          
          if(__mainImage != null)
          {
            final float fWidth = __mainImage.getWidth() * __mainPaint.getZoom();
            final float fHeight = __mainImage.getHeight() * __mainPaint.getZoom();
            final float dx = (finger_x - finger.getX()) / fWidth;
            final float dy = (finger_y - finger.getY()) / fHeight;
          
            float moveRatioX=__mainPaint.getMoveRatioX();
            float moveRatioY=__mainPaint.getMoveRatioY();
          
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
      // getAction is compared without masking, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
      // the pointer at index 0 and the _2_ constants the pointer at index 1. A second finger
      // starts scaling from the current distance.
      case MotionEvent.ACTION_POINTER_DOWN:
      case MotionEvent.ACTION_POINTER_2_DOWN:
      {
        __drawState = DrawState.DRAW_START_SCALE;
        __mainPaint.setDistance( finger_x1, finger_y1, finger_x2, finger_y2);
      }
        break;
      case MotionEvent.ACTION_POINTER_UP:
      {
        // 第一个手指抬起，以剩下的手指继续拖动
        __drawState = DrawState.DRAW_START_MOVE;
        __mainPaint.setFinger(finger_x2, finger_y2);
      }
      break;
      case MotionEvent.ACTION_POINTER_2_UP:
      {
        // The second finger lifted, so panning continues from the first.
        __drawState = DrawState.DRAW_START_MOVE;
        __mainPaint.setFinger(finger_x1, finger_y1);
      }
      break;
      case MotionEvent.ACTION_MOVE:
      {
        // Scaling runs in any state but the still one, such as after a second finger came down.
        if(__drawState != DrawState.DRAW_STATIC)
        {
          __drawState = DrawState.DRAW_SCALING;
          
          // Zoom changes by 5 raised to the relative change in finger distance: from 200 to 220
          // pixels the change is 0.1 and the zoom is multiplied by about 1.175. The new distance
          // is stored so each move is measured from the last.
          final float d_gap = (fDistance - __mainPaint.getDistance()) / __mainPaint.getDistance();
          
          __mainPaint.setZoom(__mainPaint.getZoom() * ((float)Math.pow(5.0, d_gap)));
          
          __mainPaint.setDistance( fDistance);
          
          postInvalidate();
        }
      }
        break;
      default:
         break;
      }
    }
    
    return __gesture.onTouchEvent( event);
  }
  
  /**
   * Decides what a press starts. confirm checks embedded items first and sets the state itself on
   * a hit; otherwise a press on the spread's border starts a fold at the finger's image
   * coordinates, and anywhere else starts a pan from the view coordinates. The border test works
   * at the current zoom by scaling both the finger and the image size.
   */
  public void initDrawState( float x, float y)
  {
    // The next spread is marked for reload for whichever fold may follow, and old geometry is
    // dropped.
    __needUpdateNext = true;
    
    __coordinates = null;
    
    boolean bOnEmbedded=confirm(x,y);
    if(!bOnEmbedded)
    {
      float __zoom = __mainPaint.getZoom();
      
      int iPos = __mainPaint.pointDoublePosition(__fingerX * __zoom, __fingerY * __zoom, 
          __imageWidth * __zoom,__imageHeight * __zoom);
      
      
      if(iPos == ImagePaint.POINT_BORDER)
      {
        __drawState = DrawState.DRAW_START_FLIP;
         //设置翻转初始化点
        __points.setStartPoint(__fingerX, __fingerY);
        __points.setLastPoint(__fingerX, __fingerY);
      }
      else
      {
        __drawState = DrawState.DRAW_START_MOVE;
        __mainPaint.setFinger(x, y);
      }
    }
  }
  
  public void getDrawState( float x, float y)
  {
    // The fold corner is chosen by which half of the spread the drag started in.
    final float fHalfWidth=__imageWidth/2;
    
    // Cleared first, so a return before a corner is chosen leaves no fold.
    __coordinates = null;
    
    final float fX = __points.startPoint.getX();
    final float fY = __points.startPoint.getY();
    
    
    // 刚开始拖动时，需朝翻页方向移动足够距离
    if(__drawState==DrawState.DRAW_STATIC||__drawState==DrawState.DRAW_START_FLIP)
    {
      // A fold starting in the left half needs the finger at least 5 pixels to its right, and one
      // in the right half at least 5 pixels to its left. With a 1200-pixel spread, a start at x
      // 100 and the finger at 103 is 3 pixels, so nothing happens yet.
      if(fX<=(fHalfWidth)&&(x-fX)<5)
        return;
      if(fX>fHalfWidth&&(fX-x)<5)
        return;
    }
    
    // The finger above the start picks a bottom corner and below it a top corner; at the same
    // height no corner is chosen. Because this runs on every move, the corner can change during a
    // drag.
    if(fX < (fHalfWidth))
    {
      if(y<fY)
      {
        __drawState = DrawState.DRAW_LEFT_BOTTOM;
        __coordinates = CoordinatesFactory.BOTTOM_LEFT;
        
        // With reading direction 0 a left corner turns back and a right corner forward; direction
        // 1 reverses both.
        if (Application.getTextDirection() == 0)
        {
          __imageStep = ImageResource.Instance().pageStep( __imageIndex, -1);
          __pageStep=-1;
        }
        else
        {
          __imageStep = ImageResource.Instance().pageStep( __imageIndex, 1);
          __pageStep=1;
        }
      }
      else if(y>fY)
      {
        __drawState = DrawState.DRAW_LEFT_TOP;
        __coordinates = CoordinatesFactory.TOP_LEFT;
        
        if (Application.getTextDirection() == 0)
        {
          __imageStep = ImageResource.Instance().pageStep( __imageIndex, -1);
          __pageStep=-1;
        }
        else
        {
          __imageStep = ImageResource.Instance().pageStep( __imageIndex, 1);
          __pageStep=1;
        }
      }
    }
    
      if(fX >= (fHalfWidth))
      {
        if(y<fY)
        {
          __drawState = DrawState.DRAW_RIGHT_BOTTOM;
          __coordinates = CoordinatesFactory.BOTTOM_RIGHT;
          
          if (Application.getTextDirection() == 0)
          {
            __imageStep = ImageResource.Instance().pageStep( __imageIndex, 1);
            __pageStep=1;
          }
          else
          {
            __imageStep = ImageResource.Instance().pageStep( __imageIndex, -1);
            __pageStep=-1;
          }
        }
        else if(y>fY)
        {
          __drawState = DrawState.DRAW_RIGHT_TOP;
          __coordinates = CoordinatesFactory.TOP_RIGHT;
          
          if (Application.getTextDirection() == 0)
          {
            __imageStep = ImageResource.Instance().pageStep( __imageIndex, 1);
            __pageStep=1;
          }
          else
          {
            __imageStep = ImageResource.Instance().pageStep( __imageIndex, -1);
            __pageStep=-1;
          }
        }
      }
    
    // If canFlip refuses, the fold is dropped; a hint by the step's sign shows only for a non-zero
    // step.
    if(!ImageResource.Instance().canFlip( __imageIndex, __imageStep))
    {
      __coordinates = null;
      __drawState = DrawState.DRAW_STATIC;
      
      if(__imageStep > 0)
        Application.showHint(CoverConfig.Instance().getValueOfString( R.string.last_page));
      
      if(__imageStep < 0)
        Application.showHint(CoverConfig.Instance().getValueOfString( R.string.first_page));
    }
    
    // The next spread is loaded once a corner is known; drawNextBitmap does the work only on the
    // first call after a press, unless its image was recycled.
    if(__coordinates != null)
      drawNextBitmap( __imageStep);
  }
  
  // 根据用户拖动鼠标的状态坐标，计算翻页动画需要的页面翻转顶点等计算
  public void getPoints(float x, float y)
  {
    // Works only after a fold start point was set by a press on the border or by autoFlipBy.
    if(__points.startPoint != null)
    {
      getDrawState(x, y);
      
      if(__coordinates != null)
      {
        if(__coordinates.isNearFlipBorder( __points, x, y))//要滑动超过某范围，自动归位
          autoFlip(x, y);
        else
        {
          // 用户滑动鼠标位置可以翻页，调用Coordinates中的相应方法计算页面翻转顶点和其他相关计算
          __coordinates.isFlipOrNot( __points, x, y);
          // The finger is stored as given, then the coordinate object updates the points for
          // drawing.
          __points.setLastPoint(x, y);
          __points.setFinger(x, y);
          __coordinates.getDrawFinger( __points);
          __coordinates.getCoordinates( __points);
        }
      }
    }
  }
  
  // 调用外部类指令，直接翻转到指定页面
  public void moveTo(int index)
  {
    // Jumps straight to a page when the target can be shown as a spread, cancelling any fold; the
    // spread reloads on the next draw.
    if(ImageResource.Instance().canDoubleShow(index))
    {
      __pageIndex = index;
      __imageIndex=ImageResource.Instance().imageIndex(index);
      
      MagazineConfig.setPageIndex( __pageIndex);
      MagazineConfig.setImageIndex( __imageIndex);
      
      checkImageIndex();
      checkPageIndex();
      
      __needUpdateMain = true;
      // 放弃自动翻页
      __isAutoFlipping = false;
      __isFliping = false;
      // 放弃拖动，重置页面状态
      __drawState = DrawState.DRAW_STATIC;
      
      postInvalidate();
    }
  }
  
  /**
   * Turns to page index by animation; the step is the distance from the current page, so from page
   * 2 to 9 it is 7.
   */
  public void autoFlipTo(int index)
  {
    __pageStep = index-__pageIndex;
    autoFlipBy( __pageStep);
  }
  
  // 调用外部类指令，直接翻转到指定页面，或者翻到下一页或上一页
  public void autoFlipBy(int step)
  {
    // Ignored while a flip is running or for a zero step.
    if(__isFliping||step == 0)
      return;
    
    int __nextIndex = step + __pageIndex;//下一页或上一页
    int __currentIndex = __pageIndex;//当前页
    __pageStep = step;
    // The image step comes from ImageResource for the two page indices and may differ from the
    // page step.
    __imageStep = ImageResource.Instance().autoFlipStep( __nextIndex, __currentIndex);
    
    // A refused flip clears any fold and shows a hint by the image step's sign, before __isFliping
    // is set.
    if(!ImageResource.Instance().canAutoFlip( __pageIndex, step))
    {
      __coordinates = null;
      __drawState = DrawState.DRAW_STATIC;
      
      if(__imageStep > 0)
        Application.showHint(CoverConfig.Instance().getValueOfString( R.string.last_page));
      
      if(__imageStep < 0)
        Application.showHint(CoverConfig.Instance().getValueOfString( R.string.first_page));
      
      return;
    }
    
    // 无条件先画下一页面图像
    __isFliping=true;
    // Both spreads are prepared before animating: the current one through drawMainBitmap and the
    // next one forced to reload.
    drawMainBitmap();
    __needUpdateNext = true;
    drawNextBitmap( __imageStep);
    
    // 判断是向前翻页，还是向后翻页
    if(Application.getTextDirection() == 0)//文字阅读方向为从左到右时
    {
      // Auto flips fold a bottom corner: the right one for a forward step with direction 0 and the
      // left one for a backward step, and the opposite with direction 1.
      if(step > 0)//向后翻页
      {
        // 设置右下角为翻页状态
        __drawState = DrawState.DRAW_RIGHT_BOTTOM;
        // 设置坐标系统
        __coordinates = CoordinatesFactory.BOTTOM_RIGHT;
      }
      else
      {
        // 设置左下角为翻页状态
        __drawState = DrawState.DRAW_LEFT_BOTTOM;
        // 设置坐标系统
        __coordinates = CoordinatesFactory.BOTTOM_LEFT;
      }
    }
    else
    {
      // 上面的条件反过来处理
      if(step < 0)
      {
        __drawState = DrawState.DRAW_RIGHT_BOTTOM;
        // 设置坐标系统
        __coordinates = CoordinatesFactory.BOTTOM_RIGHT;
      }
      else
      {
        // 设置左下角为翻页状态
        __drawState = DrawState.DRAW_LEFT_BOTTOM;
        // 设置坐标系统
        __coordinates = CoordinatesFactory.BOTTOM_LEFT;
      }
    }
    // 取得翻页起始顶点
    __points.startPoint = __coordinates.getCorner( __points);
    // The finger starts 50 pixels from the corner along X, on the side given by the step's sign,
    // and 50 pixels above it; the integer step over its absolute value gives that sign. With step
    // 3 and a corner at (1200, 800) the finger starts at (1150, 750).
    float fAddedX = step / Math.abs(step) * 50;
    float fFingerX = __points.startPoint.getX() - fAddedX;
    float fFingerY = __points.startPoint.getY() - 50;
    
    // 一定会翻页
    __points.doFlip = true;
    // 设置观察点的初始位置为翻页起始顶点
    __points.setFinger(fFingerX, fFingerY);
    // 调用工具类方法计算触点跟随位置
    __coordinates.getDrawFinger( __points);
    // 取得图像中需要画的几个点和用到的数据
    __coordinates.getCoordinates( __points);
    // 自动翻页
    autoFlip( fFingerX, fFingerY);
  }
  
  /**
   * Finishes a fold from (x, y): the finger is clamped inside the border band, then a thread moves
   * it along X toward the fold's end point in 25 ms steps and, if the flip is committed, advances
   * the indices and marks the spread for reload.
   */
  public void autoFlip(float x, float y)
  {
    __isAutoFlipping = true;
    
    double leftBorder = ImageResource.Instance().getLeftBorder();
    // Border band from the ratio set in drawMainBitmap: with a 1200-pixel image and ratio 30, X is
    // kept between 40 and 1160.
    float rightBorderX = (float) (__mainImage.getWidth() * (1.0 - 1.0 / leftBorder));
    float leftBorderX = (float) (__mainImage.getWidth() / leftBorder);
    
    synchronized(__points)
    {
      __points.setFinger(x, y);//观察点
      if(__points.finger.getX() >= rightBorderX)
        __points.finger.setX(rightBorderX);
      
      if(__points.finger.getX() <= leftBorderX)
        __points.finger.setX(leftBorderX);
     
      __coordinates.getDrawFinger( __points);//获取画面的状态(更新__points内容)
    }
    
    // Tells the activity a flip is running; the thread sends false when done.
    Application.mainActivity.isBusy(true);
    
    // 启动后台线程处理翻页动画
    Thread threadAutoFlip = new Thread()
    {
      public void run()
      {
        // The band is recomputed on the thread from the same values.
        double leftBorder = ImageResource.Instance().getLeftBorder();
        float rightBorderX = (float) (__mainImage.getWidth() * (1.0 - 1.0 / leftBorder));
        float leftBorderX = (float) (__mainImage.getWidth() / leftBorder);
        float width=rightBorderX-leftBorderX;
        
        // 取得翻页结束顶点
        Point endPoint = __coordinates.getFlipEndPoint( __points);//取得最后的坐标
        float fXMinus = endPoint.getX() - __points.finger.getX();//x轴
        // 动画步数按翻转距离占页宽的比例计算
        int iTime = Math.abs((int)(12 * fXMinus / width + 0.5f));//控制各分辨率下的动画时间相似
        //取得翻页时每动画一步手指X轴方向的移动增量
        float fXStep;
        
        // Example: a 560-pixel distance over a 1120-pixel band gives 12 × 0.5 + 0.5 = 6.5, cast to
        // 6 steps of about 93 pixels. A zero count means the finger does not move.
        if(iTime == 0)
          fXStep = 0;
        else
          fXStep = fXMinus / iTime;
        
        // 自动翻页循环
        int iCount = 0;
        __nextTime=0;
        
        // Each pass recomputes the fold, requests a redraw and sleeps 25 ms; the loop stops after
        // iTime + 1 passes, or earlier if another path sets the still state. Six steps take seven
        // passes, about 175 ms.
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
            __nextTime+=25;
            // 设置下一步手指位置的增量
            __points.moveFinger( fXStep, 0);
            
            if(__points.finger.getX() >= rightBorderX)
              __points.finger.setX(rightBorderX);
            
            if(__points.finger.getX() <= leftBorderX)
              __points.finger.setX(leftBorderX);
           
            iCount++;
          }
          // 如果已到达最终位置，停止移动
          if(iCount > iTime)
            break;
        }
        // 完成翻页，更新索引到新的页面图像数据
        if(__points.doFlip)
        {
          // The image index moves by the image step from ImageResource, and the page index moves by
          // the requested step. The two can differ, so each one is clamped separately just below.
          __imageIndex += __imageStep;
          __pageIndex +=  __pageStep;
          
          checkImageIndex();
          checkPageIndex();
          
          MagazineConfig.setImageIndex( __imageIndex);
          MagazineConfig.setPageIndex( __pageIndex);
          
          __isFliping=false;
          __needUpdateMain = true;
        }
        // 解除独占状态
        __isAutoFlipping = false;
        // 翻页状态归位
        __points.startPoint = null;
        __drawState = DrawState.DRAW_STATIC;
        // 发命令告诉UI更新界面
        postInvalidate();
        Application.mainActivity.isBusy(false);
        
        __isFliping=false;
      }
    };
    // 启动后台线程
    threadAutoFlip.start();
    
    // On the UI thread, right after the animation starts, a committed flip plays the sound and
    // stops the current spread's media, since that spread is about to be replaced.
    if(__points.doFlip)
    {
      playFlipSound();//播放声音
      freeEmbedded();
    }
  }
  
  /**
   * Clamps into 0 to count - 1; with a count of 0 the second test sets -1.
   */
  private void checkImageIndex()
  {
    // 若超出页面范围，自动修正到范围内
    if(__imageIndex < 0)
      __imageIndex = 0;
    if(__imageIndex >= ImageResource.Instance().imageCount())
      __imageIndex = ImageResource.Instance().imageCount() - 1;
  }
  
  /**
   * Same clamp against the page count.
   */
  private void checkPageIndex()
  {
    // 若超出页面范围，自动修正到范围内
    if(__pageIndex < 0)
      __pageIndex = 0;
    if(__pageIndex >= ImageResource.Instance().pageCount())
      __pageIndex = ImageResource.Instance().pageCount() - 1;
  }
  
  /**
   * One shared geometry object per corner, selected by getDrawState and autoFlipBy.
   */
  private static class CoordinatesFactory
  {
    public static final Coordinates TOP_LEFT = new TLCoordinates();
    public static final Coordinates BOTTOM_LEFT = new BLCoordinates();
    public static final Coordinates TOP_RIGHT = new TRCoordinates();
    public static final Coordinates BOTTOM_RIGHT = new BRCoordinates();
  }
  
	/**
	 * Hit-tests the press against the embedded items of the page under it. The reading direction
	 * and index pick the page: an edge index has one page, otherwise the paint's area test picks
	 * index or index + 1. Items are checked from last to first, so the item later in the list
	 * wins, matching the drawing order in which later items cover earlier ones; the first hit sets
	 * the draw state and the selected item and ends the search.
	 */
	private boolean confirm( float x, float y)
	{
		boolean bOnEmbedded = false;
		__mainPaint.setLeftArea( false);
		__mainPaint.setRightArea( false);
		ImageInfo info;
		boolean left = false;
		int dImageIndex;
		
		// With direction 1 the left page is index + 1 and the right is index, so a touch outside
		// the right area goes to index + 1.
		if(Application.getTextDirection() == 1)
		{
  		if(__imageIndex == 0)
  		{
  			info = ImageResource.Instance().__images.get( __imageIndex);
  			left = true;
  			dImageIndex=__imageIndex;
  		}
  		else if(__imageIndex == ImageCount()-1)
  		{
  			info = ImageResource.Instance().__images.get( __imageIndex);
  			dImageIndex=__imageIndex;
  		}
  		else if(__mainPaint.isInRightArea( __viewWidth, __viewHeight, x, y))
  		{
  		  info = ImageResource.Instance().__images.get( __imageIndex);
  			dImageIndex=__imageIndex;
  		}
  		else
  		{
        info = ImageResource.Instance().__images.get( __imageIndex + 1);
  			left = true;
        dImageIndex=__imageIndex+1;
  		}
		}
		else
		{
      if(__imageIndex == 0)
      {
        info = ImageResource.Instance().__images.get( __imageIndex);
        left = false;
        dImageIndex=__imageIndex;
      }
      else if(__imageIndex == ImageCount()-1)
      {
        info = ImageResource.Instance().__images.get( __imageIndex);
        left = true;
        dImageIndex=__imageIndex;
      }
      else if(__mainPaint.isInLeftArea( __viewWidth, __viewHeight, x, y))
      {
        info = ImageResource.Instance().__images.get( __imageIndex);
        left = true;
        dImageIndex=__imageIndex;
      }
      else
      {
        info = ImageResource.Instance().__images.get( __imageIndex + 1);
        left = false;
        dImageIndex=__imageIndex+1;
      }
		}
		
		if(left)
		{
			__mainPaint.setLeftArea( true);
      __mainPaint.setRightArea( false);
			ArrayList<EmbeddedInfo> embeddeds=info.getEmbedded();
			int size=embeddeds.size();
			for(int i = size-1; i >= 0; i--)
			{
			  EmbeddedInfo embedded=embeddeds.get(i);
			  
			  String className=embedded.getClass().getName();
			  if(className.equals(Constants.TEXT))
			  {
			    // A text hit keeps the still state but still counts as embedded, so the press
			    // starts neither a fold nor a pan.
			    if(__mainPaint.isInLeftTextArea( __viewWidth, __viewHeight, x, y,dImageIndex))
            {
              __drawState = DrawState.DRAW_STATIC;
              bOnEmbedded=true;
              break;
            }
			  }
			  if(className.equals(Constants.LINK))
			  {
			    // __selEmbedded is overwritten by each link, image, audio or video item tested, so
			    // it holds null after a miss on such an item.
			    __selEmbedded=__mainPaint.getLeftLinkValue(__viewWidth, __viewHeight, x, y, dImageIndex);
			      
			    if(__selEmbedded!=null)
			    {
			      __drawState = DrawState.DRAW_CLICK_LINK;
			      bOnEmbedded=true;
			      break;
			    }
			  }
			  if(className.equals(Constants.IMAGE))
			  {
			    __selEmbedded=__mainPaint.getLeftImageValue(__viewWidth, __viewHeight, x, y, dImageIndex);
			    
			    if(__selEmbedded!=null)
          {
            __drawState = DrawState.DRAW_CLICK_IMAGE;
            bOnEmbedded=true;
            break;
          }
			  }
			  if(className.equals(Constants.AUDIO))
        {
          __selEmbedded=__mainPaint.getLeftAudioValue(__viewWidth, __viewHeight, x, y, dImageIndex);
          
          if(__selEmbedded!=null)
          {
            __drawState = DrawState.DRAW_CLICK_LEFT_AUDIO;
            bOnEmbedded=true;
            break;
          }
        }
			  if(className.equals(Constants.VIDEO))
        {
          __selEmbedded=__mainPaint.getLeftVideoValue(__viewWidth, __viewHeight, x, y, dImageIndex);
          
          if(__selEmbedded!=null)
          {
            __drawState = DrawState.DRAW_CLICK_VIDEO;
            bOnEmbedded=true;
            break;
          }
        }
			}
		}
		else
		{
			__mainPaint.setLeftArea( false);
      __mainPaint.setRightArea( true);
			ArrayList<EmbeddedInfo> embeddeds=info.getEmbedded();
			int size=embeddeds.size();
			for(int i = size-1; i >= 0; i--)
			{
        EmbeddedInfo embedded=embeddeds.get(i);
        
        String className=embedded.getClass().getName();
        if(className.equals(Constants.TEXT))
        {
          if(__mainPaint.isInRightTextArea( __viewWidth, __viewHeight, x, y,dImageIndex))
            {
              __drawState = DrawState.DRAW_STATIC;
              bOnEmbedded=true;
              break;
            }
        }
        if(className.equals(Constants.LINK))
        {
          __selEmbedded=__mainPaint.getRightLinkValue(__viewWidth, __viewHeight, x, y, dImageIndex);
          
          if(__selEmbedded!=null)
          {
            __drawState = DrawState.DRAW_CLICK_LINK;
            bOnEmbedded=true;
            break;
          }
        }
        if(className.equals(Constants.IMAGE))
        {
          __selEmbedded=__mainPaint.getRightImageValue(__viewWidth, __viewHeight, x, y, dImageIndex);
          
          if(__selEmbedded!=null)
          {
            __drawState = DrawState.DRAW_CLICK_IMAGE;
            bOnEmbedded=true;
            break;
          }
        }
        if(className.equals(Constants.AUDIO))
        {
          __selEmbedded=__mainPaint.getRightAudioValue(__viewWidth, __viewHeight, x, y, dImageIndex);
          
          if(__selEmbedded!=null)
          {
            __drawState = DrawState.DRAW_CLICK_RIGHT_AUDIO;
            bOnEmbedded=true;
            break;
          }
        }
        if(className.equals(Constants.VIDEO))
        {
          __selEmbedded=__mainPaint.getRightVideoValue(__viewWidth, __viewHeight, x, y, dImageIndex);
          
          if(__selEmbedded!=null)
          {
            __drawState = DrawState.DRAW_CLICK_VIDEO;
            bOnEmbedded=true;
            break;
          }
        }
			}
		}
		
		// Saved for the single-tap handler, which runs after the press.
		__onEmbedded=bOnEmbedded;
		
		return bOnEmbedded;
	}
	
	/**
	 * Changes zoom by the given amount and draws one hand-scale frame.
	 */
	public void addZoom( float zoom)
	{
		__mainPaint.addZoom( zoom);
    __drawState = DrawState.DRAW_HAND_SCALE;
    postInvalidate();
	}
	
	/**
	 * A size change abandons any fold or auto flip, rebuilds the fold points for the new size and
	 * forces a full reload that skips the blurred preview.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
	  initRect( w, h);
	  __isAutoFlipping = false;
	  __isFliping = false;
    __points.startPoint = null;
    __drawState = DrawState.DRAW_STATIC;
    __isResize = true;
    
    refresh();
    
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/**
	 * Plays the flip sound only when sound is on in MagazineConfig.
	 */
	private void playFlipSound()
	{
	  boolean bSoundOn = MagazineConfig.getSoundOn();
    if (bSoundOn) 
    {
      __soundPlay.play(ID_FLIP_SOUND, 0);
    }
	}
}
