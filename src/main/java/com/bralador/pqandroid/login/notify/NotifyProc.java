package com.bralador.pqandroid.login.notify;

import android.content.Context;

import com.bralador.pqandroid.receiver.fcm.FCMManager;
import com.bralador.pqbos.environment.EnvironmentInfo;

/**
 * Push notifications of the project that logs in: FCMManager keeps its environment and project
 * folder, where a new push token is stored (pushid.txt) and from where it is registered.
 */
public class NotifyProc {

	public static void init(Context context, EnvironmentInfo objEnvironmentInfo) {
		new FCMManager(objEnvironmentInfo, context);
	}
}
