/*
 * Computes page-turn geometry for a drag whose corner is leftBottom, with every fold and shadow
 * edge kept vertical. getCoordinates must run first: it writes crossH and the down/up border, line
 * and centre points into the shared DrawPoints. getAreas and the shadow methods then read those
 * fields back to build clip paths and GradientDrawable bounds. isFlipOrNot and isNearFlipBorder
 * set doFlip, which getFlipEndPoint turns into the finger's end point. The back-page rotation and
 * every shadow angle set here are 0.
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

/**
 * <b>向左右翻时所用的坐标系</b>
 * left to right!
 */
public class CLCoordinates extends Coordinates {

    /**
     * crossH lies on the bottom edge halfway between leftBottom and the finger: leftBottom.x 0 and
     * finger.x 400 give crossH.x 200. getQuadPoints then derives the other fold points from it.
     */
    @Override
    public void getCoordinates(DrawPoints drawPoints) {
        float deltaX = (drawPoints.leftBottom.getX() + drawPoints.finger.getX()) / 2;
        drawPoints.crossH = new Point(deltaX, drawPoints.getHeight());
        drawPoints.crossV = new Point(drawPoints.getWidth(), Float.NaN);
        getQuadPoints(drawPoints);
    }

    /**
     * middle is the finger's x capped at rightBottom.x. downBorder and downLine sit halfway
     * between middle and crossH, and downCenter sits halfway between downLine and crossH.
     * Continuing the example with rightBottom.x 600 gives middle 400, downBorder 300 and
     * downCenter 250.
     */
    private void getQuadPoints(DrawPoints drawPoints) {
        Point middle = drawPoints.finger.clone();

        middle.setX(Math.min(drawPoints.rightBottom.getX(), drawPoints.finger.getX()));
        middle.setY(drawPoints.getHeight());

        drawPoints.downBorder = new Point(
                (middle.getX() + drawPoints.crossH.getX()) / 2,
                drawPoints.getHeight());
        drawPoints.downLine = drawPoints.downBorder.clone();

        drawPoints.downCenter = new Point(
                (drawPoints.downLine.getX() + drawPoints.crossH.getX()) / 2,
                drawPoints.getHeight());

        // Each up point keeps the x of its down twin and has y 0, so the lines through each pair
        // are vertical.
        drawPoints.upBorder = drawPoints.downBorder.clone();
        drawPoints.upBorder.setY(0);

        drawPoints.upLine = drawPoints.downLine.clone();
        drawPoints.upLine.setY(0);

        drawPoints.upCenter = drawPoints.downCenter.clone();
        drawPoints.upCenter.setY(0);
    }

    /**
     * pinY is where a circle of radius width, centred at (rightBottom.x, height), passes the
     * finger's x; the larger y wins, so the finger never rises above that arc. Width 600, height
     * 800, rightBottom.x 600 and finger.x 240 give minusX 360 and sqrt(360000 - 129600) = 480, so
     * finger.y becomes at least 320.
     */
    @Override
    public void limitFingerPoint(DrawPoints drawPoints) {
        float preY = drawPoints.finger.getY();

        float minusX = Math.abs(drawPoints.rightBottom.getX() - drawPoints.finger.getX());
        double minusY = drawPoints.getWidth() * drawPoints.getWidth() -
                minusX * minusX;
        float pinY = drawPoints.getHeight() - (float) Math.sqrt(minusY);

        drawPoints.finger.setY(Math.max(pinY, preY));
    }

    /**
     * Both paths are rectangles because the two centre points share one x, and so do the two
     * finger-derived points. nextPath spans from the left edge to the centre line (x 250 in the
     * example), and backPath spans from the left edge to the finger's x.
     */
    @Override
    public PageAreas getAreas(DrawPoints drawPoints) {
        PageAreas pageAreas = new PageAreas();
        pageAreas.nextPath = new Path();
        pageAreas.nextPath.moveTo(drawPoints.leftBottom.getX(), drawPoints.leftBottom.getY());

        pageAreas.nextPath.lineTo(drawPoints.downCenter.getX(), drawPoints.downCenter.getY());
        pageAreas.nextPath.lineTo(drawPoints.upCenter.getX(), drawPoints.upCenter.getY());

        pageAreas.nextPath.lineTo(drawPoints.leftTop.getX(), drawPoints.leftTop.getY());
        pageAreas.nextPath.close();

        Point downPoint = drawPoints.finger.clone();
        downPoint.setY(drawPoints.getHeight());
        Point upPoint = drawPoints.finger.clone();
        upPoint.setY(0);

        pageAreas.backPath = new Path();
        pageAreas.backPath.moveTo(downPoint.getX(), downPoint.getY());
        pageAreas.backPath.lineTo(drawPoints.leftBottom.getX(), drawPoints.leftBottom.getY());
        pageAreas.backPath.lineTo(drawPoints.leftTop.getX(), drawPoints.leftTop.getY());
        pageAreas.backPath.lineTo(upPoint.getX(), upPoint.getY());

        pageAreas.backPath.close();

        return pageAreas;
    }

    @Override
    public float getBackPageRotation(DrawPoints drawPoints) {
        return 0;
    }

    /**
     * Places the back page one page width left of the finger: width 600 and finger.x 400 give
     * (-200, 0).
     */
    @Override
    public Point getBackPagePoint(DrawPoints drawPoints) {
        return new Point(
                drawPoints.finger.getX() - drawPoints.getWidth(),
                0);
    }

    /**
     * With downLine.x 300, downCenter.x 250 and the finger at (400, height), a is 50, b is 0 and
     * FA is 100. rotatePoint is then (300, height), and the bounds run across from x 250 to 305,
     * from the centre line to just past the fold.
     */
    @Override
    public ShadowObject getBackPageShadowObject(DrawPoints drawPoints) {
        ShadowObject shadowObject = new ShadowObject();
        shadowObject.drawable = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT,
                lightColors);

        shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        LineEquation centerLine = new LineEquation(drawPoints.upCenter, drawPoints.downCenter);
        // a is the gap between the fold line and the centre line; when it is under
        // minShadowWidth, b makes up the rest, so a + b always totals 20.
        float a = getLengthBetweenPointAndLine(drawPoints.downLine, centerLine);

        float b = 0;
        // For example, a of 8 becomes 20 with b 12, so the strip then also reaches 12 to the right
        // of rotatePoint.
        if (a >= minShadowWidth) {
            b = 0;
        } else {
            b = minShadowWidth - a;
            a = minShadowWidth;
        }

        // a = left, b = right.
        float FA = getLengthBetweenPoints(drawPoints.downLine, drawPoints.finger);

        shadowObject.rotatePoint = new Point(
                drawPoints.finger.getX() - FA,
                drawPoints.getHeight()
                        - 0);

        // Adding 0.5f before each int cast rounds non-negative coordinates to the nearest pixel.
        // The bottom edge at twice rotatePoint.y reaches below the page.
        shadowObject.bounds = new Rect(
                (int) (shadowObject.rotatePoint.getX() - a + 0.5f),
                0,
                (int) (shadowObject.rotatePoint.getX() + b + 0.5f) + 5,
                (int) (shadowObject.rotatePoint.getY() * 2 + 0.5f));

        shadowObject.drawable.setBounds(shadowObject.bounds);

        shadowObject.angle = 0;

        return shadowObject;
    }

    /**
     * Covers the span from crossH to the centre line: shadowWidth is the gap between them and x is
     * the centre line on the bottom edge, so the example gives x 200 to 250.
     */
    @Override
    public ShadowObject getNextPageShadowObject(DrawPoints drawPoints) {
        ShadowObject shadowObject = new ShadowObject();

        shadowObject.drawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                lightColors);

        shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        LineEquation centerLine = new LineEquation(drawPoints.upCenter, drawPoints.downCenter);

        shadowObject.angle = 0;
        float shadowWidth = getLengthBetweenPointAndLine(drawPoints.crossH, centerLine);

        float x = centerLine.getXbyY(drawPoints.getHeight());
        shadowObject.rotatePoint = new Point(x,
                drawPoints.getHeight()
                        - 0);
        // height is the page diagonal, which lifts the top edge above the page: width 600 and
        // height 800 give a diagonal of 1000 and a top of (int)(-199.5) = -199, with the bottom at
        // 1600.
        int height = (int) getLengthBetweenPoints(drawPoints.leftTop, drawPoints.rightBottom);
        shadowObject.bounds = new Rect(
                (int) (shadowObject.rotatePoint.getX() - shadowWidth),
                (int) (shadowObject.rotatePoint.getY() - height + 0.5f),
                (int) (shadowObject.rotatePoint.getX() + 0.5f),
                (int) (shadowObject.rotatePoint.getY() * 2 + 0.5f));

        shadowObject.drawable.setBounds(shadowObject.bounds);
        return shadowObject;
    }

    /**
     * Returns null when the finger's x is within 0.001 of leftBottom.x, so callers must allow
     * null. Otherwise it builds a full-height strip BORDER_SHADOW_LEN (25) wide running right from
     * the finger, e.g. x 400 to 425, and path traces the same rectangle.
     */
    @Override
    public ShadowObject getTopBorderShadowObject(DrawPoints drawPoints) {
        if (isCorner(drawPoints)) {
            return null;
        }

        ShadowObject shadowObject = new ShadowObject();
        shadowObject.drawable = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT,
                lightColors);
        shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        shadowObject.rotatePoint = new Point(
                drawPoints.finger.getX(),
                drawPoints.getHeight()
                        - 0);

        shadowObject.angle = 0;


        shadowObject.bounds = new Rect(
                (int) (drawPoints.finger.getX() + 0.5f),
                (0),
                (int) (drawPoints.finger.getX() + BORDER_SHADOW_LEN + 0.5f),
                (int) (drawPoints.getHeight() + 0.5f));

        shadowObject.drawable.setBounds(shadowObject.bounds);

        float topWidth = drawPoints.finger.getX() + BORDER_SHADOW_LEN;

        // rectangle.
        shadowObject.path = new Path();
        shadowObject.path.moveTo(topWidth, drawPoints.getHeight());
        shadowObject.path.lineTo(drawPoints.finger.getX(), drawPoints.getHeight());
        shadowObject.path.lineTo(drawPoints.finger.getX(), 0);
        shadowObject.path.lineTo(topWidth, 0);
        shadowObject.path.close();

        return shadowObject;
    }

    /**
     * This direction never has a bottom border shadow.
     */
    @Override
    public ShadowObject getBottomBorderShadowObject(DrawPoints drawPoints) {
        return null;
    }

    /**
     * With doFlip, the finger heads to twice rightBottom.x, where crossH reaches the right edge if
     * leftBottom.x is 0 (1200 for width 600). Otherwise it heads back to x 0.
     */
    @Override
    public Point getFlipEndPoint(DrawPoints drawPoints) {
        return drawPoints.doFlip ?
                new Point(drawPoints.rightBottom.getX() * 2, drawPoints.rightBottom.getY())
                :
                new Point(0,
                        drawPoints.rightBottom.getY());
    }

    /**
     * Decides doFlip, then records (x, y) as lastPoint for the next call. It flips on the first
     * call, for any x above 90% of rightBottom.x, or when x is at or right of the last x; only
     * moving left below that line cancels. With rightBottom.x 600, x 500 after 480 flips, and x
     * 470 after 480 does not.
     */
    @Override
    public void isFlipOrNot(DrawPoints drawPoints, float x, float y) {
        float newPoint = drawPoints.rightBottom.getX() - x;
        float oldPoint = null == drawPoints.lastPoint ? 0
                : drawPoints.rightBottom.getX() - drawPoints.lastPoint.getX();

        if (null == drawPoints.lastPoint) {
            drawPoints.doFlip = true;
        } else if (x > drawPoints.rightBottom.getX() * 9 / 10) {
            drawPoints.doFlip = true;
        } else if (newPoint <= oldPoint) {
            drawPoints.doFlip = true;
        } else {
            drawPoints.doFlip = false;
        }

        drawPoints.setLastPoint(x, y);
    }

    /**
     * On false, doFlip keeps its previous value; with rightBottom.x 600, x must exceed 595 to
     * return true.
     */
    @Override
    public boolean isNearFlipBorder(DrawPoints drawPoints, float x, float y) {
        boolean result = true;
        // Within FLIP_BORDER_LEN of the right edge, where the drag ends, the flip completes; false
        // otherwise.
        if (x > drawPoints.rightBottom.getX() - FLIP_BORDER_LEN) {
            drawPoints.doFlip = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Pins the finger to the bottom edge, dropping whatever y the touch had.
     */
    @Override
    public void getDrawFinger(DrawPoints drawPoints) {
        drawPoints.finger.setY(drawPoints.getHeight());
    }

    /**
     * isCorner and isHorizontal measure the finger against this corner.
     */
    @Override
    public Point getCorner(DrawPoints drawPoints) {
        return drawPoints.leftBottom;
    }

    @Override
    public String toString() {
        return "LRCoordinates";
    }
}
