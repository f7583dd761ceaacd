/*
 * Holds the display and input settings of one input field: text switches, numeric range, decimal
 * digits and rounding mode, a default-value token, pop-up menu entries and line styles. serialize
 * fills these only when the archive is loading. It reads them in a fixed order, unpacks one bit
 * field into the boolean switches, and ends with initAttr, which strips quotes from the default
 * text and derives m_nPrime from m_strPrime. reCalcProcessPeriod then formats numeric text using
 * m_bInputNum, m_nPrime and m_nProcessPeriod, plus the inherited m_nFieldLength and m_nType. Menu
 * entries live in m_saMenuList as "$"-joined strings, edited by index.
 */
package com.bralador.pqbos.topatom;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.topatom.extra.ValidationRuleType;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ArrayLib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;

/**
 * Inherits from InputScndAttrib the fields m_nFieldLength, m_nType, m_nImageKey, m_strTitle and
 * the colors, which this class reads or sets; the superclass serialize and assignCopy run as part
 * of this class's versions.
 */
public class InputAttrib extends InputScndAttrib {
	/**
	 * Read by reCalcProcessPeriod: when false, a value with no fractional part is returned as
	 * plain integer text.
	 */
	protected boolean isDecimal = false;
	
	public boolean isDecimal() {
		return isDecimal;
	}

	public void setDecimal(boolean isDecimal) {
		this.isDecimal = isDecimal;
	}
	
	/////////////////////////////////////////////////////////////////////////////
	protected String		m_strDispType;
	/**
	 * Defaults to true in the constructor and has only a getter and setter here; serialize does
	 * not read it from the archive.
	 */
	protected boolean	m_bMaskSave2;
	protected String		m_strHelp;
	protected int			m_horzAlign;
	protected int			m_backhorzAlign;
	protected String		m_backsFormat;
	/**
	 * These two values are read only when the inherited image key is not -1, so otherwise they
	 * keep their default of 0.
	 */
	protected int			m_nIconImageAlign;
	protected int			m_nIconImageMargin;
	
	protected boolean	m_bMultiline; // 멀티라인을 설정한다. 기본값은 FALSE.

	protected boolean	m_bWordWrap; // 행이 넘칠 경우 단어단위로 다음 행으로 이동시킨다.
	protected boolean	m_bAcceptsReturn; // 엔터를 누를경우 다음라인으로 이동하도록 한다.
	protected boolean	m_bHorzScroll; // 좌우 스크롤바.
	protected boolean	m_bVertScroll; // 수직 스크롤바.
	protected boolean	m_bUpperCase; // 입력된 데이터를 대문자로 바꾼다.
	protected boolean	m_bLowerCase; // 입력된 데이터를 소문자로 바꾼다.
	protected boolean	m_bAutoSize; // 컨트롤의 크기를 자동으로 맞춘다. 기본값은 TRUE.
	protected boolean	m_bReadOnly; // 에디트 속성을 읽기 전용으로 한다. 기본값은 FALSE.
	protected boolean	m_bPassword; // 에디트창에 *표시로 나타나게 한다.
	protected boolean	m_bImeMode; // 입력창의 IME모드를 설정한다.
	protected boolean	m_bInsertComma; // 3자리마다 콤마
	protected boolean	m_bInsertLine; // 3자리마다 하이픈
	protected boolean	m_bNotZero; // 0 표시 금지
	protected boolean	m_bMaskSave; // 입력시 마스킹 기호 저장
	protected boolean	m_bAcceptsTab; // 탭입력시 자동으로 다음 컨트롤로 포커스 이동.

	protected boolean	m_bInputNum; // 숫자로 입력 받는다.
	protected double	m_nMinNum; // 최소값
	protected double	m_nMaxNum; // 최대값

	/**
	 * Raw text form of the decimal digit count; initAttr turns it into m_nPrime when it starts
	 * with a digit.
	 */
	protected String			m_strPrime; // 소수부 자리 수 (문자열)
	/**
	 * Number of fraction digits that reCalcProcessPeriod pads to or rounds at, for example 2 turns
	 * "12" into "12.00".
	 */
	protected int			m_nPrime; // 소수부의 자리 수를 설정.
	protected String			m_strDefault; // 기본값 문자열
	protected String			m_strFillChar; // 자리 채우기 문자
	protected int			m_nMaxLen; // 제어에 문자 제한 길이가 있는 경우
	/**
	 * Read from the archive only when the "__CAttrib" content version is above 126, so older data
	 * leaves it at 0.
	 */
	protected int			m_nLinkType;
	protected boolean	m_bNotDefault; // 기본값 표시 금지
	protected String			m_sFormat; // dotnet입력제어의 포멧
	protected boolean	m_bPlaceHolder;
    protected boolean	m_bEnglishKey;
	protected boolean	m_bAutoResize;
	protected boolean	m_bFocusBorder;
	protected boolean	m_bRequiredInput;
	protected boolean	m_bClearButton;
	protected boolean	m_bSearchButton;

	// 소수부 처리 방식 (0: 반올림, 1: 절사, 2: 올림)
	protected int			m_nProcessPeriod;

	/**
	 * Each element is one menu entry whose fields are joined by "$", for example "A$B$C$1" as
	 * built by the five-argument InsertMenu.
	 */
	protected CStringArray	m_saMenuList;

	protected Color			m_crLLineColor;
	protected Color			m_crRLineColor;
	/**
	 * Numeric code 1 to 9, mapped to a rule name by getValidationStringValue; 0 and unknown codes
	 * map to "None".
	 */
	protected int			m_nValidationRule;
	protected int			m_nLLineThick;
	protected int			m_nRLinePattern;
	protected int			m_nRLineThick;

	private CObArray	m_oaBoundsStatus = new CObArray();          // 모바일 에디트의 border color 상태 유지 변수

	/**
	 * Returns the default text, which has its surrounding double quotes removed once initAttr has
	 * run.
	 */
	public String getPrefix(){
		return m_strDefault;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////
	public String getDefaultValue(){
		// Maps the display-type label in m_strDispType to a fixed code by position: the label at
		// index i pairs with code i. Entries 0 to 15 are replaced by localized resource strings,
		// so the match uses the device language; entries 16 to 23 stay literal.
		String[] sDefaultVlaueList = {"사용자기호","사용자성명","부문코드","부문명","부서코드","부서명","결재코드","처리과코드",
				"직위","직무등급","전화번호","이메일주소","현재위치","WI-FI주소","IMEI번호","IMSI번호",
				"PushID","AppID", "Device Type", "OS Version", "UUID","BLUETOOTH","국가코드","언어코드"};
		Resources r = ContextApplication.getInstance().getResources();
		sDefaultVlaueList[0] = r.getString(R.string.msg_editofatom_1);
		sDefaultVlaueList[1] = r.getString(R.string.msg_control_1);
		sDefaultVlaueList[2] = r.getString(R.string.msg_editofatom_3);
		sDefaultVlaueList[3] = r.getString(R.string.msg_editofatom_4);
		sDefaultVlaueList[4] = r.getString(R.string.msg_editofatom_5);
		sDefaultVlaueList[5] = r.getString(R.string.msg_editofatom_6);
		sDefaultVlaueList[6] = r.getString(R.string.msg_inputattrib_3);
		sDefaultVlaueList[7] = r.getString(R.string.msg_editofatom_7);
		sDefaultVlaueList[8] = r.getString(R.string.msg_editofatom_9);
		sDefaultVlaueList[9] = r.getString(R.string.msg_editofatom_10);
		sDefaultVlaueList[10] = r.getString(R.string.msg_editofatom_11);
		sDefaultVlaueList[11] = r.getString(R.string.msg_inputattrib_2);
		sDefaultVlaueList[12] = r.getString(R.string.msg_editofatom_13);
		sDefaultVlaueList[13] = r.getString(R.string.msg_editofatom_14);
		sDefaultVlaueList[14] = r.getString(R.string.msg_editofatom_15);
		sDefaultVlaueList[15] = r.getString(R.string.msg_editofatom_16);
		
		String[] sConvertDefaultVlaueList = {"USER_ID","USER_NAME","DP_SCODE","DP_SNAME",
				"PS_CODE","PS_NAME", "SANCT_CODE", "PD_CODE","PS_CLASS","JOB_LEVEL","TELCODE","EMAIL","GPSADDR","WIFIADDR",
				"IMEI","IMSI","PUSH_ID","APP_ID","DEVICE_TYPE", "OS_VERSION", "UUID","BLUETOOTH","COUNTRY_CODE","LANGUAGE_CODE"};
		// A negative search result means no label matched, and then the display type itself is
		// returned unchanged; for example a label equal to the entry "UUID" yields "UUID", while
		// "abc" yields "abc".
		int convertIndex = ArrayLib.search(sDefaultVlaueList, m_strDispType);
		if(-1 < convertIndex)
			return sConvertDefaultVlaueList[convertIndex];
		else
			return m_strDispType;
	}
	
	/**
	 * Builds the same label list as getDefaultValue and returns the matched position (0 to 23), or
	 * -1 when m_strDispType matches no label.
	 */
	public int getDefalutValueIndex(){
		String[] sDefaultVlaueList = {"사용자기호","사용자성명","부문코드","부문명","부서코드","부서명","결재코드","처리과코드",
				"직위","직무등급","전화번호","이메일주소","현재위치","WI-FI주소","IMEI번호","IMSI번호",
				"PushID", "AppID", "Device Type", "OS Version", "UUID", "BLUETOOTH","국가코드","언어코드"};
		Resources r = ContextApplication.getInstance().getResources();
		sDefaultVlaueList[0] = r.getString(R.string.msg_editofatom_1);
		sDefaultVlaueList[1] = r.getString(R.string.msg_control_1);
		sDefaultVlaueList[2] = r.getString(R.string.msg_editofatom_3);
		sDefaultVlaueList[3] = r.getString(R.string.msg_editofatom_4);
		sDefaultVlaueList[4] = r.getString(R.string.msg_editofatom_5);
		sDefaultVlaueList[5] = r.getString(R.string.msg_editofatom_6);
		sDefaultVlaueList[6] = r.getString(R.string.msg_inputattrib_3);
		sDefaultVlaueList[7] = r.getString(R.string.msg_editofatom_7);
		sDefaultVlaueList[8] = r.getString(R.string.msg_editofatom_9);
		sDefaultVlaueList[9] = r.getString(R.string.msg_editofatom_10);
		sDefaultVlaueList[10] = r.getString(R.string.msg_editofatom_11);
		sDefaultVlaueList[11] = r.getString(R.string.msg_inputattrib_2);
		sDefaultVlaueList[12] = r.getString(R.string.msg_editofatom_13);
		sDefaultVlaueList[13] = r.getString(R.string.msg_editofatom_14);
		sDefaultVlaueList[14] = r.getString(R.string.msg_editofatom_15);
		sDefaultVlaueList[15] = r.getString(R.string.msg_editofatom_16);
		
		String[] sConvertDefaultVlaueList = {"USER_ID","USER_NAME","DP_SCODE","DP_SNAME",
				"PS_CODE","PS_NAME", "SANCT_CODE", "PD_CODE","PS_CLASS","JOB_LEVEL","TELCODE","EMAIL","GPSADDR","WIFIADDR",
				"IMEI","IMSI","PUSH_ID","APP_ID","DEVICE_TYPE", "OS_VERSION", "UUID","BLUETOOTH","COUNTRY_CODE","LANGUAGE_CODE"};
		int convertIndex = ArrayLib.search(sDefaultVlaueList, m_strDispType);
		
		if(-1 < convertIndex)
			return convertIndex;
		else
			return -1;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////
	public void setStrDispType( String aStrData ){
		m_strDispType = aStrData;
	}
	public String getStrDispType(){
		return m_strDispType;
	}

	public boolean getIsPlaceHolder() {
		return m_bPlaceHolder;
	}
    // 입력 영문자 제어
    public boolean  getIsEnglishKey() {
        return m_bEnglishKey;
    }
	public String getFillChar(){
		return m_strFillChar;
	}

	public void setHelp( String _RefHelp ){        m_strHelp = _RefHelp;            }

	public String getHelp(){
		return m_strHelp;
	}

	public int getHorzAlign(){
		return m_horzAlign;
	}

	public void setHorzAlign( int _nHorz ){
		m_horzAlign = _nHorz;			
	}

	public boolean getIsAcceptReturn(){
		return m_bAcceptsReturn;
	}

	public boolean getIsHorzScroll(){
		return m_bHorzScroll;
	}

	public boolean getIsImeMode(){
		return m_bImeMode;
	}

	public boolean getIsInputNum(){
		return m_bInputNum;
	}

	public boolean getIsInsertComma(){
		return m_bInsertComma;
	}

	public void setIsInsertComma( boolean aBool ){
		m_bInsertComma = aBool;
	}

	public boolean getIsLowerCase(){
		return m_bLowerCase;
	}

	public boolean getIsMaskSave(){
		return m_bMaskSave;
	}

	public void setIsMaskSave( boolean aBool ){
		m_bMaskSave = aBool;
	}

	public boolean getIsMaskSave2(){
		return m_bMaskSave2;
	}

	public void setIsMaskSave2( boolean aBool ){
		m_bMaskSave2 = aBool;
	}

	public boolean getIsMultiline(){
		return m_bMultiline;
	}

	public void setIsMultiline( boolean aBool ){
		m_bMultiline = aBool;
	}

	public boolean getIsNotDefault(){
		return m_bNotDefault;
	}

	public boolean getIsNotZero(){
		return m_bNotZero;
	}

	public boolean getIsPassword(){
		return m_bPassword;
	}

	/**
	 * Returns isAutoResize(), which needs auto size, multiline and read-only all set, so it can be
	 * false even right after setAutoResize(true).
	 */
	public boolean getIsAutoResize(){
		return isAutoResize();
	}

	/**
	 * Sets only the auto-size switch; the effective answer from getIsAutoResize also depends on
	 * the multiline and read-only switches.
	 */
	public void setAutoResize( boolean aBool ){
		m_bAutoSize = aBool;
	}

	public boolean getIsReadOnly(){
		return m_bReadOnly;
	}

	public void setIsReadOnly( boolean aBool ){
		m_bReadOnly = aBool;
	}

	public boolean getIsUpperCase(){
		return m_bUpperCase;
	}

	public boolean getIsVertScroll(){
		return m_bVertScroll;
	}

	public void setMaxNum( double aDouble ){
		m_nMaxNum = aDouble;
	}

	public void setMinNum( double aDouble ){
		m_nMinNum = aDouble;
	}

	public double getMaxNum(){
		return m_nMaxNum;
	}

	public double getMinNum(){
		return m_nMinNum;
	}

    public Atom getOwnerAtom(){
        return m_pOwnerAtom;
    }
	public String getPrime(){
		return m_strPrime;
	}
	public int getProcessPeriod(){
		return m_nProcessPeriod;
	}

	public void setProcessPeriod( int aNRealNum ){
		m_nProcessPeriod = aNRealNum;
	}
	
	public CStringArray getSaMenuList(){
		return m_saMenuList;
	}

	public boolean getWordWrap(){
		return m_bWordWrap;
	}

	public boolean isAutoTab(){
		return m_bAcceptsTab;
	}
	public void setAutoTab( boolean aBool ){
		m_bAcceptsTab = aBool;
	}

	protected Atom m_pOwnerAtom;
	public int getPrimeNum(){
		return m_nPrime;
	}

	public int getLinkeType(){
		return m_nLinkType;
	}
	
	public void setLinkeType(int nLinkType){
		m_nLinkType = nLinkType;
	}

	/**
	 * Sets the title from a resource string and puts every switch off except auto size. The line
	 * thicknesses start at 1 and the menu list starts empty. serialize later overwrites most of
	 * these values when loading.
	 */
	public InputAttrib(){
		ContextApplication contextApp = ContextApplication.getInstance();
		m_strTitle = contextApp.getResources().getString(R.string.msg_inputattrib_1);
		m_colorFore = null;
		m_colorBack = null;
		m_horzAlign = 0;
		m_bMultiline = false;
		m_bWordWrap = false;
		m_bAcceptsReturn = false;
		m_bHorzScroll = false;
		m_bVertScroll = false;
		m_bUpperCase = false;
		m_bLowerCase = false;
		m_bAutoSize = true;
		m_bReadOnly = false;
		m_bPassword = false;
		m_bImeMode = false;
		m_bInsertComma = false;
		m_bInsertLine = false;
		m_bNotZero = false;
		m_bAcceptsTab = false;

		m_bInputNum = false;
		m_nMinNum = 0.0;
		m_nMaxNum = 0.0;
		m_strDispType = "";
		m_bMaskSave = false; // 입력시 마스킹 기호 자동 제거
		// Unlike m_bMaskSave, this starts as true.
		m_bMaskSave2 = true;
		// Starts as "0", so an attrib that is never loaded still gives m_nPrime = 0 through
		// initAttr.
		m_strPrime = "0";
		m_nProcessPeriod = 0;
		
		m_strDefault = "";
		m_strFillChar = "";
		m_strHelp = "";

		m_nMaxLen = 0;
		m_crLLineColor = null;
		m_crRLineColor = null;
		m_nValidationRule = 0;
		m_nLLineThick = 1;
		m_nRLinePattern = 0;
		m_nRLineThick = 1;
		m_saMenuList = new CStringArray();
		m_sFormat = "{0}";

		m_nPrime = 0;
		m_pOwnerAtom = null;
		m_nLinkType = 0;
	}

	// "$DEFAULT:n" 형식의 입력 타입을 해당 항목 이름으로 변환한다.
	private String dispTypeSerializeInfo(String strRefType){
		// The list has 29 entries (indices 0 to 28). Entries 9 to 16 are date patterns and 24 to
		// 28 are device fields, all kept as literal text. The other entries are replaced by
		// localized resource strings.
		String strRefTempType = strRefType;
		String[] sDefaultVlaueList = {"사용자기호","사용자성명","부문코드","부문명","부서코드","부서명","처리과코드","0채우기",
				"직위","YYMMDD","YY-MM-DD","YY/MM/DD","YY.MM.DD","YYYYMMDD","YYYY-MM-DD","YYYY/MM/DD","YYYY.MM.DD",
				"직무등급","전화번호","이메일주소","현재위치","WI-FI주소","IMEI번호","IMSI번호",
				"PushID", "AppID", "Device Type", "OS Version", "UUID"};
		Resources r = ContextApplication.getInstance().getResources();
		sDefaultVlaueList[0] = r.getString(R.string.msg_editofatom_1);
		sDefaultVlaueList[1] = r.getString(R.string.msg_control_1);
		sDefaultVlaueList[2] = r.getString(R.string.msg_editofatom_3);
		sDefaultVlaueList[3] = r.getString(R.string.msg_editofatom_4);
		sDefaultVlaueList[4] = r.getString(R.string.msg_editofatom_5);
		sDefaultVlaueList[5] = r.getString(R.string.msg_editofatom_6);
		sDefaultVlaueList[6] = r.getString(R.string.msg_editofatom_7);
		sDefaultVlaueList[7] = r.getString(R.string.msg_editofatom_8);
		sDefaultVlaueList[8] = r.getString(R.string.msg_editofatom_9);
		sDefaultVlaueList[17] = r.getString(R.string.msg_editofatom_10);
		sDefaultVlaueList[18] = r.getString(R.string.msg_editofatom_11);
		sDefaultVlaueList[19] = r.getString(R.string.msg_inputattrib_2);
		sDefaultVlaueList[20] = r.getString(R.string.msg_editofatom_13);
		sDefaultVlaueList[21] = r.getString(R.string.msg_editofatom_14);
		sDefaultVlaueList[22] = r.getString(R.string.msg_editofatom_15);
		sDefaultVlaueList[23] = r.getString(R.string.msg_editofatom_16);
		
		// Only an 11-character value can match, since "$DEFAULT:" is 9 characters followed by two
		// digits; for example "$DEFAULT:05" becomes list entry 5, while "$DEFAULT:5" has length 10
		// and is returned as is.
		if(11 == strRefType.length()){
			if(strRefType.indexOf("$DEFAULT:") < 0)
				return strRefType;

			String[] sParseList = strRefType.split(":");
			int nIndex;
			try{
				nIndex = Integer.parseInt(sParseList[1]);
				// Indices above 28 fall outside the 29-entry list, so the original text is kept.
				if(28 < nIndex)
					return strRefType;
			}
			catch (NumberFormatException e){
				// A non-numeric suffix such as "$DEFAULT:ab" leaves the value unchanged.
				return strRefTempType;
			}

			strRefTempType = sDefaultVlaueList[nIndex];
		}

		return strRefTempType;
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// The superclass reads its own part of the archive first, so the reads below start where
		// it stopped and must keep this exact order.
		super.serialize( ar );
		// Only the loading direction is handled here; when storing, nothing beyond the superclass
		// is written by this method.
		if( false == ar.isStored() ){
			final String CAttribName = "__CAttrib";
			final String CInputAttribName = "__CInputAttrib";
			int nContentVersion = ar.getVersion( CAttribName );
			int nInputAttribVersion = ar.getVersion( CInputAttribName );

			m_horzAlign = ar.toInt();
			
			m_nMinNum = ar.toDouble();
			m_nMaxNum = ar.toDouble();

			m_strDispType = ar.toStringX();
			// One specific localized label is first replaced by another localized label before the
			// "$DEFAULT:" conversion runs.
			if(m_strDispType.equals(ContextApplication.getInstance().getResources().getString(R.string.msg_inputattrib_4)))
				m_strDispType = ContextApplication.getInstance().getResources().getString(R.string.msg_editofatom_8);
			m_strDispType = dispTypeSerializeInfo(m_strDispType);
			
			m_strPrime = ar.toStringX();
			
			m_nProcessPeriod = ar.toInt();
			m_strDefault = ar.toStringX();
			m_strFillChar = ar.toStringX();
			m_strHelp = ar.toStringX();

			// 메뉴정보
			m_saMenuList.serialize( ar );

			// 시작라인과 끝라인의 색깔정보
			m_crLLineColor = new Color(ar.toInt());
			
			m_crRLineColor = new Color(ar.toInt());
			
			m_nValidationRule = ar.toInt();
			m_nLLineThick = ar.toInt();
			m_nRLinePattern = ar.toInt();
			m_nRLineThick = ar.toInt();

			// 문자컨트롤의 상태변수들 - 비트단위로 저장되어 있다.
			int nSwitchState = ar.toUInt();
			m_bMultiline = (((nSwitchState) & 1) != 0);
			m_bWordWrap = (((nSwitchState) & 2) != 0);
			m_bAcceptsReturn = (((nSwitchState) & 4) != 0);
			m_bHorzScroll = (((nSwitchState) & 8) != 0);
			m_bVertScroll = (((nSwitchState) & 16) != 0);
			m_bUpperCase = (((nSwitchState) & 32) != 0);
			m_bLowerCase = (((nSwitchState) & 64) != 0);
			m_bAutoSize = (((nSwitchState) & 128) != 0);
			m_bReadOnly = (((nSwitchState) & 256) != 0);
			m_bPassword = (((nSwitchState) & 512) != 0);
			m_bImeMode = (((nSwitchState) & 1024) != 0);
			m_bInsertComma = (((nSwitchState) & 2048) != 0);
			m_bInsertLine = (((nSwitchState) & 4096) != 0);
			m_bNotZero = (((nSwitchState) & 8192) != 0);
			m_bMaskSave = (((nSwitchState) & 16384) != 0);
			m_bAcceptsTab = (((nSwitchState) & 32768) != 0);
			m_bInputNum = (((nSwitchState) & 65536) != 0);
			m_bNotDefault = (((nSwitchState) & 131072) != 0);
            m_bPlaceHolder = (((nSwitchState) & 262144) != 0);
            m_bEnglishKey = (((nSwitchState) & 524288) != 0);
			m_bFocusBorder = (((nSwitchState) & 1048576) != 0);
			m_bRequiredInput = (((nSwitchState) & 2097152) != 0);
			m_bClearButton = (((nSwitchState) & 4194304) != 0);
			m_bSearchButton = (((nSwitchState) & 8388608) != 0);
			
			// 연결유형
			if(126 < nContentVersion ){
				m_nLinkType = ar.toInt();
			}
			
			// The bounds status block is present only for input-attrib version 100 or later and
			// only when the auto-size bit just read is set, so this read depends on the bits
			// decoded above.
			if( 100 <= nInputAttribVersion && true == m_bAutoSize )
				m_oaBoundsStatus.serialize(ar);

			// m_nImageKey comes from the superclass part already read, and decides whether the
			// icon alignment and margin follow in the archive.
			if (-1 != m_nImageKey) {
				m_nIconImageAlign = ar.toInt();
				m_nIconImageMargin = ar.toInt();
			}

			// [초기화 함수]
			initAttr();
		}
	}

	
	@Override
	public boolean assignCopy(Attrib anAtb){
		// The cast throws ClassCastException if the source is not an InputAttrib.
		InputAttrib aSrc = (InputAttrib) anAtb;
		m_horzAlign = aSrc.getHorzAlign();
		m_nMinNum = aSrc.getMinNum();
		m_nMaxNum = aSrc.getMaxNum();
		m_strDispType = aSrc.getStrDispType();
		m_strPrime = aSrc.getPrime();
		m_nProcessPeriod = aSrc.getProcessPeriod();
		// m_strDefault receives the source's stored default text.
		m_strDefault = aSrc.getPrefix();
		m_strFillChar = aSrc.getFillChar();
		m_strHelp = aSrc.getHelp();
		// Assigns the source's own list object, so afterwards both attribs share one menu list and
		// a menu edit through either one is seen by both.
		m_saMenuList = aSrc.getSaMenuList();
		m_bMultiline = aSrc.getIsMultiline();
		m_bWordWrap = aSrc.getWordWrap();
		m_bAcceptsReturn = aSrc.getIsAcceptReturn();
		m_bHorzScroll = aSrc.getIsHorzScroll();
		m_bVertScroll = aSrc.getIsVertScroll();
		m_bUpperCase = aSrc.getIsUpperCase();
		m_bLowerCase = aSrc.getIsLowerCase();
		// Reads the field directly because getIsAutoResize returns the combined auto-resize
		// condition rather than the stored switch.
		m_bAutoSize = aSrc.m_bAutoSize;
		m_bReadOnly = aSrc.getIsReadOnly();
		m_bPassword = aSrc.getIsPassword();

		m_bImeMode = aSrc.getIsImeMode();
		m_bInsertComma = aSrc.getIsInsertComma();
		m_bNotZero = aSrc.getIsNotZero();
		m_bMaskSave = aSrc.getIsMaskSave();
		m_bAcceptsTab = aSrc.isAutoTab();
		m_bInputNum = aSrc.getIsInputNum();
		m_bNotDefault = aSrc.getIsNotDefault();
        m_bPlaceHolder = aSrc.getIsPlaceHolder();
		m_nLinkType = aSrc.getLinkeType();
		m_nPrime = aSrc.getPrimeNum();
		m_bEnglishKey = aSrc.getIsEnglishKey();
		
		// The superclass copy runs last and its result is returned.
		return super.assignCopy( anAtb );
	}

	/**
	 * Returns an empty string for an index outside the list instead of failing.
	 */
	public String GetMenuItem(int nIndex){
		String aValue = "";
		if(nIndex >= 0 && nIndex < m_saMenuList.getSize()){
			aValue = m_saMenuList.getAt(nIndex).toString();
		}
		return aValue;
	}

	/**
	 * Menu entries are fields joined by "$". This splits the entry into menuArr and returns the
	 * number of fields. An empty entry returns 0.
	 */
	public int GetMenuItem(int nIndex, CStringArray menuArr){
		String strTemp = "";
		strTemp = GetMenuItem(nIndex);
		if(StringLib.isEmpty(strTemp)){ return 0; }
		
		return StringLib.kissSplitString(menuArr, strTemp, "$").getSize();
	}

	/**
	 * An index outside the list is ignored and nothing is stored.
	 */
	public void SetMenuItem(int nIndex, String InsString){
		if(nIndex >= 0 && nIndex < m_saMenuList.getSize()){
			m_saMenuList.setAt(nIndex, InsString);
		}
	}

	/**
	 * Joins the fields with "$". A separator is added only once the text built so far is
	 * non-empty, so leading empty fields vanish; for example ["", "A"] becomes "A".
	 */
	public void SetMenuItem(int nIndex, CStringArray menuArr){
		if((menuArr == null) || (menuArr.getSize() == 0)){ return; }
		
		String strTemp = "";
		for( int i = 0; i < menuArr.getSize(); i++ ){
			if(!StringLib.isEmpty(strTemp)){
				strTemp = strTemp.concat("$");
			}
			
			strTemp = strTemp.concat(String.valueOf(menuArr.getAt(i)));
		}

		SetMenuItem(nIndex, strTemp);
	}

	/**
	 * Builds "code$name$modCode$enable"; for example ("A", "B", "C", 1) gives "A$B$C$1". A null
	 * argument becomes the text "null" through string concatenation.
	 */
	public int InsertMenu(int nIndex, String aCode, String aName, String aModCode, int nEnable ){
		String strTemp = "";
		Object[] args = new Object[] {aCode, aName, aModCode};
		for( int i = 0; i < args.length; i++ ){
			strTemp += (args[i] + "$");
		}

		return InsertMenu(nIndex, strTemp + String.valueOf(nEnable));
	}

	/**
	 * Inserts at nIndex when it is inside the list, otherwise appends at the end. The given nIndex
	 * is returned as passed, so -1 is returned even though the entry was appended.
	 */
	public int InsertMenu(int nIndex, String InsString){
		if(-1 < nIndex && nIndex < m_saMenuList.size()){
			m_saMenuList.insertAt(nIndex, InsString);
		}
		else
			m_saMenuList.add(InsString);
		
		return nIndex;
	}

	/**
	 * Joins the fields with "$" using the same rule as SetMenuItem, so leading empty fields are
	 * dropped, and then inserts or appends the entry through InsertMenu.
	 */
	public int InsertMenu(int nIndex, CStringArray menuArr){
		String InsArrStr = "";
		for( int i = 0; i < menuArr.getSize(); i++ ){
			if(!StringLib.isEmpty(InsArrStr)){
				InsArrStr += "$";
			}

			InsArrStr += menuArr.getAt(i);
		}
		
		return InsertMenu(nIndex, InsArrStr);
	}

	/**
	 * An index outside the list is ignored.
	 */
	public void DeleteMenu(int nIndex){
		if(nIndex >= 0 && nIndex < m_saMenuList.getSize()){
			m_saMenuList.removeAt(nIndex);
		}
	}

	public void setPrimeNum(int nPrime){
		m_nPrime = nPrime;
	}

	public void setOwnerAtom(Atom TempObj){m_pOwnerAtom=TempObj;}
	
	/**
	 * Normalizes values after loading: strips one pair of enclosing double quotes from
	 * m_strDefault, then parses m_strPrime into m_nPrime.
	 */
	public void initAttr()
	{
		// 기본값 양쪽의 따옴표 제거
		if( m_strDefault.indexOf("\"") == 0 && m_strDefault.length() - 1 == m_strDefault.lastIndexOf("\"") ){
			m_strDefault = m_strDefault.substring(1, m_strDefault.length());
			m_strDefault = m_strDefault.substring( 0, m_strDefault.length() - 1 );
		}
		
		try {
			// m_nPrime is set only when the converted text starts with a digit; an all-blank
			// m_strPrime sets it to 0, and any other text leaves the previous value.
			String strTemp = StringLib.convertValueString(m_strPrime);
			if (strTemp.length() > 0) {
				char compareChar = strTemp.charAt(0);
				if (Character.isDigit(compareChar)) {
					m_nPrime = TypeX.toInt(strTemp);
				}
			} else if (m_strPrime.trim().length() == 0) {
				m_nPrime = 0;
			}
		}
		catch(Exception e){
		}
	}

	/////////////////////////////////////////////////////////////////////////////////
	/** 숫자 입력값을 소수 자릿수와 처리 방식(반올림/절사/올림)에 맞춰 다시 계산한다. **/
	public String reCalcProcessPeriod(String strData) {
		int nPeriod;
		double nTmp;
		double nCalcVal;
		boolean isMinus;

		NumberFormat nKisFmt;

		// Empty input is returned as is when zero or default display is suppressed; text
		// containing "-0" and non-numeric fields are also returned untouched.
		if( strData.length() == 0 && (m_bNotZero || m_bNotDefault) )
			return strData;
		if( -1 < strData.indexOf("-0") )
			return strData;
		if( false == m_bInputNum )
			return strData;

		// 재계산 후에도 정수(소수점이 존재하지 않을경우) 형식 유지
		if( true == m_bInputNum && -1 == strData.toLowerCase().indexOf(".") && 0 == m_nType ){
			return strData;	}

		// 소수부가 없는 정수형식의 숫자
		if( false == isDecimal() && TypeX.toDouble(strData) == TypeX.toInt(strData) )
			return "" + TypeX.toInt(strData);

		try { nTmp = (strData.length() > 0) ? TypeX.toDouble(strData) : 0; }
		catch( Exception dwe ){
			dwe.printStackTrace();
			nTmp = 0;
		}
		if( strData.length() <= 0 )
			nTmp = 0;
		isMinus = false;
		// 음수는 절대값으로 계산한 뒤 부호를 다시 붙인다.
		if( 0.0 > nTmp ){
			isMinus = true;
			strData = MessageFormat.format("{0, number}", nTmp * -1 );
		}
		// 계산에 의해 실수값이 된 경우
		if( -1 < strData.indexOf('.') )
			nPeriod = m_nFieldLength + 1;
		else
			nPeriod = m_nFieldLength;

		// 소수부분 이전 자리수 계산
		int fractionalDigit = ( 0 < strData.length() )
				? strData.length() + 1
				: 2;

		int digitMargin = 0;
		if( -1 < strData.indexOf('.') )
			digitMargin = strData.indexOf('.') + 1;
		else
			digitMargin = fractionalDigit;

		// Subtracts the integer part from the field length and clamps the result between 0 and
		// m_nPrime; for example "12.3456" with field length 10 and m_nPrime 2 gives 11 - 3 = 8,
		// capped to 2.
		nPeriod = nPeriod - digitMargin;
		if( 0 > nPeriod )
			nPeriod = 0;
		if( m_nPrime < nPeriod )
			nPeriod = m_nPrime; // 주어진 제한자릿수 중에서 지정자리수가 좁게 되는 형식

		int nDotIdx = strData.indexOf('.');
		String strTemp;
		String sAlti;
		boolean bRound;
		// 소수부 분리
		if( -1 < nDotIdx ) {
			if( -1 == strData.indexOf( "E" )) {
				sAlti = strData.substring(nDotIdx + 1);
				// 지정자릿수 내에서 절단되는 경우
				// --> 반올림/절사/올림을 적용한다.
				// 지정자릿수내의 소수의 자리수가 충분한 경우
				// --> 그대로 처리한다.
				strTemp = "";
				// More fraction digits than allowed, as with "3456" against 2, means rounding is
				// needed; otherwise the value is formatted with up to nPeriod optional digits and
				// then zero-padded below.
				if( nPeriod < sAlti.length() )
				{
					bRound = true;
				}
				else
				{
					for(int i = 0 ; i < nPeriod; i++){
						strTemp += "#";
					}
					nKisFmt = new DecimalFormat("#" + (StringLib.isEmpty(strTemp) ? "" : "." + strTemp));
					strData = nKisFmt.format(nTmp);
					bRound = false;
				}
			}
			else
			{
				// Scientific notation: the digit count becomes the mantissa fraction length minus
				// the exponent; for example "1.5E-7" gives 1 - (-7) = 8, which formats as
				// "0.00000015".
				int nEndIdx = strData.indexOf( "." );
				int nExpIdx = strData.indexOf( "E" );
				strTemp = "";

				if( nEndIdx + 1 + nExpIdx < strData.length() )
				{
					int nFractionLen = strData.substring(nEndIdx + 1, nExpIdx).length();
					String sExponent = strData.substring(nExpIdx + 1, strData.length());
					int nExponent = TypeX.toInt(sExponent);

					if(-1 < sExponent.indexOf("-"))
						nPeriod = nFractionLen - nExponent;
					else
						nPeriod = nFractionLen + nExponent;

					for(int i = 0 ; i < nPeriod; i++){
						strTemp	+= "#";
					}
					nKisFmt = new DecimalFormat("#" + (StringLib.isEmpty(strTemp) ? "" : "." + strTemp));
					strData = nKisFmt.format(nTmp);
				}
				sAlti = "";
				bRound = false;
			}
		}
		else	// 정수
		{
			// Integer text: any fraction produced by the conversion is cut off, and m_nPrime zeros
			// are appended; for example 12 with m_nPrime 2 gives "12.00".
			strData = TypeX.toString( nTmp );

			if(m_nPrime > 0){
				if( -1 < strData.indexOf(".") ){
					strData = strData.substring(0, strData.indexOf("."));
				}
				strData = strData + ".";
				for(int i = 0; i < m_nPrime; i++)
					strData = strData + "0";
			} else if( m_nPrime == 0 && -1 < strData.indexOf(".") && -1 < strData.indexOf(".") ){
				strData = strData.substring(0, strData.indexOf("."));
			}
			sAlti = "";
			strTemp = "";
			bRound = false;
		}

		/////////////////////// 3. 자릿수 기준 최종 결과 산출 ///////////////////////

		if( false == bRound ){
			// 지정 소수 자릿수만큼 0을 채워 반환한다.
			if( strData.indexOf(".") < 0 && m_nPrime > 0 ){
				strData = strData + ".";
				for(int i = 0; i < m_nPrime; i++)
					strData = strData + "0";
			}
			else {
				for( int i = strData.length() - strData.indexOf(".") - 1; i < m_nPrime; i++ )
					strData = strData + "0";
			}
			return strData;
		}

		// 1. 자릿수 제한 적용된 결과를 double로 변환한다.
		String aBaseValue = strData.substring( 0, nDotIdx + nPeriod + 1 );
		nCalcVal = ( aBaseValue.length() > 0 ) ? TypeX.toDouble(aBaseValue) : 0 ;

		// 2. 반올림 또는 절사의 기준을 계산한다.
		if( m_nProcessPeriod == 0 || m_nProcessPeriod == 2 ) {
			// 0일 경우 반올림(5부터 올림), 1일 경우 절사, 2일 경우 올림(0.0 보다 클 경우)
			String strConvertVal;
			// Takes the first dropped digit ("5" in "3456" at position 2). Mode 0 adds one unit of
			// the last kept digit when this digit is 5 or more, and mode 2 adds it when the digit
			// is above 0. Mode 1 adds nothing and so truncates.
			if(-1 < nPeriod)	strConvertVal = sAlti.substring( nPeriod, nPeriod + 1);
			else				strConvertVal = "";

			double nSubVal;
			if(		strConvertVal.length() > 0)	nSubVal = TypeX.toInt( strConvertVal );
			else								nSubVal = 0.0;
			if( 0 == m_nProcessPeriod && 5 <= nSubVal || // 0일 경우 반올림(5부터 올림)
					2 == m_nProcessPeriod && 0 <  nSubVal ) {   // 2일 경우 올림(0.0 보다 클 경우)
				// Adds 10 to the power -nPeriod; for example 12.34 + 0.01 = 12.35 when rounding
				// "12.3456" to 2 digits.
				nCalcVal += 1/ Math.pow( 10, nPeriod );                  // 올림 처리
			}
		}

		// 3. 지정된 소수부 자릿수를 맞추고 반환한다.
		for( int i = 0 ; i < nPeriod; i++) strTemp += "#";
		// The "#" pattern shows at most nPeriod fraction digits and drops trailing zeros, and the
		// sign is reapplied for negative input.
		nKisFmt = new DecimalFormat("#" + ((StringLib.isEmpty(strTemp)) ? "" : "." + strTemp));
		if( isMinus )
			strData = nKisFmt.format(nCalcVal * -1);
		else
			strData = nKisFmt.format(nCalcVal);

		return strData;
	}
	
	/////////////////////////////////////////////////////////////////////////////////
	/** 필수 입력 여부 확인 처리 **/
	public boolean isRequiredInput()                 { return m_bRequiredInput; }
	public void setRequiredInput( boolean bParam )   { m_bRequiredInput = bParam; }
	
	///////////////////////////////////////////////////////////////////////////////////
	//  autoResize 기능
	///////////////////////////////////////////////////////////////////////////////////
	public boolean isAutoResize(){
		// True only when auto size, multiline and read-only are all set.
		return ( m_bAutoSize && m_bMultiline && m_bReadOnly );
	}

	/**
	 * View mode 1 asks about horizontal auto resizing; any other mode asks about the multiline
	 * (vertical) case.
	 */
	public boolean isAutoResize( int nViewMode ){
		// 1이면 수평 방향 자동 크기 조정 여부를 반환한다.
		if( nViewMode == 1 ) return isAutoResizeHorizontal();
		else				 return isAutoResize();
	}

	public boolean isAutoResizeHorizontal(){
		// The single-line counterpart: auto size and read-only with multiline off.
		return ( m_bAutoSize && !m_bMultiline && m_bReadOnly );
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	//  포커스 테두리
	///////////////////////////////////////////////////////////////////////////////////
	public boolean isFocusBorder()                 { return m_bFocusBorder; }
	public void setFocusBorder( boolean bParam )   { m_bFocusBorder = bParam; }
	///////////////////////////////////////////////////////////////////////////////////
	// 데이터 초기화 버튼, 검색 버튼
	///////////////////////////////////////////////////////////////////////////////////
	public boolean isClearButton()                 { return m_bClearButton; }
	public void setClearButton( boolean bParam )   { m_bClearButton = bParam; }
	public boolean isSearchButton()                { return m_bSearchButton; }
	public void setSearchButton( boolean bParam )   { m_bSearchButton = bParam; }    
	///////////////////////////////////////////////////////////////////////////////////
	
	public CObArray getBoundsStatus(){return m_oaBoundsStatus;}
	public int getIconImageAlign(){return m_nIconImageAlign;}
	public int getIconImageMargin(){return m_nIconImageMargin;}
	
	/**
	 * Converts the stored rule code to its name and looks up the ValidationRuleType constant of
	 * that name; Enum.valueOf throws IllegalArgumentException when no constant has the name.
	 */
	public ValidationRuleType getValidationRule() {
		return ValidationRuleType.valueOf(getValidationStringValue(m_nValidationRule));
	}

	/**
	 * Codes 1 to 9 map to fixed rule names, and any other code, including 0, maps to "None".
	 */
	public String getValidationStringValue(int type) {
		switch (type) {
		case 1:
			return "Mail";
		case 2:
			return "Url";
		case 3:
			return "IP";
		case 4:
			return "UserID";
		case 5:
			return "Password";
		case 6:
			return "PhoneNumber";
		case 7:
			return "Number";
		case 8:
			return "Alphabet";
		case 9:
			return "Hangul";
		default:
			return "None";
		}
	}
}
