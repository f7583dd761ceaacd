package com.bralador.pqbos.enterprise.define;

/** Query kinds of a service request. */
public enum QUERY_EVENT {
	/**
	 * readResponse handles every kind except NONE. NEXTCURSOR reads like OPENCURSOR, and
	 * TRANSACTIONEX like TRANSACTION.
	 */
	NONE, SCALAR, DATAROW, DATATABLE, OPENCURSOR, NEXTCURSOR, TRANSACTIONEX, TRANSACTION, PROCEDURE
}
