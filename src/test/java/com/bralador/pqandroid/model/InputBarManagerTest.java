package com.bralador.pqandroid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class InputBarManagerTest {

	@Test
	public void smartInputFormGetsTheBarThatStepsThroughItsInputsRoundTheEnds() throws Exception {
		EnvironmentInfo env = new EnvironmentInfo();
		ScriptedForm.load(env, 0x01000000, "IM1", 1);		// frame attribute: use smart input
		LightJDoc doc = LauncherApplication.getInstance().getMyDoc("orders.QPM", env);
		Field properVar = Attrib.class.getDeclaredField("m_strProperVar");	// the label the designer gives an input
		properVar.setAccessible(true);
		for (String strLabel : new String[] {"Code", "Name"}) {
			Input input = new Input();
			input.setAttrib(new InputAttrib());
			properVar.set(input.getAttrib(), strLabel);
			input.setVarName("edt" + strLabel);
			doc.putAtomToMap(input);
		}
		MapModelActivity activity = ScriptedForm.start(env).get();
		InputBarManager bar = activity.getInputBarManager();
		assertNotNull(bar);
		assertNotNull(activity.findViewById(R.id.model_navibar).findViewById(R.id.ImageToolClose));
		assertEquals(View.GONE, activity.findViewById(R.id.LinearLayoutPop).getVisibility());

		TextView label = activity.findViewById(R.id.TextViewLabel);
		assertEquals("Code", label.getText().toString());
		bar.nextFocusAtom();
		assertEquals("Name", label.getText().toString());
		bar.nextFocusAtom();
		assertEquals("Code", label.getText().toString());
		bar.prevFocusAtom();
		assertEquals("Name", label.getText().toString());
	}
}
