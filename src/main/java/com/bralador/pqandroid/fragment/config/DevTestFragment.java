/*
 * Follows the same pattern as the other config fragments. On creation it sets its navigation state
 * on the host MenuFileActivity, drops any back-button listener and fills an address field and four
 * check boxes from the host's EnvironmentInfo. The save button copies them back into that object,
 * also sets the activity-wide static debugging flag, and writes only the common properties in the
 * deploy folder.
 */
package com.bralador.pqandroid.fragment.config;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.fragment.base.LayoutManager;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;

import java.io.File;

/**
 * Config screen 9: the developer test settings (designer's emulator server, developer mode,
 * error reports, fixed size, display mode button), saved in the common properties.
 */
public class DevTestFragment extends Fragment {
    /**
     * Number handed to the host's changeNaviBarState; each config screen uses its own.
     */
    private static final int VIEW_STATE = 9;

    private EnvironmentInfo m_objEnvironmentInfo;
    private EditText m_etDeveloperAddress;
    private CheckBox m_cbDeveloperMode;
    private CheckBox m_cbReport;
    private CheckBox m_cbFixedSize;
    private CheckBox m_cbDisplayMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MenuFileActivity activity = (MenuFileActivity) getActivity();
        activity.changeNaviBarState(VIEW_STATE);
        // Clears a back listener registered by an earlier screen, such as CategoryFragment.
        activity.setOnBackButtonClickLinstener(null);
        m_objEnvironmentInfo = activity.getEnvironmentInfo();

        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageButton btnBack = new ImageButton(context);
        btnBack.setImageResource(R.drawable.btn_ic_titlebar_back);
        activity.initBackBtn(btnBack);
        root.addView(btnBack);

        root.addView(LayoutManager.createSingleLineTextView(context, getText(R.string.config_developer_address), 15, R.color.launcher_black));
        m_etDeveloperAddress = LayoutManager.createEditText(context, 15, R.color.launcher_black);
        m_etDeveloperAddress.setSingleLine();
        m_etDeveloperAddress.setText(m_objEnvironmentInfo.getDeveloperAddress());
        root.addView(m_etDeveloperAddress);

        // Boxes are added in this order under the address field, each starting from the value now
        // in the environment.
        m_cbDeveloperMode = addCheckBox(root, R.string.config_developer_mode, m_objEnvironmentInfo.isDeveloperMode());
        m_cbReport = addCheckBox(root, R.string.config_report_enable, m_objEnvironmentInfo.isEnableReport());
        m_cbFixedSize = addCheckBox(root, R.string.config_fixed_size, m_objEnvironmentInfo.isFixedSize());
        m_cbDisplayMode = addCheckBox(root, R.string.config_display_mode, m_objEnvironmentInfo.isDisplayMode());

        Button btnSave = new Button(context);
        btnSave.setText(R.string.config_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(btnSave);
        return root;
    }

    /**
     * Creates a check box in root's context, labels it from a string resource id, sets its
     * starting state, appends it to root and returns it so save() can read it later.
     */
    private CheckBox addCheckBox(LinearLayout root, int nText, boolean bChecked) {
        CheckBox checkBox = new CheckBox(root.getContext());
        checkBox.setText(nText);
        checkBox.setChecked(bChecked);
        root.addView(checkBox);
        return checkBox;
    }

    private void save() {
        // Only trimmed; unlike the app server address, no scheme is added, so the text is saved as
        // typed.
        m_objEnvironmentInfo.setDeveloperAddress(m_etDeveloperAddress.getText().toString().trim());
        m_objEnvironmentInfo.setDeveloperMode(m_cbDeveloperMode.isChecked());
        m_objEnvironmentInfo.setEnableReport(m_cbReport.isChecked());
        m_objEnvironmentInfo.setFixedSize(m_cbFixedSize.isChecked());
        m_objEnvironmentInfo.setDisplayMode(m_cbDisplayMode.isChecked());
        // Set straight away from the same box as setDeveloperMode, so the static flag on
        // MenuFileActivity and the saved setting hold the same value.
        MenuFileActivity.isDebuggingMode = m_cbDeveloperMode.isChecked();

        // Only the common properties are written, so these settings are not kept per project.
        new EnvManager().saveCommonProperties(new File(FileLib.getDeployPath()), m_objEnvironmentInfo, 4);
        // Shown without checking the result of the save.
        Toast.makeText(getActivity(), R.string.config_saved, Toast.LENGTH_SHORT).show();
    }
}
