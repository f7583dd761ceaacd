/*
 * Shows one atom of the shared document at a time by moving its view out of the document and into
 * this activity's container, then putting it back before anything else is shown. The atom being
 * shown is held in m_objFocusAtom. Each move between atoms calls restoreDualAtom on the current
 * atom, then replaces the field, then calls showFocusAtom, which also refreshes the label, the
 * order text and the progress bar. Radio and check atoms are moved together with their whole
 * group. Horizontal flings step through the document's dual atom list, vertical flings change the
 * selected row of a scrollable holder, and a double tap or long press closes the screen. Sensor
 * listeners are registered in onResume and unregistered in onPause and onStop.
 */
package com.bralador.pqandroid.dualview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.model.normal.BaseActivity;
import com.bralador.pqandroid.sensor.DualViewSensor;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.status.DISPLAY_MODE;
import com.bralador.pqbos.model.status.DisplayMode;
import com.bralador.pqbos.phone.camera.CameraActivity;
import com.bralador.pqbos.topatom.Atom;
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
import com.bralador.pqbos.topatom.extra.DualAtom;
import com.bralador.pqbos.toplight.LightJDoc;

/**
 * The activity is its own gesture and sensor listener; touch events reach the listener methods
 * below only through the detector built in initMotionEvent and fed by onTouchEvent.
 */
@SuppressLint("ClickableViewAccessibility")
public class DualViewActivity extends BaseActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, SensorEventListener {
	/**
	 * Shared model view from the application; restoreFocusAtom also compares it by identity with
	 * m_objParentView.
	 */
	private ModelView m_objModelView;
	private DualProgressBar m_objProgressBar;
	/**
	 * Atom whose view currently sits in the container; it is null after closing in document mode
	 * or after onPause, and onResume refills it through setFirstFocusAtom.
	 */
	private Atom m_objFocusAtom;
	/**
	 * One slot only: for a radio or check group it ends up holding the parent of the last member
	 * moved, and restoreFocusAtom adds every non-scrollable member back into that parent.
	 */
	private ViewGroup m_objParentView;
	private GestureDetector m_gestureDetector;
    private DualViewSensor m_objSensorManager;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		m_objModelView = LauncherApplication.getInstance().getModelView();
		m_objSensorManager = new DualViewSensor(this);
		initMotionEvent();
		
		// Both layouts must contain every view id looked up by the getters below, or those getters
		// return null.
		setContentView(
				GraphicLib.isGalTab() ? 
				R.layout.dualview_activity_125 : 
				R.layout.dualview_activity
				);
		
		// The progress bar must exist before setFirstFocusAtom, because showFocusAtom ends with
		// setCurrentSpotView on m_objProgressBar.
		createDualProgressBar();
		setIntentParameter();
		setFirstFocusAtom();
		createDisplayModeStatus();
	}
	
	public LightJDoc getDocument() {
		return m_objModelView.getLightJDoc();
	}
	
	public Atom getFocusAtom() {
		return m_objFocusAtom;
	}
	
	protected void setIntentParameter()
	{
		// Without extras the title keeps whatever text the layout gives it.
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			String sTitle = extras.getString("_BKMODELNAME");
			TextView objTextTitle = getTitleTextView();
			objTextTitle.setText(sTitle);
		}
	}
	
	protected TextView getTitleTextView()
	{
		return (TextView)findViewById(R.id.TextViewTitle);
	}

	protected TextView getOrderTextView()
	{
		return (TextView)findViewById(R.id.TextViewOrder);
	}
	
	protected TextView getIndexTextView()
	{
		return (TextView)findViewById(R.id.TextViewIndex);
	}
	
	protected TextView getLabelTextView()
	{
		return (TextView)findViewById(R.id.TextViewLabel);
	}
	
	protected LinearLayout getTitleLinearLayout()
	{
		return (LinearLayout)findViewById(R.id.LinearLayoutTitle);
	}

	protected LinearLayout getProgressLinearLayout()
	{
		return (LinearLayout)findViewById(R.id.LinearLayoutProgress);
	}

	protected LinearLayout getContainerLinearLayout()
	{
		return (LinearLayout)findViewById(R.id.LinearLayoutContainer);
	}
	
	protected LinearLayout getToolLinearLayout()
	{
		return (LinearLayout)findViewById(R.id.LinearLayoutTool);
	}
	
	protected void setFirstFocusAtom()
	{
		LightJDoc objData = getDocument();
		DualAtom objDualAtom;
		// The document's own focus atom wins; the first Input in the dual atom list is only a
		// fallback, and if neither exists nothing is moved or shown.
		Atom objAtom = objData.getFocusAtom();
		if(objAtom == null)
		{
			objDualAtom = objData.getDualAtom();
			objAtom = objDualAtom.getFirstAtom(Input.class);
		}
		
		m_objFocusAtom = objAtom;
		if(objAtom != null)
			showFocusAtom(objAtom);
	}
	
	/**
	 * Does not change m_objFocusAtom; callers set the field themselves before or around this call.
	 */
	public void showFocusAtom(Atom objAtom) {
		setLabelText(objAtom);
		setOrderText(objAtom);
		
		if(objAtom instanceof Radio)
			createFocusRadioAtom((Radio)objAtom);
		else if(objAtom instanceof Check)
			createFocusCheckAtom((Check)objAtom);
		else
			createFocusAtom(objAtom);
		
		setCurrentSpotView(objAtom);
	}

	protected void setOrderText(Atom objAtom) {
		DualAtom objDualAtom = getDocument().getDualAtom();
		int nTotal = objDualAtom.size();
		int nOrder = objDualAtom.indexOf(objAtom);
		// Positions are shown 1-based, for example index 2 in a list of 5 gives "3 / 5" and "3. ".
		String sOrder = String.format("%d / %d", nOrder + 1, nTotal);
		String sIndex = String.format("%d. ", nOrder + 1);
		TextView tvOrder = getOrderTextView();
		tvOrder.setText(sOrder);
		tvOrder.setSingleLine();
		getIndexTextView().setText(sIndex);
	}
	
	protected void setLabelText(Atom objAtom)
	{
		String sLabel = objAtom.getAttrib().getProperVar();
		getLabelTextView().setText(sLabel);
	}

	protected void createDualProgressBar() {
		LinearLayout progressLinearLayout = getProgressLinearLayout(); 
		Context objContext = LauncherApplication.getInstance().getApplicationContext();
		m_objProgressBar = new DualProgressBar(objContext, this);
		m_objProgressBar.createDualProgressBar(m_objModelView);
		progressLinearLayout.addView(m_objProgressBar);
	}

	protected void setCurrentSpotView(Atom objFocusAtom) {
		m_objProgressBar.setCurrentSpotView(objFocusAtom);
	}

	/**
	 * Edit boxes get the keyboard after a delay; every other view type has the keyboard hidden 100
	 * ms later unless the display mode is DISPLAY_INPUT.
	 */
	protected void setStyleFocusAtom(Atom objAtom, View objAtomView)
	{
		objAtom.setDualViewLayout(objAtomView);
		if(objAtomView instanceof EditofAtom)
			setStyleEditBox((EditofAtom)objAtomView);
		else {
			if(objAtomView instanceof ComboofAtom)
				setStyleComboBox((ComboofAtom)objAtomView);
			else if(objAtomView instanceof DateofAtom)
				setStyleDateAtom((DateofAtom)objAtomView);
			else if(objAtomView instanceof ScanofAtom)
				setStyleScanAtom((ScanofAtom)objAtomView);
			else if(objAtomView instanceof RadioofAtom)
				setStyleRadioAtom((RadioofAtom)objAtomView);
			else if(objAtomView instanceof CheckofAtom)
				setStyleCheckAtom((CheckofAtom)objAtomView);
			
			if(DisplayMode.getDisplayMode() != DISPLAY_MODE.DISPLAY_INPUT)
				hideDelaySoftKeyboard();
		}
	}
	
	protected void setStyleEditBox(EditofAtom objEditofAtom)
	{
		showDelaySoftKeyboard(objEditofAtom);
		objEditofAtom.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView objView, int nAction, KeyEvent objKeyEvent)
			{
			    // On Done the focus moves on; returning true in DISPLAY_INPUT mode consumes the
			    // action so the IME's default handling is skipped, otherwise the system handles it
			    // as usual.
			    if( (nAction == EditorInfo.IME_ACTION_DONE) )
			    {
			    	closeDualViewActivity(objView);
			    	return DisplayMode.getDisplayMode() == DISPLAY_MODE.DISPLAY_INPUT;
			    } else {
			    	return false;
			    }
			}
		});
	}
	
	protected void setStyleComboBox(ComboofAtom objComoboofAtom)
	{
		objComoboofAtom.setOwnerActivity(this);
	}
	
	protected void setStyleDateAtom(DateofAtom objDateofAtom)
	{
		objDateofAtom.setOwnerActivity(this);
	}
	
	/**
	 * Scan atoms also bring up the tool bar; restoreFocusAtom hides it again when the atom leaves
	 * the container.
	 */
	protected void setStyleScanAtom(ScanofAtom objScanofAtom)
	{
		objScanofAtom.setOwnerActivity(this);
		createCameraLayout();
	}

	protected void setStyleRadioAtom(RadioofAtom objRadioofAtom) {
		objRadioofAtom.setOwnerActivity(this);
	}

	protected void setStyleCheckAtom(CheckofAtom objCheckofAtom) {
		objCheckofAtom.setOwnerActivity(this);
	}
	
	protected void createCameraLayout()
	{
		// The click reads m_objFocusAtom at click time, so it opens the camera for whichever atom
		// is focused then, not necessarily the one that set up the buttons.
		ImageButton btnCamera01 = (ImageButton)findViewById(R.id.ImageTool01);
		btnCamera01.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_camera));
		btnCamera01.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View objView) {
				openCameraActivity(m_objFocusAtom);
			}
		});

		// This second button only receives an icon here; no click listener is set on it.
		ImageButton btnCamera02 = (ImageButton)findViewById(R.id.ImageTool02);
		btnCamera02.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_delete));
		
		getToolLinearLayout().setVisibility(View.VISIBLE);
	}

	protected void hideToolLayout()
	{
		getToolLinearLayout().setVisibility(View.GONE);
	}
	
	protected void openCameraActivity(Atom objAtom) {
		String sFormat = objAtom.getAttrib().getProperVar();

		Intent objIntent = new Intent(this, CameraActivity.class);
		// The camera screen gets the atom's proper var under this extra key.
		objIntent.putExtra("BKMODELREFVARINFO", sFormat);
		startActivity(objIntent);
	}
	
	protected void showSoftKeyboard(View objView)
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(objView, 0);
	}
	
	protected void showDelaySoftKeyboard(final View objView)
	{
		// Runs 500 ms later on the calling thread's looper; setStyleFocusAtom calls this before
		// createFocusAtom has added the view to the container, so an immediate call would target a
		// view that is not yet shown there.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				showSoftKeyboard(objView);
			}
		}, 500);
	}
	
	protected void hideSoftKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)getSystemService( 
                Context.INPUT_METHOD_SERVICE);
		// The focused view is looked up when the delayed call runs; if nothing has focus then, the
		// keyboard is left as it is.
		View view = getCurrentFocus();
		if(view != null)
		{
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	protected void hideDelaySoftKeyboard()
	{
		new Handler().postDelayed(new Runnable() {
			public void run() {
				hideSoftKeyboard();
			}
		}, 100);
	}
	
	/**
	 * Atoms without a dual view are ignored. The parent is recorded before detaching, a scrollable
	 * holder detaches the view itself through removeDualView, and the styled view is then appended
	 * to the container with its alter view made visible.
	 */
	protected void createFocusAtom(Atom objAtom) {
		View objAtomView = objAtom.getAtomDualView();
		if(objAtomView != null) {
			m_objParentView = (ViewGroup)objAtomView.getParent();
			Scrollable objScrollAtom = objAtom.getScrollAtom();
			if(objScrollAtom != null) {
				objScrollAtom.removeDualView(objAtom);
			} else {
				m_objParentView.removeView(objAtomView);
			}

			setStyleFocusAtom(objAtom, objAtomView);
			getContainerLinearLayout().addView(objAtomView);
			
			// show alter view
			View objAlterView = objAtom.getAtomAlterView();
			if(objAlterView != null) {
				objAlterView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	protected void createFocusRadioAtom(Radio objRadio)
	{
		// Every member of the group, in getGroupList order, is moved into the container, so the
		// whole group is shown together.
		for(Radio objGroupRadio : objRadio.getGroupList()) {
			createFocusAtom(objGroupRadio);
		}
	}
	
	protected void createFocusCheckAtom(Check objCheck)
	{
		for(Check objGroupCheck : objCheck.getGroupList()) {
			createFocusAtom(objGroupCheck);
		}
	}
	
	protected void restoreDualAtom(Atom objAtom)
	{
		if(objAtom instanceof Radio)
			restoreFocusRadioAtom((Radio)objAtom);
		else if(objAtom instanceof Check)
			restoreFocusCheckAtom((Check)objAtom);
		else
			restoreFocusAtom(objAtom);
	}

	/**
	 * Reverse of createFocusAtom. Scrollable atoms go back through insertDualView and are hidden;
	 * others are appended to m_objParentView, with GraphicLib.s_bTabViewStatus true only during
	 * restoreLayout and only when that parent is not the model view.
	 */
	protected void restoreFocusAtom(Atom objAtom) {
		View objAtomView = objAtom.getAtomDualView();
		if(objAtomView != null) {
			getContainerLinearLayout().removeView(objAtomView);
			Scrollable objScrollAtom = objAtom.getScrollAtom();
			if(objScrollAtom != null) {
				objScrollAtom.insertDualView(objAtom, objAtomView);
				objAtomView.setVisibility(View.GONE);
			} else {
				m_objParentView.addView(objAtomView);
				if(m_objParentView != m_objModelView) {
					GraphicLib.s_bTabViewStatus = true;
				}
				
				objAtom.restoreLayout(objAtomView);
				GraphicLib.s_bTabViewStatus = false;
			}
			
			hideToolLayout();
		}
	}
	
	protected void restoreFocusRadioAtom(Radio objRadio)
	{
		for(Radio objGroupRadio : objRadio.getGroupList()) {
			restoreFocusAtom(objGroupRadio);
		}
	}
	
	protected void restoreFocusCheckAtom(Check objCheck)
	{
		for(Check objGroupCheck : objCheck.getGroupList()) {
			restoreFocusAtom(objGroupCheck);
		}
	}
	
	/**
	 * Neighbours are taken from the document's dual atom list relative to the current focus atom;
	 * a null result leaves the focus unchanged in prevFocusAtom and nextFocusAtom.
	 */
	protected Atom getPrevFocusAtom()
	{
		LightJDoc objData = getDocument();
		DualAtom objDualAtom = objData.getDualAtom();
		return objDualAtom.getPrev(m_objFocusAtom);
	}
	
	protected Atom getNextFocusAtom()
	{
		LightJDoc objData = getDocument();
		DualAtom objDualAtom = objData.getDualAtom();
		return objDualAtom.getNext(m_objFocusAtom);
	}
	
	public void prevFocusAtom()
	{
		Atom objAtom = getPrevFocusAtom();
		
		if(objAtom != null)
			gotoFocusAtom(objAtom);
	}
	
	public void nextFocusAtom()
	{
		Atom objAtom = getNextFocusAtom();
		
		if(objAtom != null)
			gotoFocusAtom(objAtom);
	}

	protected void downFocusAtom() {
		// Only atoms inside a scrollable holder react; restore runs while the old row is still
		// selected, then the row changes and the same atom is shown again.
		Scrollable objScrollAtom = m_objFocusAtom.getScrollAtom();
		if(objScrollAtom != null) {
			int nRow = objScrollAtom.getSelectedRow();
			// The row is not advanced once the selected row is the last data row; the view
			// is only restored and re-shown when the row actually changes.
			if(nRow + 1 >= objScrollAtom.getDataRowCount())
				return;
			
			restoreDualAtom(m_objFocusAtom);
			objScrollAtom.setSelectedRow(nRow + 1);
			showFocusAtom(m_objFocusAtom);
		}
	}

	protected void upFocusAtom() {
		Scrollable objScrollAtom = m_objFocusAtom.getScrollAtom();
		if(objScrollAtom != null) {
			int nRow = objScrollAtom.getSelectedRow();
			// Row 0 is the first row, so an upward step from it is ignored.
			if(nRow <= 0)
				return;
			
			restoreDualAtom(m_objFocusAtom);
			objScrollAtom.setSelectedRow(nRow - 1);
			showFocusAtom(m_objFocusAtom);
		}
	}
	
	/**
	 * Order matters: the old atom must be restored before the field is overwritten, otherwise its
	 * view would stay in the container.
	 */
	public void gotoFocusAtom(Atom objAtom)
	{
		restoreDualAtom(m_objFocusAtom);
		m_objFocusAtom = objAtom;
		objAtom.setFocusAtom();
		showFocusAtom(objAtom);
	}
	
	/**
	 * Input validation runs only when the atom's class is exactly Input, not a subclass, and a
	 * false result leaves everything where it is.
	 */
	public void closeDualViewActivity(TextView objTextView)
	{
		boolean bResult = true;
		// Process Input
		if(m_objFocusAtom.getClass() == Input.class) {
			// Uses the document's activity context, whereas the next and previous variants below
			// pass this activity.
			Context objContext = m_objFocusAtom.getDocument().getActivityCtx();
			Input objInput = (Input)m_objFocusAtom;
			bResult = objInput.editorNextActionDualView(objContext, objTextView);
		}
		
		if(bResult) {
			// In document mode the current atom is put back and marked focused, the next atom is
			// then marked too, and the field is cleared so onPause does not restore it a second
			// time before finish.
			if(DISPLAY_MODE.DISPLAY_DOCUMENT == DisplayMode.getDisplayMode()) {
				restoreDualAtom(m_objFocusAtom);
				m_objFocusAtom.setFocusAtom();
				Atom objAtom = getNextFocusAtom();
				if(objAtom != null) {
					objAtom.setFocusAtom();
				}
				m_objFocusAtom = null;
				finish();
			} else {
				// If there is no next atom the field stays the same, so the keyboard is shown
				// again on the current input.
				nextFocusAtom();
				if(m_objFocusAtom != null) {
					if(m_objFocusAtom instanceof Input) {
						// need focus into input box
						View objFocusAtomView = m_objFocusAtom.getAtomDualView();
						objFocusAtomView.setFocusableInTouchMode(true);
						showDelaySoftKeyboard(objFocusAtomView);
					}
				}
			}
		}
	}

	/**
	 * Same validation as closeDualViewActivity, but the text view is the focused atom's dual view
	 * and the screen never closes; it only steps forward.
	 */
	public void nextDualViewActivity() {
		// Process Input
		boolean bResult = true;
		if(m_objFocusAtom.getClass() == Input.class) {
			Context objContext = this;
			Input objInput = (Input)m_objFocusAtom;
			TextView objTextView = (TextView)m_objFocusAtom.getAtomDualView();
			bResult = objInput.editorNextActionDualView(objContext, objTextView);
		}
		
		if(bResult) {
			nextFocusAtom();
			if(m_objFocusAtom != null) {
				if(m_objFocusAtom instanceof Input) {
					// need focus into input box
					View objFocusAtomView = m_objFocusAtom.getAtomDualView();
					objFocusAtomView.setFocusableInTouchMode(true);
					showDelaySoftKeyboard(objFocusAtomView);
				}
			}
		}
	}

	/**
	 * Mirror of nextDualViewActivity that steps backward after the same exact-class Input
	 * validation.
	 */
	public void prevDualViewActivity() {
		// Process Input
		boolean bResult = true;
		if(m_objFocusAtom.getClass() == Input.class) {
			Context objContext = this;
			Input objInput = (Input)m_objFocusAtom;
			TextView objTextView = (TextView)m_objFocusAtom.getAtomDualView();
			bResult = objInput.editorNextActionDualView(objContext, objTextView);
		}

		if(bResult)	{
			prevFocusAtom();
			if(m_objFocusAtom != null) {
				if(m_objFocusAtom instanceof Input) {
					// need focus into input box
					View objFocusAtomView = m_objFocusAtom.getAtomDualView();
					objFocusAtomView.setFocusableInTouchMode(true);
					showDelaySoftKeyboard(objFocusAtomView);
				}
			}
		}
	}
	
	@Override
	protected void toggleDisplayModeStatus()
	{
		super.toggleDisplayModeStatus();
		DISPLAY_MODE eDisplayMode = DisplayMode.getDisplayMode();
		// The model view takes on the new mode and the screen closes; onPause then returns the
		// focused atom's view to the document.
		m_objModelView.setDisplayMode(eDisplayMode);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	@Override
    protected void onDestroy() {
		super.onDestroy();
    }

    protected void initMotionEvent()
    {
        // Because this class also implements OnDoubleTapListener, this constructor also registers
        // it for double-tap callbacks.
        m_gestureDetector = new GestureDetector(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if( m_gestureDetector != null )
            m_gestureDetector.onTouchEvent(event);

        return super.onTouchEvent(event);
    }

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		return false;
	}

	/**
	 * Closing is enough; onPause puts the atom's view back into the document.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		finish();
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// Horizontal moves over 30 raw pixels are checked first, so a diagonal fling with enough
		// sideways travel never reaches the vertical checks. For example, x going from 200 to 150
		// gives 50 > 30 and moves to the next atom.
		if(30 < (e1.getRawX() - e2.getRawX()))
		{
			nextFocusAtom();
			return false;
		}
		else if(30 < (e2.getRawX() - e1.getRawX()))
		{
			prevFocusAtom();
			return false;
		}
		// An upward fling, such as y from 400 to 300, moves to the next row; a downward one moves
		// to the previous row.
		if(30 < (e1.getRawY() - e2.getRawY()))
		{
			downFocusAtom();
			return false;
		}
		else if(30 < (e2.getRawY() - e1.getRawY()))
		{
			upFocusAtom();
			return false;
		}
		return false;
	}

	/**
	 * A long press closes the screen the same way as a double tap.
	 */
	@Override
	public void onLongPress(MotionEvent e)
	{
		finish();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	@Override
	protected void onPause() {
		// need restore
		if(m_objFocusAtom != null) {
			restoreDualAtom(m_objFocusAtom);
			m_objFocusAtom.setFocusAtom();
			m_objFocusAtom = null;
		}

        /* unregister listener */
        m_objSensorManager.registerSensorListener(false);
        if( m_objSensorManager.isStepSensor() ) {
            m_objSensorManager.registerStepDetectorListener(false);
        }

		super.onPause();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Only a cleared field triggers reselection, so a resume without a preceding restore keeps
        // the current atom.
        if(m_objFocusAtom == null) {
            setFirstFocusAtom();
        }
        m_objSensorManager.registerSensorListener(true);

        if( m_objSensorManager.isStepSensor() ) {
            m_objSensorManager.registerStepDetectorListener(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters again as in onPause, so the listeners stay off while the screen is stopped.
        m_objSensorManager.registerSensorListener(false);
        if( m_objSensorManager.isStepSensor() ) {
            m_objSensorManager.registerStepDetectorListener(false);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event)  {
	}

    @Override
    public void onAccuracyChanged(Sensor sensor, int nAccuracy) {
        m_objSensorManager.onAccuracyChanged(sensor, nAccuracy);
    }
}
