/*
 * Shows a clickable icon that translates text with TranslationCloudFree, using the languages and
 * atom bindings in VerbalTransAttrib. After construction, setLandStyle stores the attributes,
 * builds the shared TranslationData and binds the source Input, the target Input and, for output
 * method 2, a VerbalTTS atom. A click calls startTranslate, which gathers text, starts the
 * translation task and waits for it on a background thread. The result then goes to
 * receiveTranslate on the main thread, which runs a script action, fills the target Input and may
 * have the VerbalTTS atom speak it.
 */
package com.bralador.pqbos.topverbalatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topsmartatom.translation.TranslationCloudFree;
import com.bralador.pqbos.topsmartatom.translation.data.TranslationData;
import com.bralador.pqbos.topverbalatom.VerbalTTS;
import com.bralador.pqbos.topverbalatom.VerbalTrans;
import com.bralador.pqbos.topverbalatom.VerbalTransAttrib;
import com.bralador.pqcore.library.StringLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutionException;

public class VerbalTransofAtom extends FrameLayout implements TouchControl, ShapeControl
{
	/**
	 * Bound in setLandStyle; each stays null when its variable name does not resolve to an atom of
	 * the right type.
	 */
	private Input                 m_sourceAtom, m_targetAtom;
	private VerbalTTS             m_ttsAtom;
	private VerbalTrans           m_verbalTransAtom;
	private VerbalTransAttrib     m_objAttrib;
	private ImageView             m_wndImageView;
	// -------------------------------------------------------------------------
	// Internal
	// -------------------------------------------------------------------------
	protected TranslationData m_transdata;

	/** Constructor. **/
	public VerbalTransofAtom(Context wndContext, VerbalTrans atom)
	{
		// Attributes arrive later through setLandStyle, which must run before the control is
		// clicked, drawn or reconfigured.
		super(wndContext);
		m_verbalTransAtom = atom;

		this.createImageView(wndContext);
		this.setEventListener();
	}

	/** Create Image View. **/
	public void createImageView(Context copyContext)
	{
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		m_wndImageView = new ImageView(copyContext);
		m_wndImageView.setImageResource(R.drawable.verbal_trans_icon);
		this.addView(m_wndImageView, layoutParams);
	}

	/** Set Landmark Style. **/
	public void setLandStyle(Attrib attrib)
	{
		// Calling this again rebuilds the request and rebinds atoms, but a binding not found this
		// time keeps its earlier value.
		m_objAttrib = (VerbalTransAttrib) attrib;
		// 이미지 중앙을 기준으로 작게
		m_wndImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// --------------------------------------------------------------------------
		// Initialize Translation Cloud
		// --------------------------------------------------------------------------
		InitTranslationCloud();

		// --------------------------------------------------------------------------
		// Initialize input & output text box
		// --------------------------------------------------------------------------
		InitSourceTextBox();
		InitTargetTextBox();
	}

	/** Set Event Listener. **/
	private void setEventListener()
	{
		m_wndImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty argument leaves the text to the source Input or file, and true lets the
				// result be spoken.
				startTranslate("", true);
			}
		});
	}

	/** Set Event Handler. **/
	public void setEventHandler(Handler handler)
	{
		// Reaches only the VerbalTTS atom bound for output method 2, so the handler is dropped
		// until setLandStyle has bound one.
		if (m_ttsAtom != null)
		{
			m_ttsAtom.setEventHandler(handler);
		}
	}

	/** InitTranslationCloud. **/
	private void InitTranslationCloud()
	{
		// Later, startTranslate fills in the text on this object, and configTranslationCloud can
		// change its languages.
		m_transdata = new TranslationData();
		m_transdata.setSource(m_objAttrib.getSourceLanguage());
		m_transdata.setTarget(m_objAttrib.getTargetLanguage());
	}

	private void InitSourceTextBox()
	{
		String strSrcName = m_objAttrib.getInputValue();
		if (false == StringLib.isEmpty(strSrcName))
		{
			Atom atom = m_verbalTransAtom.getDocument().getAtomByVarName(strSrcName);
			if (atom != null && atom instanceof Input)
			{
				m_sourceAtom = (Input) atom;
			}
		}
	}

	private void InitTargetTextBox()
	{
		// Output method 0 binds only the target Input, and method 2 also binds the VerbalTTS atom
		// named by the TTS output setting. Other methods bind nothing, so the result reaches only
		// the script action.
		if (m_objAttrib.getOutputMethod() == 0)
		{
			String strTargetName = m_objAttrib.getOutputValue();
			Atom atom = m_verbalTransAtom.getDocument().getAtomByVarName(strTargetName);
			if (atom != null && atom instanceof Input)
			{
				m_targetAtom = (Input) atom;
			}
		}
		else if (2 == m_objAttrib.getOutputMethod())
		{
			String strTargetName = m_objAttrib.getOutputValue();
			String strTTsName = m_objAttrib.getOutputTts();
			//InPutAtom Ref
			Atom atom = m_verbalTransAtom.getDocument().getAtomByVarName(strTargetName);
			if (atom != null && atom instanceof Input)
			{
				m_targetAtom = (Input) atom;
			}
			//read
			Atom atom2 = m_verbalTransAtom.getDocument().getAtomByVarName(strTTsName);
			if (atom2 != null && atom2 instanceof VerbalTTS)
			{
				m_ttsAtom = (VerbalTTS) atom2;
			}
		}
	}

	public String getSourceText()
	{
		if (m_sourceAtom != null)
		{
			return m_sourceAtom.getValue();
		}
		return "";
	}

	/**  Translation Start. */
	public void startTranslate(String source, final boolean isTTS)
	{
		// Starts empty, so an input method other than 0 or 1, or an unreadable file, sends an
		// empty string for translation.
		String text ="";
		if(m_objAttrib.getInputMethod() == 0)
		{
			try
			{
				text = getSourceText();
				// A non-empty value in the source Input overrides the argument. The script action
				// runs only when the resulting text is non-empty.
				if (false == StringLib.isEmpty(text))
				{
					source = text;
				}
				text = source;

				if (false == StringLib.isEmpty(source))
				{
					m_verbalTransAtom.getDocument().executeScriptAction(m_verbalTransAtom.getScriptIndex(), 1502, null, true);
				}
			}
			catch(Exception e)
			{
				Log.w("Translate", e.getMessage());
			}
		}else if(1 == m_objAttrib.getInputMethod())
		{
			String charsetName;
			String ab;
			String path = getFilePath(m_objAttrib.getInputValue());
			File file = new File(path);
			BufferedReader bHtmlFile = null;
			StringBuilder sb = new StringBuilder();
			try
			{
				// If the file cannot be opened, getCharsetName throws and text stays empty.
				charsetName = getCharsetName(path);
				bHtmlFile = new BufferedReader(new InputStreamReader(new FileInputStream(file),charsetName));

				// readLine drops line terminators, so lines are joined with no separator.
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

			// The shared request is updated in place, so each call carries the languages last set
			// by setLandStyle or configTranslationCloud.
			m_transdata.setText(text);

			final TranslationCloudFree m_api = new TranslationCloudFree();
			m_api.execute(m_transdata);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String retStr = null;
					try
					{
						// get() blocks this worker thread, not the caller, until the translation task
						// finishes. On interruption or failure retStr stays null and is still passed on.
						retStr = m_api.get();
					}
					catch (InterruptedException e2)
					{
						e2.printStackTrace();
					}
					catch (ExecutionException e2)
					{
						e2.printStackTrace();
					}

					// MessageReceive Message & Start, back on the UI thread
					final String strResult = retStr;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							receiveTranslate(strResult, isTTS);
						}
					});
				}
			}).start();
	}

	/**
	 * Same resolution as the TTS control: empty names are kept, and others pass through
	 * removePQPath and getPathString. The project folder is prepended, or the deploy folder when
	 * there is no project name.
	 */
	private String getFilePath(String name) {
		String file = name;
		if (false == StringLib.isEmpty(name)) {
			file = StringLib.getPathString(StringLib.removePQPath(name));
		}

		String projectName = m_verbalTransAtom.getProjectName();
		if (false == StringLib.isEmpty(projectName))
		{
			return FileLib.getProjectPath(projectName) + "/" + file;
		}
		else
		{
			return FileLib.getDeployPath() + "/" +  file;
		}
	}

	public String getCharsetName(String path) throws IOException
	{
		FileInputStream fis = new FileInputStream(path);
		try{
			byte[] charCode = new byte[4];
			fis.read(charCode, 0, 4);

			// Errors after the file is opened return UTF-8 here instead of propagating. A start
			// with no UTF-8 or UTF-16 mark still falls back to EUC-KR.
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
		catch(Exception e)
		{
			return"UTF-8";
		}
	}

	/** Translation End. */
	public void receiveTranslate(String msg, boolean isTTS)
	{
		// Runs on the main thread. msg is null when the task failed or was interrupted, and it is
		// still passed to the script action and the target Input.
		String[]  values = {msg};
		m_verbalTransAtom.getDocument().executeScriptAction(m_verbalTransAtom.getScriptIndex(), 1503, values, true);

		if (m_targetAtom != null)
		{
			m_targetAtom.setValue(msg);
		}

		// Speech needs output method 2, a bound VerbalTTS atom and isTTS true; the click path
		// always passes true.
		if (2  == m_objAttrib.getOutputMethod())
		{
			if (m_ttsAtom != null)
			{
				if (isTTS)
				{
					m_ttsAtom.startVoice(msg);
				}
			}
		}
	}

	public void configTranslationCloud(String src, String target)
	{
		// Affects only later startTranslate calls; m_transdata exists only after setLandStyle.
		m_transdata.setSource(src);
		m_transdata.setTarget(target);
	}

	/** Draw Item Method **/
	public void drawItem(Paint paint, Canvas canvas, Rect rect)
	{
		if (canvas == null) {
			return;
		}

		VerbalTransAttrib objAttrib = m_objAttrib;
		// The brush fill is drawn first and the pen outline over it, each only when its flag is
		// set.
		if (objAttrib.isBrushFill())
		{
			GraphicLib.setBrushStyle(paint, objAttrib.getBrush(objAttrib.getBrushKey()));
			canvas.drawRect(rect, paint);
		}
		if (objAttrib.isPenFill())
		{
			GraphicLib.setPenStyle(paint, objAttrib.getPen(objAttrib.getPenKey()));
			canvas.drawRect(rect, paint);
		}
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
