/*
 * Shows an audio clip for an e-book voice atom as a framed icon and plays it with a MediaPlayer.
 * setLandStyle writes the attribute's in-memory audio data to a temp file named after the last
 * segment of the voice path, then initAudioPlay prepares a player on that file. AudioPlay starts
 * the player only once it is prepared; after AudioStop resets it, the next AudioPlay prepares
 * again from the saved path. When playback ends, the atom, the listener, an animation event and a
 * script action are all notified in turn. A private SquareView child paints the brush and pen
 * frame behind the icon.
 */
package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topebookatom.EBookVoice;
import com.bralador.pqbos.topebookatom.EBookVoiceAttrib;
import com.bralador.pqcore.library.StringLib;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class EBookVoiceofAtom extends FrameLayout implements
		TouchControl, ShapeControl {
	private MediaPlayer m_objPlayer;
	private String m_strPath;
	private EBookVoiceAttrib m_objAttrib;
	/**
	 * True only after prepare() succeeds; cleared when prepare fails and by AudioStop, and
	 * AudioPlay starts playback directly only while it is set.
	 */
	private boolean m_bPrepared = false;
	/**
	 * Set by AudioStop so that the next AudioPlay sets the data source from m_strPath again;
	 * cleared once that restart succeeds.
	 */
	private boolean m_restart = false;

	private ImageView m_wndImageView;

	private EBookVoice m_eBookVoiceAtom;
	/**
	 * AudioPause and the completion callback call this without a null check, so it must be set
	 * before either runs.
	 */
	private OnAtomExcuteListenr mAtomExcuteListener;

	public EBookVoiceofAtom(Context context, EBookVoice EBookVoiceAtom) {
		super(context);
		m_eBookVoiceAtom = EBookVoiceAtom;
		this.createImageView(context);
	}

	public void createImageView(Context context) {
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		m_wndImageView = new ImageView(context);

		// FrameLayout draws children in the order they are added, so the square frame is added
		// first and the icon is drawn over it.
		SquareView squareView = new SquareView(context);
		m_wndImageView.setImageResource(R.drawable.record_atom_02);

		this.addView(squareView, layoutParams);
		this.addView(m_wndImageView, layoutParams);
	}

	public void setLandStyle(Attrib pAttrib) {
		m_objAttrib = (EBookVoiceAttrib) pAttrib;
				
		m_wndImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		String strVoiceFilePath, strTemp;
		strVoiceFilePath = m_objAttrib.getVoiceFilePath();
		DataInputStream stream = m_objAttrib.getMemoryStream();
		
		int nIndexOfPql = strVoiceFilePath.indexOf("@PATH:");
		int nIndexOfPql2 = strVoiceFilePath.indexOf("@path:");
		
		// The path is passed through the StringLib helpers when it carries a "@PATH:" or "@path:"
		// marker or has no "/" at all, as with a bare name such as "voice.mp3".
		if ( nIndexOfPql > -1 || nIndexOfPql2 > -1 || !strVoiceFilePath.contains("/") ){
			strVoiceFilePath = StringLib.removePQPath(strVoiceFilePath);
			strVoiceFilePath = StringLib.getPathString(strVoiceFilePath);			
		}
		// Keeps the text after the last "/", so "dir/voice.mp3" gives "voice.mp3"; with no "/",
		// lastIndexOf returns -1 and the whole string is kept.
		strTemp = strVoiceFilePath.substring(strVoiceFilePath.lastIndexOf("/") +1);
		// write the embedded audio data to a temp file so the player can open it
		File mTempFile = new File(FileLib.getTempDir(), strTemp);
		try {
			// A temp file with the same name is reused instead of being created again.
			if(!mTempFile.exists())
			mTempFile.createNewFile();
			FileLib.writeFile(mTempFile, stream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			
		} catch (IOException e) {
			// Write errors are only printed; initAudioPlay still runs on the temp path, and if
			// prepare fails m_bPrepared stays false.
			e.printStackTrace();
			
		}
	
		initAudioPlay(mTempFile.getPath());
	}

	public MediaPlayer getPlayer() {
		return m_objPlayer;
	}

	/**
	 * Creates a new player on every call; m_strPath is recorded only when prepare succeeds.
	 */
	public void initAudioPlay(String strOrgPath) {
		m_objPlayer = new MediaPlayer();
		try {
			m_objPlayer.setDataSource(strOrgPath);
			m_objPlayer.prepare();
			m_bPrepared = true;
			m_strPath = strOrgPath;
		} catch (IOException e) {
			e.printStackTrace();
			m_bPrepared = false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			m_bPrepared = false;
		}
	}

	/**
	 * Reuses the current player, and MediaPlayer accepts setDataSource only in its idle state; in
	 * any other state the IllegalStateException is caught and m_bPrepared becomes false.
	 */
	public void setAudioPlay(String strOrgPath) {
		try {
			m_objPlayer.setDataSource(strOrgPath);
			m_objPlayer.prepare();
			m_bPrepared = true;
			m_strPath = strOrgPath;
		} catch (IOException e) {
			e.printStackTrace();
			m_bPrepared = false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			m_bPrepared = false;
		}
	}

	public void AudioPlay() {
		if (false == m_bPrepared || null == m_objPlayer) {
			// While the player is unprepared, only a restart that follows AudioStop plays
			// anything; otherwise the call does nothing.
			if (true == m_restart) {
				try {
					// stop() and reset() leave the player idle, so it needs a data source and
					// prepare() again before start().
					m_objPlayer.setDataSource(m_strPath);
					m_objPlayer.prepare();
					m_objPlayer.start();
					m_bPrepared = true;
					m_restart = false;
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			m_objPlayer.start();
			
			// A listener is registered on each normal start and replaces the one set before.
			m_objPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer player) {

					m_eBookVoiceAtom.AnimationEnd();
					mAtomExcuteListener.onAtomExcute();
					// fire the audio-finished animation event and script action
					if(null != m_eBookVoiceAtom.getDocument() && null != m_eBookVoiceAtom.getDocument().getAnimationManager())
						m_eBookVoiceAtom.getDocument().getAnimationManager().PlayAnimationDetailEvent(2700);
					
					// The after-action runs only when the document exists and executeScriptAction
					// does not return -1.
					if(m_eBookVoiceAtom.getDocument() != null && (m_eBookVoiceAtom.getDocument()
							.executeScriptAction( m_eBookVoiceAtom.getScriptIndex(),
									1516,
									null, true)) != -1)
					m_eBookVoiceAtom.getDocument()
					.executeScriptAfterAction( m_eBookVoiceAtom.getScriptIndex(),
							1516,
							null);
				}
			});
			
		}
	}

	public void AudioPause() {
		m_objPlayer.pause();
		mAtomExcuteListener.onAtomExcute();
	}

	/**
	 * reset() returns the player to idle, and the two flags send the next AudioPlay down the
	 * restart path.
	 */
	public void AudioStop() {
		m_objPlayer.stop();
		m_objPlayer.reset();
		m_bPrepared = false;
		m_restart = true;
	}

	/**
	 * Fills rectScreen with the brush and then draws the pen over the same rectangle; it reads
	 * m_objAttrib, so setLandStyle must have run first.
	 */
	public void drawItem(Paint paint, Canvas canvas, Rect rectScreen) {
		if (canvas == null)
			return;

		EBookVoiceAttrib attrib = m_objAttrib;

		boolean bBrushFill = attrib.isBrushFill();
		boolean bPenFill = attrib.isPenFill();

		// background
		if (bBrushFill) {
			GraphicLib.setBrushStyle(paint, attrib.getBrush(attrib.getBrushKey()));
			canvas.drawRect(rectScreen, paint);
		}

		if (bPenFill) {
			GraphicLib.setPenStyle(paint, attrib.getPen(attrib.getPenKey()));
			canvas.drawRect(rectScreen, paint);
		}
	}

	private class SquareView extends View {
		public SquareView(Context context) {
			super(context);
		}

		@Override
		public void onDraw(Canvas canvas) {
			Paint paint = new Paint();
			Rect rectScreen = new Rect();

			// Nothing is drawn while the atom has a scroll atom.
			if (m_eBookVoiceAtom.getScrollAtom() != null) {
				return;
			}

			// Scales the atom's size and subtracts 1 so that the right and bottom edges fit inside
			// the view; a width of 100 at scale 1.5 gives 149.
			rectScreen.set(0, 0,
					(int) (m_eBookVoiceAtom.getRect().getWidth() * GraphicLib.s_fScale) - 1,
					(int) (m_eBookVoiceAtom.getRect().getHeight()
							* GraphicLib.s_fScaleY) - 1);

			drawItem(paint, canvas, rectScreen);
		}
	}

	/**
	 * The interface methods below keep no state: getters return null or 0, and setters do nothing.
	 */
	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void setValue(String sValue) {

	}

	@Override
	public void resetBackgroundResource(Rect rectAtomi) {

	}

	@Override
	public int getScrollColPos() {
		return 0;
	}

	@Override
	public int getScrollRowPos() {
		return 0;
	}

	@Override
	public void setScrollPosition(int nRow, int nCol) {

	}

	@Override
	public void setScrollRect(Rect rectAtom) {

	}
	
	/**
	 * Both branches release the player and drop the reference; only a playing player is stopped
	 * first.
	 */
	public void onDestroyProc() {
		if( null != m_objPlayer && true == m_objPlayer.isPlaying()){
			m_objPlayer.stop();
			m_bPrepared = false;
			m_objPlayer.release();
			m_objPlayer = null;
		}
		else if (null != m_objPlayer) {
			m_objPlayer.release();
			m_objPlayer = null;
		}
	}

	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rectAtom) {

	}

	@Override
	public void hideSoftInputWindow() {

	}

	/**
	 * Called when AudioPause runs and when playback completes.
	 */
	public interface OnAtomExcuteListenr {
		public void onAtomExcute();
	}

	public void setOnAtomExcuteListener(OnAtomExcuteListenr listener) {
		mAtomExcuteListener = listener;
	}

}
