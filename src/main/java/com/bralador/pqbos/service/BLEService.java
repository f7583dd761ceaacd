/*
 * Runs as a foreground Android service. When started with a device name, it makes sure a script
 * server exists, scans BLE for an advertiser with that exact name, and hands the device address to
 * a bound BlueToothServiceBLE, which makes the GATT link. Link progress comes back as broadcasts
 * to mGattUpdateReceiver: the connect event stores the gatt, and the discovery event fills the
 * static service and characteristic lists and triggers receiveMessage, which enables notifications
 * and queues reads that run one at a time. Each received value is passed to the script handler
 * "IM1550". Stopping (by the stop action, the notification button, or a link loss the user did not
 * request) turns notifications off, releases the receiver and binding, calls "IM1551", ends the
 * service and clears the shared lists.
 */
package com.bralador.pqbos.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.define.ApplicationInfo;
import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqandroid.file.FileReader;
import com.bralador.pqandroid.login.LoginManager;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.aduino.library.SerialService;
import com.bralador.pqbos.topsmartatom.bluetooth.BlueToothServiceBLE;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * Each instance runs one BLE session; Receiver.service points at whichever instance last ran
 * startBLESerivce, so the notification's quit button reaches it.
 */
public class BLEService extends BaseService {

    /**
     * Id given to startForeground; the foreground notification is identified by it.
     */
    public static final int BLE_SERVICE_ID = 176;
    private boolean isStartByAlaram = false;
    /**
     * Android offers no query for whether a receiver is registered, so connect() and disconnect()
     * keep this list and isReceiverRegistered checks it; being static, it is shared by every
     * instance and emptied by stopBLEService.
     */
    private static List<BroadcastReceiver> receivers = new ArrayList<>();
    BluetoothManager btManager;
    BluetoothLeScanner btScanner;
    /**
     * Taken from the bound service on ACTION_GATT_CONNECTED; receiveMessage and
     * disableNotification test it for null before issuing GATT calls.
     */
    BluetoothGatt bluetoothGatt;
    BluetoothAdapter btAdapter;
    /**
     * Actions understood by onStartCommand; SERVICE_BLE_QUIT is sent by the notification button to
     * Receiver instead.
     */
    public static final String SERVICE_BLE_START = "BLEStart";
    public static final String SERVICE_BLE_STOP = "BLEStop";

	public static final String SERVICE_BLE_QUIT = "BLEQuit";
    /**
     * Name the scan callback compares with equals, so the match is exact and case-sensitive; an
     * empty value makes onStartCommand refuse to start.
     */
    public static String EXTRAS_DEVICE_NAME = "";
    /**
     * Written by the scan callback when the named device is found and read by onServiceConnected,
     * so it must be set before connect() binds.
     */
    public static String EXTRAS_DEVICE_ADDRESS = "";
    /**
     * Service UUID asked for by the start intent; empty selects every discovered service,
     * otherwise only the service whose UUID equals it ignoring case.
     */
    public static String EXTRAS_SERVICE_UUID = "";
    /**
     * Service UUID in use for this link; non-empty switches receiveMessage to its single-service
     * branch.
     */
    public  static String serviceStrUUID = "";
    /**
     * Filled by displayGattServices only when EXTRAS_SERVICE_UUID is empty; static, so it outlives
     * an instance until stopBLEService clears it.
     */
    public static ArrayList<BluetoothGattService> bluetoothGattServices = new ArrayList<BluetoothGattService>();
    /**
     * UUID.toString() forms of the chosen service's characteristics; when non-empty, displayData
     * uses it to choose which intent extras to forward.
     */
    public static ArrayList<String> characteristicStrUUID = new ArrayList<String>();
    /**
     * Loaded from the model path only when no script server exists for the key; if it stays null
     * the start is abandoned.
     */
    private LightJDoc m_objDocument = null;
    /**
     * Fallback for handler calls when CScriptApp has no server for strKey that defines the
     * handler.
     */
    private CScriptServer serviceScriptServer = null;
    private NotificationCompat.Builder builder;

    /**
     * Key for looking up the script server in CScriptApp; set by startBLESerivce from the start
     * intent.
     */
    private String strKey;
    private BluetoothAdapter mBtAdapter;
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    /**
     * Set before a user-requested stop so the later ACTION_GATT_DISCONNECTED broadcast does not
     * run stopBLEService a second time.
     */
    private boolean isStoppedByUserCommand = false;
    /**
     * Pending characteristic reads; receiveMessage fills it and nextCommand drains it.
     */
    private final Queue<Runnable> commandQueue = new ArrayDeque<>();
    /**
     * True while a read accepted by readCharacteristic waits for its ACTION_DATA_AVAILABLE; while
     * true, nextCommand issues nothing.
     */
    private boolean commandQueueBusy;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Dispatches on the intent action: START reads the notification texts, model path, key, UUID,
     * name and a serialized EnvironmentInfo, then starts unless the name is empty or a link is
     * already up; STOP marks the stop as user-requested before stopping. START_STICKY asks Android
     * to recreate the service after it is killed, and the intent it then receives is null, which
     * this method ignores.
     */
    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        if(intent != null){
            String action = intent.getAction();
            if (action != null) {
                switch(action){
                    case SERVICE_BLE_START:
                        if (intent != null) {
                            if (intent.getExtras() != null) {
                                String modelPath, strKey;
								String title, content, buttonText;

                                modelPath = intent.getStringExtra("modelPath");
                                strKey = intent.getStringExtra("strKey");
                                EXTRAS_SERVICE_UUID = intent.getStringExtra("BLUETOOTH_UUID");
                                EXTRAS_DEVICE_NAME = intent.getStringExtra("BLUETOOTH_DEVICE_NAME");
								title = intent.getStringExtra("notititle");
								content = intent.getStringExtra("noticontent");
								buttonText = intent.getStringExtra("notibutton");
                                EnvironmentInfo envInfo = (EnvironmentInfo) intent.getExtras().getSerializable("EnvInfo");

                                // Only a missing name blocks the start; the UUID test inside
                                // merely adds a log line, since an empty UUID on its own is
                                // allowed and means all services.
                                if(StringLib.isEmpty(EXTRAS_DEVICE_NAME)){
                                    Toast.makeText(ContextApplication.getInstance().getActivityContext(),"블루투스 서비스를 실행할 수 없습니다.", Toast.LENGTH_SHORT).show();
                                    if(StringLib.isEmpty(EXTRAS_SERVICE_UUID)) Log.e(TAG, "Failed to Instantiate Service due to Empty UUID");
                                    if(StringLib.isEmpty(EXTRAS_DEVICE_NAME)) Log.e(TAG, "Failed to Instantiate Service due to Empty device Name");
                                }else if(mConnected){
									Toast.makeText(ContextApplication.getInstance().getActivityContext(), "블루투스 서비스가 이미 연결되어 있습니다.", Toast.LENGTH_SHORT).show();
                                    Log.e(TAG, "Already Connected");
                                } else {
									startBLESerivce(envInfo, modelPath, strKey, title, content, buttonText);
                                }
                            } else {
                                Toast.makeText(ContextApplication.getInstance().getActivityContext(), "블루투스 서비스를 실행할 수 없습니다.", Toast.LENGTH_SHORT).show();
                                Log.e(TAG, "Failed to Instantiate Service");
                            }
                        }
                        break;
					case SERVICE_BLE_STOP:
						isStoppedByUserCommand = true;
						stopBLEService();
                        break;
                }
            }
        }

        return START_STICKY;
    }

	/*
		title : notification title
		content : notification content
		buttonText : button's text on notification
	 */
    private final String TAG = "BLEService";
	/**
	 * Posts the foreground notification, makes sure a script server exists for strKey, then starts
	 * a BLE scan. The notification goes up before any script loading; if loading leaves no
	 * document, the notification is removed and the service stops without scanning.
	 */
	public void startBLESerivce(EnvironmentInfo envInfo, String path, String strKey, String title, String content, String buttonText) {
        this.strKey = strKey;

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);


		// The content intent wraps an Intent with no target or action set.
		Intent intentData = new Intent();
        PendingIntent pendingIntent;
        // Set here so the static Receiver, which the quit button reaches, acts on this instance.
        Receiver.service = this;

        if (getApplicationContext() != null) {
            // Android 12 (S) and later require a mutability flag on every PendingIntent, so
            // FLAG_IMMUTABLE is used there and FLAG_UPDATE_CURRENT on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intentData, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intentData, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            builder = new NotificationCompat.Builder(getApplicationContext(), "ble_notification_channel");
        } else {
            // Without a service context, the application-wide context from ContextApplication is
            // used for the same two objects.
            Context appContext = ContextApplication.getInstance().getApplicationContext();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(appContext, 0, intentData, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(appContext, 0, intentData, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            builder = new NotificationCompat.Builder(appContext, "ble_notification_channel");
        }

        builder.setSmallIcon(R.drawable.icon);


		// Empty or null extras fall back to built-in texts for the title, content and button
		// label; whichever label is used, the button sends SERVICE_BLE_QUIT.
		if (StringLib.isEmpty(title)) {
			builder.setContentTitle("BLE가 활성화 되었습니다.");
		} else {
			builder.setContentTitle(title);
		}

		if (StringLib.isEmpty(content)) {
			builder.setContentText("데이터 수신중");
		} else {
			builder.setContentText(content);
		}

		if (StringLib.isEmpty(buttonText)) {
			builder.addAction(android.R.drawable.ic_menu_close_clear_cancel,
					getResources().getText(R.string.msg_msgBox_6),
					makePendingIntent(SERVICE_BLE_QUIT));
		} else {
			builder.addAction(android.R.drawable.ic_menu_close_clear_cancel,
					(CharSequence) buttonText,
					makePendingIntent(SERVICE_BLE_QUIT));
		}

        // setSilent(true) keeps this notification from playing the sound or vibration that
        // DEFAULT_ALL would request.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentIntent(pendingIntent);

        // Not auto-cancelled, so tapping it leaves it shown; PRIORITY_MAX affects only versions
        // below O, where channels do not exist.
        builder.setAutoCancel(false);
        builder.setSilent(true);
        builder.setPriority(Notification.PRIORITY_MAX);

        // Channels exist from Android O; the channel is created on the first start, and later
        // starts find it and leave its settings unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager != null) {
                if (notificationManager.getNotificationChannel("ble_notification_channel") == null) {
                    NotificationChannel channel = new NotificationChannel("ble_notification_channel", "BLEService", NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription("This channel is used by BLE service");
                    notificationManager.createNotificationChannel(channel);

                }
            }
        }
        startForeground(BLE_SERVICE_ID, builder.build());

        // An existing server for the key is adopted; if none exists and this service holds none,
        // the document is loaded and a new server is opened; if this service already holds one,
        // nothing is loaded.
        if(CScriptApp.getScriptServer(strKey) != null && serviceScriptServer == null){
            serviceScriptServer = CScriptApp.getScriptServer(strKey);
        }else if(CScriptApp.getScriptServer(strKey) == null && serviceScriptServer == null){
            try {
                // permitAll lifts StrictMode penalties on this thread for the file and login work
                // that follows.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                // Both application singletons receive the service's context so code reading them
                // during loading has one; otherwise the log only reports whether they already had
                // one.
                if (getApplicationContext() != null) {
					ContextApplication.getInstance().setApplicationContext(getApplicationContext());
					LauncherApplication.getInstance().setApplicationContext(getApplicationContext());
                } else {
                    Log.e(TAG, "Has Context application ? " + ((ContextApplication.getInstance().getApplicationContext() != null) ? "YES" : "NO"));
                    Log.e(TAG, "Has Launcher application ? " + ((LauncherApplication.getInstance().getApplicationContext() != null) ? "YES" : "NO"));
                }

                // Department info, login, package name and project name are set from envInfo
                // before the document is read and the HTTP client is configured.
                UserInfo.setDepInfo(envInfo.getDepInfo());

                //☆ 자동로그인 실행
                new LoginManager(envInfo).executeAutologinAgain();

                LauncherApplication.getInstance().setServiceEnvironmentInfo(envInfo);

                // 패키지명 설정
                ApplicationInfo.setPackageName(envInfo.getPackageName());

                // 프로젝트명 설정
                ApplicationInfo.setProjectName(envInfo.getProjectName());
                FileLib.isFilePathProjectAdd(80);

                m_objDocument = new FileReader().readFile(ContextApplication.getInstance().getApplicationContext(), new File(path), envInfo);

                HttpClientInfo.initEnvironmentInfo(
                        envInfo, envInfo.getServerUrl(), envInfo.isEnableReport()
                        , envInfo.getServerPort(), envInfo.getSSL()
                        , envInfo.getTimeOut());

            } catch (PQSerializeException | FileNotFoundException e) {
                // Parse and missing-file errors are only printed; m_objDocument then stays null
                // and the check below ends the service.
                e.printStackTrace();
            }
            // With no document there is no script to receive data, so the foreground notification
            // is dropped and the service stops before any scan.
            if (m_objDocument == null) {
                stopForeground(true);
                stopSelf();
                return;
            }

            // The inquiry action is attached only when the launcher has a StateManager; otherwise
            // the document runs without it.
            StateManager stateManager = LauncherApplication.getInstance().getStateManager();
            if (stateManager != null) {
                SQLModel objInquiry = new SQLModel(stateManager, envInfo);
                m_objDocument.initInquiryAction(objInquiry);
            }

            m_objDocument.initScript();
            // The same key is passed in both key positions; displayData and scriptActionforStop
            // fall back to this server when CScriptApp's server for strKey lacks the handler.
            serviceScriptServer = CScriptApp.OpenServiceScriptServer(m_objDocument, this.strKey, this.strKey, 0);
        }

        // A non-null mBtAdapter also tells stopBLEService that a scan may be running and must be
        // stopped.
        mBtAdapter = ((BluetoothManager)getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        scanLeDevice(true);
    }

    /**
     * With enable true, starts a scan with no filters and posts a stop 60000 ms (one minute)
     * later; with false, stops at once. A scan stopped early by a match is stopped again by the
     * timeout, which just repeats stopScan.
     */
    private void scanLeDevice(boolean enable) {
        BluetoothLeScanner bluetoothLeScanner = mBtAdapter.getBluetoothLeScanner();

        if (enable) {
            // Stops scanning after a predefined scan period.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                bluetoothLeScanner.stopScan(mLeScanCallback);
            }, 60000);

            // No filters or settings are given, so every advertiser is reported and the name test
            // happens in the callback.
            bluetoothLeScanner.startScan(mLeScanCallback);
        } else {
            bluetoothLeScanner.stopScan(mLeScanCallback);
        }
    }

    /**
     * One callback object serves both startScan and stopScan, because stopScan must receive the
     * callback the scan was started with.
     */
    private ScanCallback mLeScanCallback =
            new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);
                    final BluetoothDevice device = result.getDevice();

                    // Results without a name are ignored; for example, with EXTRAS_DEVICE_NAME
                    // "Sensor01", an advertiser named "sensor01" is skipped because equals is
                    // case-sensitive.
                    if (device != null && device.getName() != null && (device.getName().equals(EXTRAS_DEVICE_NAME))) {
                        if (device.getUuids() != null && device.getUuids().length > 0) {
                            for (ParcelUuid ids : device.getUuids()) {
                                String uuid = ids.getUuid().toString();

                                // The outer check already matched the name, so the first
                                // advertised UUID always passes here. serviceStrUUID is filled
                                // only when it is still empty and a service UUID is configured.
                                if (device.getName().equals(EXTRAS_DEVICE_NAME) || serviceStrUUID.equals(uuid)) {
                                    // Scanning stops before connecting, so no further results are
                                    // reported for this session.
                                    scanLeDevice(false);

                                	if(StringLib.isEmpty(serviceStrUUID) && !StringLib.isEmpty(EXTRAS_SERVICE_UUID)) serviceStrUUID = uuid;
									EXTRAS_DEVICE_ADDRESS = device.getAddress();

                                    // Returning ends the loop after the first advertised UUID, so
                                    // connect() runs once per accepted result.
                                    connect();
                                    return;
                                }
                            }
                        } else {
                            // getUuids lists only UUIDs the system already knows for the device;
                            // without any, the name match alone leads to the connection.
                            scanLeDevice(false);

                            EXTRAS_DEVICE_ADDRESS = device.getAddress();
                            connect();
						}

                    }
                }

                // Batch results and scan failures go only to the base class; nothing retries, so
                // the service stays in the foreground without a link.
                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);
                }

                // errorCode is not inspected here.
                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                }
            };

	/**
	 * Registers the GATT receiver on the application context, starts SerialService and binds
	 * BlueToothServiceBLE; the actual link starts in onServiceConnected using
	 * EXTRAS_DEVICE_ADDRESS. Any exception is logged and the binding is not retried.
	 */
	public void connect() {
		Context appContext = ContextApplication.getInstance().getApplicationContext();

		try {
			// A repeated connect first releases the earlier registration and binding, and drops
			// the list entry, so the receiver is registered only once.
			if (isReceiverRegistered(mGattUpdateReceiver)) {
				appContext.unregisterReceiver(mGattUpdateReceiver);
				appContext.unbindService(mServiceConnection);
				receivers.remove(mGattUpdateReceiver);
			}

			// Registered before binding, so it is in place when onServiceConnected starts the link
			// and the first broadcasts arrive.
			appContext.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
			receivers.add(mGattUpdateReceiver);
			Intent gattServiceIntent = new Intent(appContext, BlueToothServiceBLE.class);
			// SerialService is only started, not bound; this class keeps no handle to it.
			appContext.startService(new Intent(appContext, SerialService.class));
			appContext.bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		} catch (Exception e) {
			Log.e(TAG, "Failed to Connect BLE");
		}
	}

    /**
     * While a link is up, it is dropped. If unregistering throws, the receiver was already gone, so
     * the state is reset and the link is closed directly. Without a link, only the receiver and
     * binding registered by connect() are released.
     */
    public void disconnect() {
        if ((mBluetoothLeService != null) && (mConnected)) {
            mBluetoothLeService.senddisconnect();

            ContextApplication.getInstance().getActivityContext();
            Context appContext = ContextApplication.getInstance().getApplicationContext();

            try {
                appContext.unregisterReceiver(mGattUpdateReceiver);
                appContext.unbindService(mServiceConnection);
                receivers.remove(mGattUpdateReceiver);
            } catch (Exception e) {
                mConnected = false;
                mBluetoothLeService.disconnect();
                Log.e(TAG, "Already UnRegistered");
            }
        } else if (isReceiverRegistered(mGattUpdateReceiver)) {
            Context appContext = ContextApplication.getInstance().getApplicationContext();

            try {
                appContext.unregisterReceiver(mGattUpdateReceiver);
                appContext.unbindService(mServiceConnection);
            } catch (Exception e) {
                Log.e(TAG, "Already UnRegistered");
            }
            // The list entry is removed even when unregistering threw, so isReceiverRegistered
            // reports false afterwards.
            receivers.remove(mGattUpdateReceiver);
        }
    }

    /**
     * For a MapModelActivity that is finishing or destroyed, builds the class named package name +
     * ".WonderfulApplication" by reflection with the application context and calls its no-argument
     * init(). A missing class, constructor or method, or an exception inside init, is caught and
     * logged.
     */
    public void setDexMem(Context context) {
        try {
            if (context instanceof MapModelActivity) {
                MapModelActivity activity = (MapModelActivity)context;

                String packName = getPackageName();

                // In a package whose name contains "pqandroid" nothing is loaded.
                if (packName.contains("pqandroid")) {
                    return;
                }

                // A live activity is left alone; the class is built only after the activity has
                // ended or is ending.
                if (activity.isDestroyed() || activity.isFinishing()) {
                    Class<?> clazz = Class.forName(packName + ".WonderfulApplication");
                    Object obj = clazz.getConstructor(Context.class).newInstance(getApplicationContext());

                    clazz.getMethod("init").invoke(obj);
                    Log.e(TAG, "Success InBound");
                }
            } else {
                Log.e(TAG, "Failed on finding Context");
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to Find Class");
        }
    }

    /**
     * Checks the static list, not Android, so a receiver registered without going through
     * connect() reports false; every call logs the result.
     */
    public boolean isReceiverRegistered(BroadcastReceiver receiver){
        boolean b = receivers.contains(receiver);
        Log.i(getClass().getSimpleName(), "is receiver " + receiver + " registered? " + b);
        return b;
    }

    /**
     * With no service UUID set, every discovered service is walked: notifications are turned on
     * and reads are requested for each characteristic. With one set, only the configured
     * characteristics of that service are read. GATT takes one operation at a time, so the reads
     * are queued and each is issued once the value of the one before has come.
     */
    public void receiveMessage() {
        BluetoothGattService gattService;
        ArrayList<UUID> uuids = new ArrayList<>();
        // Clearing the queue and the busy flag starts a fresh round, so reads queued by an earlier
        // discovery, or a read whose answer never came, no longer block this one.
        commandQueue.clear();
        commandQueueBusy = false;
        if (StringLib.isEmpty(serviceStrUUID)) {
            // uuids gathers one service's characteristic UUIDs, is handed to the bound service,
            // then emptied; the while body therefore runs once for each service that has
            // characteristics.
            for (BluetoothGattService gattServiceList : bluetoothGattServices) {
                UUID serviceUUID = gattServiceList.getUuid();

                Log.e(TAG, "Service discovered: " + serviceUUID.toString());

                List<BluetoothGattCharacteristic> gattCharacteristics = gattServiceList.getCharacteristics();

                for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                    String charUuid = characteristic.getUuid().toString();
                    Log.e(TAG, "Characteristic discovered for service: " + charUuid);
                    uuids.add(characteristic.getUuid());
                }

                mBluetoothLeService.addCharahteristicUUID(uuids);

                // Checked per service; returning here skips nextCommand, so reads already queued
                // for earlier services are not issued.
                if (bluetoothGatt == null) {
                    Log.e(TAG, "lost connection");
                    return;
                }

                while (!uuids.isEmpty()) {
                    for (UUID rUuid : uuids) {
                        BluetoothGattCharacteristic readCharacteristic = gattServiceList.getCharacteristic(rUuid);

                        if (readCharacteristic == null) {
                            Log.e(TAG, "char not found!");
                            continue;
                        }

                        // Notifications are enabled at once, outside the queue, for every
                        // characteristic with the NOTIFY bit, whether or not it is also readable.
                        if ((readCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                            mBluetoothLeService.setCharacteristicNotification(readCharacteristic, true);
                            Log.e(TAG, "Characteristic does notify");
                        }

                        // The lambda captures the characteristic but reads the bluetoothGatt field
                        // when it runs, so it uses the gatt current at that time.
                        if ((readCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                            commandQueue.add(() -> {
                                commandQueueBusy = bluetoothGatt.readCharacteristic(readCharacteristic);
                                Log.e(TAG, "Status : " + commandQueueBusy);
                            });
                        } else {
                            Log.e(TAG, "Characteristic cannot be read");
                            continue;
                        }
                    }

                    uuids.clear();
                }
            }
        } else {
            UUID bUuid = null;
            try {
                // A malformed serviceStrUUID or characteristic string makes UUID.fromString throw;
                // the method then returns before setCharahteristicUUID, with nothing queued.
                bUuid = UUID.fromString(serviceStrUUID);
                for (String tmp : characteristicStrUUID) {
                    uuids.add(UUID.fromString(tmp));
                }

                mBluetoothLeService.setCharahteristicUUID(uuids);
            } catch (Exception e) {
                return;
            }

            if (bluetoothGatt == null) {
                Log.e(TAG, "lost connection");
                return;
            }

            // The service is looked up on the live gatt, not in bluetoothGattServices, which stays
            // empty in this mode.
            if ((gattService = bluetoothGatt.getService(bUuid)) == null) {
                Log.e(TAG, "service not found!");
                return;
            }

            for (UUID rUuid : uuids) {
                BluetoothGattCharacteristic readCharacteristic = gattService.getCharacteristic(rUuid);

                if (readCharacteristic == null) {
                    Log.e(TAG, "char not found!");
                    continue;
                }

                if ((readCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                    commandQueue.add(() -> {
                        commandQueueBusy = bluetoothGatt.readCharacteristic(readCharacteristic);
                        Log.e(TAG, "Status : " + commandQueueBusy);
                    });
                } else {
                    Log.e(TAG, "Characteristic cannot be read");
                    continue;
                }

            }
        }
        // Issues the first queued read; each later one is issued from the ACTION_DATA_AVAILABLE
        // branch of mGattUpdateReceiver.
        nextCommand();
    }

    /**
     * Runs the queued reads one at a time. An accepted read holds the queue until its value arrives
     * (ACTION_DATA_AVAILABLE); a refused one gets no answer, so the next runs at once.
     */
    private void nextCommand() {
        while (!commandQueueBusy && !commandQueue.isEmpty()) {
            commandQueue.poll().run();
        }
    }


    /**
     * For every stored service and every UUID the bound service holds, turns notifications off
     * where that service has the characteristic and it supports NOTIFY.
     */
    public void disableNotification() {
        // bluetoothGattServices is filled only when EXTRAS_SERVICE_UUID is empty, so this loop
        // acts only in all-services mode.
        if (bluetoothGattServices.size() > 0) {
            if (mBluetoothLeService.getCharahteristicUUID().size() > 0) {
                for (BluetoothGattService servicelist : bluetoothGattServices) {
                    if (bluetoothGatt == null) {
                        Log.e(TAG, "lost connection");
                        return;
                    }

                    for (UUID uuid : mBluetoothLeService.getCharahteristicUUID()) {
                        BluetoothGattCharacteristic characteristic = servicelist.getCharacteristic(uuid);

                        if ((characteristic != null) && ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)) {
                            mBluetoothLeService.setCharacteristicNotification(characteristic, false);
                            Log.e(TAG, "Characteristic stopped");
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards each characteristic value carried in the intent, as an extra named by its UUID
     * string, to the script handler IM1550. Parameters are a fixed "3", whether it came as a
     * notification, the value and the UUID; for example, a read reply carrying "12" for
     * characteristic u gives ["3", false, "12", u].
     */
    private void displayData(Intent intent) {
        boolean isNoti = false;
        if (intent != null) {
            // With no configured characteristic list, the UUIDs held by the bound service decide
            // which extras are tried.
            if (characteristicStrUUID.size() == 0) {
                for (UUID uuid : mBluetoothLeService.getCharahteristicUUID()) {
                    String cUUID = uuid.toString();
                    String data = intent.getStringExtra(cUUID);

                    // Only UUIDs present as extras are forwarded, so a broadcast with a single
                    // extra calls the handler once.
                    if (data == null) continue;

                    if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(intent.getAction()))
                        isNoti = false;
                    else if ("com.example.bluetooth.le.ACTION_NOTI_AVAILABLE".equals(intent.getAction()))
                        isNoti = true;

                    try {
                        CVariantX[] objParamList = new CVariantX[4];

                        objParamList[0] = new CVariantX();
                        objParamList[0].setValue("3");

                        objParamList[1] = new CVariantX();
                        objParamList[1].setValue(isNoti);

                        objParamList[2] = new CVariantX();
                        objParamList[2].setValue(data);

                        objParamList[3] = new CVariantX();
                        objParamList[3].setValue(cUUID);

                        Log.i(TAG, isNoti + " : " + data + " : " + cUUID);

                        // The server CScriptApp holds for strKey is preferred when it defines
                        // IM1550, then this service's own server; if neither defines it, the value
                        // is dropped. A handler exception is printed and the loop moves to the
                        // next UUID.
                        if ((CScriptApp.getScriptServer(strKey) != null) && (CScriptApp.getScriptServer(strKey).findFunction("IM1550"))) {
                            CScriptApp.getScriptServer(strKey).callMsgHandler("IM1550", objParamList, null);
                        } else if ((serviceScriptServer != null) && (serviceScriptServer.findFunction("IM1550"))) {
                            serviceScriptServer.callMsgHandler("IM1550", objParamList, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                for (String uuid : characteristicStrUUID) {
                    // The list holds UUID.toString() forms, lower-case hex, so the extras must be
                    // named with that spelling to be found.
                    String data = intent.getStringExtra(uuid);

                    if (data == null) continue;

                    if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(intent.getAction()))
                        isNoti = false;
                    else if ("com.example.bluetooth.le.ACTION_NOTI_AVAILABLE".equals(intent.getAction()))
                        isNoti = true;

                    try {
                        CVariantX[] objParamList = new CVariantX[4];

                        objParamList[0] = new CVariantX();
                        objParamList[0].setValue("3");

                        objParamList[1] = new CVariantX();
                        objParamList[1].setValue(isNoti);

                        objParamList[2] = new CVariantX();
                        objParamList[2].setValue(data);

                        objParamList[3] = new CVariantX();
                        objParamList[3].setValue(uuid);

                        if ((CScriptApp.getScriptServer(strKey) != null) && (CScriptApp.getScriptServer(strKey).findFunction("IM1550"))) {
                            CScriptApp.getScriptServer(strKey).callMsgHandler("IM1550", objParamList, null);
                        } else if ((serviceScriptServer != null) && (serviceScriptServer.findFunction("IM1550"))) {
                            serviceScriptServer.callMsgHandler("IM1550", objParamList, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Calls handler IM1551 with no parameters, preferring CScriptApp's server for strKey, then
     * this service's own; stopBLEService calls it after disconnect. Exceptions are printed.
     */
    public void scriptActionforStop() {
        try {
            if ((CScriptApp.getScriptServer(strKey) != null) && (CScriptApp.getScriptServer(strKey).findFunction("IM1551"))) {
                CScriptApp.getScriptServer(strKey).callMsgHandler("IM1551", null, null);
            } else if ((serviceScriptServer != null) && (serviceScriptServer.findFunction("IM1551"))) {
                serviceScriptServer.callMsgHandler("IM1551", null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Set in onServiceConnected; onServiceDisconnected nulls it, which Android does only when the
     * connection to the service is lost, not on unbindService.
     */
    private BlueToothServiceBLE mBluetoothLeService;
    /**
     * True after ACTION_GATT_CONNECTED; set false by ACTION_GATT_DISCONNECTED or when disconnect()
     * hits an unregister failure.
     */
    private boolean mConnected = false;


    /**
     * When the binding completes, the bound service is initialized and told to connect to
     * EXTRAS_DEVICE_ADDRESS; a failed initialize only logs, leaving the binding in place with no
     * link.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BlueToothServiceBLE.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
                return;
            }

            mBluetoothLeService.connect(EXTRAS_DEVICE_ADDRESS);

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    /**
     * The action strings tested here must match those in makeGattUpdateIntentFilter, or the
     * broadcast is never delivered.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                // From here on receiveMessage and disableNotification can issue GATT calls.
                bluetoothGatt = mBluetoothLeService.getConnectedGatt();
                mConnected = true;
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                // A link loss the user did not request ends the whole service; after a user stop,
                // stopBLEService has already run.
                if(!isStoppedByUserCommand){
                    stopBLEService();
                }
                mConnected = false;
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                int originSize = bluetoothGattServices.size() + characteristicStrUUID.size();
                displayGattServices(mBluetoothLeService.getSupportedGattServices());

                // receiveMessage runs only when discovery added something: new services, or, when
                // EXTRAS_SERVICE_UUID is set, that service's characteristics (displayGattServices
                // puts them in characteristicStrUUID, not in bluetoothGattServices). A repeated
                // discovery broadcast adds no services, so it does not subscribe again.
                if (originSize < bluetoothGattServices.size() + characteristicStrUUID.size()) {
                    receiveMessage();
                }
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                // A read reply frees the queue: the value is forwarded first, then the busy flag
                // is cleared and the next read is issued.
                displayData(intent);
                commandQueueBusy = false;
                nextCommand();
            } else if ("com.example.bluetooth.le.ACTION_NOTI_AVAILABLE".equals(action)) {
                // Notifications carry values but do not touch the read queue.
                displayData(intent);
            }
        }
    };

    /**
     * In all-services mode, appends the services not already in the list. With a service UUID
     * configured, the matching service's UUID in its discovered spelling goes into serviceStrUUID
     * and its characteristic UUID strings are appended. A null list returns at once.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {

        if (gattServices == null) return;
        if(StringLib.isEmpty(EXTRAS_SERVICE_UUID)) {
            for (BluetoothGattService service : gattServices) {
                if (!bluetoothGattServices.contains(service)) {
                    bluetoothGattServices.add(service);
                }
            }
        } else {
            for (BluetoothGattService service : gattServices) {
                String serviceUUID = service.getUuid().toString();
                // Case is ignored, so an upper-case configured UUID matches the lower-case form
                // from toString.
                if(EXTRAS_SERVICE_UUID.equalsIgnoreCase(serviceUUID)) {
                    Log.e(TAG, "Service discovered: " + serviceUUID);
                    serviceStrUUID = serviceUUID;
                    List<BluetoothGattCharacteristic> gattCharacteristics = service.getCharacteristics();

                    for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                        String charUuid = characteristic.getUuid().toString();

                        Log.e(TAG, "Characteristic discovered for service: " + charUuid);
                        characteristicStrUUID.add(charUuid);
                    }
                }
            }
        }

        Log.e(TAG, "Data set has been finished");

    }


    /**
     * Lists the five actions mGattUpdateReceiver handles; static because it uses no instance
     * state.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_NOTI_AVAILABLE");
        return intentFilter;
    }

    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

    /**
     * Notifications are switched off while the gatt and bound service are still reachable, then
     * the scan stops, the receiver and binding are released, IM1551 runs, and the service leaves
     * the foreground and asks to stop.
     */
    private void stopBLEService() {
        disableNotification();
        if (mBtAdapter != null) scanLeDevice(false);
        disconnect();
        scriptActionforStop();

        stopForeground(true);
        stopSelf();

        // The shared lists are cleared last because disableNotification reads them; clearing
        // receivers lets a later start register again.
        bluetoothGattServices.clear();
        characteristicStrUUID.clear();
        receivers.clear();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound; any bind request throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Unbinds again in case disconnect() did not; unbinding a connection that is not bound throws,
     * which is caught and logged.
     */
    @Override
    public void onDestroy() {
        Context appContext = ContextApplication.getInstance().getApplicationContext();
        if (appContext != null && mServiceConnection != null) {
            try {
                // The application context is used because connect() bound through it, and
                // unbinding must use the same context.
                appContext.unbindService(mServiceConnection);
            } catch (Exception e) {
                Log.e(TAG, "is Already Unregistered");
            }
        }
        super.onDestroy();
        Log.e(TAG, "isDestroyed");
    }

    /**
     * Builds a broadcast PendingIntent to Receiver carrying the given action; request code 0 with
     * the same action resolves to the same PendingIntent on later calls.
     */
    public PendingIntent makePendingIntent(String intentString) {
        Intent intent = new Intent(ContextApplication.getInstance().getActivityContext(), BLEService.Receiver.class);
        intent.setAction(intentString);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(ContextApplication.getInstance().getActivityContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getBroadcast(ContextApplication.getInstance().getActivityContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }
    /**
     * Receives the notification button's broadcast and stops the instance stored in service; other
     * actions are ignored.
     */
    public static class Receiver extends BroadcastReceiver
    {
        /**
         * Set by startBLESerivce; static, so it refers to the most recently started instance.
         */
        static BLEService service;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            switch (action)
            {
                case SERVICE_BLE_QUIT:
                    // Marked before stopping so that a disconnect broadcast arriving afterwards
                    // does not start a second stop.
                    service.isStoppedByUserCommand = true;
                    service.stopBLEService();
                    break;

                default:
                    break;
            }
        }
    }
}
