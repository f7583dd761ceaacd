/*
 * Receives the result of a web postal-code search through a JavaScript bridge and writes the
 * postal code, address and extra address into atoms of the owning document. The constructor
 * captures the owning atom, the activity of its document and optionally a dialog. oncomplete later
 * reads the names of three target variables from the atom's attribute, looks each one up in the
 * document by variable name and sets its value on the UI thread. For Input targets, the DB-input
 * flag of the edit view is switched off around each write; in the Action path a dialog, if one was
 * given, is dismissed afterwards.
 */
package com.bralador.pqbos.topsmartatom.control.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.extra.PostalButtonInfo;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.PostalAtom;
import com.bralador.pqbos.topsmartatom.PostalAttrib;

public class WebPostalAppInterface {

	Context mContext;
	/**
	 * Activity taken from the atom's document rather than from the passed context; oncomplete
	 * posts all of its work through it.
	 */
	Activity activity;

	Atom atom;
	/**
	 * Null when the two-argument constructor is used, in which case nothing is dismissed after the
	 * fields are filled.
	 */
	Dialog dialog;

	/**
	 * oncomplete does anything only if the atom is an Action or a PostalAtom; getActivityCtx must
	 * return an Activity or the cast throws ClassCastException.
	 */
	public WebPostalAppInterface(Context c,Atom atom,Dialog dialog) {
		mContext = c;
		activity = (Activity) atom.getDocument().getActivityCtx();
		this.atom = atom;
		this.dialog = dialog;

	}

	public WebPostalAppInterface(Context c, Atom atom) {
		mContext = c;
		activity = (Activity) atom.getDocument().getActivityCtx();
		this.atom = atom;
	}

	/**
	 * Annotated so that a page in a WebView this object is registered on can call it from
	 * JavaScript. The arguments are written unchanged. Bridge calls arrive on a WebView background
	 * thread, so all view work is posted to the UI thread, and this method returns before the
	 * fields are set.
	 */
	@JavascriptInterface
	public void oncomplete(String postalCode,String address,String extraAddress) {

		activity.runOnUiThread(() -> {

			// The two branches differ only in where the target variable names come from: the
			// Action's postal button info or the PostalAtom's own attribute. Any other atom type
			// makes the call a no-op.
			if( atom instanceof Action)
			{
				PostalButtonInfo postalButtonInfo = ((ActionAttrib)atom.getAttrib()).getM_PostalButtonInfo();

				LightJDoc lightjDoc = atom.getDocument();

				//우편번호 설정
				Atom objAtom = lightjDoc.getAtomByVarName(postalButtonInfo.getPostalCode());

				// A name that matches no atom yields null, which fails both the instanceof test
				// and the null check, so that target is skipped; a non-Input atom just has its
				// value set.
				if(objAtom instanceof Input)
				{
					//성능향상 - DB InputBox 정지
					if(objAtom.getScrollAtom() instanceof ExtensionScrollAtom)
					{
						ExtensionScrollAtom extensionScrollAtom = (ExtensionScrollAtom)objAtom.getScrollAtom();
						// -1 means no row is selected, so the atom's own view is used instead of a
						// per-row view.
						int nCurrentRow = extensionScrollAtom.getSelectedRow();

						//선택 row 상태 설정해 주고
						if(nCurrentRow != -1)
						{
							// For a selected row, the edit view is fetched for that row from the
							// scroll atom, so the flag is toggled on the view showing that row.
							EditofAtom editofAtom = (EditofAtom)extensionScrollAtom.getAtomView(objAtom,nCurrentRow);
							// The flag is cleared only for the duration of setValue and then set
							// to true, whatever it was before; an exception from setValue would
							// leave it false.
							editofAtom.setIsDBInput(false);
							objAtom.setValue(postalCode);
							editofAtom.setIsDBInput(true);
						}
						else
						{
							EditofAtom editofAtom = (EditofAtom)objAtom.getAtomView();
							editofAtom.setIsDBInput(false);
							objAtom.setValue(postalCode);
							editofAtom.setIsDBInput(true);
						}
					}
					else
					{
						//성능향상 - DB InputBox 정지
						EditofAtom editofAtom = (EditofAtom)objAtom.getAtomView();

						editofAtom.setIsDBInput(false);
						objAtom.setValue(postalCode);
						editofAtom.setIsDBInput(true);
					}

				}
				else if(objAtom != null)
				{
					objAtom.setValue(postalCode);
				}

				//주소 설정
				Atom objAtom2 = lightjDoc.getAtomByVarName(postalButtonInfo.getAddress());

				// Same lookup and write sequence as for the postal code, using the address name
				// and value.
				if(objAtom2 instanceof Input)
				{
					//성능향상 - DB InputBox 정지
					if(objAtom2.getScrollAtom() instanceof ExtensionScrollAtom)
					{
						ExtensionScrollAtom extensionScrollAtom = (ExtensionScrollAtom)objAtom2.getScrollAtom();
						int nCurrentRow = extensionScrollAtom.getSelectedRow();

						//선택 row 상태 설정해 주고
						if(nCurrentRow != -1)
						{
							EditofAtom editofAtom = (EditofAtom)extensionScrollAtom.getAtomView(objAtom2, nCurrentRow);
							editofAtom.setIsDBInput(false);
							objAtom2.setValue(address);
							editofAtom.setIsDBInput(true);
						}
						else
						{
							EditofAtom editofAtom = (EditofAtom)objAtom2.getAtomView();
							editofAtom.setIsDBInput(false);
							objAtom2.setValue(address);
							editofAtom.setIsDBInput(true);
						}
					}
					else
					{
						//성능향상 - DB InputBox 정지
						EditofAtom editofAtom = (EditofAtom)objAtom2.getAtomView();

						editofAtom.setIsDBInput(false);
						objAtom2.setValue(address);
						editofAtom.setIsDBInput(true);
					}

				}
				else if(objAtom2 != null)
				{
					objAtom2.setValue(address);
				}

				//상세주소 설정
				Atom objAtom3 = lightjDoc.getAtomByVarName(postalButtonInfo.getExtraAddress());

				// Same sequence again for the extra address.
				if(objAtom3 instanceof Input)
				{
					//성능향상 - DB InputBox 정지
					if(objAtom3.getScrollAtom() instanceof ExtensionScrollAtom)
					{
						ExtensionScrollAtom extensionScrollAtom = (ExtensionScrollAtom)objAtom3.getScrollAtom();
						int nCurrentRow = extensionScrollAtom.getSelectedRow();

						//선택 row 상태 설정해 주고
						if(nCurrentRow != -1)
						{
							EditofAtom editofAtom = (EditofAtom)extensionScrollAtom.getAtomView(objAtom3, nCurrentRow);
							editofAtom.setIsDBInput(false);
							objAtom3.setValue(extraAddress);
							editofAtom.setIsDBInput(true);
						}
						else
						{
							EditofAtom editofAtom = (EditofAtom)objAtom3.getAtomView();
							editofAtom.setIsDBInput(false);
							objAtom3.setValue(extraAddress);
							editofAtom.setIsDBInput(true);
						}
					}
					else
					{
						//성능향상 - DB InputBox 정지
						EditofAtom editofAtom = (EditofAtom)objAtom3.getAtomView();

						editofAtom.setIsDBInput(false);
						objAtom3.setValue(extraAddress);
						editofAtom.setIsDBInput(true);
					}

				}
				else if(objAtom3 != null)
				{
					objAtom3.setValue(extraAddress);
				}

				//웹뷰 종료
				if (dialog != null) {
					// Runs only after all three writes, so the dialog stays open until every found
					// target has been updated.
					dialog.dismiss();
				}


			}else if( atom instanceof PostalAtom)
			{

				// The cast assumes that a PostalAtom carries a PostalAttrib. Unlike the Action
				// branch, this branch dismisses no dialog after writing the three values.
				PostalAttrib postalAttrib = ((PostalAttrib)atom.getAttrib());

				LightJDoc lightjDoc = atom.getDocument();

				//우편번호 설정
				Atom objAtom = lightjDoc.getAtomByVarName(postalAttrib.getPostalCode());

				if(objAtom instanceof Input)
				{
					//성능향상 - DB InputBox 정지
					if(objAtom.getScrollAtom() instanceof ExtensionScrollAtom)
					{
						ExtensionScrollAtom extensionScrollAtom = (ExtensionScrollAtom)objAtom.getScrollAtom();
						int nCurrentRow = extensionScrollAtom.getSelectedRow();

						//선택 row 상태 설정해 주고
						if(nCurrentRow != -1)
						{
							EditofAtom editofAtom = (EditofAtom)extensionScrollAtom.getAtomView(objAtom,nCurrentRow);
							editofAtom.setIsDBInput(false);
							objAtom.setValue(postalCode);
							editofAtom.setIsDBInput(true);
						}
						else
						{
							EditofAtom editofAtom = (EditofAtom)objAtom.getAtomView();
							editofAtom.setIsDBInput(false);
							objAtom.setValue(postalCode);
							editofAtom.setIsDBInput(true);
						}
					}
					else
					{
						//성능향상 - DB InputBox 정지
						EditofAtom editofAtom = (EditofAtom)objAtom.getAtomView();

						editofAtom.setIsDBInput(false);
						objAtom.setValue(postalCode);
						editofAtom.setIsDBInput(true);
					}

				}
				else if(objAtom != null)
				{
					objAtom.setValue(postalCode);
				}

				//주소 설정
				Atom objAtom2 = lightjDoc.getAtomByVarName(postalAttrib.getAddress());

				if(objAtom2 instanceof Input)
				{
					//성능향상 - DB InputBox 정지
					if(objAtom2.getScrollAtom() instanceof ExtensionScrollAtom)
					{
						ExtensionScrollAtom extensionScrollAtom = (ExtensionScrollAtom)objAtom2.getScrollAtom();
						int nCurrentRow = extensionScrollAtom.getSelectedRow();

						//선택 row 상태 설정해 주고
						if(nCurrentRow != -1)
						{
							EditofAtom editofAtom = (EditofAtom)extensionScrollAtom.getAtomView(objAtom2, nCurrentRow);
							editofAtom.setIsDBInput(false);
							objAtom2.setValue(address);
							editofAtom.setIsDBInput(true);
						}
						else
						{
							EditofAtom editofAtom = (EditofAtom)objAtom2.getAtomView();
							editofAtom.setIsDBInput(false);
							objAtom2.setValue(address);
							editofAtom.setIsDBInput(true);
						}
					}
					else
					{
						//성능향상 - DB InputBox 정지
						EditofAtom editofAtom = (EditofAtom)objAtom2.getAtomView();

						editofAtom.setIsDBInput(false);
						objAtom2.setValue(address);
						editofAtom.setIsDBInput(true);
					}

				}
				else if(objAtom2 != null)
				{
					objAtom2.setValue(address);
				}

				//상세주소 설정
				Atom objAtom3 = lightjDoc.getAtomByVarName(postalAttrib.getExtraAddress());

				if(objAtom3 instanceof Input)
				{
					//성능향상 - DB InputBox 정지
					if(objAtom3.getScrollAtom() instanceof ExtensionScrollAtom)
					{
						ExtensionScrollAtom extensionScrollAtom = (ExtensionScrollAtom)objAtom3.getScrollAtom();
						int nCurrentRow = extensionScrollAtom.getSelectedRow();

						//선택 row 상태 설정해 주고
						if(nCurrentRow != -1)
						{
							EditofAtom editofAtom = (EditofAtom)extensionScrollAtom.getAtomView(objAtom3, nCurrentRow);
							editofAtom.setIsDBInput(false);
							objAtom3.setValue(extraAddress);
							editofAtom.setIsDBInput(true);
						}
						else
						{
							EditofAtom editofAtom = (EditofAtom)objAtom3.getAtomView();
							editofAtom.setIsDBInput(false);
							objAtom3.setValue(extraAddress);
							editofAtom.setIsDBInput(true);
						}
					}
					else
					{
						//성능향상 - DB InputBox 정지
						EditofAtom editofAtom = (EditofAtom)objAtom3.getAtomView();

						editofAtom.setIsDBInput(false);
						objAtom3.setValue(extraAddress);
						editofAtom.setIsDBInput(true);
					}

				}
				else if(objAtom3 != null)
				{
					objAtom3.setValue(extraAddress);
				}

			}

		});



	}

}
