package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Holds the flip direction. The core treats 1 as the X axis and anything else as the Y axis.
 */
public class FlipAnimationAttrib extends AnimationBaseAttrib {
    // FlipAnimationAttrib -Variables
    public int FlipType;// Flip的方向

    // FlipAnimationAttrib -Set
    @Override
    protected void InitDefaultSetting() {
        super.InitDefaultSetting();
        FlipType = 0;
    }

    // 序列化
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        // Base fields come first, so loading must read in the same order as storing.
        if (true == ar.isStored()) {
            // storing
            ar.addValue(FlipType);
        } else {
            // loading
            FlipType = ar.toInt();
            // Storing writes the public FlipType while getFlipType reads m_nFlipType. Loading and
            // setFlipType copy one into the other.
            m_nFlipType = FlipType;
        }
    }

    // Get and Set
    // Flip
    private int m_nFlipType;

    public int getFlipType() {
        return m_nFlipType;
    }

    public void setFlipType(int mFlipType) {
        m_nFlipType = mFlipType;
        FlipType = mFlipType;
    }
}
