/*
 * Collects seven ShadowObject slots for different parts of a page flip, all null at construction.
 */
package com.cyrinix.magazine.util;

public class ShadowObjects {
	/**
	 * These fields are package-private, so only code in this package can read or set them.
	 */
	ShadowObject nextShadow;
	ShadowObject backShadow;
	ShadowObject fillBackShadow;
	ShadowObject topBorderShadow;
	ShadowObject bottomBorderShadow;
	ShadowObject middleLeftShadow;
	ShadowObject middleRightShadow;
	
	public ShadowObjects() {
		nextShadow = null;
		backShadow = null;
		fillBackShadow = null;
		topBorderShadow = null;
		bottomBorderShadow = null;
		middleLeftShadow = null;
		middleRightShadow = null;
	}
}
