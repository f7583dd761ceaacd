package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * The Class ExtensionScrollAttrib.
 */
public class ExtensionScrollAttrib extends ScrollAttrib
{
    /** Input Row 유무 */
    protected boolean m_bInputRow = false;					
	
	/** 입력 불가능 플래그 */
	protected boolean m_ReadOnly = false;			
	
    /** 디자인창상의 전체 열수 */
	protected int m_nEntireColumn = 1;					
    
    /** 전체 행수 */
	protected int m_nEntireRow;	
	
	/** 화면에 디스플레이 되는 최대열 갯수. */
	protected int m_nPageColumn = 1;					
	
	/** 해당 스크롤 아톰이 가진 커서 갯수 */
	private int m_nCursorSize;	
	
	/** 레코드 갯수 */
	private int m_nRecoadCount;

    /** GDI Checked 이미지 */
    protected int m_nCheckImageKey = -1;             

	/** GDI UnChecked 이미지 */
    protected int m_nUncheckImageKey = -1;           

    /** 인풋로우 높이 */
    private int m_nInputRowHeight = 85;
    
    /** 스크롤 Top 갱신 플래그 */
    private boolean m_bRefreshScrollTopFlag = false;
    
    /** BoundsStatus collection */
    private CObArray m_oaBoundsStatus = new CObArray();	

    
    /**
     * getRecoadCount.
     */
    public int getRecoadCount()
    {
    	return m_nRecoadCount;
    }

    /**
     * setRecoadCount.
     */
    public void setRecoadCount(int nRecoadCount)
    {
    	m_nRecoadCount = nRecoadCount;
    }

	/**
	 * Gets the input row.
	 */
	public boolean getInputRow()
	{
		// Returns the flag unchanged.
		return ( ( m_bInputRow ) ? true : false );
	}

	/**
	 * Sets the input row.
	 */
	public void setInputRow(boolean iInputRow)
	{
		m_bInputRow = iInputRow;

	}

	

	/**
	 * Serialize from archive.
	 * @param objArchive (archive object)
	 * @throws PQSerializeException 
	 */
	@Override
	public void serialize(CArchiveX objArchive) throws PQSerializeException
	{

		super.serialize( objArchive );

		// Everything in this block is read in archive order and only when loading.
		if( true != objArchive.isStored() )
		{
			// Extension Scroll 버전 가져오기.
			int nVersion = objArchive.getVersion( "__ExtensionScrollAttrib" );

			// Inputrow 플래그
			m_bInputRow = objArchive.toBoolean();

			// Read only 플래그.
			m_ReadOnly = objArchive.toBoolean();

			// 현재 아톰(창)의 전체 열 개수.
			m_nEntireColumn = objArchive.toInt();

			// 현재 아톰(창)의 현재 페이지에 표시 되는 열 개수.
			m_nPageColumn = objArchive.toInt();

			// Expand Scroll 또는 Wrappanel 인 경우 BoundsStatus 읽기
			if( true == isExpandScroll() || true == isWrappanel() )
			{
				// The bounds-status block exists only for expand-scroll and wrap-panel atoms;
				// reading it for any other type would misalign every later field.
				m_oaBoundsStatus.serialize( objArchive );
			}

            // The image keys are present only from version 100 on; older archives keep the default
            // of -1.
            if (100 <= nVersion)
            {
                // GDI Unchecked Image리소스 ID
                m_nUncheckImageKey = objArchive.toInt();

                // GDI Checked Image리소스 ID
                m_nCheckImageKey = objArchive.toInt();
			}

		}

		// 커서 사이즈는 전체 행 갯수 * 전체 열 개수로 된다.
		m_nCursorSize = m_nAllRow * m_nEntireColumn;

	}

	/**
	 * Gets the page column.
	 */
	public int getPageColumn()
	{
		return m_nPageColumn;
	}

	/**
	 * Gets the entire column.
	 */
	public int getEntireColumn()
	{
		return m_nEntireColumn;
	}

	/**
	 * getCursorSize.
	 */
	public int getCursorSize()
	{
		return m_nCursorSize;
	}

	/**
	 * setCursorSize.
	 */
	public void setCursorSize()
	{
		// Recomputes the same product that serialize uses.
		m_nCursorSize = m_nAllRow * m_nEntireColumn;
	}

	/**
	 * setCursorSize.
	 */
	public void setCursorSize(int nCursorSize)
	{
		m_nCursorSize = nCursorSize;
	}

	/**
	 * true / false <br>
	 * Read Only
	 */
	public boolean isReadOnly()
	{
		return m_ReadOnly;
	}

	/**
	 * 인풋로우 높이
	 */
	public int getInputRowHeight()
	{
		return m_nInputRowHeight;
	}

	/**
	 * 스크롤 Top 갱신 플래그.
	 */
	public boolean isRefreshScrollTopFlag()
	{
		return m_bRefreshScrollTopFlag;
	}

	/**
	 * 스크롤 Top 갱신 플래그.
	 *
	 * @param bRefreshScrollTopFlag
	 */
	public void setRefreshScrollTopFlag(boolean bRefreshScrollTopFlag)
	{
		m_bRefreshScrollTopFlag = bRefreshScrollTopFlag;
	}

	/**
	 * BoundsStatus Collection.
	 */
	public CObArray getBoundsStatus()
	{
	    return m_oaBoundsStatus;
	}

	/**
     * Gets the check image Key.
     */
	public int getCheckImageKey()
    {
        return m_nCheckImageKey;
	}

    /**
     * Gets the uncheck image Key.
     */
	public int getUncheckImageKey()
    {
        return m_nUncheckImageKey;
	}

    /**
     * 로우갯수가 1 (기본)일 경우 가로 스크롤의 출력하기 위함을 처리함.
     */
	public boolean isautoHoriz()
    {
        // True only when the scroll type is 1 and both the page rows and all rows are 1.
        if( ( 1 == getScrollType() ) &&
            ( 1 == getPageRow() ) &&
            ( 1 == getAllRow() ) )
            return true;
        else
            return false;
	}
}
