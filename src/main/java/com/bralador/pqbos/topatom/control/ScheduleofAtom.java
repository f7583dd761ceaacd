package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ScheduleAttrib;
import com.bralador.pqbos.toplight.LightJDoc;

/**
 * The view of a schedule atom: the schedule's title and its start and end time, read from the
 * atoms that the attribute names.
 */
public class ScheduleofAtom extends AppCompatTextView {

	public ScheduleofAtom(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setLandStyle(Attrib objAttrib) {
		// Without a schedule attribute that has a target atom, the text stays unchanged.
		if (!(objAttrib instanceof ScheduleAttrib) || objAttrib.getTargetAtom() == null)
			return;
		ScheduleAttrib pAttrib = (ScheduleAttrib) objAttrib;
		LightJDoc objDoc = objAttrib.getTargetAtom().getDocument();
		if (objDoc == null)
			return;
		// The text is the title on one line, then "start ~ end" on the next; a name not found
		// shows as "".
		setText(valueOf(objDoc, pAttrib.getScheTitle()) + "\n"
				+ valueOf(objDoc, pAttrib.getStartTime()) + " ~ " + valueOf(objDoc, pAttrib.getEndTime()));
	}

	private static String valueOf(LightJDoc objDoc, String strVarName) {
		Atom objAtom = objDoc.getAtomByVarName(strVarName);
		return objAtom != null ? objAtom.getValue() : "";
	}
}
