package com.bralador.pqbos.topanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topanimation.animation.FlipAnimationAttrib;
import com.bralador.pqbos.topanimation.animation.FlipAnimationCore;
import com.bralador.pqbos.topanimation.animation.SizeAnimationCore;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.animation.custom.ClippingMaskAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextTypingAnimation;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CArchiveX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TopAnimationManagerTest
{
	/**
	 * Names in the order toPlay ran. JUnit builds a fresh instance per test, so the list starts
	 * empty each time.
	 */
	private final ArrayList<String> m_alPlayed = new ArrayList<String>();

	/** a kind that ends as soon as it plays */
	private AnimationBaseCore core(TopAnimationManager mgr, final String strName, int nIndex, Atom trigger, int nTriggerIndex, int nDetail, Atom target)
	{
		AnimationBaseCore core = new AnimationBaseCore() {
			@Override
			public void toPlay()
			{
				super.toPlay();
				m_alPlayed.add(strName);
				// Names starting with "long" never end by themselves and keep running until
				// something stops them.
				if (!strName.startsWith("long"))
					AnimationEnd();
			}
		};
		core.getAnimationAttrib().setAnimationIndex(nIndex);
		core.getAnimationAttrib().setTriggerAtom(trigger);
		core.getAnimationAttrib().setTriggerAnimationIndex(nTriggerIndex);
		core.getAnimationAttrib().setTriggerDetailType(nDetail);
		core.getAnimationAttrib().setTargetAtom(target);
		// AnimationEnd reaches the manager only through this listener; the chained plays asserted
		// below depend on it.
		core.setAnimationEventListener(mgr.m_eventAnimationListener);
		// Registered directly in the manager's list, with no archive read.
		mgr.getAnimationList().add(core);
		return core;
	}

	@Test
	public void finishedAnimationStartsTheNextSteps()
	{
		LightJDoc doc = new LightJDoc(new EnvironmentInfo());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		doc.setContext(activity, activity);
		TopAnimationManager mgr = doc.getAnimationManager();
		Atom button = new Atom(), picture = new Atom();

		// Index 5, no trigger atom, detail 9: started by PlayAnimationDetailEvent(9) below.
		AnimationBaseCore running = core(mgr, "long", 5, null, -1, 9, picture);
		AnimationBaseCore first = core(mgr, "first", 0, button, -1, 0, picture);
		// Trigger index 0 ties this one to the end of animation 0 ("first").
		core(mgr, "after first", 1, null, 0, 0, picture);
		core(mgr, "with second", 2, null, 1, 1, picture);
		// Same button but detail 4, so PlayAnimation(button, 0) must not start it; it is absent
		// from the expected list.
		core(mgr, "other event", 3, button, -1, 4, picture);
		// Ending "first" also ends animation index 5, the "long" one, as the last assertion
		// checks.
		first.getAnimationAttrib().getlstWithEndAnimations().add(5);

		// Started before the button so "long" is still running when "first" ends.
		mgr.PlayAnimationDetailEvent(9);
		mgr.PlayAnimation(button, 0);

		assertEquals("[long, first, after first, with second]", m_alPlayed.toString());
		// the running animation ended together with the first one
		assertTrue(running.getAnimationAttrib().isStopAnimation());
	}

	/** Gives the manager one plain atom of the page, named strVar. */
	private static Atom pageAtom(TopAnimationManager mgr, String strVar)
	{
		Atom atom = new Atom();
		Attrib attrib = new Attrib();
		attrib.setProperVar(strVar);
		atom.setAttrib(attrib);
		ArrayList<Atom> alAtom = new ArrayList<Atom>();
		alAtom.add(atom);
		// Target and trigger names in the archive are looked up in this list, so it must be set
		// before serialize.
		mgr.setLoadAtomList(alAtom);
		return atom;
	}

	@Test
	public void animationsAreReadFromThePage() throws Exception
	{
		TopAnimationManager mgr = new LightJDoc(new EnvironmentInfo()).getAnimationManager();
		Atom picture = pageAtom(mgr, "picture");

		// Values must follow the reader's order exactly; one missing or extra value shifts every
		// later field.
		CArchiveX w = new CArchiveX();
		w.setStored(true);
		w.addValue(1);											// one animation
		w.addValue(0); w.addValue(10);							// major type, sub type 10 (flip)
		w.addValue(3); w.addValue("picture");					// index, target atom
		w.addValue(0); w.addValue(0); w.addValue("");			// trigger type, detail, no trigger atom
		w.addValue(2); w.addValue(500); w.addValue(1); w.addValue(4);	// after animation 2, 500 ms, 1 s, 4 times
		w.addValue(false); w.addValue(false); w.addValue(-1);	// reverse, once, no sound
		w.addValue(1);											// the flip's own field: X axis
		CArchiveX ar = new CArchiveX();
		ar.setStored(false);
		// Reads back the bytes just written, so the test checks the reader's field order against
		// this writer.
		ar.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(w.getSaveBuffer().toByteArray())));
		mgr.serialize(ar);

		// Sub type 10 is read as a FlipAnimationCore; the cast fails for any other kind.
		FlipAnimationCore flip = (FlipAnimationCore) mgr.getAnimationList().get(0);
		FlipAnimationAttrib flipAttrib = (FlipAnimationAttrib) flip.getAnimationAttrib();
		assertEquals(picture, flipAttrib.getTargetAtom());
		assertEquals(3, flipAttrib.getAnimationIndex());
		assertEquals(2, flipAttrib.getTriggerAnimationIndex());
		assertEquals(500, flipAttrib.getAnimationSpeed());
		assertEquals(4, flipAttrib.getPlayCount());
		assertEquals(1, flipAttrib.getFlipType());
		assertEquals("Flip", flipAttrib.getAnimationString()[0]);
	}

	@Test
	public void drawnAnimationsFollowTheirProgress()
	{
		// a size animation grows in, shrinks out and swells for emphasis
		assertEquals(0f, SizeAnimationCore.getScales(0)[0], 0f);
		// Type 0 starts at scale 0, type 2 ends at 0, and type 1's second value is 1.5.
		assertEquals(0f, SizeAnimationCore.getScales(2)[1], 0f);
		assertEquals(1.5f, SizeAnimationCore.getScales(1)[1], 0f);

		// the clip of a reveal grows from the centre; a disappearing one shrinks to it
		assertEquals(new Rect(25, 10, 75, 30), new ClippingMaskAnimation(new Atom(), 100, 0).getClipRect(100, 40, 0.5f));
		// Disappearing at 0.8 leaves 0.2 of the area, 20x8 centred: left 40, top 16.
		assertEquals(new Rect(40, 16, 60, 24), new ClippingMaskAnimation(new Atom(), 100, 2).getClipRect(100, 40, 0.8f));

		// typing shows the part of the text reached
		TextTypingAnimation typing = new TextTypingAnimation(1000);
		// The first call at time 0 fixes the start; at 500 of 1000 ms half of the 10 characters,
		// 5, are shown.
		typing.getTransformation(0, new android.view.animation.Transformation());
		typing.getTransformation(500, new android.view.animation.Transformation());
		assertEquals(5, typing.getShowLength("0123456789"));
	}

	@Test
	public void soundWithoutTargetAtomPlaysToItsEnd() throws Exception
	{
		LightJDoc doc = new LightJDoc(new EnvironmentInfo());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		doc.setContext(activity, activity);
		// The static context is shared by all tests, so it is saved here and put back at the end.
		android.content.Context objFormContext = MessageDialog.s_objModelContext;
		MessageDialog.s_objModelContext = activity;				// as the form's activity sets it
		TopAnimationManager mgr = doc.getAnimationManager();
		Atom button = pageAtom(mgr, "button");

		CArchiveX w = new CArchiveX();
		w.setStored(true);
		w.addValue(1);											// one animation
		w.addValue(0); w.addValue(1000);						// major type, sub type 1000 (sound)
		w.addValue(0); w.addValue("");							// index, no target atom
		w.addValue(0); w.addValue(0); w.addValue("button");		// started by the button
		w.addValue(-1); w.addValue(0); w.addValue(0); w.addValue(1);	// no previous animation, 1 time
		w.addValue(false); w.addValue(false); w.addValue(-1);	// reverse, once, no sound file
		CArchiveX ar = new CArchiveX();
		ar.setStored(false);
		ar.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(w.getSaveBuffer().toByteArray())));
		mgr.serialize(ar);

		// with nothing to play the sound ends at once, and its end is handled without a target
		mgr.PlayAnimation(button, 0);
		MessageDialog.s_objModelContext = objFormContext;
	}
}
