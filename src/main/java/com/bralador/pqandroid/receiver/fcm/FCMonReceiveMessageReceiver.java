/*
 * Reacts to broadcasts by their event extra. A new FCM token is passed to the script document as a
 * PUSH action, and a smart chat message becomes a system notification unless its room is already
 * open. The context and LightJDoc given to the constructor are kept for the receiver's lifetime,
 * while notifications use the context of each broadcast. activateNotification parses the JSON
 * after the first dollar sign in the parameter, and tapping the notification opens
 * PermissionStartActivity with the raw parameter.
 */
package com.bralador.pqandroid.receiver.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.menu.PermissionStartActivity;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.control.SmartMessengerofAtom;
import com.bralador.pqcore.library.StringLib;

import java.util.List;

import org.json.JSONObject;

public class FCMonReceiveMessageReceiver extends BroadcastReceiver {
    static final String TAG = "FCMManager";
    private Context objContext;
    /**
     * Script document used both to run the push action and to look up the messenger atom. The chat
     * path checks it for null and, when it is null, always notifies.
     */
    private LightJDoc objDoc;
    MediaPlayer mediaPlayer = null;

    public FCMonReceiveMessageReceiver(Context context, LightJDoc doc) {
        objContext = context;
        objDoc = doc;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String strEvent = intent.getStringExtra("event");
        // Token events match without regard to case and anywhere in the string, while the chat
        // event must match exactly.
        if(strEvent.toUpperCase().contains("NEW_FCM_TOKEN")){
            String strParameter = intent.getStringExtra("parameter");
            Log.i(TAG, "FCMonReceiveMessageReceiver, strParameter : "+strParameter);
            if(!StringLib.isEmpty(strParameter)) {
                // The token goes to the document as the second element after the PUSH label; an
                // empty parameter sends nothing.
                String strPush[] = new String[]{"PUSH", strParameter};
                objDoc.executeScriptAction(-1, 96, strPush, true );
            }
        } else if(strEvent.equals("ON_NEW_SMART_CHATMESSAGE")) {
            String strParameter = intent.getStringExtra("parameter");
            activateNotification(context, strParameter);
        }
    }
    private void activateNotification(Context context, String strParameter) {
        String strMsg = null;
        String strTitle = null;
        String strAtomVarName = null;
        int nRoomID = -1;
        try{
            // Everything up to and including the first $ is dropped as a prefix. With no $,
            // indexOf gives -1 and the whole string is parsed. Any parse failure is only printed,
            // which leaves the fields null and the room id at -1.
            String strReceivedData = strParameter.substring(strParameter.indexOf("$")+1);
            JSONObject jsonData = new JSONObject(strReceivedData);
            strAtomVarName = jsonData.getString("atomVarName");
            strTitle = jsonData.getString("to");
            strMsg = jsonData.getString("msg");
            nRoomID = jsonData.getInt("roomID");
        }catch(Exception e){
            e.printStackTrace();
        }

        // The chat room is already open: drop its channels instead of notifying
        if(objDoc != null && objDoc.getAtomByVarName(strAtomVarName) != null && ((SmartMessengerofAtom) objDoc.getAtomByVarName(strAtomVarName).getAtomView()).getCurrentRoomNum() == nRoomID){
            // Deletes the channel named after the message's to field and every channel whose id
            // contains pqandroid in any case.
            NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm != null) {
                List<NotificationChannel> list = nm.getNotificationChannels();

                for (int i = 0; (list != null) && i < list.size(); i++) {
                    if((list.get(i).getId().equals(strTitle))
                            || (list.get(i).getId().toLowerCase().contains("pqandroid"))){
                        nm.deleteNotificationChannel(list.get(i).getId());
                    }

                }
            }
            return;
        }

        // The to field serves as both the channel id and the title, so each recipient gets a
        // channel of its own.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, strTitle)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(strTitle)
                .setContentText(strMsg)
                .setAutoCancel(true);

        Intent pagIntent = new Intent(context, PermissionStartActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("BKMODELVARIABLE", strParameter);
        pagIntent.putExtras(bundle);
        // Request code 0 together with FLAG_UPDATE_CURRENT means each new notification replaces
        // the extras of the previous pending intent.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, pagIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pIntent);

        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O onward, and creating a channel whose id already
            // exists does not fail.
            NotificationChannel notificationChannel = new NotificationChannel(strTitle, "smartmaker", NotificationManager.IMPORTANCE_DEFAULT);
            nm.createNotificationChannel(notificationChannel);
        }

        // The fixed id 0 means each new chat message replaces the previous notification instead of
        // stacking.
        nm.notify(0, builder.build());
        return;
    }
}
