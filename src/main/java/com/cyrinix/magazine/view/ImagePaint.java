/*
 * Maps a page bitmap onto a view under a zoom and a pan, and runs that transform backward for
 * touches and forward for embedded media. __zoom and __moveRatioX/__moveRatioY (the bitmap point
 * at view center, as fractions of its size) are set by fit, the setters and setRange. draw crops
 * the bitmap with them, hit tests invert them into fractions that ImageResource looks up, and the
 * draw methods turn region fractions into screen rectangles. Left and Right variants treat the
 * bitmap as a two-page spread whose halves are inset by ImageResource border divisors. Left/right
 * flags set by the double and audio hit tests are read afterward by getDouble*Value and
 * drawDoubleLinkRect.
 */
package com.cyrinix.magazine.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.cyrinix.magazine.embedded.AudioEmbeddedInfo;
import com.cyrinix.magazine.embedded.GifEmbeddedInfo;
import com.cyrinix.magazine.embedded.ImageEmbeddedInfo;
import com.cyrinix.magazine.embedded.LinkEmbeddedInfo;
import com.cyrinix.magazine.embedded.TextEmbeddedInfo;
import com.cyrinix.magazine.embedded.VideoEmbeddedInfo;
import com.cyrinix.magazine.util.Point;

import java.util.ArrayList;

/**
 * Holds the view transform for one displayed bitmap. copyFrom and copyPosition take that transform
 * from another instance. The hit-test and region methods read the bitmap size recorded by the last
 * fit or getMinZoom(int, int, Bitmap) call.
 */
public class ImagePaint {

	/**
	 * Return codes of pointPosition and pointDoublePosition: POINT_BORDER for a point in a side
	 * band, POINT_CENTER otherwise.
	 */
	public static final int POINT_CENTER = 0;
	public static final int POINT_BORDER = 1;

	/**
	 * Bitmap size in pixels, recorded only by fit and getMinZoom(int, int, Bitmap). draw reads the
	 * passed bitmap's own size instead, so hit tests, region drawing, shownWidth and shownHeight
	 * use whatever size those two stored last, and zero before either has run.
	 */
	float __imageWidth, __imageHeight;
	/**
	 * Which bitmap point sits at the view center, as fractions of bitmap width and height. 0.5
	 * centers the bitmap, and setRange clamps each ratio into its min/max pair.
	 */
	float __moveRatioX, __moveRatioY;
	/**
	 * A distance kept for the caller through either setDistance overload; within this class it is
	 * only read back by getDistance.
	 */
	float __distance;
	/**
	 * View pixels per bitmap pixel. __minZoom is the fit-to-view zoom from fit or getMinZoom(int,
	 * int, Bitmap) and acts as the floor in setZoom, addZoom and draw. __maxZoom is set to 6.0 by
	 * each draw and is 0 until the first one.
	 */
	float __zoom, __minZoom, __maxZoom;
	float __minWidthZoom;
	/**
	 * Pan limits from setRange. When the scaled bitmap is at least as wide (or tall) as the view,
	 * min is half the view over the scaled size and max is one minus that, so a view edge never
	 * passes a bitmap edge. Otherwise both are 0.5 and the bitmap stays centered on that axis.
	 */
	float __maxRatioX, __minRatioX, __maxRatioY, __minRatioY;
	/**
	 * Set to true by the constructor and by init, and to false by endInit; within this class only
	 * isInit reads it.
	 */
	boolean __initFlag;
	/**
	 * Last finger position; null until the first setFinger call.
	 */
	Point __finger;
	AudioPlayer __audioLeftPlayer;
	AudioPlayer __audioRightPlayer;
	
	boolean __isInLinkArea = false;
	boolean __isInImageArea = false;
	boolean __isInAudioArea = false;
	boolean __isInVideoArea = false;
	boolean __isInTextArea = false;
	/**
	 * Which page of a spread the last hit test matched. These are set by isInDouble*Area,
	 * isInLeftAudioArea, isInRightAudioArea and the two setters, and read by getDouble*Value and
	 * drawDoubleLinkRect, so those readers must run after the hit test for the same point.
	 */
	boolean __isInLeftArea = false;
	boolean __isInRightArea = false;
	
	/**
	 * Audio players collected by drawAudio, drawLeftAudio and drawRightAudio when nNext is true,
	 * in draw order. setAudio, setLeftAudio and setRightAudio replace entries by that index, and
	 * initAudio, initAudioL and initAudioR start new empty lists.
	 */
	public ArrayList<AudioPlayer> __paintAudio = new ArrayList<AudioPlayer>();
	public ArrayList<AudioPlayer> __paintAudioL = new ArrayList<AudioPlayer>();
	public ArrayList<AudioPlayer> __paintAudioR = new ArrayList<AudioPlayer>();

	/**
	 * Starts centered at zoom 1.0 with __minZoom at 0, so until fit or getMinZoom(int, int,
	 * Bitmap) runs, draw applies no real zoom floor.
	 */
	public ImagePaint() {
		init();
	}

	public int getImageWidth() {
		return (int)__imageWidth;
	}

	public int getImageHeight() {
		return (int)__imageHeight;
	}

	public void setLeftArea(boolean left) {
		__isInLeftArea = left;
	}

	public void setRightArea(boolean right) {
		__isInRightArea = right;
	}

	/**
	 * Resets the pan to center, the zoom to 1.0 and the distance to 0, and sets the isInit flag.
	 * It leaves the recorded size, the zoom limits and the pan limits as they were.
	 */
	private void init() {
		__distance = 0.f;
		__moveRatioX = 0.5f;
		__moveRatioY = 0.5f;
		__zoom = 1.0f;
		__initFlag = true;
	}

	/**
	 * Stores -1 in both ratios. That is below any minimum setRange can compute, because those
	 * minimums are positive, so the next setRange run by draw clamps the ratios to __minRatioX and
	 * __minRatioY. For a bitmap larger than the view this puts its top-left corner at the view's
	 * top-left; on an axis where it is smaller it stays centered.
	 */
	public void moveToTopLeft(){
		__moveRatioX= -1.f;
		__moveRatioY= -1.f;
	}

	public boolean isInit(){
		return __initFlag;
	}
	
	public void endInit(){
		__initFlag=false;
	}
	
	/**
	 * Zooms so the whole bitmap fits the view and makes that zoom the floor. Example: a 1080 x
	 * 1920 view and a 2000 x 1500 bitmap give zoomX 0.54 and zoomY 1.28, so zoom and __minZoom
	 * become 0.54. The scaled size is then 1080 x 810, which fills the width exactly and is
	 * shorter than the view.
	 */
	public void fit(int width,int height,Bitmap bitmap){
		__imageWidth=bitmap.getWidth();
		__imageHeight=bitmap.getHeight();
		
		float zoomX=width/__imageWidth;
		float zoomY=height/__imageHeight;
		__zoom=Math.min(zoomX, zoomY);
		__minZoom=__zoom;
		// In the example, setRange gives 0.5 for all four limits. The width matches, so min = 1080
		// / 2 / 1080, and the height is smaller, so both Y limits are set to 0.5.
		setRange(__imageWidth,__imageHeight,__zoom,width,height);
		// Moving the pan to its minimum aligns the bitmap's top-left with the view's top-left on
		// any axis larger than the view. On a smaller axis min is 0.5, so the bitmap is centered
		// there.
		__moveRatioX=__minRatioX;
		__moveRatioY=__minRatioY;
	}
	
	/**
	 * Computes the same fit-to-view floor as fit and records the bitmap size, but leaves zoom and
	 * pan untouched. Example: an 800 x 600 view and a 1600 x 800 bitmap give 0.5 and 0.75, so
	 * __minZoom is 0.5. A bitmap side of 0 makes that quotient infinite.
	 */
	public void getMinZoom(int width, int height, Bitmap bitmap) {
		__imageWidth = bitmap.getWidth();
		__imageHeight = bitmap.getHeight();
		float zoomX = width / __imageWidth;
		float zoomY = height / __imageHeight;
		__minZoom = Math.min(zoomX, zoomY);
	}

	public float getMinZoom() {
		return __minZoom;
	}

	/**
	 * Draws the visible part of bitmap into a width x height area of canvas. It picks the source
	 * rectangle that the current pan and zoom expose and stretches it to the view. A null bitmap
	 * draws nothing and leaves zoom and pan unchanged. Zoom and pan are clamped along the way, so
	 * this call also brings back into range any value the setters left outside it.
	 */
	public void draw(int width, int height, Bitmap bitmap, Canvas canvas) {
		int bw, bh; // 原图的宽和高;

		if (bitmap == null) {
			return;
		}
		bw = bitmap.getWidth();
		bh = bitmap.getHeight();

		// Order of steps: the zoom is floored at __minZoom, setRange clamps the pan for that zoom
		// using this bitmap's size, and then the zoom is capped at 6.0.
		__zoom = Math.max(__minZoom, __zoom);
		setRange(bw, bh, __zoom, width, height);
		__maxZoom = 6.0f;
		__zoom = Math.min(__maxZoom, __zoom);
		float zoomX = __zoom;
		float zoomY = __zoom;
		Rect rectSrc = new Rect();
		Rect rectDst = new Rect();

		// The source rectangle is width / zoom by height / zoom bitmap pixels, centered on the pan
		// point. Example: bitmap 2000 x 1500, view 1080 x 1920, zoom 1.0 and both ratios 0.5 give
		// left = 1000 - 540 = 460, right = 1540, top = 750 - 960 = -210 and bottom = 1710.
		rectSrc.left = (int) (__moveRatioX * bw - width / (2 * zoomX));
		rectSrc.top = (int) (__moveRatioY * bh - height / (2 * zoomY));
		rectSrc.right = (int) (rectSrc.left + width / zoomX);
		rectSrc.bottom = (int) (rectSrc.top + height / zoomY);
		rectDst.left = 0;
		rectDst.top = 0;
		rectDst.right = width;
		rectDst.bottom = height;

		// Where the source rectangle sticks out of the bitmap, it is trimmed to the bitmap and the
		// destination is pulled in by the trimmed amount times zoom, so the uncovered part stays
		// undrawn instead of stretching. In the example, top -210 becomes 0 with destination top
		// 210, and bottom 1710 becomes 1500 with destination bottom 1920 - 210 = 1710, which
		// centers the 1500 rows.
		if (rectSrc.left < 0) {
			rectDst.left += -rectSrc.left * zoomX;
			rectSrc.left = 0;
		}

		if (rectSrc.right > bw) {
			rectDst.right -= (rectSrc.right - bw) * zoomX;
			rectSrc.right = bw;
		}

		if (rectSrc.top < 0) {
			rectDst.top += -rectSrc.top * zoomY;
			rectSrc.top = 0;
		}

		if (rectSrc.bottom > bh) {
			rectDst.bottom -= (rectSrc.bottom - bh) * zoomY;
			rectSrc.bottom = bh;
		}

		// A new Paint is made on each call; filtering smooths the bitmap as it is scaled.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setLinearText(true);
		paint.setFakeBoldText(true);
		paint.setFilterBitmap(true);
		canvas.drawBitmap(bitmap, rectSrc, rectDst, paint);
	}

	/**
	 * Clears the context and draws image centered horizontally above a centered loading string,
	 * using the context's own width, height and string metrics. image must be non-null, since its
	 * size is read.
	 */
	public void paintLoading(PaintContext context, Bitmap image) {
		context.setColor(0xff000000, 0xffffffff);
		context.initTypeface(20, 2);
		context.clear();
		String loading = "Loading,please wait...";
		int iWidth = context.getStringWidth(loading);
		int iHeight = context.getStringHeight();
		int iImageWidth = image.getWidth();
		int iImageHeight = image.getHeight();

		// Example: a 480 x 800 context, a string height of 20 and a 64 x 64 image give iTop 390,
		// image left 208, and an image rectangle from y 262 to y 326. The image's bottom edge
		// therefore sits one image height above iTop.
		int iImageLeft = (context.getWidth() - iImageWidth) / 2;
		int iTextLeft = (context.getWidth() - iWidth) / 2;
		int iTop = (context.getHeight() - iHeight) / 2;

		Rect rect1 = new Rect(0, 0, iImageWidth, iImageHeight);
		Rect rect2 = new Rect(iImageLeft, iTop - 2 * iImageHeight, iImageLeft
				+ iImageWidth, iTop - iImageHeight);

		context.drawBitmap(image, rect1, rect2);
		context.drawString(iTextLeft, iTop, loading);
	}

	/**
	 * Sets the zoom directly, with no floor or cap; the next draw applies both.
	 */
	public void saveZoom(float zoom) {
		__zoom = zoom;
	}

	/**
	 * Euclidean distance; for the points (0, 0) and (3, 4) it returns 5.
	 */
	public float distanceBetween(float x1, float y1, float x2, float y2) {
		return (float) Math.pow(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2),
				0.5);
	}

	/**
	 * Unclamped setter; setRange, run by draw and fit, brings the ratio back into range.
	 */
	public void setMoveRatioX(float x) {
		__moveRatioX = x;
	}

	public void setMoveRatioY(float y) {
		__moveRatioY = y;
	}

	public float getMoveRatioX() {
		return __moveRatioX;
	}

	public float getMoveRatioY() {
		return __moveRatioY;
	}

	public float getZoom() {
		return __zoom;
	}

	public void setZoom(float zoom) {
		// The zoom is kept at or above __minZoom. zoomIncreaseTo and zoomReduceTo apply no such
		// floor.
		__zoom = Math.max(__minZoom, zoom);
	}

	/**
	 * Adds a delta and floors the result at __minZoom. Example: minZoom 0.5, zoom 0.6 and a delta
	 * of -0.3 give 0.3, which is stored as 0.5. There is no cap here; draw caps the zoom at 6.0.
	 */
	public void addZoom(float zoom) {
		float fNewZoom = __zoom + zoom;
		__zoom = Math.max(__minZoom, fNewZoom);
	}

	/**
	 * Multiplies the zoom by fold with no floor or cap. With zoom 2 and fold 4 it holds 8 until
	 * the next draw caps it at 6.0.
	 */
	public void zoomIncreaseTo(int fold){
		__zoom*=fold;
	}

	/**
	 * Divides the zoom by fold with no floor; the next draw lifts a result below __minZoom back up
	 * to it. A fold of 0 makes a positive zoom infinite, which draw then caps at 6.0.
	 */
	public void zoomReduceTo(int fold){
		__zoom/=fold;
	}

	/**
	 * Computes the pan limits for a given zoom and clamps the current pan into them, one axis at a
	 * time. Example: an image 2000 wide at zoom 1.0 in a 1080 view has zoomWidth 2000 >= 1080, so
	 * min = 1080 / 2 / 2000 = 0.27 and max = 0.73. A pan of 0.9 becomes 0.73, and the view's right
	 * edge then meets the bitmap's right edge, since 0.73 x 2000 + 540 = 2000.
	 */
	public void setRange(float imageWidth, float imageHeight, float zoom,
			float viewWidth, float viewHeight) {
		float zoomWidth = imageWidth * zoom;

		if (zoomWidth >= viewWidth) {
			__minRatioX = viewWidth / 2 / zoomWidth;
			__maxRatioX = 1 - __minRatioX;
		} else {
			__maxRatioX = 0.5f;
			__minRatioX = 0.5f;
		}
		// The pan is floored, then capped. When the axis is smaller than the view, both limits are
		// 0.5, which forces the pan to center.
		__moveRatioX = Math.max(__minRatioX, __moveRatioX);
		__moveRatioX = Math.min(__maxRatioX, __moveRatioX);

		float zoomHeight = imageHeight * zoom;
		if (zoomHeight >= viewHeight) {
			__minRatioY = viewHeight / 2 / zoomHeight;
			__maxRatioY = 1 - __minRatioY;
		} else {
			__maxRatioY = 0.5f;
			__minRatioY = 0.5f;
		}
		__moveRatioY = Math.max(__minRatioY, __moveRatioY);
		__moveRatioY = Math.min(__maxRatioY, __moveRatioY);
	}

	/**
	 * The zoom scaled on one axis by an aspect quotient, never above __zoom. Example: zoom 2 and
	 * quotient 0.5 give getZoomX 1 and getZoomY min(2, 4) = 2; a quotient above 1 shrinks the Y
	 * value instead.
	 */
	public float getZoomX(float aspectQuotient) {
		return Math.min(__zoom, __zoom * aspectQuotient);
	}

	public float getZoomY(float aspectQuotient) {
		return Math.min(__zoom, __zoom / aspectQuotient);
	}

	/**
	 * After the first call, the existing Point is updated through setX and setY instead of a new
	 * one being created.
	 */
	public void setFinger(float x, float y) {
		if (__finger == null) {
			__finger = new Point(x, y);
		} else {
			__finger.setX(x);
			__finger.setY(y);
		}
	}

	public Point getFinger() {
		return __finger;
	}

	/**
	 * Stores the Euclidean distance between the two points for later getDistance calls.
	 */
	public void setDistance(float x1, float y1, float x2, float y2) {
		__distance = distanceBetween(x1, y1, x2, y2);
	}

	public float getDistance() {
		return __distance;
	}

	public void setDistance(float distance) {
		__distance = distance;
	}

	/**
	 * True when the pan is at or below the lower X limit from the last setRange. When the axis is
	 * centered, min and max are both 0.5, so this and isMaxRatioX are both true.
	 */
	public boolean isMinRatioX() {
		return (__moveRatioX <= __minRatioX);
	}

	/**
	 * True when the pan is at or beyond the upper X limit, where the right edges of the view and
	 * the scaled bitmap line up.
	 */
	public boolean isMaxRatioX() {
		return (__moveRatioX >= __maxRatioX);
	}

	/**
	 * True when the zoom is at or below the floor, as it is right after fit.
	 */
	public boolean isMinZoom() {
		return (__zoom <= __minZoom);
	}

	/**
	 * Size of the whole bitmap on screen at the current zoom, using the size recorded by fit; a
	 * bitmap 2000 wide at zoom 0.54 gives 1080.
	 */
	public float shownWidth() {
		return __imageWidth * __zoom;
	}

	public float shownHeight() {
		return __imageHeight * __zoom;
	}

	/**
	 * Classifies by x only: the outer tenth of width on each side is POINT_BORDER. For width 1000,
	 * an x below 100 or above 900 is a border; y and height are not read.
	 */
	public int pointPosition(float x, float y, float width, float height) {
		float fBorderLeft = width / 10;
		float fBorderRight = width * 9 / 10;
		if (x < fBorderLeft || x > fBorderRight) {
			return POINT_BORDER;
		}
		return POINT_CENTER;
	}
	
	/**
	 * Like pointPosition, but the tenths are measured inside a strip that leaves width /
	 * leftBorder at each side, with leftBorder taken from ImageResource. Example: width 1000 and
	 * leftBorder 20 give a strip 900 wide starting at 50, so the borders lie below 50 + 90 = 140
	 * and above 50 + 810 = 860.
	 */
	public int pointDoublePosition(float x, float y, float width, float height) {
		double leftBorder = ImageResource.Instance().getLeftBorder();
		float fBorderLeft = (float)(width*(1.0-2.0/leftBorder)/10+width/leftBorder);
		float fBorderRight = (float)(width*(1.0-2.0/leftBorder)*9/10+width/leftBorder);
		if (x < fBorderLeft || x > fBorderRight) {
			return POINT_BORDER;
		}
		return POINT_CENTER;
	}

	// 单击翻页和视频
	public int clickToFlip(float x, float y, float width, float height) {
		// Returns -1, 1 or 0. A tap inside the middle band of the height gives 0. In the top or
		// bottom tenth it gives -1 at or left of the first tenth of the width, 1 at or right of
		// the last tenth, and 0 between them.
		int result = 0;
		float fBorderLeft = width / 10;
		float fBorderRight = width * 9 / 10;
		float fBorderTop = height / 10;
		float fBorderBottom = height * 9 / 10;
		// Example: width 1000 and height 2000. The point (50, 100) is above y 200 and left of x
		// 100, so it gives -1; the point (50, 1000) is in the middle band, so it gives 0.
		if ((y > fBorderTop) && (y < fBorderBottom)) {
			result = 0;
		} else {
			if (x <= fBorderLeft)
				result = -1;
			else if (x >= fBorderRight)
				result = 1;
		}
		return result;
	}

	/**
	 * Copies zoom and pan. The zoom goes through setZoom, so it is floored by this instance's
	 * __minZoom, not the source's.
	 */
	public void copyFrom(ImagePaint paint) {
		setZoom(paint.getZoom());
		setMoveRatioX(paint.getMoveRatioX());
		setMoveRatioY(paint.getMoveRatioY());
	}

	/**
	 * Copies only the pan and keeps this instance's zoom.
	 */
	public void copyPosition(ImagePaint paint) {
		setMoveRatioX(paint.getMoveRatioX());
		setMoveRatioY(paint.getMoveRatioY());
	}

	/**
	 * Turns a view point into fractions of the whole bitmap and asks ImageResource for a link
	 * region on page index. Bitmap x is the pan point plus the offset from the view center divided
	 * by zoom. Example: width 1000, a bitmap 2000 wide, pan 0.5 and zoom 2 map x 1000 to 1000 +
	 * 500 / 2 = 1250, so rX is 0.625. Points off the bitmap give fractions outside 0..1, which are
	 * passed on unchanged.
	 */
	public boolean isInLinkArea(float width,float height,float x,float y,int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double rX = (double)(fLeftInBitmap/__imageWidth);
		double rY = (double)(fTopInBitmap/__imageHeight);
		return ImageResource.Instance().isInLinkArea(rX, rY, index);
	}
	
	/**
	 * Same whole-bitmap mapping as isInLinkArea, looked up as a text region.
	 */
	public boolean isInTextArea(float width,float height,float x,float y,int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double rX = (double)(fLeftInBitmap/__imageWidth);
		double rY = (double)(fTopInBitmap/__imageHeight);
		return ImageResource.Instance().isInTextArea(rX, rY, index);
	}
	
	/**
	 * Same whole-bitmap mapping as isInLinkArea, looked up as a gif region.
	 */
	public boolean isInGifArea(float width,float height,float x,float y,int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double rX = (double)(fLeftInBitmap/__imageWidth);
		double rY = (double)(fTopInBitmap/__imageHeight);
		return ImageResource.Instance().isInGifArea(rX, rY, index);
	}
	
	/**
	 * Same whole-bitmap mapping as isInLinkArea, looked up as an image region.
	 */
	public boolean isInImageArea(float width,float height,float x,float y,int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double rX = (double)(fLeftInBitmap/__imageWidth);
		double rY = (double)(fTopInBitmap/__imageHeight);
		return ImageResource.Instance().isInImageArea(rX, rY, index);
	}
	
	/**
	 * Same whole-bitmap mapping as isInLinkArea, looked up as a video region.
	 */
	public boolean isInVideoArea(float width,float height,float x,float y,int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double rX = (double)(fLeftInBitmap/__imageWidth);
		double rY = (double)(fTopInBitmap/__imageHeight);
		return ImageResource.Instance().isInVideoArea(rX, rY, index);
	}
	
	/**
	 * Same whole-bitmap mapping as isInLinkArea, looked up as an audio region.
	 */
	public boolean isInAudioArea(float width,float height,float x,float y,int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double rX = (double)(fLeftInBitmap/__imageWidth);
		double rY = (double)(fTopInBitmap/__imageHeight);
		
		return ImageResource.Instance().isInAudioArea(rX, rY, index);
	}
	
	/**
	 * Maps a view point into fractions of the left page of a spread. The page is taken to span
	 * from W / leftBorder to W / 2 of the bitmap, where W is its width. Example: W 2000 and
	 * leftBorder 20 give a page 900 wide starting at 100, so bitmap x 550 gives rX 0.5. Y stays a
	 * fraction of the full height.
	 */
	public boolean isInLeftAudioArea(float width,float height,float x,float y,int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double fWidth = (__imageWidth/2.0-__imageWidth/ImageResource.Instance().getLeftBorder());
		double rX = (fLeftInBitmap-__imageWidth/ImageResource.Instance().getLeftBorder())/fWidth;
		double rY = (double)(fTopInBitmap/__imageHeight);
		// The flags are set whether or not a region is hit, so a later getDoubleAudioValue reads
		// the left page.
		__isInLeftArea = true;
		__isInRightArea = false;
		return ImageResource.Instance().isInAudioArea(rX, rY, index);
	}
	
	/**
	 * The right page starts at W / 2 and is W / 2 - W / rightBorder wide. With W 2000 and
	 * rightBorder 20 it spans 1000 to 1900, so bitmap x 1450 gives rX 0.5.
	 */
	public boolean isInRightAudioArea(float width,float height,float x,float y,int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double fWidth = (__imageWidth/2.0-__imageWidth/ImageResource.Instance().getRightBorder());
		double rX = (fLeftInBitmap-__imageWidth/2.0)/fWidth ;
		double rY = (double)(fTopInBitmap/__imageHeight);
		// As in isInLeftAudioArea, the flags mark the right page regardless of the result.
		__isInRightArea = true;
		__isInLeftArea = false;
		return ImageResource.Instance().isInAudioArea(rX, rY, index);
	}
	
	/**
	 * Left-page mapping as in isInLeftAudioArea, looked up as a video region; unlike the audio
	 * version, it leaves the left/right flags alone.
	 */
	public boolean isInLeftVideoArea(float width,float height,float x,float y,int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double fWidth = (__imageWidth/2.0-__imageWidth/ImageResource.Instance().getLeftBorder());
		double rX = (fLeftInBitmap-__imageWidth/ImageResource.Instance().getLeftBorder())/fWidth ;
		double rY = (double)(fTopInBitmap/__imageHeight);
		return ImageResource.Instance().isInVideoArea(rX, rY, index);
	}
	
	/**
	 * Right-page mapping as in isInRightAudioArea, looked up as a video region; the flags are left
	 * alone.
	 */
	public boolean isInRightVideoArea(float width,float height,float x,float y,int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double fWidth = (__imageWidth/2.0-__imageWidth/ImageResource.Instance().getRightBorder());
		double rX = (fLeftInBitmap-__imageWidth/2.0)/fWidth ;
		double rY = (double)(fTopInBitmap/__imageHeight);
		return ImageResource.Instance().isInVideoArea(rX, rY, index);
	}
	
	/**
	 * Left-page mapping as in isInLeftAudioArea, looked up as a text region; the flags are left
	 * alone.
	 */
	public boolean isInLeftTextArea(float width,float height,float x,float y,int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double fWidth = (__imageWidth/2.0-__imageWidth/ImageResource.Instance().getLeftBorder());
		double rX = (fLeftInBitmap-__imageWidth/ImageResource.Instance().getLeftBorder())/fWidth ;
		double rY = (double)(fTopInBitmap/__imageHeight);
		return ImageResource.Instance().isInTextArea(rX, rY, index);
	}
	
	/**
	 * A purely geometric test with no ImageResource lookup. It is true when bitmap x is in (0, W /
	 * 2] and bitmap y is in (0, H]. Unlike the page mapping, it ignores the border inset.
	 */
	public boolean isInLeftArea(float width,float height,float x,float y){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double halfWidth = (double)__imageWidth/2;
		if(fLeftInBitmap>halfWidth || fTopInBitmap>__imageHeight || fLeftInBitmap<=0.0 || fTopInBitmap<=0.0 ) 
			return false;
		return true;
	}

	/**
	 * Right-half counterpart, true for bitmap x in [W / 2, W) and y in (0, H]. A point exactly at
	 * W / 2 passes both this test and isInLeftArea.
	 */
	public boolean isInRightArea(float width,float height,float x,float y){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double halfWidth = (double)__imageWidth/2;
		if(fLeftInBitmap<halfWidth || fTopInBitmap>__imageHeight || fLeftInBitmap>=__imageWidth || fTopInBitmap<=0.0 ) 
			return false;
		return true;
	}
	
	/**
	 * Right-page mapping as in isInRightAudioArea, looked up as a text region; the flags are left
	 * alone.
	 */
	public boolean isInRightTextArea(float width,float height,float x,float y,int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double fWidth = (__imageWidth/2.0-__imageWidth/ImageResource.Instance().getRightBorder());
		double rX = (fLeftInBitmap-__imageWidth/2.0)/fWidth ;
		double rY = (double)(fTopInBitmap/__imageHeight);
		return ImageResource.Instance().isInTextArea(rX, rY, index);
	}
	
	/**
	 * Hit-tests a link across a spread and records which page matched in the shared flags. Index 0
	 * is checked only as a right page, and the last index only as a left page; with a single
	 * image, index 0 takes the first branch. An index between them checks its left page with index
	 * and the right page with index + 1. Both flags start cleared, so an index that fits no branch
	 * returns false with both flags false.
	 */
	public boolean isInDoubleLinkArea(float width,float height,float x,float y, int index){
		boolean isInDoubleLinkArea=false;
		boolean isInLeftLinkArea;
		boolean isInRightLinkArea;
		__isInRightArea = false;
		__isInLeftArea = false;
		if(index==0){
			isInRightLinkArea = isInRightLinkArea(width, height, x, y, index);
			if(isInRightLinkArea){
				__isInRightArea=true;
				isInDoubleLinkArea=true;
			}
		}else if(index== ImageResource.Instance().imageCount()-1){
			isInLeftLinkArea = isInLeftLinkArea(width, height, x, y, index);
			if(isInLeftLinkArea){
				__isInLeftArea=true;
				isInDoubleLinkArea=true;
			}
		}else if(index>0 && index< ImageResource.Instance().imageCount()-1){
			isInLeftLinkArea = isInLeftLinkArea(width, height, x, y, index);
			isInRightLinkArea = isInRightLinkArea(width, height, x, y, index+1);
			if(isInLeftLinkArea){
				__isInLeftArea=true;
				isInDoubleLinkArea=true;
			}
			if(isInRightLinkArea){
				__isInRightArea=true;
				isInDoubleLinkArea=true;
			}
		}
		return isInDoubleLinkArea;
	}
	
	/**
	 * Same page and index rules as isInDoubleLinkArea, applied to text regions.
	 */
	public boolean isInDoubleTextArea(float width,float height,float x,float y,int index){
		boolean isInDoubleTextArea=false;
		boolean isInLeftTextArea;
		boolean isInRightTextArea;
		__isInRightArea = false;
		__isInLeftArea = false;
		if(index==0){
			isInRightTextArea = isInRightTextArea(width, height, x, y, index);
			if(isInRightTextArea){
				__isInRightArea=true;
				isInDoubleTextArea=true;
			}
		}else if(index== ImageResource.Instance().imageCount()-1){
			isInLeftTextArea = isInLeftTextArea(width, height, x, y, index);
			if(isInLeftTextArea){
				__isInLeftArea=true;
				isInDoubleTextArea=true;
			}
		}else if(index>0 && index< ImageResource.Instance().imageCount()-1){
			isInLeftTextArea = isInLeftTextArea(width, height, x, y, index);
			isInRightTextArea = isInRightTextArea(width, height, x, y, index+1);
			if(isInLeftTextArea){
				__isInLeftArea=true;
				isInDoubleTextArea=true;
			}
			if(isInRightTextArea){
				__isInRightArea=true;
				isInDoubleTextArea=true;
			}
		}
		return isInDoubleTextArea;
	}
	
	/**
	 * Same page and index rules as isInDoubleLinkArea, applied to video regions.
	 */
	public boolean isInDoubleVideoArea(float width,float height,float x,float y,int index){
		boolean isInDoubleVideoArea=false;
		boolean isInLeftVideoArea;
		boolean isInRightVideoArea;
		__isInRightArea = false;
		__isInLeftArea = false;
		if(index==0){
			isInRightVideoArea = isInRightVideoArea(width, height, x, y, index);
			if(isInRightVideoArea){
				__isInRightArea=true;
				isInDoubleVideoArea=true;
			}
		}else if(index== ImageResource.Instance().imageCount()-1){
			isInLeftVideoArea = isInLeftVideoArea(width, height, x, y, index);
			if(isInLeftVideoArea){
				__isInLeftArea=true;
				isInDoubleVideoArea=true;
			}
		}else if(index>0 && index< ImageResource.Instance().imageCount()-1){
			isInLeftVideoArea = isInLeftVideoArea(width, height, x, y, index);
			isInRightVideoArea = isInRightVideoArea(width, height, x, y, index+1);
			if(isInLeftVideoArea){
				__isInLeftArea=true;
				isInDoubleVideoArea=true;
			}
			if(isInRightVideoArea){
				__isInRightArea=true;
				isInDoubleVideoArea=true;
			}
		}
		return isInDoubleVideoArea;
	}
	
	/**
	 * Same page and index rules as isInDoubleLinkArea, applied to image regions.
	 */
	public boolean isInDoubleImageArea(float width,float height,float x,float y, int index){
		boolean isInDoubleImageArea=false;
		boolean isInLeftImageArea;
		boolean isInRightImageArea;
		__isInRightArea = false;
		__isInLeftArea = false;
		if(index==0){
			isInRightImageArea = isInRightImageArea(width, height, x, y, index);
			if(isInRightImageArea){
				__isInRightArea=true;
				isInDoubleImageArea=true;
			}
		}else if(index== ImageResource.Instance().imageCount()-1){
			isInLeftImageArea = isInLeftImageArea(width, height, x, y, index);
			if(isInLeftImageArea){
				__isInLeftArea=true;
				isInDoubleImageArea=true;
			}
		}else if(index>0 && index< ImageResource.Instance().imageCount()-1){
			isInLeftImageArea = isInLeftImageArea(width, height, x, y, index);
			isInRightImageArea = isInRightImageArea(width, height, x, y, index+1);
			if(isInLeftImageArea){
				__isInLeftArea=true;
				isInDoubleImageArea=true;
			}
			if(isInRightImageArea){
				__isInRightArea=true;
				isInDoubleImageArea=true;
			}
		}
		return isInDoubleImageArea;
	}
	
	/**
	 * Left-page mapping as in isInLeftAudioArea, looked up as a link; isInDoubleLinkArea uses it.
	 * The flags are left alone.
	 */
	public boolean isInLeftLinkArea(float width,float height,float x,float y,int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double fWidth = (__imageWidth/2.0-__imageWidth/ImageResource.Instance().getLeftBorder());
		double rX = (fLeftInBitmap-__imageWidth/ImageResource.Instance().getLeftBorder())/fWidth ;
		double rY = (double)(fTopInBitmap/__imageHeight);
		return ImageResource.Instance().isInLinkArea(rX, rY, index);
	}
	
	/**
	 * Left-page mapping as in isInLeftAudioArea, looked up as an image region; the flags are left
	 * alone.
	 */
	public boolean isInLeftImageArea(float width, float height, float x,float y,int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double fWidth = (__imageWidth/2.0-__imageWidth/ImageResource.Instance().getLeftBorder());
		double rX = (fLeftInBitmap-__imageWidth/ImageResource.Instance().getLeftBorder())/fWidth ;
		double rY = (double)(fTopInBitmap/__imageHeight);
		return ImageResource.Instance().isInImageArea(rX, rY, index);
	}
	
	/**
	 * Right-page mapping as in isInRightAudioArea, looked up as a link; the flags are left alone.
	 */
	public boolean isInRightLinkArea(float width,float height,float x,float y,int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double fWidth = (__imageWidth/2.0-__imageWidth/ImageResource.Instance().getRightBorder());
		double rX = (fLeftInBitmap-__imageWidth/2.0)/fWidth ;
		double rY = (double)(fTopInBitmap/__imageHeight);
		return ImageResource.Instance().isInLinkArea(rX, rY, index);
	}

	/**
	 * Right-page mapping as in isInRightAudioArea, looked up as an image region; the flags are
	 * left alone.
	 */
	public boolean isInRightImageArea(float width, float height, float x, float y, int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double fWidth = (__imageWidth/2.0-__imageWidth/ImageResource.Instance().getRightBorder());
		double rX = (fLeftInBitmap-__imageWidth/2.0)/fWidth ;
		double rY = (double)(fTopInBitmap/__imageHeight);
		return ImageResource.Instance().isInImageArea(rX, rY, index);
	}
	
	/**
	 * Bitmap x under view x at the current pan and zoom, the horizontal half of the hit-test
	 * mapping; height and y are not read.
	 */
	public float leftInBitmap(float width, float height, float x,float y) {
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		return fLeftInBitmap;
		
	}
	
	/**
	 * Bitmap y under view y at the current pan and zoom; width and x are not read.
	 */
	public float topInBitmap(float width, float height, float x,float y) {
		
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		return fTopInBitmap;
		
	}
	
	/**
	 * Returns the link record at a view point, using the whole-bitmap mapping of isInLinkArea;
	 * what comes back for a miss depends on ImageResource.
	 */
	public LinkEmbeddedInfo getLinkValue(float width,float height,float x,float y, int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double rX = (double)(fLeftInBitmap/__imageWidth);
		double rY = (double)(fTopInBitmap/__imageHeight);
		return ImageResource.Instance().getLinkValue(rX, rY, index);
		
	}
	
	/**
	 * Image record at a view point, using the whole-bitmap mapping.
	 */
	public ImageEmbeddedInfo getImageValue(float width,float height,float x,float y, int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double rX = (double)(fLeftInBitmap/__imageWidth);
		double rY = (double)(fTopInBitmap/__imageHeight);
		return ImageResource.Instance().getImageValue(rX, rY, index);
		
	}
	
	/**
	 * Audio record at a view point, using the whole-bitmap mapping.
	 */
	public AudioEmbeddedInfo getAudioValue(float width,float height,float x,float y, int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double rX = (double)(fLeftInBitmap/__imageWidth);
		double rY = (double)(fTopInBitmap/__imageHeight);
		return ImageResource.Instance().getAudioValue(rX, rY, index);
		
	}
	
	/**
	 * Video record at a view point, using the whole-bitmap mapping.
	 */
	public VideoEmbeddedInfo getVideoValue(float width,float height,float x,float y, int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double rX = (double)(fLeftInBitmap/__imageWidth);
		double rY = (double)(fTopInBitmap/__imageHeight);
		return ImageResource.Instance().getVideoValue(rX, rY, index);
		
	}
	
	/**
	 * Left-page lookups use the inset mapping of isInLeftAudioArea and read no flags; this one
	 * returns a link.
	 */
	public LinkEmbeddedInfo getLeftLinkValue(float width,float height,float x,float y, int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double fWidth = (__imageWidth/2.0-__imageWidth/ImageResource.Instance().getLeftBorder());
		double rX = (fLeftInBitmap-__imageWidth/ImageResource.Instance().getLeftBorder())/fWidth ;
		double rY = (double)(fTopInBitmap/__imageHeight);
		
		return ImageResource.Instance().getLinkValue(rX, rY, index);
		
	}
	
	/**
	 * Left-page image lookup with the inset mapping.
	 */
	public ImageEmbeddedInfo getLeftImageValue(float width,float height,float x,float y, int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double fWidth = (__imageWidth/2.0-__imageWidth/ImageResource.Instance().getLeftBorder());
		double rX = (fLeftInBitmap-__imageWidth/ImageResource.Instance().getLeftBorder())/fWidth ;
		double rY = (double)(fTopInBitmap/__imageHeight);
		
		return ImageResource.Instance().getImageValue(rX, rY, index);
		
	}
	
	/**
	 * Left-page video lookup with the inset mapping.
	 */
	public VideoEmbeddedInfo getLeftVideoValue(float width,float height,float x,float y, int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double fWidth = (__imageWidth/2.0-__imageWidth/ImageResource.Instance().getLeftBorder());
		double rX = (fLeftInBitmap-__imageWidth/ImageResource.Instance().getLeftBorder())/fWidth ;
		double rY = (double)(fTopInBitmap/__imageHeight);
		
		return ImageResource.Instance().getVideoValue(rX, rY, index);
		
	}
	
	/**
	 * Left-page audio lookup with the inset mapping; unlike isInLeftAudioArea, it leaves the flags
	 * alone.
	 */
	public AudioEmbeddedInfo getLeftAudioValue(float width,float height,float x,float y, int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double fWidth = (__imageWidth/2.0-__imageWidth/ImageResource.Instance().getLeftBorder());
		double rX = (fLeftInBitmap-__imageWidth/ImageResource.Instance().getLeftBorder())/fWidth ;
		double rY = (double)(fTopInBitmap/__imageHeight);
		
		return ImageResource.Instance().getAudioValue(rX, rY, index);
		
	}
	
	/**
	 * Right-page lookups map from W / 2 across W / 2 - W / rightBorder, as in isInRightAudioArea,
	 * and read no flags; this one returns audio.
	 */
	public AudioEmbeddedInfo getRightAudioValue(float width,float height,float x,float y, int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double fWidth = (__imageWidth/2.0-__imageWidth/ImageResource.Instance().getRightBorder());
		double rX = (fLeftInBitmap-__imageWidth/2.0)/fWidth ;
		double rY = (double)(fTopInBitmap/__imageHeight);
		
		return ImageResource.Instance().getAudioValue(rX, rY, index);
		
	}
	
	/**
	 * Right-page link lookup with the inset mapping.
	 */
	public LinkEmbeddedInfo getRightLinkValue(float width,float height,float x,float y, int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double fWidth = (__imageWidth/2.0-__imageWidth/ImageResource.Instance().getRightBorder());
		double rX = (fLeftInBitmap-__imageWidth/2.0)/fWidth ;
		double rY = (double)(fTopInBitmap/__imageHeight);
		
		return ImageResource.Instance().getLinkValue(rX, rY, index);
		
	}
	
	/**
	 * Right-page video lookup with the inset mapping.
	 */
	public VideoEmbeddedInfo getRightVideoValue(float width,float height,float x,float y, int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double fWidth = (__imageWidth/2.0-__imageWidth/ImageResource.Instance().getRightBorder());
		double rX = (fLeftInBitmap-__imageWidth/2.0)/fWidth ;
		double rY = (double)(fTopInBitmap/__imageHeight);
		
		return ImageResource.Instance().getVideoValue(rX, rY, index);
		
	}
	
	/**
	 * Right-page image lookup with the inset mapping.
	 */
	public ImageEmbeddedInfo getRightImageValue(float width,float height,float x,float y, int index){
		float fLeftInBitmap=__moveRatioX*__imageWidth+(2*x-width)/(__zoom*2);
		float fTopInBitmap=__moveRatioY*__imageHeight+(2*y-height)/(__zoom*2);
		double fWidth = (__imageWidth/2.0-__imageWidth/ImageResource.Instance().getRightBorder());
		double rX = (fLeftInBitmap-__imageWidth/2.0)/fWidth ;
		double rY = (double)(fTopInBitmap/__imageHeight);
		
		return ImageResource.Instance().getImageValue(rX, rY, index);
		
	}
	
	
	/**
	 * Returns the link on whichever page the last isInDoubleLinkArea marked, using the same index
	 * rules. When index is 0 it looks up the right page with index, and at the last index the left
	 * page with index. Otherwise it looks up the left page with index (only for indices strictly
	 * between) and the right page with index + 1. When no flag applies, the new empty
	 * LinkEmbeddedInfo made here is returned.
	 */
	public LinkEmbeddedInfo getDoubleLinkValue(float width,float height,float x,float y, int index){
		LinkEmbeddedInfo link = new LinkEmbeddedInfo();
		boolean left = __isInLeftArea;
		boolean right = __isInRightArea;
		if(index==0){
			if(right)
				link = getRightLinkValue(width, height, x, y, index);
		}else if(index== ImageResource.Instance().imageCount()-1){
			if(left)
				link = getLeftLinkValue(width, height, x, y, index);
		}else{
			// The right lookup runs after the left one, so when both flags are set the right
			// page's result wins.
			if(index>0 && index< ImageResource.Instance().imageCount()-1 && left)
				link = getLeftLinkValue(width, height, x, y, index);
			if(right)
				link = getRightLinkValue(width, height, x, y, index+1);
		}
		return link;
		
	}
	
	/**
	 * Same flag and index rules as getDoubleLinkValue, applied to video; a new empty
	 * VideoEmbeddedInfo is returned when no flag applies.
	 */
	public VideoEmbeddedInfo getDoubleVideoValue(float width,float height,float x,float y, int index){
		VideoEmbeddedInfo video = new VideoEmbeddedInfo();
		boolean left = __isInLeftArea;
		boolean right = __isInRightArea;
		if(index==0){
			if(right)
				video = getRightVideoValue(width, height, x, y, index);
		}else if(index== ImageResource.Instance().imageCount()-1){
			if(left)
				video = getLeftVideoValue(width, height, x, y, index);
		}else{
			if(index>0 && index< ImageResource.Instance().imageCount()-1 && left)
				video = getLeftVideoValue(width, height, x, y, index);
			if(right)
				video = getRightVideoValue(width, height, x, y, index+1);
		}
		return video;
		
	}
	
	/**
	 * Same flag and index rules as getDoubleLinkValue, applied to images; a new empty
	 * ImageEmbeddedInfo is returned when no flag applies.
	 */
	public ImageEmbeddedInfo getDoubleImageValue(float width,float height,float x,float y, int index){
		ImageEmbeddedInfo image = new ImageEmbeddedInfo();
		boolean left = __isInLeftArea;
		boolean right = __isInRightArea;
		if(index==0){
			if(right)
				image = getRightImageValue(width, height, x, y, index);
		}else if(index== ImageResource.Instance().imageCount()-1){
			if(left)
				image = getLeftImageValue(width, height, x, y, index);
		}else{
			if(index>0 && index< ImageResource.Instance().imageCount()-1 && left)
				image = getLeftImageValue(width, height, x, y, index);
			if(right)
				image = getRightImageValue(width, height, x, y, index+1);
		}
		return image;
		
	}
	
	/**
	 * Same rules, applied to audio. Here the flags normally come from isInLeftAudioArea or
	 * isInRightAudioArea, which set them whether or not they hit, so the last of those two to be
	 * called decides the page.
	 */
	public AudioEmbeddedInfo getDoubleAudioValue(float width,float height,float x,float y, int index){
		AudioEmbeddedInfo audio = new AudioEmbeddedInfo();
		boolean left = __isInLeftArea;
		boolean right = __isInRightArea;
		if(index==0){
			if(right)
				audio = getRightAudioValue(width, height, x, y, index);
		}else if(index== ImageResource.Instance().imageCount()-1){
			if(left)
				audio = getLeftAudioValue(width, height, x, y, index);
		}else{
			if(index>0 && index< ImageResource.Instance().imageCount()-1 && left)
				audio = getLeftAudioValue(width, height, x, y, index);
			if(right)
				audio = getRightAudioValue(width, height, x, y, index+1);
		}
		return audio;
		
	}
	
	/**
	 * Outlines a link region in blue with 5-pixel rounded corners, mapping fractions of the whole
	 * bitmap to view pixels. This is the inverse of the hit-test mapping.
	 */
	public void drawLinkRect(float width,float height,LinkEmbeddedInfo emInfo,Canvas canvas){
		double dLeft = emInfo.getLeft()*__imageWidth;
		double dRight = dLeft + emInfo.getWidth()*__imageWidth;
		double dTop = emInfo.getTop()*__imageHeight;
		double dBottom = dTop + emInfo.getHeight()*__imageHeight;
		
		// View x = zoom * (bitmapX - panX * W) + width / 2. Example: W 2000, pan 0.5, zoom 2,
		// width 1000 and a region left of 0.625 put bitmap x 1250 at 2 * 250 + 500 = 1000.
		float fLeft = (float) (__zoom*(dLeft-(__moveRatioX*__imageWidth))+width/2);
		float fRight = (float) (__zoom*(dRight-(__moveRatioX*__imageWidth))+width/2);
		float fTop = (float) (__zoom*(dTop-(__moveRatioY*__imageHeight))+height/2);
		float fBottom = (float) (__zoom*(dBottom-(__moveRatioY*__imageHeight))+height/2);
		Paint paint = new Paint(); 
		paint.setColor(Color.BLUE); 
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE); 
		paint.setStrokeWidth(2);
		RectF rect = new RectF(fLeft,fTop,fRight,fBottom);
		canvas.drawRoundRect(rect, 5, 5, paint);
	}
	
	/**
	 * Stores the view-pixel bounds of a collected audio player at the current pan and zoom through
	 * its seek setters, reading its fractional bounds from getLeft, getWidth, getTop and
	 * getHeight. A null player is skipped.
	 */
	public void setAudio(int width, int height,AudioPlayer emInfo,int index){
		if(emInfo!=null){
			double dLeft = emInfo.getLeft()*__imageWidth;
			double dRight = dLeft + emInfo.getWidth()*__imageWidth;
			double dTop = emInfo.getTop()*__imageHeight;
			double dBottom = dTop + emInfo.getHeight()*__imageHeight;
			
			int fLeft = (int) (__zoom*(dLeft-(__moveRatioX*__imageWidth))+width/2);
			int fRight = (int) (__zoom*(dRight-(__moveRatioX*__imageWidth))+width/2);
			int fTop = (int) (__zoom*(dTop-(__moveRatioY*__imageHeight))+height/2);
			int fBottom = (int) (__zoom*(dBottom-(__moveRatioY*__imageHeight))+height/2);
			
			emInfo.setSeekLeft(fLeft);
			emInfo.setSeekTop(fTop);
			emInfo.setSeekRight(fRight);
			emInfo.setSeekBottom(fBottom);
			
			// index must be below the list size, which drawAudio builds up, or ArrayList.set
			// throws IndexOutOfBoundsException.
			__paintAudio.set(index, emInfo);
			
		}
	}
	
	/**
	 * Draws a gif frame over its region on the zoomed and panned page, using the region's alpha
	 * percentage. The frame is scaled to the region's pixel size, and the bitmap returned by
	 * createScaledBitmap is recycled after drawing. createScaledBitmap rejects a size of 0 or
	 * less, so the region must cover at least one pixel each way.
	 */
	public void drawAnim(Canvas canvas, int width, int height, GifEmbeddedInfo emInfo, Bitmap bitmap){
		if(emInfo!=null){
			Paint paint = new Paint();
			
			double dLeft = emInfo.getLeft()*__imageWidth;
			double dRight = dLeft + emInfo.getWidth()*__imageWidth;
			double dTop = emInfo.getTop()*__imageHeight;
			double dBottom = dTop + emInfo.getHeight()*__imageHeight;
			
			int fLeft = (int) (__zoom*(dLeft-(__moveRatioX*__imageWidth))+width/2);
			int fRight = (int) (__zoom*(dRight-(__moveRatioX*__imageWidth))+width/2);
			int fTop = (int) (__zoom*(dTop-(__moveRatioY*__imageHeight))+height/2);
			int fBottom = (int) (__zoom*(dBottom-(__moveRatioY*__imageHeight))+height/2);
			
	        
			// Converts an alpha percentage to 0..255 with integer math: 50 gives 12750 / 100 =
			// 127, and 100 gives 255.
			int dAlpha = (emInfo.getAlpha())*255/100;
			
	        paint.setAlpha(dAlpha);
			
			Rect rect = new Rect(0, 0, fRight-fLeft, fBottom-fTop);
	        RectF rectF = new RectF(fLeft,fTop,fRight,fBottom);
	        bitmap = Bitmap.createScaledBitmap(bitmap, fRight-fLeft, fBottom-fTop, true);
	        canvas.drawBitmap(bitmap, rect, rectF, paint);
	        bitmap.recycle();
		}
	}
	
	/**
	 * Draws a gif frame with its region taken as fractions of the view size, ignoring pan, zoom
	 * and the recorded bitmap size. For a 1000 x 2000 view, a region with left 0.1 starts at x
	 * 100.
	 */
	public void drawFlipAnim(Canvas canvas, int width, int height, GifEmbeddedInfo emInfo, Bitmap bitmap){
		if(emInfo!=null){
			Paint paint = new Paint();
			
			int dLeft = (int) (emInfo.getLeft()*(width));
			int dRight = (int) (dLeft + emInfo.getWidth()*width);
			int dTop = (int) (emInfo.getTop()*height);
			int dBottom = (int) (dTop + emInfo.getHeight()*height);
			
			Rect rect = new Rect(0, 0, dRight-dLeft, dBottom-dTop);
	        RectF rectF = new RectF(dLeft,dTop,dRight,dBottom);

	        paint.setAlpha(emInfo.getAlpha()*255/100);
			Bitmap gifBacBitmap = Bitmap.createScaledBitmap(bitmap, dRight-dLeft, dBottom-dTop, true);
	        canvas.drawBitmap(gifBacBitmap, rect, rectF, paint);
	        gifBacBitmap.recycle();
		}
	}
	
	/**
	 * Draws a gif frame in bitmap pixel coordinates on the left page, inset as in
	 * isInLeftAudioArea, with no pan or zoom; width and height are not read. fWidth is truncated
	 * to int before use, so W 2001 and leftBorder 20 give 1000.5 - 100.05, which truncates to 900.
	 */
	public void drawFlipAnimL(Canvas canvas, int width, int height, GifEmbeddedInfo emInfo, Bitmap bitmap){
		double leftBorder = ImageResource.Instance().getLeftBorder();
		if(emInfo!=null){
			Paint paint = new Paint();
			
			int fWidth = (int) (__imageWidth/2.f-__imageWidth/leftBorder);
			int dLeft = (int) (__imageWidth/leftBorder+emInfo.getLeft()*fWidth);
			int dRight = (int) (dLeft + emInfo.getWidth()*fWidth);
			int dTop = (int) (emInfo.getTop()*__imageHeight);
			int dBottom = (int) (dTop + emInfo.getHeight()*__imageHeight);
			
			Rect rect = new Rect(0, 0, dRight-dLeft, dBottom-dTop);
	        RectF rectF = new RectF(dLeft,dTop,dRight,dBottom);

	        paint.setAlpha(emInfo.getAlpha()*255/100);
			Bitmap gifBacBitmap = Bitmap.createScaledBitmap(bitmap, dRight-dLeft, dBottom-dTop, true);
	        canvas.drawBitmap(gifBacBitmap, rect, rectF, paint);
	        gifBacBitmap.recycle();
		}
	}
	
	/**
	 * Right-page counterpart in bitmap pixels. Positions are computed from the page's own origin
	 * and shifted right by half the bitmap width, truncated to int, only in the destination
	 * rectangle; width and height are not read.
	 */
	public void drawFlipAnimR(Canvas canvas, int width, int height, GifEmbeddedInfo emInfo, Bitmap bitmap){
		if(emInfo!=null){
			Paint paint = new Paint();
			double rightBorder = ImageResource.Instance().getRightBorder();
			int fWidth = (int) (__imageWidth/2.f-__imageWidth/rightBorder);
			int halfWidth = (int)__imageWidth/2;
			int dLeft = (int) (emInfo.getLeft()*fWidth);
			int dRight = (int) (dLeft + emInfo.getWidth()*fWidth);
			int dTop = (int) (emInfo.getTop()*__imageHeight);
			int dBottom = (int) (dTop + emInfo.getHeight()*__imageHeight);
			
			Rect rect = new Rect(0, 0, dRight-dLeft, dBottom-dTop);
			RectF rectF = new RectF(dLeft+halfWidth,dTop,dRight+halfWidth,dBottom);

	        paint.setAlpha(emInfo.getAlpha()*255/100);
			Bitmap gifBacBitmap = Bitmap.createScaledBitmap(bitmap, dRight-dLeft, dBottom-dTop, true);
	        canvas.drawBitmap(gifBacBitmap, rect, rectF, paint);
	        gifBacBitmap.recycle();
		}
	}
	
	/**
	 * Draws a gif frame on the left page of a spread at the current pan and zoom. The region is
	 * first placed in bitmap pixels with the left-page inset, then mapped to view pixels as in
	 * drawLinkRect.
	 */
	public void drawAnimL(Canvas canvas, int width, int height, GifEmbeddedInfo emInfo, Bitmap bitmap){
		double leftBorder = ImageResource.Instance().getLeftBorder();
		Paint paint = new Paint();
		if(emInfo!=null){
						
			double halfWidth = __imageWidth/2.f;
			double fWidth = (halfWidth-__imageWidth/leftBorder);
			double dLeft = __imageWidth/leftBorder+emInfo.getLeft()*fWidth;
			double dRight = dLeft + emInfo.getWidth()*fWidth;
			double dTop = emInfo.getTop()*__imageHeight;
			double dBottom = dTop + emInfo.getHeight()*__imageHeight;
			
			int fLeft = (int) (__zoom*(dLeft-(__moveRatioX*__imageWidth))+width/2);
			int fRight = (int) (__zoom*(dRight-(__moveRatioX*__imageWidth))+width/2);
			int fTop = (int) (__zoom*(dTop-(__moveRatioY*__imageHeight))+height/2);
			int fBottom = (int) (__zoom*(dBottom-(__moveRatioY*__imageHeight))+height/2);
			
	        
			int dAlpha = (emInfo.getAlpha())*255/100;
			
	        paint.setAlpha(dAlpha);
			
			Rect rect = new Rect(0, 0, fRight-fLeft, fBottom-fTop);
	        RectF rectF = new RectF(fLeft,fTop,fRight,fBottom);
	        bitmap = Bitmap.createScaledBitmap(bitmap, fRight-fLeft, fBottom-fTop, true);
	        canvas.drawBitmap(bitmap, rect, rectF, paint);
	        bitmap.recycle();
		}
	}
	
/**
 * Right-page counterpart of drawAnimL: the region is placed from W / 2 across W / 2 - W /
 * rightBorder before the view mapping.
 */
public void drawAnimR(Canvas canvas, int width, int height, GifEmbeddedInfo emInfo, Bitmap bitmap){
		double rightBorder = ImageResource.Instance().getRightBorder();
		Paint paint = new Paint();
		if(emInfo!=null){
			
			double halfWidth = __imageWidth/2.f;
			double fWidth = (halfWidth-__imageWidth/rightBorder);
			double dLeft = emInfo.getLeft()*fWidth+halfWidth;
			double dRight = dLeft + emInfo.getWidth()*fWidth;
			double dTop = emInfo.getTop()*__imageHeight;
			double dBottom = dTop + emInfo.getHeight()*__imageHeight;
			
			int fLeft = (int) (__zoom*(dLeft-(__moveRatioX*__imageWidth))+width/2);
			int fRight = (int) (__zoom*(dRight-(__moveRatioX*__imageWidth))+width/2);
			int fTop = (int) (__zoom*(dTop-(__moveRatioY*__imageHeight))+height/2);
			int fBottom = (int) (__zoom*(dBottom-(__moveRatioY*__imageHeight))+height/2);
			
	        
			int dAlpha = (emInfo.getAlpha())*255/100;
			
	        paint.setAlpha(dAlpha);
			
			Rect rect = new Rect(0, 0, fRight-fLeft, fBottom-fTop);
	        RectF rectF = new RectF(fLeft,fTop,fRight,fBottom);
	        bitmap = Bitmap.createScaledBitmap(bitmap, fRight-fLeft, fBottom-fTop, true);
	        canvas.drawBitmap(bitmap, rect, rectF, paint);
	        bitmap.recycle();
		}
	}
	
	/**
	 * Left-page version of setAudio. The seek bounds are computed with the left-page inset, and
	 * the player is stored into __paintAudioL at index, which must already exist there.
	 */
	public void setLeftAudio(int width, int height,AudioPlayer emInfo,int index){
		double leftBorder = ImageResource.Instance().getLeftBorder();
		if(emInfo!=null){
			
			double halfWidth = __imageWidth/2.f;
			double fWidth = (halfWidth-__imageWidth/leftBorder);
			double dLeft = __imageWidth/leftBorder+emInfo.getLeft()*fWidth;
			double dRight = dLeft + emInfo.getWidth()*fWidth;
			double dTop = emInfo.getTop()*__imageHeight;
			double dBottom = dTop + emInfo.getHeight()*__imageHeight;
			
			int fLeft = (int) (__zoom*(dLeft-(__moveRatioX*__imageWidth))+width/2);
			int fRight = (int) (__zoom*(dRight-(__moveRatioX*__imageWidth))+width/2);
			int fTop = (int) (__zoom*(dTop-(__moveRatioY*__imageHeight))+height/2);
			int fBottom = (int) (__zoom*(dBottom-(__moveRatioY*__imageHeight))+height/2);
			
			emInfo.setSeekLeft(fLeft);
			emInfo.setSeekTop(fTop);
			emInfo.setSeekRight(fRight);
			emInfo.setSeekBottom(fBottom);
			
			__paintAudioL.set(index, emInfo);
			
		}
	}
	
	/**
	 * Right-page version of setAudio. The seek bounds use the right-page placement, and the player
	 * is stored into __paintAudioR at an existing index.
	 */
	public void setRightAudio(int width, int height,AudioPlayer emInfo,int index){
		double rightBorder = ImageResource.Instance().getRightBorder();
		if(emInfo!=null){
			
			double halfWidth = __imageWidth/2.f;
			double fWidth = (halfWidth-__imageWidth/rightBorder);
			double dLeft = emInfo.getLeft()*fWidth+halfWidth;
			double dRight = dLeft + emInfo.getWidth()*fWidth;
			double dTop = emInfo.getTop()*__imageHeight;
			double dBottom = dTop + emInfo.getHeight()*__imageHeight;
			
			int fLeft = (int) (__zoom*(dLeft-(__moveRatioX*__imageWidth))+width/2);
			int fRight = (int) (__zoom*(dRight-(__moveRatioX*__imageWidth))+width/2);
			int fTop = (int) (__zoom*(dTop-(__moveRatioY*__imageHeight))+height/2);
			int fBottom = (int) (__zoom*(dBottom-(__moveRatioY*__imageHeight))+height/2);
			
			emInfo.setSeekLeft(fLeft);
			emInfo.setSeekTop(fTop);
			emInfo.setSeekRight(fRight);
			emInfo.setSeekBottom(fBottom);
			
			__paintAudioR.set(index, emInfo);
			
		}
	}
	
	/**
	 * Draws an embedded image scaled to its region with the region's alpha. When nNext is true the
	 * region is placed on the zoomed and panned page; when it is false its fractions of the view
	 * size are used directly. The bitmap named by getImageResource comes from ImageResource, and
	 * the createScaledBitmap result is recycled after drawing.
	 */
	public void drawImage(int width, int height, ImageEmbeddedInfo emInfo, Canvas canvas, boolean nNext){
		Paint iPaint = new Paint();
		int fLeft, fRight, fTop, fBottom;
		
		if(nNext){
			
			double dLeft = emInfo.getLeft()*__imageWidth;
			double dRight = dLeft + emInfo.getWidth()*__imageWidth;
			double dTop = emInfo.getTop()*__imageHeight;
			double dBottom = dTop + emInfo.getHeight()*__imageHeight;
			
			 fLeft = (int) (__zoom*(dLeft-(__moveRatioX*__imageWidth))+width/2);
			 fRight = (int) (__zoom*(dRight-(__moveRatioX*__imageWidth))+width/2);
			 fTop = (int) (__zoom*(dTop-(__moveRatioY*__imageHeight))+height/2);
			 fBottom = (int) (__zoom*(dBottom-(__moveRatioY*__imageHeight))+height/2);
		}else{
			 fLeft = (int) (emInfo.getLeft()*(width));
			 fRight = (int) (fLeft + emInfo.getWidth()*width);
			 fTop = (int) (emInfo.getTop()*height);
			 fBottom = (int) (fTop + emInfo.getHeight()*height);
		}
		int dAlpha = (emInfo.getAlpha())*255/100;
		
        iPaint.setAlpha(dAlpha);
		String imageSource = emInfo.getImageResource();
		Bitmap image = ImageResource.Instance().getImage(imageSource);
        Rect rect = new Rect(0, 0, fRight-fLeft, fBottom-fTop);
        RectF rectF = new RectF(fLeft,fTop,fRight,fBottom);
        image = Bitmap.createScaledBitmap(image, fRight-fLeft, fBottom-fTop, true);
        canvas.drawBitmap(image, rect, rectF, iPaint);
        image.recycle();
        
	}
	
	/**
	 * Left-page image. With nNext, the inset page region is mapped through pan and zoom; without
	 * it, the region stays in bitmap pixels of the inset left page, with no pan or zoom.
	 */
	public void drawLeftImage(int width, int height, ImageEmbeddedInfo emInfo, Canvas canvas, boolean nNext){
		Paint iPaint = new Paint();
		double leftBorder = ImageResource.Instance().getLeftBorder();
		int fLeft, fRight, fTop, fBottom;
		if(nNext){
			double halfWidth = __imageWidth/2.f;
			double fWidth = (halfWidth-__imageWidth/leftBorder);
			double dLeft = __imageWidth/leftBorder+emInfo.getLeft()*fWidth;
			double dRight = dLeft + emInfo.getWidth()*fWidth;
			double dTop = emInfo.getTop()*__imageHeight;
			double dBottom = dTop + emInfo.getHeight()*__imageHeight;
			
			fLeft = (int) (__zoom*(dLeft-(__moveRatioX*__imageWidth))+width/2);
			fRight = (int) (__zoom*(dRight-(__moveRatioX*__imageWidth))+width/2);
			fTop = (int) (__zoom*(dTop-(__moveRatioY*__imageHeight))+height/2);
			fBottom = (int) (__zoom*(dBottom-(__moveRatioY*__imageHeight))+height/2);
		}else{
			double halfWidth = __imageWidth/2.f;
			double fWidth = (halfWidth-__imageWidth/leftBorder);
			fLeft = (int) (__imageWidth/leftBorder+emInfo.getLeft()*fWidth);
			fRight = (int) (fLeft + emInfo.getWidth()*fWidth);
			fTop = (int) (emInfo.getTop()*__imageHeight);
			fBottom = (int) (fTop + emInfo.getHeight()*__imageHeight);
		}
		int dAlpha = (emInfo.getAlpha())*255/100;
		
        iPaint.setAlpha(dAlpha);
		String imageSource = emInfo.getImageResource();
		Bitmap image = ImageResource.Instance().getImage(imageSource);
        Rect rect = new Rect(0, 0, fRight-fLeft, fBottom-fTop);
        RectF rectF = new RectF(fLeft,fTop,fRight,fBottom);
        image = Bitmap.createScaledBitmap(image, fRight-fLeft, fBottom-fTop, true);
        canvas.drawBitmap(image, rect, rectF, iPaint);
        image.recycle();
        
	}
	
	/**
	 * Right-page image, with the same two placements as drawLeftImage but starting at W / 2 and
	 * sized by rightBorder.
	 */
	public void drawRightImage(int width, int height, ImageEmbeddedInfo emInfo, Canvas canvas, boolean nNext){
		Paint iPaint = new Paint();
		double rightBorder = ImageResource.Instance().getRightBorder();
		int fLeft, fRight, fTop, fBottom;
		if(nNext){
			double halfWidth = __imageWidth/2.f;
			double fWidth = (halfWidth-__imageWidth/rightBorder);
			double dLeft = emInfo.getLeft()*fWidth+halfWidth;
			double dRight = dLeft + emInfo.getWidth()*fWidth;
			double dTop = emInfo.getTop()*__imageHeight;
			double dBottom = dTop + emInfo.getHeight()*__imageHeight;
			
			 fLeft = (int) (__zoom*(dLeft-(__moveRatioX*__imageWidth))+width/2);
			 fRight = (int) (__zoom*(dRight-(__moveRatioX*__imageWidth))+width/2);
			 fTop = (int) (__zoom*(dTop-(__moveRatioY*__imageHeight))+height/2);
			 fBottom = (int) (__zoom*(dBottom-(__moveRatioY*__imageHeight))+height/2);
		}else{
			// In this branch, fWidth and halfWidth are truncated to int before use; W 2001 gives
			// halfWidth 1000.
			int fWidth = (int) (__imageWidth/2.f-__imageWidth/rightBorder);
			int halfWidth = (int)__imageWidth/2;
			 fLeft = (int) (emInfo.getLeft()*fWidth)+halfWidth;
			 fRight = (int) (fLeft + emInfo.getWidth()*fWidth);
			 fTop = (int) (emInfo.getTop()*__imageHeight);
			 fBottom = (int) (fTop + emInfo.getHeight()*__imageHeight);
		}
		int dAlpha = (emInfo.getAlpha())*255/100;
		
        iPaint.setAlpha(dAlpha);
		String imageSource = emInfo.getImageResource();
		Bitmap image = ImageResource.Instance().getImage(imageSource);
        Rect rect = new Rect(0, 0, fRight-fLeft, fBottom-fTop);
        RectF rectF = new RectF(fLeft,fTop,fRight,fBottom);
        image = Bitmap.createScaledBitmap(image, fRight-fLeft, fBottom-fTop, true);
        canvas.drawBitmap(image, rect, rectF, iPaint);
        image.recycle();
        
	}
	
	/**
	 * Draws the video's preview image, named by getPreviewImage and loaded from ImageResource,
	 * over its region at full opacity; nNext chooses page mapping or view fractions as in
	 * drawImage.
	 */
	public void drawVideo(int width, int height, VideoEmbeddedInfo emInfo, Canvas canvas, boolean nNext){
		Paint paint = new Paint();
		
		int fLeft, fRight, fTop, fBottom;
		if(nNext){
			double dLeft = emInfo.getLeft()*__imageWidth;
			double dRight = dLeft + emInfo.getWidth()*__imageWidth;
			double dTop = emInfo.getTop()*__imageHeight;
			double dBottom = dTop + emInfo.getHeight()*__imageHeight;
			
			fLeft = (int) (__zoom*(dLeft-(__moveRatioX*__imageWidth))+width/2);
			fRight = (int) (__zoom*(dRight-(__moveRatioX*__imageWidth))+width/2);
			fTop = (int) (__zoom*(dTop-(__moveRatioY*__imageHeight))+height/2);
			fBottom = (int) (__zoom*(dBottom-(__moveRatioY*__imageHeight))+height/2);
		}else{
			fLeft = (int) (emInfo.getLeft()*(width));
			fRight = (int) (fLeft + emInfo.getWidth()*width);
			fTop = (int) (emInfo.getTop()*height);
			fBottom = (int) (fTop + emInfo.getHeight()*height);
		}
		String previewImage = emInfo.getPreviewImage();
		Bitmap videoBac = ImageResource.Instance().getImage(previewImage);
        Rect rect = new Rect(0, 0, fRight-fLeft, fBottom-fTop);
        RectF rectF = new RectF(fLeft,fTop,fRight,fBottom);
        videoBac = Bitmap.createScaledBitmap(videoBac, fRight-fLeft, fBottom-fTop, true);
        canvas.drawBitmap(videoBac, rect, rectF, paint);
        videoBac.recycle();
        
	}
	
	/**
	 * Left-page preview image, placed as in drawLeftImage.
	 */
	public void drawLeftVideo(int width, int height, VideoEmbeddedInfo emInfo, Canvas canvas, boolean nNext){
		Paint paint = new Paint();
		double leftBorder = ImageResource.Instance().getLeftBorder();
		int fLeft, fRight, fTop, fBottom;
		if(nNext){
			double halfWidth = __imageWidth/2.f;
			double fWidth = (halfWidth-__imageWidth/leftBorder);
			double dLeft = __imageWidth/leftBorder+emInfo.getLeft()*fWidth;
			double dRight = dLeft + emInfo.getWidth()*fWidth;
			double dTop = emInfo.getTop()*__imageHeight;
			double dBottom = dTop + emInfo.getHeight()*__imageHeight;
			
			fLeft = (int) (__zoom*(dLeft-(__moveRatioX*__imageWidth))+width/2);
			fRight = (int) (__zoom*(dRight-(__moveRatioX*__imageWidth))+width/2);
			fTop = (int) (__zoom*(dTop-(__moveRatioY*__imageHeight))+height/2);
			fBottom = (int) (__zoom*(dBottom-(__moveRatioY*__imageHeight))+height/2);
		}else{
			int fWidth = (int) (__imageWidth/2.f-__imageWidth/leftBorder);
			fLeft = (int) (__imageWidth/leftBorder+emInfo.getLeft()*fWidth);
			fRight = (int) (fLeft + emInfo.getWidth()*fWidth);
			fTop = (int) (emInfo.getTop()*__imageHeight);
			fBottom = (int) (fTop + emInfo.getHeight()*__imageHeight);
		}
		String previewImage = emInfo.getPreviewImage();
		Bitmap videoBac = ImageResource.Instance().getImage(previewImage);
        Rect rect = new Rect(0, 0, fRight-fLeft, fBottom-fTop);
        RectF rectF = new RectF(fLeft,fTop,fRight,fBottom);
        videoBac = Bitmap.createScaledBitmap(videoBac, fRight-fLeft, fBottom-fTop, true);
        canvas.drawBitmap(videoBac, rect, rectF, paint);
        videoBac.recycle();
        
	}
	
	/**
	 * Right-page preview image, placed as in drawRightImage.
	 */
	public void drawRightVideo(int width, int height, VideoEmbeddedInfo emInfo, Canvas canvas, boolean nNext){
		Paint paint = new Paint();
		double rightBorder = ImageResource.Instance().getRightBorder();
		int fLeft, fRight, fTop, fBottom;
		if(nNext){
			double halfWidth = __imageWidth/2.f;
			double fWidth = (halfWidth-__imageWidth/rightBorder);
			double dLeft = emInfo.getLeft()*fWidth+halfWidth;
			double dRight = dLeft + emInfo.getWidth()*fWidth;
			double dTop = emInfo.getTop()*__imageHeight;
			double dBottom = dTop + emInfo.getHeight()*__imageHeight;
			
			 fLeft = (int) (__zoom*(dLeft-(__moveRatioX*__imageWidth))+width/2);
			 fRight = (int) (__zoom*(dRight-(__moveRatioX*__imageWidth))+width/2);
			 fTop = (int) (__zoom*(dTop-(__moveRatioY*__imageHeight))+height/2);
			 fBottom = (int) (__zoom*(dBottom-(__moveRatioY*__imageHeight))+height/2);
		}else{
			int fWidth = (int) (__imageWidth/2.f-__imageWidth/rightBorder);
			int halfWidth = (int)__imageWidth/2;
			 fLeft = (int) (emInfo.getLeft()*fWidth)+halfWidth;
			 fRight = (int) (fLeft + emInfo.getWidth()*fWidth);
			 fTop = (int) (emInfo.getTop()*__imageHeight);
			 fBottom = (int) (fTop + emInfo.getHeight()*__imageHeight);
		}
		String previewImage = emInfo.getPreviewImage();
		Bitmap videoBac = ImageResource.Instance().getImage(previewImage);
        Rect rect = new Rect(0, 0, fRight-fLeft, fBottom-fTop);
        RectF rectF = new RectF(fLeft,fTop,fRight,fBottom);
        videoBac = Bitmap.createScaledBitmap(videoBac, fRight-fLeft, fBottom-fTop, true);
        canvas.drawBitmap(videoBac, rect, rectF, paint);
        videoBac.recycle();
        
	}
	
	/**
	 * Draws a gif frame supplied by the caller into its region with the region's alpha; nNext
	 * chooses the placement as in drawImage.
	 */
	public void drawGif(int width, int height, GifEmbeddedInfo emInfo, Canvas canvas, Bitmap gif, boolean nNext){
		Paint gPaint = new Paint();
		int fLeft, fRight, fTop, fBottom;		
		if(nNext){
			
			double dLeft = emInfo.getLeft()*__imageWidth;
			double dRight = dLeft + emInfo.getWidth()*__imageWidth;
			double dTop = emInfo.getTop()*__imageHeight;
			double dBottom = dTop + emInfo.getHeight()*__imageHeight;
			
			 fLeft = (int) (__zoom*(dLeft-(__moveRatioX*__imageWidth))+width/2);
			 fRight = (int) (__zoom*(dRight-(__moveRatioX*__imageWidth))+width/2);
			 fTop = (int) (__zoom*(dTop-(__moveRatioY*__imageHeight))+height/2);
			 fBottom = (int) (__zoom*(dBottom-(__moveRatioY*__imageHeight))+height/2);
		}else{
			fLeft = (int) (emInfo.getLeft()*width);
			fRight = (int) (fLeft + emInfo.getWidth()*width);
			fTop = (int) (emInfo.getTop()*height);
			fBottom = (int) (fTop + emInfo.getHeight()*height);
		}
		int dAlpha = (emInfo.getAlpha())*255/100;
		
		
        Rect rect = new Rect(0, 0, fRight-fLeft, fBottom-fTop);
        RectF rectF = new RectF(fLeft,fTop,fRight,fBottom);

        gPaint.setAlpha(dAlpha);
		Bitmap gifBacBitmap = Bitmap.createScaledBitmap(gif, fRight-fLeft, fBottom-fTop, true);
        canvas.drawBitmap(gifBacBitmap, rect, rectF, gPaint);
        gifBacBitmap.recycle();
        
	}
	
	/**
	 * Left-page gif frame, placed as in drawLeftImage.
	 */
	public void drawLeftGif(int width, int height, GifEmbeddedInfo emInfo, Canvas canvas, Bitmap gif, boolean nNext){
		Paint gPaint = new Paint();
		double leftBorder = ImageResource.Instance().getLeftBorder();
		int fLeft, fRight, fTop, fBottom;
		if(nNext){
			double halfWidth = __imageWidth/2.f;
			double fWidth = (halfWidth-__imageWidth/leftBorder);
			double dLeft = __imageWidth/leftBorder+emInfo.getLeft()*fWidth;
			double dRight = dLeft + emInfo.getWidth()*fWidth;
			double dTop = emInfo.getTop()*__imageHeight;
			double dBottom = dTop + emInfo.getHeight()*__imageHeight;
			
			 fLeft = (int) (__zoom*(dLeft-(__moveRatioX*__imageWidth))+width/2);
			 fRight = (int) (__zoom*(dRight-(__moveRatioX*__imageWidth))+width/2);
			 fTop = (int) (__zoom*(dTop-(__moveRatioY*__imageHeight))+height/2);
			 fBottom = (int) (__zoom*(dBottom-(__moveRatioY*__imageHeight))+height/2);
		}else{
			int fWidth = (int) (__imageWidth/2.f-__imageWidth/leftBorder);
			 fLeft = (int) (__imageWidth/leftBorder+emInfo.getLeft()*fWidth);
			 fRight = (int) (fLeft + emInfo.getWidth()*fWidth);
			 fTop = (int) (emInfo.getTop()*__imageHeight);
			 fBottom = (int) (fTop + emInfo.getHeight()*__imageHeight);
		}
		int dAlpha = (emInfo.getAlpha())*255/100;
		
		
        Rect rect = new Rect(0, 0, fRight-fLeft, fBottom-fTop);
        RectF rectF = new RectF(fLeft,fTop,fRight,fBottom);

        gPaint.setAlpha(dAlpha);
		Bitmap gifBacBitmap = Bitmap.createScaledBitmap(gif, fRight-fLeft, fBottom-fTop, true);
        canvas.drawBitmap(gifBacBitmap, rect, rectF, gPaint);
        gifBacBitmap.recycle();
        
	}
	
	/**
	 * Right-page gif frame, placed as in drawRightImage.
	 */
	public void drawRightGif(int width, int height, GifEmbeddedInfo emInfo, Canvas canvas, Bitmap gif, boolean nNext){
		Paint gPaint = new Paint();
		double rightBorder = ImageResource.Instance().getRightBorder();
		int fLeft, fRight, fTop, fBottom;		
		if(nNext){
			double halfWidth = __imageWidth/2.f;
			double fWidth = (halfWidth-__imageWidth/rightBorder);
			double dLeft = emInfo.getLeft()*fWidth+halfWidth;
			double dRight = dLeft + emInfo.getWidth()*fWidth;
			double dTop = emInfo.getTop()*__imageHeight;
			double dBottom = dTop + emInfo.getHeight()*__imageHeight;
			
			fLeft = (int) (__zoom*(dLeft-(__moveRatioX*__imageWidth))+width/2);
			 fRight = (int) (__zoom*(dRight-(__moveRatioX*__imageWidth))+width/2);
			 fTop = (int) (__zoom*(dTop-(__moveRatioY*__imageHeight))+height/2);
			 fBottom = (int) (__zoom*(dBottom-(__moveRatioY*__imageHeight))+height/2);
		}else{
			int fWidth = (int) (__imageWidth/2.f-__imageWidth/rightBorder);
			int halfWidth = (int)__imageWidth/2;
			 fLeft = (int) (emInfo.getLeft()*fWidth)+halfWidth;
			fRight = (int) (fLeft + emInfo.getWidth()*fWidth);
			fTop = (int) (emInfo.getTop()*__imageHeight);
			fBottom = (int) (fTop + emInfo.getHeight()*__imageHeight);
		}
		int dAlpha = (emInfo.getAlpha())*255/100;
		
		
		Rect rect = new Rect(0, 0, fRight-fLeft, fBottom-fTop);
        RectF rectF = new RectF(fLeft,fTop,fRight,fBottom);

        gPaint.setAlpha(dAlpha);
		Bitmap gifBacBitmap = Bitmap.createScaledBitmap(gif, fRight-fLeft, fBottom-fTop, true);
        canvas.drawBitmap(gifBacBitmap, rect, rectF, gPaint);
        gifBacBitmap.recycle();
        
	}
	
	/**
	 * Draws a text box. The background is filled with backColor, then the text is wrapped to the
	 * box width by autoSplit and drawn line by line with the region's font settings. nNext chooses
	 * page mapping, with the font also scaled by zoom, or view fractions, as in drawImage.
	 */
	public void drawText(int width, int height, TextEmbeddedInfo emInfo, Canvas canvas, boolean nNext){
		
		Paint rPaint = new Paint();
		Paint tPaint = new Paint();
		float fontSize = emInfo.getFontSize();
		int fLeft, fRight, fTop, fBottom;
		if(nNext){
			double dLeft = emInfo.getLeft()*__imageWidth;
			double dRight = dLeft + emInfo.getWidth()*__imageWidth;
			double dTop = emInfo.getTop()*__imageHeight;
			double dBottom = dTop + emInfo.getHeight()*__imageHeight;
			
			fLeft = (int) (__zoom*(dLeft-(__moveRatioX*__imageWidth))+width/2);
			 fRight = (int) (__zoom*(dRight-(__moveRatioX*__imageWidth))+width/2);
			 fTop = (int) (__zoom*(dTop-(__moveRatioY*__imageHeight))+height/2);
			 fBottom = (int) (__zoom*(dBottom-(__moveRatioY*__imageHeight))+height/2);
		}else{
			fLeft = (int) (emInfo.getLeft()*width);
			fRight = (int) (fLeft + emInfo.getWidth()*width);
			fTop = (int) (emInfo.getTop()*height);
			fBottom = (int) (fTop + emInfo.getHeight()*height);
		}
		int dAlpha = (emInfo.getAlpha())*255/100;
		
		String tex = emInfo.getText(); 
		int fontType = emInfo.getFontType();
		int fontColor = emInfo.getFontColor();
		int backColor = emInfo.getBackColor();
		boolean isBold = emInfo.getIsBold();
		boolean isItalic = emInfo.getIsItalic();
		boolean isUndline = emInfo.getIsUnderline();
		boolean fillBackground = emInfo.getFillBackground();

		// Without fillBackground the rectangle is still drawn, but with alpha 0, so it is
		// invisible. With fillBackground the region's alpha applies to the background only, and
		// the text keeps fontColor's own alpha.
		rPaint.setColor(backColor);
		if(!fillBackground){
			rPaint.setAlpha(0);
		}else{
			rPaint.setAlpha(dAlpha);
		}
		
		tPaint.setColor(fontColor);
		// The font size is cut to 95% and, on the page, multiplied by zoom: 40 becomes 38, and at
		// zoom 1.5 it becomes 57.
		fontSize = fontSize*19/20;
		if(nNext)
			fontSize *= __zoom;
		tPaint.setTextSize(fontSize);
		tPaint.setUnderlineText(isUndline);
		tPaint.setTypeface(Typeface.create(getFontType(fontType), getTypefaceStyle(isBold, isItalic)));
		
		//绘制文本框背景
		RectF rectF = new RectF(fLeft,fTop,fRight,fBottom);
        canvas.drawRect(rectF, rPaint);
        
        tPaint.setAntiAlias(true);
        
        //绘制文本
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Lines step by descent minus ascent plus leading, the font's full line height. The draw
        // filter set just before stays on the canvas after this method returns.
        Paint.FontMetrics fm = tPaint.getFontMetrics();
        float baseline = fm.descent - fm.ascent;
        
        // Wraps to the box width in pixels; getText must return a non-empty string, as autoSplit
        // requires.
        ArrayList<String> texts = autoSplit(tex, tPaint, (fRight-fLeft));
        // The first baseline is one font size below the box top; each later line adds the line
        // height.
        float y = fTop + fontSize;
        for(String text : texts){
        	if (text != null) {
	             canvas.drawText(text, fLeft, y, tPaint);
	             y += baseline + fm.leading;
	        }
        }
        
		
	}
	
	/**
	 * Splits content into lines by growing a window from start to end one character at a time. A
	 * newline ends the current line without being included in it. When the measured window exceeds
	 * width, the window becomes a line. Reaching the end emits the rest. content must be
	 * non-empty: with length 0, the first substring(0, 1) throws StringIndexOutOfBoundsException.
	 */
	private ArrayList<String> autoSplit(String content, Paint p, float width) { 
	       int length = content.length(); 
	       int start = 0;
	       int end = 1;
	       ArrayList<String> lineTexts = new ArrayList<String>();
	       while (start <= length) { 
	    	   // Example with a wide width: for "ab\ncd", end 3 finds the newline, emits "ab" and
	    	   // moves start to 3, then end 5 reaches the length and emits "cd". A trailing
	    	   // newline, as in "ab\n", emits "ab" and then an empty last line.
	    	   if (content.substring(end-1, end).equals("\n")){
	    		  lineTexts.add((String) content.subSequence(start, end-1)); 
	    		  start = end; 
				} 
	    	   // Because the check comes after a character is added, each wrapped line includes
	    	   // the character that made it exceed width.
	    	   if (p.measureText(content, start, end) > width) { 
	    		   lineTexts.add((String) content.subSequence(start, end)); 
	    		   start = end; 
	    	   } 
	    	   // Reaching the end emits the window even when it is empty, which happens when the
	    	   // last character has just closed a line.
	    	   if (end == length) { 
	    		   lineTexts.add((String) content.subSequence(start, end)); 
	    		   break; 
	    	   } 
	    	   end += 1; 
	        }
	       return lineTexts;  
	}
	
/**
 * Left-page text, placed as in drawLeftImage. The font size is halved after the 95% cut and the
 * zoom, so 40 at zoom 1.5 gives 28.5.
 */
public void drawLeftText(int width, int height, TextEmbeddedInfo emInfo, Canvas canvas, boolean nNext){
		
		Paint rPaint = new Paint();
		Paint tPaint = new Paint();
		double leftBorder = ImageResource.Instance().getLeftBorder();
		float fontSize = emInfo.getFontSize();
		int fLeft, fRight, fTop, fBottom;
		if(nNext){
			double halfWidth = __imageWidth/2.f;
			double fWidth = (halfWidth-__imageWidth/leftBorder);
			double dLeft = __imageWidth/leftBorder+emInfo.getLeft()*fWidth;
			double dRight = dLeft + emInfo.getWidth()*fWidth;
			double dTop = emInfo.getTop()*__imageHeight;
			double dBottom = dTop + emInfo.getHeight()*__imageHeight;
			
			fLeft = (int) (__zoom*(dLeft-(__moveRatioX*__imageWidth))+width/2);
			 fRight = (int) (__zoom*(dRight-(__moveRatioX*__imageWidth))+width/2);
			 fTop = (int) (__zoom*(dTop-(__moveRatioY*__imageHeight))+height/2);
			 fBottom = (int) (__zoom*(dBottom-(__moveRatioY*__imageHeight))+height/2);
		}else{
			int fWidth = (int) (__imageWidth/2.f-__imageWidth/leftBorder);
			fLeft = (int) (__imageWidth/leftBorder+emInfo.getLeft()*fWidth);
			fRight = (int) (fLeft + emInfo.getWidth()*fWidth);
			fTop = (int) (emInfo.getTop()*__imageHeight);
			fBottom = (int) (fTop + emInfo.getHeight()*__imageHeight);
		}
		int dAlpha = (emInfo.getAlpha())*255/100;
		
		String tex = emInfo.getText(); 
		int fontType = emInfo.getFontType();
		int fontColor = emInfo.getFontColor();
		int backColor = emInfo.getBackColor();
		boolean isBold = emInfo.getIsBold();
		boolean isItalic = emInfo.getIsItalic();
		boolean isUndline = emInfo.getIsUnderline();
		boolean fillBackground = emInfo.getFillBackground();

		rPaint.setColor(backColor);
		if(!fillBackground){
			rPaint.setAlpha(0);
		}else{
			rPaint.setAlpha(dAlpha);
		}
		
		tPaint.setColor(fontColor);
		fontSize = fontSize*19/20;
		if(nNext)
			fontSize *= __zoom;
		fontSize = fontSize/2.f;
		tPaint.setTextSize(fontSize);
		tPaint.setUnderlineText(isUndline);
		tPaint.setTypeface(Typeface.create(getFontType(fontType), getTypefaceStyle(isBold, isItalic)));
		
		//绘制文本框背景
		RectF rectF = new RectF(fLeft,fTop,fRight,fBottom);
        canvas.drawRect(rectF, rPaint);
        
        tPaint.setAntiAlias(true);
        
        //绘制文本
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint.FontMetrics fm = tPaint.getFontMetrics();
        float baseline = fm.descent - fm.ascent;
        
        ArrayList<String> texts = autoSplit(tex, tPaint, (fRight-fLeft));
        float y = fTop + fontSize;
        for(String text : texts){
        	if (text != null) {
	             canvas.drawText(text, fLeft, y, tPaint);
	             y += baseline + fm.leading;
	        }
        }
        
		
	}
	
	/**
	 * Right-page text, placed as in drawRightImage, with the font size halved as in drawLeftText.
	 */
	public void drawRightText(int width, int height, TextEmbeddedInfo emInfo, Canvas canvas, boolean nNext){
		Paint rPaint = new Paint();
		Paint tPaint = new Paint();
		double rightBorder = ImageResource.Instance().getRightBorder();
		float fontSize = emInfo.getFontSize();
		int fLeft, fRight, fTop, fBottom;
		if(nNext){
			double halfWidth = __imageWidth/2.f;
			double fWidth = (halfWidth-__imageWidth/rightBorder);
			double dLeft = emInfo.getLeft()*fWidth+halfWidth;
			double dRight = dLeft + emInfo.getWidth()*fWidth;
			double dTop = emInfo.getTop()*__imageHeight;
			double dBottom = dTop + emInfo.getHeight()*__imageHeight;
			
			fLeft = (int) (__zoom*(dLeft-(__moveRatioX*__imageWidth))+width/2);
			 fRight = (int) (__zoom*(dRight-(__moveRatioX*__imageWidth))+width/2);
			 fTop = (int) (__zoom*(dTop-(__moveRatioY*__imageHeight))+height/2);
			 fBottom = (int) (__zoom*(dBottom-(__moveRatioY*__imageHeight))+height/2);
		}else{
			int fWidth = (int) (__imageWidth/2.f-__imageWidth/rightBorder);
			int halfWidth = (int)__imageWidth/2;
			fLeft = (int) (emInfo.getLeft()*fWidth)+halfWidth;
			fRight = (int) (fLeft + emInfo.getWidth()*fWidth);
			fTop = (int) (emInfo.getTop()*__imageHeight);
			fBottom = (int) (fTop + emInfo.getHeight()*__imageHeight);
		}
		int dAlpha = (emInfo.getAlpha())*255/100;
		
		String tex = emInfo.getText(); 
		int fontType = emInfo.getFontType();
		int fontColor = emInfo.getFontColor();
		int backColor = emInfo.getBackColor();
		boolean isBold = emInfo.getIsBold();
		boolean isItalic = emInfo.getIsItalic();
		boolean isUndline = emInfo.getIsUnderline();
		boolean fillBackground = emInfo.getFillBackground();

		rPaint.setColor(backColor);
		if(!fillBackground){
			rPaint.setAlpha(0);
		}else{
			rPaint.setAlpha(dAlpha);
		}
		
		tPaint.setColor(fontColor);
		fontSize = fontSize*19/20;
		if(nNext)
			fontSize *= __zoom;
		fontSize = fontSize/2.f;
		tPaint.setTextSize(fontSize);
		tPaint.setUnderlineText(isUndline);
		tPaint.setTypeface(Typeface.create(getFontType(fontType), getTypefaceStyle(isBold, isItalic)));
		
		//绘制文本框背景
		RectF rectF = new RectF(fLeft,fTop,fRight,fBottom);
        canvas.drawRect(rectF, rPaint);
        
        tPaint.setAntiAlias(true);
        
        //绘制文本
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint.FontMetrics fm = tPaint.getFontMetrics();
        float baseline = fm.descent - fm.ascent;
        
        ArrayList<String> texts = autoSplit(tex, tPaint, (fRight-fLeft));
        float y = fTop + fontSize;
        for(String text : texts){
        	if (text != null) {
	             canvas.drawText(text, fLeft, y, tPaint);
	             y += baseline + fm.leading;
	        }
        }
        
		
	}
	
	/**
	 * Replaces the list with a new empty one, so the next drawAudio calls collect from index 0; a
	 * list obtained earlier from getAudioPlayer keeps its old entries.
	 */
	public void initAudio(){
		__paintAudio = null;
		__paintAudio = new ArrayList<AudioPlayer>();
	}
	
	/**
	 * Starts a new empty left-page list for drawLeftAudio and setLeftAudio.
	 */
	public void initAudioL(){
		__paintAudioL = null;
		__paintAudioL = new ArrayList<AudioPlayer>();
	}
	
	/**
	 * Starts a new empty right-page list for drawRightAudio and setRightAudio.
	 */
	public void initAudioR(){
		__paintAudioR = null;
		__paintAudioR = new ArrayList<AudioPlayer>();
	}
	
	/**
	 * Draws an audio control for an embedded audio region. An AudioPlayer is built at the region's
	 * pixel size from getAudioValue and getAudioType, and its getMediaBitmap result is scaled into
	 * the region. nNext chooses page mapping or view fractions as in drawImage.
	 */
	public void drawAudio(int width,int height,AudioEmbeddedInfo emInfo,Canvas canvas,boolean nNext){
		Paint paint = new Paint();
		int fLeft, fRight, fTop, fBottom;
		
		if(nNext){
			
			double dLeft = emInfo.getLeft()*__imageWidth;
			double dRight = dLeft + emInfo.getWidth()*__imageWidth;
			double dTop = emInfo.getTop()*__imageHeight;
			double dBottom = dTop + emInfo.getHeight()*__imageHeight;
			
			 fLeft = (int) (__zoom*(dLeft-(__moveRatioX*__imageWidth))+width/2);
			 fRight = (int) (__zoom*(dRight-(__moveRatioX*__imageWidth))+width/2);
			 fTop = (int) (__zoom*(dTop-(__moveRatioY*__imageHeight))+height/2);
			 fBottom = (int) (__zoom*(dBottom-(__moveRatioY*__imageHeight))+height/2);
		}else{
			 fLeft = (int) (emInfo.getLeft()*width);
			 fRight = (int) (fLeft + emInfo.getWidth()*width);
			 fTop = (int) (emInfo.getTop()*height);
			 fBottom = (int) (fTop + emInfo.getHeight()*height);
		}
		
		String audioSource = emInfo.getAudioValue();
		int audioType = emInfo.getAudioType();
		AudioPlayer audioPlayer =new AudioPlayer(fRight-fLeft, fBottom-fTop, audioSource, audioType);
		Bitmap mediaPlayerBitmap = audioPlayer.getMediaBitmap();
		// The player is kept only on the page: it receives the region's fractions as left, right,
		// top, bottom, width and height and is appended to __paintAudio, where setAudio later
		// gives it seek bounds by index.
		if(nNext){
			audioPlayer.setLeft(emInfo.getLeft());
			audioPlayer.setRight(emInfo.getLeft()+emInfo.getWidth());
			audioPlayer.setTop(emInfo.getTop());
			audioPlayer.setBottom(emInfo.getTop()+emInfo.getHeight());
			audioPlayer.setWidth(emInfo.getWidth());
			audioPlayer.setHeight(emInfo.getHeight());
			__paintAudio.add(audioPlayer);
		}
        Rect rect = new Rect(0, 0, fRight-fLeft, fBottom-fTop);
        RectF rectF = new RectF(fLeft,fTop,fRight,fBottom);
        mediaPlayerBitmap = Bitmap.createScaledBitmap(mediaPlayerBitmap, fRight-fLeft, fBottom-fTop, true);
        canvas.drawBitmap(mediaPlayerBitmap, rect, rectF, paint);
        mediaPlayerBitmap.recycle();
        audioPlayer.recycle();
	}
	
	/**
	 * Left-page audio control, placed as in drawLeftImage; on the page, the player is appended to
	 * __paintAudioL for setLeftAudio.
	 */
	public void drawLeftAudio(int width,int height,AudioEmbeddedInfo emInfo,Canvas canvas,boolean nNext){
		Paint paint = new Paint();
		double leftBorder = ImageResource.Instance().getLeftBorder();
		int fLeft, fRight, fTop, fBottom;
		if(nNext){
			double halfWidth = __imageWidth/2.f;
			double fWidth = (halfWidth-__imageWidth/leftBorder);
			double dLeft = __imageWidth/leftBorder+emInfo.getLeft()*fWidth;
			double dRight = dLeft + emInfo.getWidth()*fWidth;
			double dTop = emInfo.getTop()*__imageHeight;
			double dBottom = dTop + emInfo.getHeight()*__imageHeight;
			
			fLeft = (int) (__zoom*(dLeft-(__moveRatioX*__imageWidth))+width/2);
			 fRight = (int) (__zoom*(dRight-(__moveRatioX*__imageWidth))+width/2);
			 fTop = (int) (__zoom*(dTop-(__moveRatioY*__imageHeight))+height/2);
			 fBottom = (int) (__zoom*(dBottom-(__moveRatioY*__imageHeight))+height/2);
		}else{
			int fWidth = (int) (__imageWidth/2.f-__imageWidth/leftBorder);
			fLeft = (int) (__imageWidth/leftBorder+emInfo.getLeft()*fWidth);
			fRight = (int) (fLeft + emInfo.getWidth()*fWidth);
			fTop = (int) (emInfo.getTop()*__imageHeight);
			fBottom = (int) (fTop + emInfo.getHeight()*__imageHeight);
		}
		
		String audioSource = emInfo.getAudioValue();
		int audioType = emInfo.getAudioType();
		AudioPlayer audioPlayer =new AudioPlayer(fRight-fLeft, fBottom-fTop, audioSource, audioType);
		Bitmap mediaPlayerBitmap = audioPlayer.getMediaBitmap();
		if(nNext){
			audioPlayer.setLeft(emInfo.getLeft());
			audioPlayer.setRight(emInfo.getLeft()+emInfo.getWidth());
			audioPlayer.setTop(emInfo.getTop());
			audioPlayer.setBottom(emInfo.getTop()+emInfo.getHeight());
			audioPlayer.setWidth(emInfo.getWidth());
			audioPlayer.setHeight(emInfo.getHeight());
			__paintAudioL.add(audioPlayer);
		}
        Rect rect = new Rect(0, 0, fRight-fLeft, fBottom-fTop);
        RectF rectF = new RectF(fLeft,fTop,fRight,fBottom);
        mediaPlayerBitmap = Bitmap.createScaledBitmap(mediaPlayerBitmap, fRight-fLeft, fBottom-fTop, true);
        canvas.drawBitmap(mediaPlayerBitmap, rect, rectF, paint);
        mediaPlayerBitmap.recycle();
        audioPlayer.recycle();
	}
	
	/**
	 * Right-page audio control, placed as in drawRightImage; on the page, the player is appended
	 * to __paintAudioR for setRightAudio.
	 */
	public void drawRightAudio(int width,int height,AudioEmbeddedInfo emInfo,Canvas canvas,boolean nNext){
		Paint paint = new Paint();
		double rightBorder = ImageResource.Instance().getRightBorder();
		int fLeft, fRight, fTop, fBottom;
		if(nNext){
			double halfWidth = __imageWidth/2.f;
			double fWidth = (halfWidth-__imageWidth/rightBorder);
			double dLeft = emInfo.getLeft()*fWidth+halfWidth;
			double dRight = dLeft + emInfo.getWidth()*fWidth;
			double dTop = emInfo.getTop()*__imageHeight;
			double dBottom = dTop + emInfo.getHeight()*__imageHeight;
			
			fLeft = (int) (__zoom*(dLeft-(__moveRatioX*__imageWidth))+width/2);
			 fRight = (int) (__zoom*(dRight-(__moveRatioX*__imageWidth))+width/2);
			 fTop = (int) (__zoom*(dTop-(__moveRatioY*__imageHeight))+height/2);
			 fBottom = (int) (__zoom*(dBottom-(__moveRatioY*__imageHeight))+height/2);
		}else{
			int fWidth = (int) (__imageWidth/2.f-__imageWidth/rightBorder);
			int halfWidth = (int)__imageWidth/2;
			fLeft = (int) (emInfo.getLeft()*fWidth)+halfWidth;
			fRight = (int) (fLeft + emInfo.getWidth()*fWidth);
			fTop = (int) (emInfo.getTop()*__imageHeight);
			fBottom = (int) (fTop + emInfo.getHeight()*__imageHeight);
		}
		
		String audioSource = emInfo.getAudioValue();
		int audioType = emInfo.getAudioType();
		AudioPlayer audioPlayer =new AudioPlayer(fRight-fLeft, fBottom-fTop, audioSource, audioType);
		Bitmap mediaPlayerBitmap = audioPlayer.getMediaBitmap();
		if(nNext){
			audioPlayer.setLeft(emInfo.getLeft());
			audioPlayer.setRight(emInfo.getLeft()+emInfo.getWidth());
			audioPlayer.setTop(emInfo.getTop());
			audioPlayer.setBottom(emInfo.getTop()+emInfo.getHeight());
			audioPlayer.setWidth(emInfo.getWidth());
			audioPlayer.setHeight(emInfo.getHeight());
			__paintAudioR.add(audioPlayer);
		}
        Rect rect = new Rect(0, 0, fRight-fLeft, fBottom-fTop);
        RectF rectF = new RectF(fLeft,fTop,fRight,fBottom);
        mediaPlayerBitmap = Bitmap.createScaledBitmap(mediaPlayerBitmap, fRight-fLeft, fBottom-fTop, true);
        canvas.drawBitmap(mediaPlayerBitmap, rect, rectF, paint);
        mediaPlayerBitmap.recycle();
        audioPlayer.recycle();
	}
	
	/**
	 * Returns the field itself, so the caller sees later appends until initAudio replaces the
	 * list.
	 */
	public ArrayList<AudioPlayer> getAudioPlayer(){
		return __paintAudio;
	}
	
	public ArrayList<AudioPlayer> getAudioPlayerL(){
		return __paintAudioL;
	}
	
	public ArrayList<AudioPlayer> getAudioPlayerR(){
		return __paintAudioR;
	}
	
	public AudioPlayer getLeftAudioPlayer(){
		
		return __audioLeftPlayer;
	}
	
	public AudioPlayer getRightAudioPlayer(){
		
		return __audioRightPlayer;
	}
	
	/**
	 * Maps a font code to a family name for Typeface.create: 0 is serif, 1 sans-serif and 2
	 * monospace, and any other code gives an empty name.
	 */
	public String getFontType(int fontType) {
		String result = "";
		
		if (fontType == 0) {
			result = "serif";
		}
		else if (fontType == 1) {
			result = "sans-serif";
		}
		else if (fontType == 2) {
			result = "monospace";
		}
		
		return result;
	}
	
	/**
	 * Bold and italic together give BOLD_ITALIC; with neither, NORMAL is used.
	 */
	public int getTypefaceStyle(boolean isBold, boolean isItalic) {
		// Bold alone gives BOLD and italic alone gives ITALIC; the combined check comes first, so
		// bold with italic does not fall to BOLD.
		int result = Typeface.NORMAL;
		if (isBold && isItalic) {
			result = Typeface.BOLD_ITALIC;
		}
		else if (isBold) {
			result = Typeface.BOLD;
		}
		else if (isItalic) {
			result = Typeface.ITALIC;
		}
		
		return result;
	}
	
	/**
	 * Outlines a link on the page the last hit test marked. It uses the right page when
	 * __isInRightArea is set and the left page in every other case, including when no hit test has
	 * set either flag.
	 */
	public void drawDoubleLinkRect(float width,float height,LinkEmbeddedInfo emInfo,Canvas canvas){
		if(__isInRightArea){
			drawRightLinkRect(width,height,emInfo,canvas);
		}else{
			drawLeftLinkRect(width,height,emInfo,canvas);
		}
	}
	
	/**
	 * Left-page outline: the region is placed with the left-page inset, from W / leftBorder to W /
	 * 2, then mapped through pan and zoom as in drawLinkRect.
	 */
	public void drawLeftLinkRect(float width,float height,LinkEmbeddedInfo emInfo,Canvas canvas){
		double leftBorder = ImageResource.Instance().getLeftBorder();
		double halfWidth = __imageWidth/2.f;
		double fWidth = (halfWidth-__imageWidth/leftBorder);
		double dLeft = __imageWidth/leftBorder+emInfo.getLeft()*fWidth;
		double dRight = dLeft + emInfo.getWidth()*fWidth;
		double dTop = emInfo.getTop()*__imageHeight;
		double dBottom = dTop + emInfo.getHeight()*__imageHeight;
		
		float fLeft = (float) (__zoom*(dLeft-(__moveRatioX*__imageWidth))+width/2.f);
		float fRight = (float) (__zoom*(dRight-(__moveRatioX*__imageWidth))+width/2.f);
		float fTop = (float) (__zoom*(dTop-(__moveRatioY*__imageHeight))+height/2.f);
		float fBottom = (float) (__zoom*(dBottom-(__moveRatioY*__imageHeight))+height/2.f);
		Paint paint = new Paint(); 
		paint.setColor(Color.BLUE); 
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE); 
		paint.setStrokeWidth(2);
		RectF rect = new RectF(fLeft,fTop,fRight,fBottom);
		canvas.drawRoundRect(rect, 5, 5, paint);
	}
	
	/**
	 * Right-page outline: the region is placed from W / 2 across W / 2 - W / rightBorder, then
	 * mapped through pan and zoom as in drawLinkRect.
	 */
	public void drawRightLinkRect(float width,float height,LinkEmbeddedInfo emInfo,Canvas canvas){
		double rightBorder = ImageResource.Instance().getRightBorder();
		double halfWidth = __imageWidth/2.f;
		double fWidth = (halfWidth-__imageWidth/rightBorder);
		double dLeft = emInfo.getLeft()*fWidth+halfWidth;
		double dRight = dLeft + emInfo.getWidth()*fWidth;
		double dTop = emInfo.getTop()*__imageHeight;
		double dBottom = dTop + emInfo.getHeight()*__imageHeight;
		
		float fLeft = (float) (__zoom*(dLeft-(__moveRatioX*__imageWidth))+width/2.f);
		float fRight = (float) (__zoom*(dRight-(__moveRatioX*__imageWidth))+width/2.f);
		float fTop = (float) (__zoom*(dTop-(__moveRatioY*__imageHeight))+height/2.f);
		float fBottom = (float) (__zoom*(dBottom-(__moveRatioY*__imageHeight))+height/2.f);
		Paint paint = new Paint(); 
		paint.setColor(Color.BLUE); 
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE); 
		paint.setStrokeWidth(2);
		RectF rect = new RectF(fLeft,fTop,fRight,fBottom);
		canvas.drawRoundRect(rect, 5, 5, paint);
	}
	
}
