/*
 * Shows a Check atom as a checkbox whose title, font, colors and direction come from a
 * CheckAttrib, and whose box image is a StateListDrawable built from bundled check images or from
 * the attrib's own images. The checked state maps to two strings: setValue picks the state by
 * comparing against the check string, and getValue returns the string for the current state.
 * setOwnerAtom and setLandStyle must run before setTitle, resetBackgroundResource, getRatio or
 * setFocusControl, because each of these dereferences the owner atom or its attrib. Focus handoff
 * goes through the attrib's target atom and its document, and resets the view of the previously
 * focused Land.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.CheckAttrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.CheckBoxAtomView;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

public class CheckofAtom extends CheckBoxAtomView implements TouchControl, ShapeControl {
	private Check		m_objAtom;
	private CheckAttrib	m_objAttrrib;
	private boolean		m_bValueChange = false;
	/**
	 * Returned by getValue when checked, and the only string setValue treats as checked; null
	 * until setCheckAttrValue runs.
	 */
	private String		m_strCheckValue;
	private String		m_strUnCheckValue;
	/**
	 * Row and column inside a scrollable; -1 means not yet placed, and setFocusControl may
	 * overwrite the row from the view's current position.
	 */
	private int			m_nRowIndex = -1;
	private int			m_nColIndex = -1;
	private int			m_nPadding = 0;

	/**
	 * Set true by setValue and false by refresh.
	 */
	private boolean			m_bLoadAfter = false;
	private Context			m_objActivity;

	public CheckofAtom(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The atom-specific drawing runs first, then the standard checkbox drawing.
		super.onDraw(canvas, m_objAtom);
		super.onDraw(canvas);
	}

	public void setLandStyle(Attrib attrib) {
		m_objAttrrib = (CheckAttrib)attrib;
		int nFontKey = m_objAttrrib.getFontKey();
		ObjectFont Font = m_objAttrrib.getFont(nFontKey);

		GraphicLib.setFontStyle(this, Font);
		setSingleLine();
		setText(m_objAttrrib.getTitle());

		if (m_objAttrrib.isDisable()) {
			// Disabled: scale each color channel up by 1.2, capped at 255
			int nColor = Font.getColor().getRGB();
			float fDeepenValue = 1.2f;
			int red = Color.red(nColor);
			int green = Color.green(nColor);
			int blue = Color.blue(nColor);
			// Example: a channel of 100 becomes 120, while 230 gives 276 and is capped at 255, so
			// the text gets lighter; this color is set after setFontStyle, so it is the last text
			// color set here.
			red = Math.round(red * fDeepenValue);
			green = Math.round(green * fDeepenValue);
			blue = Math.round(blue * fDeepenValue);
			red = Math.min(red, 255);
			green = Math.min(green, 255);
			blue = Math.min(blue, 255);
			Integer deepenColorInt = Color.rgb(red, green, blue);

			setTextColor(deepenColorInt);
		}

		if (m_objAttrrib.isRightToLeft()) {
			setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}
	}

	public String getTitle() {
		return (String)getText();
	}

	/**
	 * The title is written back to the attrib only when the owner atom sits outside any
	 * scrollable; inside one, just the shown text changes.
	 */
	public void setTitle(String strTitle) {
		if (m_objAtom.getScrollAtom() == null) {
			m_objAttrrib.setTitle(strTitle);
		}
		setText(strTitle);
	}

	public void setCheckAttrValue(String strCheckValue, String strUnCheckValue) {
		m_strCheckValue = strCheckValue;
		m_strUnCheckValue = strUnCheckValue;
	}

	@Override
	public void resetBackgroundResource(Rect destRect) {
		setBackground(null);

		// Bundled images are scaled against a 46-pixel baseline: a 92-pixel-high rect gives 2.0
		// and a 23-pixel one gives 0.5.
		float fRatio = destRect.height() / 46f;
		m_nPadding = destRect.height();

		StateListDrawable bitmaps = new StateListDrawable();
		Drawable onCheck = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_on), fRatio);
		Drawable offCheck = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_off), fRatio);
		Drawable onCheckDisable = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_on_enable), fRatio);
		Drawable offCheckDisable = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_off_enable), fRatio);

		// StateListDrawable uses the first state set that matches, so each combined state
		// (focused, pressed, disabled) is added before the bare checked or unchecked fallback,
		// which would otherwise hide them; unchecked-and-pressed shows the checked image.
		if ((m_objAttrrib.getCheckImageKey() == -1) && (m_objAttrrib.getUncheckImageKey() == -1)) {
			bitmaps.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused }, onCheck);
			bitmaps.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_pressed }, onCheck);
			bitmaps.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, offCheck);
			bitmaps.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed }, onCheck);
			bitmaps.addState(new int[] { android.R.attr.state_checked, -android.R.attr.state_enabled }, onCheckDisable);
			bitmaps.addState(new int[] { -android.R.attr.state_checked, -android.R.attr.state_enabled }, offCheckDisable);
			bitmaps.addState(new int[] { android.R.attr.state_checked }, onCheck);
			bitmaps.addState(new int[] { -android.R.attr.state_checked }, offCheck);
		} else {
			int checkedImgKey = m_objAttrrib.getCheckImageKey();
			int uncheckedImgKey = m_objAttrrib.getUncheckImageKey();
			// Tells getRatio whether custom images are sized to the atom's height or to the font
			// size.
			boolean isBothSideImage = (checkedImgKey > -1) && (uncheckedImgKey > -1);
			// Each side is filled independently: a side with no key, or whose key yields no image,
			// keeps the bundled image, so one custom image can pair with a bundled one.
			if(-1 < checkedImgKey) {
				ObjectImage objImage = m_objAttrrib.getImage(checkedImgKey);
				if (objImage == null) {
					bitmaps.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused }, onCheck);
					bitmaps.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_pressed }, onCheck);
					bitmaps.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed }, onCheck);
					bitmaps.addState(new int[] { android.R.attr.state_checked, -android.R.attr.state_enabled }, onCheckDisable);
					bitmaps.addState(new int[] { android.R.attr.state_checked }, onCheck);
				}
				else {
					Bitmap bitmap = objImage.getImage();
					double ratio = getRatio(bitmap, isBothSideImage);
					// For example, a ratio of 0.5 turns a 120x80 bitmap into 60x40, scaled without
					// filtering.
					Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio),
							(int) (bitmap.getHeight() * ratio), false);
					BitmapDrawable drawable = new BitmapDrawable(getContext().getResources(), bitmap2);
					bitmaps.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused }, drawable);
					bitmaps.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_pressed }, drawable);
					bitmaps.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed }, drawable);
					bitmaps.addState(new int[] { android.R.attr.state_checked, -android.R.attr.state_enabled }, drawable);
					bitmaps.addState(new int[] { android.R.attr.state_checked }, drawable);
				}
			}
			else {
				bitmaps.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused }, onCheck);
				bitmaps.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_pressed }, onCheck);
				bitmaps.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed }, onCheck);
				bitmaps.addState(new int[] { android.R.attr.state_checked, -android.R.attr.state_enabled }, onCheckDisable);
				bitmaps.addState(new int[] { android.R.attr.state_checked }, onCheck);
			}
			if(-1 < uncheckedImgKey) {
				ObjectImage objImage = m_objAttrrib.getImage(uncheckedImgKey);
				if (objImage == null) {
					bitmaps.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, offCheck);
					bitmaps.addState(new int[] { -android.R.attr.state_checked, -android.R.attr.state_enabled }, offCheckDisable);
					bitmaps.addState(new int[] { -android.R.attr.state_checked }, offCheck);
				}
				else {
					Bitmap bitmap = objImage.getImage();
					double ratio = getRatio(bitmap, isBothSideImage);
					Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio),
							(int) (bitmap.getHeight() * ratio), false);
					BitmapDrawable drawable = new BitmapDrawable(getContext().getResources(), bitmap2);
					bitmaps.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, drawable);
					bitmaps.addState(new int[] { -android.R.attr.state_checked, -android.R.attr.state_enabled }, drawable);
					bitmaps.addState(new int[] { -android.R.attr.state_checked }, drawable);
				}
			}
			else {
				bitmaps.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, offCheck);
				bitmaps.addState(new int[] { -android.R.attr.state_checked, -android.R.attr.state_enabled }, offCheckDisable);
				bitmaps.addState(new int[] { -android.R.attr.state_checked }, offCheck);
			}
		}

		// Any positive click effect wraps the state list in a ripple with a light grey pressed
		// color; zero or less uses the state list as is.
		if (m_objAttrrib.getClickEffect() > 0)
			setButtonDrawable(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"), bitmaps));
		else
			setButtonDrawable(bitmaps);

		// Runs after the button drawable is set, so the fixed left padding is the last padding
		// applied.
		resetPadding();
	}

	@Override
	public void setValue(String value) {
		// Any other string, including the uncheck value or an unknown one, unchecks the box; a
		// null value throws NullPointerException because equals is called on it.
		if (value.equals(m_strCheckValue))
			setChecked(true);
		else
			setChecked(false);
		m_bLoadAfter = true;
	}

	public void refresh() {
		m_bLoadAfter = false;
		setChecked(false);
	}

	@Override
	public String getValue() {
		// Returns null for a state whose string was never set through setCheckAttrValue.
		if (isChecked()) return m_strCheckValue;
		else return m_strUnCheckValue;
	}

	public String getCheckValue() {
		return m_strCheckValue;
	}

	public String getUnCheckValue() {
		return m_strUnCheckValue;
	}

	public boolean isValueChanged() {
		return m_bValueChange;
	}

	@Override
	public void hideSoftInputWindow() {

	}

	@Override
	public void setScrollPosition(int nRow, int nCol) {
		m_nRowIndex = nRow;
		m_nColIndex = nCol;
	}

	@Override
	public int getScrollRowPos() {
		return m_nRowIndex;
	}

	@Override
	public int getScrollColPos() {
		return m_nColIndex;
	}

	@Override
	public void setScrollRect(Rect rect) {

	}

	@Override
	public void onDrawReport(Paint vPaint, Canvas vCanvas, Rect vRect) {

	}

	public void setOwnerActivity(Activity activity) {
		m_objActivity = activity;
	}

	public void setFocusControl() {
		View view;
		Atom atom;

		Atom atomCheck = m_objAttrrib.getTargetAtom();
		LightJDoc objDoc = atomCheck.getDocument();

		// Read before setFocusAtom at the end, so this is still the previously focused atom.
		atom = objDoc.getFocusAtom();
		if (atom instanceof Land) {
			Scrollable scroll = atom.getScrollAtom();
			if (scroll != null) {
				view = scroll.getAlterView(atom, scroll.getSelectedRow());
				if (view == null) {
					view = scroll.getFocusControl(atom);
				}
			}
			else {
				view = ((Land) atom).getAlterView();
			}
			if (view != null) {
				// Only another AlterView is reset; when the focused Land's view is this checkbox,
				// nothing is reset.
				if (this != view) {
					if (view instanceof AlterView) {
						((AlterView) view).resetFocusControl();
					}
				}
			}
		}

		Scrollable scroll = atomCheck.getScrollAtom();

		// Inside an ExtensionScrollAtom the row comes from where this view currently sits, and
		// that row becomes the selected row; in any other scrollable the row stored by
		// setScrollPosition is selected.
		if((scroll != null) && (scroll instanceof ExtensionScrollAtom)) {
			m_nRowIndex = ((ExtensionScrollAtom) scroll).getViewPosition(this);
		}
		if(scroll != null) {
			scroll.setSelectedRow(m_nRowIndex);
		}

		// In an ExtensionScrollAtom, the previous focus atom's view in the same row loses focus,
		// unless that atom is a Check or there was none.
		if (scroll instanceof ExtensionScrollAtom && !(atom instanceof Check) && atom != null) {
			view = ((ExtensionScrollAtom) scroll).getAtomView(atom, m_nRowIndex);
			if (view != null) {
				view.clearFocus();
			}
		}

		// Padding is reset here only when no owner activity was given.
		if(m_objActivity==null)
			resetPadding();
		objDoc.setFocusAtom(atomCheck);
	}

	public void resetPadding() {
		// Left padding of 3 scaled pixels, for example 6 at scale 2; the other sides are zero.
		setPadding((int)(3* GraphicLib.s_fScale), 0, 0, 0);
	}

	public void setOwnerAtom(Check obj) {
		m_objAtom = obj;
	}

	public String getVarName() {
		return m_objAtom.getVarName();
	}

	public Atom getAtom() {
		return m_objAtom;
	}

	/**
	 * Returns the factor that sizes a custom check image. When both image keys are set, the image
	 * height matches the atom's scaled height: height 30, scale 2 and a 120-pixel bitmap give
	 * 60/120 = 0.5.
	 */
	public double getRatio(Bitmap bitmap, boolean isBothSideImage) {
		double originWidth;
		double originHeight;
		if (isBothSideImage) {
			originHeight = m_objAtom.getRect().getHeight()*GraphicLib.s_fScale;
			originWidth = bitmap.getHeight();
		} else {

			// With one custom image the target is three times the font size; a wide bitmap uses
			// one font size instead, so font 16 with a 100x50 bitmap gives 16/50 = 0.32.
			originHeight = GraphicLib.getFontSize(m_objAtom.getAttrib().getFont(m_objAtom.getAttrib().getFontKey())) * 3;

			double height = m_objAtom.getRect().getHeight() * GraphicLib.s_fScale;
			if (bitmap.getWidth() > bitmap.getHeight()) {
				originHeight /= 3;
				originWidth = bitmap.getHeight();
			} else {
				// A tall or square bitmap is capped at the atom's scaled height: font 16 gives a
				// target of 48, and with a height of 40 the ratio is 40 divided by the bitmap
				// height.
				if (originHeight > height)
					return height / bitmap.getHeight();
				else
					originWidth = bitmap.getHeight();
			}
		}

		return originHeight / originWidth;
	}
}
