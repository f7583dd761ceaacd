package com.bralador.pqandroid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.normal.ModelActivity;
import com.bralador.pqbos.toplight.LightJDoc;

/**
 * Tells the running form of a phone state change (RINGING, OFFHOOK, IDLE), the way
 * NetworkBroadcastReceiver tells it of network changes: script event 97 with the state.
 */
public class PhoneBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context objContext, Intent intent) {
		if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction()))
			return;

		String strState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (strState == null)
			return;

		// The document is found only through the context the receiver was registered on. On any
		// other context the change is dropped.
		LightJDoc objDocument = null;
		if (objContext instanceof MapModelActivity)
			objDocument = ((MapModelActivity) objContext).getDocument();
		else if (objContext instanceof ModelActivity)
			objDocument = ((ModelActivity) objContext).getDocument();
		if (objDocument == null)
			return;

		try {
			// The state text is the only argument. Script errors are caught, so onReceive never
			// throws.
			objDocument.executeScriptAction(-1, 97, new String[] { strState }, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
