/*
 * Robolectric tests of the event sources a running form uses. The receivers it registers pass
 * connectivity and phone-state broadcasts to handler IM97. FCMMessagingService passes a new push
 * token to the script and posts tray notifications. send delivers a broadcast by hand to each
 * matching registered receiver, with the activity as the context. push builds the service with an
 * intent and runs its start command. The last check shows that destroying the activity removes its
 * receivers.
 */
package com.bralador.pqandroid.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.menu.PermissionStartActivity;
import com.bralador.pqandroid.model.ScriptedForm;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.receiver.fcm.FCMMessagingService;
import com.bralador.pqbos.environment.EnvironmentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPendingIntent;

/** The receivers that a running form registers (ReceiverManager) hand their events to its script. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverManagerTest {

	/** Delivers a broadcast to the receivers registered for it, with the activity that registered
	 *  them as the context, as a device does (Robolectric would hand them its base context). */
	private static void send(MapModelActivity activity, Intent intent) {
		// A receiver gets the broadcast only when its filter holds the intent's action.
		for (ShadowApplication.Wrapper wrapper : shadowOf(activity.getApplication()).getRegisteredReceivers())
			if (wrapper.intentFilter.hasAction(intent.getAction()))
				wrapper.broadcastReceiver.onReceive(activity, intent);
		// Lets any work the receivers posted finish before the handler's value is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void networkAndPhoneStateReachTheFormAsEvent97UntilItCloses() throws Exception {
		// Handler IM97 takes one parameter, so last returns the event text it was given.
		ActivityController<MapModelActivity> controller = ScriptedForm.open(new EnvironmentInfo(), "IM97", 1);
		MapModelActivity activity = controller.get();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		// With no active network, the script gets the disconnected message from the string
		// resources.
		shadowOf(cm).setActiveNetworkInfo(null);
		send(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(activity.getString(R.string.msg_networkbroadcastreceiver_1), ScriptedForm.last("IM97"));

		// A connected Wi-Fi network gives the text "Network connected".
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		send(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals("Network connected", ScriptedForm.last("IM97"));

		// The phone state reaches the script as the extra's state value.
		send(activity, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		assertEquals(TelephonyManager.EXTRA_STATE_RINGING, ScriptedForm.last("IM97"));

		// closed: its receivers are gone
		controller.pause().stop().destroy();
		// After destroy this idle broadcast changes nothing, so RINGING stays the last value.
		send(activity, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		assertEquals(TelephonyManager.EXTRA_STATE_RINGING, ScriptedForm.last("IM97"));
	}

	/** A push as Play services hands it to the program's messaging service. */
	private static void push(Intent intent) {
		// Flags 0 and start id 1; the intent reaches the service's start command.
		Robolectric.buildService(FCMMessagingService.class, intent).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushTokenGoesToTheScriptAndAChatMessageToTheTray() throws Exception {
		// Handler IM96 with two parameters records the token it gets.
		MapModelActivity activity = ScriptedForm.open(new EnvironmentInfo(), "IM96", 2).get();

		push(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-1"));
		assertEquals("token-1", ScriptedForm.last("IM96"));

		// A "chat$" prefix and a JSON body: the notification takes its title from "to" and its
		// text from "msg".
		String strMessage = "chat${\"atomVarName\":\"talk\",\"to\":\"Kim\",\"msg\":\"hello\",\"roomID\":4}";
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("parameter", strMessage));
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the chat message has posted a notification at this point.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Kim", shadowOf(notification).getContentTitle().toString());
		assertEquals("hello", shadowOf(notification).getContentText().toString());
		// The tap opens PermissionStartActivity and carries the whole message as BKMODELVARIABLE.
		ShadowPendingIntent open = shadowOf(notification.contentIntent);
		assertTrue(open.isActivityIntent());
		assertEquals(PermissionStartActivity.class.getName(), open.getSavedIntent().getComponent().getClassName());
		assertEquals(strMessage, open.getSavedIntent().getStringExtra("BKMODELVARIABLE"));

		// any other push shows as an alarm does, opening the program with its parameter
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Notice").putExtra("message", "at ten").putExtra("parameter", "room=3"));
		// The first notification is read again, and it must now show the second push's title and
		// parameter.
		notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Notice", shadowOf(notification).getContentTitle().toString());
		assertEquals("room=3", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("BKMODELVARIABLE"));
	}
}
