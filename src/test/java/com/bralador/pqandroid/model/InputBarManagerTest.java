package com.bralador.pqandroid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputBarManagerTest {

	@Test
	public void smartInputFormGetsTheBarThatStepsThroughItsInputsRoundTheEnds() throws Exception {
		EnvironmentInfo env = new EnvironmentInfo();
		ScriptedForm.load(env, 0x01000000, "IM1", 1);		// frame attribute: use smart input
		LightJDoc doc = LauncherApplication.getInstance().getMyDoc("orders.QPM", env);
		Input[] inputs = new Input[2];
		for (int i = 0; i < 2; i++) {
			inputs[i] = new Input();
			inputs[i].setAttrib(new InputAttrib());
			inputs[i].setVarName("edt" + i);
			doc.putAtomToMap(inputs[i]);
		}
		MapModelActivity activity = ScriptedForm.start(env).get();
		InputBarManager bar = activity.getInputBarManager();
		assertNotNull(bar);
		assertNotNull(activity.findViewById(R.id.model_navibar).findViewById(R.id.ImageToolClose));
		assertEquals(View.GONE, activity.findViewById(R.id.LinearLayoutPop).getVisibility());

		System.out.println("DBG " + (activity.getDocument() == doc) + " " + doc.getDualAtom().size() + " " + doc.getDualAtom().getFirstAtom(Input.class) + " " + doc.getDualAtom().getNext(inputs[0]));
		bar.nextFocusAtom();
		System.out.println("DBG2 " + doc.getFocusAtom());
		assertSame(inputs[1], doc.getFocusAtom());
		bar.nextFocusAtom();
		assertSame(inputs[0], doc.getFocusAtom());
		bar.prevFocusAtom();
		assertSame(inputs[1], doc.getFocusAtom());
	}
}
