/*
 * Shows a digital clock inside an atom and accepts time values as digit strings. The single-view
 * createControl keeps its DigitalClockofAtom in m_wndView, while the row and column overload
 * returns a new view without keeping it. Both setValue overloads turn a four-digit minutes-seconds
 * string or a six-digit hours-minutes-seconds string into milliseconds on the stored view's
 * calendar and pass the resulting Date to a view. Strings of any other length are ignored.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topsmartatom.control.DigitalClockofAtom;
import com.bralador.pqbos.topsmartatom.control.SmartClockofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.Calendar;

/**
 * 디지털 시계 아토미 클래스
 *
 */

public class DigitalClockAtom extends SmartClockAtom {
	private DigitalClockAttrib	m_objAttrib;
	/**
	 * Set only by the single-view createControl; both setValue overloads read its calendar.
	 */
	private DigitalClockofAtom	m_wndView;

	public DigitalClockAtom() {
		super();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context context) {
		m_objAttrib = (DigitalClockAttrib)getAttrib();

		m_wndView = new DigitalClockofAtom(context, this);
		return m_wndView;
	}

	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		m_objAttrib = (DigitalClockAttrib)getAttrib();

		return new DigitalClockofAtom(context, this);
	}

	/**
	 * 아토미의 Value값을 설정한다.
	 */
	@Override
	public void setValue(String strBuffer) {
		// m_wndView must already exist; if only the row/column overload has run, it is null here.
		Calendar calendar = m_wndView.getCalendar();
		
		// Four digits are minutes then seconds: "0130" gives 1*60*1000 + 30*1000 = 90000 ms.
		if(4 == strBuffer.length()) {
			try {
				calendar.setTimeInMillis(
						  (TypeX.toInt(strBuffer.substring(0, 2)) * 60 * 1000)
						+ (TypeX.toInt(strBuffer.substring(2, 4)) * 1000));
				
				m_wndView.setTime(calendar.getTime());
			} catch(Exception ex) {
				// 잘못된 형식의 값은 무시한다.
			}
		}else if(6 == strBuffer.length()) {
			// Six digits are hours, minutes and seconds: "013005" gives 3600000 + 1800000 + 5000 =
			// 5405000 ms.
			try {
				calendar.setTimeInMillis(
						  (TypeX.toInt(strBuffer.substring(0, 2)) * 60 * 60 * 1000) 
						+ (TypeX.toInt(strBuffer.substring(2, 4)) * 60 * 1000)
						+ (TypeX.toInt(strBuffer.substring(4, 6)) * 1000));
				
				m_wndView.setTime(calendar.getTime());
			} catch(Exception ex) {
				// 잘못된 형식의 값은 무시한다.
			}
		}
	}

	@Override
	public void setValue(String strBuffer, SmartClockofAtom wndView) { 
		// A null target view makes the call a no-op.
		if(wndView == null)
			return;
				
		Calendar calendar = m_wndView.getCalendar();
		
		if(4 == strBuffer.length()) {
			try {
				// The Date goes to the view passed in rather than to m_wndView, even though the
				// calendar is taken from m_wndView.
				calendar.setTimeInMillis(TypeX.toInt(strBuffer.substring(0, 2)) * 60 * 1000 + (TypeX.toInt(strBuffer.substring(2, 4)) * 1000));
				((DigitalClockofAtom) wndView).setTime(calendar.getTime());
			} catch(Exception ex) {
				// 잘못된 형식의 값은 무시한다.
			}
		}else if(6 == strBuffer.length()) {
			try {
				calendar.setTimeInMillis(
						  (TypeX.toInt(strBuffer.substring(0, 2)) * 60 * 60 * 1000)
						+ (TypeX.toInt(strBuffer.substring(2, 4)) * 60 * 1000)
						+ (TypeX.toInt(strBuffer.substring(4, 6)) * 1000));
				
				((DigitalClockofAtom) wndView).setTime(calendar.getTime());
			} catch(Exception ex) {
				// 잘못된 형식의 값은 무시한다.
			}
		}
	}

	/**
	 * 아토미의 Value값을 반환한다.
	 */
	@Override
	public String getValue() {
		return super.getValue();
	}
}
