/*
 * Describes one field of a table by wrapping an Attrib read from an archive together with a value
 * string set from outside. Name, type, period and load flag come from the Attrib, giving "", -1, 0
 * or false while it is null. Prefix and character-type checks apply only to InputAttrib and
 * InputScndAttrib kinds. getFieldValue strips the resolved prefix from the stored value, and
 * getFilter combines name, operator and that value into SQL condition text.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class FieldMaster extends CObjectX 
{
        	private Attrib m_pAttrib;
            private String m_strValue = "";

            public FieldMaster()
            {
            	m_pAttrib = null;
            }

            public Attrib getAttrib()
            {
                return m_pAttrib;
            }
            public void setFieldValue(String strValue)
            {
                m_strValue = strValue;
            }
            public String getFieldName()
            {
                if( null == m_pAttrib) return "";
                return m_pAttrib.getFieldName();
            }
            public int  getFieldType()
            {
                if (null == m_pAttrib) return -1;
                return m_pAttrib.getFieldType();
            }
            public String getFieldTypeString()
            {
                if (null == m_pAttrib) return "";
                return m_pAttrib.getFieldTypeString();
            }
            public boolean getIsLoadField()
            {
                if (null == m_pAttrib) return false ;
                return m_pAttrib.isLoadField();
            }
            /**
             * Only InputScndAttrib attributes can be character fields; any other attribute, or
             * none at all, counts as non-character, which leaves values unquoted in filters and in
             * DBMaster.
             */
            public boolean isCharType()
            {
            	if( null != m_pAttrib && m_pAttrib.isKindOf(InputScndAttrib.class))
            	{
            		InputScndAttrib isa = (InputScndAttrib)m_pAttrib;
            		return isa.isCharField();
            	}
                return false;
            }
            public String getFieldProperVar()
            {
            	if( null != m_pAttrib && m_pAttrib.isKindOf(InputScndAttrib.class))
            	{
            		InputScndAttrib isma = (InputScndAttrib)m_pAttrib;
            		return  isma.getProperVar();
            	}

            	return "";
            }
            public String getFieldValue( boolean bAppendPrefix )
            {
                String strValue = m_strValue;
                String strPrefix = this.getPrefix();

                // A prefix still wrapped in double quotes is unwrapped to its inner text.
                if(strPrefix.matches("^\"(.*)\"$") )
                {
                	strPrefix = strPrefix.replaceAll("^\"(.*)\"$","$1");
                }

            	if( false == StringLib.isEmpty(strPrefix))
                {
                    // Drop everything up to and including the prefix.
                    int nIndex = m_strValue.indexOf(strPrefix);
                    if(-1 != nIndex)
                    {
                    	// nTail works out to nIndex plus the prefix length: value "USD 100" with
                    	// prefix "USD" gives 0 + 3, so " 100" remains and trims to "100"; a value
                    	// lacking the prefix is kept whole but still trimmed.
                    	int nRemove = m_strValue.length() - nIndex;
                    	int nTail   = m_strValue.length() - nRemove;
                    	nTail += strPrefix.length();

                    	strValue = m_strValue.substring(nTail);
                    }
                    strValue = strValue.trim();                                    
                }

                // With bAppendPrefix the prefix is joined back with no space, so the example
                // returns USD100; an empty prefix leaves the value untrimmed.
                if( bAppendPrefix )	strValue = strPrefix + strValue;
                return strValue;
            }
            public String getPrefix()
            {
            	String strPrefix = "";
            	if( null != m_pAttrib && m_pAttrib instanceof InputAttrib)
            	{
            		InputAttrib p = (InputAttrib)m_pAttrib;
            		strPrefix = p.getPrefix();
            		// A prefix that starts and ends with a double quote has all its double quotes
            		// removed; otherwise a name known to CScriptApp's global info is replaced by
            		// its looked-up value.
            		if(0 == strPrefix.indexOf("\"") && strPrefix.length() - 1 == strPrefix.lastIndexOf("\""))
            		{
            			strPrefix = strPrefix.replace("\"", "");
            		}
            		else if( CScriptApp.containsGlobalInfo(strPrefix))
            		{
            			strPrefix = CScriptApp.lookupGlobalInfo(strPrefix);
            		}
            	}
                return strPrefix;
            }
            public int getPeriod()
            {
            	if (null == m_pAttrib) return 0;
                return m_pAttrib.getPeriod();
            }
        	@Override
        	public void serialize(CArchiveX ar) throws PQSerializeException
        	{
                super.serialize(ar); 
                if (!ar.isStored())
                {
                    // On load a leading boolean is read and discarded before the Attrib object,
                    // which keeps the archive position in step.
                    ar.toBoolean();
                    m_pAttrib = (Attrib)ar.readObject();
                }  
        	}
        	public String getFilter( String szOperator, int nKind )
        	{
                if (null == m_pAttrib) return "";
                String strTemp = m_pAttrib.getFieldName();
                // Produces name, operator, two spaces and the value, for example NAME =  'O''Neil'
                // for a character field; an empty field name or a missing Attrib returns an empty
                // string.
                if (strTemp.length() > 0)
                {
                    // Date fields on database kind 1 are wrapped in TO_DATE
                    if (5 == getFieldType() && 1 == nKind)
                        strTemp = strTemp + " " + szOperator + "  TO_DATE('" + quoteLiteral(getFieldValue(true)) + "', 'YYYY/MM/DD HH24:MI:SS')";
                    else if ( isCharType() )
                        strTemp = strTemp + " " + szOperator + "  '" + quoteLiteral(getFieldValue(true)) + "'";
                    else
                        strTemp = strTemp + " " + szOperator + "  " + getFieldValue(true);
                }
                return strTemp;
            }
        	
        	public String getFilterVarName() 
        	{ 
        		// Unlike the other getters this dereferences m_pAttrib without a null check, so it
        		// needs an Attrib loaded by serialize.
        		return m_pAttrib.getProperVar(); 
        	}

        	private static String quoteLiteral(String strValue)
        	{
        		if (null == strValue) return "";
        		return strValue.replace("'", "''");
        	}
}
