/*
 * Exposes a clock widget to the script layer. Numeric property, GDI, atom and window codes are
 * routed to their handlers, and start, stop and pause actions are passed to the clock view. Clock
 * reads and writes go through get_ClockProperty and set_ClockProperty. These convert between
 * milliseconds and hours, minutes or seconds, and use either the digital clock's current time or
 * its time span, depending on the attribute's function kind. The overloads that take a view ID
 * first need the parent scroll atom to be an ExtensionScrollAtom; they fetch the child view for
 * that ID, record it as changed, then dispatch like the single-view forms.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topsmartatom.control.DigitalClockofAtom;
import com.bralador.pqbos.topsmartatom.control.SmartClockofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.TimeSpan;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class SmartClockAtom extends Land {
	/**
	 * Cached clock view; get_ClockProperty, set_ClockProperty and the single-view action overwrite
	 * it from getAtomView() on every call instead of trusting an earlier value.
	 */
	private SmartClockofAtom m_wndView;
	/**
	 * Filled from getAttrib() by both createControl overloads; the clock handlers cast getAttrib()
	 * afresh instead of reading this field.
	 */
	private SmartClockAttrib m_objAttrib;

	@Override
	public void serialize(CArchiveX objAr) throws PQSerializeException {
		super.serialize(objAr);
	}

	@Override
	protected View createControl(Context context) {
		m_objAttrib = (SmartClockAttrib) getAttrib();
		// Only the attribute is cached here; no control view is returned.
		return null;

	}

	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		m_objAttrib = (SmartClockAttrib) getAttrib();
		return null;
	}

	@Override
	public int getProperty(int nPropType, CVariantX[] vArg, CVariantX vResult)
			throws PQScriptException {
		// Codes come in pairs of short index and full ID (0 or 203, 1 or 286, and so on), and each
		// pair dispatches with the full ID; any code not listed here, including 9 or 272, leaves
		// the result at 3.
		int nException = 3;
		switch (nPropType) {
		case 0:
		case 203:
			nException = get_ClockProperty(203, vArg,
					vResult);
			break;
		case 1:
		case 286:
			nException = get_GdiProperty(286, vArg,
					vResult);
			break;
		case 2:
		case 251:
			nException = get_AtomProperty(251, vArg,
					vResult);
			break;
		case 3:
		case 300:
			nException = get_AtomProperty(300, vArg,
					vResult);
			break;
		case 4:
		case 301:
			nException = get_AtomProperty(301, vArg, vResult);
			break;
		}
		return nException;
	}

	@Override
	public int setProperty(int nPropType, CVariantX[] vArg, CVariantX vExpr)
			throws PQScriptException {
		// Same pairing as getProperty, plus 9 or 272 for window properties; unmatched codes return
		// 3.
		int nException = 3;
		switch (nPropType) {
		case 0:
		case 203:
			// Passes the current atom view; set_ClockProperty also refreshes the field.
			nException = set_ClockProperty(203, vArg,
					vExpr, (SmartClockofAtom) getAtomView());
			break;
		case 1:
		case 286:
			nException = set_GdiProperty(286, vArg, vExpr);
			break;
		case 2:
		case 251:
			nException = set_AtomProperty(251, vArg, vExpr);
			break;
		case 3:
		case 300:
			nException = set_AtomProperty(300, vArg, vExpr);
			break;
		case 4:
		case 301:
			nException = set_AtomProperty(301, vArg, vExpr);
			break;
		case 9:
		case 272:
			nException = set_WindowProperty(272, vArg,
					vExpr);
			break;
		}
		return nException;
	}

	public int get_ClockProperty(int nPropID, CVariantX[] vArg,
			CVariantX vResult) {
		// The view is fetched before the ID is checked, so a missing view returns 3 whatever the
		// ID.
		m_wndView = (SmartClockofAtom) getAtomView();
		if (m_wndView == null) {
			return 3;
		}

		if (nPropID != 203) {
			return 3;
		}
		// The time span is only taken from a DigitalClockofAtom; other views fall back below.
		TimeSpan spanTime = m_wndView instanceof DigitalClockofAtom
				? ((DigitalClockofAtom) m_wndView).getCurrentTimeSpan() : null;

		// With at least two arguments a unit is read from vArg[1]; with fewer, a formatted time
		// string or the span itself is returned. A view that is not a DigitalClockofAtom yields an
		// empty string in both branches.
		if (vArg != null && 1 < vArg.length) {
			if (m_wndView instanceof DigitalClockofAtom) {
				double dResult;
				DigitalClockofAtom wndCtrl = (DigitalClockofAtom) m_wndView;
				long lMilliseconds = wndCtrl.getNowTime();
				DigitalClockAttrib objAttrib = (DigitalClockAttrib) getAttrib();
				// vArg[1] selects the unit: 1035 hours, 1036 minutes, 1037 seconds, 1038 milliseconds
				if (objAttrib.getFunctionKind() == 0) {
					// Function kind 0 divides the current time as long integers before widening to
					// double, so fractions are dropped: 5,400,000 ms asked for in hours gives
					// 5400000/60/60/1000 = 1, stored as 1.0.
					switch (vArg[1].toInt()) {
					case 1035:
						dResult = lMilliseconds / 60L / 60L / 1000L;
						break;
					case 1036:
						dResult = lMilliseconds / 60L / 1000L;
						break;
					case 1037:
						dResult = lMilliseconds / 1000L;
						break;
					case 1038:
						dResult = lMilliseconds;
						break;
					default:
						dResult = 0.0;
						break;
					}

					vResult.setValue(dResult);
				} else {
					// Other function kinds divide the span in floating point, so a 5,400,000 ms
					// span gives 1.5 hours; unit 1038 still returns the current time rather than
					// the span, and an unknown unit leaves vResult untouched.
					switch (vArg[1].toInt()) {
					case 1035:
						dResult = spanTime.toMillis() / (60.0 * 60.0 * 1000.0);
						vResult.setValue(dResult);
						break;
					case 1036:
						dResult = spanTime.toMillis() / (60.0 * 1000.0);
						vResult.setValue(dResult);
						break;
					case 1037:
						dResult = spanTime.toMillis() / 1000.0;
						vResult.setValue(dResult);
						break;
					case 1038:
						dResult = lMilliseconds;
						vResult.setValue(dResult);
						break;
					}
				}
			} else
				vResult.setValue("");
		} else {
			String strResult = "";

			if (m_wndView instanceof DigitalClockofAtom) {
				DigitalClockAttrib objAttrib = (DigitalClockAttrib) getAttrib();
				if (objAttrib.getFunctionKind() == 0) {
					// HHmmss gives a 24-hour time with no separators, e.g. 14:05:09 becomes
					// "140509".
					SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
					strResult = timeFormat
							.format(((DigitalClockofAtom) m_wndView)
									.getNowTime());
					vResult.setValue(strResult);
				} else {
					// A non-zero function kind puts the TimeSpan object itself into the result,
					// not a string.
					vResult.setValue(spanTime);
				}
			} else
				vResult.setValue("");
		}
		// Every path past the two guards reports success, the empty-string fallbacks included.
		return 0;
	}

	public int set_ClockProperty(int nPropID, CVariantX[] vArg,
			CVariantX vResult, SmartClockofAtom wndCtrl) {

		// The guard tests the passed wndCtrl, not m_wndView, so per-view writes act on the child
		// view handed in.
		m_wndView = (SmartClockofAtom) getAtomView();
		if (wndCtrl == null) {
			return 3;
		}

		if (nPropID != 203) {
			return 3;
		}

		TimeUnit unit = TimeUnit.MILLISECONDS;
		TimeSpan spanSetTime = null;

		// With at least two arguments vExpr is a number in the unit named by vArg[1], truncated to
		// whole milliseconds: 1.5 at unit 1035 gives (long)(1.5 * 3,600,000) = 5,400,000.
		if (vArg != null && 1 < vArg.length) {
			long unitTime;
			double dValue;
			// An unknown unit leaves spanSetTime null, so nothing is applied and 0 is still
			// returned.
			switch (vArg[1].toInt()) {
			case 1035:
				dValue = vResult.toDouble();
				unitTime = (long) (dValue * 60 * 60 * 1000);
				spanSetTime = new TimeSpan(unitTime, unit);
				break;
			case 1036:
				dValue = vResult.toDouble();
				unitTime = (long) (dValue * 60 * 1000);
				spanSetTime = new TimeSpan(unitTime, unit);
				break;
			case 1037:
				dValue = vResult.toDouble();
				unitTime = (long) (dValue * 1000);
				spanSetTime = new TimeSpan(unitTime, unit);
				break;
			case 1038:
				dValue = vResult.toDouble();
				unitTime = (long) dValue;
				spanSetTime = new TimeSpan(unitTime, unit);
				// Only the millisecond unit also moves the clock's calendar to that instant; this
				// exact-class test skips subclasses of DigitalClockofAtom, while the span below is
				// stored for any instance of it.
				if (wndCtrl.getClass() == DigitalClockofAtom.class) {
					DigitalClockofAtom wndDigit = (DigitalClockofAtom) wndCtrl;
					Calendar clTarget = wndDigit.getCalendar();
					clTarget.setTimeInMillis(unitTime);
					wndDigit.setTime(clTarget.getTime());
				}
				break;
			}

			if (spanSetTime != null && wndCtrl instanceof DigitalClockofAtom)
				((DigitalClockofAtom) wndCtrl).setCurrentTimeSpan(spanSetTime);
		} else
			setValue(vResult.toStringX(), wndCtrl);

		return 0;
	}

	/**
	 * The view argument is accepted but not used; the value goes to the base class exactly as with
	 * setValue(String).
	 */
	public void setValue(String strValue, SmartClockofAtom wndCtrl) {
		super.setValue(strValue);
	}

	@Override
	public void setValue(String strValue) {
		super.setValue(strValue);
	}

	@Override
	public String getValue() {
		return super.getValue();
	}

	@Override
	public int action(int nActionType, CVariantX[] vArg, CVariantX vResult)
			throws PQScriptException {
		int nException = 0;
		// A missing view returns 3 before any action code is looked at.
		m_wndView = (SmartClockofAtom) getAtomView();
		if (m_wndView == null) {
			return 3;
		}
		switch (nActionType) {
		// 306 is accepted as a no-op that returns 0.
		case 306:
			break;
		case 5:
		case 6:
		case 231:
			m_wndView.start();
			break;
		case 7:
		case 184:
			m_wndView.stop();
			break;
		case 8:
		case 195:
			m_wndView.pause();
			break;
		default:
			// Any other code is treated as a property read, so action code 203, for instance,
			// returns the clock value.
			nException = getProperty(nActionType, vArg, vResult);
			break;
		}
		return nException;
	}

	@Override
	public int getProperty(int nPropType, CVariantX[] vArg,
			CVariantX vResult, int nViewID) throws PQScriptException {
		// Without an ExtensionScrollAtom parent this overload returns 3 and reads nothing.
		int nException = 3;
        Scrollable objParent = getScrollAtom();
        if( objParent == null || !(objParent instanceof ExtensionScrollAtom) ) {
            return nException;
        }
        ExtensionScrollAtom wndCtrl = (ExtensionScrollAtom) objParent;
        SmartClockofAtom wndChild = (SmartClockofAtom) wndCtrl.getAtomView(this, nViewID, false);
        // Marks this variable as changed for the given view before the property is read.
        wndCtrl.addChangedPropertyView(nViewID, getVarName(), wndChild);

		switch (nPropType) {
		case 1:
		case 286:
			nException = get_GdiProperty(286, vArg,
					vResult);
			break;
		case 2:
		case 251:
			nException = get_AtomProperty(251, vArg,
					vResult);
			break;
		case 3:
		case 300:
			nException = get_AtomProperty(300, vArg, vResult);
			break;
		case 4:
		case 301:
			nException = get_AtomProperty(301, vArg, vResult);
			break;
		case 9:
		case 272:
			nException = get_WindowProperty(272, vArg,
					vResult);
			break;
		// The clock branch goes through get_ClockProperty, which reads getAtomView() rather than
		// wndChild.
		case 0:
		case 203:
			nException = get_ClockProperty(203, vArg,
					vResult);
			break;
		}

		return nException;

	}

	@Override
	public int setProperty(int nPropType, CVariantX[] vArg, CVariantX vExpr,
			int nViewID) throws PQScriptException {
		int nException = 3;
        Scrollable objParent = getScrollAtom();
        if( objParent == null || !(objParent instanceof ExtensionScrollAtom) ) {
            // Without an ExtensionScrollAtom parent the write falls back to the base class's
            // per-view setProperty.
            return super.setProperty(nPropType, vArg, vExpr, nViewID);
        }
        ExtensionScrollAtom wndCtrl = (ExtensionScrollAtom) objParent;
        SmartClockofAtom wndChild = (SmartClockofAtom) wndCtrl.getAtomView(this, nViewID, false);
        wndCtrl.addChangedPropertyView(nViewID, getVarName(), wndChild);
		switch (nPropType) {
		case 1:
		case 286:
			nException = set_GdiProperty(286, vArg, vExpr);
			break;
		case 2:
		case 251:
			nException = set_AtomProperty(251, vArg, vExpr);
			break;
		case 3:
		case 300:
			nException = set_AtomProperty(300, vArg, vExpr);
			break;
		case 4:
		case 301:
			nException = set_AtomProperty(301, vArg, vExpr);
			break;
		case 9:
		case 272:
			nException = set_WindowProperty(272, vArg,
					vExpr);
			break;
		case 0:
		case 203:
			// Unlike the read path, the clock write is applied to wndChild, the view for nViewID.
			nException = set_ClockProperty(203, vArg,
					vExpr, wndChild);
			break;
		}
		return nException;
	}

	@Override
	public int action(int nActionType, CVariantX[] vArg, CVariantX vResult,
			int nViewID) throws PQScriptException {
		int nException = 0;
        Scrollable objParent = getScrollAtom();
        // Without an ExtensionScrollAtom parent the action is dropped and 0 returned, where the
        // single-view form returns 3 for a missing view.
        if( objParent == null || !(objParent instanceof ExtensionScrollAtom) ) {
            return 0;
        }
        ExtensionScrollAtom wndCtrl = (ExtensionScrollAtom) objParent;
        SmartClockofAtom wndChild = (SmartClockofAtom) wndCtrl.getAtomView(this, nViewID, false);
        wndCtrl.addChangedPropertyView(nViewID, getVarName(), wndChild);
		switch (nActionType) {
		case 306:
			break;
		case 5:
		case 6:
		case 231:
			wndChild.start();
			break;
		case 7:
		case 184:
			wndChild.stop();
			break;
		case 8:
		case 195:
			wndChild.pause();
			break;
		default:
			// Other codes are read through the per-view getProperty for the same view.
			nException = getProperty(nActionType, vArg, vResult, nViewID);
			break;
		}
		return nException;
	}

}
