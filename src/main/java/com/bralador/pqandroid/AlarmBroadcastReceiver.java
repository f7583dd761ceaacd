/*
 * Turns an alarm broadcast into a notification and an alert. The title and content extras become
 * the notification text. A tap on the notification opens PermissionStartActivity, carrying only
 * the BKMODELVARIABLE extra. On Android O and later, matching notification channels are deleted
 * and the fixed channel is created again before each post. The alert is a vibration when the music
 * stream is muted. Otherwise it is the default notification sound, with vibration as the fallback
 * when the player cannot be set up. Boot-completed broadcasts and intents without extras post
 * nothing.
 */
package com.bralador.pqandroid;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bralador.pqandroid.menu.PermissionStartActivity;

import java.util.List;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set only when the sound branch runs; it holds the player started by the most recent
     * onReceive on this receiver instance.
     */
    MediaPlayer mediaPlayer = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Carries only BKMODELVARIABLE to the activity; title and content are not forwarded.
        Bundle outB = new Bundle();

        Bundle bundle = intent.getExtras();
        // An intent without extras does nothing at all, whatever its action.
        if (bundle != null) {
            String strTitle = bundle.getString("title");
            String strContent = bundle.getString("content");

            outB.putString("BKMODELVARIABLE", bundle.getString("BKMODELVARIABLE"));
            // A boot-completed broadcast still reaches the Bundle copy above, but it gets no
            // notification, sound or vibration.
            if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                // 알림을 만들기 위한 작업 시작

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "smartmaker")
                        .setSmallIcon(R.drawable.mbiz_state_icon_server_a)
                        .setContentTitle(strTitle)
                        .setContentText(strContent)
                        .setAutoCancel(true);


                Intent notificationIntent = new Intent(context, PermissionStartActivity.class);
                notificationIntent.putExtras(outB);

                PendingIntent contentIntent = null;
                // From API 31 the PendingIntent must state its mutability. Request code 0 with
                // FLAG_UPDATE_CURRENT reuses one PendingIntent for every alarm and overwrites its
                // extras with the latest bundle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //API 31 이상, S이상
                    contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                } else {   //API 31 미만
                    contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                builder.setContentIntent(contentIntent);

                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
                    // Android O 이상
                    List<NotificationChannel> channelList = manager.getNotificationChannels();
                    // Removes the fixed-id channel and any channel whose lower-cased id contains
                    // "pqandroid", so an id like "PQAndroid_Alert" is also deleted.
                    for (int i = 0; channelList != null && i < channelList.size(); i++) {
                        if (channelList.get(i).getId().equals("smartmaker") || channelList.get(i).getId().toLowerCase().contains("pqandroid")) {
                            manager.deleteNotificationChannel(channelList.get(i).getId());
                        }
                    }
                }
                // On O and later a notification needs an existing channel, so the channel deleted
                // above is created again right before notify.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("smartmaker", "smartmaker", NotificationManager.IMPORTANCE_DEFAULT);
                    manager.createNotificationChannel(channel);
                }


                // A fixed id of 0 makes each alarm replace the previous notification instead of
                // adding another.
                int NOTIFY_ID = 0;
                manager.notify(NOTIFY_ID, builder.build());

                AudioManager audiomanager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
                // Checks the music stream, not the notification or ring stream. A muted media
                // volume therefore gives vibration even when the ringer is on.
                if (audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    Vibrator vi = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // Runs 0 ms wait, 200 on, 100 off, 200 on, 200 off, 300 on, for 1000 ms in
                    // total, played once.
                    long[] pattern = {0, 200, 100, 200, 200, 300};    // {wait, vibration, sleep, vibration, ...}
                    vi.vibrate(pattern, -1); // -1 반복하지 않음
                } else {
                    Uri notiUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    try {
                        mediaPlayer = MediaPlayer.create(context, notiUri);
                        // MediaPlayer.create reports failure by returning null rather than
                        // throwing. Turning the null into an exception sends it to the same
                        // vibration fallback as the caught errors.
                        if (mediaPlayer == null) {
                            throw new IllegalStateException("MediaPlayer not created");
                        }
                        mediaPlayer.start();
                    } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
                        Log.e("ErrorAlarmBraod", "Error on Setting Media");
                        Vibrator vi = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        long[] pattern = {0, 200, 100, 200, 200, 300};    // {wait, vibration, sleep, vibration, ...}
                        vi.vibrate(pattern, -1); // -1 반복하지 않음
                    }
                }

            }// end of 부팅 시 작동을 막은 코드
        }
    }
}
