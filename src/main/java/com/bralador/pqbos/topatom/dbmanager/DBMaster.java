/*
 * Resolves packed table/field references against an ordered list of table descriptors and turns
 * them into SQL text: table and field names, aliases, value placeholders, quoted literals and
 * filter clauses. The upper 16 bits of a reference select a TableMaster in this array, and
 * ShiftLib.FIELD then selects a FieldMaster inside it. Loading from an archive fills the tables,
 * links each one back to this object, then reads query-manager groups and script-variable data,
 * with some sections depending on the version. Query managers sit in kind-indexed groups: group 3
 * serves scroll statements and group 4 outer-manager lookups, and database-index changes reach
 * tables and manager table nodes alike.
 */
package com.bralador.pqbos.topatom.dbmanager;

import android.util.Log;

import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.extra.Information;
import com.bralador.pqbos.topdbmanager.ISQLNode;
import com.bralador.pqbos.topdbmanager.TableNode;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ShiftLib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.cmapx.CMapStringToWordX;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * Elements are expected to be TableMaster objects; most accessors cast without checking, while
 * serialize and setChangeDBIndex skip elements that fail the cast.
 */
public class DBMaster extends CObArray
{
      private static final long serialVersionUID = 1L;

      /**
       * Array of groups, each a CObArray of query managers indexed by kind; it is null until an
       * archive is loaded, and getAtSQLKindManager and both outer-manager lookups dereference it
       * without a null check.
       */
      private CObArray m_alQueryManagers;
      private LightJDoc m_objDoc;

      private Information m_pInformation = new Information();

      /**
       * Its key iteration order decides which symbol name each string read by
       * ScriptMapSerialize_Eng is paired with.
       */
      private CMapStringToWordX m_pScriptVarMap = new CMapStringToWordX();
      private CObArray m_psaFieldInfo = new CObArray();
      private CObArray m_poaBackSQLSelect = new CObArray();
      /**
       * Read from the archive only when the "__DM" version exceeds 105.
       */
      protected CObArray m_poaNtoaSQL = new CObArray();

      public  int			 getDBIndex(int nRef)
      {
    	  // Integer.MAX_VALUE marks an empty reference and yields database index 0, as does a
    	  // table index past the end.
    	  if(Integer.MAX_VALUE != nRef)
    	  {
    		  // The shift and mask keep bits 16..31, so the index is always within 0..65535; for
    		  // example 0x00030005 gives table 3.
    		  int nTableIndex = (nRef >> 16) & 0xFFFF;
    		  if( 0 <= nTableIndex && size() > nTableIndex)
    		  {
    			  TableMaster tm = (TableMaster) getAt( ShiftLib.TABLE( nRef ) );
    			  return tm.getDBIndex();
    		  }
    	  }
    	  return  0;
      }
      public  String	getDBInfo(int nAttrib, int nRef, boolean bUseAlias)
      {
          int nTableIndex = (nRef >> 16) & 0xFFFF;

          // Range failures at either the table or the field level return an empty string rather
          // than throwing.
          if( nTableIndex < 0 || nTableIndex >= getCount() )
        	  return "";

          String strValue = "";
          TableMaster tm = (TableMaster) getAt( nTableIndex );
          if(tm == null) return "";

          // Attributes 1..19 describe the table, 22..99 describe a field
          if( 0 < nAttrib  && nAttrib < 20 )
          {
              strValue = getTableInfo( nAttrib, nRef, bUseAlias, tm);
          }
          else if( 21 < nAttrib && nAttrib < 100 )
          {
              // The field index comes from ShiftLib.FIELD and is checked against this table's
              // field count before the lookup.
              if( ( ShiftLib.FIELD( nRef ) < 0 ) || ( ShiftLib.FIELD( nRef ) >= tm.getSize() )  )
            	  return "";

              FieldMaster fm = (FieldMaster) tm.getAt(ShiftLib.FIELD( nRef ));
              if(fm == null) return "";
              strValue = getFieldInfo( nAttrib, nRef, bUseAlias, tm, fm );
          }
          // Attributes 20 and 21, values at or below 0, and values of 100 or more match neither
          // branch and return the empty string.
          return strValue;
      }

      public   LightJDoc getDocument()
	  {
          return m_objDoc;
      }

      public  String getDSN( int nRef )
      {
          int nTableIndex = ShiftLib.TABLE( nRef );
          int nFieldIndex = ShiftLib.FIELD( nRef );
          // Returns the table's DSN when the table index is below the table count and the field
          // index below that table's field count, else an empty string.
          if ( (nTableIndex < getCount()) && (nFieldIndex < ((TableMaster) getAt( nTableIndex )).getSize()) )
          {
        	  if( nTableIndex < getCount() ) return ((TableMaster) getAt( nTableIndex )).getDSN();
          }
          return "";
      }

      public  String	getFieldProperVar(int nRef)
      {
    	  if(Integer.MAX_VALUE != nRef)
    	  {
    		  int nTableIndex = (nRef >> 16) & 0xFFFF;
    		  if( 0 <= nTableIndex && getSize() > nTableIndex)
    		  {
    			  TableMaster tm = (TableMaster) getAt( ShiftLib.TABLE( nRef ) );
    			  if( tm != null ) return tm.getFieldProperVar( ShiftLib.FIELD( nRef ) );
    		  }
    	  }
    	  return "";
      }
      public 	Information getInformation()
	  {
    	  return this.m_pInformation;
      }

      public CMapStringToWordX	getScriptVarMap()
	  {
    	  return this.m_pScriptVarMap;
      }

      /**
       * Unlike the other accessors this one returns null, not a default value, for an index
       * outside 0..getCount()-1.
       */
      public TableMaster getTableMaster(int nIndex)
	  {
    	  if(0 > nIndex || nIndex >= getCount()) return null;
    	  return (TableMaster) getAt(nIndex);
      }

      /**
       * Recreates any null helper arrays and gives every non-null table a back-reference to this
       * object; serialize performs the same linking on load.
       */
      public void initDBMaster()
      {
          if ( null == m_poaBackSQLSelect ) m_poaBackSQLSelect = new CObArray();
          if ( null == m_psaFieldInfo     ) m_psaFieldInfo     = new CObArray();

          TableMaster tm;
          int nCount = getCount();
          for (int i=0; i < nCount; i++)
          {
        	  tm = (TableMaster)getAt(i);
        	  if(tm != null)
        	  {
        		  tm.setDBMaster(this);
        	  }
          }
      }

      @Override
      public void serialize(CArchiveX ar) throws PQSerializeException
      {
    	  // Clearing before a load keeps the tables read from the archive from being appended to
    	  // tables already held.
    	  if (!ar.isStored()) 
    	  {
    		  clear(); 
    	  }
          super.serialize(ar);
          // After the elements are read or written, each TableMaster is linked back to this
          // object; elements of other types throw ClassCastException and are skipped.
          for(int i = 0; i < getCount(); i++)
		  {
        	  try
			  {			
        		  ((TableMaster)get( i )).setDBMaster(this);
			  }
        	  catch (ClassCastException  e) 
			  {
			  }
		  }

          // Only loading reads the trailing sections, and they must be read in this order because
          // the archive is consumed sequentially.
          if (!ar.isStored())
          {
              int nMajorVersion = ar.getVersion("__DM");

              if( null == m_alQueryManagers)
            	  m_alQueryManagers = new CObArray();
              // Emptied before reading so that groups from an earlier load are not kept alongside
              // the new ones.
              m_alQueryManagers.removeAll();
              m_alQueryManagers.serialize(ar);

              // Each optional section is present only when the version is strictly greater than
              // its threshold: at version 106 the script variable map and the NtoaSQL array are
              // read but ScriptMapSerialize_Eng is not.
              int nExtension = 100;

              if( nExtension < nMajorVersion)
            	  m_pScriptVarMap.serialize(ar);

              nExtension = 105;
              if( nExtension < nMajorVersion)
              {
            	  if( null == m_poaNtoaSQL)
            		  m_poaNtoaSQL = new CObArray();
            	  m_poaNtoaSQL.serialize(ar);
              }

              nExtension = 106;
              if( nExtension < nMajorVersion)
            	  ScriptMapSerialize_Eng( ar );
          }
      }

      /**
       * Maps each script symbol name to the string read for it by ScriptMapSerialize_Eng, which is
       * the only method that fills it.
       */
      private Dictionary<String, String> SymBolNameList = new Hashtable<String, String>();

      public void ScriptMapSerialize_Eng(CArchiveX ar ) throws PQSerializeException
      {
    	  if (ar.isStored() == false)
    	  {
              // Reads a count, then one string per key of m_pScriptVarMap in key iteration order,
              // stopping after count strings or when the keys run out; each string is stored under
              // that key's text.
              int nCount = ar.toInt();
              int i = 0;

              String strKey = "";
              String strSymbolName = "";

              for ( Object pItem : m_pScriptVarMap.keySet() ) 
              {
                  if( i == nCount) break;

                  try
				  {
                	  strSymbolName = pItem.toString();
				  }
                  catch(Exception e)
				  {
                	  // A key whose toString fails is stored under "tmp" plus its position, for
                	  // example tmp2 for the third key.
                	  strSymbolName = "tmp"+i;
					  Log.e("DBMaster", "Error on Parsing pItem"); 
				  }

                  strKey = ar.toStringX();
                  SymBolNameList.put(strSymbolName, strKey);
                  i++;
              }
          }
      }

      public void setDocument(LightJDoc objDoc)
	  {
    	  if(this.m_objDoc != objDoc)
    		  this.m_objDoc = objDoc;
          return;
      }

      /**
       * nPos1 picks the kind group and nPos2 the manager in it; the result is null when the groups
       * are not loaded, the group or slot is empty, nPos2 is past the end, or the slot holds
       * something other than a DocQueryMgr.
       */
      public DocQueryMgr getAtSQLManager(int nPos1, int nPos2)
	  {
          if( null != m_alQueryManagers)
          {
        	  CObArray com = (CObArray)m_alQueryManagers.getAt(nPos1);
        	  if(com == null) return null;
 
              if (nPos2 < com.size())
              {
            	  Object obj = com.getAt(nPos2);
            	  if(obj == null) return null;

            	  if(obj instanceof DocQueryMgr)
            		  return (DocQueryMgr) obj;
              }
          }

          return null;
      }

      public CObArray getAtSQLKindManager(int nKind)
      {
    	  CObArray com = new CObArray();
          // Kinds 0..4 return the stored group itself, and any other kind gets a fresh empty
          // array.
          if(nKind >= 0 && nKind < 5)
        	  com = (CObArray) m_alQueryManagers.getAt(nKind);

          return com;
      }

      public DocQueryMgr getOuterQueryMangerByName   ( String strName )
      {
          DocQueryMgr mgr = null;
          // Group 4 holds the outer query managers; the search returns the first whose text equals
          // strName exactly, case-sensitively, and casts every element it visits to DocQueryMgr.
          CObArray m_outerArray = (CObArray)m_alQueryManagers.getAt(4);
          if(m_outerArray != null)
		  {
        	  for(int i = 0; i < m_outerArray.size(); i++)
			  {
        		  mgr = (DocQueryMgr)m_outerArray.get(i);
        		  String strLabel = mgr.getText();
        		  if(strLabel.equals(strName))
        			  return mgr;
			  }
          }

          return null;
      }

      public DocQueryMgr getOuterQueryManagerBySQLIndex(int nIndex )
      {
          DocQueryMgr pmgr = null;
          CObArray m_outerArray = (CObArray)m_alQueryManagers.getAt(4);
          if(m_outerArray != null)
		  {          
        	  Object obj = m_outerArray.getAt(nIndex);
              // The class must match exactly, so a subclass of DocQueryMgr in the slot yields
              // null.
              if(obj.getClass() == DocQueryMgr.class) 
            	  pmgr = (DocQueryMgr) obj;
		  }
          return pmgr;
      }

      public boolean setFieldValue(int nRef, String strValue)
	  {
    	  return false;
      }

      /**
       * Prefixes the column inside a field expression with the table alias, choosing a case by the
       * expression's shape; String.replace swaps every occurrence of the chosen text, not only the
       * first.
       */
      private String getAliasFieldName( String strValue, String strAlias )
	  {
    	  strValue = strValue.trim();

    	  String strPartValue = "";
    	  String strPartFunc = "";

    	  // Explicit marker case: the first "#A." is replaced by the alias and a dot, so
    	  // SUM(#A.QTY) with alias T1 becomes SUM(T1.QTY).
    	  int nStart = strValue.indexOf("#A.");
    	  if( -1 < nStart)
    	  {
    		  strPartValue = strValue.substring( 0, nStart );
    		  strPartFunc = strValue.substring( nStart + 3 );
    		  strPartFunc = strAlias + "." + strPartFunc;
    		  strValue = strPartValue + strPartFunc;
    		  return strValue;
    	  }

    	  nStart = strValue.indexOf("(");
    	  int nEnd = strValue.indexOf(")", nStart + 1);

    	  // A plain name without a complete parenthesis pair gets the alias in front: NAME becomes
    	  // T1.NAME.
    	  if( -1 == nStart || -1 == nEnd)
    	  {
    		  strValue = strAlias + "." + strValue;
    		  return strValue;
    	  }

    	  int nTemp = strValue.indexOf(",");
    	  // Single argument: the text between the first ( and the next ) is aliased, so
    	  // UPPER(NAME) becomes UPPER(T1.NAME).
    	  if(-1 == nTemp)
    	  {
    		  strPartValue = strValue.substring( nStart +1, nEnd).trim();
    		  strValue = strValue.replace( strPartValue, strAlias + "." + strPartValue );
    		  return strValue;
    	  }
    	  else if(-1 < nTemp)
    	  {
    		  nTemp = strValue.lastIndexOf(")");
    		  // When the first ) is also the last one, the whole argument list is prefixed once:
    		  // NVL(NAME, 0) becomes NVL(T1.NAME, 0).
    		  if(nTemp == nEnd)
    		  {
    			  strPartValue = strValue.substring( nStart +1, nEnd).trim();
    			  strValue = strValue.replace( strPartValue, strAlias + "." + strPartValue );
    			  return strValue;
    		  }
    		  else
			  {
    			  // Nested parentheses with commas: the second comma-separated piece between the
    			  // first ( and the last ) is aliased, so F(G(A),B,C) gives strPartFunc B and the
    			  // result F(G(A),T1.B,C).
    			  strPartValue = strValue.substring(nStart + 1, nTemp).trim();
    			  strPartFunc =  strPartValue.substring(strPartValue.indexOf(",") +1);

    			  int nLastPos = strPartFunc.indexOf(",");
    			  if(-1 < nLastPos)
        			  strPartFunc = strPartFunc.substring(0,nLastPos );
    		  }
    	  }
    	  strValue = strValue.replace( strPartFunc, strAlias + "." + strPartFunc );
    	  return strValue;
      }

      private String	getFieldInfo(int nAttrib, int nRef, boolean bUseAlias, TableMaster pTable, FieldMaster pField)
	  {
    	  // The alias is looked up by the table index taken from the upper 16 bits, as in
    	  // getDBInfo.
    	  int nTableIndex = (nRef >> 16) & 0xFFFF;

    	  String strvalue = "";
		  switch(nAttrib)
		  {
			  case 22:  // field name
				  strvalue = pField.getFieldName();				  
				  // An empty field name is returned as it is, without an alias.
				  if( 0 == strvalue.length() ) 
				  {
					  break;
				  }
				  
				  if ( bUseAlias )
				  {
					  strvalue = getAliasFieldName( strvalue, pTable.getAlias(nTableIndex) );
				  }
				  break ;

			  case 23:  // table-qualified field name
				  strvalue = ""; 
				  strvalue = pTable.getTableName();
				  String strField;
				  strField = pField.getFieldName();
				  // With table EMP and field SAL this gives EMP.SAL; an empty table name gives the
				  // bare field name, and an empty field name gives an empty result even when the
				  // table name is set.
				  if (strvalue.length() > 0) 
				  {
					  if ( strField.length() > 0 ) 
					  {
						  strvalue += "." + strField;
					  }
					  else 
					  {
						  strvalue = strField;
					  }
				  }
				  else
					  strvalue = strField;          			  
				  break ;

			  // Emits a #VALUE marker carrying nRef as text, wrapped in single quotes for
			  // character fields.
			  case 24 :  // value placeholder
				  pField.getFieldType();
				  if (pField.isCharType())
					  strvalue = "'" + "#VALUE(" + TypeX.toString( nRef ) + ")" + "'";
				  else
					  strvalue = "#VALUE(" + TypeX.toString( nRef ) + ")";
				  break ;

			  // Inlines the current value with its prefix; for character fields embedded single
			  // quotes are doubled, so O'Neil becomes 'O''Neil'.
			  case 25 :  
				  pField.getFieldType();
				  if (pField.isCharType())
					  strvalue = "'" + quoteLiteral( pField.getFieldValue( true ) ) + "'";
				  else
					  strvalue = pField.getFieldValue( true );
				  break ;

			  case 26 :  
				  strvalue = pField.getPrefix();
				  break ;

			  case 28 :  
				  strvalue = TypeX.toString(pField.getPeriod());
				  break ;

			  // Unlisted attributes such as 27 give an empty string.
			  default:
			  break;
		  }

    	  return strvalue;
      }

      /**
       * Doubles single quotes for use inside a SQL string literal; null becomes an empty string.
       */
      private static String quoteLiteral(String strValue)
      {
    	  if (null == strValue) return "";
    	  return strValue.replace("'", "''");
      }

      private String getTableInfo(int nAttrib, int nRef, boolean bUseAlias, TableMaster pTable)
      {
    	  int nTableIndex = (nRef >> 16) & 0xFFFF;

    	  String strValue = "";
    	  try
    	  {
    		  switch(nAttrib)
    		  {
    			  case 1:
    				  return pTable.getTableName();

    			  case 2:
    				  return pTable.getOwner();

    			  case 3:
    				  // Owner and table name are joined with no separator added here, then the
    				  // alias follows after a space when requested.
    				  strValue = pTable.getOwner() + pTable.getTableName();
    				  if ( bUseAlias )
    					  strValue = strValue + " " + pTable.getAlias(nTableIndex);
    				  return strValue;

    			  case 4:
    				  return getDSN(nRef);

    			  // Attribute 6 returns the same as attribute 1, and attribute 7 is the name plus
    			  // an optional alias, without the owner.
    			  case 6:
    				  return pTable.getTableName();

    			  case 7:
    				  strValue = pTable.getTableName();
    				  if ( bUseAlias )
    					  strValue = strValue + " " + pTable.getAlias(nTableIndex);
    				  return strValue;

    			  case 19:
    				  return pTable.getAlias(nTableIndex);

    			  default:
    				  return strValue;
    		  }
    	  }
    	  catch(Exception e)
    	  {
    		  // Any exception from the table's getters is printed, and the method falls back to
    		  // the empty string.
    		  e.printStackTrace();
    	  }
    	  return strValue;
      }

      public String getFieldValue( int nRef, boolean bAppendPrefix )
	  {
          // An empty reference or an out-of-range table gives an empty string, whereas the field
          // index is left to TableMaster.getFieldValue to handle.
          if(Integer.MAX_VALUE != nRef)
          {
    	      int nTableIndex = (nRef >> 16) & 0xFFFF;
              if( 0 <= nTableIndex && getCount() > nTableIndex)
              {
            	  TableMaster tm = (TableMaster) getAt( ShiftLib.TABLE( nRef ) );
                  if( tm != null ) return tm.getFieldValue( ShiftLib.FIELD( nRef ), bAppendPrefix);
              }
          }
          return "";
      }

      /**
       * Reads login item 11 from state manager 0 of the document's SQL model and parses it as the
       * database kind, defaulting to 0 when there is no manager or the string is empty;
       * setDocument must have supplied a document first, because m_objDoc is dereferenced
       * unchecked.
       */
      public int getDefaultDBKind()
      {
    	  SQLModel p = m_objDoc.getSQLModel();
          int nDBKind = 0;

          StateManager pSM = p.getStateManager(0);
          if( null != pSM)
          {
        	  String strKindDB = pSM.getLoginInfo( 11 );
        	  if( false == StringLib.isEmpty(strKindDB))
        		  nDBKind = TypeX.toInt(strKindDB);
          }
          return nDBKind;
      }

      public String	getFilter(int nRef, String szOperator)
      {
    	  int nTableIndex = ShiftLib.TABLE( nRef );
          int nFieldIndex = ShiftLib.FIELD( nRef );

    	  String strvalue = "";
          // The clause comes from the table, or is an empty string when the table and field
          // indexes are not below their counts.
          if( (nTableIndex < this.size()) && (nFieldIndex < ((TableMaster) getAt( nTableIndex )).getSize()) )
          {
        	  strvalue = ((TableMaster) getAt( nTableIndex )).getFilter(nFieldIndex, szOperator);
          }
          return strvalue;
      }

      /**
       * Pushes a new database index to every table and to each TableNode in the table lists of all
       * query managers, so that tables and query nodes point at the same database.
       */
      public void setChangeDBIndex(int nNewDBIndex)
	  {            
    	  // Elements that are not TableMaster objects are skipped through the caught
    	  // ClassCastException.
    	  for(int i = 0; i < getCount(); i++)
 		  {      
         	  try
 			  {
         		  ((TableMaster)get( i )).setDBIndex(nNewDBIndex);
 			  }
         	  catch (ClassCastException e) 
 			  {
 			  }
 		  } 

          if(null != m_alQueryManagers)
		  {
        	  for(int i = 0; i < m_alQueryManagers.getCount(); ++i)   
        	  {
        		  CObArray com = (CObArray)m_alQueryManagers.getAt(i);
        		  if (null == com ) continue;

                  for( int j = 0; j < com.getCount(); j++ )
       			  {
                	  Object obj = com.getAt(j);
                	  if (null == obj ) continue;

                	  if(!(obj instanceof DocQueryMgr))
                		  continue;
                		  
 					  DocQueryMgr qm = (DocQueryMgr) obj;
 					  qm.getTables();

 					  for(ISQLNode node : qm.getTables())
 					  {
 						  Class c = node.getClass();
 						  // The comparison is on the exact class, so subclasses of TableNode are
 						  // not updated.
 						  if(TableNode.class == c)
 						  {
 							  TableNode pPredicate = (TableNode)node;
 							  pPredicate.setDBIndex(nNewDBIndex);
 						  }
 					  }
       			  }
        	  }
		  }
      }
      
      public void setIndexMode( int nMode, int nIndex )
      {
    	  TableMaster pTable = (TableMaster)getAt( nIndex );
    	  // Only a non-null table at nIndex receives the insert mode.
    	  if( null != pTable) pTable.setInsertMode(nMode);
      }

      /**
       * Scroll statements come from the kind-3 group at the scroll atom's SQL index, and the
       * manager is handed this DBMaster; an atom without a scroll atom, or with no manager at that
       * slot, yields an empty string.
       */
      public String getScrollWhereStatement(Atom pAtom)
	  {
          DocQueryMgr pMangerOuter = null;
          Scrollable pScroll = pAtom.getScrollAtom();
          if ( null != pScroll)
          {
              if ( null != (pMangerOuter = getAtSQLManager(3, pScroll.getSQLIndex())) )
              {
                  return pMangerOuter.makeScrollWhereStatement(this);
              }
          }
          return "";
      }

      /**
       * Same lookup as getScrollWhereStatement, returning the manager's group clause.
       */
      public String getScrollGroupStatement(Atom pAtom)
	  {
          DocQueryMgr pMangerOuter = null;
          Scrollable pScroll = pAtom.getScrollAtom();
          if ( null != pScroll)
          {
              if ( null != (pMangerOuter = getAtSQLManager(3, pScroll.getSQLIndex())) )
              {
                  return pMangerOuter.makeScrollGroupStatement(this);
              }
          }
          return "";
      }

      /**
       * Same lookup as getScrollWhereStatement, returning the manager's table statement.
       */
      public String getScrollTableStatement(Atom pAtom)
	  {
          DocQueryMgr pMangerOuter = null;
          Scrollable pScroll = pAtom.getScrollAtom();
          if ( null != pScroll)
          {
              if ( null != (pMangerOuter = getAtSQLManager(3, pScroll.getSQLIndex()) ) )
              {
                  return pMangerOuter.makeScrollTableStatement(this);
              }
          }
          return "";
      }
}
