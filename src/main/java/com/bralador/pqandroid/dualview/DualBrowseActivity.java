/*
 * Shows one data row of a ReportBrowse at a time, as a table of column labels and values. The
 * browse is located by the variable name passed in the intent. onCreate builds the screen in a
 * fixed order: layout, intent lookup, progress bar, row count and selected row, label rows, then
 * the first fill. Horizontal flings move to the previous or next row, and any move refills the
 * value cells, the "n / total" text and the progress bar focus. A double tap closes the screen.
 * The sensor listeners are registered in onResume and unregistered in onPause and onStop.
 */
package com.bralador.pqandroid.dualview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.model.normal.BaseActivity;
import com.bralador.pqandroid.sensor.DualBrowseSensor;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.control.BrowseofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * Implements the gesture and double-tap listeners so that one GestureDetector built with this
 * activity can deliver both flings and double taps back here.
 */
public class DualBrowseActivity extends BaseActivity	implements  	GestureDetector.OnGestureListener , 
																		GestureDetector.OnDoubleTapListener ,
																		SensorEventListener									
{
	//=================================================================
	//
	//	DualBrowseActivity member.
	//	선택된 페이지 번호를 관리하기 위한 변수.
	//=================================================================
	private int		 			m_nCurrentItem				= -1;
	/**
	 * Set once in setDefaultValue from the browse's data row count. It bounds nextBrowseItem and
	 * gotoBrowseItem.
	 */
	private int		 			m_nTotalCount;
	/**
	 * Stays null unless the intent names an atom that is a ReportBrowse. Every build step after
	 * setIntentParameter reads it.
	 */
	private ReportBrowse 		m_objBrowse;
	private DualBrowseProgressBar 	m_objProgressBar;
	
	private ModelView 			m_objModelView;
	
	//=================================================================
	//
	//	Motion event
	//
	//=================================================================
	private GestureDetector m_gestureDetector;
	
	//=================================================================
	//
	//	Accelerometer
	//
	//=================================================================
	private DualBrowseSensor m_objSensorManager; 	// 관리용 센서 객체
	
	//=================================================================
	//
	//	생성관리.
	//
	//=================================================================
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// When there is no model view, the whole setup is skipped and no content view is set.
		m_objModelView = LauncherApplication.getInstance().getModelView();
		if( m_objModelView != null )
		{
			m_objSensorManager = new DualBrowseSensor(this);
			initMotionEvent();
			
			setContentView( GraphicLib.isGalTab() ? R.layout.dualbrowse_activity_125 : R.layout.dualbrowse_activity );
			// Must run after setContentView because it writes the title view. It must also run
			// before the next steps, which all read m_objBrowse. createBrowseItem must run before
			// showSelectBrowseItem, since the latter fills the rows the former adds.
			setIntentParameter();
			
			createDualProgressBar();
			
			setDefaultValue();
			
			createBrowseItem();
			showSelectBrowseItem();
			
			createDisplayModeStatus();
		}		
	}
		
	protected LightJDoc getDocument()
	{
		return ( m_objModelView != null ) ? m_objModelView.getLightJDoc() : null;
	}
	
	protected void setIntentParameter()
	{
		Intent intent = getIntent();	
		Bundle data = intent.getExtras();
		if( data != null )
		{
			// The model name only sets the title text; the second key is the variable name used to
			// look up the browse atom.
			String 	strModelName = data.getString( "_BKMODELNAME" );
			String strVarRefInfo = data.getString( "BKMODELREFVARINFO" );

			getTitleTextView().setText(strModelName);
			LightJDoc objLight = getDocument();
			if( objLight != null )
			{	
				Atom atom = objLight.getAtomByVarName(strVarRefInfo);
				// The instanceof test also rejects null, so a missing or differently typed atom
				// leaves m_objBrowse unchanged.
				if( atom != null && atom instanceof ReportBrowse )	
				{
					m_objBrowse = (ReportBrowse) atom;
				}
			}
		}
	}
	
	protected TextView getTitleTextView()
	{
		return (TextView) findViewById( R.id.TextViewTitle );
	}
	
	protected TextView getOrderTextView()
	{
		return (TextView) findViewById( R.id.TextViewOrder );
	}
	
	protected TextView getLabelTextView()
	{
		return (TextView) findViewById( R.id.TextViewLabel );
	}
	
	protected LinearLayout getTitleLinearLayout()
	{
		return (LinearLayout) findViewById( R.id.LinearLayoutTitle );
	}
	
	protected LinearLayout getProgressLinearLayout()
	{
		return (LinearLayout) findViewById( R.id.LinearLayoutProgress );
	}
	
	protected LinearLayout getContainerLinearLayout()
	{
		return (LinearLayout) findViewById( R.id.LinearLayoutContainer );
	}
	
	protected TableLayout getTableLayout()
	{
		return (TableLayout) findViewById( R.id.TableLayoutList );
	}
	
	/**
	 * Refreshes in this order: fill the value cells, update the order text, then move the progress
	 * bar focus, all from m_nCurrentItem.
	 */
	protected void showSelectBrowseItem()
	{
		setCurrentBrowseItem();
		setOrderText();
		setCurrentSpotView( m_nCurrentItem );
	}
	
	protected void setOrderText()
	{
		// The position is shown one-based. For example, index 0 of 5 rows gives "1 / 5". With no
		// rows, index -1 and total 0 give "0 / 0".
		String strIndex = String.format("%d / %d", m_nCurrentItem + 1, m_nTotalCount);

		TextView textViewOrder = getOrderTextView();
		textViewOrder.setText(strIndex);
		textViewOrder.setSingleLine();
	}
	
	protected void setDefaultValue()
	{
		// The selected row is taken over from the browse view only when it has rows; otherwise
		// m_nCurrentItem keeps its initial -1.
		BrowseofAtom browseAtomView = (BrowseofAtom) m_objBrowse.getAtomView();
		m_nTotalCount = browseAtomView.getDataRowCount();
		if( 0 < m_nTotalCount )
		{
			m_nCurrentItem = browseAtomView.getSelectRowIndex();
		}
	}
	
	protected void createDualProgressBar()
	{
		LinearLayout linearLayoutContainer = getProgressLinearLayout();
		DualBrowseProgressBar dualProgressBar = new DualBrowseProgressBar(this);
		dualProgressBar.createDualProgressBar(m_objBrowse);
		linearLayoutContainer.addView(dualProgressBar);
		m_objProgressBar = dualProgressBar;
	}
	
	protected void setCurrentSpotView( int nFocus )
	{

		m_objProgressBar.setCurrentSpotView(nFocus);
	}
	
	protected void createBrowseItem()
	{
		TableLayout tableLayout = getTableLayout();
		Drawable drawable = getResources().getDrawable( R.drawable.mbiz_bullet_7px_gray );
		
		BrowseAttrib objBrowseAttrib = (BrowseAttrib) m_objBrowse.getAttrib();
		CObArray arrBrowseAtom = objBrowseAttrib.getBrowseAtoms();
		// Every shown column adds a TableRow (bullet, label, empty value) followed by a spacer
		// View. Rows therefore sit at even child indexes, which setCurrentBrowseItem relies on
		// when it reads getChildAt(index * 2).
		for( int index = 0; index < arrBrowseAtom.getCount(); index++ )
		{
			BrowseAtom atom = (BrowseAtom) arrBrowseAtom.getAt(index);
			// 0: 표시되는 컬럼
			if( atom.getDisplayOrHide() == 0 )
			{
				String strColumnLabel = atom.getColumLabel();				
				TableRow tableRow = createTableRow();
				
				tableLayout.addView(tableRow);
				tableRow.addView( createBulletImageView(drawable))	;
				tableRow.addView( createColumnItem(strColumnLabel));
				tableRow.addView( createSubItem() );
			
				tableLayout.addView( createSpacer( LauncherApplication.getInstance().getApplicationContext() ) );
			}	
		}	
		
		// This count includes hidden columns too. With more than 10, the container height is fixed
		// at 400 px.
		int nCount = arrBrowseAtom.getCount();
		if( 10 < nCount )
		{
			LinearLayout linearLayout = getContainerLinearLayout();

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 400 );
			linearLayout.setLayoutParams( param );
		}
		
	}
	
	protected TableRow createTableRow()
	{
		TableRow tableRow = new TableRow(this);
		tableRow.setGravity( Gravity.CENTER_VERTICAL );
		tableRow.setPadding( 0, 5, 0, 5 );
		return tableRow;
	}
	
	protected ImageView createBulletImageView( Drawable drawable )
	{
		ImageView imageView = new ImageView(this);		
		imageView.setBackgroundDrawable(drawable);
		return imageView;
	}
	
	protected TextView createColumnItem( String strColumnLabel )
	{
		TextView columName = new TextView(this);
		// The size is in raw pixels, so it does not scale with screen density.
		columName.setTextSize( TypedValue.COMPLEX_UNIT_PX, 22 );
		columName.setText(strColumnLabel);
		columName.setTextColor( Color.GRAY );
		columName.setPadding( 10, 0, 0, 0 );
		return columName;
	}
	
	protected TextView createSubItem()
	{
		TextView columValue = new TextView(this);
		columValue.setTextSize( TypedValue.COMPLEX_UNIT_PX, 22 );
		// Left empty here; setCurrentBrowseItem fills it for the selected row.
		columValue.setText("");
		columValue.setPadding( 10, 0, 10, 0 );
		columValue.setTextColor( Color.DKGRAY );
		columValue.setSingleLine(false);
		return columValue;
	}
	
	protected void setCurrentBrowseItem()
	{
		TableLayout tableLayout = getTableLayout();
		BrowseofAtom browseAtomView = (BrowseofAtom) m_objBrowse.getAtomView();
		int nRowCount = browseAtomView.getDataRowCount();
		// This skips the fill when no row is selected (-1) or the index is past the current row
		// count.
		if( -1 < m_nCurrentItem && m_nCurrentItem < nRowCount )
		{
			int nLableCount = 0;
						
			BrowseAttrib objBrowseAttrib = (BrowseAttrib) m_objBrowse.getAttrib();
			CObArray arrBrowseAtom = objBrowseAttrib.getBrowseAtoms();  
			for( int index = 0; index < arrBrowseAtom.getCount(); index++ )
			{
				// Once index runs past the number of shown columns, the child at index * 2 is
				// absent and that pass is skipped.
				TableRow tableRow = (TableRow) tableLayout.getChildAt(index * 2);
				if( tableRow != null )
				{
					TextView textViewLabel = (TextView) tableRow.getChildAt(1);
					String strLabel = textViewLabel.getText().toString();
					// The inner loop moves an offset forward past atoms whose label differs from
					// the row's label, and it stops growing once index + offset holds the matching
					// atom. The offset carries over into later rows. For example, with atoms A
					// shown, B hidden and C shown, row 1 has label C: get(1) is B, so the offset
					// becomes 1, and get(2) is C. Column 2 is then read.
					for( int labelIndex = 0; labelIndex < arrBrowseAtom.getCount(); labelIndex++ )
					{
						BrowseAtom atom = (BrowseAtom) arrBrowseAtom.get(index + nLableCount);
						if( atom != null && !strLabel.equals(atom.getColumLabel()) )
						{
							nLableCount++;
						}
					}
					// The value is copied as text from the browse view's own list cell at the
					// selected row and the computed column.
					TextView textViewSub = (TextView) browseAtomView.getListViewSubItem( m_nCurrentItem, index + nLableCount );	
					if( textViewSub != null )
					{
						((TextView)tableRow.getChildAt(2)).setText(textViewSub.getText().toString());
					}
				}
			}
		}
	}  
	
	protected View createSpacer( Context context )
	{
		View spacer = new View(context);
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 1 );         
        
        spacer.setLayoutParams( params );
        spacer.setBackgroundColor(Color.LTGRAY);
		return spacer;
	}	
	
	protected void prevBrowseItem()
    {
	    // At the first row there is nothing before it, so the call does nothing.
	    if( 0 < m_nCurrentItem )
        {
	        m_nCurrentItem--;
	        showSelectBrowseItem();
        }
    }
	
    protected void nextBrowseItem()
    {
        // At the last row there is nothing after it, so the call does nothing. It also does
        // nothing when there are no rows, because -1 < -1 is false.
        if( m_nCurrentItem < m_nTotalCount - 1 )
        {
            m_nCurrentItem++;
            showSelectBrowseItem();
        }
    }
    
    public void gotoBrowseItem( int nFocus )
    {
    	// Only the upper bound is checked here, so callers must pass an index of 0 or more.
    	if( nFocus < m_nTotalCount )
    	{
    		m_nCurrentItem = nFocus;
    		showSelectBrowseItem();
    	}
    }
    
    protected void closeDualViewActivity( TextView view )
	{
		finish();
	}
    
	/**
	 * 액티비티가 종료될때 호출되는 이벤트 함수.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	//=================================================================
	//
	//	Motion event
	//		Double tap event.
	//
	//=================================================================
	protected void initMotionEvent()
	{
		// Because the activity also implements OnDoubleTapListener, the detector delivers double
		// taps to it as well.
		m_gestureDetector 	= new GestureDetector( this );
	}
		
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector is null only when onCreate skipped setup. Its return value is ignored, so
		// the default handling always decides the result.
		if( m_gestureDetector != null )
	    	m_gestureDetector.onTouchEvent( event );
	    return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}
	
	@Override
	public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY )
	{
		// Only the horizontal distance of the raw positions counts, and velocity is ignored. For
		// example, a press at x=300 and a release at x=250 gives 50 > 30, a right-to-left swipe,
		// so the next row is shown.
		if( 30.0F < ( e1.getRawX() - e2.getRawX() ) )
		{
			nextBrowseItem();
			return false;
		}
		
		// A left-to-right swipe of more than 30 px moves to the previous row.
		if( 30.0F < ( e2.getRawX() - e1.getRawX() ) )
		{
			prevBrowseItem();
		}
		
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) 
	{
		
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
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) 
	{
		// A double tap anywhere closes the screen.
		finish();
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) 
	{
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) 
	{
		return false;
	}			
	
	//=========================================================
	// 
	//	OnResume, OnPause, OnStop에서 센서 켜고 끔.
	//
	//=========================================================
	@Override
	protected void onPause() 
	{
		// 기존것을 지운다.
		if( m_objSensorManager != null )
		{
			// Unregistering here stops sensor delivery while the screen is in the background;
			// onResume registers again. The step detector is handled only when DualBrowseSensor
			// reports one.
			m_objSensorManager.registerSensorListener(false);
			if( m_objSensorManager.isStepSensor() )
				m_objSensorManager.registerStepDetectorListener(false);
		}
		
		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		if( m_objSensorManager != null )
		{
			// This mirrors onPause, so every resume registers the same listeners again.
			m_objSensorManager.registerSensorListener(true);
			if( m_objSensorManager.isStepSensor() )
				m_objSensorManager.registerStepDetectorListener(true);
		}
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		
		if( m_objSensorManager != null )
		{
			// This repeats the onPause unregistration after the activity stops.
			m_objSensorManager.registerSensorListener(false);
			if( m_objSensorManager.isStepSensor() )
				m_objSensorManager.registerStepDetectorListener(false);
		}
	}
	
	@Override
	public void onSensorChanged(SensorEvent e){}
	
	@Override
	public void onAccuracyChanged( Sensor sensor, int accuracy )
	{
		// Accuracy changes are passed on to DualBrowseSensor.
		m_objSensorManager.onAccuracyChanged( sensor, accuracy );
	}	
}
