/*
 * Holds one search condition loaded from an archive: a stored id, a display label, an alignment
 * value and an image path. serialize fills these fields only while the archive is loading; when
 * storing it adds nothing beyond what the base class writes. serialize never fills the token
 * array, so it starts empty and getTokenArray hands out the live instance for callers to populate.
 */
package com.bralador.pqbos.topwebatom.data;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class BoardCondition extends CObjectX {
    //검색저장id
    protected String m_strConditionItem  = "";
    //검색조건명칭(한글)
    protected String m_strConditionValue = "";
    //디스플레이 정렬
    protected int    m_nDisplayAlign     = 0;
    //디스플레이 이미지 경로
    protected String m_strImagePath = "";
    //메타토큰배열
    protected CStringArray m_saTokenArray = new CStringArray();

    ///////////////////////////////////////////////////////////////////
    // Serialize

    @Override
    public void serialize(CArchiveX objArchive) throws PQSerializeException {
        super.serialize(objArchive);

        // Reads must follow the archive layout exactly: item, value, alignment, image path, then
        // one image record that is read and dropped so the stream stays aligned for whatever
        // follows.
        if (!objArchive.isStored()) { //load
            m_strConditionItem  = objArchive.toStringX();
            m_strConditionValue = objArchive.toStringX();
            m_nDisplayAlign     = objArchive.toInt();
            m_strImagePath      = objArchive.toStringX();

            //심볼은 돌릴필요없음.
            objArchive.toImageDiscard();
        }
    }

    ///////////////////////////////////////////////////////////////////
    // Operation
    public CStringArray getTokenArray() {
        // Returns the field itself rather than a copy, so anything a caller adds is seen by every
        // later caller.
        return m_saTokenArray;
    }

    public int getDisplayAlign() {
        return m_nDisplayAlign;
    }

    public String getConditionItem() {
        return m_strConditionItem;
    }

    public String getConditionValue() {
        return m_strConditionValue;
    }

    public String getImagePath() {
        return m_strImagePath;
    }
}
