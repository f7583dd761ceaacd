/*
 * Builds android.os.Message objects from the shared pool through Message.obtain. what holds the
 * kind, and the overloads box the value into obj as a String, Integer or Float. A receiver must
 * cast obj to the matching type.
 */
package com.bralador.pqcore.library;

import android.os.Message;

/** Handler로 보낼 Message를 만든다. (what = 종류, obj = 값)
 */
public class MessageLib {

	public static Message getMesage(int nWhat) {
		Message msg = Message.obtain();
		msg.what = nWhat;
		return msg;
	}

	public static Message getMesage(int nWhat, String strValue) {
		Message msg = getMesage(nWhat);
		msg.obj = strValue;
		return msg;
	}

	public static Message getMesage(int nWhat, int nValue) {
		Message msg = getMesage(nWhat);
		msg.obj = Integer.valueOf(nValue);
		return msg;
	}

	public static Message getMesage(int nWhat, float fValue) {
		Message msg = getMesage(nWhat);
		msg.obj = Float.valueOf(fValue);
		return msg;
	}
}
