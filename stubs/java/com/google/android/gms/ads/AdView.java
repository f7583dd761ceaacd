// Stand-in for the AdMob SDK: a banner view that shows nothing; every load fails with "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener m_objListener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignored here; the SDK keeps the size.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String strAdUnitId) {
    }

    public void setAdListener(AdListener listener) {
        m_objListener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        if (m_objListener != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> m_objListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL)));
        }
    }
}
