/*
 * Runs as an Android started service that the app drives with three action strings. One action
 * puts the service in the foreground with a notification that can relaunch the app. Another does
 * the same and then registers a step-detector listener through a ModelSensor so sensor events move
 * a model. The third locks sensors, unregisters the listener and leaves the foreground. The
 * service receives sensor callbacks itself and passes each one on to the ModelSensor.
 */
package com.bralador.pqbos.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.bralador.pqandroid.IntentReceiver;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.sensor.ModelSensor;
import com.bralador.pqandroid.sensor.SensorStatus;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.script.server.CFuncServer;

public class ForegroundService extends BaseService implements SensorEventListener {
	//----------------------------------------------------------------------------------
	// 서비스 기능 종류
	//----------------------------------------------------------------------------------
	public static final String SERVICE_ACTIVITY_DESTROY 	= "FServiceDestroy";
	public static final String SERVICE_SENSOR_START			= "FServiceSensorStart";
	/**
	 * onStartCommand compares these with equals against the incoming Intent's action. Any other
	 * action, a null action or a null Intent does nothing beyond the base class call.
	 */
	public static final String SERVICE_SENSOR_STOP 	= "FServiceSensorStop";	

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Default channel ID, replaced by the project name when CFuncServer.s_Context is a
		// MapModelActivity. A null context or another type throws, and the empty catch keeps the
		// default.
		String NOTIFICATION_CHANNEL_ID = "FORE_SERVICE";
		try {
			MapModelActivity mapActivity = (MapModelActivity)CFuncServer.s_Context;
			EnvironmentInfo objEnvironmentInfo = mapActivity.getEnvironmentInfo();
			NOTIFICATION_CHANNEL_ID = objEnvironmentInfo.getProjectName();
		} catch (Exception e) {

		}
		
		Intent notificationIntent = new Intent();
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals(SERVICE_ACTIVITY_DESTROY)) {
					PendingIntent pendingIntent = null;
					// Only when MenuFileActivity.s_bInit is false does the notification get a tap
					// action that relaunches the app. Otherwise pendingIntent stays null and
					// tapping the notification does nothing.
					if (MenuFileActivity.s_bInit == false) {
						Intent targetIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
						targetIntent.setAction(Intent.ACTION_MAIN);
						targetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						int REQUEST_CODE = 1;
						// From API level S a PendingIntent must state its mutability, so
						// FLAG_IMMUTABLE is used there. Older levels use FLAG_CANCEL_CURRENT,
						// which replaces any earlier intent with the same request code.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
							pendingIntent = PendingIntent.getActivity(this, REQUEST_CODE, targetIntent, PendingIntent.FLAG_IMMUTABLE);
						} else {
							pendingIntent = PendingIntent.getActivity(this, REQUEST_CODE, targetIntent, PendingIntent.FLAG_CANCEL_CURRENT);
						}
					}
					
					// From API level O a notification needs an existing channel. Creating a
					// channel whose ID already exists does not create a second one, so this step
					// can run on every start.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
						m_NotificationManager.createNotificationChannel(channel);
					}
					
					Notification notification = new NotificationCompat.Builder(this.getApplicationContext(), NOTIFICATION_CHANNEL_ID)
							.setSmallIcon(R.drawable.icon)
							.setContentIntent(pendingIntent)
							.setContentText("서비스 기능이 실행중입니다")
							.build();
					
					// Both foreground actions use notification ID 1, so a later start replaces the
					// notification rather than adding another.
					startForeground(1, notification);
				} else if (action.equals(SERVICE_SENSOR_START)) {
					//----------------------------------------------------------
					// 등록된 sensor 를 이용해서 모델 움직이기
					//----------------------------------------------------------
					notificationIntent = new Intent(this, IntentReceiver.class);
					notificationIntent.putExtra("EVENT", "서비스");
					
					PendingIntent resultPendingIntent = null;
					int REQUEST_CODE = 1;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						resultPendingIntent = PendingIntent.getBroadcast(this, REQUEST_CODE, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
					} else {
						resultPendingIntent = PendingIntent.getBroadcast(this, REQUEST_CODE, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					}

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						NotificationChannel channel = new NotificationChannel(
								NOTIFICATION_CHANNEL_ID, 
								NOTIFICATION_CHANNEL_ID, 
								NotificationManager.IMPORTANCE_DEFAULT);
						m_NotificationManager.createNotificationChannel(channel);
					}
					
					Notification notification = new NotificationCompat.Builder(this.getApplicationContext(), NOTIFICATION_CHANNEL_ID)
							.setSmallIcon(R.drawable.icon)
							.setContentIntent(resultPendingIntent)
							.setContentText("서비스 기능이 실행중입니다")
							.build();
					
					startForeground(1, notification);
					
					// A missing "diffTime" extra defaults to 100. It and "modelPath" configure the
					// ModelSensor, which is set up and asked for permission before the listener is
					// registered.
					long diffTime = intent.getLongExtra("diffTime", 100);
					// Requires CFuncServer.s_Context to be an Activity; any other type makes the
					// cast throw out of onStartCommand.
					m_objSensorManager = new ModelSensor((Activity) CFuncServer.s_Context);
					m_objSensorManager.setStrKey(intent.getStringExtra("modelPath"));
					m_objSensorManager.setSensorManager( diffTime);					
					m_objSensorManager.openStepPermission();					
					m_objSensorManager.registerServiceStepDetectorListener(this, true);
				} else if (action.equals(SERVICE_SENSOR_STOP) == true) {
					// Sensors are locked before the listener is removed. m_objSensorManager is
					// null if no start action has run, and the null check keeps a stop without a
					// start from crashing.
					SensorStatus.setSensorLock();
					if (m_objSensorManager != null) {
						m_objSensorManager.registerServiceStepDetectorListener(this, false);
					}
					// Passing true also removes the notification.
					stopForeground(true);
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {		
		// Callbacks arrive only after the start action has registered this service as listener,
		// which is also where m_objSensorManager is set.
		m_objSensorManager.onSensorChanged(event);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and is reached only through started
		// intents.
		return null;
	}
}
