/*
 * Wraps a ToggleSwitchofAtom view as a scriptable touch atom. createControl builds the view from
 * the ToggleSwitchAttrib, and the listener added by setEventListener runs document scripts
 * whenever the check state changes; the row-selection, event-53 and group scripts run only for
 * touch-driven changes. Scripts read and write the switch through getProperty, setProperty and
 * action, which treat each ordinal index (0 to 34, 40) the same as its property id and send it to
 * a property family; the check ids 369, 375 and 436 end in the private get_CheckProperty and
 * set_CheckProperty. The overloads taking iControlIndex act on one row's view inside a scroll atom
 * instead of m_wndView. The strings in m_strToggleValue and m_StrUnToggleValue are what
 * getValue(ToggleSwitchofAtom) and setValue(ToggleSwitchofAtom, String) map the check state to and
 * from.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.ToggleSwitchofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;
import java.util.HashMap;

public class ToggleSwitch extends Touch {
    /**
     * Cast from getAttrib() and reassigned on every createControl call, whichever overload runs.
     */
    private ToggleSwitchAttrib m_objAttrib;

    /**
     * Only the view built by createControl(Context) is kept here; row views from the row/column
     * overload are not, so getValue, setValue, refresh and the three-argument property methods act
     * on this one view alone.
     */
    private ToggleSwitchofAtom m_wndView;
    /**
     * Returned by getValue(ToggleSwitchofAtom) when checked, and the only string
     * setValue(ToggleSwitchofAtom, String) treats as checked; it is written only through check
     * property 436 with selector 1192, so it stays null until then.
     */
    private String m_strToggleValue;
    /**
     * Unchecked counterpart of m_strToggleValue, written through property 436 with selector 1191.
     */
    private String m_StrUnToggleValue;

    private Context m_context;

    /**
     * Builds the main view and caches both the attribute and the view, so later property calls and
     * moveControl can reach them without a row index.
     */
    @Override
    protected View createControl(Context context) {
        m_context = context;

        m_objAttrib = (ToggleSwitchAttrib) getAttrib();

        m_wndView = new ToggleSwitchofAtom(context, m_objAttrib);

        setEventListener(m_wndView);
        return m_wndView;
    }

    /**
     * Row/column variant for scroll atoms: each call makes a fresh view with its own listener and
     * returns it without touching m_wndView, so other methods reach row views through the scroll
     * atom's getAtomView.
     */
    @Override
    protected View createControl(Context context, int nRow, int nCol) {
        m_context = context;
        m_objAttrib = (ToggleSwitchAttrib) getAttrib();

        ToggleSwitchofAtom vw = new ToggleSwitchofAtom(context, m_objAttrib);
        setEventListener(vw);
        return vw;
    }

    /**
     * After the superclass move, the atom's m_rc, not the rc argument, is scaled and the main
     * view's background rebuilt to fit; m_wndView is dereferenced, so createControl(Context) must
     * have run first.
     */
    @Override
    public void moveControl(View vw, Rectangle rc) {
        super.moveControl(vw, rc);
        Rect rcRect = GraphicLib.getScaleRect(m_rc);
        m_wndView.resetBackgroundResource(rcRect);
    }

    /**
     * Row counterpart of moveControl: the passed rc is scaled and the background of vw itself is
     * rebuilt, so vw must be a ToggleSwitchofAtom.
     */
    @Override
    public void moveScrollControl(View vw, Rectangle rc) {
        super.moveScrollControl(vw, rc);
        Rect rcRect = GraphicLib.getScaleRect(rc);
        ToggleSwitchofAtom wndView = (ToggleSwitchofAtom)vw;
        wndView.resetBackgroundResource(rcRect);
    }

    /**
     * Installs the check-change handler used by both the main view and every row view.
     */
    protected void setEventListener(final ToggleSwitchofAtom toggleSw) {

        toggleSw.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    Log.e("Toggle", "Checked Changed");
                    // Script action 98 and the atom operation run for every change the listener
                    // reports, whether or not it came from a touch.
                    m_objDoc.executeScriptAction(getScriptIndex(),
                            98, null, true);
                    m_objDoc.executeAtomOperation(ToggleSwitch.this);

                    ToggleSwitchofAtom vw = (ToggleSwitchofAtom) buttonView;
                    vw.setFocusControl();

                    // Only changes made by the user's touch fire the check-changed scripts
                    if (toggleSw.isTouched()) {
                        // Inside a scroll atom the touched row becomes the selected row: an
                        // ExtensionScrollAtom maps the view to its position, while other scroll
                        // atoms take the row index kept by the view and also use it as the
                        // hit-test row.
                        if (getScrollAtom() != null) {
                            Scrollable scrollAtom = getScrollAtom();
                            if (scrollAtom instanceof ExtensionScrollAtom) {
                                ExtensionScrollAtom extensionAtom =
                                        (ExtensionScrollAtom) scrollAtom;
                                scrollAtom.setSelectedRow(
                                        extensionAtom.getViewPosition(toggleSw));
                            } else {
                                int nScrollRow = toggleSw.getScrollRowPos();
                                scrollAtom.setHitTestRow(nScrollRow);
                                scrollAtom.setSelectedRow(nScrollRow);
                            }
                        }

                        // The after-action for event 53 runs only when executeScriptAction does
                        // not return -1.
                        if (-1 != getDocument().executeScriptAction(
                                getScriptIndex(), 53,
                                null, true)) {
                            getDocument().executeScriptAfterAction(getScriptIndex(),
                                    53, null);

                        }

                        // When the atom belongs to a group, the group's script receives event 53
                        // with the arguments "2" and this atom's variable name.
                        if (groupAtomindex != -1) {
                            String argv[] = new String[2];
                            argv[0] = "2";
                            argv[1] = getVarName();
                            getDocument().executeScriptAction(groupAtomindex,
                                    53, argv, false);
                        }

                        // Clearing the flag makes a later change that is not a touch skip this
                        // whole block until the flag is set again.
                        toggleSw.setTouched(false);
                    }
                });
    }

    /**
     * Maps the check state of any given view, main or row, to the on or off string; either may be
     * null while property 436 has not set it.
     */
    public String getValue(ToggleSwitchofAtom toggleSw) {
        if (toggleSw.isChecked()) {
            return m_strToggleValue;
        } else {
            return m_StrUnToggleValue;
        }
    }


    /**
     * Empty string until createControl(Context) has built the main view.
     */
    @Override
    public String getValue() {
        if (m_wndView != null)
            return m_wndView.getValue();

        return "";
    }

    /**
     * Has no effect until createControl(Context) has built the main view.
     */
    @Override
    public void setValue(String strNewValue) {
        if (m_wndView != null) {
            m_wndView.setValue(strNewValue);
        }
    }

    /**
     * Reloads the main view's state and requests a redraw; returns true even when no view exists.
     */
    @Override
    public boolean refresh() {
        if (m_wndView != null) {
            m_wndView.refresh();
            m_wndView.invalidate();
        }
        return true;
    }

    /**
     * Checks the view only on an exact, case-sensitive match with the on string; any other text,
     * the off string included, unchecks it, and strNewValue must not be null. With on "Y" and off
     * "N", "Y" checks while "y" and "N" uncheck.
     */
    public void setValue(ToggleSwitchofAtom toggleSw, String strNewValue) {
        if (strNewValue.equals(m_strToggleValue)) {
            toggleSw.setChecked(true);
        } else {
            toggleSw.setChecked(false);
        }
    }

    @Override
    public int getProperty( int lIndex,
                            CVariantX[] args,
                            CVariantX retVal) {
        // Each case pairs an ordinal index with its property id so scripts may use either: 33 and
        // 369 both reach get_CheckProperty(369), which reports 1192 or 1191. Unlisted indices,
        // such as 35 to 39, return 3.
        switch (lIndex) {
            case 0:
            case 203:
                return get_LabelProperty(203, args, retVal);
            case 1:
            case 307:
                return get_FieldProperty(307, args, retVal);
            case 2:
            case 308:
                return get_FieldProperty(308, args, retVal);
            case 3:
            case 309:
                return get_FieldProperty(309, args, retVal);
            case 4:
            case 310:
                return get_FieldProperty(310, args, retVal);
            case 5:
            case 311:
                return get_FieldProperty(311, args, retVal);
            case 6:
            case 312:
                return get_FieldProperty(312, args, retVal);
            case 7:
            case 313:
                return get_FieldProperty(313, args, retVal);
            case 8:
            case 342:
                return get_FieldProperty(342, args, retVal);
            case 9:
            case 279:
                return get_LabelProperty(279, args, retVal);
            case 10:
            case 280:
                return get_LabelProperty(280, args, retVal);
            case 11:
            case 384:
                return get_LabelProperty(384, args, retVal);
            case 12:
            case 434:
                return get_CheckProperty(434, args, retVal);
            case 13:
            case 437:
                return get_CheckProperty(437, args, retVal);
            case 14:
            case 436:
                return get_CheckProperty(436, args, retVal);
            case 15:
            case 265:
                return get_LabelProperty(265, args, retVal);
            case 16:
            case 281:
                return get_LabelProperty(281, args, retVal);
            case 17:
            case 282:
                return get_LabelProperty(282, args, retVal);
            case 18:
            case 283:
                return get_LabelProperty(283, args, retVal);
            case 19:
            case 284:
                return get_LabelProperty(284, args, retVal);
            case 20:
            case 285:
                return get_WindowProperty(285, args, retVal);
            case 21:
            case 286:
                return get_GdiProperty(286, args, retVal);
            case 22:
            case 287:
                return get_GdiProperty(287, args, retVal);
            case 23:
            case 253:
                return get_GdiProperty(253, args, retVal);
            case 24:
            case 263:
                return get_WindowProperty(263, args, retVal);
            case 25:
            case 288:
                return get_GdiProperty(288, args, retVal);
            case 26:
            case 302:
                return get_RefProperty(302, args, retVal);
            case 27:
            case 303:
                return get_RefProperty(303, args, retVal);
            case 28:
            case 304:
                return get_RefProperty(304, args, retVal);

            case 29:
            case 305:
                return get_RefProperty(305, args, retVal);
            case 30:
            case 251:
                return get_AtomProperty(251, args, retVal);
            case 31:
            case 300:
                return get_AtomProperty(300, args, retVal);
            case 32:
            case 301:
                return get_AtomProperty(301, args, retVal);
            case 33:
            case 369: {
                return get_CheckProperty(369, args, retVal);
            }

            case 34:
            case 438:
                return get_CheckProperty(438, args, retVal);

            case 40:
            case 375:
                return get_CheckProperty(375, args, retVal);
        }

        return 3;
    }

    @Override
    public int getProperty( int lIndex,
                            CVariantX[] args,
                            CVariantX retVal,
                            int iControlIndex) {
        // Only check state (33/369), value (40/375) and on/off strings (14/436) are served per
        // row; other indices return 3. Without a scroll atom it returns 0 and leaves retVal unset.
        Scrollable scrollAtom = getScrollAtom();
        ToggleSwitchofAtom wndView;
        if (scrollAtom != null) {
            if (scrollAtom instanceof ExtensionScrollAtom) {
                ExtensionScrollAtom atom = (ExtensionScrollAtom) scrollAtom;
                wndView = (ToggleSwitchofAtom) atom.getAtomView(this, iControlIndex, false);
            } else {
                wndView = (ToggleSwitchofAtom) scrollAtom.getAtomView(this, iControlIndex);
            }
            switch (lIndex) {
                case 33:
                case 369:
                    return get_CheckProperty(wndView, 369, args, retVal, iControlIndex);
                case 40:
                case 375:
                    return get_CheckProperty(wndView, 375, args, retVal, iControlIndex);
                case 14:
                case 436:
                    return get_CheckProperty(wndView, 436, args, retVal, iControlIndex);
            }
        } else {
            return 0;
        }
        return 3;
    }

    public int get_CheckProperty( int lIndex,
                                  CVariantX[] args,
                                  CVariantX retVal) {
        // Row index -1 makes a value read (375) come from the main view rather than the scroll
        // atom's stored data.
        return get_CheckProperty(m_wndView,
                lIndex, args, retVal, -1);
    }

    public int set_CheckProperty( int lIndex,
                                  CVariantX[] args,
                                  CVariantX retVal) {
        // Targets m_wndView; the parameter named retVal is passed on as the value to write.
        return (set_CheckProperty(m_wndView,
                lIndex, args, retVal));
    }

    @Override
    public int setProperty( int lIndex,
                            CVariantX[] args,
                            CVariantX value,
                            int iControlIndex)
            throws PQScriptException {
        // Writes to one row's view. With an ExtensionScrollAtom the view is first recorded as
        // changed under its tag, and a check-state write is mirrored into that row's check-data
        // map under this atom's variable name, using the same codes set_CheckProperty applies to
        // the view.
        Scrollable scrollAtom = getScrollAtom();
        ToggleSwitchofAtom toggleSw;

        if (scrollAtom != null) {
            if (scrollAtom instanceof ExtensionScrollAtom) {
                ExtensionScrollAtom atom = (ExtensionScrollAtom) scrollAtom;
                toggleSw = (ToggleSwitchofAtom) atom.getAtomView(this, iControlIndex, false);
                atom.addChangedPropertyView(iControlIndex, (String) toggleSw.getTag(), toggleSw);

                if (lIndex == 33 || lIndex == 369) {
                    ArrayList<HashMap<String, Boolean>> datas =
                            atom.getControl().getCheckDatas();
                    String varName = getVarName();

                    // For -1 the map gets the negation of the state read before the toggle is
                    // applied, so map and view agree afterwards: a checked row given -1 stores
                    // false, then set_CheckProperty unchecks the view. Codes other than -1, 0, 1,
                    // 1191 and 1192 leave the map as it was.
                    switch (value.toInt()) {
                        case -1:
                            datas.get(iControlIndex).put(varName, ! toggleSw.isChecked());
                            break;
                        case 1:
                            datas.get(iControlIndex).put(varName, true);
                            break;
                        case 1192:
                            datas.get(iControlIndex).put(varName, true);
                            break;
                        case 1191:
                            datas.get(iControlIndex).put(varName, false);
                            break;
                        case 0:
                            datas.get(iControlIndex).put(varName, false);
                            break;
                    }
                }
            } else {
                toggleSw = (ToggleSwitchofAtom) scrollAtom.getAtomView(this, iControlIndex);
            }
            // Gdi and window properties are given the row index rather than the resolved view.
            switch (lIndex) {
                case 9:
                case 279:
                    return set_CheckProperty(toggleSw, 279, args, value);
                case 14:
                case 436:
                    return set_CheckProperty(toggleSw, 436, args, value);
                case 33:
                case 369:
                    return set_CheckProperty(toggleSw, 369, args, value);
                case 40:
                case 375:
                    return set_CheckProperty(toggleSw, 375, args, value);
                case 21:
                case 286:
                    return set_GdiProperty(286, args, value,
                            iControlIndex);
                case 23:
                case 253:
                    return set_GdiProperty(253, args, value, iControlIndex);
                case 66:
                case 272:
                    return set_WindowProperty(272, args, value, iControlIndex);
                default:
                    break;
            }
            // 3 for indices not listed; 0 with no scroll atom, in which case nothing is written.
            return 3;
        } else {
            return 0;
        }
    }

    @Override
    public int setProperty( int lIndex,
                            CVariantX[] args,
                            CVariantX value) {
        // Same index pairing as getProperty, for writes. Index 0/203 goes to
        // set_CheckProperty(375), so writing that id sets the switch's value string; ids 302 and
        // 307 to 310 go to set_NULL_EX.
        switch (lIndex) {
            case 0:
            case 203:
                return set_CheckProperty(375, args, value);

            case 1:
            case 307:
                return set_NULL_EX(307, args, value);
            case 2:
            case 308:
                return set_NULL_EX(308, args, value);
            case 3:
            case 309:
                return set_NULL_EX(309, args, value);
            case 4:
            case 310:
                return set_NULL_EX(310, args, value);
            case 5:
            case 311:
                return set_FieldProperty(311, args, value);
            case 6:
            case 312:
                return set_FieldProperty(312, args, value);
            case 7:
            case 313:
                return set_FieldProperty(313, args, value);
            case 8:
            case 342:
                return set_FieldProperty(342, args, value);

            case 9:
            case 279:
                return set_LabelProperty(279, args, value);
            case 10:
            case 280:
                return set_LabelProperty(280, args, value);
            case 11:
            case 384:
                return set_LabelProperty(384, args, value);
            case 12:
            case 434:
                return set_CheckProperty(434, args, value);
            case 13:
            case 437:
                return set_CheckProperty(437, args, value);
            case 14:
            case 436:
                return set_CheckProperty(436, args, value);
            case 15:
            case 265:
                return set_CheckProperty(265, args, value);
            case 16:
            case 281:
                return set_LabelProperty(281, args, value);
            case 17:
            case 282:
                return set_LabelProperty(282, args, value);
            case 18:
            case 283:
                return set_LabelProperty(283, args, value);
            case 19:
            case 284:
                return set_LabelProperty(284, args, value);
            case 20:
            case 285:
                return set_WindowProperty(285, args, value);
            case 21:
            case 286:
                return set_GdiProperty(286, args, value);
            case 22:
            case 287:
                return set_GdiProperty(287, args, value);
            case 23:
            case 253:
                return set_GdiProperty(253, args, value);
            case 24:
            case 263:
                return set_WindowProperty(263, args, value);
            case 25:
            case 288:
                return set_GdiProperty(288, args, value);
            case 26:
            case 302:
                return set_NULL_EX(302, args, value);
            case 27:
            case 303:
                return set_RefProperty(303, args, value);
            case 28:
            case 304:
                return set_RefProperty(304, args, value);
            case 29:
            case 305:
                return set_RefProperty(305, args, value);
            case 30:
            case 251:
                return set_AtomProperty(251, args, value);
            case 31:
            case 300:
                return set_AtomProperty(300, args, value);
            case 32:
            case 301:
                return set_AtomProperty(301, args, value);
            case 33:
            case 369: {
                return set_CheckProperty(369, args, value);
            }
            case 34:
            case 438:
                return set_CheckProperty(438, args, value);

            case 40:
            case 375:
                return set_CheckProperty(375, args, value);

            default:
                break;
        }

        return 3;
    }

    ////////////////////////////////////////////////////////////////////
    // ActionAtom ...
    @Override
    public int action( int lIndex,
                       CVariantX[] args,
                       CVariantX retVal) {
        // Move (35/306) and the two land actions (37/344, 39/345) are the only actions handled
        // here; any other index is answered by getProperty, so action 33 returns the check-state
        // code.
        switch (lIndex) {
            case 35:
            case 306:
                return raw_MoveAtom(args, retVal);

            case 37:
            case 344:
                return raw_LandAction(344, args, retVal);

            case 39:
            case 345:
                return raw_LandAction(345, args, retVal);

            default:
                break;
        }

        return getProperty(lIndex, args, retVal);
    }
    ////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    // Ordinal Property

    private int get_CheckProperty( ToggleSwitchofAtom toggleSw, int lIndex,
                                   CVariantX[] args,
                                   CVariantX retVal,
                                   int iControlIndex) {
        // Returns 0 when the id is handled, 3 for an unknown id and 9 when 436 lacks its selector;
        // a 436 selector other than 1191 or 1192 still returns 0 with retVal untouched.
        switch (lIndex) {
            case 375:
                // A row index of -1 or no scroll atom reads the given view; otherwise the scroll
                // atom's stored value for that row and this atom's variable name is returned
                // instead of the row view's own.
                if ((iControlIndex == -1) ||
                        getScrollAtom() == null)
                    retVal.setValue(toggleSw.getValue());
                else
                    retVal.setValue(getScrollAtom().getValue(
                            iControlIndex, getVarName()));
                break;
            case 369:
                // 1192: checked, 1191: unchecked
                if (toggleSw.isChecked())
                    retVal.setValue(1192);
                else
                    retVal.setValue(1191);
                break;
            case 436:
                // args[0] is not read; two entries are required only so that args[1] exists.
                if (args == null || args.length < 2)
                    return 9;
                // args[1] selects which of the two values is read
                switch (args[1].toInt()) {
                    case 1191:
                        retVal.setValue(m_StrUnToggleValue);
                        break;
                    case 1192:
                        retVal.setValue(m_strToggleValue);
                        break;
                    default:
                        break;
                }
                break;
            default:
                return 3;
        }

        return 0;
    }

    private int set_CheckProperty( ToggleSwitchofAtom toggleSw, int lIndex,
                                   CVariantX[] args,
                                   CVariantX value) {
        // Both null checks come before the id switch, so a missing attribute or view gives 7 even
        // for an id that would otherwise give 3.
        ToggleSwitchAttrib attrib = (ToggleSwitchAttrib) getAttrib();
        if (attrib == null)
            return 7;
        if (toggleSw == null)
            return 7;

        switch (lIndex) {
            case 375:
                setValue(value.toStringX());
                break;
            case 369:
            {
                // -1 flips the current state, 1 and 1192 check, 0 and 1191 uncheck; any other code
                // changes nothing and still returns 0.
                switch (value.toInt()) {
                    case -1:
                        toggleSw.setChecked(!toggleSw.isChecked());
                        break;
                    case 1:
                        toggleSw.setChecked(true);
                        break;
                    case 1191:
                        toggleSw.setChecked(false);
                        break;
                    case 1192:
                        toggleSw.setChecked(true);
                        break;
                    case 0:
                        toggleSw.setChecked(false);
                        break;
                    default:
                        break;
                }
            }
            break;
            case 436:
            {
                if (args == null || args.length < 2)
                    return 9;
                // The string is stored only for selector 1191 (off) or 1192 (on); later
                // getValue(ToggleSwitchofAtom) and setValue(ToggleSwitchofAtom, String) calls use
                // the new text.
                String str = value.toStringX();
                // args[1] selects which of the two values is written
                switch (args[1].toInt()) {
                    case 1191:
                        m_StrUnToggleValue = str;
                        break;
                    case 1192:
                        m_strToggleValue = str;
                        break;
                    default:
                        break;
                }
                break;
            }

            default:
                return 3;
        }

        return 0;
    }
}
