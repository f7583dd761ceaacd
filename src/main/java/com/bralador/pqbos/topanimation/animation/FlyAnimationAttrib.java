/*
 * Holds the fly animation's direction, position and fade flag on top of the base animation
 * attributes, and gives defaults for them in InitDefaultSetting. serialize reads them from an
 * archive. On load it also copies the target atom's rect margins into the atom's base left and
 * top, and for archives older than version 108 it remaps position codes 0 and 1.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class FlyAnimationAttrib extends AnimationBaseAttrib {
    private boolean m_bFadeInOut;
    private int m_nFlyDirection;
    private int m_nFlyPosition;

    public FlyAnimationAttrib() {
        super.AnimationBaseAttrib();
    }

    //MARK: - 속성 접근 함수
    public boolean getFadeInOut() { return m_bFadeInOut; }
    public void setFadeInOut(boolean bFadeInOut) { m_bFadeInOut = bFadeInOut; }

    public int getFlyPosition() { return  m_nFlyPosition; }
    public void setFlyPosition(int nFlyPosition) { m_nFlyPosition = nFlyPosition; }

    public int getFlyDirection() { return m_nFlyDirection; }
    public void setFlyDirection(int nFlyDirection) { m_nFlyDirection = nFlyDirection; }

    //MARK: - 초기화 함수
    @Override
    protected void InitDefaultSetting() {
        super.InitDefaultSetting();

        m_nFlyDirection = 0;
        // Default position -2 is the same code that a pre-108 archive's position 0 is mapped to on
        // load.
        m_nFlyPosition = -2;
        m_bFadeInOut = false;
    }

    //MARK: - 데이터 입출력
    @Override
    public void serialize (CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);

        // Only loading reads these fields; when storing, nothing beyond the base class's serialize
        // is written here.
        if (true != ar.isStored()) {

            int Version = ar.getVersion("_Animation");

            // Read order is direction, position, fade flag, and it must match the archive layout.
            m_nFlyDirection = ar.toInt();
            m_nFlyPosition = ar.toInt();
            m_bFadeInOut = ar.toBoolean();

            Atom m_targetAtom = getTargetAtom();

            m_targetAtom.setAtomBaseLeft(m_targetAtom.getRect().getMarginLeft());
            m_targetAtom.setAtomBaseTop(m_targetAtom.getRect().getMarginTop());

            // Example: a version 107 archive with position 1 ends as -3, while any other position,
            // such as 4, stays as read.
            if (108 > Version) {

                if(0 == m_nFlyPosition) {
                    m_nFlyPosition = -2;
                } else if (1 == m_nFlyPosition) {
                    m_nFlyPosition = -3;
                }
            }
        }
    }
}
