/*
 * Drives the configuration screens of MenuFileActivity under Robolectric. Most tests open a screen
 * through changeMainContentsView, work its widgets, and then read the saved settings back with
 * EnvManager.initCommonProperties into a fresh EnvironmentInfo, so what is checked is what was
 * persisted under the deploy path, not what the screen holds in memory. Private helpers open a
 * screen and find widgets either by exact class among direct children or by text anywhere in the
 * tree. The emulator and market tests run local servers on a free port and stop them in finally
 * blocks.
 */
package com.bralador.pqandroid.fragment.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.fragment.store.StoreListTest;
import com.bralador.pqandroid.fragment.base.LauncherDialogBuilder;
import com.bralador.pqandroid.login.LoginManager;
import com.bralador.pqandroid.menu.EBookStartTest;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.menu.MenuFileActivityTest;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import stubs.server.EmulatorServer;
import stubs.server.MarketServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigScreensTest {
    /**
     * Each test gets fresh files for its model and market database, removed when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void dbServerScreenSavesTheSettings() {
        MenuFileActivity activity = Robolectric.buildActivity(MenuFileActivity.class).setup().get();
        activity.changeMainContentsView(NavigationManager.VIEW_STATE_CONFIG_DB_SERVER, null);
        // Idling the main looper lets the fragment transaction commit, so the first fragment has a
        // view to read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = (ViewGroup) activity.getSupportFragmentManager().getFragments().get(0).getView();

        ((EditText) find(root, EditText.class)).setText("appserver.local:8080/");
        // find takes the first direct child whose class is exactly CheckBox, so widgets nested in
        // inner layouts are not found.
        CheckBox local = (CheckBox) find(root, CheckBox.class);
        local.setChecked(false);
        ((Button) find(root, Button.class)).performClick();

        EnvironmentInfo read = new EnvironmentInfo();
        new EnvManager().initCommonProperties(activity, new File(FileLib.getDeployPath()), read);
        assertEquals("http://appserver.local:8080/", read.getServerAddress());
        assertFalse(read.isLocalTopcomm());
    }

    @Test
    public void storeServerAndDevTestScreensSaveTheirSettings() {
        MenuFileActivity activity = Robolectric.buildActivity(MenuFileActivity.class).setup().get();
        // Two screens are saved one after the other and read back together, so the second save has
        // to keep the market address written by the first.
        ViewGroup root = open(activity, NavigationManager.VIEW_STATE_CONFIG_STORE_SERVER);
        ((EditText) find(root, EditText.class)).setText(" http://localhost:8091 ");
        ((Button) find(root, Button.class)).performClick();

        root = open(activity, NavigationManager.VIEW_STATE_CONFIG_DEV_TEST_MODE);
        ((EditText) find(root, EditText.class)).setText("http://localhost:8092");
        ((CheckBox) find(root, CheckBox.class)).setChecked(true);
        ((Button) find(root, Button.class)).performClick();

        EnvironmentInfo read = new EnvironmentInfo();
        new EnvManager().initCommonProperties(activity, new File(FileLib.getDeployPath()), read);
        assertEquals("http://localhost:8091", read.getMarketAddress());
        assertEquals("http://localhost:8092", read.getDeveloperAddress());
        assertTrue(read.isDeveloperMode());
        // Besides the saved developer flag, saving this screen also sets the static
        // MenuFileActivity.isDebuggingMode.
        assertTrue(MenuFileActivity.isDebuggingMode);
    }

    @Test
    public void devTestModeOpensTheModelTheEmulatorServes() throws Exception {
        File model = tmp.newFile("Developer.QPM");
        Files.write(model.toPath(), EBookStartTest.page("Emulated"));
        // The properties file sits beside the served model, and its depinfo value is checked later
        // through UserInfo.getDepInfo, which shows it is read when the emulated model starts.
        Files.write(new File(model.getParentFile(), "Developer.properties").toPath(), "depinfo=D1$Design$main$K1$8".getBytes());
        EmulatorServer emulator = new EmulatorServer(model);
        // start(0) lets the server pick a free port and returns it, and the dev test screen is
        // pointed at that port.
        int nPort = emulator.start(0);
        try {
            MenuFileActivity activity = MenuFileActivityTest.startDeployed();
            ViewGroup root = open(activity, NavigationManager.VIEW_STATE_CONFIG_DEV_TEST_MODE);
            ((EditText) find(root, EditText.class)).setText("http://localhost:" + nPort);
            ((CheckBox) find(root, CheckBox.class)).setChecked(true);
            ((Button) find(root, Button.class)).performClick();

            // behind the licence check: after login the start opens the emulator's model, not the menu
            new LoginManager(activity, activity.getEnvironmentInfo()).executeLogin();
            Intent next = null;
            // Polls up to 200 rounds with 20 ms sleeps, about 4 seconds, idling the main looper
            // each round until the login start launches the next activity.
            for (int i = 0; i < 200 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // The served model is stored in the deploy directory under its served file name, and
            // that path travels in the "_BKMODELNAME" extra.
            assertEquals(new File(FileLib.getDeployDir(), "Developer.QPM").getPath(), next.getStringExtra("_BKMODELNAME"));
            // Building MapModelActivity from the captured intent shows the model actually loads,
            // since its title is the page name written into the model file.
            assertEquals("Emulated", Robolectric.buildActivity(MapModelActivity.class, next).setup().get().getTitle().toString());
            assertEquals("D1$Design$main$K1$8", UserInfo.getDepInfo());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            emulator.stop();
        }
    }

    @Test
    public void licenseScreenShowsNoLicenseOffersRegistrationAndSavesTheNumber() {
        MenuFileActivity activity = Robolectric.buildActivity(MenuFileActivity.class).setup().get();
        ViewGroup root = open(activity, NavigationManager.VIEW_STATE_CONFIG_LICENSE);
        // The screen's third child shows the licence state and ends with the "none" text while no
        // licence number is saved.
        assertTrue(((TextView) root.getChildAt(2)).getText().toString().endsWith(activity.getString(R.string.config_license_none)));
        ((Button) find(root, Button.class)).performClick();
        // The button opens a dialog, and the number is then typed into the screen's own EditText.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) find(root, EditText.class)).setText("MOS-1");
        // The screen's last child is the control that saves the typed number.
        root.getChildAt(root.getChildCount() - 1).performClick();

        EnvironmentInfo read = new EnvironmentInfo();
        new EnvManager().initCommonProperties(activity, new File(FileLib.getDeployPath()), read);
        assertEquals("MOS-1", read.getMOSLicenseNumber());
    }

    @Test
    public void screenModeIsSavedAtOnce() {
        MenuFileActivity activity = Robolectric.buildActivity(MenuFileActivity.class).setup().get();
        ViewGroup root = open(activity, NavigationManager.VIEW_STATE_CONFIG_APP_SCREEN);
        // A tap on the center option saves at once, with no separate save button, and moves the
        // selection away from fill-parent.
        root.findViewById(R.id.ll_btn_parent_center).performClick();
        assertTrue(root.findViewById(R.id.ll_btn_parent_center).isSelected());
        assertFalse(root.findViewById(R.id.ll_btn_fill_parent).isSelected());

        EnvironmentInfo read = new EnvironmentInfo();
        new EnvManager().initCommonProperties(activity, new File(FileLib.getDeployPath()), read);
        // The center option is stored as display mode 2.
        assertEquals(2, read.getDispalyMode());
    }

    @Test
    public void screenModeIsKeptWhenTheScreenIsLeftWithoutATap() {
        // A first activity saves center mode, then a second activity must show it selected from
        // the saved settings and keep it when left with back without a tap.
        open(Robolectric.buildActivity(MenuFileActivity.class).setup().get(), NavigationManager.VIEW_STATE_CONFIG_APP_SCREEN)
                .findViewById(R.id.ll_btn_parent_center).performClick();
        MenuFileActivity activity = Robolectric.buildActivity(MenuFileActivity.class).setup().get();
        ViewGroup root = open(activity, NavigationManager.VIEW_STATE_CONFIG_APP_SCREEN);
        assertTrue(root.findViewById(R.id.ll_btn_parent_center).isSelected());
        assertFalse(root.findViewById(R.id.ll_btn_fill_parent).isSelected());
        activity.onBackPressed();

        EnvironmentInfo read = new EnvironmentInfo();
        new EnvManager().initCommonProperties(activity, new File(FileLib.getDeployPath()), read);
        assertEquals(2, read.getDispalyMode());
    }

    @Test
    public void fileManagerBrowsesAndDeletesUnderTheDeployFolder() throws Exception {
        MenuFileActivity activity = Robolectric.buildActivity(MenuFileActivity.class).setup().get();
        // The folder is created under the deploy path so the file manager's first listing contains
        // it.
        File dir = new File(FileLib.getDeployPath(), "aaa_dir");
        dir.mkdirs();
        assertTrue(new File(dir, "note.txt").createNewFile());
        ViewGroup root = open(activity, NavigationManager.VIEW_STATE_CONFIG_APP_FILE_MANAGER);
        ListView list = root.findViewById(R.id.lv_file_list);
        ListAdapter adapter = list.getAdapter();
        // The adapter's rows are built one by one, and tapping the folder's row enters it, after
        // which the adapter lists only the folder's single file.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if ("aaa_dir".equals(((TextView) row.findViewById(R.id.tv_file_name)).getText().toString()))
                row.performClick();
        }
        assertEquals(1, adapter.getCount());
        // A long click on the only row asks for deletion, and the positive button, found by its
        // default text, confirms it.
        adapter.getView(0, null, list).performLongClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), LauncherDialogBuilder.DEFAULT_TEXT_POSITIVE_BUTTON).performClick();
        // Idling lets the deletion and the list refresh run before the file and the count are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(dir, "note.txt").exists());
        assertEquals(0, adapter.getCount());
        // back climbs to the deploy folder, then leaves the screen
        activity.onBackPressed();
        assertTrue(adapter.getCount() > 0);
    }

    @Test
    public void fileManagerHandsAnApkToTheInstallerAsAContentUri() throws Exception {
        MenuFileActivity activity = Robolectric.buildActivity(MenuFileActivity.class).setup().get();
        // An empty file is enough, since the test looks only at how the file manager hands an .apk
        // file on.
        assertTrue(new File(FileLib.getDeployPath(), "aaa_app.apk").createNewFile());
        ViewGroup root = open(activity, NavigationManager.VIEW_STATE_CONFIG_APP_FILE_MANAGER);
        ListView list = root.findViewById(R.id.lv_file_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if ("aaa_app.apk".equals(((TextView) row.findViewById(R.id.tv_file_name)).getText().toString()))
                row.performClick();
        }
        // Tapping the apk row starts the installer intent, whose data is a content URI with read
        // permission granted rather than the raw file path.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void configScreenMarksANewerEngineInTheStore() throws Exception {
        // MarketServer takes a database file and a folder it serves packages from, and start(0)
        // returns the free port it bound.
        MarketServer market = new MarketServer(new File(tmp.getRoot(), "engine.db"), tmp.getRoot());
        int nPort = market.start(0);
        try (Connection c = market.connect(); Statement st = c.createStatement()) {
            // The PRODUCT row carries this app's id with version '999', which the test expects to
            // be newer than the running app.
            st.execute("INSERT INTO PRODUCT (ITEM_NUM, ITEM_NAME, APP_ID, VERSION) VALUES ('E1', 'Engine', 'com.bralador.pqandroid', '999')");
        }
        try {
            MenuFileActivity activity = Robolectric.buildActivity(MenuFileActivity.class).setup().get();
            // The market address is set on the live environment before the config screen opens,
            // because the screen checks the store when it is built.
            activity.getEnvironmentInfo().setMarketAddress("http://localhost:" + nPort);
            ViewGroup root = open(activity, NavigationManager.VIEW_STATE_CONFIG);
            View notice = root.findViewById(R.id.tv_new_update_notice);
            // The store check finishes asynchronously, so waitFor polls until the notice's
            // background becomes a GradientDrawable, which is the mark this test looks for.
            StoreListTest.waitFor(activity, () -> notice.getBackground() instanceof GradientDrawable);
            assertTrue(notice.getBackground() instanceof GradientDrawable);
        } finally {
            market.stop();
        }
    }

    /**
     * Opens a screen, idles the looper so the transaction commits, and returns the view of the
     * first fragment the manager lists.
     */
    private static ViewGroup open(MenuFileActivity activity, int nState) {
        activity.changeMainContentsView(nState, null);
        shadowOf(Looper.getMainLooper()).idle();
        return (ViewGroup) activity.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /**
     * Depth-first search for a TextView whose text equals strText exactly, with no trimming and no
     * visibility check, returning null when nothing matches.
     */
    private static View findText(View view, String strText) {
        if (view instanceof TextView && strText.equals(((TextView) view).getText().toString()))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), strText);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Only direct children of root are scanned, and subclasses do not match because classes are
     * compared with ==.
     */
    private static View find(ViewGroup root, Class<?> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getClass() == type)
                return root.getChildAt(i);
        }
        // A missing widget fails the test with "no" and the class name, so the return after it is
        // not reached.
        assertTrue("no " + type.getSimpleName(), false);
        return null;
    }
}
