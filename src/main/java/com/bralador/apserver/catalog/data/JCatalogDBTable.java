package com.bralador.apserver.catalog.data;

import java.io.Serializable;

/** App Server가 돌려주는 DB 표 목록 (표 이름과 종류)
 */
public class JCatalogDBTable implements Serializable {

	private static final long serialVersionUID = 1L;

	public int tableCount = 0;
	public String[] tableName = new String[0];
	public String[] tableType = new String[0];
}
