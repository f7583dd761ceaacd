package com.bralador.pqandroid.fragment.store;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.StoreAction;
import com.bralador.pqandroid.store.entity.StoreProduct;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.service.MarketService;

/**
 * Base of the store screens that query the market: the environment of the host and the
 * StoreAction made from it.
 */
public class DbConFragment extends Fragment {
    protected EnvironmentInfo m_objEnvironmentInfo;
    protected StoreAction m_storeAction;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a MenuFileActivity host supplies the environment. With any other host it stays
        // null.
        if (context instanceof MenuFileActivity)
            m_objEnvironmentInfo = ((MenuFileActivity) context).getEnvironmentInfo();
    }

    /**
     * Made on first use (from the query thread too), after the fragment is attached; a failed
     * login leaves the portal disconnected.
     */
    protected void initStoreAction() {
        // The environment is fetched again here in case onAttach did not get one.
        if (m_objEnvironmentInfo == null && getActivity() instanceof MenuFileActivity)
            m_objEnvironmentInfo = ((MenuFileActivity) getActivity()).getEnvironmentInfo();
        // The StoreAction is created once per fragment and only when an environment exists.
        if (m_storeAction == null && m_objEnvironmentInfo != null)
            m_storeAction = new StoreAction(m_objEnvironmentInfo);
        // a saved store login (auto login) connects to the market on the first query
        if (m_storeAction != null && !MarketService.isPortalConnectStatus() && m_objEnvironmentInfo.isStoreLogin())
            m_storeAction.loginStoreServer(m_objEnvironmentInfo.getStoreId(), m_objEnvironmentInfo.getStorePwd());
    }

    /**
     * Fetches the product's icon from the market once; a product without one keeps no bitmap.
     */
    protected void loadProductIconFile(StoreProduct product) {
        // A product that already has a bitmap is never fetched again.
        if (product == null || product.getBitmapIconFile() != null)
            return;
        initStoreAction();
        // Without an environment there is no StoreAction, and the icon stays unloaded.
        if (m_storeAction == null)
            return;
        Bitmap bitmap = m_storeAction.getDownloadImage(product.getIconFile());
        if (bitmap != null)
            product.setBitmapIconFile(bitmap);
    }
}
