/*
 * Computes the geometry of turning the page from its rightTopBorder corner and writes it into the
 * shared DrawPoints. getDrawFinger and limitFingerPoint adjust and bound dp.finger. getCoordinates
 * then derives the fold crossings crossH and crossV, and getQuadPoints the curve points. getAreas
 * and the shadow getters read those fields, so getCoordinates must have run on the same dp first.
 * Most methods hand the work to a fresh CRCoordinates while isHorizontal(dp) holds, and
 * isFlipOrNot and isNearFlipBorder set dp.doFlip, which getFlipEndPoint reads.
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

public class TRCoordinates extends Coordinates {

	@Override
	public void getCoordinates(DrawPoints dp) {
		// In the horizontal case the finger's Y is snapped to the corner's Y before delegating, so
		// the delegate sees a purely horizontal drag.
		if (isHorizontal(dp)) {
			dp.finger.setY(getCorner(dp).getY());
			CRCoordinates crCoor = new CRCoordinates();
			crCoor.getCoordinates(dp);
		} else {
			float fWidth = dp.rightBottomBorder.getX();
			// The fold is taken from the segment between the corner and the finger; for a corner
			// at (400,0) and a finger at (200,100) the midpoint is (300,50).
			LineEquation fingerLine = new LineEquation(dp.rightTopBorder, dp.finger);
			Point middlePoint = new Point((dp.rightTopBorder.getX() + dp.finger.getX()) / 2, (dp.rightTopBorder.getY() + dp.finger.getY()) / 2);
			LineEquation le = fingerLine.getPBLine(middlePoint);
			float xH = le.getXbyY(0);
			// crossH, where the fold meets y = 0, is never allowed left of the middle spine's X,
			// so the fold cannot pass beyond the spine.
			xH = Math.max(dp.middleBottom.getX(), xH);
			dp.crossH = new Point(xH, 0);
			// crossV is where the fold meets the right edge x = fWidth.
			float yV = le.getYbyX(fWidth);
			dp.crossV = new Point(fWidth, yV);
			getQuadPoints(dp);
		}
	}

	/**
	 * Needs crossH and crossV already set; fills downLine, upLine, downBorder, upBorder,
	 * downCenter and upCenter, which getAreas and the shadows use.
	 */
	private void getQuadPoints(DrawPoints dp) {
		float fWidth = dp.rightBottomBorder.getX();

		// downLine and upLine are the midpoints of finger–crossH and finger–crossV; the line
		// through them meets the page edges at downBorder and upBorder.
		dp.downLine = new Point((dp.finger.getX() + dp.crossH.getX()) / 2,
				(dp.finger.getY() + dp.crossH.getY()) / 2);
		dp.upLine = new Point((dp.finger.getX() + dp.crossV.getX()) / 2, (dp.finger.getY() + dp.crossV.getY()) / 2);
		LineEquation middleLine = new LineEquation(dp.upLine, dp.downLine);

		float downBorderX = middleLine.getXbyY(0);
		// If that line reaches y = 0 left of the spine, downBorder is pinned to the spine, and
		// downLine is moved to where a parallel line through middleTop crosses the finger–crossH
		// edge.
		if (downBorderX < dp.middleBottom.getX()) {
			downBorderX = dp.middleBottom.getX();
			LineEquation mlPage = middleLine.parallelLine(dp.middleTop);
			LineEquation mlFinger = new LineEquation(dp.finger, dp.crossH);
			dp.downLine = mlPage.getCross(mlFinger);
		}

		dp.downBorder =  new Point(downBorderX, 0);
		float upBorderY = middleLine.getYbyX(fWidth);
		dp.upBorder = new Point(fWidth, upBorderY);

		// Each centre is halfway between the crossing and the midpoint of the line and border
		// points; with downLine (237.5,50), downBorder (212.5,0) and crossH (275,0), downCenter is
		// (250,12.5).
		dp.downCenter =  new Point(
				((dp.downLine.getX() + dp.downBorder.getX()) / 2 + dp.crossH.getX()) / 2,
				((dp.downLine.getY() + dp.downBorder.getY()) / 2 + dp.crossH.getY()) / 2);
		dp.upCenter = new Point(
				((dp.upLine.getX() + dp.upBorder.getX()) / 2 + dp.crossV.getX()) / 2,
				((dp.upLine.getY() + dp.upBorder.getY()) / 2 + dp.crossV.getY()) / 2);
	}

	@Override
	public PageAreas getAreas(DrawPoints dp) {
		PageAreas pa;
		if (isHorizontal(dp)) {
			CRCoordinates crCoor = new CRCoordinates();
			pa = crCoor.getAreas(dp);
		} else {
			pa = new PageAreas();

			// The next-page area runs from rightTop along the curl's inner edge to the right
			// border; downCenter is skipped when it equals downBorder, avoiding a zero-length
			// segment.
			pa.nextPath = new Path();
			pa.nextPath.moveTo(dp.rightTop.getX(), dp.rightTop.getY());
			pa.nextPath.lineTo(dp.downBorder.getX(), dp.downBorder.getY());
			if (!dp.downBorder.equals(dp.downCenter)) {
				pa.nextPath.lineTo(dp.downCenter.getX(), dp.downCenter.getY());
			}
			pa.nextPath.lineTo(dp.upCenter.getX(), dp.upCenter.getY());
			pa.nextPath.lineTo(dp.upBorder.getX(), dp.upBorder.getY());
			pa.nextPath.lineTo(dp.rightBottomBorder.getX(), dp.rightBottomBorder.getY());
			pa.nextPath.lineTo(dp.rightBottom.getX(), dp.rightBottom.getY());
			pa.nextPath.close();

			pa.nextShadowPath = new Path();
			pa.nextShadowPath.moveTo(dp.leftBottomBorder.getX(), dp.leftBottomBorder.getY());
			pa.nextShadowPath.lineTo(dp.leftTopBorder.getX(), dp.leftTopBorder.getY());
			pa.nextShadowPath.lineTo(dp.rightTopBorder.getX(), dp.rightTopBorder.getY());
			pa.nextShadowPath.lineTo(dp.rightBottomBorder.getX(), dp.rightBottomBorder.getY());
			pa.nextShadowPath.close();

			// The back of the turned page is outlined by two quadratic curves through crossH and
			// crossV; when downBorder equals crossH the lower curve is dropped and the path goes
			// straight to the finger.
			pa.backPath = new Path();
			pa.backPath.moveTo(dp.downBorder.getX(), dp.downBorder.getY());
			if (!dp.downBorder.equals(dp.crossH)) {
				pa.backPath.quadTo(dp.crossH.getX(), dp.crossH.getY(), dp.downLine.getX(), dp.downLine.getY());
			}
			pa.backPath.lineTo(dp.finger.getX(), dp.finger.getY());
			pa.backPath.lineTo(dp.upLine.getX(), dp.upLine.getY());
			pa.backPath.quadTo(dp.crossV.getX(), dp.crossV.getY(), dp.upBorder.getX(), dp.upBorder.getY());
			pa.backPath.lineTo(dp.rightTopBorder.getX(), dp.rightTopBorder.getY());
			pa.backPath.close();

			// The main area shares the curl outline with backPath but closes over the left half
			// (leftBottom, leftTop) instead of the corner.
			pa.mainPath = new Path();
			pa.mainPath.moveTo(dp.downBorder.getX(), dp.downBorder.getY());
			if (!dp.downBorder.equals(dp.crossH)) {
				pa.mainPath.quadTo(dp.crossH.getX(), dp.crossH.getY(), dp.downLine.getX(), dp.downLine.getY());
			}
			pa.mainPath.lineTo(dp.finger.getX(), dp.finger.getY());
			pa.mainPath.lineTo(dp.upLine.getX(), dp.upLine.getY());
			pa.mainPath.quadTo(dp.crossV.getX(), dp.crossV.getY(), dp.upBorder.getX(), dp.upBorder.getY());
			pa.mainPath.lineTo(dp.rightBottomBorder.getX(), dp.rightBottomBorder.getY());
			pa.mainPath.lineTo(dp.leftBottom.getX(), dp.leftBottom.getY());
			pa.mainPath.lineTo(dp.leftTop.getX(), dp.leftTop.getY());
			pa.mainPath.close();
		}
		return pa;
	}

	@Override
	public void limitFingerPoint(DrawPoints dp) {
		// X is clamped to the border span and Y to [0, height] before the circle limit below is
		// applied.
		float fMinX = dp.leftBottomBorder.getX();
		float fMaxX = dp.rightBottomBorder.getX();
		dp.finger.setX(Math.max(fMinX, dp.finger.getX()));
		dp.finger.setX(Math.min(fMaxX, dp.finger.getX()));


		float fMinY = 0;
		float  fMaxY =  dp.getHeight();

		dp.finger.setY(Math.max(fMinY, dp.finger.getY()));
		dp.finger.setY(Math.min(fMaxY, dp.finger.getY()));


		// keep the finger inside the circle of half the page width around the middle
		float origY = dp.finger.getY();
		float halfWidth = (dp.rightBottomBorder.getX() - dp.leftBottomBorder.getX()) / 2;
		float fDistance = Math.abs(dp.finger.getX() - dp.middleBottom.getX());
		// With borders at X 0 and 800 and middleBottom at X 400, a finger at X 640 gives distance
		// 240 and a Y limit of sqrt(160000 - 57600) = 320. Beyond half the width, fYY is negative
		// and the limit becomes 0.
		double fYY = halfWidth * halfWidth - fDistance * fDistance;
		fMaxY = (float) Math.sqrt(Math.max(0, fYY));
		dp.finger.setY(Math.min(fMaxY, origY));

	}

	@Override
	public float getBackPageRotation(DrawPoints dp) {
		float fDegree;
		if (isHorizontal(dp)) {
			CRCoordinates crCoor = new CRCoordinates();
			fDegree = crCoor.getBackPageRotation(dp);
		} else {
			// The angle comes from the finger–crossH edge; a positive angle has 180 subtracted (30
			// becomes -150), while zero or negative angles are kept.
			LineEquation le = new LineEquation(dp.finger, dp.crossH);
			fDegree = le.getAngle();
			if (fDegree <= 0) {

			} else {
				fDegree -= 180;
			}

		}
		return fDegree;
	}

	@Override
	public Point getBackPagePoint(DrawPoints dp) {
		Point backPagePoint;
		if (isHorizontal(dp)) {
			CRCoordinates crCoor = new CRCoordinates();
			backPagePoint = crCoor.getBackPagePoint(dp);
		} else {
			// The returned X is measured from the left border, while Y stays the finger's own.
			float fX = dp.finger.getX() - dp.leftTopBorder.getX();
			float fY = dp.finger.getY();
			backPagePoint = new Point(fX, fY);
		}
		return backPagePoint;
	}

	/**
	 * Returns 0 for a horizontal drag; otherwise it is the angle between the finger–crossV edge
	 * and the line through upCenter and downCenter.
	 */
	private float getShadowRotation(DrawPoints dp) {
		float fAngle;
		if (isHorizontal(dp)) {
			fAngle = 0;
		} else {
			LineEquation hBorderLine = new LineEquation(dp.finger, dp.crossV);
			LineEquation pageBorderLine = new LineEquation(dp.upCenter, dp.downCenter);
			fAngle = pageBorderLine.getAngleBetween(hBorderLine);
		}
		return fAngle;
	}	

	@Override
	public ShadowObject getBackPageShadowObject(DrawPoints dp) {
		ShadowObject so;
		if (isHorizontal(dp)) {
			CRCoordinates crCoor = new CRCoordinates();
			so = crCoor.getBackPageShadowObject(dp);
		} else {
			so = new ShadowObject();
			so.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT , lightColors);

			so.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

			LineEquation pageBorderLine = new LineEquation(dp.upCenter, dp.downCenter);
			
			// The width is the gap from downLine to the centre line; a gap of 12 against a minimum
			// of 20 gives fLeftExtra 8.
			float fSWidth = getLengthBetweenPointAndLine(dp.downLine, pageBorderLine);
			float fLeftExtra = 0;
			// The shadow is at least 20 wide; fLeftExtra is how much a narrower gap falls short, and
			// the left edge is pushed back by that amount to keep the width.
			if (fSWidth >= minShadowWidth) {
			} else {
				fLeftExtra = minShadowWidth - fSWidth;
			}
			fSWidth = Math.max(minShadowWidth, fSWidth);
			
			float fAB = getLengthBetweenPoints(dp.downLine, dp.finger);

			
			// The rectangle is anchored at a point shifted right of the finger by the
			// downLine–finger distance, and so.angle rotates it into place.
			so.rotatePoint = new Point(dp.finger.getX() + fAB, dp.finger.getY());
			// left, top, right, bottom

			int iHeight = (int) getLengthBetweenPoints(dp.leftTop, dp.middleBottom);
			
			int iLeft = (int) (so.rotatePoint.getX() - fLeftExtra + 0.5f);
			int iTop = (int) (dp.finger.getY() - iHeight + 0.5f);
			int iRight = (int) (so.rotatePoint.getX() + fSWidth + 0.5f) + 5;
			int iBottom = (int) (so.rotatePoint.getY() + iHeight +0.5f);
			so.bounds = new Rect(iLeft, iTop, iRight, iBottom);
			so.drawable.setBounds(so.bounds);
			so.angle = getShadowRotation(dp);
		}
		
		return so;
	}

	@Override
	public ShadowObject getNextPageShadowObject(DrawPoints dp) {
		ShadowObject so;
		if (isHorizontal(dp)) {
			CRCoordinates crCoor = new CRCoordinates();
			so = crCoor.getNextPageShadowObject(dp);
		} else {
			so = new ShadowObject();
			so.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT , deepColors);
			so.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			LineEquation pageBorderLine = new LineEquation(dp.upCenter, dp.downCenter);
			// The shadow sits beside a line parallel to the upCenter–downCenter line but passing
			// through upBorder.
			so.angle = Math.abs(pageBorderLine.getAngle()) - 90;
			LineEquation borderLine = pageBorderLine.parallelLine(dp.upBorder);
			// The width reaches from that line to crossH, but is never less than downCenter's
			// distance from it plus 20.
			float fSWidth = getLengthBetweenPointAndLine(dp.crossH, borderLine);
			float fMinWidth = getLengthBetweenPointAndLine(dp.downCenter, borderLine) + 20;
			fSWidth = Math.max(fMinWidth, fSWidth);
			// The X where the border line meets y = 0.
			float crossX = borderLine.getXbyY(0);
			so.rotatePoint = new Point(crossX,0);
			// The page diagonal is used as the half-height, so the rotated rectangle spans the
			// page vertically.
			int iHeight = (int) getLengthBetweenPoints(dp.leftTop, dp.rightBottom);
			int iLeft = (int) (so.rotatePoint.getX());
			int iTop = (int) (so.rotatePoint.getY() - iHeight + 0.5f);
			int iRight = (int) (so.rotatePoint.getX() + fSWidth + 0.5f);
			int iBottom = (int) (so.rotatePoint.getY() + iHeight + 0.5f);
			so.bounds = new Rect(iLeft, iTop, iRight, iBottom);
			so.drawable.setBounds(so.bounds);
		}
		return so;
	}

	@Override
	public Point getFlipEndPoint(DrawPoints dp) {
		Point pt;
		// doFlip selects the left border's top as the end point, otherwise the corner itself, so
		// the page falls back.
		if (dp.doFlip) {
			pt = new Point(dp.leftTopBorder.getX(), dp.leftTopBorder.getY());
		} else {
			pt = new Point(dp.rightTopBorder.getX(), dp.rightTopBorder.getY());
		}
		return pt;
	}

	@Override
	public void isFlipOrNot(DrawPoints dp, float x, float y) {
		float fWidth = dp.rightBottomBorder.getX();
		// Both positions are measured from the right edge, so doFlip is true when X did not
		// increase since the last point and false when it moved right. The first call, with no
		// lastPoint, flips.
		float newPoint = fWidth - x;
		if (dp.lastPoint == null) {
			dp.doFlip = true;
		} else {
			float oldPoint = fWidth - dp.lastPoint.getX();
			if (newPoint >= oldPoint) {
				dp.doFlip = true;
			} else {
				dp.doFlip = false;
			}
		}
		dp.setLastPoint(x, y);

	}

	@Override
	public boolean isNearFlipBorder(DrawPoints dp, float x, float y) {
		boolean isNear = false;
		// Only a touch left of FLIP_BORDER_LEN changes state, forcing doFlip on; other touches
		// leave doFlip as it was.
		if (x < FLIP_BORDER_LEN) {
			isNear = true;
			dp.doFlip = true;
		}
		return isNear;
	}

	@Override
	public ShadowObject getTopBorderShadowObject(DrawPoints dp) {
		ShadowObject so = new ShadowObject();
		so.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, lightColors);
		so.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// The strip is rotated about the finger, stands left of it and is BORDER_SHADOW_LEN wide.
		// It runs from BORDER_SHADOW_LEN above the finger to the finger–crossV length below it.
		so.rotatePoint = dp.finger;
		so.angle = getAngleOfPoints(dp.finger , dp.crossV) - 90;
		float fShadowLen = getLengthBetweenPoints(dp.finger, dp.crossV);

		fShadowLen = fShadowLen + BORDER_SHADOW_LEN;
		int iLeft = (int) (dp.finger.getX() - BORDER_SHADOW_LEN + 0.5f);
		int iTop = (int) (dp.finger.getY() - BORDER_SHADOW_LEN + 0.5f);
		int iRight = (int) (dp.finger.getX() + 0.5f);
		int iBottom = (int) (dp.finger.getY() + fShadowLen - BORDER_SHADOW_LEN + 0.5f);
		so.bounds = new Rect(iLeft, iTop, iRight, iBottom);
		so.drawable.setBounds(so.bounds);

		
		// The path's first point lies BORDER_SHADOW_LEN times 1.414 from the finger, at an angle
		// derived from the finger–crossH direction. The path then follows finger, crossV and
		// upBorder.
		double fBorderDegree = Math.PI / 4 - Math.atan2(dp.crossH.getY() - dp.finger.getY(), dp.finger.getX() - dp.crossH.getX());

		double fOffsetX = BORDER_SHADOW_LEN * 1.414 * Math.cos(fBorderDegree);
		double fOffsetY = BORDER_SHADOW_LEN * 1.414 * Math.sin(fBorderDegree);
		float fX = (float)(dp.finger.getX() + fOffsetX);
		float fY = (float)(dp.finger.getY() + fOffsetY);


		so.path = new Path();
		so.path.moveTo(fX, fY);
		so.path.lineTo(dp.finger.getX(), dp.finger.getY());
		so.path.lineTo(dp.crossV.getX(), dp.crossV.getY());
		so.path.lineTo(dp.upBorder.getX(), dp.upBorder.getY());
		so.path.close();
		return so;
	}

	@Override
	public ShadowObject getBottomBorderShadowObject(DrawPoints dp) {
		ShadowObject so = new ShadowObject();
		so.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, lightColors);
		so.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// Mirrors the top shadow: the strip stands right of the finger, its length comes from
		// finger–crossH, and its path runs along crossH to downBorder.
		so.rotatePoint = dp.finger;
		so.angle = getAngleOfPoints(dp.finger , dp.crossV) - 180;
		float fShadowLen = getLengthBetweenPoints(dp.finger, dp.crossH);

		fShadowLen = fShadowLen + BORDER_SHADOW_LEN;
		int iLeft = (int) (dp.finger.getX() + 0.5f);
		int iTop = (int) (dp.finger.getY() - BORDER_SHADOW_LEN + 0.5f);
		int iRight = (int) (dp.finger.getX() + BORDER_SHADOW_LEN + 0.5f);
		int iBottom = (int) (dp.finger.getY() + fShadowLen - BORDER_SHADOW_LEN + 0.5f);
		so.bounds = new Rect(iLeft, iTop, iRight, iBottom);
		so.drawable.setBounds(so.bounds);


		double fBorderDegree =  Math.PI / 4 - Math.atan2(dp.crossH.getY() - dp.finger.getY(), dp.finger.getX() - dp.crossH.getX());

		double fOffsetX = BORDER_SHADOW_LEN * 1.414 * Math.cos(fBorderDegree);
		double fOffsetY = BORDER_SHADOW_LEN * 1.414 * Math.sin(fBorderDegree);
		float fX = (float)(dp.finger.getX() + fOffsetX);
		float fY = (float)(dp.finger.getY() + fOffsetY);

		so.path = new Path();
		so.path.moveTo(fX, fY);
		so.path.lineTo(dp.finger.getX(), dp.finger.getY());
		so.path.lineTo(dp.crossH.getX(), dp.crossH.getY());
		so.path.lineTo(dp.downBorder.getX(), dp.downBorder.getY());
		so.path.close();
		return so;
	}

	@Override
	public void getDrawFinger(DrawPoints dp) {

		// top right tackle
		float fWidth = dp.rightBottomBorder.getX();
		// X is capped at the right edge and Y kept at least 1 before the projection below.
		dp.finger.setX(Math.min(fWidth, dp.finger.getX()));
		dp.finger.setY(Math.max(1, dp.finger.getY()));

		LineEquation line = new LineEquation(dp.finger, dp.startPoint);

		float fStartX = dp.rightTopBorder.getX();
		float fStartY = dp.startPoint.getY();
		// fStartY is where the line from startPoint through the finger crosses the corner's X; it
		// is recomputed only when startPoint is off that X.
		if (dp.startPoint.getX() != fStartX) {
			fStartY = line.getYbyX(fStartX);
		}
		// When the drag line misses the corner, the finger is moved to twice the offset from the
		// corner to the cross point; a result left of the left border is pulled back along
		// vertexLine.
		if (fStartY != dp.rightTopBorder.getY()) {
			float fX = (dp.finger.getX() + fStartX) / 2;
			float fY = (dp.finger.getY() + fStartY) / 2;
			LineEquation crossLine = line.getPBLine(fX, fY);
			LineEquation vertexLine = line.parallelLine(dp.rightTopBorder);
			Point cross = crossLine.getCross(vertexLine);
			float fMinusX = cross.getX() - dp.rightTopBorder.getX();
			float fMinusY = cross.getY() - dp.rightTopBorder.getY();
			float fingerX = dp.rightTopBorder.getX() + 2 * fMinusX; 
			float fingerY = dp.rightTopBorder.getY() + 2 * fMinusY; 
			if (fingerX < dp.leftTopBorder.getX()) {
				fingerX = dp.leftTopBorder.getX();
				fingerY = vertexLine.getYbyX(fingerX);
			}

			dp.setFinger(fingerX, fingerY);

		}
		// The adjusted finger still goes through the same bounds as any other finger.
		limitFingerPoint(dp);

	}

	@Override
	public Point getCorner(DrawPoints dp) {
		return dp.rightTopBorder;
	}

	@Override
	public String toString() {
		return "Top right coordinates";
	}

}
