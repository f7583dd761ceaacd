/*
 * Shows a store list of either apps or books for one category: new, with an empty extra where
 * clause, or offer, filtered by FAVOR_LIST=8, using AppListFragment's list and query handling. The
 * constructor reads category and library type from an optional map, defaults them to new and app,
 * and fixes the where clause once. onCreateView wires the navigation bar, type buttons, spinners
 * and title, then loads the list. The app and book buttons switch type, title and query condition
 * and reload the list; a later back press toggles the type once instead of leaving.
 */
package com.bralador.pqandroid.fragment.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.menu.MenuFileActivity;

import java.util.HashMap;

public class BestAppFragment extends AppListFragment implements MenuFileActivity.OnBackButtonClickListener {

    public static final String BUNDLE_KEY_CATEGORY = "best_lib_category";

    public static final int CATEGORY_NEW = 1;
    public static final int CATEGORY_OFFER = 2;

    /**
     * Boxed so a missing map entry shows up as null before defaults apply; the == checks against
     * the int constants unbox these values.
     */
    private Integer m_nCategory_cur;
    private Integer m_nLibType_cur;

    /**
     * Set by either type button and cleared in onBackPressed, so only the first back press after
     * any number of taps is consumed.
     */
    private boolean m_bLibTypeIsChanged = false;

    private TextView m_tvTitle;

    private final static int VIEW_STATE = 14;

    public BestAppFragment() {
        this(null);
    }

    public BestAppFragment(HashMap<String, Object> hashMap) {
        if (hashMap != null) {
            // These casts throw ClassCastException if the map holds a non-Integer under either
            // key.
            m_nCategory_cur = (Integer) hashMap.get(BUNDLE_KEY_CATEGORY);
            m_nLibType_cur = (Integer) hashMap.get("library_type");
        }

        if (m_nCategory_cur == null) {
            m_nCategory_cur = CATEGORY_NEW;

        }
        if (m_nLibType_cur == null) {
            m_nLibType_cur = LIB_TYPE_APP;

        }

        // Any category other than CATEGORY_NEW gets the FAVOR_LIST=8 filter, and a later library
        // type switch never changes it.
        m_dbQueryCondition.setWhereBestLibList((m_nCategory_cur == CATEGORY_NEW) ? "" : " FAVOR_LIST=8");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBooleanSpinerInit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a MenuFileActivity or the cast throws; registering this fragment lets
        // the activity call onBackPressed on it.
        MenuFileActivity activity = ((MenuFileActivity) getActivity());
        activity.changeNaviBarState(VIEW_STATE);
        activity.setOnBackButtonClickLinstener(this);

        View rtnView = inflater.inflate(R.layout.fragment_store_best_lib, container, false);

        ImageButton imgBtnBack = (ImageButton) rtnView.findViewById(R.id.btn_titlebar_back);
        activity.initBackBtn(imgBtnBack);

        // 앱/북 선택 버튼
        initLibTypeBtn(rtnView, R.id.btn_app, R.id.btn_book, m_nLibType_cur);



        Spinner spinner = (Spinner) rtnView.findViewById(R.id.spinner_order);
        initOrderSpinner(spinner, (m_nCategory_cur == CATEGORY_NEW));

        spinner = (Spinner) rtnView.findViewById(R.id.spinner_paid);
        initPaidSpinner(spinner);

        ImageButton imgBtnSearch = (ImageButton) rtnView.findViewById(R.id.btn_titlebar_inter_search);
        activity.getNavigationManager().initChangingMainContentsBtn(imgBtnSearch, 13, null, false);

        m_tvTitle = (TextView) rtnView.findViewById(R.id.tv_titlebar_title);
        // Must come after m_tvTitle is assigned, since setTitle dereferences it.
        setTitle();

        initLibListView(rtnView, R.id.lv_app_list);

        return rtnView;
    }

    /**
     * Only the four category and type pairs set text; any other pair leaves the title unchanged.
     */
    private void setTitle() {
        if (m_nCategory_cur == CATEGORY_NEW) {
            if (m_nLibType_cur == LIB_TYPE_APP) {
                m_tvTitle.setText(R.string.store_fragment_msg_1);

            } else if (m_nLibType_cur == LIB_TYPE_BOOK) {
                m_tvTitle.setText(R.string.store_fragment_msg_3);

            }

        } else if (m_nCategory_cur == CATEGORY_OFFER) {
            if (m_nLibType_cur == LIB_TYPE_APP) {
                m_tvTitle.setText(R.string.store_fragment_msg_2);

            } else if (m_nLibType_cur == LIB_TYPE_BOOK) {
                m_tvTitle.setText(R.string.store_fragment_msg_4);

            }
        }
    }

    @Override
    protected void initLibTypeBtn(View view, int imgBtnAppID, int imgBtnBookID, int libType) {
        super.initLibTypeBtn(view, imgBtnAppID, imgBtnBookID, libType);

        // m_imgBtnApp and m_imgBtnBook must be non-null after the super call, or these listener
        // lines throw.
        m_imgBtnApp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_bLibTypeIsChanged = true;
                initLibListView(LIB_TYPE_APP);
            }
        });

        m_imgBtnBook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_bLibTypeIsChanged = true;
                initLibListView(LIB_TYPE_BOOK);
            }
        });
    }

    private void initLibListView(int libType) {
        // The assignment runs before setTitle and the branch below read m_nLibType_cur.
        selectLibType(m_nLibType_cur = libType);

        setTitle();
        // DB Query 조건 Class 의 타입 설정 값을 바꾼다.
        if (m_nLibType_cur == LIB_TYPE_APP) {
            m_dbQueryCondition.initLibTypeApp();

        } else if (m_nLibType_cur == LIB_TYPE_BOOK) {
            m_dbQueryCondition.initLibTypeBook();

        }

        // Runs last so the list is rebuilt under the updated type condition.
        resetListItem();
    }

    @Override
    public boolean onBackPressed() {
        if (m_bLibTypeIsChanged) {
            // Example: on app with the flag set, back switches to book and returns true; the next
            // back press returns false.
            initLibListView((m_nLibType_cur == LIB_TYPE_APP) ? LIB_TYPE_BOOK : LIB_TYPE_APP);
            m_bLibTypeIsChanged = false;

            return true;
        }
        return false;
    }

}
