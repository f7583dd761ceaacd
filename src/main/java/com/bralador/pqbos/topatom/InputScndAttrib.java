/*
 * Holds the database-binding settings of an input attribute: data source, table, field, field type
 * and length, a set of boolean options, and a list of sub field entries. serialize fills these
 * values from a loading archive after the label settings, and assignCopy copies most of them from
 * another instance before handing over to the base copy. The field type is stored as an index into
 * a fixed list of type names, which the type queries turn back into text. The sub field accessors
 * cut single entries of the list into a table part or a field part.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqbos.topatom.extra.JoinDataManager;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class InputScndAttrib extends LabelAttrib {
    /**
     * Type names indexed by m_nType, so 0 is "char", 2 is "text" and 5 is "datetime"; the order
     * must match the stored type numbers.
     */
    private String[] m_FieldTypes = { "char", "int", "text", "float", "double", "datetime", "image" };
    protected JoinDataManager m_pJoinDataManager = new JoinDataManager();
	protected String m_strDSN = "";	
	protected String m_strTableName = "";	
	protected String m_strFieldName = "";	
	protected String m_strFieldType = "";
	protected int	 m_nType = 0;
	protected int	 m_nDBIndex = 1;
	protected int	 m_nFieldLength = 8;
	protected boolean m_bLoadField = false;
	protected boolean m_bAutoLoad = false;
	protected boolean m_bAutoIncrease = false;	// 자동증가형 field설정을 위해
	protected boolean m_bSaveField = false;
	protected boolean m_bSaveFieldTie = false;
	protected boolean m_bSureInput = false;
	protected boolean m_bSureInputScroll = false;
    protected CStringArray m_saSubFieldList = new CStringArray();
    protected CStringArray m_saOrgSubFieldList = new CStringArray();
    
    protected String	m_strOrgDSN = "";
    protected String	m_strOrgTableName = "";
    protected String	m_strOrgFieldName = "";
    
    @Override
    public String getDSN()
    {
            return m_strDSN;
    }
    
    @Override
    public String getTableName()
    {
            return m_strTableName;
    }
    
        @Override
        public String getFieldName()
        {
                return m_strFieldName;
        }
    
    @Override
    public int getDBIndex()
    {
            return m_nDBIndex;
    }
    
    public void setDBIndex(int nIndex)
    {
            m_nDBIndex = nIndex;
    }
    
    @Override
    public int getFieldType() { return m_nType; }
    
    public int getFieldLength() 
    {
            return m_nFieldLength;
    }
    
    public void setFieldLength(int nLen)
    {
            m_nFieldLength = nLen;
    }
    
    public boolean getAutoIncrease()
    {
            return m_bAutoIncrease;
    }
    public void	setAutoIncurease(boolean bAuto)
    {
        m_bAutoIncrease = bAuto;
    }
    
    @Override
    public String getFieldTypeString()
    {
        // Any index outside 0..6 yields an empty string, so the type checks below then report
        // false.
        if(m_nType < m_FieldTypes.length && m_nType >= 0){
            return m_FieldTypes[m_nType];
        }
        return "";
    }
    
    public boolean isCharField()
    {
        String strType = getFieldTypeString().toLowerCase();
        // True for types 0, 2 and 5; an empty type string contains none of the words, so it gives
        // false.
        return (-1 < strType.indexOf("char"))
               || (-1 < strType.indexOf("text"))
               || (-1 < strType.indexOf("datetime"));
    }
    
    public boolean isDateTimeField()
    {
        String strType = getFieldTypeString().toLowerCase();
        return -1 < strType.indexOf("datetime");
    }
    @Override
    public boolean isLoadField()
    {
        return m_bLoadField;
    }
    
    public boolean isSaveField()
    {
        // Returns the inverse of the stored flag, so it is true when bit 8 was clear in the loaded
        // flag word; assignCopy negates it again to restore the raw value.
        return !m_bSaveField;
    }
    
    public boolean getIsAutoLoad()
    {
            return m_bAutoLoad;
    }
    
    public void	setAutoLoad(boolean bLoad)
    {
        m_bAutoLoad = bLoad;
    }
    
    public boolean getIsSureInput()
    {
            return m_bSureInput;
    }
    public void	setIsSureInput(boolean bLoad)
    {
        m_bSureInput = bLoad;
    }
        
    
    public boolean getIsSureInputScroll()
    {
            return m_bSureInputScroll;
    }
    public void	setIsSureInputScroll(boolean bScroll)
    {
        m_bSureInputScroll = bScroll;
    }
    
    public CStringArray getSubFieldList()
    {
            return m_saSubFieldList;
    }
        
    
    
    /*
     * Returns the table name part of the sub field entry at the given index:
     * the text before '@', after the first '.', up to the next '.'.
     * 
     * @param index
     * @return the table name, or an empty string
     */
    public String getSubTableName(int index)
    {
            // An index outside the list is treated as an empty entry, so the method returns ""
            // instead of failing.
            String strTemp = (0 <= index && index < m_saSubFieldList.getSize()) ? (String)m_saSubFieldList.getAt(index) : "";
            strTemp = strTemp.trim();

            if (StringLib.isEmpty(strTemp))
                    return "";

            // Worked example: "db.tbl.fld@x" becomes "db.tbl.fld" here, then "tbl.fld" after the
            // first dot, then "tbl" at the next dot.
            int nPos = strTemp.indexOf("@");
            if (-1 < nPos)
                    strTemp = strTemp.substring(0, nPos);

            // 테이블명.ID의 경우로 온다.
            nPos = strTemp.indexOf('.');
            if (-1 < nPos)
                    strTemp = strTemp.substring(nPos+1);

            // With a single dot, as in "tbl.fld", the first cut leaves "fld" and no second dot is
            // found, so the field part comes back as the table name.
            nPos = strTemp.indexOf('.');
            if (-1 < nPos)
                    strTemp = strTemp.substring(0,nPos);

            return strTemp;
    }

    /*
     * Returns the field name part of the sub field entry at the given index.
     * 
     * @param index:: The sub field index
     * @return the field name, or an empty string
     */
    public String getSubFieldName(int index)
    {
            String strField = (0 <= index && index < m_saSubFieldList.getSize()) ? (String)m_saSubFieldList.getAt(index) : "";
            
            strField = strField.trim();
            
            if (StringLib.isEmpty(strField))
                    return "";
            
            // Worked example: "db.tbl.fld$2@x" becomes "db.tbl.fld$2", then "fld$2" after the last
            // dot, then "fld" before the last '$'.
            int nPos = strField.indexOf('@');
            // @뒤는 버린다.
            if (-1 < nPos)
                    strField = strField.substring(0,nPos);

            // .뒤의 것만 취한다.
            nPos = strField.lastIndexOf('.');
            if (-1 < nPos)
                    strField = strField.substring(nPos+1);
            
            nPos = strField.lastIndexOf('$');
            if (-1 < nPos)
                    strField = strField.substring(0,nPos);
            
            return strField.trim();
      }

 
   @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        // The base attributes are read first, so the reads below start at the point in the archive
        // where the base layout ends.
        super.serialize(ar);

        // Only the loading direction reads anything here; the reads must stay in this exact order
        // to match the archive layout.
        if (!ar.isStored()){
            int dw = ar.getVersion("__CAttrib");
            m_strOrgDSN = ar.toStringX();
            m_strOrgTableName = ar.toStringX();
            m_strOrgFieldName = ar.toStringX();

            m_nDBIndex = ar.toInt();
            m_nFieldLength = ar.toInt();
            m_nType = ar.toInt();
            // A negative stored type is clamped to 0 ("char"); values above 6 are kept and give an
            // empty type string.
            if (m_nType < 0)
                    m_nType = 0;
            // The loaded names become both the original values and the current values.
            m_strDSN = m_strOrgDSN;
            m_strTableName = m_strOrgTableName;
            m_strFieldName = m_strOrgFieldName;
            
            // Bits 1, 2, 4, 8, 0x10, 0x20 and 0x40 map to the seven options in order; for example
            // 0x21 sets only load field and sure input.
            int nFlag = ar.toUInt();
            m_bLoadField = 0 != (nFlag & 1);
            m_bAutoLoad = 0 != (nFlag & 2);
            m_bAutoIncrease = 0 != (nFlag & 4);
            m_bSaveField = 0 != (nFlag & 8);
            m_bSaveFieldTie = 0 != (nFlag & 0x10);
            m_bSureInput = 0 != (nFlag & 0x20);
            m_bSureInputScroll = 0 != (nFlag & 0x40);
            
            // The join data block exists only in archives whose attribute version is above 125.
            if(125 < dw)
            {
                m_pJoinDataManager.serialize(ar);
            }
        }
    }

    @Override
    public boolean assignCopy(Attrib src) {
        // The source must be an InputScndAttrib, or the cast throws ClassCastException.
        InputScndAttrib att1 = (InputScndAttrib) src;

        // Only the current names, type, length, index and options are copied; the original names,
        // the sub field list and the join data stay as they are.
        m_nDBIndex = att1.getDBIndex();
        m_nFieldLength = att1.getFieldLength();

        m_nType = att1.getFieldType();
        m_strDSN = att1.getDSN();
        m_strTableName = att1.getTableName();
        m_strFieldName = att1.getFieldName();


        m_bLoadField = att1.isLoadField();
        m_bAutoLoad = att1.getIsAutoLoad();
        m_bAutoIncrease = att1.getAutoIncrease();
        // isSaveField() returns the negated flag
        m_bSaveField = !att1.isSaveField();
        m_bSaveFieldTie = att1.is_SaveFieldTie();
        m_bSureInput = att1.getIsSureInput();
        m_bSureInputScroll = att1.getIsSureInputScroll();
        

        return super.assignCopy(src);
    }

    public boolean is_SaveFieldTie() {
        return m_bSaveFieldTie;
    }
}
