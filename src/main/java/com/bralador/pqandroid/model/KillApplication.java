/*
 * Closes the running application, optionally after a two-second end-logo pause. A MapModelActivity
 * decides from its environment info and, when the logo is on, swaps in the start layout with the
 * end image. Any other context reads the static LauncherDefine.isShowEndLogo flag and only waits.
 * Both paths end in requestKillLauncher. Below Froyo it restarts the package at once. Otherwise it
 * starts a polling thread that restarts the package, then finishes the activity and calls
 * ActivityStack.closeAllActivity.
 */
package com.bralador.pqandroid.model;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.model.gmap.MapModelActivity;

/**
 * 본 Application을 종료 한다
 */
public class KillApplication
{
	public static void requestKillApplication(final Context context)
    {
    	// if extend from MapModelActivity
    	if (context != null && context instanceof MapModelActivity)
    	{
	    	// Passing 0 for both animations suppresses the transition animation while the app
	    	// shuts down.
	    	final MapModelActivity activity = (MapModelActivity) context;
    		activity.overridePendingTransition(0, 0);
	    	if(activity.getEnvironmentInfo().isShowEndLogo() == false)
	    	{
	    		requestKillLauncher(context);
	    	}
	    	else
	    	{
	    		// The end logo reuses the start layout. If that layout has no applogo view, the
	    		// null check leaves it without the end image instead of crashing.
	    		activity.setContentView(R.layout.app_start_layout);
	    		ImageView iv = (ImageView) activity.findViewById(R.id.applogo);
	    		if (iv != null)
	    		{
	    			iv.setImageResource(R.drawable.end_user);
	    		}

	    		// Posting on the main looper keeps the logo on screen for 2000 ms before the kill,
	    		// whichever thread called in.
	    		Handler handler = new Handler(Looper.getMainLooper());
	    		handler.postDelayed(new Runnable()
	    		{
	    			@Override
	    			public void run()
	    			{
	    				requestKillLauncher(context);
	    			}
	    		}, 2000);    		
	    	}
    	}
    	else // if extend from Activity
    	{
    		// A context that is not an Activity skips the transition override. When isShowEndLogo
    		// is true it still waits 2000 ms but shows no logo.
    		if ( context instanceof Activity )
        		((Activity)context).overridePendingTransition(0, 0);
    		
    		if(LauncherDefine.isShowEndLogo == false)
	    	{
	    		requestKillLauncher(context);
	    	}
	    	else
	    	{
	    		Handler handler = new Handler(Looper.getMainLooper());
	    		handler.postDelayed(new Runnable()
	    		{
	    			@Override
	    			public void run()
	    			{
	    				requestKillLauncher(context);
	    			}
	    		}, 2000);
	    	}
    	}
    }
	
    /**
     * 현재 실행중인 Application을 종료한다
     */
    public static void requestKillLauncher(final Context context)
	{
		// request kill application
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO)
        {
			// Below API 8 the package is restarted synchronously, and no activity is finished
			// here.
			ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			mgr.restartPackage(context.getPackageName());
		}
        else
        {
			new Thread(
							 new Runnable()
							 {
								 public void run()
								 {
									 ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
									 String pkgName = context.getApplicationInfo().processName;

									 // The thread keeps polling until the process goes away. Each
									 // pass scans the running processes and calls restartPackage
									 // when the entry with this process name has an importance at
									 // or above IMPORTANCE_FOREGROUND. The continue only moves on
									 // to the next entry.
									 while (true)
									 {
										 for (ActivityManager.RunningAppProcessInfo appProcess : mgr.getRunningAppProcesses())
										 {
											 if (appProcess.processName.equals(pkgName))
											 {
												 if (appProcess.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
												 {
													 mgr.restartPackage(context.getPackageName());
												 }
												 else
												 {
													 Thread.yield();
													 continue;
												 }
											 }
										 }
									 }
								 }
							 }, "Process Killer").start();
			
			
			// These run on the caller's thread right after the killer thread starts.
			if ( context instanceof Activity )
				((Activity)context).finish();
			ActivityStack.closeAllActivity();
		}
	}

}
