/*
 * Checks under Robolectric that the alarm receiver posts a notification for an alarm intent but
 * none for the boot-completed broadcast. It also checks that the notification opens the start
 * activity with the BKMODELVARIABLE extra passed on, and that the alarm vibrates when the music
 * stream is silent. Each broadcast is delivered by idling the main looper before the asserts.
 */
package com.bralador.pqandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;

import com.bralador.pqandroid.menu.PermissionStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class AlarmBroadcastReceiverTest {

	@Test
	public void alarmNotifiesAndOpensTheStartWithItsVariableButBootDoesNot() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

		// The music volume was set to zero beforehand so the later alarm takes the vibrate path;
		// the boot broadcast must post nothing even though it carries a title.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, AlarmBroadcastReceiver.class).putExtra("title", "boot"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(nm).size());

		app.sendBroadcast(new Intent(app, AlarmBroadcastReceiver.class).putExtra("title", "Meeting")
				.putExtra("content", "at ten").putExtra("BKMODELVARIABLE", "room=3"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(nm).size());
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Meeting", shadowOf(notification).getContentTitle().toString());
		assertEquals("at ten", shadowOf(notification).getContentText().toString());
		// The content intent must be an activity PendingIntent whose saved intent names the start
		// activity and carries the model variable unchanged.
		ShadowPendingIntent open = shadowOf(notification.contentIntent);
		assertTrue(open.isActivityIntent());
		assertEquals(PermissionStartActivity.class.getName(), open.getSavedIntent().getComponent().getClassName());
		assertEquals("room=3", open.getSavedIntent().getStringExtra("BKMODELVARIABLE"));
		// the music stream is silent: vibrate instead of a sound
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}
}
