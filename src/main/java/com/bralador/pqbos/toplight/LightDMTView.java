/*
 * Loads one view from an archive: its ViewAttrib, its list of atoms and a tab view number,
 * skipping one int before and one after that number. The document must be set through createView
 * or setDocument before serialize, because serialize takes the DB master and GDI manager from it
 * and passes them to the atom list. Except under the smart launcher, the loaded list is then
 * rebuilt with every Square atom ahead of all other atoms. setTabAtom marks each atom in the list
 * as belonging to the given tab view.
 */
package com.bralador.pqbos.toplight;

import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Square;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topatom.extra.OrderAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.gdi.GDIMgr;

import java.util.ArrayList;

public class LightDMTView implements ISerializeX {

	//file data start
	private ViewAttrib m_pViewAttrib;
	private MultiList m_objMultiList;
	private int m_nTabView;
	//file data end

	private TabView m_objTabView = null;
	/**
	 * Null until createView or setDocument is called; serialize dereferences it.
	 */
	private LightJDoc	m_objDoc;

	private ArrayList<Atom> m_alLoadFieldAtom;

	public LightDMTView() {
		m_pViewAttrib = new ViewAttrib();

		m_objMultiList = new MultiList();
		// m_objDoc is still null at construction, so serialize sets the document on the list
		// again.
		m_objMultiList.setDocument(m_objDoc);
		m_alLoadFieldAtom = new ArrayList<Atom>(); 
	}

	public void createView(LightJDoc pDoc) {
		m_objDoc = pDoc;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if(ar.isStored() == true)
			return;

		// The view version is read but not used.
		ar.getVersion("__View");
		m_pViewAttrib.serialize(ar);

		DBMaster pDBMaster 	= m_objDoc.getDBMaster();
		GDIMgr	 pGDIMgr	= m_objDoc.getGDIManager();
		
		m_objMultiList.setDocument(m_objDoc);
		m_objMultiList.setDBMaster(pDBMaster);
		m_objMultiList.setGDIManager(pGDIMgr);
		m_objMultiList.serialize(ar);
		
		// Replaces m_objMultiList with a new reordered list; the two helper lists must start
		// empty.
		if(!LauncherDefine.isSmartLauncher()){
			MultiList otherAtomList = new MultiList();
			MultiList squareAtomList = new MultiList();
			reStructureAtomList(m_objMultiList,otherAtomList,squareAtomList);
		}

		// The ints on either side of the tab number are read only to skip them.
		ar.toInt();
		m_nTabView = ar.toInt();
		ar.toInt();
	}
	
	// moves Square atoms to the front of the atom list, keeping relative order
	private void reStructureAtomList(MultiList atomList , MultiList other, MultiList issan){
		// Example: [A, S1, B, S2], where S1 and S2 are Squares, becomes [S1, S2, A, B].
		MultiList sortedAtomList = new MultiList();
		
		for(int i = 0 ; i < atomList.getCount() ; i++){
			if(atomList.get(i) instanceof Square){
				Square squareAtom = (Square) atomList.get(i);
				issan.add(squareAtom);
			}else{
				Atom atom = (Atom)atomList.get(i);
				other.add(atom);
			}
		}
		m_objMultiList = sortAtomList(sortedAtomList, other, issan);
		
	}
	
	/**
	 * Appends every Square first and then the other atoms, keeping the original order within each
	 * group.
	 */
	private MultiList sortAtomList(MultiList sortedList,MultiList other,MultiList issan){
		int listIssanSize = issan.getCount(); 
		for(int i = 0 ; i < listIssanSize ; i ++){
			sortedList.add((Atom)issan.get(i));
		}
		
		int otherSize = other.getCount();
		for(int i = 0 ; i < otherSize ; i ++){
			sortedList.add((Atom)other.get(i));
		}
		return sortedList;
	}

	
	public int getTabNo(){
		return m_nTabView;
	}
	
	public MultiList getAtomList(){
		return m_objMultiList;
	}
	public OrderAtom getOrderAtom() {
		LightJDoc pDoc = getDocument();
		if(pDoc == null){
			return null;
		}
		return pDoc.getOrderAtom();
	}

	public void setDocument(LightJDoc pDocument){
		m_objDoc = pDocument;
	}
	public LightJDoc getDocument(){
		return m_objDoc;
	}
	


	/**
	 * Returns the list itself, which is created empty in the constructor.
	 */
	public ArrayList<Atom> getLoadFieldAtomList() {
		return this.m_alLoadFieldAtom;
	}

	public ViewAttrib getViewAttrib(){
		return m_pViewAttrib;
	}

	public void setTabAtom(TabView pTabAtom) {
		m_objTabView = pTabAtom;
		for (int i = 0; i < m_objMultiList.size(); ++i) {
			// Only Atom entries are marked; any other entry is skipped.
			if (m_objMultiList.get(i) instanceof Atom) {
				((Atom)m_objMultiList.get(i)).setTabInsideAtom(true);
				((Atom)m_objMultiList.get(i)).setTabAtomPatchOccur(m_objTabView);
			}
		}
	}

	public void setViewColor(Color _color) {
		m_pViewAttrib.setViewColor(_color);
	}

	public void setImagePath(String strPath) {
		m_pViewAttrib.setImagePath(strPath);
	}

	public TabView getTabAtom(){
		return m_objTabView;
	}
	
}
