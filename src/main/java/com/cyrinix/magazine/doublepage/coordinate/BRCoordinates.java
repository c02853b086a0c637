/*
 * Works out the fold geometry for turning a page by its bottom right corner on a two-page spread,
 * and turns it into Android paths and shadow drawables. getCoordinates reflects the corner onto
 * the finger through a fold line, and getQuadPoints then derives the curve points. All results are
 * written back into the shared DrawPoints object. getAreas, the rotation methods and the shadow
 * methods read crossH, crossV, downLine, upLine, downBorder, upBorder, downCenter and upCenter, so
 * getCoordinates must run first for each finger position. Most public methods hand the whole job
 * to CRCoordinates when isHorizontal holds. The finger methods (limitFingerPoint, getDrawFinger,
 * isFlipOrNot, isNearFlipBorder) keep the touch point in range and decide through doFlip whether
 * the page completes its turn.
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
 * Calculate a position for bottom right moving corner.
 *
 */
public class BRCoordinates extends Coordinates {

    /**
     * Set position for bottom right moving corner;
     * @param points;
     * @return void.
     */
    public void getCoordinates(DrawPoints points) {

        if(isHorizontal(points)) {
            // In the horizontal case the finger is pinned to the corner's height before
            // CRCoordinates works on it. getCorner returns the stored rightBottomBorder object, so
            // the Y is read from that point itself.
            points.finger.setY(getCorner(points).getY());
            CRCoordinates crCoor = new CRCoordinates();
            crCoor.getCoordinates(points);
        } else {
            float rWidth = points.rightBottomBorder.getX();
            float fHeight = points.rightBottom.getY();

            // The fold is the perpendicular bisector of the segment from the corner to the finger,
            // so mirroring the corner across it lands on the finger. For example, corner (100,100)
            // and finger (80,90) give the midpoint (90,95).
            LineEquation fingerLine = new LineEquation(points.rightBottomBorder, points.finger);
            Point middlePoint = new Point((points.rightBottomBorder.getX()+points.finger.getX())/2,
                                            (points.rightBottomBorder.getY()+points.finger.getY())/2);
            LineEquation verticalLine = fingerLine.getPBLine(middlePoint);

            // crossH is where the fold meets the bottom edge. It is clamped so it never lies left
            // of middleBottom's x, which keeps the fold from reaching past that x onto the left
            // page.
            float xH = verticalLine.getXbyY(fHeight);
            xH = Math.max(points.middleBottom.getX(),xH);
            points.crossH = new Point(xH, fHeight);
            // crossV is where the fold meets the right border at x = rWidth; this value is not
            // clamped.
            float yV = verticalLine.getYbyX(rWidth);
            points.crossV = new Point(rWidth, yV);

            // Needs crossH and crossV set above, because every point getQuadPoints derives is
            // built from them and the finger.
            getQuadPoints(points);
        }
    }

    /**
     * Calculate bottom right quad coordinates;
     * @param points;
     * @return void.
     */
    private void getQuadPoints(DrawPoints points) {

        float fWidth = points.rightBottomBorder.getX();
        float fHeight = points.rightBottomBorder.getY();
        float hWidth = points.middleBottom.getX();

        // downLine and upLine are the midpoints of the two flap edges, finger to crossH and finger
        // to crossV. They become the end points of the two curves drawn in getAreas.
        points.downLine = new Point((points.finger.getX()+points.crossH.getX())/2,
                                    (points.finger.getY()+points.crossH.getY())/2);
        points.upLine = new Point((points.finger.getX()+points.crossV.getX())/2,
                                    (points.finger.getY()+points.crossV.getY())/2);

        // It joins the midpoints of two sides of triangle finger, crossH, crossV, so this line is
        // parallel to the fold crossH to crossV and runs halfway between the fold and the finger.
        LineEquation middleLine = new LineEquation(points.upLine, points.downLine);

        float downBorderX = middleLine.getXbyY(fHeight);
        // If the curve line would meet the bottom left of middleBottom, downBorder is held at that
        // x. downLine then moves to where a parallel through middleBottom crosses the
        // finger-to-crossH edge, so the lower curve still ends on the flap edge.
        if (downBorderX < hWidth) {
            downBorderX = hWidth;
            LineEquation axisLine = middleLine.parallelLine(points.middleBottom);
            LineEquation downLine = new LineEquation(points.finger, points.crossH);
            points.downLine = axisLine.getCross(downLine);
        }

        points.downBorder = new Point(downBorderX, fHeight);

        // upBorder is where the curve line meets the right border; it has no clamp.
        float upBorderY = middleLine.getYbyX(fWidth);
        points.upBorder = new Point(fWidth, upBorderY);

        // ((a+b)/2 + c)/2 equals (a + b + 2c)/4, which is the halfway point of the quadratic curve
        // from downBorder through control crossH to downLine. For example, downLine (80,90),
        // downBorder (90,100) and crossH (100,100) give (92.5,97.5). upCenter is the same for the
        // upper curve.
        points.downCenter = new Point(((points.downLine.getX()+points.downBorder.getX())/2+points.crossH.getX())/2,
                (((points.downLine.getY()+points.downBorder.getY())/2+points.crossH.getY())/2));
        points.upCenter = new Point(((points.upLine.getX()+points.upBorder.getX())/2+points.crossV.getX())/2,
                (((points.upLine.getY()+points.upBorder.getY())/2+points.crossV.getY())/2));

    }

    /**
     * Get areas for draw;
     * @param points
     * @return PageAreas;
     */
    public PageAreas getAreas(DrawPoints points) {

        PageAreas areas;

        if(isHorizontal(points)) {
            CRCoordinates crCoor = new CRCoordinates();
            areas = crCoor.getAreas(points);
        } else {
            areas = new PageAreas();

            // nextPath outlines the part of the page beneath that the lifted corner uncovers. It
            // runs from the corner along the bottom, across the two curve midpoints and up the
            // right edge.
            areas.nextPath = new Path();
            areas.nextPath.moveTo(points.rightBottom.getX(), points.rightBottom.getY());
            areas.nextPath.lineTo(points.downBorder.getX(), points.downBorder.getY());
            // When downCenter coincides with downBorder, the duplicate vertex is left out.
            if (!points.downBorder.equals(points.downCenter)){
                areas.nextPath.lineTo(points.downCenter.getX(), points.downCenter.getY());
            }
            areas.nextPath.lineTo(points.upCenter.getX(), points.upCenter.getY());
            areas.nextPath.lineTo(points.upBorder.getX(), points.upBorder.getY());
            areas.nextPath.lineTo(points.rightTopBorder.getX(), points.rightTopBorder.getY());
            areas.nextPath.lineTo(points.rightTop.getX(), points.rightTop.getY());
            areas.nextPath.close();

            // nextShadowPath is the full rectangle from the left bottom border to the right border
            // corners, not just the uncovered part.
            areas.nextShadowPath = new Path();
            areas.nextShadowPath.moveTo(points.leftBottomBorder.getX(), points.leftBottomBorder.getY());
            areas.nextShadowPath.lineTo(points.leftTopBorder.getX(), points.leftTopBorder.getY());
            areas.nextShadowPath.lineTo(points.rightTopBorder.getX(), points.rightTopBorder.getY());
            areas.nextShadowPath.lineTo(points.rightBottomBorder.getX(), points.rightBottomBorder.getY());
            areas.nextShadowPath.close();

            // backPath is the folded flap: the lower curve to downLine, straight edges through the
            // finger to upLine, then the upper curve to upBorder. close() returns it to
            // downBorder.
            areas.backPath = new Path();

            areas.backPath.moveTo(points.downBorder.getX(), points.downBorder.getY());
            // If downBorder equals crossH, the curve is skipped and the path runs straight from
            // downBorder to the finger.
            if (!points.downBorder.equals(points.crossH)) {
                areas.backPath.quadTo(points.crossH.getX(), points.crossH.getY(), points.downLine.getX(), points.downLine.getY());
            }
            areas.backPath.lineTo(points.finger.getX(), points.finger.getY());
            areas.backPath.lineTo(points.upLine.getX(), points.upLine.getY());
            areas.backPath.quadTo(points.crossV.getX(), points.crossV.getY(), points.upBorder.getX(), points.upBorder.getY());

            areas.backPath.lineTo(points.rightBottomBorder.getX(), points.rightBottomBorder.getY());

            areas.backPath.close();

            // mainPath is the part of the spread still lying flat. It follows the same curved flap
            // edge, then the right top border, leftTop and leftBottom, and close() runs along the
            // bottom back to downBorder.
            areas.mainPath = new Path();

            areas.mainPath.moveTo(points.downBorder.getX(), points.downBorder.getY());
            if (!points.downBorder.equals(points.crossH)) {
                areas.mainPath.quadTo(points.crossH.getX(), points.crossH.getY(), points.downLine.getX(), points.downLine.getY());
            }
            areas.mainPath.lineTo(points.finger.getX(), points.finger.getY());

            areas.mainPath.lineTo(points.upLine.getX(), points.upLine.getY());
            areas.mainPath.quadTo(points.crossV.getX(), points.crossV.getY(), points.upBorder.getX(), points.upBorder.getY());

            areas.mainPath.lineTo(points.rightTopBorder.getX(), points.rightTopBorder.getY());
            areas.mainPath.lineTo(points.leftTop.getX(), points.leftTop.getY());
            areas.mainPath.lineTo(points.leftBottom.getX(), points.leftBottom.getY());

            areas.mainPath.close();
        }

        return areas;
    }

    /**
     * Check finger point for out of limits of a book;
     * @param points
     * @return void;
     */
    public void limitFingerPoint(DrawPoints points) {

        // First clamps the finger into the box between the left and right bottom borders and
        // between 0 and getHeight().
        float fMinX = points.leftBottomBorder.getX();
        float fMaxX = points.rightBottomBorder.getX();
        points.finger.setX(Math.max(fMinX, points.finger.getX()));
        points.finger.setX(Math.min(fMaxX, points.finger.getX()));

        float fMinY = 0;
        float fMaxY = points.getHeight();
        points.finger.setY(Math.max(fMinY, points.finger.getY()));
        points.finger.setY(Math.min(fMaxY, points.finger.getY()));

        // Then keeps the finger on or below an arc of radius halfWidth centred on middleBottom's x
        // at the page bottom. For example, halfWidth 100, distance 60 and height 500 give
        // sqrt(10000-3600) = 80, so the minimum Y is 420.
        float origY = points.finger.getY();
        float halfWidth = (points.rightBottomBorder.getX()-points.leftBottomBorder.getX())/2;
        float fDistance = Math.abs(points.finger.getX()-points.middleBottom.getX());
        double fYY = halfWidth*halfWidth-fDistance*fDistance;
        // Past halfWidth from the centre the square goes negative. Clamping it to 0 makes the
        // minimum Y equal the height, which forces the finger to the bottom.
        fYY = Math.max(0,fYY);
        fMinY = (float)points.getHeight()-(float)Math.sqrt(fYY);

        points.finger.setY(Math.max(fMinY, origY));
    }

    /**
     * Get rotate back page direction;
     * @param points
     * @return float;
     */
    public float getBackPageRotation(DrawPoints points) {

        float fDegree;

        if(isHorizontal(points)) {
            CRCoordinates crCoor = new CRCoordinates();
            fDegree = crCoor.getBackPageRotation(points);
        } else {
            // The back page is turned to match the flap's lower edge, finger to crossH.
            LineEquation line = new LineEquation(points.finger, points.crossH);
            fDegree = line.getAngle();
            // The negated test also catches a NaN angle, but adding 180 leaves NaN unchanged. A
            // negative angle is shifted up by 180.
            if (!(fDegree >= 0)) {
                fDegree += 180;
            }
        }

        return fDegree;
    }

    /**
     * Calculate point by default rotate point;
     * @param points
     * @return Point;
     */
    public Point getBackPagePoint(DrawPoints points) {

        Point backPagePoint;

        if(isHorizontal(points)) {
            CRCoordinates crCoor = new CRCoordinates();
            backPagePoint = crCoor.getBackPagePoint(points);
        } else {
            // fX is the finger's offset from the left border. fY is its offset from rightBottom's
            // y, so it is zero or negative while the finger is at or above that point.
            float fX = points.finger.getX() - points.leftTopBorder.getX();
            float fY = points.finger.getY() - points.rightBottom.getY();
            backPagePoint = new Point(fX, fY);
        }

        return backPagePoint;
    }

    /**
     * Calculate rotation shadow degree
     * @param points
     * @return float
     */
    private float getShadowRotation(DrawPoints points) {

        float fAngle;

        if(isHorizontal(points)) {
            // No tilt in the horizontal case; only getBackPageShadowObject uses this value.
            fAngle = 0;
        } else {
            // This is the angle between the flap's upper edge and the line through both curve
            // midpoints.
            LineEquation hBorderLine = new LineEquation(points.finger, points.crossV);
            LineEquation pageBorderLine = new LineEquation(points.upCenter, points.downCenter);
            fAngle = pageBorderLine.getAngleBetween(hBorderLine);
        }

        return fAngle;
    }


    /**
     * Return GradientDrawable shadow objects for back page.
     *
     * @param points
     * @return ShadowObject;
     */
    public ShadowObject getBackPageShadowObject(DrawPoints points) {
        ShadowObject object;

        if(isHorizontal(points)) {
            CRCoordinates crCoor = new CRCoordinates();
            object = crCoor.getBackPageShadowObject(points);
        } else {
            object = new ShadowObject();
            object.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, lightColors);
            object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            LineEquation pageBorderLine = new LineEquation(points.upCenter, points.downCenter);
            // The shadow width is the gap between the lower curve end and the line through the two
            // curve midpoints.
            float fSWidth = getLengthBetweenPointAndLine(points.downLine, pageBorderLine);
            float fLeftExtra;
            // The shadow strip is kept at least 20 wide; when the space is narrower, the missing
            // width is added on the left side through fLeftExtra.
            if(fSWidth >= minShadowWidth) {
                fLeftExtra = 0;
            } else {
                fLeftExtra = minShadowWidth - fSWidth;
                fSWidth = Math.max(minShadowWidth,fSWidth);
            }

            // The rotation point sits to the right of the finger by the length of the lower flap
            // half-edge, downLine to finger.
            float fAB = getLengthBetweenPoints(points.downLine, points.finger);
            object.rotatePoint = new Point((points.finger.getX()+ fAB), points.finger.getY());

            // The strip height is the distance from leftTop to middleBottom, so the strip can
            // still span the page once rotated.
            int iHeight = (int) getLengthBetweenPoints(points.leftTop, points.middleBottom);

            // Adding 0.5f before the int cast rounds non-negative values to the nearest pixel;
            // casts truncate toward zero. iRight gets 5 extra pixels.
            int iLeft = (int) (object.rotatePoint.getX() - fLeftExtra + 0.5f);
            int iTop = (int) ((points.finger.getY()-iHeight) + 0.5f);
            int iRight = (int) (object.rotatePoint.getX() + fSWidth + 0.5f) + 5;
            int iBottom = (int) (object.rotatePoint.getY()*2 + 0.5f);

            object.bounds = new Rect(iLeft, iTop, iRight, iBottom);
            object.drawable.setBounds(object.bounds);
            // The angle is negated, so the drawable is turned opposite to the angle measured in
            // getShadowRotation.
            object.angle = -getShadowRotation(points);
        }

        return object;
    }

    /**
     * Return GradientDrawable shadow objects for next page.
     *
     * @param points
     * @return ShadowObject;
     */
    public ShadowObject getNextPageShadowObject(DrawPoints points) {
        ShadowObject object;

        if(isHorizontal(points)) {
            CRCoordinates crCoor = new CRCoordinates();
            object = crCoor.getNextPageShadowObject(points);
        } else {
            object = new ShadowObject();
            object.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, deepColors);
            object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            LineEquation pageBorderLine = new LineEquation(points.upCenter, points.downCenter);
            // A line through the two curve midpoints gives the shadow's tilt as 90 minus its
            // absolute angle.
            object.angle = 90 - Math.abs(pageBorderLine.getAngle());

// linear eq. of parallel line for pageBorderLine
            LineEquation borderLine = pageBorderLine.parallelLine(points.upBorder);

            // Width is crossH's distance to that parallel line, but never less than downCenter's
            // distance plus 20. This way the strip always reaches at least 20 past the lower
            // curve's midpoint.
            float fSWidth = getLengthBetweenPointAndLine(points.crossH, borderLine);
            float fMinWidth = getLengthBetweenPointAndLine(points.downCenter, borderLine) + 20;
            fSWidth = Math.max(fMinWidth, fSWidth);

            // The strip turns around the point where the parallel line through upBorder meets the
            // page bottom.
            float crossX = borderLine.getXbyY(points.getHeight());
            object.rotatePoint = new Point(crossX, points.getHeight());

            // Height uses the full diagonal from leftTop to rightBottom.
            int iHeight = (int) getLengthBetweenPoints(points.leftTop, points.rightBottom);

            int iLeft = (int) object.rotatePoint.getX();
            int iTop = (int) ((object.rotatePoint.getY()-iHeight) + 0.5f);
            int iRight = (int) (object.rotatePoint.getX() + fSWidth + 0.5f);
            int iBottom = (int) (object.rotatePoint.getY()*2 + 0.5f);

            object.bounds = new Rect(iLeft, iTop, iRight, iBottom);
            object.drawable.setBounds(object.bounds);
        }
        return object;
    }

    /**
     * Calculate TopBorder shadow object
     * @param points
     * @return ShadowObject
     */
    public ShadowObject getTopBorderShadowObject(DrawPoints points) {
        ShadowObject object;

        if(isHorizontal(points)) {
            CRCoordinates crCoor = new CRCoordinates();
            object = crCoor.getTopBorderShadowObject(points);
        } else {
            object = new ShadowObject();
            object.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, lightColors);
            object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            // rotatePoint is the finger object itself, not a copy, so later changes to the finger
            // move it too.
            object.rotatePoint = points.finger;

            LineEquation crossVLine = new LineEquation(points.finger, points.crossV);
            object.angle = 90 + crossVLine.getAngle();

            // The bounds form a strip BORDER_SHADOW_LEN wide ending at the finger's x. It reaches
            // up by the finger-to-crossV length and down by BORDER_SHADOW_LEN.
            float fShadowLen = getLengthBetweenPoints(points.finger, points.crossV) + BORDER_SHADOW_LEN;

            int iLeft = (int) (points.finger.getX() - BORDER_SHADOW_LEN + 0.5f);
            int iTop = (int) ((points.finger.getY()-fShadowLen + BORDER_SHADOW_LEN) + 0.5f);
            int iRight = (int) (points.finger.getX() + 0.5f);
            int iBottom = (int) (points.finger.getY() + BORDER_SHADOW_LEN + 0.5f);

            object.bounds = new Rect(iLeft, iTop, iRight, iBottom);
            object.drawable.setBounds(object.bounds);

            double Pi4 = Math.PI/4;
            // The first path point lies BORDER_SHADOW_LEN times about √2 from the finger, which is
            // the diagonal of a square that size. Its direction is the crossH-to-finger direction
            // turned by 45°, because on screen (cos(π/4-θ), -sin(π/4-θ)) equals the direction
            // θ-π/4.
            double fBorderDegree = Pi4-Math.atan2(points.finger.getY()-points.crossH.getY(),
                    points.finger.getX()-points.crossH.getX());

            double d1 = BORDER_SHADOW_LEN*1.414*Math.cos(fBorderDegree);
            double d2 = BORDER_SHADOW_LEN*1.414*Math.sin(fBorderDegree);

            float fX = (float)(points.finger.getX() + d1);
            float fY = (float)(points.finger.getY() - d2);

            // This quad, closed back to the start, bounds the shadow along the flap's upper edge
            // from the finger to crossV and upBorder.
            object.path = new Path();
            object.path.moveTo(fX, fY);
            object.path.lineTo(points.finger.getX(), points.finger.getY());
            object.path.lineTo(points.crossV.getX(), points.crossV.getY());
            object.path.lineTo(points.upBorder.getX(), points.upBorder.getY());
            object.path.close();

        }
        return object;
    }

    /**
     * Calculate BottomBorder shadow object
     * @param points
     * @return ShadowObject
     */
    public ShadowObject getBottomBorderShadowObject(DrawPoints points) {
        ShadowObject object;

        if(isHorizontal(points)) {
            CRCoordinates crCoor = new CRCoordinates();
            object = crCoor.getBottomBorderShadowObject(points);
        } else {
            object = new ShadowObject();
            object.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, lightColors);
            object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            // This mirrors the top border shadow, but the strip lies right of the finger. Its
            // length and path follow the lower edge through crossH to downBorder, and its angle is
            // 180 plus the finger-to-crossV angle.
            object.rotatePoint = points.finger;

            LineEquation crossVLine = new LineEquation(points.finger, points.crossV);
            object.angle = 180 + crossVLine.getAngle();

            // Length uses the finger-to-crossH edge, while the angle above comes from the
            // finger-to-crossV edge.
            float fShadowLen = getLengthBetweenPoints(points.finger, points.crossH) + BORDER_SHADOW_LEN;

            int iLeft = (int) (points.finger.getX() + 0.5f);
            int iTop = (int) ((points.finger.getY()-fShadowLen + BORDER_SHADOW_LEN) + 0.5f);
            int iRight = (int) (points.finger.getX() + BORDER_SHADOW_LEN + 0.5f);
            int iBottom = (int) (points.finger.getY() + BORDER_SHADOW_LEN + 0.5f);

            object.bounds = new Rect(iLeft, iTop, iRight, iBottom);
            object.drawable.setBounds(object.bounds);

            double Pi4 = Math.PI/4;
            double fBorderDegree = Pi4-Math.atan2(points.finger.getY()-points.crossH.getY(),
                    points.finger.getX()-points.crossH.getX());

            double d1 = BORDER_SHADOW_LEN*1.414*Math.cos(fBorderDegree);
            double d2 = BORDER_SHADOW_LEN*1.414*Math.sin(fBorderDegree);

            float fX = (float)(points.finger.getX() + d1);
            float fY = (float)(points.finger.getY() - d2);

            object.path = new Path();
            object.path.moveTo(fX, fY);
            object.path.lineTo(points.finger.getX(), points.finger.getY());
            object.path.lineTo(points.crossH.getX(), points.crossH.getY());
            object.path.lineTo(points.downBorder.getX(), points.downBorder.getY());
            object.path.close();
        }
        return object;
    }

    /**
     * Get flipping end point;
     * @param points
     * @return Point;
     */
    public Point getFlipEndPoint(DrawPoints points) {

        // With doFlip set, the animation ends at the left bottom border and the page turns over;
        // otherwise it falls back to the bottom right corner.
        if(points.doFlip) {
            return new Point(points.leftBottomBorder.getX(), points.leftBottomBorder.getY());
        } else {
            return new Point(points.rightBottomBorder.getX(), points.rightBottomBorder.getY());
        }
    }


    /**
     * Detects if the current blowing page is turning over;
     * @param points
     * @param x
     * @param y
     * @return void
     */
    public void isFlipOrNot(DrawPoints points, float x, float y) {

        float fWidth = points.rightBottomBorder.getX();

        // Both values are distances from the right border. A larger new distance means the finger
        // moved left or stayed put.
        float fX = fWidth - x;
        float newPoint = fX;
        float oldPoint = newPoint;
        if (points.lastPoint != null) {
            fX = fWidth - points.lastPoint.getX();
            oldPoint = fX;
        }

        // doFlip is set on the first event, when x is in the leftmost tenth of rightBottom's x, or
        // when the finger is not moving right. For example, with width 1000 and last x 600, x 580
        // gives 420 ≥ 400 and flips, while x 620 gives 380 < 400 and does not.
        if (points.lastPoint == null) {
            points.doFlip = true;
        } else if (x < points.rightBottom.getX()/10){
            points.doFlip = true;
        } else if(newPoint >= oldPoint){
            points.doFlip = true;
        } else {
            points.doFlip = false;
        }

        // The point is stored after the comparison, so each call compares against the previous
        // event; calls must follow touch order.
        points.setLastPoint(x, y);
    }

    /**
     * Check for move finger to beginning drawing or not
     * @param points
     * @param x
     * @param y
     * @return boolean
     */
    public boolean isNearFlipBorder(DrawPoints points, float x, float y) {
        boolean isNear = false;
        // Only ever sets doFlip to true; when x is not below FLIP_BORDER_LEN, doFlip is left as it
        // was.
        if(x < FLIP_BORDER_LEN) {
            points.doFlip = true;
            isNear = true;
        }
        return isNear;
    }

    /**
     * Calculate finger point for drawing flip corner
     * @param points
     * @return void
     */
    public void getDrawFinger(DrawPoints points) {

        LineEquation line = new LineEquation(points.finger, points.startPoint);

        // fStartY is where the line from the finger through startPoint meets the right border. A
        // startPoint already on that border keeps its own y.
        float fStartX = points.rightBottomBorder.getX();
        float fStartY = points.startPoint.getY();

        if(points.startPoint.getX() != fStartX) {
            fStartY = line.getYbyX(fStartX);
        }

        // If that crossing is the corner itself, the finger is only clamped by limitFingerPoint.
        if(fStartY != points.rightBottomBorder.getY()) {
            float fX = (points.finger.getX() + fStartX) / 2;
            float fY = (points.finger.getY() + fStartY) / 2;
            // The perpendicular bisector meets the parallel through the corner at cross. Mirroring
            // the corner through cross (corner + 2·offset) gives the finger that produces this
            // fold.
            LineEquation crossLine = line.getPBLine(fX, fY);
            LineEquation vertexLine = line.parallelLine(points.rightBottomBorder);
            Point cross = crossLine.getCross(vertexLine);

            float fMinusX = cross.getX() - points.rightBottomBorder.getX();
            float fMinusY = cross.getY() - points.rightBottomBorder.getY();
            float fingerX = points.rightBottomBorder.getX() + 2 * fMinusX;
            float fingerY = points.rightBottomBorder.getY() + 2 * fMinusY;

            // A finger left of the left border is slid back along the corner's parallel line to
            // that border's x.
            if (fingerX < points.leftTopBorder.getX()) {
                fingerX = points.leftTopBorder.getX();
                fingerY = vertexLine.getYbyX(fingerX);
            }

            points.setFinger(fingerX,fingerY);
        }
        // Always run last, so both paths end with the box and arc limits applied.
        limitFingerPoint(points);
    }

    /**
     * get BottomRightCorner
     * @param points
     * @return Point;
     */
    public Point getCorner(DrawPoints points){
        return points.rightBottomBorder;
    }

    @Override
    public String toString() {
        return "Bottom right coordinates";
    }

}
