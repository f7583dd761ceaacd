package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * 확장 뷰 아토미에 대한 속성 정보 클래스
 *
 */
public class ExpandViewAttrib extends TabViewAttrib {
    protected int m_nExpandType;
    protected int m_nFixedViewHeight;

    protected int m_nDummy1;
    protected int m_nDummy2;
    protected int m_nDummy3;

    protected CObArray m_oaBoundsStatus;

    public ExpandViewAttrib() {
        super();

        m_oaBoundsStatus = new CObArray();
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        // The scalar fields are read only when loading, but the bounds array is serialized in both
        // directions.
        if (ar.isStored() == false) {
            m_nExpandType = ar.toInt();
            m_nFixedViewHeight = ar.toInt();

            // These three ints are read and kept only to follow the archive layout.
            m_nDummy1 = ar.toInt();
            m_nDummy2 = ar.toInt();
            m_nDummy3 = ar.toInt();
        }
        m_oaBoundsStatus.serialize(ar);
    }

    /**
     * 컨트롤 확장 시 변화되는 확장 Atom 들의 처리를 위한 영역 속성 관리
     * @return  CObArray - 영역 상태 정보가 저장된 배열이 반환된다.
     */
    public CObArray getBoundsStatus() {
        return m_oaBoundsStatus;
    }

    /**
     * 확장 타입을 반환한다.
     * @return  int - 확장 타입이 반환된다.
     */
    public int getExpandType() {
        return m_nExpandType;
    }

    /**
     * 고정되는 뷰의 크기를 반환한다.
     * @return  int - 고정되는 뷰의 크기가 반환된다.
     */
    public int getFixedViewHeight() {
        return m_nFixedViewHeight;
    }
}
