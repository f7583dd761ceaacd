/*
 * Script document that drives Android background services from script actions. action maps pairs
 * of action ids onto starting or stopping BaseService, setting or killing script timers, and
 * starting or stopping step, location or Bluetooth sensors; it returns 3 when nothing is handled,
 * 9 when too few arguments are given, and otherwise the handler's result. Each sensor path first
 * checks runtime permissions through PermissionLib and stops after asking for one that is missing,
 * so a start may need to be called again once permission is granted. The location and Bluetooth
 * start paths write a "hasOn" flag to the project's SharedPreferences, and raw_ServiceStop reads
 * it back. All Android calls go through the static context CServiceServer.s_Context, which must be
 * set before any action runs.
 */
package com.bralador.pqbos.script;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.bralador.pqandroid.LocationServiceReceiver;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.sensor.SensorStatus;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.script.server.CServiceServer;
import com.bralador.pqbos.service.BLEService;
import com.bralador.pqbos.service.BaseService;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.LocationService;
import com.bralador.pqbos.topatom.share.SharedPreferencesHelper;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class CServiceDoc extends CScriptDoc {

    /**
     * Supplies the project name for SharedPreferences and is attached to the location and
     * Bluetooth intents as "EnvInfo".
     */
    protected EnvironmentInfo objEnvironmentInfo;
    /**
     * Key of this service document: sent as "strKey" or "modelPath" in intents, and used to look
     * up the script server in raw_Timer.
     */
    protected String strName;

    protected String m_strSourceText = "";

    public CServiceDoc(EnvironmentInfo objEnvironmentInfo, String strName) {
        super(objEnvironmentInfo);

        this.objEnvironmentInfo = objEnvironmentInfo;
        this.strName = strName;

    }

    @Override
    public int getProperty(int nType, int nCode, CVariantX[] arg, CVariantX result) throws PQScriptException {
        return super.getProperty(nType, nCode, arg, result);
    }


    @Override
    public int setProperty(int nType, int nCode, CVariantX[] arg, CVariantX result) throws PQScriptException {
        return super.setProperty(nType, nCode, arg, result);
    }


    /**
     * Each case accepts a small index or a larger code; for example, both 0 and 845 start the
     * service. An id of -1 or a null result returns 3 at once. Any exception thrown by a handler
     * leaves retValue at 3, because the assignment never completes.
     */
    @Override
    public int action(int nKind, int actionId, CVariantX[] objArgs, CVariantX objResult) {
        int retValue = 3;

        if (-1 == actionId) {
            return retValue;
        }

        if (objResult == null) {
            return retValue;
        }

        try {
            switch (actionId) {
                case 0:
                case 845:
                    retValue = this.raw_ServiceStart(objArgs, objResult);
                    break;

                case 1:
                case 846:
                    retValue = this.raw_ServiceStop(objArgs, objResult);
                    break;

                case 2:
                case 267:
                    retValue = this.raw_Timer(objArgs, objResult);
                    break;

                case 3:
                case 2011:
                    retValue = this.raw_InitSensor(objArgs, objResult);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            // A failed action is reported through the unchanged return value
        }

        return retValue;
    }


    /**
     * Argument layout: arg[1] is the start flag, arg[2] the sensor type, and the optional arg[3]
     * and arg[4] are the interval and distance, both read through toInt. arg[0] is not read. Fewer
     * than three arguments return 9. An unknown sensor type still returns 0.
     */
    public int raw_InitSensor(CVariantX[] arg, CVariantX result) {
        int nRet = 0;
        if (3 > arg.length) return 9;

        boolean bStart = arg[1].toBoolean();
        int SensorType = arg[2].toInt();

        // The value -1 marks an interval or distance that was not given. For example, with four
        // arguments the interval is arg[3] and the distance stays -1.
        long interval = -1;
        if (3 < arg.length)
            interval = (long) arg[3].toInt();

        double distance = -1;
        if (4 < arg.length)
            distance = (double) arg[4].toInt();

        switch (SensorType) {
            case 1370:
                this.InitStepSensor(bStart, (int) interval, distance);
                break;

            case 1371:
                this.InitLocationSensor(bStart, interval, (float) distance);
                break;

            case 1347:
                this.InitBluetoothSensor(bStart, arg);
                break;
        }
        return nRet;
    }

    /**
     * If the permission is missing, it is requested and the method returns without starting
     * anything. Starting sends "FServiceSensorStart" with the interval as "diffTime" and this
     * document's key as "modelPath", then unlocks SensorStatus. Stopping sends
     * "FServiceSensorStop" to the same service.
     */
    private void InitStepSensor(boolean bStart, int interval, double distance) {
        if (!PermissionLib.CheckPermission(13, CServiceServer.s_Context.getApplicationContext())) {
            PermissionLib.sRequestCode = 1000;
            PermissionLib.GetPermission(13, CServiceServer.s_Context.getApplicationContext());
            return;
        }

        if (bStart) {
            Intent intent = new Intent(CServiceServer.s_Context, BaseService.class);
            intent.setAction("FServiceSensorStart");
            intent.putExtra("diffTime", (long) interval);
            intent.putExtra("modelPath", strName);
            CServiceServer.s_Context.startService(intent);
            SensorStatus.setSensorUnlock();
        } else {
            Intent intent = new Intent(CServiceServer.s_Context, BaseService.class);
            intent.setAction("FServiceSensorStop");
            CServiceServer.s_Context.startService(intent);
        }
    }

    /**
     * Starting checks three permissions in a fixed order, and each one that is missing ends the
     * call after it is requested. The third is asked for through a confirmation dialog on the
     * current activity, and only its OK button sends the request.
     */
    private void InitLocationSensor(boolean bStart, long interval, float distance) {

        if (bStart) {
            if (!PermissionLib.CheckPermission(13, CServiceServer.s_Context.getApplicationContext())) {
                PermissionLib.sRequestCode = 1000;
                PermissionLib.GetPermission(13, CServiceServer.s_Context.getApplicationContext());
                return;
            }

            if (!PermissionLib.CheckPermission(2, CServiceServer.s_Context.getApplicationContext())) {
                PermissionLib.sRequestCode = 1003;
                PermissionLib.GetPermission(2, CServiceServer.s_Context.getApplicationContext());
                return;
            }

            if (!PermissionLib.CheckPermission(11, CServiceServer.s_Context.getApplicationContext())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ContextApplication.getInstance().getActivityContext());
                builder.setTitle("백그라운드 위치 권한을 위해 항상 허용으로 설정해주세요.").setPositiveButton(R.string.display_ok, (dialog, which) -> {
                    PermissionLib.sRequestCode = 1004;
                    PermissionLib.GetPermission(11, CServiceServer.s_Context.getApplicationContext());
                }).setNegativeButton(R.string.display_cancle, null);
                builder.setCancelable(false);
                builder.show();
                return;
            }

            // Sets an inexact repeating alarm on elapsed real time that fires first now and then
            // every interval milliseconds, broadcasting to LocationServiceReceiver with the model
            // path, key, environment, interval and distance.
            AlarmManager alarmManager = (AlarmManager) CServiceServer.s_Context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(CServiceServer.s_Context.getApplicationContext(), LocationServiceReceiver.class);
            Bundle data = new Bundle();
            intent.putExtras(data);
            intent.putExtra("modelPath", DataService.s_strModelPath);
            intent.putExtra("strKey", strName);
            intent.putExtra("EnvInfo", objEnvironmentInfo);
            intent.putExtra("interval", interval);
            intent.putExtra("distance", distance);
            intent.putExtra("isStartByAlaram", true);

            SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(objEnvironmentInfo.getProjectName());
            // Records that the sensor is on, so raw_ServiceStop can later cancel the alarm even
            // when BaseService is not running.
            sharedPreferencesHelper.setMySharedPreferences("hasOn", String.valueOf(true));

            // Request code 5 and the LocationServiceReceiver target must match the PendingIntent
            // built in the stop branch and in raw_ServiceStop. PendingIntent matching ignores
            // extras, so those cancel calls find this alarm.
            PendingIntent sender = PendingIntent.getBroadcast(CServiceServer.s_Context.getApplicationContext(), 5, intent, PendingIntent.FLAG_IMMUTABLE);

            // A failure here is reported only through a log entry and a toast; the method then
            // continues normally.
            try {
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), interval, sender);
            } catch (NullPointerException e) {
                Log.e("CServiceDoc", "Failed to Set Alarm");
                Toast.makeText(CServiceServer.s_Context, "Failed to Set Alarm", Toast.LENGTH_SHORT).show();
            }

            Log.e("CFuncs", "GPS Started.");
        } else {// Sensor Off

            // Turning the sensor off cancels the repeating alarm and then stops LocationService.
            AlarmManager alarmManager = (AlarmManager) CServiceServer.s_Context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(CServiceServer.s_Context.getApplicationContext(), LocationServiceReceiver.class);
            PendingIntent sender = PendingIntent.getBroadcast(CServiceServer.s_Context.getApplicationContext(), 5, intent, PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(sender);

            Intent locationstopIntent = new Intent(CServiceServer.s_Context.getApplicationContext(), LocationService.class);
            locationstopIntent.setAction("LocGPSStop");
            CServiceServer.s_Context.getApplicationContext().stopService(locationstopIntent);

        }

    }

    /**
     * Checks two permissions in order, each with its own request code; a missing one is requested
     * and ends the call.
     */
    private void InitBluetoothSensor(boolean bStart, CVariantX[] arg) {
        if (!PermissionLib.CheckPermission(13, CServiceServer.s_Context.getApplicationContext())) {
            PermissionLib.sRequestCode = 1005;
            PermissionLib.GetPermission(13, CServiceServer.s_Context.getApplicationContext());
            return;
        } else {
            if (!PermissionLib.CheckPermission(10, CServiceServer.s_Context.getApplicationContext())) {
                PermissionLib.sRequestCode = 1000;
                PermissionLib.GetPermission(10, CServiceServer.s_Context.getApplicationContext());
                return;
            }
        }

        Intent bluetoothintent = new Intent(CServiceServer.s_Context.getApplicationContext(), BLEService.class);
        if (bStart) {
            // Starting needs at least five arguments, with the device name at arg[3] and the UUID
            // at arg[4]; with fewer, the method returns without doing anything. The notification
            // title, content and button at arg[5] to arg[7] default to "".
            if (5 > arg.length) return;
            String strBluetoothName = arg[3].toStringX();
            String strBluetoothUUID = arg[4].toStringX();

            String strNotiTitle = "";
            if (5 < arg.length)
                strNotiTitle = arg[5].toStringX();

            String strNotiContent = "";
            if (6 < arg.length)
                strNotiContent = arg[6].toStringX();

            String strNotiButton = "";
            if (7 < arg.length)
                strNotiButton = arg[7].toStringX();

            bluetoothintent.setAction("BLEStart");
            bluetoothintent.putExtra("modelPath", DataService.s_strModelPath);
            bluetoothintent.putExtra("strKey", strName);
            bluetoothintent.putExtra("EnvInfo", objEnvironmentInfo);
            bluetoothintent.putExtra("BLUETOOTH_DEVICE_NAME", strBluetoothName);
            bluetoothintent.putExtra("BLUETOOTH_UUID", strBluetoothUUID);

            bluetoothintent.putExtra("notititle", strNotiTitle);
            bluetoothintent.putExtra("noticontent", strNotiContent);
            bluetoothintent.putExtra("notibutton", strNotiButton);

            // Here the "hasOn" preferences are keyed by the project name from the app resources,
            // not by the environment's project name used by the location and stop paths.
            String strProjectName = CServiceServer.s_Context.getApplicationContext().getString(R.string.project_name);
            SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(strProjectName);
            sharedPreferencesHelper.setMySharedPreferences("hasOn", String.valueOf(true));

            CServiceServer.s_Context.getApplicationContext().startService(bluetoothintent);
        } else {
            bluetoothintent.setAction("BLEStop");
            CServiceServer.s_Context.getApplicationContext().startService(bluetoothintent);
        }
    }

    /**
     * Sends a "ServiceStart" command carrying this document's key and always returns 0.
     */
    public int raw_ServiceStart(CVariantX[] arg, CVariantX result) {
        int nRet = 0;

        Intent serviceIntent = new Intent(CServiceServer.s_Context.getApplicationContext(), BaseService.class);
        serviceIntent.setAction("ServiceStart");
        serviceIntent.putExtra("strKey", strName);

        CServiceServer.s_Context.startService(serviceIntent);
        return nRet;
    }

    /**
     * If BaseService is running, it is stopped and "hasOn" is set to false. Otherwise a stored
     * "hasOn" of "true" cancels the location alarm; a missing or empty value counts as "false".
     * Returns 0 in every case.
     */
    public int raw_ServiceStop(CVariantX[] arg, CVariantX result) {
        int nRet = 0;

        boolean running = isServiceRunning();
        if (running) {
            Intent serviceIntent = new Intent(CServiceServer.s_Context.getApplicationContext(), BaseService.class);
            CServiceServer.s_Context.stopService(serviceIntent);

            SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(objEnvironmentInfo.getProjectName());
            sharedPreferencesHelper.setMySharedPreferences("hasOn", String.valueOf(false));
        } else {
            String strProjectName = objEnvironmentInfo.getProjectName();
            SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(strProjectName);
            String reuslt = sharedPreferencesHelper.getMySharedPreferences("hasOn");
            if (reuslt == null || reuslt.equals(""))
                reuslt = "false";
            if (reuslt.equals("true")) {
                AlarmManager alarmManager = (AlarmManager) CServiceServer.s_Context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(CServiceServer.s_Context.getApplicationContext(), LocationServiceReceiver.class);
                PendingIntent sender = PendingIntent.getBroadcast(CServiceServer.s_Context.getApplicationContext(), 5, intent, PendingIntent.FLAG_IMMUTABLE);
                alarmManager.cancel(sender);
            }
        }

        return nRet;
    }


    /**
     * Arguments: arg[1] is the timer state and arg[2] the event id; a state of 1101 sets a timer
     * for arg[3] milliseconds, and any other state kills the timer. Fewer than three arguments
     * return 9. If no script server is registered under this document's key, nothing happens and 0
     * is returned.
     */
    public int raw_Timer(CVariantX[] arg, CVariantX result) {
        int errCode = 9;

        if (3 > arg.length) {
            return errCode;
        }
        errCode = 0;

        int evId = arg[2].toInt();
        CScriptServer objScriptServer = CScriptApp.getScriptServer(strName);
        if (objScriptServer != null) {
            int stat = arg[1].toInt();

            if (1101 == stat) {
                int ms = arg[3].toInt();
                objScriptServer.SetScriptTimer(evId, ms);
            } else {
                objScriptServer.KillScriptTimer(evId);
            }
        }
        return errCode;
    }


    @Override
    public void serialize(CArchiveX objArchiveX) throws PQSerializeException {
        super.serialize(objArchiveX);
    }

    @Override
    public boolean serializeScript(CArchiveX ar) throws PQSerializeException {
        if (m_objScriptServer == null) return false;

        m_objScriptServer.serialize(ar);

        return true;
    }

    public String getKeyName() {
        return strName;
    }

    /**
     * Scans every running service the system reports and matches BaseService by its class name;
     * the Boolean result is unboxed in raw_ServiceStop.
     */
    public Boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) CServiceServer.s_Context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (BaseService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
