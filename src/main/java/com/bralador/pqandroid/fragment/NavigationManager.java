/*
 * Builds the launcher's navigation bar and switches the main content between the library, store,
 * membership store and settings screens, each identified by an integer VIEW_STATE_ code. Each bar
 * button either starts MenuFileActivity with the target state as an extra, or asks the hosting
 * MenuFileActivity to replace its fragment with one built for that state. changeMainContentsView
 * refuses a switch to the current state, but that state is updated only through
 * changeNaviBarState. changeNaviBarState also moves the selected highlight from the old state's
 * button to the new one, so content changes need to be reported there for both the blocking and
 * the highlight to track them.
 */
package com.bralador.pqandroid.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqandroid.fragment.config.AppFileManagerFragment;
import com.bralador.pqandroid.fragment.config.AppScreenFragment;
import com.bralador.pqandroid.fragment.config.ConfigFragment;
import com.bralador.pqandroid.fragment.config.DbServerFragment;
import com.bralador.pqandroid.fragment.config.DevTestFragment;
import com.bralador.pqandroid.fragment.config.LicenseFragment;
import com.bralador.pqandroid.fragment.config.StoreServerFragment;
import com.bralador.pqandroid.fragment.main.LibraryFragment;
import com.bralador.pqandroid.fragment.membership.MembershipStoreFragment;
import com.bralador.pqandroid.fragment.store.AppDetailFragment;
import com.bralador.pqandroid.fragment.store.BestAppFragment;
import com.bralador.pqandroid.fragment.store.CategoryFragment;
import com.bralador.pqandroid.fragment.store.MyRoomAppListFragment;
import com.bralador.pqandroid.fragment.store.StoreFragment;
import com.bralador.pqandroid.menu.MenuFileActivity;

import java.util.HashMap;

public class NavigationManager {
    /**
     * Intent extra key under which a button passes its VIEW_STATE_ code to MenuFileActivity.
     */
    public static final String BUNDLE_KEY_START_FRAGMENT = "StartFragment";

    /**
     * NONE matches no button and no fragment; as the starting state, it makes the first
     * changeNaviBarState only highlight the new button.
     */
    public static final int VIEW_STATE_NONE = 0;
    public static final int VIEW_STATE_LIBRARY = 1;
    public static final int VIEW_STATE_STORE = 2;
    public static final int VIEW_STATE_MEMBERSHIP_STORE = 3;
    public static final int VIEW_STATE_CONFIG = 4;
    /**
     * CONFIG_UPDATE highlights the settings button but has no fragment, so replaceMainContentsView
     * shows the cannot-find toast for it.
     */
    public static final int VIEW_STATE_CONFIG_UPDATE = 5;
    public static final int VIEW_STATE_CONFIG_LICENSE = 6;
    public static final int VIEW_STATE_CONFIG_DB_SERVER = 7;
    public static final int VIEW_STATE_CONFIG_STORE_SERVER = 8;
    public static final int VIEW_STATE_CONFIG_DEV_TEST_MODE = 9;
    public static final int VIEW_STATE_CONFIG_APP_FILE_MANAGER = 10;
    public static final int VIEW_STATE_CONFIG_APP_SCREEN = 11;

    /**
     * Store sub-screens all highlight the app-store button, and their fragments are built from the
     * hashMap arguments.
     */
    public static final int VIEW_STATE_STORE_CATEGORY = 13;
    public static final int VIEW_STATE_STORE_BEST_APP = 14;
    public static final int VIEW_STATE_STORE_APP_DETAIL = 15;
    public static final int VIEW_STATE_STORE_MY_ROOM_DETAIL = 16;

    public static final int VIEW_STATE_MEMBERSHIP_STORE_APP_DETAIL = 17;

    /**
     * Host activity, used for toasts and menu intents; content can be replaced only when it is a
     * MenuFileActivity.
     */
    private Activity m_objActivity;

    private RelativeLayout m_rlBtnNavibar_config;
    private RelativeLayout m_rlBtnNavibar_appStore;
    private RelativeLayout m_rlBtnNavibar_lib;
    private RelativeLayout m_rlBtnNavibar_memStore;
    private View m_objNavigationBar = null;
    //현재 화면의 상태
    private int m_viewState_cur = VIEW_STATE_NONE;

    public NavigationManager(Activity objActivity) {
        m_objActivity = objActivity;
    }

    public void initNavigationBar(boolean bUseMenuActivity) {
        // Inflated from the application context with no parent, so the bar is not attached to any
        // layout here.
        m_objNavigationBar =
                LayoutInflater.
                        from(LauncherApplication.getInstance().getApplicationContext())
                        .inflate(R.layout.launcher_navibar, null);
        m_rlBtnNavibar_lib = m_objNavigationBar.findViewById(R.id.rl_btn_navibar_lib);
        m_rlBtnNavibar_appStore = m_objNavigationBar.findViewById(R.id.rl_btn_navibar_app_store);
        m_rlBtnNavibar_memStore = m_objNavigationBar.findViewById(R.id.rl_btn_navibar_mebership_store);
        m_rlBtnNavibar_config = m_objNavigationBar.findViewById(R.id.rl_btn_navibar_config);

        // Top-level buttons pass a null arguments map, so, for example, MembershipStoreFragment is
        // built with null.
        initChangingMainContentsBtn(m_rlBtnNavibar_lib, VIEW_STATE_LIBRARY, null, bUseMenuActivity);
        initChangingMainContentsBtn(m_rlBtnNavibar_appStore, VIEW_STATE_STORE, null, bUseMenuActivity);

        // Under a Japanese locale the membership store button is hidden and gets no click
        // listener.
        if (LocaleManager.getInstance().isJapaness()) {
            m_rlBtnNavibar_memStore.setVisibility(View.GONE);
        } else {
            initChangingMainContentsBtn(m_rlBtnNavibar_memStore, VIEW_STATE_MEMBERSHIP_STORE, null, bUseMenuActivity);
        }

        initChangingMainContentsBtn(m_rlBtnNavibar_config, VIEW_STATE_CONFIG, null, bUseMenuActivity);
    }

    public void initChangingMainContentsBtn(View btnView, final int viewState, final HashMap<String, Object> hashMap, final boolean bUseMenuActivity) {
        // A null view, such as a button missing from the layout, is ignored.
        if (btnView == null)
            return;

        // With bUseMenuActivity a click starts MenuFileActivity carrying the state; otherwise the
        // click swaps the content in the current activity with the captured arguments.
        if (bUseMenuActivity) {
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(m_objActivity, MenuFileActivity.class);
                    intent.putExtra(BUNDLE_KEY_START_FRAGMENT, viewState);

                    m_objActivity.startActivity(intent);
                }
            });
        } else {
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeMainContentsView(viewState, hashMap);
                }
            });
        }
    }

    public void changeMainContentsView(int viewState, HashMap<String, Object> hashMap) {
        //현재 viewState와 같은 viewState가 눌렸을때에는 changing을 허용하지 않는다.
        if (m_viewState_cur == viewState && m_viewState_cur != VIEW_STATE_STORE_APP_DETAIL)
            return;

        replaceMainContentsView(viewState, hashMap);
    }

    private void replaceMainContentsView(int viewState, HashMap<String, Object> hashMap) {
        Fragment objFragment = null;
        // Codes with no case here, such as NONE or CONFIG_UPDATE, leave objFragment null.
        switch (viewState) {
            case VIEW_STATE_LIBRARY: {
                objFragment = new LibraryFragment();
                break;
            }
            case VIEW_STATE_STORE: {
                objFragment = new StoreFragment();
                break;
            }
            case VIEW_STATE_MEMBERSHIP_STORE: {
                objFragment = new MembershipStoreFragment(hashMap);
                break;
            }
            case VIEW_STATE_CONFIG: {
                objFragment = new ConfigFragment();
                break;
            }
            case VIEW_STATE_CONFIG_LICENSE: {
                objFragment = new LicenseFragment();
                break;
            }
            case VIEW_STATE_CONFIG_DB_SERVER: {
                objFragment = new DbServerFragment();
                break;
            }
            case VIEW_STATE_CONFIG_STORE_SERVER: {
                objFragment = new StoreServerFragment();
                break;
            }
            case VIEW_STATE_CONFIG_DEV_TEST_MODE: {
                objFragment = new DevTestFragment();
                break;
            }
            case VIEW_STATE_CONFIG_APP_FILE_MANAGER: {
                objFragment = new AppFileManagerFragment();
                break;
            }
            case VIEW_STATE_CONFIG_APP_SCREEN: {
                objFragment = new AppScreenFragment();
                break;
            }
            case VIEW_STATE_STORE_CATEGORY: {
                objFragment = new CategoryFragment(hashMap);
                break;
            }
            case VIEW_STATE_STORE_BEST_APP: {
                objFragment = new BestAppFragment(hashMap);
                break;
            }
            // Store detail and membership-store detail share AppDetailFragment; only the
            // highlighted button differs.
            case VIEW_STATE_STORE_APP_DETAIL:
            case VIEW_STATE_MEMBERSHIP_STORE_APP_DETAIL: {
                objFragment = new AppDetailFragment(hashMap);
                break;
            }
            case VIEW_STATE_STORE_MY_ROOM_DETAIL: {
                objFragment = new MyRoomAppListFragment(hashMap);
                break;
            }
        }

        if (objFragment == null) {
            Toast.makeText(m_objActivity, R.string.navi_bar_exception_cannot_find_fragment, Toast.LENGTH_SHORT).show();
            return;
        }

        // Outside MenuFileActivity, the fragment is built but discarded and a toast is shown
        // instead.
        if (m_objActivity instanceof MenuFileActivity) {
            ((MenuFileActivity) m_objActivity).replaceFragment(objFragment);
        } else {
            Toast.makeText(m_objActivity, R.string.navi_bar_exception_cannot_change_fragment, Toast.LENGTH_SHORT).show();
        }
    }

    public void changeNaviBarState(int newState) {
        // Reporting the current state again skips the highlight change; the state is stored either
        // way.
        if (m_viewState_cur != newState) {
            setNavibarBtnPressed(m_viewState_cur, false);
            setNavibarBtnPressed(newState, true);
        }
        m_viewState_cur = newState;
    }

    private void setNavibarBtnPressed(int viewState, boolean bPressed) {
        // Maps each state to the button of its section; codes with no case, such as NONE, touch no
        // button.
        switch (viewState) {
            case VIEW_STATE_LIBRARY: {
                setNavibarBtnPressed(m_rlBtnNavibar_lib, bPressed);
                break;
            }
            case VIEW_STATE_STORE:
            case VIEW_STATE_STORE_CATEGORY:
            case VIEW_STATE_STORE_BEST_APP:
            case VIEW_STATE_STORE_APP_DETAIL:
            case VIEW_STATE_STORE_MY_ROOM_DETAIL: {
                setNavibarBtnPressed(m_rlBtnNavibar_appStore, bPressed);
                break;
            }
            case VIEW_STATE_MEMBERSHIP_STORE:
            case VIEW_STATE_MEMBERSHIP_STORE_APP_DETAIL: {
                setNavibarBtnPressed(m_rlBtnNavibar_memStore, bPressed);
                break;
            }
            case VIEW_STATE_CONFIG:
            case VIEW_STATE_CONFIG_UPDATE:
            case VIEW_STATE_CONFIG_LICENSE:
            case VIEW_STATE_CONFIG_DB_SERVER:
            case VIEW_STATE_CONFIG_STORE_SERVER:
            case VIEW_STATE_CONFIG_DEV_TEST_MODE:
            case VIEW_STATE_CONFIG_APP_FILE_MANAGER:
            case VIEW_STATE_CONFIG_APP_SCREEN: {
                setNavibarBtnPressed(m_rlBtnNavibar_config, bPressed);
                break;
            }
        }
    }

    private void setNavibarBtnPressed(RelativeLayout btnView, boolean bPressed) {
        // Requires initNavigationBar to have run first, because until then the button fields are
        // null.
        btnView.setSelected(bPressed);
    }

    public View getNavigationBar() {
        return m_objNavigationBar;
    }

    /**
     * Replacing the view does not rebind the button fields, which still point into the view built
     * by initNavigationBar.
     */
    public void setNavigationBar(View m_objNavigationBar) {
        this.m_objNavigationBar = m_objNavigationBar;
    }
}
