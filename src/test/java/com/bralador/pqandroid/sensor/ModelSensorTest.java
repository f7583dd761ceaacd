/*
 * Sends step-detector events to a ForegroundService that was started with the sensor-start action.
 * While sensing runs, each step must make the form opened through ScriptedForm record its IM88
 * handler. After the sensor-stop action, a further step must leave that record empty. The test
 * opens the form, starts the service, unlocks SensorStatus and then sends steps, in that order. It
 * also fires the service's foreground notification and checks which activity it starts.
 */
package com.bralador.pqandroid.sensor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Looper;

import com.bralador.pqandroid.menu.PermissionStartActivity;
import com.bralador.pqandroid.model.ScriptedForm;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.service.ForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/** The form's service script starts step sensing in ForegroundService (ModelSensor); each step runs the form's IM88. */
@RunWith(RobolectricTestRunner.class)
public class ModelSensorTest {

	/**
	 * The 150 ms real sleep is longer than the diffTime of 100 the service was started with.
	 * Idling the main looper for one second of fake time runs tasks posted in that span before the
	 * event reaches onSensorChanged.
	 */
	private static void step(ForegroundService service, SensorEvent event) throws Exception {
		Thread.sleep(150);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		service.onSensorChanged(event);
	}

	@Test
	public void stepsRunTheFormHandlerUntilTheSensorIsStoppedAndTheNotificationReturnsToTheApp() throws Exception {
		// The activity's application is used later to read the activity that the notification
		// starts.
		MapModelActivity activity = ScriptedForm.open(new EnvironmentInfo(), "IM88", 0).get();
		// A single step-detector event with value 1 is reused for every step.
		SensorEvent event = SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR))
				.setValues(new float[] {1f}).build();
		ServiceController<ForegroundService> controller = Robolectric.buildService(ForegroundService.class,
				new Intent(ForegroundService.SERVICE_SENSOR_START).putExtra("diffTime", 100L).putExtra("modelPath", "steps")
						.putExtra("isStarted", true));	// as BaseService hands it on
		// create and then startCommand (flags 0, start id 1) deliver the start intent.
		ForegroundService service = controller.create().startCommand(0, 1).get();
		// The unlock comes after the service has started and before the first step.
		SensorStatus.setSensorUnlock();

		step(service, event);
		assertEquals("IM88", ScriptedForm.last("IM88"));

		// its notification brings the application back (IntentReceiver)
		shadowOf(service).getLastForegroundNotification().contentIntent.send();
		// Runs queued main-looper work so that the pending intent's activity start gets recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent back = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(PermissionStartActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("서비스", back.getStringExtra("EVENT"));

		// The stop action reaches the same service instance as a second start command, with start
		// id 2.
		controller.withIntent(new Intent(ForegroundService.SERVICE_SENSOR_STOP)).startCommand(0, 2);
		// IM88 is reset to empty text so that only a handler run after the stop could fill it
		// again.
		CScriptApp.addGlobalInfo("IM88", "");
		step(service, event);
		assertEquals("", ScriptedForm.last("IM88"));
	}
}
