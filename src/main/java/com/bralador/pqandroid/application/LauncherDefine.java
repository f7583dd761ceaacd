package com.bralador.pqandroid.application;

/**
 * Launcher-wide settings: the product code of the platform license, the package family of the
 * model apps and the flags read from the project properties.
 */
public class LauncherDefine {
    // Package of the engine (launcher) itself; an app built from a project has its own package.
    public static final String ENGINE_PACKAGE_NAME = "com.bralador.pqandroid";
    // Package prefix of the model apps installed from the store ("...modelexecutor80." + name).
    public static final String APP_ROOT_PACKAGE_NAME = "com.bralador.modelexecutor80.";
    // Layout version of the deployed project folders; below 1 the old layout is cleaned up.
    private static final int APK_EXECUTOR_VERSION = 1;

    /**
     * Can be replaced at run time through setPRODUCT_CODE.
     */
    public static String PRODUCT_CODE = "KCSSEAN";

    public static boolean isShowEndLogo = false;
    public static boolean isEnableShortcut = false;
    public static boolean isEnableGoogleStore = true;

    private static boolean s_bHasLauncherUpdate = false;
    private static boolean s_bLicenseUser = false;

    public static void setPRODUCT_CODE(String strProductCode) {
        PRODUCT_CODE = strProductCode;
    }

    public static int getAPKExecutorVersion() {
        return APK_EXECUTOR_VERSION;
    }

    /**
     * The launcher is the engine package itself, as opposed to an app built from one project.
     */
    public static boolean isSmartLauncher() {
        ContextApplication app = ContextApplication.getInstance();
        // Without a ContextApplication instance this answers false.
        if (app == null)
            return false;
        return ENGINE_PACKAGE_NAME.equals(app.getPackageName());
    }

    public static boolean isMbizPackage(String strPackageName) {
        if (strPackageName == null)
            return false;
        // The engine package itself counts too. The prefix ends in a dot, so the prefix without
        // the dot does not match.
        return strPackageName.startsWith(APP_ROOT_PACKAGE_NAME) || strPackageName.equals(ENGINE_PACKAGE_NAME);
    }

    public static void setHasLauncherUpdate(boolean bHasUpdate) {
        s_bHasLauncherUpdate = bHasUpdate;
    }

    public static void setLicenseUser(boolean bLicenseUser) {
        s_bLicenseUser = bLicenseUser;
    }
}
