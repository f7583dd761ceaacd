/*
 * Holds a voice atom's attributes and loads them from an archive. While loading, fixed fields
 * follow the parent's fields. Document version 136 and later add a memory-audio flag, a file path
 * and a wave data stream. EBookVoice uses the selected atom name to find the text to read aloud.
 */
package com.bralador.pqbos.topebookatom;

import android.util.Log;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.DataInputStream;

public class EBookVoiceAttrib extends LookAttrib
{
	protected boolean m_bAudioMemory		= false;	// 메모리 사운드 여부
	protected boolean m_bVoiceType			= false;	// 음성 유형
	protected boolean m_bAtomStart			= false;	// 재생 유무

	protected String  m_strVoiceMessage		= "";		// 음성 메시지
	protected int     m_nVoiceRate			= 0;		// 음성 삼도
	protected int     m_nVoicePitch			= 0;		// 음성 높낮이
	protected String  m_strSelectAtomName	= "";
	/**
	 * serialize does not assign this field.
	 */
	protected Atom    m_nSelectAtom;
	
	/**
	 * This stays null unless the archive is version 136 or later and the stream read succeeds.
	 */
	protected DataInputStream m_WaveMemoryStream	= null;
	protected String m_strVoiceFilePath				= "";
	
	public boolean isAudioMemory()
	{
	    return m_bAudioMemory;
	}
	
	public String getVoiceFilePath()
	{
		return m_strVoiceFilePath;
	}
	
	public DataInputStream getMemoryStream()
	{
		return m_WaveMemoryStream;
	}
	
	public String getSelectAtomName()
	{
		return m_strSelectAtomName;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		
		int nDocVersion		= ar.getVersion("__CAttrib");
		
		if (!ar.isStored())
		{
			// The read order is fixed by the archive; m_nVoicePitch is not in this sequence, so it
			// stays 0.
			m_bVoiceType			= ar.toBoolean();
			m_bAtomStart			= ar.toBoolean();
			m_strVoiceMessage		= ar.toStringX();
			m_nVoiceRate			= ar.toInt();
			m_strSelectAtomName		= ar.toStringX();
			
			if(136 <= nDocVersion) // 버전처리부분
			{
					m_bAudioMemory       = ar.toBoolean();
					m_strVoiceFilePath   = ar.toStringX();
					try
					{
						// On failure a message is logged, the stream keeps its previous value and
						// loading continues.
						m_WaveMemoryStream = ar.toDataInputStream();
					} 
					catch (PQErrorReportException e)
					{
						Log.e("EBookVoiceAttrib", ContextApplication.getInstance().getResources().getString(R.string.msg_ebookvoiceattrib_1));
					}
			}
		}
	}

	/**
	 * Voice attributes supply no align, font key, line align or title, so these return fixed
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
