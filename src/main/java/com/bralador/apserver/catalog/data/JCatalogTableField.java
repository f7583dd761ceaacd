package com.bralador.apserver.catalog.data;

import java.io.Serializable;

/** App Server가 돌려주는 한 표의 필드 목록 (이름, 형식, 크기, NULL 허용, 기본 키)
 */
public class JCatalogTableField implements Serializable {

	private static final long serialVersionUID = 1L;

	public String tableName = "";
	public int fieldCount = 0;
	public String[] fieldName = new String[0];
	public String[] fieldType = new String[0];
	public int[] fieldSize = new int[0];
	public boolean[] fieldNullable = new boolean[0];
	public boolean[] fieldPrimaryKey = new boolean[0];
}
