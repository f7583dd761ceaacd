/*
 * Checks that the location receiver queues a LocationWorker only when the intent is flagged as
 * started by the alarm, and that the worker's input data carries the interval, distance, key and
 * environment settings. The same intent is sent twice, first without and then with the flag.
 * WorkManager is queried with the worker's class name as the tag.
 */
package com.bralador.pqandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.startup.InitializationProvider;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.gson.Gson;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.service.LocationWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The location alarm that the service script sets (CServiceDoc) queues a LocationWorker with its settings. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceReceiverTest {

	@Test
	public void alarmQueuesTheLocationWorkerWithItsSettingsOtherIntentsDoNot() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// as a device does at start, from the manifest's provider
		Robolectric.setupContentProvider(InitializationProvider.class, "com.bralador.pqandroid.androidx-startup");
		EnvironmentInfo env = new EnvironmentInfo();
		env.setProjectName("Sample");
		Intent alarm = new Intent(app, LocationServiceReceiver.class).putExtra("modelPath", "/p/track.QPM").putExtra("strKey", "track")
				.putExtra("EnvInfo", env).putExtra("interval", 5000L).putExtra("distance", 10f);
		app.sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		String strTag = LocationWorker.class.getName();
		// Without the start flag, nothing is queued.
		assertEquals(0, WorkManager.getInstance(app).getWorkInfosByTag(strTag).get().size());

		app.sendBroadcast(alarm.putExtra("isStartByAlaram", true));
		shadowOf(Looper.getMainLooper()).idle();
		List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag(strTag).get();
		assertEquals(1, infos.size());
		Data[] input = new Data[1];
		// The work spec is read on a separate thread and joined, because Room refuses database
		// queries on the main thread by default.
		Thread read = new Thread(() -> input[0] = WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(infos.get(0).getId().toString()).input);
		read.start();
		read.join();
		assertEquals(5000L, input[0].getLong("interval", 0));
		assertEquals(10f, input[0].getFloat("distance", 0), 0f);
		assertEquals("track", input[0].getString("strKey"));
		// EnvInfo arrives as a JSON string, so it is decoded back with Gson to check the project
		// name.
		assertEquals("Sample", new Gson().fromJson(input[0].getString("EnvInfo"), EnvironmentInfo.class).getProjectName());
	}
}
