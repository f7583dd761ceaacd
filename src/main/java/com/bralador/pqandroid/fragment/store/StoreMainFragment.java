/*
 * Shows the store's home page for one library type, apps or books, with category buttons and two
 * product lists: a newest list and a list filtered by FAVOR_LIST and ordered by total sales.
 * onCreateView binds the views and calls initView, which either re-renders products already cached
 * in the two list fields or starts a fetch. The fetch runs initStoreAction and both
 * searchMainMarketProduct queries on a worker thread that fills the caches, and a Handler created
 * on the UI thread then renders them. Taps on category buttons, "more" buttons and product rows
 * become navigation requests that carry a HashMap of parameters.
 */
package com.bralador.pqandroid.fragment.store;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.fragment.base.LauncherDialogBuilder;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.entity.StoreProduct;
import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.service.MarketService;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;
import java.util.HashMap;

public class StoreMainFragment extends DbConFragment
{
	/**
	 * Cached query results that outlive the view, so a recreated view can be refilled without a
	 * new query; searchMainMarketProduct adds nothing to a list that already holds items, so rows
	 * are never appended twice.
	 */
	private ArrayList<StoreProduct> m_alOfferLibList = new ArrayList<StoreProduct>();
	private ArrayList<StoreProduct> m_alNewLibList = new ArrayList<StoreProduct>();

	/**
	 * 1 means apps and 2 means books; the constructor turns any other value into 1.
	 */
	private int m_libType_cur;
	
	private NavigationManager m_objNavigationManager = null;
	
	private LayoutInflater m_inflater;
	private MenuFileActivity m_mainActivity;
	private StoreFragment m_storeFragment;
	
	private LinearLayout m_llAppCategory;
	private LinearLayout m_llBookCategory;
	
	private LinearLayout m_llBtnNewLibListMore;
	private LinearLayout m_llBtnOfferLibListMore;
	
	private LinearLayout m_llNewLibList;
	private LinearLayout m_llOfferLibList;
	
	private TextView m_etBestLibNew;
	private TextView m_etBestLibOffer;
	
	public StoreMainFragment()
	{
		// No-argument form used when the page is recreated: no store and the app type, with the
		// store resolved later in onCreateView.
		this(null, 1);
	}
	
	public StoreMainFragment(StoreFragment storeFragment, int iLibType)
	{
		m_storeFragment = storeFragment;
		// For example, 2 keeps the book type, while 0 or 3 both fall back to 1.
		if(iLibType == 2)
		{
			m_libType_cur = iLibType;
		}
		else
			m_libType_cur = 1;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		m_mainActivity = (MenuFileActivity) getActivity();
		// A page rebuilt by the system is given no store: the store holding it is its parent.
		if (m_storeFragment == null)
			m_storeFragment = (StoreFragment) getParentFragment();
		
		m_inflater = inflater;
		
		View view = inflater.inflate(R.layout.launcher_fragment_store_main, container, false);
		
		// Must be fetched before initCategoryBtn, whose per-button overload passes every button to
		// this navigation manager.
		m_objNavigationManager = ((MenuFileActivity)getActivity()).getNavigationManager();
				
		initCategoryBtn(view);
		
		m_etBestLibNew		= (TextView) view.findViewById(R.id.tv_best_lib_new);
		m_llNewLibList		= (LinearLayout) view.findViewById(R.id.ll_new_lib_list);
		m_llBtnNewLibListMore	= (LinearLayout) view.findViewById(R.id.ll_new_lib_list_more_btn);
		
		// Category 1 marks the newest list's "more" button and 2 the offer list's; the value is
		// sent as best_lib_category.
		initBestLibBtn(m_llBtnNewLibListMore, 1);
		
		m_etBestLibOffer	= (TextView) view.findViewById(R.id.tv_best_lib_offer);
		m_llOfferLibList	= (LinearLayout) view.findViewById(R.id.ll_offer_lib_list);
		m_llBtnOfferLibListMore	= (LinearLayout) view.findViewById(R.id.ll_offer_lib_list_more_btn);
		
		initBestLibBtn(m_llBtnOfferLibListMore, 2);
		
		// Runs last because initView writes to the title text views and list containers bound just
		// above.
		initView(m_libType_cur);
		
		return view;

	}
	
	private void initCategoryBtn(View view)
	{
		
		m_llAppCategory	= (LinearLayout) view.findViewById(R.id.ll_category_app);
		m_llBookCategory	= (LinearLayout) view.findViewById(R.id.ll_category_book);
		
		LinearLayout llAppEnter	= (LinearLayout) view.findViewById(R.id.ll_app_enter_btn);
		LinearLayout llAppEdu	= (LinearLayout) view.findViewById(R.id.ll_app_edu_btn);
		LinearLayout llAppLife	= (LinearLayout) view.findViewById(R.id.ll_app_life_btn);
		LinearLayout llAppBiz	= (LinearLayout) view.findViewById(R.id.ll_app_biz_btn);
		
		LinearLayout llBookEdu	= (LinearLayout) view.findViewById(R.id.ll_book_edu_btn);
		LinearLayout llBookGen	= (LinearLayout) view.findViewById(R.id.ll_book_gen_btn);
		
		// Each button gets a fixed category number and library type; the app buttons use type 1
		// and the book buttons type 2, and all of them lead to content view 13.
		initCategoryBtn(llAppEnter, 2, 1);
		initCategoryBtn(llAppEdu, 3, 1);
		initCategoryBtn(llAppLife, 4, 1);
		initCategoryBtn(llAppBiz, 5, 1);
		
		initCategoryBtn(llBookEdu, 7, 2);
		initCategoryBtn(llBookGen, 8, 2);
		
		isBookList();
	}
	
	/**
	 * True only when the current type is 2.
	 */
	private boolean isBookList()
	{
		if(m_libType_cur == 2)
		{
			return true;
		}
		else
			return false;
	}
	
	/** Set up the main content view
	 *  
	 * @param iLibType 1--App;   2--Book
	 */
	private void initView(int iLibType)
	{
		// Title buttons get state 2 for books and 1 for apps, matching the library type.
		m_storeFragment.changeTitleBtnState(isBookList()?2:1);
		
		replaceCategoryView();
		
		isBookList();
		
		if(isBookList())
		{
			m_etBestLibNew.setText(R.string.store_fragment_msg_3);
			m_etBestLibOffer.setText(R.string.store_fragment_msg_4);
		}
		else
		{
			m_etBestLibNew.setText(R.string.store_fragment_msg_1);
			m_etBestLibOffer.setText(R.string.store_fragment_msg_2);
		}

		// If either cache holds items, both containers are cleared before the rows are re-added,
		// so rows are not doubled when the view is rebuilt; only when both caches are empty does a
		// fetch start.
		if(!m_alOfferLibList.isEmpty() || !m_alNewLibList.isEmpty())
		{
			m_llNewLibList.removeAllViews();
			m_llOfferLibList.removeAllViews();
			
			setNewLibList();
			setOfferLibList();
		}
		else
		{
			getBestLib();
		}
	}
	
	/**
	 * The "more" button opens content view 14 with its list category and the library type.
	 */
	private void initBestLibBtn(View view, final int category)
	{
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				
				HashMap<String, Object> dataHashMap = new HashMap<String, Object>();

				dataHashMap.put("best_lib_category", category);
				// Read when the button is tapped, not when the listener is set, so it reflects the
				// current type.
				dataHashMap.put("library_type", m_libType_cur);
					
				m_mainActivity.changeMainContentsView(14, dataHashMap);
				
			}
		});
	}
	
	private void replaceCategoryView()
	{
		if(isBookList())
		{
			m_llAppCategory.setVisibility(View.GONE);
			m_llBookCategory.setVisibility(View.VISIBLE);
		}
		else
		{
			m_llAppCategory.setVisibility(View.VISIBLE);
			m_llBookCategory.setVisibility(View.GONE);
		}
	}
	
	private void getBestLib()
	{
		
		// Without an enabled network no query is made; the dialog joins two message strings into
		// one body.
		if(checkEnableNetworkStatus())
		{
			openThreadMainMarketProduct();
		}
		else
		{
			String title = getText(R.string.msg_developeractivity_2).toString();
			String msg = getText(R.string.msg_marketactivity_1).toString();
			String msg1 = getText(R.string.msg_developeractivity_4).toString();
			
			new LauncherDialogBuilder(m_mainActivity).showMessageDialog(title, msg+msg1);
		}
	}
	
	@Deprecated
    protected void openThreadMainMarketProduct()
    {
        // A modal, indeterminate progress dialog stays up until the handler or the catch block
        // closes it.
        final ProgressDialog dialog = ProgressDialog.show(m_mainActivity, "", "Please wait...", true);

        // The Handler is built on the thread that runs initView, the UI thread when called from
        // onCreateView, so handleMessage may touch views there.
        final Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);

                // The portal status is checked again here; when connected, both caches are
                // rendered into their containers, otherwise an alert is shown.
                if(MarketService.isPortalConnectStatus())
                {
                	setNewLibList();
                	setOfferLibList();
                }
                else
                {

                    String title = getText(R.string.msg_alarm).toString();
                    String strMsg = getText(R.string.msg_marketactivity_1).toString();
                    MessageDialog.showAlertDialog(m_mainActivity, title, strMsg);
                }

                dialog.dismiss();
            }
        };

        Thread checkUpdate = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                	// Must run before the status check and the queries below, which use the store
                	// action it prepares.
                	initStoreAction();

                    if(MarketService.isPortalConnectStatus())
                    {
                    	// The newest list (false) is queried first, then the offer list (true).
                    	searchMainMarketProduct(false);
                    	searchMainMarketProduct(true);
                    }

                    handler.sendEmptyMessage(0);
                }
                catch (Exception e)
                {
                    // On any exception no message is sent, so nothing is rendered; only the
                    // progress dialog is closed.
                    dialog.dismiss();
                }
            }
        };
        checkUpdate.start();
    }

	/** Search main market products, keeping only APK entries.
     */
	@Deprecated
	protected void searchMainMarketProduct(boolean bOfferList) 
    {
        StoreProduct item = null;
        
        // Offer query: filter " FAVOR_LIST=8", ordered by TOTSALES_NUM descending; newest query:
        // no filter, ordered by LastUpdate_day descending; the book flag picks the library.
        JBinDataTable binData = m_storeAction.getStoreProductList((bOfferList==true)? " FAVOR_LIST=8" : "", "0", (bOfferList==true)? " order by TOTSALES_NUM desc" :" order by LastUpdate_day desc", "", "", isBookList());

        ArrayList<StoreProduct> alLibList = (bOfferList==true)? m_alOfferLibList : m_alNewLibList;

		// The query above still runs, but a list that already holds items is left as it is.
		if(!alLibList.isEmpty())
        	return;
        
        if(binData != null)
        {
        	
            for(int i = 0; i < binData.rowCount; i++)
            {
            	
            	// Keeps rows whose column 5 contains "apk" or "APK"; "game.apk" passes, while
            	// "book.pdf" and mixed case such as "x.Apk" are skipped.
            	if(binData.rowData[i][5].toString().contains("apk") || binData.rowData[i][5].toString().contains("APK"))
            	{
            		item = new StoreProduct(binData.colType, binData.colName, binData.rowData[i]);

            		// The icon is loaded before the product is stored, so addLibInfoView can show
            		// its bitmap.
            		loadProductIconFile(item);
            		
            		alLibList.add(item);
            	}
            	
		    }
        }
        else
        {
        	String title = getText(R.string.msg_caution).toString();
            String strMsg = getText(R.string.msg_marketactivity_10).toString();            
            
            // Called from the worker thread when the query returns null, so the alert is posted to the UI thread.
            m_mainActivity.runOnUiThread(() -> MessageDialog.showAlertDialog(m_mainActivity, title, strMsg));
        }
    }
	
	private boolean checkEnableNetworkStatus()
	{
		    return NetworkLib.isEnableNetworkService(m_mainActivity);
	}
	
	/**
	 * Lets the navigation manager wire the view to content view 13 with the given category and
	 * library type.
	 */
	private void initCategoryBtn(View view, int iCategory, int iLibraryType)
	{
		
		HashMap<String, Object> dataHashMap = new HashMap<String, Object>();
		
		dataHashMap.put("category", iCategory);
		dataHashMap.put("library_type", iLibraryType);
		
		m_objNavigationManager.initChangingMainContentsBtn(view, 13, dataHashMap, false);
	}
	
	/**
	 * Only appends rows and never clears the container; callers clear it first or start from a
	 * freshly inflated, empty one.
	 */
	private void setNewLibList()
	{
		for(StoreProduct product : m_alNewLibList)
		{
			addLibInfoView(m_llNewLibList, product);
		}
	}
	
	private void setOfferLibList()
	{
		for(StoreProduct product : m_alOfferLibList)
		{
			addLibInfoView(m_llOfferLibList, product);
		}
	}
	
	/**
	 * Builds one product row, fills in its icon, name, category and price, makes a tap open
	 * content view 15 for the product's ID, adds the row to the parent and returns it.
	 */
	private View addLibInfoView(ViewGroup parentView, StoreProduct objProductItem)
	{
		// Inflated against the parent so the parent's layout params apply, but not attached here;
		// addView attaches it at the end.
		LinearLayout llLibInfo	= (LinearLayout) m_inflater.inflate(R.layout.item_store_lib, parentView, false);
		ImageView ivLibIcon		= (ImageView) llLibInfo.findViewById(R.id.iv_lib_icon);
		TextView tvLibName		= (TextView) llLibInfo.findViewById(R.id.tv_lib_name);
		TextView tvLibCategory	= (TextView) llLibInfo.findViewById(R.id.tv_lib_category);
		TextView tvLibPrice		= (TextView) llLibInfo.findViewById(R.id.btn_lib_price);
		
		ivLibIcon.setImageBitmap(objProductItem.getBitmapIconFile());
		tvLibName.setText(objProductItem.getProductName());
		tvLibCategory.setText(objProductItem.getCategory());
		
		// A price equal to the msg_appadapter_4 resource string is shown unchanged; any other
		// price goes through StringLib.insertComma.
		if(objProductItem.getPriceText().equals(ContextApplication.getInstance().getResources().getString(R.string.msg_appadapter_4)))
		{
			tvLibPrice.setText(objProductItem.getPriceText());
		}
		else
			tvLibPrice.setText(StringLib.insertComma(objProductItem.getPriceText()));
		
		HashMap<String, Object> dataHashMap = new HashMap<String, Object>();

		dataHashMap.put("product_id", objProductItem.getProductID());
		m_objNavigationManager.initChangingMainContentsBtn(llLibInfo, 15, dataHashMap, false);

		parentView.addView(llLibInfo);
		
		return llLibInfo;
	}
}
