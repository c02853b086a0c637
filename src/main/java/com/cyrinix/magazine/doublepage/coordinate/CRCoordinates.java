/*
 * Lays out a page turn that starts at the right bottom corner of a two-page spread and is dragged
 * leftward, mirroring the left-corner case with every fold line kept vertical. getCoordinates
 * stores crossH, crossV and the bottom and top fold points in the shared DrawPoints, and getAreas
 * and the shadow getters read those fields, so it must run first for the current finger.
 * limitFingerPoint and getDrawFinger adjust the finger itself. isFlipOrNot and isNearFlipBorder
 * set doFlip, and getFlipEndPoint then chooses the end point from that flag.
 */
package com.cyrinix.magazine.doublepage.coordinate;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.cyrinix.magazine.util.DrawPoints;
import com.cyrinix.magazine.util.LineEquation;
import com.cyrinix.magazine.util.PageAreas;
import com.cyrinix.magazine.util.Point;
import com.cyrinix.magazine.util.ShadowObject;

public class CRCoordinates extends Coordinates {
	@Override
	public void getCoordinates(DrawPoints drawPoints) {
		// crossH sits halfway between the right border and the finger. For example, border 1000
		// and finger 600 give 800. crossV keeps only the spine x and leaves y as NaN.
		float c1 = (drawPoints.rightBottomBorder.getX() + drawPoints.finger.getX()) / 2;
		drawPoints.crossH = new Point(c1, drawPoints.getHeight());
		drawPoints.crossV = new Point(drawPoints.middleBottom.getX(), Float.NaN);

		// Must follow the crossH assignment, because getQuadPoints averages against crossH.
		getQuadPoints(drawPoints);
	}

	/**
	 * Finds the fold points on the bottom edge and copies them to y = 0, so every fold line is
	 * vertical.
	 */
	private void getQuadPoints(DrawPoints drawPoints) {
		Point start = drawPoints.finger.clone();
		// Raises start to the left border, so a finger dragged past the left edge still yields
		// points inside the spread.
		start.setX(Math.max(drawPoints.leftBottomBorder.getX(), drawPoints.finger.getX()));
		start.setY(drawPoints.getHeight());

		// Example with borders 0 and 1000, spine 500 and finger 600: crossH is 800, start is 600,
		// downBorder is 700 and downCenter is 750.
		drawPoints.downBorder = new Point((start.getX() + drawPoints.crossH.getX()) / 2,
				drawPoints.getHeight());
		drawPoints.downLine = drawPoints.downBorder.clone();
		drawPoints.downCenter = new Point((drawPoints.downLine.getX() + drawPoints.crossH.getX()) / 2, drawPoints.getHeight());
		// Keeps downCenter from crossing the spine to the left. A finger at 0 gives crossH 500,
		// downBorder 250 and downCenter 375, which is moved up to 500.
		if (drawPoints.downCenter.getX() <= drawPoints.middleBottom.getX()) {
			drawPoints.downCenter = new Point(drawPoints.middleBottom.getX(), drawPoints.getHeight());
		}

		// The top points are clones, so setting their y to 0 leaves the bottom points unchanged.
		drawPoints.upBorder = drawPoints.downBorder.clone();
		drawPoints.upBorder.setY(0);
		drawPoints.upLine = drawPoints.downLine.clone();
		drawPoints.upLine.setY(0);
		drawPoints.upCenter = drawPoints.downCenter.clone();
		drawPoints.upCenter.setY(0);
	}

	@Override
	public void limitFingerPoint(DrawPoints drawPoints) {
		// Limits how high the finger may go by a circle centred on the spine at the bottom edge.
		// With fw 500 and the finger 400 from the spine, the limit is 500 - 300 = 200 px above the
		// bottom. The y value only grows here.
		float oldY = drawPoints.finger.getY();

		float xd = Math.abs(drawPoints.finger.getX() - drawPoints.middleBottom.getX());

		// Same limit as the left case, clamped at zero beyond half the spread width of
		// middleBottom.
		float fw = (drawPoints.rightBottomBorder.getX() - drawPoints.leftBottomBorder.getX()) / 2;

		double yhpow = Math.max(0, fw * fw - xd * xd);

		float minYFinger = (drawPoints.getHeight() - (float) Math.sqrt(yhpow));
		drawPoints.finger.setY(Math.max(minYFinger, oldY));
	}

	@Override
	public PageAreas getAreas(DrawPoints drawPoints) {
		// nextPath runs from the right page's outer edge to the vertical line through downCenter.
		// It reads points set by getCoordinates.
		PageAreas areas = new PageAreas();
		areas.nextPath = new Path();
		areas.nextPath.moveTo(drawPoints.rightBottom.getX(), drawPoints.rightBottom.getY());
		areas.nextPath.lineTo(drawPoints.downCenter.getX(), drawPoints.downCenter.getY());
		areas.nextPath.lineTo(drawPoints.upCenter.getX(), drawPoints.upCenter.getY());
		areas.nextPath.lineTo(drawPoints.rightTop.getX(), drawPoints.rightTop.getY());
		areas.nextPath.close();

		areas.nextShadowPath = new Path();
		areas.nextShadowPath.moveTo(drawPoints.leftBottomBorder.getX(), drawPoints.leftBottomBorder.getY());
		areas.nextShadowPath.lineTo(drawPoints.leftTopBorder.getX(), drawPoints.leftTopBorder.getY());
		areas.nextShadowPath.lineTo(drawPoints.rightTopBorder.getX(), drawPoints.rightTopBorder.getY());
		areas.nextShadowPath.lineTo(drawPoints.rightBottomBorder.getX(), drawPoints.rightBottomBorder.getY());
		areas.nextShadowPath.close();

		// Projecting the finger onto both edges splits the spread along a vertical line at the
		// finger's x.
		Point finger_down = drawPoints.finger.clone();
		finger_down.setY(drawPoints.getHeight());
		Point finger_up = drawPoints.finger.clone();
		finger_up.setY(0);

		// backPath spans from the finger to the right border, and mainPath spans from the finger
		// to the left edge.
		areas.backPath = new Path();
		areas.backPath.moveTo(finger_down.getX(), finger_down.getY());
		areas.backPath.lineTo(drawPoints.rightBottomBorder.getX(), drawPoints.rightBottomBorder.getY());
		areas.backPath.lineTo(drawPoints.rightTopBorder.getX(), drawPoints.rightTopBorder.getY());
		areas.backPath.lineTo(finger_up.getX(), finger_up.getY());
		areas.backPath.close();

		areas.mainPath = new Path();
		areas.mainPath.moveTo(finger_down.getX(), finger_down.getY());
		areas.mainPath.lineTo(drawPoints.leftBottom.getX(), drawPoints.leftBottom.getY());
		areas.mainPath.lineTo(drawPoints.leftTop.getX(), drawPoints.leftTop.getY());
		areas.mainPath.lineTo(finger_up.getX(), finger_up.getY());
		areas.mainPath.close();

		return areas;
	}

	@Override
	public float getBackPageRotation(DrawPoints drawPoints) {
		// The fold stays vertical, so this returns no rotation.
		return 0;
	}

	@Override
	public Point getBackPagePoint(DrawPoints drawPoints) {
		// x is the back page's offset from the left border. For example, finger 600 and border 0
		// give 600.
		float x = drawPoints.finger.getX() - drawPoints.leftTopBorder.getX();
		float y = 0;
		return new Point(x, y);
	}

	@Override
	public ShadowObject getBackPageShadowObject(DrawPoints drawPoints) {
		ShadowObject bps_object = new ShadowObject();
		bps_object.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT ,lightColors);
		bps_object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		LineEquation bLine = new LineEquation(drawPoints.upCenter, drawPoints.downCenter);
		float b1 = getLengthBetweenPointAndLine(drawPoints.downLine, bLine);
		// Pads the strip to minShadowWidth (20). A b1 of 12 becomes 20, and a b2 of 8 is added on
		// the left of rotatePoint.
		float b2 = b1 >= minShadowWidth ? 0 : minShadowWidth - b1;
		b1 = Math.max(minShadowWidth, b1);

		float outlen = getLengthBetweenPoints(drawPoints.downLine, drawPoints.finger);
		// rotatePoint lies outlen to the right of the finger on the bottom edge. The strip extends
		// b1 to the right, plus 5 extra px.
		bps_object.rotatePoint = new Point(drawPoints.finger.getX() + outlen, drawPoints.getHeight());

		int left = (int) (bps_object.rotatePoint.getX() - b2 + 0.5f);
		int top = 0;
		int right = (int) (bps_object.rotatePoint.getX() + b1 + 0.5f) + 5;
		int bottom = (int) (bps_object.rotatePoint.getY() * 2 + 0.5f);
		bps_object.bounds = new Rect(left, top, right, bottom);
		bps_object.drawable.setBounds(bps_object.bounds);
		bps_object.angle = 0;

		return bps_object;
	}

	@Override
	public ShadowObject getNextPageShadowObject(DrawPoints drawPoints) {
		ShadowObject nps_object = new ShadowObject();
		nps_object.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT ,lightColors);
		nps_object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		LineEquation b_line = new LineEquation(drawPoints.upCenter, drawPoints.downCenter);
		nps_object.angle = 0;

		// b1 is the gap from crossH to the vertical line through downCenter. The rectangle starts
		// at rotatePoint and reaches b1 to its right.
		float b1 = getLengthBetweenPointAndLine(drawPoints.crossH, b_line);
		float x = b_line.getXbyY(drawPoints.getHeight());
		nps_object.rotatePoint = new Point(x, drawPoints.getHeight());

		int left, top, right, bottom, w;

		w = (int) getLengthBetweenPoints(drawPoints.leftTop, drawPoints.rightBottom);
		// left is truncated with no 0.5 rounding, unlike the other edges.
		left = (int) nps_object.rotatePoint.getX();
		// top sits w, the distance from leftTop to rightBottom, above the bottom edge. bottom is
		// twice the bottom edge's y.
		top = (int) (nps_object.rotatePoint.getY() - w + 0.5f);
		right = (int) (nps_object.rotatePoint.getX() + b1 + 0.5f);
		bottom = (int) (nps_object.rotatePoint.getY() * 2 + 0.5f);
		nps_object.bounds = new Rect(left, top, right, bottom);
		nps_object.drawable.setBounds(nps_object.bounds);
		return nps_object;
	}

	@Override
	public ShadowObject getTopBorderShadowObject(DrawPoints drawPoints){
		ShadowObject tbo = null;
		// Returns null when the finger x is within 0.001 of the right bottom corner, so callers
		// must handle null.
		if(!isCorner(drawPoints)){
			tbo = new ShadowObject();
			tbo.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT ,lightColors);
			tbo.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			tbo.rotatePoint = new Point(drawPoints.finger.getX(), drawPoints.getHeight());
			tbo.angle = 0;
			// The strip is BORDER_SHADOW_LEN (25) px wide, just left of the finger, and full
			// height. The path traces the same rectangle.
			int left = (int) (drawPoints.finger.getX() - BORDER_SHADOW_LEN + 0.5f);
			int top = 0;
			int right = (int) (drawPoints.finger.getX() + 0.5f);
			int bottom = (int) (drawPoints.getHeight() + 0.5f);
			tbo.bounds = new Rect(left, top, right, bottom);
			tbo.drawable.setBounds(tbo.bounds);
			
			float xlen = drawPoints.finger.getX() - BORDER_SHADOW_LEN;
			tbo.path = new Path();
			tbo.path.moveTo(xlen, drawPoints.getHeight());
			tbo.path.lineTo(drawPoints.finger.getX(), drawPoints.getHeight());
			tbo.path.lineTo(drawPoints.finger.getX(), 0);
			tbo.path.lineTo(xlen, 0);
			tbo.path.close();
		}
		return tbo;
	}
	
	@Override
	public ShadowObject getBottomBorderShadowObject(DrawPoints drawPoints){
		// This case never has a bottom border shadow.
		return null;
	}

	@Override
	public Point getFlipEndPoint(DrawPoints drawPoints) {
		// With doFlip set, the end point is the left border. Otherwise it is back at the right
		// border.
		if (drawPoints.doFlip) {
			return new Point(drawPoints.leftBottomBorder.getX(), drawPoints.leftBottomBorder.getY());
		} else
			return new Point(drawPoints.rightBottomBorder.getX(), drawPoints.rightBottomBorder.getY());
	}

	@Override
	public void isFlipOrNot(DrawPoints drawPoints, float x, float y) {
		float oldL, newL;
		// Both lengths are measured from the right border, so newL >= oldL means x is at or left
		// of the last x.
		newL = drawPoints.rightBottomBorder.getX() - x;
		oldL = drawPoints.lastPoint == null ? 0
				: drawPoints.rightBottomBorder.getX() - drawPoints.lastPoint.getX();

		if (drawPoints.lastPoint == null) {
			drawPoints.doFlip = true;
		} else if (x < 6 * drawPoints.middleBottom.getX() / 5) {
			drawPoints.doFlip = true;
		} else if (newL >= oldL) {
			drawPoints.doFlip = true;
		} else
			drawPoints.doFlip = false;

		// Stores this touch so the next call can compare against it.
		drawPoints.setLastPoint(x, y);
	}

	@Override
	public boolean isNearFlipBorder(DrawPoints drawPoints, float x, float y) {
		boolean ret = false;
		// The test uses the absolute x rather than the left border. doFlip is set only on a hit
		// and is otherwise left as it was.
		if (x < FLIP_BORDER_LEN) {
			ret = true;
			drawPoints.doFlip = true;
		}
		return ret;
	}

	@Override
	public void getDrawFinger(DrawPoints drawPoints) {
		// Pins the finger to the bottom edge.
		float y = drawPoints.getHeight();
		drawPoints.finger.setY(y);
	}

	@Override
	public Point getCorner(DrawPoints drawPoints) {
		// Returns the shared point itself, which isCorner and isHorizontal compare with the
		// finger.
		return drawPoints.rightBottomBorder;
	}

	@Override
	public String toString() {
		return "CRCoordinates";
	}
}
