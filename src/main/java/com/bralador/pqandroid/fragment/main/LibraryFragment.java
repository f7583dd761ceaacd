/*
 * Shows the installed library packages, split into apps and books, as swipeable pages of icon
 * grids inside a ViewFlipper, with a row of tab indicators marking the current page. onCreateView
 * splits the activity's package list in two and builds the flipper, then setView rebuilds every
 * page and tab from the chosen list. A horizontal swipe turns pages cyclically. A long click on
 * any item switches the shared edit mode to delete, which shows delete icons; back or a plain
 * click leaves that mode. A delete icon passes the package to the activity with an
 * UninstallPackageInfo callback, which drops the entry and rebuilds the pages.
 */
package com.bralador.pqandroid.fragment.main;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.define.ApplicationInfo;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.menu.MenuFileActivity.LibPackageInfo;
import com.bralador.pqandroid.menu.MenuFileActivity.OnBackButtonClickListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Registers itself with the activity as the back-button listener, so onBackPressed can consume a
 * back press before the activity handles it.
 */
public class LibraryFragment extends Fragment implements OnBackButtonClickListener
{
	private final static int VIEW_STATE = 1;
	/**
	 * Values of m_nEditMode: in select mode a click launches the item, and in delete mode delete
	 * icons are shown and a click returns to select mode.
	 */
	private final static int EDIT_MODE_SELECT = 0;	
	private final static int EDIT_MODE_DELETE = 1;
	
	/**
	 * Flipper states are distinct bits: APP is 1 and BOOK is 2.
	 */
	public final static int FLIPPER_STATE_APP = 1;
	public final static int FLIPPER_STATE_BOOK = FLIPPER_STATE_APP << 1;
	
	/**
	 * Pages start at multiples of these counts; with 13 apps the pages start at items 0, 6 and 12,
	 * so there are three pages and the last holds one item.
	 */
	private final static int N_MAX_FLIP_VIEW_ELEMENT_APP = 6; // 2 rows * 3 
	private final static int N_MAX_FLIP_VIEW_ELEMENT_BOOK = 9; // 3 rows * 3
	
	private MenuFileActivity m_menuFileActivity;
	private LayoutInflater m_inflater;
	private Button m_btnApp;
	private Button m_btnBook;
	private ListViewFlipper m_flipperList;
	private ArrayList<LibPackageInfo> m_alAppList;
	private ArrayList<LibPackageInfo> m_alBookList;
	
	private LinearLayout m_llListTab;
	/**
	 * Set only by setView, and read by onBackPressed and refresh to know which list is showing.
	 */
	private int m_nFlipperState = FLIPPER_STATE_APP;
	
	/**
	 * Shared by every page and listener; each page element keeps its own copy so it can tell when
	 * its icons are out of date.
	 */
	private int m_nEditMode = EDIT_MODE_SELECT;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The host activity must be a MenuFileActivity, or this cast throws ClassCastException.
		m_menuFileActivity = (MenuFileActivity) getActivity();
		m_inflater = inflater;
		m_menuFileActivity.changeNaviBarState(VIEW_STATE);
		m_menuFileActivity.setOnBackButtonClickLinstener(this);
		
		View view = inflater.inflate(R.layout.fragment_library, container, false);
		
		ImageButton btnBack = (ImageButton) view.findViewById(R.id.btn_titlebar_back);
		m_menuFileActivity.initBackBtn(btnBack);		
		
		m_btnApp = (Button) view.findViewById(R.id.btn_app);
		m_btnBook = (Button) view.findViewById(R.id.btn_book);		
		// Only attaches listeners; they read m_flipperList at click time, so it does not matter
		// that the flipper is created later.
		initLibTypeBtn();

		// Must run before setView, because the page builders read m_alAppList and m_alBookList.
		initLibList();
		
		LinearLayout llListWrapper = (LinearLayout) view.findViewById(R.id.flipper_list_wrapper);
		m_flipperList = new ListViewFlipper(m_menuFileActivity);
		llListWrapper.addView(m_flipperList, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The tab strip has to be found before setView, which clears and refills it.
		m_llListTab = (LinearLayout) view.findViewById(R.id.ll_list_tab);
		
		// Opens on the first page of the current state, which is APP for a new fragment.
		m_flipperList.setView(m_nFlipperState, 0);

		return view;
	}				

	private void initLibTypeBtn()
	{		
		m_btnApp.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				// Resetting the mode before the rebuild makes the new pages copy select mode, so
				// they are built with delete icons hidden.
				m_nEditMode = EDIT_MODE_SELECT;
				m_flipperList.setView(FLIPPER_STATE_APP,0);
			}
		});
		
		m_btnBook.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				m_nEditMode = EDIT_MODE_SELECT;
				m_flipperList.setView(FLIPPER_STATE_BOOK,0);
			}
		});
	}

	/**
	 * Returns true when the press was consumed. It first leaves delete mode, then goes from books
	 * back to apps, and otherwise returns false so the activity handles the press.
	 */
	@Override
	public boolean onBackPressed()
	{
		if(m_nEditMode == EDIT_MODE_DELETE)
		{
			m_nEditMode = EDIT_MODE_SELECT;
			// Only the visible page is redrawn now; any other page catches up when a swipe calls
			// refreshDeleteIconCurView for it.
			m_flipperList.refreshDeleteIconCurView();

			return true;
		}
		else if(m_nFlipperState == FLIPPER_STATE_BOOK)
		{
			m_flipperList.setView(FLIPPER_STATE_APP,0);

			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Holds one child per page. setView keeps m_alFlipViewElements and the tab strip's children
	 * the same length and order as the children, and m_idxView indexes all three.
	 */
	class ListViewFlipper extends ViewFlipper
	{
		/**
		 * Horizontal travel, in the pixel units of MotionEvent.getX, that a lift must exceed to
		 * turn the page.
		 */
		public static final float LIMIT_CHANGE_PAGE_DX_UP = 100.0f;
		ArrayList<FlipViewElement> m_alFlipViewElements;
		
		public ListViewFlipper(Context context)
		{
			super(context);
			setClickable(true);			
			m_alFlipViewElements = new ArrayList<FlipViewElement>();
		}
		
		public ListViewFlipper(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			setClickable(true);
			m_alFlipViewElements = new ArrayList<FlipViewElement>();
		}	
		
		/**
		 * X position of the last ACTION_DOWN; a lift is measured against it.
		 */
		float m_posXDown;
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev)
		{
			int evAction = ev.getAction();
			boolean bPageTurned = false;
			
			if(evAction == MotionEvent.ACTION_DOWN)
			{
				m_posXDown = ev.getX();
			}
			else if(evAction == MotionEvent.ACTION_UP)
			{
				// The page index is compared before and after parsing to learn whether this lift
				// turned the page.
				int idxBefore = m_idxView;
				parseTouchEvent(ev.getX());
				if(idxBefore != m_idxView)
				{
					// A cancel tells the children the gesture ended without a click, so a swipe
					// that starts on an item does not also launch it.
					ev.setAction(MotionEvent.ACTION_CANCEL);
					bPageTurned = true;
				}
			}
			
			// Always passed on to the children, so item clicks and long clicks still fire
			// alongside the swipe tracking. A lift that turns the page reaches them as a cancel.
			boolean bHandled = super.dispatchTouchEvent(ev);
			// Restores the lift action after dispatch, so the event keeps its original action once
			// dispatch returns.
			if(bPageTurned) ev.setAction(MotionEvent.ACTION_UP);
			return bHandled;
		}
		
		/**
		 * Syncs the current page's delete icons with m_nEditMode. In delete mode it also makes the
		 * page background clickable, so a tap on empty space returns to select mode; a new
		 * listener is attached on each call.
		 */
		private void refreshDeleteIconCurView()
		{
			m_alFlipViewElements.get(m_idxView).refreshDeleteIcon();
			
			View curView = getChildAt(m_idxView);
			if(m_nEditMode == EDIT_MODE_DELETE)
			{
				curView.setClickable(true);
				curView.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						m_nEditMode = EDIT_MODE_SELECT;
						refreshDeleteIconCurView();
					}
				});				
			}
			else
			{
				curView.setClickable(false);
			}
		}
		
		private int m_idxView;
		private void parseTouchEvent(float curX)
		{
			// Swiping does nothing with a single page, since there is only one tab and nothing to
			// move to.
			if(m_llListTab.getChildCount() > 1)
			{
				if(Math.abs(curX - m_posXDown) > LIMIT_CHANGE_PAGE_DX_UP)
				{
					if(curX < m_posXDown)
					{
						m_llListTab.getChildAt(m_idxView).setSelected(false);					
						// Wraps around: with 3 pages, moving next from index 2 gives 3, which
						// resets to 0. ViewFlipper.showNext also wraps, so the index stays in step
						// with the shown child.
						if(++m_idxView >= m_llListTab.getChildCount()) m_idxView = 0;								
						m_llListTab.getChildAt(m_idxView).setSelected(true);		
						// Refreshes the incoming page before it animates in, so its icons already
						// match the current mode.
						refreshDeleteIconCurView();
						
						this.setInAnimation(AnimationUtils.loadAnimation(m_menuFileActivity, R.anim.form_push_left_in));
						this.setOutAnimation(AnimationUtils.loadAnimation(m_menuFileActivity, R.anim.form_push_left_out));
						this.showNext();
					}
					else if(curX > m_posXDown)
					{
						m_llListTab.getChildAt(m_idxView).setSelected(false);					
						if(--m_idxView < 0) m_idxView = m_llListTab.getChildCount() - 1;								
						m_llListTab.getChildAt(m_idxView).setSelected(true);
						refreshDeleteIconCurView();
						
						this.setInAnimation(AnimationUtils.loadAnimation(m_menuFileActivity, R.anim.form_push_right_in));
						this.setOutAnimation(AnimationUtils.loadAnimation(m_menuFileActivity, R.anim.form_push_right_out));
						this.showPrevious();
					}				
					
					// Moves the reference point to the lift position, so any later comparison
					// against it needs another full threshold of travel.
					m_posXDown = curX;
				}
			}
		}
		
		/**
		 * The do-while always makes at least one page. With no apps there is one empty page, so
		 * setView still has a tab at index 0 to select. With 13 apps, i runs through 0, 1 and 2
		 * and stops when 18 is no longer below 13.
		 */
		private ArrayList<View> createAppListViews()
		{
			ArrayList<View> alAppViews = new ArrayList<View>();
			FlipViewElement_App flipViewElement;
			int i = 0;			
			do
			{
				flipViewElement = new FlipViewElement_App(this);
				alAppViews.add(flipViewElement.createFlipViewElement(i * N_MAX_FLIP_VIEW_ELEMENT_APP));
				m_alFlipViewElements.add(flipViewElement);
				i++;
			} while (i * N_MAX_FLIP_VIEW_ELEMENT_APP < m_alAppList.size());
			return alAppViews;
		}
		
		private ArrayList<View> createBookListViews()
		{
			ArrayList<View> alBookViews = new ArrayList<View>();
			FlipViewElement_Book flipViewElement;
			int i = 0;
			do
			{
				flipViewElement = new FlipViewElement_Book(this);
				alBookViews.add(flipViewElement.createFlipViewElement(i * N_MAX_FLIP_VIEW_ELEMENT_BOOK));
				m_alFlipViewElements.add(flipViewElement);
				i++;
			} while (i * N_MAX_FLIP_VIEW_ELEMENT_BOOK < m_alBookList.size());

			return alBookViews;
		}
		
		/**
		 * Throws away all pages, tabs and elements and rebuilds them for the given state. Any
		 * state other than APP or BOOK returns after clearing, without updating the buttons or the
		 * index.
		 */
		private void setView(int nFlipperState, int idxViewFlipper)
		{
			m_nFlipperState = nFlipperState;

			removeAllViews();
			m_llListTab.removeAllViews();
			m_alFlipViewElements.clear();
			ArrayList<View> alViews = null;
			if(m_nFlipperState == FLIPPER_STATE_APP)
			{
				alViews = createAppListViews();
				m_btnApp.setSelected(true);
				m_btnBook.setSelected(false);
			}
			else if(m_nFlipperState == FLIPPER_STATE_BOOK)
			{
				alViews = createBookListViews();
				m_btnApp.setSelected(false);
				m_btnBook.setSelected(true);
			}
			else return;

			for(View view : alViews)
			{
				addView(view);
				// One tab per page keeps tab positions equal to page positions.
				addListTab();
			}
			
			// Clamps the requested page to the last one. If an uninstall shrinks 13 apps to 12
			// while page 2 is shown, two pages remain and index 2 becomes 1.
			if(idxViewFlipper >= getChildCount())
			{
				idxViewFlipper = getChildCount()-1;
			}
			
			// Animations are set before setDisplayedChild, so the switch uses the left-push pair.
			this.setInAnimation(AnimationUtils.loadAnimation(m_menuFileActivity, R.anim.form_push_left_in));
			this.setOutAnimation(AnimationUtils.loadAnimation(m_menuFileActivity, R.anim.form_push_left_out));
			setDisplayedChild(idxViewFlipper);
			m_llListTab.getChildAt(idxViewFlipper).setSelected(true);
			m_idxView = idxViewFlipper;
		}
		
		/**
		 * Rebuilds the current list while keeping the page position, clamped by setView if that
		 * page no longer exists.
		 */
		public void refresh()
		{
			setView(m_nFlipperState, m_idxView);
		}
	}
	
	/**
	 * Splits the activity's packages on isAppModel and keeps their order. The list is read only
	 * here, so later changes reach these lists only through actionUninstallSuccess.
	 */
	private void initLibList()
	{
		ArrayList<LibPackageInfo> alLibPackageInfo = m_menuFileActivity.getLibPackageInfoList();
		
		m_alAppList = new ArrayList<LibPackageInfo>();		
		m_alBookList = new ArrayList<LibPackageInfo>();
		LibPackageInfo packageInfo;
		
		for(Iterator<LibPackageInfo> iter = alLibPackageInfo.iterator(); iter.hasNext();)
		{
			packageInfo = iter.next();
			
			if (packageInfo.isAppModel)
				m_alAppList.add(packageInfo);				
			else
				m_alBookList.add(packageInfo);
		}
	}
	
	/**
	 * Adds one indicator per page, with horizontal margins taken from a dimension resource and
	 * converted to whole pixels.
	 */
	private void addListTab()
	{				
		ImageView ivListTab = new ImageView(m_menuFileActivity);
		ivListTab.setImageResource(R.drawable.tab_lib_list);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		Resources resource = m_menuFileActivity.getResources();
		int margin = (int) resource.getDimension(R.dimen.launcher_lib_app_list_tab_vertical_margin);					
		
		layoutParams.setMargins(margin, 0, margin, 0);

		m_llListTab.addView(ivListTab, layoutParams);		
	}
	
	/**
	 * Callback handed to the activity with an uninstall request. actionUninstallSuccess removes
	 * the matching entry with ArrayList.remove(Object) and rebuilds, and the rebuilt pages copy
	 * the current edit mode.
	 */
	public class UninstallPackageInfo
	{
		LibPackageInfo m_packInfo;
		public UninstallPackageInfo(LibPackageInfo packInfo)
		{
			m_packInfo = packInfo;
		}
		
		public void actionUninstallSuccess()
		{
			if(m_packInfo.isAppModel)
			{
				m_alAppList.remove(m_packInfo);
			}
			else
			{
				m_alBookList.remove(m_packInfo);
			}
			
			m_flipperList.refresh();
		}
		
		public LibPackageInfo getPackageInfo()
		{
			return this.m_packInfo;
		}
		
		public String getPackageName()
		{
			return this.m_packInfo.m_strPackageName;
		}
	}
	
	/**
	 * Only forwards the request; the lists change when the activity calls actionUninstallSuccess
	 * on the callback.
	 */
	public void uninstallPackage(LibPackageInfo packInfo)
	{		
		UninstallPackageInfo uninstallPackageInfo = new UninstallPackageInfo(packInfo);
		m_menuFileActivity.uninstallLibrary(packInfo, uninstallPackageInfo);
	}

	/**
	 * Lets the flipper refresh any page's delete icons without knowing whether it is an app or a
	 * book page.
	 */
	interface FlipViewElement
	{
		public void refreshDeleteIcon();
	}
	
	/**
	 * One app page, inflated with two rows that hold three items each.
	 */
	class FlipViewElement_App implements FlipViewElement
	{
		LinearLayout m_appItemView;
		ArrayList<ImageView> m_alDeleteIconList;
		/**
		 * The edit mode this page's delete icons were last drawn for.
		 */
		int m_nEditMode_this;		
		
		public FlipViewElement_App(ViewGroup parent)
		{
			m_appItemView = (LinearLayout) m_inflater.inflate(R.layout.list_lib_app, parent, false);			
			m_nEditMode_this = m_nEditMode;
		}
		/**
		 * Fills items from idxAppInfo onward and returns as soon as the list runs out, so the last
		 * page may be partial. At start index 12 with 13 apps, the first row gets one item and the
		 * method then returns.
		 */
		public ViewGroup createFlipViewElement(int idxAppInfo)
		{
			m_alDeleteIconList = new ArrayList<ImageView>(N_MAX_FLIP_VIEW_ELEMENT_APP);
			LinearLayout ll = (LinearLayout) m_appItemView.findViewById(R.id.ll_app_list1);
			// Each item has weight 1, so with a weight sum of 3 every item takes a third of the
			// row, even in a partial row.
			ll.setWeightSum(3.0f);
			for(int i = 0; i< 3; i++)
			{
				if(m_alAppList.size() > idxAppInfo + i) ll.addView(getAppInfoView(ll, m_alAppList.get(idxAppInfo + i)));
				else return m_appItemView;
			}
			ll = (LinearLayout) m_appItemView.findViewById(R.id.ll_app_list2);
			ll.setWeightSum(3.0f);
			for(int i = 3; i< 6; i++)
			{
				if(m_alAppList.size() > idxAppInfo + i) ll.addView(getAppInfoView(ll, m_alAppList.get(idxAppInfo + i)));
				else return m_appItemView;
			}
			
			return m_appItemView;
		}
		
		@Override
		public void refreshDeleteIcon()
		{
			// Touches the icons only when the shared mode differs from the one last drawn.
			if(m_nEditMode_this != m_nEditMode)
			{
				m_nEditMode_this = m_nEditMode;
				for(ImageView ivDelIcon : m_alDeleteIconList)
				{
					ivDelIcon.setVisibility(m_nEditMode_this == EDIT_MODE_DELETE ? View.VISIBLE : View.GONE);
				}
			}			
		}
		
		private View getAppInfoView(ViewGroup parent, LibPackageInfo appInfo)
		{
			LinearLayout layoutItem = (LinearLayout) m_inflater.inflate(R.layout.item_lib_app, parent, false);
			LinearLayout llItem = (LinearLayout) layoutItem.findViewById(R.id.ll_item_app);
			ImageView ivIcon = (ImageView) layoutItem.findViewById(R.id.iv_app_icon);
			TextView tvName = (TextView) layoutItem.findViewById(R.id.tv_app_name);
			TextView tvType = (TextView) layoutItem.findViewById(R.id.tv_app_type);
			
			ivIcon.setImageDrawable(appInfo.m_drawableIcon);
			if(appInfo.m_strProjectName != null)
				tvName.setText(appInfo.m_strProjectName);
			else
				tvName.setText(R.string.active_app_name);
				
			tvType.setVisibility(View.GONE);
			
			llItem.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					if(m_nEditMode == EDIT_MODE_SELECT)
					{
						String strPackageName = appInfo.m_strPackageName;
						// Adds 16 to the start of the last occurrence of the 15-character marker,
						// so it skips the marker and one more character. If the marker is absent,
						// lastIndexOf returns -1 and the substring starts at index 15.
						int mIdx = strPackageName.lastIndexOf("modelexecutor80") + 16;
						ApplicationInfo.setPackageName(strPackageName.substring(mIdx));
						ApplicationInfo.setProjectName(appInfo.m_strProjectName);
						m_menuFileActivity.excuteLibrary(appInfo);
					}
					else
					{
						// In delete mode a click on an item leaves delete mode instead of
						// launching the item.
						m_nEditMode = EDIT_MODE_SELECT;
						m_flipperList.refreshDeleteIconCurView();
					}
				}
			});
			
			llItem.setOnLongClickListener(new OnLongClickListener()
			{				
				@Override
				public boolean onLongClick(View v)
				{
					Vibrator vibrator = (Vibrator) m_menuFileActivity.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(500); //0.5초의 진동 넣어준다.		
					// Returning true consumes the long click, so the item's click listener does
					// not also run.
					m_nEditMode = EDIT_MODE_DELETE;
					
					m_flipperList.refreshDeleteIconCurView();
					return true;
				}
			});
			
			ImageView ivDelete = (ImageView) layoutItem.findViewById(R.id.iv_lib_delete_icon);
			// New icons take the mode this page was created with.
			if(m_nEditMode_this == EDIT_MODE_DELETE) ivDelete.setVisibility(View.VISIBLE);
			else ivDelete.setVisibility(View.GONE);
			
			ivDelete.setClickable(true);
			
			ivDelete.setOnClickListener(new OnClickListener()
			{				
				@Override
				public void onClick(View v)
				{
					uninstallPackage(appInfo); 
				}
			});
						
			// Registers the icon so refreshDeleteIcon can toggle it later.
			m_alDeleteIconList.add(ivDelete);
			
			// Inflating with the row as parent gave the item LinearLayout params, which makes this
			// cast valid.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutItem.getLayoutParams();
			layoutParams.weight = 1.0f;
			layoutItem.setLayoutParams(layoutParams);
			
			return layoutItem;
		}
	}
	
	/**
	 * One book page with three rows. Icons and names sit in separate parallel rows, so the name at
	 * each position lines up under its icon.
	 */
	class FlipViewElement_Book implements FlipViewElement
	{
		LinearLayout m_appItemView;
		ArrayList<ImageView> m_alDeleteIconList;
		int m_nEditMode_this;
		public FlipViewElement_Book(ViewGroup parent)
		{
			m_appItemView = (LinearLayout) m_inflater.inflate(R.layout.list_lib_book, parent, false);
			m_nEditMode_this = m_nEditMode;
		}
		/**
		 * Same early-return filling as the app page, over nine slots in three rows of three.
		 */
		public ViewGroup createFlipViewElement(int idxbookInfo)
		{
			m_alDeleteIconList = new ArrayList<ImageView>(N_MAX_FLIP_VIEW_ELEMENT_BOOK);
			LinearLayout llIcon = (LinearLayout) m_appItemView.findViewById(R.id.ll_book_icon_list1);
			LinearLayout llName = (LinearLayout) m_appItemView.findViewById(R.id.ll_book_name_list1);
			llIcon.setWeightSum(3.0f);
			llName.setWeightSum(3.0f);
			for(int i = 0; i< 3; i++)
			{
				if(m_alBookList.size() > idxbookInfo + i) 
				{
					LibPackageInfo libPackInfo = m_alBookList.get(idxbookInfo + i);
					llIcon.addView(getBookIconImgView(libPackInfo));
					llName.addView(getBookNameTextView(libPackInfo.m_strProjectName));
				}
				else return m_appItemView;
			}
			llIcon = (LinearLayout) m_appItemView.findViewById(R.id.ll_book_icon_list2);
			llName = (LinearLayout) m_appItemView.findViewById(R.id.ll_book_name_list2);
			llIcon.setWeightSum(3.0f);			
			llName.setWeightSum(3.0f);
			for(int i = 3; i< 6; i++)
			{
				if(m_alBookList.size() > idxbookInfo + i) 
				{
					LibPackageInfo libPackInfo = m_alBookList.get(idxbookInfo + i);
					llIcon.addView(getBookIconImgView(libPackInfo));
					llName.addView(getBookNameTextView(libPackInfo.m_strProjectName));
				}
				else return m_appItemView;
			}
			llIcon = (LinearLayout) m_appItemView.findViewById(R.id.ll_book_icon_list3);
			llName = (LinearLayout) m_appItemView.findViewById(R.id.ll_book_name_list3);
			llIcon.setWeightSum(3.0f);			
			llName.setWeightSum(3.0f);
			for(int i = 6; i< 9; i++)
			{
				if(m_alBookList.size() > idxbookInfo + i)
				{
					LibPackageInfo libPackInfo = m_alBookList.get(idxbookInfo + i);
					llIcon.addView(getBookIconImgView(libPackInfo));
					llName.addView(getBookNameTextView(libPackInfo.m_strProjectName));
				}
				else return m_appItemView;
			}
			return m_appItemView;
		}
		@Override
		public void refreshDeleteIcon()
		{
			if(m_nEditMode_this != m_nEditMode)
			{
				m_nEditMode_this = m_nEditMode;
				for(ImageView ivDelIcon : m_alDeleteIconList)
				{
					ivDelIcon.setVisibility(m_nEditMode_this == EDIT_MODE_DELETE ? View.VISIBLE : View.GONE);
				}
			}			
		}
		/**
		 * Builds a cell in which the book icon fills the space below a top margin, and the delete
		 * icon sits at the top right over it.
		 */
		private View getBookIconImgView(final LibPackageInfo bookInfo)
		{
			RelativeLayout rl = new RelativeLayout(m_menuFileActivity);
			rl.setGravity(Gravity.BOTTOM);
			ImageView iv = new ImageView(m_menuFileActivity);
			iv.setImageDrawable(bookInfo.m_drawableIcon);
			iv.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					if(m_nEditMode == EDIT_MODE_SELECT)
					{
						String strPackageName = bookInfo.m_strPackageName;
						int mIdx = strPackageName.lastIndexOf("modelexecutor80") + 16;
						ApplicationInfo.setPackageName(strPackageName.substring(mIdx));
						ApplicationInfo.setProjectName(bookInfo.m_strProjectName);
						m_menuFileActivity.excuteLibrary(bookInfo);
					}
					else
					{
						m_nEditMode = EDIT_MODE_SELECT;
						m_flipperList.refreshDeleteIconCurView();
					}
				}
			});
			
			iv.setOnLongClickListener(new OnLongClickListener()
			{				
				@Override
				public boolean onLongClick(View v)
				{
					Vibrator vibrator = (Vibrator) m_menuFileActivity.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(500);
					m_nEditMode = EDIT_MODE_DELETE;
					m_flipperList.refreshDeleteIconCurView();
					return true;
				}
			});
			
			// add book icon
			int dpToPx = dpToPx(25);
			RelativeLayout.LayoutParams layoutParams = 
					new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(dpToPx, dpToPx, dpToPx, 0);
			rl.addView(iv, layoutParams);
			
			// add delete icon
			ImageView ivDelete = new ImageView(m_menuFileActivity);
			ivDelete.setImageResource(R.drawable.ic_lib_delete);
			if(m_nEditMode_this == EDIT_MODE_DELETE) ivDelete.setVisibility(View.VISIBLE);
			else ivDelete.setVisibility(View.GONE);
			
			ivDelete.setClickable(true);
			
			ivDelete.setOnClickListener(new OnClickListener()
			{				
				@Override
				public void onClick(View v)
				{
					uninstallPackage(bookInfo); 
				}
			});
			m_alDeleteIconList.add(ivDelete);
			
			RelativeLayout.LayoutParams layoutParams2 = 
					new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
			layoutParams2.setMargins(0, dpToPx(20), dpToPx(15), 0);
			rl.addView(ivDelete, layoutParams2);
			
			// Weight 1 in a row whose weight sum is 3 gives each cell a third of the width.
			rl.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
			
			return rl;
		}
		
		private TextView getBookNameTextView(String strBookName)
		{
			TextView tv = new TextView(m_menuFileActivity);
			tv.setText(strBookName);
			tv.setTextColor(getResources().getColor(R.color.launcher_black));
			// This overload of setTextSize takes scaled pixels.
			tv.setTextSize(15.0f);
			tv.setGravity(Gravity.CENTER);
			
			tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
			
			return tv;
		}
		
		/**
		 * Scales by the screen's horizontal dpi over 160. With an xdpi of 320, 25 dp becomes 50 px
		 * after rounding.
		 */
		public int dpToPx(int dp) {
		    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		    return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		}
	}
}
