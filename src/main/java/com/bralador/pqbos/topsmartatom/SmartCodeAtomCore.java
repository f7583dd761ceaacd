/*
 * Scriptable code-display atom. Property codes route to its own value handler, to GDI handlers or
 * to atom handlers, and actions move the atom, run a code command or fall back to a property read.
 * Its value is read from and written to the SmartCodeofAtom held in m_wndView, as a string. The
 * one command handled, 1134, saves the view's image to a file path resolved against the project,
 * and initiateQRView asks the same view to set up its QR display.
 */
package com.bralador.pqbos.topsmartatom;

import android.os.Build;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topsmartatom.control.SmartCodeofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.nio.file.Files;
import java.nio.file.Paths;

public class SmartCodeAtomCore extends Touch {
	@Override
	public void serialize(CArchiveX objAr) throws PQSerializeException {
		super.serialize(objAr);
	}

	@Override
	public int setProperty(int nPropType, CVariantX[] vArg, CVariantX vResult) {
		// Codes come as short index or full ID; 2 or 253 is a second GDI property beside 286, and
		// unmatched codes return 3.
		int nException = 3;

		switch (nPropType) {
		case 0:
		case 203:
			nException = set_SmartCodeProperty(203, vArg,
					vResult);
			break;
		case 1:
		case 286:
			nException = set_GdiProperty(286, vArg,
					vResult);
			break;
		case 2:
		case 253:
			nException = set_GdiProperty(253, vArg, vResult);
			break;
		case 3:
		case 251:
			nException = set_AtomProperty(251, vArg, vResult);
			break;
		case 4:
		case 300:
			nException = set_AtomProperty(300, vArg, vResult);
			break;
		case 5:
		case 301:
			nException = set_AtomProperty(301, vArg, vResult);
			break;
		}
		return nException;

	}

	@Override
	public int getProperty(int nPropType, CVariantX[] vArg, CVariantX vResult) {
		int nException = 3;

		switch (nPropType) {
		case 0:
		case 203:
			nException = get_SmartCodeProperty(203, vArg,
					vResult);
			break;
		case 1:
		case 286:
			nException = get_GdiProperty(286, vArg,
					vResult);
			break;
		case 2:
		case 253:
			nException = get_GdiProperty(253, vArg, vResult);
			break;
		case 3:
		case 251:
			nException = get_AtomProperty(251, vArg, vResult);
			break;
		case 4:
		case 300:
			nException = get_AtomProperty(300, vArg, vResult);
			break;
		case 5:
		case 301:
			nException = get_AtomProperty(301, vArg, vResult);
			break;
		}
		return nException;

	}

	@Override
	public int action(int nActionType, CVariantX[] vArg, CVariantX vResult) {
		int nException = 0;
		switch (nActionType) {
		// 7 and 306 both move the atom; any code not listed is read as a property through
		// getProperty.
		case 7:
			nException = raw_MoveAtom(vArg, vResult);
			break;
		case 306:
			nException = raw_MoveAtom(vArg, vResult);
			break;
		case 6:
		case 245:
			nException = raw_SmartCodeAction(vArg, vResult);
			break;
		default:
			nException = getProperty(nActionType, vArg, vResult);
			break;
		}

		return nException;

	}

	public int get_SmartCodeProperty(int nPropType, CVariantX[] vArg,
			CVariantX vResult) {
		// Check order: a missing attribute returns 7, then a missing view returns 0 with vResult
		// unchanged; only ID 203 writes a value, and any other ID also returns 0.
		SmartCodeAttrib objAttrib = (SmartCodeAttrib) getAttrib();

		if (objAttrib == null) {
			return 7;
		}

		SmartCodeofAtom wndCtrl = (SmartCodeofAtom) m_wndView;
		if (wndCtrl == null) {
			return 0;
		}

		switch (nPropType) {
		case 203:
			vResult.setValue(wndCtrl.getValue());
			break;
		}

		return 0;
	}

	public int set_SmartCodeProperty(int nPropType, CVariantX[] vArg,
			CVariantX vResult) {
		SmartCodeAttrib objAttrib = (SmartCodeAttrib) getAttrib();
		// The checks run in the opposite order to the getter, so a missing view returns 0 before a
		// missing attribute can return 7.
		SmartCodeofAtom wndCtrl = (SmartCodeofAtom) m_wndView;
		if (wndCtrl == null) {
			return 0;
		}

		if (objAttrib == null) {
			return 7;
		}

		if (nPropType != 203) {
			return 3;
		}

		// The expression is written to the view in its string form.
		wndCtrl.setValue(vResult.toStringX());

		return 0;
	}

	public void SetContentString(String strContent, boolean bWithScanClear) {

	}

    public int raw_SmartCodeAction(CVariantX[] vArg, CVariantX vResult) {
        int nException;
        // Fewer than two entries return 9.
        if (vArg != null && 1 < vArg.length) {
            // vArg[0] holds the number of arguments that follow
            int nCount = vArg[0].toInt();
            String strFileFullPath;
            SmartCodeofAtom wndCtrl = (SmartCodeofAtom) m_wndView;

            if (wndCtrl == null) {
                return 7;
            }

            // Only 1134 does any work; any other command still sets vResult to 1 and returns 0.
            switch (vArg[1].toInt()) {
                case 1134:
                    // The path comes from vArg[2], resolved by FileLib against the document's
                    // project name, and is used only when the count in vArg[0] is above 1.
                    if (1 < nCount) {
                        strFileFullPath =
                            FileLib.getRealFilepath(vArg[2].toStringX(), m_objDoc.getProjectName());
                        // On Android Q and later an existing target path that is unwritable returns 7
                        // before any save is tried.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            if (Files.exists(Paths.get(strFileFullPath))
                                    && !Files.isWritable(Paths.get(strFileFullPath))) {
                                return 7;
                            }
                        }
                        wndCtrl.SaveFileImage(strFileFullPath);
                    }
                    break;
            }

            // The result is 1 even when no image was saved because the count was too low.
            vResult.setValue(1);
            nException = 0;
        }
        else {
            nException = 9;
        }

        return nException;

    }

    public void initiateQRView(){
        // Does nothing when the view is absent or of another type.
        if (m_wndView instanceof SmartCodeofAtom) {
            SmartCodeofAtom m_wndQR = (SmartCodeofAtom) m_wndView;
            m_wndQR.initQRView();
        }
    }

}
