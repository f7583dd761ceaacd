package com.bralador.apserver.common.db.data;

import java.io.Serializable;

/**
 * App Server와 주고받는 결과 표. 열 이름/형식/NULL 허용과 행 값(행마다 열 수만큼, 값은 문자열 또는 BLOB의 byte[])을 갖는다.
 * param은 저장 프로시저의 출력 인자 값이다.
 */
public class JBinDataTable implements Serializable {

	/**
	 * Kept at 1 so serialized tables stay readable; change it only when the fields change
	 * incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	public String tableName = "";
	public int colCount = 0;
	public int rowCount = 0;
	/**
	 * colName, colType and colNullable each hold colCount entries, and rowData holds rowCount rows
	 * of colCount values each.
	 */
	public String[] colName = new String[0];
	public String[] colType = new String[0];
	public boolean[] colNullable = new boolean[0];
	public Object[][] rowData = new Object[0][];
	public Object[] param = new Object[0];

	/** 값을 놓아 주고 빈 표로 만든다. */
	public void dispose() {
		// tableName is left as it is; only the columns, rows and params are emptied.
		colCount = 0;
		rowCount = 0;
		colName = new String[0];
		colType = new String[0];
		colNullable = new boolean[0];
		rowData = new Object[0][];
		param = new Object[0];
	}
}
