package com.bralador.pqandroid.receiver.fcm;

import android.content.Intent;

import com.bralador.pqandroid.AlarmBroadcastReceiver;
import com.bralador.pqcore.library.StringLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import java.util.Map;

/**
 * The program's push service. A new token is stored and registered (FCMManager) and handed to the
 * running form; a chat message ("name$" and JSON with atomVarName) goes to the running form
 * (FCMonReceiveMessageReceiver); any other push is shown as a notification that opens the program
 * with its parameter as BKMODELVARIABLE, as an alarm does.
 */
public class FCMMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        // Before any login of this run the project path comes from the app's own project name.
        FCMManager objManager = StringLib.isEmpty(FCMManager.strFilePath) ? new FCMManager(null, getApplicationContext()) : new FCMManager(getApplicationContext());
        objManager.initFCM(token);
        // The running form gets the token whatever initFCM did with it.
        sendEvent("ON_NEW_FCM_TOKEN", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> mapData = remoteMessage.getData();
        String strParameter = mapData.get("parameter");
        // A chat message is only handed on, never shown as a notification.
        if (isChatMessage(strParameter)) {
            sendEvent("ON_NEW_SMART_CHATMESSAGE", strParameter);
            return;
        }
        // An explicit broadcast to AlarmBroadcastReceiver. Keys missing from the push go in as
        // null extras.
        Intent intent = new Intent(this, AlarmBroadcastReceiver.class);
        intent.putExtra("title", mapData.get("title"));
        intent.putExtra("content", mapData.get("message"));
        intent.putExtra("BKMODELVARIABLE", strParameter);
        sendBroadcast(intent);
    }

    /**
     * The text after the first "$" must be a JSON object with atomVarName. With no "$", indexOf
     * gives -1, so the whole string is read. Example: "abc${"atomVarName":"x"}" gives true. A null
     * parameter fails in substring and gives false.
     */
    private static boolean isChatMessage(String strParameter) {
        try {
            return new JSONObject(strParameter.substring(strParameter.indexOf("$") + 1)).has("atomVarName");
        } catch (Exception e) {
            return false;
        }
    }

    private void sendEvent(String strEvent, String strParameter) {
        // Token and chat events share this action, and the "event" extra tells them apart.
        // setPackage keeps the broadcast inside this app.
        Intent intent = new Intent("com.bralador.pqandroid.ON_NEW_FCM_TOKEN");
        intent.setPackage(getPackageName());
        intent.putExtra("event", strEvent);
        intent.putExtra("parameter", strParameter);
        sendBroadcast(intent);
    }
}
