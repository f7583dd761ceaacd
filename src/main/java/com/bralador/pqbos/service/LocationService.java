/*
 * Runs a foreground Android service that collects high-accuracy fused location updates and passes
 * each fix to a script message handler. onStartCommand reads the start intent's extras and queues
 * startLocationSerivce on a single-thread executor. That method posts the foreground notification,
 * then reuses or loads a script server for the key, then registers mLocationCallback on the main
 * looper. Loading means logging in, reading the project file and setting global app state. Each
 * update packs latitude and longitude into five script parameters and calls the "IM"-prefixed
 * location handler, preferring the server registered under strKey over the service's own. Starts,
 * stops and the removal in onDestroy share the executor, so they run in arrival order.
 */
package com.bralador.pqbos.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.define.ApplicationInfo;
import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqandroid.file.FileReader;
import com.bralador.pqandroid.login.LoginManager;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationService extends BaseService {
    /**
     * Copied from each start intent's "isStartByAlaram" extra in onStartCommand. It makes the
     * notification silent, makes the callback stop the service after its first delivered fix, and
     * makes onStartCommand return START_STICKY. It is written on the main thread and read on the
     * executor thread as well.
     */
    private boolean isStartByAlaram = false;

    /**
     * Set on every start. It is both the key looked up in CScriptApp's registry and the name
     * passed when this service opens its own script server.
     */
    private String strKey;
    /*This will listen to GPS Location events.*/
    private final LocationCallback mLocationCallback = new LocationCallback() {
        // Runs on the main thread because updates are requested with the main looper; a result
        // without a last location is ignored.
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            /* Getting updated latitude and longitude */
            if (locationResult != null && locationResult.getLastLocation() != null) {
                double latitude = locationResult.getLastLocation().getLatitude();
                double longitude = locationResult.getLastLocation().getLongitude();
                Log.e("LOCATION_UPDATE", "Is currently Updating");

                try {
                    // Handler arguments sit in fixed positions: index 0 is "4", indexes 1 and 4
                    // are empty, 2 is latitude and 3 is longitude, each as String.valueOf text,
                    // e.g. 37.5 becomes "37.5".
                    CVariantX[] m_listParam = new CVariantX[5];

                    CVariantX param1 = new CVariantX();
                    param1.setValue("4");
                    m_listParam[0] = param1;

                    CVariantX param2 = new CVariantX();
                    param2.setValue("");
                    m_listParam[1] = param2;

                    CVariantX param3 = new CVariantX();
                    param3.setValue(String.valueOf(latitude));
                    m_listParam[2] = param3;

                    CVariantX param4 = new CVariantX();
                    param4.setValue(String.valueOf(longitude));
                    m_listParam[3] = param4;

                    CVariantX param5 = new CVariantX();
                    param5.setValue("");
                    m_listParam[4] = param5;

                    // The registry server for strKey wins whenever it exists and defines the
                    // handler. serviceScriptServer is tried only otherwise, so a registry server
                    // lacking the function still falls back to it.
                    if (CScriptApp.getScriptServer(strKey) != null && CScriptApp.getScriptServer(strKey).findFunction("IM" + EVS_TYPE.EVS_S_SERVICELOCATION)) {
                        CScriptApp.getScriptServer(strKey).callMsgHandler("IM" + EVS_TYPE.EVS_S_SERVICELOCATION, m_listParam, null);
                    } else {
                        if (serviceScriptServer != null && serviceScriptServer.findFunction("IM" + EVS_TYPE.EVS_S_SERVICELOCATION)) {
                            serviceScriptServer.callMsgHandler("IM" + EVS_TYPE.EVS_S_SERVICELOCATION, m_listParam, null);
                        }
                    }
                } catch (Exception e) {
                    // Any exception from building the parameters or running the script is printed
                    // and dropped, so the alarm check below still runs and later fixes keep
                    // arriving.
                    e.printStackTrace();
                }

                // an alarm-started run stops after the first update
                {
                    if(isStartByAlaram){
                        stopLocationService();
                    }
                }

            }
        }
    };
    private NotificationCompat.Builder builder;
    /** Starts and stops run here in their order, so the login and the file read keep off the main thread. */
    private final ExecutorService m_startExecutor = Executors.newSingleThreadExecutor();
    /**
     * Filled only when no script server exists for the key. It stays null when the read fails,
     * which ends the start.
     */
    private LightJDoc m_objDocument;
    /**
     * Either the registry server found for strKey or one opened from m_objDocument. Once set,
     * later starts skip all script loading.
     */
    private CScriptServer serviceScriptServer;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    public void startLocationSerivce(EnvironmentInfo objEnvInfo, String strProjFileFullPath, String key, long interval, float smallestDisPalcement) {
        strKey = key;
        PendingIntent pendingIntent = null;

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();

        // When the service has no application context, the one held by ContextApplication is used
        // for both the pending intent and the builder.
        if (getApplicationContext() != null) {
            // Android 12 (S) and later require a mutability flag on a PendingIntent, hence
            // FLAG_IMMUTABLE there; older versions use FLAG_UPDATE_CURRENT. The wrapped intent is
            // empty.
            pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder = new NotificationCompat.Builder(getApplicationContext(), "location_notification_channel");
        } else {
            Context context = ContextApplication.getInstance().getApplicationContext();
            pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder = new NotificationCompat.Builder(context, "location_notification_channel");
        }

        builder.setSmallIcon(R.drawable.icon);
        builder.setContentTitle("위치정보를 앱에 기록중입니다.");
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentText("위치 정보 갱신중");
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(false);
        // Alarm-started runs post the notification without sound or vibration.
        if(isStartByAlaram) builder.setSilent(true);

        //Set the importance level
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        // Notification channels exist only from Android 8 (O). The channel is created once and
        // then reused while it exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager != null && notificationManager.getNotificationChannel("location_notification_channel") == null) {
                @SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel("location_notification_channel", "Location Service", 4);
                notificationChannel.setDescription("This channel is used by location service");
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        // LOCATION_SERVICE_ID identifies this notification. It is posted before the slower script
        // loading below.
        startForeground(LOCATION_SERVICE_ID, builder.build());

        // 서비스 스크립트
        {
            // There are three cases. A registry server with no cached one is reused. No registry
            // server and no cached one loads the project. A non-null cached server skips both.
            if (CScriptApp.getScriptServer(strKey) != null && this.serviceScriptServer == null) {
                this.serviceScriptServer = CScriptApp.getScriptServer(strKey);
            } else if (CScriptApp.getScriptServer(strKey) == null && this.serviceScriptServer == null) {
                // allow network access on this thread
                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    // Stores this service's context into both global application holders before
                    // the login and file read that follow. Without a context, only the holders'
                    // current state is logged.
                    if (getApplicationContext() != null) {
                        ContextApplication.getInstance().setApplicationContext(getApplicationContext());
                        LauncherApplication.getInstance().setApplicationContext(getApplicationContext());
                    } else {
                        boolean LauncherContext = ContextApplication.getInstance().getApplicationContext() != null;
                        Log.e("LocaRecive", "Has Context applicatoin ? " + LauncherContext);

                        LauncherContext = LauncherApplication.getInstance().getApplicationContext() != null;
                        Log.e("LocaRecive", "Has Launcher applicatoin ? " + LauncherContext);
                    }

                    // Global state is set in this order: department info, a repeated auto-login,
                    // the service environment on LauncherApplication, then package and project
                    // names on ApplicationInfo. All of this happens before the project file is
                    // read.
                    UserInfo.setDepInfo(objEnvInfo.getDepInfo());

                    LoginManager loginManager = new LoginManager(objEnvInfo);
                    loginManager.executeAutologinAgain();

                    LauncherApplication.getInstance().setServiceEnvironmentInfo(objEnvInfo);
                    ApplicationInfo.setPackageName(objEnvInfo.getPackageName());
                    ApplicationInfo.setProjectName(objEnvInfo.getProjectName());

                    FileLib.isFilePathProjectAdd(80);

                    // Reads the project file through the ContextApplication context set above.
                    // Only the two caught exception types are swallowed here; any other leaves
                    // this method and ends the executor task.
                    this.m_objDocument = new FileReader().readFile(ContextApplication.getInstance().getApplicationContext(), new File(strProjFileFullPath), objEnvInfo);

                    HttpClientInfo.initEnvironmentInfo(objEnvInfo, objEnvInfo.getServerUrl(), objEnvInfo.isEnableReport(), objEnvInfo.getServerPort(), objEnvInfo.getSSL(), objEnvInfo.getTimeOut());

                } catch (PQSerializeException | FileNotFoundException e) {
                    e.printStackTrace();
                }
                // A failed read leaves m_objDocument null, and the service then stops without
                // requesting location updates.
                if (this.m_objDocument == null) {
                    stopLocationService();
                    return;
                }

                // The SQL model is attached only when LauncherApplication already holds a
                // StateManager. Without one, the document's scripts are initialised with no
                // inquiry action.
                StateManager objStateManager = LauncherApplication.getInstance().getStateManager();
                if (objStateManager != null) {
                    SQLModel objSQLModel = new SQLModel(objStateManager, objEnvInfo);
                    this.m_objDocument.initInquiryAction(objSQLModel);
                }
                this.m_objDocument.initScript();
                // Opens the document's service script server with strKey as both name arguments
                // and caches it, so the callback can find the handler.
                this.serviceScriptServer = CScriptApp.OpenServiceScriptServer(this.m_objDocument, strKey, strKey, 0);
            }
        }
        LocationRequest mLocationRequest = LocationRequest.create();

        // Distance and time are exclusive: a positive distance sets only the smallest displacement
        // and leaves the request's intervals untouched. Otherwise, interval 3000 gives interval
        // 3000 and fastest 2000, and 500 gives 500 for both. 1000 falls to the else branch and
        // gives 1000 for both, a negative value becomes 1000, and zero stays 0.
        if(smallestDisPalcement > 0){
            mLocationRequest.setSmallestDisplacement(smallestDisPalcement);
        } else {
            if(interval > 1000){
                mLocationRequest.setInterval(interval);
                mLocationRequest.setFastestInterval(interval - 1000);
            } else {
                if(interval < 0) interval = 1000;
                mLocationRequest.setInterval(interval);
                mLocationRequest.setFastestInterval(interval);
            }
        }

        mLocationRequest.setPriority(Priority.PRIORITY_HIGH_ACCURACY);
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Passing the main looper makes mLocationCallback run on the main thread even though this
        // method runs on the executor.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper());
    }

    /**
     * Called from the executor, or from the callback on the main thread for alarm-started runs.
     * stopForeground(true) also removes the notification, and stopSelf then leads to onDestroy.
     */
    private void stopLocationService() {
        //removing location updates
        LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(mLocationCallback);
        //stop the foreground service
        stopForeground(true);
        stopSelf();
    }

    public LocationService() {
    }

    /**
     * Intent actions matched in onStartCommand.
     */
    public static final String SERVICE_GPS_START = "LocGPSStart";
    public static final String SERVICE_GPS_STOP = "LocGPSStop";
    public static final int LOCATION_SERVICE_ID = 175;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * A start needs extras: "modelPath", "strKey", a Serializable "EnvInfo", "distance" (default
     * 0) and "interval" (default 3000 ms). Without extras, a toast is shown on the activity
     * context and nothing starts. Starts and stops are only queued, so this returns at once.
     */
    @Override
    public int onStartCommand( Intent startIntent, int flags, int startId) {

        if (startIntent != null) {
            String action = startIntent.getAction();
            if (action != null) {
                if (action.equals(SERVICE_GPS_START)) {
                    if(startIntent.getExtras() != null){
                        String strProjFileFullPath = startIntent.getStringExtra("modelPath");
                        String strKey = startIntent.getStringExtra("strKey");
                        EnvironmentInfo objEnvInfo = (EnvironmentInfo) startIntent.getExtras().getSerializable("EnvInfo");
                        float distance = startIntent.getFloatExtra("distance", 0);
                        long interval = startIntent.getLongExtra("interval", 3000);
                        isStartByAlaram = startIntent.getBooleanExtra("isStartByAlaram", false);
                        m_startExecutor.execute(() -> startLocationSerivce(objEnvInfo, strProjFileFullPath, strKey, interval, distance));//trigger the location service
                    }else{
                        Toast.makeText(ContextApplication.getInstance().getActivityContext(), "Unable to Start GPS Service", Toast.LENGTH_SHORT).show();
                        Log.e("LocServ", "Failed to Instantiate Service");
                    }
                } else if (action.equals(SERVICE_GPS_STOP)) {
                    m_startExecutor.execute(this::stopLocationService);//Trigger the service to stop.

                }
            }
        }
        // Alarm-started runs ask the system to recreate the service after it is killed; other runs
        // return BaseService's value. The flag read here is the one last set by a start intent, so
        // a stop intent keeps the previous start's choice.
        if(isStartByAlaram) return START_STICKY;
        return super.onStartCommand(startIntent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.e("LocationService", "isDestroyed");
        // a stop by stopService comes here alone; the updates end after any start still running
        m_startExecutor.execute(() -> LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(mLocationCallback));
        m_startExecutor.shutdown();
    }
}
