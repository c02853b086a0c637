package com.cyrinix.magazine.embedded;

/**
 * Integer tags for the embedded item kinds; each value matches one EmbeddedInfo subclass.
 */
public class EmbeddedType
{
	public static final int LINK = 0;
	public static final int TEXT = 1;
	public static final int IMAGE = 2;
	public static final int AUDIO = 3;
	public static final int VIDEO = 4;
    public static final int GIF = 5;
}
