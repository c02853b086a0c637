/*
 * Represents a straight line as slope __k and y-intercept __b, or, for a vertical line, by its x
 * position in __vb. From it the class derives perpendiculars, parallels, intersections and angles.
 * Derived lines are new objects, so the original is not changed.
 */
package com.cyrinix.magazine.util;

public class LineEquation {
	
	private LineEquation() {
		__k = 0.0f;
		__b = 0.0f;
		__vb = Float.NaN;
		__vertical = false;
	}
	
	private LineEquation(float k, float b, float vb, boolean vertical) {
		__k = k;
		__b = b;
		__vb = vb;
		__vertical = vertical;
	}
	
	public LineEquation(Point p1, Point p2) {
		float x1 = p1.getX();
		float y1 = p1.getY();
		float x2 = p2.getX();
		float y2 = p2.getY();
		
		if (x1 != x2) {
			__k = (y2 - y1) / (x2 - x1);
			// Through (0,2) and (2,0): k=(0-2)/2=-1, b=(2*2-0*0)/2=2, and x-intercept
			// vb=(0*0-2*2)/(0-2)=2. A horizontal line gets vb=NaN.
			__b = (x2 * y1 - x1 * y2) / (x2 - x1);
			if (y1 != y2) {
				__vb = (x1 * y2 - x2 * y1) / (y2 - y1);
			} else {
				__vb = Float.NaN;
			}
			__vertical = false;
		} else {
			// Vertical lines hold NaN slope and intercept, so the methods test __vertical before
			// using them.
			__k = Float.NaN;
			__b = Float.NaN;
			__vb = x1;
			__vertical = true;
		}
	}
	public LineEquation(float x1, float y1, float x2, float y2) {
		if (x1 != x2) {
			__k = (y2 - y1) / (x2 - x1);
			__b = (x2 * y1 - x1 * y2) / (x2 - x1);
			if (y1 != y2) {
				__vb = (x1 * y2 - x2 * y1) / (y2 - y1);
			} else {
				__vb = Float.NaN;
			}
			__vertical = false;
		} else {
			__k = Float.NaN;
			__b = Float.NaN;
			__vb = x1;
			__vertical = true;
		}
	}
	@Override
	public LineEquation clone() {
		LineEquation line = new LineEquation(__k, __b, __vb, __vertical);
		return line;
	}
	public boolean equals(LineEquation line) {
		return this.__k == line.__k
				&& this.__b == line.__b
				&& this.__vb == line.__vb
				&& this.__vertical == line.__vertical;
	}
	
	// 过点(bx, by)作平行线
	public LineEquation parallelLine(float bx, float by)
	{
		// For a horizontal line, the __vb copied from this line is left as it was.
		LineEquation line = this.clone();
		if (line.__vertical) {
			// 垂直线
			line.__vb = bx;
		} else {
			// 斜线 
			line.__b = by - line.__k*bx;
			// x轴交点
			if (__k != 0.0f) {
				line.__vb = (0 - line.__b)/__k;
			}
		}
		return line;
	}
	
	public LineEquation parallelLine(Point mp) {
		float bx = mp.getX();
		float by = mp.getY();
		return parallelLine(bx, by);
	}
	
	public float getYbyX(float x) {
		if (__vertical) {
			return Float.NaN;
		} else {
			return __k*x+__b;
		}
	}
	public float getXbyY(float y) {
		if (__vertical) {
			return __vb;
		} else {
			if (__k==0){
				return Float.NaN;
			} else {
				return (y-__b)/__k;
			}
		}
	}
	public float getK() {
		return __k;
	}
	public float getB() {
		return __b;
	}
	public float getVB() {
		return __vb;
	}
	public boolean isVertical() {
		return __vertical;
	}
	public LineEquation getPBLine(float bx, float by) {
		// 通过点(bx, by), 做该直线垂线
		LineEquation line;
		if (__vertical) {
			// 垂直
			line = new LineEquation(bx, by, bx-1, by);
		} else {
			if (__k == 0) {
				// 水平
				line = new LineEquation(bx, by, bx, by-1);
			} else {
				// Takes slope -1/k through the point. For example, k=2 through (1,1) gives k=-0.5,
				// b=1.5 and vb=3.
				line = new LineEquation();
				line.__k = -1.0f / __k;
				line.__b = by - line.__k*bx;
				line.__vb = (0 - line.__b)/line.__k;
			}
		}
		return line;
	}
	public LineEquation getPBLine(Point mp) {
		float bx = mp.getX();
		float by = mp.getY();
		return getPBLine(bx, by);
	}
	
	public Point getCross(LineEquation line) {
		// Two vertical lines hold NaN slopes, which never compare equal, so they are tested apart.
		if (__k == line.__k || (__vertical && line.__vertical))  {
			return Point.NaP;
		} else {
			float x,y;
			if (__vertical && !line.__vertical) {
				x = __vb;
				y = line.getYbyX(x);
			} else if (!__vertical && line.__vertical) {
				x = line.__vb;
				y = getYbyX(x);
			} else {
				// Solves k1*x+b1 = k2*x+b2. For y=x and y=-x+2, x=(0-2)/(-1-1)=1 and y=1.
				x = (__b-line.__b)/(line.__k-__k);
				y = getYbyX(x);
			}
			return new Point(x, y);
		}
	}
	
	private float __k;	// direction
	private float __b;	// y-axis
	private float __vb;	// x-axis, if it's vertical line
	private boolean __vertical;
	
	public float getAngle() {
		if (__vertical) {
			return 90.0f;
		} else {
			// Converts the atan of the slope to degrees, strictly between -90 and 90; vertical
			// lines report 90.
			return (float)(Math.atan(__k)*180.0/Math.PI);
		}
	}
	public float getAngleBetween(LineEquation line) {
		float ang1 = getAngle();
		float ang2 = line.getAngle();
		// Takes the plain difference of the two angles, which lies in [0,180). For y=x and y=-x,
		// 45 and -45 give 90.
		return Math.abs(ang1-ang2);
	}
}
