package com.bralador.apserver.cursor.data;

import com.bralador.apserver.common.db.data.JBinDataTable;

import java.io.Serializable;

/**
 * Cursor로 나누어 읽은 결과 한 쪽(page). TABLE은 이번에 읽은 행, CURSOR_POSITION은 다음에 읽을 위치,
 * CURSOR_REMAIN은 남은 행이 있는지, CURSOR_RECORD는 전체 행 수다.
 */
public class JCursorDBTable implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until a page has been read into it.
	 */
	public JBinDataTable TABLE = null;
	/**
	 * The first row of the next page, so the next read continues from here.
	 */
	public int CURSOR_POSITION = 0;
	public boolean CURSOR_REMAIN = false;
	public int CURSOR_RECORD = 0;
}
