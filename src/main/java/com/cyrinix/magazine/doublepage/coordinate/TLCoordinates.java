/*
 * Computes where a page folds while its top-left corner is dragged in a double-page view, and
 * turns that fold into clip paths, shadow gradients and flip decisions. getDrawFinger and
 * limitFingerPoint place the finger. getCoordinates then derives crossH and crossV and, through
 * getQuadPoints, the curve points, writing all of them into the shared DrawPoints. getAreas, the
 * rotation and point getters and the shadow builders read those fields, so they must run after
 * getCoordinates for the same finger. When isHorizontal reports a sideways drag, getCoordinates,
 * getAreas, getBackPageRotation, getBackPagePoint and getNextPageShadowObject hand the work to a
 * new CLCoordinates.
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
 * Relies on members it does not declare: lightColors, deepColors, minShadowWidth, FLIP_BORDER_LEN,
 * BORDER_SHADOW_LEN, isHorizontal and the length and angle helpers, all taken from Coordinates.
 */
public class TLCoordinates extends Coordinates {

    @Override
    public void getCoordinates(DrawPoints points) {
        if (isHorizontal(points)) {
            // The finger is pinned to the corner's height before delegating, so the center-left
            // geometry sees a purely sideways drag.
            points.finger.setY(getCorner(points).getY());
            CLCoordinates clCoor = new CLCoordinates();
            clCoor.getCoordinates(points);
        } else {
            // borders

            LineEquation fingerLine = new LineEquation(points.leftTopBorder,
                    points.finger);

            // Midpoint of the segment from the corner to the finger; the line built from it sets
            // both crossing points below.
            Point middlePoint = new Point(
                    (points.leftTopBorder.getX() + points.finger.getX()) / 2f,
                    (points.leftTopBorder.getY() + points.finger.getY()) / 2f);
            LineEquation verticalLine = fingerLine.getPBLine(middlePoint);
            // crossH is where that line meets the top edge (y = 0).
            float xH = verticalLine.getXbyY(0f);
            
            // Keep the horizontal cross point inside the left border
            xH = Math.max(points.leftTopBorder.getX(), xH);
            points.crossH = new Point(xH, 0f);

            // crossV is where the same line meets the vertical through the corner, so crossH and
            // crossV are the fold's two ends on the page edges.
            float yV = verticalLine.getYbyX(points.leftTopBorder.getX());
            points.crossV = new Point(points.leftTopBorder.getX(), yV);

            // Must come after crossH and crossV are set, because getQuadPoints reads both.
            getQuadPoints(points);
        }
    }

    /**
     * Derives the curve points for the two curled edges of the fold. Example with corner (0,0),
     * finger (100,100), crossH (100,0) and crossV (0,100): downLine is (100,50), upLine is
     * (50,100), middleLine runs through both, downBorder is (150,0) and upBorder is (0,150).
     */
    private void getQuadPoints(DrawPoints points) {
        // The x of middleBottom caps how far along the top edge the fold's lower end may reach.
        float hWidth = points.middleBottom.getX();

        // downLine is the midpoint of finger and crossH, and upLine the midpoint of finger and
        // crossV; each is where a curve ends and a straight edge to the finger begins.
        points.downLine = new Point((points.finger.getX() + points.crossH.getX()) / 2f,
                (points.finger.getY() + points.crossH.getY()) / 2f);

        points.upLine = new Point((points.finger.getX() + points.crossV.getX()) / 2f,
                (points.finger.getY() + points.crossV.getY()) / 2f);

        LineEquation middleLine = new LineEquation(points.upLine, points.downLine);
        // The middle line's crossing with the top edge gives the lower curve's start on the page
        // border.
        float downBorderX = middleLine.getXbyY(0);
        // When that crossing passes hWidth, it is clamped. downLine is then moved to where a
        // parallel of middleLine through middleTop meets the finger–crossH line, so the curve end
        // follows the clamped border.
        if (downBorderX > hWidth) {
            downBorderX = hWidth;
            LineEquation axisLine = middleLine.parallelLine(points.middleTop);
            LineEquation downLine = new LineEquation(points.finger, points.crossH);
            points.downLine = axisLine.getCross(downLine);
        }
        points.downBorder = new Point(downBorderX, 0);

        // upBorder is the middle line's crossing with the corner's vertical.
        float upBorderY = middleLine.getYbyX(points.leftTopBorder.getX());
        points.upBorder = new Point(points.leftTopBorder.getX(), upBorderY);

        // Averaging (downLine + downBorder) / 2 with crossH gives downBorder/4 + crossH/2 +
        // downLine/4. That is the t = 0.5 point of the quadratic curve from downBorder through
        // control crossH to downLine, the same curve the paths draw; in the example it is (112.5,
        // 12.5).
        points.downCenter = new Point(
                ((points.downLine.getX() + points.downBorder.getX()) / 2f + points.crossH.getX()) / 2f,
                ((points.downLine.getY() + points.downBorder.getY()) / 2f + points.crossH.getY())
                        / 2f);

        // Same t = 0.5 point for the upper curve, from upLine through control crossV to upBorder.
        points.upCenter = new Point(((points.upLine.getX() + points.upBorder.getX()) / 2.0f
                + points.crossV.getX()) / 2.0f,
                ((points.upLine.getY() + points.upBorder.getY()) / 2.0f + points.crossV.getY()) / 2.0f);
    }

    @Override
    public void limitFingerPoint(DrawPoints points) {
        // Clamps x between the left and right borders, then y between 0 and the page height.
        float fMinX = points.leftTopBorder.getX();
        float fMaxX = points.rightBottomBorder.getX();
        points.finger.setX(Math.max(fMinX, points.finger.getX()));
        points.finger.setX(Math.min(fMaxX, points.finger.getX()));

        float fMinY = 0;
        float fMaxY = points.getHeight();
        points.finger.setY(Math.max(fMinY, points.finger.getY()));
        points.finger.setY(Math.min(fMaxY, points.finger.getY()));

        // The y limit taken after the box clamp keeps the finger inside a circle of radius
        // halfWidth centred at (middleBottom.x, 0). Example: borders at 0 and 800 give halfWidth
        // 400; with middleBottom.x 400 and finger x 100, the distance is 300 and y is capped at
        // sqrt(160000 - 90000) ≈ 264.6.
        float origY = points.finger.getY();
        float halfWidth = (points.rightBottomBorder.getX() - points.leftBottomBorder.getX()) / 2;
        float fDistance = Math.abs(points.middleBottom.getX() - points.finger.getX());
        double fYY = halfWidth * halfWidth - fDistance * fDistance;
        // Math.max stops a distance larger than halfWidth from producing the square root of a
        // negative; the cap then drops to 0.
        fMaxY = (float) Math.sqrt(Math.max(0, fYY));
        points.finger.setY(Math.min(fMaxY, origY));
    }

    @Override
    public PageAreas getAreas(DrawPoints points) {
        PageAreas areas;
        if (isHorizontal(points)) {
            CLCoordinates clCoor = new CLCoordinates();
            areas = clCoor.getAreas(points);
        } else {
            // In the folded case, four paths are built from the points getCoordinates stored.
            areas = new PageAreas();

            // Next page
            areas.nextPath = new Path();
            // nextPath outlines the area of the next page that shows beside the fold: from leftTop
            // along the top edge, then down the fold's centre points, then back via
            // leftBottomBorder and leftBottom.
            areas.nextPath.moveTo(points.leftTop.getX(), points.leftTop.getY());
            areas.nextPath.lineTo(points.downBorder.getX(), points.downBorder.getY());

            // When downBorder and downCenter are equal, the extra vertex is skipped, since it
            // would add a zero-length segment.
            if (!points.downBorder.equals(points.downCenter)) {
                areas.nextPath.lineTo(points.downCenter.getX(), points.downCenter.getY());
            }
            areas.nextPath.lineTo(points.upCenter.getX(), points.upCenter.getY());
            areas.nextPath.lineTo(points.upBorder.getX(), points.upBorder.getY());
            areas.nextPath.lineTo(points.leftBottomBorder.getX(), points.leftBottomBorder.getY());

            areas.nextPath.lineTo(points.leftBottom.getX(), points.leftBottom.getY());
            areas.nextPath.close();

            // Shadow
            areas.nextShadowPath = new Path();
            // nextShadowPath is the rectangle spanned by the four border corners.
            areas.nextShadowPath.moveTo(points.leftBottomBorder.getX(),
                    points.leftBottomBorder.getY());
            areas.nextShadowPath.lineTo(points.leftTopBorder.getX(), points.leftTopBorder.getY());
            areas.nextShadowPath.lineTo(points.rightTopBorder.getX(), points.rightTopBorder.getY());
            areas.nextShadowPath.lineTo(points.rightBottomBorder.getX(),
                    points.rightBottomBorder.getY());
            areas.nextShadowPath.close();

            // backPath is the folded-over flap: the lower curve to downLine, straight to the
            // finger, on to upLine, the upper curve to upBorder, then back through the corner.
            areas.backPath = new Path();
            areas.backPath.moveTo(points.downBorder.getX(), points.downBorder.getY());

            // When downBorder equals crossH the lower curve is left out, and the path runs
            // straight from downBorder to the finger.
            if (!points.downBorder.equals(points.crossH)) {
                areas.backPath.quadTo(points.crossH.getX(), points.crossH.getY(),
                        points.downLine.getX(), points.downLine.getY());
            }
            areas.backPath.lineTo(points.finger.getX(), points.finger.getY());
            areas.backPath.lineTo(points.upLine.getX(), points.upLine.getY());
            areas.backPath.quadTo(points.crossV.getX(), points.crossV.getY(),
                    points.upBorder.getX(), points.upBorder.getY());
            areas.backPath.lineTo(points.leftTopBorder.getX(), points.leftTopBorder.getY());
            areas.backPath.close();

            // mainPath follows the same fold edge as backPath and then goes around the rest of the
            // page, so the two paths meet along the fold.
            areas.mainPath = new Path();
            areas.mainPath.moveTo(points.downBorder.getX(), points.downBorder.getY());

            if (!points.downBorder.equals(points.crossH)) {
                areas.mainPath.quadTo(points.crossH.getX(), points.crossH.getY(),
                        points.downLine.getX(), points.downLine.getY());
            }
            areas.mainPath.lineTo(points.finger.getX(), points.finger.getY());
            areas.mainPath.lineTo(points.upLine.getX(), points.upLine.getY());
            areas.mainPath.quadTo(points.crossV.getX(), points.crossV.getY(),
                    points.upBorder.getX(), points.upBorder.getY());
            areas.mainPath.lineTo(points.leftBottomBorder.getX(), points.leftBottomBorder.getY());
            areas.mainPath.lineTo(points.rightBottom.getX(), points.rightBottom.getY());
            areas.mainPath.lineTo(points.rightTop.getX(), points.rightTop.getY());

            areas.mainPath.close();
        }

        return areas;
    }

    @Override
    public float getBackPageRotation(DrawPoints points) {
        float fDegree;
        if (isHorizontal(points)) {
            CLCoordinates clCoor = new CLCoordinates();
            fDegree = clCoor.getBackPageRotation(points);
        } else {
            // The angle of the finger–crossH edge orients the back page. Values that are not above
            // 0 are shifted by 180, so -30 becomes 150 and 0 becomes 180.
            LineEquation line = new LineEquation(points.finger, points.crossH);
            fDegree = line.getAngle();
            if (!(fDegree > 0))
                fDegree = 180 + fDegree;
        }
        return fDegree;
    }

    @Override
    public Point getBackPagePoint(DrawPoints points) {
        Point backPagePoint;
        if (isHorizontal(points)) {
            CLCoordinates clCoor = new CLCoordinates();
            backPagePoint = clCoor.getBackPagePoint(points);
        } else {
            // The finger is shifted left by the right border's x; with the finger at (300,120) and
            // the right border at 800, the point is (-500,120).
            float fX = points.finger.getX() - points.rightBottomBorder.getX();
            float fY = points.finger.getY();
            backPagePoint = new Point(fX, fY);
        }
        return backPagePoint;
    }

    /**
     * Returns 0 for a sideways drag. Otherwise it returns the angle between the finger–crossV edge
     * and the line through the two centre points; the back shadow uses it negated.
     */
    private float getShadowRotation(DrawPoints points) {
        float fAngle;
        if (isHorizontal(points)) {
            fAngle = 0;
        } else {
            LineEquation upLine = new LineEquation(points.finger, points.crossV);
            LineEquation centerLine = new LineEquation(points.upCenter, points.downCenter);
            fAngle = upLine.getAngleBetween(centerLine);
        }

        return fAngle;
    }

    @Override
    public ShadowObject getBackPageShadowObject(DrawPoints points) {
        // Builds the back shadow with no isHorizontal check, so it always reads the folded-case
        // fields.
        ShadowObject object = new ShadowObject();
        object.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, lightColors);
        object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        LineEquation pageBorderLine = new LineEquation(points.upCenter, points.downCenter);

        // The base width is the distance from downLine to the line through upCenter and
        // downCenter.
        float fSWidth = getLengthBetweenPointAndLine(points.downLine, pageBorderLine);
        float fRightExtra;

        // The back shadow is at least 20 wide; when the fold is narrower, the shortfall fRightExtra
        // is added on the right so the gradient still spans the fold.
        if (fSWidth >= minShadowWidth) {
            fRightExtra = 0;
        } else {
            // Example: fSWidth 12 with minShadowWidth 20 gives fRightExtra 8 and fSWidth 20.
            fRightExtra = minShadowWidth - fSWidth;
            fSWidth = Math.max(minShadowWidth, fSWidth);
        }

        // The rotation point lies level with the finger, as far left of it as the straight edge
        // from downLine to the finger is long.
        float fAB = getLengthBetweenPoints(points.downLine, points.finger);

        object.rotatePoint = new Point(points.finger.getX() - fAB, points.finger.getY());

        // Half-height is the distance from leftTop to middleBottom, applied above and below the
        // finger. Adding 0.5 before each int cast rounds non-negative values to the nearest pixel,
        // and the right edge gets 5 more.
        int iHeight = (int) getLengthBetweenPoints(points.leftTop, points.middleBottom);
        int iLeft = (int) (object.rotatePoint.getX() - fSWidth + 0.5f);
        int iTop = (int) (points.finger.getY() - iHeight + 0.5f);
        int iRight = (int) (object.rotatePoint.getX() + fRightExtra + 0.5f) + 5;
        int iBottom = (int) (object.rotatePoint.getY() + iHeight + 0.5f);

        object.bounds = new Rect(iLeft, iTop, iRight, iBottom);

        object.drawable.setBounds(object.bounds);
        object.angle = -getShadowRotation(points);

        return object;
    }

    @Override
    public ShadowObject getNextPageShadowObject(DrawPoints points) {
        ShadowObject object;
        if (isHorizontal(points)) {
            CLCoordinates clCoor = new CLCoordinates();
            object = clCoor.getNextPageShadowObject(points);
        } else {
            // The next-page shadow uses the deep colors, running left to right.
            object = new ShadowObject();
            object.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    deepColors);
            object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            LineEquation pageBorderLine = new LineEquation(points.upCenter, points.downCenter);
            // Turns the drawable by 90 minus the size of the fold line's angle.
            object.angle = 90 - Math.abs(pageBorderLine.getAngle());

            // A parallel of the fold line is laid through upBorder, which lies on middleLine
            // rather than on the centre line.
            LineEquation borderLine = pageBorderLine.parallelLine(points.upBorder);

            // Width is crossH's distance to that border line, but never less than downCenter's
            // distance plus 20.
            float fSWidth = getLengthBetweenPointAndLine(points.crossH, borderLine);
            float fMinWidth = getLengthBetweenPointAndLine(points.downCenter, borderLine)
                    + 20f;
            fSWidth = Math.max(fMinWidth, fSWidth);

            // The shadow pivots where the border line meets the top edge, and its rectangle ends
            // there, reaching fSWidth to the left.
            float crossX = borderLine.getXbyY(0);
            object.rotatePoint = new Point(crossX, 0);

            // The leftTop–rightBottom distance is used as the half-height above and below the
            // pivot.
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

    @Override
    public Point getFlipEndPoint(DrawPoints points) {
        // Returns copies, so a caller that moves the result cannot move the border points
        // themselves.
        if (points.doFlip)
            return new Point(points.rightTopBorder.getX(), points.rightTopBorder.getY());
        else
            return new Point(points.leftTopBorder.getX(), points.leftTopBorder.getY());
    }

    @Override
    public void isFlipOrNot(DrawPoints points, float x, float y) {

        float newPoint = x;
        // On the first move (no last point) doFlip is true. After that it stays true while x does
        // not decrease: last x 200 with new x 200 gives true, and 190 gives false. The point is
        // then recorded for the next call.
        float oldPoint = points.lastPoint == null ? 0 : points.lastPoint.getX();

        if (points.lastPoint == null) {
            points.doFlip = true;
        } else {
            if (newPoint >= oldPoint) {
                points.doFlip = true;
            } else {
                points.doFlip = false;
            }
        }
        points.setLastPoint(x, y);
    }

    @Override
    public boolean isNearFlipBorder(DrawPoints points, float x, float y) {
        boolean isNearFlipBorder = false;
        // Sets doFlip when x lies within FLIP_BORDER_LEN of the right border, and never clears it
        // otherwise.
        if (x > points.rightBottomBorder.getX() - FLIP_BORDER_LEN) {
            isNearFlipBorder = true;
            points.doFlip = true;
        }
        return isNearFlipBorder;
    }

    @Override
    public ShadowObject getTopBorderShadowObject(DrawPoints points) {
        // Builds the shadow strip along the upper straight edge, from the finger to crossV.
        ShadowObject object = new ShadowObject();
        object.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, lightColors);
        object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // rotatePoint is the finger instance itself, not a copy.
        object.rotatePoint = points.finger;
        float fDegree = getAngleOfPoints(points.finger, points.crossV);
        object.angle = 90 + fDegree;

        // The strip length is the finger–crossV distance plus BORDER_SHADOW_LEN. Since iBottom
        // subtracts BORDER_SHADOW_LEN again, the strip runs from BORDER_SHADOW_LEN above the
        // finger to that distance below it, and it is BORDER_SHADOW_LEN wide to the finger's
        // right.
        float fShadowLen = getLengthBetweenPoints(points.finger, points.crossV)
                + BORDER_SHADOW_LEN;

        int iLeft = (int) (points.finger.getX() + 0.5f);
        int iTop = (int) (points.finger.getY() - BORDER_SHADOW_LEN + 0.5f);
        int iRight = (int) (points.finger.getX() + BORDER_SHADOW_LEN + 0.5f);
        int iBottom = (int) (points.finger.getY() + fShadowLen - BORDER_SHADOW_LEN + 0.5f);

        object.bounds = new Rect(iLeft, iTop, iRight, iBottom);

        object.drawable.setBounds(object.bounds);

        // Offsets the path's first vertex from the finger by BORDER_SHADOW_LEN times 1.414 (about
        // the square root of 2), in the direction of PI/4 minus the atan2 angle of the
        // finger–crossH edge. If that edge points straight down (atan2 = PI/2), d1 ≈
        // BORDER_SHADOW_LEN and d2 ≈ -BORDER_SHADOW_LEN, so the vertex sits that far right of and
        // below the finger.
        double fBorderDegree = Math.PI / 4
                - Math.atan2((points.finger.getY() - points.crossH.getY()),
                (points.finger.getX() - points.crossH.getX()));

        double d1 = BORDER_SHADOW_LEN * 1.414 * Math.cos(fBorderDegree);
        double d2 = BORDER_SHADOW_LEN * 1.414 * Math.sin(fBorderDegree);

        float fX = (float) (points.finger.getX() + d1);
        float fY = (float) (points.finger.getY() - d2);

        // The clip path runs from the offset vertex to the finger, crossV and upBorder, and closes
        // back.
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
        // This mirrors the top-border shadow for the lower straight edge. The strip lies to the
        // finger's left, with its length from finger–crossH, and the angle is 180 plus the
        // finger–crossV angle.
        ShadowObject object = new ShadowObject();
        object.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, lightColors);
        object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        object.rotatePoint = points.finger;
        float fDegree = getAngleOfPoints(points.finger, points.crossV);
        object.angle = 180 + fDegree;

        float fShadowLen = getLengthBetweenPoints(points.finger, points.crossH)
                + BORDER_SHADOW_LEN;

        int iLeft = (int) (points.finger.getX() - BORDER_SHADOW_LEN + 0.5f);
        int iTop = (int) (points.finger.getY() - BORDER_SHADOW_LEN + 0.5f);
        int iRight = (int) (points.finger.getX() + 0.5f);
        int iBottom = (int) (points.finger.getY() + fShadowLen - BORDER_SHADOW_LEN + 0.5f);

        object.bounds = new Rect(iLeft, iTop, iRight, iBottom);
        object.drawable.setBounds(object.bounds);

        double fBorderDegree = Math.PI / 4
                - Math.atan2((points.finger.getY() - points.crossH.getY()),
                (points.finger.getX() - points.crossH.getX()));

        double d1 = BORDER_SHADOW_LEN * 1.414 * Math.cos(fBorderDegree);
        double d2 = BORDER_SHADOW_LEN * 1.414 * Math.sin(fBorderDegree);

        float fX = (float) (points.finger.getX() + d1);
        float fY = (float) (points.finger.getY() - d2);

        // Path from the same offset vertex through the finger, crossH and downBorder.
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
        // Works out the finger position to draw from the raw finger and the drag's start point,
        // then clamps it with limitFingerPoint.
        LineEquation line = new LineEquation(points.finger, points.startPoint);

        float fStartX = points.leftTopBorder.getX();
        // A start point off the corner's vertical is moved onto it, at the drag line's height
        // there but not above the corner.
        if (points.startPoint.getX() != fStartX) {
            float fStartY = line.getYbyX(fStartX);
            if (fStartY < points.leftTopBorder.getY())
                fStartY = points.leftTopBorder.getY();
            points.setStartPoint(fStartX, fStartY);
        }

        // Only starts lying below the corner are reflected; others keep the raw finger.
        if (points.startPoint.getY() > points.leftTopBorder.getY()) {
            // Reflect the corner through the crossing of the drag bisector
            float fX = (points.finger.getX() + points.startPoint.getX()) / 2.0f;
            float fY = (points.finger.getY() + points.startPoint.getY()) / 2.0f;
            LineEquation crossLine = line.getPBLine(fX, fY);
            LineEquation vertexLine = line.parallelLine(points.leftTopBorder);

            Point cross = crossLine.getCross(vertexLine);

            float fMinusX = cross.getX() - points.leftTopBorder.getX();
            float fMinusY = cross.getY() - points.leftTopBorder.getY();

            // The new finger lies twice as far from the corner as the crossing: a corner at (0,0)
            // with cross (100,0) gives a finger at (200,0).
            float fingerX = points.leftTopBorder.getX() + 2 * fMinusX;
            float fingerY = points.leftTopBorder.getY() + 2 * fMinusY;

            float fWidth = points.rightBottomBorder.getX();

            // Past the right border, x is capped there and y is taken from the line through the
            // corner parallel to the drag.
            if (fingerX > fWidth) {
                fingerX = fWidth;
                fingerY = vertexLine.getYbyX(fingerX);
            }

            points.setFinger(fingerX, fingerY);
        }

        // Always runs last, so both branches leave the finger inside the limits.
        limitFingerPoint(points);
    }

    @Override
    public Point getCorner(DrawPoints points) {
        // Returns the shared border instance itself; getCoordinates reads its y to pin the finger
        // in the sideways case.
        return points.leftTopBorder;
    }

    @Override
    public String toString() {
        return "Top left coordinates";
    }

}
