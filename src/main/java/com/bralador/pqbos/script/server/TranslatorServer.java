/*
 * The translator settings are plain fields with defaults, read and written by id through
 * get_Property and set_Property. An id outside 1 to 7 answers 3 and changes nothing. The
 * set_Property method stores every value as text except volume and limit, which go through toInt,
 * and never receives null, because the base setProperty diverts a null value first. The getters
 * let the atom read the final settings after the script has filled them.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Settings of a translator atom that a script fills property by property and hands to the atom:
 * 1 source language, 2 target language, 3 speech probability, 4 speech speed, 5 volume,
 * 6 review before the final translation ("1" = yes), 7 recording limit in milliseconds.
 */
public class TranslatorServer extends CExeServer {

	/**
	 * A script that sets nothing hands these defaults to the atom; for example, reading id 7
	 * before any set gives 1000.
	 */
	private String m_strSource = "ko";
	private String m_strTarget = "en";
	private String m_strTtsNegative = "";
	private String m_strTtsSpeed = "";
	private int m_nVolumeLevel = 0;
	private String m_strReviewCheck = "1";
	private int m_nLimitTime = 1000;

	public TranslatorServer(CScriptDoc objDoc) {
		super(objDoc);
	}

	public String getSource() { return m_strSource; }
	public String getTarget() { return m_strTarget; }
	public String getTtsNegative() { return m_strTtsNegative; }
	public String getTtsSpeed() { return m_strTtsSpeed; }
	public int getVolumeLevel() { return m_nVolumeLevel; }
	public String getReivewCheak() { return m_strReviewCheck; }
	public int getLimitTime() { return m_nLimitTime; }

	@Override
	public int get_Property(int nID, CVariantX[] arParam, CVariantX objResult) {
		switch (nID) {
			case 1: objResult.setValue(m_strSource); break;
			case 2: objResult.setValue(m_strTarget); break;
			case 3: objResult.setValue(m_strTtsNegative); break;
			case 4: objResult.setValue(m_strTtsSpeed); break;
			case 5: objResult.setValue(m_nVolumeLevel); break;
			case 6: objResult.setValue(m_strReviewCheck); break;
			case 7: objResult.setValue(m_nLimitTime); break;
			default: return 3;
		}
		return 0;
	}

	@Override
	public int set_Property(int nID, CVariantX[] arParam, CVariantX objValue) {
		// The value is converted on assignment, so a later read returns the stored form, and ids 5
		// and 7 come back as ints even when text was assigned.
		switch (nID) {
			case 1: m_strSource = objValue.toStringX(); break;
			case 2: m_strTarget = objValue.toStringX(); break;
			case 3: m_strTtsNegative = objValue.toStringX(); break;
			case 4: m_strTtsSpeed = objValue.toStringX(); break;
			case 5: m_nVolumeLevel = objValue.toInt(); break;
			case 6: m_strReviewCheck = objValue.toStringX(); break;
			case 7: m_nLimitTime = objValue.toInt(); break;
			default: return 3;
		}
		return 0;
	}
}
