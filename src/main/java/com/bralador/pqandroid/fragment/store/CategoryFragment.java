/*
 * Extends AppListFragment and drives its query condition, list and spinner helpers. The
 * constructor reads category and library type from an optional map, fills in defaults and writes
 * both into m_dbQueryCondition before any view exists. onCreateView builds the title bar, type
 * buttons, two spinners and the list in code, gives them generated ids and passes root and those
 * ids to the inherited init methods. Switching between app and book rebuilds the query condition
 * and resets the list. The fragment registers itself as the host's back listener.
 */
package com.bralador.pqandroid.fragment.store;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.entity.GroupItem;

import java.util.HashMap;

/**
 * Store search and category list (screen 13): keyword search, app or book, order and price, with
 * the category chosen on the store home ("category" 1 to 8, "library_type").
 */
public class CategoryFragment extends AppListFragment implements MenuFileActivity.OnBackButtonClickListener {

    /**
     * Keys of the map given to the constructor; both values must be Integer or the casts there
     * fail.
     */
    public static final String BUNDLE_KEY_CATEGORY = "category";
    public static final String BUNDLE_KEY_LIBRARY_TYPE = "library_type";

    /**
     * Returned by getViewState, which a subclass can override to report another screen number.
     */
    private final static int VIEW_STATE = 13;

    /**
     * Never null after the constructor, because missing map entries get defaults.
     */
    protected Integer m_nCategory_cur;
    protected Integer m_nLibType_cur;
    protected TextView m_tvTitle;

    /**
     * Fragments need a public no-argument constructor; this one passes null, so a fragment made
     * this way always opens category 1 as apps.
     */
    public CategoryFragment() {
        this(null);
    }

    public CategoryFragment(HashMap<String, Object> hashMap) {
        if (hashMap != null) {
            m_nCategory_cur = (Integer) hashMap.get(BUNDLE_KEY_CATEGORY);
            m_nLibType_cur = (Integer) hashMap.get(BUNDLE_KEY_LIBRARY_TYPE);
        }
        // Category 1 is the default when the map is missing or has no "category" entry.
        if (m_nCategory_cur == null)
            m_nCategory_cur = 1;
        // Example: category 7 with no type gives LIB_TYPE_BOOK, and category 3 gives LIB_TYPE_APP;
        // only 6 and above default to books.
        if (m_nLibType_cur == null)
            m_nLibType_cur = (m_nCategory_cur >= 6) ? LIB_TYPE_BOOK : LIB_TYPE_APP;

        // The condition is set here, before onCreate, so the first list query already uses this
        // category and type.
        m_dbQueryCondition.setCategory(m_nCategory_cur);
        m_dbQueryCondition.intitLibListType(m_nLibType_cur);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the inherited mBooleanSpinerInit once per creation, before the spinners exist in
        // onCreateView.
        mBooleanSpinerInit();
    }

    protected int getViewState() {
        return VIEW_STATE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MenuFileActivity activity = (MenuFileActivity) getActivity();
        activity.changeNaviBarState(getViewState());
        // Registers this fragment, so its onBackPressed receives back presses until another screen
        // replaces or clears the listener.
        activity.setOnBackButtonClickLinstener(this);

        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        // title bar: back, title, keyword, search
        LinearLayout llTitle = new LinearLayout(context);
        ImageButton btnBack = new ImageButton(context);
        btnBack.setImageResource(R.drawable.btn_ic_titlebar_back);
        activity.initBackBtn(btnBack);
        llTitle.addView(btnBack);
        m_tvTitle = new TextView(context);
        llTitle.addView(m_tvTitle);
        EditText etKeyword = new EditText(context);
        // Generated ids let the inherited init methods find these views again inside root.
        etKeyword.setId(View.generateViewId());
        etKeyword.setSingleLine();
        // Zero width with weight 1 lets the keyword field take the width that the back button,
        // title and search button leave.
        llTitle.addView(etKeyword, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        ImageButton btnSearch = new ImageButton(context);
        btnSearch.setId(View.generateViewId());
        btnSearch.setImageResource(R.drawable.btn_ic_store_search_blue);
        llTitle.addView(btnSearch);
        root.addView(llTitle);

        // app / book, order, price
        LinearLayout llCondition = new LinearLayout(context);
        Button btnApp = new Button(context);
        btnApp.setId(View.generateViewId());
        btnApp.setText(R.string.store_lib_type_app);
        llCondition.addView(btnApp);
        Button btnBook = new Button(context);
        btnBook.setId(View.generateViewId());
        btnBook.setText(R.string.store_lib_type_book);
        llCondition.addView(btnBook);
        Spinner spinnerOrder = new Spinner(context);
        llCondition.addView(spinnerOrder);
        Spinner spinnerPaid = new Spinner(context);
        llCondition.addView(spinnerPaid);
        root.addView(llCondition);

        ListView lvList = new ListView(context);
        lvList.setId(View.generateViewId());
        // Zero height with weight 1 lets the list fill the height under the title and condition
        // rows.
        root.addView(lvList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        // The click listeners below go on the inherited m_imgBtnApp and m_imgBtnBook fields, not
        // on the local btnApp and btnBook.
        initLibTypeBtn(root, btnApp.getId(), btnBook.getId(), m_nLibType_cur);
        m_imgBtnApp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changeLibType(LIB_TYPE_APP);
            }
        });
        m_imgBtnBook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changeLibType(LIB_TYPE_BOOK);
            }
        });
        initSearchView(context, root, etKeyword.getId(), btnSearch.getId());
        initOrderSpinner(spinnerOrder, false);
        initPaidSpinner(spinnerPaid);
        // Must run after m_tvTitle is created, since it writes into it.
        setTitle();
        initLibListView(root, lvList.getId());

        return root;
    }

    protected void setTitle() {
        String strTitle = "";
        // Categories 1 and 6, and any number not listed, leave the title empty.
        switch (m_nCategory_cur) {
            case 2: strTitle = GroupItem.LEISURE.toString(); break;
            case 3: strTitle = GroupItem.EDU.toString(); break;
            case 4: strTitle = GroupItem.LIFE.toString(); break;
            case 5: strTitle = GroupItem.BUSINESS.toString(); break;
            case 7: strTitle = GroupItem.DIGITAL_TEXTBOOK.toString(); break;
            case 8: strTitle = GroupItem.MONOGRAPHY.toString(); break;
        }
        m_tvTitle.setText(strTitle);
    }

    private void changeLibType(int nLibType) {
        // Stores the new type in m_nLibType_cur and passes the same value to selectLibType in one
        // expression.
        selectLibType(m_nLibType_cur = nLibType);
        // The condition is rebuilt for the new type before resetListItem, so the reset list is
        // queried with it.
        if (nLibType == LIB_TYPE_BOOK)
            m_dbQueryCondition.initLibTypeBook();
        else
            m_dbQueryCondition.initLibTypeApp();
        resetListItem();
    }

    @Override
    public boolean onBackPressed() {
        // Always false, for every back press while this screen is registered.
        return false;
    }
}
