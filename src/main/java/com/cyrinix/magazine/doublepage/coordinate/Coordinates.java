package com.cyrinix.magazine.doublepage.coordinate;

import com.cyrinix.magazine.util.DrawPoints;
import com.cyrinix.magazine.util.LineEquation;
import com.cyrinix.magazine.util.PageAreas;
import com.cyrinix.magazine.util.Point;
import com.cyrinix.magazine.util.ShadowObject;

public abstract class Coordinates {
	/**
	 * Colours are ARGB; the first entry of each pair has zero alpha, so every gradient fades from
	 * transparent to the second colour.
	 */
	public final int[] deepColors = new int[] { 0x111111, 0xff111111 };
	public final int[] lightColors = new int[] { 0x444444, 0x80444444 };
	public final int minShadowWidth = 20;
	public final int FLIP_BORDER_LEN = 5;
	public final int BORDER_SHADOW_LEN = 25;
	public final double BORDER_SHADOW_FINAL = 1.414;
	
	/*
	 * To control the crossH point in the middle of finger and leftBottomBorder
	 * Control the downCenter point, make it impossible to beyond the middle line
	 */
	public abstract void getCoordinates(DrawPoints drawPoints);
	
	/*
	 * Modify the finger point, make the drawing not beyond the canvas.
	 */
	public abstract void limitFingerPoint(DrawPoints mPoints);

	/*
	 * Get the nextPath and backPath
	 */
	public abstract PageAreas getAreas(DrawPoints drawPoints);

	/*
	 * Get the Rotation of the back page.
	 */
	public abstract float getBackPageRotation(DrawPoints drawPoints);

	/*
	 * Get the next point for the leftTop point
	 */
	public abstract Point getBackPagePoint(DrawPoints drawPoints);

	/*
	 * Get the shadow object corresponding to back page.
	 */
	public abstract ShadowObject getBackPageShadowObject(DrawPoints drawPoints);

	/*
	 * Get the shadow object corresponding to next page.
	 */
	public abstract ShadowObject getNextPageShadowObject(DrawPoints drawPoints);
	
	/*
	 * Get the shadow object corresponding to top border.
	 */
	public abstract ShadowObject getTopBorderShadowObject(DrawPoints drawPoints);
	
	/*
	 * Get the shadow object corresponding to bottom border.
	 */
	public abstract ShadowObject getBottomBorderShadowObject(DrawPoints drawPoints);

	/*
	 * Get the End Point
	 */
	public abstract Point getFlipEndPoint(DrawPoints drawPoints);

	/*
	 * Initialize the flag for flipping or not.
	 */
	public abstract void isFlipOrNot(DrawPoints drawPoints, float x, float y);

	/*
	 * Set doFlip when the touch is near the flip border
	 */
	public abstract boolean isNearFlipBorder(DrawPoints drawPoints, float x, float y);
	
	/*
	 * Check if the finger point is level with the corner
	 */
	public boolean isHorizontal(DrawPoints drawPoints){
		float ylen = getCorner(drawPoints).getY() - drawPoints.finger.getY();
		return Math.abs(ylen) <= 1E-3;
	}
	
	public boolean isCorner(DrawPoints drawPoints){
		// True when the finger x is within 0.001 of the corner x, whatever its y.
		float xlen = getCorner(drawPoints).getX() - drawPoints.finger.getX();
		return Math.abs(xlen) <= 1E-3;
	}
	
	public abstract void getDrawFinger(DrawPoints drawPoints);

	protected float getAngleOfLine(LineEquation line) {
		// The result lies in (-90, 90) degrees; it depends on what LineEquation.getK returns for a
		// vertical line.
		double angle = Math.atan(line.getK());
		float degree = (float) (angle * 180 / Math.PI);
		return degree;
	}

	protected float getAngleOfPoints(Point p1, Point p2) {
		LineEquation line = new LineEquation(p1, p2);
		return getAngleOfLine(line);
	}

	protected float getLengthBetweenPoints(Point p1, Point p2) {
		float xlen = Math.abs(p2.getX() - p1.getX());
		float ylen = Math.abs(p2.getY() - p1.getY());
		double len =  Math.sqrt(xlen*xlen + ylen*ylen) ;
		// The sqrt of the squared sides is the Euclidean distance; the abs calls make no
		// difference once the values are squared.
		return (float) len;
	}

	protected float getLengthBetweenPointAndLine(Point p, LineEquation l) {
		// Drops a perpendicular from p to l and measures from p to the foot of that perpendicular.
		LineEquation l2 = l.getPBLine(p);
		Point pb = l2.getCross(l);
		return getLengthBetweenPoints(p, pb);
	}
	
	public abstract Point getCorner(DrawPoints drawPoints);
	public abstract String toString();
}
