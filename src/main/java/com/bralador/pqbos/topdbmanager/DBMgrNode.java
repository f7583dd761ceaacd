/*
 * Holds one SQL statement as eight clause arrays of SQLNode children (tables, joins, wheres, group
 * by, having, order by, unions, procedures), plus a distinct flag, a union-all flag and a
 * statement mode, and rebuilds the statement text from them. The state is filled in one of three
 * ways: convert takes it from a QueryMgrConverter, serialize reads it from an archive that is
 * being loaded, and open copies it from another IDBMgrNode by wrapping each child in a concrete
 * node class chosen by its interface. toQuery branches on the mode and joins the fragments built
 * by the get...Query helpers. Table nodes carry a table index from 1 to 26, assigned from the
 * lowest free slot when they are added. The FROM text leaves out any table that a join expression
 * already refers to.
 */
package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.cmapx.CMapStringToString;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;

public class DBMgrNode extends SQLNode implements IDBMgrNode
{
	/**
	 * This class only clears this map at the start of each SELECT FROM build and hands it out
	 * through getCurrentUseJoinTableMap; no method here adds entries to it.
	 */
	protected Hashtable<Integer, Boolean> m_pUsedTableMap;
	
	/**
	 * Statement kind, -1 until assigned. toQuery renders 0 as SELECT and 1 as INSERT, and gives an
	 * empty string for any other value; getFieldQuery and getFromQuery also have cases for 2 and
	 * 3, and getFieldQuery for 4.
	 */
	private int m_nSqlMode;
	private boolean m_bDistinct;
	private boolean m_bUnionAll;
	/**
	 * Each clause array is null when the clause is absent. serialize, open and the add methods
	 * make this node the parent of every entry they store; convert stores the converter's arrays
	 * as returned.
	 */
	private SQLNode[] m_arTables;
	private SQLNode[] m_arJoins;
	private SQLNode[] m_arWheres;
	private SQLNode[] m_arGroupBy;
	private SQLNode[] m_arHaving;
	private SQLNode[] m_arOrderBy;
	private SQLNode[] m_arUnions;
	private SQLNode[] m_arProcedures;
		
	public DBMgrNode()
	{
		// With -1 as the mode, toQuery returns an empty string until convert, serialize, open or
		// setSqlMode assigns a mode.
		m_nSqlMode = -1;
		m_pUsedTableMap = new Hashtable<Integer, Boolean>();
		
		return;
	}
	
		
	public DBMgrNode(String strText)
	{
		super(strText);
		
		m_nSqlMode = -1;
		m_pUsedTableMap = new Hashtable<Integer, Boolean>();
			
		return;
	}

	
	/**
	 * Replaces both flags, the mode and all eight clause arrays with the converter's results, and
	 * a null result sets the field to null. Each array getter is called twice. The cast needs the
	 * runtime array type to be SQLNode[] or a subtype of it, otherwise a ClassCastException is
	 * thrown.
	 */
	public void convert(CArchiveX ax) throws PQSerializeException
	{
		QueryMgrConverter converter = new QueryMgrConverter(ax);
		
		m_bDistinct  = converter.getDistinct();
		m_bUnionAll = converter.getUnionAll();
		m_nSqlMode   = converter.getSqlMode();
		m_arTables = converter.getTables() == null ? null : (SQLNode[])converter.getTables();
		m_arJoins = converter.getJoins() == null ? null : (SQLNode[])converter.getJoins();
		m_arWheres = converter.getWheres() == null ? null : (SQLNode[])converter.getWheres();
		m_arGroupBy = converter.getGroupBy() == null ? null : (SQLNode[])converter.getGroupBy();				
		m_arHaving = converter.getHaving() == null ? null : (SQLNode[])converter.getHaving();
		m_arOrderBy = converter.getOrderBy() == null ? null : (SQLNode[])converter.getOrderBy();
		m_arUnions = converter.getUnions() == null ? null : (SQLNode[])converter.getUnions();
		m_arProcedures = converter.getProcedures() == null ? null : (SQLNode[])converter.getProcedures();
		
		return;
	}
	
	
	public Hashtable<Integer, Boolean> getCurrentUseJoinTableMap()
	{
		return m_pUsedTableMap;
	}
	
	
	/**
	 * Reuses a table with the same DB index and text if one exists, otherwise builds a new
	 * TableNode with the lowest free table index. Either way the node then passes through
	 * addTable(TableNode); for a reused table that call takes the merge path with the same node as
	 * both source and target.
	 */
	protected void addTable(int nDBIndex, String strTableText)
	{
		TableNode pTable = this.findTable(nDBIndex, strTableText);
		
		if(pTable == null)
		{
			pTable = new TableNode(nDBIndex, this.getValidTableIndex(), strTableText);
			pTable.setParent(this);
		}
		
		this.addTable(pTable);
		
		return;		
	}
	
	
	/**
	 * If a table with the same DB index and text is already listed, the incoming node is not
	 * stored and only its new fields are copied onto the listed table. Otherwise the array grows
	 * by one: with two tables listed, a new array of length 3 is made and the node goes into slot
	 * 2.
	 */
	protected void addTable(TableNode pTable)
	{
		TableNode pThisTable = this.findTable(pTable.getDBIndex(), pTable.getText());
		
		if(pThisTable != null)
		{
			IFieldNode[] aFields = pTable.getFields();
			
			for(int i = 0; aFields != null && i < aFields.length; i++)
			{
				if(aFields[i] == null){
					continue;
				}
				
				// Only FieldNode instances are merged, and only when the listed table has no field
				// with the same expression. Other IFieldNode kinds are skipped.
				if(aFields[i] instanceof FieldNode)
				{
					if(pThisTable.isExistFields(aFields[i].getExpression()) == false){ //하나의 테이블에는 동일한 필드가 존재하지 않도록 한다.
						pThisTable.addField((FieldNode)aFields[i]);
					}
				}
			}
		}
		else
		{
			SQLNode[] arTables = null;
			
			if(m_arTables == null)
			{
				arTables = new SQLNode[1];
			}
			else
			{
				arTables = new SQLNode[m_arTables.length + 1];
				System.arraycopy(m_arTables, 0, arTables, 0, m_arTables.length);
			}
			
			m_arTables = arTables;
			
			pTable.setParent(this);
			// The index is chosen while the new last slot is still null, so the node's own
			// previous index is not counted as taken. It gets the lowest index unused by the other
			// tables.
			pTable.setTableIndex(this.getValidTableIndex());
			
			m_arTables[m_arTables.length - 1] = pTable;
		}
		
		return;
	}
	
		
	/**
	 * Returns the first TableNode whose DB index and text match; the text comparison is
	 * case-sensitive. Null entries and SubSqlTableNode entries are skipped, so a sub-query table
	 * never matches. strTableText must not be null, because equals is called on it.
	 */
	protected TableNode findTable(int nDBIndex, String strTableText)
	{
		if(m_arTables == null){
			return null;
		}
		
		for(SQLNode pNode : m_arTables)
		{		
			if(pNode == null){
				continue;
			}
			
			if(pNode instanceof SubSqlTableNode){
				continue;
			}
			
			if(pNode instanceof TableNode)
			{
				TableNode pTable = (TableNode)pNode;
				
				if(pTable.getDBIndex() == nDBIndex && true == strTableText.equals(pTable.getText())){
					return pTable;
				}
			}
		}
		
		return null;
	}
	
	
	protected TableNode findTable(TableNode pTable)
	{
		return this.findTable(pTable.getDBIndex(), pTable.getText());
	}
	
	
	/**
	 * Builds the FROM body from two parts. First come the join fragments that are not empty,
	 * separated by single spaces. Then come the tables that no join refers to, separated by ", ".
	 * Example: with one join rendering as J that covers tables A and B, and a third table C, the
	 * result is "J, C".
	 */
	protected String getSelectFromQuery()
	{
		StringBuilder builder = new StringBuilder();
		
		//JOIN 절 뒤에 JOIN 되지 않은 테이블들을 ', ' 로 이어 붙인다.
		m_pUsedTableMap.clear();
		
		if(m_arJoins != null)
		{
			for(int i = 0; i < m_arJoins.length; i++)
			{
				String strJoin = m_arJoins[i].toQuery();
				
				if(strJoin.length() == 0){
					continue;
				}
				
				if(builder.length() == 0){
					builder.append(strJoin);
				}else{
					builder.append(" " + strJoin);
				}
			}
		}
		
		if(m_arTables != null)
		{
			for(int i = 0; i < m_arTables.length; i++)
			{
				if(m_arTables[i] == null){
					continue;
				}
				
				// Only entries that pass isKindOf(TableNode.class) are listed; other entries can
				// appear only through the join text.
				if( m_arTables[i].isKindOf(TableNode.class) == false ){
					continue;
				}
									
				// A table that a join refers to is already named in the join fragment, so listing
				// it again would name it twice in FROM.
				if(this.isMakingJoinState((TableNode)m_arTables[i]) == true){
					continue;
				}
							
				// A table whose text is blank is dropped, so it adds no stray ", " separator.
				if(m_arTables[i].toQuery().trim().length() == 0){
					continue;
				}
									
				if(builder.length() == 0){
					builder.append(m_arTables[i].toQuery());
				}else{
					builder.append(", " + m_arTables[i].toQuery());
				}
			}
		}
		
		return builder.toString();
	}
	
	
	/**
	 * Stores the given array itself, not a copy, and makes this node the parent of each entry.
	 * Table indexes are left as they are. The array and its entries must be non-null, or setParent
	 * throws a NullPointerException.
	 */
	protected void setTableNodes(TableNode[] tables)
	{
		m_arTables = tables;
		for(SQLNode t : m_arTables)
		{
			t.setParent(this);
		}
	}
	
	
	@Override
	public int getWorkViewID() {
		return -1;
	}


	public CMapStringToString getTableAliasMap() {
		return null;
	}


	@Override
	public int getSqlMode(){
		return m_nSqlMode;
	}

	
	public void setSqlMode(int nMode){
		m_nSqlMode = nMode;
	}
	
	
	@Override
	public ILinkedItem[] getLinkedItems(){
		return null;
	}
	

	@Override
	public ILinkedItem[] getLinkedScriptItems(){
		return null;
	}
	

	@Override
	public ITableNode[] getDocTableItems() {
		return null;
	}

	
	@Override
	public int getNodeType() {
		return 0;
	}

	
	@Override
	public boolean isAloneLoad() {
		return false;
	}

	
	/**
	 * Returns the smallest non-negative DB index among the tables, or -1 if there is none.
	 * Example: for indices 2, -1 and 0, the -1 is skipped, 2 is taken first, and min(2, 0) gives
	 * 0. Every non-null entry must be a TableNode, because of the cast.
	 */
	@Override
	public int getDBIndex(){
		int nDBIndex = -1;
		
		for(int i = 0; m_arTables != null && i < m_arTables.length; i++)
		{
			if( m_arTables[i] == null){
				continue;
			}
			
			TableNode pTable = (TableNode)m_arTables[i];
			if(pTable.getDBIndex() < 0){
				continue;
			}
			
			if(nDBIndex < 0){
				nDBIndex = ((TableNode)m_arTables[i]).getDBIndex();
			}else{
				nDBIndex = Math.min(nDBIndex, ((TableNode)m_arTables[i]).getDBIndex());
			}
		}
		
		return nDBIndex;
	}


	/**
	 * Only the loading direction is handled here: when ar.isStored() is true, nothing beyond the
	 * base class is written. The reader expects distinct, union-all and mode, then eight
	 * count-prefixed lists in field order. Each item is an int type code for createNode followed
	 * by the node's own data, so the order must match the writer exactly.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		
		int nCount = 0;
		if(ar.isStored() == false)
		{
			m_bDistinct = ar.toBoolean();
			m_bUnionAll = ar.toBoolean();
			m_nSqlMode = ar.toInt();
			
			nCount = ar.toInt();
			// A count of zero or less reads no items and leaves the field as it was, so earlier
			// contents are not cleared.
			if(nCount > 0)
			{
				m_arTables = new SQLNode[nCount];
				for(int i = 0; i < nCount; i++){
					// createNode picks the node class from the type code, and the node then reads
					// its own data from the same archive position.
					m_arTables[i] = this.createNode(ar.toInt());
					m_arTables[i].serialize(ar);
					m_arTables[i].setParent(this);
				}
			}
			
			nCount = ar.toInt();
			if(nCount > 0)
			{
				m_arJoins = new SQLNode[nCount];
				for(int i = 0; i < nCount; i++){
					m_arJoins[i] = this.createNode(ar.toInt());
					m_arJoins[i].serialize(ar);
					m_arJoins[i].setParent(this);
				}
			}
			
			nCount = ar.toInt();
			if(nCount > 0)
			{
				m_arWheres = new SQLNode[nCount];
				for(int i = 0; i < nCount; i++){
					m_arWheres[i] = this.createNode(ar.toInt());
					m_arWheres[i].serialize(ar);
					m_arWheres[i].setParent(this);
				}
			}
			
			nCount = ar.toInt();
			if(nCount > 0)
			{
				m_arGroupBy = new SQLNode[nCount];
				for(int i = 0; i < nCount; i++){
					m_arGroupBy[i] = this.createNode(ar.toInt());
					m_arGroupBy[i].serialize(ar);
					m_arGroupBy[i].setParent(this);
				}
			}
			
			nCount = ar.toInt();
			if(nCount > 0)
			{
				m_arHaving = new SQLNode[nCount];
				for(int i = 0; i < nCount; i++){
					m_arHaving[i] = this.createNode(ar.toInt());
					m_arHaving[i].serialize(ar);
					m_arHaving[i].setParent(this);
				}
			}
			
			nCount = ar.toInt();
			if(nCount > 0)
			{
				m_arOrderBy = new SQLNode[nCount];
				for(int i = 0; i < nCount; i++){
					m_arOrderBy[i] = this.createNode(ar.toInt());
					m_arOrderBy[i].serialize(ar);
					m_arOrderBy[i].setParent(this);
				}
			}
			
			nCount = ar.toInt();
			if(nCount > 0)
			{
				m_arUnions = new SQLNode[nCount];
				for(int i = 0; i < nCount; i++){
					m_arUnions[i] = this.createNode(ar.toInt());
					m_arUnions[i].serialize(ar);
					m_arUnions[i].setParent(this);
				}
			}
			
			nCount = ar.toInt();
			if(nCount > 0)
			{
				m_arProcedures = new SQLNode[nCount];
				for(int i = 0; i < nCount; i++){
					m_arProcedures[i] = this.createNode(ar.toInt());
					m_arProcedures[i].serialize(ar);
					m_arProcedures[i].setParent(this);
				}
			}
		}
		
		return;
	}

	
	/**
	 * Unlike the other clause getters, this one never returns null: it returns an empty TableNode
	 * array when no tables are set.
	 */
	@Override
	public ISQLNode[] getTables(){
		return m_arTables == null ? new TableNode[0] : m_arTables;
	}
	
	
	public int getTableCount(){
		return m_arTables == null ? 0 : m_arTables.length;
	}

	
	/**
	 * Linear scan that returns the first TableNode with the given table index, or null when none
	 * has it.
	 */
	public TableNode getTableByTableIndex(int nTableIndex)
	{
		for(int i = 0; m_arTables != null && i < m_arTables.length; i++)
		{		
			if(m_arTables[i] == null){
				continue;
			}
			
			if(m_arTables[i].isKindOf(TableNode.class) == false){
				continue;
			}
			
			if(((TableNode)m_arTables[i]).getTableIndex() == nTableIndex){
				return (TableNode)m_arTables[i];
			}
		}
		
		return null;
	}

	
	@Override
	public ISQLNode[] getJoins()
	{
		return m_arJoins;
	}
	
	
	@Override
	public ISQLNode[] getWheres()
	{
		return m_arWheres;
	}
	
	
	@Override
	public ISQLNode[] getGroupBy(){
		return m_arGroupBy;
	}

	
	@Override
	public ISQLNode[] getHaving(){
		return m_arHaving;
	}
	
	
	@Override
	public ISQLNode[] getOrderBy(){
		return m_arOrderBy;
	}
	
	
	@Override
	public ISQLNode[] getUnions(){
		return m_arUnions;
	}
	
	
	@Override
	public ISQLNode[] getProcedures(){
		return m_arProcedures;
	}
	
	
	@Override
	public String getTieLoadString(){
		return "";
	}

	
	/**
	 * This is false here because getTieLoadString returns an empty string, but it follows any
	 * subclass override of getTieLoadString.
	 */
	@Override
	public boolean isTieLoad(){
		return this.getTieLoadString().length() != 0;
	}
	
	
	@Override
	public boolean getDistinct(){
		return m_bDistinct;
	}

	
	@Override
	public boolean getUnionAll(){
		return m_bUnionAll;
	}
	
	
	@Override
	public boolean isBrowse(){
		return false;
	}

	
	@Override
	public int  SQLIndex(){
		return -1;
	}

	
	@Override
	public boolean isAutoSQL(){
		return false;
	}

	
	@Override
	public boolean isUserEdit(){
		return false;
	}

	
	@Override
	public String getUserDefineSQL(){
		return "";
	}

	
	@Override
	public boolean isOuterSQL(){
		return false;
	}

	
	public ProcedureNode getProcNode(){
		return null;
	}
	
	
	public boolean isUsePopUp()
	{
		return false;
	}
		
	
	/**
	 * Tells whether any TableNode in m_arTables has the index; getValidTableIndex calls it for
	 * each candidate.
	 */
	private boolean isExistTableIndex(int nIndex)
	{
		for(int i = 0; m_arTables != null && i < m_arTables.length; i++)
		{
			if(m_arTables[i] == null){
				continue;
			}
			
			if(m_arTables[i].isKindOf(TableNode.class))
			{
				if(((TableNode)m_arTables[i]).getTableIndex() == nIndex){
					return true;
				}
			}
		}
		
		return false;
	}
	
	
	/**
	 * Copies flags, mode and clauses from another IDBMgrNode, rebuilding each child as a local
	 * node. Each read helper returns early when the source array is null, so a clause missing in
	 * the source keeps whatever this node already held. A source that is not an IDBMgrNode gets
	 * only the base-class open.
	 */
	@Override
	public void open(ISQLNode pNode)
	{
		if(pNode instanceof IDBMgrNode)
		{
			IDBMgrNode pSql = (IDBMgrNode)pNode;
			
			m_bDistinct = pSql.getDistinct();
			m_bUnionAll = pSql.getUnionAll();
			m_nSqlMode = pSql.getSqlMode();
			
			//테이블정보를 읽어들인다.
			this.readTableInfo(pSql.getTables());
			
			//Join정보를 읽어들인다.			
			this.readJoinInfo(pSql.getJoins());
			
			//조건정보를 읽어들인다.
			this.readWhereInfo(pSql.getWheres());
			
			//GroupBy정보를 읽어들인다.
			this.readGroupByInfo(pSql.getGroupBy());
			
			//Having정보를 읽어들인다.
			this.readHavingInfo(pSql.getHaving());
			
			//OrderBy정보를 읽어들인다.
			this.readOrderByInfo(pSql.getOrderBy());
			
			//Union정보를 읽어들인다.
			this.readUnionInfo(pSql.getUnions());
			
			//Procedure정보를 읽어들인다.
			this.readProcedureInfo(pSql.getProcedures());
		}
		
		super.open(pNode);
		
		return;
	}
	
	
	/**
	 * Every fragment is built before any is tested. getWhereQuery and getHavingQuery call
	 * setAndOr(-1) on their first condition node, and that change stays on the node. In SELECT
	 * mode, FROM is always written, even when empty, and HAVING is written only when GROUP BY is
	 * present. Example: fields "a, b", from "T" and order "a" give "SELECT a, b\r\nFROM T\r\nORDER
	 * BY a".
	 */
	@Override
	public String toQuery()
	{
		StringBuilder builder = new StringBuilder();
		
		switch(this.getSqlMode())
		{
			case 0: //SELECT
			{
				String strFieldQuery = this.getFieldQuery();
				String strFromQuery  = this.getFromQuery();
				String strWhereQuery = this.getWhereQuery();
				String strGrouByQuery = this.getGrouByQuery();
				String strHavingQuery = this.getHavingQuery();
				String strOrderByQuery = this.getOrderByQuery();
				String strUnionQuery = this.getUnionQuery();
				
				builder.append((this.getDistinct() == false ? "SELECT " : "SELECT DISTINCT ") + strFieldQuery);
				builder.append("\r\nFROM " + strFromQuery);
				
				if(strWhereQuery.trim().length() > 0){
					builder.append("\r\nWHERE " + strWhereQuery);
				}
				
				if(strGrouByQuery.trim().length() > 0){
					builder.append("\r\nGROUP BY " + strGrouByQuery);
					
					if(strHavingQuery.trim().length() > 0){
						builder.append("\r\nHAVING " + strHavingQuery);
					}
				}
				
				if(strOrderByQuery.trim().length() > 0){
					builder.append("\r\nORDER BY " + strOrderByQuery);
				}
				
				if(strUnionQuery.trim().length() > 0){
					builder.append("\r\n" + strUnionQuery);
				}
			}
			break;
			
			case 1: //INSERT
			{
				String strFieldQuery = this.getFieldQuery();
				String strFromQuery  = this.getFromQuery();
				
				// INSERT places the field text after INTO and puts the from text on the next line.
				builder.append("INSERT INTO " + strFieldQuery);
				builder.append("\r\n" + strFromQuery);
			}
			break;
		}
	
		return builder.toString();
	}
	
	
	/**
	 * Mode 0 builds the joined table list; modes 1 to 3 use only the first table's text. getTables
	 * never returns null, so only an empty array, a null first entry or a first entry that is not
	 * a TableNode yields an empty string.
	 */
	public String getFromQuery()
	{
		StringBuilder builder = new StringBuilder();
		
		switch(this.getSqlMode())
		{
			case 0:
			{
				String strSelectFormQuery = this.getSelectFromQuery();
				builder.append(strSelectFormQuery);	
			}
			break;
			
			case 1:
			case 2:
			case 3:
			{
				if( !(this.getTables().length == 0 || this.getTables()[0] == null) && (this.getTables()[0] instanceof TableNode)){
					builder.append(((TableNode)this.getTables()[0]).toQuery());
				}					
			}
			break;
		}
				
		return builder.toString();
	}
	
	
	/**
	 * Builds the text that follows the statement keyword, and its shape depends on the mode. Mode
	 * 0 lists the fields of all tables. Mode 1 gives the first table's text followed by its field
	 * names in parentheses. Mode 2 gives the table text and an opening parenthesis. Mode 3 gives
	 * nothing. Mode 4 gives the first procedure's query.
	 */
	public String getFieldQuery()
	{
		StringBuilder builder = new StringBuilder();
		
		switch(this.getSqlMode())
		{
			case 0:
			{
				// The comma depends on a running count rather than the loop index, because fields
				// from several tables share one list and null fields are skipped. Example: T1 with
				// fields a and b and T2 with field c give "a, b, c".
				int nCount = 0;
				for(int i = 0; m_arTables != null && i < m_arTables.length; i++)
				{
					if(m_arTables[i] == null){
						continue;
					}
					
					if( !(m_arTables[i] instanceof TableNode)){
						continue;
					}
					
					IFieldNode[] arFields = ((TableNode)m_arTables[i]).getFields();
					
					for(int j = 0; arFields != null && j < arFields.length; j++)
					{
						if(arFields[j] == null){
							continue;
						}
						
						if(nCount == 0){
							builder.append(arFields[j].toQuery());
						}else{ 
							builder.append(", " + arFields[j].toQuery());
						}
						
						nCount++;
					}
				}
			}
			break;
			
			case 1:
			{
				if(m_arTables != null && m_arTables[0] != null && (m_arTables[0] instanceof TableNode))
				{
					// The table is rendered with toQuery(false), and the field names use getText
					// rather than toQuery, so the column list holds plain names.
					builder.append(((TableNode)m_arTables[0]).toQuery(false) + "(");
					
					IFieldNode[] arFields = ((TableNode)m_arTables[0]).getFields();
					
					for(int i = 0; arFields != null && i < arFields.length; i++)
					{
						if(arFields[i] == null){
							continue;
						}
						
						if(i == 0){
							builder.append(arFields[i].getText());
						}else{
							builder.append(", " + arFields[i].getText());
						}
					}
					
					builder.append(")");
				}
			}
			break;
			
			case 2:
			{
				if(m_arTables != null && m_arTables[0] != null && (m_arTables[0] instanceof TableNode)){
					builder.append(((TableNode)m_arTables[0]).toQuery(false) + "(");
				}
			}
			break;
			
			case 3:
			{
			}
			break;
			
			case 4:
			{
				if(this.getProcedures() != null && this.getProcedures()[0] != null){
					builder.append(this.getProcedures()[0].toQuery());
				}
			}
			break;
		}
		
		return builder.toString();
	}
	
	
	/**
	 * Joins the where nodes with no separator of its own. Before the first entry is rendered, if
	 * it is a SqlConditionExprNode, setAndOr(-1) is called on it. This changes the stored node and
	 * stays in effect after the call.
	 */
	public String getWhereQuery()
	{
		StringBuilder builder = new StringBuilder();
		
		if(this.getWheres() == null){
			return "";
		}

		for(int i = 0; i < this.getWheres().length; i++)
		{
			if(i == 0)
			{
				ISQLNode pSqlNode = this.getWheres()[i];
				if(pSqlNode instanceof SqlConditionExprNode)
				{
					SqlConditionExprNode pNode = (SqlConditionExprNode)pSqlNode;
					pNode.setAndOr(-1);
				}
			}
			
			builder.append(this.getWheres()[i].toQuery());
		}
		
		return builder.toString();
	}
	
	
	/**
	 * Joins the group-by entries with ", ", and returns an empty string when the clause is absent.
	 */
	public String getGrouByQuery()
	{
		if(this.getGroupBy() == null){
			return "";
		}

		StringBuilder builder = new StringBuilder();
			
		for(int i = 0; i < this.getGroupBy().length; i++)
		{
			if(i == 0){
				builder.append(this.getGroupBy()[i].toQuery());
			}else{ 
				builder.append(", " + this.getGroupBy()[i].toQuery());
			}
		}
		
		return builder.toString();
	}
	
	
	/**
	 * Works like getWhereQuery: the first condition node gets setAndOr(-1) and the pieces are
	 * joined with no separator.
	 */
	public String getHavingQuery()
	{
		if(this.getHaving() == null){
			return "";
		}

		StringBuilder builder = new StringBuilder();
			
		for(int i = 0; i < this.getHaving().length; i++)
		{
			if(i == 0 && (this.getHaving()[i] instanceof SqlConditionExprNode)){
				((SqlConditionExprNode)this.getHaving()[i]).setAndOr(-1);
			}
							
			builder.append(this.getHaving()[i].toQuery());
		}
		
		return builder.toString();
	}
	
	
	/**
	 * Joins the order-by entries with ", ", in array order.
	 */
	public String getOrderByQuery()
	{
		if(this.getOrderBy() == null){
			return "";
		}

		StringBuilder builder = new StringBuilder();
			
		for(int i = 0; i < this.getOrderBy().length; i++)
		{
			if(i == 0){
				builder.append(this.getOrderBy()[i].toQuery());
			}else{
				builder.append(", " + this.getOrderBy()[i].toQuery());
			}
		}
		
		return builder.toString();
	}
	
	
	/**
	 * Each union entry goes on its own line. In SELECT mode, a DBMgrNode entry is preceded by
	 * "UNION ALL" or "UNION" according to that entry's own flag, not this node's flag. Example:
	 * two entries, the second with union-all set, give "UNION\r\nq1\r\nUNION ALL\r\nq2".
	 */
	public String getUnionQuery()
	{
		if(this.getUnions() == null){
			return "";
		}

		StringBuilder builder = new StringBuilder();
			
		for(int i = 0; i < this.getUnions().length; i++)
		{
			if(this.getUnions()[i] == null){
				continue;
			}
			
			if(i > 0){
				builder.append("\r\n");
			}
						
			if((this.getUnions()[i] instanceof DBMgrNode) && this.getSqlMode() == 0){
				builder.append((true == ((DBMgrNode)this.getUnions()[i]).getUnionAll() ? "UNION ALL" : "UNION") + "\r\n" + this.getUnions()[i].toQuery());
			}else{
				builder.append(this.getUnions()[i].toQuery());
			}
		}
		
		return builder.toString();
	}
	
	
	/**
	 * Returns the lowest index from 1 to 26 that no table uses, or -1 when all 26 are taken.
	 * Example: if 1, 2 and 4 are in use, it returns 3.
	 */
	private int getValidTableIndex()
	{
		for(int i = 1; i <= 26; i++){
			if(isExistTableIndex(i) == false){
				return i;
			}
		}
		
		return -1;
	}
	
	
	/**
	 * True as soon as any SqlJoinExprNode join reports isRelativeTo for the table. The loop stops
	 * at the first match, and joins of other kinds are ignored.
	 */
	private boolean isMakingJoinState(TableNode pTable)
	{
		boolean bMakingJoinState = false;
		
		for(int i = 0; m_arJoins != null && i < m_arJoins.length; i++)
		{		
			if(m_arJoins[i] == null){
				continue;
			}
			
			if( m_arJoins[i].isKindOf(SqlJoinExprNode.class) ){
				bMakingJoinState = ((SqlJoinExprNode)m_arJoins[i]).isRelativeTo(pTable);
			}
			
			if(true == bMakingJoinState){
				break;
			}
		}
		
		return bMakingJoinState;
	}
	
	
	/**
	 * Wraps each source table by its interface. ISubSqlTable is tested before ITableNode, so a
	 * node that implements both becomes a SubSqlTableNode; anything else becomes a plain SQLNode.
	 */
	private void readTableInfo(ISQLNode[] arTables)
	{
		if(arTables == null){
			return;
		}
		
		m_arTables = new SQLNode[arTables.length];
		
		for(int i = 0; i < arTables.length; i++)
		{
			ISQLNode pNode = arTables[i];
			if(pNode instanceof ISubSqlTable){
				m_arTables[i] = new SubSqlTableNode();
				((SubSqlTableNode)m_arTables[i]).open(arTables[i]);
				m_arTables[i].setParent(this);
			}else if(pNode instanceof ITableNode){
				m_arTables[i] = new TableNode();
				((TableNode)m_arTables[i]).open(arTables[i]);
				m_arTables[i].setParent(this);
			}else{
				m_arTables[i] = new SQLNode();
				m_arTables[i].open(arTables[i]);
				m_arTables[i].setParent(this);
			}
		}
		
		//테이블 인덱스 순서대로 정렬한다.
		Arrays.sort(m_arTables, new TableNodeComparer());
		
		return;
	}
	
	
	private void readJoinInfo(ISQLNode[] arJoins)
	{
		if(arJoins == null){
			return;
		}
		
		m_arJoins = new SQLNode[arJoins.length];
		
		for(int i = 0; i < arJoins.length; i++)
		{
			ISQLNode pNode = arJoins[i];
			
			// Join-expression nodes are tested before general expression nodes, so the more
			// specific wrapper wins when a node implements both.
			if(pNode instanceof ISqlJoinExprNode){
				m_arJoins[i] =  new SqlJoinExprNode();
				((SqlJoinExprNode)m_arJoins[i]).open(arJoins[i]);
				m_arJoins[i].setParent(this);
			}else if(pNode instanceof ISqlExpressionNode){
				m_arJoins[i] = new SqlExpressionNode();
				((SqlExpressionNode)m_arJoins[i]).open(arJoins[i]);
				m_arJoins[i].setParent(this);
			}else{
				m_arJoins[i] = new SQLNode();
				m_arJoins[i].open(arJoins[i]);
				m_arJoins[i].setParent(this);
			}
		}
		
		return;
	}
	
	
	private void readWhereInfo(ISQLNode[] arWheres)
	{
		if(arWheres == null){
			return;
		}
		
		m_arWheres = new SQLNode[arWheres.length];
		
		for(int i = 0; i < arWheres.length; i++)
		{
			ISQLNode pNode  = arWheres[i];
			
			// Condition nodes become SqlConditionExprNode, which is the type getWhereQuery looks
			// for when it calls setAndOr on the first entry.
			if(pNode instanceof ISqlConditionExprNode){
				m_arWheres[i] = new SqlConditionExprNode();
				((SqlConditionExprNode)m_arWheres[i]).open(arWheres[i]);
				m_arWheres[i].setParent(this);
			}else if(pNode instanceof ISqlExpressionNode){
				m_arWheres[i] = new SqlExpressionNode();
				((SqlExpressionNode)m_arWheres[i]).open(arWheres[i]);
				m_arWheres[i].setParent(this);
			}else{
				m_arWheres[i] = new SQLNode();
				m_arWheres[i].open(arWheres[i]);
				m_arWheres[i].setParent(this);
			}
		}
		
		return;
	}

	
	private void readGroupByInfo(ISQLNode[] arGroupBys)
	{
		if(arGroupBys == null){
			return;
		}
		
		m_arGroupBy = new SQLNode[arGroupBys.length];
		
		for(int i = 0; i < arGroupBys.length; i++)
		{
			// Group-by entries have only two cases: expression nodes, or a plain SQLNode for
			// anything else.
			if(arGroupBys[i] instanceof ISqlExpressionNode)
			{
				m_arGroupBy[i] = new SqlExpressionNode();
				((SqlExpressionNode)m_arGroupBy[i]).open(arGroupBys[i]);
				m_arGroupBy[i].setParent(this);
			}
			else
			{
				m_arGroupBy[i] = new SQLNode();
				m_arGroupBy[i].open(arGroupBys[i]);
				m_arGroupBy[i].setParent(this);
			}
		}
		
		return;
	}
	
	
	private void readHavingInfo(ISQLNode[] arHavings)
	{
		if(arHavings == null){
			return;
		}
		
		m_arHaving = new SQLNode[arHavings.length];
		
		for(int i = 0; i < arHavings.length; i++)
		{
			ISQLNode pNode  = arHavings[i];
			
			if(pNode instanceof ISqlConditionExprNode){
				m_arHaving[i] = new SqlConditionExprNode();
				((SqlConditionExprNode)m_arHaving[i]).open(arHavings[i]);
				m_arHaving[i].setParent(this);
			}else if(pNode instanceof ISqlExpressionNode){
				m_arHaving[i] = new SqlExpressionNode();
				((SqlExpressionNode)m_arHaving[i]).open(arHavings[i]);
				m_arHaving[i].setParent(this);
			}else{
				m_arHaving[i] = new SQLNode();
				m_arHaving[i].open(arHavings[i]);
				m_arHaving[i].setParent(this);
			}
		}
		
		return;
	}
	
	
	private void readOrderByInfo(ISQLNode[] arOrderBys)
	{
		if(arOrderBys == null){
			return;
		}
		
		m_arOrderBy = new SQLNode[arOrderBys.length];
		
		for(int i = 0; i < arOrderBys.length; i++)
		{
			ISQLNode pNode = arOrderBys[i];
			
			// Order-by expression nodes are tested before general expressions, so they keep their
			// specific wrapper.
			if(pNode instanceof ISqlOrderByExprNode){
				m_arOrderBy[i] = new SqlOrderByExprNode();
				((SqlOrderByExprNode)m_arOrderBy[i]).open(arOrderBys[i]);
				m_arOrderBy[i].setParent(this);
			}else if(pNode instanceof ISqlExpressionNode){
				m_arOrderBy[i] = new SqlExpressionNode();
				((SqlExpressionNode)m_arOrderBy[i]).open(arOrderBys[i]);
				m_arOrderBy[i].setParent(this);
			}else{
				m_arOrderBy[i] = new SQLNode();
				m_arOrderBy[i].open(arOrderBys[i]);
				m_arOrderBy[i].setParent(this);
			}
		}
		
		return;
	}

	
	private void readUnionInfo(ISQLNode[] arUnions)
	{
		if(arUnions == null){
			return;
		}
		
		m_arUnions = new SQLNode[arUnions.length];
		
		for(int i = 0; i < arUnions.length; i++)
		{
			// An IDBMgrNode union becomes a nested DBMgrNode opened in the same way, with its own
			// flags and clauses. That lets getUnionQuery read its union-all flag and render its
			// full query.
			if(arUnions[i] instanceof IDBMgrNode)
			{
				m_arUnions[i] = new DBMgrNode();
				((DBMgrNode)m_arUnions[i]).open(arUnions[i]);
				m_arUnions[i].setParent(this);
			}
			else
			{
				m_arUnions[i] = new SQLNode();
				m_arUnions[i].open(arUnions[i]);
				m_arUnions[i].setParent(this);
			}
		}
		
		return;
	}
	
	
	private void readProcedureInfo(ISQLNode[] arProcedures)
	{
		if(arProcedures == null){
			return;
		}
		
		m_arProcedures = new SQLNode[arProcedures.length];
		
		for(int i = 0; i < arProcedures.length; i++)
		{
			// Procedure nodes become ProcedureNode; getFieldQuery renders the first of them in
			// mode 4.
			if(arProcedures[i] instanceof IProcedureNode){
				m_arProcedures[i] = new ProcedureNode();
				((ProcedureNode)m_arProcedures[i]).open(arProcedures[i]);
				m_arProcedures[i].setParent(this);
			}else{
				m_arProcedures[i] = new SQLNode();
				m_arProcedures[i].open(arProcedures[i]);
				m_arProcedures[i].setParent(this);
			}
		}
		
		return;
	}
	

	/**
	 * Orders tables by ascending table index by subtracting the two indexes. For indices from
	 * getValidTableIndex (-1 to 26) the difference cannot overflow. Any pair that includes a null
	 * or a non-TableNode compares as equal, and Arrays.sort is stable for objects, so such pairs
	 * keep their input order.
	 */
	private class TableNodeComparer implements Comparator<SQLNode>
	{
		public int compare(SQLNode lhs, SQLNode rhs)
		{
			if(lhs == null || rhs == null){
				return 0;
			}
			
			if(lhs instanceof TableNode && rhs instanceof TableNode)
			{
				TableNode lNode = (TableNode)lhs;
				TableNode rNode = (TableNode)rhs;
				
				return lNode.getTableIndex() - rNode.getTableIndex();
			}
			
			return 0;
		}
	};
}
