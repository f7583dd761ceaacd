/*
 * Holds one sanction entry: text codes, user and group details, four layout rectangles and a stamp
 * bitmap. It writes and reads all of these through a CArchiveX in one of two fixed field orders.
 * serialize sends SerializeConverter archives to serializeNtoa and gives every other archive the
 * base-class data plus its own order. The constructor fills defaults through init, so the
 * rectangles are never null when serialize or getClone touch them. setApprovalAttrib is the only
 * method that derives one field from another; getClone copies the state into a new instance.
 */
package com.bralador.pqcore.ntoa.atom;

import android.graphics.Bitmap;

import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.ntoa.serialize.SerializeConverter;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class SanctionInfo extends CObjectX {
    private static final long serialVersionUID = 1L;
	private boolean m_bOutside;
	/**
	 * Has no accessor; it is set only by init, by the two load paths and by getClone.
	 */
	private int m_nCooperShape;
	private int m_nNotReason;
	private int m_nSanctionMethod;
	private int m_nSignIndex;
	private Rectangle m_rcDate;
	private Rectangle m_rcInfo;
	private Rectangle m_rcStamp;
	private Rectangle m_rcTitle;
	/**
	 * Neither serialize path writes this ID, so a value set here is lost on a store/load round
	 * trip and survives only in memory and through getClone.
	 */
	private String m_strAlternateID;
	private String m_strApprovalAttrib;
	private String m_strApprovalOrder;
	private String m_strApprovalPossible;
	private String m_strApprovalSign;
	private String m_strApprovalStep;
	private String m_strApprovalTime;
	private String m_strDivisionCode;
	private String m_strGroupCode;
	private String m_strGroupName;
	private String m_strGroupStep;
	private String m_strIsApproval;
	private String m_strLevelName;
	private String m_strOpinionAttatch;
	private String m_strRegisterNumber;
	/**
	 * init never sets this, so it stays null until setReturnType is called; it is not serialized
	 * either.
	 */
	private String m_strReturnType;
	private String m_strSanctMode;
	private String m_strUserCode;
	private String m_strUserName;
	private String m_strSendName;
    protected Bitmap m_pImageStamp;
	/**
	 * Together with m_bSanctOutput this is filled only by loading a version 100 or later archive,
	 * or by getClone; there is no setter, and init leaves it null.
	 */
	private String m_strUserEmail;
	private boolean m_bSanctOutput;
    public boolean isOutside() {
		return m_bOutside;
	}
	public void setOutside(boolean bOutside) {
		this.m_bOutside = bOutside;
	}
	public int getSignIndex() {
		return m_nSignIndex;
	}
	public void setSignIndex(int nSignIndex) {
		this.m_nSignIndex = nSignIndex;
	}
	public String getAlternateID() {
		return m_strAlternateID;
	}
	public void setAlternateID(String strAlternateID) {
		this.m_strAlternateID = strAlternateID;
	}
	public String getApprovalAttrib() {
		return m_strApprovalAttrib;
	}
	public void setApprovalAttrib(String strApprovalAttrib) {
		// The argument must not be null, because equals is called on it right after it is stored.
		// Storing it also resets m_nSanctionMethod: "X" gives 0, any of the letters A, B, C, D, E
		// or G gives -1, and any other text is converted by TypeX.toInt.
		this.m_strApprovalAttrib = strApprovalAttrib;
        if(m_strApprovalAttrib.equals("X"))
            m_nSanctionMethod = 0;
        else if(m_strApprovalAttrib.equals("B") || m_strApprovalAttrib.equals("C") || m_strApprovalAttrib.equals("D") || m_strApprovalAttrib.equals("G") || m_strApprovalAttrib.equals("A") || m_strApprovalAttrib.equals("E"))
            m_nSanctionMethod = -1;
        else
            m_nSanctionMethod = TypeX.toInt(m_strApprovalAttrib);
    }
    /**
     * Holds whatever setApprovalAttrib last derived, or whatever an archive held. Neither load
     * path recomputes it from the loaded attribute text, so the two stay in step only if they were
     * stored together.
     */
    public int getSanctionMethod() {
        return m_nSanctionMethod;
    }
    public String getApprovalOrder() {
		return m_strApprovalOrder;
	}
	public void setApprovalOrder(String strApprovalOrder) {
		this.m_strApprovalOrder = strApprovalOrder;
	}
	public String getApprovalPossible() {
		return m_strApprovalPossible;
	}
	public void setApprovalPossible(String strApprovalPossible) {
		this.m_strApprovalPossible = strApprovalPossible;
	}
	public String getApprovalSign() {
		return m_strApprovalSign;
	}
	public void setApprovalSign(String strApprovalSign) {
		this.m_strApprovalSign = strApprovalSign;
	}
	public String getApprovalStep() {
		return m_strApprovalStep;
	}
	public void setApprovalStep(String strApprovalStep) {
		this.m_strApprovalStep = strApprovalStep;
	}
	public String getApprovalTime() {
		return m_strApprovalTime;
	}
	public void setApprovalTime(String strApprovalTime) {
		this.m_strApprovalTime = strApprovalTime;
	}
	public String getDivisionCode() {
		return m_strDivisionCode;
	}
	public void setDivisionCode(String strDivisionCode) {
		this.m_strDivisionCode = strDivisionCode;
	}
	public String getGroupCode() {
		return m_strGroupCode;
	}
	public void setGroupCode(String strGroupCode) {
		this.m_strGroupCode = strGroupCode;
	}
	public String getGroupName() {
		return m_strGroupName;
	}
	public void setGroupName(String strGroupName) {
		this.m_strGroupName = strGroupName;
	}
	public String getGroupStep() {
		return m_strGroupStep;
	}
	public void setGroupStep(String strGroupStep) {
		this.m_strGroupStep = strGroupStep;
	}
	public String getIsApproval() {
		return m_strIsApproval;
	}
	public void setIsApproval(String strIsApproval) {
		this.m_strIsApproval = strIsApproval;
	}
	public String getLevelName() {
		return m_strLevelName;
	}
	public void setLevelName(String strLevelName) {
		this.m_strLevelName = strLevelName;
	}
	public String getOpinionAttatch() {
		return m_strOpinionAttatch;
	}
	public void setOpinionAttatch(String strOpinionAttatch) {
		this.m_strOpinionAttatch = strOpinionAttatch;
	}
	public String getRegisterNumber() {
		return m_strRegisterNumber;
	}
	public void setRegisterNumber(String strRegisterNumber) {
		this.m_strRegisterNumber = strRegisterNumber;
	}
	public String getSanctMode() {
		return m_strSanctMode;
	}
	public void setSanctMode(String strSanctMode) {
		this.m_strSanctMode = strSanctMode;
	}
	public String getSendName() {
		return m_strSendName;
	}
	public void setSendName(String strSendName) {
		this.m_strSendName = strSendName;
	}
	public String getUserCode() {
		return m_strUserCode;
	}
	public void setUserCode(String strUserCode) {
		this.m_strUserCode = strUserCode;
	}
	public String getUserName() {
		return m_strUserName;
	}
	public void setUserName(String strUserName) {
		this.m_strUserName = strUserName;
	}
	public String getReturnType() {
		return m_strReturnType;
	}
	public void setReturnType(String strReturnType) {
		this.m_strReturnType = strReturnType;
	}
	public int getNotReason() {
		return m_nNotReason;
	}
	public void setNotReason(int nNotReason) {
		this.m_nNotReason = nNotReason;
	}
	public Bitmap getImageStamp() {
		return m_pImageStamp;
	}
	public void setImageStamp(Bitmap image) {
		this.m_pImageStamp = image;
	}
	
	
	/**
	 * A fresh instance gets its defaults from init alone; no field comes from an argument.
	 */
	public SanctionInfo(){
		init();
	}
	
	private void init()
	{
		// These assignments bypass the setters, so the default attribute "1" is paired with a
		// sanction method of 1 directly rather than through setApprovalAttrib.
		m_strDivisionCode=""; 
		m_strRegisterNumber="";
		m_strApprovalOrder = "";
        m_strUserCode = "";
        m_strOpinionAttatch = "0";
        m_strIsApproval = "0";
        m_strApprovalAttrib = "1";
        m_strApprovalPossible = "F";
        m_strApprovalStep = "0";
        m_strSanctMode = "0";
        m_strGroupStep = "1";
        m_strGroupCode = "";
        m_strGroupName = "";
		m_strLevelName = "";
        m_strUserName = "";
        m_strSendName = "";
		m_strApprovalTime = "";
		m_strApprovalSign = "0";
		m_nSignIndex = 0;
		m_strAlternateID = "";
        // The rectangles are created here so that serialize and getClone can call getInt64Data and
        // clone on them without null checks.
        m_rcTitle = new Rectangle();
        m_rcDate = new Rectangle();
        m_rcInfo = new Rectangle();
        m_rcStamp = new Rectangle();
        m_nSanctionMethod = 1;
        m_nNotReason = 0;
        m_nCooperShape = 0;
        m_bOutside = false;
        m_pImageStamp = null;
	}
	
	/**
	 * Values up to 9, including negatives, go through TypeX.toString. Values 10 to 15 map to one
	 * uppercase hex letter, so 12 gives "C". Any value above 15 matches no case and returns the
	 * empty string.
	 */
	public String getNotReasonHexa(){
		String strReason = "";		
		if(9 >= m_nNotReason)
			strReason = TypeX.toString(m_nNotReason);			
		else
		{
			switch(m_nNotReason)
			{
                case 10: strReason = "A"; break;
                case 11: strReason = "B"; break;
                case 12: strReason = "C"; break;
                case 13: strReason = "D"; break;
                case 14: strReason = "E"; break;
                case 15: strReason = "F"; break;
			}
		}
		return strReason;
		
	}
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// A SerializeConverter takes the other field order and returns before super.serialize, so
		// base-class data is not written or read in that format.
		if(ar instanceof SerializeConverter)
		{
			serializeNtoa((SerializeConverter)ar);
			return;
		}
		
		super.serialize(ar);
		if(ar.isStored())
		{
            // The version tag lets the load branch tell whether the trailing email and output flag
            // are present. Any field added later belongs after them, behind a higher version
            // check.
            ar.setVersion("__SANCTINFO", 100);

			// The load branch below reads these in exactly this order with matching types, so
			// reordering or inserting a value on one side only shifts every later read.
			ar.addValue(m_strDivisionCode);           
			ar.addValue(m_strRegisterNumber);           
			ar.addValue(m_strApprovalOrder);            
			ar.addValue(m_strUserCode);           
			ar.addValue(m_strOpinionAttatch);          
			ar.addValue(m_strIsApproval);        
			ar.addValue(m_strApprovalAttrib);          
			ar.addValue(m_strApprovalPossible);          
			ar.addValue(m_strApprovalStep);
			ar.addValue(m_strSanctMode);
			ar.addValue(m_strGroupStep);
			ar.addValue(m_strGroupCode);           
			ar.addValue(m_strGroupName);         
			ar.addValue(m_strLevelName);
			ar.addValue(m_strUserName);
			ar.addValue(m_strSendName);
			ar.addValue(m_strApprovalTime);
			ar.addValue(m_strApprovalSign);
			
			ar.addValue(m_nSignIndex);
			ar.addValue(m_nSanctionMethod);
			ar.addValue(m_nNotReason);
			ar.addValue(m_nCooperShape);
			
			ar.addValue(m_pImageStamp);
			// Each rectangle travels as a single 64-bit value from getInt64Data and is rebuilt
			// with the Rectangle(long) constructor. The order title, stamp, info, date must match
			// the four reads below.
			ar.addValue(m_rcTitle.getInt64Data());
			ar.addValue(m_rcStamp.getInt64Data());
			ar.addValue(m_rcInfo.getInt64Data());
			ar.addValue(m_rcDate.getInt64Data());

			ar.addValue(m_bOutside);
			ar.addValue(m_strUserEmail);
			ar.addValue(m_bSanctOutput);

            
		}
		else
		{
	        int nVersion = ar.getVersion("__SANCTINFO");
	        
            m_strDivisionCode = ar.toStringX();
            m_strRegisterNumber = ar.toStringX();
            m_strApprovalOrder = ar.toStringX();
            m_strUserCode = ar.toStringX();
            m_strOpinionAttatch = ar.toStringX();
            m_strIsApproval = ar.toStringX();
            m_strApprovalAttrib = ar.toStringX();
            m_strApprovalPossible = ar.toStringX();
            m_strApprovalStep = ar.toStringX();
            m_strSanctMode = ar.toStringX();
            m_strGroupStep = ar.toStringX();
            m_strGroupCode = ar.toStringX();
            m_strGroupName = ar.toStringX();
            m_strLevelName = ar.toStringX();
            m_strUserName = ar.toStringX();
            m_strSendName = ar.toStringX();
            m_strApprovalTime = ar.toStringX();
            m_strApprovalSign = ar.toStringX();

            m_nSignIndex = ar.toInt();
            m_nSanctionMethod = ar.toInt();
            m_nNotReason = ar.toInt();
            m_nCooperShape = ar.toInt();

			// A PQErrorReportException from the image read is only printed. m_pImageStamp then
			// keeps its earlier value, and loading goes on to the rectangles.
			try {
				m_pImageStamp = ar.toImage();
			} catch (PQErrorReportException e) {
				e.printStackTrace();
			}

            m_rcTitle = new Rectangle(ar.toInt64());
            m_rcStamp = new Rectangle(ar.toInt64());
            m_rcInfo = new Rectangle(ar.toInt64());
            m_rcDate = new Rectangle(ar.toInt64());

            m_bOutside = ar.toBoolean();

			// Archives with a version below 100 carry no email or output flag. After construction
			// those fields stay null and false.
			if(100 <= nVersion)
			{
				m_strUserEmail = ar.toStringX();
				m_bSanctOutput = ar.toBoolean();
			}

    	}
		
	}
	
	
	/**
	 * Uses its own field order, mostly grouped by field name, and writes no base-class data.
	 * Stored and loaded sequences must stay identical here too, and this order must never be mixed
	 * with the one in serialize.
	 */
	public void serializeNtoa(SerializeConverter ar) throws PQSerializeException{
		
		if(ar.isStored())
		{
            ar.setVersion("__SANCTINFO", 100);

			ar.addValue(m_strApprovalAttrib);
			ar.addValue(m_strApprovalOrder);            
			ar.addValue(m_strApprovalPossible);          
			ar.addValue(m_strApprovalSign);          
			ar.addValue(m_strApprovalStep);
			ar.addValue(m_strApprovalTime);
			
			ar.addValue(m_nCooperShape);
			
			ar.addValue(m_strDivisionCode);
			ar.addValue(m_strGroupCode);           
			ar.addValue(m_strGroupName);         
			ar.addValue(m_strGroupStep);
			// The stamp image sits in the middle of this sequence, between the group step and the
			// approval flag, unlike serialize, which puts it after the integers.
			ar.addValue(m_pImageStamp);
			ar.addValue(m_strIsApproval);        
			ar.addValue(m_strLevelName);
			ar.addValue(m_nNotReason);

			ar.addValue(m_strOpinionAttatch);
			ar.addValue(m_bOutside);
			// The rectangles go in the reverse of serialize's order: date, info, stamp, title.
			ar.addValue(m_rcDate.getInt64Data());
			ar.addValue(m_rcInfo.getInt64Data());
			ar.addValue(m_rcStamp.getInt64Data());
			ar.addValue(m_rcTitle.getInt64Data());
            
			ar.addValue(m_strRegisterNumber);
			ar.addValue(m_nSanctionMethod);          
			ar.addValue(m_strSanctMode);          
			ar.addValue(m_strSendName);          
			ar.addValue(m_nSignIndex);
			ar.addValue(m_strUserCode);
			ar.addValue(m_strUserName);
 
			ar.addValue(m_strUserEmail);
            ar.addValue(m_bSanctOutput);

		}
		else
		{
            // The same "__SANCTINFO" tag and threshold of 100 as in serialize decide whether the
            // last two values are read.
            int nVersion = ar.getVersion("__SANCTINFO");

			m_strApprovalAttrib = ar.toStringX();
			m_strApprovalOrder = ar.toStringX();            
			m_strApprovalPossible = ar.toStringX();          
			m_strApprovalSign = ar.toStringX();          
			m_strApprovalStep = ar.toStringX();
			m_strApprovalTime = ar.toStringX();
			
			m_nCooperShape = ar.toInt();
			
			m_strDivisionCode = ar.toStringX();
			m_strGroupCode = ar.toStringX();           
			m_strGroupName = ar.toStringX();         
			m_strGroupStep = ar.toStringX();
			// Unlike the branch in serialize, this image read has no try/catch, so its failure
			// ends the load here.
			m_pImageStamp = ar.toImage();
			m_strIsApproval = ar.toStringX();        
			m_strLevelName = ar.toStringX();
			m_nNotReason = ar.toInt();

			m_strOpinionAttatch = ar.toStringX();	
			m_bOutside = ar.toBoolean();	
			m_rcDate = new Rectangle(ar.toInt64());
            m_rcInfo = new Rectangle(ar.toInt64());
            m_rcStamp = new Rectangle(ar.toInt64());
            m_rcTitle = new Rectangle(ar.toInt64());
            
			m_strRegisterNumber = ar.toStringX();
			m_nSanctionMethod = ar.toInt();          
			m_strSanctMode = ar.toStringX();          
			m_strSendName =  ar.toStringX();
			m_nSignIndex =   ar.toInt();
			m_strUserCode =  ar.toStringX(); 
			m_strUserName =  ar.toStringX();

			if(100 <= nVersion)
			{
					m_strUserEmail = ar.toStringX();
					m_bSanctOutput = ar.toBoolean();
			}
            
            
		}
	}
	
	/**
	 * Copies only the fields declared in this class onto a fresh instance built by the
	 * constructor. m_strAlternateID and m_strReturnType are included, although serialization
	 * leaves them out.
	 */
	public SanctionInfo getClone()
	{
		SanctionInfo pView = new SanctionInfo();
               
        pView.m_bOutside = m_bOutside;
        pView.m_nCooperShape = m_nCooperShape;
        pView.m_nNotReason = m_nNotReason;
        pView.m_nSanctionMethod = m_nSanctionMethod;
		pView.m_nSignIndex = m_nSignIndex;
        // The rectangles are cloned so the copy can move them without changing this instance; the
        // strings are immutable and can be shared.
        pView.m_rcDate = m_rcDate.clone();
        pView.m_rcInfo = m_rcInfo.clone();
        pView.m_rcStamp = m_rcStamp.clone();
        pView.m_rcTitle = m_rcTitle.clone();	
		pView.m_strAlternateID = m_strAlternateID;            
		pView.m_strApprovalAttrib = m_strApprovalAttrib;            
		pView.m_strApprovalOrder = m_strApprovalOrder;            
		pView.m_strApprovalPossible = m_strApprovalPossible;
		pView.m_strApprovalSign = m_strApprovalSign;            
		pView.m_strApprovalStep = m_strApprovalStep;
		pView.m_strApprovalTime = m_strApprovalTime;            
		pView.m_strDivisionCode = m_strDivisionCode;            
		pView.m_strGroupCode = m_strGroupCode;            
		pView.m_strGroupName = m_strGroupName;
		pView.m_strGroupStep = m_strGroupStep;           
		pView.m_strIsApproval = m_strIsApproval;
		pView.m_strLevelName = m_strLevelName;            
		pView.m_strOpinionAttatch = m_strOpinionAttatch;
		pView.m_strRegisterNumber = m_strRegisterNumber;            
		pView.m_strReturnType = m_strReturnType;
		pView.m_strSanctMode = m_strSanctMode;            
		pView.m_strSendName = m_strSendName;            
		pView.m_strUserCode = m_strUserCode;
		pView.m_strUserName = m_strUserName;
		pView.m_strUserEmail = m_strUserEmail;
		pView.m_bSanctOutput = m_bSanctOutput;
		// Only the Bitmap reference is copied, so the clone and the original share one stamp image
		// object.
		pView.m_pImageStamp = m_pImageStamp;            
              
            
            
		return pView;
	}
	

}
