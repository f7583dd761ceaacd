/*
 * Adapts a numeric spinner input to the atom framework. It builds the spinner view, optionally
 * wrapped in a shadow layout, both for the main control and for each scroll row, and wires the
 * inner EditText's editor, focus, click and long-click events back to this atom. Keyboard Next and
 * Done actions go through editorActionProc. That method uses this atom's place in the document's
 * tab order and the next atom's scroll row counts to decide whether to call editorNextAction,
 * which fires scripts and then moves focus. Script access arrives through action, getProperty and
 * setProperty, which translate two numbering schemes into the base class's property groups. Input
 * and data properties are handled here against an InputSpinnerAttrib that serialize must cache
 * before any control is created.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bralador.lib.gigamole.ShadowLayout;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.AlterView;
import com.bralador.pqbos.topatom.control.InputSpinnerofAtom;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topsmartatom.MatrixScrollAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Value reads and writes always go through m_wndEdit, the main spinner. Spinners made for scroll
 * rows are not stored in any field, so they are reached only through their own views and the
 * listeners attached to them.
 */
public class InputSpinnerAtom extends Input implements ScrollType
{
    /**
     * Main spinner, assigned in createControl(Context). createWindowAtom, setValue, getValue,
     * refresh, the Done branch of editorActionProc and set_DataProperty all dereference it.
     */
    InputSpinnerofAtom m_wndEdit;
    /**
     * Cached cast of m_pAttrib, filled only by serialize. initInputAttr reads it, so it must be
     * set before either createControl overload runs.
     */
    protected InputSpinnerAttrib inputSpinnerAttrib;
    /**
     * Becomes true only inside initInputAttr when the attribute is read-only; nothing in this
     * class sets it back to false.
     */
    private boolean m_bReadOnly = false;
    private KeyListener listener;

    @Override
    public void createWindowAtom(Context context, ViewGroup parent)
    {
        // The base call runs first. initTabOrderId then calls setId on m_wndEdit, so the main
        // spinner must already exist when this line returns.
        super.createWindowAtom(context, parent);

        // Gives the main spinner the view id m_nOrder. Row spinners get the same id inside
        // createControl(Context, int, int).
        initTabOrderId(m_wndEdit);
    }

    @Override
    public View createAlterView(Rectangle rect,Context context, int nMatrixIndex)
    {
        // Builds an AlterView tagged with this atom as owner, the same land style and the given
        // row index, so that view can be tied back to this atom and row.
        AlterView alterview = new AlterView(context);
        alterview.setOwnerAtom(this);
        alterview.setLandStyle(getAttrib());
        alterview.setScrollRow(nMatrixIndex);
        return alterview;
    }

    @Override
    public void resetLayout(boolean bReDraw)
    {
        super.resetLayout(bReDraw);
    }

    @Override
    protected View createControl(Context context)
    {
        // Storing the spinner in m_wndEdit makes it the view that setValue, getValue and refresh
        // act on.
        m_wndEdit = new InputSpinnerofAtom(context, this);
        m_wndEdit.setLandStyle(this.getAttrib());
        // Focus, cursor and enabled flags come from the cached attribute, which is why serialize
        // must already have run.
        initInputAttr(m_wndEdit.getEditText());

        // Listeners go on the inner EditText, and each one reaches back to the spinner through the
        // EditText's parent.
        setEventListener(m_wndEdit.getEditText());

        if (getAttrib().isShadow()) {
            ShadowLayout lay_shadow = null;

            // A positive border radius picks the two-argument ShadowLayout constructor. A radius
            // of zero or less uses the plain one.
            if(((InputAttrib)getAttrib()).getBorderRadius() >0)
            {
                lay_shadow=new ShadowLayout(context, true);
            }
            else
            {
                lay_shadow=new ShadowLayout(context);
            }
            lay_shadow.setIsShadowed(true);
            lay_shadow.setShadowAngle(90.0f);
            // The blur radius is 5 times GraphicLib.s_fScale; with s_fScale of 2 the radius is 10.
            lay_shadow.setShadowRadius(5* GraphicLib.s_fScale);
            // The shadow offset comes from the atom's width. The resulting full distance is passed
            // to setshadowedlength before the spinner is added as a child.
            lay_shadow.setShadowDistance (GraphicLib.getShadowSize(getRect().getWidth()));
            setshadowedlength(lay_shadow.getfullDistance ());
            lay_shadow.setShadowColor(Color.DKGRAY);
            lay_shadow.addView(m_wndEdit);

            // With a shadow, the caller gets back the ShadowLayout, whose only child is the
            // spinner, rather than the spinner itself.
            return lay_shadow;
        }

        return m_wndEdit;
    }

    @Override
    protected View createControl(Context context, int nRow, int nCol)
    {
        // Builds a spinner for one cell of a scrolling container. Unlike createControl(Context),
        // it is not kept in m_wndEdit, so only the returned view tree holds it.
        InputSpinnerofAtom wndEdit = new InputSpinnerofAtom(context, this);
        wndEdit.setLandStyle(getAttrib());
        // Row and column are stored on the spinner. The listeners read the row back through
        // getScrollRowPos to learn which row an event came from.
        wndEdit.setScrollPosition(nRow, nCol);

        // Each row spinner gets the same view id, m_nOrder, as the main spinner.
        initTabOrderId(wndEdit);
        initInputAttr(wndEdit.getEditText());

        setEventListener(wndEdit.getEditText());

        // Shadow wrapping matches createControl(Context) step for step, so a change to one should
        // be mirrored in the other.
        if (getAttrib().isShadow()) {
            ShadowLayout lay_shadow = null;
            if(((InputAttrib)getAttrib()).getBorderRadius() >0)
            {
                lay_shadow=new ShadowLayout(context, true);
            }
            else
            {
                lay_shadow=new ShadowLayout(context);
            }
            lay_shadow.setIsShadowed(true);
            lay_shadow.setShadowAngle(90.0f);
            lay_shadow.setShadowRadius(5* GraphicLib.s_fScale);
            lay_shadow.setShadowDistance(GraphicLib.getShadowSize(getRect().getWidth()));
            setshadowedlength(lay_shadow.getfullDistance());
            lay_shadow.setShadowColor(Color.DKGRAY);
            lay_shadow.addView(wndEdit);

            return lay_shadow;
        }

        return wndEdit;
    }

    @Override
    public void setValue(String strValue)
    {
        String strFinal = strValue;
        // An empty value, as StringLib.isEmpty judges it, is replaced by "0" before it reaches the
        // spinner. Clearing the value through script therefore leaves "0" rather than an empty
        // field.
        if (StringLib.isEmpty(strFinal) == true)
            strFinal = "0";

        // Writes only to the main spinner, even when row spinners exist.
        m_wndEdit.setValue(strFinal);
    }

    @Override
    public String getValue()
    {
        // Reads from the main spinner only, whichever row last changed.
        return m_wndEdit.getValue();
    }

    @Override
    public boolean refresh()
    {
        return m_wndEdit.refresh();
    }

    protected void setEventListener(final EditText edit)
    {
        // Next and Done from the soft keyboard arrive here. The EditText's parent is cast straight
        // to InputSpinnerofAtom to read the row position, so the EditText must sit directly inside
        // a spinner. editorActionProc treats a position of -1 or less as outside any row.
        edit.setOnEditorActionListener((v, actionId, event) ->
        {
            int nMatrixRowPos = ((InputSpinnerofAtom) edit.getParent()).getScrollRowPos();
            // The returned flag tells the EditText whether the action was consumed. A false result
            // leaves the action to the EditText's default handling.
            return editorActionProc(actionId, event, nMatrixRowPos);
        });

        edit.setOnFocusChangeListener((view, hasFocus) ->
        {
            // On focus loss, the empty focusLostProc hook runs first and the spinner's own
            // checkForLostFocus runs after it.
            if(hasFocus == false)
            {
                focusLostProc((InputSpinnerofAtom)view.getParent());
                ((InputSpinnerofAtom)view.getParent()).checkForLostFocus();
            }
            else
            {
                focusGainProc((InputSpinnerofAtom)view.getParent());
            }
        });

        // A click selects the row in the owning scroll atom, makes the row focusable if the input
        // allows it, and then plays the animation.
        edit.setOnClickListener(view ->
        {
            // Here the parent is cast to TouchControl, not InputSpinnerofAtom, to read the same
            // row position.
            int nMatrixRowPos = ((TouchControl)view.getParent()).getScrollRowPos();

            Scrollable scrollAtom = getScrollAtom();
            // Row selection is skipped when there is no scroll atom or when that scroll atom is an
            // ExtensionScrollAtom.
            if(scrollAtom != null && !(scrollAtom instanceof ExtensionScrollAtom))
            {
                scrollAtom.setSelectedRow(nMatrixRowPos);
            }

            InputSpinnerAttrib pAttrib = (InputSpinnerAttrib) m_pAttrib;

            // Read-only or disabled inputs never reach setEnableFocusable, so clicking them leaves
            // the row unfocusable, though the animation below still plays.
            if(pAttrib.isReadOnly() == false && pAttrib.isDisable() == false)
            {
                setEnableFocusable(nMatrixRowPos);
            }

            PlayAnimation(100);
        });

        // Long-click script event
        edit.setOnLongClickListener(v -> {
            // Runs script event 50. Only if it returns an action index other than -1 does the
            // after-action run, with null parameters.
            int nActionIdx = m_objDoc.executeScriptAction(m_nScrIndex, 50, null, true);
            if (nActionIdx != -1 )
            {
                String[] astrParams = null;
                m_objDoc.executeScriptAfterAction(m_nScrIndex, 50, astrParams);
            }

            // Returning false leaves the long press unconsumed, so the EditText's default
            // long-press handling still runs.
            return false;
        });

    }

    private void initTabOrderId(InputSpinnerofAtom wndEdit)
    {
        // The tab order number doubles as the Android view id of the spinner.
        wndEdit.setId(m_nOrder);
    }

    private void initInputAttr(EditText edit)
    {
        // Read-only turns off focus and the cursor but leaves the field enabled. m_bReadOnly is
        // set only on this path.
        if(inputSpinnerAttrib.isReadOnly())
        {
            edit.setFocusable(false);
            edit.setCursorVisible(false);
            m_bReadOnly = inputSpinnerAttrib.isReadOnly();
        }
        else
        {
            // Editable input shows the cursor; its focusability is left as the EditText already
            // has it.
            edit.setCursorVisible(true);
        }

        // Disabled is checked separately, so a field can be both read-only and disabled. Disabled
        // also turns off enabled, clickable and touch-mode focus.
        if(inputSpinnerAttrib.isDisable())
        {
            edit.setEnabled(false);
            edit.setFocusable(false);
            edit.setClickable(false);
            edit.setFocusableInTouchMode(false);
        }
    }

    private boolean editorActionProc(int actionId, KeyEvent keyEvent, int matrixRowPos)
    {
        // bActionProc stays false unless a branch calls editorNextAction, which always returns
        // true.
        boolean bActionProc = false;
        // nIdx and nAtomCount place this atom within the document's column. nIdx equal to
        // nAtomCount - 1 marks it as the last atom there.
        int nIdx = m_objDoc.getCurrentAtomIndex(this);
        int nAtomCount = m_objDoc.getAtomColumnSize();
        // destNextAtom is the next atom in tab order. Its scroll atom, not this atom's, supplies
        // the row counts used below.
        Atom destNextAtom = m_objDoc.getNextOrderAtom(this);
        Scrollable scrollAtom = null;

        if(destNextAtom!=null)
        {
            // scrollAtom stays null when there is no next atom in tab order. In that case the Done
            // branch for the last atom in the column makes no move.
            scrollAtom = destNextAtom.getScrollAtom();
        }

        switch (actionId)
        {
            // Next always advances, whatever the row or column position.
            case EditorInfo.IME_ACTION_NEXT:
                bActionProc = editorNextAction(matrixRowPos);
                break;

            case EditorInfo.IME_ACTION_DONE:
            {
                // Hides the keyboard for the main spinner's window and clears that spinner's
                // focus, even when a row spinner raised the action.
                if (m_wndEdit != null)
                {
                    InputMethodManager imm = (InputMethodManager) m_objDoc.getActivityCtx().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(m_wndEdit.getWindowToken(), 0);
                    m_wndEdit.clearFocus();
                }

                // A row position of -1 or less means no scroll row, so Done moves on just as Next
                // does.
                if (-1 >= matrixRowPos)
                {
                    bActionProc = editorNextAction(matrixRowPos);
                }
                else
                {
                    // This atom is the last in the column, so the next atom's scroll atom decides
                    // whether Done wraps to the next row.
                    if (nIdx == nAtomCount - 1)
                    {
                        // Goes on only with a scroll atom that is either a MatrixScrollAtom or not
                        // on its last row. For example, with getAllRow 4, row 3 stops here and
                        // rows 0 to 2 go on.
                        if (scrollAtom != null && (scrollAtom.getClass() == MatrixScrollAtom.class || matrixRowPos != scrollAtom.getAllRow() - 1))
                        {
                            if (scrollAtom.getClass() != MatrixScrollAtom.class)
                            {
                                // In a plain scroll list, move on and then force the soft keyboard
                                // back up, since the start of the Done branch had hidden it.
                                bActionProc = editorNextAction(matrixRowPos);
                                if (bActionProc == true)
                                {
                                    InputMethodManager imm = (InputMethodManager) m_objDoc.getActivityCtx().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                }
                            }
                            else
                            {
                                // In a matrix, the last cell index is getAllRow times
                                // getMaxRowSize minus 1. With 3 and 4 that is 11, and only
                                // position 11 stays put.
                                if(matrixRowPos != (scrollAtom.getAllRow() * scrollAtom.getMaxRowSize())-1)
                                {
                                    bActionProc = editorNextAction(matrixRowPos);
                                }
                            }
                        }
                    }
                    else
                    {
                        // This atom is not last in the column. A matrix compares the position
                        // against getMatrixColumn times getMaxRowSize minus 1; with 2 and 5 that
                        // is 9, and every other position advances.
                        if (scrollAtom.getClass() == MatrixScrollAtom.class)
                        {
                            if((matrixRowPos != (scrollAtom.getMatrixColumn() * scrollAtom.getMaxRowSize())-1))
                            {
                                bActionProc = editorNextAction(matrixRowPos);
                            }
                        }
                        else
                        {
                            // In a list, rows before the last always advance; with getAllRow 5
                            // those are rows 0 to 3.
                            if (matrixRowPos < scrollAtom.getAllRow() - 1)
                            {
                                bActionProc = editorNextAction(matrixRowPos);
                            }
                            else
                            {
                                // On the last row, Done advances only if the atom that
                                // PreviousAtomDisable returns for destNextAtom sits at a higher
                                // document index than this atom. An equal or lower index leaves
                                // focus where it is.
                                int nCurrentIdx = m_objDoc.getCurrentAtomIndex(this);
                                int nNextIdx = m_objDoc.getCurrentAtomIndex(PreviousAtomDisable(destNextAtom, destNextAtom));
                                if (nNextIdx > nCurrentIdx)
                                    bActionProc = editorNextAction(matrixRowPos);
                            }
                        }
                    }
                }
            }
            break;
        }

        // Script event 98 fires after every editor action, whether or not focus moved. The row
        // position is the matrixRowPos argument of the acting spinner.
        int scrollRow = matrixRowPos;
        String[] astrParams = null;
        // The parameters are the row as text plus the variable name, and only when the row is 0 or
        // more; otherwise the script gets null.
        if (-1 < scrollRow)
        {
            astrParams = new String[] { String.valueOf(scrollRow), getVarName()};
        }

        // The after-action runs only when the script action returns an index other than -1.
        int nActionIdx = m_objDoc.executeScriptAction(m_nScrIndex, 98, astrParams, true);
        if(nActionIdx !=-1)
        {
            m_objDoc.executeScriptAfterAction(m_nScrIndex, 98, astrParams );
        }

        // Returned to the EditText listener, where true means the action was consumed.
        return bActionProc;
    }

    @Override
    public boolean editorNextAction(int matrixRowPos)
    {
        // The steps run in order: an optional inquiry, script event 64 with the tab order number
        // and an empty string, then the focus move. Scripts therefore run while this field still
        // holds focus.
        InputSpinnerAttrib pAttrib = (InputSpinnerAttrib)getAttrib();
        // The inquiry runs only when the attribute's load-field flag is set, and it is called with
        // action 0 and an empty string.
        if (pAttrib.isLoadField() == true)
        {
            m_objDoc.getActionManager().executeInquiryAction(0, "");
        }

        String[] astrParams = new String[]{String.valueOf(m_nOrder), ""};
        int nActionIdx = m_objDoc.executeScriptAction(m_nScrIndex, 64, astrParams, true);
        if(nActionIdx != -1)
        {
            // The after-action receives a new array with the same two values, so any change the
            // first call makes to astrParams does not reach it.
            m_objDoc.executeScriptAfterAction(m_nScrIndex, 64, new String[]{String.valueOf(m_nOrder), ""});
        }
        // Focus moves after both script calls, using the row the action came from.
        moveNextTabAtom(matrixRowPos);

        // Always true, so the editor action counts as consumed whenever this method runs.
        return true;
    }

    /**
     * Empty hook called when a spinner's EditText gains focus; it receives that spinner, whether
     * main or row.
     */
    public void focusGainProc(InputSpinnerofAtom atomOfWnd)
    {

    }

    /**
     * Empty hook called on focus loss, before the spinner's checkForLostFocus.
     */
    public void focusLostProc(InputSpinnerofAtom atomOfWnd)
    {

    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        // Base state is handled first; the cast below then caches m_pAttrib as the spinner
        // attribute.
        super.serialize(ar);

        ar.isStored();

        // This is the only place inputSpinnerAttrib is set. An m_pAttrib that is not an
        // InputSpinnerAttrib fails here with a ClassCastException.
        inputSpinnerAttrib = (InputSpinnerAttrib)m_pAttrib;
    }

    @Override
    public int action(int actionIndex, CVariantX[] arg, CVariantX ret)
    {
        // Each case pairs a small index with a larger one, and both reach the same handler; for
        // example, 51 and 346 both run raw_ExecDB.
        switch (actionIndex)
        {
            case 49:
            case 343:
                return raw_ExecOperate(arg, ret);

            case 51:
            case 346:
                return raw_ExecDB(arg, ret);

            case 56:
            case 306:
                return raw_MoveAtom(arg, ret);

            case 52:
            case 345:
                // raw_LandAction always receives the larger index, 345 here and 344 below,
                // whichever alias came in.
                return raw_LandAction(345, arg, ret);

            case 50:
            case 344:
                return raw_LandAction(344, arg, ret);

            default:
                // Any other index is treated as a property read, with that method's 3 for unknown
                // numbers.
                return getProperty(actionIndex, arg, ret);
        }
    }

    @Override
    public int getProperty(int nPropIdx, CVariantX[] Arg, CVariantX Val)
    {
        // 3 comes back for any index no case handles, including 41 and any number not listed in
        // either switch.
        int nRet = 3;
        // Indices 0 to 48 map to the larger property numbers passed to the group getters; for
        // example, 9 becomes get_DataProperty(314) and 36 becomes get_GdiProperty(286).
        switch(nPropIdx)
        {
            case 0:
                nRet = get_InputProperty(203, Arg, Val);
                break;

            case 1:
                nRet = get_FieldProperty(307, Arg, Val);
                break;

            case 2:
                nRet = get_FieldProperty(308, Arg, Val);
                break;

            case 3:
                nRet = get_FieldProperty(309, Arg, Val);
                break;

            case 4:
                nRet = get_FieldProperty(310, Arg, Val);
                break;

            case 5:
                nRet = get_FieldProperty(311, Arg, Val);
                break;

            case 6:
                nRet = get_FieldProperty(312, Arg, Val);
                break;

            case 7:
                nRet = get_FieldProperty(313, Arg, Val);
                break;

            case 8:
                nRet = get_FieldProperty(342, Arg, Val);
                break;

            case 9:
                nRet = get_DataProperty(314, Arg, Val);
                break;

            case 10:
                nRet = get_DataProperty(315, Arg, Val);
                break;

            case 11:
                nRet = get_DataProperty(316, Arg, Val);
                break;

            case 12:
                nRet = get_DataProperty(317, Arg, Val);
                break;

            case 13:
                nRet = get_DataProperty(318, Arg, Val);
                break;

            case 14:
                nRet = get_DataProperty(319, Arg, Val);
                break;

            case 15:
                nRet = get_DataProperty(320, Arg, Val);
                break;

            case 16:
                nRet = get_DataProperty(321, Arg, Val);
                break;

            case 17:
                nRet = get_DataProperty(322, Arg, Val);
                break;

            case 18:
                nRet = get_InputProperty(326, Arg, Val);
                break;

            case 19:
                nRet = get_InputProperty(323, Arg, Val);
                break;

            case 20:
                nRet = get_InputProperty(324, Arg, Val);
                break;

            case 21:
                nRet = get_InputProperty(325, Arg, Val);
                break;

            case 22:
                nRet = get_InputProperty(327, Arg, Val);
                break;

            case 23:
                nRet = get_InputProperty(328, Arg, Val);
                break;

            case 24:
                nRet = get_InputProperty(329, Arg, Val);
                break;

            case 25:
                nRet = get_InputProperty(330, Arg, Val);
                break;

            case 26:
                nRet = get_InputProperty(331, Arg, Val);
                break;

            case 27:
                nRet = get_InputProperty(332, Arg, Val);
                break;

            case 28:
                nRet = get_InputProperty(333, Arg, Val);
                break;

            case 29:
                nRet = get_InputProperty(334, Arg, Val);
                break;

            case 30:
                nRet = get_InputProperty(335, Arg, Val);
                break;

            case 31:
                nRet = get_InputProperty(336, Arg, Val);
                break;

            case 32:
                nRet = get_InputProperty(337, Arg, Val);
                break;

            case 33:
                nRet = get_InputProperty(338, Arg, Val);
                break;

            case 34:
                nRet = get_InputProperty(339, Arg, Val);
                break;

            case 35:
                nRet = get_WindowProperty(340, Arg, Val);
                break;

            case 36:
                nRet = get_GdiProperty(286, Arg, Val);
                break;

            case 37:
                nRet = get_GdiProperty(287, Arg, Val);
                break;

            case 38:
                nRet = get_GdiProperty(253, Arg, Val);
                break;

            case 39:
                nRet = get_WindowProperty(263, Arg, Val);
                break;

            case 40:
                nRet = get_GdiProperty(288, Arg, Val);
                break;

            case 42:
                nRet = get_RefProperty(302, Arg, Val);
                break;

            case 43:
                nRet = get_RefProperty(303, Arg, Val);
                break;

            case 44:
                nRet = get_RefProperty(304, Arg, Val);
                break;

            case 45:
                nRet = get_RefProperty(305, Arg, Val);
                break;

            case 46:
                nRet = get_AtomProperty(251, Arg, Val);
                break;

            case 47:
                nRet = get_AtomProperty(300, Arg, Val);
                break;

            case 48:
                nRet = get_AtomProperty(301, Arg, Val);
                break;

            default:
                // The inner switch accepts the larger numbers directly, plus the aliases 59, 61,
                // 62, 64, 65 and 66. The indices 67 and 426, which setProperty maps, fall to the
                // default here.
                switch(nPropIdx)
                {
                    case 59:
                    case 543:
                        nRet = get_InputProperty(543, Arg, Val);
                        break;

                    case 61:
                    case 768:
                        nRet = get_InputProperty(768, Arg, Val);
                        break;

                    case 62:
                    case 769:
                        nRet = get_InputProperty(769, Arg, Val);
                        break;

                    case 64:
                    case 563:
                        nRet = get_InputProperty(563, Arg, Val);
                        break;

                    case 65:
                    case 446:
                        nRet = get_FieldProperty(446, Arg, Val);
                        break;

                    case 66:
                    case 272:
                        nRet = get_WindowProperty(272, Arg, Val);
                        break;

                    case 203:
                        nRet = get_InputProperty(203, Arg, Val);
                        break;

                    case 251:
                        nRet = get_AtomProperty(251, Arg, Val);
                        break;

                    case 253:
                        nRet = get_GdiProperty(253, Arg, Val);
                        break;

                    case 263:
                        nRet = get_WindowProperty(263, Arg, Val);
                        break;

                    case 286:
                        nRet = get_GdiProperty(286, Arg, Val);
                        break;

                    case 287:
                        nRet = get_GdiProperty(287, Arg, Val);
                        break;

                    case 288:
                        nRet = get_GdiProperty(288, Arg, Val);
                        break;

                    case 300:
                        nRet = get_AtomProperty(300, Arg, Val);
                        break;

                    case 301:
                        nRet = get_AtomProperty(301, Arg, Val);
                        break;

                    case 302:
                        nRet = get_RefProperty(302, Arg, Val);
                        break;

                    case 303:
                        nRet = get_RefProperty(303, Arg, Val);
                        break;

                    case 304:
                        nRet = get_RefProperty(304, Arg, Val);
                        break;

                    case 305:
                        nRet = get_RefProperty(305, Arg, Val);
                        break;

                    case 307:
                        nRet = get_FieldProperty(307, Arg, Val);
                        break;

                    case 308:
                        nRet = get_FieldProperty(308, Arg, Val);
                        break;

                    case 309:
                        nRet = get_FieldProperty(309, Arg, Val);
                        break;

                    case 310:
                        nRet = get_FieldProperty(310, Arg, Val);
                        break;

                    case 311:
                        nRet = get_FieldProperty(311, Arg, Val);
                        break;

                    case 312:
                        nRet = get_FieldProperty(312, Arg, Val);
                        break;

                    case 313:
                        nRet = get_FieldProperty(313, Arg, Val);
                        break;

                    case 342:
                        nRet = get_FieldProperty(342, Arg, Val);
                        break;

                    case 314:
                        nRet = get_DataProperty(314, Arg, Val);
                        break;

                    case 315:
                        nRet = get_DataProperty(315, Arg, Val);
                        break;

                    case 316:
                        nRet = get_DataProperty(316, Arg, Val);
                        break;

                    case 317:
                        nRet = get_DataProperty(317, Arg, Val);
                        break;

                    case 318:
                        nRet = get_DataProperty(318, Arg, Val);
                        break;

                    case 319:
                        nRet = get_DataProperty(319, Arg, Val);
                        break;

                    case 320:
                        nRet = get_DataProperty(320, Arg, Val);
                        break;

                    case 321:
                        nRet = get_DataProperty(321, Arg, Val);
                        break;

                    case 322:
                        nRet = get_DataProperty(322, Arg, Val);
                        break;

                    case 323:
                        nRet = get_InputProperty(323, Arg, Val);
                        break;

                    case 324:
                        nRet = get_InputProperty(324, Arg, Val);
                        break;

                    case 325:
                        nRet = get_InputProperty(325, Arg, Val);
                        break;

                    case 326:
                        nRet = get_InputProperty(326, Arg, Val);
                        break;

                    case 327:
                        nRet = get_InputProperty(327, Arg, Val);
                        break;

                    case 328:
                        nRet = get_InputProperty(328, Arg, Val);
                        break;

                    case 329:
                        nRet = get_InputProperty(329, Arg, Val);
                        break;

                    case 330:
                        nRet = get_InputProperty(330, Arg, Val);
                        break;

                    case 331:
                        nRet = get_InputProperty(331, Arg, Val);
                        break;

                    case 332:
                        nRet = get_InputProperty(332, Arg, Val);
                        break;

                    case 333:
                        nRet = get_InputProperty(333, Arg, Val);
                        break;

                    case 334:
                        nRet = get_InputProperty(334, Arg, Val);
                        break;

                    case 335:
                        nRet = get_InputProperty(335, Arg, Val);
                        break;

                    case 336:
                        nRet = get_InputProperty(336, Arg, Val);
                        break;

                    case 337:
                        nRet = get_InputProperty(337, Arg, Val);
                        break;

                    case 338:
                        nRet = get_InputProperty(338, Arg, Val);
                        break;

                    case 339:
                        nRet = get_InputProperty(339, Arg, Val);
                        break;

                    case 340:
                        nRet = get_WindowProperty(340, Arg, Val);
                        break;

                    default:
                        nRet = 3;
                }
                break;
        }

        return nRet;
    }

    @Override
    public int getProperty(int nPropIdx, CVariantX[] Arg, CVariantX Val , int nHint) throws PQScriptException
    {
        // Hinted reads skip the table above and go straight to the base class.
        return super.getProperty(nPropIdx, Arg, Val, nHint);
    }

    @Override
    public int setProperty(int nPropIdx, CVariantX[] Arg, CVariantX Val)
    {
        // Same layout as getProperty, with the same 3 for unknown indices, but routed to the group
        // setters.
        int nRet = 3;
        switch(nPropIdx)
        {
            case 0:
                nRet = set_InputProperty(203, Arg, Val);
                break;

            case 1:
                // Indices 1 to 4 and 42, and their larger numbers 307 to 310 and 302, go to
                // set_NULL_EX instead of a group setter.
                nRet = set_NULL_EX(307, Arg, Val);
                break;

            case 2:
                nRet = set_NULL_EX(308, Arg, Val);
                break;

            case 3:
                nRet = set_NULL_EX(309, Arg, Val);
                break;

            case 4:
                nRet = set_NULL_EX(310, Arg, Val);
                break;

            case 5:
                nRet = set_FieldProperty(311, Arg, Val);
                break;

            case 6:
                nRet = set_FieldProperty(312, Arg, Val);
                break;

            case 7:
                nRet = set_FieldProperty(313, Arg, Val);
                break;

            case 8:
                nRet = set_FieldProperty(342, Arg, Val);
                break;

            case 9:
                nRet = set_DataProperty(314, Arg, Val);
                break;

            case 10:
                nRet = set_DataProperty(315, Arg, Val);
                break;

            case 11:
                nRet = set_DataProperty(316, Arg, Val);
                break;

            case 12:
                nRet = set_DataProperty(317, Arg, Val);
                break;

            case 13:
                nRet = set_DataProperty(318, Arg, Val);
                break;

            case 14:
                nRet = set_DataProperty(319, Arg, Val);
                break;

            case 15:
                nRet = set_DataProperty(320, Arg, Val);
                break;

            case 16:
                nRet = set_DataProperty(321, Arg, Val);
                break;

            case 17:
                nRet = set_DataProperty(322, Arg, Val);
                break;

            case 18:
                nRet = set_InputProperty(326, Arg, Val);
                break;

            case 19:
                nRet = set_InputProperty(323, Arg, Val);
                break;

            case 20:
                nRet = set_InputProperty(324, Arg, Val);
                break;

            case 21:
                nRet = set_InputProperty(325, Arg, Val);
                break;

            case 22:
                nRet = set_InputProperty(327, Arg, Val);
                break;

            case 23:
                nRet = set_InputProperty(328, Arg, Val);
                break;

            case 24:
                nRet = set_InputProperty(329, Arg, Val);
                break;

            case 25:
                nRet = set_InputProperty(330, Arg, Val);
                break;

            case 26:
                nRet = set_InputProperty(331, Arg, Val);
                break;

            case 27:
                nRet = set_InputProperty(332, Arg, Val);
                break;

            case 28:
                nRet = set_InputProperty(333, Arg, Val);
                break;

            case 29:
                nRet = set_InputProperty(334, Arg, Val);
                break;

            case 30:
                nRet = set_InputProperty(335, Arg, Val);
                break;

            case 31:
                nRet = set_InputProperty(336, Arg, Val);
                break;

            case 32:
                nRet = set_InputProperty(337, Arg, Val);
                break;

            case 33:
                nRet = set_InputProperty(338, Arg, Val);
                break;

            case 34:
                nRet = set_InputProperty(339, Arg, Val);
                break;

            case 35:
                nRet = set_WindowProperty(340, Arg, Val);
                break;

            case 36:
                nRet = set_GdiProperty(286, Arg, Val);
                break;

            case 37:
                nRet = set_GdiProperty(287, Arg, Val);
                break;

            case 38:
                nRet = set_GdiProperty(253, Arg, Val);
                break;

            case 39:
                nRet = set_WindowProperty(263, Arg, Val);
                break;

            case 40:
                nRet = set_GdiProperty(288, Arg, Val);
                break;

            case 42:
                nRet = set_NULL_EX(302, Arg, Val);
                break;

            case 43:
                nRet = set_RefProperty(303, Arg, Val);
                break;

            case 44:
                nRet = set_RefProperty(304, Arg, Val);
                break;

            case 45:
                nRet = set_RefProperty(305, Arg, Val);
                break;

            case 46:
                nRet = set_AtomProperty(251, Arg, Val);
                break;

            case 47:
                nRet = set_AtomProperty(300, Arg, Val);
                break;

            case 48:
                nRet = set_AtomProperty(301, Arg, Val);
                break;

            default:
                switch(nPropIdx)
                {
                    case 59:
                    case 543:
                        nRet = set_InputProperty(543, Arg, Val);
                        break;

                    case 61:
                    case 768:
                        nRet = set_InputProperty(768, Arg, Val);
                        break;

                    case 62:
                    case 769:
                        nRet = set_InputProperty(769, Arg, Val);
                        break;

                    case 64:
                    case 563:
                        nRet = set_InputProperty(563, Arg, Val);
                        break;

                    case 65:
                    case 446:
                        nRet = set_FieldProperty(446, Arg, Val);
                        break;

                    case 66:
                    case 272:
                        nRet = set_WindowProperty(272, Arg, Val);
                        break;

                    case 67:
                    // Only the setter maps 67 and 426, both to set_WindowProperty(426).
                    case 426:
                        nRet = set_WindowProperty(426, Arg, Val);
                        break;

                    case 203:
                        nRet = set_InputProperty(203, Arg, Val);
                        break;

                    case 251:
                        nRet = set_AtomProperty(251, Arg, Val);
                        break;

                    case 253:
                        nRet = set_GdiProperty(253, Arg, Val);
                        break;

                    case 263:
                        nRet = set_WindowProperty(263, Arg, Val);
                        break;

                    case 286:
                        nRet = set_GdiProperty(286, Arg, Val);
                        break;

                    case 287:
                        nRet = set_GdiProperty(287, Arg, Val);
                        break;

                    case 288:
                        nRet = set_GdiProperty(288, Arg, Val);
                        break;

                    case 300:
                        nRet = set_AtomProperty(300, Arg, Val);
                        break;

                    case 301:
                        nRet = set_AtomProperty(301, Arg, Val);
                        break;

                    case 302:
                        nRet = set_NULL_EX(302, Arg, Val);
                        break;

                    case 303:
                        nRet = set_RefProperty(303, Arg, Val);
                        break;

                    case 304:
                        nRet = set_RefProperty(304, Arg, Val);
                        break;

                    case 305:
                        nRet = set_RefProperty(305, Arg, Val);
                        break;

                    case 307:
                        nRet = set_NULL_EX(307, Arg, Val);
                        break;

                    case 308:
                        nRet = set_NULL_EX(308, Arg, Val);
                        break;

                    case 309:
                        nRet = set_NULL_EX(309, Arg, Val);
                        break;

                    case 310:
                        nRet = set_NULL_EX(310, Arg, Val);
                        break;

                    case 311:
                        nRet = set_FieldProperty(311, Arg, Val);
                        break;

                    case 312:
                        nRet = set_FieldProperty(312, Arg, Val);
                        break;

                    case 313:
                        nRet = set_FieldProperty(313, Arg, Val);
                        break;

                    case 342:
                        nRet = set_FieldProperty(342, Arg, Val);
                        break;

                    case 314:
                        nRet = set_DataProperty(314, Arg, Val);
                        break;

                    case 315:
                        nRet = set_DataProperty(315, Arg, Val);
                        break;

                    case 316:
                        nRet = set_DataProperty(316, Arg, Val);
                        break;

                    case 317:
                        nRet = set_DataProperty(317, Arg, Val);
                        break;

                    case 318:
                        nRet = set_DataProperty(318, Arg, Val);
                        break;

                    case 319:
                        nRet = set_DataProperty(319, Arg, Val);
                        break;

                    case 320:
                        nRet = set_DataProperty(320, Arg, Val);
                        break;

                    case 321:
                        nRet = set_DataProperty(321, Arg, Val);
                        break;

                    case 322:
                        nRet = set_DataProperty(322, Arg, Val);
                        break;

                    case 323:
                        nRet = set_InputProperty(323, Arg, Val);
                        break;

                    case 324:
                        nRet = set_InputProperty(324, Arg, Val);
                        break;

                    case 325:
                        nRet = set_InputProperty(325, Arg, Val);
                        break;

                    case 326:
                        nRet = set_InputProperty(326, Arg, Val);
                        break;

                    case 327:
                        nRet = set_InputProperty(327, Arg, Val);
                        break;

                    case 328:
                        nRet = set_InputProperty(328, Arg, Val);
                        break;

                    case 329:
                        nRet = set_InputProperty(329, Arg, Val);
                        break;

                    case 330:
                        nRet = set_InputProperty(330, Arg, Val);
                        break;

                    case 331:
                        nRet = set_InputProperty(331, Arg, Val);
                        break;

                    case 332:
                        nRet = set_InputProperty(332, Arg, Val);
                        break;

                    case 333:
                        nRet = set_InputProperty(333, Arg, Val);
                        break;

                    case 334:
                        nRet = set_InputProperty(334, Arg, Val);
                        break;

                    case 335:
                        nRet = set_InputProperty(335, Arg, Val);
                        break;

                    case 336:
                        nRet = set_InputProperty(336, Arg, Val);
                        break;

                    case 337:
                        nRet = set_InputProperty(337, Arg, Val);
                        break;

                    case 338:
                        nRet = set_InputProperty(338, Arg, Val);
                        break;

                    case 339:
                        nRet = set_InputProperty(339, Arg, Val);
                        break;

                    case 340:
                        nRet = set_WindowProperty(340, Arg, Val);
                        break;

                    default:
                        nRet = 3;
                }
                break;
        }

        return nRet;
    }

    public int set_InputProperty(int nPropIdx, CVariantX[] Arg, CVariantX Val)
    {
        // Returns 7 without an attribute, 0 when a case ran, and 3 for numbers not handled here.
        // Several input numbers that setProperty routes here, such as 324, 326 and 339, end in 3.
        InputSpinnerAttrib pAttrib = (InputSpinnerAttrib)getAttrib();
        if (pAttrib == null)
            return 7;

        int nRet = 0;
        // The value is read as a boolean up front for every case, including those that then use it
        // as text or as an int.
        boolean bVal = Val.toBoolean();
        switch(nPropIdx)
        {
            case 203:
                String strVal = Val.toStringX();
                // Goes through setValue, so an empty value arrives as "0" and only the main
                // spinner changes.
                setValue(strVal);
                break;

            case 325:
                // Changes only the attribute flag. The EditText settings that initInputAttr made
                // at creation are not redone here.
                pAttrib.m_bReadOnly = bVal;
                break;

            case 337:
                pAttrib.m_bInsertComma = bVal;
                break;

            case 338:
                pAttrib.m_bNotZero = bVal;
                break;

            case 543:
                pAttrib.m_bNotDefault = bVal;
                break;

            // Horizontal alignment
            case 323:
            {
                // 1143 maps to 0, 1144 to 2 and 1145 to 1. Any other value leaves m_horzAlign
                // unchanged and still returns 0.
                int nVal = Val.toInt();
                switch(nVal)
                {
                    case 1143:
                    {
                        pAttrib.m_horzAlign= 0;
                    }
                    break;

                    case 1144:
                    {
                        pAttrib.m_horzAlign= 2;
                    }
                    break;

                    case 1145:
                    {
                        pAttrib.m_horzAlign= 1;
                    }
                    break;
                }
            }
            break;

            default:
                nRet = 3;
                break;
        }

        return nRet;
    }

    @Override
    public int set_DataProperty(int nPropIdx, CVariantX[] Arg, CVariantX Val)
    {
        // Returns 7 if either the attribute or the main spinner is missing, before any value is
        // read.
        InputSpinnerofAtom wndEdit = m_wndEdit;
        InputSpinnerAttrib pAttrib=(InputSpinnerAttrib) getAttrib();
        if(pAttrib==null || wndEdit==null)
            return 7;

        int nRet = 0;
        int nVal;
        double dVal;

        switch(nPropIdx)
        {
            case 314:
                // Maximum and minimum are stored as doubles, exactly as converted from the script
                // value.
                dVal=Val.toDouble();
                pAttrib.m_nMaxNum=dVal;
                break;

            case 315:
                dVal=Val.toDouble();
                pAttrib.m_nMinNum=dVal;
                break;

            case 316:
                // After m_nPrime changes, the current value is read and written back through
                // setValue so the main spinner receives it again. An empty value comes back as
                // "0".
                nVal=Val.toInt();
                pAttrib.m_nPrime = nVal;
                Val.toStringX();
                setValue(getValue());
                break;

            default:
                nRet = 3;
                break;
        }

        return nRet;
    }

    @Override
    public int setProperty(int nPropIdx, CVariantX[] Arg, CVariantX Val, int nHint) throws PQScriptException
    {
        // Hinted writes go straight to the base class.
        return super.setProperty(nPropIdx, Arg, Val, nHint);
    }

    @Override
    public void onDestroyProc()
    {
        // Drops the document and DB references. The editor-action and long-click handlers read
        // m_objDoc, so they must not fire after this.
        m_objDoc=null;
        m_objDBMaster=null;
    }

    @Override
    public boolean getScrollTypeRect(Rect rectReporter, int dx, int dy)
    {
        // Reports false and leaves rectReporter untouched for any dx and dy.
        return false;
    }
}
