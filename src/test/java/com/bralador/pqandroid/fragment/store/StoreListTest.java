package com.bralador.pqandroid.fragment.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralador.pqandroid.store.StoreAction;
import com.bralador.pqandroid.store.entity.GroupItem;
import com.bralador.pqbos.environment.EnvironmentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class StoreListTest {

    @Test
    public void categoryListAsksForItsGroup() {
        HashMap<String, Object> map = new HashMap<>();
        map.put(CategoryFragment.BUNDLE_KEY_CATEGORY, 5);
        CategoryFragment fragment = new CategoryFragment(map);
        assertTrue(fragment.m_dbQueryCondition.getCondition().contains("'" + GroupItem.BUSINESS.getGroupCode() + "'"));
        assertEquals(false, fragment.m_dbQueryCondition.isBookList());
        map.put(CategoryFragment.BUNDLE_KEY_CATEGORY, 7);
        assertTrue(new CategoryFragment(map).m_dbQueryCondition.isBookList());
    }

    @Test
    public void unreachableMarketEndsInTheErrorPath() throws Exception {
        EnvironmentInfo env = new EnvironmentInfo();
        env.setMarketAddress("http://localhost:9");
        final StoreAction action = new StoreAction(env);
        final boolean[] result = new boolean[2];
        new StoreDbThread(null, new StoreDbThread.StoreDbThreadListener() {
            public void actionSearching() throws Exception {
                if (action.getStoreProductList("", "0", "", "", "-1") == null)
                    throw new Exception("no market");
            }
            public void actionSearchingSuccess() { result[0] = true; }
            public void actionCatchException() { result[1] = true; }
        }).run();
        for (int i = 0; i < 250 && StoreDbThread.isRunning(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(false, result[0]);
        assertEquals(true, result[1]);
        assertNull(action.getMarketProductDetail("P1", ""));
    }
}
