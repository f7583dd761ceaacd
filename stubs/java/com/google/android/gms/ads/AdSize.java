// Stand-in for the AdMob SDK: a banner size (anchored adaptive: the width given, a banner's height).
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int m_nWidth;
    private final int m_nHeight;

    private AdSize(int nWidth, int nHeight) {
        m_nWidth = nWidth;
        m_nHeight = nHeight;
    }

    /**
     * Height is always 50 here; the SDK computes it.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int nWidth) {
        return new AdSize(nWidth, 50);
    }

    public int getWidth() {
        return m_nWidth;
    }

    public int getHeight() {
        return m_nHeight;
    }
}
