package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.EBookTouch;

import java.util.HashMap;

/**
 * Runs courses of study: for each action atom it keeps the step being studied. Showing a step
 * makes its atom visible and runs it; when the step ends the course moves to the next one.
 */
public class EBookCourseStudyManager
{
	/**
	 * The instance is created on the first call and kept afterwards.
	 */
	private static EBookCourseStudyManager s_objInstance = null;

	/**
	 * This is keyed by the course atom, and entries are never removed.
	 */
	private HashMap<Atom, Integer> m_mapStep = new HashMap<Atom, Integer>();

	public static EBookCourseStudyManager Instance()
	{
		if (s_objInstance == null)
			s_objInstance = new EBookCourseStudyManager();
		return s_objInstance;
	}

	private EBookCourseStudyInfo getInfo(Atom objCourseAtom)
	{
		// Only action atoms have courses; for any other atom every call below does nothing.
		if (objCourseAtom == null || !(objCourseAtom.getAttrib() instanceof ActionAttrib))
			return null;
		return ((ActionAttrib) objCourseAtom.getAttrib()).getCourseStudyInfo();
	}

	public int getCurrentStep(Atom objCourseAtom)
	{
		Integer nStep = m_mapStep.get(objCourseAtom);
		// A course that was never started is at step 0.
		return nStep == null ? 0 : nStep;
	}

	private Atom getStepAtom(Atom objCourseAtom, int nStep)
	{
		EBookCourseStudyInfo objInfo = getInfo(objCourseAtom);
		// Missing info, a missing document or a step out of range gives null, and callers then
		// skip the step.
		if (objInfo == null || nStep < 0 || nStep >= objInfo.getSize() || objCourseAtom.getDocument() == null)
			return null;
		return objCourseAtom.getDocument().getAtomByVarName(objInfo.getAt(nStep));
	}

	/**
	 * Starts the course from its first step and runs it; the step's end moves the course on.
	 */
	public void StartCourseStudy(Atom objCourseAtom)
	{
		m_mapStep.put(objCourseAtom, 0);
		runStep(objCourseAtom);
	}

	public boolean IsExistNextCourseStudy(Atom objCourseAtom)
	{
		EBookCourseStudyInfo objInfo = getInfo(objCourseAtom);
		// This is false at the last step: with 3 steps and current step 2 it returns false.
		return objInfo != null && getCurrentStep(objCourseAtom) + 1 < objInfo.getSize();
	}

	/**
	 * Hides the step being studied.
	 */
	public void HideCourseStudy(Atom objCourseAtom)
	{
		Atom objStep = getStepAtom(objCourseAtom, getCurrentStep(objCourseAtom));
		if (objStep != null)
			objStep.setVisibility(false);
	}

	/**
	 * Moves to the next step and runs it; after the last step the course starts over.
	 */
	public void NextCourseStudy(Atom objCourseAtom)
	{
		EBookCourseStudyInfo objInfo = getInfo(objCourseAtom);
		if (objInfo == null || objInfo.getSize() == 0)
			return;
		int nNext = getCurrentStep(objCourseAtom) + 1;
		// After the last step the course goes back to 0 without running it: with 3 steps at step
		// 2, the next step is 0.
		if (nNext >= objInfo.getSize())
		{
			m_mapStep.put(objCourseAtom, 0);
			return;
		}
		m_mapStep.put(objCourseAtom, nNext);
		runStep(objCourseAtom);
	}

	/**
	 * Shows the step being studied without running it: the course's end shows its first step again.
	 */
	public void ShowCourseStudy(Atom objCourseAtom)
	{
		Atom objStep = getStepAtom(objCourseAtom, getCurrentStep(objCourseAtom));
		if (objStep != null)
			objStep.setVisibility(true);
	}

	private void runStep(Atom objCourseAtom)
	{
		Atom objStep = getStepAtom(objCourseAtom, getCurrentStep(objCourseAtom));
		if (objStep == null)
			return;
		objStep.setVisibility(true);
		// Only EBookTouch steps are run and told which course they belong to.
		if (objStep instanceof EBookTouch)
			((EBookTouch) objStep).executeCourseStudyAtom(objCourseAtom);
	}
}
