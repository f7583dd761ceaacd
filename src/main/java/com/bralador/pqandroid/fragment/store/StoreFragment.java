/*
 * Builds the store screen in code: a title row of back, app, book, my room and search buttons
 * above a frame that takes the remaining height. StoreMainFragment is swapped into that frame as a
 * child fragment. Opening the screen reports its number to the host activity and passes null as
 * the back listener. The app and book buttons replace the main fragment with the chosen type,
 * while search and my room go through NavigationManager. Each main fragment is given this
 * fragment, so it can call changeTitleBtnState.
 */
package com.bralador.pqandroid.fragment.store;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.menu.MenuFileActivity;

/**
 * Store home (screen 2): a title bar to choose apps or books, search and my room, over the store
 * main page (StoreMainFragment) of the chosen type.
 */
public class StoreFragment extends Fragment {

    private final static int VIEW_STATE = 2;

    private Button m_btnApp;
    private Button m_btnBook;
    private int m_nContentsId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be a MenuFileActivity; any other host throws
        // ClassCastException.
        MenuFileActivity activity = (MenuFileActivity) getActivity();
        activity.changeNaviBarState(VIEW_STATE);
        activity.setOnBackButtonClickLinstener(null);
        NavigationManager navigationManager = activity.getNavigationManager();

        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout llTitle = new LinearLayout(context);
        ImageButton btnBack = new ImageButton(context);
        btnBack.setImageResource(R.drawable.btn_ic_titlebar_back);
        activity.initBackBtn(btnBack);
        llTitle.addView(btnBack);
        m_btnApp = new Button(context);
        m_btnApp.setText(R.string.store_lib_type_app);
        llTitle.addView(m_btnApp);
        m_btnBook = new Button(context);
        m_btnBook.setText(R.string.store_lib_type_book);
        llTitle.addView(m_btnBook);
        Button btnMyRoom = new Button(context);
        btnMyRoom.setText(R.string.store_my_room);
        llTitle.addView(btnMyRoom);
        ImageButton btnSearch = new ImageButton(context);
        btnSearch.setImageResource(R.drawable.btn_ic_store_search_blue);
        llTitle.addView(btnSearch);
        root.addView(llTitle);

        FrameLayout flContents = new FrameLayout(context);
        m_nContentsId = R.id.store_contents;
        // The frame gets a fixed resource id so that the child transaction in showStoreMain can
        // find it as its container.
        flContents.setId(m_nContentsId);
        // Height 0 with weight 1 gives the frame all the height left below the title row.
        root.addView(flContents, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        m_btnApp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showStoreMain(AppListFragment.LIB_TYPE_APP);
            }
        });
        m_btnBook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showStoreMain(AppListFragment.LIB_TYPE_BOOK);
            }
        });
        // Search leads to the store category screen and my room to the my-room screen, both with
        // null data.
        navigationManager.initChangingMainContentsBtn(btnSearch, NavigationManager.VIEW_STATE_STORE_CATEGORY, null, false);
        navigationManager.initChangingMainContentsBtn(btnMyRoom, NavigationManager.VIEW_STATE_STORE_MY_ROOM_DETAIL, null, false);

        // Apps are shown first each time the view is created.
        showStoreMain(AppListFragment.LIB_TYPE_APP);
        return root;
    }

    private void showStoreMain(int nLibType) {
        // Each choice builds a new StoreMainFragment that replaces the previous one.
        // commitAllowingStateLoss lets the switch happen even after the state is saved, but such a
        // switch can be lost if the state is restored.
        getChildFragmentManager().beginTransaction()
                .replace(m_nContentsId, new StoreMainFragment(this, nLibType))
                .commitAllowingStateLoss();
    }

    /**
     * Marks the shown type in the title bar: 1 apps, 2 books.
     */
    public void changeTitleBtnState(int nLibType) {
        // Both buttons are set on every call, so types 1 and 2 each select exactly one button, and
        // any other value selects neither.
        m_btnApp.setSelected(nLibType == AppListFragment.LIB_TYPE_APP);
        m_btnBook.setSelected(nLibType == AppListFragment.LIB_TYPE_BOOK);
    }
}
