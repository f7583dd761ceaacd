/*
 * Manages the enabled state of this package's activity-alias components and requests a home-screen
 * shortcut for them. checkExtraShortcut scans installed packages that LauncherDefine.isMbizPackage
 * accepts, other than this one, for an enabled home or app-list alias. If another package already
 * has an alias enabled, this package disables its own copy; otherwise it enables it, and for the
 * home alias it also broadcasts a launcher install-shortcut intent. Each alias is addressed as a
 * component named by the package name plus the alias suffix, and PackageManager argument errors
 * are logged rather than thrown.
 */
package com.bralador.pqandroid.environment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;

public class ShortcutManager {
    private static final String TAG = ShortcutManager.class.getSimpleName();
    public static final int STATE_ENABLED = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    public static final int STATE_DISABLED = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    public static final int OPTION_DONT_KILL_APP = PackageManager.DONT_KILL_APP;

    private final Context m_context;
    private final PackageManager m_pm;
    private final String m_packageName;
    public static final String m_strCommonPackName = LauncherDefine.APP_ROOT_PACKAGE_NAME;

    /**
     * Suffixes appended to a package name to form the alias component class names; e.g. package
     * "p" with ".launcherAlias_home" gives component "p.launcherAlias_home".
     */
    public static final String LauncherAliasName_home = ".launcherAlias_home";
    public static final String AppAliasName_home = ".appAlias_home";
    public static final String LauncherAliasName_applist = ".launcherAlias_applist";
    public static final String LauncherAliasLabel = "SmartLauncher";
    public static final String StoreAliasLabel = "ABC Store";

    public ShortcutManager(Context context) {
        m_context = context;
        m_pm = context.getPackageManager();
        m_packageName = context.getPackageName();
    }

    public void checkShortcut() {
        checkExtraShortcut();
    }

    public void addAppShortcutAtHome() {
        addShortcut_home(AppAliasName_home, m_context.getString(R.string.active_app_name), m_context.getApplicationInfo().icon);
    }

    public void checkExtraShortcut() {
        boolean homeEnabled = false;
        boolean appListEnabled = false;

        // Stops as soon as both aliases have been found enabled, even if they were found in two
        // different packages.
        for (PackageInfo info : m_pm.getInstalledPackages(PackageManager.GET_ACTIVITIES)) {
            if (!LauncherDefine.isMbizPackage(info.packageName))
                continue;
            String pkgName = info.packageName;
            // Skips this package so that its own aliases are not counted as being provided
            // elsewhere.
            if (pkgName.equalsIgnoreCase(m_packageName))
                continue;   //자기 자신은 제외함
            try {
                if (aliasIsEnabled(pkgName, LauncherAliasName_home)) {
                    homeEnabled = true;
                }
                if (aliasIsEnabled(pkgName, LauncherAliasName_applist)) {
                    appListEnabled = true;
                }

                if (homeEnabled && appListEnabled) {
                    break;
                }    // 둘 다 찾았으면 나간다.
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Failed to find alias for " + pkgName + " [" + e.getMessage() + "]");
                e.printStackTrace();
            } finally {
                // 둘 다 찾았으면 나간다.
                if (homeEnabled && appListEnabled) {
                    break;
                }
            }
        }

        // When no other package has the home alias enabled, this package enables its own and
        // requests a shortcut; otherwise it disables its own home alias.
        if (!homeEnabled) {
            addShortcut_home(LauncherAliasName_home, m_context.getString(R.string.app_name), R.drawable.mbiz_icon_mbizengine);
        } else {
            setAliasEnabledSetting(STATE_DISABLED, LauncherAliasName_home);
        }

        // The app-list alias takes the opposite of what the scan found: it is enabled only when no
        // other package has it enabled.
        setAliasEnabledSetting(appListEnabled ? STATE_DISABLED : STATE_ENABLED, LauncherAliasName_applist);
    }

    private void addShortcut_home(String aliasName, String name, int iconResource) {
        // Returning early when the alias is already enabled keeps repeated calls from broadcasting
        // another shortcut request.
        if (aliasIsEnabled(m_packageName, aliasName)) {
            return;
        }
        try {
            m_pm.setComponentEnabledSetting(new ComponentName(m_packageName, m_packageName + aliasName), STATE_ENABLED, OPTION_DONT_KILL_APP);
            setAliasEnabledSetting(STATE_ENABLED, aliasName);

            Intent shortcutIntent;
            shortcutIntent = new Intent(Intent.ACTION_MAIN);
            // The shortcut launches the alias component through ACTION_MAIN, using the full class
            // name built from the package and the alias suffix.
            shortcutIntent.setClassName(m_context, m_packageName + aliasName);
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(m_context, iconResource));
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            // The "duplicate" extra set to false asks the launcher not to add a second icon with
            // the same name.
            intent.putExtra("duplicate", false);
            m_context.sendBroadcast(intent);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Failed to setComponent " + aliasName + " for " + m_packageName + " [" + e.getMessage() + "]");
            e.printStackTrace();
        }
    }

    private boolean aliasIsEnabled(String pkgName, String aliasName) {
        try {
            // Only the explicit ENABLED state counts, so the default manifest state or a disabled
            // state returns false, as does a component that PackageManager rejects with an
            // exception.
            return m_pm.getComponentEnabledSetting(new ComponentName(pkgName, pkgName + aliasName)) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Failed to find " + aliasName + " for " + m_packageName + " [" + e.getMessage() + "]");
            e.printStackTrace();
        }
        return false;
    }

    private void setAliasEnabledSetting(int state, String aliasName) {
        try {
            // Always targets this package's own alias; DONT_KILL_APP keeps the running process
            // alive while the state changes.
            m_pm.setComponentEnabledSetting(new ComponentName(m_packageName, m_packageName + aliasName), state, OPTION_DONT_KILL_APP);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Failed to find " + aliasName + " for " + m_packageName + " [" + e.getMessage() + "]");
            e.printStackTrace();
        }
    }
}
