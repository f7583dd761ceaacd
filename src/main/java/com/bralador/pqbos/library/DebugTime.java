package com.bralador.pqbos.library;

import android.os.SystemClock;
import android.util.Log;

/**
 * Debug output: queries with their source, and steps with the time since the previous step.
 */
public class DebugTime {

	private static long s_lLastTime = 0;

	public static void produceDebugQuery(String strSource, String strQuery) {
		Log.d("DebugTime", "[" + strSource + "] " + strQuery);
		// Also handed to the query log, which writes nothing outside developer mode.
		LogWriterLib.writeQueryLog(strSource, strQuery);
	}

	public static void producetimeLog(String strStep) {
		long lNow = SystemClock.elapsedRealtime();
		// 0 means no step yet, so the first step shows +0. The last time is shared by every
		// caller.
		long lElapsed = s_lLastTime == 0 ? 0 : lNow - s_lLastTime;
		s_lLastTime = lNow;
		Log.d("DebugTime", strStep + " (+" + lElapsed + " ms)");
	}
}
