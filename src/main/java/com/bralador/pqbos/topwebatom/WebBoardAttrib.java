/*
 * Loads the board settings from an archive in a fixed order after the browse attributes. The order
 * is: list sizes, pager colour and font, one option bit set, the picture column, the reply and
 * reference items, then the column tracking, search info and pager image objects, and the bounds
 * status for version 100 and later. When storing, only the superclass part runs. The record count
 * is not in the archive and is set only through setRecordCount.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topwebatom.data.BoardSearchInfo;
import com.bralador.pqbos.topwebatom.data.PagerImageInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CUIntArray;

/**
 * Attributes of the web board atom: a browse list with a pager, a search bar, a picture column,
 * reply (thread) columns and reference columns, read from the archive after the browse attributes.
 */
public class WebBoardAttrib extends BrowseAttrib {
	// 목록 표시
	private int		m_nVisibleRow		= 10;		// 한 페이지에 보이는 행 수
	private int		m_nPageUnit			= 10;		// 페이저에 보이는 페이지 수
	/**
	 * Like every field that serialize reads, this default lasts only until the first load.
	 */
	private int		m_nRowHeight		= 30;
	/**
	 * This field is not read from the archive; it stays 0 until setRecordCount is called.
	 */
	private int		m_nRecordCount		= 0;		// 조회된 전체 레코드 수
	/**
	 * An ARGB int; the default 0xFF000000 is opaque black.
	 */
	private int		m_nPageForeColor	= 0xFF000000;
	/**
	 * This is null until serialize reads it with toFont, so getpageFont returns null before a
	 * load.
	 */
	private Font	m_fontPage;

	// 옵션
	private boolean	m_bShowHeader		= true;
	/**
	 * These defaults apply only before a load; serialize sets all seven flags from one option int.
	 */
	private boolean	m_bShowPager		= true;
	private boolean	m_bShowSearch		= false;
	private boolean	m_bShowSeparate		= false;
	private boolean	m_bVerticalLine		= false;
	private boolean	m_bAutoWrap			= false;
	private boolean	m_bAutoSizable		= false;

	// 이미지 컬럼
	private String	m_strPictureItem	= "";
	private String	m_strPictureText	= "";
	private int		m_nPictureWidth		= 0;
	private int		m_nPictureHeight	= 0;

	// 답글 / 참조
	private String	m_strPrimaryItem	= "";
	private String	m_strReplyItem		= "";
	private String	m_strReplyFilter	= "";
	private String	m_strReplyContent	= "";
	private String	m_strReferenceItem	= "";
	private String	m_strReferenceWhere	= "";

	/**
	 * These four objects are created up front and filled in place by their own serialize calls, so
	 * their getters never return null.
	 */
	private CUIntArray		m_iaColumnTracking	= new CUIntArray();
	private BoardSearchInfo	m_objSearchInfo		= new BoardSearchInfo();
	private PagerImageInfo	m_objPagerImage		= new PagerImageInfo();
	protected CObArray		m_oaBoundsStatus	= new CObArray();

	public WebBoardAttrib() {
		super();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		if (!ar.isStored()) {
			// Only the bounds status depends on the version; every other field is read whatever
			// the version.
			int nVersion = ar.getVersion("__WebBoard");

			m_nVisibleRow		= ar.toInt();
			m_nPageUnit			= ar.toInt();
			m_nRowHeight		= ar.toInt();
			m_nPageForeColor	= ar.toInt();
			m_fontPage			= ar.toFont();

			// 옵션 비트: 0x1 헤더, 0x2 페이저, 0x4 검색, 0x8 구분선, 0x10 세로선, 0x20 자동 줄바꿈, 0x40 자동 크기
			int nOption = ar.toInt();
			// Each flag tests one bit; an option value of 0x23 (0x20|0x2|0x1) shows the header and
			// pager and turns on auto wrap, and leaves the rest off.
			m_bShowHeader	= 0 != (nOption & 0x1);
			m_bShowPager	= 0 != (nOption & 0x2);
			m_bShowSearch	= 0 != (nOption & 0x4);
			m_bShowSeparate	= 0 != (nOption & 0x8);
			m_bVerticalLine	= 0 != (nOption & 0x10);
			m_bAutoWrap		= 0 != (nOption & 0x20);
			m_bAutoSizable	= 0 != (nOption & 0x40);

			m_strPictureItem	= ar.toStringX();
			m_strPictureText	= ar.toStringX();
			m_nPictureWidth		= ar.toInt();
			m_nPictureHeight	= ar.toInt();

			m_strPrimaryItem	= ar.toStringX();
			m_strReplyItem		= ar.toStringX();
			m_strReplyFilter	= ar.toStringX();
			m_strReplyContent	= ar.toStringX();
			m_strReferenceItem	= ar.toStringX();
			m_strReferenceWhere	= ar.toStringX();

			// These reads must stay here, after the strings, because the archive is consumed in
			// sequence.
			m_iaColumnTracking.serialize(ar);
			m_objSearchInfo.serialize(ar);
			m_objPagerImage.serialize(ar);

			// bounds status 는 100 버전부터 저장된다.
			if (100 <= nVersion)
				m_oaBoundsStatus.serialize(ar);
		}
	}

	public int getVisibleRow() { return m_nVisibleRow; }
	public int getPageUnit() { return m_nPageUnit; }
	public int getRowHeight() { return m_nRowHeight; }
	public int getRecordCount() { return m_nRecordCount; }
	/**
	 * The only value that comes from outside the archive.
	 */
	public void setRecordCount(int nCount) { m_nRecordCount = nCount; }
	public int getPageForeColor() { return m_nPageForeColor; }
	public Font getpageFont() { return m_fontPage; }

	public boolean isShowHeader() { return m_bShowHeader; }
	public boolean isShowPager() { return m_bShowPager; }
	public boolean isShowSearch() { return m_bShowSearch; }
	public boolean isShowSeparate() { return m_bShowSeparate; }
	public boolean isVerticalLine() { return m_bVerticalLine; }
	/**
	 * Unlike the other options, the vertical-line flag can be changed after loading.
	 */
	public void setVerticalLine(boolean bVerticalLine) { m_bVerticalLine = bVerticalLine; }
	public boolean isAutoWrap() { return m_bAutoWrap; }
	public boolean isAutoSizable() { return m_bAutoSizable; }

	public String getPictureItem() { return m_strPictureItem; }
	public String getPictureText() { return m_strPictureText; }
	public int getPictureWidth() { return m_nPictureWidth; }
	public int getPictureHeight() { return m_nPictureHeight; }

	public String getPrimaryItem() { return m_strPrimaryItem; }
	public String getReplyItem() { return m_strReplyItem; }
	public String getReplyFilter() { return m_strReplyFilter; }
	public String getReplyContent() { return m_strReplyContent; }
	public String getReferenceItem() { return m_strReferenceItem; }
	public String getReferenceWhere() { return m_strReferenceWhere; }

	/**
	 * These return the held objects themselves, so changes made through them alter these
	 * attributes.
	 */
	public CUIntArray getColumnTracking() { return m_iaColumnTracking; }
	public BoardSearchInfo getBoardSearchInfo() { return m_objSearchInfo; }
	public PagerImageInfo getPagerImageInfo() { return m_objPagerImage; }
	public CObArray getBoundsStatus() { return m_oaBoundsStatus; }
}
