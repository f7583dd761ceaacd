package com.bralador.pqandroid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class QRCodeManagerTest {

	@Test
	public void scannedTextReachesTheFormScriptWithoutLineBreaks() throws Exception {
		// a click on the form's label runs Form.QRCodeScan("", -1), which opens the scanner
		MapModelActivity activity = ScriptedForm.openCalling(new EnvironmentInfo(), 2, 2012, new Object[] {"", -1}, "IM96", 2).get();
		QRCodeManager objManager = activity.getDocument().getQRCodeManager();
		activity.getDocument().getAtomByVarName("lblGo").getAtomView().performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
		assertTrue(objManager.isQRCodeAction(scan.requestCode));
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "A-1\r\nB-2"));
		assertEquals("A-1B-2", ScriptedForm.last("IM96"));
	}
}
