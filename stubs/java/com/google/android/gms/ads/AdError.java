// Stand-in for the AdMob SDK (not served in a usable form): no ad network is reached, every load fails with "no fill".
package com.google.android.gms.ads;

public class AdError {
    private final int m_nCode;

    public AdError(int nCode) {
        m_nCode = nCode;
    }

    public int getCode() {
        return m_nCode;
    }
}
