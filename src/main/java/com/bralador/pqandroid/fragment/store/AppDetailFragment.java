/*
 * Shows one store product: its icon, name, rating and price button, plus three tabs for details,
 * reviews and other products from the same seller. The inner Bulider creates the whole view tree
 * in code and stores the widgets in fields of the fragment. The fragment fills those widgets once
 * the StoreDbThread listener callbacks have run their queries. The product is loaded first, then
 * the detail tab is shown. The review and seller tabs run their own queries each time they are
 * opened. The price button is rebuilt from install state, membership, market license and pay-check
 * responses, and leads either to a package download and install or to a payment screen whose
 * result comes back through onActivityResult.
 */
package com.bralador.pqandroid.fragment.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.fragment.base.LayoutManager;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.StorePayActivity;
import com.bralador.pqandroid.store.StorePayment;
import com.bralador.pqandroid.store.dialog.ShowLoginDialog;
import com.bralador.pqandroid.store.entity.AppReply;
import com.bralador.pqandroid.store.entity.GroupItem;
import com.bralador.pqandroid.store.entity.StoreProduct;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.service.MarketService;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Most state lives in fields shared by the builder, the listeners and the click handlers.
 * onCreateView must run first, because it creates every widget field these methods later read or
 * write.
 */
public class AppDetailFragment extends DbConFragment implements MenuFileActivity.OnBackButtonClickListener {

    /**
     * Keys read from the option map given to the constructor; addContentsView also uses the
     * product id key to open another product's detail page.
     */
    public static final String BUNDLE_KEY_PRODUCT_ID = "product_id";
    /**
     * If this key is present, membership mode is switched on: VIEW_STATE becomes 17 and the id is
     * passed to every store query.
     */
    public static final String BUNDLE_KEY_MEMBERSHIP_STORE_ID = "membership_store_id";

    /**
     * Navigation bar state sent to the activity in onCreateView. The field is static, so it is
     * shared by all instances: the constructor sets it to 17 when a membership store id is given,
     * and nothing in this class sets it back to 15.
     */
    private static int VIEW_STATE = 15;

    /**
     * Compared with the environment's market URL to decide whether the free-pay check and the
     * pay-check branches of the price button apply.
     */
    private final String SMARTMAKER_MARKET_URL = "https://appmarket.example/ups/";
    /**
     * Created in onCreateView before any init method runs. Its build methods assign the widget
     * fields that those methods use.
     */
    private Bulider m_layoutBulider;

    // Data
    private StoreProduct m_storeProduct;
    /**
     * Stays null when no product id was supplied; onCreateView then shows a toast and goes back
     * instead of loading anything.
     */
    private String m_strProductID = null;
    /**
     * An empty string means the normal store. A non-empty id makes the price button offer a
     * download right away and is passed on to detail, screenshot, review, free-pay and download
     * calls.
     */
    private String m_strMemberShipMarketID = "";
    /**
     * Only the exact value "TRUE" counts as trial mode; it blocks the installed, purchased and
     * free-download paths wherever it is checked.
     */
    private String m_strTrial = "";
    private String m_strPaymentResult = "";
    /**
     * Set when the payment screen is started, so that onResume rebuilds the price button once
     * after returning, then clears it.
     */
    private boolean isStorePayMove;

    /**
     * Filled with up to four screenshots during the product search. The detail tab adds a
     * screenshot section only when this list is not empty.
     */
    private ArrayList<Bitmap> m_alBitmap = new ArrayList<Bitmap>();
    /**
     * Holds every review loaded so far. New pages are appended to the end, and each page's views
     * are added starting from the size the list had before that load.
     */
    private ArrayList<AppReply> m_alReviewList = new ArrayList<AppReply>();
    /**
     * Offset of the next review page. It grows by 10 after each load, whatever number of rows came
     * back, and this is what stops paging once a page is short.
     */
    private int m_nReviewItemCursorCnt =0;

    // Top Bar
    private ImageButton m_imgBtnBack;
    private ImageButton m_imgBtnShare;
    private ImageButton m_imgBtnInterest;
    private ImageButton m_imgBtnSearch;

    // Lib Info
    private ImageView m_ivLibIcon;
    private TextView m_tvLibName;
    private TextView m_tvDevName;
    private TextView m_tvCategory;

    private RatingBar m_rbLibRating;
    private TextView m_tvDownloadCnt;
    private Button m_btnPrice;

    /**
     * These three tab labels hold the tab selection through setSelected. onBackPressed checks that
     * state to decide whether to return to the detail tab.
     */
    private TextView m_tvBtnLibDetailInfo;
    private TextView m_tbBtnReview;
    private TextView m_tvBtnSimilarContents;

    /**
     * Passes a null option map, so no product id is set and onCreateView will back out.
     */
    public AppDetailFragment() {
        this(null);
    }

    /**
     * Copies the product id and the membership store id out of the option map. A missing map or
     * missing keys leave the defaults, null and an empty string.
     */
    public AppDetailFragment(HashMap<String, Object> hmOption) {
        if (hmOption != null) {
            if (hmOption.containsKey(BUNDLE_KEY_PRODUCT_ID)) {
                m_strProductID = (String) hmOption.get(BUNDLE_KEY_PRODUCT_ID);
            }
            if (hmOption.containsKey(BUNDLE_KEY_MEMBERSHIP_STORE_ID)) {
                // Changes the static state for every instance, not only this one.
                VIEW_STATE = 17;
                m_strMemberShipMarketID = (String) hmOption.get(BUNDLE_KEY_MEMBERSHIP_STORE_ID);
            }
        }
    }

    /**
     * Builds the view tree, registers this fragment for back-button events, and starts loading the
     * product only when an id is present.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MenuFileActivity) getActivity()).changeNaviBarState(VIEW_STATE);
        ((MenuFileActivity) getActivity()).setOnBackButtonClickLinstener(this);
        // The builder has to run before initTitleBar and the product load, because it creates the
        // buttons and views those steps configure and fill.
        m_layoutBulider = new Bulider(getActivity());
        LinearLayout mainLayout = m_layoutBulider.bulid();
        if (m_strProductID != null) { // 상품 아이디가 있다면 상품 정보를 보여준다.
            initTitleBar();
            initStoreAction();
            openThreadLibInfo();
        } else {
            // With no product id there is nothing to load, so the page is left right away through
            // the activity's back handling.
            Toast.makeText(getActivity(), "ProductId를 찾을 수 없음", Toast.LENGTH_SHORT).show();
            getActivity().onBackPressed();
        }
        return mainLayout;
    }

    /**
     * Returning from the payment activity may have changed the purchase state, so the price button
     * is rebuilt once, only after a payment screen was opened.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isStorePayMove) {
            initPriceButton();
            isStorePayMove = false;
        }
    }

    /**
     * Called only after the product has loaded, because both steps read m_storeProduct and the
     * first one also fills the header widgets.
     */
    private void setViewData(){
        initLibInfo();
        initContentsTabView();
    }

    /**
     * Uses the StoreDbThread listener pattern that the other loaders also use: actionSearching
     * runs the queries, actionSearchingSuccess applies the results to the views, and exceptions
     * are ignored.
     */
    private void openThreadLibInfo() {
        StoreDbThread.StoreDbThreadListener listener = new StoreDbThread.StoreDbThreadListener() {
            @Override
            public void actionSearching() {
                // The order matters: searchProductInfo must set m_storeProduct before the icon is
                // loaded for it, and the screenshots fill m_alBitmap before the detail tab is
                // drawn.
                searchProductInfo();
                loadProductIconFile(m_storeProduct);
                loadProductScreenPath();
            }

            @Override
            public void actionSearchingSuccess() {
                // The product stays null when the detail query fails or returns anything other
                // than one row with enough columns; the user then sees an alert and the page goes
                // back.
                if(m_storeProduct == null){
                    String strTitle = getString(R.string.msg_alarm);
                    String strMsg = getString(R.string.msg_storeactivity_1);
                    MessageDialog.showAlertDialog(getActivity(), strTitle, strMsg);
                    getActivity().onBackPressed();
                }else{
                    setViewData();
                }
            }

            @Override
            public void actionCatchException() {

            }
        };
        StoreDbThread thread = new StoreDbThread(getActivity(), listener);
        thread.run();
    }

    /**
     * Loads the next page of reviews and appends only the new rows. Example: first load, size 0
     * and cursor 0, so it runs; 10 rows arrive, giving size 10 and cursor 10, so the next call
     * runs. A later page of 7 gives size 17 and cursor 20, and since 20 > 17 every further call
     * returns early.
     */
    private void openThreadReviewList(){
        // The size before loading marks where the new rows start, so the rows already shown are
        // not added a second time.
        final int nReviewCnt = m_alReviewList.size();
        // A cursor ahead of the list size means the last page came back with fewer than 10 rows,
        // so there is nothing more to fetch.
        if(m_nReviewItemCursorCnt>nReviewCnt){
            return;
        }
        StoreDbThread.StoreDbThreadListener listener = new StoreDbThread.StoreDbThreadListener() {
            @Override
            public void actionSearching() {
                loadReviewList();
            }

            @Override
            public void actionSearchingSuccess() {
                // Adds views only for indices from the old size to the new end, one per review,
                // under the review tab container.
                for(int i=nReviewCnt; i<m_alReviewList.size(); i++){
                    AppReply reply = m_alReviewList.get(i);
                    m_layoutBulider.addReviewView(reply);
                }
            }

            @Override
            public void actionCatchException() {

            }
        };
        StoreDbThread thread = new StoreDbThread(getActivity(), listener);
        thread.run();
    }

    /**
     * Loads at most 10 products from the current product's seller and adds one item view each to
     * the given horizontal row.
     */
    private void openThreadSimilarContentsList(final LinearLayout llOtherContentsListOfSeller){
        StoreDbThread.StoreDbThreadListener listener = new StoreDbThread.StoreDbThreadListener() {
            // Each listener instance has its own list, so every time the tab opens it starts empty
            // and only that load's products are shown.
            ArrayList<StoreProduct> m_alProduct = new ArrayList<StoreProduct>();
            @Override
            public void actionSearching() {
                loadOtherContentsOfSellerList(m_alProduct);
            }

            @Override
            public void actionSearchingSuccess() {
                for(StoreProduct product : m_alProduct){
                    m_layoutBulider.addContentsView(llOtherContentsListOfSeller, product);
                }
            }

            @Override
            public void actionCatchException() {

            }
        };
        StoreDbThread thread = new StoreDbThread(getActivity(), listener);
        thread.run();
    }

    /**
     * Expects exactly one screenshot row, with paths in columns 2 to 5. Each path that gives a
     * bitmap is appended in column order, and gaps are skipped. Example: if only columns 2 and 4
     * load, the list holds those two bitmaps in that order.
     */
    protected void loadProductScreenPath(){
        // Screen Shot List
        JBinDataTable dtScreenShot = m_storeAction.getMarketProductScreenShot(m_strProductID, m_strMemberShipMarketID);
        // A null table or any row count other than one leaves m_alBitmap unchanged, so the detail
        // tab shows no screenshot section.
        if(dtScreenShot != null && dtScreenShot.rowCount == 1){
            String strScreenPath1 = (String)dtScreenShot.rowData[0][2];
            String strScreenPath2 = (String)dtScreenShot.rowData[0][3];
            String strScreenPath3 = (String)dtScreenShot.rowData[0][4];
            String strScreenPath4 = (String)dtScreenShot.rowData[0][5];

            Bitmap bp1 = loadProductScreenShot(strScreenPath1);
            if(bp1 != null) {
                m_alBitmap.add(bp1);
            }

            Bitmap bp2 = loadProductScreenShot(strScreenPath2);
            if(bp2 != null ) {
                m_alBitmap.add(bp2);
            }

            Bitmap bp3 = loadProductScreenShot(strScreenPath3);
            if(bp3 != null ) {
                m_alBitmap.add(bp3);
            }

            Bitmap bp4 = loadProductScreenShot(strScreenPath4);
            if(bp4 != null ) {
                m_alBitmap.add(bp4);
            }
        }
    }

    /**
     * Returns the downloaded image for the first "$"-separated part of the path, or null when that
     * part is empty or equals "Empty". Example: "shots/a.png$x" requests "shots/a.png".
     */
    protected Bitmap loadProductScreenShot(String strPath){
        // The character class makes "$" a literal instead of the regex end anchor, so the path is
        // split at each dollar sign.
        String[] arrFilePath = strPath.split("[$]");
        String strFilePath = "";
        if (arrFilePath.length > 0) {
            strFilePath = arrFilePath[0];
        }
        if (!StringLib.isEmpty(strFilePath) && !strFilePath.equals("Empty")) {
            return m_storeAction.getDownloadImage(strFilePath);
        }
        return null;
    }

    /**
     * Reads the single detail row into a new StoreProduct. The summary has its HTML format
     * replaced, and the group code in column 17 is turned into a category name.
     */
    private void searchProductInfo(){
        JBinDataTable dtProduct = m_storeAction.getMarketProductDetail(m_strProductID, m_strMemberShipMarketID);
        // Returns without setting m_storeProduct for a null table, a row count other than one, or
        // a row of 19 or fewer columns; the success callback treats that as not found.
        if(dtProduct == null || dtProduct.rowCount != 1 || (19 >= dtProduct.rowData[0].length)) {
            return;
        }

        String strSummary = (String)dtProduct.rowData[0][4];
        strSummary = StringLib.replaceHTMLFormat(strSummary);
        String strGroupCode = (String)dtProduct.rowData[0][17];
        String strCategory = strGroupCode;
        // Takes the name of the first GroupItem constant whose group code matches without regard
        // to case. If none matches, the raw group code from column 17 is kept as the category.
        for (GroupItem item : GroupItem.values()) {
            if(item.getGroupCode().equalsIgnoreCase(strGroupCode) ) {
                strCategory = item.toString();
                break;
            }
        }
        // Columns are not passed in index order: column 2 comes after the summary and column 3
        // later on, while columns 5, 12, 17, 25 and 26 are not passed at all. Any change to the
        // constructor must keep this mapping.
        m_storeProduct = new StoreProduct(
                m_strProductID,
                (String)dtProduct.rowData[0][0],
                (String)dtProduct.rowData[0][1],
                strSummary,
                (String)dtProduct.rowData[0][2],
                strCategory,
                (String)dtProduct.rowData[0][6],
                (String)dtProduct.rowData[0][7],
                (String)dtProduct.rowData[0][8],
                (String)dtProduct.rowData[0][9],
                (String)dtProduct.rowData[0][10],
                (String)dtProduct.rowData[0][3],
                (String)dtProduct.rowData[0][11],
                (String)dtProduct.rowData[0][13],
                (String)dtProduct.rowData[0][14],
                (String)dtProduct.rowData[0][15],
                (String)dtProduct.rowData[0][16],
                (String)dtProduct.rowData[0][18],
                (String)dtProduct.rowData[0][19],
                (String)dtProduct.rowData[0][20],
                (String)dtProduct.rowData[0][21],
                (String)dtProduct.rowData[0][22],
                (String)dtProduct.rowData[0][23],
                (String)dtProduct.rowData[0][24],
                (String)dtProduct.rowData[0][27]
        );
    }

    /**
     * Requests the page starting at the current cursor, passed as its decimal string: "0", then
     * "10", "20" and so on. Each row becomes an AppReply built from its first four columns.
     */
    private void loadReviewList(){
        String strPage = String.valueOf(m_nReviewItemCursorCnt);
        JBinDataTable dtReviewList = m_storeAction.getStoreAppReplyList(m_strProductID, strPage, m_strMemberShipMarketID);
        if(dtReviewList != null && dtReviewList.rowCount>0){
            int nReviewCnt = dtReviewList.rowCount;
            for(int i = 0; i<nReviewCnt; i++){
                Object[] rowData = dtReviewList.rowData[i];
                AppReply reply = new AppReply(
                        (String)rowData[0],
                        (String)rowData[1],
                        (String)rowData[2],
                        (String)rowData[3]
                );
                m_alReviewList.add(reply);
            }
        }
        // Advanced even when nothing came back. Example: an empty first page leaves size 0 and
        // cursor 10, so openThreadReviewList stops there.
        m_nReviewItemCursorCnt += 10;
    }
    /**
     * Queries products whose seller id equals the current product's seller, turns up to 10 rows
     * into StoreProduct objects with their icons, and adds them to the caller's list.
     */
    private void loadOtherContentsOfSellerList(ArrayList<StoreProduct> alProduct){
        // 작은따옴표를 이스케이프하여 조건절에 삽입
        String strWhere =
                "SELLER_ID = '" + String.valueOf(m_storeProduct.getSellerID()).replace("'", "''") + "'";
        // The condition is built as text. Each single quote is doubled so a seller id such as AB'C
        // becomes SELLER_ID = 'AB''C'.
        JBinDataTable dtProduct = m_storeAction.getStoreProductList(strWhere, "",
                "", "", "");
        if (dtProduct != null) {
            int rowCount = dtProduct.rowCount;
            for (int i = 0; i < rowCount; i++) {
                // Rows after the tenth are ignored, so the seller row never shows more than 10
                // items.
                if(i>=10) {
                    break;
                }
                StoreProduct product  = new StoreProduct(
                        (String)dtProduct.rowData[i][0],
                        (String)dtProduct.rowData[i][1],
                        (String)dtProduct.rowData[i][2],
                        (String)dtProduct.rowData[i][3],
                        (String)dtProduct.rowData[i][4],
                        (String)dtProduct.rowData[i][5],
                        (String)dtProduct.rowData[i][6],
                        (String)dtProduct.rowData[i][7],
                        (String)dtProduct.rowData[i][8],
                        (String)dtProduct.rowData[i][10]
                );
                // The icon is loaded here, during the search step, so that addContentsView can set
                // it without any further loading.
                loadProductIconFile(product);
                alProduct.add(product);
            }
        }
    }

    /**
     * Wires the title bar buttons built by Bulider. The back button goes to the activity, the
     * share button is hidden, and the search button is handed to the navigation manager with state
     * 13.
     */
    private void initTitleBar(){
        ((MenuFileActivity) getActivity()).initBackBtn(m_imgBtnBack);

        m_imgBtnShare.setVisibility(View.GONE);
        // Adding to favorites needs a store login. A user who is not logged in gets the login
        // dialog, and the product is added only after the login succeeds.
        m_imgBtnInterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(m_objEnvironmentInfo.isStoreLogin()){
                    addInterestProduct();
                }
                else {
                    new ShowLoginDialog(getActivity(), m_objEnvironmentInfo, new ShowLoginDialog.LoginDialogBasicListener() {
                        @Override
                        public void actionLoginSuccess() {
                            addInterestProduct();
                        }
                    }).showLoginViewDialog();
                }
            }
        });
        ((MenuFileActivity) getActivity()).getNavigationManager().initChangingMainContentsBtn(m_imgBtnSearch, 13,
                null, false);
    }

    /**
     * Registers the product as a favorite for the current store id and shows the response, minus
     * its first two characters, in an alert. Example: "abcdef" shows "cdef".
     */
    private void addInterestProduct(){
        String regResult = m_storeAction.favorRegister(m_strProductID, m_objEnvironmentInfo.getStoreId());
        try {
            // A response shorter than two characters throws here. It is caught and printed, so no
            // alert is shown.
            regResult = regResult.substring(2);
            MessageDialog.showAlertDialog(getActivity(), getText(R.string.lay_storemyroomactivity_7).toString(), regResult);
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tab label marks itself selected, clears the other two, and asks the builder to redraw
     * the tab content area. The detail tab is then selected and drawn by default.
     */
    private void initContentsTabView(){
        m_tvBtnLibDetailInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_tvBtnLibDetailInfo.setSelected(true);
                m_tbBtnReview.setSelected(false);
                m_tvBtnSimilarContents.setSelected(false);
                m_layoutBulider.setLibDetailInfoView();
            }
        });


        m_tbBtnReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_tvBtnLibDetailInfo.setSelected(false);
                m_tbBtnReview.setSelected(true);
                m_tvBtnSimilarContents.setSelected(false);
                m_layoutBulider.setReviewView();
            }
        });

        m_tvBtnSimilarContents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_tvBtnLibDetailInfo.setSelected(false);
                m_tbBtnReview.setSelected(false);
                m_tvBtnSimilarContents.setSelected(true);
                m_layoutBulider.setSimilarContents();
            }
        });

        // Setting the default tab after the listeners are attached means the first screen always
        // shows the detail tab and the back handler sees a valid selection.
        m_tvBtnLibDetailInfo.setSelected(true);
        m_layoutBulider.setLibDetailInfoView();
    }

    /**
     * Fills the header from the loaded product: icon, name, seller id shown as the developer line,
     * category, rating, and join count in parentheses, for example "(120)". It then builds the
     * price button.
     */
    private void initLibInfo(){
        // Icon File
        m_ivLibIcon.setImageBitmap(m_storeProduct.getBitmapIconFile());
        m_tvLibName.setText(m_storeProduct.getProductName());
        m_tvDevName.setText(m_storeProduct.getSellerID());
        m_tvCategory.setText(m_storeProduct.getCategory());
        m_rbLibRating.setRating(m_storeProduct.getRatingValueFloat());
        m_tvDownloadCnt.setText("(" + m_storeProduct.getJoinCount() + ")");
        initPriceButton();
    }

    /**
     * Asks the server whether this free product may be handed out. The reply is split on "|": a
     * first field of "Y" starts the install, any other first field shows the second field as a
     * message, and a reply without "|" does nothing.
     */
    private void checkFreePay(){
        String strFreePay = m_storeAction.freePay(m_storeProduct.getProductID(), m_objEnvironmentInfo.getStoreId(),
                m_storeProduct.getSellerID(), m_strMemberShipMarketID,
                m_storeProduct.getProductName(), m_storeProduct.getVersion());
        // The bar is escaped because split takes a regex, where a bare "|" would match the empty
        // string.
        String[] strFreePayData = strFreePay.split("\\|");
        if (strFreePayData.length > 1) {
            if (strFreePayData[0].equals("Y")) {
                openThreadInstallPackage(m_storeProduct);
            } else {
                String title = getText(R.string.msg_storeproductactivity_2).toString();
                String msg = strFreePayData[1];
                MessageDialog.showAlertDialog(getActivity(), title, msg);
            }
        }
    }
    /**
     * Opens the payment activity at a point-payment URL built from the product's enable-point
     * value, the market URL, the product id and the store id.
     */
    private void showInternetBrowser(){
        Uri storPayUri = StorePayment.getPointURL(m_storeProduct.getEnablePoint(),
                m_objEnvironmentInfo.getMarketUrl(),
                m_strProductID,
                m_objEnvironmentInfo.getStoreId());
        Intent intent = new Intent(getActivity(), StorePayActivity.class);
        intent.putExtra("URL", storPayUri.toString());
        // Request code 25 is the one onActivityResult handles as a payment result.
        startActivityForResult(intent, 25);
        // Set after starting the activity so that the next onResume rebuilds the price button.
        isStorePayMove = true;
    }

    /**
     * Gives the price button the download look; every branch that offers download, update or
     * purchase calls this.
     */
    private void setDownloadButtonColor(Button btn){
        btn.setBackgroundResource(R.drawable.btn_bg_store_download);
        btn.setTextColor(getResources().getColorStateList(R.drawable.btn_text_store_download));
    }

    /**
     * Returns a fresh listener each time it is called. A free product with no market license, a
     * product id without "TA", and the fixed market URL goes through the free-pay check; every
     * other product starts the download right away.
     */
    private View.OnClickListener getAppDownloadListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(m_storeProduct.getSellingPrice().equals("0") && // 무료상품
                        StringLib.isEmpty(m_objEnvironmentInfo.getMarketLicense()) &&
                        !m_storeProduct.getProductID().contains("TA") &&
                        m_objEnvironmentInfo.getMarketUrl().equals(SMARTMAKER_MARKET_URL)
                        ) {
                    checkFreePay();
                }  else {
                    openThreadInstallPackage(m_storeProduct);
                }
            }
        };
    }

    /**
     * Picks the button label, enabled state and click action in this order: already installed,
     * membership store, pay-check market, then other markets. Only the first branch that applies
     * sets the button.
     */
    private void initPriceButton() {
        double product_version = 0;
        // A product version that cannot be converted leaves 0, so any installed copy compares as
        // current.
        try {
            product_version = TypeX.toDouble(m_storeProduct.getVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Installed version is read from the store properties saved for this package file name
        // under the deploy directory, the same place the install handler writes after a successful
        // install.
        double packageUpdateVersion = TypeX.toDouble(
                new EnvManager().initStoreProperties(FileLib.getDeployDir(), m_storeProduct.getFileName()));
        // A product counts as installed when its file name appears in the activity's package name
        // list, unless trial mode is on.
        for (String strName : ((MenuFileActivity) getActivity()).getLibSimplePackageNameList()) {
            if (strName.equals(m_storeProduct.getFileName()) && !m_strTrial.equals("TRUE")) { // 설치
                // Example: product 1.2 with installed 1.2 gives a disabled installed label.
                // Product 1.3 with installed 1.2 gives an update label that downloads on tap.
                if (product_version <= packageUpdateVersion) {
                    m_btnPrice.setText(getText(R.string.msg_marketactivity_4));
                    m_btnPrice.setEnabled(false);
                } else { // 업데이트 처리
                    m_btnPrice.setText(getText(R.string.msg_marketactivity_5));
                    m_btnPrice.setOnClickListener(getAppDownloadListener());
                }
                setDownloadButtonColor(m_btnPrice);
                return;
            }
        }

        // Membership stores skip every payment check and offer a download directly.
        if (!StringLib.isEmpty(m_strMemberShipMarketID)) {
            m_btnPrice.setText(getText(R.string.lay_download));
            m_btnPrice.setOnClickListener(getAppDownloadListener());
            setDownloadButtonColor(m_btnPrice);
        } else {
            // Only without a market license and on the fixed market URL is the server asked
            // whether this store id has paid for the product.
            if (StringLib.isEmpty(m_objEnvironmentInfo.getMarketLicense()) && m_objEnvironmentInfo.getMarketUrl().equals(SMARTMAKER_MARKET_URL)) {
                // 스마트 스토어 게시 결제 여부를 확인함.
                String strPayCheckResult =  m_storeAction.payCheck(m_objEnvironmentInfo.getStoreId(), m_strProductID);
                // The reply must hold at least two "|"-separated fields. Example: "Y|done" splits
                // into two fields, while a bare "Y" has one and leads to the ERROR label below.
                String[] strPayCheckData = strPayCheckResult.split("\\|");
                // Paid ("Y") or a product id containing "TA" offers a download. Otherwise the
                // price is shown, with commas inserted unless it is the free label text.
                if (strPayCheckData.length > 1) {
                    if (strPayCheckData[0].equals("Y")
                            || m_storeProduct.getProductID().contains("TA")
                            || (!(StringLib.isEmpty(m_objEnvironmentInfo.getMarketLicense())) && !m_strTrial.equals("TRUE")) ) {
                        m_btnPrice.setText(getText(R.string.lay_download));
                        m_btnPrice.setOnClickListener(getAppDownloadListener());
                        setDownloadButtonColor(m_btnPrice);
                    } else {
                        if (m_storeProduct.getPriceText().equals(ContextApplication.getInstance().getResources().getString(R.string.msg_appadapter_4))) {
                            m_btnPrice.setText(m_storeProduct.getPriceText());
                        } else {
                            m_btnPrice.setText(StringLib.insertComma(m_storeProduct.getPriceText()));
                        }
                        // The first tap on the price only relabels the button and replaces its
                        // listener. A price of "0" outside trial mode becomes a download; anything
                        // else becomes a purchase button that opens the payment screen on the next
                        // tap.
                        m_btnPrice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(m_storeProduct.getSellingPrice().equals("0") && !m_strTrial.equals("TRUE")){
                                        m_btnPrice.setText(getText(R.string.lay_download));
                                        m_btnPrice.setOnClickListener(getAppDownloadListener());
                                } else {
                                        m_btnPrice.setText(getText(R.string.lay_purchase));
                                        m_btnPrice.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showInternetBrowser();
                                            }
                                        });
                                }
                                setDownloadButtonColor(m_btnPrice);
                            }
                        });
                    }
                } else {
                    // A malformed pay-check reply leaves the button disabled with the text ERROR.
                    m_btnPrice.setText("ERROR");
                    m_btnPrice.setEnabled(false);
                }
            } else if(!StringLib.isEmpty(m_objEnvironmentInfo.getMarketLicense()) || !m_objEnvironmentInfo.getMarketUrl().equals(SMARTMAKER_MARKET_URL)){
                m_btnPrice.setText(getText(R.string.lay_download));
                m_btnPrice.setOnClickListener(getAppDownloadListener());
                setDownloadButtonColor(m_btnPrice);
            }
        }
    }

    /**
     * Shows a blocking progress dialog, downloads the package on a background thread, and handles
     * the returned state on the handler: 0 installs, 1 and any other value show different alerts.
     */
    private void openThreadInstallPackage(final StoreProduct storeProduct) {
        final ProgressDialog prog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
        // The product id and file names come from m_storeProduct. They are read before the thread
        // starts, and the thread reads only these final copies.
        final String strProductID = m_storeProduct.getProductID();

        final String strFileName = m_storeProduct.getStorePackageFileName(MarketService.getUseStore());
        final String strMultiFileName = m_storeProduct.getStoreMultiFileName();

        // A Handler made without a Looper argument is bound to the creating thread's looper. The
        // dialog and installation therefore run on the thread that called this method, not on the
        // download thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                prog.dismiss();
                if (msg.what == 0) {
                    Context context = getActivity();
                    String strDeployFolderName = context.getString(R.string.model_deploy_folder_name);
                    // Store properties are saved only after a successful install. initPriceButton
                    // later reads the version back from them, with a flag saying whether the
                    // product id contains "TA".
                    if (m_storeAction.installPackageFile(context, strFileName, strDeployFolderName)) {
                        new EnvManager().saveStoreProperties(
                                FileLib.getDeployDir(),
                                m_storeProduct,
                                m_storeProduct.getProductID().contains("TA")
                        );
                    }
                }else if(1 == msg.what){
                    String title = AppDetailFragment.this.getText(R.string.msg_alarm).toString();
                    String msg2 = AppDetailFragment.this.getText(R.string.msg_storeproductactivity_3).toString();
                    MessageDialog.showAlertDialog(AppDetailFragment.this.getActivity(), title, msg2);
                } else {
                    String title = AppDetailFragment.this.getText(R.string.msg_alarm).toString();
                    String msg2 = AppDetailFragment.this.getText(R.string.msg_productactivity_6).toString();
                    MessageDialog.showAlertDialog(AppDetailFragment.this.getActivity(), title, msg2);
                }
            }
        };

        // Passes a flag when a market license exists and always sends "0" as the first argument;
        // the returned state is forwarded to the handler.
        Thread loadingThread = new Thread() {
            @Override
            public void run() {
                try {
                    String strDeployFolderName = getActivity().getString(R.string.model_deploy_folder_name);
                    boolean bExistence = !StringLib.isEmpty(m_objEnvironmentInfo.getMarketLicense());
                    int nState = m_storeAction.downloadMarketPackageFile("0", strProductID, strFileName, strMultiFileName,
                            m_strMemberShipMarketID, bExistence, strDeployFolderName);
                    // The state from the download call selects the handler branch; 0 is the only
                    // value that leads to an install.
                    handler.sendEmptyMessage(nState);
                } catch (Exception e) {
                    // On an exception the dialog is dismissed from the background thread and no
                    // message is sent, so the user sees no alert.
                    prog.dismiss();
                }
            }
        };

        loadingThread.start();
    }

    /**
     * Handles the payment activity's result for request code 25, and rebuilds the price button
     * when request code 27 comes back canceled while the user is logged in or a market license
     * exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 25:
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        String strResult = extras.getString("PAYMENT_RESULT");
                        // A result containing "NONE" is replaced by the first field of a fresh
                        // pay-check reply, if that reply is non-empty and has two or more fields.
                        // Example: "NONE" plus "Y|ok" becomes "Y".
                        if (strResult.contains("NONE")) {
                            String strPayCheck = m_storeAction.payCheck(m_objEnvironmentInfo.getStoreId(), m_strProductID);
                            if (!StringLib.isEmpty(strPayCheck)) {
                                String[] strResultData = strPayCheck.split("\\|");
                                if (1 < strResultData.length) {
                                    if (strResultData[0] != null) {
                                        strResult = strResultData[0];
                                    }
                                }
                            }
                        }

                        // Substring tests: any result containing "Y" counts as paid. Among paid
                        // results, one containing "charge" only shows a message, and all others
                        // switch the button to download and start the install.
                        if (strResult.contains("Y")) {
                            if (!m_strTrial.equals("TRUE")) {
                                if (true == strResult.contains("charge")) {
                                    String title = getText(R.string.msg_storeproductactivity_4).toString();
                                    String msg = getText(R.string.msg_storeproductactivity_5).toString();
                                    MessageDialog.showAlertDialog(getActivity(), title, msg);
                                } else {
                                    m_btnPrice.setText(getText(R.string.lay_download));
                                    setDownloadButtonColor(m_btnPrice);
                                    openThreadInstallPackage(m_storeProduct);
                                }
                            }
                        } else {
                            // 결제 처리가 되지 않음.
                            String title = getText(R.string.msg_storeproductactivity_6).toString();
                            String msg = getText(R.string.msg_storeproductactivity_7).toString();
                            MessageDialog.showAlertDialog(getActivity(), title, msg);
                        }
                    }
                    break;
            }
        }else if(resultCode == Activity.RESULT_CANCELED && requestCode == 27){
            if(m_objEnvironmentInfo.isStoreLogin() || !StringLib.isEmpty(m_objEnvironmentInfo.getMarketLicense())){
                initPriceButton();
            }
        }
    }

    /**
     * Fills the detail tab's value views from the product. The caller passes them in a different
     * order from the rows' labels, so each argument's position decides which product field it
     * shows.
     */
    private void initLibDetailInfo(TextView tvSum, TextView tvDes, TextView tvCategory, TextView tvSeller, TextView tvFile, TextView tvVersion, TextView tvDate){
        tvSum.setText(m_storeProduct.getSummary());
        tvDes.setText(m_storeProduct.getDescription());
        tvCategory.setText(m_storeProduct.getCategory());
        tvSeller.setText(m_storeProduct.getSellerID());
        tvFile.setText(m_storeProduct.getFileSize());
        tvVersion.setText(m_storeProduct.getVersion());
        tvDate.setText(m_storeProduct.getLastUpdateDate());
    }

    /**
     * On the review or similar-contents tab, switches back to the detail tab and returns true to
     * report the press as handled here. On the detail tab it returns false.
     */
    @Override
    public boolean onBackPressed() {
        if(m_tbBtnReview.isSelected() || m_tvBtnSimilarContents.isSelected()){
            m_tvBtnLibDetailInfo.setSelected(true);
            m_tbBtnReview.setSelected(false);
            m_tvBtnSimilarContents.setSelected(false);
            m_layoutBulider.setLibDetailInfoView();
            return true;
        }else{
            return false;
        }
    }

    /**
     * Creates every view of the page in code. It shares the fragment's widget fields and lists,
     * and swaps the content under m_llTabMain when the tab changes.
     */
    public class Bulider {
        ScrollView m_scrollView;
        Context m_context;
        LinearLayout m_llMainlayout;
        LinearLayout m_llTabMain;
        /**
         * Turns review paging on in the scroll listener. setReviewView sets it and
         * clearTabMainView clears it, so paging happens only while the review tab is shown.
         */
        boolean m_bIsReviewList;

        /**
         * Only prepares the vertical root layout; bulid must be called before any other method,
         * because m_scrollView and m_llTabMain are created there.
         */
        public Bulider(Context context) {
            m_llTabMain = null;
            m_bIsReviewList = false;
            m_context = context;
            m_llMainlayout = new LinearLayout(m_context);
            LayoutParams mainLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            m_llMainlayout.setLayoutParams(mainLayoutParams);
            m_llMainlayout.setOrientation(LinearLayout.VERTICAL);
        }

        /**
         * Stacks the title bar, a line and a scroll view whose single vertical child holds the
         * header, another line and the tab area, then attaches the scroll listener used for review
         * paging.
         */
        private LinearLayout bulid(){
            m_llMainlayout.addView(bulidTitleBar());
            m_llMainlayout.addView(bulidDividingLine());

            // 스크롤뷰 삽입
            m_scrollView = new ScrollView(m_context);
            // The scroll view fills the space left below the title bar, and its single child wraps
            // its content. The paging check relies on there being exactly this one child.
            m_llMainlayout.addView(m_scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            LinearLayout ll = new LinearLayout(m_context);
            ll.setOrientation(LinearLayout.VERTICAL);
            m_scrollView.addView(ll,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            ll.addView(bulidLibInfoView());
            ll.addView(bulidDividingLine());
            ll.addView(bulidMainTabView());

            // Fires on every scroll change but does nothing unless the review tab is active;
            // openThreadReviewList ignores calls made after the last short page.
            m_scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if(m_bIsReviewList){
                        // Delta is how far the viewport's bottom edge has passed the point 150dp
                        // above the content's end. Example: content 2000px with 150dp = 300px,
                        // scrollY 1500 and height 300 gives 1800 - 1700 = 100, so the next page is
                        // loaded.
                        int delta = m_scrollView.getScrollY()+ m_scrollView.getHeight() - (m_scrollView.getChildAt(0).getHeight()-dpToPx(150));
                        if(delta >= 0){
                            openThreadReviewList();
                        }
                    }
                }
            });

            return m_llMainlayout;
        }

        /**
         * Builds a 45dp row of three tab labels separated by vertical lines, and under it the
         * container that each tab method clears and refills.
         */
        private LinearLayout bulidMainTabView(){
            LinearLayout llMainTab = new LinearLayout(m_context);
            llMainTab.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            llMainTab.setOrientation(LinearLayout.VERTICAL);

            LinearLayout llTabBtn = new LinearLayout(m_context);
            LayoutParams llTabBtnLayout = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(45));
            llTabBtn.setOrientation(LinearLayout.HORIZONTAL);
            llTabBtn.setGravity(Gravity.CENTER_VERTICAL);
            int vPaddingMargin = dpToPx(7);
            int hPaddingMargin = dpToPx(15);
            llTabBtn.setPadding(hPaddingMargin, vPaddingMargin, hPaddingMargin, vPaddingMargin);
            llMainTab.addView(llTabBtn, llTabBtnLayout);

            // Width 0 with weight 1 splits the row equally among the three labels; the same
            // parameters object is reused for each of them.
            LayoutParams ll3Layout = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            ll3Layout.weight = 1;

            m_tvBtnLibDetailInfo = LayoutManager.createSingleLineColorfulTextView(m_context, getText(R.string.store_app_detail_msg_1).toString(), 17, R.drawable.btn_text_black_blue);
            m_tvBtnLibDetailInfo.setGravity(Gravity.CENTER);
            llTabBtn.addView(m_tvBtnLibDetailInfo, ll3Layout);

            llTabBtn.addView(bulidVerticalDividingLine());

            m_tbBtnReview = LayoutManager.createSingleLineColorfulTextView(m_context, getText(R.string.store_app_detail_msg_2).toString(), 17, R.drawable.btn_text_black_blue);
            m_tbBtnReview.setGravity(Gravity.CENTER);
            llTabBtn.addView(m_tbBtnReview, ll3Layout);

            llTabBtn.addView(bulidVerticalDividingLine());

            m_tvBtnSimilarContents = LayoutManager.createSingleLineColorfulTextView(m_context, getText(R.string.store_app_detail_msg_3).toString(), 17, R.drawable.btn_text_black_blue);
            m_tvBtnSimilarContents.setGravity(Gravity.CENTER);

            llTabBtn.addView(m_tvBtnSimilarContents, ll3Layout);

            // Assigned here and used by clearTabMainView and every tab builder, so this method
            // must run before any tab is shown.
            m_llTabMain = new LinearLayout(m_context);
            LayoutParams llTabMainLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            m_llTabMain.setOrientation(LinearLayout.VERTICAL);
            llMainTab.addView(m_llTabMain, llTabMainLayout);

            return llMainTab;
        }

        /**
         * Clearing the paging flag here means switching tabs stops scroll-triggered review loads
         * until setReviewView turns the flag on again.
         */
        private void clearTabMainView(){
            m_llTabMain.removeAllViews();
            m_bIsReviewList = false;
        }
        /**
         * Builds the seller section: a titled horizontal scroll whose inner row is filled by the
         * background load once its query returns.
         */
        public void setSimilarContents(){
            clearTabMainView();

            LayoutParams mainViewMarginLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mainViewMarginLayout.setMargins(dpToPx(20), dpToPx(30), dpToPx(20), dpToPx(40));

            // 소제목
            LayoutParams screenShotSubTitleLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            screenShotSubTitleLayout.bottomMargin = dpToPx(10);

            LinearLayout llContents = new LinearLayout(m_context);
            llContents.setOrientation(LinearLayout.VERTICAL);
            m_llTabMain.addView(llContents, mainViewMarginLayout);

            TextView tvTitle = LayoutManager.createSingleLineTextView(m_context, null, 17, R.color.launcher_black);
            llContents.addView(tvTitle, screenShotSubTitleLayout);

            LayoutParams hsContentsLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            HorizontalScrollView hsContents = new HorizontalScrollView(m_context);
            hsContents.setHorizontalScrollBarEnabled(false);
            llContents.addView(hsContents, hsContentsLayout);

            LinearLayout llContentsPadder = new LinearLayout(m_context);
            llContentsPadder.setPadding(0, dpToPx(10), 0, dpToPx(10));
            llContentsPadder.setOrientation(LinearLayout.HORIZONTAL);
            hsContents.addView(llContentsPadder, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvTitle.setText(getText(R.string.store_app_detail_msg_16).toString());
            // Passes the inner row, not the scroll view, because a horizontal scroll view takes
            // only one child.
            openThreadSimilarContentsList(llContentsPadder);
        }

        /**
         * Inflates one store item into the given row, fills icon, name, category and price, and
         * makes the item open this product's own detail page.
         */
        public void addContentsView(ViewGroup llContentsPadder, final StoreProduct product){
            LayoutInflater inflater = LayoutInflater.from(m_context);
            LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.item_store_lib, llContentsPadder, false);

            ImageView ivLibIcon = (ImageView)ll.findViewById(R.id.iv_lib_icon);
            TextView tvLibName = (TextView)ll.findViewById(R.id.tv_lib_name);
            TextView tvLibCategory = (TextView)ll.findViewById(R.id.tv_lib_category);
            TextView tvLibPrice = (TextView)ll.findViewById(R.id.btn_lib_price);

            ivLibIcon.setImageBitmap(product.getBitmapIconFile());
            tvLibName.setText(product.getProductName());
            tvLibCategory.setText(product.getCategory());
            // The free-price label is shown as is; other prices get commas inserted, for example
            // "12000" becomes "12,000".
            if (getText(R.string.store_fragment_paid_3).toString().equals(product.getPriceText())) {
                tvLibPrice.setText(product.getPriceText());
            } else {
                tvLibPrice.setText(StringLib.insertComma(product.getPriceText()));
            }

            // Only the product id is put in the options, so the opened page runs in normal store
            // mode unless the static VIEW_STATE was already changed.
            HashMap<String, Object> hmOption = new HashMap<String, Object>();
            hmOption.put(BUNDLE_KEY_PRODUCT_ID, product.getProductID());

            ((MenuFileActivity) getActivity()).getNavigationManager().initChangingMainContentsBtn(ll, 15, hmOption, false);
            llContentsPadder.addView(ll);
        }

        /**
         * Rebuilds the review tab: a row with post, report and edit actions, then a fresh review
         * list loaded from the first page.
         */
        public void setReviewView(){
            clearTabMainView();
            // Set after clearTabMainView, which resets it to false.
            m_bIsReviewList = true;
            // 리뷰 기능 버튼 [ 등록 | 신고 | 수정 | ]
            LinearLayout llReviewBtn = new LinearLayout(m_context);
            LayoutParams llReviewBtnLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llReviewBtnLayout.setMargins(dpToPx(20), dpToPx(10), dpToPx(20), dpToPx(5));
            llReviewBtn.setOrientation(LinearLayout.HORIZONTAL);
            llReviewBtn.setGravity(Gravity.CENTER_VERTICAL);
            m_llTabMain.addView(llReviewBtn, llReviewBtnLayout);

            RelativeLayout rl = new RelativeLayout(m_context);
            LayoutParams rlLayout = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            rlLayout.weight = 1;
            llReviewBtn.addView(rl, rlLayout);

            LayoutParams tvPaddingMarginLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvPaddingMarginLayout.weight = 0;
            tvPaddingMarginLayout.leftMargin = dpToPx(5);
            tvPaddingMarginLayout.rightMargin = dpToPx(5);
            TextView tvReviewBtnPosting = LayoutManager.createSingleLineColorfulTextView(m_context, getText(R.string.store_app_detail_msg_13).toString(), 15, R.drawable.btn_text_black_blue);
            llReviewBtn.addView(tvReviewBtnPosting, tvPaddingMarginLayout);

            LayoutParams dividing = new LayoutParams(dpToPx(1), dpToPx(12));
            dividing.weight = 0;
            RelativeLayout rl2 = new RelativeLayout(m_context);
            rl2.setLayoutParams(dividing);
            rl2.setBackgroundColor(getResources().getColor(R.color.launcher_dividing_line));
            llReviewBtn.addView(rl2, dividing);

            TextView tvReviewBtnReporting = LayoutManager.createSingleLineColorfulTextView(m_context, getText(R.string.store_app_detail_msg_14).toString(), 15, R.drawable.btn_text_black_blue);
            llReviewBtn.addView(tvReviewBtnReporting, tvPaddingMarginLayout);

            RelativeLayout rl3 = new RelativeLayout(m_context);
            rl3.setLayoutParams(dividing);
            rl3.setBackgroundColor(getResources().getColor(R.color.launcher_dividing_line));
            llReviewBtn.addView(rl3, dividing);

            TextView tvReviewBtnUpdate = LayoutManager.createSingleLineColorfulTextView(m_context, getText(R.string.store_app_detail_msg_15).toString(), 15, R.drawable.btn_text_black_blue);
            llReviewBtn.addView(tvReviewBtnUpdate, tvPaddingMarginLayout);

            // Clearing the list and the cursor restarts paging from page "0", so reopening the tab
            // never appends the same reviews twice.
            m_alReviewList.clear();
            m_nReviewItemCursorCnt = 0;
            openThreadReviewList();
            // Shared by the three action dialogs, which differ only in mode number 1, 2 or 3.
            final PostingDialog.PostingInfo postingInfo = new PostingDialog.PostingInfo(m_strProductID, m_strMemberShipMarketID, m_objEnvironmentInfo, m_storeAction);
            tvReviewBtnPosting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(m_objEnvironmentInfo.isStoreLogin()) {
                        PostingDialog dialog
                                = new PostingDialog(1, m_context, postingInfo,
                                new PostingDialog.DialogListener() {
                                    @Override
                                    public void actionSuccess() {
                                        // After a successful post made while already logged in,
                                        // the whole tab is rebuilt so the new review is loaded.
                                        // The post made after a login passes a null listener, so
                                        // there the tab is not refreshed.
                                        setReviewView();
                                    }
                                });
                        dialog.show();
                    }else{
                        new ShowLoginDialog(getActivity(), m_objEnvironmentInfo, new ShowLoginDialog.LoginDialogBasicListener() {
                            @Override
                            public void actionLoginSuccess() {
                                PostingDialog dialog
                                        = new PostingDialog(1, m_context, postingInfo,
                                        null);
                                dialog.show();
                            }
                        }).showLoginViewDialog();
                    }
                }
            });

            tvReviewBtnReporting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(m_objEnvironmentInfo.isStoreLogin()) {
                        PostingDialog dialog
                                = new PostingDialog(2, m_context, postingInfo,
                                null);
                        dialog.show();
                    }else{
                        new ShowLoginDialog(getActivity(), m_objEnvironmentInfo, new ShowLoginDialog.LoginDialogBasicListener() {
                            @Override
                            public void actionLoginSuccess() {
                                PostingDialog dialog
                                        = new PostingDialog(2, m_context, postingInfo,
                                        null);
                                dialog.show();
                            }
                        }).showLoginViewDialog();
                    }
                }
            });

            tvReviewBtnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(m_objEnvironmentInfo.isStoreLogin()) {
                        PostingDialog dialog
                                = new PostingDialog(3, m_context, postingInfo,
                                null);
                        dialog.show();
                    }else{
                        new ShowLoginDialog(getActivity(), m_objEnvironmentInfo, new ShowLoginDialog.LoginDialogBasicListener() {
                            @Override
                            public void actionLoginSuccess() {
                                PostingDialog dialog
                                        = new PostingDialog(3, m_context, postingInfo,
                                        null);
                                dialog.show();
                            }
                        }).showLoginViewDialog();
                    }
                }
            });
        }

        /**
         * Appends one review block and a dividing line to the tab container: writer id, rating and
         * date in a row, with the text below.
         */
        private void addReviewView(AppReply appReply){
            LinearLayout llEvalList = new LinearLayout(m_context);
            LayoutParams llEvalListLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llEvalListLayout.setMargins(dpToPx(20), dpToPx(25), dpToPx(20), dpToPx(30));
            llEvalList.setOrientation(LinearLayout.VERTICAL);
            llEvalList.setGravity(Gravity.CENTER);
            // Added to m_llTabMain directly, after the action row and earlier reviews, so the
            // order on screen follows load order.
            m_llTabMain.addView(llEvalList, llEvalListLayout);

            LayoutParams ll1Layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            ll1Layout.bottomMargin = dpToPx(3);
            LinearLayout ll1 = new LinearLayout(m_context);
            ll1.setOrientation(LinearLayout.HORIZONTAL);
            ll1.setGravity(Gravity.CENTER_VERTICAL);
            llEvalList.addView(ll1, ll1Layout);

            TextView tvEvalID = LayoutManager.createSingleLineTextView(m_context, null, 14, R.color.launcher_dark_gray);
            LayoutParams wrapParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            wrapParam.weight = 0;
            ll1.addView(tvEvalID, wrapParam);

            RatingBar rbEval = LayoutManager.createRatingBar(m_context);
            LayoutParams ratingParam = new LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(10) );
            ratingParam.weight = 0;
            ratingParam.leftMargin = dpToPx(3);
            ratingParam.rightMargin = dpToPx(3);
            ratingParam.bottomMargin = dpToPx(3);
            ratingParam.gravity = Gravity.BOTTOM;
            ll1.addView(rbEval, ratingParam);

            RelativeLayout rl = new RelativeLayout(m_context);
            LayoutParams rlLayout = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            rlLayout.weight = 1;
            ll1.addView(rl, rlLayout);

            TextView tvEvalDay = LayoutManager.createSingleLineTextView(m_context, null, 14, R.color.launcher_dark_gray);
            LayoutParams ornTvParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ornTvParam.weight = 0;
            ll1.addView(tvEvalDay, ornTvParam);

            TextView tvEvalContents = new TextView(m_context);
            LayoutParams tvEvalContentslayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tvEvalContentslayout.weight = 0;
            tvEvalContents.setTextColor(getResources().getColor(R.color.launcher_dark_gray));
            tvEvalContents.setTextSize(14);
            llEvalList.addView(tvEvalContents, tvEvalContentslayout);

            m_llTabMain.addView(bulidDividingLine());

            tvEvalID.setText(appReply.getAppReplyID());
            rbEval.setRating(appReply.getAppReplyGrade());
            tvEvalDay.setText(appReply.getAppReplyDate());
            tvEvalContents.setText(appReply.getrAppReplyContents());
        }

        /**
         * Rebuilds the detail tab in order: screenshots if any were loaded, summary, description,
         * then a three-row info table filled by initLibDetailInfo.
         */
        public void setLibDetailInfoView(){
            clearTabMainView();
            boolean isEmptyImg = m_alBitmap.isEmpty();

            // The same margin parameters are reused by the screenshot, summary, description and
            // info sections, so changing them affects all four.
            LayoutParams mainLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mainLayout.setMargins(dpToPx(20), dpToPx(30), dpToPx(20), dpToPx(40));

            // 소제목
            LayoutParams subTitleLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            subTitleLayout.bottomMargin = dpToPx(10);

            // 스크린 샷이 있다면 스크린 샷을 먼저 삽입
            if(!isEmptyImg){
                // 스크린샷 삽입
                LinearLayout llScreenShot = new LinearLayout(m_context);
                llScreenShot.setOrientation(LinearLayout.VERTICAL);
                m_llTabMain.addView(llScreenShot, mainLayout);
                // 소제목 (스크린샷)
                TextView tvScreenShot = LayoutManager.createSingleLineTextView(m_context,
                        getText(R.string.store_app_detail_msg_4).toString(), 16, R.color.launcher_black);
                llScreenShot.addView(tvScreenShot, subTitleLayout);
                // 스크린샷 리스트
                HorizontalScrollView hsScreenShotList = new HorizontalScrollView(m_context);
                LayoutParams hsScreenShotListLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                hsScreenShotListLayout.gravity = Gravity.CENTER_HORIZONTAL;
                hsScreenShotList.setHorizontalScrollBarEnabled(false);
                llScreenShot.addView(hsScreenShotList, hsScreenShotListLayout);
                // 스크린샷 리스트 패딩
                LinearLayout llScreenShotPadding = new LinearLayout(m_context);
                llScreenShotPadding.setOrientation(LinearLayout.HORIZONTAL);
                llScreenShotPadding.setGravity(Gravity.CENTER);
                hsScreenShotList.addView(llScreenShotPadding, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                // One image per loaded bitmap, in the order loadProductScreenPath added them.
                for (Bitmap bitmap : m_alBitmap) {
                    addScreenShotView(llScreenShotPadding, bitmap);
                }
                m_llTabMain.addView(bulidDividingLine());
            }

            // Shared by the summary and description text views; they wrap their content to the
            // full width.
            LayoutParams contentsLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // 요약정보 삽입
            LinearLayout llSummary = new LinearLayout(m_context);
            llSummary.setOrientation(LinearLayout.VERTICAL);
            m_llTabMain.addView(llSummary, mainLayout);
            // 소제목
            TextView tvSummaryTitle = LayoutManager.createSingleLineTextView(m_context,
                    getText(R.string.store_app_detail_msg_5).toString(), 16, R.color.launcher_black);
            llSummary.addView(tvSummaryTitle, subTitleLayout);
            // 요약
            TextView tvSummary = new TextView(m_context);
            tvSummary.setTextColor(getResources().getColor(R.color.launcher_dark_gray));
            tvSummary.setTextSize(14);
            llSummary.addView(tvSummary, contentsLayout);

            m_llTabMain.addView(bulidDividingLine());

            // 설명정보 삽입
            LinearLayout llDescription = new LinearLayout(m_context);
            llDescription.setOrientation(LinearLayout.VERTICAL);
            m_llTabMain.addView(llDescription, mainLayout);
            // 소제목
            TextView tvDescriptionTitle = LayoutManager.createSingleLineTextView(m_context,
                    getText(R.string.store_app_detail_msg_6).toString(), 16, R.color.launcher_black);
            llDescription.addView(tvDescriptionTitle, subTitleLayout);
            // 설명
            TextView tvDescription = new TextView(m_context);
            tvDescription.setTextColor(getResources().getColor(R.color.launcher_dark_gray));
            tvDescription.setTextSize(14);
            llDescription.addView(tvDescription, contentsLayout);

            m_llTabMain.addView(bulidDividingLine());

            // 부가 정보 삽입
            LinearLayout llAdditionInfo = new LinearLayout(m_context);
            llAdditionInfo.setOrientation(LinearLayout.VERTICAL);
            m_llTabMain.addView(llAdditionInfo, mainLayout);

            // 소제목
            TextView tvAdditionalInfoTitle = LayoutManager.createSingleLineTextView(m_context,
                    getText(R.string.store_app_detail_msg_7).toString(), 16, R.color.launcher_black);
            llAdditionInfo.addView(tvAdditionalInfoTitle, subTitleLayout);

            // 부가 정보 리스트
            LayoutParams ll1Layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            LinearLayout ll1 = new LinearLayout(m_context);
            ll1.setOrientation(LinearLayout.HORIZONTAL);
            llAdditionInfo.addView(ll1, ll1Layout);

            int vhPadding = dpToPx(3);
            // Label cells get a fixed 55dp width, and value cells take the remaining space through
            // weight 1, with 3dp margins on each side.
            LayoutParams tv1Layout = new LayoutParams(dpToPx(55), LayoutParams.WRAP_CONTENT);
            tv1Layout.weight = 0;
            tv1Layout.setMargins(vhPadding, vhPadding, vhPadding, vhPadding);
            LayoutParams tv2Layout = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            tv2Layout.weight = 1;
            tv2Layout.setMargins(vhPadding, vhPadding, vhPadding, vhPadding);

            TextView tvSeller = LayoutManager.createSingleLineTextView(m_context,
                    getText(R.string.store_app_detail_msg_8).toString(), 14, R.color.launcher_dark_gray);
            ll1.addView(tvSeller, tv1Layout);

            // Receives the product's category from initLibDetailInfo, because the call passes this
            // view in the category position.
            TextView tvSellerValue = LayoutManager.createSingleLineTextView(m_context, null, 14, R.color.launcher_black);
            ll1.addView(tvSellerValue, tv2Layout);

            TextView tvSellerName = LayoutManager.createSingleLineTextView(m_context,
                    getText(R.string.store_app_detail_msg_9).toString(), 14, R.color.launcher_dark_gray);
            ll1.addView(tvSellerName, tv1Layout);

            // Receives the seller id, passed in the seller position of initLibDetailInfo.
            TextView tvSellerNameValue = LayoutManager.createSingleLineTextView(m_context, null, 14, R.color.launcher_black);
            ll1.addView(tvSellerNameValue, tv2Layout);

            // 부가 정보 리스트
            LayoutParams ll2Layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            LinearLayout ll2 = new LinearLayout(m_context);
            ll2.setOrientation(LinearLayout.HORIZONTAL);
            llAdditionInfo.addView(ll2, ll2Layout);

            TextView tvAdditionInfo = LayoutManager.createSingleLineTextView(m_context,
                    getText(R.string.store_app_detail_msg_10).toString(), 14, R.color.launcher_dark_gray);
            ll2.addView(tvAdditionInfo, tv1Layout);

            TextView tvAdditionInfoValue = LayoutManager.createSingleLineTextView(m_context, null, 14, R.color.launcher_black);
            ll2.addView(tvAdditionInfoValue, tv2Layout);

            TextView tvVersion = LayoutManager.createSingleLineTextView(m_context,
                    getText(R.string.store_app_detail_msg_11).toString(), 14, R.color.launcher_dark_gray);
            ll2.addView(tvVersion, tv1Layout);

            TextView tvVersionValue = LayoutManager.createSingleLineTextView(m_context, null, 14, R.color.launcher_black);
            ll2.addView(tvVersionValue, tv2Layout);

            // 부가 정보 리스트
            LayoutParams ll3Layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            LinearLayout ll3 = new LinearLayout(m_context);
            ll3.setOrientation(LinearLayout.HORIZONTAL);
            llAdditionInfo.addView(ll3, ll3Layout);

            TextView tvUpdateDate = LayoutManager.createSingleLineTextView(m_context,
                    getText(R.string.store_app_detail_msg_12).toString(), 14, R.color.launcher_dark_gray);
            ll3.addView(tvUpdateDate, tv1Layout);

            TextView tvUpdateDateValue = LayoutManager.createSingleLineTextView(m_context, null, 14, R.color.launcher_black);
            ll3.addView(tvUpdateDateValue, tv2Layout);

            // 관련 정보 추가
            initLibDetailInfo(tvSummary, tvDescription,// 요약, 설명
                    tvSellerValue,//카테고리
                    tvSellerNameValue,// 판매자
                    tvAdditionInfoValue, tvVersionValue, tvUpdateDateValue);// 파일사이즈, 버전, 최신버전 등록일
        }

        /**
         * Adds one screenshot at 260dp height, with width scaled by ResizingWidthImageView.
         * Tapping it opens a dialog that shows the same bitmap almost full-screen.
         */
        private void addScreenShotView(LinearLayout llScreenShotPadding, final Bitmap screenshot){
            LinearLayout llMergeLayout = new LinearLayout(m_context);
            llMergeLayout.setOrientation(LinearLayout.VERTICAL);
            llScreenShotPadding.addView(llMergeLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            final ResizingWidthImageView image = new ResizingWidthImageView(m_context);
            // Fixed height with wrap width lets onMeasure derive the width from the image's aspect
            // ratio.
            final LayoutParams imageLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(260));
            int vmPadding = dpToPx(5);
            int hmPadding = dpToPx(10);
            imageLayout.setMargins(hmPadding, vmPadding, hmPadding, vmPadding);

            image.setImageBitmap(screenshot);
            image.setAdjustViewBounds(true);
            // 스크린샷 이미지 추가
            llMergeLayout.addView(image, imageLayout);
            image.setClickable(true);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Show Image
                    LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Built anew on every tap, so each tap creates its own dialog.
                    LinearLayout ll = new LinearLayout(m_context);
                    ll.setLayoutParams(layout);
                    ll.setGravity(Gravity.CENTER);
                    ll.setOrientation(LinearLayout.VERTICAL);

                    ResizingWidthImageView iv = new ResizingWidthImageView(m_context);
                    iv.setImageBitmap(screenshot);
                    // The image view is sized to the display width and the display height minus
                    // 100dp.
                    ll.addView(iv, LayoutManager.getDisplayWidth(), LayoutManager.getDisplayHeight() - dpToPx(100));
                    iv.setAdjustViewBounds(true);

                    AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
                    builder.setView(ll);
                    final AlertDialog dialog = builder.create();

                    // Tapping the enlarged image cancels the dialog.
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                }
            });

        }

        /**
         * A 1dp wide line with 3dp top and bottom margins that fills the tab row's height.
         */
        private RelativeLayout bulidVerticalDividingLine(){
            RelativeLayout layoutDividing = new RelativeLayout(m_context);
            LayoutParams diLayout = new LayoutParams(dpToPx(1), LayoutParams.MATCH_PARENT);
            diLayout.weight=0;
            diLayout.topMargin = dpToPx(3);
            diLayout.bottomMargin = dpToPx(3);
            layoutDividing.setLayoutParams(diLayout);
            layoutDividing.setBackgroundColor(getResources().getColor(R.color.launcher_dividing_line));
            return layoutDividing;
        }
        /**
         * A full-width 1dp line, used between major blocks and after each review.
         */
        private RelativeLayout bulidDividingLine(){
            RelativeLayout layoutDividing = new RelativeLayout(m_context);
            LayoutParams diLayout = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(1));
            layoutDividing.setLayoutParams(diLayout);
            layoutDividing.setBackgroundColor(getResources().getColor(R.color.launcher_dividing_line));
            return layoutDividing;
        }
        /**
         * Builds the header: a 100dp icon on the left and a 100dp column on the right with name,
         * developer, category and a rating row that holds the download count and the price button.
         * It assigns those widget fields for initLibInfo.
         */
        private LinearLayout bulidLibInfoView() {
            // 라이브러리 정보 메인 레이아웃(아이콘, 이름 등등이 들어가는 레이아웃)
            LinearLayout libInfoLayout = new LinearLayout(m_context);
            LayoutParams libInfoLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            libInfoLayout.setLayoutParams(libInfoLayoutParam);
            int verticalMargin = dpToPx(15);
            int hotizontalMargin = dpToPx(20);
            libInfoLayout.setPadding(hotizontalMargin, verticalMargin, hotizontalMargin, verticalMargin);
            libInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
            libInfoLayout.setGravity(Gravity.CENTER_VERTICAL);

            // 라이브러리 아이콘
            m_ivLibIcon = new ImageView(m_context);
            LayoutParams ivLibLayout = new LayoutParams(dpToPx(100), dpToPx(100));
            verticalMargin = dpToPx(5);
            hotizontalMargin = dpToPx(5);
            // setMargins takes left, top, right and bottom; both variables are 5dp here, so the
            // mixed order gives equal margins.
            ivLibLayout.setMargins(verticalMargin, verticalMargin, hotizontalMargin, hotizontalMargin);
            m_ivLibIcon.setAdjustViewBounds(true);
            libInfoLayout.addView(m_ivLibIcon, ivLibLayout);

            // 라이브러리 상세 정보(이름, 평가 등등...)
            LinearLayout libInfoItemLayout = new LinearLayout(m_context);
            LayoutParams libInfoItemLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(100));
            libInfoItemLayoutParam.setMargins(verticalMargin, hotizontalMargin, verticalMargin, hotizontalMargin);
            libInfoItemLayout.setGravity(Gravity.CENTER_VERTICAL);
            libInfoItemLayout.setOrientation(LinearLayout.VERTICAL);
            libInfoLayout.addView(libInfoItemLayout, libInfoItemLayoutParam);

            // Lib Name, Category, rating
            LayoutParams tvLayout = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
            // Height 0 with weight 1 gives name, developer and category equal shares of the 100dp
            // column's space that the rating row leaves free.
            tvLayout.weight = 1;

            // 라이브러리 이름
            m_tvLibName = LayoutManager.createSingleLineTextView(m_context, null, 19, R.color.launcher_black);
            libInfoItemLayout.addView(m_tvLibName, tvLayout);

            // 개발자 이름
            m_tvDevName = LayoutManager.createSingleLineTextView(m_context, null, 15, R.color.launcher_black);
            libInfoItemLayout.addView(m_tvDevName, tvLayout);

            // 카테고리
            m_tvCategory = LayoutManager.createSingleLineTextView(m_context, null, 12, R.color.launcher_dark_gray);
            libInfoItemLayout.addView(m_tvCategory, tvLayout);

            // 라이브러리 평점과, 다운로드 수
            LinearLayout ratingLayout = new LinearLayout(m_context);
            LayoutParams ratingLayoutLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(22));
            // Replaces the CENTER_VERTICAL gravity set on this layout earlier; the later call is
            // the one in effect.
            libInfoItemLayout.setGravity(Gravity.BOTTOM);
            libInfoItemLayout.addView(ratingLayout, ratingLayoutLayoutParam);

            // 라이브러리 평점
            m_rbLibRating = LayoutManager.createRatingBar(m_context);
            LayoutParams rbLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(10));
            rbLayout.gravity = Gravity.BOTTOM;
            ratingLayout.addView(m_rbLibRating, rbLayout);

            // 라이브러리 다운로드 수
            m_tvDownloadCnt = LayoutManager.createSingleLineTextView(m_context, null, 10, R.color.launcher_dark_gray);
            LayoutParams tvDownloadLayout = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            tvDownloadLayout.weight = 1;
            // hotizontalMargin was reassigned to 5dp above, so this margin and the price button's
            // side padding are 5dp, not the 20dp used for the outer padding.
            tvDownloadLayout.leftMargin = hotizontalMargin;
            tvDownloadLayout.gravity = Gravity.BOTTOM;
            ratingLayout.addView(m_tvDownloadCnt, tvDownloadLayout);

            // 라이브러리 구매 버튼
            m_btnPrice = new Button(m_context);
            LayoutParams priceBtnLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(22));
            priceBtnLayoutParams.weight = 0;
            // Starts with the price look; setDownloadButtonColor later switches it to the download
            // look for download and update states.
            m_btnPrice.setPadding(hotizontalMargin, 0, hotizontalMargin, 0);
            m_btnPrice.setGravity(Gravity.CENTER);
            m_btnPrice.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_store_price));
            m_btnPrice.setTextColor(getResources().getColorStateList(R.drawable.btn_text_store_price));
            m_btnPrice.setTextSize(13);
            ratingLayout.addView(m_btnPrice, priceBtnLayoutParams);
            return libInfoLayout;
        }

        /**
         * Builds the 57dp title bar: back button, a weighted spacer that pushes the rest right,
         * then favorite, share and search buttons at 40dp with 5dp side margins.
         */
        private LinearLayout bulidTitleBar(){
            LinearLayout titleBarMainLayout = new LinearLayout(m_context);
            LayoutParams titleBarLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(57));
            titleBarMainLayout.setLayoutParams(titleBarLayoutParam);
            int hotiziontalMargin = dpToPx(20);
            titleBarMainLayout.setPadding(hotiziontalMargin, 0, hotiziontalMargin, 0);
            titleBarMainLayout.setGravity(Gravity.CENTER_VERTICAL);
            titleBarMainLayout.setBackgroundColor(getResources().getColor(R.color.launcher_bg_siver_light));

            // titleBar 백 버튼
            m_imgBtnBack = new ImageButton(m_context);
            m_imgBtnBack.setImageResource(R.drawable.btn_ic_titlebar_back);
            LayoutParams backBtnParams = new LayoutParams(dpToPx(30), dpToPx(40));
            backBtnParams.weight = 0;
            m_imgBtnBack.setBackgroundColor(Color.TRANSPARENT);
            titleBarMainLayout.addView(m_imgBtnBack, backBtnParams);

            // titlebar와 TitleBar Button 사이의 빈공간
            RelativeLayout tmpRl = new RelativeLayout(m_context);
            LayoutParams tmpRlLayout = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            tmpRlLayout.weight = 1;
            titleBarMainLayout.addView(tmpRl,tmpRlLayout);

            // titleBar 우측 버튼 [ 관심, 공유, 검색 ]
            // 사이즈 40, 마진 5
            int titleButtonSize = dpToPx(40);
            // 관심 버튼
            m_imgBtnInterest = new ImageButton(m_context);
            m_imgBtnInterest.setImageResource(R.drawable.launcher_btn_ic_app_detail_interest_btn);
            LayoutParams titleBarBtnLayout = new LayoutParams(titleButtonSize, titleButtonSize);
            titleBarBtnLayout.rightMargin = dpToPx(5);
            titleBarBtnLayout.leftMargin = dpToPx(5);
            titleBarBtnLayout.weight = 0;
            m_imgBtnInterest.setBackgroundColor(Color.TRANSPARENT);
            titleBarMainLayout.addView(m_imgBtnInterest, titleBarBtnLayout);

            // 공유 버튼
            m_imgBtnShare = new ImageButton(m_context);
            m_imgBtnShare.setImageResource(R.drawable.btn_ic_store_sharing);
            LayoutParams sharingBtnLayout = new LayoutParams(titleButtonSize, titleButtonSize);
            sharingBtnLayout.rightMargin = dpToPx(5);
            sharingBtnLayout.leftMargin = dpToPx(5);
            sharingBtnLayout.weight = 0;
            m_imgBtnShare.setBackgroundColor(Color.TRANSPARENT);
            titleBarMainLayout.addView(m_imgBtnShare, sharingBtnLayout);

            // 검색 버튼
            m_imgBtnSearch = new ImageButton(m_context);
            m_imgBtnSearch.setImageResource(R.drawable.btn_ic_store_search_blue);
            LayoutParams imgBtnSearchLayout = new LayoutParams(titleButtonSize, titleButtonSize);
            imgBtnSearchLayout.rightMargin = dpToPx(5);
            imgBtnSearchLayout.leftMargin = dpToPx(5);
            imgBtnSearchLayout.weight = 0;
            m_imgBtnSearch.setBackgroundColor(Color.TRANSPARENT);
            titleBarMainLayout.addView(m_imgBtnSearch, imgBtnSearchLayout);

            return titleBarMainLayout;
        }

        /**
         * Delegates to LayoutManager, which every size in the builder goes through.
         */
        private int dpToPx(int dp) {
            return LayoutManager.dpToPx(dp);
        }

        /**
         * Image view whose width follows its height, used for screenshots that keep their aspect
         * ratio at a fixed height.
         */
        public class ResizingWidthImageView  extends ImageView  {
            public ResizingWidthImageView(Context context) {
                super(context);
            }

            public ResizingWidthImageView(Context context, AttributeSet attrs) {
                super(context, attrs);
            }

            public ResizingWidthImageView(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
            }

            /**
             * With a drawable, the height is taken from the spec and the width is derived from it,
             * ignoring the width spec. Without a drawable, ImageView measures as usual.
             */
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                Drawable d = getDrawable();

                if (d != null) {
                    // ceil not round - avoid rounding errors
                    int height = MeasureSpec.getSize(heightMeasureSpec);
                    // Example: height 520 and a 1080x1920 image give 520 * 1080 / 1920 = 292.5,
                    // rounded up to 293.
                    int width = (int) Math.ceil((float) height * (float) d.getIntrinsicWidth() / (float) d.getIntrinsicHeight());
                    setMeasuredDimension(width, height);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }
}
