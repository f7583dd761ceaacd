/*
 * Creates the app's phone-state, connectivity, FCM token, boot-completed and generic intent
 * receivers against one activity, registers them, and later unregisters them together.
 * Constructing the object registers everything at once, so the owner must call
 * unregisterReceiverManager with the same activity before that activity is destroyed. The network
 * and FCM receivers are given the document.
 */
package com.bralador.pqandroid.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.bralador.pqandroid.AlarmBroadcastReceiver;
import com.bralador.pqandroid.IntentReceiver;
import com.bralador.pqandroid.receiver.fcm.FCMonReceiveMessageReceiver;
import com.bralador.pqbos.toplight.LightJDoc;

public class ReceiverManager {
	private PhoneBroadcastReceiver m_receiverPhone;
	private NetworkBroadcastReceiver m_receiverNetwork;
	private FCMonReceiveMessageReceiver m_receiverFCM;
	private AlarmBroadcastReceiver m_receiverAlarm;
	private IntentReceiver m_receiverIntent;
	
	public ReceiverManager(Activity objContext, LightJDoc objDocument) {
		 m_receiverPhone = null;
		 m_receiverNetwork = null;
		 m_receiverFCM = null;
		 m_receiverAlarm = null;
		 m_receiverIntent = null;
		 
		 registerReceiverManager(objContext, objDocument);
	}
	
	/**
	 * Each call builds new receiver instances and overwrites the fields, so
	 * unregisterReceiverManager can only reach the set from the latest call.
	 */
	public void registerReceiverManager(Activity objContext, LightJDoc objDocument) {
		m_receiverPhone = new PhoneBroadcastReceiver();
				
		m_receiverNetwork = new NetworkBroadcastReceiver(objDocument);
		m_receiverFCM = new FCMonReceiveMessageReceiver(objContext, objDocument);
		
		m_receiverAlarm = new AlarmBroadcastReceiver();
		
		m_receiverIntent = new IntentReceiver();
		
		registerPhoneBroadcastReceiver(objContext);
		registerNetworkBroadcastReceiver(objContext);
		registerFCMBroadcastReceiver(objContext);
		registerAlarmBroadcastReceiver(objContext);
		registerIntentBroadCastReceiver(objContext);
	}
	
	public void unregisterReceiverManager(Activity objContext) {
		// Android throws IllegalArgumentException for a receiver that is not registered, so this
		// must run once per registration. A second call fails at its first line.
		objContext.unregisterReceiver(m_receiverPhone);
		objContext.unregisterReceiver(m_receiverNetwork);
		objContext.unregisterReceiver(m_receiverFCM);
		objContext.unregisterReceiver(m_receiverAlarm);
		objContext.unregisterReceiver(m_receiverIntent);
	}
	
	public void registerPhoneBroadcastReceiver(Activity objContext) {
		IntentFilter objIntentFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		objContext.registerReceiver(m_receiverPhone, objIntentFilter);
	}
	
	public void registerNetworkBroadcastReceiver(Activity objContext) {
		IntentFilter filterNetwork =  new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		objContext.registerReceiver(m_receiverNetwork, filterNetwork);
	}
	
	/**
	 * The action is the app's own string, not a system broadcast. Below API 33 the export flag
	 * does not exist, so the two-argument form is used.
	 */
	public void registerFCMBroadcastReceiver(Activity objContext) {
		IntentFilter objIntentFilter = new IntentFilter("com.bralador.pqandroid.ON_NEW_FCM_TOKEN");
		// Android 14 requires a receiver of an app's own (non-system) broadcast to say whether it is exported (flag since Android 13).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			objContext.registerReceiver(m_receiverFCM, objIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			objContext.registerReceiver(m_receiverFCM, objIntentFilter);
	}
	
	public void registerAlarmBroadcastReceiver(Activity objContext) {
		// Registered at runtime, so this receiver gets only broadcasts sent while the registration
		// is active.
		IntentFilter objIntentFilter = new IntentFilter(Intent.ACTION_BOOT_COMPLETED);
		objContext.registerReceiver(m_receiverAlarm, objIntentFilter);
	}
	
	public void registerIntentBroadCastReceiver(Activity objContext) {
		// No action is added to the filter, and an IntentFilter with no actions matches no intent,
		// so this registration delivers nothing.
		IntentFilter objIntentFilter = new IntentFilter();
		objContext.registerReceiver(m_receiverIntent, objIntentFilter);
	}
}
