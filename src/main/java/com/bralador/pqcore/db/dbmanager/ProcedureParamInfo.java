package com.bralador.pqcore.db.dbmanager;

import java.io.Serializable;

/** 저장 프로시저 인자 하나. DataServiceParameter에 담겨 App Server로 간다.
 */
public class ProcedureParamInfo implements Serializable
{
	/**
	 * A fixed value keeps stored instances readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;
}
