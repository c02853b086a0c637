/*
 * Computes the fold geometry, clip paths, shadows and flip decisions for turning a page by its
 * top-left corner. getCoordinates takes the finger position and fills the shared DrawPoints with
 * the fold's crossing points (crossH, crossV), the curve midpoints (downLine, upLine), and the
 * border and center points of the two Bezier curves. getAreas, the rotation and shadow methods
 * then build their results from those fields, so they depend on getCoordinates having run for the
 * current finger. When isHorizontal holds, most methods hand the work to a new CLCoordinates. All
 * state lives in the passed DrawPoints; this class keeps no fields of its own.
 */
package com.cyrinix.magazine.singlepage.coordinate;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;

import com.cyrinix.magazine.util.DrawPoints;
import com.cyrinix.magazine.util.LineEquation;
import com.cyrinix.magazine.util.PageAreas;
import com.cyrinix.magazine.util.Point;
import com.cyrinix.magazine.util.ShadowObject;

public class TLCoordinates extends Coordinates {

	@Override
	public void getCoordinates(DrawPoints points) {
		// A drag that isHorizontal accepts is treated as a drag from the left edge: the finger's y
		// is pinned to the corner's and CLCoordinates computes everything.
		if (isHorizontal(points)) {
			points.finger.setY(getCorner(points).getY());
			CLCoordinates clCoor = new CLCoordinates();
			clCoor.getCoordinates(points);
		} else {


			// The fold is the perpendicular bisector of the segment from the corner to the finger,
			// since folding maps the corner onto the finger. Example: leftTop (0,0) and finger
			// (200,100) give midpoint (100,50) and fold 2x + y = 250, so crossH = (125,0) and
			// crossV = (0,250), each as far from the corner as from the finger.
			LineEquation fingerLine = new LineEquation(points.leftTop,
					points.finger);
			// Midpoint between the top left corner and the finger
			Point middlePoint = new Point((points.leftTop.getX() + points.finger
					.getX()) / 2, (points.leftTop.getY() + points.finger.getY()) / 2);
			// from the middle point along the finger line to draw a vertical line
			LineEquation verticalLine = fingerLine.getPBLine(middlePoint);
			float xH = verticalLine.getXbyY(0);
			// Clamping keeps crossH from landing left of the page when the fold meets y = 0 at a
			// negative x.
			xH = Math.max(0, xH);
			points.crossH = new Point(xH, 0);
			float yV = verticalLine.getYbyX(0);
			points.crossV = new Point(0, yV);
			// Runs only after crossH and crossV are set, because every curve point is built from
			// them.
			getQuadPoints(points);

		}
	}

	/**
	 * Computes the border and control points of the two Bezier curves along the fold.
	 *@param points Page points
	 */
	private void getQuadPoints(DrawPoints points) {
		// fWidth is the right page edge, which the bottom curve's end point may not pass.
		float fWidth = points.rightBottom.getX();
		// Midpoints between the finger and the two cross points
		points.downLine = new Point((points.finger.getX() + points.crossH.getX()) / 2,
				(points.finger.getY() + points.crossH.getY()) / 2);
		points.upLine = new Point((points.finger.getX() + points.crossV.getX()) / 2,
				(points.finger.getY() + points.crossV.getY()) / 2);
		// middleLine joins the two midpoints, so it is parallel to the fold and halfway between
		// fold and finger. In the example: downLine (162.5,50), upLine (100,175), middleLine y =
		// -2x + 375, downBorder (187.5,0), upBorder (0,375).
		LineEquation middleLine = new LineEquation(points.upLine, points.downLine);
		float downBorderX = middleLine.getXbyY(0);
		// Boundary point exceeds right boundary
		if (downBorderX > fWidth) {
			downBorderX = fWidth;
			// Parallel to the middle line through the top right corner
			LineEquation axisLine = middleLine.parallelLine(points.rightTop);
			// Intersect it with the line from the finger to crossH
			LineEquation downLine = new LineEquation(points.finger, points.crossH);
			// Moving downLine onto the parallel through rightTop makes the bottom curve end at the
			// clamped border point instead of past the right edge.
			points.downLine = axisLine.getCross(downLine);
		}
		points.downBorder = new Point(downBorderX, 0);

		float upBorderY = middleLine.getYbyX(0);
		points.upBorder = new Point(0, upBorderY);
		// Center points of quadratic Bezier curve
		points.downCenter = new Point(
				((points.downLine.getX() + points.downBorder.getX()) / 2 + points.crossH
						.getX()) / 2, ((points.downLine.getY() + points.downBorder.getY()) / 2 + points.crossH
						.getY()) / 2);
		// Both centers use ((P0 + P2)/2 + P1)/2, the t = 0.5 point of the quadratic Bezier from
		// downLine or upLine to its border point with control point crossH or crossV; the example
		// gives downCenter (150, 12.5).
		points.upCenter = new Point(
				((points.upLine.getX() + points.upBorder.getX()) / 2 + points.crossV
						.getX()) / 2, ((points.upLine.getY() + points.upBorder.getY()) / 2 + points.crossV
						.getY()) / 2);

	}

		@Override
	public void limitFingerPoint(DrawPoints points) {
		// The finger is boxed to x in [0, 2 × width] and y in [0, height], then held inside a
		// circle of radius width centered at (rightBottom.x, 0).
		float fMinX = 0;
		float fMaxX = points.getWidth() * 2;
		points.finger.setX(Math.max(fMinX, points.finger.getX()));
		points.finger.setX(Math.min(fMaxX, points.finger.getX()));
		float fMinY = 0;
		float fMaxY = points.getHeight();
		points.finger.setY(Math.max(fMinY, points.finger.getY()));
		points.finger.setY(Math.min(fMaxY, points.finger.getY()));

		// Intersection with a circle
		float origY = points.finger.getY();
		// Example with rightBottom.x and width both 400: finger x 400 allows y up to 400, while x
		// 0 or 800 gives distance 400 and forces y to 0. A negative radicand is floored to 0 so
		// sqrt never yields NaN.
		float fDistance = Math.abs(points.rightBottom.getX() - points.finger.getX());
		double fYY = points.getWidth() * points.getWidth() - fDistance * fDistance;
		fMaxY = (float) Math.sqrt(Math.max(0, fYY));
		points.finger.setY(Math.min(fMaxY, origY));
	}

	@Override
	public PageAreas getAreas(DrawPoints points) {
		PageAreas areas = null;
		if (isHorizontal(points)) {
			CLCoordinates clCoor = new CLCoordinates();
			areas = clCoor.getAreas(points);
		} else {
			// nextPath is the polygon on the corner's side of the fold: corner, downBorder, both
			// curve midpoints, upBorder. The downCenter vertex is skipped when it equals
			// downBorder.
			areas = new PageAreas();
			areas.nextPath = new Path();
			areas.nextPath.moveTo(points.leftTop.getX(), points.leftTop.getY());
			areas.nextPath.lineTo(points.downBorder.getX(), points.downBorder
					.getY());
			if (!points.downBorder.equals(points.downCenter)) {
				areas.nextPath.lineTo(points.downCenter.getX(),
						points.downCenter.getY());
			}
			areas.nextPath
					.lineTo(points.upCenter.getX(), points.upCenter.getY());
			areas.nextPath.lineTo(points.upBorder.getX(), points.upBorder.getY());
			areas.nextPath.close();

			// backPath traces the folded flap: along the bottom curve to downLine, to the finger,
			// along the top curve to upBorder, then to the corner. The first curve is left out
			// when downBorder equals crossH, where it would have no length.
			areas.backPath = new Path();
			areas.backPath
					.moveTo(points.downBorder.getX(), points.downBorder.getY());
			if (!points.downBorder.equals(points.crossH)) {
				areas.backPath.quadTo(points.crossH.getX(), points.crossH.getY(),
						points.downLine.getX(), points.downLine.getY());
			}
			areas.backPath.lineTo(points.finger.getX(),points.finger.getY());
			areas.backPath.lineTo(points.upLine.getX(),	points.upLine.getY());
			areas.backPath.quadTo(points.crossV.getX(), points.crossV.getY(),
					points.upBorder.getX(), points.upBorder.getY());
			areas.backPath.lineTo(points.leftTop.getX(), points.leftTop.getY());
			areas.backPath.close();
		}
		return areas;
	}

	@Override
	public float getBackPageRotation(DrawPoints points) {
		float fDegree = 0;
		if (isHorizontal(points)) {
			CLCoordinates clCoor = new CLCoordinates();
			fDegree = clCoor.getBackPageRotation(points);
		} else {
			// The back page follows the flap edge from the finger to crossH; a zero or negative
			// angle, or NaN since the test is negated, is shifted by 180 degrees.
			LineEquation line = new LineEquation(points.finger, points.crossH);
			fDegree = line.getAngle();
			if (!(fDegree > 0)) {
				fDegree += 180;
			}
		}
		return fDegree;
	}

	@Override
	public Point getBackPagePoint(DrawPoints points) {
		Point backPagePoint = null;
		if (isHorizontal(points)) {
			CLCoordinates clCoor = new CLCoordinates();
			backPagePoint = clCoor.getBackPagePoint(points);
		} else {
			// Position of the back page relative to the finger, shifted left by the page width
			float fX = points.finger.getX() - points.rightBottom.getX();
			float fY = points.finger.getY();
			backPagePoint = new Point(fX, fY);
		}
		return backPagePoint;
	}

	/**
	 * Angle between the flap's top edge (finger to crossV) and the line through the two curve
	 * midpoints; getBackPageShadowObject calls this without delegating, so the horizontal branch
	 * answers 0 itself.
	 */
	private float getShadowRotation(DrawPoints points) {
		float rotation = 0;
		if (isHorizontal(points)) {
			rotation = 0;
		} else {
			LineEquation upLine = new LineEquation(points.finger, points.crossV);
			LineEquation centerLine = new LineEquation(points.upCenter,
					points.downCenter);
			rotation = upLine.getAngleBetween(centerLine);
		}
		return rotation;
	}

	@Override
	public ShadowObject getBackPageShadowObject(DrawPoints points) {
		// Unlike most methods here it never checks isHorizontal, so it reads whichever fold points
		// the last getCoordinates call left.
		ShadowObject object = new ShadowObject();
		object.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				lightColors);
		object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		LineEquation pageBorderLine = new LineEquation(points.upCenter, points.downCenter);
        // Shadow width, distance from downLine to the line through the curve centers
		float fSWidth = getLengthBetweenPointAndLine(points.downLine, pageBorderLine);
		// Extra width on the right when the shadow is narrower than 20
		float extraRight = fSWidth >= minShadowWidth ? 0f : minShadowWidth - fSWidth;
		fSWidth = Math.max(minShadowWidth, fSWidth);
		float fAB = getLengthBetweenPoints(points.downLine, points.finger);
		// Rotation point: level with the finger, left of it by the distance to downLine
		object.rotatePoint = new Point(points.finger.getX() - fAB, points.finger
				.getY());
		// A page diagonal above and below the pivot keeps the strip long enough to span the page
		// at any rotation.
		int iHeight = (int) getLengthBetweenPoints(points.leftTop, points.rightBottom);
		// The strip runs from fSWidth left of the pivot to the pivot, widened right by extraRight
		// plus 5; adding 0.5f before each int cast rounds non-negative values to the nearest
		// integer.
		int iLeft = (int) (object.rotatePoint.getX() - fSWidth + 0.5f);
		int iTop = (int) (points.finger.getY() - iHeight + 0.5f);
		int iRight = (int) (object.rotatePoint.getX() + extraRight + 0.5f) + 5;
		int iBottom = (int) (object.rotatePoint.getY() + iHeight + 0.5f);
		object.bounds = new Rect(iLeft, iTop, iRight, iBottom);
		object.drawable.setBounds(object.bounds);
		object.angle = -getShadowRotation(points);
		return object;
	}

	@Override
	public ShadowObject getNextPageShadowObject(DrawPoints points) {
		ShadowObject object = null;
		if (isHorizontal(points)) {
			CLCoordinates clCoor = new CLCoordinates();
			object = clCoor.getNextPageShadowObject(points);
		} else {
			object = new ShadowObject();
			object.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
					deepColors);
			object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			LineEquation pageBorderLine = new LineEquation(points.upCenter, points.downCenter);
			object.angle = 90 - Math.abs(pageBorderLine.getAngle());
			LineEquation borderLine = pageBorderLine.parallelLine(points.upBorder);
			// borderLine runs through upBorder parallel to the curve midline; the shadow reaches
			// from it to crossH but never less than 20 beyond downCenter, so it covers the bottom
			// curve.
			float fSWidth = getLengthBetweenPointAndLine(points.crossH, borderLine);
			float fMinWidth = getLengthBetweenPointAndLine(points.downCenter, borderLine) + 20;
			fSWidth = Math.max(fMinWidth, fSWidth);
			// The x where the border line meets the top edge; it becomes the rotation point.
			float crossX = borderLine.getXbyY(0);
			object.rotatePoint = new Point(crossX, 0);

			// Bounds span one page diagonal above and below the pivot on the top edge and extend
			// only leftwards from it.
			int iHeight = (int) getLengthBetweenPoints(points.leftTop, points.rightBottom);
			int iLeft = (int) (object.rotatePoint.getX() - fSWidth);
			int iTop = (int) (object.rotatePoint.getY() - iHeight + 0.5f);
			int iRight = (int) (object.rotatePoint.getX() + 0.5f);
			int iBottom = (int) (object.rotatePoint.getY() + iHeight + 0.5f);
			object.bounds = new Rect(iLeft, iTop, iRight, iBottom);
			object.drawable.setBounds(object.bounds);
		}
		return object;
	}
	// End point of the flip animation
	@Override
	public Point getFlipEndPoint(DrawPoints points) {
		// A finished flip sends the corner to x = 2 × rightBottom.x, the mirror of x = 0 about the
		// right edge; otherwise it returns to x = 0, both at the top edge's y.
		return points.doFlip ? new Point(points.rightBottom.getX() * 2 ,points.rightTop.getY()) : new Point(0,points.rightTop.getY());
	}

	@Override
	public void isFlipOrNot(DrawPoints points,float x, float y) {
		// The first call (no lastPoint) chooses to flip; later calls flip only while x does not
		// decrease, so dragging back left cancels. The last point is stored after the comparison,
		// which needs the previous value.
		float newPoint = x;
		if (points.lastPoint == null) {
			points.doFlip = true;
		} else {
			float oldPoint = points.lastPoint.getX();
			points.doFlip = newPoint >= oldPoint;
		}
		points.setLastPoint(x, y);

	}

	@Override
	public boolean isNearFlipBorder(DrawPoints points, float x, float y) {
		// result is true when x is left of the strip FLIP_BORDER_LEN wide at the right edge, so
		// the method returns true, and also forces doFlip on, only inside that strip.
		boolean result = !(x > points.rightBottom.getX() - FLIP_BORDER_LEN);
		if (points.rightBottom.getX() - FLIP_BORDER_LEN < x)
			points.doFlip = true;
		return !result;
	}

	@Override
	public ShadowObject getTopBorderShadowObject(DrawPoints points) {
		ShadowObject object = new ShadowObject();
		object.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				lightColors);
		object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// rotatePoint is the same Point instance as the finger, not a copy, so later changes to
		// the finger move it too.
		object.rotatePoint = points.finger;
		float fDegree = getAngleOfPoints(points.finger, points.crossV);
		object.angle = 90 + fDegree;
		float fShadowLen = getLengthBetweenPoints(points.finger, points.crossV);
		fShadowLen += BORDER_SHADOW_LEN;
		// The bounds are BORDER_SHADOW_LEN wide to the right of the finger, from BORDER_SHADOW_LEN
		// above it to one finger-to-crossV length below it; the added BORDER_SHADOW_LEN cancels in
		// iBottom.
		int iLeft = (int) (points.finger.getX() + 0.5f);
		int iTop = (int) (points.finger.getY() - BORDER_SHADOW_LEN + 0.5f);
		int iRight = (int) (points.finger.getX() + BORDER_SHADOW_LEN + 0.5f);
		int iBottom = (int) (points.finger.getY() + fShadowLen - BORDER_SHADOW_LEN + 0.5f);
		object.bounds = new Rect(iLeft, iTop, iRight, iBottom);
		object.drawable.setBounds(object.bounds);

		double fBorderDegree = Math.PI / 4- Math.atan2(points.finger.getY()- points.crossH.getY(), points.finger.getX()- points.crossH.getX()); // Initial angle of the original coordinate system
		// Because there is a little Bezier curve, the calculation here is approx
		double offsetX = BORDER_SHADOW_LEN * 1.414 * Math.cos(fBorderDegree);
		double offsetY = BORDER_SHADOW_LEN * 1.414 * Math.sin(fBorderDegree);
		// The offset has length BORDER_SHADOW_LEN × 1.414 (about √2, a square's diagonal) at angle
		// fBorderDegree; y is subtracted because screen y grows downward.
		float fX = (float) (points.finger.getX() + offsetX);
		float fY = (float) (points.finger.getY() - offsetY);
		// The path clips the gradient to the area bounded by the offset point, the finger, crossV
		// and upBorder.
		object.path = new Path();
		object.path.moveTo(fX, fY);
		object.path.lineTo(points.finger.getX(), points.finger.getY());
		object.path.lineTo(points.crossV.getX(), points.crossV.getY());
		object.path.lineTo(points.upBorder.getX(), points.upBorder.getY());
		object.path.close();
		return object;
	}

	@Override
	public ShadowObject getBottomBorderShadowObject(DrawPoints points) {
		// Mirrors the top border shadow: a strip left of the finger, turned by 180 degrees plus
		// the finger-to-crossV angle, sized by the finger-to-crossH edge, and clipped by a path
		// through crossH and downBorder.
		ShadowObject object = new ShadowObject();
		object.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				lightColors);
		object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			object.rotatePoint = points.finger;
		float fDegree = getAngleOfPoints(points.finger, points.crossV);
		object.angle = 180 + fDegree;
		float fShadowLen = getLengthBetweenPoints(points.finger, points.crossH);
		fShadowLen += BORDER_SHADOW_LEN;
		int iLeft = (int) (points.finger.getX() - BORDER_SHADOW_LEN + 0.5f);
		int iTop = (int) (points.finger.getY() - BORDER_SHADOW_LEN + 0.5f);
		int iRight = (int) (points.finger.getX() + 0.5f);
		int iBottom = (int) (points.finger.getY() + fShadowLen - BORDER_SHADOW_LEN + 0.5f);
		object.bounds = new Rect(iLeft, iTop, iRight, iBottom);
		object.drawable.setBounds(object.bounds);

		double fBorderDegree = Math.PI / 4- Math.atan2(points.finger.getY()
				- points.crossH.getY(), points.finger.getX()
				- points.crossH.getX()); // Original coordinate system to find the initial angle
		// Because there is a little Bezier curve, the calculation here is approx
		double offsetX = BORDER_SHADOW_LEN * 1.414 * Math.cos(fBorderDegree);
		double offsetY = BORDER_SHADOW_LEN * 1.414 * Math.sin(fBorderDegree);
		float fX = (float) (points.finger.getX() + offsetX);
		float fY = (float) (points.finger.getY() - offsetY);
		object.path = new Path();
		object.path.moveTo(fX, fY);
		object.path.lineTo(points.finger.getX(), points.finger.getY());
		object.path.lineTo(points.crossH.getX(), points.crossH.getY());
		object.path.lineTo(points.downBorder.getX(), points.downBorder.getY());
		object.path.close();
		return object;
	}

	@Override
	public void getDrawFinger(DrawPoints points) {
		Log.i(null,"fingerx"+Float.toString(points.finger.getX()));
		Log.i(null,"fingery"+Float.toString(points.finger.getY()));
		Log.i(null,"startPointx"+Float.toString(points.startPoint.getX()));
		Log.i(null,"startPointy"+Float.toString(points.startPoint.getY()));
		// line is the drag direction from the start point to the finger; the method rewrites the
		// finger as if the drag had begun at the corner.
		LineEquation line = new LineEquation(points.finger, points.startPoint);
		float fStartX = points.leftTop.getX();
		// Move the start point onto the left edge along the drag line
		if (points.startPoint.getX() != fStartX) {
			// The start point slides along the drag line onto the left edge and is kept no higher
			// than the corner.
			float fStartY = line.getYbyX(fStartX);
			if (fStartY < points.leftTop.getY()) {
				fStartY = points.leftTop.getY();
			}
			points.setStartPoint(fStartX, fStartY);
		}
		// Start point below the top left corner
		if (points.startPoint.getY() > points.leftTop.getY()) {
			// Midpoint of finger and starting point
			float fX = (points.finger.getX() + points.startPoint.getX()) / 2;
			float fY = (points.finger.getY() + points.startPoint.getY()) / 2;
			// Equation of the midline
			LineEquation crossLine = line.getPBLine(fX, fY);
			// Line equation over the left vertex
			LineEquation vertexLine = line.parallelLine(points.leftTop);
			// cross is where the line through the corner along the drag meets this drag's fold, so
			// adding twice its offset reflects the corner across the fold. Example: corner (0,0),
			// start (0,100), finger (200,100) give fold x = 100, vertexLine y = 0, cross (100,0)
			// and new finger (200,0).
			Point cross = crossLine.getCross(vertexLine);
			// Offset of the intersection from the top left corner
			float fMinusX = cross.getX() - points.leftTop.getX();
			float fMinusY = cross.getY() - points.leftTop.getY();
			// Finger as if the drag had started at the top left corner
			float fingerX = points.leftTop.getX() + 2 * fMinusX;
			float fingerY = points.leftTop.getY() + 2 * fMinusY;
			// To determine whether the limit on the right exceeds the bounds
			float fWidth = points.rightBottom.getX();
			// A reflection past the right edge is clamped in x, and y is recomputed on vertexLine
			// so the finger stays on the drag direction through the corner.
			if (fingerX > fWidth) {
				fingerX = fWidth;
				// Update the equation and calculate the new finger coordinates
				fingerY = vertexLine.getYbyX(fingerX);
			}
			points.setFinger(fingerX, fingerY);
		}
		// Runs for every start point, so the box and circle limits always apply to the final
		// finger.
		limitFingerPoint(points);
	}

	@Override
	public Point getCorner(DrawPoints points) {
		// Returns the shared leftTop instance; getCoordinates pins the finger's y to it in the
		// horizontal case.
		return points.leftTop;
	}

	@Override
	public String toString() {
		return "Top left coordinates";
	}

}
