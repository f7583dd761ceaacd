/*
 * Holds the attributes of a text box and loads them from an archive. serialize reads fields only
 * while loading, after the parent's fields, and two archive versions decide which fields are
 * present. The RTF and XAML paths come from FormattedTextSerializeHelper, and the paragraph,
 * voice, masking and dictionary sub-objects then read themselves in a fixed order. The voice
 * sub-object's type later drives both the voice style and the language code. The inherited
 * abstract getters return fixed defaults.
 */
package com.bralador.pqbos.topebookatom;

import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqbos.topebookatom.components.EBookDictionaryInfo;
import com.bralador.pqbos.topebookatom.components.EBookMaskingInfo;
import com.bralador.pqbos.topebookatom.components.EBookParagraphInfo;
import com.bralador.pqbos.topebookatom.components.EBookVoiceInfo;
import com.bralador.pqbos.topebookatom.components.FormattedTextSerializeHelper;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;
import java.util.Arrays;

public class EBookTextAttrib extends EBookAtomExAttCore
{
	/* 핵심 멤버 변수 */
	private boolean			m_bIsEditted		= false;	// 글상자를 최초 복사했는지 유무
	private boolean			m_bAutoHeight		= false;	// 높이 자동 조절 플래그
    private String          m_strGuideText      = "";       // 활자글상자에서 치는 글의 글상자 가이드 문구

	// RTF 파일의 절대경로
	private String strRTFpath = "";
    private String strRTFXMLpath = "";
	
    private int  m_nVerticalAlign;
    
    private int  m_nVoiceStyle       = 0;
    // ISO 언어코드
    private final ArrayList<String> m_strLanguageCode  = new ArrayList<String>(Arrays.asList(
    		(LocaleManager.getInstance().isJapaness()) ? "ja" : "ko-KR", "en-US"));

    private EBookParagraphInfo m_ParagraphInfo;
    private EBookVoiceInfo m_VoiceInfo;
    private EBookMaskingInfo m_MaskingInfo;
    private EBookDictionaryInfo m_DictionaryInfo;
    
    /**
     * Filled only from archives whose attrib version is above 108; otherwise it stays empty.
     */
    protected CObArray  m_oaBoundsStatus = new CObArray();
    
    public String getRTFpath() { return strRTFpath; }
    public String getRTFXMLpath() { return strRTFXMLpath; }
    
    public EBookTextAttrib()
    {
        // All four sub-objects are created here so serialize can call them without null checks.
        m_ParagraphInfo = new EBookParagraphInfo();
        m_VoiceInfo     = new EBookVoiceInfo();
        m_MaskingInfo   = new EBookMaskingInfo();
        m_DictionaryInfo = new EBookDictionaryInfo();
    }

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// The archive is read in sequence, so the parent's fields must be consumed before this
		// class's fields.
		super.serialize(ar);

		int nDocVersion		= ar.getVersion("__CAttrib");
		int nAttribVersion	= ar.getVersion("__CEBookAttrib");
		
		// Only loading is handled; when storing, nothing is written beyond the parent's fields.
		if (!ar.isStored())
		{
			String 	strSectionPath;	
	        
			m_bIsEditted			= ar.toBoolean();
	        m_strGuideText          = ar.toStringX ();
			m_bAutoHeight			= ar.toBoolean();
			// Document version 137 and later add vertical align and the RTF path. The XAML path
			// also needs attrib version 103 or later. Older archives leave both paths as "".
			if(137 <= nDocVersion)
			{
			    m_nVerticalAlign        = ar.toUInt();
			
			    // RTF 경로 처리 RTF파일들은 \pqcache\section\rtf에 전부 저장되어 있다.
			    // 그 중에 이 경로를 찾아 주어야 한다.
	            strSectionPath = FormattedTextSerializeHelper.SerializeLoadRTF (ar,getProperVar());
	            strRTFpath = strSectionPath;
	            if(103 <= nAttribVersion)
	            {
	                strSectionPath = FormattedTextSerializeHelper.SerializeLoadXaml (ar, getProperVar());
	                strRTFXMLpath = strSectionPath;
	            }
			}
			
			// This read order must match the archive layout; reordering these calls would misread
			// every later field.
			if(104 <= nAttribVersion) {
			    m_ParagraphInfo.serialize(ar);
			    m_VoiceInfo.serialize(ar);
			    m_MaskingInfo.serialize(ar);
			    m_DictionaryInfo.serialize(ar);
			}

			// The comparison is strict, so an archive at attrib version exactly 108 has no bounds
			// status.
			if ( 108 < nAttribVersion ) {
				m_oaBoundsStatus.serialize(ar);
			}
		}
	}

	public EBookVoiceInfo getEBookVoiceInfo() {
	    return m_VoiceInfo;
	}
	
	public EBookMaskingInfo getEBookMaskingInfo() {
	    return m_MaskingInfo;
	}
	
	/**
	 * The parity of the voice type gives the style, so types 1 and 3 give 1 and types 0 and 2 give
	 * 0.
	 */
	public int getVoiceStyle() { return m_VoiceInfo.getVoiceType() % 2; }
	public void setVoiceStyle(int voiceStyle) { m_nVoiceStyle = voiceStyle; }
    /**
     * Integer division picks the language: types 0 and 1 give index 0, and types 2 and 3 give
     * "en-US". Only two entries exist, so the type must be in 0..3.
     */
    public String getLanguageCode() { return m_strLanguageCode.get(m_VoiceInfo.getVoiceType() / 2); }
    
    public int getboundInfo()
    {
    	// The constructor always sets m_ParagraphInfo; the null check returns 0 as a fallback.
    	if(m_ParagraphInfo != null) {
    		return m_ParagraphInfo.getBoundsStyle();
    	} else {
    		return 0;
    	}
    }
    
    public CObArray getBoundsStatus()
	{
		return m_oaBoundsStatus;
	}

	/**
	 * Text attributes supply no align, font key, line align or title, so these return fixed
	 * defaults.
	 */
	@Override
	public int getAlign() 
	{
		return 0;
	}

	@Override
	public int getFontKey() 
	{
		return 0;
	}

	@Override
	public int getLineAlign()
	{
		return 0;
	}

	@Override
	public String getTitle()
	{
		return null;
	}
}
