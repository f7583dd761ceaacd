package com.bralador.pqbos.topsmartatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * 디지털 시계 아토미 속성 클래스
 *
 */
public class DigitalClockAttrib extends SmartClockAttrib {
	/**
	 * Defaults below apply until an archive is loaded over them.
	 */
	private boolean	m_bAutoPlay;
	private int 	m_nFunctionKind;
	private int 	m_nDisplayStyle;

	private double	m_dTimerSeconds;
	private double	m_dStopWatchSeconds;
	
	public DigitalClockAttrib() {
		super();
		
		// Auto play is on by default.
		m_bAutoPlay			= true;   //자동으로 SmartClock 의 기능이 동작한다
		m_nFunctionKind		= 1;
		m_nDisplayStyle		= 0;
		
		// The timer starts at 300 seconds, five minutes.
		m_dTimerSeconds		= 5 * 60;
		// The stopwatch starts at 3540 seconds, fifty-nine minutes.
		m_dStopWatchSeconds = 59 * 60;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		// These are read only when loading, after the parent's fields, in this exact order.
		if(ar.isStored() == false) {
	 		m_bAutoPlay			= ar.toBoolean();
	 		m_nFunctionKind		= ar.toInt();
	 		m_nDisplayStyle		= ar.toInt();
	 		m_dTimerSeconds		= ar.toDouble();
	 		m_dStopWatchSeconds	= ar.toDouble();
		}
	}

	/**
	 * SmartClock 의 자동 실행 여부를 반환한다.
	 * @return	boolean - 자동 실행이 되는 경우 true가 반환되고 아니면 false가 반환된다.
	 */
	public boolean isAutoPlay() {
		return m_bAutoPlay;
	}

	/**
	 * SmartClock의 자동 실행 여부를 설정한다.
	 * @param m_bAutoPlay : 설정할 자동 실행 여부
	 */
	public void setAutoPlay(boolean m_bAutoPlay) {
		this.m_bAutoPlay = m_bAutoPlay;
	}

	/**
	 * SmartClock의 기능을 반환한다.
	 * @return	int - 기능 종류가 반환된다.
	 */
	public int getFunctionKind() {
		return m_nFunctionKind;
	}

	/**
	 * SmartClock의 기능을 설정한다.
	 * @param m_nFunctionKind : 설정할 기능 종류
	 */
	public void setFunctionKind(int m_nFunctionKind) {
		this.m_nFunctionKind = m_nFunctionKind;
	}

	/**
	 * SmartClock의 시계 유형을 반환한다.
	 * @return	int - 시계 유형이 반환된다.
	 */
	public int getDisplayStyle() {
		return m_nDisplayStyle;
	}

	/**
	 * SmartClock의 시계 유형을 설정한다.
	 * @param m_nDisplayStyle : 설정할 시계 유형
	 */
	public void setDisplayStyle(int m_nDisplayStyle) {
		this.m_nDisplayStyle = m_nDisplayStyle;
	}

	/**
	 * SmartClock의 기능이 타이머일때 초기 설정 시간을 반환한다.
	 * @return	double - 초기 설정 시간이 반환된다.
	 */
	public double getTimerSeconds() {
		return m_dTimerSeconds;
	}

	/**
	 * SmartClock의 기능이 타이머일때 초기 설정 시간을 설정한다.
	 * @param m_dTimerSeconds : 설정할 초기 설정시간(초)값
	 */
	public void setTimerSeconds(double m_dTimerSeconds) {
		this.m_dTimerSeconds = m_dTimerSeconds;
	}

	/**
	 * SmartClock의 기능이 스톱워치일 때 초기 설정된 시간을 반환한다.
	 * @return	double - 초기 설정시간(초)이 반환된다.
	 */
	public double getStopWatchSeconds() {
		return m_dStopWatchSeconds;
	}

	/**
	 * SmartClock의 기능이 스톱워치일 때 초기 설정시간을 설정한다.
	 * @param m_dStopWatchSeconds : 설정할 초기 설정시간(초)
	 */
	public void setStopWatchSeconds(double m_dStopWatchSeconds) {
		this.m_dStopWatchSeconds = m_dStopWatchSeconds;
	}
}
