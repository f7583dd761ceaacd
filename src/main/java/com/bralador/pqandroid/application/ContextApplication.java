/*
 * Keeps the process-wide instance, an application context that setApplicationContext can replace,
 * and the most recently created or resumed activity. That activity is cleared only when the same
 * activity is destroyed. getInstance returns null until onCreate has run.
 */
package com.bralador.pqandroid.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.bralador.pqandroid.LauncherApplication;

/**
 * The process's Application: holds the application context, and the activity in the foreground for
 * the dialogs that need one. It seeds LauncherApplication with its context.
 */
public class ContextApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static ContextApplication s_objInstance;
    private Context m_objApplCtx;
    private Activity m_objActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        s_objInstance = this;
        m_objApplCtx = this;
        LauncherApplication.getInstance().setApplicationContext(this);
        registerActivityLifecycleCallbacks(this);
    }

    public static ContextApplication getInstance() {
        return s_objInstance;
    }

    public void setApplicationContext(Context context) {
        m_objApplCtx = context;
    }

    @Override
    public Context getApplicationContext() {
        // Falls back to the framework's context if null was set.
        return m_objApplCtx != null ? m_objApplCtx : super.getApplicationContext();
    }

    public Context getActivityContext() {
        // May be null before any activity is created or after the tracked one is destroyed; it can
        // also be a paused or stopped activity, since those callbacks leave it as is.
        return m_objActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        m_objActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The identity check keeps a newer activity from being cleared when an older one is
        // destroyed after being replaced.
        if (m_objActivity == activity) {
            m_objActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        m_objActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
