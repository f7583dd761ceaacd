package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topwebatom.data.MenuBrush;
import com.bralador.pqcore.library.lightGdi.Font;

import java.util.List;
import java.util.Map;

/**
 * Expandable list adapter that styles group and child rows from four brushes: indices 0 and 1 for
 * groups, 2 and 3 for children, selected before unselected.
 */
public class SlideMenuAdapter extends SimpleExpandableListAdapter
{
  //--------------------------------------------------------------------------
  // Member Variables
  //--------------------------------------------------------------------------
  /**
   * 글자 색상
   * 0 : 선택된 최상위 그룹 글자색
   * 1 : 비선택된 최상위 그룹 글자색
   * 2 : 선택된 차상위 그룹 글자색
   * 3 : 비선택된 차상위 그룹 글자색
   */
  private int[] m_arFontColor;

  /**
   * drawable 배경색 (transparent색 지원을 위해..)
   * 0 : 선택된 최상위 그룹 배경색
   * 1 : 비선택된 최상위 그룹 배경색
   * 2 : 선택된 차상위 그룹 배경색
   * 3 : 비선택된 차상위 그룹 배경색
   */
  private ColorDrawable[] m_arBackColor;

  /**
   * drawable 배경 이미지
   * 0 : 선택된 최상위 그룹 배경 이미지
   * 1 : 비선택된 최상위 그룹 배경 이미지
   * 2 : 선택된 차상위 그룹 배경 이미지
   * 3 : 비선택된 차상위 그룹 배경 이미지
   */
  private BitmapDrawable[] m_arBackDrawable;

  /**
   * 메뉴 font 속성
   * 0 : 선택된 최상위 그룹 font 속성
   * 1 : 비선택된 최상위 그룹 font 속성
   * 2 : 선택된 차상위 그룹 font 속성
   * 3 : 비선택된 차상위 그룹 font 속성
   */
  private Font[] m_arFont;
  
  //--------------------------------------------------------------------------
  // 기본 컨스트럭터
  //--------------------------------------------------------------------------
  public SlideMenuAdapter(Context objParentContext, 
      List<? extends Map<String, ?>> groupData, int nExpandedGroupLayout,
      String[] arGroupFrom, int[] arGroupTo,
      List<? extends List<? extends Map<String, ?>>> childData,
      int nChildLayout, String[] arChildFrom, int[] arChildTo)
  {
    super(objParentContext, groupData, nExpandedGroupLayout, arGroupFrom,
        arGroupTo, childData, nChildLayout, arChildFrom, arChildTo);
  } //end of public SlideMenuAdapter()
  
  //--------------------------------------------------------------------------
  // 기본 함수
  //--------------------------------------------------------------------------
  public void setBitmapDrawable(BitmapDrawable[] arBitmapDrawable)
  {
    // The array is kept as given; getChildView uses images only when it has exactly four entries,
    // getGroupView when it has at least three.
    m_arBackDrawable = arBitmapDrawable;
  } //end of public void setBitmapDrawable(BitmapDrawable[] arBitmapDrawable)
  
  /**
   * Needs at least four brushes; fewer throws ArrayIndexOutOfBoundsException and extra ones are
   * ignored.
   */
  public void setMenuBrush(MenuBrush[] arMenuBrush)
  {
    //Font color (선택/비선택 최상위, 선택/비선택 차상위의 4개)
    int nColorSize = 4;
    m_arFontColor = new int[nColorSize];
    
    for(int i=0; i<nColorSize; i++)
    {
      m_arFontColor[i] = arMenuBrush[i].getFontColor().getRGB();
    }
    
    //back color
    m_arBackColor = new ColorDrawable[nColorSize];
    
    for(int i=0; i<nColorSize; i++)
    {
      m_arBackColor[i] = new ColorDrawable(arMenuBrush[i].getBackColor().getRGB());
    }
    
    //Font
    m_arFont = new Font[nColorSize];
    
    for(int i=0; i<nColorSize; i++)
    {
      // Each entry may be null; the view methods fall back from the selected font to the
      // unselected one.
      m_arFont[i] = arMenuBrush[i].getFontSelect();
    }
  } //end of public void setMenuBrush(MenuBrush[] arMenuBrush)
  
  //--------------------------------------------------------------------------
  // 상속받은 함수
  //--------------------------------------------------------------------------
  @Override
  public View getGroupView(int nGroupPos, boolean bIsExpanded,
                    View objConvertView, ViewGroup objParent)
  {
    //super class의 view를 전달받는다.
    View objSaveConvertView =
        super.getGroupView(nGroupPos, bIsExpanded, objConvertView, objParent);
    
    //view는 TextView이므로 해당 타입으로 캐스팅
    TextView objView = (TextView)objSaveConvertView;
    
    //색상 설정
    //selected 된 경우 0번 색상, 그 외의 경우 1번 색상
    ColorStateList objColorStateList = null;
    // State sets are matched in order, so the selected entry must come first; {0} is a state set
    // no view has, so the second color applies only as the list's default.
    int[][] arStateList = {{android.R.attr.state_selected}, {0}};
    int[] arList = {m_arFontColor[0], m_arFontColor[1]};
    
    objColorStateList = new ColorStateList(arStateList, arList);
    objView.setTextColor(objColorStateList);
    
    /**
     * font style적용
     * 0번 font가 있으면 0번, 없으면 1번 font 적용
     * 선택된 최상위 메뉴(0), 비선택된 최상위 메뉴(1)
     * 선택된 차상위 메뉴(2), 비선택된 차상위 메뉴(3)
     */
    if(m_arFont[0] != null)
    {
      GraphicLib.setFontStyle(objView, m_arFont[0]);
    }
    else if(m_arFont[1] != null)
    {
      GraphicLib.setFontStyle(objView, m_arFont[1]);
    }
    
    /**
     * drawable 설정
     * selected상태에 따라 drawable설정(selected 시 : 최상위 메뉴(0번) drawable, not selected 시 : (1번) drawable)
     */
    //가로 보기인 경우 0번 배경 이미지만 사용
    if(MessageDialog.s_bHorizontalView == true && m_arBackDrawable != null)
    {
      // In horizontal view the image is set without an entry check, so a null array falls back
      // to the color drawables while a null entry simply clears the background.
      objSaveConvertView.setBackgroundDrawable(m_arBackDrawable[0]);
    }
    else
    {
      // When images are missing the color drawables from setMenuBrush are used, so setMenuBrush
      // must run before any row is drawn.
      if(m_arBackDrawable != null && 2 < m_arBackDrawable.length && m_arBackDrawable[0] != null)
      {
        //stateful상태로 설정
        GraphicLib.setBackgroundDrawable(objSaveConvertView,
            m_arBackDrawable[1], m_arBackDrawable[0]);
      }
      else
      {
        //stateful상태로 설정
        GraphicLib.setBackgroundDrawable(objSaveConvertView,
            m_arBackColor[1], m_arBackColor[0]);
      }
    }
    
    /**
     * 최상위 메뉴 indent
     */
    objSaveConvertView.setPadding((int)(35 * GraphicLib.s_fScale), 0, 0, 0);
    
    return objSaveConvertView;
  } //end of public View getGroupView(int nGroupPos, boolean bIsExpanded, 
    //View objConvertView, ViewGroup objParent)

  @Override
  public View getChildView(int nGroupPos, int nChildPos, boolean bIsLastChild,
                  View objConvertView, ViewGroup objParent)
  {
    //super class의 view를 전달받는다.
    View objSaveConvertView =
        super.getChildView(nGroupPos, nChildPos, bIsLastChild, objConvertView, objParent);      
    
    //view는 TextView이므로 해당 타입으로 캐스팅
    TextView objView = (TextView)objSaveConvertView;
    
    //색상 설정
    //selected 된 경우 2번 색상, 그 외의 경우 3번 색상
    ColorStateList objColorStateList = null;
    int[][] arStateList = {{android.R.attr.state_selected}, {0}};
    int[] arList = {m_arFontColor[2], m_arFontColor[3]};
    
    objColorStateList = new ColorStateList(arStateList, arList);
    objView.setTextColor(objColorStateList);

    /**
     * font style적용
     * 2번 font가 있으면 2번, 없으면 3번 font 적용
     * 선택된 최상위 메뉴(0), 비선택된 최상위 메뉴(1)
     * 선택된 차상위 메뉴(2), 비선택된 차상위 메뉴(3)
     */
    if(m_arFont[2] != null)
    {
      GraphicLib.setFontStyle(objView, m_arFont[2]);
    }
    else if(m_arFont[3] != null)
    {
      GraphicLib.setFontStyle(objView, m_arFont[3]);
    }
    
    /**
     * drawable 설정
     */
    if(m_arBackDrawable != null && 4 == m_arBackDrawable.length && m_arBackDrawable[2] != null)
    {
      //stateful상태로 설정
      GraphicLib.setBackgroundDrawable(objSaveConvertView,
          m_arBackDrawable[3], m_arBackDrawable[2]);
    }
    else
    {
      //stateful상태로 설정
      GraphicLib.setBackgroundDrawable(objSaveConvertView,
          m_arBackColor[3], m_arBackColor[2]);
    }
    
    /**
     * 하위 메뉴 indent
     */
    objSaveConvertView.setPadding((int)(60 * GraphicLib.s_fScale), 0, 0, 0);
    
    return objSaveConvertView;
  } //end of public View getChildView(int nGroupPos, int nChildPos, boolean bIsLastChild,
    //View objConvertView, ViewGroup objParent)

  @Override
  public int getChildrenCount(int nGroupPos)
  {
    // Any exception from the superclass count is printed and reported as zero children, so a bad
    // group shows as empty rather than crashing.
    int nChildCount = 0;
    
    try
    {
      nChildCount = super.getChildrenCount(nGroupPos);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      nChildCount = 0;
    }
    
    return nChildCount;
  } //end of public int getChildrenCount(int nGroupPos)
}
