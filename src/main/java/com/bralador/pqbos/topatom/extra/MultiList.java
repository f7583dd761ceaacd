/*
 * Keeps a list of Atoms and wires each one to the shared document, DB master and GDI manager when
 * it is added or loaded from an archive. Each atom is then registered in the document's atom map.
 * setDocument must come before addDMTAtom or serialize, because both use m_objDoc directly. The DB
 * master and GDI manager are optional and are skipped while null.
 */
package com.bralador.pqbos.topatom.extra;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.clistx.CObList;
import com.bralador.pqcore.topapp.gdi.GDIMgr;
import com.bralador.pqcore.topapp.gdi.GDIMgrBase;

public class MultiList extends CObList
{
	private static final long serialVersionUID = 1L;
	private DBMaster		m_objDBMaster;
	private GDIMgrBase		m_pGDIMgr;
	private LightJDoc 			m_objDoc;
	private Information		m_pInformation;
	private boolean			m_bConvert;

	public MultiList() 
	{
	}

	// Doc 지정
	public void setDocument(LightJDoc pDocument)
	{
		m_objDoc = pDocument;
	}
	
	// DB Master 지정
    public void setDBMaster(DBMaster pDBMaster)
    {
    	m_objDBMaster = pDBMaster;
    }
    
    public void setGDIManager(GDIMgr pGDIMgr)
    {
       	m_pGDIMgr = pGDIMgr;
    }

    /**
     * The atom is appended at the tail, so list order follows the order of these calls.
     */
    public void addDMTAtom(Atom sDMTAtom) 
    {
    	sDMTAtom.setDocument(m_objDoc);
    	addTail(sDMTAtom);
    	
    	if(m_objDBMaster != null)
    		sDMTAtom.setDBMaster(m_objDBMaster);
    	
    	if(m_pGDIMgr != null)
    		sDMTAtom.setGDIManager((GDIMgr)m_pGDIMgr);
    	
    	m_objDoc.putAtomToMap(sDMTAtom);
	}
	
    @Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
	    // Only the loading direction does work: an int count is read first, then that many
	    // objects.
	    if ( !ar.isStored() )
	    {
	        Atom sNewAtom = null;
	        int nCount = ar.toInt();
	        
	        while ( nCount-- > 0 )
		    {
	            sNewAtom = null;
	            try
	            {
	            	sNewAtom = (Atom)ar.readObject();
	            }
	            catch (ClassCastException e) { }
	            
	            if( sNewAtom != null )
	            {
	            	sNewAtom.setDocument(m_objDoc);
	            	addTail(sNewAtom);
	            	
	            	if(m_objDBMaster != null)
	            		sNewAtom.setDBMaster(m_objDBMaster);
	            	
	            	if(m_pGDIMgr != null)
	            		sNewAtom.setGDIManager((GDIMgr)m_pGDIMgr);
	            	
	            	m_objDoc.putAtomToMap(sNewAtom);
	            	
	            	if(m_pInformation != null)
	            		sNewAtom.setInformation(m_pInformation);
	 
		    	}
		    }
	        
	        // Runs once after every atom is loaded and registered, so the document builds its
	        // condition array from the complete set.
	        m_objDoc.makeConditionOperateArray();
	        
	    }
    }

}
