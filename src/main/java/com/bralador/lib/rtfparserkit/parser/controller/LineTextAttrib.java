package com.bralador.lib.rtfparserkit.parser.controller;

/**
 * Layout values of a line shared by the line and its words.
 */
public class LineTextAttrib
{
	/**
	 * Stays 0 until setLeftPadding is called. WordText inherits it.
	 */
	private float mLeftPadding = 0.f;

	public void setLeftPadding(float leftPadding)
	{
		this.mLeftPadding = leftPadding;
	}
}
