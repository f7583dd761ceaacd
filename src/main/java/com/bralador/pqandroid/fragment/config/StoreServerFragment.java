/*
 * Edits the store address and license key held in the host's EnvironmentInfo. onCreateView sets
 * the navigation state, clears any back listener and builds the form in code from the current
 * values. save trims both fields, stores them in the object, passes the market URL that the object
 * then reports to MarketService, and writes the common properties in the deploy folder.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.fragment.base.LayoutManager;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.service.MarketService;

import java.io.File;

/**
 * Config screen 8: the store (market) server address and license key, saved in the common
 * properties; the store uses them from the next request on.
 */
public class StoreServerFragment extends Fragment {
    /**
     * Number handed to the host's changeNaviBarState; each config screen uses its own.
     */
    private static final int VIEW_STATE = 8;

    private EnvironmentInfo m_objEnvironmentInfo;
    private EditText m_etMarketAddress;
    private EditText m_etMarketLicense;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MenuFileActivity activity = (MenuFileActivity) getActivity();
        activity.changeNaviBarState(VIEW_STATE);
        // Clears a back listener left by an earlier screen, such as CategoryFragment.
        activity.setOnBackButtonClickLinstener(null);
        m_objEnvironmentInfo = activity.getEnvironmentInfo();

        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageButton btnBack = new ImageButton(context);
        btnBack.setImageResource(R.drawable.btn_ic_titlebar_back);
        activity.initBackBtn(btnBack);
        root.addView(btnBack);

        root.addView(LayoutManager.createSingleLineTextView(context, getText(R.string.config_market_address), 15, R.color.launcher_black));
        m_etMarketAddress = LayoutManager.createEditText(context, 15, R.color.launcher_black);
        m_etMarketAddress.setSingleLine();
        m_etMarketAddress.setText(m_objEnvironmentInfo.getMarketAddress());
        root.addView(m_etMarketAddress);

        root.addView(LayoutManager.createSingleLineTextView(context, getText(R.string.config_market_license), 15, R.color.launcher_black));
        m_etMarketLicense = LayoutManager.createEditText(context, 15, R.color.launcher_black);
        m_etMarketLicense.setSingleLine();
        m_etMarketLicense.setText(m_objEnvironmentInfo.getMarketLicense());
        // Both fields show the stored values; nothing changes until the save button is pressed.
        root.addView(m_etMarketLicense);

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

    private void save() {
        // Both values are trimmed and, unlike the app server address, get no scheme added.
        m_objEnvironmentInfo.setMarketAddress(m_etMarketAddress.getText().toString().trim());
        m_objEnvironmentInfo.setMarketLicense(m_etMarketLicense.getText().toString().trim());
        // Must come after the two setters, because getMarketUrl is read from the object they just
        // changed.
        MarketService.setMarketUrl(m_objEnvironmentInfo.getMarketUrl());

        // Written after MarketService already holds the new URL; only the common properties are
        // saved, not the project's.
        new EnvManager().saveCommonProperties(new File(FileLib.getDeployPath()), m_objEnvironmentInfo, 5);
        Toast.makeText(getActivity(), R.string.config_saved, Toast.LENGTH_SHORT).show();
    }
}
