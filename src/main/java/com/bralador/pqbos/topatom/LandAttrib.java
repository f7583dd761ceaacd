/*
 * Holds the display attributes of a land atom: font key, fore and back colors, click-effect and
 * border styles, a right-to-left flag and, in newer archives, a border color. While an archive is
 * loaded, landAttribSerialize and serialize both read these after the superclass data in one fixed
 * order; writing adds nothing at this level.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;

public class LandAttrib extends Attrib {
	protected int     m_nColWidth;
	protected int     m_nFontKey;
	protected Color   m_colorFore, m_colorBack;
	protected int     m_nEffectStyle, m_nBorderStyle;
	protected boolean m_bRightToLeft;
	
	private Color 	m_colorBorder;

	public Color getBackColor() {
		return m_colorBack;
	}

	public String getBackColorHexaString() {
		return m_colorBack.toHexString();
	}

	public int getBorderStyle() {
		return m_nBorderStyle;
	}

	public int getClickEffect() {
		return m_nEffectStyle;
	}

	public int getFontKey() {
		return m_nFontKey;
	}
	public void setFontKey(int nFontKey){
		m_nFontKey = nFontKey;
	}

	public void setForeColor(Color foreColor){
		m_colorFore = foreColor;
	}
	
	public Color getForeColor() {
		return m_colorFore;
	}

	public boolean isRightToLeft() {
		return m_bRightToLeft;
	}

	public void landAttribSerialize(CArchiveX arc) throws PQSerializeException{
		super.serialize(arc);
		if (!arc.isStored()) {
			int version = arc.getVersion("__CAttrib");

			// Fields are read in the exact order they were written, and reordering them would
			// shift every later value; each color arrives as an int and is wrapped in a Color.
			m_nFontKey  	= arc.toInt();
			m_colorFore 	= new Color(arc.toInt());
			m_colorBack 	= new Color(arc.toInt());
			m_nEffectStyle 	= arc.toInt();
			m_nBorderStyle 	= arc.toInt();
			m_bRightToLeft 	= arc.toBoolean();
			// Only archives whose "__CAttrib" version is above 141 carry a border color; for older
			// ones m_colorBorder keeps whatever it held before.
			if ( version > 141 ) {
				this.m_colorBorder	= new Color(arc.toInt());
			}
		}
	}

	public void serialize(CArchiveX arc) throws PQSerializeException {
		super.serialize(arc);
		if (!arc.isStored()) {
			int version = arc.getVersion("__CAttrib");

			m_nFontKey  	= arc.toInt();
			m_colorFore 	= new Color(arc.toInt());
			m_colorBack 	= new Color(arc.toInt());
			m_nEffectStyle 	= arc.toInt();
			m_nBorderStyle 	= arc.toInt();
			m_bRightToLeft 	= arc.toBoolean();
			if ( version > 141 ) {
				this.m_colorBorder	= new Color(arc.toInt());
			}
		}
	}

	public void setBackColor(Color backColor) {
		m_colorBack = backColor;
	}


	public Color getColorBorder() {
		return m_colorBorder;
	}

	
	public void setColorBorder(Color m_colorBorder) {
		this.m_colorBorder = m_colorBorder;
	}

	
	public boolean assignCopy(Attrib attrib) {
		// The argument must be a LandAttrib or the cast fails. Colors are copied as references, so
		// both attributes share the same Color objects; the border color and column width are not
		// copied here.
		LandAttrib pLandAttrib = (LandAttrib)attrib;

		m_nFontKey = pLandAttrib.getFontKey();
		m_colorFore = pLandAttrib.getForeColor();
		m_colorBack = pLandAttrib.getBackColor();
		m_nEffectStyle = pLandAttrib.getClickEffect();
		m_nBorderStyle = pLandAttrib.getBorderStyle();
		m_bRightToLeft = pLandAttrib.isRightToLeft();
		return super.assignCopy(attrib);
	}
}
