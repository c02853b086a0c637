/*
 * Computes the geometry for curling a page from its bottom-right corner: where the fold meets the
 * bottom and right edges, the clip paths for the turned-over back and the page underneath, the
 * shadow drawables, and where the drag should end. Every method reads and writes fields of the
 * shared DrawPoints object passed in. getCoordinates must run first, because getAreas and the
 * shadow builders read the crossH, crossV, downLine, upLine, border and center points it stores.
 * When isHorizontal reports the special case, each public method hands the same DrawPoints to a
 * new CRCoordinates instead.
 */
package com.cyrinix.magazine.singlepage.coordinate;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.Log;

import com.cyrinix.magazine.util.DrawPoints;
import com.cyrinix.magazine.util.LineEquation;
import com.cyrinix.magazine.util.PageAreas;
import com.cyrinix.magazine.util.Point;
import com.cyrinix.magazine.util.ShadowObject;

public class BRCoordinates extends Coordinates {

	@Override
	public void getCoordinates(DrawPoints points) {
		// In the horizontal case the finger is snapped onto the corner's row before delegating, so
		// the CRCoordinates math sees a purely sideways drag.
		if (isHorizontal(points)) {
			// 针对于特殊情况的对角坐标系统
			points.finger.setY(getCorner(points).getY());
			CRCoordinates crCoor = new CRCoordinates();
			crCoor.getCoordinates(points);
		} else {
			final float fWidth = points.rightBottom.getX();
			final float fHeight = points.rightBottom.getY();
			LineEquation fingerLine = new LineEquation(points.rightBottom, points.finger);
			Point middlePoint = new Point((points.rightBottom.getX() + points.finger.getX()) / 2, (points.rightBottom.getY() + points.finger.getY()) / 2);
			// crossH and crossV are where the line getPBLine builds through the corner-to-finger
			// midpoint meets the bottom edge (y = height) and the right edge (x = width).
			LineEquation verticalLine = fingerLine.getPBLine(middlePoint);
			float xH = verticalLine.getXbyY(fHeight);
			// Clamping keeps crossH from going past the left page edge, so it never gets a
			// negative x.
			xH = Math.max(0, xH);
			points.crossH = new Point(xH, fHeight);
			float yV = verticalLine.getYbyX(fWidth);
			points.crossV = new Point(fWidth, yV);
			getQuadPoints(points);
		}
	}

	/**
	 * Derives the fold's curve control points from crossH, crossV and the finger, so it must run
	 * after both crossings are set.
	 */
	private void getQuadPoints(DrawPoints points) {
		final float fWidth = points.rightBottom.getX();
		final float fHeight = points.rightBottom.getY();
		// 我希望psh点是H点和Finger的一半
		// 但由于计算需要，有可能超出底边
		points.downLine = new Point((points.finger.getX() + points.crossH.getX()) / 2, (points.finger.getY() + points.crossH.getY()) / 2);
		points.upLine = new Point((points.finger.getX() + points.crossV.getX()) / 2, (points.finger.getY() + points.crossV.getY()) / 2);
		// middleLine joins the two midpoints; its meeting points with the bottom and right edges
		// become downBorder and upBorder, where the fold curves start.
		LineEquation middleLine = new LineEquation(points.upLine, points.downLine);
		float downBorderX = middleLine.getXbyY(fHeight);
		//psh点有可能超出底边，用平行线缩小到底边线上，并更新downLine
		if (downBorderX < 0) {
			// The border is pinned at x = 0, and downLine is moved to where a parallel of
			// middleLine through leftBottom crosses the finger-to-crossH segment, so the curve
			// still ends on that segment.
			downBorderX = 0;
			LineEquation axisLine = middleLine.parallelLine(points.leftBottom);
			LineEquation downLine = new LineEquation(points.finger, points.crossH);
			points.downLine = axisLine.getCross(downLine);
		}
		points.downBorder = new Point(downBorderX, fHeight);
		float upBorderY = middleLine.getYbyX(fWidth);
		points.upBorder = new Point(fWidth, upBorderY);
		// Each center is the average of crossH (or crossV) and the midpoint of the matching line
		// and border point; e.g. downLine (60,190), downBorder (70,200), crossH (80,200) gives
		// (65,195) averaged with (80,200), which is (72.5,197.5).
		points.downCenter = new Point(((points.downLine.getX() + points.downBorder.getX()) / 2 + points.crossH.getX()) / 2, ((points.downLine.getY() + points.downBorder.getY()) / 2 + points.crossH.getY()) / 2);
		points.upCenter = new Point(((points.upLine.getX() + points.upBorder.getX()) / 2 + points.crossV.getX()) / 2, ((points.upLine.getY() + points.upBorder.getY()) / 2 + points.crossV.getY()) / 2);

	}

	@Override
	public PageAreas getAreas(DrawPoints points) {
		PageAreas areas;
		if (isHorizontal(points)) {
			// 针对于特殊情况的对角坐标系统
			CRCoordinates crCoor = new CRCoordinates();
			areas = crCoor.getAreas(points);
		} else {
			areas = new PageAreas();
			areas.nextPath = new Path();
			areas.nextPath.moveTo(points.rightBottom.getX(), points.rightBottom.getY());
			areas.nextPath.lineTo(points.downBorder.getX(), points.downBorder.getY());
			// When downBorder and downCenter coincide, the extra vertex is skipped, so no
			// zero-length edge goes into the polygon.
			if (!points.downBorder.equals(points.downCenter)) {
				areas.nextPath.lineTo(points.downCenter.getX(), points.downCenter.getY());
			}
			areas.nextPath.lineTo(points.upCenter.getX(), points.upCenter.getY());
			areas.nextPath.lineTo(points.upBorder.getX(), points.upBorder.getY());
			areas.nextPath.close();

			// backPath outlines the turned-over flap: it curves through crossH and crossV as
			// control points, reaches the finger, and closes back at the corner.
			areas.backPath = new Path();
			areas.backPath.moveTo(points.downBorder.getX(), points.downBorder.getY());
			if (!points.downBorder.equals(points.crossH)) {
				areas.backPath.quadTo(points.crossH.getX(), points.crossH.getY(), points.downLine.getX(), points.downLine.getY());
			}
			areas.backPath.lineTo(points.finger.getX(), points.finger.getY());
			areas.backPath.lineTo(points.upLine.getX(), points.upLine.getY());
			areas.backPath.quadTo(points.crossV.getX(), points.crossV.getY(), points.upBorder.getX(), points.upBorder.getY());
			areas.backPath.lineTo(points.rightBottom.getX(), points.rightBottom.getY());
			areas.backPath.close();
		}
		return areas;
	}

	@Override
	public void limitFingerPoint(DrawPoints points) {
		float fMinX, fMaxX, fMinY, fMaxY;
		// Clamps x to [-width, width] and y to [0, height], then raises y to at least height -
		// sqrt(width² - x²). This keeps the finger within width of (0, height). E.g. width 100,
		// height 200, x 60 gives sqrt(6400) = 80 and a minimum y of 120.
		fMinX = -points.getWidth();
		fMaxX = points.getWidth();
		points.finger.setX(Math.max(fMinX, points.finger.getX()));
		points.finger.setX(Math.min(fMaxX, points.finger.getX()));

		fMinY = 0;
		fMaxY = points.getHeight();
		points.finger.setY(Math.max(fMinY, points.finger.getY()));
		points.finger.setY(Math.min(fMaxY, points.finger.getY()));

		float fDistance = Math.abs(points.finger.getX());
		double fYY = points.getWidth() * points.getWidth() - fDistance * fDistance;
		// At |x| = width the radicand is 0, and flooring it at 0 keeps float error from giving
		// sqrt a negative number.
		fYY = Math.max(0, fYY);
		fMinY = points.getHeight() - ((float) Math.sqrt(fYY));
		points.finger.setY(Math.max(fMinY, points.finger.getY()));
	}

	@Override
	public float getBackPageRotation(DrawPoints points) {
		float fDegree;
		if (isHorizontal(points)) {
			CRCoordinates crCoor = new CRCoordinates();
			fDegree = crCoor.getBackPageRotation(points);
		} else {
			LineEquation line = new LineEquation(points.finger, points.crossH);
			fDegree = line.getAngle();
			// A negative angle of the finger-to-crossH line is moved up by 180, so the back page
			// is rotated by the same line direction but with a non-negative value.
			if (fDegree >= 0) {
			} else {
				fDegree += 180;
			}
		}
		return fDegree;
	}

	@Override
	public Point getBackPagePoint(DrawPoints points) {
		Point backPagePoint;
		if (isHorizontal(points)) {
			CRCoordinates crCoor = new CRCoordinates();
			backPagePoint = crCoor.getBackPagePoint(points);
		} else {
			final float fX = points.finger.getX();
			// The y is given relative to the corner's row rather than as an absolute coordinate.
			final float fY = points.finger.getY() - points.rightBottom.getY();
			backPagePoint = new Point(fX, fY);
		}
		return backPagePoint;
	}

	private float getShadowRotation(DrawPoints points) {
		float fAngle;
		if (isHorizontal(points)) {
			// In the horizontal case the shadow is not rotated at all.
			fAngle = 0;
		} else {
			LineEquation hBorderLine = new LineEquation(points.finger, points.crossV);
			LineEquation pageBorderLine = new LineEquation(points.upCenter, points.downCenter);
			fAngle = pageBorderLine.getAngleBetween(hBorderLine);
		}
		return fAngle;
	}

	@Override
	public ShadowObject getBackPageShadowObject(DrawPoints points) {
		ShadowObject object;
		if (isHorizontal(points)) {
			CRCoordinates crCoor = new CRCoordinates();
			object = crCoor.getBackPageShadowObject(points);
		} else {
			object = new ShadowObject();
			object.drawable = new GradientDrawable(Orientation.LEFT_RIGHT, lightColors);
			object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			LineEquation pageBorderLine = new LineEquation(points.upCenter, points.downCenter);
			// The width is the distance from downLine to the line through the two centers; it is
			// recomputed on every call because downLine can be moved by getQuadPoints.
			float fSWidth = getLengthBetweenPointAndLine(points.downLine, pageBorderLine);// 阴影高度，由于psh可能会变化，所以不设置基本值
			float fLeftExtra;
			// The shadow is at least 20 wide; when the measured width is less, the shortfall fLeftExtra
			// shifts the left edge so the extra width grows to the left.
			if (fSWidth >= minShadowWidth) {
				fLeftExtra = 0;
			} else {
				fLeftExtra = minShadowWidth - fSWidth;
			}
			fSWidth = Math.max(minShadowWidth, fSWidth);
			// rotatePoint lies to the right of the finger by the downLine-to-finger length. The
			// bounds use the page diagonal as height, so the shadow still covers the fold after
			// rotation.
			float fAB = getLengthBetweenPoints(points.downLine, points.finger);
			object.rotatePoint = new Point(points.finger.getX() + fAB, points.finger.getY());
			int iHeight = (int) getLengthBetweenPoints(points.leftTop, points.rightBottom);
			int iLeft = (int) (object.rotatePoint.getX() - fLeftExtra + 0.5F);
			int iTop = (int) (points.finger.getY() - iHeight + 0.5F);
			int iRight = (int) (object.rotatePoint.getX() + fSWidth + 0.5F) + 5;
			int iBottom = (int) (object.rotatePoint.getY() * 2 + 0.5F);
			object.bounds = new Rect(iLeft, iTop, iRight, iBottom);
			object.drawable.setBounds(object.bounds);
			// Negated because getShadowRotation measures the angle from the fold edge to the
			// finger-to-crossV line, and the drawable must turn the opposite way.
			object.angle = -getShadowRotation(points);
		}
		return object;
	}

	@Override
	public ShadowObject getNextPageShadowObject(DrawPoints points) {
		ShadowObject object;
		if (isHorizontal(points)) {
			CRCoordinates crCoor = new CRCoordinates();
			object = crCoor.getNextPageShadowObject(points);
		} else {
			object = new ShadowObject();
			object.drawable = new GradientDrawable(Orientation.RIGHT_LEFT, deepColors);
			object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			LineEquation pageBorderLine = new LineEquation(points.upCenter, points.downCenter);
			object.angle = 90 - Math.abs(pageBorderLine.getAngle());
			// The shadow on the page below is measured from a parallel of the fold line through
			// upBorder. Its width reaches crossH but is never less than downCenter's distance plus
			// 20.
			LineEquation borderLine = pageBorderLine.parallelLine(points.upBorder);
			float fSWidth = getLengthBetweenPointAndLine(points.crossH, borderLine);// 阴影高度，由于psh可能会变化，所以不设置
			float fMinWidth;
			fMinWidth = getLengthBetweenPointAndLine(points.downCenter, borderLine) + 20;
			fSWidth = Math.max(fMinWidth, fSWidth);
			// The x where the border parallel meets the bottom edge.
			float crossX = borderLine.getXbyY(points.getHeight());
			object.rotatePoint = new Point(crossX, points.getHeight());
			int iHeight = (int) getLengthBetweenPoints(points.leftTop, points.rightBottom);
			int iLeft = (int) object.rotatePoint.getX();
			int iTop = (int) (object.rotatePoint.getY() - iHeight + 0.5F);
			int iRight = (int) (object.rotatePoint.getX() + fSWidth + 0.5F);
			int iBottom = (int) (object.rotatePoint.getY() * 2 + 0.5F);
			object.bounds = new Rect(iLeft, iTop, iRight, iBottom);
			object.drawable.setBounds(object.bounds);
		}
		return object;
	}

	@Override
	public ShadowObject getTopBorderShadowObject(DrawPoints points) {
		ShadowObject object;
		if (isHorizontal(points)) {
			CRCoordinates crCoor = new CRCoordinates();
			object = crCoor.getTopBorderShadowObject(points);
		} else {
			object = new ShadowObject();
			object.drawable = new GradientDrawable(Orientation.LEFT_RIGHT, lightColors);
			object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			// The strip is drawn standing at the finger and turned by the finger-to-crossV angle
			// plus 90, so it runs along the flap's upper edge.
			object.rotatePoint = points.finger;
			LineEquation crossVLine = new LineEquation(points.finger, points.crossV);
			object.angle = crossVLine.getAngle() + 90;
			// 阴影高度
			float fSWidth = getLengthBetweenPoints(points.finger, points.crossV) + BORDER_SHADOW_LEN;
			int iLeft = (int) (points.finger.getX() - BORDER_SHADOW_LEN + 0.5F);
			int iTop = (int) (points.finger.getY() - fSWidth + BORDER_SHADOW_LEN + 0.5F);
			int iRight = (int) (points.finger.getX() + 0.5F);
			int iBottom = (int) (points.finger.getY() + BORDER_SHADOW_LEN + 0.5F);
			object.bounds = new Rect(iLeft, iTop, iRight, iBottom);
			object.drawable.setBounds(object.bounds);
			// fBorderDegree is a quarter turn minus the direction of the finger-to-crossH line. d1
			// and d2 then place a point BORDER_SHADOW_LEN times about 1.414 away from the finger,
			// which is the first vertex of the clip path.
			double fBorderDegree = Math.PI / 4 - Math.atan2(points.finger.getY() - points.crossH.getY(), points.finger.getX() - points.crossH.getX());
			double d1 = BORDER_SHADOW_LEN * 1.414 * Math.cos(fBorderDegree);
			double d2 = BORDER_SHADOW_LEN * 1.414 * Math.sin(fBorderDegree);
			final float fX = (float) (points.finger.getX() + d1);
			final float fY = (float) (points.finger.getY() - d2);
			// The path finger, crossV, upBorder clips the shadow to the sliver between the flap
			// edge and the fold curve.
			object.path = new Path();
			object.path.moveTo(fX, fY);
			object.path.lineTo(points.finger.getX(), points.finger.getY());
			object.path.lineTo(points.crossV.getX(), points.crossV.getY());
			object.path.lineTo(points.upBorder.getX(), points.upBorder.getY());
			object.path.close();
		}
		return object;
	}

	@Override
	public ShadowObject getBottomBorderShadowObject(DrawPoints points) {
		ShadowObject object;
		if (isHorizontal(points)) {
			CRCoordinates crCoor = new CRCoordinates();
			object = crCoor.getBottomBorderShadowObject(points);
		} else {
			object = new ShadowObject();
			object.drawable = new GradientDrawable(Orientation.RIGHT_LEFT, lightColors);
			object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			object.rotatePoint = points.finger;
			LineEquation crossVLine = new LineEquation(points.finger, points.crossV);
			object.angle = crossVLine.getAngle() + 180;
			// 阴影高度
			float fSWidth = getLengthBetweenPoints(points.finger, points.crossH) + BORDER_SHADOW_LEN;
			int iLeft = (int) (points.finger.getX() + 0.5F);
			int iTop = (int) (points.finger.getY() - fSWidth + BORDER_SHADOW_LEN + 0.5F);
			int iRight = (int) (points.finger.getX() + BORDER_SHADOW_LEN + 0.5F);
			int iBottom = (int) (points.finger.getY() + BORDER_SHADOW_LEN + 0.5F);
			object.bounds = new Rect(iLeft, iTop, iRight, iBottom);
			object.drawable.setBounds(object.bounds);
			double fBorderDegree = Math.PI / 4 - Math.atan2(points.finger.getY() - points.crossH.getY(), points.finger.getX() - points.crossH.getX());
			double d1 = BORDER_SHADOW_LEN * 1.414 * Math.cos(fBorderDegree);
			double d2 = BORDER_SHADOW_LEN * 1.414 * Math.sin(fBorderDegree);
			final float fX = (float) (points.finger.getX() + d1);
			final float fY = (float) (points.finger.getY() - d2);
			object.path = new Path();
			object.path.moveTo(fX, fY);
			object.path.lineTo(points.finger.getX(), points.finger.getY());
			object.path.lineTo(points.crossH.getX(), points.crossH.getY());
			object.path.lineTo(points.downBorder.getX(), points.downBorder.getY());
			object.path.close();
		}
		return object;
	}

	@Override
	public Point getFlipEndPoint(DrawPoints points) {
		// With doFlip the drag finishes at the corner mirrored across x = 0, which is a full page
		// width off the left side; otherwise it returns to the corner. E.g. corner (100,200) gives
		// (-100,200) or (100,200).
		return points.doFlip ? new Point(-points.rightBottom.getX(), points.rightBottom.getY()) : new Point(points.rightBottom.getX(), points.rightBottom.getY());
	}

	/**
	 * The decision comes from the drag direction since the last recorded point, so lastPoint is
	 * updated at the end of every call.
	 */
	@Override
	public void isFlipOrNot(DrawPoints points, float x, float y) {
		final float fX = points.rightBottom.getX();
		final float newPoint = fX - x;
		final float oldPoint = points.lastPoint == null ? 0 : fX - points.lastPoint.getX();
		if (points.lastPoint == null) {
			points.doFlip = true;
		} else if (x < (points.rightBottom.getX() / 10)) {
			points.doFlip = true;
		} else if (newPoint >= oldPoint) {
			points.doFlip = true;
		} else {
			points.doFlip = false;
		}
		points.setLastPoint(x, y);
	}

	@Override
	public boolean isNearFlipBorder(DrawPoints points, float x, float y) {
		boolean isNear = false;
		// Only a touch near the left edge sets doFlip; otherwise doFlip is left as it was.
		if (x < FLIP_BORDER_LEN) {
			points.doFlip = true;
			isNear = true;
		}
		return isNear;
	}
	
	@Override
	public void getDrawFinger(DrawPoints points) {
		Log.i(null, "fingerx" + Float.toString(points.finger.getX()));
		Log.i(null, "fingery" + Float.toString(points.finger.getY()));
		Log.i(null, "startPointx" + Float.toString(points.startPoint.getX()));
		Log.i(null, "startPointy" + Float.toString(points.startPoint.getY()));
		
		// The drag line from startPoint to the finger is extended to the right edge, because
		// startPoint may not lie on the corner's column.
		LineEquation line = new LineEquation(points.finger, points.startPoint);
		// 由于startPoint有可能是不随finger的，所以，不能直接使用points.getHeight();
		float fStartX = points.rightBottom.getX();
		float fStartY = points.startPoint.getY();
		if (points.startPoint.getX() != fStartX)
			fStartY = line.getYbyX(fStartX);
		// When the extended start already sits on the corner, the finger is used unchanged and
		// only limited.
		if (fStartY != points.rightBottom.getY()) {
			final float fX = (points.finger.getX() + fStartX) / 2;
			final float fY = (points.finger.getY() + fStartY) / 2;
			LineEquation crossLine = line.getPBLine(fX, fY);
			LineEquation vertexLine = line.parallelLine(points.rightBottom);
			Point cross = crossLine.getCross(vertexLine);
			float fMinusX = (cross.getX() - points.rightBottom.getX());
			float fMinusY = (cross.getY() - points.rightBottom.getY());
			// The new finger is the corner pushed twice the corner-to-cross offset. E.g. corner
			// (100,200) and cross (90,190) give (80,180).
			float fingerX = points.rightBottom.getX() + 2 * fMinusX;
			float fingerY = points.rightBottom.getY() + 2 * fMinusY;
			// A finger past the left edge is pulled back to x = 0 and kept on the line through the
			// corner parallel to the drag.
			if (fingerX < 0) {
				fingerX = 0;
				fingerY = vertexLine.getYbyX(fingerX);
			}
			points.setFinger(fingerX, fingerY);
		}
		// Limiting always runs last, so both paths end inside the allowed region.
		limitFingerPoint(points);
	}

	@Override
	public Point getCorner(DrawPoints points) {
		return points.rightBottom;
	}


	@Override
	public String toString() {
		return "Bottom right coordinates";
	}
}
