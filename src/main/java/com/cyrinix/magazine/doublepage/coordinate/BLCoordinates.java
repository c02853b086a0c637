/*
 * Computes page-turn geometry for dragging a page from its bottom-left corner. getCoordinates
 * turns the finger position into fold points stored on DrawPoints (crossH, crossV, downLine,
 * upLine, the border and center points). getAreas, the rotation methods and the shadow methods
 * then read those points, so getCoordinates must run on the current finger first. When
 * isHorizontal holds, the finger's y is pinned to the corner and most of the work goes to
 * CLCoordinates. limitFingerPoint and getDrawFinger keep the finger inside the page. isFlipOrNot
 * and isNearFlipBorder set doFlip, which getFlipEndPoint uses to choose where the turn ends.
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

/**
 * 
 * 左下角翻页的坐标系统
 * 
 */
public class BLCoordinates extends Coordinates
{

	public BLCoordinates()
	{
	}

	@Override
	public void getCoordinates(DrawPoints dfp)
	{
		if (isHorizontal(dfp))
		{
			// Setting y to the corner's y lets CLCoordinates treat the drag as a straight
			// horizontal pull.
			dfp.finger.setY(getCorner(dfp).getY());
			CLCoordinates clCoor = new CLCoordinates();
			clCoor.getCoordinates(dfp);
		} else
		{
			float rWidth = dfp.leftBottomBorder.getX();
			float fHeight = dfp.getHeight();

			// The fold line comes from getPBLine applied at the midpoint of the corner and the
			// finger. It is then cut with the bottom edge to give crossH and with the corner's
			// vertical edge to give crossV.
			LineEquation fingerLine = new LineEquation(
					dfp.leftBottomBorder, dfp.finger);
			Point middlePoint = new Point(
					(dfp.leftBottomBorder.getX() + dfp.finger.getX()) / 2,
					(dfp.leftBottomBorder.getY() + dfp.finger.getY()) / 2);
			LineEquation verticalLine = fingerLine.getPBLine(middlePoint);

			float xH = verticalLine.getXbyY(fHeight);
			// Keeps crossH from passing the middle of the width along the bottom edge.
			xH = Math.min(dfp.getWidth() / 2, xH);
			dfp.crossH = new Point(xH, fHeight);

			float yV = verticalLine.getYbyX(rWidth);
			dfp.crossV = new Point(rWidth, yV);

			getQuadPoints(dfp);
		}
	}

	private void getQuadPoints(DrawPoints dfp)
	{
		float fHeight = dfp.getHeight();
		float hWidth = dfp.getWidth() / 2;

		// downLine and upLine are the midpoints of finger–crossH and finger–crossV. The line
		// through them gives downBorder on the bottom edge and upBorder on the corner's vertical
		// edge. downCenter and upCenter below weight the border point and the midpoint by a
		// quarter each and the cross point by a half. For example, downLine (200,700), downBorder
		// (300,800) and crossH (400,800) give downCenter (325,775).
		dfp.downLine = new Point((dfp.finger.getX() + dfp.crossH.getX()) / 2,
				(dfp.finger.getY() + dfp.crossH.getY()) / 2);
		dfp.upLine = new Point((dfp.finger.getX() + dfp.crossV.getX()) / 2,
				(dfp.finger.getY() + dfp.crossV.getY()) / 2);

		LineEquation middleLine = new LineEquation(dfp.upLine,
				dfp.downLine);
		float downBorderX = middleLine.getXbyY(fHeight);

		if (downBorderX > hWidth) // 超出中轴线
		{
			// When clamped to half width, downLine is moved to where the parallel through
			// middleBottom meets the finger–crossH line, so the curve still ends on that line.
			downBorderX = hWidth;
			LineEquation axisLine = middleLine.parallelLine(dfp.middleBottom);

			LineEquation downLine = new LineEquation(dfp.finger,
					dfp.crossH);
			dfp.downLine = axisLine.getCross(downLine);
		}
		dfp.downBorder = new Point(downBorderX, fHeight);

		float upBorderY = middleLine.getYbyX(dfp.leftBottomBorder.getX());
		dfp.upBorder = new Point(dfp.leftBottomBorder.getX(), upBorderY);

		// 屏幕边界线和折痕记经过底端的点
		dfp.downCenter = new Point(
				((dfp.downLine.getX() + dfp.downBorder.getX()) / 2 + dfp
						.crossH.getX()) / 2,
				((dfp.downLine.getY() + dfp.downBorder.getY()) / 2 + dfp
						.crossH.getY()) / 2);

		// 屏幕边界线和折痕记经过顶端的点
		dfp.upCenter = new Point(
				((dfp.upLine.getX() + dfp.upBorder.getX()) / 2 + dfp
						.crossV.getX()) / 2,
				((dfp.upLine.getY() + dfp.upBorder.getY()) / 2 + dfp
						.crossV.getY()) / 2);

	}

	@Override
	public void limitFingerPoint(DrawPoints dfp)
	{
		// First clamps x between the bottom borders and y between 0 and the height.
		float fMinX = dfp.leftBottomBorder.getX();
		float fMaxX = dfp.rightBottomBorder.getX();
		dfp.finger.setX(Math.max(fMinX, dfp.finger.getX()));
		dfp.finger.setX(Math.min(fMaxX, dfp.finger.getX()));

		float fMinY = 0;
		float fMaxY = dfp.getHeight();
		dfp.finger.setY(Math.max(fMinY, dfp.finger.getY()));
		dfp.finger.setY(Math.min(fMaxY, dfp.finger.getY()));

		// left bottom side 限定y坐标
		float origY = dfp.finger.getY();

		// Then raises y so the finger stays on or below a circle of radius halfWidth centred at
		// middleBottom's x on the bottom edge. With borders 0 and 800, middleBottom x 400, height
		// 600 and finger (100,50): distance 300, fYY 70000, minimum y about 335.4, so y becomes
		// 335.4. Beyond halfWidth from the centre, fYY is clamped to 0 and y is forced to the
		// height.
		float halfWidth = (dfp.rightBottomBorder.getX() - dfp
				.leftBottomBorder.getX()) / 2;
		float fDistance = Math.abs(dfp.middleBottom.getX()
				- dfp.finger.getX());
		double fYY = halfWidth * halfWidth - fDistance * fDistance;
		fYY = Math.max(0, fYY);
		fMinY = (float) dfp.getHeight() - (float) Math.sqrt(fYY);

		dfp.finger.setY(Math.max(fMinY, origY));

	}

	@Override
	public PageAreas getAreas(DrawPoints dfp)
	{
		PageAreas areas;

		if (isHorizontal(dfp))
		{
			CLCoordinates clCoor = new CLCoordinates();
			areas = clCoor.getAreas(dfp);
		} else
		{

			// nextPath runs from leftBottom along the bottom to the crease, through the center
			// points to upBorder, then back up the left side. It is the area on the corner side of
			// the crease.
			areas = new PageAreas();
			areas.nextPath = new Path();
			areas.nextPath.moveTo(dfp.leftBottom.getX(), dfp
					.leftBottom.getY());
			areas.nextPath.lineTo(dfp.downBorder.getX(), dfp
					.downBorder.getY());
			// Skips downCenter when it coincides with downBorder, so the same point is not added
			// twice.
			if (!dfp.downBorder.equals(dfp.downCenter))
				areas.nextPath.lineTo(dfp.downCenter.getX(), dfp
						.downCenter.getY());
			areas.nextPath.lineTo(dfp.upCenter.getX(), dfp.upCenter
					.getY());
			areas.nextPath.lineTo(dfp.upBorder.getX(), dfp.upBorder
					.getY());
			areas.nextPath.lineTo(dfp.leftTopBorder.getX(), dfp
					.leftTopBorder.getY());
			areas.nextPath.lineTo(dfp.leftTop.getX(), dfp.leftTop
					.getY());
			areas.nextPath.close();

			// nextShadowPath is the full rectangle spanned by the four border points.
			areas.nextShadowPath = new Path();
			areas.nextShadowPath.moveTo(dfp.leftBottomBorder.getX(), dfp
					.leftBottomBorder.getY());
			areas.nextShadowPath.lineTo(dfp.leftTopBorder.getX(), dfp
					.leftTopBorder.getY());
			areas.nextShadowPath.lineTo(dfp.rightTopBorder.getX(), dfp
					.rightTopBorder.getY());
			areas.nextShadowPath.lineTo(dfp.rightBottomBorder.getX(), dfp
					.rightBottomBorder.getY());
			areas.nextShadowPath.close();

			// backPath is the flap: a curve with crossH as control point up to downLine, straight
			// through the finger to upLine, then a curve with crossV as control point down to
			// upBorder. When downBorder equals crossH, the lower curve is dropped and the edge
			// goes straight to the finger.
			areas.backPath = new Path();
			areas.backPath.moveTo(dfp.downBorder.getX(), dfp
					.downBorder.getY());
			if (!dfp.downBorder.equals(dfp.crossH))
				areas.backPath.quadTo(dfp.crossH.getX(), dfp.crossH
						.getY(), dfp.downLine.getX(), dfp.downLine
						.getY());
			areas.backPath.lineTo(dfp.finger.getX(), dfp.finger
					.getY());
			areas.backPath.lineTo(dfp.upLine.getX(), dfp.upLine
					.getY());
			areas.backPath.quadTo(dfp.crossV.getX(), dfp.crossV
					.getY(), dfp.upBorder.getX(), dfp.upBorder
					.getY());
			areas.backPath.lineTo(dfp.leftBottomBorder.getX(), dfp
					.leftBottomBorder.getY());
			areas.backPath.close();

			// mainPath uses the same curved crease and then closes over the rest of the page
			// through leftTopBorder, rightTop and rightBottom.
			areas.mainPath = new Path();
			areas.mainPath.moveTo(dfp.downBorder.getX(), dfp
					.downBorder.getY());
			if (!dfp.downBorder.equals(dfp.crossH))
				areas.mainPath.quadTo(dfp.crossH.getX(), dfp.crossH
						.getY(), dfp.downLine.getX(), dfp.downLine
						.getY());
			areas.mainPath.lineTo(dfp.finger.getX(), dfp.finger
					.getY());
			areas.mainPath.lineTo(dfp.upLine.getX(), dfp.upLine
					.getY());
			areas.mainPath.quadTo(dfp.crossV.getX(), dfp.crossV
					.getY(), dfp.upBorder.getX(), dfp.upBorder
					.getY());
			areas.mainPath.lineTo(dfp.leftTopBorder.getX(), dfp
					.leftTopBorder.getY());
			areas.mainPath.lineTo(dfp.rightTop.getX(), dfp.rightTop
					.getY());
			areas.mainPath.lineTo(dfp.rightBottom.getX(), dfp
					.rightBottom.getY());
			areas.mainPath.close();
		}
		return areas;
	}

	@Override
	public float getBackPageRotation(DrawPoints dfp)
	{
		float fDegree;

		if (isHorizontal(dfp))
		{
			CLCoordinates clCoor = new CLCoordinates();
			fDegree = clCoor.getBackPageRotation(dfp);
		} else
		{
			LineEquation line = new LineEquation(dfp.finger,
					dfp.crossH);
			// Non-negative angles are moved down by 180, so 30 becomes -150 while -40 stays -40.
			fDegree = line.getAngle();
			if (!(fDegree < 0.0f))
				fDegree -= 180.0f;
		}

		return fDegree;
	}

	@Override
	public Point getBackPagePoint(DrawPoints dfp)
	{
		// Offset of the finger from rightBottomBorder, computed the same way for horizontal drags.
		float fX = dfp.finger.getX() - dfp.rightBottomBorder.getX();
		float fY = dfp.finger.getY() - dfp.rightBottomBorder.getY();

		return new Point(fX, fY);
	}

	private float getShadowRotation(DrawPoints dfp)
	{
		float fAngle;

		if (isHorizontal(dfp))
			fAngle = 0;
		else
		{
			LineEquation upLine = new LineEquation(dfp.finger,
					dfp.crossV);
			LineEquation centerLine = new LineEquation(dfp.upCenter,
					dfp.downCenter);
			fAngle = upLine.getAngleBetween(centerLine);
		}

		return fAngle;
	}

	@Override
	public ShadowObject getBackPageShadowObject(DrawPoints dfp)
	{
		ShadowObject object = new ShadowObject();

		object.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				lightColors);
		object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		LineEquation pageBorderLine = new LineEquation(dfp.upCenter,
				dfp.downCenter);
		// Width is the distance from downLine to the upCenter–downCenter line, at least
		// minShadowWidth. Any shortfall is added on the right: with a minimum of 20 and a measured
		// 12, the width becomes 20 and fRightExtra becomes 8.
		float fSWidth = this.getLengthBetweenPointAndLine(dfp.downLine,
				pageBorderLine);
		float fRightExtra;

		// 阴影宽度至少为20，不足部分补到右侧
		if (fSWidth >= minShadowWidth)
			fRightExtra = 0.0f;
		else
			fRightExtra = minShadowWidth - fSWidth;

		fSWidth = Math.max(minShadowWidth, fSWidth);

		// 手指点到下折线点的距离
		float fAB = getLengthBetweenPoints(dfp.downLine, dfp.finger);

		// Pivot lies fAB to the left of the finger at the finger's height.
		object.rotatePoint = new Point(dfp.finger.getX() - fAB, dfp
				.finger.getY());

		// Height is the leftTop–middleBottom distance. The rect spans from pivot x minus the width
		// to pivot x plus fRightExtra plus 5, and down to twice the pivot's y.
		int iHeight = (int) getLengthBetweenPoints(dfp.leftTop,
				dfp.middleBottom);
		int iLeft = (int) (object.rotatePoint.getX() - fSWidth + 0.5f);
		int iTop = (int) (dfp.finger.getY() - iHeight + 0.5f);
		int iRight = (int) (object.rotatePoint.getX() + fRightExtra + 0.5f) + 5;
		int iBottom = (int) (object.rotatePoint.getY() * 2 + 0.5f);

		object.bounds = new Rect(iLeft, iTop, iRight, iBottom);
		object.drawable.setBounds(object.bounds);

		object.angle = getShadowRotation(dfp);

		return object;
	}

	@Override
	public ShadowObject getNextPageShadowObject(DrawPoints dfp)
	{
		ShadowObject object = new ShadowObject();

		object.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				deepColors);

		object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		LineEquation pageBorderLine = new LineEquation(dfp.upCenter,
				dfp.downCenter);
		// Taking the absolute crease angle minus 90 makes a vertical crease give 0.
		object.angle = Math.abs(pageBorderLine.getAngle()) - 90;

		// Width is the distance of crossH from a parallel to the crease through upBorder, but
		// never less than downCenter's distance from it plus 20.
		LineEquation borderLine = pageBorderLine.parallelLine(dfp.upBorder);

		float fSWidth = getLengthBetweenPointAndLine(dfp.crossH,
				borderLine);
		float fMinWidth = getLengthBetweenPointAndLine(dfp.downCenter,
				borderLine) + 20;

		fSWidth = Math.max(fMinWidth, fSWidth);

		// 边界线与屏幕底边的交点
		float crossX = borderLine.getXbyY(dfp.getHeight());
		object.rotatePoint = new Point(crossX, dfp.getHeight());

		// Uses the page diagonal leftTop–rightBottom as the rect's height above the pivot.
		int wHeight = (int) getLengthBetweenPoints(dfp.leftTop,
				dfp.rightBottom);
		int wLeft = (int) (object.rotatePoint.getX() - fSWidth);
		int wTop = (int) (object.rotatePoint.getY() - wHeight + 0.5f);
		int wRight = (int) (object.rotatePoint.getX() + 0.5f);
		int wBottom = (int) (object.rotatePoint.getY() * 2 + 0.5f);

		object.bounds = new Rect(wLeft, wTop, wRight, wBottom);

		object.drawable.setBounds(object.bounds);

		return object;
	}

	@Override
	public Point getFlipEndPoint(DrawPoints dfp)
	{
		// A completed turn animates to rightBottomBorder; a cancelled one returns to the corner.
		if (dfp.doFlip)
			return new Point(dfp.rightBottomBorder.getX(), dfp
					.rightBottomBorder.getY());
		else
			return new Point(dfp.leftBottomBorder.getX(), dfp
					.leftBottomBorder.getY());
	}

	@Override
	public void isFlipOrNot(DrawPoints dfp, float x, float y)
	{
		float newPoint = x;

		if (dfp.lastPoint == null)
		{
			// A drag with no earlier point, one within the rightmost tenth of the screen, or one
			// that has not moved left completes the flip; a leftward move cancels it.
			dfp.doFlip = true;
		} else if (x > 9 * dfp.rightBottom.getX() / 10)
		{
			// With rightBottom x at 800, any x above 720 counts as completing.
			dfp.doFlip = true;
		} else if (newPoint >= dfp.lastPoint.getX())
		{
			dfp.doFlip = true;
		} else
		{
			dfp.doFlip = false;
		}

		// Stored so the next call compares against this x.
		dfp.setLastPoint(x, y);
	}

	@Override
	public boolean isNearFlipBorder(DrawPoints dfp, float x, float y)
	{
		// Besides reporting, sets doFlip as a side effect when x is within FLIP_BORDER_LEN of the
		// right border.
		if (x > dfp.rightBottomBorder.getX() - FLIP_BORDER_LEN)
		{
			dfp.doFlip = true;
			return true;
		} else
			return false;
	}

	@Override
	public ShadowObject getTopBorderShadowObject(DrawPoints dfp)
	{
		ShadowObject object = new ShadowObject();

		object.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				lightColors);
		object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// This is the finger Point itself, not a copy, so later changes to the finger move the
		// pivot too.
		object.rotatePoint = dfp.finger;
		object.angle = getAngleOfPoints(dfp.finger, dfp.crossV) - 90;

		float fShadowLen = getLengthBetweenPoints(dfp.finger,
				dfp.crossV) + BORDER_SHADOW_LEN;

		int iLeft = (int) (dfp.finger.getX() + 0.5f);
		int iTop = (int) (dfp.finger.getY() - fShadowLen + BORDER_SHADOW_LEN + 0.5f);
		int iRight = (int) (dfp.finger.getX() + BORDER_SHADOW_LEN + 0.5f);
		int iBottom = (int) (dfp.finger.getY() + BORDER_SHADOW_LEN + 0.5f);

		object.bounds = new Rect(iLeft, iTop, iRight, iBottom);
		object.drawable.setBounds(object.bounds);

		// Measures the finger-to-crossH direction with y flipped and subtracts it from π/4, then
		// steps BORDER_SHADOW_LEN·1.414 that way. With crossH directly left of the finger, atan2
		// is 0, so the first path point is about BORDER_SHADOW_LEN right of and below the finger.
		double fBorderDegree = Math.PI / 4
				- Math.atan2(dfp.crossH.getY() - dfp.finger.getY(),
						(dfp.finger.getX() - dfp.crossH.getX()));
		double fOffsetX = BORDER_SHADOW_LEN * 1.414 * Math.cos(fBorderDegree);
		double fOffsetY = BORDER_SHADOW_LEN * 1.414 * Math.sin(fBorderDegree);

		float fX = (float) (dfp.finger.getX() + fOffsetX);
		float fY = (float) (dfp.finger.getY() + fOffsetY);

		object.path = new Path();

		object.path.moveTo(fX, fY);
		object.path.lineTo(dfp.finger.getX(), dfp.finger.getY());
		object.path.lineTo(dfp.crossV.getX(), dfp.crossV.getY());
		object.path.lineTo(dfp.upBorder.getX(), dfp.upBorder.getY());
		object.path.close();

		return object;
	}

	@Override
	public ShadowObject getBottomBorderShadowObject(DrawPoints dfp)
	{
		ShadowObject object = new ShadowObject();

		object.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				lightColors);
		object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		object.rotatePoint = dfp.finger;
		// Unlike the top shadow, this subtracts 180 and places the rect to the left of the finger,
		// with its length measured to crossH.
		object.angle = getAngleOfPoints(dfp.finger, dfp.crossV) - 180;

		float fShadowLen = getLengthBetweenPoints(dfp.finger,
				dfp.crossH) + BORDER_SHADOW_LEN;
		int iLeft = (int) (dfp.finger.getX() - BORDER_SHADOW_LEN + 0.5f);
		int iTop = (int) (dfp.finger.getY() - fShadowLen + BORDER_SHADOW_LEN + 0.5f);
		int iRight = (int) (dfp.finger.getX() + 0.5f);
		int iBottom = (int) (dfp.finger.getY() + BORDER_SHADOW_LEN + 0.5f);
		object.bounds = new Rect(iLeft, iTop, iRight, iBottom);
		object.drawable.setBounds(object.bounds);

		double fBorderDegree = Math.PI / 4
				- Math.atan2(dfp.crossH.getY() - dfp.finger.getY(),
						(dfp.finger.getX() - dfp.crossH.getX()));
		double fOffsetX = BORDER_SHADOW_LEN * 1.414 * Math.cos(fBorderDegree);
		double fOffsetY = BORDER_SHADOW_LEN * 1.414 * Math.sin(fBorderDegree);

		float fX = (float) (dfp.finger.getX() + fOffsetX);
		float fY = (float) (dfp.finger.getY() + fOffsetY);

		object.path = new Path();

		// Outline runs from the offset point through the finger and crossH to downBorder.
		object.path.moveTo(fX, fY);
		object.path.lineTo(dfp.finger.getX(), dfp.finger.getY());
		object.path.lineTo(dfp.crossH.getX(), dfp.crossH.getY());
		object.path.lineTo(dfp.downBorder.getX(), dfp.downBorder
				.getY());
		object.path.close();

		return object;
	}

	@Override
	public void getDrawFinger(DrawPoints dfp)
	{
		// Moves startPoint along the finger–start line to the corner's x, capped at the bottom
		// border's y.
		LineEquation line = new LineEquation(dfp.finger,
				dfp.startPoint);
		float fStartX = dfp.leftBottomBorder.getX();
		if (dfp.startPoint.getX() != fStartX)
		{
			float fStartY = line.getYbyX(fStartX);
			// 超出边界
			if (fStartY > dfp.leftBottomBorder.getY())
				fStartY = dfp.leftBottomBorder.getY();

			dfp.setStartPoint(fStartX, fStartY);
		}

		// 开始和结束点一致则不动画
		if (dfp.startPoint.getY() < dfp.leftBottomBorder.getY())
		{
			// The new finger lies on the parallel through the corner at twice the corner's
			// distance from the cross point. With the corner at (0,800) and the cross at
			// (150,780), the finger becomes (300,760).
			float fX = (dfp.finger.getX() + dfp.startPoint.getX()) / 2;
			float fY = (dfp.finger.getY() + dfp.startPoint.getY()) / 2;
			LineEquation crossLine = line.getPBLine(fX, fY);
			LineEquation vertexLine = line.parallelLine(dfp
					.leftBottomBorder);
			Point cross = crossLine.getCross(vertexLine);

			float fMinusX = cross.getX() - dfp.leftBottomBorder.getX();
			float fMinusY = cross.getY() - dfp.leftBottomBorder.getY();

			float fingerX = dfp.leftBottomBorder.getX() + 2 * fMinusX;
			float fingerY = dfp.leftBottomBorder.getY() + 2 * fMinusY;

			float fWidth = dfp.rightBottomBorder.getX();
			if (fingerX > fWidth)
			{
				// Past the right border, x is clamped and y is read from the same parallel line.
				fingerX = fWidth;
				fingerY = vertexLine.getYbyX(fingerX);
			}

			dfp.setFinger(fingerX, fingerY);

		}

		// Runs last so the replaced finger still obeys the page and circle limits.
		limitFingerPoint(dfp);

	}

	@Override
	public Point getCorner(DrawPoints dfp)
	{
		// Returns the leftBottomBorder object itself, whose y getCoordinates copies onto the
		// finger for horizontal drags.
		return dfp.leftBottomBorder;
	}

	@Override
	public String toString()
	{
		return "Bottom left coordinates";
	}

}
