package com.bralador.pqandroid.environment;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqbos.service.MarketService;
import com.bralador.pqcore.library.StringLib;

/**
 * Asks the store whether a newer version of the engine (launcher) than the installed one is out.
 */
public class EngineUpdater {
    private Context m_context;
    private EnvironmentInfo m_objEnvironmentInfo;

    public EngineUpdater(Context context, EnvironmentInfo objEnvironmentInfo) {
        m_context = context;
        m_objEnvironmentInfo = objEnvironmentInfo;
    }

    /**
     * The store answers "NONE" when the version is current, else "productId|...". Without a
     * network or an answer there is no update.
     */
    public boolean hasLauncherUpdate() {
        if (!NetworkLib.isEnableNetworkService(m_context))
            return false;

        String strVersion;
        try {
            // The installed versionCode as text. When the engine package is not installed, there
            // is no update.
            strVersion = String.valueOf(m_context.getPackageManager().getPackageInfo(LauncherDefine.ENGINE_PACKAGE_NAME, 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        String strResult = MarketService.executeMarketUpdateCheck(LauncherDefine.ENGINE_PACKAGE_NAME,
                m_objEnvironmentInfo.getMarketLicense(), strVersion, "", m_objEnvironmentInfo.getMarketUrl());
        if (StringLib.isEmpty(strResult))
            return false;
        // Only the first '|' field counts: "NONE" means current, anything else means an update. An
        // answer without '|' is compared whole.
        return !strResult.split("\\|")[0].equals("NONE");
    }
}
