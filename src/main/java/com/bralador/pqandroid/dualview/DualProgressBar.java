/*
 * Lays out a horizontal row of thin DualSpotView markers, one per atom in the document's DualAtom,
 * all of equal width. It is built in two steps: the constructor stores the DualViewActivity, and
 * createDualProgressBar supplies the model view and adds the spots. Clicking a spot asks the
 * activity to focus that spot's atom. setCurrentSpotView marks the spot whose atom is the given
 * instance as focused and clears focus on all the others.
 */
package com.bralador.pqandroid.dualview;

import java.util.Iterator;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.extra.DualAtom;
import com.bralador.pqbos.toplight.LightJDoc;

public class DualProgressBar extends LinearLayout 
{
	//=================================================================
	//
	//	변수 멤버.
	//
	//=================================================================
	private DualViewActivity m_objActivity;
	private ModelView m_objModelView;
	
	//=================================================================
	//
	//	생성자.
	//
	//=================================================================
	public DualProgressBar(Context context, DualViewActivity objActivity) 
	{
		super(context);
		m_objActivity = objActivity;
	}
	
	//=================================================================
	//
	//	생성관리.
	//
	//=================================================================
	public void createDualProgressBar(ModelView objModelView)
	{
		// No spots exist until this is called. Calling it again adds a second set, because
		// existing children are not removed.
		m_objModelView = objModelView;
		createDualSpotView();
	}
	
	//=================================================================
	//
	//	DualSpotView 생성관리.
	//
	//=================================================================
	protected void createDualSpotView()
	{
		// Nothing is added when the model view, the activity or the document is missing, or when
		// DualAtom is empty.
		if( m_objModelView != null )
		{
			if( m_objActivity != null)
			{
				LightJDoc objLDoc = m_objModelView.getLightJDoc();
				if(objLDoc == null)
				return;
				
				DualAtom	objDualAtom	= objLDoc.getDualAtom();
				if( 0 < objDualAtom.size() )
				{				
					// The display width minus 190 px is split evenly, using integer division. For
					// example, a 1280 px width with 3 atoms gives (1280 - 190) / 3 = 363 px each.
					int nWidth = (	m_objActivity.getWindow().getWindowManager().getDefaultDisplay().getWidth() 
									- 190 )
									/ objDualAtom.size();
					Iterator<Atom> itr = objDualAtom.iterator();
					while( itr.hasNext() )
					{
						Atom atom = itr.next();					
						createDualSpotView( atom, nWidth );				
					}
				}
			}
		}
	}
	
	protected void createDualSpotView( Atom atom, int nWidth )
	{
		DualSpotView dualSpotView = new DualSpotView( getContext() );
		dualSpotView.setAtom( atom );
		// Each spot is a 5 px tall strip.
		dualSpotView.setLayoutParams( new LayoutParams( nWidth, 5 ) );
		addView( dualSpotView );
		
		dualSpotView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				DualSpotView dualSpot = (DualSpotView) v;
				// The clicked view is the DualSpotView this listener was attached to, so the cast
				// holds.
				m_objActivity.gotoFocusAtom( dualSpot.getAtom() );
			}
		});
	}
	
	//=================================================================
	//
	//	현재 보여주어야되는 SpotView.
	//
	//=================================================================	
	public void setCurrentSpotView(Atom atom)
	{
		int nCount = getChildCount();
		for( int index = 0; index < nCount; index++ )
		{
			DualSpotView dualSpot = (DualSpotView) getChildAt(index);
			// Atoms are compared by reference, not by equals. Every child is cast to DualSpotView,
			// so no other view type may be added to this layout.
			if( dualSpot.getAtom() == atom )
			{
				dualSpot.setFocus(true);
			}
			else
			{
				dualSpot.setFocus(false);
			}
		}
	}
}
