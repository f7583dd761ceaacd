package com.bralador.pqbos.topsmartatom.translation.data;

/**
 * One translation request: the text and its source and target language codes (e.g. "ko", "en",
 * "zh-CN").
 */
public class TranslationData {
	/**
	 * All fields start as "" so the getters return null only after a setter was given null.
	 */
	private String m_strSource	= "";
	private String m_strTarget	= "";
	private String m_strText	= "";

	public String getSource() { return m_strSource; }
	public void setSource(String strSource) { m_strSource = strSource; }
	public String getTarget() { return m_strTarget; }
	public void setTarget(String strTarget) { m_strTarget = strTarget; }
	public String getText() { return m_strText; }
	public void setText(String strText) { m_strText = strText; }
}
