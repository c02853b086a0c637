/*
 * Mirrors CLCoordinates for a drag whose corner is rightBottom: the turned part lies between the
 * finger and the right edge, and a completed flip ends past x 0. getCoordinates fills the shared
 * DrawPoints with crossH and vertical fold points. getAreas and the shadow methods must run after
 * it, because they read those fields. isFlipOrNot and isNearFlipBorder decide doFlip, and
 * getFlipEndPoint maps that to the finger's end point; the back-page rotation and every shadow
 * angle set here are 0.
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
 * right to left.
 */
public class CRCoordinates extends Coordinates {

    /**
     * crossH lies on the bottom edge halfway between rightBottom and the finger: rightBottom.x 600
     * and finger.x 200 give 400.
     */
    @Override
    public void getCoordinates(DrawPoints drawPoints) {
        float deltaX = (drawPoints.rightBottom.getX() + drawPoints.finger.getX()) / 2;
        drawPoints.crossH = new Point(deltaX, drawPoints.getHeight());
        drawPoints.crossV = new Point(drawPoints.getWidth(), Float.NaN);
        getQuadPoints(drawPoints);
    }

    /**
     * middle is the finger's x floored at 0. downBorder and downLine are the midpoint of middle
     * and crossH, and downCenter is the midpoint of downLine and crossH, so the example gives 200,
     * 300 and 350. The up points repeat these x values at y 0.
     */
    private void getQuadPoints(DrawPoints drawPoints) {
        Point middle = drawPoints.finger.clone();

        middle.setX(Math.max(0, drawPoints.finger.getX()));
        middle.setY(drawPoints.getHeight());
        drawPoints.downBorder = new Point(
                (middle.getX() + drawPoints.crossH.getX()) / 2,
                drawPoints.getHeight());
        drawPoints.downLine = drawPoints.downBorder.clone();

        drawPoints.downCenter = new Point(
                (drawPoints.downLine.getX() + drawPoints.crossH.getX()) / 2,
                drawPoints.getHeight());


        drawPoints.upBorder = drawPoints.downBorder.clone();
        drawPoints.upBorder.setY(0);

        drawPoints.upLine = drawPoints.downLine.clone();
        drawPoints.upLine.setY(0);

        drawPoints.upCenter = drawPoints.downCenter.clone();
        drawPoints.upCenter.setY(0);
    }

    /**
     * Here the limiting arc is centred at x 0 on the bottom edge with radius width. Finger.x 360
     * with width 600 gives sqrt(360000 - 129600) = 480, so finger.y stays at or below height -
     * 480.
     */
    @Override
    public void limitFingerPoint(DrawPoints drawPoints) {
        float preY = drawPoints.finger.getY();

        float minusX = Math.abs(drawPoints.finger.getX());
        double minusY = drawPoints.getWidth() * drawPoints.getWidth() -
                minusX * minusX;
        float pinY = drawPoints.getHeight() - (float) Math.sqrt(minusY);

        drawPoints.finger.setY(Math.max(pinY, preY));
    }

    /**
     * nextPath is the rectangle from the centre line (x 350) to the right edge, and backPath is
     * the rectangle from the finger's x (200) to the right edge.
     */
    @Override
    public PageAreas getAreas(DrawPoints drawPoints) {
        PageAreas pageAreas = new PageAreas();

        pageAreas.nextPath = new Path();
        pageAreas.nextPath.moveTo(drawPoints.rightBottom.getX(), drawPoints.rightBottom.getY());

        pageAreas.nextPath.lineTo(drawPoints.downCenter.getX(), drawPoints.downCenter.getY());
        pageAreas.nextPath.lineTo(drawPoints.upCenter.getX(), drawPoints.upCenter.getY());
        pageAreas.nextPath.lineTo(drawPoints.rightTop.getX(), drawPoints.rightTop.getY());
        pageAreas.nextPath.close();

        Point downPoint = drawPoints.finger.clone();
        downPoint.setY(drawPoints.getHeight());
        Point upPoint = drawPoints.finger.clone();
        upPoint.setY(0);

        pageAreas.backPath = new Path();
        pageAreas.backPath.moveTo(downPoint.getX(), downPoint.getY());
        pageAreas.backPath.lineTo(drawPoints.rightBottom.getX(), drawPoints.rightBottom.getY());
        pageAreas.backPath.lineTo(drawPoints.rightTop.getX(), drawPoints.rightTop.getY());
        pageAreas.backPath.lineTo(upPoint.getX(), upPoint.getY());

        pageAreas.backPath.close();

        return pageAreas;
    }

    @Override
    public float getBackPageRotation(DrawPoints drawPoints) {
        return 0;
    }

    /**
     * Places the back page at the finger's x and the top edge, with no width offset on this side.
     */
    @Override
    public Point getBackPagePoint(DrawPoints drawPoints) {
        return new Point(
                drawPoints.finger.getX(),
                0);
    }

    /**
     * With the example points and the finger at (200, height), a is 50, b is 0 and FA is 100.
     * rotatePoint is then (300, height) on the fold, and the bounds run from x 300 to 355, from
     * the fold to 5 past the centre line.
     */
    @Override
    public ShadowObject getBackPageShadowObject(DrawPoints drawPoints) {
        ShadowObject shadowObject = new ShadowObject();
        shadowObject.drawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                lightColors
        );

        shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        LineEquation centerLine = new LineEquation(drawPoints.upCenter, drawPoints.downCenter);
        // a and b always add up to minShadowWidth; here a spreads to the right and b to the
        // left, the mirror of CLCoordinates.
        float a = getLengthBetweenPointAndLine(drawPoints.downLine, centerLine);

        float b = 0;
        // For example, a of 8 becomes 20 with b 12, so the strip then also reaches 12 to the left
        // of rotatePoint.
        if (a >= minShadowWidth) {
            b = 0;
        } else {
            b = minShadowWidth - a;
            a = minShadowWidth;
        }

        // a = right, b = left.
        float FA = getLengthBetweenPoints(drawPoints.downLine, drawPoints.finger);

        shadowObject.rotatePoint = new Point(
                drawPoints.finger.getX() + FA,
                drawPoints.getHeight()
                        - 0);

        // Adding 0.5f rounds non-negative values before the int cast. The bottom edge at twice
        // rotatePoint.y lies below the page.
        shadowObject.bounds = new Rect(
                (int) (shadowObject.rotatePoint.getX() - b + 0.5f),
                0,
                (int) (shadowObject.rotatePoint.getX() + a + 0.5f) + 5,
                (int) (shadowObject.rotatePoint.getY() * 2 + 0.5f));

        shadowObject.drawable.setBounds(shadowObject.bounds);

        shadowObject.angle = 0;
        return shadowObject;
    }

    /**
     * Spans from the centre line to crossH, giving x 350 to 400 in the example. height is the page
     * diagonal, so the top lies above the page: width 600 and height 800 give a top of -199 and a
     * bottom of 1600.
     */
    @Override
    public ShadowObject getNextPageShadowObject(DrawPoints drawPoints) {
        ShadowObject shadowObject = new ShadowObject();

        shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                lightColors);
        shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        LineEquation centerLine = new LineEquation(drawPoints.upCenter, drawPoints.downCenter);

        shadowObject.angle = 0;
        float shadowWidth = getLengthBetweenPointAndLine(drawPoints.crossH, centerLine);
        float y = 0;
        float x = centerLine.getXbyY(drawPoints.getHeight());
        shadowObject.rotatePoint = new Point(x,
                drawPoints.getHeight()
                        - y);

        int height = (int) getLengthBetweenPoints(drawPoints.leftTop, drawPoints.rightBottom);
        shadowObject.bounds = new Rect(
                (int) (shadowObject.rotatePoint.getX()),
                (int) (shadowObject.rotatePoint.getY() - height + 0.5f),
                (int) (shadowObject.rotatePoint.getX() + shadowWidth + 0.5f),
                (int) (shadowObject.rotatePoint.getY() * 2 + 0.5f));

        shadowObject.drawable.setBounds(shadowObject.bounds);
        return shadowObject;
    }

    /**
     * Returns null when the finger's x is within 0.001 of rightBottom.x. Otherwise it builds a
     * full-height strip 25 wide ending at the finger, e.g. x 175 to 200 for finger.x 200, and path
     * traces the same rectangle.
     */
    @Override
    public ShadowObject getTopBorderShadowObject(DrawPoints drawPoints) {
        if (isCorner(drawPoints)) {
            return null;
        }

        ShadowObject shadowObject = new ShadowObject();
        shadowObject.drawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                lightColors);
        shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        shadowObject.rotatePoint = new Point(
                drawPoints.finger.getX(),
                drawPoints.getHeight()
                        - 0);

        shadowObject.angle = 0;


        shadowObject.bounds = new Rect(
                (int) (drawPoints.finger.getX() - BORDER_SHADOW_LEN + 0.5f),
                0,
                (int) (drawPoints.finger.getX() + 0.5f),
                (int) (drawPoints.getHeight() + 0.5f));

        shadowObject.drawable.setBounds(shadowObject.bounds);

        float topWidth = drawPoints.finger.getX() - BORDER_SHADOW_LEN;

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
     * With doFlip, the finger goes to minus rightBottom.x, where crossH = (600 + -600) / 2 = 0
     * reaches the left edge. Otherwise it returns to the right edge.
     */
    @Override
    public Point getFlipEndPoint(DrawPoints drawPoints) {
        return drawPoints.doFlip ?
                new Point(-drawPoints.rightBottom.getX(), drawPoints.rightBottom.getY())
                :
                new Point(drawPoints.rightBottom.getX(),
                        drawPoints.rightBottom.getY());
    }

    /**
     * Records (x, y) as lastPoint after deciding. It flips on the first call, for x below a tenth
     * of rightBottom.x, or when x is at or left of the last x. With rightBottom.x 600, x 150 after
     * 170 flips, and x 190 after 170 does not.
     */
    @Override
    public void isFlipOrNot(DrawPoints drawPoints, float x, float y) {
        float newPoint = drawPoints.rightBottom.getX() - x;
        float oldPoint = null == drawPoints.lastPoint ? 0
                : drawPoints.rightBottom.getX() - drawPoints.lastPoint.getX();

        if (null == drawPoints.lastPoint) {
            drawPoints.doFlip = true;
        } else if (x < drawPoints.rightBottom.getX() / 10) {
            drawPoints.doFlip = true;
        } else if (newPoint >= oldPoint) {
            drawPoints.doFlip = true;
        } else {
            drawPoints.doFlip = false;
        }

        drawPoints.setLastPoint(x, y);
    }

    /**
     * On false, doFlip keeps its previous value; with FLIP_BORDER_LEN 5, only x below 5 returns
     * true.
     */
    @Override
    public boolean isNearFlipBorder(DrawPoints drawPoints, float x, float y) {
        boolean result = true;
        // Within FLIP_BORDER_LEN of the left edge at x 0, where the drag ends, the flip completes.
        if (x < FLIP_BORDER_LEN) {
            drawPoints.doFlip = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Forces the finger onto the bottom edge, whatever y the touch had.
     */
    @Override
    public void getDrawFinger(DrawPoints drawPoints) {
        drawPoints.finger.setY(drawPoints.getHeight());
    }

    /**
     * isCorner and isHorizontal test the finger against this corner.
     */
    @Override
    public Point getCorner(DrawPoints drawPoints) {
        return drawPoints.rightBottom;
    }

    @Override
    public String toString() {
        return "CRCoordinates";
    }
}
