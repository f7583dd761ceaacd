// Stand-in for the AdMob SDK: the error a failed load reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int nCode) {
        super(nCode);
    }

}
