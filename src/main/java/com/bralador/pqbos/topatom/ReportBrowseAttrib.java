/*
 * Holds the display settings of a board-style list: line and separator flags, frame and border
 * styles, row height, fixed columns, a background file name, and two lists of condition entries.
 * The constructor sets defaults for header, item and back colours. serialize then overwrites them
 * from an archive, but only when loading. getConditiontoString turns either condition list into
 * one delimited string.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.topwebatom.data.BoardCondition;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class ReportBrowseAttrib extends BrowseAttrib {
	public ReportBrowseAttrib() {
		initReportBrowseAttrib();
	}

	/**
	 * 멤버 초기화.
	 */
	public void initReportBrowseAttrib() {
		// Both lists are created here because serialize and getConditiontoString call methods on
		// them without checking for null.
		m_arBoardCondition = new CObArray();
		m_oaHeaderImage = new CObArray();
		m_nItemHeight = 50;
		m_objHeaderFontColor = new Color(0, 0, 0);
		m_objHeaderBackColor = new Color(200, 200, 200);
		m_fontHeader = new Font(ContextApplication.getInstance().getResources().getString(R.string.font_attrib_1), 0, 9);
		m_colorBack = new Color(252, 252, 250);
		m_bDirectExec = true;
	}

	/**
	 * 저장 및 읽기
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// Only the loading direction reads anything. When storing, this class adds nothing beyond
		// what the superclass writes.
		if (!ar.isStored()) {
			int version = ar.getVersion("__ReportBrowse");
			// A version of -1 skips the whole block, so every field keeps its constructor or
			// initializer default.
			if (version != -1) {
				// These reads must follow the archive's field order exactly; moving one line
				// shifts every later value into the wrong field.
				m_bShowLines = ar.toBoolean();
				m_bVerticalLine = ar.toBoolean();
				m_bShowSeparate = ar.toBoolean();
				m_bHotTracking = ar.toBoolean();
				m_bEnableFrame = ar.toBoolean();
				m_bAutoWrap = ar.toBoolean();
				ar.toImageDiscard();
				m_strBackgroundFile = ar.toStringX();
				m_nBorderType = ar.toInt();
				m_nFrameType = ar.toInt();
				m_nBorderColor = new Color(ar.toInt());
				m_nRowHeight = ar.toInt();
				// The fixed column count is present only above version 101. For example, version
				// 101 leaves m_nFixedColumn at 0 and version 102 reads it.
				if (101 < version) {
					m_nFixedColumn = ar.toInt();
				}
				m_arBoardCondition.serialize(ar);
				m_oaHeaderImage.serialize(ar);
			}
		}
	}

    public boolean isAutoWrap() {
        return m_bAutoWrap;
    }

    public boolean isVerticalLine() {
        return m_bVerticalLine;
    }
    public void setVerticalLine(boolean bVerticalLine) {
        m_bVerticalLine = bVerticalLine;
    }
    public boolean isShowSeparater() {
        return m_bShowSeparate;
    }

    public void setShowSeparater(boolean bShowSeparater) {
        m_bShowSeparate = bShowSeparater;
    }

	public boolean isShowLines(){
		return m_bShowLines;
	}

	public void setShowLines(boolean bShow) {
		m_bShowLines = bShow;
	}

	/**
	 * 한줄(row)의 높이를 리턴한다.
	 * @return row 높이
	 */
	public int getRowHeight(){
		return m_nRowHeight;
	}

	public void setRowHeight(int nHeight){
		m_nRowHeight = nHeight;
	}

	public int getFixedColumn() {
		return m_nFixedColumn;
	}

	protected boolean m_bShowLines = true;
	protected boolean m_bVerticalLine = false;		//보드의 세로 구분선 표시
    protected boolean m_bShowSeparate = true;
    protected boolean m_bHotTracking = false;
    protected boolean m_bEnableFrame = false;
    protected boolean m_bAutoWrap = false;

	/** Board 자동 필터 */
	protected CObArray	m_arBoardCondition;

	/** 배경이미지 이름 */
	protected String m_strBackgroundFile = null;

	/** 보드 border 스타일 */
	protected int m_nBorderType = 0;

	/** 보드 testframe 모양 */
	protected int m_nFrameType = 0;
	/** 보드 border 색상 */
	protected Color m_nBorderColor = new Color(255, 255, 255);
	/** 보드 한줄(row)의 높이 default: 20 pixel */
	protected int m_nRowHeight = 20;

	/** 보드 고정칼럼 개수 0~x */
	protected int m_nFixedColumn = 0;
	protected CObArray	m_oaHeaderImage;		//이미지 헤더의 속성 관리
	
	/**
	 * 헤더조건문 String 형태로 리턴
	 * 조건저장:정렬$항목$값$ (조건 사이는 ;)
	 * @return 조건 문자열
	 */
	public String getConditiontoString(boolean orgviewheader) {
		int nCount;
		CObArray oaHeaderImage = null;
		String strSql = "";
		String strItem, strValue, strAlign;
		
		//여기서 true 면 orgviewheader 로 값을 체워준다
		if(orgviewheader == true) {
			oaHeaderImage	= m_oaHeaderImage;
			nCount = oaHeaderImage.size();
		} else {
			oaHeaderImage	= m_arBoardCondition;
			nCount = oaHeaderImage.size();
		}
		
		int i = 0;
		while(i != nCount) {
			// Every element of the chosen list must be a BoardCondition, or the cast throws
			// ClassCastException.
			BoardCondition pbc = (BoardCondition) oaHeaderImage.get(i);
			strItem = pbc.getConditionItem();
			strValue = pbc.getConditionValue().replace("\"", "\'");
			strAlign = String.valueOf(pbc.getDisplayAlign());
			
			if(i == nCount-1)
				strSql = strSql + strAlign.concat("$").concat(strItem).concat("$").concat(strValue).concat("$").concat("");
			else
				strSql = strSql + strAlign.concat("$").concat(strItem).concat("$").concat(strValue).concat("$").concat("").concat(";");
			i++;
		}
		return strSql;
	}
}
