/*
 * Drives the start screen MenuFileActivity under Robolectric. Several flows are covered: deploying
 * the bundled Sample project and refusing it without a licence number, a local login that starts
 * MenuManagerActivity and stores the push token, the library page of installed model apps with its
 * swipe and fragment navigation, the home shortcut, and a scripted form whose button click runs a
 * fade and then a sound. startDeployed is also used by other test classes. The label and animation
 * helpers append atom and animation records to the form archive supplied by
 * MapModelActivityTest.form.
 */
package com.bralador.pqandroid.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.ShortcutManager;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.fragment.config.DbServerFragment;
import com.bralador.pqandroid.fragment.main.LibraryFragment;
import com.bralador.pqandroid.login.LoginManager;
import com.bralador.pqbos.script.CScriptApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bralador.pqandroid.model.MapModelActivityTest;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.function.DataForm;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topanimation.TopAnimationManager;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Label;
import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqbos.topatom.control.ButtonofAtom;
import com.bralador.pqcore.topapp.CArchiveX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuFileActivityTest {

    /** Starts the start screen and waits until the bundled project is deployed and checked. */
    public static MenuFileActivity startDeployed() throws InterruptedException {
        // A null intent starts the activity as a plain launch would.
        return startDeployed(null);
    }

    static MenuFileActivity startDeployed(Intent intent) throws InterruptedException {
        MenuFileActivity activity = Robolectric.buildActivity(MenuFileActivity.class, intent).setup().get();
        // deploy.properties in the external files folder is how the wait below tells that
        // deployment has finished.
        File deployed = new File(activity.getExternalFilesDir(null), "deploy.properties");
        // The loop ends once the file exists and some dialog has been shown, or after 200 passes
        // of 20 ms. It returns in either case, so callers make their own assertions.
        for (int i = 0; i < 200 && (!deployed.exists() || ShadowDialog.getLatestDialog() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    @Test
    public void deploysTheProjectAndRefusesItWithoutLicence() throws Exception {
        MenuFileActivity activity = startDeployed();
        File project = new File(FileLib.getProjectPath("Sample"));
        assertTrue(new File(project, "project.properties").exists());
        assertTrue(new File(project, "license.properties").exists());
        // The first child of the menu root carries the project's name as its title.
        assertEquals("Sample", ((MenuItem) new MenuReader().readFile(new File(project, "Sample.QMU"))
                .getRootMenuItem().getListChild().get(0)).getTitle());
        // the bundled licence has no number: refused, no login, no start file
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Nothing was started, so the refusal stopped the flow before login.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void localLoginOpensTheStartMenu() throws Exception {
        // started from an alarm's notification, with its variable
        MenuFileActivity activity = startDeployed(new Intent().putExtra("BKMODELVARIABLE", "room=3"));
        // behind the licence check: the local project logs in (auto login) to its TOP_COMM database
        new LoginManager(activity, activity.getEnvironmentInfo()).executeLogin();
        Intent next = null;
        // Same polling as startDeployed: up to 200 passes of 20 ms, idling the main looper each
        // time.
        for (int i = 0; i < 200 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(MenuManagerActivity.class.getName(), next.getComponent().getClassName());
        // The menu path ends with the project folder and its .QMU file, with a forward slash.
        assertTrue(next.getStringExtra("_BKMENUPATH").endsWith("Sample/Sample.QMU"));
        assertEquals("room=3", CScriptApp.lookupGlobalInfo("BKMODELVARIABLE"));
        // the device's push token is kept in the project
        File push = new File(FileLib.getProjectPath("Sample"), "pushid.txt");
        // The push id is written asynchronously, so this loop polls up to 200 times for pushid.txt
        // with a non-empty Push.Id.
        String strPushId = "";
        for (int i = 0; i < 200 && strPushId.isEmpty(); i++) {
            Thread.sleep(20);
            if (push.exists())
                strPushId = new PropertyLib(push).getString("Push.Id");
        }
        // The stored value must equal the token FirebaseMessaging reports in this environment.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), strPushId);
    }

    @Test
    public void libraryListsInstalledModelAppsAndNavigates() {
        PackageInfo info = new PackageInfo();
        // A package under this prefix is expected in the library list, and its simple name comes
        // out as "demo".
        info.packageName = "com.bralador.modelexecutor80.demo";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.name = "Demo";
        MenuFileActivity activity = Robolectric.buildActivity(MenuFileActivity.class).setup().get();
        // The package is installed after setup, yet getLibPackageInfoList still counts it, so the
        // list is read when it is asked for.
        shadowOf(activity.getPackageManager()).installPackage(info);

        assertEquals(1, activity.getLibPackageInfoList().size());
        assertEquals("demo", activity.getLibSimplePackageNameList().get(0));
        assertTrue(currentFragment(activity) instanceof LibraryFragment);

        // The config screen replaces the library, and onBackPressed returning to LibraryFragment
        // shows the change was put on the back stack.
        activity.changeMainContentsView(NavigationManager.VIEW_STATE_CONFIG_DB_SERVER, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(currentFragment(activity) instanceof DbServerFragment);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(currentFragment(activity) instanceof LibraryFragment);
    }

    @Test
    public void swipingTheLibraryPageOverAnAppTurnsThePageWithoutStartingTheApp() {
        // Seven apps fill more than one page, so the flipper has a second page to turn to.
        for (int i = 0; i < 7; i++) {						// two pages of apps
            PackageInfo info = new PackageInfo();
            info.packageName = "com.bralador.modelexecutor80.demo" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            // Installed before the activity is built, so the first layout of the library already
            // holds them.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        MenuFileActivity activity = Robolectric.buildActivity(MenuFileActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The flipper is the first child of the wrapper view.
        ViewFlipper flipper = (ViewFlipper) ((ViewGroup) activity.findViewById(R.id.flipper_list_wrapper)).getChildAt(0);
        View item = flipper.getCurrentView().findViewById(R.id.ll_item_app);
        int[] xyItem = new int[2], xyFlipper = new int[2];
        item.getLocationInWindow(xyItem);
        flipper.getLocationInWindow(xyFlipper);
        // Both locations are in window coordinates. Subtracting the flipper's location and adding
        // half the item's size gives the centre of the first app item in flipper coordinates.
        float x = xyItem[0] - xyFlipper[0] + item.getWidth() / 2f, y = xyItem[1] - xyFlipper[1] + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        flipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger lifts 150 px further left 50 ms later, which is a swipe rather than a tap on
        // the item.
        flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x - 150, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Child 1 is the second page, so the swipe turned the page.
        assertEquals(1, flipper.getDisplayedChild());
        assertNull(ShadowToast.getLatestToast());				// the app was not started (it has no launcher)
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void homeShortcutIsAddedWhenNoOtherModelAppHasOne() {
        MenuFileActivity activity = Robolectric.buildActivity(MenuFileActivity.class).setup().get();
        // With no other model app installed, checkShortcut both enables the launcher alias and
        // broadcasts a shortcut install.
        new ShortcutManager(activity).checkShortcut();
        String pkg = activity.getPackageName();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, activity.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(pkg, pkg + ShortcutManager.LauncherAliasName_applist)));
        boolean bShortcut = false;
        // Any broadcast with the install action counts, and |= makes the order of broadcasts
        // irrelevant.
        for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents())
            bShortcut |= "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction());
        assertTrue(bShortcut);
    }

    /** An atom of the given class with its attribute: Attrib, LandAttrib, LabelAttrib (title). */
    private static void label(CArchiveX w, Class<?> atom, Class<?> attrib, String strName, String strTitle) {
        // The class id comes first. The packed long holds four 16-bit fields, from high to low 10,
        // 20, 110 and 50: (10 << 48) | (20 << 32) | (110 << 16) | 50.
        w.addValue(DataForm.id(atom));
        w.addValue(strName); w.addValue((10L << 48) | (20L << 32) | (110L << 16) | 50L); w.addValue(1); w.addValue(-1); w.addValue(-1);
        // The attribute block starts with its own class id. The title sits at a fixed place within
        // it, so the fields before it must keep their count.
        w.addValue(DataForm.id(attrib));
        w.addValue(0); w.addValue(100); w.addValue(strName); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(0); w.addValue(0);
        w.addValue(-1); w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0); w.addValue(0); w.addValue(false);
        w.addValue(strTitle); w.addValue(0); w.addValue(false); w.addValue(-1); w.addValue(0); w.addValue(0); w.addValue(""); w.addValue(0); w.addValue(0);
    }

    /** An animation record: kind, index, target, trigger (detail, atom, animation), speed, sound index. */
    private static void animation(CArchiveX w, int nSubType, int nIndex, int nDetail, String strTrigger, int nAfter, int nSound) {
        // Each record names "lblPic" as its target. The 300 is the speed named in the comment
        // above, and the sound index comes last.
        w.addValue(0); w.addValue(nSubType); w.addValue(nIndex); w.addValue("lblPic");
        w.addValue(0); w.addValue(nDetail); w.addValue(strTrigger); w.addValue(nAfter);
        w.addValue(300); w.addValue(0); w.addValue(1); w.addValue(false); w.addValue(false); w.addValue(nSound);
    }

    @Test
    public void startFormClickRunsItsAnimationThenItsSound() throws Exception {
        // Cleared so a form context left by an earlier test in the same process does not stand in
        // for the new form.
        MessageDialog.s_objModelContext = null;                 // no form has been shown in this process
        MenuFileActivity start = startDeployed();
        File media = new File(FileLib.getProjectPath("Sample"), "media");
        media.mkdirs();
        // An empty file is registered with ShadowMediaPlayer as 1000 ms of media with no
        // preparation delay, so the player can prepare and play it.
        File sound = new File(media, "00000Orders.mp3");        // sound 0 of the page "Orders"
        new FileOutputStream(sound).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        byte[] doc = MapModelActivityTest.form(2, w -> {
            label(w, Action.class, ActionAttrib.class, "btnGo", "Go");
            w.addValue(0); w.addValue(0); w.addValue(0); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue("");
            w.addValue(""); w.addValue(""); w.addValue(0);     // action: type, levels, texts, flags
            label(w, Label.class, LabelAttrib.class, "lblPic", "Picture");
        }, w -> {
            // 2 is the number of animation records that follow.
            w.addValue(2);
            // Trigger btnGo with -1 for after and for sound, so this record plays no sound.
            animation(w, 11, 0, 100, "btnGo", -1, -1);           // a fade on a click of btnGo
            w.addValue(0);                                      // fade in
            // Record index 1 with sound 0, which maps to the 00000Orders.mp3 file created above.
            animation(w, 1000, 1, 0, "", 0, 0);                 // then sound 0
        });
        try (FileOutputStream out = new FileOutputStream(new File(FileLib.getProjectPath("Sample"), "orders.QPM"))) {
            out.write(doc);
        }

        // behind the licence check: the start file is the form
        start.loginSucceses("orders");
        Intent next = null;
        for (int i = 0; i < 200 && (next = shadowOf(start).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        MapModelActivity activity = Robolectric.buildActivity(MapModelActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TopAnimationManager animations = activity.getDocument().getAnimationManager();
        // Index 1 is the sound record, and its player is checked before and after the click.
        MediaPlayer player = animations.getAnimationList().get(1).getAnimationAttrib().getSoundResource().getM_objPlayer();
        assertTrue(!player.isPlaying());

        ((ButtonofAtom) activity.getDocument().getAtomByVarName("btnGo").getAtomView()).getButtonView().performClick();
        // 400 ms covers the 300 speed of the fade, after which the sound has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertTrue(player.isPlaying());
    }

    /**
     * Idling first commits pending fragment transactions, so the first fragment in the manager is
     * the one now shown.
     */
    private static Fragment currentFragment(MenuFileActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().getFragments().get(0);
    }
}
