package com.bralador.pqandroid.model;

import android.app.Activity;

import com.bralador.pqandroid.model.gmap.MapSuperActivity;
import com.bralador.pqandroid.model.normal.SuperActivity;

import java.util.ArrayList;

/**
 * The form and menu activities that are open, in the order they were created, so that all of them
 * can be closed at once when the application ends.
 */
public class ActivityStack {
	/**
	 * Static, so every open form shares it; all access goes through the synchronized methods.
	 */
	private static ArrayList<Activity> s_alActivity = new ArrayList<Activity>();

	public static synchronized void pushActivity(SuperActivity objActivity) {
		s_alActivity.add(objActivity);
	}

	public static synchronized void pushActivity(MapSuperActivity objActivity) {
		s_alActivity.add(objActivity);
	}

	/**
	 * Removes the most recent activity.
	 */
	public static synchronized void popActivity() {
		// On an empty stack nothing happens.
		if (s_alActivity.size() > 0)
			s_alActivity.remove(s_alActivity.size() - 1);
	}

	/**
	 * Removes the most recent activity whose title is the form title; without one, the most recent
	 * activity.
	 */
	public static synchronized void popActivity(String strTitle) {
		for (int nIdx = s_alActivity.size() - 1; nIdx >= 0; --nIdx) {
			CharSequence title = s_alActivity.get(nIdx).getTitle();
			// Compared as text. An activity with a null title never matches, and no match falls
			// back to removing the most recent.
			if (strTitle != null && title != null && strTitle.equals(title.toString())) {
				s_alActivity.remove(nIdx);
				return;
			}
		}
		popActivity();
	}


	/**
	 * Finishes every open activity, the newest first, and empties the stack.
	 */
	public static synchronized void closeAllActivity() {
		for (int nIdx = s_alActivity.size() - 1; nIdx >= 0; --nIdx) {
			Activity objActivity = s_alActivity.get(nIdx);
			// An activity that is already finishing is not finished again.
			if (objActivity.isFinishing() == false)
				objActivity.finish();
		}
		s_alActivity.clear();
	}
}
