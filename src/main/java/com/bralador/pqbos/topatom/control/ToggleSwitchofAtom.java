/*
 * Presents a ToggleSwitch atom as a toggle switch view, turning the atom's string value into the
 * checked state by comparing it with the attribute's on and off values. While the control is
 * enabled, touch events set a touched flag and feed a gesture detector, whose double tap runs the
 * atom's double-click script. setFocusControl selects this view's row in an extension scroll and
 * runs the focus script with the row and variable name. The scroll position and drawing hooks do
 * nothing, and the row and column getters return 0.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.ToggleSwitch;
import com.bralador.pqbos.topatom.ToggleSwitchAttrib;
import com.bralador.pqbos.topview.ToggleSwitchAtomView;

public class ToggleSwitchofAtom extends ToggleSwitchAtomView implements TouchControl, ShapeControl {

    private ToggleSwitchAttrib m_objAttrib;

    private ToggleSwitch m_objAtom;

    private boolean isTouched = false;
    public ToggleSwitchofAtom(Context context, ToggleSwitchAttrib objAttrib) {
        super(context, objAttrib);

        m_objAttrib = objAttrib;
        // The attribute's target atom is expected to be a ToggleSwitch, and its script index,
        // document and variable name are used throughout.
        m_objAtom = (ToggleSwitch)m_objAttrib.getTargetAtom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // When the control is disabled, no touched flag is set and no gestures are detected, but
        // the superclass still receives the event.
        if(!m_objAttrib.isDisable()){
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                isTouched = true;
            }
            gestureDetector.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    /** 제스처 감지 객체 */
    private GestureDetector gestureDetector = new
            GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){

                /**
                 * 더블 탭 처리
                 */
                @Override
                public boolean onDoubleTap(MotionEvent e) {

                    // Inside a scroll, the currently selected row goes to the atom's double-click
                    // script. Otherwise script action 54 runs, and its after-action runs only when
                    // the returned index is not -1.
                    Scrollable scrollObject = m_objAtom.getScrollAtom();

                    if(scrollObject != null)
                    {
                        int position = scrollObject.getSelectedRow();
                        m_objAtom.onDoubleClickScript(position);
                    }
                    else
                    {
                        // 54: 더블 클릭 스크립트 액션
                        int returnIndex = m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(), 54,null,true);
                        if (-1 != returnIndex )
                        {
                            m_objAtom.getDocument().executeScriptAfterAction( m_objAtom.getScriptIndex(), 54,null);
                        }
                    }

                    return super.onDoubleTap(e);
                }
            });

    @Override
    public void setScrollPosition(int rowIndex, int colIndex) {

    }

    @Override
    public void setScrollRect(Rect rcRect) {

    }

    @Override
    public int getScrollRowPos() {
        return 0;
    }

    @Override
    public int getScrollColPos() {
        return 0;
    }

    @Override
    public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {

    }

    @Override
    public void hideSoftInputWindow() {

    }

    public void setFocusControl() {
        int position=-1;
        // position stays -1 when there is no scroll atom or the view is not found, and the row is
        // selected only for a found position.
        ExtensionScrollAtom scrollObject = (ExtensionScrollAtom)m_objAttrib.getTargetAtom().getScrollAtom();
        if(scrollObject != null){
            // get position of view from extension scroll atom object
            position = scrollObject.getViewPosition(this);
            if (position != -1) {
                scrollObject.setSelectedRow(position);
            }
        }

        String[] arParam= null;
        // Script parameters are sent only for a found row, for example {"3", varName} for position
        // 3; otherwise null is passed.
        if(0 > position){
            arParam = null;
        }
        else{
            arParam = new String[]{String.valueOf(position),m_objAtom.getVarName()};
        }

        // 55: 포커스 스크립트 액션
        int returnIndex = m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(), 55,arParam,true);
        // The after-action runs only when the script action returns an index other than -1.
        if (-1 != returnIndex )
        {
            m_objAtom.getDocument().executeScriptAfterAction( m_objAtom.getScriptIndex(), 55,arParam);
        }



    }

    @Override
    public void resetBackgroundResource(Rect objPosition) {

    }

    @Override
    public void setValue(String value) {
        // Only an exact match with the on value checks the switch; the off value and anything else
        // uncheck it.
        if(m_objAttrib.getOnValue().equals(value))
        {
            setChecked(true);
        }
        else{
            setChecked(false);
        }
    }

    @Override
    public String getValue() {
        // Turns the checked state back into the attribute's on or off string.
        if(isChecked())
        {
            return m_objAttrib.getOnValue();
        }
        else{
            return m_objAttrib.getOffValue();
        }

    }

    public String getOnValue(){
        return m_objAttrib.getOnValue();
    }

    public String getOffValue(){
        return m_objAttrib.getOffValue();
    }

    public boolean isTouched() {
        // Set on ACTION_DOWN while the control is enabled, and cleared only through setTouched.
        return isTouched;
    }

    public void setTouched(boolean touched) {
        isTouched = touched;
    }

    public void refresh()
    {
        // Unchecks the switch, so getValue then returns the off value.
        this.setChecked(false);
    }

    public String getVarName(){
        return m_objAtom.getVarName();
    }

    public ToggleSwitch getAtom(){
        return m_objAtom;
    }

}
