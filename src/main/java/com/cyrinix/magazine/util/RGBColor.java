/*
 * Immutable RGB colour with each component kept in 0..255. It converts to a packed 0xRRGGBB int
 * and to Android's colour int.
 */
package com.cyrinix.magazine.util;

import android.graphics.Color;

/**
 * 代表RGB颜色配置的类。<p>
 */
public final class RGBColor {
	/**
	 * 得到<code>RGBColor</code>实例。<p>
	 * @param red 红色分量。
	 * @param green 绿色分量。
	 * @param blue 蓝色分量。
	 */
	public RGBColor( int red, int green, int blue ) {
		// Masking keeps only the low 8 bits, so 300 becomes 44 and -1 becomes 255.
		__red = (short)( red & 255 );
		__green = (short)( green & 255 );
		__blue = (short)( blue & 255 );
	}
	
	/**
	 * 通过<code>RGBColor</code>对应的int值来获得实例。<p>
	 * @param value int型表示的颜色。
	 */
	public RGBColor( int value ) {
		// Any alpha in the top byte is dropped, so 0x80FF8000 gives red 255, green 128 and blue 0.
		__red   = (short)( ( value>> 16 ) & 255 );
		__green = (short)( ( value>>  8 ) & 255 );
		__blue  = (short)(   value        & 255 );
	}
	
	/**
	 * 获得颜色的int型表示。
	 * @return int型表示的颜色。
	 */
	public int getIntValue() {
		return ( __red << 16 ) + ( __green << 8 ) + __blue;
	}
	
	/**
	 * 判断两个颜色实例的值是否相同。
	 * @return boolean 若两个颜色值相同，返回true；否则返回false。
	 */
	@Override
	public boolean equals( Object obj ) {
		if ( obj == this ) return true;
		
		if ( ( obj instanceof RGBColor ) == false )
			return false;
		
		RGBColor c = (RGBColor)obj;
		
		return ( c.__red == this.__red && 
				 c.__green == this.__green && 
				 c.__blue == this.__blue );
	}
	
	/**
	 * 获得颜色的int型表示，和<code>getIntValue()</code>结果相同。
	 * @return int型表示的颜色。
	 */
	@Override
	public int hashCode() {
		return getIntValue();
	}
	
	/**
	 * 获得颜色Android定义的int型表示，和<code>getIntValue()</code>结果不同。
	 * @return int型表示的颜色。
	 */
	public int androidFormat() {
		// Color.rgb sets alpha to 255, so this differs from getIntValue() by the 0xFF000000 high
		// byte.
		return Color.rgb(__red, __green, __blue);
	}
	
	public final short __red;
	public final short __green;
	public final short __blue;
	
}
