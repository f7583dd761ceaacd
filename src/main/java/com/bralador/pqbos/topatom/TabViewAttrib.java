package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * TabView Attribute
 */
public class TabViewAttrib extends LandAttrib {

	private int m_nTabPageCount = 0;		/*!< Tab Pager Item Count */
	private int m_nPageStyle = 0;	/*!< Paging Style */
	private int m_nSlidingStyle = 0;	/*!< Sliding Style */
	private CObArray m_oaTabPageItems = new CObArray(); // 탭 아이템 정보..
	private int m_nTabAlignment = 1;					/*!< 탭의 정렬모드 */
	private int m_nTabWidth = 100;					/*!< 탭의 폭 */
	private int m_nTabHeight = 25;					/*!< 탭 높이 */
	private int m_nTabStart = 10;            /*!< 탭 시작 위치 */
	private boolean m_bAutoIncrease = false;     /*!< 자동 증가 사용 */
	private boolean m_bHorzScroll;						/*!< HorizontalScroll 사용 */
	private boolean m_bVertScroll;						/*!< Vertical Scroll 사용 */

	/**
	 * Serialize the Setting Data
	 * @param p_ar the	ArchiveX
	 * @throws PQSerializeException
	 */
	@Override
	public void serialize(CArchiveX p_ar) throws PQSerializeException {
		// Land Attribute
		super.serialize(p_ar);

		// Only a load reads anything here; the items come before the version tags.
		if (!p_ar.isStored()) {
			m_oaTabPageItems.serialize(p_ar);
			int m_nVersion;
            int m_nSubVersion;

            // TabView 정보 로드..
			m_nVersion = p_ar.getVersion("__CTabView");
            m_nSubVersion = p_ar.getVersion("__CAttrib");
			m_nTabAlignment = p_ar.toInt();
			m_nTabWidth = p_ar.toInt();
			m_nTabHeight = p_ar.toInt();

            // The tab start position exists only after sub version 101; older data keeps the
            // default 10.
            if(101 < m_nSubVersion){

                m_nTabStart = p_ar.toInt();
            }
            else {
                m_nTabStart = 10;
            }

			m_bAutoIncrease = p_ar.toBoolean();
            // Page and sliding styles exist only after sub version 134 and keep 0 otherwise.
            if( 134 <  m_nSubVersion) {
                m_nPageStyle = p_ar.toInt();
                m_nSlidingStyle = p_ar.toInt();
            }
			// Scroll flags are in the data only from version 100, read vertical first, then
			// horizontal.
			if(100 <= m_nVersion) {
				m_bVertScroll = p_ar.toBoolean();
				m_bHorzScroll = p_ar.toBoolean();
			}
			// The count is derived from the loaded items, not read, so it always matches the array
			// after a load.
			m_nTabPageCount = m_oaTabPageItems.getCount();
		}
	}

	/**
	 * Page Style이 무엇..? 1 page view, 2 page view...1-1/2page view
	 * @return
	 */
	public int getPageStyle() {
		return m_nPageStyle;
	}

	/**
	 * 페이지 배열을 본다..
     * @return
     */
	public CObArray getTabPageItemArray() {
		return m_oaTabPageItems;
	}

	/**
	 * 탭 페이지 개수
	 * @return
     */
	public int getTabPageCount() {
		return m_nTabPageCount;
	}

	/**
	 * 탭 정렬 모드.
	 * @return Tab Alignmode
     */
	public int getTabAlignment() {
		return m_nTabAlignment;
	}

	/**
	 * 탭의 폭..
	 * @return Tab Width
     */
	public int getTabWidth() {
		return m_nTabWidth;
	}

	/**
	 * 탭 높이..
	 * @return Tab Height
     */
	public int getTabHeight() {
		return m_nTabHeight;
	}

	/**
	 * Start Tab
	 * @return TabStart
     */
	public int getTabStart() {
		return m_nTabStart;
	}

	/**
	 * Tab Increase
	 * @return Is Increase
     */
	public boolean getIsAutoIncrease() { return m_bAutoIncrease; }

    /**
     * 페이지 스크롤링 방식.
     * @return
     */
    public int getSlidingStyle() {
        return m_nSlidingStyle;
    }


	/**
	 * 수평 스크롤 사용
	 * @return Use Scroll
     */
	public boolean isHorizScroll() {
		return m_bHorzScroll;
	}

	/**
	 * 수직 스크롤 사용
	 * @return Use Scroll
     */
	public boolean isVertabScroll() {
		return m_bVertScroll;
	}


}
