/*
 * Keeps a check box's text value in m_strValue and in its CheckofAtom view, which maps checked and
 * unchecked to the attribute's check and uncheck values. createCheck builds either the atom's own
 * view (row -1) or a copy for a scroll row. Only the own view is kept in m_wndCheck, and getValue
 * and setValue go through it when it exists. The change listener reacts to user presses only, then
 * runs the row's click script and a short animation.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.bralador.pqbos.topatom.control.CheckofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

/**
 * Check atom: a check box whose value is the attribute's check value when checked and its
 * uncheck value otherwise. A change by the user fires the click script (53).
 */
public class Check extends Touch {

    protected CheckofAtom m_wndCheck = null;
    protected ArrayList<Check> m_alGroupList = null;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        // The value is set after the base serialization, so an untouched box starts out reporting
        // the uncheck value ("0" unless the archive says otherwise).
        if (m_pAttrib instanceof CheckAttrib)
            m_strValue = ((CheckAttrib) m_pAttrib).getUncheckValue();
    }

    @Override
    public CheckAttrib getAttrib() {
        return (CheckAttrib) m_pAttrib;
    }

    @Override
    protected View createControl(Context context) {
        m_wndCheck = createCheck(context, -1, -1);
        return m_wndCheck;
    }

    @Override
    protected View createControl(Context context, int nRow, int nCol) {
        return createCheck(context, nRow, nCol);
    }

    private CheckofAtom createCheck(Context context, final int nRow, int nCol) {
        final CheckofAtom wndCheck = new CheckofAtom(context);
        wndCheck.setOwnerAtom(this);
        wndCheck.setLandStyle(getAttrib());
        wndCheck.setCheckAttrValue(getAttrib().getCheckValue(), getAttrib().getUncheckValue());
        // Row and column -1 mark the atom's own view; other values tie the view to a scroll cell,
        // and the listener uses that row for the script.
        wndCheck.setScrollPosition(nRow, nCol);
        wndCheck.setValue(m_strValue);
        wndCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A change made while the button is not pressed, such as one from setValue or
                // refresh, is ignored here, so only a tap runs the script.
                if (!buttonView.isPressed())
                    return;
                // Only the atom's own box writes m_strValue; a row copy inside a scroll leaves the
                // atom's value alone.
                if (nRow < 0)
                    m_strValue = wndCheck.getValue();
                onClickScript(nRow);
                PlayAnimation(100);
            }
        });
        return wndCheck;
    }

    /** the checks that go into the input bar together; a check with no group is its own group */
    public ArrayList<Check> getGroupList() {
        // Built on the first call; later calls return and share the same list.
        if (m_alGroupList == null) {
            m_alGroupList = new ArrayList<Check>();
            m_alGroupList.add(this);
        }
        return m_alGroupList;
    }

    @Override
    public String getValue() {
        // When a view exists, it holds the current state, so its value replaces the cached one.
        if (m_wndCheck != null)
            m_strValue = m_wndCheck.getValue();
        return m_strValue;
    }

    @Override
    public void setValue(String strValue) {
        m_strValue = strValue == null ? "" : strValue;
        if (m_wndCheck != null)
            m_wndCheck.setValue(m_strValue);
    }

    @Override
    public boolean refresh() {
        if (m_wndCheck != null)
            m_wndCheck.refresh();
        // Clears the view first, then resets the cache to the uncheck value, or to "" when there
        // is no attribute.
        m_strValue = getAttrib() != null ? getAttrib().getUncheckValue() : "";
        return true;
    }
}
