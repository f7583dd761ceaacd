/*
 * Builds one-atom forms by writing archive values in the order the form reader consumes them, then
 * checks that editing the atom's view reaches the form script. openReading's handler stores the
 * atom's Value, so ScriptedForm.last shows what the script read. The input helper writes the
 * fields both atom kinds share, and each test appends the fields its attribute class adds. A
 * number typed into a spinner and a time picked in a TimePickerDialog must both reach the handler,
 * and on a smart-input form the spinner's view must sit in the input bar.
 */
package com.bralador.pqandroid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topatom.InputSpinnerAtom;
import com.bralador.pqbos.topatom.control.InputSpinnerofAtom;
import com.bralador.pqcore.topapp.CArchiveX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A number atom and a time atom on a form: the user's typing or pick reaches the form's script. */
@RunWith(RobolectricTestRunner.class)
public class NumberTimeAtomTest {

	/** Atom (class id, name, rect, tab order 1, script index 4) and its attribute up to the input part. */
	private static void input(CArchiveX w, int nAtomClass, String strName, int nAttribClass) {
		w.addValue((short) nAtomClass); w.addValue(strName);
		// The rect is one long holding four 16-bit fields, from high bits to low: 10, 60, 210 and
		// 100.
		w.addValue((10L << 48) | (60L << 32) | (210L << 16) | 100L); w.addValue(1); w.addValue(4); w.addValue(-1);
		// Only values are written, never field names, so every value must keep the reader's order;
		// one missing or extra value shifts all fields after it.
		w.addValue((short) nAttribClass);
		w.addValue(0); w.addValue(100); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(0); w.addValue(0);
		w.addValue(-1); w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0); w.addValue(0); w.addValue(false);
		w.addValue(""); w.addValue(0); w.addValue(false); w.addValue(-1); w.addValue(0); w.addValue(0); w.addValue(""); w.addValue(0); w.addValue(0);
		w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(0); w.addValue(10); w.addValue(0); w.addValue(0);	// no DB field, no flags
	}

	@Test
	public void scriptReadsTheNumberTheUserTyped() throws Exception {
		// InputSpinnerAtom (99) with an InputSpinnerAttrib (100): align, 0 to 100, prime, circle, images, flags
		MapModelActivity activity = ScriptedForm.openReading(new EnvironmentInfo(), w -> {
			input(w, 99, "spnQty", 100);
			w.addValue(0); w.addValue(0.0); w.addValue(100.0); w.addValue("0"); w.addValue(false); w.addValue(-1); w.addValue(-1); w.addValue(0);
		}, "spnQty", "I4M64").get();
		InputSpinnerAtom spinner = (InputSpinnerAtom) activity.getDocument().getAtomByVarName("spnQty");
		// Text goes into the EditText inside the spinner's view, not into the spinner view itself.
		EditText edit = ((InputSpinnerofAtom) spinner.getAtomView()).getEditText();

		edit.setText("42");
		// Fires the next action as the keyboard would, after the text is already set.
		edit.onEditorAction(EditorInfo.IME_ACTION_NEXT);

		assertEquals("42", spinner.getValue());
		assertEquals("42", ScriptedForm.last("I4M64"));
	}

	@Test
	public void numberAtomOnASmartInputFormEditsInTheInputBar() throws Exception {
		EnvironmentInfo env = new EnvironmentInfo();
		// load is called directly so the smart-input frame bit can be set, with no call and spnQty
		// named as the atom the handler reads.
		ScriptedForm.load(env, 0x01000000, "I4M64", 0, null, w -> {		// frame attribute: use smart input
			input(w, 99, "spnQty", 100);
			w.addValue(0); w.addValue(0.0); w.addValue(100.0); w.addValue("0"); w.addValue(false); w.addValue(-1); w.addValue(-1); w.addValue(0);
		}, "spnQty");
		MapModelActivity activity = ScriptedForm.start(env).get();
		View spinner = activity.getDocument().getAtomByVarName("spnQty").getAtomView();

		// The spinner's view sits in the input bar's container once the activity has been set up.
		assertSame(activity.findViewById(R.id.LinearLayoutContainer), spinner.getParent());
	}

	@Test
	public void timeAtomOpensAndItsPickedTimeReachesTheScript() throws Exception {
		// DateAtom (80) with a DateAttrib (81) of format 102 (HH:mm), then year kind, flags, display, help,
		// header, popup, focus, default date, valid, min and max dates
		MapModelActivity activity = ScriptedForm.openReading(new EnvironmentInfo(), w -> {
			input(w, 80, "dtTime", 81);
			w.addValue(102); w.addValue(0); w.addValue(0); w.addValue(0); w.addValue(""); w.addValue("");
			w.addValue(false); w.addValue(false); w.addValue(false); w.addValue(false);
			// The min and max dates are each a year int followed by month and day bytes: 2000, 0,
			// 1 and 2099, 11, 31.
			w.addValue(2000); w.addValue((byte) 0); w.addValue((byte) 1); w.addValue(2099); w.addValue((byte) 11); w.addValue((byte) 31);
		}, "dtTime", "I4M53").get();
		TextView field = (TextView) activity.getDocument().getAtomByVarName("dtTime").getAtomView();

		field.performClick();
		// getLatestDialog returns the dialog the click opened, cast to TimePickerDialog because
		// the format is a time.
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(9, 30);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the dialog's posted callbacks run before the stored value
		// and the field's text are read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("09:30:00", ScriptedForm.last("I4M53"));
		assertEquals("09:30", field.getText().toString());
	}
}
