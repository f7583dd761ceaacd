/*
 * Shows a radio atom as a radio button view, styled from the atom's RadioAttrib, and reports a
 * group's checked choice as its value. setOwnerAtom and setLandStyle must run before
 * resetBackgroundResource, setTitle, getRatio or setFocusControl, because those methods read
 * m_objAtom and m_objAttrrib. resetBackgroundResource builds the button's state drawable from
 * built-in images or from the attribute's own images, sized by getRatio. The touch listener and
 * setFocusControl adjust padding only while no owner activity is set. setFocusControl also moves
 * document focus, selects the scroll row and runs the atom operation of the radio or of its group.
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
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.RadioAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.RadioAtomView;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.util.ArrayList;

public class RadioofAtom extends RadioAtomView implements TouchControl, ShapeControl {

  private Radio  m_objAtom;
  private boolean m_bValueChange = false;
  private int m_nRowIndex = -1;
  private int m_nColIndex = -1;
  private int m_nPadding = 0;
  private RadioAttrib m_objAttrrib;
  /**
   * Held only for getStrValue; getValue reports the checked group member instead.
   */
  private String m_strValue = null;
  private String m_strGroupName = "";
  private Context m_objActivity;
  /**
   * Peer radios that share one selection; null until setGroupList or getGroupList is called.
   */
  protected ArrayList<RadioofAtom> m_alGroupList;



  public RadioofAtom(Context objContext)
  {
    super(objContext);
    setEventListner();
  }


  /**
   * Both constructors register the touch listener; this one also keeps strValue for getStrValue.
   */
  public RadioofAtom(Context objContext, String strValue)
  {
    super(objContext);
    m_strValue = strValue;
    setEventListner();
  }



  public void setOwnerAtom(Radio objAtom) {
    m_objAtom = objAtom;
  }

  public String getStrGroupName(){
      return m_strGroupName;
  }
    public boolean getIsGroup(){
        return m_bGroup;
    }

    private boolean m_bGroup; //Group에 속해있는 것인지를 나타냄


    public void setGroupName(String strGroupName) {
    this.m_strGroupName = strGroupName;
    }



  public void setGroupList(ArrayList<RadioofAtom> oGroupList)
  {
    m_alGroupList = oGroupList;
  }

  public ArrayList<RadioofAtom> getGroupList()
  {
    // Creates and keeps an empty list on the first call, so callers can add to it.
    if(m_alGroupList == null)
      m_alGroupList = new ArrayList<RadioofAtom>();
    return m_alGroupList;
  }

  @Override
  public void hideSoftInputWindow()
  {

  }


  @Override
  protected void onDraw(Canvas objCanvas) {
      // The atom-aware overload draws first, and the standard draw runs after it.
      super.onDraw(objCanvas, m_objAtom);
    super.onDraw(objCanvas);
  }


  public void setLandStyle(Attrib objAttrib) {
    // The cast requires a RadioAttrib; any other Attrib type throws ClassCastException.
    m_objAttrrib = (RadioAttrib)objAttrib;
    ObjectFont objFont = m_objAttrrib.getFont(m_objAttrrib.getFontKey());
    GraphicLib.setFontStyle(this,objFont);

    if(m_objAttrrib.isDisable()) {
      // Lighten the font color by 20% for the disabled state
      int rgb = objFont.getColor().getRGB();
      // Each channel is scaled by 1.2 and capped: 100 becomes 120, and 220 becomes 264, which is
      // held at 255. Color.rgb makes the result fully opaque whatever the font's alpha.
      int red = Math.round(Color.red(rgb) * 1.2f);
      int green = Math.round(Color.green(rgb) * 1.2f);
      int blue = Math.round(Color.blue(rgb) * 1.2f);
      setTextColor(Color.rgb(Math.min(red, 255), Math.min(green, 255), Math.min(blue, 255)));
    }

    if (m_objAttrrib.isRightToLeft()) {
      setLayoutDirection(LAYOUT_DIRECTION_RTL);
    }

    setSingleLine();
    setText(m_objAttrrib.getTitle());
  }

  @Override
  public void resetBackgroundResource(Rect rect) {
    if(m_objAttrrib.getBackColor() != null) {
      GradientDrawable shape = new GradientDrawable();
      shape.setColor(m_objAttrrib.getBackColor().getARGB());
      setBackground(shape);
    } else {
      setBackground(null);
    }

    // Built-in drawables are scaled by the rect height over 46, so a rect 92 high doubles them.
    float fScale = rect.height() / 46f;
    m_nPadding = rect.height();

    // StateListDrawable uses the first state set that matches, in insertion order. The combined
    // states are therefore added first and the bare checked and unchecked entries last, as
    // fallbacks.
    StateListDrawable drawable = new StateListDrawable();
    Drawable checkDrawable = GraphicLib.getResizeDrawable(getResources().getDrawable((R.drawable.button_radio_on)), fScale);
    Drawable uncheckDrawable = GraphicLib.getResizeDrawable(getResources().getDrawable((R.drawable.button_radio_off)), fScale);
    Drawable enabledCheckDrawable = GraphicLib.getResizeDrawable(getResources().getDrawable((R.drawable.button_radio_on_enable)), fScale);
    Drawable enabledUncheckDrawable = GraphicLib.getResizeDrawable(getResources().getDrawable((R.drawable.button_radio_off_enable)), fScale);

    // A key of -1 means no custom image. With neither key set the built-in on and off images are
    // used, and an unchecked button shows the on image while pressed; disabled states use the
    // _enable resources.
    if(m_objAttrrib.getCheckImageKey() == -1 && m_objAttrrib.getUncheckImageKey() == -1) {
        drawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_focused}, checkDrawable);
        drawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_pressed}, checkDrawable);
        drawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_focused}, uncheckDrawable);
        drawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_pressed}, checkDrawable);
        drawable.addState(new int[]{android.R.attr.state_checked, -android.R.attr.state_enabled}, enabledCheckDrawable);
        drawable.addState(new int[]{-android.R.attr.state_checked, -android.R.attr.state_enabled}, enabledUncheckDrawable);

        drawable.addState(new int[]{android.R.attr.state_checked}, checkDrawable);
        drawable.addState(new int[]{-android.R.attr.state_checked}, uncheckDrawable);
    } else {
        int checkIntex = m_objAttrrib.getCheckImageKey();
        int uncheckIntex = m_objAttrrib.getUncheckImageKey();
        // When only one custom image is given, getRatio sizes it from the font rather than from
        // the atom height.
        boolean bBothImage = (checkIntex > -1 && uncheckIntex > -1);

        if(-1 < checkIntex) {
            ObjectImage oImage = m_objAttrrib.getImage(checkIntex);
            // A key with no image behind it falls back to the built-in checked images, the same as
            // a key of -1.
            if(oImage != null) {
                Bitmap bitmap = oImage.getImage();
                double fRatio = getRatio(bitmap, bBothImage);
                Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap,
                        (int)(bitmap.getWidth() * fRatio), (int)(bitmap.getHeight() * fRatio), false);

                BitmapDrawable on = new BitmapDrawable(getContext().getResources(), resizeBitmap);
                drawable.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_focused}, on);
                drawable.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_pressed}, on);
                drawable.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_pressed}, on);
                drawable.addState(new int[] {android.R.attr.state_checked, -android.R.attr.state_enabled}, on);

                drawable.addState(new int[] {android.R.attr.state_checked}, on);
            } else {
                drawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_focused}, checkDrawable);
                drawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_pressed}, checkDrawable);
                drawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_pressed}, checkDrawable);
                drawable.addState(new int[]{android.R.attr.state_checked, -android.R.attr.state_enabled}, enabledCheckDrawable);

                drawable.addState(new int[]{android.R.attr.state_checked}, checkDrawable);
            }
        } else {
                drawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_focused}, checkDrawable);
                drawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_pressed}, checkDrawable);
                drawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_pressed}, checkDrawable);
                drawable.addState(new int[]{android.R.attr.state_checked, -android.R.attr.state_enabled}, enabledCheckDrawable);

                drawable.addState(new int[]{android.R.attr.state_checked}, checkDrawable);
        }

        // The unchecked side mirrors the checked side, with the same fallback to built-in images.
        if(-1 < uncheckIntex) {
            ObjectImage oImage = m_objAttrrib.getImage(uncheckIntex);
            if(oImage != null) {
                Bitmap bitmap = oImage.getImage();
                double fRatio = getRatio(bitmap, bBothImage);
                Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap,
                        (int)(bitmap.getWidth() * fRatio), (int)(bitmap.getHeight() * fRatio), false);

                BitmapDrawable off = new BitmapDrawable(getContext().getResources(), resizeBitmap);
                drawable.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_focused}, off);
                drawable.addState(new int[] {-android.R.attr.state_checked, -android.R.attr.state_enabled}, off);

                drawable.addState(new int[] {-android.R.attr.state_checked}, off);
            } else {
                drawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_focused}, uncheckDrawable);
                drawable.addState(new int[]{-android.R.attr.state_checked, -android.R.attr.state_enabled}, enabledUncheckDrawable);
                drawable.addState(new int[]{-android.R.attr.state_checked}, uncheckDrawable);
            }
        } else {
                drawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_focused}, uncheckDrawable);
                drawable.addState(new int[]{-android.R.attr.state_checked, -android.R.attr.state_enabled}, enabledUncheckDrawable);
                drawable.addState(new int[]{-android.R.attr.state_checked}, uncheckDrawable);
        }
    }

    // Any positive click effect wraps the states in a ripple drawable with a fixed press colour.
    if(m_objAttrrib.getClickEffect() > 0) {
        setButtonDrawable(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"), drawable));
    } else {
        setButtonDrawable(drawable);
    }

    // Padding is applied again after the button drawable is replaced.
    resetPadding();
  }

  @Override
  public void setValue(String strValue) {
    m_strValue = strValue;
  }

  @Override
  public String getValue()
  {

    // Returns the display text of the checked radio in the group list, or "" when there is no list
    // or none is checked. If several are checked, the last one wins.
    String strGroupValue = "";
    if(m_alGroupList != null)
    {
      for (RadioofAtom objRadio : m_alGroupList)
      {
        objRadio.m_objAtom.getDisplay();

        if (objRadio.isChecked()) {
          strGroupValue = objRadio.m_objAtom.getDisplay();
        }
      }
    }

    return strGroupValue;
  }


  public String getStrValue()
  {
    return m_strValue;
  }

  public Radio getRadioAtom()
  {
    return m_objAtom;
  }

  @Override
  public void onDrawReport(Paint objPaint, Canvas objCanvas, Rect rtWindowRect) {

  }

  public boolean isValueChanged()
  {
    return m_bValueChange;
  }

  @Override
  public void setScrollRect(Rect rtAtom)
  {

  }

  @Override
  public void setScrollPosition(int nRowIndex, int nColIndex) {
    // Row and column stay -1 until set; getRadioGroupCol returns the same column.
    m_nRowIndex = nRowIndex;
    m_nColIndex = nColIndex;
  }

  public int getRadioGroupCol()
  {
    return m_nColIndex;
  }


  @Override
  public int getScrollRowPos() {
    return m_nRowIndex;
  }


  @Override
  public int getScrollColPos() {
    return m_nColIndex;
  }

  public void setOwnerActivity(Activity objActivity)
  {
    m_objActivity = objActivity;
  }

  protected void setEventListner()
  {

    this.setOnTouchListener(new OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        // ACTION_DOWN goes to setTouchControl and every other action goes to resetFocusControl;
        // both only reapply padding, and only when no owner activity is set. Returning false lets
        // the view's own touch handling still check the button.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          setTouchControl();
        } else
        {
          resetFocusControl();
        }

        return false;
      }
    });

  }

    /**
     * The attribute title is updated too, so a later setLandStyle shows the same text.
     */
    public void setTitle(String strText) {
      m_objAttrrib.setTitle(strText);
      setText(strText);
    }

  public void setFocusControl()
  {
    // Focus is tracked on the attribute's target atom, which may differ from m_objAtom.
    Atom objAtom = m_objAttrrib.getTargetAtom();
      LightJDoc objDoc      = objAtom.getDocument();
      Atom oldAtom = objDoc.getFocusAtom();

      // The previous focus owner's view is found through its scroll atom's selected row, falling
      // back to the scroll atom's focus control, or directly from the Land. That view is told to
      // drop focus unless it is this view.
      if(oldAtom instanceof Land) {
          Scrollable objScrollAtom = oldAtom.getScrollAtom();
          View oldFocusView = null;
          if(objScrollAtom != null) {
              oldFocusView = objScrollAtom.getAlterView(oldAtom, objScrollAtom.getSelectedRow());
              if(oldFocusView == null) {
                  oldFocusView = objScrollAtom.getFocusControl(oldAtom);
              }
          } else {
              oldFocusView = ((Land)oldAtom).getAlterView();
          }

          if(oldFocusView != null && this != oldFocusView && oldFocusView instanceof AlterView) {
              ((AlterView)oldFocusView).resetFocusControl();
          }
      }

      Scrollable oScroll = objAtom.getScrollAtom();
      if(null != oScroll) {
          if(oScroll instanceof ExtensionScrollAtom) {
              ExtensionScrollAtom objScrollAtom = (ExtensionScrollAtom)oScroll;
              // Inside an ExtensionScrollAtom the row comes from this view's position; in other
              // scroll atoms the row stored by setScrollPosition is selected.
              m_nRowIndex = objScrollAtom.getViewPosition(this);

              // The old atom's view in this row loses focus unless the old atom is a Check or
              // there was none.
              if(!(oldAtom instanceof Check) && (null != oldAtom)) {
                  View oldFocusView = objScrollAtom.getAtomView(oldAtom, m_nRowIndex);
                  if(oldFocusView != null) {
                      oldFocusView.clearFocus();
                  }
              }
          }
          oScroll.setSelectedRow(m_nRowIndex);
      }

      // For a grouped radio, only the first member whose operate target or target string is
      // non-empty runs its operation. An ungrouped radio runs its own operation if it has a
      // target.
      if(m_objAtom.getGroupList() != null) {
          for(int i = 0; i < m_objAtom.getGroupList().size(); i++) {
              if(m_objAtom.getGroupList() != null
                      && (!m_objAtom.getGroupList().get(i).getAttrib().getOperateTargetString().isEmpty()
                      || !m_objAtom.getGroupList().get(i).getAttrib().getOperateTarget().isEmpty())) {
                  objDoc.executeAtomOperation((Atom)m_objAtom.getGroupList().get(i));
                  break;
              }
          }
      } else if ((!m_objAtom.getAttrib().getOperateTargetString().isEmpty()
              || !m_objAtom.getAttrib().getOperateTarget().isEmpty())) {
          objDoc.executeAtomOperation(m_objAtom);
      }

      if (null == m_objActivity) {
          resetPadding();
      }

     // Focus moves last, so the lookups above still see the previous focus atom.
     objDoc.setFocusAtom(objAtom);

  }

  protected void setTouchControl()
  {
      if (null == m_objActivity) {
        resetPadding();
      }
  }

  protected void resetFocusControl()
  {
        if(null == m_objActivity)
          resetPadding();
  }

  protected void resetPadding()
  {
    // Left padding is three scaled units: with s_fScale 2 it is 6 pixels.
    setPadding((int)(GraphicLib.s_fScale * 3), 0, 0, 0);
  }



  /**
   * Returns the factor used to scale a custom check image. With both images set, the bitmap is
   * fitted to the atom's scaled height. Otherwise the target is three times the font size, capped
   * at the atom's scaled height, and a bitmap wider than it is tall is fitted to one font size.
   * With font size 16 and view height 40, a 32x32 bitmap gives 40/32 = 1.25 and a 64x32 bitmap
   * gives 16/32 = 0.5.
   */
  public double getRatio(Bitmap bitmap, boolean isBothImage) {
    double fSize;
    if(isBothImage)
      fSize = m_objAtom.getRect().getHeight() * GraphicLib.s_fScale;
    else {
      ObjectFont oFont = m_objAtom.getAttrib().getFont(m_objAtom.getAttrib().getFontKey());
      fSize = GraphicLib.getFontSize(oFont) * 3f;
      double fViewSize = m_objAtom.getRect().getHeight() * GraphicLib.s_fScale;

      if (bitmap.getWidth() > bitmap.getHeight()) {
          fSize = fSize / 3f;
          return fSize / bitmap.getHeight();
      }

      if(fSize > fViewSize) {
        return fViewSize / bitmap.getHeight();
      }
    }

    return fSize / bitmap.getHeight();
  }
}
