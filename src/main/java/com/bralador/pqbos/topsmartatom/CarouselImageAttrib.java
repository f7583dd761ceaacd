package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * 슬라이더 속성 정보 저장 객체
 *
 */
public class CarouselImageAttrib extends LandAttrib {
	/**
	 * Holds the slider settings read from the archive; every field is filled only when loading,
	 * and saving writes nothing beyond what the parent class writes.
	 */
	private int			m_nCarouselType;
	private CObArray	m_FieldInfo;
	private boolean		m_bAllLoad;
	private boolean		m_bDirectExec;
	private boolean		m_bMirrorEffect;
	private boolean		m_bVisibleSlider;
	private int			m_imageAlign;
	private int			m_nDisplayType;
	private int 		m_nRotateType;
	private int 		m_nFlipType;
	private int 		m_nBorderRadius;
	private boolean 	m_bSlideAutoPlay;
	private double 		m_dSlidePlayCycle;

	/**
	 * The field array is created here so getFieldInfo never returns null before loading or without
	 * a setter call.
	 */
	public CarouselImageAttrib () {
		super();
		m_FieldInfo			= new CObArray();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		// Fields are read only when loading, in the fixed archive order below; reordering or
		// inserting a read shifts every later value.
		if(ar.isStored() == false) {
   	 		m_nCarouselType = ar.toInt();
   	 		m_bAllLoad = ar.toBoolean();
   	 		m_bDirectExec = ar.toBoolean();
			m_bMirrorEffect = ar.toBoolean();
			m_bVisibleSlider = ar.toBoolean();
			// The border radius is read right after the slider visibility flag, not in declaration
			// order, so the read order must follow the archive layout and not the field list.
			m_nBorderRadius = ar.toInt();
			m_bSlideAutoPlay = ar.toBoolean();
			m_dSlidePlayCycle = ar.toDouble();
			m_nRotateType = ar.toInt();
			m_nFlipType = ar.toInt();
			m_imageAlign = ar.toInt();
			m_nDisplayType = ar.toInt();

			
   	 		// The field array is read last and only when loading, so a stored archive gets no
   	 		// field information from this class.
   	 		m_FieldInfo.serialize(ar);
   			
		}
	}

	/**
	 * 슬라이드 타입을 얻는다.
	 * @return	int - 슬라이드 타입이 반환된다.
	 */
	public int getCarouselType() {
		return m_nCarouselType;
	}

	/**
	 * 슬라이드 타입을 설정한다.
	 * @param	m_nCarouselType : 설정할 슬라이드 타입
	 */
	public void setCarouselType(int m_nCarouselType) {
		this.m_nCarouselType = m_nCarouselType;
	}

	/**
	 * 이미지에 연결할 Mandaya Field 정보를 반환한다.
	 * @return	CObArray - 필드 정보가 저장된 배열이 반환된다.
	 */
	public CObArray getFieldInfo() {
		return m_FieldInfo;
	}

	/**
	 * 이미지에 연결할 Mandaya Field 정보를 설정한다.
	 * @param m_FieldInfo : 설정할 필드 정보가 저장된 배열
	 */
	public void setFieldInfo(CObArray m_FieldInfo) {
		// The array passed in is kept as it is, so later changes by the caller are seen here.
		this.m_FieldInfo = m_FieldInfo;
	}

	/**
	 * 이미지 한꺼번에 모두 로딩 여부를 반환한다.
	 * @return	boolean - 모두 로딩하는 경우 true가 반환되고 아니면 fasle가 반환된다.
	 */
	public boolean isAllLoad() {
		return m_bAllLoad;
	}

	/**
	 * 이미지 한꺼번에 모두 로딩할 지 여부를 설정한다.
	 * @param			m_bAllLoad - 모두 로딩하는 경우 true, 아닐 경우 false
	 */
	public void setAllLoad(boolean m_bAllLoad) {
		this.m_bAllLoad = m_bAllLoad;
	}

	/**
	 * 다른 아토미를 바로 실행할 지 여부를 반환한다.
	 * @return 		boolean - 실행할 경우 true가 반환되고 아니면 false가 반환된다.
	 */
	public boolean isDirectExec() {
		return m_bDirectExec;
	}

	/**
	 * 다른 아토미를 바로 실행할 수 있도록 설정한다.
	 * @param 		m_bDirectExec - 실행할 경우 true, 아닌 경우 false
	 */
	public void setDirectExec(boolean m_bDirectExec) {
		this.m_bDirectExec = m_bDirectExec;
	}

	/**
	 * 거울 효과 유효 여부를 반환한다.
	 * @return 		boolean - 유효한 경우 true가 반환되고 아니면 false가 반환된다.
	 */
	public boolean isMirrorEffect() {
		return m_bMirrorEffect;
	}

	/**
	 * 거울 효과 유효 여부를 설정한다.
	 * @param 		m_bMirrorEffect - 유효한 경우 true, 아닌 경우 false
	 */
	public void setMirrorEffect(boolean m_bMirrorEffect) {
		this.m_bMirrorEffect = m_bMirrorEffect;
	}

	/**
	 * 이미지 슬라이더 표시 유효 여부를 반환한다.
	 * @return 		boolean - 표시할 경우 true가 반환되고 아니면 false가 반환된다.
	 */
	public boolean isVisibleSlider() {
		return m_bVisibleSlider;
	}

	/**
	 * 이미지 슬라이더 표시 유효 여부를 설정한다.
	 * @param 		m_bVisibleSlider - 표시할 경우 true, 아닌 경우 false
	 */
	public void setVisibleSlider(boolean m_bVisibleSlider) {
		this.m_bVisibleSlider = m_bVisibleSlider;
	}

	public int getImageAlign() {
		return m_imageAlign;
	}

	public void setImageAlign(int m_imageAlign) {
		this.m_imageAlign = m_imageAlign;
	}
	
	public int getDisplayType() {
		return m_nDisplayType;
	}

	public void setDisplayType (int m_nDisplayType) {
		this.m_nDisplayType = m_nDisplayType;
	}
	
    /**
	 * 이미지 회전 타입 반환
	 *
	 * @return      이미지 회전 타입
     */
    public int getRotateType () {
        return m_nRotateType;
    }

    /**
	 * 이미지 회전 타입 설정
     *
     * @param nRotateType : 이미지 회전 타입
     */
    public void setRotateType (int nRotateType) {
        m_nRotateType = nRotateType;
    }

    /**
	 * 이미지 반전 타입 반환
	 *
	 * @return 		이미지 반전 타입
     */
    public int getFlipType () {
        return m_nFlipType;
    }

    /**
	 * 이미지 반전 타입 설정
	 *
     * @param nFlipType : 이미지 반전 타입
     */
    public void setFlipType (int nFlipType) {
        m_nFlipType = nFlipType;
    }
    
    /**
     * 모서리의 둥근 정도 반환
     * @return int
     */
    public int getBorderRadius () {
    	return m_nBorderRadius;
    }
    
    /**
     * 모서리의 둥근 정도 설정
     */
    public void setBorderRadius (int nBorderRadius) {
    	m_nBorderRadius = nBorderRadius;
    }
    
	/**
	 * 자동 슬라이드 설정 유무 반환
	 * @return boolean
	 */
	public boolean isSlideAutoPlay () {
		return m_bSlideAutoPlay;
	}

	/**
	 * 자동 슬라이드 설정
	 * @param bSlideAutoPlay : 슬라이드 자동 설정 및 해제
	 */
	public void setSlideAutoPlay (boolean bSlideAutoPlay) {
		m_bSlideAutoPlay = bSlideAutoPlay;
	}

	/**
	 * 구동되는 사이클(초) 반환
	 * @return m_dSlidePlayCycle
	 */
	public double getSlidePlayCycle () {
		return m_dSlidePlayCycle;
	}

	/**
	 * 구동 되는 사이클(초) 설정
	 * @param dSlidePlayCycle : 구동되는 사이클(초)
	 */
	public void setSlidePlayCycle(double dSlidePlayCycle) {
		m_dSlidePlayCycle = dSlidePlayCycle;
	}

}
