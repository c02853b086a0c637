/*
 * Defines a fixed set of named drawing-state constants. They cover static drawing, corner flips,
 * moving, scaling, DRAW_INERTANCE, and clicks on links, images, audio and video.
 */
package com.cyrinix.magazine.util;

/*****************************************************************************
 *  类<code>DrawState</code>是绘制状态的专门标记类。<p>
 *****************************************************************************/
public class DrawState {
	/**
	 * Each constant is a distinct object. equals is not overridden, so states compare by identity,
	 * and a new DrawState built with the same name is not equal to the constant.
	 */
	public static final DrawState DRAW_STATIC = new DrawState("DRAW_STATIC");
	public static final DrawState DRAW_START_FLIP = new DrawState("DRAW_START_FLIP");
	public static final DrawState DRAW_LEFT_TOP = new DrawState("DRAW_LEFT_TOP");
	public static final DrawState DRAW_LEFT_BOTTOM = new DrawState("DRAW_LEFT_BOTTOM");
	public static final DrawState DRAW_RIGHT_TOP = new DrawState("DRAW_RIGHT_TOP");
	public static final DrawState DRAW_RIGHT_BOTTOM = new DrawState("DRAW_RIGHT_BOTTOM");
	public static final DrawState DRAW_START_MOVE = new DrawState("DRAW_START_MOVE");
	public static final DrawState DRAW_MOVING = new DrawState("DRAW_MOVING");
	public static final DrawState DRAW_START_SCALE = new DrawState("DRAW_START_SCALE");
	public static final DrawState DRAW_SCALING= new DrawState("DRAW_SCALING");
	public static final DrawState DRAW_HAND_SCALE= new DrawState("DRAW_HAND_SCALE");
	public static final DrawState DRAW_CLICK_LINK= new DrawState("DRAW_CLICK_LINK");
	public static final DrawState DRAW_CLICK_IMAGE= new DrawState("DRAW_CLICK_IMAGE");
	public static final DrawState DRAW_CLICK_AUDIO= new DrawState("DRAW_CLICK_AUDIO");
	public static final DrawState DRAW_CLICK_VIDEO= new DrawState("DRAW_CLICK_VIDEO");
	public static final DrawState DRAW_CLICK_LEFT_AUDIO= new DrawState("DRAW_CLICK_LEFT_AUDIO");
	public static final DrawState DRAW_CLICK_RIGHT_AUDIO= new DrawState("DRAW_CLICK_RIGHT_AUDIO");
	public static final DrawState DRAW_INERTANCE= new DrawState("DRAW_INERTANCE");
	/**
	 * 将<code>DrawState</code>的状态名作为其描述输出。<p>
	 * 
	 * @return <code>String</code>对象，状态描述。
	 */
	@Override
	public String toString() {
		return __stateName;
	}
	
	public DrawState(String stateName) {
		__stateName = stateName;
	}
	
	/**
	 * Set once by the constructor and returned unchanged by toString().
	 */
	private String __stateName;
}
