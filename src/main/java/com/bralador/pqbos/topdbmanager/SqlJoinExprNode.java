/*
 * Represents a join clause whose condition nodes reference tables through expression markers.
 * Table lookups delegate to the conditions, and open and serialize fill the kind and conditions
 * from another node or an archive. toQuery turns each condition into join text. It relies on the
 * parent DBMgrNode both to resolve table numbers to TableNode objects and to share a map of tables
 * already written, so successive joins under the same parent name each table only once.
 */
package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SqlJoinExprNode extends SqlExpressionNode implements ISqlJoinExprNode {
	/**
	 * Kind read by getJoinName: 0 is inner, 1 is left outer and anything else is full outer; it
	 * stays -1 until set.
	 */
	private int _joinKind;
	/**
	 * Condition nodes in clause order; null when none have been read, which every method here
	 * treats as having no conditions.
	 */
	private SQLNode[] _conditions;

	public SqlJoinExprNode() {
		super();
		_joinKind = -1;
		_conditions = null;
	}

	public SqlJoinExprNode(int kind, SQLNode[] conditions) {
		super();
		_joinKind = kind;
		_conditions = conditions;
	}

	public ISQLNode[] getConditions() {
		return _conditions;
	}

	public int getJoinKind() {
		return _joinKind;
	}

	/**
	 * Scans the expression conditions in order and returns the first non-negative table number, or
	 * -1 when none refers to a table.
	 */
	public int indexOfTable() {
		int ret = -1;
		for ( int i = 0; _conditions != null && i < _conditions.length; i ++ ) {
			if ( _conditions[i].isKindOf( SqlExpressionNode.class ) ) {
				ret = ((SqlExpressionNode)_conditions[i]).indexOfTable();
				if ( ret >= 0 ) {
					return ret;
				}
			}
		}
		return ret;
	}

	/**
	 * Merges each expression condition's table numbers through the same 100-slot flag array,
	 * storing table n in slot n-1, so the result is sorted and free of duplicates.
	 */
	public int[] indexOfTableArray() {
		boolean[] arrTableIndices = new boolean[100];
		
		for ( int i = 0; i < 100; i++ ) {
			arrTableIndices[i] = false;
		}
		
		for ( int i = 0; _conditions != null && i < _conditions.length; i++ ) {
			if ( _conditions[i].isKindOf( SqlExpressionNode.class ) ) {
				int[] arr = ((SqlExpressionNode)_conditions[i]).indexOfTableArray();
				for ( int j = 0; arr != null &&  j < arr.length; j++ ) {
					int temp = arr[j];
					if ( temp >= 0 || temp <= 100 ) {
						arrTableIndices[temp - 1 ] = true;
					}
				}
			}
		}
		
		List<Integer> listTableIndices = new ArrayList<Integer>();

		for ( int i = 0; i < 100; i++ ) {
			if ( arrTableIndices[i] == true )  {
				listTableIndices.add(i+1);
			}
		}
		
		int[] resultTableIndices = new int[listTableIndices.size()];
		for (  int i = 0; i < listTableIndices.size(); i++ ) {
			resultTableIndices[i] = listTableIndices.get(i) ;
		}
		 
		return resultTableIndices;
	}

	/**
	 * True as soon as any expression condition mentions the table; the loop stops at the first
	 * match.
	 */
	public boolean isRelativeTo(TableNode tableNode) {
		if ( tableNode.getTableIndex() < 0 ) {	// -1
			return false;
		}
		boolean ret = false;
		for ( int i = 0; !ret && _conditions != null && i < _conditions.length; i ++ ) {
			if ( _conditions[i].isKindOf( SqlExpressionNode.class ) ) {
				ret = ((SqlExpressionNode)_conditions[i]).isRelativeTo(
						tableNode);
			}
		}
		return ret;
	}

	@Override
	public void open(ISQLNode dest) {
		// When the source is also a join, its kind is copied and its conditions are rebuilt as new
		// nodes owned by this one, before the base class copies the remaining state.
		if ( dest.isKindOf( SqlJoinExprNode.class ) ) {
			SqlJoinExprNode join = (SqlJoinExprNode)dest;
			_joinKind = join.getJoinKind();
			readConditions(join.getConditions());
		}
		super.open(dest);
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// When loading, the join fields follow the base fields in this order: kind, condition
		// count, then for each condition a node-type code passed to createNode followed by that
		// node's own data. A count of zero or less leaves _conditions as it was.
		if ( !ar.isStored() ) {
			_joinKind = ar.toInt();
			int count = ar.toInt();
			if ( count > 0 ) {
				_conditions = new SQLNode[count];
				for( int i = 0; i < count; i ++ ) {
					_conditions[i] = createNode(ar.toInt());
					_conditions[i].serialize(ar);
					_conditions[i].setParent(this);
				}
			}
		}
	}

	@Override
	public int getNodeType() {
		return 5;
	}

	@Override
	public String toQuery() {

		if ( this._conditions == null ) {
			return "";
		}

		StringBuilder builder = new StringBuilder();

		SQLNode parent = this.getParent(); // DBMgrNode

		Hashtable<Integer,Boolean> currentUseJoinTableMap = null;
		// With a DBMgrNode parent the map is the parent's, so its entries persist across joins.
		// Otherwise a fresh map is used, although join text below is produced only under a
		// DBMgrNode parent.
		if ( parent != null && parent instanceof DBMgrNode ) {
			currentUseJoinTableMap = ((DBMgrNode)parent).getCurrentUseJoinTableMap();
		}
		else {
			currentUseJoinTableMap = new Hashtable<Integer,Boolean>();
		}

		int indexOfTable = indexOfTable();

		int[] arrTableIndices = indexOfTableArray();

		// No table reference in any condition yields an empty string.
		if ( indexOfTable < 0 || arrTableIndices == null ) {
			return "";
		}

		if ( parent != null && parent.isKindOf( DBMgrNode.class ) ) {
			// Each condition is cast to SqlConditionExprNode here, so every entry must be of that
			// type.
			for ( int i = 0; i < _conditions.length; i++ ) {
				// _conditions[i] is SqlConditionExprNode
				SqlConditionExprNode conditionExpr = 
						(SqlConditionExprNode)_conditions[i];
	
				if ( conditionExpr != null ) {

					TableNode[] arr = getJoinConditionNode(i);
					TableNode firstNode = arr[0];
					TableNode secondNode = arr[1];

					boolean isImplicitCondition = true;

					if ( firstNode != null && secondNode != null ) {
						if ( false == currentUseJoinTableMap.containsKey(firstNode.getTableIndex() ) 
							&& false == currentUseJoinTableMap.containsKey(secondNode.getTableIndex()))  {
							builder.append(
								" " + firstNode.toQuery() + " ");
							builder.append( " \r\n" + getJoinName() ) ;
							builder.append( " " + secondNode.toQuery() );
							isImplicitCondition = false;
							currentUseJoinTableMap.put(firstNode.getTableIndex(), true);
							currentUseJoinTableMap.put(secondNode.getTableIndex(), true);
						}
						else if ( true == currentUseJoinTableMap.containsKey(firstNode.getTableIndex()) 
								&& false == currentUseJoinTableMap.containsKey(secondNode.getTableIndex()))   {
							builder.append( " \r\n" + getJoinName() ) ;
							builder.append( " " + secondNode.toQuery());
							isImplicitCondition = false;
							currentUseJoinTableMap.put(secondNode.getTableIndex(), true);
						}
						else if ( false == currentUseJoinTableMap.containsKey(firstNode.getTableIndex()) 
								&& true == currentUseJoinTableMap.containsKey(secondNode.getTableIndex()))   {
							builder.append( " \r\n" + getJoinName() ) ;
							builder.append( " " + firstNode.toQuery());
							isImplicitCondition = false;
							currentUseJoinTableMap.put(firstNode.getTableIndex(), true);
						}
					}
					else if ( firstNode != null && secondNode == null ) {
						if ( false == currentUseJoinTableMap.containsKey(firstNode.getTableIndex()))  {
							builder.append( " \r\n" + getJoinName() ) ;
							builder.append( " " + firstNode.toQuery());
							isImplicitCondition = false;
							currentUseJoinTableMap.put(firstNode.getTableIndex(), true);
						}
					}
					else if ( firstNode == null && secondNode != null ) {
						if ( false == currentUseJoinTableMap.containsKey(secondNode.getTableIndex()))  {
							builder.append( " \r\n" + getJoinName() ) ;
							builder.append( " " + secondNode.toQuery());
							isImplicitCondition = false;
							currentUseJoinTableMap.put(secondNode.getTableIndex(), true);
						}
					}
					else {
						// When neither operand table resolves, no join keyword is written, but the
						// condition still goes after ON.
						isImplicitCondition = false;
					}
	
					String conditonText = getConditionQuery(i);
					if ( !StringLib.isEmpty(conditonText)  ) {

						if ( isImplicitCondition ) {
							builder.append(" " + conditonText);
						}
						else {
							// A leading "AND " is dropped so the text reads "ON x = y" rather than
							// "ON AND x = y".
							if ( conditonText.indexOf("AND ") == 0 ) {
								conditonText = conditonText.substring(4);
							}
							builder.append(" ON " + conditonText);
						}
					}
				}
			} // end for
		} // end if
		return builder.toString();
	}

	private String getConditionQuery(int conditionIndex) {
		// Returns the condition's query text trimmed, or "" when there are no conditions or the
		// index is past the end.
		if ( _conditions == null || conditionIndex >= _conditions.length ) {
			return "";
		}
		return _conditions[conditionIndex].toQuery().trim();
	}

	private TableNode[] getJoinConditionNode ( int conditionIndex ) {
		// Resolves the table numbers of the condition's two operands through the parent DBMgrNode
		// into a two-element array. Both slots are null when the index is out of range, the
		// condition is missing or it is not a SqlConditionExprNode. The operands are cast to
		// SqlExpressionNode and the parent to DBMgrNode, so they must hold those types.
		if ( _conditions == null || _conditions.length == 0 ) {
			return new TableNode[] { null, null };
		}

		TableNode firstTable = null;
		TableNode secondTable = null;
		if ( conditionIndex >= _conditions.length ) {
			return new TableNode[] { null, null };
		}
		SQLNode conditionNode = _conditions[conditionIndex]; // SqlConditionExprNode
		if ( conditionNode == null ) {
			return new TableNode[] { null, null };
		}
		if ( conditionNode instanceof SqlConditionExprNode ) {
			SqlConditionExprNode conditionExprNode = ( SqlConditionExprNode )conditionNode;
			int indexOfLeft = -1;
			int indexOfRight = -1;

			if ( conditionExprNode.getFirstOperand() != null ) {
				indexOfLeft = ((SqlExpressionNode)(conditionExprNode.getFirstOperand())).indexOfTable();
			}
			if ( conditionExprNode.getSecondOperand() != null ) {
				indexOfRight = ((SqlExpressionNode)(conditionExprNode.getSecondOperand())).indexOfTable();
			}

			firstTable = ( ( DBMgrNode )( this.getParent() ) ).getTableByTableIndex( indexOfLeft );
			secondTable = ( ( DBMgrNode )( this.getParent() ) ).getTableByTableIndex( indexOfRight );
		}

		return new TableNode[] { firstTable, secondTable };
	}

	// ex. INNER JOIN, LEFT OUTER JOIN, FULL OUTER JOIN
	private String getJoinName() {
		// Any kind other than 0 or 1, including the unset -1, gives FULL OUTER JOIN.
		return 0 == _joinKind ? "INNER JOIN" :
				1 == _joinKind ? "LEFT OUTER JOIN" : "FULL OUTER JOIN";
	}

	private void readConditions(ISQLNode[] conditions) {
		// Builds fresh nodes matching each source's type and copies into them through open, so
		// this join owns its own copies. A null or empty source leaves _conditions unchanged.
		if ( conditions == null || conditions.length == 0 ) {
			return;
		}
		_conditions = new SQLNode[conditions.length];
		for ( int i = 0; i < conditions.length; i ++ ) {
			// The SqlConditionExprNode test comes first, so a node passing both tests becomes a
			// condition node. Anything matching neither becomes a plain SQLNode.
			if ( conditions[i].isKindOf( SqlConditionExprNode.class ) ) {
				_conditions[i] = new SqlConditionExprNode();
			}
			else if ( conditions[i].isKindOf( SqlExpressionNode.class ) ) {
				_conditions[i] = new SqlExpressionNode();
			}
			else {
				_conditions[i] = new SQLNode();
			}
			_conditions[i].open(conditions[i]);
			_conditions[i].setParent(this);
		}
		return;
	}
}
