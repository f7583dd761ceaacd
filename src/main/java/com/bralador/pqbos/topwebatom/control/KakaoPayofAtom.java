/*
 * A Button styled from a KakaoPayAttrib: setLandStyle chooses a transparent or tinted stateful
 * background, lets the attribute's image replace it, then sets font, alignment and title. An image
 * is kept in m_objBack and turns on m_bSingleBackground, which enables the press tint in
 * onTouchEvent; resetBackgroundResource reapplies that image and onDestroyProc releases it. Until
 * setLandStyle has loaded an image, both the touch tint and the reset path do nothing.
 */
package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topwebatom.KakaoPayAttrib;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

public class KakaoPayofAtom extends android.widget.Button implements ShapeControl
{
  //--------------------------------------------------------------------------
  // Member Variables
  //--------------------------------------------------------------------------
  protected Drawable				m_objBack = null;
  protected Drawable				m_objOver = null;
  
  private int m_nRowIndex = 0;
  private int m_nColIndex = -1;
  /**
   * True only after setLandStyle installed an image, so onTouchEvent can use m_objBack without a
   * null check.
   */
  private boolean m_bSingleBackground = false;
  
  //--------------------------------------------------------------------------
  // 기본 컨스트럭터 / 디스트럭터
  //--------------------------------------------------------------------------
  public KakaoPayofAtom(Context context)
  {
    super(context);
  }

  public void setLandStyle(Attrib objStyle)
  {
    // Any other Attrib subtype throws ClassCastException here.
    KakaoPayAttrib pTextAtomAttrib = (KakaoPayAttrib)objStyle;

    /**
     * 배경색 설정(transparent는 0x00000000값, 투명하게 설정안할경우 선택된 버튼으로 사용한다)
     */
    int nBgColor = pTextAtomAttrib.getBackColor().getRGB();
    // For example, 0x00FFFFFF hides the existing background, while 0xFFFFFFFF takes the stateful
    // button art instead.
    if(android.graphics.Color.alpha(nBgColor) == 0)
    {
      //투명색 상태
      getBackground().setAlpha(0);
    }
    else
    {
      //stateful상태로 설정
      GraphicLib.setBackgroundDrawable(this,
          R.drawable.button_small_on, R.drawable.button_small, R.drawable.button_small_enable);
      
      // MULTIPLY scales each channel of the button art by the color: white leaves it unchanged,
      // and 0xFF808080 roughly halves it.
      getBackground().setColorFilter(nBgColor, PorterDuff.Mode.MULTIPLY);
      setPadding(-5, 0, -5, 0);
    }  //end if(Color.alpha(nBgColor) == 0)
    
    /**
     * 이미지를 등록하여 표시한다.
     * 재정의된 image의 primary key로 ObjectImage를 가져온다
     */
    ObjectImage objImage = pTextAtomAttrib.getImage(pTextAtomAttrib.getImageKey());
    if(objImage != null)
    {
      Bitmap objBitmap = objImage.getImage();
      // The index must be above 0: "btn.9.png" (index 3) becomes a nine-patch, but a path that
      // starts with ".9.png" does not.
      if(objImage.getImagePath().indexOf(".9.png") > 0)
      {
        m_objBack = GraphicLib.getNinePatchDrawable(objBitmap);
      }
      else
      {
        m_objBack = new BitmapDrawable(objBitmap);          
      }
      
      // The image replaces whichever background the color step set.
      setBackgroundDrawable(m_objBack);
      m_bSingleBackground = true;

      //중앙정렬을 고려하여 먼저 셋팅한다.
      setPadding(-5, 0, -5, 0);
    }
    
    GraphicLib.setFontStyle(this, 
        pTextAtomAttrib.getFont(pTextAtomAttrib.getFontKey()), 
        pTextAtomAttrib.isDisable());
    
    //중앙 정렬
    GraphicLib.setTextAlign(this, 2);
    
    /**
     * title 설정(text)
     */
    setText(pTextAtomAttrib.getTitle());
    
  } //end of public void setLandStyle(Attrib objStyle)
  
  public void onDestroyProc()
  {
    // Unhooks the background's callback from this view and drops the image, so later
    // resetBackgroundResource calls do nothing.
    Drawable objSaveBack = getBackground();
    if(objSaveBack != null)
      objSaveBack.setCallback(null);
    m_objOver = null;
    m_objBack = null;
  } //end of public void onDestroyProc()
  
  /******************************************************************************
   * 설명 : foreground drawable 아닌 가변 이미지의 drawable 재설정
   * 파라미터 : Rect
   * 조건 : 
   * return값 : 없음
   */
  @Override
  public void resetBackgroundResource(Rect objRect)
  {
    if(m_objBack != null)
    {
      GraphicLib.setBackgroundDrawable(this, m_objOver, m_objBack);
      // Set again because swapping the background can replace the view's padding.
      setPadding(-5, 0, -5, 0);
    }    
  } //end of public void resetBackgroundResource(Rect objRect)

  //--------------------------------------------------------------------------
  // 상태 설정 함수
  //--------------------------------------------------------------------------
  
  @Override
  public void setScrollRect(Rect objRect)
  {
    
  }
  
  public void setScrollPosition(int nRowIndex, int nColIndex)
  {
    m_nRowIndex = nRowIndex;
    m_nColIndex = nColIndex;
  }
  
  public int getScrollRowPos()
  {
    return m_nRowIndex;
  }
  
  public int getScrollColPos()
  {
    return m_nColIndex;
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent objEvent)
  {
    if(m_bSingleBackground == true)
    {
      int nAction = objEvent.getAction();
      if(MotionEvent.ACTION_DOWN == nAction)
      {
        // While pressed, 0xD7 under MULTIPLY keeps 215/255 of each channel, so white shows as
        // 0xD7D7D7; up, cancel or outside clears it.
        m_objBack.setColorFilter(Color.argb(0xFF, 0xD7, 0xD7, 0xD7),
            PorterDuff.Mode.MULTIPLY);
        setBackgroundDrawable(m_objBack);          
      }
      else if(MotionEvent.ACTION_UP == nAction
          || MotionEvent.ACTION_CANCEL == nAction
          || MotionEvent.ACTION_OUTSIDE == nAction)
      {
        m_objBack.clearColorFilter();
        setBackgroundDrawable(m_objBack);          
      }
    }
    
    // Always defers to Button's own handling, so clicks still fire and its result is returned.
    return super.onTouchEvent(objEvent);
  }

} //end of public class KakaoPayofAtom extends android.widget.Button
