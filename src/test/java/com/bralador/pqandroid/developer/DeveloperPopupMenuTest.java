/*
 * Checks the developer options menu of a scripted form under Robolectric. open builds a form with
 * developer mode on or off, fills a RoboMenu through onCreateOptionsMenu and keeps it in the menu
 * field that each test then reads. Item id 2 is expected only in developer mode. Selecting it
 * shows a popup with a title and a three-row list. Row 0 with no active network leads to a second
 * dialog. Rows 1 and 2 start MenuFileActivity with a start-fragment extra, and the test then
 * builds and inspects the screen that extra opens.
 */
package com.bralador.pqandroid.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.model.ScriptedForm;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeveloperPopupMenuTest {

	/**
	 * Set by open and read by every test, so a test must call open before touching it.
	 */
	private RoboMenu menu;

	/** A form opened in developer mode or not, with its options menu made as the action bar makes it. */
	private MapModelActivity open(boolean bDeveloper) throws Exception {
		// The flag lives in the environment handed to ScriptedForm.open, so it has to be set
		// before that call.
		EnvironmentInfo env = new EnvironmentInfo();
		env.setDeveloperMode(bDeveloper);
		MapModelActivity activity = ScriptedForm.open(env, "IM1", 1).get();
		// RoboMenu stands in for the action bar's menu, and calling onCreateOptionsMenu directly
		// fills it so findItem can look items up by id.
		menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return activity;
	}

	@Test
	public void developerModeFormOffersTheMenuAndServerLoginNeedsTheNetwork() throws Exception {
		MapModelActivity activity = open(true);
		// Id 2 is the developer item, and this only checks that it was added.
		assertNotNull(menu.findItem(2));

		// With no active network the first row takes its offline path, which the last assertion
		// detects by the title of the dialog it opens.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Passing the item straight to onOptionsItemSelected runs the same handler a tap would.
		activity.onOptionsItemSelected(menu.findItem(2));
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.msg_developerpopupMenu_1), ((TextView) popup.findViewById(R.id.TextViewTitle)).getText().toString());
		ListView items = popup.findViewById(R.id.ListViewItems);
		// Three rows: row 0 is the server login checked below, and rows 1 and 2 are the two
		// settings screens the next test opens.
		assertEquals(3, items.getAdapter().getCount());

		shadowOf(items).performItemClick(0);
		// Idling the main looper runs what the click posted, so the second dialog exists before
		// getLatestDialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog caution = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.msg_developeractivity_2), ((TextView) caution.findViewById(R.id.TextViewTitle)).getText().toString());
	}

	@Test
	public void settingsItemsOpenTheDbServerAndDevTestScreens() throws Exception {
		MapModelActivity activity = open(true);
		// states and labels are parallel arrays: entry i belongs to list row i + 1, for example
		// index 0 pairs the DB server state and label with row 1.
		int[] states = { NavigationManager.VIEW_STATE_CONFIG_DB_SERVER, NavigationManager.VIEW_STATE_CONFIG_DEV_TEST_MODE };
		int[] labels = { R.string.config_server_address, R.string.config_developer_address };
		for (int i = 0; i < 2; i++) {
			// The popup is opened again on each pass so getLatestDialog returns a fresh list for
			// this row.
			activity.onOptionsItemSelected(menu.findItem(2));
			shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListViewItems)).performItemClick(i + 1);
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(MenuFileActivity.class.getName(), next.getComponent().getClassName());
			// VIEW_STATE_NONE as the default makes a missing extra fail the comparison instead of
			// throwing.
			assertEquals(states[i], next.getIntExtra(NavigationManager.BUNDLE_KEY_START_FRAGMENT, NavigationManager.VIEW_STATE_NONE));
			// The recorded intent is replayed into a real MenuFileActivity to see which fragment
			// it shows.
			MenuFileActivity screen = Robolectric.buildActivity(MenuFileActivity.class, next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			// The first fragment's root is read as a ViewGroup whose second child is the label
			// TextView, so a layout change in either fragment breaks this lookup.
			ViewGroup root = (ViewGroup) screen.getSupportFragmentManager().getFragments().get(0).getView();
			assertEquals(screen.getString(labels[i]), ((TextView) root.getChildAt(1)).getText().toString());
		}
	}

	@Test
	public void otherFormsHaveNoDeveloperMenu() throws Exception {
		open(false);
		// Without developer mode the item is not added at all, so findItem returns null.
		assertNull(menu.findItem(2));
	}
}
