/*
 * Relays start and stop requests to two other services and runs a service-side script server.
 * onStartCommand reads the intent's action and builds a forwarded intent for LocationService or
 * ForegroundService, or, for SERVICE_START, sends a start event to a script server. Forwarded
 * intents carry an isStarted flag so that they are not relayed again, and the actual start happens
 * once, after the switch. onDestroy reads a stored "hasOn" setting to decide whether to send the
 * script a stop event and clear its timers.
 */
package com.bralador.pqbos.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.sensor.BaseSensorManager;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.server.CFuncServer;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.script.server.CServiceServer;
import com.bralador.pqbos.topatom.share.SharedPreferencesHelper;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.library.StringLib;

public class BaseService extends Service {
    /**
     * Created on the first SERVICE_START and reused for later ones in the same instance; onDestroy
     * skips the stop event while it is still null.
     */
    protected CScriptServer s_objServiceScriptServer;
    /**
     * Set in onCreate; the FServiceSensorStart branch uses it to register its notification
     * channel.
     */
    protected NotificationManager m_NotificationManager;
    protected BaseSensorManager m_objSensorManager;
    /**
     * Action that starts the script server instead of relaying to another service.
     */
    public static final String SERVICE_START = "ServiceStart";
    public BaseService() {
    }
    @Override
    public void onCreate() {
        super.onCreate();
        m_NotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android passes a null intent when it restarts a sticky service, so there is no action to
        // dispatch.
        if(intent == null){
            Log.i("BaseService","Do Nothing but Intent is Null");
            return super.onStartCommand(intent, flags, startId);
        }

        String strAction = intent.getAction();
        // Intents already marked isStarted, and intents with no action, skip the relay switch, so
        // a forwarded intent is not forwarded a second time.
        if(!intent.getBooleanExtra("isStarted",false) && strAction != null) {
            Intent intentOld = null;
            switch (strAction) {
                case "LocGPSStart":
                    // Extras are required because EnvInfo is read directly from getExtras() below.
                    if (intent.getExtras() != null) {
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        Intent intentNotification = new Intent();
                        PendingIntent pIntent;
                        // From Android 12 (S), a PendingIntent must declare its mutability, so
                        // FLAG_IMMUTABLE is used there.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intentNotification, PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);
                        }
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "location_notification_channel");

                        builder.setSmallIcon(R.drawable.icon);
                        builder.setContentTitle("위치정보를 앱에 기록하기 위해 준비합니다.");
                        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
                        builder.setContentText("위치 정보 갱신대기");
                        builder.setContentIntent(pIntent);
                        builder.setAutoCancel(true);
                        builder.setSilent(true);
                        builder.setPriority(NotificationCompat.PRIORITY_MAX);

                        // Notification channels exist only from Android O, and the lookup creates
                        // this channel only if it has not been registered yet.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
                            NotificationChannel channel = notificationManager.getNotificationChannel("location_notification_channel");
                            if (channel == null) {
                                channel = new NotificationChannel("location_notification_channel", "Location Service", NotificationManager.IMPORTANCE_HIGH);
                                channel.setDescription("This channel is used by location service");
                                notificationManager.createNotificationChannel(channel);
                            }
                        }

                        // Briefly runs in the foreground with notification id 174 before the
                        // request is relayed.
                        startForeground(174, builder.build());


                        String strModelPath = intent.getStringExtra("modelPath");
                        String strKey = intent.getStringExtra("strKey");
                        EnvironmentInfo envInfoForMap = (EnvironmentInfo) intent.getExtras().getSerializable("EnvInfo");
                        // Defaults used when the caller omits them: distance 0 and interval 3000.
                        float distance = intent.getFloatExtra("distance", 0);
                        long interval = intent.getLongExtra("interval", 3000);
                        boolean isStartByAlaram = intent.getBooleanExtra("isStartByAlaram", false);

                        // Copies the location settings into an intent for LocationService; it is
                        // started after the switch.
                        intentOld = new Intent(getApplicationContext(), LocationService.class);
                        intentOld.setAction("LocGPSStart");
                        intentOld.putExtra("modelPath", strModelPath);
                        intentOld.putExtra("strKey", strKey);
                        intentOld.putExtra("EnvInfo", envInfoForMap);
                        intentOld.putExtra("interval", interval);
                        intentOld.putExtra("distance", distance);
                        intentOld.putExtra("isStartByAlaram", isStartByAlaram);

                        // Removes this service's temporary foreground notification, because
                        // LocationService receives the work.
                        stopForeground(true);
                    } else {
                        Log.e("LocServ", "Failed to Instantiate Service");
                    }
                    break;

                case "LocGPSStop":
                    // A stop is forwarded only when LocationService is running in the foreground;
                    // otherwise intentOld stays null and nothing is started.
                    if (isLocationServiceRunning() == true) {
                        intentOld = new Intent(CServiceServer.s_Context, LocationService.class);
                        intentOld.setAction("LocGPSStop");
                    }
                    break;

                case "FServiceDestroy":
                    // Forwards the destroy action only when ForegroundService is listed as
                    // running.
                    if (isForegroudServiceRunning()) {
                        intentOld = new Intent(CServiceServer.s_Context, ForegroundService.class);
                        intentOld.setAction("FServiceDestroy");
                    }
                    break;
                case "FServiceSensorStart":
                    Intent intentMain = new Intent();

                    String strChannelID;
                    String strChannelName = "FORE_SERVICE";
                    try {
                        // The channel id is the project name from CFuncServer.s_Context. Any
                        // exception, such as a context of another type or a null value, falls back
                        // to "FORE_SERVICE".
                        strChannelID = (((MapModelActivity) (CFuncServer.s_Context)).getEnvironmentInfo()).getProjectName();
                    } catch (Exception e) {
                        strChannelID = strChannelName;
                    }

                    PendingIntent pIntent;
                    // Android 12 and later get an activity PendingIntent with FLAG_IMMUTABLE;
                    // older versions get a broadcast PendingIntent with FLAG_CANCEL_CURRENT.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        pIntent = PendingIntent.getActivity(this, 1, intentMain, PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        pIntent = PendingIntent.getBroadcast(this, 1, intentMain, PendingIntent.FLAG_CANCEL_CURRENT);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Creating a channel again with the same id does not duplicate it, so
                        // repeated sensor starts reuse the existing channel.
                        NotificationChannel notificationChannel = new NotificationChannel(strChannelID, strChannelID, NotificationManager.IMPORTANCE_DEFAULT);
                        m_NotificationManager.createNotificationChannel(notificationChannel);
                    }
                    Notification notification = new NotificationCompat.Builder(getApplicationContext(), strChannelID)
                            .setSmallIcon(R.drawable.icon)
                            .setContentIntent(pIntent)
                            .setContentText("서비스 기능이 실행중입니다")
                            .build();
                    // Uses notification id 1, separate from the location branch's id 174.
                    startForeground(1, notification);
                    // If the caller gives no diffTime, 100 is forwarded to ForegroundService.
                    long lDiffTime = intent.getLongExtra("diffTime", 100);

                    intentOld = new Intent(CServiceServer.s_Context, ForegroundService.class);
                    intentOld.setAction("FServiceSensorStart");
                    intentOld.putExtra("diffTime", lDiffTime);
                    intentOld.putExtra("modelPath", intent.getStringExtra("modelPath"));

                    stopForeground(true);
                    break;
                case "FServiceSensorStop":
                    // Like the destroy case, the sensor stop is forwarded only when
                    // ForegroundService is running.
                    if (isForegroudServiceRunning()) {
                        intentOld = new Intent(CServiceServer.s_Context, ForegroundService.class);
                        intentOld.setAction("FServiceSensorStop");
                    }
                    break;
                case BaseService.SERVICE_START:
                    String strServiceKey = intent.getStringExtra("strKey");
                    // An empty or missing key falls back to a fixed default key.
                    if(StringLib.isEmpty(strServiceKey)) strServiceKey = "_@Service_";
                    // 서비스 스크립트 서버 띄우기
                    if(s_objServiceScriptServer == null)
                        s_objServiceScriptServer = CScriptApp.getScriptServer(strServiceKey);
                    // The event name is "IM" followed by the start event type. Exceptions from the
                    // handler are printed and do not stop the service.
                    try{
                        s_objServiceScriptServer.callMsgHandler("IM" + EVS_TYPE.EVS_S_SERVICESTART,null,null);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
            }

            // One place starts every relayed intent; the isStarted flag makes the receiving
            // service, if it runs this same dispatch, skip the switch.
            if (intentOld != null) {
                intentOld.putExtra("isStarted", true);
                // From Android O, a background start must use startForegroundService, and the
                // target must then call startForeground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getApplicationContext().startForegroundService(intentOld);
                } else {
                    getApplicationContext().startService(intentOld);
                }
            }
        }
        else {
            // Sets the flag on the received intent object itself; this has no effect on other
            // services.
            intent.putExtra("isStarted", true);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * 현재 포어그라운드 서비스가 동작중인지 확인
     */
    public Boolean isForegroudServiceRunning() {
        //포어그라운드 서비스 상태 검사
        boolean isService = false;
        // Matches by class name only and ignores whether the service is currently in the
        // foreground.
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ForegroundService.class.getName().equals(service.service.getClassName())) {
                isService = true;
                break;
            }
        }
        return isService;
    }

    /**
     * Unlike the check above, this one reports true only when LocationService is running and
     * flagged as foreground; it returns false if no ActivityManager is available.
     */
    private boolean isLocationServiceRunning() {
        ActivityManager manager = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (LocationService.class.getName().equals(service.service.getClassName())) {
                    if (service.foreground) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }
    @Override
    public void onDestroy() {
        try{
            // Preferences are keyed by the project_name string resource.
            SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(getApplicationContext().getString(R.string.project_name));
            String strTempHasOn = sharedPreferencesHelper.getMySharedPreferences("hasOn");

            String onDestroyCheck;
            // If the project name is "projectname", the result is always "false". A missing or
            // empty "hasOn" becomes "true", and any other stored value is used as it is.
            if(getApplicationContext().getString(R.string.project_name).equals("projectname"))
                onDestroyCheck = "false";
            else if (strTempHasOn == null || strTempHasOn.equals("")) {
                onDestroyCheck = "true";
            } else {
                onDestroyCheck = strTempHasOn;
            }

            // Only the exact value "false" stops the script. For example, a stored "false" sends
            // the stop event, while a missing value ("true") or "yes" only logs that the alarm
            // continues.
            if (onDestroyCheck.equals("false")) {
                Log.e("Service", "isDestroyed");
                if (s_objServiceScriptServer != null) {
                    // Sends the stop event before clearing the timers, so the handler runs while
                    // the timers still exist.
                    s_objServiceScriptServer.callMsgHandler("IM" + EVS_TYPE.EVS_S_SERVICESTOP, null, null);//이벤트 핸들러로 서비스 종료를 알린다.
                    s_objServiceScriptServer.ScriptKillTimerAll();//서비스 스크립트에 모든 타이머 해제
                }
            } else {
                Log.e("Service", "isDestroyed but Alarm will Continue");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Called outside the try, so the framework's cleanup runs even when reading preferences or
        // the script calls throw.
        super.onDestroy();
    }
}
