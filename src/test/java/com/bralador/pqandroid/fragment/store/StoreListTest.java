/*
 * Exercises the store screens and StoreAction against a local MarketServer. Each test fills the
 * server's tables (PRODUCT, STORE_USER, REPLY, PURCHASE, MEMBERSHIP, MEMBER) over a JDBC
 * connection, then points the activity's EnvironmentInfo at the server's port together with a
 * saved store login. It then opens store screens through changeMainContentsView. Store queries run
 * on StoreDbThread and post their results to the main looper, so the tests poll with waitFor,
 * usually until StoreDbThread.isRunning turns false, before reading views. find and listOf search
 * the window's view tree for shown text and list views, and waitFor is public so ConfigScreensTest
 * uses it as well.
 */
package com.bralador.pqandroid.fragment.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.menu.MenuFileActivityTest;
import com.bralador.pqbos.service.MarketService;
import com.bralador.pqandroid.store.StoreAction;
import com.bralador.pqandroid.store.StorePayActivity;
import com.bralador.pqandroid.store.entity.StoreProduct;
import com.bralador.pqandroid.store.entity.GroupItem;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.phone.PhoneManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import stubs.server.MarketServer;

@RunWith(RobolectricTestRunner.class)
public class StoreListTest {

    /** The market stand-in at nPort and the saved (auto) store login u1, which connects on the first store query. */
    private static void savedStoreLogin(MenuFileActivity activity, int nPort) {
        // Every value goes onto the activity's live EnvironmentInfo, and nothing is written to the
        // saved settings here.
        EnvironmentInfo env = activity.getEnvironmentInfo();
        env.setMarketAddress("http://localhost:" + nPort);
        env.setStoreId("u1");
        env.setStorePwd("pw1");
        env.setStoreLogin(true);
        // The connect status is static and would carry over from an earlier test in the same run,
        // so it is cleared here.
        MarketService.setPortalConnectStatus(false);
    }

    @Test
    public void categoryListAsksForItsGroup() {
        HashMap<String, Object> map = new HashMap<>();
        // Category 5 yields the BUSINESS group's code in the query condition and is not a book
        // list, while category 7 is a book list.
        map.put(CategoryFragment.BUNDLE_KEY_CATEGORY, 5);
        CategoryFragment fragment = new CategoryFragment(map);
        // The group code appears in single quotes inside the condition string, so the quoted form
        // is what is searched for.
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
            // DOWNLOAD_URL values are '$'-separated file names, here a pair naming the same apk
            // twice.
            st.execute("INSERT INTO PRODUCT (ITEM_NUM, ITEM_NAME, SALES_PRICE, ITEM_GROUP, DOWNLOAD_URL, VERSION)"
                    + " VALUES ('P1', 'Demo', '1000', 'BZ', 'demo.apk$demo.apk', '1.0')");
            st.execute("INSERT INTO STORE_USER (USER_ID, PASSWORD) VALUES ('u1', 'pw1')");
        }
        try {
            EnvironmentInfo env = new EnvironmentInfo();
            env.setMarketAddress("http://localhost:" + nPort);
            StoreAction action = new StoreAction(env);
            // With a null map CategoryFragment builds its default condition, and that condition
            // still matches the single BZ product inserted above.
            JBinDataTable table = action.getStoreProductList(new CategoryFragment(null).m_dbQueryCondition.getCondition(), "0", "", "", "-1", false);
            assertEquals(1, table.rowCount);
            // StoreProduct wraps one row together with the table's column types and names, which
            // it uses to read the fields.
            StoreProduct product = new StoreProduct(table.colType, table.colName, table.rowData[0]);
            assertEquals("Demo", product.getProductName());
            // The inserted row has no package column, so this package name is computed by
            // StoreProduct from the row's other values.
            assertEquals("com.bralador.modelexecutor80.demo", product.getPackageName());
            // payCheck answers a string whose first letter tells the result, and "guest" has no
            // purchase, so it begins with "N".
            assertTrue(action.payCheck("guest", "P1").startsWith("N"));

            // store login, then a review that the detail screen lists
            assertFalse(action.loginStoreServer("u1", "bad"));
            assertTrue(action.loginStoreServer("u1", "pw1"));
            // After the successful login, registering a grade-4 review answers with a string
            // starting with "Y".
            assertTrue(action.replyRegister("P1", "u1", "", "4", "good", false).startsWith("Y"));
            JBinDataTable replies = action.getStoreAppReplyList("P1", "0", "");
            // The first column of a reply row holds the reviewer's user id.
            assertEquals("u1", (String) replies.rowData[0][0]);
            // A priced product with no PURCHASE row for the user is refused with
            // DOWNLOAD_NOT_PURCHASED instead of being fetched.
            assertEquals(StoreAction.DOWNLOAD_NOT_PURCHASED,
                    action.downloadMarketPackageFile("0", "P1", "demo.apk", "demo.apk", "", false, "model"));
        } finally {
            market.stop();
        }
    }

    @Test
    public void unreachableMarketEndsInTheErrorPath() throws Exception {
        EnvironmentInfo env = new EnvironmentInfo();
        // The test relies on nothing answering at localhost port 9, so every market request fails.
        env.setMarketAddress("http://localhost:9");
        final StoreAction action = new StoreAction(env);
        // The listener records into this array because an anonymous class can only write to final
        // locals: index 0 marks success, index 1 marks the error path.
        final boolean[] result = new boolean[2];
        new StoreDbThread(null, new StoreDbThread.StoreDbThreadListener() {
            public void actionSearching() throws Exception {
                // A null product list is turned into an exception so the thread takes its
                // exception branch rather than its success branch.
                if (action.getStoreProductList("", "0", "", "", "-1") == null)
                    throw new Exception("no market");
            }
            public void actionSearchingSuccess() { result[0] = true; }
            public void actionCatchException() { result[1] = true; }
        }).run();
        // Waits up to 250 rounds of 20 ms, about 5 seconds, idling the main looper so callbacks
        // posted there are delivered.
        for (int i = 0; i < 250 && StoreDbThread.isRunning(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(false, result[0]);
        assertEquals(true, result[1]);
        // A detail query against the unreachable market returns null rather than throwing.
        assertNull(action.getMarketProductDetail("P1", ""));
    }

    @Test
    public void storeHomeOpensTheDetailWithReviewsAndDownloadsOnlyWhatIsBought() throws Exception {
        // The packages folder is what the server serves; the 3-byte apks and the 2-byte model file
        // let the test recognize each download by its length.
        File packages = tmp.newFolder("packages");
        Files.write(new File(packages, "free.apk").toPath(), new byte[] {1, 2, 3});
        Files.write(new File(packages, "paid.apk").toPath(), new byte[] {1, 2, 3});
        Files.write(new File(packages, "free.QPM").toPath(), new byte[] {4, 5});
        MarketServer market = new MarketServer(new File(tmp.getRoot(), "home.db"), packages);
        int nPort = market.start(0);
        try (Connection c = market.connect(); Statement st = c.createStatement()) {
            st.execute("INSERT INTO PRODUCT (ITEM_NUM, ITEM_NAME, SALES_PRICE, SELLER_ID, ITEM_GROUP, DOWNLOAD_URL, VERSION, FAVOR_LIST)"
                    + " VALUES ('P1', 'Paid', '1000', 's1', 'BZ', 'paid.apk$paid.apk', '1.0', '8')");
            st.execute("INSERT INTO PRODUCT (ITEM_NUM, ITEM_NAME, SALES_PRICE, SELLER_ID, ITEM_GROUP, DOWNLOAD_URL, VERSION)"
                    + " VALUES ('P2', 'Free', '0', 's1', 'BZ', 'free.QPM$free.apk$free.apk', '1.0')");
            st.execute("INSERT INTO STORE_USER (USER_ID, PASSWORD) VALUES ('u1', 'pw1')");
            // A review by another user on P2, which the detail screen's review list must show.
            st.execute("INSERT INTO REPLY (ITEM_NUM, USER_ID, GRADE, REPLY_DATE, CONTENTS) VALUES ('P2', 'u2', '5', '2020-01-01', 'nice app')");
        }
        try {
            final MenuFileActivity activity = Robolectric.buildActivity(MenuFileActivity.class).setup().get();
            savedStoreLogin(activity, nPort);
            activity.changeMainContentsView(NavigationManager.VIEW_STATE_STORE, null);
            // waitFor returns the activity, so the list is looked up again once it has children.
            LinearLayout llNew = waitFor(activity, () -> activity.findViewById(R.id.ll_new_lib_list) != null
                    && ((ViewGroup) activity.findViewById(R.id.ll_new_lib_list)).getChildCount() > 0)
                    .findViewById(R.id.ll_new_lib_list);
            // Both products appear in the new list, while the offer list holds a single row.
            assertEquals(2, llNew.getChildCount());
            assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ll_offer_lib_list)).getChildCount());

            // the paid product: the market refuses the download
            openDetail(llNew, "Paid", activity).performClick();
            waitFor(activity, () -> ShadowDialog.getLatestDialog() != null
                    && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "This product has not been purchased.") != null);
            // The refused download leaves no file in the temp path.
            assertFalse(new File(FileLib.getTempPath(), "paid.apk").exists());
            assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "This product has not been purchased.") != null);
            // back to the store home, whose lists come again
            activity.onBackPressed();
            // Going back rebuilds the store home, so the wait also requires the thread to be idle
            // before the new list is taken.
            llNew = waitFor(activity, () -> !StoreDbThread.isRunning() && activity.findViewById(R.id.ll_new_lib_list) != null
                    && ((ViewGroup) activity.findViewById(R.id.ll_new_lib_list)).getChildCount() > 0)
                    .findViewById(R.id.ll_new_lib_list);

            openDetail(llNew, "Free", activity);
            // The detail's decor view, fetched once the thread is idle, is the root for all the
            // searches that follow.
            View root = waitFor(activity, () -> !StoreDbThread.isRunning()).getWindow().getDecorView();
            // This text opens the review list, which the wait below lets finish loading.
            find(root, activity.getString(R.string.store_app_detail_msg_2)).performClick();
            waitFor(activity, () -> !StoreDbThread.isRunning());
            assertEquals("nice app", find(root, "nice app").getText().toString());
            // report: the store's report dialog posts reason and text to the market
            find(root, activity.getString(R.string.store_app_detail_msg_14)).performClick();
            View report = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            report.findViewById(R.id.report_Button).performClick();
            listOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 2, 2);
            assertEquals("Copyright infringement", ((TextView) report.findViewById(R.id.report_Button)).getText().toString());
            ((TextView) report.findViewById(R.id.report_edit)).setText("broken");
            find(report, activity.getString(android.R.string.ok)).performClick();
            // Idling lets the posted report request run before the download is started.
            shadowOf(Looper.getMainLooper()).idle();
            find(root, activity.getString(R.string.lay_download)).performClick();
            // The free apk arrives in the temp path with its 3 bytes.
            waitFor(activity, () -> new File(FileLib.getTempPath(), "free.apk").length() == 3);
            // the product's model file is deployed beside its package
            waitFor(activity, () -> new File(FileLib.getDeployPath() + "/model", "free.QPM").length() == 2);
            try (Connection c = market.connect(); Statement st = c.createStatement()) {
                // The report is stored under u1, the saved store login.
                assertEquals("u1", st.executeQuery("SELECT USER_ID FROM REPORT WHERE ITEM_NUM = 'P2'").getString(1));
                assertEquals("3", st.executeQuery("SELECT CATEGORY FROM REPORT WHERE ITEM_NUM = 'P2'").getString(1));
                // Ordered by ITEM_NUM, P1's refused download leaves its count at 0, while P2's
                // download raises its count to 1.
                java.sql.ResultSet rs = st.executeQuery("SELECT ITEM_NUM, DOWNLOAD_NUM FROM PRODUCT ORDER BY ITEM_NUM");
                rs.next();
                assertEquals(0, rs.getInt(2));
                rs.next();
                assertEquals(1, rs.getInt(2));
            }
        } finally {
            market.stop();
        }
    }

    @Test
    public void storeHomeShowsTheCautionWhenTheProductQueryFails() throws Exception {
        MarketServer market = new MarketServer(new File(tmp.getRoot(), "fail.db"), tmp.getRoot());
        int nPort = market.start(0);
        try (Connection c = market.connect(); Statement st = c.createStatement()) {
            st.execute("INSERT INTO STORE_USER (USER_ID, PASSWORD) VALUES ('u1', 'pw1')");
            // Dropping PRODUCT makes product queries fail on the server while the store login
            // still succeeds, so the store home reaches its caution dialog.
            st.execute("DROP TABLE PRODUCT");
        }
        try {
            final MenuFileActivity activity = Robolectric.buildActivity(MenuFileActivity.class).setup().get();
            savedStoreLogin(activity, nPort);
            activity.changeMainContentsView(NavigationManager.VIEW_STATE_STORE, null);
            final String strCaution = activity.getString(R.string.msg_marketactivity_10);
            waitFor(activity, () -> ShadowDialog.getLatestDialog() != null
                    && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), strCaution) != null);
        } finally {
            market.stop();
        }
    }

    @Test
    public void myRoomAndMembershipStoreListTheUsersProducts() throws Exception {
        MarketServer market = new MarketServer(new File(tmp.getRoot(), "room.db"), tmp.getRoot());
        int nPort = market.start(0);
        try (Connection c = market.connect(); Statement st = c.createStatement()) {
            st.execute("INSERT INTO PRODUCT (ITEM_NUM, ITEM_NAME, SALES_PRICE, DOWNLOAD_URL) VALUES ('P1', 'Bought', '1000', 'b.apk$b.apk')");
            // P1 is bought by u1 through PURCHASE, and P2 belongs to membership market M1, of
            // which u1 is made a member below.
            st.execute("INSERT INTO PRODUCT (ITEM_NUM, ITEM_NAME, SALES_PRICE, DOWNLOAD_URL, MARKET_ID) VALUES ('P2', 'Member', '1000', 'm.apk$m.apk', 'M1')");
            st.execute("INSERT INTO STORE_USER (USER_ID, PASSWORD) VALUES ('u1', 'pw1')");
            st.execute("INSERT INTO PURCHASE (USER_ID, ITEM_NUM) VALUES ('u1', 'P1')");
            st.execute("INSERT INTO MEMBERSHIP (MARKET_ID, MARKET_NAME, OWNER_ID, OPEN_DATE) VALUES ('M1', 'Club', 'u9', '2020-01-01')");
            st.execute("INSERT INTO MEMBER (MARKET_ID, USER_ID) VALUES ('M1', 'u1')");
        }
        try {
            final MenuFileActivity activity = MenuFileActivityTest.startDeployed();
            savedStoreLogin(activity, nPort);
            activity.changeMainContentsView(NavigationManager.VIEW_STATE_STORE, null);
            waitFor(activity, () -> !StoreDbThread.isRunning());
            // My room lists only purchased products, so it shows P1 and not P2.
            find(activity.getWindow().getDecorView(), activity.getString(R.string.store_my_room)).performClick();
            waitFor(activity, () -> !StoreDbThread.isRunning() && listOf(activity.getWindow().getDecorView()) != null
                    && listOf(activity.getWindow().getDecorView()).getAdapter().getCount() > 0);
            ListView room = listOf(activity.getWindow().getDecorView());
            assertEquals(1, room.getAdapter().getCount());
            assertEquals("Bought", ((StoreProduct) room.getAdapter().getItem(0)).getProductName());

            // membership store: not logged in, the store login dialog comes first; auto login is saved
            activity.getEnvironmentInfo().setStoreLogin(false);
            // The "u1" typed into the dialog is saved with the phone's country code in front, as
            // the assertion below shows, so a user row for that prefixed id is added; INSERT OR
            // IGNORE leaves an existing row alone.
            String strUser = new PhoneManager().getCountryCode(activity) + "u1";
            try (Connection c = market.connect(); Statement st = c.createStatement()) {
                st.execute("INSERT OR IGNORE INTO STORE_USER (USER_ID, PASSWORD) VALUES ('" + strUser + "', 'pw1')");
            }
            activity.changeMainContentsView(NavigationManager.VIEW_STATE_MEMBERSHIP_STORE, null);
            shadowOf(Looper.getMainLooper()).idle();
            View login = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((TextView) login.findViewById(R.id.login_id)).setText("u1");
            ((TextView) login.findViewById(R.id.login_pwd)).setText("pw1");
            // Checking auto login makes the dialog save the id and login flag, which are read back
            // from the saved settings below.
            login.findViewById(R.id.autoLogin_checkBox).performClick();
            find(login, activity.getString(android.R.string.ok)).performClick();
            EnvironmentInfo read = new EnvironmentInfo();
            new EnvManager().initCommonProperties(activity, new File(FileLib.getDeployPath()), read);
            assertEquals(strUser, read.getStoreId());
            assertTrue(read.isStoreLogin());
            // then pick the store from the list, and its apps are listed
            waitFor(activity, () -> !StoreDbThread.isRunning() && ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.lv_membership_list) != null);
            ListView stores = ShadowDialog.getLatestDialog().findViewById(R.id.lv_membership_list);
            assertEquals(1, stores.getAdapter().getCount());
            // Picking position 0 opens that store's app list and shows its name in the title bar.
            stores.performItemClick(null, 0, 0);
            waitFor(activity, () -> !StoreDbThread.isRunning() && activity.findViewById(R.id.lv_app_list) != null
                    && ((ListView) activity.findViewById(R.id.lv_app_list)).getAdapter().getCount() > 0);
            ListView apps = activity.findViewById(R.id.lv_app_list);
            assertEquals(1, apps.getAdapter().getCount());
            assertEquals("Member", ((StoreProduct) apps.getAdapter().getItem(0)).getProductName());
            assertEquals("Club", ((TextView) activity.findViewById(R.id.tv_titlebar_membership_name)).getText().toString());

            // the saved store login holds on the next start, after the project's properties are read too
            MenuFileActivity again = Robolectric.buildActivity(MenuFileActivity.class).setup().get();
            waitFor(again, () -> "com.bralador.pqandroid".equals(again.getEnvironmentInfo().getPackageName()));
            assertEquals(strUser, again.getEnvironmentInfo().getStoreId());
            assertTrue(again.getEnvironmentInfo().isStoreLogin());
        } finally {
            market.stop();
        }
    }

    @Test
    public void paymentPageResultLeavesTheProductUnpaidUntilAPurchaseIsWritten() throws Exception {
        File packages = tmp.newFolder("pay");
        Files.write(new File(packages, "paid.apk").toPath(), new byte[] {1, 2, 3});
        MarketServer market = new MarketServer(new File(tmp.getRoot(), "pay.db"), packages);
        int nPort = market.start(0);
        try (Connection c = market.connect(); Statement st = c.createStatement()) {
            st.execute("INSERT INTO PRODUCT (ITEM_NUM, ITEM_NAME, SALES_PRICE, DOWNLOAD_URL) VALUES ('P1', 'Paid', '1000', 'paid.apk$paid.apk')");
            st.execute("INSERT INTO STORE_USER (USER_ID, PASSWORD) VALUES ('u1', 'pw1')");
        }
        try {
            final MenuFileActivity activity = Robolectric.buildActivity(MenuFileActivity.class).setup().get();
            savedStoreLogin(activity, nPort);
            HashMap<String, Object> map = new HashMap<>();
            map.put("product_id", "P1");
            // The detail screen is opened directly with the product id in the map, without going
            // through the store home.
            activity.changeMainContentsView(NavigationManager.VIEW_STATE_STORE_APP_DETAIL, map);
            waitFor(activity, () -> !StoreDbThread.isRunning() && find(activity.getWindow().getDecorView(), "Paid") != null);
            AppDetailFragment detail = (AppDetailFragment) activity.getSupportFragmentManager().getFragments().get(0);

            // leaving the payment page answers NONE: the market is asked and says unpaid
            Intent pay = new Intent(activity, StorePayActivity.class).putExtra(StorePayActivity.EXTRA_URL, "about:blank");
            StorePayActivity page = Robolectric.buildActivity(StorePayActivity.class, pay).setup().get();
            page.onBackPressed();
            Intent result = shadowOf(page).getResultIntent();
            assertEquals("NONE", result.getStringExtra(StorePayActivity.EXTRA_PAYMENT_RESULT));
            // Request code 25 with RESULT_OK and the "NONE" result makes the fragment ask the
            // market, which finds no purchase and shows msg_storeproductactivity_7.
            detail.onActivityResult(25, Activity.RESULT_OK, result);
            assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.msg_storeproductactivity_7)) != null);
            File file = new File(FileLib.getTempPath(), "paid.apk");
            assertFalse(file.exists());

            // only a purchase written here makes it paid: then it is downloaded
            try (Connection c = market.connect(); Statement st = c.createStatement()) {
                st.execute("INSERT INTO PURCHASE (USER_ID, ITEM_NUM) VALUES ('u1', 'P1')");
            }
            // The same result is delivered again, and now that a PURCHASE row exists the download
            // proceeds until the 3-byte file appears.
            detail.onActivityResult(25, Activity.RESULT_OK, result);
            waitFor(activity, () -> file.length() == 3);
        } finally {
            market.stop();
        }
    }

    @Test
    public void categoryListPagesByTenAndSearchesByName() throws Exception {
        MarketServer market = new MarketServer(new File(tmp.getRoot(), "cat.db"), tmp.getRoot());
        int nPort = market.start(0);
        try (Connection c = market.connect(); Statement st = c.createStatement()) {
            for (int i = 0; i < 12; i++)
                st.execute(String.format("INSERT INTO PRODUCT (ITEM_NUM, ITEM_NAME, ITEM_GROUP, DOWNLOAD_URL) VALUES ('P%02d', 'A%02d', 'BZ', 'a.apk$a.apk')", i, i));
            // L1 reuses the name A10 but belongs to group LF, so the BZ search below must not
            // count it.
            st.execute("INSERT INTO PRODUCT (ITEM_NUM, ITEM_NAME, ITEM_GROUP, DOWNLOAD_URL) VALUES ('L1', 'A10', 'LF', 'a.apk$a.apk')");
            st.execute("INSERT INTO STORE_USER (USER_ID, PASSWORD) VALUES ('u1', 'pw1')");
        }
        try {
            final MenuFileActivity activity = Robolectric.buildActivity(MenuFileActivity.class).setup().get();
            savedStoreLogin(activity, nPort);
            activity.changeMainContentsView(NavigationManager.VIEW_STATE_STORE, null);
            waitFor(activity, () -> !StoreDbThread.isRunning());
            // The business button opens the category list for the BZ group.
            activity.findViewById(R.id.ll_app_biz_btn).performClick();
            waitFor(activity, () -> !StoreDbThread.isRunning() && listOf(activity.getWindow().getDecorView()) != null
                    && listOf(activity.getWindow().getDecorView()).getAdapter().getCount() > 0);
            CategoryFragment category = (CategoryFragment) activity.getSupportFragmentManager().getFragments().get(0);
            ListView list = listOf(activity.getWindow().getDecorView());
            assertEquals(10, list.getAdapter().getCount());
            // the next page when the list is scrolled to its end
            category.openThreadMainMarketProduct();
            waitFor(activity, () -> !StoreDbThread.isRunning());
            assertEquals(12, list.getAdapter().getCount());

            // The first child of the fragment view is its title bar, whose third child takes the
            // search text and whose fourth child starts the search.
            ViewGroup title = (ViewGroup) ((ViewGroup) category.getView()).getChildAt(0);
            ((TextView) title.getChildAt(2)).setText("A1");
            title.getChildAt(3).performClick();
            waitFor(activity, () -> !StoreDbThread.isRunning());
            // "A1" matches A10 and A11 among the BZ products, and A01 does not contain it, giving
            // 2.
            assertEquals(2, list.getAdapter().getCount());
        } finally {
            market.stop();
        }
    }

    /**
     * Depth-first search for the first shown ListView, which skips lists that belong to hidden
     * screens; returns null when none is found.
     */
    static ListView listOf(View view) {
        if (view instanceof ListView && view.isShown())
            return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listOf(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    /** Taps the home row of the product and returns the detail's download button once it is loaded. */
    private static TextView openDetail(LinearLayout llNew, String strName, final MenuFileActivity activity) throws Exception {
        // Clicks the row whose tv_lib_name equals strName; if no row matches, nothing is clicked
        // and the wait below times out.
        for (int i = 0; i < llNew.getChildCount(); i++) {
            if (strName.equals(((TextView) llNew.getChildAt(i).findViewById(R.id.tv_lib_name)).getText().toString()))
                llNew.getChildAt(i).performClick();
        }
        final String strDownload = activity.getString(R.string.lay_download);
        waitFor(activity, () -> !StoreDbThread.isRunning() && find(activity.getWindow().getDecorView(), strDownload) != null);
        return find(activity.getWindow().getDecorView(), strDownload);
    }

    /**
     * Idles the main looper before each check so posted results are delivered, and tries up to 300
     * rounds 20 ms apart, about 6 seconds, before failing with "timed out". Returns the activity
     * so the caller can chain lookups.
     */
    public static MenuFileActivity waitFor(MenuFileActivity activity, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return activity;
            Thread.sleep(20);
        }
        assertTrue("timed out", false);
        return activity;
    }

    /**
     * Matches a TextView's trimmed text against strText and only counts views that are shown, so
     * text on hidden screens or dialogs is skipped.
     */
    static TextView find(View view, String strText) {
        if (view instanceof TextView && strText.equals(((TextView) view).getText().toString().trim()) && view.isShown())
            return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), strText);
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void storeScreensSurviveARotation() throws Exception {
        MarketServer market = new MarketServer(new File(tmp.getRoot(), "turn.db"), tmp.getRoot());
        int nPort = market.start(0);
        try (Connection c = market.connect(); Statement st = c.createStatement()) {
            st.execute("INSERT INTO PRODUCT (ITEM_NUM, ITEM_NAME, DOWNLOAD_URL) VALUES ('P1', 'Turned', 'a.apk$a.apk')");
            st.execute("INSERT INTO STORE_USER (USER_ID, PASSWORD) VALUES ('u1', 'pw1')");
        }
        try {
            ActivityController<MenuFileActivity> controller = Robolectric.buildActivity(MenuFileActivity.class).setup();
            HashMap<String, Object> map = new HashMap<>();
            map.put(AppDetailFragment.BUNDLE_KEY_PRODUCT_ID, "P1");
            // The same map goes to every screen, and only the detail screens read the product id
            // from it.
            for (int nScreen : new int[] {NavigationManager.VIEW_STATE_STORE, NavigationManager.VIEW_STATE_STORE_CATEGORY, NavigationManager.VIEW_STATE_STORE_MY_ROOM_DETAIL,
                    NavigationManager.VIEW_STATE_STORE_BEST_APP, NavigationManager.VIEW_STATE_STORE_APP_DETAIL, NavigationManager.VIEW_STATE_MEMBERSHIP_STORE}) {
                // After each recreate controller.get() is a new activity, so the saved login and
                // market address are set again on it every round.
                savedStoreLogin(controller.get(), nPort);
                controller.get().changeMainContentsView(nScreen, map);
                waitFor(controller.get(), () -> !StoreDbThread.isRunning());
                Fragment shown = controller.get().getSupportFragmentManager().getFragments().get(0);
                // the fragment manager builds the shown screen again after the rotation
                MenuFileActivity turned = controller.recreate().get();
                waitFor(turned, () -> !StoreDbThread.isRunning());
                boolean bRebuilt = false;
                for (Fragment fragment : turned.getSupportFragmentManager().getFragments())
                    bRebuilt |= fragment.getClass() == shown.getClass() && fragment != shown;
                assertTrue(bRebuilt);
            }
        } finally {
            market.stop();
        }
    }
}
