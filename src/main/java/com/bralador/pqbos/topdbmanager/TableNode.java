/*
 * Describes one table in a query: its fields, index into database info, table number used by
 * expression markers, kind and tag. Fields can be set, appended one at a time or in bulk, copied
 * from another node by open, loaded by serialize, or merged by name through update. Fields added
 * by these paths, except setFields and the constructor, are reparented to this table. toQuery
 * prefixes plain table text with an owner token and, when there are several tables, an alias
 * derived from the table number.
 */
package com.bralador.pqbos.topdbmanager;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TableNode extends SQLNode implements ITableNode {

	private FieldNode[] _fields;
	private int _dbIndex;			// An index pointer of the DBInfo Node (DBNode)
	private int _tableIndex;		// The unique number of SQL, It value composed index.
	private int _tableKind;			// Kinds of table
	private int _tableTag;			// Tags of table

	public TableNode() {
		super();
		_fields = null;
		_dbIndex = -1;
		_tableIndex = -1;
		_tableKind = -1;
		_tableTag = 0;
	}

	public TableNode(int dbIndex, int nTableIndex, String iclText) {
		super(iclText);
		_fields = null;
		_dbIndex = dbIndex;
		_tableIndex = nTableIndex;
		_tableKind = -1;
		_tableTag = 0;
		
	}

	public TableNode(int dbIndex, String iclText) {
		super(iclText);
		_fields = null;
		_dbIndex = dbIndex;
		_tableIndex = -1;
		_tableKind = -1;
		_tableTag = 0;
	}

	public TableNode(String iclText) {
		super(iclText);
		_fields = null;
		_dbIndex = -1;
		_tableIndex = -1;
		_tableKind = -1;
		_tableTag = 0;
	}

	public TableNode(int dbIndex, int nTableIndex, String iclText,
			FieldNode[] fields) {
		super(iclText);
		_dbIndex = dbIndex;
		_tableIndex = nTableIndex;
		_fields = fields;
		_tableKind = -1;
		_tableTag = 0;
	}

	public void addField(FieldNode fieldNode) {
		// A null field is ignored. Each call grows the array by one slot and copies the old
		// entries.
		if (fieldNode == null) {
			return;
		}
		if (_fields == null) {
			_fields = new FieldNode[1];
		}
		else {
			FieldNode[] temp = new FieldNode[_fields.length+1];
			System.arraycopy(_fields, 0, temp, 0, _fields.length);
			_fields = temp;
		}
		fieldNode.setParent(this);
		_fields[_fields.length-1] = fieldNode;
	}

	public FieldNode findField(String fieldName){
		// Returns the first non-null field whose text equals the name exactly, or null.
		if (_fields == null) {
			return null;
		}
		for(FieldNode f : _fields){
			if(f != null && f.getText().equals(fieldName)){
				return f;
			}
		}
		
		return null;
	}

	public int getDBIndex() {
		return _dbIndex;
	}

	public IFieldNode[] getFields() {
		return _fields;
	}

	public int getNodeType() {
		return 1;
	}

	public int getTableIndex() {
		return _tableIndex;
	}

	public int getTableKind() {
		return _tableKind;
	}

	public int getTableTag() {
		return _tableTag;
	}

	public boolean isExistFields(FieldNode node) {
		return this.isExistFields(node.getText());
	}

	public boolean isExistFields(String fieldName) {

		// fieldName must be non-null since equals is called on it; a null field array gives false.
		for ( int i = 0; _fields != null && i < _fields.length; i ++ ) {
			String name = _fields[i].getText();
			if ( fieldName.equals(name) ) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void open(ISQLNode dest) {
		// Copies the source table's indexes, kind and tag, and rebuilds its fields as fresh
		// FieldNode copies, before the base class copies its own state.
		if ( dest.isKindOf( TableNode.class ) ) {
			TableNode table = (TableNode)dest;
			_dbIndex = table.getDBIndex();
			_tableIndex = table.getTableIndex();
			_tableKind = table.getTableKind();
			_tableTag = table.getTableTag();
			ReadFields(table.getFields());
		}
		super.open(dest);
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// Read order when loading: db index, table index, kind, tag, field count, then each field.
		// A count of zero or less leaves _fields unchanged.
		if ( !ar.isStored() ) {
			_dbIndex = ar.toInt();
			_tableIndex = ar.toInt();
			_tableKind = ar.toInt();
			_tableTag = ar.toInt();
			
			int count = ar.toInt();
			if ( count > 0 ) {
				_fields = new FieldNode[count];
				for ( int i = 0; i < count; i ++) {
					_fields[i] = new FieldNode();
					_fields[i].serialize(ar);
					_fields[i].setParent(this);
				}
			}
		}
	}

	public void setDBIndex(int index) {
		_dbIndex = index;
	}

	public void setFields(FieldNode[] fieldList) {
		_fields = fieldList;
	}

	public void setTableIndex(int index) {
		_tableIndex = index;
	}

	public void setTableKind(int kind) {
		_tableKind = kind;
	}

	public String TableAlias() {

		int tableNumber = _tableIndex;

		// Table numbers of zero or less have no alias and give "".
		if (tableNumber <= 0)
			return "";

		return GetAliasIntToString(tableNumber);

	}

	// Converts a 1-based table number into a lowercase letter alias
	public String GetAliasIntToString(int aNumber) {

		// Shifts to 0-based and writes base-26 digits as letters, most significant first. For
		// example, 1 gives "a", 26 gives "z", 27 gives 26 = 1·26+0 and so "ba", and 28 gives "bb".
		int number = aNumber - 1;

		List<Character> list = new ArrayList<Character>();
		do {

			int remains = number % 26;

			number = number / 26;

			// The first remainder becomes the last letter; later ones are inserted at the front.
			if (list.size() == 0) {

				char aliasFirst = (char) (remains + 'a');
				list.add(aliasFirst);

			}
			else {

				char aliasNext = (char) (remains + 'a');
				list.add(0, aliasNext);
			}

			if (number == 0 || number <= 0)
				break;

		} while (true);

		Iterator<Character> it = list.iterator();

		String returnString = "";

		while (it.hasNext()) {
			returnString += it.next().toString();
		}

		return returnString;

	}

	@Override
	public String toQuery() {

		int nTableCount = this.GetTableCount();
		int nSqlMode = this.GetSqlMode(); // 0(normal),
											// 1(SQL_INSERT),2(SQL_UPDATE),3(SQL_DELETE)
		String selectText = getText();

		if (selectText.trim().length() == 0) {
			return "";
		}

		Resources resource = ContextApplication.getInstance().getResources();

		// Text that already holds an owner or subquery token, a statement keyword, LEFT JOIN, or a
		// # or ? together with a space is returned unchanged. Only plain table text is rewritten
		// below.
		if (-1 != selectText.indexOf(resource
				.getString(R.string.token_db_owner))
				|| -1 != selectText.indexOf("_OWNER_")
				|| -1 != selectText.indexOf(resource.getString(R.string.token_subquery))
				|| -1 != selectText.indexOf("SELECT ")
				|| -1 != selectText.indexOf("UPDATE ")
				|| -1 != selectText.indexOf("INSERT ")
				|| -1 != selectText.indexOf("DELETE ")
				|| -1 != selectText.indexOf("LEFT JOIN")
				|| ( ( -1 != selectText.indexOf("#") ) && ( -1 != selectText.indexOf(" ") ) )
				|| ( ( -1 != selectText.indexOf("?") ) && ( -1 != selectText.indexOf(" ") ) ) 
				) {
		}
		else {
			// Mode 0 with more than one table adds the alias: dbIndex 2, text "EMP" and table
			// number 3 give "_OWNER_(2)EMP c". Modes 1 to 3 add only the prefix, and other modes
			// leave the text as is.
			switch (nSqlMode) {
				case 0:
					if (nTableCount <= 1)
						selectText = "_OWNER_(" + this.getDBIndex() + ")"
								+ selectText;
					else { 
						selectText = "_OWNER_(" + this.getDBIndex() + ")"
								+ selectText + " " + this.TableAlias();
					}
	
					break;
	
				case 2:
				case 3:
				case 1:
					selectText = "_OWNER_(" + this.getDBIndex() + ")" 
									+ selectText;
				break;
			}
		}

		return selectText;
	}

	@Override
	public String toQuery(boolean fields) {
		// false returns the raw text, with no owner prefix or alias.
		if (true == fields) {
			return this.toQuery();
		}
		else {
			return this.getText();
		}
	}

	public void update(TableNode dest) {
		// Merges the other table's fields by name: unknown names are added as fresh copies, and
		// known ones gain the incoming linked variables.
		IFieldNode[] fields = dest.getFields();
		if (fields == null) {
			return;
		}
		for (IFieldNode field : fields) {
			if (field == null) {
				continue;
			}
			FieldNode fieldNode = findField(field.getText());
			if (fieldNode == null) {
				fieldNode = new FieldNode();
				fieldNode.open(field);
				addField(fieldNode);
			}
			else {
				// The incoming field's linked variables are added onto the existing field.
				String[] arr = field.getLinkedVariables();
				for (    int j = 0; arr != null &&  j < arr.length; j++) {
					fieldNode.addLinkedVariable(arr[j]);
				}
			}
		}
	}
	
	private void ReadFields(IFieldNode[] linkedEntity) {
		// Replaces _fields with fresh copies of the given fields. Null or empty input keeps the
		// current fields.
		if (linkedEntity == null || linkedEntity.length == 0) {
			return;
		}
		
		_fields = new FieldNode[linkedEntity.length];
		for (int i = 0; i < linkedEntity.length; i++) {
			_fields[i] = new FieldNode();
			_fields[i].open(linkedEntity[i]);
			_fields[i].setParent(this);
		}
	}

	protected void addFields(FieldNode[] fields) {
		// Appends the given elements themselves, not copies, and reparents every field, old and
		// new, so no element may be null.
		if (fields == null || fields.length == 0) {
			return;
		}
		
		if (_fields == null) {
			_fields = new FieldNode[fields.length];
			System.arraycopy(fields, 0, _fields, 0, fields.length);
		}
		else {
			FieldNode[] temp = new FieldNode[_fields.length + fields.length];
			System.arraycopy(_fields, 0, temp, 0, _fields.length);
			System.arraycopy(fields, 0, temp, _fields.length, fields.length);
			_fields = temp;
		}
		for ( FieldNode node : _fields ) {
			node.setParent(this);
		}
	}
}
