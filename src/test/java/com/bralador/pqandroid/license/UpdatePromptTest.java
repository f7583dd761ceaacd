/*
 * Tests two start-up checks on MenuFileActivity. The first test starts a stub market server whose
 * database file sits in a temporary folder and inserts a product row for license L1. It then runs
 * UpdateAppManager twice. Without a market license the manager reports UPDATE_NONE to its
 * listener. With one it shows an ask dialog whose cancel button finishes the activity. The second
 * test removes the engine package and expects EngineDeployManager to show a dialog whose OK starts
 * an ACTION_VIEW intent. The helpers poll the main looper and search shown dialogs by visible
 * text.
 */
package com.bralador.pqandroid.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.license.define.UPDATE_STATUS;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import stubs.server.MarketServer;

@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {
    /**
     * Each test gets its own root for the market database and files, and the folder is deleted
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void newerVersionInTheStoreAsksToUpdateAndCancelEndsTheApp() throws Exception {
        MarketServer market = new MarketServer(new File(tmp.getRoot(), "update.db"), tmp.getRoot());
        // Port 0 lets the server choose a free port. start returns that port, and the market
        // address is built from it.
        int nPort = market.start(0);
        try (Connection c = market.connect(); Statement st = c.createStatement()) {
            // The update check finds this row by APP_ID L1, and its version is set well above the
            // installed one so an update is offered.
            st.execute("INSERT INTO PRODUCT (ITEM_NUM, ITEM_NAME, APP_ID, VERSION) VALUES ('U1', 'Sample', 'L1', '999')");
        }
        try {
            MenuFileActivity activity = Robolectric.buildActivity(MenuFileActivity.class).setup().get();
            EnvironmentInfo env = new EnvironmentInfo();
            env.setMarketAddress("http://localhost:" + nPort);
            env.setLicenseNumber("L1");
            env.setAppUpdateDateCheck("20000101");
            // Both managers share this one listener, so the event count later in the test still
            // includes the first UPDATE_NONE.
            final List<UpdateEvent> events = new ArrayList<>();
            UpdateEventListener listener = new UpdateEventListener() {
                public void updateEventOccured(UpdateEvent objEvent) { events.add(objEvent); }
            };

            // without a market licence there is nothing to update from: the start goes on
            UpdateAppManager manager = new UpdateAppManager(activity, env);
            manager.setUpdateEventListener(listener);
            manager.checkAppUpdate();
            // The result arrives asynchronously, so the test polls rather than asserting straight
            // after checkAppUpdate.
            waitFor(() -> !events.isEmpty());
            assertEquals(UPDATE_STATUS.UPDATE_NONE, events.get(0).getEventType());

            env.setMarketLicense("ML");
            manager = new UpdateAppManager(activity, env);
            manager.setUpdateEventListener(listener);
            manager.checkAppUpdate();
            final String strAsk = activity.getString(R.string.msg_updateappmanager_1);
            waitFor(() -> shown(strAsk) != null);
            // Still one event: no new event was sent while the ask dialog is waiting for an
            // answer.
            assertEquals(1, events.size());
            // The cancel button is found by the platform's cancel text inside the dialog that
            // holds the question.
            find(shown(strAsk), activity.getString(android.R.string.cancel)).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            // Stopped in finally so the server and its port are released whatever the assertions
            // do.
            market.stop();
        }
    }

    @Test
    public void missingEngineAsksToDownloadIt() {
        MenuFileActivity activity = Robolectric.buildActivity(MenuFileActivity.class).setup().get();
        EnvironmentInfo env = new EnvironmentInfo();
        // The engine package is present in Robolectric's package manager at first, so the check
        // passes. Removing it makes the check fail and show the install dialog.
        assertTrue(new EngineDeployManager(activity, env).checkInstallEngineApk());
        shadowOf(activity.getPackageManager()).removePackage("com.bralador.pqandroid");
        assertFalse(new EngineDeployManager(activity, env).checkInstallEngineApk());
        Dialog dialog = shown(activity.getString(R.string.install_engine_msg));
        find(dialog, activity.getString(android.R.string.ok)).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // OK starts a viewer intent, and the test does not follow it further.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
    }

    /**
     * Polls up to 250 times, idling the main looper and sleeping 20 ms each time, so about 5
     * seconds in all. It fails with "timed out" if done is still false.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Returns the first shown dialog that is still showing and contains a text view reading
     * strText, or null. The isShowing test skips dialogs already dismissed.
     */
    private static Dialog shown(String strText) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog, strText) != null)
                return dialog;
        }
        return null;
    }

    private static TextView find(Dialog dialog, String strText) {
        // The search starts at the window's decor view, so the title, message and buttons are all
        // in reach.
        return find(dialog.getWindow().getDecorView(), strText);
    }

    /**
     * Depth-first search: a TextView matches when its trimmed text equals strText exactly, and
     * otherwise children are searched in order and the first match wins. Buttons are TextViews, so
     * they are found here too.
     */
    private static TextView find(View view, String strText) {
        if (view instanceof TextView && strText.equals(((TextView) view).getText().toString().trim()))
            return (TextView) view;
        // The instanceof test sits in the loop condition, so a plain View ends the loop before any
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), strText);
            if (found != null)
                return found;
        }
        return null;
    }
}
