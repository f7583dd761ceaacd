package com.bralador.pqandroid.model;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.ScrollView;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.SlidingView;
import com.bralador.pqbos.topwebatom.QuickLink;

import java.util.ArrayList;

/** @brief 스크롤판넬 객체
 *  @details 스크롤판넬을 화면에 생성하고 모델 정보를 저장한다. 
 */
public class ScrollPanel extends ScrollView{

	/** 스크롤 판넬을 가지고 있는 JDoc 객체 */
	protected LightJDoc m_objDoc;
	/** 가로 스크롤 바만 가진 판넬객체 */
	protected HorzScrollBar m_horzScroll;   
    /** quicklink 관련 인스턴스 변수 */
    protected ArrayList<QuickLink> quicklinkList = new ArrayList<QuickLink>();
    /** 슬라이딩뷰 관련 인스턴스변수  */
 	protected SlidingView slidingView = null;
 	/** 스크롤 포지션 관련 인스턴스변수 */
 	protected int scrolledPos=0;
 	
	/** 가로스크롤 바 만 가진 판넬을 취득한다. */
	public HorzScrollBar getHorzScrollBar() { return m_horzScroll; }
	
	
	/** 스크롤 판넬 객체를 생성하는 생성자 */
	public ScrollPanel(Context context, LightJDoc objDoc) {
		// The document must be set before initScrollPanel runs, because that method walks its
		// atoms; a null document fails there.
		super(context);
		m_objDoc = objDoc;
		initScrollPanel(context);
	}

	/** 스크롤 판넬을 생성하는 메소드 */
	protected void initScrollPanel(Context context) {
		
		setSmoothScrollingEnabled(true);
		setVerticalScrollBarEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		
		// 레이아웃 파라미터를 적용한다.
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(this);
		
		// The horizontal panel is created but never added as a child here; addMainLayout attaches
		// views to this vertical view directly.
		m_horzScroll = createHorzScrollBar(context);
		
		// If the document holds several SlidingView atoms, the last one in order wins, since each
		// call replaces the field.
		for(Atom obj: this.m_objDoc.getAtomByOrder()){
			if(obj instanceof SlidingView){
				SlidingView sliding = (SlidingView)obj;
				setSlidingView(sliding);
			}
		}
	}

	/** 가로스크롤 판넬을 생성하는 메소드 */
	protected HorzScrollBar createHorzScrollBar(Context context) {
		return new HorzScrollBar(context);
	}
	
	/**
	 * 
	 * @param mainView
	 * 최상위 layout을  Scrollview에 붙인다.
	 */
	public void addMainLayout(View mainView){
		addView(mainView);
	}
	
	public void removeMainLayout(View obj)
	{
		// This removes from this view, where addMainLayout attaches the view.
		removeView(obj);
	}
	
	protected void setPostDelayScroll(Point scrollPos){
		
		// Vertical offset goes to this view and horizontal offset to the inner panel; a point (30,
		// 200) scrolls this view to y=200 and the panel to x=30.
		scrollTo(0, scrollPos.y);
		m_horzScroll.scrollTo(scrollPos.x, 0);
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		scrolledPos=t;
		// Quick links are only moved while the top offset is still inside the form height; past it
		// they keep their last position.
		if(quicklinkList.size()>0 && scrolledPos<this.m_objDoc.getFrameAttrib().getFormHeight()){
			
			for(QuickLink quickLink : quicklinkList){
				quickLink.invalidatetheMove(t);
			}
		}
		// The sliding view is moved on every scroll change, with no form-height limit.
		if(slidingView!=null){
			slidingView.invalidatetheMove(t);
		}
		
	}
	
	
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	/** quicklink에 관한 리스트를 세팅한다. 
	 * @param quickLinkList
	 */
	public void setQuicklink(ArrayList<QuickLink> quickLinkList){
		// An empty list adds nothing; a null list throws here. Entries are appended, so calling
		// twice keeps duplicates.
		if(quickLinkList.size()>0){
			this.quicklinkList.addAll(quickLinkList);
		}
	}
	/** quicklink를 리스트에 추가한다. 
	 * @param quickLink
	 */
	public void setQuicklink(QuickLink quickLink){
		this.quicklinkList.add(quickLink);
	}
	/** SlidingView 객체를 설정한다.
	 * @param slide
	 */
	public void setSlidingView(SlidingView slide){
		this.slidingView = slide;
	}
	
	public ArrayList<QuickLink> getQuicklink(){
		// Returns the live list, so callers that change it change what onScrollChanged iterates.
		return this.quicklinkList;
	}
	
	public SlidingView getSlidingView(){
		return this.slidingView;
	}
	
	public int getScrolledPos(){
		return this.scrolledPos;
	}
	
}
