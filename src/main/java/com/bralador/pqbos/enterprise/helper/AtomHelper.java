/*
 * Turns the atoms of a LightJDoc's views into request content on an XML node, and maps atom kinds
 * to XML tag names. MakeRequest walks every view's atom list and drops the atoms that the current
 * event or search filter excludes. It passes each remaining atom to the per-kind helper for the
 * first type it matches. GetXmlAtomDefine and GetProperVarAtom are static lookups that use no
 * instance state.
 */
package com.bralador.pqbos.enterprise.helper;

import com.bralador.pqbos.enterprise.define.SERVICE_DEFINE;
import com.bralador.pqbos.enterprise.define.SERVICE_EVENT_DEFINE;
import com.bralador.pqbos.enterprise.helper.atom.ComboAtomHelper;
import com.bralador.pqbos.enterprise.helper.atom.EnterpriseBrowseAtomHelper;
import com.bralador.pqbos.enterprise.helper.atom.InputImageAtomHelper;
import com.bralador.pqbos.enterprise.helper.atom.PopupAtomHelper;
import com.bralador.pqbos.enterprise.helper.atom.ScrollAtomHelper;
import com.bralador.pqbos.enterprise.helper.atom.TouchAtomHelper;
import com.bralador.pqbos.enterprise.helper.atom.TreeAtomHelper;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topatom.Tree;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AtomHelper {
	/**
	 * Both fields are overwritten at the start of each MakeRequest call that gets past the MAX
	 * check, and are only read inside that call.
	 */
	private LightJDoc m_objDoc;
	private CObArray m_pViewList;

	public void MakeRequest(ServiceParameter parameter, Node node) {
		// A MAX event sends no atoms at all and leaves both fields as the last call set them.
		if (parameter.getServiceEventName() == SERVICE_EVENT_DEFINE.MAX) {
			return;
		}

		m_objDoc = parameter.getLightJDoc();
		m_pViewList = m_objDoc.getViewList();

		for (int i = 0; i < m_pViewList.size(); i++) {
			// Each element of the view list must be a LightDMTView, or the cast throws
			// ClassCastException.
			LightDMTView lightDMTView = (LightDMTView) m_pViewList.get(i);
			for (Atom atom : (Iterable<Atom>) lightDMTView.getAtomList()) {
				// The event-variable test is a substring test, so a refVarName that is only part
				// of a longer name there also matches. The isEmpty check keeps atoms with an empty
				// name from matching, because every string contains the empty string. The skip
				// applies only under PREV, NEXT, DELETE, NORMAL or IMAGE; under other events a
				// matching atom is still sent.
				String refVarName = atom.getRefVarName();
				// skip atoms named by the event variable that are not load fields
				if (parameter.getEventVarName().contains(refVarName)
						&& !StringLib.isEmpty(refVarName)
						&& (((parameter.getServiceEventName() == SERVICE_EVENT_DEFINE.PREV)
								|| (parameter.getServiceEventName() == SERVICE_EVENT_DEFINE.NEXT)
								|| (parameter.getServiceEventName() == SERVICE_EVENT_DEFINE.DELETE)
								|| (parameter.getServiceEventName() == SERVICE_EVENT_DEFINE.NORMAL)
								|| (parameter.getServiceEventName() == SERVICE_EVENT_DEFINE.IMAGE)) && !atom
								.isLoadField()))
					continue;
				// a search only sends the atoms listed in its filter
				if (parameter.getServiceName() == SERVICE_DEFINE.SEARCH) {
					// The filter applies only when a filter map exists. With a null map every atom
					// passes, and an atom with an empty refVarName passes even when the map lacks
					// it.
					if (parameter.getFilterAtoms() != null
							&& !parameter.getFilterAtoms()
									.containsKey(refVarName)
							&& !StringLib.isEmpty(refVarName))
						continue;
				}
				// image
				if (atom.isKindOf(Scan.class)) {
					// The chain is tested in this order and only the first matching kind handles
					// the atom. An atom matching none of these seven types adds nothing to the
					// node.
					InputImageAtomHelper.MakeRequest(parameter, node, atom);
				} else if (atom.isKindOf(Combo.class)) {
					ComboAtomHelper.MakeRequest(parameter, node, atom);
				} else if (atom.isKindOf(Touch.class)) {
					TouchAtomHelper.MakeRequest(parameter, node, atom);
				}
				else if (atom.isKindOf(Tree.class)) {
					TreeAtomHelper.MakeRequest(parameter, node, atom);
				}
				else if (atom.isKindOf(Browse.class)) {	
					EnterpriseBrowseAtomHelper.MakeRequest(parameter, node, atom);
				}
				else if (atom.isKindOf(Scrollable.class)) {
					ScrollAtomHelper.MakeRequest(parameter, node, atom);
				}
				else if (atom.isKindOf(BindPopup.class)) {	
					PopupAtomHelper.MakeRequest(parameter, node, atom);
				} 
			}
		}

	}
	
	public void ResponseResult(ServiceParameter parameter,
			org.w3c.dom.Document doc) {

	}

	/**
	 * Returns the first match in this order, which differs from MakeRequest's: Scrollable is
	 * tested before Tree, and Combo after Browse. A kind with no branch here, such as Touch unless
	 * it also matches a listed type, yields an empty string.
	 */
	public static String GetXmlAtomDefine(Atom atom) {
		String strTagName = "";
		if (atom.isKindOf(Input.class)) {
			strTagName = "InputData";
		}
		else if (atom.isKindOf(Check.class)) {
			strTagName = "CheckAtom";
		}
		else if (atom.isKindOf(Radio.class)) {
			strTagName = "Radio";
		}
		else if (atom.isKindOf(DateAtom.class)) {
			strTagName = "InputTime";
		}
		else if (atom.isKindOf(Scrollable.class)) {
			strTagName = "Scroll";
		}
		else if (atom.isKindOf(Tree.class)) {
			strTagName = "Tree";
		}
		else if (atom.isKindOf(Browse.class)) {
			strTagName = "EnterpriseBrowse";
		} 
		else if (atom.isKindOf(Combo.class)) {
			strTagName = "EnterpriseCombo";
		} 
		else if (atom.isKindOf(BindPopup.class)) {
			strTagName = "EnterprisePopup";
		} 
		else if (atom.isKindOf(Scan.class)) {
			strTagName = "InputImageAtom";
		}		
		return strTagName;
	}
	
	/**
	 * With no LightJDoc on the parameter this returns null without searching; otherwise it returns
	 * whatever getAtomByVarName gives for the name.
	 */
	public static Atom GetProperVarAtom(ServiceParameter parameter, String varName)
	{
		Atom atom = null;
		LightJDoc doc = parameter.getLightJDoc();
		if (doc != null)
		{
			atom = doc.getAtomByVarName(varName);
		}
		return atom;
	}
}
