/*
 * Routes a barcode scan result back into a LightJDoc form. showQRCodeAction records the result
 * atom and scroll row, then starts the scanner. setQRCodeAction records an output atom as well but
 * starts no scan. The host activity passes its activity-result arguments to updateQRCodeAction.
 * For a matching result, that writes the scanned text into the named atoms and runs script action
 * 96 with "QRCode" and the text.
 */
package com.bralador.pqandroid.model;

import android.app.Activity;
import android.content.Intent;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.mainlibrary.qrscanner.google.zxing.android.IntentIntegrator;
import com.mainlibrary.qrscanner.google.zxing.android.IntentResult;

public class QRCodeManager
{
	/**
	 * Stays -1 until a scroll index is given; it is used as the row when a target atom sits inside
	 * a scroll atom.
	 */
	private int m_nScrollIndex = -1;
	private Activity m_objActivity;
	private String m_strOutputAtom;
	private String m_strResultAtom;
	private LightJDoc m_objDocument;
	
	public QRCodeManager(Activity activity, LightJDoc document)
	{
		m_objActivity = activity;
		m_objDocument = document;
	}
	
	public void updateQRCodeAction(int requestCode, int resultCode, Intent intent)
	{
		// isQRCodeAction checks this same request code.
		if(requestCode == 49374)
		{
			IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
			if(intentResult != null)
			{
				updateContent(intentResult.getContents());
			}
		}
	}
	
	public void showQRCodeAction(String resultAtom, String scrollIndex)
	{
		m_strResultAtom = resultAtom;
		// The output atom is left as set earlier, so an atom named through setQRCodeAction still
		// receives this scan.
		m_nScrollIndex = TypeX.toInt(scrollIndex);
		IntentIntegrator integrator = new IntentIntegrator(m_objActivity);
		integrator.setOrientationLocked(false);
		integrator.initiateScan();
	}
	
	public void setQRCodeAction(String outputAtom, String resultAtom, String scrollIndex)
	{
		m_strOutputAtom = outputAtom;
		m_strResultAtom = resultAtom;
		m_nScrollIndex = TypeX.toInt(scrollIndex);
	}
	
	private void updateContent(String content)
	{
		// CRLF pairs are removed, so a multi-line code is written as a single line.
		if(content != null && content.contains("\r\n"))
			content = content.replaceAll("\r\n", "");
			
		if(!StringLib.isEmpty(m_strOutputAtom))
		{
			Atom atom = m_objDocument.getAtomByVarName(m_strOutputAtom);
			if(atom != null)
			{
				boolean isInput = atom instanceof Input;
				// For Input atoms, DB input is turned off for the write and turned back on right
				// after it.
				if(isInput)
					((EditofAtom)atom.getAtomView()).setIsDBInput(false);
				
				if(atom.getScrollAtom() != null)
					atom.getScrollAtom().setValue(m_nScrollIndex, atom.getVarName(), content);
				else
					atom.setValue(content);
				
				if(isInput)
					((EditofAtom)atom.getAtomView()).setIsDBInput(true);
			}
		}
		
		if(!StringLib.isEmpty(m_strResultAtom))
		{
			Atom atom = m_objDocument.getAtomByVarName(m_strResultAtom);
			if(atom != null)
			{
				boolean isInput = atom instanceof Input;
				if(isInput)
					((EditofAtom)atom.getAtomView()).setIsDBInput(false);
				
				if(atom.getScrollAtom() != null)
					atom.getScrollAtom().setValue(m_nScrollIndex, atom.getVarName(), content);
				else
					atom.setValue(content);
				
				if(isInput)
					((EditofAtom)atom.getAtomView()).setIsDBInput(true);
			}
		}
		
		String[] params = new String[2];
		params[0] = "QRCode";
		params[1] = content;
		// The script action runs for every parsed result, including one with null contents.
		m_objDocument.executeScriptAction(-1, 96, params, true);
	}
	
	public boolean isQRCodeAction(int requestCode)
	{
		if(requestCode == 49374)
			return true;
		
		return false;
	}
}
