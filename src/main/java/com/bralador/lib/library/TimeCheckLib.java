/*
 * Collects profiling data in static shared state along two paths: startTimeCheck and showMemory
 * write to the Android log and to a PropertyLib backed by TimeCheck.txt (checkTime only logs),
 * while setStartTime, the set*Time methods and setMemoryCheck append nanosecond and memory lines
 * to an in-memory buffer, which they skip until setStartTime creates it. saveObjProperty(false)
 * must load the property store before startTimeCheck, and saveObjProperty(true) writes it back.
 */
package com.bralador.lib.library;

import android.os.Debug;
import android.util.Log;

import com.bralador.lib.exception.PropertyLibException;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;

public class TimeCheckLib
{
	/**
	 * Turned on by readyTimeCheck and off by pauseTimeCheck; gates showMemory, setMemoryCheck and
	 * the two-argument setStartTime.
	 */
	static private boolean s_bCheckMemory = false;
	static private boolean s_bCheckTime = false;

	private static PropertyLib m_propertyLib;
	/**
	 * Counter prefixed to showMemory's property keys so each call writes distinct entries; reset
	 * by the two-argument setStartTime.
	 */
	private static int m_nMemNum = 0;

	private static int m_nNumber = 0;
	public static long s_nStartCheck = 0;
	/**
	 * Millisecond mark of the last logged checkTime; the next logged interval is measured from it.
	 */
	public static long s_nLastCheck = 0;

	static private Runtime s_objRuntime;
	static private DecimalFormat s_objFormat;
	static private StringBuffer s_objMessageBuf;

	static private boolean s_bPrintNano = true;
	static private boolean s_bPrintMili;

	static private long s_lPrevFree;
	/**
	 * Nanosecond marks: s_lStart for totals since setStartTime, s_lCurrent for the interval since
	 * the last mark.
	 */
	static private long s_lStart, s_lCurrent;
	
	static public void readyTimeCheck()
	{
		s_bCheckMemory = true;
	}

	static public void pauseTimeCheck()
	{
		s_bCheckMemory = false;
	}


	static public void startTimeCheck()
	{
		s_nLastCheck = s_nStartCheck = System.currentTimeMillis();

		Log.i("TIME", "Start:\t" + s_nStartCheck);
		m_nNumber = 1;

		m_propertyLib.update("1 start", String.valueOf((int) s_nStartCheck));
	}

	static public void checkTime(String message)
	{
		// Only messages containing this marker are logged; others leave s_nLastCheck unchanged, so
		// the next logged interval spans them too. Started at 1000 ms and checked at 1500 ms, it
		// logs 500.
		if( message.contains("전체")==false) return;

		long nCurrent = System.currentTimeMillis();

		Date date = new Date();
		date.setTime(nCurrent);

		long nTime = nCurrent - s_nLastCheck;

		String strTime = "" + nTime;

		Log.i("TIME", "[정보:"+message+"], [소요시간:"+strTime+"], [측정시간:"+date.getMinutes()+":"+date.getSeconds()+"]");

		m_nNumber += 1;
		s_nLastCheck = nCurrent;
	}

	static public void showMemory(String tag)
	{
		if( !s_bCheckMemory ) {
			return;
		}

		int nativeHeapSize = (int) (Debug.getNativeHeapSize() / 1024);
		int nativeAllocatedHeapSize = (int) (Debug.getNativeHeapAllocatedSize() / 1024);
		int nativeFreeHeapSize = (int) (Debug.getNativeHeapFreeSize() / 1024);

		String strNativeMessage = String.format("Heap Use KB: %d - %d = %d", nativeHeapSize, nativeAllocatedHeapSize, nativeFreeHeapSize);
		Log.i("MEMORY", tag + "+" + strNativeMessage);

		m_nMemNum += 1;
		// On the third call keys look like "3_1 tag" and "3_2 tag", so repeated tags do not
		// overwrite each other.
		if (m_propertyLib != null) m_propertyLib.update(String.valueOf(m_nMemNum) + "_1 " + tag, strNativeMessage);

		final Runtime runtime = Runtime.getRuntime();
		final long totalHeapSize = (runtime.totalMemory()) / 1024;
		final long freeHeapSize = (runtime.freeMemory()) / 1024;

		String strDalvikMemory = String.format("Dalvik Use KB: %d - %d = %d", totalHeapSize, totalHeapSize - freeHeapSize, freeHeapSize);
		Log.i("MEMORY", tag + "+" + strDalvikMemory);

		if (m_propertyLib != null) m_propertyLib.update(String.valueOf(m_nMemNum) + "_2 " + tag, strDalvikMemory);
	}

	static public void setStartTime()
	{
		s_lCurrent = s_lStart = System.nanoTime();
		// This overload ignores the check flags and always starts a fresh buffer, discarding
		// earlier text.
		s_objMessageBuf = new StringBuffer(10000);
	}

	static public void setStartTime(boolean bUseNano, boolean bPrintMili)
	{
		if( !s_bCheckMemory && !s_bCheckTime) return;

		setStartTime();
		s_bPrintNano = bUseNano;
		s_bPrintMili = bPrintMili;
		
		// Formats nanoseconds as milliseconds with one to six decimals: 1234567 ns prints
		// 1.234567.
		if(bPrintMili && s_objFormat == null) s_objFormat = new DecimalFormat("##0.0#####");
		if(s_bCheckMemory)
		{
			s_objRuntime = Runtime.getRuntime();
			s_objMessageBuf.append("Max Memory Size: " + s_objRuntime.maxMemory() + "\n");

			// Loads the property store and resets the counter, then records a baseline so later
			// FreeDef values compare against this snapshot.
			saveObjProperty(false);
			m_nMemNum = 0;
			setMemoryCheck();
		}
	}

	static public void saveObjProperty(boolean bClose)
	{
		if( !s_bCheckTime && !s_bCheckMemory) return;

		// If the file cannot be created the method returns without touching m_propertyLib.
		String filename = FileLib.getDeployPath() + "/TimeCheck.txt";
		File f = new File(filename);

		if (f.exists() == false)
		{
			try {
				f.createNewFile();
			} catch (IOException e) {
				return;
			}
		}

		try {
			// true writes the current store to the file; false replaces the store with one read
			// from it.
			if( bClose) {
				m_propertyLib.store(f);
			}else {
				m_propertyLib = new PropertyLib(f);
			}
		} catch (PropertyLibException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static public void setFromTime(String message)
	{
		long lCurrent = System.nanoTime();
		
		// Moving s_lCurrent here makes a following setBetweenTime measure from this mark.
		s_lCurrent = lCurrent;
		long lTotal = lCurrent - s_lStart;
		
		if(s_objMessageBuf != null)
		{
			s_objMessageBuf.append(message);
			if(s_bPrintNano) s_objMessageBuf.append(" : " + lTotal);
			if(s_bPrintMili && s_objFormat != null) s_objMessageBuf.append(" (" + s_objFormat.format(lTotal/1000000.0) + ")");
			
			s_objMessageBuf.append("\n");
		}
	}

	static public void setBetweenTime(String message)
	{
		long lCurrent = System.nanoTime();
		
		long lBetween = lCurrent - s_lCurrent;
		s_lCurrent = lCurrent;
		
		if(s_objMessageBuf != null)
		{
			s_objMessageBuf.append(message);
			if(s_bPrintNano) s_objMessageBuf.append(" : " + lBetween);
			if(s_bPrintMili && s_objFormat != null) s_objMessageBuf.append(" (" + s_objFormat.format(lBetween/1000000.0) + ")");
			
			s_objMessageBuf.append("\n");
		}
	}

	static public void setBothTime(String message)
	{
		long lCurrent = System.nanoTime();
		
		long lBetween = lCurrent - s_lCurrent;
		long lTotal = lCurrent - s_lStart;
		
		s_lCurrent = lCurrent;
		
		if(s_objMessageBuf != null)
		{
			s_objMessageBuf.append(message);
			// Started at 0 with a previous mark at 2 ms, a call at 5 ms appends total 5000000 and
			// between 3000000.
			if(s_bPrintNano) s_objMessageBuf.append( " : " + lTotal + " , " + lBetween);
			if(s_bPrintMili && s_objFormat != null) s_objMessageBuf.append(" (" + s_objFormat.format(lTotal / 1000000.0) + ", " + s_objFormat.format(lBetween/1000000.0) + ")");
			
			s_objMessageBuf.append("\n");
		}
	}

	static public void setMemoryCheck()
	{
		if( !s_bCheckMemory ) return;

		long lRuntimeTotalMemory = s_objRuntime.totalMemory();
		long lRuntimeFreeMemory = s_objRuntime.freeMemory();
		
		long lRuntimeUsedMemory = lRuntimeTotalMemory - lRuntimeFreeMemory;
		
		if(s_objMessageBuf != null)
		{
			// FreeDef is previous free minus current free, so a positive value means free memory
			// shrank.
			s_objMessageBuf.append("[Memory Usage] Total:" + lRuntimeTotalMemory + "  Free:" + lRuntimeFreeMemory + "  Used:" + lRuntimeUsedMemory + " FreeDef:" + (s_lPrevFree - lRuntimeFreeMemory) +"\n");
		}
		
		s_lPrevFree = lRuntimeFreeMemory;
	}

	static public void doGC()
	{
		// s_objRuntime is set only by setStartTime with memory checking on.
		s_objRuntime.gc();
	}

	static public void printNow()
	{
		if(s_objMessageBuf != null)
		{
			// Discards the accumulated text by swapping in an empty buffer; nothing is output
			// here.
			s_objMessageBuf = new StringBuffer(1000);
		}
	}

	static public void printTimeResult()
	{
		long lCurrent = System.nanoTime();
		
		long lTotal = lCurrent - s_lStart;
		
		if(s_objMessageBuf != null)
		{
			s_objMessageBuf.append("Total Time : " + lTotal);
			// Relies on s_objFormat, which only setStartTime with bPrintMili true creates.
			if(s_bPrintMili) s_objMessageBuf.append(" (" + s_objFormat.format(lTotal/1000000.0) + ")");
		}
	}
}
