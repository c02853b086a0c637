/*
 * Computes the page-curl geometry for turning a page by dragging its bottom-left corner, keeping
 * all state in the shared DrawPoints object. getDrawFinger turns the raw touch into a finger
 * position and clamps it through limitFingerPoint. getCoordinates then fills in the fold points
 * (crossH, crossV, the border, line and center points). getAreas and the rotation and shadow
 * methods only read those points, so they need getCoordinates to have run for the current finger.
 * When isHorizontal holds, coordinates, areas and back-page rotation are handed to CLCoordinates,
 * while isFlipOrNot and isNearFlipBorder set doFlip, which getFlipEndPoint reads.
 */
package com.cyrinix.magazine.singlepage.coordinate;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.cyrinix.magazine.util.DrawPoints;
import com.cyrinix.magazine.util.LineEquation;
import com.cyrinix.magazine.util.PageAreas;
import com.cyrinix.magazine.util.Point;
import com.cyrinix.magazine.util.ShadowObject;

public class BLCoordinates extends Coordinates {

	/**
	 * Set calculated points and lines for drawing and calculation of area
	 * @param points DrawPoints object contains all points and lines.
	 */
	@Override
	public void getCoordinates(DrawPoints points) {
		// In the horizontal case the finger's y is pinned to the corner's y (getCorner returns
		// leftBottom), so CLCoordinates computes from a finger lying on the bottom edge.
		if (isHorizontal(points)) {
			// Corresponded position on the corner
			points.finger.setY(getCorner(points).getY());
			CLCoordinates clCoor = new CLCoordinates();
			clCoor.getCoordinates(points);
		}
		else {
			// The fold is the perpendicular bisector of the segment from the corner to the finger:
			// every point on it is equally far from both, so folding the corner along it lands the
			// corner on the finger.
			float fHeight = points.getHeight();
			// Line from the page corner to the finger
			LineEquation fingerLine = new LineEquation(points.leftBottom, points.finger);
			// Perpendicular line through the middle point
			Point middlePoint = new Point((points.leftBottom.getX() + points.finger.getX()) / 2,
					(points.leftBottom.getY() + points.finger.getY()) / 2);
			LineEquation verticalLine = fingerLine.getPBLine(middlePoint);
			// CrossH point
			float xH = verticalLine.getXbyY(fHeight);
			// The bottom crossing is capped at the page width so that crossH never lies past the
			// right edge, even when the bisector meets the bottom line further out.
			xH = Math.min(points.getWidth(), xH);
			points.crossH = new Point(xH, fHeight);
			// CrossV point
			float yV = verticalLine.getYbyX(0);
			// crossV is where the fold meets the left edge x = 0; its y is not clamped here.
			points.crossV = new Point(0, yV);
			
		    // 计算两条页面形成形状的边线
    			getQuadPoints(points);
    		}
    }

	/**
	 * Builds the curl outline from the two fold crossings: upLine and downLine are midpoints of
	 * the finger with crossV and crossH, and the axis through them gives upBorder and downBorder
	 * on the left and bottom edges, which anchor the curved parts of the flipped page.
	 */
	private void getQuadPoints(DrawPoints points) {
		float fWidth = points.getWidth();
		float fHeight = points.getHeight();
	    // 中线的两个点
	    points.downLine = new Point((points.finger.getX() + points.crossH.getX()) / 2,
	                                (points.finger.getY() + points.crossH.getY()) / 2);
	    points.upLine = new Point((points.finger.getX() + points.crossV.getX()) / 2,
	                              (points.finger.getY() + points.crossV.getY()) / 2);
	    // 中间页面轴线
	    LineEquation middleLine = new LineEquation(points.upLine, points.downLine);

	    // 底部边线的点
	    float downBorderX = middleLine.getXbyY(fHeight);
	    // If the axis meets the bottom beyond the right edge, downBorder is pinned to the width,
	    // and downLine is moved to where the finger–crossH line meets a line parallel to the axis
	    // through rightBottom, so the curve still ends inside the page.
	    if (downBorderX > fWidth) {
	    				downBorderX = fWidth;
	    				LineEquation axisLine = middleLine.parallelLine(points.rightBottom);
	    	 	   LineEquation downLine = new LineEquation(points.finger, points.crossH);
	    	 	   points.downLine = axisLine.getCross(downLine);
	    }
	    points.downBorder = new Point(downBorderX, fHeight);

	    // 上部边线的点
	    float upBorderY = middleLine.getYbyX(0);
	    // upBorder is where the axis meets the left edge; it is used unclamped.
	    points.upBorder = new Point(0, upBorderY);

	    // 中部轴线到边界线的两个中心点
	    points.downCenter = new Point(((points.downLine.getX() + points.downBorder.getX()) / 2 + points.crossH.getX()) / 2,
	                                  ((points.downLine.getY() + points.downBorder.getY()) / 2 + points.crossH.getY()) /2 );
	    // Each center point is weighted half toward its cross point and a quarter toward each of
	    // its line and border points; for example downLine (60,190), downBorder (80,200) and
	    // crossH (100,200) give downCenter (85,197.5).
	    points.upCenter = new Point(((points.upLine.getX() + points.upBorder.getX()) / 2 + points.crossV.getX()) / 2,
	                                ((points.upLine.getY() + points.upBorder.getY()) / 2 + points.crossV.getY()) / 2);
	}

	/**
	 * Limiting finger point for correct drawing and calculation of area
	 * @param points DrawPoints object contains all points and lines.
	 */
	@Override
	public void limitFingerPoint(DrawPoints points) {
		// X坐标限制
		float fMinX = 0;
		// The finger's x may reach twice the width, so it can be dragged past the right edge to
		// the full-turn position that getFlipEndPoint uses.
		float fMaxX = points.getWidth() * 2;
		points.finger.setX(Math.max(fMinX, points.finger.getX()));
		points.finger.setX(Math.min(fMaxX, points.finger.getX()));
		// Y坐标限制
		float fMinY = 0;
		float fMaxY = points.getHeight();
		points.finger.setY(Math.max(fMinY, points.finger.getY()));
		points.finger.setY(Math.min(fMaxY, points.finger.getY()));
		
	    // 不让底部出现黏结状态，无论如何都要露一角
	    float origY = points.finger.getY();
	    // This keeps the finger inside a circle of radius width centered at (width, height): the y
	    // floor is height − sqrt(w² − (w − x)²). With width 100, height 200 and x = 50, the floor
	    // is 200 − sqrt(7500) ≈ 113.4, so a finger at y = 80 is pushed down to about 113.4.
	    float fDistance = Math.abs(points.getWidth() - points.finger.getX());
	    double fYY = points.getWidth() * points.getWidth() - fDistance * fDistance;
	    // Once x is clamped to [0, 2·width], the distance is at most the width, so this max only
	    // guards the square root against a negative value.
	    fYY = Math.max(0, fYY);
	    fMinY = (float) points.getHeight() - (float) Math.sqrt(fYY);
	    points.finger.setY(Math.max(fMinY, origY));

	}

	/**
	 * Getting all calculated areas
	 * @param points DrawPoints object contains all points and lines.
	 *
	 */
	@Override
	public PageAreas getAreas(DrawPoints points) {
		// Both branches set areas, so the method never returns null.
		PageAreas areas = null;
		if (isHorizontal(points)) {
			CLCoordinates clCoor = new CLCoordinates();
			areas = clCoor.getAreas(points);
		}
		else {
			// 正常情况下的区域
			areas = new PageAreas();
			// 得到第一张底部页面路径
			areas.nextPath = new Path();
			// nextPath is the region still uncovered by the curl: from the corner along the bottom
			// to downBorder, across the two center points, up to upBorder, and closed back to the
			// corner.
			areas.nextPath.moveTo(points.leftBottom.getX(), points.leftBottom.getY());
			areas.nextPath.lineTo(points.downBorder.getX(), points.downBorder.getY());
			// When downBorder and downCenter are equal, the extra vertex would be a zero-length
			// edge, so it is skipped.
			if (!points.downBorder.equals(points.downCenter)) {
				areas.nextPath.lineTo(points.downCenter.getX(), points.downCenter.getY());
			}
			areas.nextPath.lineTo(points.upCenter.getX(), points.upCenter.getY());
			areas.nextPath.lineTo(points.upBorder.getX(), points.upBorder.getY());
			areas.nextPath.close();
			// 得到翻转页面路径
			areas.backPath = new Path();
			// backPath traces the flipped page: a quadratic curve through crossH to downLine, a
			// straight run through the finger to upLine, and a quadratic curve through crossV back
			// to upBorder. When downBorder equals crossH, the first curve is left out.
			areas.backPath.moveTo(points.downBorder.getX(), points.downBorder.getY());
			if (!points.downBorder.equals(points.crossH)) {
				areas.backPath.quadTo(points.crossH.getX(), points.crossH.getY(),
									  points.downLine.getX(), points.downLine.getY());
			}
			areas.backPath.lineTo(points.finger.getX(), points.finger.getY());
			areas.backPath.lineTo(points.upLine.getX(), points.upLine.getY());
			areas.backPath.quadTo(points.crossV.getX(), points.crossV.getY(),
								  points.upBorder.getX(), points.upBorder.getY());
			areas.backPath.lineTo(points.leftBottom.getX(), points.leftBottom.getY());
			areas.backPath.close();
		}
		
		return areas;
	}

	/**
	 * Get rotation angle of flipping page.
	 */
	@Override
	public float getBackPageRotation(DrawPoints points) {
		float fDegree;
	    if (isHorizontal(points)) {
	    		CLCoordinates clCoor = new CLCoordinates();
			fDegree = clCoor.getBackPageRotation(points);
	    }
	    else {
	    		LineEquation line = new LineEquation(points.finger, points.crossH);
	         fDegree = line.getAngle();
	         // Keeps the angle in the negative range: an angle of 30 becomes −150, and an angle
	         // already below zero is kept as it is.
	         if (!(fDegree < 0))
	        	 	fDegree -= 180;
	    }
		return fDegree;
	}

	/**
	 * Translation point for flipping page
	 * @return Point which put flipping page to right place
	 */
	@Override
	public Point getBackPagePoint(DrawPoints points) {
		// Offset of the finger from the bottom-right corner, used to translate the flipped page so
		// that its corner sits under the finger.
		float fX = points.finger.getX() - points.rightBottom.getX();
		float fY = points.finger.getY() - points.rightBottom.getY();
		return new Point(fX, fY);
	}
	
	/**
	 * Angle of the back-page shadow: the angle between the finger–crossV edge and the center axis
	 * through upCenter and downCenter.
	 */
	private float getShadowRotation(DrawPoints points) {
	     LineEquation upLine = new LineEquation(points.finger, points.crossV);
	     LineEquation centerLine = new LineEquation(points.upCenter, points.downCenter);
	     return upLine.getAngleBetween(centerLine);
	}

	/**
	 * Get ShadowObject for back page
	 * @param points DrawPoints object contains all points and lines.
	 */
	@Override
	public ShadowObject getBackPageShadowObject
                            (DrawPoints points) {
		ShadowObject object = new ShadowObject();
		object.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, lightColors);
		object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// Initialize bounds
	    LineEquation pageBorderLine = new LineEquation(points.upCenter, points.downCenter);
	    // The shadow width is the distance from downLine to the center axis, raised to
	    // minShadowWidth when it is too narrow. The shortfall goes into fRightOffset, so the extra
	    // width extends to the right; with a minimum of 10 and a distance of 6, the width is 10
	    // and the offset is 4.
	    float fSWidth = getLengthBetweenPointAndLine(points.downLine, pageBorderLine);
	    float fRightOffset = (fSWidth >= minShadowWidth) ? 0 : (minShadowWidth - fSWidth);
	    fSWidth = Math.max(minShadowWidth, fSWidth);
	    float fAB = getLengthBetweenPoints(points.downLine, points.finger);
	    // The rotation pivot lies on the finger's row, moved left by the finger-to-downLine
	    // distance.
	    object.rotatePoint = new Point(points.finger.getX() - fAB, points.finger.getY());
	    // The page diagonal is used as the height, so the strip stays long enough to cover the
	    // page after it is rotated; the bottom edge at twice the pivot's y extends it below as
	    // well.
	    int iHeight = (int)getLengthBetweenPoints(points.leftTop, points.rightBottom);
	    // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest pixel; a
	    // negative value is truncated toward zero instead.
	    int iLeft = (int)(object.rotatePoint.getX() - fSWidth + 0.5f);
	    int iTop = (int)(points.finger.getY() - iHeight + 0.5f );
	    int iRight = (int)(object.rotatePoint.getX() + fRightOffset + 0.5f ) + 5;
	    int iBottom = (int)(object.rotatePoint.getY() * 2 + 0.5f ); 
		object.bounds = new Rect(iLeft, iTop, iRight, iBottom);
		object.drawable.setBounds(object.bounds);
	    
		object.angle = getShadowRotation(points);
		
		return object;
	}

	/**
	 * Get ShadowObject for next page
	 * @param points DrawPoints object contains all points and lines.
	 */
	@Override
	public ShadowObject getNextPageShadowObject(DrawPoints points) {
		ShadowObject object = new ShadowObject();
		object.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, deepColors);
		object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// Initialize bounds
	    LineEquation pageBorderLine = new LineEquation(points.upCenter, points.downCenter);
	    // The gradient is turned by the center axis's absolute angle less 90, so it lines up with
	    // the fold.
	    object.angle = Math.abs(pageBorderLine.getAngle()) - 90;
	    LineEquation borderLine = pageBorderLine.parallelLine(points.upBorder);
	    // The shadow spans from the line through upBorder parallel to the axis out to crossH, and
	    // is never narrower than the distance to downCenter plus 20 pixels.
	    float fSWidth = getLengthBetweenPointAndLine(points.crossH, borderLine);
	    float fMinWidth = getLengthBetweenPointAndLine(points.downCenter, borderLine) + 20;
	    fSWidth = Math.max(fMinWidth, fSWidth);
	    // The x at which the border line meets the bottom edge.
	    float crossX = borderLine.getXbyY(points.getHeight());	    
	    // The pivot is where that parallel border line meets the bottom edge, so the shadow's
	    // right side starts at the fold.
	    object.rotatePoint = new Point(crossX, points.getHeight());
	    int iHeight = (int)getLengthBetweenPoints(points.leftTop, points.rightBottom);
	    int iLeft = (int)(object.rotatePoint.getX() - fSWidth );
	    int iTop = (int)(object.rotatePoint.getY() - iHeight + 0.5f);
	    int iRight = (int)(object.rotatePoint.getX() + 0.5f);
	    int iBottom = (int)(object.rotatePoint.getY() * 2 + 0.5f);
		object.bounds = new Rect(iLeft, iTop, iRight, iBottom);
		object.drawable.setBounds(object.bounds);
		return object;
	}
	
	/**
	 * Get Flip point for animation of page
	 * @return Point for Flip endpoint 
	 */
	@Override
	public Point getFlipEndPoint(DrawPoints points) {
		// A completed flip sends the corner to twice the right edge's x, the far side of the
		// spine. An aborted flip returns it to x = 0 at the same bottom y.
		return (points.doFlip) ? new Point(points.rightBottom.getX() * 2, points.rightBottom.getY()) 
							   : new Point(0, points.rightBottom.getY());
	}

	@Override
	public void isFlipOrNot(DrawPoints points, float x, float y) {
		float newPoint;
		float oldPoint;
		float fWidth = points.rightBottom.getX();
		newPoint = x;
		// Direction test: on the first sample, within the rightmost tenth of the width (x > 900
		// for width 1000), or when x has not moved left since the last sample, the page flips;
		// only a leftward move outside that band cancels it.
		oldPoint = (points.lastPoint != null) ? points.lastPoint.getX() : 0;
		if (points.lastPoint == null ) {
			points.doFlip = true;
		} else if ( x> fWidth * 9 / 10) {	// the finger within the rightmost tenth of the page
			points.doFlip = true;
		} else if (newPoint >= oldPoint) {
			points.doFlip = true;
		}
		else {
			points.doFlip = false;
		}
		// The sample is always stored, so the next call compares against this x.
		points.setLastPoint(x, y);
	}

	@Override
	public boolean isNearFlipBorder(DrawPoints points, float x, float y) {
		boolean isNear = true;
		// Within FLIP_BORDER_LEN of the right edge, the touch counts as near the border and forces
		// doFlip true; otherwise doFlip is left unchanged.
		if (x > points.rightBottom.getX() - FLIP_BORDER_LEN) {
			points.doFlip = true;
		}
		else {
			isNear = false;
		}
		return isNear;
	}
	/**
	 * Get ShadowObject for top border
	 * @param points DrawPoints object contains all points and lines.
	 */
	@Override
	public ShadowObject getTopBorderShadowObject(DrawPoints points) {
		ShadowObject object = new ShadowObject();
		object.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, lightColors);
		object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// The pivot is the finger's own Point instance, not a copy, so it follows later setX or
		// setY calls on the finger.
		object.rotatePoint = points.finger;
	    object.angle = getAngleOfPoints(points.finger, points.crossV) - 90;
	    
	    // Since the added and subtracted BORDER_SHADOW_LEN cancel, the top is the finger's y minus
	    // the finger-to-crossV distance, and the strip is BORDER_SHADOW_LEN wide to the right of
	    // the finger.
	    float fShadowLen = getLengthBetweenPoints(points.finger, points.crossV) + BORDER_SHADOW_LEN;
	    int iLeft = (int)(points.finger.getX() + 0.5f);
	    int iTop = (int)(points.finger.getY() - fShadowLen + BORDER_SHADOW_LEN + 0.5f);
	    int iRight = (int)(points.finger.getX() + BORDER_SHADOW_LEN + 0.5f);
	    int iBottom = (int)(points.finger.getY()+ BORDER_SHADOW_LEN + 0.5f);
	    
	    object.bounds = new Rect(iLeft, iTop, iRight, iBottom);
	    object.drawable.setBounds(object.bounds);
	    
	    // The path's first vertex lies about BORDER_SHADOW_LEN·√2 from the finger, at 45° minus
	    // the direction from crossH to the finger. When crossH lies straight below the finger,
	    // atan2 gives π/2, the angle is −π/4, and the vertex sits about BORDER_SHADOW_LEN right of
	    // and above the finger.
	    double fBorderDegree = Math.PI / 4 - Math.atan2((points.crossH.getY() - points.finger.getY())
	    		, (points.finger.getX() - points.crossH.getX()));
	    double d = BORDER_SHADOW_LEN * 1.414;
	    double d1 = d * Math.cos(fBorderDegree);
	    double d2 = d * Math.sin(fBorderDegree);
	    float fX = (float)(points.finger.getX() + d1);
	    float fY = (float)(points.finger.getY() + d2);
	    
	    object.path = new Path();
	    object.path.moveTo(fX, fY);
	    object.path.lineTo(points.finger.getX(), points.finger.getY());
	    // The closed triangle-like path runs from that vertex through the finger, crossV and
	    // upBorder, outlining the top edge of the curl.
	    object.path.lineTo(points.crossV.getX(), points.crossV.getY());
	    object.path.lineTo(points.upBorder.getX(), points.upBorder.getY());
	    object.path.close();
	    
		return object;
	}

	/**
	 * Get ShadowObject for bottom border
	 * @param points DrawPoints object contains all points and lines.
	 */
	@Override
	public ShadowObject getBottomBorderShadowObject(DrawPoints points) {
		ShadowObject object = new ShadowObject();
		object.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, lightColors);
		object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		object.rotatePoint = points.finger;
	    // Unlike the top shadow, the angle subtracts 180 and the strip lies left of the finger,
	    // reaching up by the finger-to-crossH distance.
	    object.angle = getAngleOfPoints(points.finger, points.crossV) - 180;
	    
	    float fShadowLen = getLengthBetweenPoints(points.finger, points.crossH) + BORDER_SHADOW_LEN;
	    int iLeft = (int)(points.finger.getX() - BORDER_SHADOW_LEN + 0.5f);
	    int iTop = (int)(points.finger.getY() - fShadowLen + BORDER_SHADOW_LEN + 0.5f);
	    int iRight = (int)(points.finger.getX() + 0.5f);
	    int iBottom = (int)(points.finger.getY()+ BORDER_SHADOW_LEN + 0.5f);
	    
	    object.bounds = new Rect(iLeft, iTop, iRight, iBottom);
	    object.drawable.setBounds(object.bounds);
	    
	    double fBorderDegree = Math.PI / 4 - Math.atan2((points.crossH.getY() - points.finger.getY())
	    		, (points.finger.getX() - points.crossH.getX()));
	    double d = BORDER_SHADOW_LEN * 1.414;
	    double d1 = d * Math.cos(fBorderDegree);
	    double d2 = d * Math.sin(fBorderDegree);
	    float fX = (float)(points.finger.getX() + d1);
	    float fY = (float)(points.finger.getY() + d2);
	    
	    object.path = new Path();
	    object.path.moveTo(fX, fY);
	    object.path.lineTo(points.finger.getX(), points.finger.getY());
	    // This path follows the bottom edge of the curl, through crossH to downBorder, instead of
	    // crossV and upBorder.
	    object.path.lineTo(points.crossH.getX(), points.crossH.getY());
	    object.path.lineTo(points.downBorder.getX(), points.downBorder.getY());
	    object.path.close();
	    
		return object;
	}

	/**
	 * Fix DrawPoint object in order to drawing.
     * @param points DrawPoints object contains all points and lines.
	 */
	@Override
	public void getDrawFinger(DrawPoints points) {
		// Move startPoint onto the left page edge
	    LineEquation line = new LineEquation(points.finger, points.startPoint);
	    float fStartX = points.leftBottom.getX();
	    // The start point is slid along the finger–start line onto the left page edge, with its y
	    // capped at the bottom of the page.
	    if (points.startPoint.getX() != fStartX) {
	        float fStartY = line.getYbyX(fStartX);
	        if (fStartY > points.rightBottom.getY())
	        		fStartY = points.rightBottom.getY();
	        points.setStartPoint(fStartX, fStartY);
	    }
		
	    // Only a start point above the bottom edge needs the finger rebuilt; a start on the bottom
	    // edge leaves the finger as it is.
	    if (points.startPoint.getY() < points.rightBottom.getY()) {
	        // if there is inner point on pageheight, we calculate flip/turn point
	        // as the middle of startPoint and finger
	        float fX = (points.finger.getX() + points.startPoint.getX()) / 2;
	        float fY = (points.finger.getY() + points.startPoint.getY()) / 2;
	        LineEquation crossLine = line.getPBLine(fX, fY);
	        LineEquation vertexLine = line.parallelLine(points.leftBottom);

	        // check point on application bounds
	        Point cross = crossLine.getCross(vertexLine);
	        // The finger becomes the mirror image of leftBottom across the perpendicular bisector:
	        // cross is the foot on that bisector, and doubling the offset reflects it. For
	        // example, leftBottom (0,200) and cross (40,180) give a finger at (80,160).
	        float fMinusX = cross.getX() - points.leftBottom.getX();
	        float fMinusY = cross.getY() - points.leftBottom.getY();
	        float fingerX = points.leftBottom.getX() + fMinusX * 2;
	        float fingerY = points.leftBottom.getY() + fMinusY * 2;
	        float fWidth = points.rightBottom.getX();
	        // A reflected point past the right edge is pulled back along vertexLine to x = width,
	        // so it stays on the same line through the corner.
	        if (fingerX > fWidth) {
	            fingerX = fWidth;
	            fingerY = vertexLine.getYbyX(fingerX);
	        }
	        points.setFinger(fingerX, fingerY);
		} // else fingerPoint is drawn correctly
	    // The circle and range limits run last, so even a rebuilt finger respects them.
	    limitFingerPoint(points);
	}
	/**
	* Corner - the page corner this flip mode starts from
    */
	@Override
	public Point getCorner(DrawPoints points) {
		// The corner that this mode drags; getCoordinates pins the finger to its y in the
		// horizontal case.
		return points.leftBottom;
	}
	
	@Override
	public String toString() {
		return "Bottom left coordinates";
	}
}
