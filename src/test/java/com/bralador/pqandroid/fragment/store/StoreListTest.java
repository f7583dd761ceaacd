package com.bralador.pqandroid.fragment.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.store.StoreAction;
import com.bralador.pqandroid.store.entity.StoreProduct;
import com.bralador.pqandroid.store.entity.GroupItem;
import com.bralador.pqbos.environment.EnvironmentInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;

import stubs.server.MarketServer;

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

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheMarketsProductsAndPaidOnesStayUnpaid() throws Exception {
        MarketServer market = new MarketServer(new File(tmp.getRoot(), "market.db"), tmp.getRoot());
        int nPort = market.start(0);
        try (Connection c = market.connect(); Statement st = c.createStatement()) {
            st.execute("INSERT INTO PRODUCT (ITEM_NUM, ITEM_NAME, SALES_PRICE, ITEM_GROUP, DOWNLOAD_URL, VERSION)"
                    + " VALUES ('P1', 'Demo', '1000', 'BZ', 'demo.apk$demo.apk', '1.0')");
            st.execute("INSERT INTO STORE_USER (USER_ID, PASSWORD) VALUES ('u1', 'pw1')");
        }
        try {
            EnvironmentInfo env = new EnvironmentInfo();
            env.setMarketAddress("http://localhost:" + nPort);
            StoreAction action = new StoreAction(env);
            JBinDataTable table = action.getStoreProductList(new CategoryFragment(null).m_dbQueryCondition.getCondition(), "0", "", "", "-1", false);
            assertEquals(1, table.rowCount);
            StoreProduct product = new StoreProduct(table.colType, table.colName, table.rowData[0]);
            assertEquals("Demo", product.getProductName());
            assertEquals("com.bralador.modelexecutor80.demo", product.getPackageName());
            assertTrue(action.payCheck("guest", "P1").startsWith("N"));

            // store login, then a review that the detail screen lists
            assertFalse(action.loginStoreServer("u1", "bad"));
            assertTrue(action.loginStoreServer("u1", "pw1"));
            assertTrue(action.replyRegister("P1", "u1", "", "4", "good", false).startsWith("Y"));
            JBinDataTable replies = action.getStoreAppReplyList("P1", "0", "");
            assertEquals("u1", (String) replies.rowData[0][0]);
            assertEquals(StoreAction.DOWNLOAD_NOT_PURCHASED,
                    action.downloadMarketPackageFile("0", "P1", "demo.apk", "demo.apk", "", false, "model"));
        } finally {
            market.stop();
        }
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
