/*
 * Shows a clickable icon that speaks text through MBizTTSManager, configured by the atom's
 * VerbalTTSAttrib. A click re-resolves the source atom, applies volume settings and calls
 * startVoice. startVoice takes text from that atom (an Input value or a Square, Oval or
 * RoundSquare title) or from a file. executionTTS then speaks the text, saves it as audio, or
 * both. The manager reports state through mHandler, which runs document script actions and relays
 * each message to the handler given to setEventHandler.
 */
package com.bralador.pqbos.topverbalatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topatom.Oval;
import com.bralador.pqbos.topatom.OvalAttrib;
import com.bralador.pqbos.topatom.RoundSquare;
import com.bralador.pqbos.topatom.RoundSquareAttrib;
import com.bralador.pqbos.topatom.Square;
import com.bralador.pqbos.topatom.SquareAttrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topverbalatom.VerbalTTS;
import com.bralador.pqbos.topverbalatom.VerbalTTSAttrib;
import com.bralador.pqcore.library.MessageLib;
import com.bralador.pqcore.library.StringLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class VerbalTTSofAtom extends FrameLayout implements TouchControl, ShapeControl
{
	/** member data members **/
	private Atom                  m_sourceAtom;
	private VerbalTTS             m_verbalTTSAtom;
	private VerbalTTSAttrib       m_objAttrib;
	private ImageView             m_wndImageView;
	private MBizTTSManager        m_TTSManager;
	/**
	 * Stays null until the first click fetches the audio service, so getAudioManager returns null
	 * before then.
	 */
	private AudioManager          mAudioManager;

	private LightJDoc             mLightJDoc;
	/**
	 * Optional receiver set by setEventHandler; messages are relayed only when it is non-null.
	 */
	private Handler               m_sttHandler;

	/** Handler Method. **/
	private Handler mHandler = new Handler(new Handler.Callback()
	{
		// Returning false lets the Handler continue to its own handleMessage after this callback.
		@Override
		public boolean handleMessage(Message message)
		{
			// forward TTS state messages to the script and to the registered handler
			switch (message.what)
			{
				case 203:
                    m_verbalTTSAtom.getDocument().executeScriptAction(m_verbalTTSAtom.getScriptIndex(), 1504, null, true);
					break;
				case 204:
                    int nResult = m_verbalTTSAtom.getDocument().executeScriptAction(m_verbalTTSAtom.getScriptIndex(), 1505, null, true);
                    // A script result of -1 leaves the atom's speaking flag as it was; any other
                    // result clears it.
                    if (-1 != nResult)
                    {
                        m_verbalTTSAtom.set_bIsSpeaking(false);
                    }
					break;
			}

			// Relayed for every message code, not only the two handled above.
			if (m_sttHandler != null)
				m_sttHandler.sendMessage(MessageLib.getMesage(message.what));
			return false;
		}
	});

	/** constructor. **/
	public VerbalTTSofAtom(Context wndContext, VerbalTTS atom)
	{
		super(wndContext);
		m_verbalTTSAtom = atom;
		m_objAttrib = (VerbalTTSAttrib) atom.getAttrib();
		this.createImageView(wndContext);
		this.setEventListener();
        // initTtsSound reads m_objAttrib, so it must follow the cast above, and
        // configTtsSoundAction at the end needs the manager it creates.
        this.initTtsSound(wndContext);
        // Read only inside the click listener, so assigning it after setEventListener is early
        // enough.
        mLightJDoc = m_verbalTTSAtom.getDocument();
        m_wndImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        initSourceTextBox();

		// Only the language code reaches the manager; the second argument is not used.
		configTtsSoundAction(m_objAttrib.getLanguageCode(), 0);
	}

	/** Create ImageView. **/
	public void createImageView(Context copyContext)
	{
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		m_wndImageView = new ImageView(copyContext);
		m_wndImageView.setImageResource(R.drawable.verbal_tts_icon);
		this.addView(m_wndImageView, layoutParams);
	}

	/** Set Event Listener. **/
	private void setEventListener()
	{
		m_wndImageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mAudioManager = (AudioManager) mLightJDoc.getActivityCtx().getSystemService(mLightJDoc.getActivityCtx().AUDIO_SERVICE);
				if (m_sourceAtom != null)
				{
					// nVolume starts at the current music-stream level and is replaced by the
					// document's volume only when that is set (not -1) and equal to it; with no
					// source atom the stream is not touched.
					int nPlayVolume = m_sourceAtom.getDocument().getSysVolume();
					int nSystemVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					int nVolume = nSystemVolume;
					if (nPlayVolume != -1 && nPlayVolume == nSystemVolume)
					{
						nVolume = nPlayVolume;
					}
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nVolume, 0);
				}

				// Looked up again on each click so an atom created after construction can be
				// bound; a failed lookup keeps the previous atom.
				initSourceTextBox();
				// The volume setting is treated as a percentage and passed as a fraction, so 80
				// becomes "0.8".
				getTTSManager().getTTsParam().put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(m_objAttrib.getSoundVolume() / 100.0));
				startVoice(getSourceText());
			}
		});
	}

	/** Set Event Handler. **/
	public void setEventHandler(Handler handler)
	{
		m_sttHandler = handler;
	}

    /** Init Tts Sound. **/
	private void initTtsSound(Context context)
    {
        // The manager gets mHandler so its state messages come back through the callback above.
        m_TTSManager = new MBizTTSManager(context, mHandler, m_objAttrib.getVoiceRate());
        m_TTSManager.setType(m_objAttrib.getVoiceType());
        float fPitch = 1.0f;
        // Settings -10, -5, 0, 5 and 10 map to fixed pitches from 0.6 to 1.4 in steps of 0.2; any
        // other value is read as a percentage, so 50 gives 0.5 and 150 gives 1.5.
        switch (m_objAttrib.getVoicePitch())
        {
            case -10: fPitch = 0.6f;
                break;
            case -5: fPitch = 0.8f;
                break;
            case 0: fPitch = 1.0f;
                break;
            case 5: fPitch = 1.2f;
                break;
            case 10: fPitch = 1.4f;
                break;
            default: fPitch = m_objAttrib.getVoicePitch() * 0.01f;
                break;
        }
        m_TTSManager.setPitch(fPitch);
    }

	/**
	 * Treats the attribute's input value as a variable name in the document; an empty name or a
	 * failed lookup leaves m_sourceAtom unchanged.
	 */
	public void initSourceTextBox()
	{
		String text = m_objAttrib.getInputValue();
		if (false == StringLib.isEmpty(text))
		{
			Atom atom = m_verbalTTSAtom.getDocument().getAtomByVarName(text);
			if (atom != null)
			{
				m_sourceAtom = atom;
			}
		}
	}

	/**
	 * Any other atom type, including a Look that is not one of the three shapes, or no atom at
	 * all, yields an empty string.
	 */
	public String getSourceText()
	{
		if (m_sourceAtom != null && m_sourceAtom instanceof Input)
		{
			return m_sourceAtom.getValue();
		}
		else if (m_sourceAtom instanceof Look)
		{
			if (m_sourceAtom instanceof Square)
			{
				return ((SquareAttrib) m_sourceAtom.getAttrib()).getTitle();
			}
			else if (m_sourceAtom instanceof Oval)
			{
				return ((OvalAttrib) m_sourceAtom.getAttrib()).getTitle();
			}
			else if (m_sourceAtom instanceof RoundSquare)
			{
				return ((RoundSquareAttrib) m_sourceAtom.getAttrib()).getTitle();
			}
		}
		return "";
	}


	/**
	 * Returns without speaking while the form is paused. Input method 0 prefers the source atom's
	 * text and falls back to the argument when that is empty. Method 1 reads the file named by the
	 * input value. Any other method passes empty text on.
	 */
	public void startVoice(String text)
	{
		if (mLightJDoc.isFormPasued())
		{
			return;
		}
		if(m_objAttrib.getInputMethod() == 0 )
		{
			String sourceText = getSourceText();

			if (false == StringLib.isEmpty(sourceText))
			{
				text = sourceText;
			}
		}else if(1 == m_objAttrib.getInputMethod())
		{
			String charsetName;
			String ab;
			String path = getFilePath(m_objAttrib.getInputValue());
			File file = new File(path);
			BufferedReader bHtmlFile = null;
			StringBuilder sb = new StringBuilder();
			// empty text when the file cannot be read
			text = "";
			try
			{
				charsetName = getCharsetName(path);
				bHtmlFile = new BufferedReader(new InputStreamReader(new FileInputStream(file),charsetName));

				// readLine drops line terminators, so a file with lines "Hi" and "there" yields
				// "Hithere".
				while ((ab = bHtmlFile.readLine()) != null)
				{
					sb.append(ab);
				}
				text = sb.toString();
				bHtmlFile.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}

		}
		else
		{
			text = "";
		}
		executionTTS(text);
	}
	public void stopVoice()
	{
		if (m_TTSManager != null)
		{
			m_TTSManager.stopSpeech();
		}
	}

	/**
	 * Output method 0 speaks only non-empty text. Method 1 saves the text to the file named by the
	 * output value without speaking. Method 2 saves it and also speaks it when non-empty. Any
	 * other value does nothing, and saveAudioFile is called even for empty text.
	 */
	public void executionTTS(String text)
	{
		if(m_objAttrib.getOutputMethod() == 0)
		{
			if (false == StringLib.isEmpty(text))
			{
				// Reapplied before each playback so speech uses the attribute's current voice
				// type.
				m_TTSManager.setType(m_objAttrib.getVoiceType());
				m_TTSManager.playTranslatorTextToSpeech(text, null);
			}
		}
		else if(1 == m_objAttrib.getOutputMethod())
		{
			m_TTSManager.saveAudioFile(text,
					                   getFilePath(m_objAttrib.getOutputValue()),
					                   getFileName(m_objAttrib.getOutputValue()));
		}
		else if(2 == m_objAttrib.getOutputMethod())
		{
			m_TTSManager.saveAudioFile(text,
					                   getFilePath(m_objAttrib.getOutputValue()),
					                   getFileName(m_objAttrib.getOutputValue()));

			if (false == StringLib.isEmpty(text))
			{
				m_TTSManager.playTranslatorTextToSpeech(text, null);
			}
		}
	}

	/**
	 * An empty name is kept as is, giving the base folder plus a trailing slash. Other names pass
	 * through removePQPath and getPathString first. The base is the project folder when the atom
	 * has a project name, otherwise the deploy folder.
	 */
	private String getFilePath(String name)
	{
		String file = name;
		if (false == StringLib.isEmpty(name))
		{
			file = StringLib.getPathString(StringLib.removePQPath(name));
		}

		String projectName = m_verbalTTSAtom.getProjectName();
		if (false == StringLib.isEmpty(projectName))
		{
			return FileLib.getProjectPath(projectName) + "/" + file;
		}
		else
		{
			return FileLib.getDeployPath() + "/" +  file;
		}
	}

	private String getFileName(String name)
	{
		String file = name;
		if (false == StringLib.isEmpty(name))
		{
			file = StringLib.getPathString(StringLib.removePQPath(name));
		}

		// Keeps only the last slash-separated segment, and only if it contains a dot:
		// "sound/out.wav" gives "out.wav", "sound/out" gives "".
		String[] filepath = file.split("/");
		if (filepath[filepath.length-1].contains(".") == true)
			file = filepath[filepath.length-1];
		else
			file="";

		return file;
	}

	/**
	 * The UTF-8 mark or either UTF-16 mark selects that encoding; any other start, including a
	 * file shorter than the mark, falls back to EUC-KR. An unopenable file throws IOException,
	 * which startVoice catches.
	 */
	public String getCharsetName(String path) throws IOException
	{
		FileInputStream fis = new FileInputStream(path);
		byte[] charCode = new byte[4];
		fis.read(charCode, 0, 4);
		if ((charCode[0] & 0xFF) == 0xEF && (charCode[1] & 0xFF) == 0xBB && (charCode[2] & 0xFF) == 0xBF)
		{
			return "UTF-8";
		}
		else if ((charCode[0] & 0xFF) == 0xFE && (charCode[1] & 0xFF) == 0xFF)
		{
			return "UTF-16BE";
		}
		else if ((charCode[0] & 0xFF) == 0xFF && (charCode[1] & 0xFF) == 0xFE)
		{
			return "UTF-16LE";
		}
		else if ((charCode[0] & 0xFF) == 0x00 && (charCode[1] & 0xFF) == 0x00 && (charCode[0] & 0xFF) == 0xFE && (charCode[1] & 0xFF) == 0xFF)
		{
			return "UTF-32BE";
		}
		else if ((charCode[0] & 0xFF) == 0xFF && (charCode[1] & 0xFF) == 0xFE && (charCode[0] & 0xFF) == 0x00 && (charCode[1] & 0xFF) == 0x00)
		{
			return "UTF-32LE";
		}
		return"EUC-KR"; // default
	}

	/**
	 * Both the target and the TTS language get the same code.
	 */
	public void configTtsSoundAction(String languageCode, int countryIds)
	{
		if( m_TTSManager != null )
		{
			m_TTSManager.setTargetLanguage(languageCode);
			m_TTSManager.setTtsLanguage(languageCode);
		}
	}

	/** Draw Item Method. **/
	public void drawItem(Paint paint, Canvas canvas, Rect rect)
	{
		// The brush fill is drawn first and the pen outline over it, each only when its flag is
		// set.
		if (canvas == null)
		{
			return;
		}
        VerbalTTSAttrib objAttrib = m_objAttrib;
		if (objAttrib.isBrushFill())
		{
			GraphicLib.setBrushStyle(paint, objAttrib.getBrush(objAttrib.getBrushKey()));
			canvas.drawRect(rect, paint);
		}
		if (objAttrib.isPenFill()) {
			GraphicLib.setPenStyle(paint, objAttrib.getPen(objAttrib.getPenKey()));
			canvas.drawRect(rect, paint);
		}
	}
	public MBizTTSManager getTTSManager()
	{
		return m_TTSManager;
	}

	public AudioManager getAudioManager()
	{
		return mAudioManager;
	}

	/**
	 * The remaining TouchControl and ShapeControl methods do nothing; getValue returns null and
	 * both scroll positions are 0.
	 */
	@Override
	public void onDrawReport(Paint paint, Canvas dc, Rect rcItem) {

	}

	public void onDestroyProc() {

	}

	@Override
	public void setValue(String value) {

	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public int getScrollRowPos() {
		return 0;
	}

	@Override
	public int getScrollColPos() {
		return 0;
	}

	@Override
	public void resetBackgroundResource(Rect rcSize) {

	}

	@Override
	public void setScrollPosition(int rowPos, int colPos) {

	}

	@Override
	public void setScrollRect(Rect rect) {

	}

	@Override
	public void hideSoftInputWindow() {

	}
}
