/*
 * Holds the points used to draw a page flip on a view of a given width and height: the frame
 * corners, the left and right border lines, the middle line, the touch points, and the fold
 * points. The constructor and editPoint compute the frame from the size and from the border ratios
 * read from ImageResource. Callers set the touch points (finger, start, last) through the setters.
 * The fold points start null, init() resets them to Point.NaP, and they are otherwise assigned
 * through the public fields. isReady() checks the fold points, and clone() builds a second set of
 * points sharing the same state.
 */
package com.cyrinix.magazine.util;

import android.util.Log;

import com.cyrinix.magazine.view.ImageResource;

public class DrawPoints {
	public Point leftTop;
	public Point leftBottom;

	/**
	 * Border points lie on the top and bottom edges: the left ones are at width divided by the
	 * left ratio, and the right ones are at width minus width divided by the right ratio.
	 */
	public Point leftBottomBorder;
	public Point leftTopBorder;
	public Point rightTop;
	public Point rightBottom;
	public Point rightBottomBorder;
	public Point rightTopBorder;
	
	public Point middleTop; //中线上端点
	public Point middleBottom;  //中线下端点
	
	public Point finger;	// Point P
	public Point upVertex;	// Point Q
	public Point crossH;	// AD
	public Point crossV;	// AB
	public Point downBorder;	// FD
	public Point downLine;		// BC
	public Point downCenter;	// Dn 
	public Point upBorder;	// GB
	public Point upLine;		// FC
	public Point upCenter;	// An
	public Point startPoint;	// 记录flip起始点,移动翻页或缩放翻页时用到
	public Point lastPoint;	// 最后一点,移动翻页或缩放翻页时用到
	
	public boolean doFlip;	//标记是否对next page 有改动(move,scale)
	
	public DrawPoints(int width, int height) {
		double left_margin = ImageResource.Instance().getLeftBorder();
		double right_margin = ImageResource.Instance().getRightBorder();
		// For width 800 and a right ratio of 4, rgbBorderX is 800*(1-0.25)=600. With a left ratio
		// of 4, lgbBorderX is 200, so each border sits a quarter of the width in from its edge.
		float rgbBorderX = (float)(width*(1.0d-1/right_margin)); 
		float lgbBorderX = (float)(width/left_margin); 
		
		leftTop = new Point(0, 0);
		leftBottom = new Point(0, height);
		leftBottomBorder = new Point(lgbBorderX, height);
		leftTopBorder = new Point(lgbBorderX, 0);
		rightTop = new Point(width, 0);
		rightBottom = new Point(width, height);
		rightBottomBorder = new Point(rgbBorderX, height);
		rightTopBorder = new Point(rgbBorderX, 0);

		
		
		// width/2 is integer division done before the float conversion, so an odd width of 801
		// puts the middle line at 400, not 400.5.
		middleTop = new Point(width/2, 0);
		middleBottom = new Point(width/2, height);
		
		// The fold and touch points start null, and the finger setters and helpers test for that
		// before using them.
		finger =null;
		upVertex =null;
		crossH=null;
		crossV=null;
		downBorder =null;
		downLine =null;
		downCenter= null;
		upBorder =null;
		upLine =null;
		upCenter =null;
		
		startPoint=  null;
		lastPoint = null;

		doFlip = false; 
	}
	
	/**
	 * Recomputes only the frame, border and middle points for a new size. The finger, fold points,
	 * start and last points and doFlip keep their values.
	 */
	public void editPoint(int width, int height) {
		double left_margin = ImageResource.Instance().getLeftBorder();
		double right_margin = ImageResource.Instance().getRightBorder();
		float rgbBorderX = (float)(width*(1.0d-1/right_margin)); 
		float lgbBorderX = (float)(width/left_margin); 
		
		leftTop = new Point(0, 0);
		leftBottom = new Point(0, height);
		leftBottomBorder = new Point(lgbBorderX, height);
		leftTopBorder = new Point(lgbBorderX, 0);
		rightTop = new Point(width, 0);
		rightBottom = new Point(width, height);
		rightBottomBorder = new Point(rgbBorderX, height);
		rightTopBorder = new Point(rgbBorderX, 0);

		middleTop = new Point(width/2, 0);
		middleBottom = new Point(width/2, height);
	}
	/**
	 * Resets the eight fold points to the shared Point.NaP instance. finger, upVertex, startPoint
	 * and lastPoint are not touched.
	 */
	public void init() {
		crossH=Point.NaP;
		crossV=Point.NaP;
		downBorder =Point.NaP;
		downLine =Point.NaP;
		downCenter= Point.NaP;
		upBorder =Point.NaP;
		upLine =Point.NaP;
		upCenter =Point.NaP;
	}
	
	/**
	 * Only the eight fold points that init() resets take part; finger, upVertex and the start and
	 * last points do not affect the result.
	 */
	public boolean isReady()
	{
		 boolean bReady = crossH!=null && !crossH.equals(Point.NaP) && 
		 					crossV!=null && !crossV.equals(Point.NaP) &&
		 					downBorder!=null && !downBorder.equals(Point.NaP) &&
		 					downLine!=null && !downLine.equals(Point.NaP) &&
		 					downCenter!=null && !downCenter.equals(Point.NaP) &&
		 					upBorder!=null && !upBorder.equals(Point.NaP) &&
		 					upLine!=null && !upLine.equals(Point.NaP) &&
		 					upCenter!=null && !upCenter.equals(Point.NaP); 
		 return bReady;
	}
		 
	/**
	 * Moves the finger one pixel along x, and does nothing until setFinger has created it.
	 */
	public void moveFingerLeft() {
		if (finger != null) {
			finger.setX(finger.getX()-1);
		}
	}
	public void moveFingerRight() {
		if (finger != null) {
			finger.setX(finger.getX()+1);
		}
	}
	/**
	 * Adds a delta rather than setting a position, so a finger at (100,50) moved by (-10,5) ends
	 * at (90,55).
	 */
	public void moveFinger(float spanX, float spanY) {
		if (finger != null) {
			finger.setX(finger.getX()+spanX);
			finger.setY(finger.getY()+spanY);
		}
	}
	/**
	 * Reuses the existing Point when there is one, so any other holder of that reference, such as
	 * a clone, sees the new coordinates.
	 */
	public void setLastPoint(float x, float y) {
		if (lastPoint == null) {
			lastPoint = new Point(x, y);
		} else {
			lastPoint.setX(x);
			lastPoint.setY(y);
		}
	}
	public void setStartPoint(float x, float y) {
		if (startPoint == null) {
			startPoint = new Point(x, y);
		} else {
			startPoint.setX(x);
			startPoint.setY(y);
		}
	}
	public void setFinger(float x, float y) {
		if (finger == null) {
			finger = new Point(x, y);
		} else {
			finger.setX(x);
			finger.setY(y);
		}
	}
	/**
	 * Derived from the frame points, so it reflects the last size passed to the constructor or
	 * editPoint; the float difference is truncated to int.
	 */
	public int getWidth() {
		// 右下角点坐标,即为控件宽度
		float ret = rightBottom.getX()-leftBottom.getX();
		return (int)ret;
	}
	public int getHeight() {
		// 右下角点坐标,即为控件高度
		float ret = rightBottom.getY()-rightTop.getY();
		return (int)ret;
	}
	
	@Override
	public DrawPoints clone() {
		// The copy recomputes its frame from this size and the current ImageResource ratios. The
		// touch and fold fields are assigned by reference, so both objects share the same Point
		// instances.
		DrawPoints dp = new DrawPoints(getWidth(), getHeight());
		dp.finger = finger;
		dp.crossH = this.crossH;
		dp.crossV = this.crossV;
		dp.downBorder = this.downBorder;
		dp.downLine = this.downLine;
		dp.downCenter = this.downCenter;
		dp.upBorder = this.upBorder;
		dp.upLine = this.upLine;
		dp.upCenter = this.upCenter;
		dp.startPoint = this.startPoint;
		dp.lastPoint = this.lastPoint;
		dp.doFlip = this.doFlip;
		return dp;
	}
	
	/**
	 * Expects finger to have been set, since its coordinates are read without a check. Each fold
	 * point prints as NULL when it fails the null and NaP test.
	 */
	public void log() {
		Log.i(null, "width:"+Float.toString(rightBottom.getX()));
		Log.i(null, "height:"+Float.toString(rightBottom.getY()));
		Log.i(null, "finger:"+Float.toString(finger.getX())+","+Float.toString(finger.getY()));
		if (crossH != null && !crossH.equals(Point.NaP)) {
			Log.i(null, "crossH:"+Float.toString(crossH.getX())+","+Float.toString(crossH.getY()));
		} else {
			Log.i(null, "crossH:NULL");
		}
		if (crossV != null && !crossV.equals(Point.NaP)) {
		Log.i(null, "crossV:"+Float.toString(crossV.getX())+","+Float.toString(crossV.getY()));
		} else {
			Log.i(null, "crossV:NULL");
		}
		if (downBorder != null && !downBorder.equals(Point.NaP)) {
		Log.i(null, "downBorder:"+Float.toString(downBorder.getX())+","+Float.toString(downBorder.getY()));
		} else {
			Log.i(null, "downBorder:NULL");
		}
		if (downLine != null && !downLine.equals(Point.NaP)) {
		Log.i(null, "downLine:"+Float.toString(downLine.getX())+","+Float.toString(downLine.getY()));
		} else {
			Log.i(null, "downLine:NULL");
		}
		if (downCenter != null && !downCenter.equals(Point.NaP)) {
		Log.i(null, "downCenter:"+Float.toString(downCenter.getX())+","+Float.toString(downCenter.getY()));
		} else {
			Log.i(null, "downCenter:NULL");
		}
		if (upBorder != null && !upBorder.equals(Point.NaP)) {
		Log.i(null, "upBorder:"+Float.toString(upBorder.getX())+","+Float.toString(upBorder.getY()));
		} else {
			Log.i(null, "upBorder:NULL");
		}
		if (upLine != null && !upLine.equals(Point.NaP)) {
		Log.i(null, "upLine:"+Float.toString(upLine.getX())+","+Float.toString(upLine.getY()));
		} else {
			Log.i(null, "upLine:NULL");
		}
		if (upCenter != null && !upCenter.equals(Point.NaP)) {
		Log.i(null, "upCenter:"+Float.toString(upCenter.getX())+","+Float.toString(upCenter.getY()));
		} else {
			Log.i(null, "upCenter:NULL");
		}
	}
}
