/*
 * Turns design units into device pixels, applies fonts, alignment, pens, brushes and state
 * backgrounds to platform views and paints, and draws images and aligned or wrapped text on a
 * canvas. A static initializer reads the system display metrics once, when the class loads. The
 * scale fields are public and mutable, so every scaled result depends on what they hold at call
 * time. Text drawing goes through wrapText, which splits and wraps the text, and drawLines, which
 * places the lines by both alignments; the public text methods clip to their rectangle and restore
 * the canvas afterwards. The font, pen and brush helpers change the passed paint or view in place,
 * so a reused Paint keeps any setting a helper does not reset.
 */
package com.bralador.pqbos.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Drawing helpers of the atoms. Design coordinates and font sizes are scaled by s_fScale
 * (horizontal) and s_fScaleY (vertical), which the form activity sets from the screen; the device
 * values are read from the display once.
 * Text alignment (setTextAlign, setViewAlign) is 0 left, 1 right, 2 centre; drawing alignment
 * (draw...Text) is 0 near, 1 centre, 2 far; content alignment (setContentAlign) is the grid of
 * 1/2/4 top, 16/32/64 middle, 256/512/1024 bottom for left/centre/right.
 */
public class GraphicLib {

	/**
	 * Design-to-screen factors; each starts at 1 and stays so until assigned, so scaled sizes
	 * equal design sizes until then.
	 */
	public static float s_fScale = 1.0f;
	public static float s_fScaleY = 1.0f;
	public static float s_fdensity;
	public static float s_fdensityDpi;
	public static float s_fInch;
	/**
	 * Raw pixel size of the system display at class load, in the orientation current then.
	 */
	public static int s_nDeviceWidth;
	public static int s_nDeviceHeight;
	/**
	 * Starts as the device width but is a separate field, so it can be changed without touching
	 * s_nDeviceWidth.
	 */
	public static int s_nWidth;
	/** Height under which an input control counts as single-line (48dp). */
	public static int s_nEditableHeight;
	public static boolean s_bTabViewStatus = false;
	/** Height of the check image of check boxes. */
	public static int s_nImageCheckHeight = 0;

	static {
		// Uses the system resources rather than an activity's, so the values are available without
		// a context but ignore any per-activity configuration.
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		s_fdensity = dm.density;
		s_fdensityDpi = dm.densityDpi;
		s_nDeviceWidth = dm.widthPixels;
		s_nDeviceHeight = dm.heightPixels;
		s_nWidth = dm.widthPixels;
		// Physical width and height in inches, each zero when the display reports no dpi, so
		// s_fInch is then zero or covers one axis only.
		float fX = dm.xdpi > 0 ? dm.widthPixels / dm.xdpi : 0;
		float fY = dm.ydpi > 0 ? dm.heightPixels / dm.ydpi : 0;
		s_fInch = (float) Math.sqrt(fX * fX + fY * fY);
		// Must run after s_fdensity is set above, because getMetricPixel reads it; at density 2.0
		// this gives 96 pixels.
		s_nEditableHeight = getMetricPixel(48);
	}

	private static String model() {
		// A null model becomes the empty string so the prefix checks below never throw;
		// upper-casing in the root locale makes matching case-insensitive and independent of the
		// device language.
		return Build.MODEL == null ? "" : Build.MODEL.toUpperCase(Locale.ROOT);
	}

	/**
	 * True when the model begins with any of the prefixes; prefixes overlap between the checks
	 * below, so one model can satisfy several of them.
	 */
	private static boolean modelStartsWith(String... arPrefix) {
		String strModel = model();
		for (String strPrefix : arPrefix) {
			if (strModel.startsWith(strPrefix)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isGalTab() {
		return modelStartsWith("SM-T", "SM-P", "GT-P", "SHW-M180", "SHW-M380");
	}

	public static boolean isGalTab7() {
		return modelStartsWith("SM-T21", "SM-T23", "SM-T28", "GT-P31", "GT-P62");
	}

	public static boolean isGalTab2014() {
		return modelStartsWith("SM-P60", "SM-P90", "SM-T32", "SM-T52", "SM-T80");
	}

	public static boolean isGalNote() {
		return modelStartsWith("SM-N", "GT-N", "SHV-E160", "SHV-E250");
	}

	public static boolean isGalLte() {
		return modelStartsWith("SHV-E");
	}

	public static boolean isGalFHD() {
		// The manufacturer compare ignores case, and max/min make the size test hold in portrait
		// and in landscape.
		return "SAMSUNG".equalsIgnoreCase(Build.MANUFACTURER)
				&& Math.max(s_nDeviceWidth, s_nDeviceHeight) == 1920 && Math.min(s_nDeviceWidth, s_nDeviceHeight) == 1080;
	}

	public static boolean isLgG3() {
		return modelStartsWith("LG-F400", "LG-D85", "LGLS990", "LG-VS985");
	}

	/** Density-independent pixels to pixels. */
	public static int getMetricPixel(int nDip) {
		// Adding 0.5 before truncation rounds to the nearest pixel: 48 dp at density 1.5 gives 72,
		// and 10 dp at 1.33 gives 13.8 → 13.
		return (int) (nDip * s_fdensity + 0.5f);
	}

	public static Rect getRect(Rectangle rc) {
		// Converts x, y, width and height into edge coordinates without scaling.
		return new Rect(rc.getX(), rc.getY(), rc.getX() + rc.getWidth(), rc.getY() + rc.getHeight());
	}

	public static Rect getClone(Rect rc) {
		return new Rect(rc);
	}

	public static Rect getScaleRect(Rectangle rc) {
		return getScaleRectCell(rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight());
	}

	public static Rect getScaleRect(Rect rc) {
		return getScaleRectCell(rc.left, rc.top, rc.width(), rc.height());
	}

	public static Rect getScaleRectCell(int nX, int nY, int nWidth, int nHeight) {
		// The edges are scaled, not the size, so adjacent cells meet without gaps: x 10, width 20
		// at scale 1.5 gives left 15 and right 45.
		return new Rect((int) (nX * s_fScale), (int) (nY * s_fScaleY), (int) ((nX + nWidth) * s_fScale), (int) ((nY + nHeight) * s_fScaleY));
	}

	/** Shadow distance of a shadowed atom of the given design width. */
	public static float getShadowSize(int nWidth) {
		// Clamped to 2..10 pixels: a width of 200 at scale 1 gives 5, and a width of 1000 gives
		// 10.
		return Math.max(2f, Math.min(10f, nWidth * s_fScale / 40f));
	}

	/** Font size of the design in pixels. */
	public static float getFontSize(ObjectFont objFont) {
		if (objFont == null || objFont.getFont() == null) {
			return 0;
		}
		// Zero when there is no font, so callers get an empty size rather than an exception.
		return objFont.getFont().getSize() * s_fScale;
	}

	/** Line height of the font in pixels. */
	public static float getMeasureHeight(ObjectFont objFont) {
		// The paint is scaled by s_fScale through setFontStyle, so the height is in screen pixels.
		Paint paint = new Paint();
		setFontStyle(paint, objFont);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.descent - fm.ascent;
	}

	private static Typeface getTypeface(Font font) {
		// Bold-italic is tested first so a font with both styles does not fall into the plain bold
		// case.
		int nStyle = font.isBoldItalic() ? Typeface.BOLD_ITALIC : font.isBold() ? Typeface.BOLD : font.isItalic() ? Typeface.ITALIC : Typeface.NORMAL;
		return Typeface.create(font.getName(), nStyle);
	}

	/** GDI font style bits 4 (underline) and 8 (strikeout) as paint flags. */
	private static int getLineFlags(Font font, int nFlags) {
		// Both line flags are cleared first, so a reused view or paint drops an underline or
		// strikeout the new font lacks; the other flags are kept. Style 12 sets both.
		nFlags &= ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
		if ((font.getStyle() & 4) != 0) nFlags |= Paint.UNDERLINE_TEXT_FLAG;
		if ((font.getStyle() & 8) != 0) nFlags |= Paint.STRIKE_THRU_TEXT_FLAG;
		return nFlags;
	}

	public static void setFontStyle(TextView view, Font font) {
		if (view == null || font == null) {
			return;
		}
		view.setTypeface(getTypeface(font));
		// The flags are derived from the view's current ones, so anti-alias and similar flags
		// survive.
		view.setPaintFlags(getLineFlags(font, view.getPaintFlags()));
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, font.getSize() * s_fScale);
	}

	/** The font at its design size, unscaled. */
	public static void setSMFontStyle(TextView view, Font font) {
		if (view == null || font == null) {
			return;
		}
		view.setTypeface(getTypeface(font));
		view.setPaintFlags(getLineFlags(font, view.getPaintFlags()));
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, font.getSize());
	}

	public static void setFontStyle(TextView view, ObjectFont objFont) {
		setFontStyle(view, objFont, true);
	}

	/** bScale false keeps the design size. */
	public static void setFontStyle(TextView view, ObjectFont objFont, boolean bScale) {
		if (view == null || objFont == null || objFont.getFont() == null) {
			return;
		}
		if (bScale) {
			setFontStyle(view, objFont.getFont());
		} else {
			// Colour is set only when the font has one; otherwise the view keeps its current text
			// colour.
			setSMFontStyle(view, objFont.getFont());
		}
		if (objFont.getColor() != null) {
			view.setTextColor(objFont.getColor().getARGB());
		}
	}

	public static void setFontStyle(Paint paint, ObjectFont objFont) {
		setFontStyle(paint, objFont, s_fScale);
	}

	public static void setFontStyle(Paint paint, ObjectFont objFont, float fScale) {
		if (paint == null || objFont == null || objFont.getFont() == null) {
			return;
		}
		Font font = objFont.getFont();
		// Anti-alias is set before setFlags, and getLineFlags starts from the current flags, so it
		// stays on.
		paint.setAntiAlias(true);
		paint.setTypeface(getTypeface(font));
		paint.setFlags(getLineFlags(font, paint.getFlags()));
		// fScale lets a caller draw at another scale; the two-argument overload passes s_fScale.
		paint.setTextSize(font.getSize() * fScale);
		if (objFont.getColor() != null) {
			paint.setColor(objFont.getColor().getARGB());
		}
	}

	public static void setFontSize(TextView view, int nSize) {
		// The size is scaled by s_fScale and given in pixels, so platform font scaling is not
		// applied again.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, nSize * s_fScale);
	}

	private static int getHorizontalGravity(int nAlign) {
		switch (nAlign) {
		case 1:
			return Gravity.RIGHT;
		case 2:
			return Gravity.CENTER_HORIZONTAL;
		default:
			return Gravity.LEFT;
		}
	}

	public static void setTextAlign(TextView view, int nAlign) {
		// Vertical centring is always added, whatever horizontal alignment is chosen.
		view.setGravity(getHorizontalGravity(nAlign) | Gravity.CENTER_VERTICAL);
	}

	public static void setViewAlign(TextView view, int nAlign) {
		setTextAlign(view, nAlign);
	}

	public static void setContentAlign(TextView view, int nContentAlign) {
		// The band is chosen by magnitude and the column by dividing by the band's base: 32 gives
		// middle with column 2, centred; 1024 gives bottom with column 4, right; 0 gives top left.
		int nVertical = nContentAlign >= 256 ? Gravity.BOTTOM : nContentAlign >= 16 ? Gravity.CENTER_VERTICAL : Gravity.TOP;
		int nColumn = nContentAlign >= 256 ? nContentAlign / 256 : nContentAlign >= 16 ? nContentAlign / 16 : nContentAlign;
		int nHorizontal = nColumn == 4 ? Gravity.RIGHT : nColumn == 2 ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT;
		view.setGravity(nVertical | nHorizontal);
	}

	public static void setPadding(View view, int nLeft, int nTop, int nRight, int nBottom) {
		// Left and right use the horizontal factor, top and bottom the vertical one, each
		// truncated.
		view.setPadding((int) (nLeft * s_fScale), (int) (nTop * s_fScaleY), (int) (nRight * s_fScale), (int) (nBottom * s_fScaleY));
	}

	public static void setImageCheckHeight(int nHeight) {
		s_nImageCheckHeight = nHeight;
	}

	public static void setBrushStyle(Paint paint, ObjectBrush objBrush) {
		// The path effect is cleared so a dash left on a reused paint by setPenStyle does not
		// affect fills; without a colour the paint keeps its old one.
		paint.setStyle(Paint.Style.FILL);
		paint.setPathEffect(null);
		if (objBrush != null && objBrush.getColor() != null) {
			paint.setColor(objBrush.getColor().getARGB());
		}
	}

	/** Dash styles 1 dash, 2 dot, 3 dash-dot, 4 dash-dot-dot; others solid. */
	public static void setPenStyle(Paint paint, ObjectPen objPen) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		// A null pen still leaves the paint in stroke mode with its earlier colour, width and
		// dash.
		if (objPen == null) {
			return;
		}
		if (objPen.getColor() != null) {
			paint.setColor(objPen.getColor().getARGB());
		}
		// At least one pixel wide, so thin pens stay visible after scaling down.
		float fWidth = Math.max(1f, objPen.getWidth() * s_fScale);
		paint.setStrokeWidth(fWidth);
		// Dash segments scale with the width: a 2-pixel pen gives dash 1 as 6 on, 2 off.
		float d = fWidth * 3, o = fWidth;
		switch (objPen.getDashStyle()) {
		case 1:
			paint.setPathEffect(new DashPathEffect(new float[] { d, o }, 0));
			break;
		case 2:
			paint.setPathEffect(new DashPathEffect(new float[] { o, o }, 0));
			break;
		case 3:
			paint.setPathEffect(new DashPathEffect(new float[] { d, o, o, o }, 0));
			break;
		case 4:
			paint.setPathEffect(new DashPathEffect(new float[] { d, o, o, o, o, o }, 0));
			break;
		default:
			paint.setPathEffect(null);
			break;
		}
	}

	/** A darker (factor below 1) or lighter copy of the colour with the given alpha. */
	public static int manipulateColor(int nAlpha, int nColor, float fFactor) {
		// Each channel is rounded and capped at 255: red 200 with factor 1.5 gives 255, and with
		// 0.5 gives 100.
		return Color.argb(nAlpha, Math.min(255, Math.round(Color.red(nColor) * fFactor)),
				Math.min(255, Math.round(Color.green(nColor) * fFactor)), Math.min(255, Math.round(Color.blue(nColor) * fFactor)));
	}

	/** Pressed and normal backgrounds of a view. */
	public static void setBackgroundDrawable(View view, Drawable objPressed, Drawable objNormal) {
		// A state list uses the first matching entry in the order added, so the empty-state normal
		// entry must come last or it would hide the pressed one.
		StateListDrawable states = new StateListDrawable();
		if (objPressed != null) {
			states.addState(new int[] { android.R.attr.state_pressed }, objPressed);
		}
		if (objNormal != null) {
			states.addState(new int[] {}, objNormal);
		}
		view.setBackground(states);
	}

	/** Pressed and normal drawable resources as the background of a view. */
	public static void setBackgroundDrawable(View view, int nPressedRes, int nNormalRes) {
		Resources res = view.getResources();
		setBackgroundDrawable(view, res.getDrawable(nPressedRes), res.getDrawable(nNormalRes));
	}

	/** Pressed, normal and disabled drawable resources as the background of a view. */
	public static void setBackgroundDrawable(View view, int nPressedRes, int nNormalRes, int nDisabledRes) {
		Resources res = view.getResources();
		StateListDrawable states = new StateListDrawable();
		// Disabled is added first so a disabled view never shows the pressed image.
		states.addState(new int[] { -android.R.attr.state_enabled }, res.getDrawable(nDisabledRes));
		states.addState(new int[] { android.R.attr.state_pressed }, res.getDrawable(nPressedRes));
		states.addState(new int[] {}, res.getDrawable(nNormalRes));
		view.setBackground(states);
	}

	public static Drawable getPressedColorRippleDrawable(int nPressedColor, Drawable objContent) {
		// The pressed colour becomes the ripple colour drawn over the content.
		return new RippleDrawable(ColorStateList.valueOf(nPressedColor), objContent, null);
	}

	public static Drawable bitmapToDrawable(Bitmap bitmap, Context context) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A bitmap drawable returns its own bitmap object, so changing the result changes the
		// drawable's image.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without intrinsic size report -1, which becomes a 1x1 bitmap.
		int nWidth = Math.max(1, drawable.getIntrinsicWidth());
		int nHeight = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// setBounds changes the bounds of the passed drawable as a side effect of drawing it here.
		drawable.setBounds(0, 0, nWidth, nHeight);
		drawable.draw(canvas);
		return bitmap;
	}

	public static Drawable getResizeDrawable(Drawable drawable, float fRatio) {
		Bitmap bitmap = drawableToBitmap(drawable);
		// Ratio 0.5 turns 100x60 into 50x30; each side stays at least one pixel.
		int nWidth = Math.max(1, Math.round(bitmap.getWidth() * fRatio));
		int nHeight = Math.max(1, Math.round(bitmap.getHeight() * fRatio));
		return new BitmapDrawable(Resources.getSystem(), Bitmap.createScaledBitmap(bitmap, nWidth, nHeight, true));
	}

	/** A nine-patch when the bitmap carries nine-patch data, else the plain bitmap. */
	public static Drawable getNinePatchDrawable(Bitmap bitmap) {
		byte[] arChunk = bitmap.getNinePatchChunk();
		// The chunk is present only for bitmaps decoded from compiled nine-patch resources; the
		// padding is left empty.
		if (arChunk != null && NinePatch.isNinePatchChunk(arChunk)) {
			return new NinePatchDrawable(Resources.getSystem(), bitmap, arChunk, new Rect(), null);
		}
		return new BitmapDrawable(Resources.getSystem(), bitmap);
	}

	/** The bitmap stretched to the scaled size of the rectangle, with rounded corners. */
	public static Bitmap getRoundedCroppedBitmap(Bitmap bitmap, Rectangle rc, float fRadius) {
		Rect rcScale = getScaleRect(rc);
		// The image is scaled to the scaled rectangle first, so the clamped shader maps it from
		// the origin with no tiling at the edges.
		int nWidth = Math.max(1, rcScale.width());
		int nHeight = Math.max(1, rcScale.height());
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, nWidth, nHeight, true);
		Bitmap output = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawRoundRect(new RectF(0, 0, nWidth, nHeight), fRadius, fRadius, paint);
		return output;
	}

	public static void drawImageRect(Paint paint, Canvas canvas, Bitmap bitmap, Rect rc) {
		if (bitmap != null) {
			// A null bitmap draws nothing; the whole bitmap is stretched to the rectangle with no
			// source crop.
			canvas.drawBitmap(bitmap, null, rc, paint);
		}
	}

	/** x of a line of the given width in the rectangle by the drawing alignment. */
	private static float alignX(Paint paint, String strLine, float fLeft, float fWidth, int nAlign) {
		float fText = paint.measureText(strLine);
		// Width 100 with text 40 gives left + 30 for centre and left + 60 for far.
		return nAlign == 1 ? fLeft + (fWidth - fText) / 2 : nAlign == 2 ? fLeft + fWidth - fText : fLeft;
	}

	/** The text broken at new lines and wrapped to the width. */
	private static ArrayList<String> wrapText(Paint paint, String strText, float fWidth) {
		ArrayList<String> alLines = new ArrayList<String>();
		// Carriage returns are dropped so CRLF text breaks once per line, and the -1 limit keeps
		// trailing empty paragraphs as blank lines.
		for (String strPara : (strText == null ? "" : strText).replace("\r", "").split("\n", -1)) {
			if (strPara.length() == 0) {
				alLines.add("");
			}
			while (strPara.length() > 0) {
				// A width of zero or less disables wrapping, so each paragraph stays one line.
				int nCount = fWidth > 0 ? paint.breakText(strPara, true, fWidth, null) : strPara.length();
				// At least one character per line, so the loop always progresses when a single
				// character is wider than the width.
				nCount = Math.max(1, nCount);
				alLines.add(strPara.substring(0, nCount));
				strPara = strPara.substring(nCount);
			}
		}
		// Trailing blank lines are removed, but one line always remains, so empty text still
		// yields one line for drawLines.
		while (alLines.size() > 1 && alLines.get(alLines.size() - 1).length() == 0) {
			alLines.remove(alLines.size() - 1);
		}
		return alLines;
	}

	private static void drawLines(Paint paint, Canvas canvas, ArrayList<String> alLines, float fLeft, float fWidth, Rect rc, int nAlign, int nLineAlign) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Every line gets the full font height: three lines of 20 in a rectangle 100 high,
		// centred, start at top + 20.
		float fLine = fm.descent - fm.ascent;
		float fTotal = fLine * alLines.size();
		float fTop = nLineAlign == 1 ? rc.top + (rc.height() - fTotal) / 2 : nLineAlign == 2 ? rc.bottom - fTotal : rc.top;
		Paint.Style oldStyle = paint.getStyle();
		// Text is filled even when a pen left the paint in stroke mode; the style is restored
		// afterwards.
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < alLines.size(); i++) {
			String strLine = alLines.get(i);
			// Subtracting the ascent, which is negative, moves the baseline down so the glyph tops
			// sit at the line top.
			canvas.drawText(strLine, alignX(paint, strLine, fLeft, fWidth, nAlign), fTop + fLine * i - fm.ascent, paint);
		}
		paint.setStyle(oldStyle);
	}

	public static void drawTextRect(Paint paint, Canvas canvas, String strText, Rect rc, int nAlign, int nLineAlign) {
		ArrayList<String> alLines = new ArrayList<String>();
		// Line breaks become spaces, so the text is drawn as one unwrapped line that the clip cuts
		// at the rectangle.
		alLines.add(strText == null ? "" : strText.replace("\r", "").replace("\n", " "));
		canvas.save();
		canvas.clipRect(rc);
		drawLines(paint, canvas, alLines, rc.left, rc.width(), rc, nAlign, nLineAlign);
		canvas.restore();
	}

	public static void drawMultiLineInputText(Paint paint, Canvas canvas, String strText, Rect rc, int nAlign, int nLineAlign) {
		canvas.save();
		canvas.clipRect(rc);
		drawLines(paint, canvas, wrapText(paint, strText, rc.width()), rc.left, rc.width(), rc, nAlign, nLineAlign);
		canvas.restore();
	}

	public static void drawMultiLineInputText(Paint paint, Canvas canvas, String strText, Rect rc, int nAlign, int nLineAlign, Object objShape) {
		// Draws the same as the form without a shape.
		drawMultiLineInputText(paint, canvas, strText, rc, nAlign, nLineAlign);
	}

	/**
	 * Text of a shape that an animation stretches on one axis: the text is widened or narrowed by
	 * the inverse ratio so that it keeps its form.
	 */
	public static void drawMultiLineInputText(Paint paint, Canvas canvas, String strText, Rect rc, int nAlign, int nLineAlign,
			float fScaleX, float fScaleY, float fAccumulateScaleX, float fAccumulateScaleY, Object objShape) {
		float fOldScaleX = paint.getTextScaleX();
		if (fScaleX > 0 && fScaleY > 0) {
			// The horizontal text scale is multiplied by scaleY/scaleX: a shape stretched to twice
			// its width gives 0.5, cancelling the stretch; the old value is restored after
			// drawing.
			paint.setTextScaleX(fOldScaleX * fScaleY / fScaleX);
		}
		drawMultiLineInputText(paint, canvas, strText, rc, nAlign, nLineAlign);
		paint.setTextScaleX(fOldScaleX);
	}

	/** Text wrapped to the cell width, starting at the margin from the left of the rectangle. */
	public static void drawMultiLineTextCell(Paint paint, Canvas canvas, String strText, Rect rc, int nAlign, int nLineAlign, int nMarginLeft, int nCellWidth) {
		// Cell width 100 with margin 10 wraps at 90 pixels; the width is at least 1 so wrapping
		// never gets a zero width.
		float fWidth = Math.max(1, nCellWidth - nMarginLeft);
		canvas.save();
		canvas.clipRect(rc);
		drawLines(paint, canvas, wrapText(paint, strText, fWidth), rc.left + nMarginLeft, fWidth, rc, nAlign, nLineAlign);
		canvas.restore();
	}
}
