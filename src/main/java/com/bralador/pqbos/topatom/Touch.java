/*
 * Touch is an input atom that turns typed text into model values, answers and sets numbered field
 * properties, and moves focus from one atom to the next, across scroll rows as well. Focus
 * movement starts in moveNextTabAtom, which asks the document for the next atom in order. It uses
 * PreviousAtomDisable and LastAtomDisable to step past hidden, disabled or read-only atoms, then
 * hands focus to setFocusControl. Click handlers run the atom's own script first, then its group
 * script, then the owning scroll atom's script. raw_ExecDB and raw_ExecOperate pass database and
 * formula requests to the document's action manager. The save-mode code reported for property 342
 * is read from m_nSaveType.
 */
package com.bralador.pqbos.topatom;

import android.view.ViewGroup;

import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.control.ScrollofAtom;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.topsmartatom.control.MatrixScrollofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

/**
 * AppSmith Input Atom
 */
public class Touch extends Land {

	/** POPUP 여부인가.*/
    protected boolean 	m_bPopUp = false;
    /** POPUP-ScrollAtom 바인딩 여부인가.*/
    protected boolean   m_bPopupBindScroll = false;

    /**
     * Adds no fields of its own to the archive and only delegates to the parent class.
     */
    public void serialize( CArchiveX ar ) throws PQSerializeException {
        super.serialize(ar);
    }

    /**
     * Always reports success, but refreshes only when it should. A query clear on an atom without
     * DBIO leaves it as it is, and so does a clear of a row other than the current one on a load
     * field.
     */
    @Override
	public boolean clearContent(boolean isCurrentRow, boolean isCondition, boolean isQuery) {
        if( isQuery && !isDBIO() )
            return true;

        if( ! isCurrentRow && isLoadField() )
            return true;

        refresh();
        return true;
    }

    /**
     * Model 값을 설정한다.
     * 
     * @param strName - 설정할 값 문자열
     * @param cv - 값을 받을 Variant
     */
    public void setReturnValue(String strName,CVariantX cv) {

        // When the attribute is null, cv is left untouched. The field type string picks how the
        // text is converted.
        InputScndAttrib _input = (InputScndAttrib)m_pAttrib;
        if (_input != null) {
            /*
             * 필드 타입에 맞게 값을 변환한다.
             * 숫자 타입이 아니면 문자열 끝의 공백을 제거하여 설정한다.
             */
            String strType = _input.getFieldTypeString();

            // For "int" the parsed int is stored as is. For "float" and "double", when the double
            // and int parses of the text agree, the int result is stored widened to a double;
            // otherwise the double parse is stored.
            if(strType.equals("int")) {
                // int 타입일 때
                int value = TypeX.toInt(strName);
                cv.setValue(value);

            }else if (strType.equals("float") || strType.equals("double")  ) {
                /* 정수 값일 때 */
                if (TypeX.toDouble(strName) == TypeX.toInt(strName) ) {
                    double value = TypeX.toInt(strName);
                    cv.setValue(value);
                }else {
                    double value = TypeX.toDouble(strName);
                    cv.setValue(value);
                }
            }else {
                /* int 타입, Decimal Type 이 아니면 */
                if(! StringLib.isEmpty(strName)) {
                    // Empty text is stored without trimming; any other text loses its trailing
                    // characters before it is stored as a string.
                    strName = StringLib.trimEnd(strName);
                }
                cv.setValue(strName);
            }
        }
    }

    // 저장 형태 (0: 1134, 1: 1136, 그 외: 1152)
    private int m_nSaveType = 0;


    /**
     * Read only by get_FieldProperty for property 342. set_FieldProperty for 342 calls
     * setInsertMode and does not change this value.
     */
    public void setSaveType(int value) {
        m_nSaveType = value;
    }

    /**
     * Numeric 항목인가.
     *
     * @return 타입 (true or false)
     */
    public boolean isNumericType() {
        // Field types 1, 3 and 4 count as numeric; every other type code returns false.
        int nDataType = m_pAttrib.getFieldType();
        return (1 == nDataType || 3 == nDataType || 4 == nDataType);
    }

    /**
     * Atom 가시화
     *
     * @param isVisible 가시화 여부인가(true or false)
     */
    public void setVisibility(boolean isVisible) {
        // The main view follows isVisible. Because both branches pass false, the alternate view
        // ends up hidden whatever is requested.
        setVisibility(m_wndView, isVisible);
        if(m_wndAlter != null){
            // Unlike Land, the alternate view is hidden in both cases: a hidden atom hides its
            // alternate view too, as the scroll rows do for a hidden atom.
            if(isVisible)
            	setVisibility(m_wndAlter, !isVisible);
            else
            	setVisibility(m_wndAlter, isVisible);
        }
    }

    /**
     * DBIO 수행
     *
     * @param stack - Parameter
     * @param retval - 반환값
     * @return 수행 결과 0, 9
     */
    public int raw_ExecDB(CVariantX[] stack, CVariantX retval) {
        boolean processContinue = true;
        // Fewer than two parameters returns 9 at once, before the progress bar is shown and before
        // retval is touched.
        if (null == stack || 2 > stack.length)
            return 9;

        ProgressLibrary.showProgressBar(m_objDoc.getActivityCtx());

        // stack[1] picks the save step. 1134 runs save action 1 and 1152 runs save action 2. Both
        // clear processContinue, so the inquiry that follows always uses mode 0. Every other code,
        // 1010 among them, goes straight to the inquiry.
        int query_ret = stack[1].toInt();

        switch (query_ret) {
        case 1134:
            m_objDoc.getActionManager().executeSaveAction(1, "", false, false, false);
            processContinue = false;
            break;
        case 1152:	// 저장(입력) 추가
            m_objDoc.getActionManager().executeSaveAction(2, "", false, false, false);
            processContinue = false;
            break;
        case 1010:
	      break;
        default:
            break;
        }

        int nparam = 0;
        if (processContinue) {
            // stack[0] is the parameter count. Only with more than one parameter is stack[2] read,
            // and there 1154 gives inquiry mode 1, 1155 gives mode 2 and anything else gives 0.
            // For example, stack = {3, 1010, 1155} runs executeInquiryAction(2, "").
            nparam = stack[0].toInt();
            int _nparam = 1;
            if (1 < nparam) {
                switch (stack[2].toInt()) {
                case 1154:
                    _nparam = 1;
                    break;
                case 1155:
                    _nparam = 2;
                    break;
                default:
                    _nparam = 0;
                    break;
                }
            } else {
                _nparam = 0;
            }
            m_objDoc.getActionManager().executeInquiryAction(_nparam , "");
        }else{
            m_objDoc.getActionManager().executeInquiryAction(0 , "");
        }
        // Every path that gets this far sets retval to 1 and returns 0.
        retval.setValue(1);
        return 0;
    }

    /**
     * 수식(Operation)을 수행한다.
     *
     * @param stack - Parameter
     * @param retval - 반환값
     * @return 수행 결과 0
     */
    public int raw_ExecOperate(CVariantX[] stack, CVariantX retval) {
        // Inside a scroll atom the operation runs for the scroll's selected row; otherwise it runs
        // for the atom alone. The result is always 0.
        Scrollable scAtom = getScrollAtom();
        if (scAtom != null) {
            m_objDoc.executeScrollAtomOperation(this, scAtom.getSelectedRow());
        } else {
        	
            m_objDoc.executeAtomOperation(this);
        }
        return 0;
    }

    public boolean getIsPopup() {
        return m_bPopUp;
    }
    //POPUP-ScrollAtom 바인딩 여부를 리턴한다.
    public boolean getIsPopupBindScroll() {
        return m_bPopupBindScroll;
    }

    public void setIsPopup(boolean istrue) {
        m_bPopUp = istrue;
    }
    //POPUP-ScrollAtom 바인딩 여부를 설정한다.
    public void setIsPopupBindScroll(boolean istrue) {
        m_bPopupBindScroll = istrue;
    }
    /**
     * Movement Next Tab Atom
     *
     * 다음 순서의 Atom으로 포커스를 이동한다.
     * 비활성 Atom은 건너뛰며, Scroll 영역에서는 다음 row의 Atom으로 이동한다.
     *
     * @param row 타켓 Row
     */
    public void moveNextTabAtom(int row)
    {
        // A row of zero or more means the caller is a row of a scroll atom, since getScrollAtom()
        // is dereferenced without a null check in that branch. atomIndex is this atom's order
        // position and is used to spot when the next atom wraps back to the start.
        boolean bScroll = false;
        int atomIndex = m_objDoc.getCurrentAtomIndex(this);

        // Next Atom 가져오기
        Atom curAtom = m_objDoc.getNextOrderAtom(this);

        if(curAtom != null) {
            Scrollable scAtom = curAtom.getScrollAtom();

            if(row > -1) {
                if (scAtom == null) {
                    // Input과 같은 non scroll Atom이 Next된 경우
                    curAtom = getScrollAtom().getNextRowFocusAtom(true);
                    scAtom = curAtom.getScrollAtom();

                    // ExtensionScrollAtom은 row를 추가하지 않음.
                    if (!(getScrollAtom() instanceof ExtensionScrollAtom))
                        getScrollAtom().checkInsertRow();
                }


                // A next atom at or before the current index means the order wrapped to the start
                // of the row. Moving on is allowed only while row is below the last row, which is
                // allRows - 1, or pageRow - 1 for a MatrixScrollofAtom control. For example, with
                // allRows 5 and row 2, 2 < 4, so focus goes to the next row.
                int focusAtomIndex = m_objDoc.getCurrentAtomIndex(curAtom);
                if(focusAtomIndex <= atomIndex) {
                    int allRows = scAtom.getAllRow();
                    int pageRowIndex = allRows - 1;

                    // MatrixScrollofAtom은 pageRow 기준으로 계산
                    if(scAtom.getControl().getClass() == MatrixScrollofAtom.class){
                        pageRowIndex = scAtom.getAttrib().getPageRow()-1;
                    }


                    if (row < pageRowIndex) { // 보여지는 index로 계산.

                        curAtom = getScrollAtom().getNextRowFocusAtom(true);
                        curAtom = LastAtomDisable(curAtom);
                        if (!(getScrollAtom() instanceof ExtensionScrollAtom))
                            getScrollAtom().checkInsertRow();
                    }
                }
                // 마지막 row인 경우
                else if (row == scAtom.getAllRow() - 1) {
                	// On the last row, focus moves on only if the first usable atom lies after
                	// this one. Otherwise curAtom becomes null, and since null is not a Touch the
                	// focus code below is skipped and nothing moves.
                	int atomIndex2 = m_objDoc.getCurrentAtomIndex(this);
                	// 이동할 Atom이 현재 Atom보다 앞에 있으면 이동하지 않는다.
                	if (m_objDoc.getCurrentAtomIndex(PreviousAtomDisable(curAtom, curAtom)) > atomIndex2)
                		curAtom = PreviousAtomDisable(curAtom, curAtom);
                	else
                		curAtom = null;
                }
                else if (row < scAtom.getAllRow() - 1) {
                    // In a middle row, an unusable next atom is swapped for the first bound Input
                    // that is visible, enabled and writable. The same column in row + 1 then
                    // receives focus and becomes the selected row.
                    Attrib attrib = curAtom.getAttrib();
                    if (attrib.isHidden() || attrib.isDisable() || (attrib instanceof InputAttrib && ((InputAttrib)attrib).getIsReadOnly())) {
                        // 입력 가능한 첫 번째 Input Atom을 찾는다.
                        ArrayList<Atom> atomList = scAtom.getBindedAtoms();
                        for(int i=0;i<atomList.size();i++){
                            Atom _atom = atomList.get(i);
                            if(_atom instanceof Input){
                                InputAttrib _attrib = ((InputAttrib)_atom.getAttrib());
                                if(!_attrib.isHidden() &&
                                        !_attrib.isDisable() &&
                                        !_attrib.getIsReadOnly()){
                                    curAtom = _atom;
                                    break;
                                }
                            }
                        }
                        if (getScrollAtom() instanceof ExtensionScrollAtom) {
                            ExtensionScrollofAtom scAtomControl = ((ExtensionScrollAtom) getScrollAtom()).getControl();
                            EditofAtom atomControl = (EditofAtom) scAtomControl.getItemControl(row + 1, curAtom.getVarName(), true);
                            if(atomControl != null) {

                                // Next시 Row 설정 적용
                                ((ExtensionScrollAtom)getScrollAtom()).setSelectedRow(row + 1);

                                atomControl.getobjAtom().setFocusControl(true);
                            }
                        } else {
                            ScrollofAtom control = getScrollAtom().getControl();
                            // For an ordinary scroll, focus is set here and the method returns
                            // early. That skips the generic focus and cursor handling below, which
                            // an extension scroll still goes through.
                            EditofAtom atomControl = (EditofAtom) control.getItemControl(row + 1, ((Input) curAtom).getCol());
                            if (atomControl != null) {
                                getScrollAtom().checkInsertRow();

                                // Next시 Row 설정 적용
                                getScrollAtom().setSelectedRow(row + 1);

                                atomControl.getobjAtom().setFocusControl(true);
                                return;
                            }
                        }

                    } else {
                        // A usable next atom in a middle row keeps the normal path; only
                        // non-extension scrolls get checkColtrolRow.
                        if (getScrollAtom() != null && !(getScrollAtom() instanceof ExtensionScrollAtom))
                            getScrollAtom().checkColtrolRow();
                    }
                }
                else {
 					// A row beyond the last row skips forward through unusable atoms with
 					// PreviousAtomDisable.
 					curAtom = PreviousAtomDisable(curAtom, curAtom);
                }
            } else{
                if (scAtom != null) {
                    // Scroll Atom의 다음 행 포커스 Atom으로 이동
                    curAtom = scAtom.getNextRowFocusAtom(false);
                    row = 0;
                }
            }

            // Depends on the scroll atom of the target found above. Atoms outside a scroll get
            // setFocusControl(false) and request view focus directly; scroll atoms get true and
            // are focused through their scroll.
            if (scAtom == null)
                bScroll = true;
            else
                bScroll = false;

            if (curAtom instanceof Touch) {

                ((Touch)LastAtomDisable(curAtom)).setFocusControl(!bScroll);

                // Input일 경우 Text포커스 끝으로 이동
                if (curAtom.isClassOf(Input.class)) {
                    // For Input targets the caret is placed after the last character. Empty text
                    // is left alone, because setSelection is called only when the length is above
                    // zero.
                    int length;
                    if (curAtom.getScrollAtom() != null && curAtom instanceof ExtensionScrollAtom) {
                        EditofAtom atomControl = (EditofAtom) ((ExtensionScrollAtom) getScrollAtom()).getControl().getItemControl(row+1, curAtom.getVarName(), true);
                        length = atomControl.getText().length();
                        if (length > 0)
                            atomControl.setSelection(length);
                    } else {
                        Input input = (Input)curAtom;
                        length = input.getControl().getText().length();
                        if (length > 0)
                            input.getControl().setSelection(length);
                    }
                }
            }
        }
    }

    /**
     * Disable Atom인가를 비교하고 다음 순서의 Atom을 Seeking한다.
     * @param atom				비교 Atom
     * @param nextAtom			탐색 시작 Atom (되돌아오면 탐색 종료)
     *
     * @return Next Atom
     */
	protected Atom PreviousAtomDisable(Atom atom, Atom nextAtom) {

		// Returns atom when it is usable. Otherwise it recurses forward in atom order until it
		// finds a visible, enabled, writable atom, or wraps back to nextAtom. The read-only test
		// applies only when the attribute's class is exactly InputAttrib, not a subclass.
		Atom neuAtom = atom;
		Attrib attrib = neuAtom.getAttrib();
		int atomcount = m_objDoc.getAtomColumnSize();
		int focusseek = m_objDoc.getCurrentAtomIndex(neuAtom);

		if (attrib.isHidden() || attrib.isDisable() || (attrib.getClass() == InputAttrib.class && ((InputAttrib) attrib).getIsReadOnly())) {
			neuAtom = m_objDoc.getNextOrderAtom(neuAtom);
			// atomcount is recomputed on every call, so the test below compares the skipped atom's
			// index with the column count minus one. For example, with 6 columns, an unusable atom
			// at index 5 sends the search to the next scroll row, inserting a row if needed.
			atomcount = atomcount - 1;

			// Reaching the starting atom again ends the search, so a row where every atom is
			// unusable cannot recurse forever.
			if (nextAtom.equals(neuAtom)) {
				neuAtom = nextAtom;
			} else if (atomcount == focusseek) {
				Atom curAtom = getScrollAtom().getNextRowFocusAtom(true);
				getScrollAtom().checkInsertRow();
				neuAtom = PreviousAtomDisable(curAtom, nextAtom);
			} else {
				neuAtom = PreviousAtomDisable(neuAtom, nextAtom);
			}
		}
		return neuAtom;
	}

	/**
     * Scroll에 속하지 않은 Disable Atom이면 다음 순서의 Atom을 반환한다.
     * @param atom				비교 Atom
     *
     * @return Next Atom
     */
	protected Atom LastAtomDisable(Atom atom) {
		// Takes only one step. An unusable atom outside a scroll is replaced by the next atom in
		// order, which is not checked again. Atoms inside a scroll are returned unchanged.
		Atom neuAtom = atom;
		Attrib attrib = neuAtom.getAttrib();

		if (neuAtom.getScrollAtom() == null && (attrib.isHidden() || attrib.isDisable() || (attrib.getClass() == InputAttrib.class && ((InputAttrib) attrib).getIsReadOnly()))) {
			neuAtom = m_objDoc.getNextOrderAtom(neuAtom);
		}
		return neuAtom;
	}

    /**
     * ScrollAtom Click 이벤트를 Model-View 쪽으로 Invaliate 처리한다.
     *
     */
    protected void fireModelViewInvalidate(){
        // The event carries a label and this atom's variable name. Any exception is printed and
        // swallowed, so callers never see a failed dispatch.
        try {
            String arg[] = { "Model View Invalidate", getVarName() };
            m_objDoc.fireModelEvent(new ModelEvent(this,ModelEventType.MODELVIEW_INVALIDATE,arg));
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Focus를 지정한다.
     *
     * @param arg Scroll Atom을 통한 Focus 지정 여부 (true or false)
     */
    protected void setFocusControl( boolean arg ){

        // With true, focus is handed to the owning scroll atom, and nothing happens when there is
        // none. With false, this atom's own view is made focusable and asked for focus.
        if (arg) {
            Scrollable s = getScrollAtom();
            if(s != null)
                s.setFocusControl(this);
        } else {

            setEnableFocusable();

            // A shadow atom focuses the first child of its view, which assumes m_wndView is a
            // ViewGroup in that case. The view itself is focused only when that child is missing.
            if (getAttrib().isShadow()) {
                if (((ViewGroup)m_wndView).getChildAt(0) != null) {
                    ((ViewGroup)m_wndView).getChildAt(0).requestFocus();
                }
                else
                    m_wndView.requestFocus();
            } else {
                m_wndView.requestFocus();
            }
        }
    }

    /**
     * Focusable를 활성화 시킨다.
     */
    protected void setEnableFocusable() {
        // DateAtom instances are never made focusable in touch mode here.
        if (!(this instanceof DateAtom)) {
            m_wndView.setFocusableInTouchMode(true);
        }
    }

    /**
     * Focusable를 활성화 시킨다.
     * 
     * @param row - Row
     */
    protected void setEnableFocusable(int row) {
        // Inside a scroll, the scroll atom marks this variable focusable in the given row; outside
        // one, this falls back to the row-less version.
        Scrollable scAtom = getScrollAtom();
        if (getScrollAtom() != null)
            scAtom.setFocusable(row, getVarName());
        else
            setEnableFocusable();
    }


    /**
     * Click Script
     *
     * @param row Row
     * @return 수행 결과
     */
    public int onClickScript(int row) {
        // Event code 53 runs this atom's script first, and its after-action runs only when the
        // script result is not -1.
        String arg[] = {"2", ""};

        int _practionScript = m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true);
        if(-1 != _practionScript)
        	m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
        // A group script gets the arguments {"2", variable name}, and its result is ignored.
        if(groupAtomindex != -1){
        	arg[1] = getVarName();
        	m_objDoc.executeScriptAction(groupAtomindex, 53, arg, false);
        }
        // For a scroll row, the scroll's click script result replaces the return value. Without a
        // scroll or with a negative row, the atom's own script result is returned.
        if (-1 < row) {
            Scrollable msAtom = getScrollAtom();
            if (msAtom != null)
                _practionScript = msAtom.scrollClickScript(row, getVarName());
        }

        return _practionScript;
    }

    /**
     * Double Click Script
     *
     * @param row Row
     */
    public void onDoubleClickScript(int row) {
        // Follows the same order as onClickScript but with event code 54 and no group script. The
        // scroll's double-click result is discarded.
        int _practionScript = m_objDoc.executeScriptAction(m_nScrIndex, 54, null, true);
        if(-1 != _practionScript)
        	m_objDoc.executeScriptAfterAction(m_nScrIndex, 54, null);

        if (-1 < row) {
            Scrollable msAtom = getScrollAtom();
            if (msAtom != null) {
                msAtom.scrollDoubleClickScript(row, getVarName());
            }
        }
    }


    public int get_FieldProperty(int nVCode, CVariantX[] stack, CVariantX retval) {

        // Property 342 reports the save mode from m_nSaveType: 0 gives 1134, 1 gives 1136 and any
        // other value gives 1152, with status 0. Codes 307 to 313 return status 13 without
        // touching retval, and every other code returns 3.
        switch (nVCode) {
        case 342: // CUR_FWDMODE
            if (0 == m_nSaveType)
                retval.setValue(1134);
            else if (1 == m_nSaveType)
                retval.setValue(1136);
            else
                retval.setValue(1152);
            return 0;
        case 307: // PROMPT
        case 308: // TAGS
        case 309: // ENUM_ITEMS
        case 310: // ENUM_VALUES
        case 311:
        case 312:
        case 313:
            return 13;
        }
        return  3;
    }

    public int set_FieldProperty(int nVCode, CVariantX[] stack, CVariantX retval) {
        // Any attribute that is not an InputScndAttrib, including null, returns status 7 before
        // any property is handled.
        InputScndAttrib attrib = null;
        if(this.m_pAttrib != null && this.m_pAttrib instanceof InputScndAttrib) {
            attrib = (InputScndAttrib)this.m_pAttrib;
        }
        else {
            return 7;
        }
        switch (nVCode) {
        case 342: // CUR_FWDMODE
        {
            // Maps 1134, 1136 and 1152 to insert modes 0, 1 and 2; the literal 002 is octal and
            // equals 2. Other values change nothing but still return 0.
            int nval = retval.toInt();
            switch (nval) {
            case 1134:
                setInsertMode(0);
                break;
            case 1136:
                setInsertMode(1);
                break;
            case 1152:
                setInsertMode(002);
                break;
            }
            return 0;
        }
        case 311:
            // After the length changes, the current value is passed through setValue again so it
            // is applied under the new length.
            attrib.setFieldLength(retval.toInt());
            setValue(getValue());
            return 0;
        case 312: // QLFY_UNCOND_RUN
            attrib.setIsSureInput(retval.toBoolean());
            return  0;
        case 313: // QLFY_SCAN_QRY
            attrib.setIsSureInputScroll(retval.toBoolean());
            return 0;
        case 307: // PROMPT
        case 308: // TAGS
        case 309: // ENUM_ITEMS
        case 310: // ENUM_VALUES
        {
            return 0;
        }
        // 활성화 연동을 위한 AutoQuery 속성
        case 446: // AUTO_LOAD
        {
            // After the auto-load flag changes, the action manager's maximum query action is
            // rebuilt, but only when both the document and its manager exist.
            attrib.setAutoLoad(retval.toBoolean());

            if (m_objDoc != null && m_objDoc.getActionManager() != null)
                m_objDoc.getActionManager().initMaxQueryAction();

            return 0;
        }
        }
        // Property codes not handled above return 3, the same status as in get_FieldProperty.
        return 3;
    }

    /**
     * 수식 편집기가 있는 객체들 중에서
     * 수식이 있는 객체를 수행 시킨다.
     * @param touchList 수식에서 참조 여부를 검사할 Atom 목록
     */
    protected void OperationExpression(ArrayList<? extends Touch> touchList) {
        // Checks every atom in every view of the document. Only atoms with operation tokens are
        // examined.
        CObArray viewList = m_objDoc.getViewList();

        int viewCount = viewList.getCount();

        for (int i = 0; i < viewCount; i++) {
            LightDMTView view = (LightDMTView) viewList.get(i);
            MultiList atomList = view.getAtomList();

            int atomCount = atomList.getCount();

            for (int j = 0; j < atomCount; j++) {
                Atom atom = (Atom) atomList.get(j);
                if (atom != null) {
                    Attrib attrib = atom.getAttrib();

                    // An atom's operation runs at most once, when one of its tokens names an
                    // atom in touchList.
                    if (attrib.getOperateArray().size() > 0) {
                        for (int w = 0; w < attrib.getOperateArray().size(); w++) {
                            if (attrib.getOperateArray().size() > w) {
                                Token token = (Token) attrib.getOperateArray().get(w);
                                String str = token.getTokenString();
                                // Each token string is looked up as a variable name. Tokens that
                                // name no atom are skipped, and a match against touchList runs
                                // that atom's operation.
                                Atom compareAtom = m_objDoc.getAtomByVarName(str);

                                if (compareAtom != null) {
                                    if (touchList.contains(compareAtom)) {
                                        m_objDoc.executeAtomOperation(atom);
                                        break;
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
    }
}
