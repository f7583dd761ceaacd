/*
 * Loads a figure atom's attributes from an archive, after the base attributes, in this order: the
 * figure type, a shape model that reads its own data, the path of the figure's text file, and the
 * angle. Only loading is done here; when the archive is storing, only the base class is called.
 * The overrides at the end return fixed neutral values.
 */
package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topebookatom.components.Figure.FigureModelBase;
import com.bralador.pqbos.topebookatom.components.Figure.SpeechBalloonFigureModel;
import com.bralador.pqbos.topebookatom.components.FormattedTextSerializeHelper;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * A figure: its kind (the speech balloon kinds draw a balloon with a tail), its shape data, the
 * text written in it (RTF file) and its angle.
 */
public class EBookFigureAttrib extends EBookAtomExAttCore
{
	private int m_nFigureType = 0;
	private FigureModelBase m_objFigureModel = null;
	private String m_strRTFpath = "";
	private int m_nFigureAngle = 0;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// The reads below must stay in the archive's order, since each value comes straight after
		// the one before it in the stream.
		if (!ar.isStored())
		{
			m_nFigureType = ar.toInt();
			// The model is built as a speech balloon for every figure type, and it must exist
			// before its serialize call so it reads its own shape data next.
			m_objFigureModel = new SpeechBalloonFigureModel(m_nFigureType);
			m_objFigureModel.serialize(ar);
			// getProperVar() gives the fallback file name used when the archive's name is empty;
			// the result is "" when no file is found.
			m_strRTFpath = FormattedTextSerializeHelper.SerializeLoadRTF(ar, getProperVar());
			m_nFigureAngle = ar.toInt();
		}
	}

	public int getFigureType() { return m_nFigureType; }
	public FigureModelBase getFigureModel() { return m_objFigureModel; }
	public String getRTFpath() { return m_strRTFpath; }
	public int getFigureAngle() { return m_nFigureAngle; }
	public void setFigureAngle(int nAngle) { m_nFigureAngle = nAngle; }

	/**
	 * Figures carry no align, font, title or line align, so these return 0 or null.
	 */
	@Override
	public int getAlign() { return 0; }

	@Override
	public int getFontKey() { return 0; }

	@Override
	public String getTitle() { return null; }

	@Override
	public int getLineAlign() { return 0; }
}
