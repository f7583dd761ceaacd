package com.bralador.pqandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Brings the application back to the front from a notification of its services (extra "EVENT"),
 * handing the extras on to the launcher activity.
 */
public class IntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts without an EVENT extra are ignored.
		if (intent.getStringExtra("EVENT") == null)
			return;

		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launchIntent == null)
			return;
		// NEW_TASK is needed to start an activity from a receiver's context. REORDER_TO_FRONT
		// brings a running instance forward.
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		launchIntent.putExtras(intent);
		context.startActivity(launchIntent);
	}
}
