/*
 * Tests FCMManager's completion listener after NotifyProc.init sets the project "Sample". An empty
 * token writes nothing. A padded token is trimmed and stored as Push.Id in the project's
 * pushid.txt, and the global PUSH_ID contains it. The file can appear after onComplete returns, so
 * the test polls for it.
 */
package com.bralador.pqandroid.receiver.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.gms.tasks.Tasks;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.login.notify.NotifyProc;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.script.CScriptApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/** The push token of the project that logged in (NotifyProc) is kept in its pushid.txt and given to scripts. */
@RunWith(RobolectricTestRunner.class)
public class FCMManagerTest {

	@Test
	public void newTokenIsStoredTrimmedInTheProjectAndAnEmptyOneIsNot() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		EnvironmentInfo env = new EnvironmentInfo();
		env.setProjectName("Sample");
		NotifyProc.init(app, env);
		// Starts from a known state: the folder exists and no token file does.
		File file = new File(FileLib.getProjectPath("Sample"), "pushid.txt");
		file.getParentFile().mkdirs();
		file.delete();

		FCMManager objManager = new FCMManager(app);
		// An empty token must not create the file.
		objManager.getCompleteListener().onComplete(Tasks.forResult(""));
		assertFalse(file.exists());

		objManager.getCompleteListener().onComplete(Tasks.forResult(" tok-2\n"));
		Properties properties = new Properties();
		// Up to 100 tries 50 ms apart (about 5 s), reading the file until Push.Id shows up.
		for (int i = 0; i < 100 && properties.getProperty("Push.Id") == null; i++) {
			Thread.sleep(50);
			if (file.exists())
				try (FileInputStream in = new FileInputStream(file)) {
					properties.load(in);
				}
		}
		// The cleanup runs before the assertions, so a failed check still removes the files.
		file.delete();
		file.getParentFile().delete();
		file.getParentFile().getParentFile().delete();	// leaves the deploy folder as it was
		assertEquals("tok-2", properties.getProperty("Push.Id"));
		// Checked with contains, not equals: the global only has to include the token.
		assertTrue(CScriptApp.lookupGlobalInfo("PUSH_ID").contains("tok-2"));
	}
}
