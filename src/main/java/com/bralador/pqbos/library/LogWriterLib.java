/*
 * Appends timestamped, tagged query lines to a log file in the app's files folder, but only after
 * init has opened that file in developer mode. Every method uses the one static writer and is
 * synchronized on the class, so calls from several threads never interleave lines. Lines stay in
 * the buffer until flush or close. Init closes any open writer first, so calling it again reopens
 * the file in append mode.
 */
package com.bralador.pqbos.library;

import android.util.Log;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Query log of the developer mode: each query run is appended, with the time and a tag, to
 * "querylog.txt" in the files folder of the app. Without init, or outside developer mode, nothing
 * is written.
 */
public class LogWriterLib {

	private static final String LOG_FILE = "querylog.txt";
	private static BufferedWriter s_objWriter = null;

	public static synchronized void init(EnvironmentInfo objEnvironmentInfo) {
		// Closing first means a repeated init never leaves an earlier writer open, and an init
		// outside developer mode turns logging off.
		close();
		if (objEnvironmentInfo == null || !objEnvironmentInfo.isDeveloperMode()) {
			return;
		}
		try {
			File objFile = new File(ContextApplication.getInstance().getApplicationContext().getFilesDir(), LOG_FILE);
			s_objWriter = new BufferedWriter(new FileWriter(objFile, true));
		} catch (IOException e) {
			Log.e("LogWriterLib", "Can't open the query log : " + e.getMessage());
			s_objWriter = null;
		}
	}

	public static synchronized void writeQueryLog(String strTag, String strQuery) {
		if (s_objWriter == null) {
			return;
		}
		try {
			String strTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).format(new Date());
			s_objWriter.write(strTime + " [" + strTag + "] " + strQuery);
			s_objWriter.newLine();
		} catch (IOException e) {
			Log.e("LogWriterLib", "Can't write the query log : " + e.getMessage());
		}
	}

	public static synchronized void flush() {
		if (s_objWriter == null) {
			return;
		}
		try {
			s_objWriter.flush();
		} catch (IOException e) {
			Log.e("LogWriterLib", "Can't flush the query log : " + e.getMessage());
		}
	}

	public static synchronized void close() {
		if (s_objWriter == null) {
			return;
		}
		try {
			s_objWriter.close();
		} catch (IOException e) {
			Log.e("LogWriterLib", "Can't close the query log : " + e.getMessage());
		}
		// Cleared even when close failed, so later writes are skipped instead of going to a broken
		// writer.
		s_objWriter = null;
	}
}
