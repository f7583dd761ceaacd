package com.bralador.pqcore.topapp;

import com.bralador.pqbos.script.server.CDataColServer;
import com.bralador.pqbos.script.server.CDataRowServer;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import org.apache.james.mime4j.field.datetime.DateTime;

public class CVariantX extends CObjectX implements ISerializeX {

	// type tags: 1 integer, 2 double, 3 string, 4 exe server, 5 object,
	// 6 array, 9 decimal, 10 date, 11 timespan, 12 datetime
	protected int 	  		m_nType   		; // type tag
	protected int	  		m_nValue		; // integer value
	protected double		m_dValue		; // real value
	protected long   		m_dcmVal   		; // decimal value
	protected String 		m_strValue 		; // String value
	protected CObjectX		m_objExeServer   ; // Server Object
	protected Object	    m_objValue   ; // Object value
	protected CVarArrayX 	m_arValue    ; // Variant Array value
	protected DateTime		m_DateTime		; // DateTime Value
	protected TimeSpan		m_TimeSpan		; // Timespan Value

	// OutputParam
	protected boolean  		m_bOutputParam	; // use : return, set true in OutputParam

	public CVariantX()		{
		m_nType  		= 0		;
		m_nValue 		= 0		;
		m_dValue 		= 0		;
		m_dcmVal 		= 0		;
		m_strValue 		= ""	;
		m_objExeServer 	= null	;
		m_objValue 	    = null	;
		m_arValue 		= null	;
		m_bOutputParam	= false	;
	}

	/**
	 * A CObjectX argument selects this server-object constructor (tag 4), while a reference type
	 * with no overload of its own falls to the Object constructor (tag 5); the choice follows the
	 * argument's static type.
	 */
	public CVariantX(CObjectX pServerObject) {
		m_nType  		= 0		;
		m_nValue 		= 0		;
		m_dValue 		= 0		;
		m_dcmVal 		=  0	;
		m_strValue 		=  ""	;
		m_objExeServer 	= null	;
		m_objValue 		= null	;
		m_arValue 		= null	;
		m_bOutputParam = false  ;

		initValue();
		m_nType = 4;
		m_objExeServer = pServerObject;
	} 


	/**
	 * The list is deep-copied through setValue, so later changes to pArray's slots do not reach
	 * this variant; a null list leaves the variant empty with tag 0.
	 */
	public CVariantX(CVarArrayX pArray) {
		m_nType  = 0		;
		m_nValue = 0		;
		m_dValue = 0		;
		m_dcmVal = 0		;
		m_strValue = ""		;
		m_objExeServer = null	;
		m_objValue = null	;
		m_arValue = null	;
		m_bOutputParam = false;

		setValue(pArray);	
	} 


	//Construct from CVariantXptr value
	public CVariantX(CVariantX pVar) {
		m_nType = 0		;
		m_nValue = 0	;
		m_dValue = 0	;
		m_dcmVal = 0	;
		m_strValue = ""	;
		m_objExeServer = null	;
		m_objValue = null	;
		m_arValue = null	;
		m_bOutputParam = false;

		copy(pVar);	
	} 

	//Construct from String
	public CVariantX(String pStr) {
		m_nType = 0		;
		m_nValue = 0	;
		m_dValue = 0	;
		m_dcmVal = 0	;
		m_strValue = ""	;
		m_objExeServer = null	;
		m_objValue = null	;
		m_arValue = null	;
		m_bOutputParam = false;

		initValue();
		m_nType = 3;
		m_strValue = pStr;
	} 

	public CVariantX(CObArrayX pArray) {
		m_nType   =0		; 
		m_nValue  = 0	; 
		m_dValue  = 0	; 
		m_dcmVal  = 0	; 
		m_strValue = ""	; 
		m_objExeServer = null	;
		m_objValue = null	; 
		m_arValue = null	; 
		m_bOutputParam = false ; 
		setValue(pArray);
	} 

	/**
	 * The strings become a nested list of string variants via makeVarArray and attach; a null
	 * array still leaves an empty list with tag 6, because attach only refuses after the list is
	 * made.
	 */
	public CVariantX(CStringArray pArray) {
		m_nType   =0		; 
		m_nValue  = 0	; 
		m_dValue  = 0	; 
		m_dcmVal  = 0	; 
		m_strValue = ""	; 
		m_objExeServer = null	;
		m_objValue = null	; 
		m_arValue = null	; 
		m_bOutputParam = false ; 
		setValue(pArray);
	}


	// DateTime constructor uses a valid DateTime initialization value
	public CVariantX(DateTime pDate)	{
		m_nType  		= 0		;
		m_nValue 		= 0		;
		m_dValue 		= 0		;
		m_dcmVal 		= 0		;
		m_strValue 		= ""	;
		m_objExeServer 	= null	;
		m_objValue 	    = null	;
		m_arValue 		= null	;
		m_bOutputParam	= false	;

		initValue();
		setValue(pDate);
	} 


	/////////////////////////////////////////////////////////////////////////////
	// VarX Constructors for Basic Operation, 
	public CVariantX(float fValue)
	{
		m_nType  		= 0		; // type tag
		m_nValue 		= 0		; // integer value
		m_dValue 		= 0		; // real value
		m_dcmVal 		= 0		; // decimal value
		m_strValue 		= ""	; // String value
		m_objExeServer 	= null	; // Server Object
		m_objValue 	    = null  ; // Object value
		m_arValue 		= null	; // Variant Array value
		m_bOutputParam	= false	; // OutputParam
		
		// The float is widened to double, so 0.1f is stored as 0.10000000149011612 rather than
		// 0.1.
		m_nType = 2;
		m_dValue = fValue;
	} 
	 
	public CVariantX(boolean bValue)
	{
		m_nType  		= 0		;
		m_nValue 		= 0		;
		m_dValue 		= 0		;
		m_dcmVal 		= 0		;
		m_strValue 		= ""	;
		m_objExeServer 	= null	;
		m_objValue 	    = null  ;
		m_arValue 		= null	;
		m_bOutputParam	= false	;
		
		m_nType = 1;
		m_nValue = TypeX.toInt(bValue);
	} 

	public CVariantX(int nNum)
	{
		m_nType  		= 0		;
		m_nValue 		= 0		;
		m_dValue 		= 0		;
		m_dcmVal 		= 0		;
		m_strValue 		= ""	;
		m_objExeServer 	= null	;
		m_objValue 	    = null  ;
		m_arValue 		= null	;
		m_bOutputParam	= false	;
		
		m_nType = 1;
		m_nValue = nNum;
	} 

	public CVariantX(double dNum)
	{
		m_nType  		= 0		;
		m_nValue 		= 0		;
		m_dValue 		= 0		;
		m_dcmVal 		= 0		;
		m_strValue 		= ""	;
		m_objExeServer 	= null	;
		m_objValue 	    = null  ;
		m_arValue 		= null	;
		m_bOutputParam	= false	;

		m_nType= 2;
		m_dValue= dNum;
	} 

	public CVariantX(Object objValue) {
		m_nType  		= 0		;
		m_nValue 		= 0		;
		m_dValue 		= 0		;
		m_dcmVal 		= 0		;
		m_strValue 		= ""	;
		m_objExeServer 	= null	;
		m_objValue 		= null	;
		m_arValue 		= null	;
		m_bOutputParam = false  ;

		m_nType = 5;
		m_objValue = objValue;
	}



	public int getType() {	return m_nType; }
	public void setType( int type ) { m_nType = type; }

	/**
	 * Boxes only integer, double, decimal and string values; every other tag, including empty,
	 * yields null, so null does not tell an empty variant from an object or list.
	 */
	public Object getValue() {
		switch( m_nType ){
		case 1:
			return Integer.valueOf( m_nValue );

		case 2:
			return Double.valueOf( m_dValue );

		case 9:
			return Long.valueOf( m_dcmVal );

		case 3: 
			return m_strValue;
		}
		return null;
	}

	/**
	 * Dates from setValueDate (tag 10) and date-times from setValue(DateTime) (tag 12) share
	 * m_DateTime, so both tags return it.
	 */
	public DateTime ToDateTime()  {
		if ( 12 != m_nType && 10 != m_nType )
			return null;

		return m_DateTime;
	}

	public TimeSpan ToTimeSpan() {
		if ( 11 != m_nType )
			return null;

		return m_TimeSpan;
	}

	/**
	 * Unlike the setValue methods, it never calls clear. Only tags 1, 2 and 3 parse pValue, so for
	 * any other tag only the tag changes and the old fields stay in place.
	 */
	public void setValueType( int type, String pValue ) {
		m_nType = type;
		switch( m_nType ){
		case 1:
			m_nValue = TypeX.toInt(pValue);
			break;

		case 2:
			m_dValue = TypeX.toDouble(pValue);
			break;

		case 3:
			m_strValue = pValue;
			break;
		}
	}
	public boolean isOutputParam() {
		return m_bOutputParam;
	}
	public void setOutputParam( boolean bOutputParam ) {
		m_bOutputParam = bOutputParam;
	}

	public boolean isExeServer() {
		return (4 == m_nType && m_objExeServer != null);
	}

	public boolean isVarArray() {
		return (6 == m_nType && m_arValue != null );
	}

	

	/**
	 * Only a nonzero integer or double, or a string other than "" and "0", gives true; the string
	 * "false" therefore gives true, and decimals, dates, objects and lists give false.
	 */
	public boolean toBoolean() {
		boolean bValue = true;
		
		switch(m_nType) {
		case 1:
			if( 0 == m_nValue ) bValue = false; 
			break;

		case 2:
			if( 0 == m_dValue ) bValue = false; 
			break;

		case 3:
			if( "".equals(m_strValue) || "0".equals(m_strValue) ) bValue = false; 
			break;

		default:
			bValue = false;
			break;
		}
		return bValue;
	}

	/**
	 * Doubles and numeric strings are truncated toward zero, so 2.9 gives 2 and "-2.9" gives -2.
	 * A decimal gives its value, and any other tag gives 0.
	 */
	public int toInt() {
		int nValue = 0;

		switch(m_nType)
		{
		case 1:
			nValue = m_nValue;
			break;

		case 2:
			// The cast saturates, so 3.0e10 gives 2147483647, and NaN gives 0.
			nValue = (int)m_dValue;
			break;

		case 3:
			double dVal = TypeX.toDouble(m_strValue);
			nValue = (int)dVal;
			break;

		case 9:
			// The narrowing cast keeps only the low 32 bits, so 4294967297 becomes 1.
			nValue = (int)m_dcmVal;
			break;
		}

		return nValue;
	}

	public double toDouble() {
		double dValue = 0;

		switch(m_nType)
		{
		case 1:
			dValue = (double)m_nValue;
			break;

		case 2:
			dValue = m_dValue;
			break;

		case 3:
			dValue = TypeX.toDouble(m_strValue);
			break;

		case 9:
			// Longs beyond 2^53 may round, so 9007199254740993 becomes 9007199254740992.
			dValue = (double)m_dcmVal;
			break;
		}

		return dValue;
	}

	public String toStringX() {
		String strValue = "";
		switch( m_nType ){

		case 1:
			strValue = TypeX.toString(m_nValue);
			break;

		case 2:
			strValue = TypeX.toString(m_dValue);
			break;

		case 9:
			strValue = TypeX.toString(m_dcmVal);
			break;
		case 3:{
			if(m_strValue == null) return strValue;
			strValue = m_strValue;
			break;}

		case 4:{
			if(m_objExeServer != null)
				strValue = fromServersToString();
			return strValue;}

		case 5:
			if(m_objValue == null) return strValue;
			strValue = String.valueOf(m_objValue);
			break;

		case 6:{
			// A list shows as its first element's text, recursing through nested lists; an empty
			// list gives "".
			if(m_arValue == null || m_arValue.size( ) <= 0) return strValue;
			CVariantX var = (CVariantX) m_arValue.get(0);
			strValue = var.toStringX();
			break;}

		case 10:{
			if(m_DateTime == null)	return strValue;
			strValue = m_DateTime.toString();
			// Spaces and semicolons are stripped and the first 8 characters kept, or 14 for tag 12
			// below; a shorter result makes substring throw StringIndexOutOfBoundsException.
			strValue = strValue.replace(" ", "").replace(";", "").substring(0, 8);
			break;
		}
		case 12:
			if(m_DateTime == null) return strValue;
			strValue = m_DateTime.toString();
			strValue = strValue.replace(" ", "").replace(";", "").substring(0, 14);
			break;
		case 11:
			if(m_TimeSpan == null) return strValue;
			strValue = m_TimeSpan.toString();
			break;
			
		}
		return strValue;
	}
 

	/**
	 * Reads cell [0][0] of the data table behind a table, row or column server; any other server
	 * type gives "", and a null cell gives "null" via String.valueOf.
	 */
	public String fromServersToString(){
		String str = "";
		if(m_objExeServer instanceof CDataTableServer){
			CDataTableServer dataSer = (CDataTableServer) m_objExeServer;
			str = String.valueOf(dataSer.getDataTable().rowData[0][0]);
		}else if(m_objExeServer instanceof CDataRowServer){
			CDataRowServer rowSer = (CDataRowServer)m_objExeServer;
			str = String.valueOf(rowSer.getDataTable().rowData[0][0]); 
		}else if(m_objExeServer instanceof CDataColServer){
			CDataColServer colSer = (CDataColServer)m_objExeServer;
			str = String.valueOf(colSer.getDataTable().rowData[0][0]);
		}
		return str;
	}
	public CObjectX toExeServer() {
		return m_objExeServer;
	}

	public Object toObject(){
		return m_objValue;
	}
	public CVarArrayX toArray(){
		return m_arValue;
	}

	/**
	 * Returns true even when this is not a list and pArr is left untouched, so the result does not
	 * signal whether anything was written.
	 */
	public boolean toStringArray( CStringArray pArr ) {
		if(!isVarArray() || m_arValue == null) return true;

		m_arValue.getStringArrayX( pArr );

		return true;
	}

	public boolean toObArrayX( CObArrayX pArr ) {
		if( !isVarArray() || m_arValue == null ) return true;

		m_arValue.getObArrayX( pArr );

		return true;
	}
	/**
	 * The scalar setters clear only when the tag changes. Assigning an integer over an integer
	 * keeps the output-parameter flag, while switching from a non-empty value of another tag
	 * resets it to false through initValue.
	 */
	public void setValue( boolean bValue ) {
		if( 1 != m_nType ) clear();
		m_nType = 1;      
		m_nValue = TypeX.toInt(bValue);
				 
	}

	public void setValue( int nValue ) {
		if( 1 != m_nType ) clear();
		m_nType = 1;
		m_nValue = nValue;
	}
	
	public void setValue( long dcValue ) {
		if( 9 != m_nType ) clear();
		m_nType = 9;
		m_dcmVal = dcValue;
	}

	public void setValue( float dValue ) {
		if( 2 != m_nType ) clear();
		m_nType = 2;
		m_dValue = dValue;
	}
	
	public void setValue( double dValue ) {
		if( 2 != m_nType ) clear();
		m_nType = 2;
		m_dValue = dValue;
	}

	public void setValue( String pValue ) {
		if( 3 != m_nType ) clear();
		m_nType = 3;
		m_strValue = pValue;
	}

	public void setValue( CObjectX pValue ) {
		clear();
		m_nType = 4;
		m_objExeServer = pValue;
	}

	public void setValue( Object pValue ) {
		clear();
		m_nType = 5;
		m_objValue = pValue;
	}

	public void setValue( CVarArrayX ppArray ) {
		clear();
		if( ppArray == null ) return;

		if(makeVarArray())
		{
			if( m_arValue != null )
				m_arValue.copy( ppArray, true );
		}
	}

	/**
	 * Has no clear of its own: makeVarArray keeps an existing list and attach empties it before
	 * adding, so a list variant has its elements replaced.
	 */
	public void setValue( CStringArray pArray ) {
		if(makeVarArray())
		{
			if( m_arValue != null )
				m_arValue.attach( pArray );
		}
	}

	public void setValue( CObArrayX pArray ) {
		if(makeVarArray())
		{
			if( m_arValue != null )
				m_arValue.attach( pArray );
		}
	}

	public void setValue( CVariantX pVal ) { copy( pVal ); }

	public void setValue( DateTime value ) {
		if( 12 != m_nType ) clear();
		m_nType = 12;
		m_DateTime = value;
	}
	public void setValueDate( DateTime value ) {
		if( 10 != m_nType ) clear();
		m_nType = 10;
		m_DateTime = value;
	}

	public void setValue( TimeSpan value ) {
		if( 11 != m_nType ) clear();
		m_nType = 11;
		m_TimeSpan = value;
	}
	/**
	 * A null source returns null and leaves this unchanged; otherwise this is returned. The
	 * output-parameter flag is never taken from pSrc.
	 */
	public CVariantX copy( CVariantX pSrc ) {
		if( pSrc == null )	return null;
		
		if( this != pSrc ) clear();
		
		m_nType = pSrc.getType();
		switch( m_nType ){
		case 1:
			m_nValue = pSrc.toInt();
			break;

		case 2:
			m_dValue = pSrc.toDouble();
			break;

		case 3:
			m_strValue = pSrc.toStringX();
			break;

		case 9:
			m_dcmVal = pSrc.m_dcmVal;
			break;

		case 4:
			m_objExeServer = pSrc.toExeServer();
			break;
		
		case 5:
			m_objValue = pSrc.toObject();
			break;

		// Nested lists are copied element by element into a freshly allocated list, so the two
		// variants share no element variants.
		case 6:
			if( makeVarArray())
			{
				if( m_arValue != null )
					m_arValue.copy( pSrc.toArray(), true );
			}
			break;
		case 10:
		case 12:
			m_DateTime = pSrc.m_DateTime;
			break;
		case 11:
			m_TimeSpan = pSrc.m_TimeSpan;
			break;

		}

		return this;
	}
	
	/**
	 * An empty variant (tag 0) returns at once and keeps its output-parameter flag. A nested list
	 * is emptied before being dropped, so any holder of the list returned by toArray sees it
	 * emptied too.
	 */
	public void clear() {
		if(m_nType == 0)
			return;

		switch( m_nType ){

		case 4:
			if( m_objExeServer != null )
				m_objExeServer = null;
			break;
		case 6:
			if(isVarArray()) {
				m_arValue.removeAll();
				m_arValue = null;
			}
			break;
		default:
			break;
		}

		initValue();
	}

	/**
	 * Always returns true. An existing list is kept with its elements; otherwise the old value is
	 * cleared and a new empty list installed.
	 */
	public boolean makeVarArray() {
		if( 6 == m_nType && m_arValue != null )
			return true;

		clear();

		m_nType = 6;
		m_arValue = new CVarArrayX();

		return true;
	}

	public void initValue( ) {
		m_nType = 0;
		m_nValue = 0;
		m_dValue = 0;
		m_dcmVal = 0;
		m_strValue = "";
		m_objExeServer = null;
		m_objValue = null;
		m_arValue = null;
		m_DateTime = null;
		m_TimeSpan = null;

		m_bOutputParam  = false;
	}
	

	public boolean isStringChar() {
		return (m_nType == 3);
	}


	@Override	public void serialize(CArchiveX ar) throws PQSerializeException {
	}

}
