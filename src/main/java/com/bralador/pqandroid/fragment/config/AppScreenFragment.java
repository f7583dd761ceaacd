/*
 * Lets the user pick one of three screen modes, stored as 0 for top, 1 for fill and 2 for center,
 * and saves the choice to the common properties. The mode and a keep-ratio flag live in two fields
 * that change together: the ratio is off only for fill. Each tap updates the button selection,
 * shows an alert and saves at once, and leaving with back saves again.
 */
package com.bralador.pqandroid.fragment.config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.MessageDialog;

public class AppScreenFragment extends Fragment implements MenuFileActivity.OnBackButtonClickListener {
    private static final int VIEW_STATE = 11;

    private LinearLayout m_llBtnFill;
    private LinearLayout m_llBtnTop;
    private LinearLayout m_llBtnCenter;

    private EnvironmentInfo m_objEnvironmentInfo;

    /**
     * Holds 0, 1 or 2, the three buttons' modes; the click handlers set only these values.
     */
    private int m_nDisplaystate = 0;
    private boolean m_bDisplayrate = true;

    private View m_appScreenFragment;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        MenuFileActivity mainActivity = (MenuFileActivity) getActivity();
        mainActivity.changeNaviBarState(VIEW_STATE);
        mainActivity.setOnBackButtonClickLinstener(this);

        m_objEnvironmentInfo = ((MenuFileActivity)(getActivity())).getEnvironmentInfo();
        m_nDisplaystate = m_objEnvironmentInfo.getDispalyMode();
        // The ratio is kept for every mode but fill; for example, a stored mode 2 gives true.
        m_bDisplayrate = m_nDisplaystate != 1;

        m_appScreenFragment = inflater.inflate(
                R.layout.fragment_config_app_screen,
                container,
                false
        );

        ImageButton ibBack = (ImageButton) m_appScreenFragment.findViewById(R.id.btn_titlebar_back);
        mainActivity.initBackBtn(ibBack);
        // initBtns reads m_appScreenFragment and m_nDisplaystate, so it must run after the inflate
        // and the mode read above.
        initBtns();

        // 화면모드가 1(fill)이면 비율 유지를 끈다
        if(m_objEnvironmentInfo.getDispalyMode() == 1){
            m_objEnvironmentInfo.setDisplaystate(false);
        }

        return m_appScreenFragment;
    }

    public void initBtns(){
        m_llBtnFill = (LinearLayout)m_appScreenFragment.findViewById(R.id.ll_btn_fill_parent);
        m_llBtnTop = (LinearLayout)m_appScreenFragment.findViewById(R.id.ll_btn_parent_top);
        m_llBtnCenter = (LinearLayout)m_appScreenFragment.findViewById(R.id.ll_btn_parent_center);

		// 초기 선택은 저장된 화면모드
        m_llBtnFill.setSelected(m_nDisplaystate == 1);
        m_llBtnTop.setSelected(m_nDisplaystate == 0);
        m_llBtnCenter.setSelected(m_nDisplaystate == 2);

        m_llBtnFill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_llBtnFill.setSelected(true);
                m_llBtnTop.setSelected(false);
                m_llBtnCenter.setSelected(false);

                // Fill turns the ratio off; top and center turn it back on.
                m_nDisplaystate = 1;
                m_bDisplayrate = false;
                MessageDialog.showAlertDialog(getActivity(), getText(R.string.msg_setupdisplayactivity_1).toString(), getText(R.string.msg_setupdisplayactivity_1).toString());
                updateEnvironmentInfo();
            }
        });

        m_llBtnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_llBtnFill.setSelected(false);
                m_llBtnTop.setSelected(true);
                m_llBtnCenter.setSelected(false);

                m_nDisplaystate = 0;
                m_bDisplayrate = true;
                MessageDialog.showAlertDialog(getActivity(), getText(R.string.msg_setupdisplayactivity_1).toString(), getText(R.string.msg_setupdisplayactivity_2).toString());
                updateEnvironmentInfo();

            }
        });

        m_llBtnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_llBtnFill.setSelected(false);
                m_llBtnTop.setSelected(false);
                m_llBtnCenter.setSelected(true);

                m_nDisplaystate = 2;
                m_bDisplayrate = true;
                MessageDialog.showAlertDialog(getActivity(), getText(R.string.msg_setupdisplayactivity_1).toString(), getText(R.string.msg_setupdisplayactivity_3).toString());
                updateEnvironmentInfo();
            }
        });
    }

    /**
     * Saves the in-memory mode and ratio pair. A screen opened and left without any tap saves
     * the stored mode again, with the ratio that mode implies.
     */
    public void updateEnvironmentInfo(){
		// 환경설정 저장 - 화면모드
		m_objEnvironmentInfo.setDispalyMode(m_nDisplaystate);
        m_objEnvironmentInfo.setDisplaystate(m_bDisplayrate);
		// Writes straight to the deploy directory, so the stored file matches the screen after
		// every tap, not only after back.
		new EnvManager().saveCommonProperties(
				FileLib.getDeployDir(),
				m_objEnvironmentInfo,
				7
		);
    }

    @Override
    public boolean onBackPressed() {
        // Saves once more on the way out and returns false, so the activity still handles the back
        // press.
        updateEnvironmentInfo();
        return false;
    }
}
