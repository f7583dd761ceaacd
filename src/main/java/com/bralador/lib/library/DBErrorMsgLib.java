package com.bralador.lib.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.library.StringLib;

/** DB 오류를 사용자에게 Toast로 알린다. (어느 Thread에서 불러도 화면 Thread에서 보인다)
 */
public class DBErrorMsgLib
{
	/** 두 줄의 설명(원인/제목과 오류 메시지)과 실행한 Query를 보인다. 빈 값은 뺀다. */
	public static void toastErrorMsg(String strFirst, String strSecond, String strQuery)
	{
		// The message is built here so the posted task only has to show it.
		final String strMessage = makeMessage(strFirst, strSecond, strQuery);
		final Context context = ContextApplication.getInstance().getApplicationContext();
		// A Toast must be shown on the main thread, so posting to the main looper lets any thread
		// call this.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, strMessage, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Joins the non-empty parts with '\n'. For example ("a", "", "q") gives "a\nq", and all empty
	 * parts give "".
	 */
	static String makeMessage(String strFirst, String strSecond, String strQuery)
	{
		StringBuilder sb = new StringBuilder();
		for (String str : new String[] { strFirst, strSecond, strQuery })
		{
			if (StringLib.isEmpty(str))
				continue;
			if (sb.length() > 0)
				sb.append('\n');
			sb.append(str);
		}
		return sb.toString();
	}
}
