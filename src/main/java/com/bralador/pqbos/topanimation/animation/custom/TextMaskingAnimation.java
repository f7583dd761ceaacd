package com.bralador.pqbos.topanimation.animation.custom;

import android.app.Activity;
import android.content.Context;

import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topview.RichTextAtomView;

/**
 * Masks an e-book text character by character: over nDuration ms the frame count (characters
 * masked) of the text's rich view climbs from nStart to the text length, redrawing the mask each
 * step, then the atom's masking is finished.
 */
public class TextMaskingAnimation extends Thread
{
	private final Context m_context;
	private final EBookText m_objText;
	private final int m_nDuration;
	private final int m_nStart;
	/**
	 * Volatile: the flag is set from another thread and read by this one. It starts false, so run
	 * steps nothing unless setFlag(true) comes before start.
	 */
	private volatile boolean m_bRunning = false;

	public TextMaskingAnimation(Context context, EBookText objText, int nDuration, int nStart)
	{
		m_context = context;
		m_objText = objText;
		m_nDuration = nDuration;
		m_nStart = nStart;
	}

	public boolean getFlag() { return m_bRunning; }

	public void setFlag(boolean bRunning) { m_bRunning = bRunning; }

	private RichTextAtomView getView()
	{
		return (RichTextAtomView) m_objText.getTextAtom().getView();
	}

	@Override
	public void run()
	{
		// Empty text returns without finishing the masking.
		int nLength = m_objText.getTextAtom().getText().length();
		if (nLength <= 0)
			return;
		// Step time. For example, 2000 ms over 40 characters gives 50 ms; at least 1 ms when the
		// text is longer than the duration.
		long lStep = Math.max(1, m_nDuration / nLength);
		// Runs through the text length itself, so the last frame masks every character: nLength -
		// nStart + 1 steps.
		for (int i = m_nStart; i <= nLength && m_bRunning; i++)
		{
			final int nFrame = i;
			// View calls go to the UI thread through an Activity; with any other context they run
			// on this thread.
			runOnUi(() -> {
				getView().setCurrentFrameCount(nFrame);
				getView().drawMasking(null);
			});
			try {
				Thread.sleep(lStep);
			} catch (InterruptedException e) {
				// An interrupt ends the thread without finishing the masking.
				return;
			}
		}
		// Finishes only if nothing reset the masking meanwhile.
		if (m_bRunning)
			runOnUi(m_objText::finishMaskAnimation);
	}

	private void runOnUi(Runnable r)
	{
		if (m_context instanceof Activity)
			((Activity) m_context).runOnUiThread(r);
		else
			r.run();
	}

	/**
	 * Stops stepping and shows the text unmasked again.
	 */
	public void resetMaskingAnimation()
	{
		// The flag is cleared before the interrupt, so the loop also exits when the interrupt
		// comes outside the sleep.
		m_bRunning = false;
		interrupt();
		runOnUi(() -> getView().resetColorSpan());
	}
}
