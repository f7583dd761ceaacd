/*
 * Builds the settings menu. Each row hands its view to the NavigationManager with the number of
 * the screen it opens. The license row is hidden for the Japanese locale instead of being wired. A
 * background check marks the menu when a launcher update exists: it runs on its own thread and
 * posts 1 or 0 to a Handler created on the UI thread. That Handler records the result in
 * LauncherDefine and, if the fragment is still attached, shows the notice.
 */
package com.bralador.pqandroid.fragment.config;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.environment.EngineUpdater;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.menu.MenuFileActivity;

public class ConfigFragment
        extends Fragment {
    /**
     * Navigation bar state for the menu itself; the rows below open states 5 through 11.
     */
    private static final int VIEW_STATE = 4;

    View m_configFragment;
    MenuFileActivity m_mainActivity;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        m_mainActivity = (MenuFileActivity) getActivity();

        m_configFragment = inflater.inflate(
                R.layout.fragment_config,
                container,
                false
        );

        ImageButton ibBack = (ImageButton) m_configFragment.findViewById(R.id.btn_titlebar_back);

        m_mainActivity.initBackBtn(ibBack);
        init_configBtn();

        m_mainActivity.changeNaviBarState(VIEW_STATE);
        openNewUpdateCheckThread();

        return m_configFragment;
    }

    private void init_configBtn() {
        NavigationManager navigationManager = m_mainActivity.getNavigationManager();
        // 업데이트 이동
        RelativeLayout rlUpdate = (RelativeLayout) m_configFragment.findViewById(R.id.rl_btn_config_update);
        // The number is the target screen. 10 and 11 match the VIEW_STATE of the file manager and
        // screen-mode fragments.
        navigationManager.initChangingMainContentsBtn(rlUpdate, 5, null, false);
        // 라이선스 이동 - 일본버전은 라이선스 기능 삭제
        RelativeLayout rlLicense = (RelativeLayout) m_configFragment.findViewById(R.id.rl_btn_config_license);

        boolean isJapaness = LocaleManager.getInstance().isJapaness();
        if(isJapaness)
            rlLicense.setVisibility(View.GONE);
        else
            navigationManager.initChangingMainContentsBtn(rlLicense, 6, null, false);

        // 디비서버 이동
        RelativeLayout rlDbServer = (RelativeLayout) m_configFragment.findViewById(R.id.rl_btn_config_db_server);
        navigationManager.initChangingMainContentsBtn(rlDbServer, 7, null, false);

        // 스토어 서버 이동
        RelativeLayout rlStoreServer = (RelativeLayout) m_configFragment.findViewById(R.id.rl_btn_config_sotre_server);
        navigationManager.initChangingMainContentsBtn(rlStoreServer, 8, null, false);

        // 개발환경 이동
        RelativeLayout rlDev = (RelativeLayout) m_configFragment.findViewById(R.id.rl_btn_config_dev);
        navigationManager.initChangingMainContentsBtn(rlDev, 9, null, false);

        // 파일 관리자 이동.
        RelativeLayout rlFileManager = (RelativeLayout) m_configFragment.findViewById(R.id.rl_btn_config_app_file_manager);
        navigationManager.initChangingMainContentsBtn(rlFileManager, 10, null, false);

        // 화면설정 이동.
        RelativeLayout rlScreenSetting = (RelativeLayout) m_configFragment.findViewById(R.id.rl_btn_config_app_screen);
        navigationManager.initChangingMainContentsBtn(rlScreenSetting, 11, null, false);
    }

    private void openNewUpdateCheckThread() {
        // The no-argument Handler binds to the looper of the thread running onCreateView, which is
        // the UI thread, so handleMessage runs there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Any positive what counts as an update; the worker sends only 1 or 0.
                boolean hasUpdate = msg.what > 0;
                // The flag is recorded before the isAdded check, so the result is kept even when
                // the notice cannot be shown.
                LauncherDefine.setHasLauncherUpdate(hasUpdate);

                // The answer may come after the screen was left.
                if (isAdded())
                    alertNewUpdate(hasUpdate);
            }
        };

        // This runnable runs on a background thread, and the Handler delivers the result
        // to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                EngineUpdater engineUpdater = new EngineUpdater(
                        m_mainActivity.getApplicationContext(),
                        m_mainActivity.getEnvironmentInfo()
                );

                // hasLauncherUpdate is called here, off the UI thread, and only its boolean result
                // crosses back through the Handler.
                boolean hasUpdate = engineUpdater.hasLauncherUpdate();

                if (hasUpdate) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    private void alertNewUpdate(boolean hasUpdate) {
        // Without an update the notice keeps its layout state; only a positive result changes it.
        if (!hasUpdate) return;

        TextView newUpdateNotice = (TextView) m_configFragment.findViewById(R.id.tv_new_update_notice);
        newUpdateNotice.setVisibility(hasUpdate ? View.VISIBLE : View.GONE);

        // The notice background is a rounded blue rectangle built in code, with the corner radius
        // taken from a dimension resource.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(getResources().getColor(R.color.launcher_blue));
        drawable.setCornerRadius(getResources().getDimension(R.dimen.launcher_config_update_notice_conner));

        newUpdateNotice.setBackgroundDrawable(drawable);
    }
}
