package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.DataInputStream;

/**
 * The voice of an e-book atom: voice type (even = Korean, odd = English; /2 the style), the media
 * kind (0 recorded file, 1 speech of the text), the text, the file and its sound data, and the
 * delay (s) before it plays.
 */
public class EBookVoiceInfo
{
	private int m_nVoiceType = 0;
	private int m_nVoiceMediaType = 0;
	private String m_strVoiceText = "";
	private String m_strVoiceMediaFilePath = "";
	private float m_fVoiceDelay = 0f;
	private DataInputStream m_WaveMemoryStream = null;

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			// Archive order: type, media kind, text, file path, delay, then the sound data last.
			m_nVoiceType = ar.toInt();
			m_nVoiceMediaType = ar.toInt();
			m_strVoiceText = ar.toStringX();
			m_strVoiceMediaFilePath = ar.toStringX();
			m_fVoiceDelay = ar.toFloat();
			// If the sound data cannot be read, the stream stays null and the fields already read
			// are kept, so the load goes on.
			try {
				m_WaveMemoryStream = ar.toDataInputStream();
			} catch (PQErrorReportException e) {
				m_WaveMemoryStream = null;
			}
		}
	}

	public int getVoiceType() { return m_nVoiceType; }
	public int getVoiceMediaType() { return m_nVoiceMediaType; }
	public String getVoiceText() { return m_strVoiceText; }
	public String getVoiceMediaFilePath() { return m_strVoiceMediaFilePath; }
	public float getVoiceDelay() { return m_fVoiceDelay; }
	/**
	 * Null when the archive held no readable sound data.
	 */
	public DataInputStream getWaveMemoryStream() { return m_WaveMemoryStream; }
}
