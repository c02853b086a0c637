package com.cyrinix.magazine.singlepage.coordinate;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.cyrinix.magazine.util.DrawPoints;
import com.cyrinix.magazine.util.LineEquation;
import com.cyrinix.magazine.util.PageAreas;
import com.cyrinix.magazine.util.Point;
import com.cyrinix.magazine.util.ShadowObject;

/**
 * Top-right mode coordinates
 */
public class TRCoordinates extends Coordinates {

    /**
     * @desc figure out each corner points of the polygon of the book
     */
    @Override
    public void getCoordinates(DrawPoints p) {
        // A horizontal drag is handled by the centre-right mode. This makes the top corner behave
        // like a side pull instead of a diagonal one. The later geometry methods branch the same
        // way, so they must agree on isHorizontal.
        if (isHorizontal(p)) {
            // if the finger moving is horizontal, pin the finger to the corner's height
            // and reuse the CR mode coordinates
            p.finger.setY(getCorner(p).getY());
            CRCoordinates crCoor = new CRCoordinates();
            crCoor.getCoordinates(p);
        } else {
            float fWidth = p.rightBottom.getX();

            // the equation of the line through the top right corner and the finger
            LineEquation fingerLine = new LineEquation(p.rightTop, p.finger);

            // the equation of the perpendicular bisector of that line
            Point middlePoint = new Point((p.rightTop.getX() + p.finger.getX()) / 2.0f, (p.rightTop.getY() + p.finger.getY()) / 2.0f);
            LineEquation verticalLine = fingerLine.getPBLine(middlePoint);

            // X0: the cross point of the vertical line and the top edge of the book
            float xH = verticalLine.getXbyY(0.0f);
            // Clamp the fold's top crossing at the left edge (x = 0), so the fold never leaves the
            // page on the left.
            xH = Math.max(0, xH);
            p.crossH = new Point(xH, 0.0f);

            // Y0: the cross point of the vertical line and the right edge of the book
            float yV = verticalLine.getYbyX(fWidth);
            p.crossV = new Point(fWidth, yV);

            // the 4 border points of the polygon
            getQuadPoints(p);
        }
    }

    /**
     * @desc get the 4 border points M, N, T and P
     */
    private void getQuadPoints(DrawPoints p) {
        // (m + k) / 2
        float fWidth = p.rightBottom.getX();

        // These are the midpoints from the finger to X0 and from the finger to Y0. They are the
        // ends of the curl's middle line.
        p.downLine = new Point((p.finger.getX() + p.crossH.getX()) / 2.0f, (p.finger.getY() + p.crossH.getY()) / 2.0f);
        p.upLine = new Point((p.finger.getX() + p.crossV.getX()) / 2.0f, (p.finger.getY() + p.crossV.getY()) / 2.0f);

        LineEquation middleLine = new LineEquation(p.upLine, p.downLine);

        // N is where the midline of the curl meets the top edge. If that lands left of the page, N
        // is pinned to x = 0.
        float downBorderX = middleLine.getXbyY(0.0f);
        if (downBorderX < 0) {
            downBorderX = 0;
            // The T-side curl point is then moved to where a line through left-top, parallel to
            // the midline, meets the finger-to-X0 line. This keeps the curl's start and end on one
            // line.
            LineEquation axisLine = middleLine.parallelLine(p.leftTop);
            LineEquation downLine = new LineEquation(p.finger, p.crossH);
            p.downLine = axisLine.getCross(downLine);
        }

        // N: 
        p.downBorder = new Point(downBorderX, 0.0f);
        // M:
        float upBorderY = middleLine.getYbyX(fWidth);
        p.upBorder = new Point(fWidth, upBorderY);

        // T:
        p.downCenter = new Point(((p.downLine.getX() + p.downBorder.getX()) / 2.0f + p.crossH.getX()) / 2.0f,
                ((p.downLine.getY() + p.downBorder.getY()) / 2.0f + p.crossH.getY()) / 2.0f);
        // P:
        p.upCenter = new Point(((p.upLine.getX() + p.upBorder.getX()) / 2.0f + p.crossV.getX()) / 2.0f,
                ((p.upLine.getY() + p.upBorder.getY()) / 2.0f + p.crossV.getY()) / 2.0f);
    }

    /**
     * @desc get page areas (next & back page) of the current page
     */
    @Override
    public PageAreas getAreas(DrawPoints p) {
        PageAreas areas;
        if (isHorizontal(p)) {
            // reuse the CR mode page areas if it is horizontal
            CRCoordinates crCoor = new CRCoordinates();
            areas = crCoor.getAreas(p);
        } else {
            areas = new PageAreas();

            // next page area
            areas.nextPath = new Path();
            areas.nextPath.moveTo(p.rightTop.getX(), p.rightTop.getY());
            areas.nextPath.lineTo(p.downBorder.getX(), p.downBorder.getY());

            // skip the segment when the points coincide
            if (!p.downBorder.equals(p.downCenter)) {
                areas.nextPath.lineTo(p.downCenter.getX(), p.downCenter.getY());
            }
            areas.nextPath.lineTo(p.upCenter.getX(), p.upCenter.getY());
            areas.nextPath.lineTo(p.upBorder.getX(), p.upBorder.getY());
            areas.nextPath.close();

            // back page area
            areas.backPath = new Path();
            areas.backPath.moveTo(p.downBorder.getX(), p.downBorder.getY());

            // skip the curve when the points coincide
            if (!p.downBorder.equals(p.crossH)) {
                areas.backPath.quadTo(p.crossH.getX(), p.crossH.getY(), p.downLine.getX(), p.downLine.getY());
            }
            areas.backPath.lineTo(p.finger.getX(), p.finger.getY());
            areas.backPath.lineTo(p.upLine.getX(), p.upLine.getY());
            areas.backPath.quadTo(p.crossV.getX(), p.crossV.getY(), p.upBorder.getX(), p.upBorder.getY());
            areas.backPath.lineTo(p.rightTop.getX(), p.rightTop.getY());
            areas.backPath.close();
        }

        return areas;
    }

    /**
     * @desc limit the finger point in a specific area for calculating the coordinates
     */
    @Override
    public void limitFingerPoint(DrawPoints p) {
        float fMinX = -p.getWidth();
        float fMaxX = p.getWidth();
        p.finger.setX(Math.max(fMinX, p.finger.getX()));
        p.finger.setX(Math.min(fMaxX, p.finger.getX()));

        float fMinY = 0;
        float fMaxY = p.getHeight();
        p.finger.setY(Math.max(fMinY, p.finger.getY()));
        p.finger.setY(Math.min(fMaxY, p.finger.getY()));

        // Take y after the box clamp, so the circle cap can only lower it further.
        float origY = p.finger.getY();
        float fDistance = Math.abs(p.finger.getX());
        double fYY = p.getWidth() * p.getWidth() - fDistance * fDistance;
        // Keep the finger inside a circle of radius page width centred on the page's left-top
        // origin. For a width of 300 and a finger x of 180, y is capped at sqrt(300*300 - 180*180)
        // = 240. Math.max(0, ...) keeps sqrt from getting a negative value and returning NaN.
        fMaxY = (float) Math.sqrt(Math.max(0, fYY));
        p.finger.setY(Math.min(fMaxY, origY));
    }

    /**
     * @desc get the rotate degree of the back page
     */
    @Override
    public float getBackPageRotation(DrawPoints p) {
        float fDegree;
        // reuse the CR mode back page rotation if it is horizontal
        if (isHorizontal(p)) {
            CRCoordinates crCoor = new CRCoordinates();
            fDegree = crCoor.getBackPageRotation(p);
        } else {
            LineEquation line = new LineEquation(p.finger, p.crossH);
            fDegree = line.getAngle();

            // A positive angle is shifted down by 180, so the back page rotation always ends up in
            // the range (-180, 0].
            if (fDegree > 0) {
                fDegree -= 180;
            }
        }
        return fDegree;
    }

    /**
     * @desc get the rotate point of the back page
     */
    @Override
    public Point getBackPagePoint(DrawPoints p) {
        Point backPagePoint;
        // reuse the CR mode back page rotation point if it is horizontal
        if (isHorizontal(p)) {
            CRCoordinates crCoor = new CRCoordinates();
            backPagePoint = crCoor.getBackPagePoint(p);
        } else {
            float fX = p.finger.getX();
            float fY = p.finger.getY();
            backPagePoint = new Point(fX, fY);
        }
        return backPagePoint;
    }

    /**
     * @desc get the angle of the back page shadow
     */
    private float getShadowRotation(DrawPoints p) {
        float angle;
        if (isHorizontal(p)) {
            angle = 0;
        } else {
            LineEquation hBorderLine = new LineEquation(p.finger, p.crossV);
            LineEquation pageBorderLine = new LineEquation(p.upCenter, p.downCenter);
            angle = pageBorderLine.getAngleBetween(hBorderLine);
        }
        return angle;
    }

    @Override
    public ShadowObject getBackPageShadowObject(DrawPoints p) {
        ShadowObject object;
        if (isHorizontal(p)) {
            CRCoordinates crCoor = new CRCoordinates();
            object = crCoor.getBackPageShadowObject(p);
        } else {
            object = new ShadowObject();
            object.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, lightColors);
            object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            // shadow width: TT'
            LineEquation pageBorderLine = new LineEquation(p.upCenter, p.downCenter);

            float fSWidth = getLengthBetweenPointAndLine(p.downLine, pageBorderLine);

            // The shadow is made at least 20 wide. Any shortfall becomes a left offset, so the
            // extra width extends to the left of the rotate point. For a width of 12, the offset
            // is 8 and the width becomes 20.
            float offset = (fSWidth >= minShadowWidth) ? 0 : minShadowWidth - fSWidth;
            fSWidth = Math.max(minShadowWidth, fSWidth);

            // shadow rotate point
            float fAB = getLengthBetweenPoints(p.downLine, p.finger);
            object.rotatePoint = new Point(p.finger.getX() + fAB, p.finger.getY());

            // Use the page diagonal as the half-height, so the rotated gradient still covers the
            // whole page at any angle.
            int iHeight = (int) getLengthBetweenPoints(p.leftTop, p.rightBottom);
            int iLeft = (int) (object.rotatePoint.getX() - offset + 0.5f);
            int iTop = (int) (p.finger.getY() - iHeight + 0.5f);
            // Add 5 pixels to the right to cover rounding gaps at the edge.
            int iRight = (int) (object.rotatePoint.getX() + fSWidth + 0.5f) + 5;
            int iBottom = (int) (object.rotatePoint.getY() + iHeight + 0.5f);

            object.bounds = new Rect(iLeft, iTop, iRight, iBottom);
            object.drawable.setBounds(object.bounds);

            object.angle = getShadowRotation(p);
        }
        return object;
    }

    /**
     * @desc get the shadow object of the back page in front of the next page 
     */
    @Override
    public ShadowObject getNextPageShadowObject(DrawPoints p) {
        ShadowObject object;
        // reuse the CR mode next page shadow if it is horizontal
        if (isHorizontal(p)) {
            CRCoordinates crCoor = new CRCoordinates();
            object = crCoor.getNextPageShadowObject(p);
        } else {
            object = new ShadowObject();
            object.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, deepColors);
            object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            // shadow width: NN'
            LineEquation pageBorderLine = new LineEquation(p.upCenter, p.downCenter);
            object.angle = Math.abs(pageBorderLine.getAngle()) - 90;

            float fSWidth;
            LineEquation borderLine = pageBorderLine.parallelLine(p.upBorder);
            fSWidth = getLengthBetweenPointAndLine(p.crossH, borderLine);

            // The shadow is made at least 20 wider than the distance from T to the border line.
            float fMinWidth = getLengthBetweenPointAndLine(p.downCenter, borderLine) + 20;
            fSWidth = Math.max(fMinWidth, fSWidth);

            // shadow rotate point
            float crossX = borderLine.getXbyY(0);
            object.rotatePoint = new Point(crossX, 0);

            // shadow area
            int iHeight = (int) getLengthBetweenPoints(p.leftTop, p.rightBottom);
            int iLeft = (int) object.rotatePoint.getX();
            int iTop = (int) (object.rotatePoint.getY() - iHeight + 0.5f);
            int iRight = (int) (object.rotatePoint.getX() + fSWidth + 0.5f);
            int iBottom = (int) (object.rotatePoint.getY() + iHeight + 0.5f);

            object.bounds = new Rect(iLeft, iTop, iRight, iBottom);
            object.drawable.setBounds(object.bounds);
        }
        return object;
    }

    /**
     * @desc get the end point of this flipping 
     */
    @Override
    public Point getFlipEndPoint(DrawPoints p) {
        // A flip ends at the mirrored corner (-width, top). Otherwise the page returns to its own
        // top-right corner.
        Point endPoint = p.doFlip ?
                new Point(-p.rightBottom.getX(), p.rightTop.getY())
                : new Point(p.rightBottom.getX(), p.rightTop.getY());
        return endPoint;
    }

    /**
     * @desc set the peel path as flip or not
     */
    @Override
    public void isFlipOrNot(DrawPoints p, float x, float y){
        float fWidth = p.rightBottom.getX();

        float fX = fWidth - x;

        // top right closer
        float newPoint = fX;
        // With no earlier point, the flip is forced. Otherwise a flip happens when the new x is at
        // or left of the last one, meaning the drag is not moving back toward the right edge.
        float oldPoint = (p.lastPoint == null) ? 0 : fWidth - p.lastPoint.getX();
        if (p.lastPoint == null) {
            p.doFlip = true;
        } else if (newPoint >= oldPoint) {
            p.doFlip = true;
        } else {
            p.doFlip = false;
        }
        p.setLastPoint(x, y);
    }

    /**
     * @desc check if the finger is near the border of flipping or not
     */
    @Override
    public boolean isNearFlipBorder(DrawPoints p, float x, float y){
        if (x < FLIP_BORDER_LEN) {
            p.doFlip = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * @desc get the shadow path & area & drawable of the top border
     */
    @Override
    public ShadowObject getTopBorderShadowObject(DrawPoints p) {
        ShadowObject object = new ShadowObject();

        object.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, lightColors);
        object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        object.rotatePoint = p.finger;
        object.angle = getAngleOfPoints(p.finger, p.crossV) - 90;

        // Add 25 to match the 25 pixel overhang above the finger in the bounds.
        float fShadowLen = getLengthBetweenPoints(p.finger, p.crossV) + BORDER_SHADOW_LEN;

        int iLeft = (int) (p.finger.getX() - BORDER_SHADOW_LEN + 0.5f);
        int iTop = (int) (p.finger.getY() - BORDER_SHADOW_LEN + 0.5f);
        int iRight = (int) (p.finger.getX() + 0.5f);
        int iBottom = (int) (p.finger.getY() + fShadowLen - BORDER_SHADOW_LEN + 0.5f);

        object.bounds = new Rect(iLeft, iTop, iRight, iBottom);
        object.drawable.setBounds(object.bounds);

        // The angle is turned 45 degrees from the finger-to-X0 direction. The path starts at the
        // far corner of a 25-wide square, whose diagonal is 25 * 1.414.
        double fBorderDegree = Math.PI / 4 - Math.atan2(p.crossH.getY() - p.finger.getY(), p.finger.getX() - p.crossH.getX());
        double dx = BORDER_SHADOW_LEN * 1.414 * Math.cos(fBorderDegree);
        double dy = BORDER_SHADOW_LEN * 1.414 * Math.sin(fBorderDegree);

        float fX = (float) (p.finger.getX() + dx);
        float fY = (float) (p.finger.getY() + dy);

        object.path = new Path();
        object.path.moveTo(fX, fY);
        object.path.lineTo(p.finger.getX(), p.finger.getY());
        object.path.lineTo(p.crossV.getX(), p.crossV.getY());
        object.path.lineTo(p.upBorder.getX(), p.upBorder.getY());
        object.path.close();

        return object;
    }

    /**
     * @desc get the shadow path & area & drawable of the bottom border
     */
    @Override
    public ShadowObject getBottomBorderShadowObject(DrawPoints p) {
        ShadowObject object = new ShadowObject();

        object.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, lightColors);
        object.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        object.rotatePoint = p.finger;
        object.angle = getAngleOfPoints(p.finger, p.crossV) - 180;

        float fShadowLen = getLengthBetweenPoints(p.finger, p.crossH) + BORDER_SHADOW_LEN;

        int iLeft = (int) (p.finger.getX() + 0.5f);
        int iTop = (int) (p.finger.getY() - BORDER_SHADOW_LEN + 0.5f);
        int iRight = (int) (p.finger.getX() + BORDER_SHADOW_LEN + 0.5f);
        int iBottom = (int) (p.finger.getY() + fShadowLen - BORDER_SHADOW_LEN + 0.5f);

        object.bounds = new Rect(iLeft, iTop, iRight, iBottom);
        object.drawable.setBounds(object.bounds);

        double fBorderDegree = Math.PI / 4 - Math.atan2(p.crossH.getY() - p.finger.getY(), p.finger.getX() - p.crossH.getX());
        double dx = BORDER_SHADOW_LEN * 1.414 * Math.cos(fBorderDegree);
        double dy = BORDER_SHADOW_LEN * 1.414 * Math.sin(fBorderDegree);

        float fX = (float) (p.finger.getX() + dx);
        float fY = (float) (p.finger.getY() + dy);

        object.path = new Path();
        object.path.moveTo(fX, fY);
        object.path.lineTo(p.finger.getX(), p.finger.getY());
        object.path.lineTo(p.crossH.getX(), p.crossH.getY());
        object.path.lineTo(p.downBorder.getX(), p.downBorder.getY());

        object.path.close();

        return object;
    }

    /**
     * @desc return the right top point of this page
     */
    @Override
    public Point getCorner(DrawPoints p) {
        return p.rightTop;
    }

    /**
     * @desc get the point to draw the finger
     */
    @Override
    public void getDrawFinger(DrawPoints p) {
        float fWidth = p.rightBottom.getX();

        // X: at most the page width
        p.finger.setX(Math.min(fWidth, p.finger.getX()));
        // Y: at least 1
        p.finger.setY(Math.max(1, p.finger.getY()));

        LineEquation line = new LineEquation(p.finger, p.startPoint);

        float fStartX = p.rightTop.getX();
        float fStartY = p.startPoint.getY();
        // If the drag did not start at the corner's x, slide the start point along the drag line
        // until it reaches that x.
        if (p.startPoint.getX() != fStartX) {// move the start point along the drag line to the corner's x
            fStartY = line.getYbyX(fStartX);
        }

        // If the start already sits on the corner's height, the finger is kept as is and only
        // clamped.
        if (fStartY != p.rightTop.getY()) {
            float fX = (p.finger.getX() + fStartX) / 2.0f;
            float fY = (p.finger.getY() + fStartY) / 2.0f;

            LineEquation crossLine = line.getPBLine(fX, fY);
            LineEquation vertexLine = line.parallelLine(p.rightTop);

            Point cross = crossLine.getCross(vertexLine);

            float fMinusX = (cross.getX() - p.rightTop.getX());
            float fMinusY = (cross.getY() - p.rightTop.getY());

            // Double the vector from the corner to the crossing, which mirrors the corner across
            // the bisector. This puts the drawn finger where the corner would land if folded along
            // the drag.
            float fingerX = p.rightTop.getX() + 2 * fMinusX;
            float fingerY = p.rightTop.getY() + 2 * fMinusY;

            // A negative x is pulled back to 0 along the line through the corner that is parallel
            // to the drag.
            if (fingerX < 0) {
                fingerX = 0;
                fingerY = vertexLine.getYbyX(fingerX);
            }

            p.setFinger(fingerX, fingerY);
        }
        // Always clamp at the end, so both the mirrored finger and the untouched finger follow the
        // same limits.
        limitFingerPoint(p);
    }

    @Override
    public String toString() {
        return "Top right coordinates";
    }
}
