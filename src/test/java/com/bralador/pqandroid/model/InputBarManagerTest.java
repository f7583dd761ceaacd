/*
 * Checks the input bar a smart-input form uses to edit one input at a time, and the
 * DualViewActivity that opens on a form's inputs. Each test loads the orders form through
 * ScriptedForm, registers Input atoms in the LightJDoc that getMyDoc returns for it and creates
 * their views, then starts MapModelActivity on that same document. Stepping to the next or
 * previous input moves that input's dual view into the bar's container and returns the one before
 * it to the form, wrapping round at both ends. A second test checks that prev on the first of two
 * inputs sharing one scroll stays on that input, and the last two check the dual view's title,
 * order counter and its return after pause and resume.
 */
package com.bralador.pqandroid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.dualview.DualViewActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class InputBarManagerTest {

	@Test
	public void smartInputFormGetsTheBarThatStepsThroughItsInputsRoundTheEnds() throws Exception {
		EnvironmentInfo env = new EnvironmentInfo();
		ScriptedForm.load(env, 0x01000000, "IM1", 1);		// frame attribute: use smart input
		LightJDoc doc = LauncherApplication.getInstance().getMyDoc("orders.QPM", env);
		Field properVar = Attrib.class.getDeclaredField("m_strProperVar");	// the label the designer gives an input
		// The field is private, so reflection is needed to give each input the label the bar
		// shows.
		properVar.setAccessible(true);
		FrameLayout form = new FrameLayout(RuntimeEnvironment.getApplication());
		Input[] inputs = new Input[2];
		for (int i = 0; i < 2; i++) {
			inputs[i] = new Input();
			inputs[i].setAttrib(new InputAttrib());
			// Input 0 is labelled Code and input 1 Name, the texts TextViewLabel is later compared
			// with.
			properVar.set(inputs[i].getAttrib(), 0 == i ? "Code" : "Name");
			inputs[i].getAttrib().setModelName("");						// as read from a model
			inputs[i].setVarName("edt" + i);
			// Registers the atom in the document the activity will open, so both inputs exist
			// before the bar is built.
			doc.putAtomToMap(inputs[i]);
			// The view is created on the detached layout, which the assertions later expect an
			// input to return to when it leaves the bar.
			inputs[i].createWindowAtom(RuntimeEnvironment.getApplication(), form);
		}
		MapModelActivity activity = ScriptedForm.start(env).get();
		InputBarManager bar = activity.getInputBarManager();
		assertNotNull(bar);
		// The smart-input form shows a navigation bar holding a close tool, while the pop layout
		// stays hidden.
		assertNotNull(activity.findViewById(R.id.model_navibar).findViewById(R.id.ImageToolClose));
		assertEquals(View.GONE, activity.findViewById(R.id.LinearLayoutPop).getVisibility());

		TextView label = activity.findViewById(R.id.TextViewLabel);
		assertEquals("Code", label.getText().toString());
		View container = activity.findViewById(R.id.LinearLayoutContainer);
		assertSame(container, inputs[0].getAtomDualView().getParent());	// the input edits in the bar
		bar.nextFocusAtom();
		assertEquals("Name", label.getText().toString());
		assertSame(form, inputs[0].getAtomView().getParent());				// and goes back to the form
		assertSame(container, inputs[1].getAtomDualView().getParent());
		bar.nextFocusAtom();
		assertEquals("Code", label.getText().toString());
		assertEquals(View.VISIBLE, inputs[0].getAtomDualView().getVisibility());	// shown in the bar again
		bar.prevFocusAtom();
		assertEquals("Name", label.getText().toString());
	}

	@Test
	public void prevOnTheFirstOfTwoInputsInAScrollStaysOnIt() throws Exception {
		EnvironmentInfo env = new EnvironmentInfo();
		ScriptedForm.load(env, 0x01000000, "IM1", 1);
		LightJDoc doc = LauncherApplication.getInstance().getMyDoc("orders.QPM", env);
		FrameLayout form = new FrameLayout(RuntimeEnvironment.getApplication());
		Input[] inputs = new Input[2];
		for (int i = 0; i < 2; i++) {
			inputs[i] = new Input();
			inputs[i].setAttrib(new InputAttrib());
			inputs[i].getAttrib().setModelName("");
			inputs[i].setVarName("edt" + i);
			doc.putAtomToMap(inputs[i]);
			inputs[i].createWindowAtom(RuntimeEnvironment.getApplication(), form);
		}
		MapModelActivity activity = ScriptedForm.start(env).get();
		Scrollable scroll = new Scrollable();
		for (Input input : inputs)
			input.setScrollAtom(scroll);				// both inputs are rows of one scroll
		activity.getInputBarManager().prevFocusAtom();
		assertSame(activity.findViewById(R.id.LinearLayoutContainer), inputs[0].getAtomDualView().getParent());
	}

	/** Starts the orders form with the one input edtCode and gives the intent that opens its dual view. */
	private static Intent dualViewIntent(Input input) throws Exception {
		// Frame attributes are 0 here, unlike the smart-input tests, and the input's view is
		// created only after the form has started, inside the form's own model view.
		EnvironmentInfo env = new EnvironmentInfo();
		ScriptedForm.load(env, 0, "IM1", 1);
		LightJDoc doc = LauncherApplication.getInstance().getMyDoc("orders.QPM", env);
		input.setAttrib(new InputAttrib());
		input.getAttrib().setModelName("");
		input.setVarName("edtCode");
		doc.putAtomToMap(input);
		MapModelActivity form = ScriptedForm.start(env).get();
		input.createWindowAtom(form, form.getModelView());
		// _BKMODELNAME names the model, and DualViewActivity shows that name as its title.
		return new Intent(form, DualViewActivity.class).putExtra("_BKMODELNAME", "orders.QPM");
	}

	@Test
	public void dualViewOpensOnTheFormsFirstInput() throws Exception {
		Input input = new Input();
		Intent intent = dualViewIntent(input);
		// setup runs create, start and resume; with one input the focus is that input and the
		// counter reads 1 / 1.
		DualViewActivity dual = Robolectric.buildActivity(DualViewActivity.class, intent).setup().get();
		assertSame(input, dual.getFocusAtom());
		assertEquals("orders.QPM", ((TextView) dual.findViewById(R.id.TextViewTitle)).getText().toString());
		assertEquals("1 / 1", ((TextView) dual.findViewById(R.id.TextViewOrder)).getText().toString());
	}

	@Test
	public void dualViewShowsItsInputAgainAfterPauseAndResume() throws Exception {
		Input input = new Input();
		Intent intent = dualViewIntent(input);
		// After pause and resume the input's dual view must be back inside the dual view's
		// container.
		DualViewActivity dual = Robolectric.buildActivity(DualViewActivity.class, intent).setup().pause().resume().get();
		assertSame(input, dual.getFocusAtom());
		assertSame(dual.findViewById(R.id.LinearLayoutContainer), input.getAtomDualView().getParent());
	}
}
