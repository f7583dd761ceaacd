/*
 * Builds its form in code, not from a layout. onCreateView tells the host MenuFileActivity which
 * navigation state to show and clears its back-button listener. It then takes the host's
 * EnvironmentInfo, whose current values fill the address field and the three check boxes. Nothing
 * is stored while the user edits. Only the save button copies the field and boxes back into that
 * same EnvironmentInfo object and writes it to two property files: the deploy folder's and the
 * current project's.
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
import com.bralador.pqandroid.define.ApplicationInfo;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.fragment.base.LayoutManager;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;

import java.io.File;

/**
 * Config screen 7: the app server the project logs in to (address, local database, auto login,
 * multi database), saved in the common and the project properties.
 */
public class DbServerFragment extends Fragment {
    /**
     * Number handed to the host's changeNaviBarState when the view is built; each config fragment
     * passes its own value.
     */
    private static final int VIEW_STATE = 7;

    private EnvironmentInfo m_objEnvironmentInfo;
    private EditText m_etServerAddress;
    private CheckBox m_cbLocal;
    private CheckBox m_cbAutoLogin;
    private CheckBox m_cbMultiDB;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MenuFileActivity activity = (MenuFileActivity) getActivity();
        activity.changeNaviBarState(VIEW_STATE);
        // Clears a listener left by an earlier screen, since CategoryFragment registers itself, so
        // none of them receives back presses while this form is shown.
        activity.setOnBackButtonClickLinstener(null);
        // Kept in a field because save() writes the edited values into this same object before the
        // properties are written from it.
        m_objEnvironmentInfo = activity.getEnvironmentInfo();

        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageButton btnBack = new ImageButton(context);
        btnBack.setImageResource(R.drawable.btn_ic_titlebar_back);
        // The host wires the back button, so this fragment sets no click listener on it.
        activity.initBackBtn(btnBack);
        root.addView(btnBack);

        root.addView(LayoutManager.createSingleLineTextView(context, getText(R.string.config_server_address), 15, R.color.launcher_black));
        m_etServerAddress = LayoutManager.createEditText(context, 15, R.color.launcher_black);
        m_etServerAddress.setSingleLine();
        // Shows the stored value only; edits stay in the widget until save() reads them.
        m_etServerAddress.setText(m_objEnvironmentInfo.getServerAddress());
        root.addView(m_etServerAddress);

        m_cbLocal = new CheckBox(context);
        m_cbLocal.setText(R.string.config_local_db);
        m_cbLocal.setChecked(m_objEnvironmentInfo.isLocalTopcomm());
        root.addView(m_cbLocal);
        m_cbAutoLogin = new CheckBox(context);
        m_cbAutoLogin.setText(R.string.config_auto_login);
        m_cbAutoLogin.setChecked(m_objEnvironmentInfo.getAutoLogin());
        root.addView(m_cbAutoLogin);
        m_cbMultiDB = new CheckBox(context);
        m_cbMultiDB.setText(R.string.config_multi_db);
        m_cbMultiDB.setChecked(m_objEnvironmentInfo.isUseMultiDB());
        root.addView(m_cbMultiDB);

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
     * An address without a scheme gets "http://", as when the properties are read.
     */
    private void save() {
        String strAddress = m_etServerAddress.getText().toString().trim();
        if (strAddress.length() > 0 && !strAddress.startsWith("http://") && !strAddress.startsWith("https://"))
            strAddress = "http://" + strAddress;
        // All four values go into the object first, because both save calls below read what they
        // write from it.
        m_objEnvironmentInfo.setServerAddress(strAddress);
        m_objEnvironmentInfo.setLocalTopComm(m_cbLocal.isChecked());
        m_objEnvironmentInfo.setAutoLogin(m_cbAutoLogin.isChecked());
        m_objEnvironmentInfo.setUseMultiDB(m_cbMultiDB.isChecked());

        EnvManager envManager = new EnvManager();
        // The common properties sit in the deploy folder; the project properties sit in the folder
        // of the project recorded in ApplicationInfo.
        envManager.saveCommonProperties(new File(FileLib.getDeployPath()), m_objEnvironmentInfo, 3);
        envManager.saveProjectProperties(new File(FileLib.getProjectPath(ApplicationInfo.getProjectName())), m_objEnvironmentInfo, 3);
        // Shown without checking any result of the two saves.
        Toast.makeText(getActivity(), R.string.config_saved, Toast.LENGTH_SHORT).show();
    }
}
