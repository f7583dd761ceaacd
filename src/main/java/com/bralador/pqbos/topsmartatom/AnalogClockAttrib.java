/*
 * Loads the auto-play flag and clock image key after the SmartClockAttrib fields, and only when
 * loading. Storing writes nothing extra. It also keeps a Calendar that is created on first use.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.Calendar;

public class AnalogClockAttrib extends SmartClockAttrib
{
    /**
     * Not serialized. After the first getCalendar call the same instance is returned every time,
     * so changes made to it by one caller are seen by every other caller.
     */
    private Calendar m_objCalendar;
    private boolean m_bAutoPlay;
    private int     m_nClockImageKey;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        if(!ar.isStored())
        {
            // These two are read after the superclass data, in this order.
            m_bAutoPlay         = ar.toBoolean();
            m_nClockImageKey    = ar.toInt();
        }
    }

    public boolean isAutoPlay() {
        return m_bAutoPlay;
    }

    public void setAutoPlay(boolean bAutoPlay) {
        m_bAutoPlay = bAutoPlay;
    }

    /**
     * @desc    Clock 이미지 키 반환
     */
    public int getClockImageKey()
    {
        return m_nClockImageKey;
    }
    /**
     * @desc    Clock 이미지 키 설정
     */
    public void setClockImageKey(int nClockImageKey)
    {
        m_nClockImageKey = nClockImageKey;
    }

    /**
     * @desc    Calendar 개체 반환. 없는 경우에 이를 생성한다
     */
    public Calendar getCalendar()
    {
        if(m_objCalendar==null)
            m_objCalendar = Calendar.getInstance();
        return m_objCalendar;
    }

}
