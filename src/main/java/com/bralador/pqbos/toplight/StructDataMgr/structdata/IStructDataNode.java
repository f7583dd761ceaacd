package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * A field of the data a feed sends or receives: its key (path) in the message, the form variable
 * it is bound to, its type (3 = a repeated group whose fields are in the value list) and, for
 * fixed-width messages, its length in bytes.
 */
public interface IStructDataNode {

	String getKey();

	String getVariable();

	int getValueType();

	/**
	 * Only a group (type 3) has child fields here; in StructDataNode the list is empty for every
	 * other type.
	 */
	CObArray getValueList();

	int DataLength();
}
