/*
 * A WorkManager worker that starts a LocationTrace from its input data, but only when the
 * "isStartByAlaram" flag is true. doWork fills the global application contexts if needed, parses
 * the "EnvInfo" JSON with Gson, and calls startLocationSerivce with the path, key, interval and
 * distance. Any exception becomes Result.failure; every other path returns Result.success.
 */
package com.bralador.pqbos.service;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;

public class LocationWorker extends Worker {

    /**
     * Kept from the constructor; doWork reads its input data.
     */
    WorkerParameters workerParams;
    Context context;

    public LocationWorker(@NonNull Context context, WorkerParameters params) {
        super(context, params);
        this.workerParams = params;
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            Context mContext = getApplicationContext();
            boolean LauncherContext = mContext != null;
            Log.e("LocaRecive", "Has applicatoin ? " + LauncherContext);
            Data workData = this.workerParams.getInputData();
            boolean isStartByAlaram = workData.getBoolean("isStartByAlaram",false);
            // Without the flag, the work only logs and still reports success.
            if (isStartByAlaram) {
                // Both holders are overwritten with this worker's application context, but only
                // when either one lacks a context.
                if (ContextApplication.getInstance().getApplicationContext() == null || LauncherApplication.getInstance().getApplicationContext() == null) {
                    ContextApplication.getInstance().setApplicationContext(getApplicationContext());
                    LauncherApplication.getInstance().setApplicationContext(getApplicationContext());
                }
                // EnvInfo arrives here as a JSON string rather than the Serializable used by the
                // service intent. Interval defaults to 3000 and distance to 0, matching the
                // service.
                String Env = workData.getString("EnvInfo");
                String filePath = workData.getString("modelPath");
                long inter = workData.getLong("interval", 3000);
                float disPlle = workData.getFloat("distance", 0);
                String scriptKey = workData.getString("strKey");

                EnvironmentInfo environmentInfo = setToEnvironMent(Env);
                // A new LocationTrace is made per run, and its updates are registered inside this
                // call on the worker thread.
                LocationTrace service = new LocationTrace(mContext);
                service.startLocationSerivce(environmentInfo, filePath, scriptKey, inter, disPlle);
            }else{
                Log.e("LocaRecive", "Not Allowed to Start GPS Service" );
            }

            return Result.success();
        } catch (Exception e) {
            Log.e("LocaRecive", "Not Allowed to Start GPS Service Exeption");
            e.printStackTrace();
            return Result.failure();
        }
    }

    /**
     * Returns null for a null input, since Gson's fromJson gives null for it, or when parsing
     * throws. A null environment fails only if startLocationSerivce goes on to load the script;
     * the exception then reaches doWork's catch and gives Result.failure.
     */
    public EnvironmentInfo setToEnvironMent(String EnvJson) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(EnvJson, EnvironmentInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
