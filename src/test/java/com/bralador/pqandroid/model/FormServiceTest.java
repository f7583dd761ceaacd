/*
 * Drives forms built by ScriptedForm through MapModelActivity under Robolectric and checks that
 * script calls reach the form's service, timers, sensors, alarms, permission dialogs and the NFC
 * adapter. All but one test open a form whose label lblGo calls one server action, click the
 * label, idle the main looper and then inspect what the action left behind, mostly the value a
 * handler stored through ScriptedForm.last. Robolectric only records service starts, so run takes
 * the next recorded start and creates the service with that intent. The remaining test starts
 * LocationService directly against a local HTTP server to check that its start command returns
 * before the server answers.
 */
package com.bralador.pqandroid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.nfc.NfcAdapter;
import android.os.Looper;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.service.BaseService;
import com.bralador.pqbos.service.ForegroundService;
import com.bralador.pqbos.service.LocationService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowSensor;

/**
 * A form's script reaches its service (slot 4: ServiceStart, Timer, InitSensor) and asks its
 * activity for an NFC push; each starts from a click on the form's label.
 */
@RunWith(RobolectricTestRunner.class)
public class FormServiceTest {

	/**
	 * Runs before each test, so these grants are the starting state; the one test that needs the
	 * background-location dialog denies that permission again itself.
	 */
	@Before
	public void setUp() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
	}

	/**
	 * Clicks lblGo, whose script runs the single action openCalling was given, then idles the main
	 * looper so work the click posted to the main thread finishes before the test checks anything.
	 */
	private static void click(MapModelActivity activity) {
		activity.getDocument().getAtomByVarName("lblGo").getAtomView().performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The service a context asked for, run as the system runs it. */
	private static <T extends BaseService> T run(Class<T> cls) {
		// Takes the oldest service start not yet taken, so successive run calls must follow the
		// order the services were started in; if nothing was started the intent is null and the
		// next line throws.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Fails with a clear message when the queued start is for a different service class than
		// the test expected at this point.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Creates the service with the recorded intent and calls onStartCommand with flags 0 and
		// start id 1, as for a first start.
		return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
	}

	/**
	 * Action 267 of slot 4 gets {1101, 7, 20}; the handler IM1554 takes one argument, so each
	 * firing stores the timer id as the text "7".
	 */
	@Test
	public void timerStartedByTheFormSendsItsIdToTheHandler() throws Exception {
		// Service.Timer(1101 = set, id 7, 20 ms)
		MapModelActivity activity = ScriptedForm.openCalling(new EnvironmentInfo(), 4, 267, new Object[] {1101, 7, 20}, "IM1554", 1).get();
		click(activity);
		// Polls up to 100 times with 20 ms pauses, about two seconds, and stops as soon as the
		// handler has stored "7", instead of one fixed wait.
		for (int i = 0; i < 100 && !"7".equals(ScriptedForm.last("IM1554")); i++)
			Thread.sleep(20);
		// Stops timer 7 so it does not keep firing after the test; the value it already stored is
		// what the assertion reads.
		activity.getDocument().getServiceServer().KillScriptTimer(7);
		assertEquals("7", ScriptedForm.last("IM1554"));
	}

	/**
	 * Action 845 of slot 2 with no arguments; because IM1552 takes none, ScriptedForm makes it
	 * store its own name, so seeing "IM1552" proves the handler ran.
	 */
	@Test
	public void serviceStartAskedOfTheFormRunsItsServiceStartHandler() throws Exception {
		// Form.ServiceStart()
		MapModelActivity activity = ScriptedForm.openCalling(new EnvironmentInfo(), 2, 845, new Object[0], "IM1552", 0).get();
		click(activity);
		// The click only records a BaseService start; running that service is what reaches the
		// ServiceStart handler.
		run(BaseService.class);
		assertEquals("IM1552", ScriptedForm.last("IM1552"));
	}

	@Test
	public void stepSensorStartedByTheFormRunsTheStepHandler() throws Exception {
		// Service.InitSensor(on, 1370 = steps, 100 ms)
		MapModelActivity activity = ScriptedForm.openCalling(new EnvironmentInfo(), 4, 2011, new Object[] {1, 1370, 100}, "IM1555", 0).get();
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// A step detector is added before any service runs so that one exists when the script's
		// sensor request is handled.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR));
		click(activity);
		run(BaseService.class);
		// The second recorded start must be ForegroundService; run checks the class and runs it.
		run(ForegroundService.class);
		// Waits longer than the 100 ms rate the script asked for before an event is sent.
		Thread.sleep(150);
		// Sends one step event with value 1 to the registered listeners; the handler takes no
		// argument, so it stores its own name.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR)).setValues(new float[] {1f}).build());
		assertEquals("IM1555", ScriptedForm.last("IM1555"));
	}

	/**
	 * With background location granted the request schedules an alarm, and the intent inside that
	 * alarm must name this form's model path and the service key.
	 */
	@Test
	public void backgroundLocationAlarmCarriesTheOpenForm() throws Exception {
		// Service.InitSensor(on, 1371 = location, 1000 ms, 0 m)
		MapModelActivity activity = ScriptedForm.openCalling(new EnvironmentInfo(), 4, 2011, new Object[] {1, 1371, 1000, 0}, "IM1556", 0).get();
		click(activity);
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// The alarm's operation is a PendingIntent; its shadow keeps the Intent it was built from,
		// which carries the extras checked below.
		Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("orders.QPM", alarm.getStringExtra("modelPath"));
		assertEquals("_@Service_", alarm.getStringExtra("strKey"));
	}

	@Test
	public void locationSensorWithoutBackgroundPermissionAsksForItOnTheForm() throws Exception {
		// Only background location is denied; the other grants from setUp remain in place.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		// Service.InitSensor(on, 1371 = location, 1000 ms, 0 m)
		MapModelActivity activity = ScriptedForm.openCalling(new EnvironmentInfo(), 4, 2011, new Object[] {1, 1371, 1000, 0}, "IM1556", 0).get();
		click(activity);
		// getLatestAlertDialog gives null when no dialog was built, so the null check turns that
		// case into an assertion failure rather than an exception.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != null && dialog.isShowing());
		// a device adds a dialog's window only for an activity
		assertEquals(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
		// The positive button leads on to the permission request, and idling the looper lets it
		// happen before Robolectric's record of requested permissions is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
	}

	/**
	 * LocationService is given the intent BaseService would pass, pointed at a local server that
	 * holds its reply until onStartCommand has returned.
	 */
	@Test
	public void locationServiceStartLeavesTheMainThreadWhileItsServerAnswers() throws Exception {
		CountDownLatch started = new CountDownLatch(1), answered = new CountDownLatch(1);
		boolean[] startedInTime = new boolean[1];
		// Port 0 lets the system choose a free port, which getAddress reports back when the server
		// address is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {					// a slow server: it answers the login once the start returned
			try {
				// Stays false if the start did not return within 3 s, which is what happens if
				// onStartCommand waits for this reply on the test's own thread, because the latch
				// is only counted down after it returns.
				startedInTime[0] = started.await(3, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			// Status 500 with length -1 sends an error with no body, so the login fails.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
			answered.countDown();
		});
		server.start();
		try {
			EnvironmentInfo env = new EnvironmentInfo();
			env.setServerAddress("http://127.0.0.1:" + server.getAddress().getPort());
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationService.class).setAction(LocationService.SERVICE_GPS_START)
					.putExtra("modelPath", "/none/track.QPM").putExtra("strKey", "track").putExtra("EnvInfo", env)
					.putExtra("isStarted", true);			// as BaseService hands it on
			LocationService service = Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1).get();
			started.countDown();
			// Waits up to 5 s for the handler to have sent its reply.
			assertTrue(answered.await(5, TimeUnit.SECONDS));
			assertTrue(startedInTime[0]);
			for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++)	// then it finds no form file and stops
				Thread.sleep(50);
			assertTrue(shadowOf(service).isStoppedBySelf());
		} finally {
			// Stopping the server in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void ndefPushAskedByTheFormSetsTheAdaptersCallback() throws Exception {
		// NFC hardware and the NFC system feature are both marked present so getDefaultAdapter
		// returns an adapter whose push callback can be read.
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		// Form.NdefPush("http://localhost/orders")
		MapModelActivity activity = ScriptedForm.openCalling(new EnvironmentInfo(), 2, 2013, new Object[] {"http://localhost/orders"}, "IM1", 0).get();
		click(activity);
		NfcAdapter.CreateNdefMessageCallback callback = shadowOf(NfcAdapter.getDefaultAdapter(activity)).getNdefPushMessageCallback();
		assertNotNull(callback);
		// createNdefMessage is called with a null event; the first record's URI must equal the URL
		// the script passed as a text constant.
		assertEquals("http://localhost/orders", callback.createNdefMessage(null).getRecords()[0].toUri().toString());
	}
}
