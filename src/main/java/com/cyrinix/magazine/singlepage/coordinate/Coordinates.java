/*
 * Declares the steps each page-turn direction supplies, all of which read or update one shared
 * DrawPoints. It also provides the shadow constants, distance helpers and corner tests that the
 * subclasses use. isHorizontal and isCorner depend on the subclass's getCorner.
 */
package com.cyrinix.magazine.singlepage.coordinate;

import com.cyrinix.magazine.util.DrawPoints;
import com.cyrinix.magazine.util.LineEquation;
import com.cyrinix.magazine.util.PageAreas;
import com.cyrinix.magazine.util.Point;
import com.cyrinix.magazine.util.ShadowObject;

public abstract class Coordinates {
    // 颜色值看不明白...
    public final int[] deepColors = new int[]{
            0x111111,
            0xff111111 - (2 << 31)
    };

    /**
     * Gradient colours for the back, next and top-border shadows built in CLCoordinates and
     * CRCoordinates.
     */
    public final int[] lightColors = {
            0x444444,
            0x80444444
    };
    /**
     * Lower bound the subclasses apply to the back-page shadow width a.
     */
    public final int minShadowWidth = 20;

    /**
     * Distance from the target edge within which isNearFlipBorder forces a flip.
     */
    public final int FLIP_BORDER_LEN = 5;
    /**
     * Width of the top-border shadow strip and its path.
     */
    public final int BORDER_SHADOW_LEN = 25;
    public final double BORDER_SHADOW_FINAL = 1.414;

    // Angle!
    protected float getAngleOfLine(LineEquation line) {
        // Converts the arctangent of the slope to degrees, so results lie between -90 and 90; a
        // slope of 1 gives 45.
        float degree = (float) (Math.atan(line.getK()) * 180 / Math.PI);
        return degree;
    }

    protected float getAngleOfPoints(Point p1, Point p2) {
        LineEquation line = new LineEquation(p1, p2);
        return getAngleOfLine(line);
    }

    /**
     * Euclidean distance: (0, 0) to (3, 4) gives 5.
     */
    protected float getLengthBetweenPoints(Point p1, Point p2) {
        float x = Math.abs(p2.getX() - p1.getX());
        float y = Math.abs(p2.getY() - p1.getY());
        float z = x * x + y * y;

        return (float) Math.sqrt(z);
    }

    /**
     * Measures from p to the point where l.getPBLine(p) meets l.
     */
    protected float getLengthBetweenPointAndLine(Point p, LineEquation l) {
        LineEquation pbLine = l.getPBLine(p);
        Point cross = pbLine.getCross(l);
        return getLengthBetweenPoints(p, cross);
    }

    public abstract void getCoordinates(DrawPoints drawPoints);

    public abstract void limitFingerPoint(DrawPoints drawPoints);

    public abstract PageAreas getAreas(DrawPoints drawPoints);

    public abstract float getBackPageRotation(DrawPoints drawPoints);

    public abstract Point getBackPagePoint(DrawPoints drawPoints);

    public abstract ShadowObject getBackPageShadowObject(DrawPoints drawPoints);

    public abstract ShadowObject getNextPageShadowObject(DrawPoints drawPoints);

    public abstract ShadowObject getTopBorderShadowObject(DrawPoints drawPoints);

    public abstract ShadowObject getBottomBorderShadowObject(DrawPoints drawPoints);

    public abstract Point getFlipEndPoint(DrawPoints drawPoints);

    public abstract void isFlipOrNot(DrawPoints drawPoints, float x, float y);

    public abstract boolean isNearFlipBorder(DrawPoints drawPoints, float x, float y);

    public abstract void getDrawFinger(DrawPoints drawPoints);

    public abstract Point getCorner(DrawPoints drawPoints);

    /**
     * True when the finger's y is within 0.001 of the corner's y; the tolerance absorbs float
     * error.
     */
    public boolean isHorizontal(DrawPoints drawPoints) {
        float y = getCorner(drawPoints).getY() - drawPoints.finger.getY();
        return Math.abs(y) <= 0.001;
    }

    /**
     * Applies the same test to x; both subclasses return no top-border shadow when it holds.
     */
    public boolean isCorner(DrawPoints drawPoints) {
        float x = getCorner(drawPoints).getX() - drawPoints.finger.getX();
        return Math.abs(x) <= 0.001;
    }

    @Override
    public abstract String toString();

}
