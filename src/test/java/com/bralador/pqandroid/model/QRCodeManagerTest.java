/*
 * Tests two QRCodeManager paths. In the first, a form-script call opens the scan intent and the
 * scan result comes back into the script handler. In the second, a QR atom waits for camera
 * permission before it starts its preview. Both tests open forms through ScriptedForm, whose
 * handler stores its argument in a global that ScriptedForm.last reads.
 */
package com.bralador.pqandroid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topsmartatom.AttribArchive;
import com.bralador.pqbos.topsmartatom.QRCodeAtom;
import com.bralador.pqbos.topsmartatom.QRCodeAttrib;
import com.bralador.pqbos.topsmartatom.control.QRCodeofAtom;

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
		// Taken from the same document before the click, so its request codes can be checked
		// against the scan that starts.
		QRCodeManager objManager = activity.getDocument().getQRCodeManager();
		activity.getDocument().getAtomByVarName("lblGo").getAtomView().performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The scanner starts for a result, and isQRCodeAction must accept its request code, or the
		// result would not be routed back to the manager.
		ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
		assertTrue(objManager.isQRCodeAction(scan.requestCode));
		// The result text holds a CRLF; the handler gets "A-1\r\nB-2" as "A-1B-2", with the line
		// break removed.
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "A-1\r\nB-2"));
		assertEquals("A-1B-2", ScriptedForm.last("IM96"));
	}

	@Test
	public void qrScannerStartsOnceTheCameraIsGranted() throws Exception {
		// A running form with handler IM96 only gives the atom an activity and a model view.
		MapModelActivity activity = ScriptedForm.open(new EnvironmentInfo(), "IM96", 2).get();
		// a scanning QR atom (function kind 0): attribute, land, label, input and code parts
		AttribArchive a = new AttribArchive().attrib("QR").land(0xFFFFFFFF);
		a.ar.addValue(""); a.ar.addValue(0); a.ar.addValue(false); a.ar.addValue(0); a.ar.addValue(0); a.ar.addValue(0);
		a.ar.addValue(""); a.ar.addValue(0); a.ar.addValue(0);
		a.ar.addValue(""); a.ar.addValue(""); a.ar.addValue(""); a.ar.addValue(0); a.ar.addValue(0); a.ar.addValue(0); a.ar.addValue(0);
		a.ar.addValue(0); a.ar.addValue(""); a.ar.addValue("");
		QRCodeAttrib attrib = new QRCodeAttrib();
		// The archive is read back into QRCodeAttrib, so the field order written above must match
		// what serialize reads.
		attrib.serialize(a.load());
		QRCodeAtom atom = new QRCodeAtom();
		atom.setAttrib(attrib);
		// Placed in the document's atom map before its view is built.
		activity.getDocument().putAtomToMap(atom);
		atom.createWindowAtom(activity, activity.getModelView());	// as the form's view makes its atoms
		QRCodeofAtom view = (QRCodeofAtom) atom.getAtomView();

		// no camera yet: it is asked for and the scanner waits
		assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertNull(view.getCameraPreiview());

		// The grant goes into the shadow application first so the permission check in the callback
		// passes; the callback then gets the request code of that same request.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
				new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_GRANTED });
		// Once the grant arrives, the preview starts.
		assertTrue(view.getCameraPreiview().isPreviewing());
	}
}
