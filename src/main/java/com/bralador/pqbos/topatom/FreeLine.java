/*
 * Shows a free-form line atom as a FreeLineofAtom view and exposes its properties to script calls.
 * The main createControl turns a negative height into a positive one before building the view. The
 * row/column overload builds separate views for scroll cells, and both attach click and long-click
 * handlers that play animations 100 and 101. getProperty, setProperty and action map short codes
 * and full ids to shared GDI, line, reference and atom handlers. The row-aware setProperty first
 * brings this atom in line with its scroll parent.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.control.FreeLineofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * The Class FreeLine.
 */
public class FreeLine extends Look
{
	/** FreeLine 컨트롤. */
	private FreeLineofAtom m_objView; 
	
    // 높이가 음수로 들어온 라인인지 여부
    private boolean m_bIsFreeLineMinusHeight = false;
    
	@Override
	public void serialize(CArchiveX objArchive) throws PQSerializeException
	{
		super.serialize( objArchive );
	}
	
	@Override
	public void createWindowAtom(Context context, ViewGroup groupView)
	{
		super.createWindowAtom( context, groupView );
	}
	
	/**
	 * FreeLine 컨트롤을 생성한다. 
	 */
	@Override
	protected View createControl(Context context)
	{
        // 높이가 음수인 경우
	    if( 0 > m_rc.getHeight() )
	    {
	        // Y 좌표에 Height(음수)를 더해줌.
	        // 이 좌표를 기준으로 위쪽으로 -Height 만큼 그려줌.
            m_rc.setY( m_rc.getY() + m_rc.getHeight() );
            
            // Height를 양수로 사용.
            m_rc.setHeight( -m_rc.getHeight() );
            // Example: y 100 and height -30 become y 70 and height 30, so the line covers the same
            // span drawn downward, and the flag records the change.
            m_bIsFreeLineMinusHeight = true;
	    }
		// Built with the document's activity context rather than the passed one, and stored in the
		// field that addView, startAnimation and invalidate use.
		m_objView = new FreeLineofAtom( m_objDoc.getActivityCtx(), this );
		m_objView.setLandStyle( getAttrib() );
		
		setEventListener( m_objView );

		return m_objView;
	}
	
	@Override
	protected View createControl(Context context, int nRow, int nCol)
	{
		// A local view, not the field, so each scroll cell gets its own control and m_objView
		// keeps the main one.
		final FreeLineofAtom m_objView = new FreeLineofAtom( context, this );
		m_objView.setLandStyle( getAttrib() );
		m_objView.setScrollPosition( nRow, nCol );
		
		setEventListener( m_objView );
		
		return m_objView;
	}
	
	/**
	 * Used for both the main view and scroll cell views, and again after startAnimation rebuilds
	 * the view's children.
	 */
	protected void setEventListener( FreeLineofAtom freeLine )
	{
        
        freeLine.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View objView)
            {
                PlayAnimation(100); // 실행되는 위치에 따라 애니메이션 시작
            }
        } );
        
        freeLine.setOnLongClickListener( new View.OnLongClickListener()
        {
			@Override
			public boolean onLongClick(View v)
			{
				// Returning false leaves the long press unconsumed after animation 101 starts.
				PlayAnimation(101);
				return false;
			}
        } );
        
	}
	
	/**
	 * Gets the property.
	 */
	@Override
	public int getProperty(int iAttrib, CVariantX[] objBofore, CVariantX objRetRaram)
	{
		// Each property has a short code and a full id that lead to the same handler; for example
		// 3 and 429 both read line property 429.
		switch( iAttrib )
		{
		case 12:
		case 286:
			return get_GdiProperty( 286, objBofore, objRetRaram );

		case 13:
		case 287:
			return get_GdiProperty( 287, objBofore, objRetRaram );

		case 0:
		case 426:
			return get_LineProperty( 426, objBofore, objRetRaram );

		case 1:
		case 427:
			return get_LineProperty( 427, objBofore, objRetRaram );

		case 2:
		case 428:
			return get_LineProperty( 428, objBofore, objRetRaram );

		case 3:
		case 429:
			return get_LineProperty( 429, objBofore, objRetRaram );

		case 4:
		case 430:
			return get_LineProperty( 430, objBofore, objRetRaram );

		case 5:
		case 302:
			return get_RefProperty( 302, objBofore, objRetRaram );

		case 6:
		case 303:
			return get_RefProperty( 303, objBofore, objRetRaram );

		case 7:
		case 304:
			return get_RefProperty( 304, objBofore, objRetRaram );

		case 8:
		case 251:
			return get_AtomProperty( 251, objBofore, objRetRaram );

		case 9:
		case 300:
			return get_AtomProperty( 300, objBofore, objRetRaram );

		case 10:
		case 301:
			return get_AtomProperty( 301, objBofore, objRetRaram );
		}

		// Codes not listed, including 11, return 3 without reading anything.
		return 3;
	}


	
	/**
	 * Sets the property of FressLine
	 */
	@Override
	public int setProperty(int iAttrib, CVariantX[] objBofore, CVariantX objRetRaram)
	{

		switch( iAttrib )
		{
		case 12:
		case 286:
			return set_GdiProperty( 286, objBofore, objRetRaram );

		case 13:
		case 287:
			return set_GdiProperty( 287, objBofore, objRetRaram );

		case 0:
		case 426:
			return set_LineProperty( 426, objBofore, objRetRaram );

		case 1:
		case 427:
			return set_LineProperty( 427, objBofore, objRetRaram );

		case 2:
		case 428:
			return set_LineProperty( 428, objBofore, objRetRaram );

		case 3:
		case 429:
			return set_LineProperty( 429, objBofore, objRetRaram );

		case 4:
		case 430:
			return set_LineProperty( 430, objBofore, objRetRaram );

		case 5:
		case 302:
			// Code 302 is set through set_NULL_EX, while the getter reads it with get_RefProperty.
			return set_NULL_EX( 302, objBofore, objRetRaram );

		case 6:
		case 303:
			return set_RefProperty( 303, objBofore, objRetRaram );

		case 7:
		case 304:
			return set_RefProperty( 304, objBofore, objRetRaram );

		case 8:
		case 251:
			return set_AtomProperty( 251, objBofore, objRetRaram );

		case 9:
		case 300:
			return set_AtomProperty( 300, objBofore, objRetRaram );

		case 10:
		case 301:
			return set_AtomProperty( 301, objBofore, objRetRaram );
		}

		return 3;
	}

	@Override
	public int setProperty(int nAttribCode, CVariantX[] objBefore, CVariantX objRetRaram, int nRow) throws PQScriptException
	{
        Scrollable objParentAtom = getScrollAtom();

        // The row's state is synced before any property is set: an ExtensionScrollAtom parent
        // records this atom's view for nRow as changed, and any other parent loads the row's
        // attribute into this atom.
        if(objParentAtom != null){
        	if( objParentAtom instanceof ExtensionScrollAtom )
        	{
        		ExtensionScrollAtom extensionScrollAtom = (ExtensionScrollAtom)objParentAtom;
        		
        		View atomView = extensionScrollAtom.getAtomView( this, nRow, false);
        	
        		extensionScrollAtom.addChangedPropertyView( nRow, getVarName(), atomView );
        	}
        	else
        	{
        		Attrib currentAttrib = objParentAtom.getLookAtomAttrib( this, nRow );
        		if( null != currentAttrib )
        		{
        			this.setAttrib( currentAttrib );  
        		}
        	}
        }
        else{
        	// With no scroll parent, nothing is set and 0 is returned.
        	return 0;
        }
	
		switch( nAttribCode )
		{
		case 12:
		case 286:
			// Only the GDI cases pass nRow on; the line, reference and atom cases use the same
			// calls as the plain setProperty.
			return set_GdiProperty( 286, objBefore, objRetRaram, nRow );

		case 13:
		case 287:
			return set_GdiProperty( 287, objBefore, objRetRaram, nRow );

		case 0:
		case 426:
			return set_LineProperty( 426, objBefore, objRetRaram );

		case 1:
		case 427:
			return set_LineProperty( 427, objBefore, objRetRaram );

		case 2:
		case 428:
			return set_LineProperty( 428, objBefore, objRetRaram );

		case 3:
		case 429:
			return set_LineProperty( 429, objBefore, objRetRaram );

		case 4:
		case 430:
			return set_LineProperty( 430, objBefore, objRetRaram );

		case 5:
		case 302:
			return set_NULL_EX( 302, objBefore, objRetRaram );

		case 6:
		case 303:
			return set_RefProperty( 303, objBefore, objRetRaram );

		case 7:
		case 304:
			return set_RefProperty( 304, objBefore, objRetRaram );

		case 8:
		case 251:
			return set_AtomProperty( 251, objBefore, objRetRaram );

		case 9:
		case 300:
			return set_AtomProperty( 300, objBefore, objRetRaram );

		case 10:
		case 301:
			return set_AtomProperty( 301, objBefore, objRetRaram );
		}

		return 3;
	}

	@Override
	public int action(int iAction, CVariantX[] objBefore, CVariantX objRetRaram)
	{
		// Only 11 and 306 change state; every other code is handled as a property read through
		// getProperty.
		switch(iAction){

		case 11:
		case 306:
			return set_AtomProperty( 306, objBefore, objRetRaram);
		default:
			return getProperty ( iAction, objBefore,  objRetRaram );
		}
	}	
	
	/** FreeLine View에 View 삽입. */
	@Override
	public void addView(View view)
	{
	    // m_objView is set only by createControl(Context), so addView, startAnimation and
	    // invalidate need that call first.
	    m_objView.addView( view );
	}

	/**
	 * Start the animation
	 */
	@Override
	public void startAnimation(Animation animation)
	{
		super.startAnimation( animation );
		
		// When the current animation is an unfinished TextWaveAnimation, the view's children are
		// replaced by an image view and the listeners are set again on the view.
		if ( m_Animation instanceof TextWaveAnimation && ! m_Animation.isDone() )
		{
		    m_objView.removeAllViews();
		    m_objView.createImageView( m_objDoc.getActivityCtx() );
		    setEventListener( m_objView );
		}
		
		// Runs after any rebuild, so the animation applies to the view's current children.
		m_objView.startAnimation( animation );
	}
	
	/**
	 * Invalidates the all view.
	 */
	@Override
	public void invalidate()
	{
		m_objView.invalidate();
	}

    /**
     * True only after createControl(Context) has flipped a negative height.
     */
    public boolean isFreeLineMinusHeight()
    {
    	return m_bIsFreeLineMinusHeight;
    }
    
}
