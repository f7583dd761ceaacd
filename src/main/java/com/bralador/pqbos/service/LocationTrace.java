/*
 * Performs the same script loading and location request as LocationService's start path, but in a
 * plain object bound to a given Context, with no notification, executor or stop logic.
 * startLocationSerivce reuses or opens a script server for the key, then registers
 * mLocationCallback on the main looper. Each fix is passed as five script parameters to the
 * "IM"-prefixed location handler, preferring the server registered under strKey over the cached
 * one.
 */
package com.bralador.pqbos.service;

import android.content.Context;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.LauncherApplication;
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

public class LocationTrace {

    /**
     * The context given to the constructor, used for the fused location client and returned by
     * getApplicationContext to the loading code.
     */
    private final Context applicationContext;
    /**
     * Set on each start. It is used to look up a registered script server and to name the one
     * opened here.
     */
    private String strKey;
    private LightJDoc m_objDocument;
    /**
     * Cached after the first lookup or load, so later starts on the same instance skip loading.
     */
    private CScriptServer serviceScriptServer;

    /*This will listen to GPS Location events.*/
    private final LocationCallback mLocationCallback = new LocationCallback() {
        // Called on the main thread because updates are requested with the main looper.
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            /* Getting updated latitude and longitude */
            if (locationResult != null && locationResult.getLastLocation() != null) {
                double latitude = locationResult.getLastLocation().getLatitude();
                double longitude = locationResult.getLastLocation().getLongitude();
                Log.e("LOCATION_UPDATE", "Is currently Updating");

                try {
                    // Loosens the thread policy on the main thread where this callback runs, so
                    // the script handler may do network or disk work without a StrictMode
                    // violation.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    // The same five parameters as in LocationService: "4", empty, latitude text,
                    // longitude text, empty.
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

                    // Registry server first, cached server second; if neither defines the handler,
                    // the fix is dropped.
                    if (CScriptApp.getScriptServer(strKey) != null && CScriptApp.getScriptServer(strKey).findFunction("IM" + EVS_TYPE.EVS_S_SERVICELOCATION)) {
                        CScriptApp.getScriptServer(strKey).callMsgHandler("IM" + EVS_TYPE.EVS_S_SERVICELOCATION, m_listParam, null);
                    } else {
                        if (serviceScriptServer != null && serviceScriptServer.findFunction("IM" + EVS_TYPE.EVS_S_SERVICELOCATION)) {
                            serviceScriptServer.callMsgHandler("IM" + EVS_TYPE.EVS_S_SERVICELOCATION, m_listParam, null);
                        }
                    }
                } catch (Exception e) {
                    // Failures are printed, and the callback simply waits for the next fix.
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * The given context is stored as is; it is not converted to an application context.
     */
    public LocationTrace(Context context) {
        applicationContext = context;
    }

    /**
     * Runs on the caller's thread, which is the worker thread when called from LocationWorker. The
     * same three script cases apply as in LocationService. An unreadable project returns before
     * any updates are requested, with no signal to the caller.
     */
    public void startLocationSerivce(EnvironmentInfo objEnvInfo, String strProjFileFullPath, String key, long interval, float smallestDisPalcement) {
        strKey = key;

        // 서비스 스크립트 load
        {
            if (CScriptApp.getScriptServer(strKey) != null && this.serviceScriptServer == null){
                this.serviceScriptServer = CScriptApp.getScriptServer(strKey);
            } else if( CScriptApp.getScriptServer(strKey) == null && this.serviceScriptServer == null) {
                // allow network access on this thread
                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    // getApplicationContext here is this class's own accessor returning the
                    // constructor's context, so a null context passed in leads only to the logging
                    // branch.
                    if (getApplicationContext() != null) {
                        ContextApplication.getInstance().setApplicationContext(getApplicationContext());
                        LauncherApplication.getInstance().setApplicationContext(getApplicationContext());
                    } else {
                        boolean LauncherContext = ContextApplication.getInstance().getApplicationContext() != null;
                        Log.e("LocaRecive", "Has Context applicatoin ? " + LauncherContext);

                        LauncherContext = LauncherApplication.getInstance().getApplicationContext() != null;
                        Log.e("LocaRecive", "Has Launcher applicatoin ? " + LauncherContext);

                    }

                    UserInfo.setDepInfo(objEnvInfo.getDepInfo());

                    LoginManager objLoginManager = new LoginManager(objEnvInfo);
                    objLoginManager.executeAutologinAgain();

                    LauncherApplication.getInstance().setServiceEnvironmentInfo(objEnvInfo);
                    ApplicationInfo.setPackageName(objEnvInfo.getPackageName());
                    ApplicationInfo.setProjectName(objEnvInfo.getProjectName());

                    FileLib.isFilePathProjectAdd(80);

                    // Unlike LocationService, this reads the file with the object's own stored
                    // context.
                    this.m_objDocument = new FileReader().readFile(getApplicationContext(), new File(strProjFileFullPath), objEnvInfo);

                    HttpClientInfo.initEnvironmentInfo(objEnvInfo, objEnvInfo.getServerUrl(), objEnvInfo.isEnableReport(), objEnvInfo.getServerPort(), objEnvInfo.getSSL(), objEnvInfo.getTimeOut());
                } catch (PQSerializeException | FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (this.m_objDocument == null) {
                    return;
                }

                StateManager objStateManager = LauncherApplication.getInstance().getStateManager();
                if (objStateManager != null) {
                    SQLModel objSQLModel = new SQLModel(objStateManager, objEnvInfo);
                    this.m_objDocument.initInquiryAction(objSQLModel);
                }
                this.m_objDocument.initScript();
                this.serviceScriptServer = CScriptApp.OpenServiceScriptServer(this.m_objDocument, strKey, strKey, 0);
            }
        }

        // The rules match LocationService: a positive distance sets only the displacement.
        // Otherwise 3000 gives 3000 and 2000, 800 gives 800 for both, and a negative value becomes
        // 1000.
        LocationRequest locationRequest = LocationRequest.create();

        if (smallestDisPalcement > 0) {
            locationRequest.setSmallestDisplacement(smallestDisPalcement);
        } else {
            if (interval > 1000) {
                locationRequest.setInterval(interval);
                locationRequest.setFastestInterval(interval - 1000);
            } else {
                if (interval < 0) interval = 1000;
                locationRequest.setInterval(interval);
                locationRequest.setFastestInterval(interval);
            }
        }

        locationRequest.setPriority(Priority.PRIORITY_HIGH_ACCURACY);
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(applicationContext);
        mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.getMainLooper());
    }

    /**
     * Named like Context's method, but it only returns the stored context.
     */
    public Context getApplicationContext() {
        return applicationContext;
    }
}
