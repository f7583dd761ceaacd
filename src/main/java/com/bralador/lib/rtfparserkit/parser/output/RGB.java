package com.bralador.lib.rtfparserkit.parser.output;

import android.graphics.Color;

/**
 * A colour of the RTF colour table; a new one is black.
 */
public class RGB implements Cloneable
{
	private int red = 0;
	private int green = 0;
	private int blue = 0;

	public void setRed(int red) { this.red = red; }
	public void setGreen(int green) { this.green = green; }
	public void setBlue(int blue) { this.blue = blue; }

	public int getColor()
	{
		// Each component is expected in 0..255. The colour is fully opaque, and a new RGB gives
		// black.
		return Color.rgb(red, green, blue);
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// A shallow copy is enough because the fields are ints.
		return super.clone();
	}
}
