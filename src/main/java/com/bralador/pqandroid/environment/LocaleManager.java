/*
 * Reads the device's language code into a lazily created shared instance, reports whether it is
 * Japanese, Korean or English, and maps those languages to a country code.
 */
package com.bralador.pqandroid.environment;

import android.content.Context;

import com.bralador.pqandroid.application.ContextApplication;

public class LocaleManager {

    /**
     * Shared instance that both getInstance overloads create on their first call only, so
     * whichever overload runs first decides which context supplies the language.
     */
    public static LocaleManager objManager;
    public String strLanguage = "";
    /**
     * initialize
     *
     * @param context Application context
     */
    public LocaleManager(Context context) {
        strLanguage = context.getResources().getConfiguration().locale.getLanguage();
    }
    /**
     * constructor
     */
    public LocaleManager() {}

    /**
     * get LocaleManager instance.
     *
     * @return LocaleManager
     */
    public static LocaleManager getInstance() {
        if (objManager == null) {
            objManager =
                    new LocaleManager(
                            ContextApplication.getInstance().getApplicationContext()
                    );
        }
        return objManager;
    }

    /**
     * Once the instance exists, the passed context is ignored and the stored language stays as
     * first read.
     */
    public static LocaleManager getInstance(Context context) {
        if (objManager == null) {
            objManager =
                    new LocaleManager(context);
        }
        return objManager;
    }

    public boolean isJapaness() {
        return strLanguage.equals("ja");
    }

    public boolean isKorean() {
        return strLanguage.equals("ko");
    }

    public boolean isEnglish() {
        return strLanguage.equals("en");
    }

    public String getNetwordCountryISO() {
        // Starts from "kr" and changes it only for ja or en, so any other language falls back to
        // "kr"; e.g. "fr" gives "kr", and "ko" reassigns the same value.
        String strCountryISO = "kr";
        if (isKorean())
            strCountryISO = "kr";
        else if (isJapaness())
            strCountryISO = "jp";
        else if (isEnglish())
            strCountryISO = "us";

        return strCountryISO;
    }

}
