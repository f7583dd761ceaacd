/*
 * Lists the logged-in user's bought products by reusing CategoryFragment and changing only its
 * screen number, title and query; the environment's store id selects whose purchases are fetched.
 */
package com.bralador.pqandroid.fragment.store;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;

import java.util.HashMap;

/**
 * My room (screen 16): the products the logged-in store user has bought, searchable like the
 * category list.
 */
public class MyRoomAppListFragment extends CategoryFragment {

    private final static int VIEW_STATE = 16;

    public MyRoomAppListFragment() {
        this(null);
    }

    public MyRoomAppListFragment(HashMap<String, Object> hashMap) {
        super(hashMap);
    }

    @Override
    protected int getViewState() {
        return VIEW_STATE;
    }

    @Override
    protected void setTitle() {
        m_tvTitle.setText(R.string.store_my_room);
    }

    @Override
    public JBinDataTable getStoreProductList(DbQueryCondition dbQueryCondition) {
        // The cursor, search condition, order and book flag pass through unchanged, so paging,
        // search and sorting behave as in the category list.
        return m_storeAction.getMyRoomAppList(m_objEnvironmentInfo.getStoreId(),
                dbQueryCondition.getCursorCountString(),
                dbQueryCondition.getCondition(),
                dbQueryCondition.getOrder(),
                dbQueryCondition.isBookList());
    }
}
