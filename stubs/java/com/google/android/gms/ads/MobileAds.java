// Stand-in for the AdMob SDK: initialisation and the global request configuration.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static RequestConfiguration s_objConfiguration = new RequestConfiguration.Builder().build();

    public interface OnInitializationCompleteListener {
        void onInitializationComplete(Object initializationStatus);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back at once with null; the SDK passes an initialization status.
        listener.onInitializationComplete(null);
    }

    public static RequestConfiguration getRequestConfiguration() {
        return s_objConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        s_objConfiguration = configuration;
    }
}
