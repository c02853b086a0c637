/*
 * Bundles four drawing Paths, each null until assigned, for the back, next, main and next-shadow
 * page regions.
 */
package com.cyrinix.magazine.util;

import android.graphics.Path;

public class PageAreas {
	
	public Path backPath;
	public Path nextPath;
	public Path mainPath;
	public Path nextShadowPath;
	
	public PageAreas() {
		backPath = null;
		nextPath = null;
		mainPath = null;
		nextShadowPath = null;
	}
}
