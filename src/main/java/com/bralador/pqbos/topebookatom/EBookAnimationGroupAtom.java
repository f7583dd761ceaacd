/*
 * Treats a Look atom as a group that stands for other atoms, which it finds by their variable
 * names. Loading reads the member names, and getlstGroupAtomList later resolves them through the
 * document into atoms, marking each member as belonging to this group. After that, property sets,
 * the move action, visibility changes and toggle-button state are passed on to each member.
 * Because setEventListener calls size() on the name list without a null check, serialize must have
 * filled that list before createWindowAtom runs.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topatom.control.ButtonofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;
import java.util.List;

public class EBookAnimationGroupAtom extends Look
{
	/**
	 * Set to this object in createWindowAtom and not read anywhere in this class.
	 */
	EBookAnimationGroupAtom m_objAtom = null;
	/**
	 * Resolved member atoms. It stays null until getlstGroupAtomList first builds it or
	 * setlstGroupAtomList replaces it, and it may hold null entries.
	 */
	private ArrayList<Atom> m_lstGroupAtomList;
	/**
	 * Member variable names in serialized order; storing writes exactly these, even if the
	 * resolved list was later replaced.
	 */
	private List<String> m_lstGroupAtomListSerialize;
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// Loading reads the member count and names; storing writes them in the same order.
		if(!ar.isStored())
		{
			int nGroupAtomCount = ar.toInt();
			// New names are appended, so any names already in the list stay ahead of them.
			if(m_lstGroupAtomListSerialize == null)
			    m_lstGroupAtomListSerialize = new ArrayList<String>();
			
			for(int i = 0 ; i < nGroupAtomCount ; i++)
			{
				String strName = ar.toStringX();
				m_lstGroupAtomListSerialize.add(strName);					
			}
		}
		else
		{
			// A null name list is stored as a count of 0, with no names following it.
			int nGroupAtomCount = m_lstGroupAtomListSerialize == null ? 0 : m_lstGroupAtomListSerialize.size();
			ar.addValue(nGroupAtomCount);
			for(int i = 0 ; i < nGroupAtomCount ; i++)
				ar.addValue(m_lstGroupAtomListSerialize.get(i));
		}
	}
		
	public  void createWindowAtom(Context context, ViewGroup pParent) {
		super.createWindowAtom(context, pParent);
		m_objAtom = this;
		setEventListener();			
	}
	
	/**
	 * Resolves each name once, calling getAtomByVarName twice per name. If one resolution throws,
	 * the loop stops, the error is logged and the list keeps only the members added before it.
	 * Because the list is now non-null, later calls return that partial list and do not try again.
	 */
	public ArrayList<Atom> getlstGroupAtomList()
	{
		if( m_lstGroupAtomList == null)
		{
			m_lstGroupAtomList = new ArrayList<Atom>();
			try {
				for(int i= 0; i <m_lstGroupAtomListSerialize.size() ; i++)
				{
					m_objDoc.getAtomByVarName(m_lstGroupAtomListSerialize.get(i)).setEBookGroupAtom(this);
					m_lstGroupAtomList.add(m_objDoc.getAtomByVarName(m_lstGroupAtomListSerialize.get(i)));
				}
			} catch (Exception e) {
				Log.e("EBookAnimationGroupAtom","Error on EbookGroup Atom");
			}
		}
		return m_lstGroupAtomList;
	}

	/**
	 * Copies this atom's m_nScrIndex into groupAtomindex on every resolved member that is not
	 * null.
	 */
	public void setEventListener()
	{
		if(m_lstGroupAtomListSerialize.size() > 0)
			getlstGroupAtomList();
		
		if(m_lstGroupAtomList != null && m_lstGroupAtomList.size() > 0)
		{
			for (Atom objAtom : m_lstGroupAtomList) 
			{
				if(objAtom != null)
				{
					objAtom.groupAtomindex = m_nScrIndex ;
				}
			}
		}
	} 
	
	public void setlstGroupAtomList(ArrayList<Atom> m_lstGroupAtomList) {
		this.m_lstGroupAtomList = m_lstGroupAtomList;
	}
	
	@Override
	public int setProperty(int id, CVariantX[] param, CVariantX vtRet) throws PQScriptException
	{
		// Ids 1 and 253 are handled as 253, and ids 0 and 286 as 286; any other id goes to the
		// superclass.
		switch(id)
		{
			case 1: case 253: return setAnimationGroupProperty(253, param, vtRet);
			case 0: case 286: return setAnimationGroupProperty(286, param, vtRet);
			default:break;
		}
		
		return super.setProperty(id, param, vtRet);
	}
	
	@Override
	public int getProperty(int id, CVariantX[] param, CVariantX vtRet) 
	{	
		// Uses the same id pairs as setProperty, but any other id returns 3 without asking the
		// superclass.
		switch(id)
		{
			case 253: case 1: return get_GdiProperty(253, param, vtRet);
			case 0: case 286: return get_GdiProperty(286, param, vtRet);
		}		
		return 3;
	}
	
	@Override
	public int action(int id, CVariantX[] param, CVariantX vtRet) throws PQScriptException	
	{
		// For ids 2 and 306, each member is moved with the same parameters and then control falls
		// through to super.action; only a null member list returns 0 early and skips the
		// superclass.
		switch(id)
		{
			case 2: case 306: 
			{
				if(m_lstGroupAtomListSerialize.size() > 0)
					getlstGroupAtomList();
				
				if(m_lstGroupAtomList == null)
					return 0; 
				
				for (Atom objGroupAtom : m_lstGroupAtomList)
				{
					if(objGroupAtom == null)
						continue;
					
					 objGroupAtom.raw_MoveAtom(param, vtRet);  
				}
			}
		}
		
		return super.action(id, param, vtRet);
	}
	
	/**
	 * This atom's own hidden flag is set inside the loop, so if there are no non-null members it
	 * keeps its previous value.
	 */
	public void setVisibility(boolean bShow){
    	
		if(m_lstGroupAtomListSerialize.size() > 0)
			getlstGroupAtomList();
		
		if(m_lstGroupAtomList == null)
			return; 
		
		for (Atom objGroupAtom : m_lstGroupAtomList)
		{
			if(objGroupAtom == null)
				continue;
			
			objGroupAtom.setVisibility(bShow);  
			m_pAttrib.setHidden(!bShow);
			objGroupAtom.getAttrib().setHidden(!bShow);
		}
    }
	
	/**
	 * For 286, the value goes to each member first and then to this atom's own GDI property. For
	 * 253, it goes to the members only. The first PQScriptException returns 7, leaving earlier
	 * members changed and this atom unchanged; unknown ids return 3.
	 */
	public int setAnimationGroupProperty(int id, CVariantX[] param, CVariantX vtRet) 
	{
		switch(id)
		{
			case 286:
			{
				if(m_lstGroupAtomListSerialize.size() > 0)
					getlstGroupAtomList();
				
				if(m_lstGroupAtomList == null)
					return  0; 
				
				for (Atom objGroupAtom : m_lstGroupAtomList) 
				{
					if(objGroupAtom == null)
						continue;
					
					 try 
					 {
						objGroupAtom.setProperty(286, param, vtRet);
					} 
					 catch (PQScriptException e) 
					{		
						return 7;
					}
				}
				set_GdiProperty(286, param, vtRet);	
				return 0;
			}	
			case 253:
			{		
				
				if(m_lstGroupAtomListSerialize.size() > 0)
					getlstGroupAtomList();
				
				if(m_lstGroupAtomList == null)
					return 0; 
				
				for (Atom objGroupAtom : m_lstGroupAtomList)
				{
					if(objGroupAtom == null)
						continue;
					
					 try 
					 {
						objGroupAtom.setProperty(253, param, vtRet);
					} 
					 catch (PQScriptException e) 
					{
						 return 7;
					}
				}
				return 0;
			}
		}
		return 3;
	}
	
	/**
	 * Unlike the other entry points, this method does not resolve names, so it does nothing until
	 * the member list has been built. It expects m_pAttrib to be an EBookAnimationGroupAttrib and
	 * each Action's shadow view to be a ButtonofAtom.
	 */
	public void executeToggleButton(Action pAction, boolean bIsChecked){
        
        if(m_lstGroupAtomList == null)
            return ;
            
       
        ((ButtonofAtom.ButtonAtom)((ButtonofAtom)pAction.getShadowView(false)).getButtonAtomView()).setPressed(bIsChecked);
        
        // In toggle mode the group acts like radio buttons: only pAction takes the new selected
        // state, and every other Action member is unselected and released.
        if( ((EBookAnimationGroupAttrib)m_pAttrib).isToggleButton()){
            for (Atom objAtom : m_lstGroupAtomList) {
                if(objAtom == null || !(objAtom instanceof Action) )
                    continue;
                
                Action pAtomAction = (Action)objAtom;
                
                if(objAtom == pAction ){
                    pAtomAction.getAtomView().setSelected(bIsChecked);
                }
                else{
                    objAtom.getAtomView().setSelected(false);
                    ((ButtonofAtom.ButtonAtom)((ButtonofAtom)objAtom.getShadowView(false)).getButtonAtomView()).setPressed(false);
                }
            }  
        }
    }
	
	@Override
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);
	}
}
