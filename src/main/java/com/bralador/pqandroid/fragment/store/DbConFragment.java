package com.bralador.pqandroid.fragment.store;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.StoreAction;
import com.bralador.pqandroid.store.entity.StoreProduct;
import com.bralador.pqbos.environment.EnvironmentInfo;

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
        if (context instanceof MenuFileActivity)
            m_objEnvironmentInfo = ((MenuFileActivity) context).getEnvironmentInfo();
    }

    /**
     * Made on first use (from the query thread too), after the fragment is attached.
     */
    protected void initStoreAction() {
        if (m_objEnvironmentInfo == null && getActivity() instanceof MenuFileActivity)
            m_objEnvironmentInfo = ((MenuFileActivity) getActivity()).getEnvironmentInfo();
        if (m_storeAction == null && m_objEnvironmentInfo != null)
            m_storeAction = new StoreAction(m_objEnvironmentInfo);
    }

    /**
     * Fetches the product's icon from the market once; a product without one keeps no bitmap.
     */
    protected void loadProductIconFile(StoreProduct product) {
        if (product == null || product.getBitmapIconFile() != null)
            return;
        initStoreAction();
        if (m_storeAction == null)
            return;
        Bitmap bitmap = m_storeAction.getDownloadImage(product.getIconFile());
        if (bitmap != null)
            product.setBitmapIconFile(bitmap);
    }
}
