/*
 * Stands for a subquery used as a table: the table kind is 1, and a nested DBMgrNode's query is
 * wrapped in parentheses and followed by this table's alias. The nested manager is built by open
 * from another sub-table's linked node, or by serialize from the archive. Otherwise it stays null,
 * and both toQuery forms then return an empty string.
 */
package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class SubSqlTableNode extends TableNode implements ISubSqlTable {
	private DBMgrNode _linkedDBMgr;
	
	public SubSqlTableNode () {
		super();
		_linkedDBMgr = null;
		setTableKind(1);
	}

	public SubSqlTableNode(int dbIndex, String text,
			FieldNode[] linkedEntity) {
		super(text);
		_linkedDBMgr = null;
		setTableIndex(dbIndex); 
		setTableKind(1);
		this.setFields(linkedEntity);
	}

	public ISQLNode getLinkedNode() {
		return (ISQLNode)_linkedDBMgr;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if ( !ar.isStored() ) {
			// A stored flag tells whether a nested manager follows in the archive.
			if ( ar.toBoolean() ) {
				_linkedDBMgr = new DBMgrNode();
				_linkedDBMgr.serialize(ar);
			}
		}
	}
	
	@Override
	public void open(ISQLNode dest) {
		if ( dest.isKindOf(ISubSqlTable.class) ) {
			ISubSqlTable sub = (ISubSqlTable)dest;
			ISQLNode linkedNode = sub.getLinkedNode();
			if ( linkedNode != null && linkedNode.isKindOf( IDBMgrNode.class ) ) {
				_linkedDBMgr = new DBMgrNode();
				_linkedDBMgr.open(linkedNode);
			}
		}
		super.open(dest);
	}
	
	@Override
	public int getNodeType() {
		return 2;
	}

	@Override
	public String toQuery() {
		String query = "";
		if ( _linkedDBMgr != null ) {
			// For table number 3 this gives "(<inner query>) c".
			query = "(" + _linkedDBMgr.toQuery() + ") " + this.TableAlias();
		}
		return query;
	}

	@Override
	public String toQuery(boolean fields) {
		String query = "";
		if ( _linkedDBMgr != null ) {
			if ( true == fields ) {
				query = "(" + _linkedDBMgr.toQuery() + ") " + this.TableAlias();
			}
			else {
				// Without fields the alias is left off.
				query = "(" + _linkedDBMgr.toQuery() + ")";
			}
		}
		return query;
	}

}
