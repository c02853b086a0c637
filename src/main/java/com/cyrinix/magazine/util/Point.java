/*
 * Mutable two-dimensional float point. NaP is a shared instance with both coordinates NaN, used as
 * a not-a-point marker.
 */
package com.cyrinix.magazine.util;

public class Point {
	public static Point NaP = new Point(Float.NaN, Float.NaN);
	
	private float __x, __y;
	
	public Point(float x, float y) {
		__x = x;
		__y = y;
	}
	
	public void setX(float x) {
		__x = x;
	}
	
	public float getX() {
		return __x;
	}
	
	public void setY(float y) {
		__y = y;
	}
	
	public float getY() {
		return __y;
	}
	
	public boolean equals(Point pnt) {
		if (__x == pnt.getX() &&
			__y == pnt.getY()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns a separate Point, so changing it leaves this one untouched.
	 */
	@Override
	public Point clone() {
		return new Point(__x, __y);
	}
}
