/*
 * Holds the state of an on-page audio control and draws its seek bar and pause button onto a
 * Canvas. The owner stores the control's outer box through the setSeek* edge setters and the
 * playback position through setSeek, setMax and setProgress. drawSeek derives the bar and button
 * rectangles from that box with fixed divisors and paints them from drawable resources. isPlayArea
 * hit-tests a point against a band computed from the size passed in, and changePlay flips the flag
 * that getMute reports.
 */
package com.cyrinix.magazine.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.util.Application;

public class AudioPlayer {
	private Bitmap __mediaBitmap = null;
	private boolean __bmute = false;
	private double __top = 0;
	private double __left = 0;
	private double __right = 0;
	private double __bottom = 0;
	/**
	 * Each seek divisor places one bar edge at the box origin plus the box span divided by it, so
	 * a larger divisor puts the edge nearer the left or top: with a span of 600, 600/5.66 puts the
	 * left edge 106 in and 600/1.045 the right edge 574 in.
	 */
	private float __seekRatioL = 5.66f;
	private float __seekRatioT = 2.71f;
	private float __seekRatioR = 1.045f;
	private float __seekRatioB = 1.63f;
	/**
	 * The play divisors place the pause button the same way; for a 600 by 100 box it spans about
	 * 20 to 99 across and 3 to 94 down, left of the bar.
	 */
	private float __playRatioL = 29.62f;
	private float __playRatioT = 33f;
	private float __playRatioR = 6.01f;
	private float __playRatioB = 1.06f;
	private double __width = 0;
	private double __height = 0;

	private String __path;
	private int __audioType;
	/**
	 * Starts at 1, which gives drawSeek a nonzero divisor for current/total before setSeek or
	 * setMax runs.
	 */
	private int __total = 1;
	private double __current = 0;
	private int __seekLeft = 0;
	private int __seekTop = 0;
	private int __seekRight = 0;
	private int __seekBottom = 0;
	
	private Paint __paint = new Paint();
	
	public Bitmap getMediaBitmap() {
		return __mediaBitmap;
	}

	public double getWidth() {
		return __width;
	}

	public double getHeight() {
		return __height;
	}

	public void setWidth(double width) {
		__width = width;
	}
	
	public void setHeight(double height) {
		__height = height;
	}
	
	public AudioPlayer(int width, int height, String path, int audioType) {
		__path = path;
		__audioType = audioType;
		drawMedia(width, height);
	}

	public void drawMedia(int width, int height) {
		__mediaBitmap = BitmapFactory.decodeResource(Application.mainActivity.getResources(), R.drawable.audio);
	}

	public void recycle() {
		// After this the icon can no longer be drawn until drawMedia decodes it again.
		__mediaBitmap.recycle();
	}
	
	public double getTop() {
		return __top;
	}

	public double getLeft() {
		return __left;
	}

	public double getRight() {
		return __right;
	}

	public double getBottom() {
		return __bottom;
	}
	
	public void setTop(double top) {
		__top = top;
	}

	public void setRight(double right) {
		__right = right;
	}

	public void setLeft(double left) {
		__left = left;
	}

	public void setBottom(double bottom) {
		__bottom = bottom;
	}
	
	public double getSeekTop() {
		return __seekTop;
	}

	public double getSeekLeft() {
		return __seekLeft;
	}

	public double getSeekRight() {
		return __seekRight;
	}

	public double getSeekBottom() {
		return __seekBottom;
	}
	
	public void setSeekTop(int seekTop) {
		__seekTop = seekTop;
	}

	public void setSeekRight(int seekRight) {
		__seekRight = seekRight;
	}

	public void setSeekLeft(int seekLeft) {
		__seekLeft = seekLeft;
	}

	public void setSeekBottom(int seekBottom) {
		__seekBottom = seekBottom;
	}
	
	public String getPath() {
		return __path;
	}
	
	public int getAudioType() {
		return __audioType;
	}
	
	public void changePlay() {
		// Only flips the flag that getMute returns; nothing in this class plays or silences audio.
		__bmute = !__bmute;	
	}
	
	public boolean isPlayArea(float x, float y, int width, int height) {
		// The bounds use integer division before widening to double, so a width of 410 gives left
		// 20 and right 102; for a 400 by 100 area the hit band is x 20 to 100 and y 20 to 80,
		// edges included.
		double left = width/20;
		double right = width/4;
		double top = height/5;
		double bottom = height*4/5;
		
		if(left <= x && right >= x && top <= y && bottom >= y) {
			return true;
		}
	
		return false;
	}
	
	public void getSeekbar() {
		
	}
	
	public boolean getMute() {
		return __bmute;
	}
	
	public void drawSeek(Canvas canvas) {
		
		int seekLeft = (int)(__seekLeft+(__seekRight-__seekLeft)/__seekRatioL);
		int seekRight =(int)(__seekLeft+(__seekRight-__seekLeft)/__seekRatioR);
		int seekTop =(int)(__seekTop+(__seekBottom-__seekTop)/__seekRatioT);
		int seekBottom = (int)(__seekTop+(__seekBottom-__seekTop)/__seekRatioB);
		
		int iWidth = seekRight - seekLeft;
		int iHeight = seekBottom - seekTop;
		
		// 바 보여주기 부분...
		int iUsedWidth = (int)(iWidth*__current/__total);
		// The fill width is width times current over total in double arithmetic, truncated to int:
		// a 468 wide bar at 30 of 120 fills 117, and that width is an offset from the bar's left
		// edge.
		int iUsedRight = iUsedWidth;
		int iRemainWidth = iWidth - iUsedWidth;
		
		// Each call decodes fresh bitmaps from resources and recycles them at the end, so no bar
		// bitmap is kept between draws.
		Bitmap bmpUsed = BitmapFactory.decodeResource(Application.mainActivity.getResources(), R.drawable.bg_used);
		// The used image is stretched over the whole bar and the remaining image is then drawn
		// over its right part from the fill point, so the used image shows only to the left of it.
		drawBitmap(bmpUsed, seekLeft, seekTop, iWidth, iHeight, canvas);
		
		Bitmap bmpRemain = BitmapFactory.decodeResource(Application.mainActivity.getResources(), R.drawable.bg_remain);
		drawBitmap(bmpRemain, seekLeft+iUsedRight, seekTop, iRemainWidth, iHeight, canvas);
		
		// 일시정지 버튼 부분
		Bitmap bmpPause = BitmapFactory.decodeResource(Application.mainActivity.getResources(), R.drawable.pause);
		int playLeft =(int)(__seekLeft+(__seekRight-__seekLeft)/__playRatioL);
		int playRight =(int)(__seekLeft+(__seekRight-__seekLeft)/__playRatioR);
		int playTop =(int)(__seekTop+(__seekBottom-__seekTop)/__playRatioT);
		int playBottom = (int)(__seekTop+(__seekBottom-__seekTop)/__playRatioB);
		
		int iPauseWidth = playRight-playLeft;
		int iPauseHeight = playBottom-playTop;
		
		bmpPause = Bitmap.createScaledBitmap(bmpPause, iPauseWidth, iPauseHeight, true);
		drawBitmap(bmpPause, playLeft, playTop, iPauseWidth, iPauseHeight, canvas);

		bmpUsed.recycle();
		bmpRemain.recycle();
		bmpPause.recycle();
	}
	
	/**
	 * Stretches the whole bitmap to fill the given width and height at x, y.
	 */
	public void drawBitmap(Bitmap bitmap, float x, float y, float width, float height, Canvas canvas)
	{
		Rect bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF paintRect = new RectF(x, y, x+width, y+height);
		canvas.drawBitmap(bitmap, bitmapRect, paintRect, __paint);
	}
	
	/**
	 * Stretches horizontally only; the drawn height is the bitmap's own.
	 */
	public void drawBitmap(Bitmap bitmap, float x, float y, float width, Canvas canvas) {
		Rect bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF paintRect = new RectF(x, y, x+width, y+bitmap.getHeight());
		canvas.drawBitmap(bitmap, bitmapRect, paintRect, __paint);
	}
	
	
	/**
	 * Draws the bitmap at its own size with its top-left corner at x, y.
	 */
	public void drawBitmap(Bitmap bitmap, float x, float y, Canvas canvas){
		Rect bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF paintRect = new RectF(x, y, x+bitmap.getWidth(), y+bitmap.getHeight());
		canvas.drawBitmap(bitmap, bitmapRect, paintRect, __paint);
	}
	
	/**
	 * A total of zero makes drawSeek's fill fraction a double division by zero rather than an
	 * exception.
	 */
	public void setSeek(int current, int total) {
		__current = current;
		__total = total;
	}
	
	public void setMax(int total) {
		__total = total;
	}

	public int getMax() {
		return __total;
	}
	
	public double getProgress() {
		return __current;
	}

	public void setProgress(double current){
		__current = current;
	}
}
