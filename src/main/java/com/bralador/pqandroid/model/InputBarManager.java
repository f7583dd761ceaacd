/*
 * Runs a one-field-at-a-time input bar that is inflated into the activity's navigation bar area.
 * The view of the focused atom is detached from its place in the document and shown inside the
 * bar, with a label and the soft keyboard. createInputMethodBar must run first, since every view
 * getter searches the inflated root it stores. Moving focus puts the current view back through its
 * scroll area or recorded parent, then moves the next atom's view into the bar; m_objFocusAtom,
 * m_objFocusView and m_objParentView tie those two steps together. For Input atoms bound to a
 * BindPopup, a text watcher fetches matching rows into a popup list, and picking a row fills the
 * field and advances focus.
 */
package com.bralador.pqandroid.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.SimpleAdapterEx;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.CheckofAtom;
import com.bralador.pqbos.topatom.control.ComboofAtom;
import com.bralador.pqbos.topatom.control.DateofAtom;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.control.RadioofAtom;
import com.bralador.pqbos.topatom.control.ScanofAtom;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InputBarManager {
    /**
     * Root of the inflated bar. It is null until createInputMethodLayout runs, so every find-view
     * getter and onDestroyProc depend on createInputMethodBar having been called.
     */
    private View m_entryView;
    /**
     * Parent the focused view was detached from, set by the most recent createFocusAtom or
     * noScrollSmartInput call. restoreFocusAtom re-adds the view here when the atom has no scroll
     * area.
     */
    private ViewGroup m_objParentView;
    private Activity m_objActivity;
    private LightJDoc m_objDocument;
    private ModelView m_objModelView;

    /**
     * View currently placed in the bar's container. restoreFocusAtom moves this view back, and
     * gotoFocusAtom compares it with the target's view to skip re-showing the same field.
     */
    private View m_objFocusView;
    /**
     * Unfocusable copy of an unscrolled Input that noScrollSmartInput leaves at the field's
     * original position; the next call reads it to write the previous atom's value into it.
     */
    private EditofAtom m_objCloneEdit;

    /**
     * Atom being edited; read by both tool buttons, the text watcher and all navigation methods.
     * It stays null until setFirstFocusAtom finds an Input.
     */
    private Atom m_objFocusAtom;
    /**
     * Built by createTextWatcher before setFirstFocusAtom runs, so setStyleEditBox attaches a
     * non-null watcher when the bar is set up through createInputMethodBar.
     */
    private TextWatcher m_textWatcher;
    /**
     * Last filter text seen by the watcher; a popup query is made only when the new text differs
     * from it. Because it starts empty, the first non-empty change is only stored and no query is
     * made.
     */
    private String m_strOldText = "";
    /**
     * Strings shown in the popup list, in display order; setSelectListViewItem indexes it by the
     * clicked position, so it must be rebuilt together with the list adapter.
     */
    private ArrayList<String> m_arAdapter = new ArrayList<>();
    /**
     * Set by callers through setClick; noScrollSmartInput uses it to decide which value goes into
     * the clone. The editor's done action clears it.
     */
    private boolean m_bisClick = false;

    /**
     * Only stores references; no view exists until createInputMethodBar is called.
     */
    public InputBarManager(Activity objActivity, ModelView objModelView, LightJDoc objDocument)
    {

    this.m_objActivity = objActivity;
    this.m_objModelView = objModelView;
    this.m_objDocument = objDocument;
    }

    public void onDestroyProc()
    {
        // Clears the drawable callbacks of both tool button backgrounds so the drawables no longer
        // refer back to their image views. Requires the bar to have been inflated.
        Drawable backGround = getPopupToolButton().getBackground();
        if (backGround != null)
            backGround.setCallback(null);
        backGround = getCloseToolButton().getBackground();
        if (backGround != null)
            backGround.setCallback(null);
    }

    protected TextView getLabelTextView()
    {
        // Returns null when the layout has no label; setLabelText relies on this to cancel showing
        // a focused atom.
        View objView = m_entryView.findViewById(R.id.TextViewLabel);
        if (objView != null)
            return (TextView) objView;
        return null;
    }

    protected LinearLayout getContainerLinearLayout()
    {
        return (LinearLayout) m_entryView.findViewById(R.id.LinearLayoutContainer);
    }

    protected LinearLayout getPopupLinearLayout()
    {
        return (LinearLayout) m_entryView.findViewById(R.id.LinearLayoutPop);
    }

    protected ListView getListView()
    {
        return (ListView) m_entryView.findViewById(R.id.ListViewItems);
    }

    protected ImageView getPopupToolButton()
    {
        return (ImageView) m_entryView.findViewById(R.id.ImageToolPopup);
    }

    protected ImageView getCloseToolButton()
    {
        return (ImageView) m_entryView.findViewById(R.id.ImageToolClose);
    }

    protected void showSoftKeyboard(View view)
    {
        InputMethodManager keyboard = (InputMethodManager)m_objActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for the keyboard without the forced or implicit options.
        keyboard.showSoftInput(view, 0);
    }

    public boolean isClick()
    {
        return m_bisClick;
    }

    public void setClick(boolean isClick)
    {
        this.m_bisClick = isClick;
    }

    protected void showDelaySoftKeyboard(final View view)
    {
        // The request runs 500 ms later on the calling thread's looper, after the focus change
        // made just before the call has taken effect.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                showSoftKeyboard(view);
            }
        }, 500);
    }

    protected void hideSoftKeyboard()
    {
        InputMethodManager keyboard = (InputMethodManager)
                m_objActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of whichever view currently has focus; does nothing when no view
        // has focus.
        View view = m_objActivity.getCurrentFocus();
        if (view != null)
            keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void hideDelaySoftKeyboard()
    {
        Handler handler = new Handler();
        // Hides after 100 ms on the calling thread's looper.
        handler.postDelayed(new Runnable() {
            public void run() {
                hideSoftKeyboard();
            }
        }, 100);
    }

    protected void setStyleInputMethodBar()
    {
        // ALWAYS_VISIBLE shows the keyboard when the window gains focus, and ADJUST_RESIZE shrinks
        // the window so the bar stays above the keyboard.
        m_objActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        );
    }

    public void createInputMethodBar()
    {
        // Order matters: the layout must exist before any getter is used, and the watcher must
        // exist before the first focus styles an edit box and attaches it.
        createInputMethodLayout();
        createTextWatcher();
        setStyleInputMethodBar();
        showVisiblePopup(false);
        setPopupToolButtonEvent();
        setCloseToolButtonEvent();
        setFirstFocusAtom();
    }

    protected void createInputMethodLayout()
    {
        LayoutInflater objLayoutInflater = LayoutInflater.from(m_objActivity);
        // Inflated without a parent, so layout params are applied explicitly before the view is
        // added to the model_navibar RelativeLayout.
        View view = objLayoutInflater.inflate(R.layout.inputmethod_bar, null);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(view);
        RelativeLayout layout = (RelativeLayout) m_objActivity.findViewById(R.id.model_navibar);
        layout.addView(view);
        m_entryView = view;
    }

    public void showVisiblePopup(boolean b)
    {
        LinearLayout layout = getPopupLinearLayout();
        if (b)
            layout.setVisibility(LinearLayout.VISIBLE);
        else {
            // Hiding also clears the list's disappearing children so views from an earlier
            // animation are not left behind.
            layout.setVisibility(LinearLayout.GONE);
            getListView().clearDisappearingChildren();
        }
    }

    public boolean isVisiblePopup()
    {
        // isShown is true only when the popup and every ancestor are visible and attached, so a
        // hidden bar reports false even if the popup itself is VISIBLE.
        return getPopupLinearLayout().isShown();
    }

    protected void showPopupToolButton(boolean b)
    {
        ImageView btn = getPopupToolButton();
        if (b)
            btn.setVisibility(ImageView.VISIBLE);
        else
            btn.setVisibility(ImageView.GONE);
    }

    protected void showCloseToolButton(boolean b)
    {
        ImageView btn = getCloseToolButton();
        if (b)
            btn.setVisibility(ImageView.VISIBLE);
        else
            btn.setVisibility(ImageView.GONE);
    }

    protected void setPopupToolButtonEvent()
    {
        final ImageView imageView = getPopupToolButton();
        // Pressed and normal backgrounds are given in that order. A click opens the popup
        // unfiltered (empty text, bAll true), and only when the focused atom is an Input.
        GraphicLib.setBackgroundDrawable(imageView, R.drawable.mbiz_list_icon_tail_open_press, R.drawable.mbiz_list_icon_tail_open);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (m_objFocusAtom != null)
                    if (m_objFocusAtom.isClassOf(Input.class))
                        showAutoCompletePopup((Input) m_objFocusAtom, "", true);
            }
        });
    }

    protected void setCloseToolButtonEvent()
    {
        final ImageView imageView = getCloseToolButton();
        // A click clears the focused Input's text; other atom kinds are ignored.
        GraphicLib.setBackgroundDrawable(imageView, R.drawable.edit_iconx_press, R.drawable.edit_iconx);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (m_objFocusAtom != null)
                    if (m_objFocusAtom.isClassOf(Input.class))
                        ((TextView) m_objFocusAtom.getAtomDualView()).setText("");
            }
        });
    }

    protected void setFirstFocusAtom()
    {
        // The first Input in the document's dual atom becomes the focus; if there is none, the bar
        // stays empty.
        m_objFocusAtom = m_objDocument.getDualAtom().getFirstAtom(Input.class);
        if (m_objFocusAtom != null)
            showFocusAtom(m_objFocusAtom);
    }

    public void showFocusAtom(Atom objFocusAtom)
    {
        // Nothing is shown when the label view is missing. Radio and Check atoms move their whole
        // group into the bar, and the document's tab view is then synced. m_objFocusAtom is not
        // set here; callers set it first.
        if (setLabelText(objFocusAtom)) {
            if (objFocusAtom instanceof Radio)
                createFocusRadioAtom((Radio) objFocusAtom);
            else if (objFocusAtom instanceof Check)
                createFocusCheckAtom((Check) objFocusAtom);
            else
                createFocusAtom(objFocusAtom);
            setFocusTabView(objFocusAtom);
        }
    }

    protected boolean setLabelText(Atom objFocusAtom)
    {
        // The label text comes from the atom's attribute getProperVar.
        String strLabelText = objFocusAtom.getAttrib().getProperVar();
        TextView view = getLabelTextView();
        if (view != null) {
            view.setText(strLabelText);
            return true;
        }
        return false;
    }

    protected void setStyleFocusAtom(Atom objFocusAtom, View objView)
    {
        // The view is handed to the atom's layout, made visible, and any open popup is closed for
        // the new field. The first matching class decides the styling; other view classes get
        // none.
        objFocusAtom.setDualViewLayout(objView);
        objView.setVisibility(View.VISIBLE);
        showVisiblePopup(false);
        if (objView instanceof EditofAtom)
            setStyleEditBox((EditofAtom)objView);
        else if (objView instanceof ComboofAtom)
            setStyleComboBox((ComboofAtom)objView);
        else if (objView instanceof DateofAtom)
            setStyleDateAtom((DateofAtom)objView);
        else if (objView instanceof ScanofAtom)
            setStyleScanAtom((ScanofAtom)objView);
        else if (objView instanceof RadioofAtom)
            setStyleRadioAtom((RadioofAtom)objView);
        else if (objView instanceof CheckofAtom)
            setStyleCheckAtom((CheckofAtom)objView);
    }

    protected void setStyleEditBox(EditofAtom objView)
    {
        // The test is on m_objFocusAtom rather than on the view's own atom. An Input bound to a
        // BindPopup gets the popup button and the text watcher, an Input without one gets the
        // clear button, and a non-Input gets neither.
        if(m_objFocusAtom != null && m_objFocusAtom instanceof Input) {
            objView.setPadding(10, 5, 50, 5);
            Atom atom = m_objFocusAtom.getAtomPatchOccur();
            if (atom != null && atom.isClassOf(BindPopup.class)) {
                showPopupToolButton(true);
                showCloseToolButton(false);
                objView.addTextChangedListener(m_textWatcher);
            }
            else {
                // 자동 완성은 지원하지 않는 atom
                showPopupToolButton(false);
                showCloseToolButton(true);
            }
        }
        else {
            showPopupToolButton(false);
            showCloseToolButton(false);
        }
        // Only IME_ACTION_DONE is consumed: it clears the click flag and advances focus. Other
        // actions return false so the default handling still runs.
        objView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    m_bisClick = false;
                    closeDualViewActivity(v);
                    return true;
                }
                return false;
            }
        });
    }

    protected void setStyleComboBox(ComboofAtom objView)
    {
        // Combo, date, scan, radio and check controls only receive the owner activity; no other
        // styling is applied to them.
        objView.setOwnerActivity(m_objActivity);
    }

    protected void setStyleDateAtom(DateofAtom objView)
    {
        objView.setOwnerActivity(m_objActivity);
    }

    protected void setStyleScanAtom(ScanofAtom objView)
    {
        objView.setOwnerActivity(m_objActivity);
    }

    protected void setStyleRadioAtom(RadioofAtom objView)
    {
        objView.setOwnerActivity(m_objActivity);
    }

    protected void setStyleCheckAtom(CheckofAtom objView)
    {
        objView.setOwnerActivity(m_objActivity);
    }

    protected void createFocusAtom(Atom objFocusAtom)
    {
        // Does nothing when the atom has no dual view. Atoms in a scroll area are detached by that
        // area. Among the others, an Input goes through noScrollSmartInput so a copy stays in
        // place, and any other atom is removed directly from its parent.
        View objFocusView = objFocusAtom.getAtomDualView();
        if(objFocusView != null) {
            // The parent is read before detaching, because getParent returns null once the view is
            // removed.
            m_objParentView = (ViewGroup) objFocusView.getParent();
            Scrollable objScrollAtom = objFocusAtom.getScrollAtom();
            if(objScrollAtom != null) {
                objScrollAtom.removeDualView(objFocusAtom);
                setStyleFocusAtom(objFocusAtom, objFocusView);
                getContainerLinearLayout().addView(objFocusView);
                m_objFocusView = objFocusView;

                if(this.m_objFocusAtom != null && this.m_objFocusAtom instanceof Input)
                    m_objFocusView.requestFocus();
            }
            else {
                // An exact class match, so subclasses of Input take the plain removal branch.
                if (objFocusAtom.getClass() == Input.class)
                    noScrollSmartInput(objFocusAtom);
                else {
                    m_objParentView.removeView(objFocusView);
                    setStyleFocusAtom(objFocusAtom, objFocusView);
                    getContainerLinearLayout().addView(objFocusView);
                    m_objFocusView = objFocusView;

                    if(this.m_objFocusAtom != null && this.m_objFocusAtom instanceof Input)
                        m_objFocusView.requestFocus();
                }
            }
        }
    }

    protected void noScrollSmartInput(Atom objFocusAtom)
    {
        // Builds a copy of the Input with a copied Attrib and rectangle, shows an unfocusable
        // EditofAtom for that copy where the field was, and moves the real view into the bar.
        View objFocusView = objFocusAtom.getAtomDualView();
        Attrib objAttrib = objFocusAtom.getAttrib();
        Input objInput = new Input();
        Atom atomTemp=m_objDocument.getDualAtom().getNext(objFocusAtom);
        // The next atom's view must be an EditofAtom; it is made unfocusable so it cannot take
        // focus from the field in the bar.
        if (atomTemp != null)
            ((EditofAtom)atomTemp.getAtomDualView()).setDisableFocusable();
        Attrib clone = null;
        Rectangle rect;
        try
        {
            // If any clone step throws, the trace is printed and rect becomes null; objInput may
            // then still be a blank Input and clone may be null, and both are passed on as they
            // are.
            objInput = ((Input)objFocusAtom).clone();
            // Creates a new Attrib of the same runtime class reflectively, which needs an
            // accessible no-argument constructor; assignCopy then copies the values into it.
            clone = (Attrib) objAttrib.getClass().newInstance();
            clone.assignCopy(objAttrib);
            objInput.setAttrib(clone);
            rect = objFocusAtom.getRect().clone();
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
            rect = null;
        } catch (InstantiationException e) {
            e.printStackTrace();
            rect = null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            rect = null;
        }
        EditofAtom editCloneview = new EditofAtom(m_objActivity, objInput);
        editCloneview.setLandStyle(clone);

        if (objFocusView != null)
        {
            m_objParentView = (ViewGroup) objFocusView.getParent();
            String strTemp = null;
            // Applies only when a copy from an earlier call exists. Without the click flag, the
            // previous atom's value goes into that old copy and the focused atom's value is kept
            // in strTemp for the new copy. With the flag, the focused view and the new copy both
            // get the cloned Input's value.
            if (m_objCloneEdit != null)
            {
                if (isClick() == false)
                {
                    Atom atom = m_objDocument.getDualAtom().getPrev(m_objFocusAtom);
                    if (atom != null) {
                        String str = atom.getValue().toString();
                        m_objCloneEdit.setText(str);
                    }

                    if (objFocusAtom != null)
                    {   if(objFocusAtom.getValue().toString() !="")
                            strTemp = objFocusAtom.getValue().toString();
                    }
                }
                else if (true == isClick())
                {
                    ((EditofAtom)objFocusView).setText(objInput.getValue().toString());
                    editCloneview.setText(objInput.getValue().toString());
                }
            }
            // Inside a scroll area the area detaches the view and no copy is placed. Otherwise the
            // copy takes the field's rectangle, and strTemp's text if any, in the original parent.
            Scrollable objScrollAtom = objFocusAtom.getScrollAtom();
            if(objScrollAtom != null)
                objScrollAtom.removeDualView(objFocusAtom);
            else {

                m_objParentView.removeView(objFocusView);
                objInput.moveControl(editCloneview, rect);

                if (strTemp != null)
                {

                    editCloneview.setText(strTemp);
                }
                m_objParentView.addView(editCloneview);

                // The copy is made unfocusable so taps on it do not pull focus away from the field
                // in the bar.
                editCloneview.setFocusableInTouchMode(false);
                editCloneview.setFocusable(false);
            }
            setStyleFocusAtom(objFocusAtom, objFocusView);
            getContainerLinearLayout().addView(objFocusView);
            // Requires the focused Input's view to be an EditofAtom.
            m_objFocusView = (EditofAtom)objFocusView;

            if(this.m_objFocusAtom != null && this.m_objFocusAtom instanceof Input)
                m_objFocusView.requestFocus();

            // The new copy is remembered so the next call can write the previous atom's value into
            // it.
            m_objCloneEdit = editCloneview;
        }
    }


    protected void createFocusRadioAtom(Radio objFocusAtom)
    {
        // Every member of the group is moved in turn, so the parent and focus-view fields end up
        // holding the last member's values.
        for(Radio atom : objFocusAtom.getGroupList()) {
            createFocusAtom(atom);
        }
    }

    protected void createFocusCheckAtom(Check objFocusAtom)
    {
        for(Check atom : objFocusAtom.getGroupList()) {
            createFocusAtom(atom);
        }
    }

    protected void restoreDualAtom(Atom objFocusAtom)
    {
        // Mirrors the dispatch in showFocusAtom, so a group shown together is also put back
        // together.
        if (objFocusAtom instanceof Radio)
            restoreFocusRadioAtom((Radio)objFocusAtom);
        else if (objFocusAtom instanceof Check)
            restoreFocusCheckAtom((Check)objFocusAtom);
        else
            restoreFocusAtom(objFocusAtom);
    }

    protected void restoreFocusAtom(Atom objFocusAtom)
    {
        // Does nothing when no view is in the bar. The view that is moved back is always
        // m_objFocusView, whichever atom is passed; the atom only chooses where the view returns.
        if(m_objFocusView != null) {
            getContainerLinearLayout().removeView(m_objFocusView);
            Scrollable objScrollAtom = objFocusAtom.getScrollAtom();
            if(objScrollAtom != null) {
                objScrollAtom.insertDualView(objFocusAtom, m_objFocusView);
                m_objFocusView.setVisibility(View.GONE);
            }
            else {
                m_objParentView.addView(m_objFocusView);
                m_objFocusView.setVisibility(View.GONE);
                // The static tab-view flag is raised only around restoreLayout, and only when the
                // parent is not the model view; it is then reset to false for all other code.
                if(m_objParentView != m_objModelView) {
                    GraphicLib.s_bTabViewStatus = true;
                }
                objFocusAtom.restoreLayout(m_objFocusView);
                GraphicLib.s_bTabViewStatus = false;
            }

        }
    }

    protected void restoreFocusRadioAtom(Radio objFocusAtom)
    {
        for(Radio atom : objFocusAtom.getGroupList()) {
            restoreFocusAtom(atom);
        }
    }

    protected void restoreFocusCheckAtom(Check objFocusAtom)
    {
        for(Check atom : objFocusAtom.getGroupList()) {
            restoreFocusAtom(atom);
        }
    }

    protected Atom getPrevFocusAtom()
    {
        // Plain document order, with no scroll-area handling.
        return m_objDocument.getDualAtom().getPrev(m_objFocusAtom);
    }

    protected Atom getNextFocusAtom()
    {
        // Requires m_objFocusAtom to be non-null, since its scroll area is read directly.
        Atom atom = m_objDocument.getDualAtom().getNext(m_objFocusAtom);
        Scrollable objScrollAtom = m_objFocusAtom.getScrollAtom();
        if(objScrollAtom != null) {
            // Inside a scroll area, if the next atom in document order lies outside it, focus
            // moves to the next row's atom instead of leaving the area. The same holds when there
            // is no next atom.
            Scrollable atomNext = (atom != null) ? atom.getScrollAtom() : null;
            if(atomNext == null) {
                return objScrollAtom.getNextRowFocusAtom(true);
            }
            else
                return atom;
        }
        else
            return atom;
    }

    public void prevFocusAtom()
    {
        // Stays on the current atom when there is no previous one.
        Atom objFocusAtom = getPrevFocusAtom();
        if(objFocusAtom != null)
            gotoFocusAtom(objFocusAtom);
    }

    public void nextFocusAtom()
    {
        // Stays on the current atom when nothing follows.
        Atom objFocusAtom = getNextFocusAtom();
        if(objFocusAtom != null)
            gotoFocusAtom(objFocusAtom);
    }

    protected void downFocusAtom()
    {
        // Moves the same atom one data row down: its view is put back, the selected row is
        // increased, and the atom is shown again for the new row. With a data row count of 5, row
        // 4 becomes 5, and row 5 stays where it is.
        Scrollable objScrollAtom = m_objFocusAtom.getScrollAtom();
        if(objScrollAtom != null) {
            int iPos = objScrollAtom.getSelectedRow();
            int iMax = objScrollAtom.getDataRowCount();
            if(iPos < iMax) {
                Atom objFocusAtom = m_objFocusAtom;
                restoreDualAtom(objFocusAtom);
                iPos++;
                objScrollAtom.setSelectedRow(iPos);
                showFocusAtom(objFocusAtom);
            }
        }
    }

    protected void upFocusAtom()
    {
        // Moves one row up and stops at row 0; otherwise it follows the same put-back, select and
        // re-show steps as downFocusAtom.
        Scrollable objScrollAtom = m_objFocusAtom.getScrollAtom();
        if(objScrollAtom != null) {
            int iPos = objScrollAtom.getSelectedRow();
            if(iPos > 0) {
                Atom objFocusAtom = m_objFocusAtom;
                restoreDualAtom(objFocusAtom);
                iPos--;
                objScrollAtom.setSelectedRow(iPos);
                showFocusAtom(objFocusAtom);
            }

        }
    }

    public void gotoFocusAtom(Atom atom)
    {
        // The old scroll area is captured before the focus changes so it can be reset afterwards.
        Scrollable scroll = null;
        if (m_objFocusAtom != null)
            scroll = m_objFocusAtom.getScrollAtom();
        // Returns early when the target's view is already in the bar, so the same field is not
        // detached and re-added.
        if (m_objFocusView != null && m_objFocusView == atom.getAtomDualView())
            return;
        restoreDualAtom(m_objFocusAtom);
        m_objFocusAtom = atom;
        atom.setFocusAtom();
        showFocusAtom(atom);
        // Only when leaving a scroll area for an atom outside any scroll area does the old area
        // reset its removed row.
        if(m_objFocusAtom.getScrollAtom() == null)
        {
            if(scroll != null)
                scroll.resetRemovedRow();
        }
    }

    public void closeDualViewActivity(TextView view)
    {
        boolean bIgnore = true;
        // Only an exact Input is asked, through editorNextActionDualView, whether to move on; any
        // other atom always advances. After the move, a new Input focus becomes touch-focusable
        // and gets the keyboard after the delay. If nothing follows, the current field gets the
        // keyboard again.
        if (m_objFocusAtom.getClass() == Input.class) {
            bIgnore = ((Input) m_objFocusAtom).editorNextActionDualView(m_objActivity, view);
        }

        if (bIgnore) {
            nextFocusAtom();
            if (m_objFocusAtom != null && m_objFocusAtom instanceof Input) {
                View nextview = this.m_objFocusAtom.getAtomDualView();
                if (nextview != null) {
                    nextview.setFocusableInTouchMode(true);
                    showDelaySoftKeyboard(nextview);
                }
            }
        }
    }

    /**
     * 입력박스 인지 체크하여 다음 입력박스로 이동
     */
    public void nextDualViewActivity()
    {
        // Same flow as closeDualViewActivity, except that the view checked is the focused atom's
        // own dual view rather than one passed in by the caller.
        boolean bIgnore = true;
        if (m_objFocusAtom.getClass() == Input.class) {
            TextView view = (TextView) m_objFocusAtom.getAtomDualView();
            bIgnore = ((Input) m_objFocusAtom).editorNextActionDualView(m_objActivity, view);
        }

        if (bIgnore) {
            nextFocusAtom();
            if (m_objFocusAtom != null && m_objFocusAtom instanceof Input) {
                View nextview = this.m_objFocusAtom.getAtomDualView();
                if (nextview != null) {
                    nextview.setFocusableInTouchMode(true);
                    showDelaySoftKeyboard(nextview);
                }
            }
        }
    }
    public void prevDualViewActivity()
    {
        // Still asks editorNextActionDualView before stepping back, so the same check gates moving
        // in either direction.
        boolean bIgnore = true;
        if (m_objFocusAtom.getClass() == Input.class) {
            TextView view = (TextView) m_objFocusAtom.getAtomDualView();
            bIgnore = ((Input) m_objFocusAtom).editorNextActionDualView(m_objActivity, view);
        }

        if (bIgnore) {
            prevFocusAtom();
            if (m_objFocusAtom != null && m_objFocusAtom instanceof Input) {
                View nextview = this.m_objFocusAtom.getAtomDualView();
                if (nextview != null) {
                    nextview.setFocusableInTouchMode(true);
                    showDelaySoftKeyboard(nextview);
                }
            }
        }
    }
    protected void showAutoCompletePopup(Input objAtom,String add,boolean bAll)
    {
        // The rows are requested for the edit's scroll row, with the filter text and the all-rows
        // flag. If no rows come back, only the list adapter is cleared and the popup keeps its
        // current visibility; without a BindPopup the popup is hidden. Requires the Input's dual
        // view to be an EditofAtom.
        Atom atomPos = objAtom.getAtomPatchOccur();
        if(atomPos != null) {
            if(atomPos.isClassOf(BindPopup.class)) {
                BindPopup binder = (BindPopup)atomPos;
                EditofAtom edit = (EditofAtom)objAtom.getAtomDualView();
                int scroll_row = edit.getScrollRowPos();
                Object[][] rows = binder.getPopupData(objAtom, scroll_row, add, bAll,false);
                if(rows != null) {
                    MultiList atomList = binder.getBindedAtomList();
                    for(int i = 0; i < atomList.size(); i ++) {
                        Atom atom = (Atom)atomList.get(i);
                        // The first match gives the column read from each row. The popup is shown
                        // even when no atom matches.
                        if(atom == objAtom) {
                            setAutoCompleteData(rows, i);
                            break;
                        }
                    }
                    showVisiblePopup(true);
                }
                else
                {
                    getListView().clearDisappearingChildren();
                    final ListView listView = getListView();
                    listView.setAdapter(null);
                }
            }
            else
                showVisiblePopup(false);
        }
        else
            showVisiblePopup(false);
    }

    protected void setAutoCompleteData(Object[][] rows, int index)
    {
        // index is the column taken from each row, and rows with no such column are skipped. For
        // example, rows {"A","1"} and {"B"} with index 1 give the single item "1".
        m_arAdapter.clear();
        for(int i = 0; i < rows.length; i ++) {
            Object[] row = rows[i];
            if(index < row.length) {
                String str = TypeX.toString(row[index]);
                m_arAdapter.add(str);
            }
        }
        setArrayAdapterEx(m_arAdapter);
    }

    protected void setArrayAdapterEx(ArrayList<String> arAdapter)
    {
        // Each item maps "icon" to the bullet drawable and "name" to the text; the from and to
        // arrays pair these keys with android.R.id.icon and text1 in the same order.
        ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i=0; i < arAdapter.size(); i++){
            String item = arAdapter.get(i);
            HashMap<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("icon", R.drawable.mbiz_bullet_7px_gray);
            listItem.put("name", item);
            listItems.add(listItem);
        }

        int iLayout = R.layout.alert_dialog_item;
        // A separate item layout is used when GraphicLib.isGalTab is true.
        if(GraphicLib.isGalTab())
            iLayout = R.layout.alert_dialog_item_125;
        SimpleAdapterEx adapter = new SimpleAdapterEx(m_objActivity, listItems, iLayout,
                new String[] {"icon", "name"},
                new int[] {android.R.id.icon, android.R.id.text1});

        getListView().setAdapter(adapter);
        getListView().setDividerHeight(0);
        // The listener is replaced on every rebuild. A tap fills the field first and then hides
        // the popup, so a popup request raised by that text change is closed afterwards.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                setSelectListViewItem(position);
                showVisiblePopup(false);
            }
        });
    }

    protected void setSelectListViewItem(int pos)
    {
        // Positions beyond the stored list are ignored, and only an exact Input is filled. After
        // the text is set, focus advances as if editing had finished.
        if(pos < m_arAdapter.size()) {
            String str = m_arAdapter.get(pos);
            if (m_objFocusAtom.getClass() == Input.class)
            {
                TextView edit = (TextView) m_objFocusAtom.getAtomDualView();
                edit.setText(str);
                closeDualViewActivity(edit);
            }
        }
    }

    protected void createTextWatcher()
    {
        // The handler reads the focused view's full text rather than the changed range. Text
        // ending in a lone jamo is compared without that last character. For example, with an old
        // text of "ab" and a new text of "abc", the popup is queried with "abc" and the old text
        // becomes "abc".
        m_textWatcher = new TextWatcher() {
            public void afterTextChanged(Editable editable) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if(m_objFocusAtom != null) {
                    if(m_objFocusAtom.isClassOf(Input.class)) {
                        TextView edit = (TextView)m_objFocusAtom.getAtomDualView();
                        String str = edit.getText().toString();
                        if(str.length() > 0) {
                            char ch=str.charAt(str.length()-1);
                            Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(ch);
                            if(Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO == unicodeBlock
                                    ||Character.UnicodeBlock.HANGUL_JAMO == unicodeBlock)
                            {//현재 입력된 단어가 한글이고.조합형태소 인 경우
                                str=str.substring(0,str.length()-1);
                            }

                            // When the old text is empty, the text is only recorded and no query
                            // is made.
                            if(StringLib.isEmpty(m_strOldText)) {
                                m_strOldText = str;
                            }
                            else {
                                if(m_strOldText.compareTo(str) != 0) {
                                    showAutoCompletePopup((Input) m_objFocusAtom, str, false);
                                    m_strOldText = str;
                                }
                            }
                        }
                        else
                            showVisiblePopup(false);
                    }
                }
            }
        };
    }

    protected void setFocusTabView(Atom objFocusAtom)
    {
        // Passes the focused atom to the document so its tab view matches the field shown in the
        // bar.
        m_objDocument.setFocusTabView(objFocusAtom);
    }
}
