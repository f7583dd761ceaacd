/*
 * Implements a radio-button atom whose native view is a RadioofAtom, built either as a single view
 * or as one view per scroll row and optionally wrapped in a ShadowLayout. Radios join a group by
 * sharing one ArrayList<Radio> instance, and the group's first member decides whether the group
 * starts empty or with that first member checked. A touch on a view is posted to a Handler and
 * then runs animation, group check handling, the click script, focus and serialSearch, in that
 * order. Script property and action calls arrive as numeric indexes that are mapped onto radio,
 * label, GDI, atom, reference and window handlers, with separate paths for scroll rows that work
 * on the row's RadioofAtom and its DataSet group.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.bralador.lib.gigamole.ShadowLayout;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.RadioofAtom;
import com.bralador.pqbos.topatom.control.ScrollofAtom;
import com.bralador.pqbos.topatom.control.ScrollofAtom.DataSet;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Radio extends Touch {

    /**
     * The single non-scroll view made by createControl(Context); most non-row methods work on this
     * view.
     */
    protected RadioofAtom m_wndRadio;
    protected RadioAttrib radioAttrib;
    private String m_strGroupName = "";
    /**
     * Group members share this same list instance (addGroupList hands it to every added radio), so
     * changes are seen by all of them; element 0's attribute governs the group's default state.
     */
    protected ArrayList<Radio> m_alGroupList;
    protected boolean m_bisScroll = false; // 스크롤 행 단위로 속성이 설정되었는지 여부
    /**
     * Per-row DataSet entries; getGroupArray keeps only those whose control group name is "Group"
     * plus the row index.
     */
    protected ArrayList<ScrollofAtom.DataSet> m_controlGroupList = new ArrayList<>(); // 리스트에서 그룹아이템 리스트

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    /**
     * Builds the single view, applies its style and listener, and sets the initial check state
     * from the group before optionally wrapping it in a shadow container.
     */
    @Override
    protected View createControl(Context context) {

        m_wndRadio = new RadioofAtom(context);
        m_wndRadio.setLandStyle(getAttrib());
        radioAttrib = (RadioAttrib) getAttrib();

        setEventListner(m_wndRadio);
        // Passing null makes initCheck act on m_wndRadio through setCheck/setUnCheck instead of a
        // row view.
        initCheck(null);
        if (getAttrib().isShadow()) {
            // With a shadow, the ShadowLayout is returned as the control and m_wndRadio becomes
            // its child, so callers needing the radio itself use getAlterView.
            ShadowLayout vg = new ShadowLayout(context);
            vg.setIsShadowed(true);
            vg.setShadowAngle(90);
            vg.setShadowRadius(GraphicLib.s_fScale * 5.0F);
            vg.setShadowDistance(GraphicLib.getShadowSize(this.getRect().getWidth()));
            // Records the shadow's full distance so the atom can account for the extra space the
            // shadow takes.
            this.setshadowedlength(vg.getfullDistance());
            vg.setShadowColor(Color.DKGRAY);
            vg.addView(m_wndRadio);
            return vg;

        }

        return m_wndRadio;
    }

    @Override
    public View createAtomControl(Context context, int nRow, int nCol) {
        return createControl(context, nRow, nCol);
    }

    /**
     * Builds a fresh view for one scroll cell, seeded with m_strValue; unlike
     * createControl(Context) it never replaces m_wndRadio.
     */
    @Override
    protected View createControl(Context context, int nRow, int nCol) {
        RadioofAtom wndRadio = new RadioofAtom(context, m_strValue);
        wndRadio.setLandStyle(getAttrib());
        radioAttrib = (RadioAttrib) getAttrib();
        // Stores the row and column on the view so the touch listener can read the row back
        // through TouchControl.getScrollRowPos.
        wndRadio.setScrollPosition(nRow, nCol);
        setEventListner(wndRadio);
        initCheck(wndRadio);
        if (getAttrib().isShadow()) {
            ShadowLayout vg = new ShadowLayout(context);
            vg.setIsShadowed(true);
            vg.setShadowAngle(90);
            vg.setShadowRadius(GraphicLib.s_fScale * 5.0F);
            vg.setShadowDistance(GraphicLib.getShadowSize(this.getRect().getWidth()));
            this.setshadowedlength(vg.getfullDistance());
            vg.setShadowColor(Color.DKGRAY);
            vg.addView(wndRadio);
            return vg;

        }
        return wndRadio;
    }

    /**
     * Sets the starting check state from the group's first member: if its attribute reports
     * isNotDefualtValue, this radio is unchecked; otherwise only the radio that is element 0 is
     * checked. With no group list it changes nothing.
     */
    public void initCheck(RadioofAtom atom)
    {

        if (m_alGroupList != null) {
            Radio radio = m_alGroupList.get(0);
            RadioAttrib roAttr = (RadioAttrib) radio.getAttrib();
            String strDisplay = radio.getDisplay();
            boolean bNullValue = roAttr.isNotDefualtValue(); // Defualt Null

            // bNullValue가 true( Null)일때는 모두 uncheck로 만들고
            // 아니면 그룹의 첫 번째 항목만 check로 만든다.
            if( bNullValue )
            {
                // A null atom means the single view is targeted, which also stores the display
                // string as m_strValue; a row atom is only toggled.
                if( atom == null ) this.setUnCheck(null);
                else atom.setChecked(false);

            }else{
                if (this == m_alGroupList.get(0)) {
                    if( atom == null )this.setCheck( strDisplay );
                    else atom.setChecked(true);
                }else{
                    if( atom == null )this.setUnCheck( strDisplay );
                    else atom.setChecked(false);
                }
            }


        }



    }

    @Override
    public void moveControl(View wnd, Rectangle rc) {
        // The background is rebuilt from m_rc scaled to screen units, called after the base move.
        super.moveControl(wnd, rc);
        Rect rect = GraphicLib.getScaleRect(m_rc);
        m_wndRadio.resetBackgroundResource(rect);
    }

    @Override
    public void moveScrollControl(View wnd, Rectangle rc) {

        super.moveScrollControl(wnd, rc);
        // Row views take their size from the rc passed in, not from m_rc, since each row has its
        // own bounds.
        Rect rect = GraphicLib.getScaleRect(rc);
        ((RadioofAtom) wnd).resetBackgroundResource(rect);


    }

    @Override
    public void setDualViewLayout(View wnd) {
        // Dual view uses a fixed 18 dip text size and a fixed 100 by 73 background rectangle
        // rather than the atom's own bounds.
        super.setDualViewLayout(wnd);
        RadioofAtom atom = (RadioofAtom) wnd;
        atom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        Rect rect = new Rect(0, 0, 100, 73);
        atom.resetBackgroundResource(rect);
    }

    @Override
    public void restoreLayout(View wnd) {
        wnd.setVisibility(View.VISIBLE);
        resetLayout(true);
        ((RadioofAtom) wnd).setOwnerActivity(null);
    }

    @Override
    public View getAlterView() {
        return m_wndRadio;
    }

    @Override
    public void setFocusAtom() {
        m_wndRadio.setFocusControl();
    }

    /**
     * Attaches the touch handler to a view and registers this atom as the view's owner.
     */
    protected void setEventListner(RadioofAtom radiobutton) {
        radiobutton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN triggers work; the listener returns false, so the event is not
                // consumed and later handlers still receive it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The work is posted to run after the touch dispatch returns rather than
                    // inside it.
                    new Handler().post(() -> {

                        // The view's stored row is used unless the scroll atom is an
                        // ExtensionScrollAtom, which resolves the row from the view's current
                        // position instead.
                        int nRow = ((TouchControl) v).getScrollRowPos();

                        if (getScrollAtom() instanceof ExtensionScrollAtom)
                            nRow = ((ExtensionScrollAtom) getScrollAtom()).getViewPosition(radiobutton);
                        // Order matters: the click updates the group's check state before the
                        // script runs, so the script sees the new selection.
                        PlayAnimation(100);
                        onClickProc(nRow);
                        onClickScript(nRow);
                        radiobutton.setFocusControl();
                        serialSearch(-1);
                    });
                }
                return false;
            }
        });
        radiobutton.setOwnerAtom(this);
    }

     /**
      * Adds one DataSet to the per-row list used by getGroupArray.
      */
     public void addControlGroupList(DataSet object) {
        m_controlGroupList.add(object);
    }


    public void setControlGroupList(ArrayList<DataSet> controlArray) {
        this.m_controlGroupList = controlArray;
    }

    public ArrayList<DataSet> getControlGroupList() {
         return m_controlGroupList;
    }

    public String getGroupName() {
        return m_strGroupName;
    }

    public void setGroupName(String strGroupName) {
        this.m_strGroupName = strGroupName;
    }

    public ArrayList<Radio> getGroupList() {
        return m_alGroupList;
    }

    public void setGroupList(ArrayList<Radio> m_alGroupList) {
        this.m_alGroupList = m_alGroupList;
    }

    /**
     * Merges the given radios into this group's shared list; nothing happens if this radio has no
     * group yet. Each added radio takes the group name of the first member and is pointed at the
     * same list instance, so all members end up sharing one list.
     */
    public void addGroupList(ArrayList<Radio> alGroupList) {
        if (m_alGroupList == null)
            return;
        for (int i = 0; i < alGroupList.size(); i++) {
            Radio radio = alGroupList.get(i);
            if ( m_alGroupList.size()>0 ) {
                Radio rp = m_alGroupList.get(0);
                if ( rp != null )
                    radio.setGroupName(rp.getGroupName());
            }
            m_alGroupList.add(radio);
            radio.setGroupList(m_alGroupList);
        }
    }

    @Override
    public String getValue() {
        String strDisplay = "";
        if (m_alGroupList != null) {
            for (Radio radio : m_alGroupList) {
                RadioofAtom wnd = (RadioofAtom) radio.getAlterView();
                if (wnd.isChecked()) {
                    strDisplay = radio.getDisplay();
                    break;
                }
            }

        }
        return (strDisplay.length() > 0) ? strDisplay : m_strValue;
    }

    /**
     * The display string is the value each radio stands for; getValue and setValue compare against
     * it.
     */
    public String getDisplay() {
        return ((RadioAttrib) m_pAttrib).getDisplayType();
    }

    /**
     * Reports the first group member's isNotDefualtValue flag; false when there is no group or it
     * is empty.
     */
    public boolean isNullValue() {
        if ( m_alGroupList != null && m_alGroupList.size()>0 ) {
            Radio radio = m_alGroupList.get(0);
            RadioAttrib roAttr = (RadioAttrib) radio.getAttrib();
            return roAttr.isNotDefualtValue(); // Defualt Null
        }
        return false;
    }

    @Override
    public void setValue(String value) {

        if (m_alGroupList != null) {
            int idx = 0;
            Radio radio = null;
            RadioAttrib roAttr = null;
            for (Radio rp : m_alGroupList) {
                // radio is assigned only on the first pass, so every iteration reads the attribute
                // of element 0.
                if ( idx == 0 )
                    radio = m_alGroupList.get( idx );
                roAttr = (RadioAttrib) radio.getAttrib();
                if ( roAttr.isNotDefualtValue() ) {
                    if ( rp.getDisplay().equals(value) )  rp.setCheck(value);
                    else  rp.setUnCheck(value);
                }
                else {
                    if ( StringLib.isEmpty(value) ) {
                        if ( m_alGroupList.get( 0 ) != null )
                            m_alGroupList.get( 0 ).setCheck( this.getDisplay() );
                        else rp.setCheck( this.getDisplay() );
                        break;
                    }
                    if ( rp.getDisplay().equals(value) )  rp.setCheck(value);
                    else    rp.setUnCheck(value);
                }
                idx++;
            }
        }

    }

    /**
     * Row version: members whose display equals the value are checked in that row and all others
     * unchecked; every member's m_strValue is set to the given value.
     */
    public void setValue(String value, int nRow) {
        if (m_alGroupList != null) {
            for (Radio rp : m_alGroupList) {
                if (rp.getDisplay().equals(value))

                    rp.setCheck(value, nRow);

                else
                    rp.setUnCheck(value, nRow);
            }
        }

    }

    /**
     * Handles a click on this radio for a row, or for the single view when nRow is -1.
     */
    public void onClickProc(int nRow) {
        String strDisplay = this.getDisplay();

        if (getScrollAtom() != null) {

            Scrollable sc = getScrollAtom();
            // ExtensionScrollAtom is asked with true as the third argument; the row setProperty
            // and getProperty paths pass false.
            RadioofAtom wnd = (sc instanceof ExtensionScrollAtom)
                    ? (RadioofAtom) ((ExtensionScrollAtom) sc).getAtomView(this, nRow, true)
                    : (RadioofAtom) sc.getAtomView(this, nRow);
            // In a scroll the view's own group of buttons is searched and OperationExpression runs
            // once for each button owned by this atom; check states here are left to the view.
            if (wnd != null && wnd.getGroupList() != null) {
                for (RadioofAtom button : wnd.getGroupList()) {
                    if (button.getRadioAtom() == this)
                        OperationExpression(m_alGroupList);

                }
            }

        }
        else {

            if (m_alGroupList != null) {
                // Without a scroll, this radio is checked and every other member unchecked, and
                // each member's m_strValue becomes this radio's display; OperationExpression runs
                // only for this radio.
                for (Radio radio : m_alGroupList) {
                    if (radio == this)  {
                        radio.setCheck(strDisplay, nRow);
                        OperationExpression(m_alGroupList);


                    }

                    else {
                        radio.setUnCheck(strDisplay, nRow);

                    }
                }

            }
            else // group 이없을 경우,

                setCheck(strDisplay, nRow);

        }

    }

    /**
     * Stores the value and checks the row's view when in a scroll with a real row, or the single
     * view otherwise; -1 always selects the single view.
     */
    private void setCheck(String value, int nRow) {
        m_strValue = value;

        Scrollable sc;

        if ( ( sc = getScrollAtom() ) != null && -1 != nRow) {
            if ( sc instanceof ExtensionScrollAtom ) {
                RadioofAtom wnd = (RadioofAtom) ((ExtensionScrollAtom) sc).getAtomView(this, nRow, true);
                // An ExtensionScrollAtom may return null for the row, which is skipped.
                if ( wnd != null ) wnd.setChecked(true);
            }
            else
                ((RadioofAtom) sc.getAtomView(this, nRow)).setChecked(true);
        }
        else m_wndRadio.setChecked(true);
    }

    /**
     * Mirror of setCheck for unchecking, with the same row selection rules.
     */
    private void setUnCheck(String value, int nRow) {
        m_strValue = value;

        Scrollable sc;

        if ( ( sc = getScrollAtom() ) != null && -1 != nRow ) {
            if ( sc instanceof ExtensionScrollAtom ) {
                RadioofAtom wnd = (RadioofAtom) ((ExtensionScrollAtom) sc).getAtomView(this, nRow, true);
                if ( wnd != null ) wnd.setChecked(false);
            }
            else ((RadioofAtom) sc.getAtomView(this, nRow)).setChecked(false);
        }else m_wndRadio.setChecked(false);


    }

    /**
     * Non-row forms: store the value and toggle only the single view.
     */
    private void setCheck(String value) {

        m_strValue = value;
        m_wndRadio.setChecked(true);
    }

    private void setUnCheck(String value) {
        m_strValue = value;
        m_wndRadio.setChecked(false);
    }

    @Override
    public boolean refresh(){

        if ( m_alGroupList != null ) {
            RadioAttrib roAttr = null;
            Radio radio = null;
            int idx = 0;
            for (; idx < m_alGroupList.size(); idx++) {
                if ( roAttr == null )// list의 처음 아이템을 가지고 온다.
                    roAttr = (RadioAttrib) m_alGroupList.get( 0 ).getAttrib();
                radio = m_alGroupList.get(idx);
                if (radio.getScrollAtom() != null &&
                        radio.getScrollAtom() instanceof ExtensionScrollAtom) {

                    ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom) radio.getScrollAtom();
                    if ( roAttr.isNotDefualtValue() ) {
                        if ( idx != 0 ) break;
                        String value = radio.getDisplay();
                        // Each map is keyed by group name. If the first member's display is "A"
                        // and a row map holds "B" for the group, that entry becomes null; entries
                        // that are null or already "A" are left as they are.
                        for (HashMap<String, String> map : scrollAtom.getControl().getRadioDatas()) {
                            if (map.get(radio.getGroupName()) != null && !value.equals(map.get(radio.getGroupName())))
                                map.put(radio.getGroupName(), null);
                        }
                    }else{
                        if ( idx != 0 ) break;
                        String value = radio.getDisplay();
                        for (HashMap<String, String> map : scrollAtom.getControl().getRadioDatas()) {
                            // Same scan, but a differing entry is reset to the first member's
                            // display: "B" becomes "A".
                            if (map.get(radio.getGroupName()) != null && !value.equals(map.get(radio.getGroupName())))
                                map.put(radio.getGroupName(), value);
                        }
                    }
                    
                }
                else {
                    // Outside a scroll, a set flag unchecks every member; otherwise only element 0
                    // is checked and the rest are unchecked with an empty value.
                    if ( roAttr.isNotDefualtValue() ) {
                        radio.setUnCheck(null);
                    }else{
                        if ( idx == 0 )
                            radio.setCheck( radio.getDisplay() );
                        else radio.setUnCheck("");
                    }
                }
            }
        }
        
        return true;
    }

    @Override
    public int getProperty(int index, CVariantX[] arg, CVariantX retValue) {
        switch (index) {
            case 13:
            case 435:
                return get_RadioProperty(435, arg, retValue);
            case 33:
            case 369:
                return get_RadioProperty(369, arg, retValue);
            case 39:
            case 375:
                return get_RadioProperty(375, arg, retValue);
            case 14:
            case 436:
                return get_RadioProperty(436, arg, retValue);

             // common
            case 0:
            case 203:
                return get_LabelProperty(203, arg, retValue);
            case 9:
            case 279:
                return get_LabelProperty(279, arg, retValue);

            case 21:
            case 286:
                return get_GdiProperty(286, arg, retValue);
            case 22:
            case 287:
                return get_GdiProperty(287, arg, retValue);
            case 23:
            case 253:
                return get_GdiProperty(253, arg, retValue);

            case 30:
            case 251:
                return get_AtomProperty(251, arg, retValue);
            case 31:
            case 300:
                return get_AtomProperty(300, arg, retValue);
            case 32:
            case 301:
                return get_AtomProperty(301, arg, retValue);
            case 26:
            case 302:
                return get_RefProperty(302, arg, retValue);
            case 27:
            case 303:
                return get_RefProperty(303, arg, retValue);
            case 28:
            case 304:
                return get_RefProperty(304, arg, retValue);
            case 29:
            case 305:
                return get_RefProperty(305, arg, retValue);

        }

        return 3;

    }

    @Override
    public int getProperty(int index, CVariantX[] arg, CVariantX retValue, int nRow) {
        Scrollable ro = null;
        if ((ro = getScrollAtom()) != null) {

            ArrayList<DataSet> controls = getGroupArray(nRow);
            RadioofAtom object = null;
            if ( ro instanceof ExtensionScrollAtom )
                object = (RadioofAtom) ((ExtensionScrollAtom) ro).getAtomView(this, nRow, false);
            else
                object = (RadioofAtom) ro.getAtomView(this, nRow);

            if (controls != null) {
                switch (index) {

                    case 9:
                    case 279:
                        return get_RadioProperty(object, 279, arg, retValue, controls);
                    case 40:
                    case 375:
                        return get_RadioProperty(object, 375, arg, retValue, controls);
                    case 33:
                    case 369:
                        return get_RadioProperty(object, 369, arg, retValue, controls);
                    default:
                        return 3;
                }
            }
        }
        return 0;
    }

    @Override
    public int setProperty(int index, CVariantX[] arg, CVariantX retValue) {
        switch (index) {
            case 14:
            case 436:
                return set_RadioProperty(436, arg, retValue);
            case 33:
            case 369:
                return set_RadioProperty(369, arg, retValue);
            case 13:
            case 435:
                return set_RadioProperty(435, arg, retValue);

            case 41:
            case 857:
                return set_RadioProperty(857, arg, retValue);
            case 15:
            case 265:
                return set_RadioProperty(265, arg, retValue);

            case 21:
            case 286:
                return set_GdiProperty(286, arg, retValue);
            case 22:
            case 287:
                return set_GdiProperty(287, arg, retValue);
            case 23:
            case 253:
                return set_GdiProperty(253, arg, retValue);
            case 0:
            case 203:
                return set_LabelProperty(203, arg, retValue);
            case 9:
            case 279:
                return set_RadioProperty(279, arg, retValue);

            case 39:
            case 375:
                return set_RadioProperty(375, arg, retValue);

            case 30:
            case 251:
                return set_AtomProperty(251, arg, retValue);
            case 31:
            case 300:
                return set_AtomProperty(300, arg, retValue);
            case 32:
            case 301:
                return set_AtomProperty(301, arg, retValue);
            case 27:
            case 303:
                return set_RefProperty(303, arg, retValue);
            case 28:
            case 304:
                return set_RefProperty(304, arg, retValue);
            case 29:
            case 305:
                return set_RefProperty(305, arg, retValue);
            case 40:
            case 272:
                return set_WindowProperty(272, arg, retValue);
        }
        return 3;

    }


    /**
     * Targets the single view m_wndRadio.
     */
    public int set_RadioProperty(int nIndex, CVariantX[] arg, CVariantX retVal) {
        return set_RadioProperty(m_wndRadio, nIndex, arg, retVal);
    }

    public int get_RadioProperty(int nIndex, CVariantX[] arg, CVariantX retVal) {
        // Integer.valueOf is needed so overload resolution picks the Integer method; passing the
        // int directly would select this method again and recurse without end.
        return get_RadioProperty(Integer.valueOf(nIndex), arg, retVal);
    }

    @Override
    public int setProperty(int index, CVariantX[] arg, CVariantX retValue, int ex) throws PQScriptException {

        Scrollable ro = null;
        if ((ro = getScrollAtom()) != null) {
            ArrayList<DataSet> controls = getGroupArray( ex );
            m_bisScroll = true;
            RadioofAtom object = null;
            if ( ro instanceof ExtensionScrollAtom ) {
                ExtensionScrollAtom es = (ExtensionScrollAtom) ro;
                object = (RadioofAtom) es.getAtomView(this, ex, false);
                // Records that this row's view had a property changed, keyed by the atom's
                // variable name.
                es.addChangedPropertyView( ex, this.getVarName(), object );
            }
            else
                object = (RadioofAtom) ro.getAtomView(this, ex);

            switch (index) {
                case 9:
                case 279:
                    return set_RadioProperty(object, 279, arg, retValue, controls);
                case 13:
                case 435:
                    return set_RadioProperty(object, 435, arg, retValue, controls);
                case 14:
                case 436:
                    return set_RadioProperty(object, 436, arg, retValue, controls);
                case 21:
                case 286:
                    return set_GdiProperty(286, arg, retValue, ex);
                case 23:
                case 253:
                    return set_GdiProperty(253, arg, retValue, ex);
                case 33:
                case 369:
                    return set_RadioProperty(object, 369, arg, retValue, controls);
                case 39:
                case 375:
                    return set_RadioProperty(object, 375, arg, retValue, controls);
                case 66:
                case 272:
                    return set_WindowProperty(272, arg, retValue, ex);
                default:
                    return 3;
            }
        }
        return 0;

    }

    /**
     * Returns the DataSet entries whose control group name equals "Group" plus ex, such as
     * "Group3" for row 3, as a new list; null only when m_controlGroupList is null.
     */
    public ArrayList<DataSet> getGroupArray(int ex) {
        ArrayList<DataSet> controls = null;
        if (m_controlGroupList != null) {
            controls = this.getControlGroupList();
        }

        if (controls != null) {
            Iterator<DataSet> llt = controls.iterator();
            controls = new ArrayList<>();
            String str = "Group" + ex;
            while (llt.hasNext()) {
                DataSet lib = llt.next();
                if (lib.getObjControl().getStrGroupName().equals(str)) {
                    controls.add(lib);
                }
            }
        }
        return controls;
    }

    @Override
    public int action(int index, CVariantX[] arg1, CVariantX retValue) {
        switch (index) {
            case 36:
            case 344:
                return raw_LandAction(344, arg1, retValue);
            case 38:
            case 345:
                return raw_LandAction(345, arg1, retValue);
            case 34:
            case 306:
                return raw_MoveAtom(arg1, retValue);
            default:
                return getProperty(index, arg1, retValue);
        }

    }


    /**
     * Non-row reads: 436 gives the display, 375 the group value from getValue, 369 the single
     * view's check state; other indexes return 3.
     */
    public int get_RadioProperty(Integer nIndex, CVariantX[] arg, CVariantX retValue) {
        switch (nIndex) {

            case 436:
                retValue.setValue(getDisplay());
                break;
            case 375:
                retValue.setValue(getValue());
                break;
            case 369:
                retValue.setValue(m_wndRadio.isChecked());
                break;
            default:
                return 3;
        }
        return 0;
    }

    /**
     * Row reads work on the DataSet list of one row rather than on views.
     */
    private int get_RadioProperty(RadioofAtom object, Integer nIndex, CVariantX[] arg, CVariantX retValue, ArrayList<DataSet> controls) {

        switch (nIndex) {

            case 369:
                // 그룹에서 이 객체에 해당하는 첫 항목의 체크 상태를 돌려준다.
                for (DataSet set : controls) {
                    if (getVarName().equals(set.getAtomVarName())) {
                        retValue.setValue(set.getObjControl().isChecked());
                        return 0;
                    }
                }
                break;
            case 375:
                // 그룹에서 체크된 첫 항목의 값을 돌려준다.
                for (DataSet set : controls) {
                    if (set.getObjControl().isChecked()) {
                        retValue.setValue(set.getObjControl().getStrValue());
                        return 0;
                    }
                }
                break;
            case 436:
                retValue.setValue(getDisplay());
                break;
            default:
                return 3;
        }

        return 0;
    }


    /**
     * Row writes apply to the row's view and its DataSet group.
     */
    private int set_RadioProperty(RadioofAtom object, Integer nIndex, CVariantX[] arg, CVariantX retValue, ArrayList<DataSet> controls) {

        switch (nIndex) {

            case 436:
                object.setValue(retValue.toStringX());
                break;
            case 279:
                object.setTitle(retValue.toStringX());
                break;
            case 375:
                // Checks each DataSet whose stored value equals the new value and unchecks every
                // other one in the row's group.
                for (DataSet set : controls) {
                    if (retValue.toStringX().equals(set.getObjControl().getStrValue()))
                        set.getObjControl().setChecked(true);
                    else
                        set.getObjControl().setChecked(false);
                }
                break;
            case 369:

                // Checking with an empty display goes through the single-view click path; with a
                // display the value is applied to the whole group by setValue. Once m_bisScroll is
                // set, the row click path runs as well.
                if (retValue.toBoolean()) {
                    if ( StringLib.isEmpty(this.getDisplay()) ) {
                        this.onClickProc( -1 );
                    }
                    else {
                        this.setValue(this.getDisplay());
                    }
                    if (m_bisScroll) {
                        this.onClickProc(object.getScrollRowPos());
                    }

                }
                else {
                    // Unchecking touches only this radio, on the single view and, in scroll mode,
                    // on its row.
                    this.setUnCheck(this.getDisplay());
                    if (m_bisScroll) {
                        this.setUnCheck(this.getDisplay(), object.getScrollRowPos());
                    }
                }
                break;
            case 435:
                // 435 is accepted but only returns 13 without changing anything.
                return 13;
            default:
                return 3;
        }

        return 0;
    }

    private int set_RadioProperty(RadioofAtom object, Integer nIndex, CVariantX[] arg, CVariantX retValue) {

        switch (nIndex) {

            // Changing the display type changes the value this radio reports and matches in
            // setValue.
            case 436:
                ((RadioAttrib) m_pAttrib).setDisplayType(retValue.toStringX());
                break;
            case 375:
                setValue(retValue.toStringX());
                break;
            case 369:

                if (retValue.toBoolean()) {
                    if ( StringLib.isEmpty( this.getDisplay()) ) {
                        this.onClickProc( -1 );
                    }
                    else {
                        // The single view is checked directly before setValue, so it ends up
                        // checked even if setValue leaves group members unchanged.
                        if ( m_wndRadio != null ) {
                            m_wndRadio.setChecked( true );
                        }
                        this.setValue( this.getDisplay() );
                    }
                    if ( m_bisScroll ) {
                        this.onClickProc( object.getScrollRowPos() );
                    }
                } else {
                    this.setUnCheck(this.getDisplay());
                    if (m_bisScroll) {
                        this.setUnCheck(this.getDisplay(), object.getScrollRowPos());
                    }
                }
                break;

            case 279:
                object.setTitle(retValue.toStringX());
                break;

            case 857:
                // Loads the check-state image from a path: the image gets document and context
                // before InitObjectGDI, then is registered with the GDI manager and its key stored
                // on the attribute.
                String strPath = retValue.toStringX();

                ObjectImage image = new ObjectImage();

                image.setDocument( getDocument() );
                image.setContext( m_objDoc.getActivityCtx() );
                image.setImagePath(strPath);
                image.InitObjectGDI();

                int objKey = ((RadioAttrib) m_pAttrib).getGDIManager().getKey( 0, image);

                ((RadioAttrib) m_pAttrib).setCheckImageKey(objKey);

                // The background is rebuilt right away so the new image shows without waiting for
                // a move.
                Rect rect = GraphicLib.getScaleRect(m_rc);
                m_wndRadio.resetBackgroundResource(rect);
                break;

            case 265:

                // Same steps as the check image, but the key is stored as the unchecked image.
                String strPath2 = retValue.toStringX();

                ObjectImage image2 = new ObjectImage();

                image2.setDocument( getDocument() );
                image2.setContext( m_objDoc.getActivityCtx() );
                image2.setImagePath(strPath2);
                image2.InitObjectGDI();

                int objKey2 = ((RadioAttrib) m_pAttrib).getGDIManager().getKey( 0, image2);

                ((RadioAttrib) m_pAttrib).setUncheckImageKey(objKey2);

                Rect rect2 = GraphicLib.getScaleRect(m_rc);
                m_wndRadio.resetBackgroundResource(rect2);
                break;

            case 435:
                return 13;
        default:
                return 3;
        }
        return 0;
    }


    @Override
    public void setEnabled(boolean bEnable) {
        super.setEnabled(bEnable);
        m_wndRadio.setLandStyle(getAttrib());
    }

    @Override
    public void invalidate() {
       // Only the single view is redrawn; row views are not touched here.
       m_wndRadio.invalidate();


    }

    @Override
    public void startAnimation(Animation animation) {
        // The animation is started on the atom and on the single view.
        super.startAnimation(animation);
        m_wndRadio.startAnimation(animation);
    }


}
