/*
 * Builds a tabbed page control as a RelativeLayout. Each TabPageItem gets one TextView tab button
 * and one RelativeLayout content page, and the pages are hosted in a ViewPager2 through a
 * FragmentStateAdapter whose fragments are all built up front. setLandStyle must run before
 * createTabViewControl: it reads the sliding and page styles, the item array and, for page style
 * 4, creates a Material TabLayout; createTabViewControl then builds the views, places them with
 * resizeTabPageItem and wires the listeners. Button clicks go through setCurrentTab and swipes
 * through the pager's page-change callback; both restyle the old and new buttons, update
 * m_nCurrentTab and call tabChangeScript.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqbos.topatom.extra.CoverFlowTransformer;
import com.bralador.pqbos.topatom.extra.CubePagerTransformer;
import com.bralador.pqbos.topatom.extra.FaidInPagerTransformer;
import com.bralador.pqbos.topatom.extra.FlatMerryGoRoundViewpagerTransformer;
import com.bralador.pqbos.topatom.extra.VerticalFlatMerryGoRoundViewpagerTransformer;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.TabPageItem;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.io.File;
import java.util.ArrayList;

/**
 * The per-tab arrays are all indexed by tab position and sized to the item count in
 * createTabViewControl; the two scroll-view arrays exist only when the matching scroll flag of the
 * attributes is set.
 */
public class TabViewofAtom extends RelativeLayout {

	/**
	 * Tab buttons; each carries its own index as its tag, which the click listener reads back to
	 * know which tab was pressed.
	 */
	private TextView[] m_alViewSelect;
	/**
	 * One content page per tab, handed to a TabviewFragment by the adapter; its length is the
	 * adapter's item count and the pager's offscreen limit.
	 */
	protected RelativeLayout[] m_alViewLayout; // TabViewImage 바탕이 기본

	/**
	 * Source of each tab's name, colors and font; its count drives every per-tab loop.
	 */
	protected CObArray m_oaTabPageItems;

	/**
	 * Created only when isHorizScroll() is true, so any index into it must be guarded by that
	 * flag.
	 */
	private HorizontalScrollView[] m_alhorizontalScrollView;
	/**
	 * Created only when isVertabScroll() is true; indexed by tab like the other arrays.
	 */
	private ScrollView[] m_alViewScroll;
	
	/**
	 * Created in setLandStyle only for page style 4, so it is null for the other page styles.
	 */
	private TabLayout m_tabLayout;
	private ViewPager2 m_objViewPager;
	private TabviewPagerAdapter adapter;

	// TabView Attrib
	private int m_nSlidingStyle;
	/**
	 * -1 means no tab has been selected yet; setCurrentTab then skips moving the pager and
	 * restoring a previous button.
	 */
	protected int m_nCurrentTab = -1;
	/**
	 * Set to a fixed light grey in setLandStyle and used as the unselected button color;
	 * setTabBackgroundImage compares against it to tell an unselected call from a selected one.
	 */
	private int m_nLabelColor;
	/**
	 * Horizontal space taken by the buttons for left or right alignment, written by
	 * resizeTabPageItem; negative for right alignment.
	 */
	private int m_nTabLeftMost = 0;
	/**
	 * Vertical space taken by the buttons for top or bottom alignment, written by
	 * resizeTabPageItem; negative for bottom alignment.
	 */
	private int m_nTabTopMost = 0;
	private int m_nTabAlignment = 0;
	private int m_nPageStyle = 0; // PageStyle Basic(0), Circle(1) 은 다른 이미지 사용, PageStyle Immobility(2) 인 경우 TextView Resize 될 수 있도록 재설정
	private int m_nCorrectIndex = 0; // TabView Color Or Image index Number 맞춰 주기위함
	private boolean indexChecked = false; // 인덱스 확인 유무를 알수 있게
	/**
	 * True only while a button click runs setCurrentTab, so the page callback fired by
	 * setCurrentItem returns early instead of restyling and running the script a second time.
	 */
	private boolean isTabPageButtonEvent = false;
	/**
	 * Integer.MIN_VALUE means the view has not yet been grown by expandForSliding.
	 */
	private int m_nSlideSize = Integer.MIN_VALUE; // 슬라이딩 스타일 6, 7 확장 후 크기
	private int m_nSlideMargin = Integer.MIN_VALUE; // 슬라이딩 스타일 6, 7 확장 후 마진

	/**
	 * Background image views, created lazily per tab the first time an image is found for it.
	 */
	protected ImageView[] imageViewforTabBack;

	private TabView m_objTabView;

	private Context context;

	/**
	 * Touch position of the last ACTION_DOWN, used by onInterceptTouchEvent for page style 4;
	 * reset to -1 on actions other than down and move.
	 */
	float nPrevX;
	float nPrevY;

	/**
	 * Only stores the owner and context; setLandStyle and createTabViewControl do the building, in
	 * that order.
	 */
	public TabViewofAtom(Context context, TabView objTabView) {
		super(context);
		this.m_objTabView = objTabView;
		this.context = context;
	}

	/**
	 * Must run before createTabViewControl, which reads m_oaTabPageItems, m_nPageStyle and
	 * m_tabLayout set here.
	 */
	public void setLandStyle(Attrib objAttrib) {
		TabViewAttrib objLandAttrib = (TabViewAttrib) objAttrib;
		m_nSlidingStyle = objLandAttrib.getSlidingStyle();
		m_oaTabPageItems = objLandAttrib.getTabPageItemArray();

		m_nLabelColor = Color.argb(255, 238, 238, 238);
		m_nTabAlignment = objLandAttrib.getTabAlignment();
		
		m_nPageStyle = objLandAttrib.getPageStyle();
		
		// MODE_SCROLLABLE lets the strip scroll when the tabs are wider than the control instead
		// of squeezing them.
		if(m_nPageStyle == 4) {
			m_tabLayout = new TabLayout(m_objTabView.getDocument().getActivityCtx());
			m_tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		}
		
	}

	/**
	 * Needs m_alViewSelect and m_objViewPager, so it is called at the end of createTabViewControl.
	 */
	protected void setEventListner() {
		for (int i = 0; i < m_alViewSelect.length; i++) {
			m_alViewSelect[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int ClickIndex = (int) v.getTag();
					// Clicking the tab that is already current does nothing.
					if (m_nCurrentTab != ClickIndex) {
						// The flag is raised only for the duration of setCurrentTab so the swipe
						// callback can tell a click-driven page change from a swipe.
						isTabPageButtonEvent = true;
						setCurrentTab(ClickIndex);
						isTabPageButtonEvent = false;
					}
				}
			});
		}
		m_objViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageSelected(int position) {
				if(isTabPageButtonEvent)
					return;
				TabViewAttrib tabView = (TabViewAttrib) m_objTabView.getAttrib();
				// For page style 4 the indicator and selected text take the new item's fore color,
				// while unselected text uses the TabView's back color.
				if(tabView.getPageStyle() == 4) {
					TabPageItem tabPageItem = (TabPageItem) m_oaTabPageItems.get(position);
					m_tabLayout.setSelectedTabIndicatorColor(tabPageItem.getForeColor().getARGB());
					m_tabLayout.setTabTextColors(tabView.getBackColor().getARGB(), tabPageItem.getForeColor().getARGB());
				}
				// Restores the outgoing button before m_nCurrentTab is overwritten below, since
				// the old index is read from that field.
				setTabBackgroundImage(m_alViewSelect[m_nCurrentTab], m_nLabelColor, false, ((TabPageItem) m_oaTabPageItems.get(m_nCurrentTab)).getBackColor().getAlpha());
				
				com.bralador.pqcore.library.lightGdi.Color selectColor = ((TabPageItem) m_oaTabPageItems.get(position)).getBackColor();
				setTabBackgroundImage(m_alViewSelect[position], selectColor.getRGB(), true, selectColor.getAlpha());

				// The previous index is kept so tabChangeScript receives both the old and the new
				// tab.
				int nPreviousTab = m_nCurrentTab;
				m_nCurrentTab = position;
				
				m_objTabView.tabChangeScript(nPreviousTab, position);
			}
		});
	}

	/**
	 * Clears the drawable callback of each button background so the drawables no longer point back
	 * at the views; nothing is done for page style 2, and null checks let this run before the
	 * control is built.
	 */
	public void onDestroyProc() {
		if (m_nPageStyle != 2) {
			if (m_alViewSelect != null) {
				for (int i = 0; i < m_alViewSelect.length; i++) {
					if (m_alViewSelect[i] != null) {
						if (m_alViewSelect[i].getBackground() != null) {
							m_alViewSelect[i].getBackground().setCallback(null);
						}
					}
				}
			}
		}
	};

	/**
	 * The tab height is scaled by s_fScaleY; lpTabView is only applied to the TabLayout in the
	 * page style 4 branch.
	 */
	public void createTabViewControl(Context objCtx, TabViewAttrib objAttrib, Rect rectWindow) {
		int nTabHeight = (int) (objAttrib.getTabHeight() * GraphicLib.s_fScaleY);
		LayoutParams lpTabView = new LayoutParams(LayoutParams.MATCH_PARENT, nTabHeight);

		// Tab Count
		int nTabCount = m_oaTabPageItems.getCount();
		// Unscaled tab start, used below as left padding of the background image views.
		int nStartPosX = objAttrib.getTabStart();

		m_alViewSelect = new TextView[nTabCount];
		m_alViewLayout = new RelativeLayout[nTabCount];
		imageViewforTabBack = new ImageView[nTabCount];
		
		if(objAttrib.isVertabScroll())
			m_alViewScroll = new ScrollView[nTabCount];
		
		if(objAttrib.isHorizScroll())
			m_alhorizontalScrollView = new HorizontalScrollView[nTabCount];

		// Create ViewSelect
		for (int i = 0; i < m_oaTabPageItems.getCount(); i++) {
			RelativeLayout objRelativeLayout = new RelativeLayout(objCtx);
			TextView objTextView = new TextView(objCtx);
			// The tag is the tab index, read back by the click listener in setEventListner.
			objTextView.setTag(i);
			setStyleTabPageItem((TabPageItem) m_oaTabPageItems.get(i), objTextView, i);
			m_alViewLayout[i] = objRelativeLayout;
			m_alViewSelect[i] = objTextView;
			
			if(objAttrib.isVertabScroll()) {
				ScrollView objLayout = new ScrollView(objCtx);
				objLayout.setBackgroundColor(Color.TRANSPARENT);
				objLayout.setSmoothScrollingEnabled(true);
				objLayout.setVerticalScrollBarEnabled(false);
				objLayout.setHorizontalScrollBarEnabled(false);
				m_alViewScroll[i] = objLayout;
			}
			if(objAttrib.isHorizScroll()) {
				HorizontalScrollView objLayout = new HorizontalScrollView(objCtx);
				objLayout.setBackgroundColor(Color.TRANSPARENT);
				objLayout.setSmoothScrollingEnabled(true);
				objLayout.setVerticalScrollBarEnabled(false);
				objLayout.setHorizontalScrollBarEnabled(false);
				m_alhorizontalScrollView[i] = objLayout;
			}

			// TabView 에서 m_nCorrectIndex 처음 맞춰주기 위해
			if (m_nCorrectIndex == 0 && !indexChecked)
				m_nCorrectIndex = getCorrectIndex();

			// The document-wide lists are indexed by m_nCorrectIndex + i, this TabView's offset
			// plus its tab index; with earlier TabViews holding 3 and 2 pages the offset is 5, so
			// tab 1 reads entry 6. The offset is computed once, on the first tab, because
			// getCorrectIndex sets indexChecked even when it returns 0. Any exception in this
			// block leaves the page with the TabView's back color instead.
			try {
				GradientDrawable gradientDrawable = new GradientDrawable();
				// A positive border style draws a stroke of s_fScale pixels in the pen color
				// around the fill and insets the page by 2 pixels; otherwise only the fill color
				// is set.
				if (objAttrib.getBorderStyle() > 0) {
					gradientDrawable.setStroke((int) GraphicLib.s_fScale, objAttrib.getPen(objAttrib.getPenKey()).getColor().getARGB());
					gradientDrawable
							.setColor((int) m_objTabView.getDocument().getFirstView().getDocument().get_TabViewColor().get(m_nCorrectIndex + i));
					m_alViewLayout[i].setBackground(gradientDrawable);
					m_alViewLayout[i].setPadding(2, 2, 2, 2);
				} else {
					m_alViewLayout[i].setBackgroundColor(
							(int) m_objTabView.getDocument().getFirstView().getDocument().get_TabViewColor().get(m_nCorrectIndex + i));
				}
			
				// Image keys take precedence; the background path list is consulted only when
				// there are no image keys.
				if (m_objTabView.getDocument().getFirstView().getDocument().get_TabViewImageKey() != null 
						&& m_objTabView.getDocument().getFirstView().getDocument().get_TabViewImageKey().size() > 0) {
					
					ObjectImage objImage = objAttrib.getImage((int) m_objTabView.getDocument().get_TabViewImageKey().get(m_nCorrectIndex + i));
					if (objImage != null) {
						BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), objImage.getImage());
						ImageView objImageView = imageViewforTabBack[i];
						// The image view is reused if one exists, otherwise created and added to
						// the page, so a tab's page holds at most one background image view from
						// this code.
						if (objImageView == null) {
							objImageView = new ImageView(objCtx);
							imageViewforTabBack[i] = objImageView;
							m_alViewLayout[i].addView(objImageView);
							objImageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
						} else {
							objImageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
						}
						
						// Scale type 1 maps to FIT_XY, 2 to FIT_CENTER with the bitmap repeating
						// horizontally, and any other value to CENTER_CROP.
						int scaleType = (int) m_objTabView.getDocument().getFirstView().getDocument().get_TabViewImageScaleType().get(m_nCorrectIndex + i);
						ImageView.ScaleType ScaleType = null;
						switch (scaleType) {
							default:
	                            ScaleType = android.widget.ImageView.ScaleType.CENTER_CROP;
	                            break;
							case 1:
	                            ScaleType = android.widget.ImageView.ScaleType.FIT_XY;
	                            break;
							case 2:
	                            ScaleType = android.widget.ImageView.ScaleType.FIT_CENTER;
	                            bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
	                            break;
			            }
						
						objImageView.setScaleType(ScaleType);
						// The image is shifted right by the unscaled tab start.
						objImageView.setPadding(nStartPosX, 0, 0, 0);
						objImageView.setImageDrawable(bitmapDrawable);
					}
				} 
				
				else if (m_objTabView.getDocument().getFirstView().getDocument().get_TabViewBackground() != null 
						&& m_objTabView.getDocument().getFirstView().getDocument().get_TabViewBackground().size() > 0) {
					
					// An empty or null entry leaves this tab without a background image; otherwise
					// the path is stripped by removePQPath, passed through getPathString when it
					// holds backslashes, joined under the project folder and loaded only if that
					// file exists.
					String strImagePath = m_objTabView.getDocument().getFirstView().getDocument().get_TabViewBackground().get(m_nCorrectIndex + i);
					if (strImagePath != null && !strImagePath.equals("")) {
						String relPath = StringLib.removePQPath(strImagePath);
						if (relPath.contains("\\"))
							relPath = StringLib.getPathString(relPath);
						String path = FileLib.getProjectPath(m_objTabView.getDocument().getProjectName()) + "/" + relPath;
						File imageFile = new File(path);
						if (imageFile.exists()) {
							Drawable tabBack = Drawable.createFromPath(path);
							ImageView objImageView = imageViewforTabBack[i];
							if (objImageView == null) {
								objImageView = new ImageView(objCtx);
								imageViewforTabBack[i] = objImageView;
								m_alViewLayout[i].addView(objImageView);
								objImageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
							} else {
								objImageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
							}
							int scaleType = (int) m_objTabView.getDocument().getFirstView().getDocument().get_TabViewImageScaleType().get(m_nCorrectIndex + i);
							ImageView.ScaleType objScaleType = null;
							switch (scaleType) {
								default:
		                            objScaleType = android.widget.ImageView.ScaleType.CENTER_CROP;
		                            break;
								case 1:
									objScaleType = android.widget.ImageView.ScaleType.FIT_XY;
		                            break;
								case 2:
									// The horizontal repeat needs a BitmapDrawable, so the
									// drawable created from the file is cast for this case.
									objScaleType = android.widget.ImageView.ScaleType.FIT_CENTER;
		                            ((BitmapDrawable) tabBack).setTileModeX(Shader.TileMode.REPEAT);
		                            break;
				            }
							
							objImageView.setScaleType(objScaleType);
							objImageView.setImageDrawable(tabBack);
						} 
					}
				}
				
			} catch (Exception e) {
				// Fallback for any failure above, such as an index past the end of a document
				// list.
				m_alViewLayout[i].setBackgroundColor(((LandAttrib) m_objTabView.getAttrib()).getBackColor().getRGB());
			}
		}

		
		// The adapter is built after the page loop because its constructor reads the filled
		// m_alViewLayout and scroll-view arrays.
		m_objViewPager = new ViewPager2(objCtx);
		FragmentManager objFragment = ((FragmentActivity) objAttrib.getTargetAtom().getDocument().getActivityCtx()).getSupportFragmentManager();
		adapter = new TabviewPagerAdapter(objFragment, ((MapModelActivity)m_objTabView.getDocument().getActivityCtx()).getLifecycle(), objAttrib);
		m_objViewPager.setAdapter(adapter);
		// Gives the pager an id derived from this instance's hash code.
		m_objViewPager.setId(this.hashCode());
		
		/* 탭 개수만큼 페이지를 미리 로드 */
		m_objViewPager.setOffscreenPageLimit(m_alViewLayout.length);
		// With clipping off, pages moved by a page transformer can draw outside the pager's own
		// bounds.
		m_objViewPager.setClipChildren(false);
		m_objViewPager.setClipToPadding(false);
		
		// Styles 0 and 3 turn swiping off and style 1 turns it on; 2 and 4 to 7 install a page
		// transformer, and 7 also makes the pager vertical. Other values leave the pager's
		// defaults. setCurrentTab also treats 0 and 3 as non-animated jumps.
		switch (m_nSlidingStyle) {
			case 0:
                m_objViewPager.setUserInputEnabled(false);
                break;
			case 1:
				m_objViewPager.setUserInputEnabled(true);
                break;
			case 2:
				m_objViewPager.setPageTransformer(new CubePagerTransformer(this));
                break;
			case 3:
				m_objViewPager.setUserInputEnabled(false);
                break;
			case 4:
				m_objViewPager.setPageTransformer(new FaidInPagerTransformer());
                break;
			case 5:
				m_objViewPager.setPageTransformer(new CoverFlowTransformer());
                break;
			case 6:
				m_objViewPager.setPageTransformer(new FlatMerryGoRoundViewpagerTransformer(m_objTabView));
                break;
			case 7:
				m_objViewPager.setPageTransformer(new VerticalFlatMerryGoRoundViewpagerTransformer(m_objTabView));
				m_objViewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
                break;
		}
		
		if(objAttrib.getPageStyle() == 4) {
			// The mediator shows each tab's own TextView as the TabLayout tab's custom view, so
			// styling from setStyleTabPageItem carries over.
			new TabLayoutMediator(m_tabLayout, m_objViewPager, (tab, position) -> {
				TextView tabView = m_alViewSelect[position]; // Get customized view for this tab
				if(tabView != null)
					tab.setCustomView(tabView);
			}).attach();
			
			// The pager is added before its layout params are read below, because addView gives it
			// RelativeLayout params, which the casts rely on; the TabLayout is added later and so
			// draws on top.
			addView(m_objViewPager);
			addView(m_tabLayout);
			
			// 0 puts tabs at the top and the pager at the bottom, 1 the reverse with the indicator
			// moved to the top edge, 2 rotates the strip by -90 at the start edge, and 3 rotates
			// it by 90 at the end edge.
			int alignment = objAttrib.getTabAlignment();
			switch (alignment) {
				case 0:
					// ALIGN_TOP
					lpTabView.addRule(ALIGN_PARENT_TOP);
					((RelativeLayout.LayoutParams) m_objViewPager.getLayoutParams()).addRule(ALIGN_PARENT_BOTTOM);
					break;
				case 1:
					// ALIGN_BOTTOM
					m_tabLayout.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_TOP);
					lpTabView.addRule(ALIGN_PARENT_BOTTOM);
					((RelativeLayout.LayoutParams) m_objViewPager.getLayoutParams()).addRule(ALIGN_PARENT_TOP);
					break;
				case 2:
					m_tabLayout.setRotation(-90);
					lpTabView.addRule(ALIGN_PARENT_START);
					((RelativeLayout.LayoutParams) m_objViewPager.getLayoutParams()).addRule(ALIGN_PARENT_END);
					break;
				case 3:
					m_tabLayout.setRotation(90);
					lpTabView.addRule(ALIGN_PARENT_END);
					((RelativeLayout.LayoutParams) m_objViewPager.getLayoutParams()).addRule(ALIGN_PARENT_START);
					break;
			}	
			
			m_tabLayout.setLayoutParams(lpTabView);
			resizeTabPageItem(objAttrib, rectWindow);
		} else {
			// Buttons are added after the pager so they draw above the pages.
			this.addView(m_objViewPager);
			if (m_nPageStyle != 3) {	// PageStyle Tabless(3) 인 경우 탭버튼을 추가하지 않음
				// 탭 버튼 추가
				for (int i = 0; i < m_alViewSelect.length; i++) {
					this.addView(m_alViewSelect[i]);
				}
			}
			resizeTabPageItem(objAttrib, rectWindow);
		}

		// Listeners go last because they need the buttons and the pager created above.
		setEventListner();
	}
	
	/**
	 * Returns null for an index at or past the tab count.
	 */
	public RelativeLayout getTabLayout(int nIndex) {
		if(nIndex < m_alViewLayout.length)
			return m_alViewLayout[nIndex];
		return null;
	}
	

	/**
	 * Page style 1 gets no text; 0 and 4 show the item's tab name; other styles show the 1-based
	 * position, so the third tab reads "3". The button then gets its unselected background.
	 */
	protected void setStyleTabPageItem(TabPageItem objTabPageItem, TextView objTextView, int nFor) {
		if (m_nPageStyle != 1) { // Circle 은 문자열이 안들어가야 함
			if (m_nPageStyle == 0 || m_nPageStyle == 4) { // Basic 인경우는 탭페이지아이템에서 입력한 이름이 들어감
				objTextView.setText(objTabPageItem.getTabName());
				if (m_nPageStyle == 4) {
					objTextView.setBackgroundColor(Color.TRANSPARENT);
				} else {
					objTextView.setBackgroundColor(m_nLabelColor);
				}
			} else {
				objTextView.setText(TypeX.toString(nFor + 1));
			}
			objTextView.setTextColor(objTabPageItem.getForeColor().getRGB());
			GraphicLib.setFontStyle(objTextView, objTabPageItem.getSelectFont());
			GraphicLib.setFontSize(objTextView, objTabPageItem.getSelectFont().getSize());
		}
		setTabBackgroundImage(objTextView, m_nLabelColor, false, objTabPageItem.getBackColor().getAlpha());

		if (m_nPageStyle != 1) {
			// Uniform auto-size from 1 up to the font size in steps of 1, with unit 1, which is
			// TypedValue.COMPLEX_UNIT_DIP; API 26 and later call TextView directly, older versions
			// go through TextViewCompat.
			if (m_nPageStyle == 2) { // Immobility 인 경우 setAutoSizeTextTypeUniformWithConfiguration(int,int,int, unit)
										// 를 설정해야 텍스트의 크기가 바뀜
				if (Build.VERSION.SDK_INT >= 26) 
					objTextView.setAutoSizeTextTypeUniformWithConfiguration(1, objTabPageItem.getSelectFont().getSize(), 1, 1);
				else
					TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(objTextView, 1, objTabPageItem.getSelectFont().getSize(), 1, 1);	
			} else {
				GraphicLib.setFontSize(objTextView, objTabPageItem.getSelectFont().getSize());
				GraphicLib.setFontStyle(objTextView, objTabPageItem.getSelectFont());
			}

			GraphicLib.setFontStyle(objTextView, objTabPageItem.getSelectFont());
			GraphicLib.setTextAlign(objTextView, 2);
		}
	}

	/**
	 * Public entry point for re-laying out the tabs, for example after the window rectangle
	 * changes.
	 */
	public void resizeTabItem(TabViewAttrib objAttrib, Rect rectWindow) {

		resizeTabPageItem(objAttrib, rectWindow);

	}

	// Sliding styles 6 and 7 grow this view by 1/12 of the window once; params that still hold the
	// last grown values are left as they are.
	private void expandForSliding(Rect rectWindow) {
		// With a 1200-pixel-wide window, style 6 adds 100 to the width and subtracts 50 from the
		// left margin, then records both; a later call that sees those same values returns at
		// once, while params changed in between are grown again. Style 7 does the same on height
		// and top margin.
		RelativeLayout.LayoutParams lpThis = (RelativeLayout.LayoutParams) this.getLayoutParams();
		int nSize = m_nSlidingStyle == 7 ? lpThis.height : lpThis.width;
		int nMargin = m_nSlidingStyle == 7 ? lpThis.topMargin : lpThis.leftMargin;
		if (nSize == m_nSlideSize && nMargin == m_nSlideMargin)
			return;
		if (m_nSlidingStyle == 7) {
			lpThis.height += rectWindow.height() / 12;
			lpThis.topMargin -= rectWindow.height() / 24;
			m_nSlideSize = lpThis.height;
			m_nSlideMargin = lpThis.topMargin;
		} else {
			lpThis.width += rectWindow.width() / 12;
			lpThis.leftMargin -= rectWindow.width() / 24;
			m_nSlideSize = lpThis.width;
			m_nSlideMargin = lpThis.leftMargin;
		}
	}

	/**
	 * Tab width, height and start are all scaled by s_fScale here. For page styles other than 4
	 * the method counts the button rows, then places each page and button; style 4 only sizes
	 * pages, scroll views and buttons.
	 */
	protected void resizeTabPageItem(TabViewAttrib objAttrib, Rect rectWindow) {

		// GES-Pdoc 에 설정된 TabSize 적용
		int nItemWidth = (int) (objAttrib.getTabWidth() * GraphicLib.s_fScale);
		int nItemHeight = (int) (objAttrib.getTabHeight() * GraphicLib.s_fScale);
		int nStartPos = (int) (objAttrib.getTabStart() * GraphicLib.s_fScale);

		if(objAttrib.getPageStyle() != 4) {
		// 탭 버튼이 차지하는 줄 수
		int nRow = 1;
		// Rows needed when the buttons do not fit one line. Window width 1001 (limit 1000), start
		// 50, item width 300 and 5 tabs give running sums 350, 650, 950 and 1250; 1250 passes the
		// limit, so nRow becomes 2 and the sum resets to 50; the fifth tab reaches 350, leaving 2
		// rows. Left and right alignment count the same way against the height.
		int nTabAlignment = objAttrib.getTabAlignment();
		switch (nTabAlignment) {
		case 0: // ALIGN_TOP
		case 1: // ALIGN_BOTTOM
			if (m_oaTabPageItems.getCount() * nItemWidth > rectWindow.width() - 1) {
				int nWidth = nStartPos;
				for (int i = 0; i < m_oaTabPageItems.getCount(); i++) {
					nWidth += nItemWidth;
					if (nWidth > rectWindow.width() - 1) {
						nRow++;
						nWidth = nStartPos;
					}
				}
			}
			break;
		case 2: // ALIGN_LEFT
		case 3: // ALIGN_RIGHT
			if (m_oaTabPageItems.getCount() * nItemWidth > rectWindow.height() - 1) {
				int nHeight = nStartPos;
				for (int i = 0; i < m_oaTabPageItems.getCount(); i++) {
					nHeight += nItemWidth;
					if (nHeight > rectWindow.height() - 1) {
						nRow++;
						nHeight = nStartPos;
					}
				}
			}
			break;
		}

		// nRow_ is the position inside the current row; nTopOffset and nLeftOffset grow by one
		// cell each time a row wraps.
		int nCellWidth = nItemWidth;
		int nCellHeight = nItemHeight;
		int nRow_ = 0; // 현재 줄에서의 탭 순번
		int nTopOffset = 0;
		int nLeftOffset = 0;
		for (int i = 0; i < m_oaTabPageItems.getCount(); i++) {

			int nRectWidth = rectWindow.width() - 1;
			int nRectHeight = rectWindow.height() - 1;
			int nLeft = 0;
			int nTop = 0;
			int nMarginLeft = 0;
			int nMarginTop = 0;

			switch (nTabAlignment) {
			// With start 50, cell 300 by 60 and limit 1000, tabs 0 to 2 sit at left 50, 350 and
			// 650; tab 3 would end at 1250, so it wraps to left 50 and top 61. The page is pushed
			// down and shortened by the full height of all rows.
			case 0: // ALIGN_TOP
				nLeft = nRow_ * nCellWidth + nStartPos;

				if (nLeft + nCellWidth > nRectWidth) {
					nLeft = nStartPos;
					nTopOffset += nCellHeight;
					nRow_ = 0;
				}

				nTop = nTopOffset + 1;
				nMarginTop = nCellHeight * nRow;
				m_nTabTopMost = nMarginTop;
				nRectHeight -= nMarginTop;
				nRow_++;
				break;
			// Pages lose the height of all rows, and buttons start just below the shortened page,
			// one row lower per wrap.
			case 1: // ALIGN_BOTTOM
				nLeft = nRow_ * nCellWidth + nStartPos;

				if (nLeft + nCellWidth > nRectWidth) {
					nLeft = nStartPos;
					nTopOffset += nCellHeight;
					nRow_ = 0;
				}

				nRectHeight -= nCellHeight * nRow;
				nTop = nRectHeight - 1 + nTopOffset;
				m_nTabTopMost = -nCellHeight * nRow;
				nRow_++;
				break;
			// After each iteration width and height are swapped, so from the second tab on cells
			// are item-height wide and item-width tall; the first tab's overflow check still uses
			// the unswapped height. Pages are pushed right by the width of all columns.
			case 2: // ALIGN_LEFT
				nTop = nRow_ * nItemWidth + nStartPos;
				if (nCellHeight + nTop > nRectHeight) {
					nTop = nStartPos;
					nLeftOffset += nCellWidth;
					nRow_ = 0;
				}

				nLeft = nLeftOffset + 1;
				nMarginLeft = nItemHeight * nRow;
				m_nTabLeftMost = nMarginLeft;
				nRectWidth -= nMarginLeft;

				nRow_++;
				nCellHeight = nItemWidth;
				nCellWidth = nItemHeight;
				break;
			// Mirrors left alignment: pages lose the width of all columns and buttons start just
			// right of the narrowed page.
			case 3: // ALIGN_RIGHT
				nTop = nRow_ * nItemWidth + nStartPos;
				if (nCellHeight + nTop > nRectHeight) {
					nTop = nStartPos;
					nLeftOffset += nCellWidth;
					nRow_ = 0;
				}

				nRectWidth -= nItemHeight * nRow;
				nLeft = nRectWidth - 1 + nLeftOffset;
				m_nTabLeftMost = -nItemHeight * nRow;

				nRow_++;
				nCellHeight = nItemWidth;
				nCellWidth = nItemHeight;
				break;
			}

			// Each page is sized to the window minus the button area and offset by the top or left
			// margin computed above.
			RelativeLayout.LayoutParams lpLayoutSelect = new RelativeLayout.LayoutParams(nRectWidth, nRectHeight);
			lpLayoutSelect.setMargins(nMarginLeft, nMarginTop, 0, 0);
			m_alViewLayout[i].setLayoutParams(lpLayoutSelect);

			// Basic 이 아닌 스타일은 정사각형 탭 버튼
			int nTextWidth = nCellWidth;
			int nTextHeight = nCellHeight;
			// Styles other than Basic use square buttons on the smaller side, so a 300 by 60 cell
			// becomes a 60 by 60 button.
			if (m_nPageStyle != 0) {
				if (nCellWidth > nCellHeight) {
					nTextWidth = nCellHeight;
				} else {
					nTextHeight = nCellWidth;
				}
			}

			TextView objTextView = m_alViewSelect[i];
			lpLayoutSelect = new RelativeLayout.LayoutParams(nTextWidth, nTextHeight);
			// Buttons are placed 25 pixels to the right of their computed left position.
			lpLayoutSelect.setMargins(nLeft + 25, nTop, 0, 0);
			objTextView.setLayoutParams(lpLayoutSelect);

			if (m_nSlidingStyle == 6 && m_objViewPager.getLayoutParams() != null
					&& this.getLayoutParams() != null) {
				// Sliding style 6 widens this view by 1/12 of the window and shifts it left by
				// half that, so the carousel has room on both sides; this runs for every tab, but
				// the growth is applied only once.
				expandForSliding(rectWindow);

				// For sliding style 6 the button is re-placed one sixth of the window width
				// further right, without the 25-pixel offset.
				lpLayoutSelect = new RelativeLayout.LayoutParams(nTextWidth, nTextHeight);
				lpLayoutSelect.setMargins(nLeft + rectWindow.width() / 6, nTop, 0, 0);
				objTextView.setLayoutParams(lpLayoutSelect);
			} else if (m_nSlidingStyle == 7 && m_objViewPager.getLayoutParams() != null
					&& this.getLayoutParams() != null) {
				// Sliding style 7 grows the view vertically and moves each button down by one
				// sixth of the window height.
				expandForSliding(rectWindow);

				lpLayoutSelect = new RelativeLayout.LayoutParams(nTextWidth, nTextHeight);
				lpLayoutSelect.setMargins(nLeft, nTop + rectWindow.height() / 6, 0, 0);
				objTextView.setLayoutParams(lpLayoutSelect);
			}
		}

		
		} else { //PageStyle 가 4 인 경우 setSelectedTabIndicatorHeight 을 탭 높이의 0.1 로 지정하여 길이 재설정
			
			
			// Each page takes the window size minus one tab height. Params that are already
			// FrameLayout.LayoutParams, which a scroll-view parent sets, are edited in place so
			// their type matches the parent.
			for (int i = 0; i < m_oaTabPageItems.getCount(); i++) {

				int nWidth = rectWindow.width() - 1;
				int nHeight = rectWindow.height() - 1;

				int nLeft = 0;
				int nTop = 0;

				RelativeLayout.LayoutParams lpLayoutSelect = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(nWidth, nHeight - nItemHeight));
				RelativeLayout objRelativeLayout = m_alViewLayout[i];
				if(objRelativeLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
					objRelativeLayout.getLayoutParams().width = nWidth;
					objRelativeLayout.getLayoutParams().height = nHeight - nItemHeight;
				} else {
					objRelativeLayout.setLayoutParams(lpLayoutSelect);
				}
				
				TextView objTextView = m_alViewSelect[i];
				// The indicator takes 10% of the tab height and the button 90%; a tab height of 80
				// gives an 8-pixel indicator and a 72-pixel button.
				m_tabLayout.setSelectedTabIndicatorHeight((int)(nItemHeight * 0.1));
				RelativeLayout.LayoutParams lpTextView = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, (int) ((nItemHeight) * 0.9)));
				// With both scroll flags the vertical scroll view fills its parent, and the outer
				// horizontal scroll view is sized below the strip and aligned to the side opposite
				// the tabs, so top tabs put the content at the bottom.
				if(objAttrib.isHorizScroll() && objAttrib.isVertabScroll()) {
					if(m_alViewScroll[i].getLayoutParams() instanceof FrameLayout.LayoutParams) {
						m_alViewScroll[i].getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
						m_alViewScroll[i].getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
					} else {
						m_alViewScroll[i].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					}
					LayoutParams lpLayoutScoll = new LayoutParams(LayoutParams.MATCH_PARENT, nHeight - nItemHeight);
					int alignment = objAttrib.getTabAlignment();
					switch (alignment) {
						case 0:
							// ALIGN_BOTTOM
							lpLayoutScoll.addRule(ALIGN_PARENT_BOTTOM);
							break;
						case 1:
							// ALIGN_TOP
							lpLayoutScoll.addRule(ALIGN_PARENT_TOP);
							break;
						case 2:
							lpLayoutScoll.addRule(ALIGN_PARENT_END);
							break;
						case 3:
							lpLayoutScoll.addRule(ALIGN_PARENT_START);
							break;
					}

					
					m_alhorizontalScrollView[i].setLayoutParams(lpLayoutScoll);
				} else if(objAttrib.isVertabScroll()) {
					LayoutParams lpLayoutScoll = new LayoutParams(LayoutParams.MATCH_PARENT, nHeight - nItemHeight);
					int alignment = objAttrib.getTabAlignment();
					switch (alignment) {
						case 0:
							// ALIGN_BOTTOM
							lpLayoutScoll.addRule(ALIGN_PARENT_BOTTOM);
							break;
						case 1:
							// ALIGN_TOP
							lpLayoutScoll.addRule(ALIGN_PARENT_TOP);
							break;
						case 2:
							lpLayoutScoll.addRule(ALIGN_PARENT_END);
							break;
						case 3:
							lpLayoutScoll.addRule(ALIGN_PARENT_START);
							break;
					}
					m_alViewScroll[i].setLayoutParams(lpLayoutScoll);
				} else if(objAttrib.isHorizScroll()) {
					LayoutParams lpLayoutHorizontalScroll = new LayoutParams(LayoutParams.MATCH_PARENT, nHeight - nItemHeight);
					int alignment = objAttrib.getTabAlignment();
					switch (alignment) {
						case 0:
							// ALIGN_BOTTOM
							lpLayoutHorizontalScroll.addRule(ALIGN_PARENT_BOTTOM);
							break;
						case 1:
							// ALIGN_TOP
							lpLayoutHorizontalScroll.addRule(ALIGN_PARENT_TOP);
							break;
						case 2:
							lpLayoutHorizontalScroll.addRule(ALIGN_PARENT_END);
							break;
						case 3:
							lpLayoutHorizontalScroll.addRule(ALIGN_PARENT_START);
							break;
					}
					m_alhorizontalScrollView[i].setLayoutParams(lpLayoutHorizontalScroll);
				}
				// Inside a TabLayout the custom view sits in a LinearLayout-based tab view, so its
				// params are edited in place rather than replaced with RelativeLayout params.
				if(objTextView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
					objTextView.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
					objTextView.getLayoutParams().height = (int)((nItemHeight) * 0.9);
				} else {
					objTextView.setLayoutParams(lpTextView);
				}
				// Grows the view once for sliding styles 6 and 7; the button's params are replaced
				// with lpTextView only while they are RelativeLayout params.
				if (m_nSlidingStyle == 6 && m_objViewPager.getLayoutParams() != null
						&& this.getLayoutParams() != null) {
					expandForSliding(rectWindow);

					lpLayoutSelect = new RelativeLayout.LayoutParams(((RelativeLayout.LayoutParams) this.getLayoutParams()).width, ((RelativeLayout.LayoutParams) this.getLayoutParams()).height);
					lpLayoutSelect.setMargins(nLeft + rectWindow.width() / 6, 0, 0, 0);
					if(objTextView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
						objTextView.setLayoutParams(lpTextView);
					}
				} else if (m_nSlidingStyle == 7 && m_objViewPager.getLayoutParams() != null
						&& this.getLayoutParams() != null) {
					expandForSliding(rectWindow);

					lpLayoutSelect = new RelativeLayout.LayoutParams(((RelativeLayout.LayoutParams) this.getLayoutParams()).width, ((RelativeLayout.LayoutParams) this.getLayoutParams()).height);
					lpLayoutSelect.setMargins(0, nTop + rectWindow.height() / 6, 0, 0);
					if(objTextView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
						objTextView.setLayoutParams(lpTextView);
					}
				}
			
			}
		}

	}

	// TabPage Selected Background 이 아닌 Pressed Background 설정
	private void setTabBackgroundImage(TextView textView, int idColor, boolean pressed, int alpha) {
		
		// alpha selects between two branches; within each, page style 0 picks the pressed and
		// normal drawables matching the tab alignment and multiplies them by idColor, and page
		// style 1 picks a circle drawable. Other page styles are left unchanged.
		TabViewAttrib objAttrib = (TabViewAttrib) m_objTabView.getAttrib();
		int nStartPos = objAttrib.getTabStart();
		float fScale = GraphicLib.s_fScale;

		if(alpha != 0) {
			if (m_nPageStyle == 0) {
				switch(m_nTabAlignment) {
				case 0: // ALIGN_TOP
					GraphicLib.setBackgroundDrawable(textView, R.drawable.tab_basic_top_press, R.drawable.tab_basic_top);
					break;
				case 1: // ALIGN_BOTTOM
					GraphicLib.setBackgroundDrawable(textView, R.drawable.tab_basic_press, R.drawable.tab_basic);
					break;
				case 2: // ALIGN_LEFT
					GraphicLib.setBackgroundDrawable(textView, R.drawable.tab_basic_left_press, R.drawable.tab_basic_left);
					break;
				case 3: // ALIGN_RIGHT
					GraphicLib.setBackgroundDrawable(textView, R.drawable.tab_basic_right_press, R.drawable.tab_basic_right);
					break;
				}
				
				textView.getBackground().setColorFilter(idColor, PorterDuff.Mode.MULTIPLY);
				textView.setPadding(0, 0, 0, 2);
			} else if (m_nPageStyle == 1) {

				Drawable objDrawable;
				// With a non-zero alpha, a pressed tab shows tab_circle_02 and an unpressed one
				// tab_circle_01; the alpha-zero branch below uses the opposite mapping.
				if (pressed) { // 버튼을 누른 상태일때
					objDrawable = getResources().getDrawable(R.drawable.tab_circle_02);
				} else { // 누르지 않은일반 상태일때
					objDrawable = getResources().getDrawable(R.drawable.tab_circle_01);
				}

				textView.setGravity(Gravity.CENTER);
				textView.setBackgroundDrawable(objDrawable);
			}
		} else {
			if (m_nPageStyle == 0) {
				switch(m_nTabAlignment) {
				case 0: // ALIGN_TOP
					GraphicLib.setBackgroundDrawable(textView, R.drawable.tab_basic_top_press, R.drawable.tab_basic_top);
					break;
				case 1: // ALIGN_BOTTOM
					GraphicLib.setBackgroundDrawable(textView, R.drawable.tab_basic_press, R.drawable.tab_basic);
					break;
				case 2: // ALIGN_LEFT
					GraphicLib.setBackgroundDrawable(textView, R.drawable.tab_basic_left_press, R.drawable.tab_basic_left);
					break;
				case 3: // ALIGN_RIGHT
					GraphicLib.setBackgroundDrawable(textView, R.drawable.tab_basic_right_press, R.drawable.tab_basic_right);
					break;
				}
				
				// A color other than the label color is rebuilt through lightGdi.Color with 50 as
				// the fourth argument, and that ARGB value becomes the multiply filter.
				if (idColor != m_nLabelColor) {
					com.bralador.pqcore.library.lightGdi.Color objColor = new com.bralador.pqcore.library.lightGdi.Color(idColor);
					
					objColor = new com.bralador.pqcore.library.lightGdi.Color(objColor.getRed(), objColor.getBlue(), objColor.getGreen(), 50);
					idColor = objColor.getARGB();
				}
				textView.getBackground().setColorFilter(idColor, PorterDuff.Mode.MULTIPLY);
				textView.setPadding(0, 0, 0, 2);
			} else if (m_nPageStyle == 1) {

				Drawable objDrawable;
				if (pressed) { // 버튼을 누른 상태일때
					objDrawable = getResources().getDrawable(R.drawable.tab_circle_01);
				} else { // 누르지 않은일반 상태일때
					objDrawable = getResources().getDrawable(R.drawable.tab_circle_02);
				}

				textView.setBackgroundColor(Color.TRANSPARENT);
				textView.setBackgroundDrawable(objDrawable);
			}
		}
	}

	/**
	 * Acts only for an in-range index that differs from the current tab. With current tab 0 and
	 * three items, setCurrentTab(2) moves the pager to page 2, restores button 0, highlights
	 * button 2 with its back color and calls tabChangeScript(0, 2).
	 */
	public void setCurrentTab(int nIndex) {
		TabViewAttrib objAttrib = (TabViewAttrib) m_objTabView.getAttrib();

		int nStartPos = objAttrib.getTabStart();

		if (nIndex >= 0 && m_nCurrentTab != nIndex && nIndex < m_oaTabPageItems.size()) {

			// While no tab is selected yet, the pager is not moved and no old button is restored;
			// only the new button is highlighted.
			if (m_nCurrentTab >= 0) {

				// Sliding styles 0 and 3 jump without animation; all others scroll to the page
				// smoothly.
				if (m_nSlidingStyle == 0 || m_nSlidingStyle == 3) {
					m_objViewPager.setCurrentItem(nIndex, false);
				} else {
					m_objViewPager.setCurrentItem(nIndex, true);
				}
				
					setTabBackgroundImage(m_alViewSelect[m_nCurrentTab], m_nLabelColor, false, ((TabPageItem) m_oaTabPageItems.get(m_nCurrentTab)).getBackColor().getAlpha());
			}

			com.bralador.pqcore.library.lightGdi.Color selectColor = ((TabPageItem) m_oaTabPageItems.get(nIndex)).getBackColor();
			
			setTabBackgroundImage(m_alViewSelect[nIndex], selectColor.getRGB(), true, selectColor.getAlpha());

			int nPreviousTab = m_nCurrentTab;
			m_nCurrentTab = nIndex;
			
			m_objTabView.tabChangeScript(nPreviousTab, nIndex);

			// Forces a redraw so the restyled buttons show at once.
			invalidate();
		}
	}

	// 문서의 TabView 목록에서 이 TabView 앞에 있는 TabView 들의 탭 페이지 수 합계
	public int getCorrectIndex() {
		// With the document's list holding TabViews of 3 and 2 pages before this one, the result
		// is 5. If this TabView is not in the list, the sum covers every TabView; a missing
		// document or list gives 0.
		indexChecked = true; // 이 함수가 실행이 됐음을 표시해주는 boolean값
		int nIndex = 0;
		if (m_objTabView.getDocument().getFirstView().getDocument() == null || m_objTabView.getDocument().getFirstView().getDocument().getTabViewList() == null)
			return 0;
		for (TabView objTabView : m_objTabView.getDocument().getFirstView().getDocument().getTabViewList()) { // TabView Array에서 소유한 index값 구하기
			if (objTabView.equals(m_objTabView)) {
				break;
			}
			nIndex += ((TabViewAttrib) objTabView.getAttrib()).getTabPageCount();
		}
		return nIndex;
	}

	/**
	 * Reads the pager's position, which can differ from m_nCurrentTab; getCurrentTabId returns the
	 * field instead.
	 */
	public int getCurrentTab() {
		return m_objViewPager.getCurrentItem();
	}

	public int getCurrentTabId() {
		return m_nCurrentTab;
	}

	/**
	 * Sets the field only: no button is restyled, the pager does not move and no script runs.
	 */
	public void setCurrentTabId(int TabId) {
		m_nCurrentTab = TabId;
	}

	/**
	 * The value from the latest resizeTabPageItem pass, for left or right alignment.
	 */
	public int getTabLeftMost() {
		return m_nTabLeftMost;
	}

	/**
	 * The value from the latest resizeTabPageItem pass, for top or bottom alignment.
	 */
	public int getTabTopMost() {
		return m_nTabTopMost;
	}

	public int getSlidingStyle() {
		return m_nSlidingStyle;
	}

	public TextView[] getViewSelect() {
		return m_alViewSelect;
	}

	public CObArray getTabPageItems() {
		return m_oaTabPageItems;
	}
	
	/**
	 * Checks the current page's scroll views, treating a pager position of -1 as page 0; the
	 * result is true if any of them can scroll either way, and also true when no scroll flag is
	 * set.
	 */
	public boolean isScrollable() {
		TabViewAttrib objAttrib = (TabViewAttrib) m_objTabView.getAttrib();
		int TabPos = getCurrentTab() == -1 ? 0 : getCurrentTab();
		boolean canscroll = false, up = false, down = false, left = false, right = false;
		
		if(objAttrib.isHorizScroll() && objAttrib.isVertabScroll()) {
			up = m_alViewScroll[TabPos].canScrollVertically(-1);
			down = m_alViewScroll[TabPos].canScrollVertically(1);
			left = m_alhorizontalScrollView[TabPos].canScrollHorizontally(-1);
			right = m_alhorizontalScrollView[TabPos].canScrollHorizontally(1);
			if(up || down || left || right) {
				canscroll = true;
			}
		} else if(objAttrib.isHorizScroll()) {
			left = m_alhorizontalScrollView[TabPos].canScrollHorizontally(-1);
			right = m_alhorizontalScrollView[TabPos].canScrollHorizontally(1);
			if(left || right) {
				canscroll = true;
			}
		} else if(objAttrib.isVertabScroll()) {
			up = m_alViewScroll[TabPos].canScrollVertically(-1);
			down = m_alViewScroll[TabPos].canScrollVertically(1);
			if(up || down) {
				canscroll = true;
			}
		} else {
			canscroll = true;
		}
		return canscroll;
	}
	
	/**
	 * Only the sign of x and y is used as the direction passed to canScrollHorizontally and
	 * canScrollVertically; with neither scroll flag set the result is false.
	 */
	public boolean isScrollableDirection(int x, int y) {
		TabViewAttrib objAttrib = (TabViewAttrib) m_objTabView.getAttrib();
		int TabPos = getCurrentTab() == -1 ? 0 : getCurrentTab();
		
		if(objAttrib.isHorizScroll() && objAttrib.isVertabScroll()) {
			boolean yation = m_alViewScroll[TabPos].canScrollVertically(y);
			boolean xation = m_alhorizontalScrollView[TabPos].canScrollHorizontally(x);
			if(xation || yation) {
				return true;
			}
		} else if(objAttrib.isHorizScroll()) {
			boolean xation = m_alhorizontalScrollView[TabPos].canScrollHorizontally(x);
			if(xation) {
				return true;
			}
		} else if(objAttrib.isVertabScroll()) {
			boolean yation = m_alViewScroll[TabPos].canScrollVertically(y);
			if(yation) {
				return true;
			}
		} else {
			return false;
		}
		return false;
	}
	
	/**
	 * Active only for page style 4. On a move the drag is measured as previous minus current
	 * position, so dragging left gives a positive x. If the current page can scroll that way, the
	 * disallow flag on its scroll views is cleared; otherwise it is set, a request that ViewGroup
	 * passes up to the scroll view's ancestors. Any exception is ignored, and the superclass
	 * decides the return value.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			TabViewAttrib objAttrib = (TabViewAttrib) m_objTabView.getAttrib();
			if(objAttrib.getPageStyle() == 4) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					nPrevX = ev.getX();
					nPrevY = ev.getY();
				} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
					int x = (int)(nPrevX - ev.getX());
					int y = (int)(nPrevY - ev.getY());
					
					if(isScrollableDirection(x, y)) {
						if(objAttrib.isVertabScroll() && objAttrib.isHorizScroll()) {
							m_alhorizontalScrollView[getCurrentTab()].requestDisallowInterceptTouchEvent(false);
							m_alViewScroll[getCurrentTab()].requestDisallowInterceptTouchEvent(false);
						} else if(objAttrib.isHorizScroll()) {
							m_alhorizontalScrollView[getCurrentTab()].requestDisallowInterceptTouchEvent(false);
						} else if(objAttrib.isVertabScroll()) {
							m_alViewScroll[getCurrentTab()].requestDisallowInterceptTouchEvent(false);
						}
					} else {
						if(objAttrib.isVertabScroll() && objAttrib.isHorizScroll()) {
							m_alhorizontalScrollView[getCurrentTab()].requestDisallowInterceptTouchEvent(true);
							m_alViewScroll[getCurrentTab()].requestDisallowInterceptTouchEvent(true);
						} else if(objAttrib.isHorizScroll()) {
							m_alhorizontalScrollView[getCurrentTab()].requestDisallowInterceptTouchEvent(true);
						} else if(objAttrib.isVertabScroll()) {
							m_alViewScroll[getCurrentTab()].requestDisallowInterceptTouchEvent(true);
						}
					}
				} else {
					// On up, cancel and other actions the requests are cleared and the start point
					// reset, so the next gesture starts fresh.
					if(m_alhorizontalScrollView != null && m_alhorizontalScrollView[getCurrentTab()] != null)
						m_alhorizontalScrollView[getCurrentTab()].requestDisallowInterceptTouchEvent(false);
					if(m_alViewScroll != null && m_alViewScroll[getCurrentTab()] != null)
						m_alViewScroll[getCurrentTab()].requestDisallowInterceptTouchEvent(false);
					nPrevX = -1; nPrevY = -1;
				}
			}
		} catch (Exception e) {}
		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * Inner class that reads the outer arrays, so it must be created after createTabViewControl
	 * fills them. One fragment per page is built in the constructor, each given its page and any
	 * scroll views the flags call for.
	 */
	public class TabviewPagerAdapter extends FragmentStateAdapter {

		private ArrayList<Fragment> alFragList = new ArrayList<>();
		private TabViewAttrib objAttrib;
		 
		
		public TabviewPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, TabViewAttrib objAttrib) {
			super(fragmentManager, lifecycle);
			this.objAttrib = objAttrib;
			
			for(int i = 0 ; i < m_alViewLayout.length; i++) {
				TabviewFragment fragment = new TabviewFragment(m_alViewLayout[i], objAttrib);
				if(objAttrib.isHorizScroll())
					fragment.setHorizontalScrollView(m_alhorizontalScrollView[i]);
				if(objAttrib.isVertabScroll())
					fragment.setScrollView(m_alViewScroll[i]);
				alFragList.add(fragment);
			}
		}

		@NonNull
		@Override
		public Fragment createFragment(int position) {
			// Returns the prebuilt instance for the position rather than creating a new fragment.
			return alFragList.get(position);
		}

		@Override
		public int getItemCount() {
			return m_alViewLayout.length;
		}
	}
	
	/**
	 * A fragment re-created through the no-argument constructor has no page, so onCreateView
	 * returns an empty layout for it.
	 */
	public static class TabviewFragment extends Fragment {
		
		RelativeLayout objView;
		TabViewAttrib objAttrib;
		HorizontalScrollView m_horizontalScrollView;
		ScrollView m_verticalScrollView;
		
		public TabviewFragment() {
		}
		
		public TabviewFragment(RelativeLayout objView, TabViewAttrib objAttrib) {
			this.objView = objView;
			this.objAttrib = objAttrib;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The page's content view is built fresh per call, but objView and the scroll views are
			// reused across calls; any of them still attached to an earlier parent is detached from
			// it first, because a view can have only one parent and addView would throw
			// otherwise.
			RelativeLayout objRelativeLayaout = new RelativeLayout(this.getContext());
			if(objView == null)
				return objRelativeLayaout;
			if(objView.getParent() != null)
				((ViewGroup)objView.getParent()).removeView(objView);
			if(m_verticalScrollView != null && m_verticalScrollView.getParent() != null)
				((ViewGroup)m_verticalScrollView.getParent()).removeView(m_verticalScrollView);
			if(m_horizontalScrollView != null && m_horizontalScrollView.getParent() != null)
				((ViewGroup)m_horizontalScrollView.getParent()).removeView(m_horizontalScrollView);
			
			// With both flags the nesting is horizontal scroll view, then vertical scroll view,
			// then the page. The scroll views are set by the adapter only when their flags are
			// true, and the page gets right and bottom padding of one scaled pixel.
			if(objAttrib.isHorizScroll() && objAttrib.isVertabScroll()) {
				objView.setPadding(0, 0, (int)(1 * GraphicLib.s_fScale),(int)(1 * GraphicLib.s_fScaleY));
				
				m_verticalScrollView.setSmoothScrollingEnabled(true);
				m_horizontalScrollView.setSmoothScrollingEnabled(true);
				
				
				m_verticalScrollView.addView(objView);

				m_horizontalScrollView.addView(m_verticalScrollView);
				 
				objRelativeLayaout.addView(m_horizontalScrollView);
			} else if(objAttrib.isVertabScroll()) {
			
				objView.setPadding(0, 0, (int)(1 * GraphicLib.s_fScale),(int)(1 * GraphicLib.s_fScaleY));
				
				m_verticalScrollView.setSmoothScrollingEnabled(true);
				m_verticalScrollView.addView(objView);
				objRelativeLayaout.addView(m_verticalScrollView);
			} else if(objAttrib.isHorizScroll()) {
				objView.setPadding(0, 0, (int)(1 * GraphicLib.s_fScale),(int)(1 * GraphicLib.s_fScaleY));
				
				m_horizontalScrollView.setSmoothScrollingEnabled(true);
				m_horizontalScrollView.addView(objView);
				objRelativeLayaout.addView(m_horizontalScrollView);
			} else {
				objRelativeLayaout.addView(objView);
			}
			
			// The wrapper sizes to its content.
			objRelativeLayaout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			return objRelativeLayaout;
		}
		
		/**
		 * Called by the adapter only when isHorizScroll() is true; otherwise the field stays null.
		 */
		public void setHorizontalScrollView(HorizontalScrollView horizontalScrollView) {
			this.m_horizontalScrollView = horizontalScrollView;
		}
		
		/**
		 * Called by the adapter only when isVertabScroll() is true; otherwise the field stays
		 * null.
		 */
		public void setScrollView(ScrollView verticalScrollView) {
			this.m_verticalScrollView = verticalScrollView;
		}
	}
}
