/*
 * Holds one shadow to draw: a GradientDrawable, a Path, its bounds, and a rotation angle about
 * rotatePoint. Each is empty or zero until assigned.
 */
package com.cyrinix.magazine.util;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

public class ShadowObject {
	
	public GradientDrawable drawable;
	public Path path;
	public Rect bounds;
	public float angle;
	public Point rotatePoint;
	
	public ShadowObject() {
		drawable = null;
		path = null;
		bounds = null;
		angle = 0;
		rotatePoint = null;
	}
}
