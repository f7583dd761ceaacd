/*
 * Adds a vibrating long-press handler and a pass-through touch listener to an editor view, reads
 * e-book attributes from an archive, and holds an animation core reference. serialize lets the
 * parent class handle its part first; when loading, it then reads an atom type string, the version
 * of the e-book attribute block, and, only for versions above 104, a nested InputScndAttrib.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * The Class EBookTouch.
 */
public class EBookTouch extends Touch
{

	private Atom objAtom;

	/** The Attrib. */
    protected InputScndAttrib m_InputScndAttrib = new InputScndAttrib();

	/** 애니메이션 Core 객체. */
	protected AnimationBaseCore objAnimationCore = null;

	/**
	 * Set E-BookEditor EventListner.
	 */
	public void setEBookEventListner( View objEditView, final Context objContext )
	{
        // Taken from the given context once, so both listeners below use the same service.
        final Vibrator objVibrator = (Vibrator)objContext.getSystemService( Context.VIBRATOR_SERVICE );
        
        objEditView.setOnLongClickListener( new View.OnLongClickListener(){

            @Override
            public boolean onLongClick(View objView)
            {
                 // 진동 200ms
                 objVibrator.vibrate( 200 );
                 // Returning false leaves the long press unconsumed after the 200 ms vibration.
                 return false;
            }
            
        } );
        
		objEditView.setOnTouchListener( new View.OnTouchListener(){
			@Override
			public boolean onTouch(View objView, MotionEvent objEvent)
			{
				if( ( objEvent.getAction() == MotionEvent.ACTION_MOVE ) )
				{
					// Move의 경우 처리하지 않음.
				}
				else if( ( objEvent.getAction() == MotionEvent.ACTION_DOWN ) )
				{
				}
				else if( ( objEvent.getAction() == MotionEvent.ACTION_UP ) )
				{

				}

				// Every branch ends here with false, so no touch is consumed and the view's own
				// click and long-click handling still run.
				return false;

			}
		} );

	}

	/**
	 * Serialize from possible.
	 *
	 * @param objArchive (archive object)
	 * @throws PQSerializeException 
	 */
	@Override
	public void serialize(CArchiveX objArchive) throws PQSerializeException
	{
		// The parent's fields come first in the archive, so they must be read before anything in
		// this class.
		super.serialize( objArchive );

		if( false == objArchive.isStored() )
		{
			// for ###AtomName###
			String strAtomType = objArchive.toStringX();
		}

		// 0 : E-Book Attribute
		int nVersion = objArchive.getVersion( "__CEBookAttrib" );

		// 1 : INPUT Scnd Attribute
		if( true == objArchive.isStored() )
		{
			// When storing, the method stops after the version call, so the nested attribute is
			// only read on load.
			return;
		}

		// Example: version 104 skips the nested block, while 105 reads it.
		if( 104 < nVersion)
		{
			m_InputScndAttrib.serialize( objArchive );
		}
	}

	public AnimationBaseCore getObjAnimationCore()
    {
        return objAnimationCore;
    }

    public void setObjAnimationCore(AnimationBaseCore objAnimationCore)
    {
        this.objAnimationCore = objAnimationCore;
    }
}
