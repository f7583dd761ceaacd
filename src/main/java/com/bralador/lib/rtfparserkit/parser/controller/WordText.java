package com.bralador.lib.rtfparserkit.parser.controller;

import android.text.TextPaint;

/**
 * One word of a line for the masking animation: its text with the paint, font and size it is
 * drawn with.
 */
public class WordText extends LineTextAttrib
{
	private String mWordTexts;
	/**
	 * The paint is kept by reference, so changes made to it elsewhere show up in getWidth.
	 */
	private TextPaint mPaint;
	private String mFontName;
	private float mFontSize;
	private float mLineSize;

	public WordText(String text, TextPaint paint, String fontName, float fontSize)
	{
		mWordTexts = text;
		mPaint = paint;
		mFontName = fontName;
		mFontSize = fontSize;
	}

	public String getWordTexts()
	{
		return mWordTexts;
	}

	public void setWordTexts(String text)
	{
		mWordTexts = text;
	}

	public TextPaint getPaint()
	{
		return mPaint;
	}

	public float getFontSize()
	{
		return mFontSize;
	}

	public void setLineSize(float lineSize)
	{
		mLineSize = lineSize;
	}

	public float getWidth()
	{
		// Measured on every call, so the width follows setWordTexts and any later paint changes.
		return mPaint.measureText(mWordTexts);
	}
}
