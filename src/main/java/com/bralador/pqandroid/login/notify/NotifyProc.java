package com.bralador.pqandroid.login.notify;

import android.content.Context;

import com.bralador.pqandroid.receiver.fcm.FCMManager;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Push notifications of the project that logs in: FCMManager keeps its environment and project
 * folder, where a new push token is stored (pushid.txt) and from where it is registered. The
 * device's token is asked for here, at login.
 */
public class NotifyProc {

	public static void init(Context context, EnvironmentInfo objEnvironmentInfo) {
		FCMManager objManager = new FCMManager(objEnvironmentInfo, context);
		// The token arrives asynchronously; FCMManager's listener handles it after init has
		// returned.
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(objManager.getCompleteListener());
	}
}
