/*
 * Builds a paged, filterable product list for the store screen. Subclasses wire up a list view,
 * type buttons, price and order spinners and a search box, and each of these feeds one shared
 * DbQueryCondition. A search, a filter change or a scroll to the end calls
 * openThreadMainMarketProduct. It fetches the next page of rows through m_storeAction using the
 * condition's filter, sort, price type and cursor offset, turns them into StoreProduct items in
 * m_alProductList and refreshes LibAdapter. The offset grows by 10 per page, and resetting it to 0
 * makes the next fetch clear the list first.
 */
package com.bralador.pqandroid.fragment.store;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.entity.GroupItem;
import com.bralador.pqandroid.store.entity.StoreProduct;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.service.MarketService;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * 앱 목록을 구성하는 클래스 모듈.
 */
public abstract class AppListFragment extends DbConFragment {

    /**
     * Library type codes: initLibTypeBtn and DbQueryCondition treat any value other than
     * LIB_TYPE_BOOK as the app list.
     */
    public final static int LIB_TYPE_APP = 1;
    public final static int LIB_TYPE_BOOK = 2;

    /**
     * Backing list shared with LibAdapter by reference, so rows appended here appear in the list
     * view after notifyDataSetChanged.
     */
    private ArrayList<StoreProduct> m_alProductList = new ArrayList<StoreProduct>();
    /**
     * While true, scrolling to the end starts no new fetch; it is set when a scroll fetch begins
     * and recomputed after each successful fetch.
     */
    private boolean m_bListLockFlag = false;
    /**
     * Filter, sort, price and paging state that every fetch reads; spinner prompts are read from
     * it at query time.
     */
    protected DbQueryCondition m_dbQueryCondition = new DbQueryCondition();

    protected Button m_imgBtnApp;
    protected Button m_imgBtnBook;
    protected EditText m_etSearchKeyword;
    private ImageButton m_imgBtnSearch;
    private Spinner m_spinnerPriceType;
    private Spinner m_spinnerOrder;
    private LibAdapter m_appListAdapter;

    // 스피너 호출시 Listener 가 반응하는 현상을 초기화 하기위한 변수
    private boolean isPaidSpinnerInit = true;
    /**
     * Each flag swallows the first onItemSelected call its spinner makes after the adapter is set,
     * so setup alone does not reload the list.
     */
    private boolean isOrderSpinnerInit = true;

    /**
     * 새로운 목록을 다시 가져오기위한 행동
     */
    protected void resetListItem() {
        // The cursor is reset only when no fetch is running, so an in-flight page is not mixed
        // with a restarted list; a reset requested during a fetch is dropped.
        if (StoreDbThread.isRunning() == false) {
            m_dbQueryCondition.initCursorCount();
            openThreadMainMarketProduct();
        }
    }

    /**
     * 리스트 구성 세팅
     *
     * @param view
     * @param listViewID
     */
    protected void initLibListView(View view, int listViewID) {

        // 앱 리스트 출력 부분
        ListView libListView = (ListView) view.findViewById(listViewID);

        // ListView 캐시 색상 설정
        libListView.setCacheColorHint(Color.WHITE);

        // ListView 아답터 설정
        m_appListAdapter = new LibAdapter(m_alProductList);
        // The adapter holds m_alProductList itself, so later fetches need no new adapter.
        libListView.setAdapter(m_appListAdapter);

        // 끝까지 스크롤되면 다음 목록을 가져온다.
        libListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // True once the last row is on screen: with 20 rows, 6 visible and the first
                // visible at 14, 14 >= 20 - 6 starts the next page; the zero check skips the empty
                // list before the first load finishes.
                if (firstVisibleItem >= totalItemCount - visibleItemCount
                        && totalItemCount != 0 && !m_bListLockFlag) {
                    // Locked before fetching so the repeated onScroll calls during the same scroll
                    // do not queue more pages.
                    m_bListLockFlag = true;
                    openThreadMainMarketProduct();
                }
            }
        });


        // Loads the first page only when the list is empty, so recreating the view keeps rows
        // already fetched.
        if (m_alProductList.isEmpty()) {
            openThreadMainMarketProduct();
        }
    }

    protected void initLibTypeBtn(View view, int imgBtnAppID, int imgBtnBookID, int libType) {
        m_imgBtnApp = (Button) view.findViewById(imgBtnAppID);
        m_imgBtnBook = (Button) view.findViewById(imgBtnBookID);

        // Button highlight and query type are both set from libType, so the visible selection
        // matches the list requested.
        selectLibType((libType == LIB_TYPE_BOOK) ? LIB_TYPE_BOOK : LIB_TYPE_APP);

        m_dbQueryCondition.intitLibListType(libType);
    }

    protected void initPaidSpinner(Spinner paidSpinner) {
        m_spinnerPriceType = paidSpinner;

        // Positions match the labels that getPriceType compares against the spinner prompt.
        String[] arrayPrice = new String[3];
        arrayPrice[0] = getText(R.string.store_fragment_paid_1).toString();
        arrayPrice[1] = getText(R.string.store_fragment_paid_2).toString();
        arrayPrice[2] = getText(R.string.store_fragment_paid_3).toString();

        ArrayAdapter<String> itemPrice = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, arrayPrice);
        paidSpinner.setAdapter(itemPrice);
        paidSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // 최초 스피너 값 호출시 Listener 반응을 무시함.
                if (!isPaidSpinnerInit) {
                    // The chosen label is stored as the prompt because getPriceType reads the
                    // prompt, not the selected position; without it a new choice would not change
                    // the query.
                    paidSpinner.setPrompt(parent.getItemAtPosition(position).toString());
                    resetListItem();
                } else {
                    // The paid spinner's prompt is never set here, so until the user picks a value
                    // getPriceType sees null and uses the all-products type.
                    isPaidSpinnerInit = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * orderTwoFirst swaps the first two labels so the second order label becomes the default;
     * getOrder maps labels by text, so the swap does not break the mapping.
     */
    protected void initOrderSpinner(Spinner orderSpinner, boolean orderTwoFirst) {
        m_spinnerOrder = orderSpinner;

        String[] arrayOrder = null;
        if (orderTwoFirst) {
            arrayOrder = new String[3];
            arrayOrder[0] = getText(R.string.store_fragment_order_2).toString();
            arrayOrder[1] = getText(R.string.store_fragment_order_1).toString();
            arrayOrder[2] = getText(R.string.store_fragment_order_3).toString();
        } else {
            arrayOrder = new String[3];
            arrayOrder[0] = getText(R.string.store_fragment_order_1).toString();
            arrayOrder[1] = getText(R.string.store_fragment_order_2).toString();
            arrayOrder[2] = getText(R.string.store_fragment_order_3).toString();
        }

        ArrayAdapter<String> itemOrder = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, arrayOrder);
        orderSpinner.setAdapter(itemOrder);
        // Seeds the prompt with the default label so getOrder sorts by it before any user choice.
        orderSpinner.setPrompt(arrayOrder[0]);
        orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // 최초 스피너 값 호출시 Listener 반응을 무시함.
                if (!isOrderSpinnerInit) {
                    orderSpinner.setPrompt(parent.getItemAtPosition(position).toString());
                    resetListItem();
                } else {
                    isOrderSpinnerInit = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    protected void initSearchView(final Context context, View view, int etSearchKeywordID, int imgBtnSearchID) {
        m_etSearchKeyword = (EditText) view.findViewById(etSearchKeywordID);
        m_imgBtnSearch = (ImageButton) view.findViewById(imgBtnSearchID);
        m_imgBtnSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Editable editable = m_etSearchKeyword.getText();
                // The keyword is stored as typed; getCondition escapes quotes when building the
                // clause, and an empty keyword removes the name filter.
                m_dbQueryCondition.setLibName(editable.toString());

                resetListItem();

                // Hides the soft keyboard after the search starts so the refreshed list is not
                // covered.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(m_etSearchKeyword.getWindowToken(), 0);
            }
        });
    }

    /**
     * Only toggles the selected look of the two buttons; the query type is changed separately
     * through DbQueryCondition. Other values leave both buttons unchanged.
     */
    protected void selectLibType(int libType) {
        if (libType == LIB_TYPE_APP) {
            m_imgBtnApp.setSelected(true);
            m_imgBtnBook.setSelected(false);
        } else if (libType == LIB_TYPE_BOOK) {
            m_imgBtnApp.setSelected(false);
            m_imgBtnBook.setSelected(true);
        }
    }

    /**
     * 아이템의 디테일한 정보를 호출
     */
    public void onListItemClick(View view, StoreProduct product) {

        // The detail screen receives the product by its ID under the key product_id.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("product_id", product.getProductID());

        // 아이템클릭하게 되면 디테일 창으로 이동하도록 한다.
        MenuFileActivity activity = (MenuFileActivity) getActivity();
        // Requires the hosting activity to be a MenuFileActivity; 15 selects the target content in
        // its navigation manager.
        activity.getNavigationManager().initChangingMainContentsBtn(view, 15, hashMap, false);
    }

    /**
     * 검색용 공용 쓰레드 호출함수
     */
    public void openThreadMainMarketProduct() {

        // Guard for callers such as the scroll listener that skip resetListItem.
        if (StoreDbThread.isRunning()) return;

        StoreDbThread.StoreDbThreadListener listener = new StoreDbThread.StoreDbThreadListener() {

            @Override
            public void actionSearching() throws Exception {
                initStoreAction();

                if (!MarketService.isPortalConnectStatus()) {
                    throw new Exception(); // Market Server 와 연결 상태가 아니면 종료
                }

                // A cursor of 0, set by resetListItem or a fresh condition, means this fetch
                // starts a new result set, so old rows and the scroll lock are cleared first.
                if (m_dbQueryCondition.getCursorCountNum() <= 0) {
                    // 처음부터 다시 읽는 경우 기존 목록을 비운다.
                    m_alProductList.clear();
                    m_bListLockFlag = false;
                }

                searchStoreProduct();
            }

            @Override
            public void actionSearchingSuccess() {

                m_appListAdapter.notifyDataSetChanged();
                // The cursor is 10 times the pages fetched, so a full last page leaves size equal
                // to the cursor and unlocks scrolling; if the second page held only 7 rows, 17 <
                // 20 keeps it locked and no further pages are requested.
                m_bListLockFlag = m_alProductList.size() < m_dbQueryCondition.getCursorCountNum();
            }

            @Override
            public void actionCatchException() {

                String title = getText(R.string.msg_caution).toString();
                String message = getText(R.string.msg_marketactivity_10).toString();
                MessageDialog.showAlertDialog(getActivity(), title, message);
            }
        };

        StoreDbThread storeDbThread = new StoreDbThread(getActivity(), listener);
        storeDbThread.run();
    }

    /**
     * 서버에서 리스트를 뽑아오는 함수
     *
     * @throws Exception
     */
    private void searchStoreProduct() throws Exception {

        JBinDataTable bdt = getStoreProductList(m_dbQueryCondition);
        // A null table throws before the cursor advances, so the next attempt asks for the same
        // offset again.
        if (bdt == null) throw new Exception();

        for (int row = 0; row < bdt.rowCount; row++) {
            // Each row is read using the table's column types and names; the icon is loaded before
            // the item is added, so getView has it ready.
            StoreProduct Product = new StoreProduct(bdt.colType, bdt.colName, bdt.rowData[row]);

            loadProductIconFile(Product);

            m_alProductList.add(Product);
        }

        // Advances the offset by one page of 10 even when fewer rows came back;
        // actionSearchingSuccess compares against it to detect the end.
        m_dbQueryCondition.increaseCursorCount();
    }

    /**
     * 검색 조건에 맞게 리스트 요청해 오는 함수.
     *
     * @param dbQueryCondition
     * @return 요청한 리스트를 테이블 형태로 가져옴.
     */
    public JBinDataTable getStoreProductList(DbQueryCondition dbQueryCondition) {
        // The cursor goes to the server as a decimal string such as "20"; the fourth argument is
        // always an empty string here.
        return m_storeAction.getStoreProductList(
                dbQueryCondition.getCondition(),
                dbQueryCondition.getCursorCountString(),
                dbQueryCondition.getOrder(),
                "",
                dbQueryCondition.getPriceType(),
                dbQueryCondition.isBookList());
    }

    /**
     * Safe to call before initLibListView, since it does nothing until the adapter exists.
     */
    protected void testNotift() {
        if (m_appListAdapter != null) {
            m_appListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Re-arms both spinner guards so the next automatic selection event, for example after the
     * spinners are set up again, is ignored.
     */
    protected void mBooleanSpinerInit() {
        // 최초 스피너 값 호출시 Listener 반응을 무시함.
        isPaidSpinnerInit = true;
        isOrderSpinnerInit = true;
    }

    // LIST ADAPTER 구현
    class LibAdapter extends BaseAdapter {

        /**
         * Same list object as m_alProductList, so getCount reflects appended rows at once.
         */
        private ArrayList<StoreProduct> m_alLibList;

        public LibAdapter(ArrayList<StoreProduct> alLibList) {
            m_alLibList = alLibList;
        }

        public int getCount() {
            return m_alLibList.size();
        }

        public Object getItem(int position) {
            return m_alLibList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }


        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();

            View view;
            ImageView ivIcon;
            TextView tvName;
            TextView tvPrice;
            TextView tvCategory;
            TextView tvText;
            RatingBar tvRating;

            // New rows inflate the layout and cache their views in a LibHolder tag; recycled rows
            // reuse the tag instead of searching the layout again.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = layoutInflater.inflate(R.layout.item_store_lib_detail, parent, false);

                ivIcon = (ImageView) view.findViewById(R.id.iv_lib_icon);
                tvName = (TextView) view.findViewById(R.id.tv_lib_name);
                tvPrice = (TextView) view.findViewById(R.id.btn_lib_price);
                tvCategory = (TextView) view.findViewById(R.id.tv_lib_category);
                tvText = (TextView) view.findViewById(R.id.tv_lib_text);
                tvRating = (RatingBar) view.findViewById(R.id.rb_lib_rating);

                LibHolder holder = new LibHolder(ivIcon, tvName, tvPrice, tvCategory, tvText, tvRating);
                view.setTag(holder);

            } else {
                view = convertView;

                LibHolder holder = (LibHolder) view.getTag();
                ivIcon = holder.m_ivIcon;
                tvName = holder.m_tvName;
                tvPrice = holder.m_tvPrice;
                tvCategory = holder.m_tvCategory;
                tvText = holder.m_tvText;
                tvRating = holder.m_tvRating;
            }

            // Guards a position past the list end, such as when the list was cleared before the
            // view refreshed; the row keeps its old content.
            if (m_alLibList.size() <= position) return view;

            StoreProduct product = m_alLibList.get(position);

            ivIcon.setImageBitmap(product.getBitmapIconFile());
            tvName.setText(product.getProductName());

            String priceText = product.getPriceText();
            Resources resources = ContextApplication.getInstance().getResources();
            String freeString = resources.getString(R.string.msg_appadapter_4);
            // The free label from resources is shown as is; any other price text gets thousands
            // separators, for example 12000 becomes 12,000.
            if (priceText.equals(freeString)) {
                tvPrice.setText(product.getPriceText());
            } else {
                tvPrice.setText(StringLib.insertComma(product.getPriceText()));
            }

            tvCategory.setText(product.getCategory());
            tvText.setText(product.getSummary());
            tvRating.setRating(product.getRatingValueFloat());

            onListItemClick(view, product);

            return view;
        }

        private class LibHolder {
            private final ImageView m_ivIcon;
            private final TextView m_tvName;
            private final TextView m_tvPrice;
            private final TextView m_tvCategory;
            private final TextView m_tvText;
            private final RatingBar m_tvRating;

            public LibHolder(ImageView iconImage, TextView name, TextView price, TextView category, TextView text, RatingBar rating) {
                this.m_ivIcon = iconImage;
                this.m_tvName = name;
                this.m_tvPrice = price;
                this.m_tvCategory = category;
                this.m_tvText = text;
                this.m_tvRating = rating;
            }
        }
    }

    /**
     * Inner class so getOrder and getPriceType can read the fragment's spinners; those spinners
     * must be set before a fetch calls either getter.
     */
    public class DbQueryCondition {

        private String m_strWhereCategory = "";
        private String m_strWhereLibName = "";
        private boolean m_bIsBook = false;

        /**
         * Row offset sent to the server; 0 means start over, then 10, 20 and so on after each
         * page.
         */
        private int m_nCursorCount = 0;
        private boolean m_bBestLibList = false;
        private String m_strCondBestLibList;

        public DbQueryCondition() {
            setCategory(1);
            setLibName("");
        }

        /**
         * Once set, getCondition returns this condition alone, ignoring category and name; nothing
         * here clears the flag.
         */
        public void setWhereBestLibList(String cond) {
            m_bBestLibList = true;
            m_strCondBestLibList = cond;
        }

        public void intitLibListType(int nLibType) {
            m_bIsBook = (nLibType == AppListFragment.LIB_TYPE_BOOK) ? true : false;
        }

        public void initLibTypeApp() {
            m_bIsBook = false;
        }

        public void initLibTypeBook() {
            m_bIsBook = true;
        }

        public boolean isBookList() {
            return m_bIsBook;
        }

        public int getCursorCountNum() {
            return m_nCursorCount;
        }

        public String getCursorCountString() {
            return String.valueOf(m_nCursorCount);
        }

        public void initCursorCount() {
            m_nCursorCount = 0;
        }

        public void increaseCursorCount() {
            m_nCursorCount += 10;
        }

        /**
         * Every clause starts with AND so the result can be appended to a where clause the server
         * already has; with category 2 and keyword a'b it yields the group clause followed by
         * ITEM_Name like '%a''b%'.
         */
        public String getCondition() {
            if (m_bBestLibList) {
                return m_strCondBestLibList;
            }

            StringBuffer sbCondition = new StringBuffer();

            if (!StringLib.isEmpty(m_strWhereCategory)) {
                sbCondition.append(" AND ").append(m_strWhereCategory);
            }
            if (!StringLib.isEmpty(m_strWhereLibName)) {
                // 작은따옴표를 이스케이프하여 검색어가 쿼리를 깨지 않도록 한다.
                sbCondition.append(" AND ITEM_Name like '%").append(m_strWhereLibName.replace("'", "''")).append("%' ");
            }
            // Trailing space keeps the fragment separated from whatever the server appends; with
            // no filters the condition is just this space.
            sbCondition.append(" ");

            return sbCondition.toString();
        }

        public void setLibName(String libname) {
            m_strWhereLibName = libname;
        }

        /**
         * Maps the order spinner's prompt text to a sort clause; a null prompt counts as the first
         * label, and unknown text falls back to item number descending.
         */
        public String getOrder() {

            CharSequence currentOreder = m_spinnerOrder.getPrompt();
            if (currentOreder == null) {
                currentOreder = "인기순";
            }
            String orderText = currentOreder.toString();

            if (orderText.equals("인기순")) {
                return " order by TOTSALES_NUM desc";

            } else if (orderText.equals("최신순")) {
                return " order by LastUpdate_day desc";

            } else if (orderText.equals("가나다")) {
                return " order by Item_Name asc";
            }

            return " ORDER BY ITEM_NUM DESC";
        }

        /**
         * Maps the price spinner's prompt text to the codes -1, 1 and 0; a null prompt or unknown
         * text gives -1.
         */
        public String getPriceType() {

            CharSequence currentPrice = m_spinnerPriceType.getPrompt();
            if (currentPrice == null) {
                currentPrice = "전체";
            }
            String orderPrice = currentPrice.toString();

            if (orderPrice.equals("전체")) {
                return "-1";
            } else if (orderPrice.equals("유료")) {
                return "1";
            } else if (orderPrice.equals("무료")) {
                return "0";
            }

            return "-1";
        }

        /**
         * Category numbers not listed below leave the previous category clause unchanged.
         */
        public void setCategory(int sel_category) {

            switch (sel_category) {

                // Categories 1 and 6 apply no group filter; the constructor starts with 1.
                case 1:
                case 6:
                    m_strWhereCategory = "";
                    break;

                case 2:
                    m_strWhereCategory = String.format("ITEM_GROUP = '%s'", GroupItem.LEISURE.getGroupCode());
                    break;
                case 3:
                    m_strWhereCategory = String.format("ITEM_GROUP = '%s'", GroupItem.EDU.getGroupCode());
                    break;
                case 4:
                    m_strWhereCategory = String.format("ITEM_GROUP = '%s'", GroupItem.LIFE.getGroupCode());
                    break;
                case 5:
                    m_strWhereCategory = String.format("ITEM_GROUP = '%s'", GroupItem.BUSINESS.getGroupCode());
                    break;
                case 7:
                    m_strWhereCategory = String.format("ITEM_GROUP = '%s'", GroupItem.DIGITAL_TEXTBOOK.getGroupCode());
                    break;
                case 8:
                    m_strWhereCategory = String.format("ITEM_GROUP = '%s'", GroupItem.MONOGRAPHY.getGroupCode());
                    break;
            }
        }

    }
}
