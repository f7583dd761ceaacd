/*
 * Starts a one-time WorkManager job for a location worker, but only when the broadcast carries
 * isStartByAlaram set to true; any other broadcast is just logged. The worker and environment
 * classes are looked up by name. The intent's extras are copied into the job's input Data, and the
 * environment object is turned into JSON with Gson. Before queuing, the receiver makes sure the
 * shared ContextApplication has an application context.
 */
package com.bralador.pqandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.bralador.pqandroid.application.ContextApplication;

public class LocationServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isStartService = false;

        if (intent.getBooleanExtra("isStartByAlaram", false)) {
            isStartService = true;
        }

        if (isStartService){
            try {
                Class workService = Class.forName("com.bralador.pqbos.service.LocationWorker");
                Class<?> pqClz = Class.forName("com.bralador.pqbos.environment.EnvironmentInfo");

                Data.Builder builder = new Data.Builder();
                builder.putString("modelPath", intent.getStringExtra("modelPath"));
                // The Serializable extra is cast to the environment class, so an extra of another
                // type throws ClassCastException, which is not caught here.
                builder.putString("EnvInfo", new Gson().toJson(pqClz.cast(intent.getSerializableExtra("EnvInfo"))));
                // With the extras missing, interval defaults to 3000 and distance to 0.
                builder.putLong("interval", intent.getLongExtra("interval", 3000));
                builder.putFloat("distance", intent.getFloatExtra("distance", 0));
                builder.putString("strKey", intent.getStringExtra("strKey"));

                // Always true here, because this branch runs only when the flag was set.
                builder.putBoolean("isStartByAlaram", true);

                OneTimeWorkRequest locationWorker =
                        new OneTimeWorkRequest.Builder(workService)
                                .setInputData(builder.build())
                                .build();

                // Fills the shared context only when it is missing, so an existing one is kept.
                if(ContextApplication.getInstance().getApplicationContext() == null){
                    ContextApplication.getInstance().setApplicationContext(context);
                }

                WorkManager.getInstance(context).enqueue(locationWorker);
            } catch (ClassNotFoundException e) {
                // A missing class logs the same message as the refused start below.
                e.printStackTrace();
                Log.e("LocaRecive", "Not Allowed to Start GPS Service");
            }
        } else {
            Log.e("LocaRecive", "Not Allowed to Start GPS Service");
        }
    }
}
