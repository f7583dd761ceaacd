/*
 * Describes an action or button attribute and loads its settings from a CArchiveX after
 * LabelAttrib has read its own part. serialize only reads, in a fixed order: the action type,
 * levels, texts and a bit-flag word. Blocks gated by the "__CAtom", "__CAttrib", "__CEBookAttrib"
 * and "__CActionAttrib" schema numbers and by the action type follow. The nested info objects for
 * links, share, postal, contact, report and course study are created up front. Each one fills
 * itself from the same archive when its action type matches, and the getters expose the loaded
 * values.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqbos.topatom.extra.ContactButtonInfo;
import com.bralador.pqbos.topatom.extra.PostalButtonInfo;
import com.bralador.pqbos.topatom.extra.ReportButtonInfo;
import com.bralador.pqbos.topatom.extra.ShareButtonInfo;
import com.bralador.pqbos.topatom.extra.URLLinkInfo;
import com.bralador.pqbos.topebookatom.components.EBookCourseStudyInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class ActionAttrib extends LabelAttrib
{
	public String getBookPageNumber()
	{
		return m_strBookPageNumber;
	}
	
	private boolean m_bAfterSaveIncrease = false;
	private boolean m_bExcelUTF8 = false;
	private boolean m_bIconButton = false;
	/**
	 * Stays null unless the action type is 8 and the "__CAttrib" schema is above 127, so
	 * getChartItems can return null.
	 */
	private CObArray m_plistChartItem = null;
	private boolean m_bAlignment = false;
	private String m_strAlignmentName = "";
	private int m_nAlignmentMethod = 0;
	private String m_strChartTitle = "";

	private EBookCourseStudyInfo m_CourseStudyInfo = new EBookCourseStudyInfo();

	public EBookCourseStudyInfo getCourseStudyInfo()
	{
		return m_CourseStudyInfo;
	}

	protected int m_nActionType;
	public int getActionType()
	{
		return m_nActionType;
	}
	public void setActionType(int $nActionType)
	{
		m_nActionType = $nActionType;
	}
	
	private boolean m_bFormInput;
	public boolean getIsFormInput()
	{
		return m_bFormInput;
	}

	private boolean m_bFormSearch;
	public boolean getIsFormSearch()
	{
		return m_bFormSearch;
	}
	
	private boolean m_bFormPopup;
    public boolean getIsFormPopup()
	{
		return m_bFormPopup;
	}
	
	private String m_strMessage;
	public String getMessage()
	{
		return m_strMessage;
	}
	
	private boolean m_bCheckForignKey;
	public boolean getIsCheckForignKey()
	{
		return	m_bCheckForignKey;
	}
	
	private boolean m_bSendToParent;
	public boolean IsSendToParent()
	{
		return	m_bSendToParent;
	}
	
	private boolean m_bPrint;
	public boolean getIsExcelPrint()
	{
		return m_bPrint;
	}
	
	private boolean m_bAfterSave;
	public boolean isAfterSave()
	{
		return m_bAfterSave;
	}
	
	public boolean isbAfterSaveIncrease() {
		return m_bAfterSaveIncrease;
	}

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException 
    {
        super.serialize(ar);

        // When the archive is storing, this class adds nothing after the superclass call.
        if (!ar.isStored())
		{        
			int t_nSchemaNumber;
			t_nSchemaNumber = ar.getVersion("__CAtom");

			int t_EbookNumber = ar.getVersion("__CEBookAttrib");
        	int t_nSchemaActionNumber;
		    t_nSchemaActionNumber = ar.getVersion("__CActionAttrib");    		

			// Every read consumes the stream, so inserting, removing or reordering a read shifts
			// all later fields.
			m_nActionType = ar.toInt();
			m_nJobLevel = ar.toInt();
			m_nDocLevel = ar.toInt();
			m_strGroupLevel = ar.toStringX();
			m_strJopContent = ar.toStringX();
			m_strMessage = ar.toStringX();
			m_strFlagSet = ar.toStringX();
			
			m_strProgramExe	= ar.toStringX();
			m_strTitle		= ar.toStringX();
			
			// Each bit maps to one flag: for n = 0x00000081 only m_bFormInput (bit 0x1) and
			// m_bAfterSave (bit 0x80) become true; bits 0x2000 and 0x4000 are not mapped here.
			int	n = ar.toUInt();
			m_bFormInput			= (0 != (n & 0x00000001));
			m_bFormSearch			= (0 != (n & 0x00000002));
			m_bFormPopup			= (0 != (n & 0x00000004));
			m_bDataReUpdate			= (0 != (n & 0x00000008));
			m_bSearch				= (0 != (n & 0x00000010));
			m_bPrint				= (0 != (n & 0x00000020));
			m_bAfterDelete			= (0 != (n & 0x00000040));
			m_bAfterSave			= (0 != (n & 0x00000080));
			m_bSendToParent			= (0 != (n & 0x00000100));
			m_bButtonBorder			= (0 != (n & 0x00000200));
			m_bPrintSelectLine		= (0 != (n & 0x00000400));
			m_bCheckForignKey		= (0 != (n & 0x00000800));
			m_bIsUseMenu			= (0 != (n & 0x00001000));
			m_bAfterSaveIncrease	= (0 != (n & 0x00008000));
			m_bExcelUTF8			= (0 != (n & 0x00010000));
			m_bIconButton			= (0 != (n & 0x00020000));

		 	// Four extra strings exist only in "__CAtom" schemas newer than 100.
		 	if(100 < t_nSchemaNumber)
		 	{
		 		m_strMessageUrl = ar.toStringX();
		 		m_strKakaoImgUrl = ar.toStringX();
				m_strOcxInput	= ar.toStringX();
				m_strOcxOutput	= ar.toStringX();
		 	}

			int	t_nAttribSchemaNumber = ar.getVersion("__CAttrib");
			if(105 < t_nAttribSchemaNumber)
			{
				m_strBookPageNumber = ar.toStringX();
				m_strMapPackageName = ar.toStringX();
				m_strDummy3 = ar.toStringX();
				m_strDummy4 = ar.toStringX();
				m_strDummy5 = ar.toStringX();
			}
			if(120 < t_nAttribSchemaNumber)
			{
				m_nRolloverKey = ar.toInt();
			}
			
			// Chart data (title, item list, alignment flag, name and method) follows only for
			// action type 8.
			if (127 < t_nAttribSchemaNumber) {
				if (m_nActionType == 8) {
					m_strChartTitle = ar.toStringX();
					m_plistChartItem = new CObArray();
					m_plistChartItem.serialize(ar);
					m_bAlignment = ar.toBoolean();
					m_strAlignmentName = ar.toStringX();
					m_nAlignmentMethod = ar.toInt();
				}
			}

			// Course study data is read only for action type 39, once the e-book schema exceeds
			// 105.
			if(105 < t_EbookNumber)
			{
				if(getActionType()==39)
					m_CourseStudyInfo.serialize(ar);
			}

			if(107 < t_EbookNumber)
			{
				m_sConditionOperate = ar.toStringX();
				m_poaConditionOperate.serialize(ar);
			}

			// These type-specific blocks have no schema check, so they are read for any archive
			// whose action type is 40, 41, 45 or 46.
			if(m_nActionType == 40)
				m_URLLinkInfo.serialize(ar);
			if(m_nActionType == 41)
				m_ShareButtonInfo.serialize(ar);
			if(m_nActionType == 45)
				m_PostalButtonInfo.serialize(ar);
			if(m_nActionType == 46)
				m_ContactButtonInfo.serialize(ar);
			// Three icon ints follow only when flag bit 0x20000 was set in the word read above.
			if(m_bIconButton) {
				m_nIconImageKey = ar.toInt();
				m_nIconImageAlign = ar.toInt();
				m_nIconImageMargin = ar.toInt();
			}

			// Report button data comes last, for action type 22 with an "__CActionAttrib" schema
			// of at least 100.
			if(100 <= t_nSchemaActionNumber) {
				if(m_nActionType == 22)
				{
					m_ReportButtonInfo.serialize(ar);
				}
			}
            
        }
        
    }

	private int m_nJobLevel;
	public int getJobLevel()
	{
		return m_nJobLevel;
	}
	
	private int m_nDocLevel;
	public int getDocLevel()
	{
		return m_nDocLevel;
	}
	
	private String m_strGroupLevel;
	public String getGroupLevel()
	{
		return m_strGroupLevel;
	}
	
	private int	m_nRolloverKey;
	public int getRolloverKey()
	{
		return	m_nRolloverKey;
	}
	private boolean m_bIsUseMenu;
	public boolean getIsUseMenu()
	{
		return	m_bIsUseMenu;
	}
	
	/**
	 * Null unless chart data was loaded; see m_plistChartItem.
	 */
	public CObArray getChartItems() {
		return m_plistChartItem;
	}
	
	public String getChartTitle() {
		return m_strChartTitle;
	}

    private String m_strProgramExe;
    private String m_strMessageUrl;
    private String m_strKakaoImgUrl;
    private String m_strOcxInput;
    private String m_strOcxOutput;
    private String m_strJopContent;
    private String m_strFlagSet;

	public String getMessageUrl() {
		return m_strMessageUrl;
	}
	public String getKakaoImageUrl(){
		return m_strKakaoImgUrl;
	}
	public boolean isButtonBorder() {
		return m_bButtonBorder;
	}
	
	private boolean m_bDataReUpdate;
	private boolean m_bSearch;
	private boolean m_bAfterDelete;
	private boolean m_bButtonBorder;
	private boolean m_bPrintSelectLine;
	private String m_strDummy3;
	private String m_strDummy4;
	private String m_strDummy5;
	private String	m_strBookPageNumber;
	private String	m_strMapPackageName;

	/**
	 * Created eagerly so serialize can fill whichever one the action type selects and the getters
	 * never return null.
	 */
	private	URLLinkInfo	m_URLLinkInfo = new URLLinkInfo();
	private	ShareButtonInfo	m_ShareButtonInfo = new ShareButtonInfo();
	private	PostalButtonInfo	m_PostalButtonInfo = new PostalButtonInfo();
	private	ContactButtonInfo	m_ContactButtonInfo = new ContactButtonInfo();
	private	ReportButtonInfo	m_ReportButtonInfo = new ReportButtonInfo();

	@Override
	public	boolean assignCopy(Attrib ioObject)
	{
		// The cast throws ClassCastException when ioObject is not an ActionAttrib; the copying
		// itself is left to the superclass.
		ActionAttrib t_p = (ActionAttrib)ioObject;

		return super.assignCopy(ioObject);
	}
	public URLLinkInfo getM_URLLinkInfo() {
		return m_URLLinkInfo;
	}
	public ShareButtonInfo getM_ShareButtonInfo() { return m_ShareButtonInfo; }
	public PostalButtonInfo getM_PostalButtonInfo() { return m_PostalButtonInfo; }
	public ContactButtonInfo getM_ContactButtonInfo() { return m_ContactButtonInfo; }

	public boolean isExcelUTF8(){
		return m_bExcelUTF8;
	}
	public void setExcelUTF8(boolean useUTF8){ m_bExcelUTF8 = useUTF8; }
	public String getMapPackageName() {
		return m_strMapPackageName;
	}

	/**
	 * These stay 0 unless the icon flag was set during loading.
	 */
	protected int m_nIconImageKey;
	protected int m_nIconImageAlign;
	protected int m_nIconImageMargin;

	public int getIconImageKey() {
		return m_nIconImageKey;
	}
	public int getIconImageAlign() { return m_nIconImageAlign; }
	public int getIconImageMargin() {
		return m_nIconImageMargin;
	}
}
