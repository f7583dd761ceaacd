package com.bralador.pqbos.topanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topanimation.animation.CustomPathAnimationCore;
import com.bralador.pqbos.topanimation.animation.FlipAnimationAttrib;
import com.bralador.pqbos.topanimation.animation.FlipAnimationCore;
import com.bralador.pqbos.topanimation.animation.SizeAnimationCore;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.animation.custom.ClippingMaskAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextTypingAnimation;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TopAnimationManagerTest
{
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
				if (!strName.startsWith("long"))
					AnimationEnd();
			}
		};
		core.getAnimationAttrib().setAnimationIndex(nIndex);
		core.getAnimationAttrib().setTriggerAtom(trigger);
		core.getAnimationAttrib().setTriggerAnimationIndex(nTriggerIndex);
		core.getAnimationAttrib().setTriggerDetailType(nDetail);
		core.getAnimationAttrib().setTargetAtom(target);
		core.setAnimationEventListener(mgr.m_eventAnimationListener);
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

		AnimationBaseCore running = core(mgr, "long", 5, null, -1, 9, picture);
		AnimationBaseCore first = core(mgr, "first", 0, button, -1, 0, picture);
		core(mgr, "after first", 1, null, 0, 0, picture);
		core(mgr, "with second", 2, null, 1, 1, picture);
		core(mgr, "other event", 3, button, -1, 4, picture);
		first.getAnimationAttrib().getlstWithEndAnimations().add(5);

		mgr.PlayAnimationDetailEvent(9);
		mgr.PlayAnimation(button, 0);

		assertEquals("[long, first, after first, with second]", m_alPlayed.toString());
		// the running animation ended together with the first one
		assertTrue(running.getAnimationAttrib().isStopAnimation());
	}

	/** An atom of the page at rc with a plain view. */
	private static Atom viewAtom(Activity activity, Rectangle rc)
	{
		Atom atom = new Atom() {
			@Override
			protected View createControl(Context context) { return new View(context); }
		};
		atom.setAttrib(new Attrib());
		atom.setRect(rc);
		atom.createWindowAtom(activity, new FrameLayout(activity));
		return atom;
	}

	/** A group moved once along a path: each member ends centred on the path's end, the group stays, and what follows starts once. */
	@Test
	public void groupOnAPathEndsEachMemberOnce() throws Exception
	{
		LightJDoc doc = new LightJDoc(new EnvironmentInfo());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		doc.setContext(activity, activity);
		TopAnimationManager mgr = doc.getAnimationManager();
		Atom button = new Atom(), a = viewAtom(activity, new Rectangle(0, 0, 20, 20)), b = viewAtom(activity, new Rectangle(100, 40, 20, 20));
		EBookAnimationGroupAtom group = new EBookAnimationGroupAtom();
		group.setRect(new Rectangle(0, 0, 120, 60));
		group.setlstGroupAtomList(new ArrayList<Atom>(Arrays.asList(a, b)));

		CustomPathAnimationCore path = new CustomPathAnimationCore();
		CArchiveX w = new CArchiveX();
		w.setStored(true);
		w.addValue(2); w.addValue(10); w.addValue(10); w.addValue(60); w.addValue(30);	// two points
		w.addValue(false); w.addValue(100); w.addValue(100); w.addValue(100);			// no turn, full size and opacity
		CArchiveX ar = new CArchiveX();
		ar.setStored(false);
		ar.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(w.getSaveBuffer().toByteArray())));
		path.getAnimationAttrib().serialize(ar);
		path.getAnimationAttrib().setTargetAtom(group);
		path.getAnimationAttrib().setAnimationIndex(0);
		path.getAnimationAttrib().setTriggerAtom(button);
		path.getAnimationAttrib().setAnimationSpeed(100);
		path.getAnimationAttrib().setPlayCount(1);
		path.setAnimationEventListener(mgr.m_eventAnimationListener);
		mgr.getAnimationList().add(path);
		core(mgr, "after path", 1, null, 0, 0, button);

		mgr.PlayAnimation(button, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals(new Rectangle(50, 20, 20, 20), a.getRect());
		assertEquals(new Rectangle(50, 20, 20, 20), b.getRect());
		assertEquals(new Rectangle(0, 0, 120, 60), group.getRect());
		assertEquals("[after path]", m_alPlayed.toString());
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
		mgr.setLoadAtomList(alAtom);
		return atom;
	}

	@Test
	public void animationsAreReadFromThePage() throws Exception
	{
		TopAnimationManager mgr = new LightJDoc(new EnvironmentInfo()).getAnimationManager();
		Atom picture = pageAtom(mgr, "picture");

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
		ar.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(w.getSaveBuffer().toByteArray())));
		mgr.serialize(ar);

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
		assertEquals(0f, SizeAnimationCore.getScales(2)[1], 0f);
		assertEquals(1.5f, SizeAnimationCore.getScales(1)[1], 0f);

		// the clip of a reveal grows from the centre; a disappearing one shrinks to it
		assertEquals(new Rect(25, 10, 75, 30), new ClippingMaskAnimation(new Atom(), 100, 0).getClipRect(100, 40, 0.5f));
		assertEquals(new Rect(40, 16, 60, 24), new ClippingMaskAnimation(new Atom(), 100, 2).getClipRect(100, 40, 0.8f));

		// typing shows the part of the text reached
		TextTypingAnimation typing = new TextTypingAnimation(1000);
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
