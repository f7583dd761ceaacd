package com.bralador.pqbos.topebookatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * A slide image: its images slide by with an animation type (0 fade, 1 linear, 2 cube, 3 cover
 * flow, 4 merry-go-round, 5 vertical merry-go-round), optionally by themselves every play cycle
 * (s), with page buttons of a type, size, align and position.
 */
public class EBookSlideImageAttrib extends EBookImageAttrib
{
	/**
	 * EBookSlideImage may raise this to the number of images.
	 */
	private int m_nSlideCount = 0;
	private int m_nSlideAnimationType = 0;
	private int m_nSlideAlign = 0;
	private boolean m_bSlideAutoPlay = false;
	/**
	 * By default a slide changes every 3 s when auto play is on.
	 */
	private int m_nSlidePlayCycle = 3;
	private int m_nButtonType = 0;
	private int m_nButtonWidth = 0;
	private int m_nButtonHeight = 0;
	private int m_nButtonAlign = 0;
	private int m_nButtonPosition = 0;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			// These are read after the base image data in this fixed order; reordering them breaks
			// loading.
			m_nSlideCount = ar.toInt();
			m_nSlideAnimationType = ar.toInt();
			m_nSlideAlign = ar.toInt();
			m_bSlideAutoPlay = ar.toBoolean();
			m_nSlidePlayCycle = ar.toInt();
			m_nButtonType = ar.toInt();
			m_nButtonWidth = ar.toInt();
			m_nButtonHeight = ar.toInt();
			m_nButtonAlign = ar.toInt();
			m_nButtonPosition = ar.toInt();
		}
	}

	public int getSlideCount() { return m_nSlideCount; }
	public void setSlideCount(int nCount) { m_nSlideCount = nCount; }
	public int getSlideAnimationType() { return m_nSlideAnimationType; }
	public int getSlideAlign() { return m_nSlideAlign; }
	public boolean isSlideAutoPlay() { return m_bSlideAutoPlay; }
	public int getSlidePlayCycle() { return m_nSlidePlayCycle; }
	public int getButtonType() { return m_nButtonType; }
	public int getButtonWidth() { return m_nButtonWidth; }
	public int getButtonHeight() { return m_nButtonHeight; }
	public int getButtonAlign() { return m_nButtonAlign; }
	public int getButtonPosition() { return m_nButtonPosition; }

	/**
	 * The angle of page nKey's image, 0 for a page without one.
	 */
	public int getImageAngle(int nKey)
	{
		// A key with no entry gives 0 instead of failing.
		return m_ImageInfoDic.get(nKey) == null ? 0 : m_ImageInfoDic.get(nKey).getImageAngle();
	}

	public int getImageFlip()
	{
		// The flip comes from m_ImageInfo, not from a page, and is 0 when that is null.
		return m_ImageInfo == null ? 0 : m_ImageInfo.getImageFlip();
	}
}
