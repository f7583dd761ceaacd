/*
 * Shows two separate licenses. For the platform license, a failing initLicenseEnvironment gives
 * the product code with a not-registered text and adds a button that opens UserRegisterDialog.
 * Otherwise it gives the product, holder and expiry fields read from LicenseFile. Below, a text
 * field edits the MOS license number held in the host's EnvironmentInfo. Its save button writes
 * only that number into the common properties of the deploy folder.
 */
package com.bralador.pqandroid.fragment.config;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.fragment.base.LayoutManager;
import com.bralador.pqandroid.license.platformlicense.dialog.UserRegisterDialog;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.manager.LicenseService;
import com.bralador.pqandroid.license.platformlicense.security.LicenseFile;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;

import java.io.File;

/**
 * Config screen 6: the platform license of this product (holder and expiry as the license server
 * issued them, or registration when there is none) and the license number kept in the common
 * properties.
 */
public class LicenseFragment extends Fragment {
    private static final int VIEW_STATE = 6;

    private EnvironmentInfo m_objEnvironmentInfo;
    private EditText m_etLicenseNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final because the register button's anonymous listener passes it to the dialog.
        final MenuFileActivity activity = (MenuFileActivity) getActivity();
        activity.changeNaviBarState(VIEW_STATE);
        activity.setOnBackButtonClickLinstener(null);
        m_objEnvironmentInfo = activity.getEnvironmentInfo();

        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageButton btnBack = new ImageButton(context);
        btnBack.setImageResource(R.drawable.btn_ic_titlebar_back);
        activity.initBackBtn(btnBack);
        root.addView(btnBack);

        root.addView(LayoutManager.createSingleLineTextView(context, getText(R.string.config_license_state), 15, R.color.launcher_black));
        // The state text is computed once when the view is built; registering through the dialog
        // does not refresh it until the view is made again.
        TextView tvState = LayoutManager.createSingleLineTextView(context, getLicenseState(), 15, R.color.launcher_black);
        root.addView(tvState);

        // initLicenseEnvironment runs here and again inside getLicenseState, so each view build
        // calls it twice. One result chooses the register button, the other chooses the text.
        if (LicenseService.initLicenseEnvironment() == false) {
            Button btnRegister = new Button(context);
            btnRegister.setText(R.string.config_license_register);
            btnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog gets the activity as its host; this fragment does not observe its
                    // outcome.
                    new UserRegisterDialog(activity).showLicenseDialg();
                }
            });
            root.addView(btnRegister);
        }

        root.addView(LayoutManager.createSingleLineTextView(context, getText(R.string.config_mos_license), 15, R.color.launcher_black));
        m_etLicenseNumber = LayoutManager.createEditText(context, 15, R.color.launcher_black);
        m_etLicenseNumber.setSingleLine();
        // The MOS number is independent of the platform license shown above and is edited as plain
        // text.
        m_etLicenseNumber.setText(m_objEnvironmentInfo.getMOSLicenseNumber());
        root.addView(m_etLicenseNumber);

        Button btnSave = new Button(context);
        btnSave.setText(R.string.config_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this one field is changed on the shared object before the common properties
                // are written.
                m_objEnvironmentInfo.setMOSLicenseNumber(m_etLicenseNumber.getText().toString().trim());
                new EnvManager().saveCommonProperties(new File(FileLib.getDeployPath()), m_objEnvironmentInfo, 1);
                Toast.makeText(getActivity(), R.string.config_saved, Toast.LENGTH_SHORT).show();
            }
        });
        root.addView(btnSave);
        return root;
    }

    /**
     * "product: holder (until yyyyMMdd)", or the product and the not-registered message.
     */
    private String getLicenseState() {
        // The fallback uses LauncherDefine.PRODUCT_CODE, which setPRODUCT_CODE can change, while
        // the success case shows the product stored in the license file.
        if (LicenseService.initLicenseEnvironment() == false)
            return LauncherDefine.PRODUCT_CODE + ": " + getText(R.string.config_license_none);
        // Example: fields "P", "N" and "E" give "P: N (E)"; the values are shown as LicenseFile
        // returns them.
        return LicenseFile.getFieldValue(LicenseStruct.PRODUCT) + ": " + LicenseFile.getFieldValue(LicenseStruct.NAME)
                + " (" + LicenseFile.getFieldValue(LicenseStruct.EXP_DATE) + ")";
    }
}
