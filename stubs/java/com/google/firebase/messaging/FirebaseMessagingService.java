// Stand-in for Firebase Cloud Messaging's service (no push server reaches this machine): nothing
// arrives by itself; a new token or a message is handed to the subclass only when the service is
// started with one, as a test's own call does ("com.google.firebase.messaging.NEW_TOKEN" with the
// extra "token", "com.google.android.c2dm.intent.RECEIVE" with the message data as extras).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if ("com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction()))
                onNewToken(intent.getStringExtra("token"));
            else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()))
                onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
