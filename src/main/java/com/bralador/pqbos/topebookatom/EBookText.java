/*
 * Implements an e-book text atom that plays either a recorded audio file or text-to-speech,
 * alongside a word-masking animation, when it is clicked, driven by a script action or stepped by
 * a course study. createControl builds the text control, computes a display scale, resolves the
 * audio path and builds the TTS manager. playTextAnimation then routes by m_nVoiceMediaType (0
 * audio, 1 TTS) to one of two executeMaskingAnd... methods, and triggering it again while
 * something plays stops playback instead of restarting it. Completion arrives through the
 * MediaPlayer completion listener or TTS handler messages 203/204 and ends in onAtomExcute.
 * onAtomExcute records a finish flag that actionAtomExcute consumes once, and it may advance the
 * course study.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topanimation.animation.custom.TextMaskingAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.EBookTouch;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topebookatom.components.EBookCourseStudyManager;
import com.bralador.pqbos.topebookatom.control.EBookTextofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.RichTextAtomView;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.MessageLib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.IOException;

/**
 *  <p>文本及图片原子</p>
 */
public class EBookText extends EBookTouch implements MBizTTSManager.OnAtomExcuteListenr, ScrollType {

    // setTest的计数位置
	private int m_nStart = 1;

    // 文本原子属性
	private EBookTextAttrib m_objAttr;
	// 编辑控件
	protected EBookTextofAtom m_wndEdit;
	// 定义字体路径
	private String m_strFontPath  = null;
	// 定义比例
	private float m_fScale = 0;
	// RTF显示区域
	private Rectangle m_RTFRect = null;
	// 是否正在播放TextMasking
	private boolean isPlayingMaskingAnimation = false;
	// 是否正在播放TTSVoice
	private boolean isPlayingTTSVoice = false;
	// TextMasking动画
	private TextMaskingAnimation objMaskingAnimation;

	/**
	 * Read from the voice info in createControl; 0 routes playback to the audio file, 1 to TTS,
	 * and any other value makes playTextAnimation do nothing.
	 */
	private int m_nVoiceMediaType; // 音频类型：
	/**
	 * Built by mediaStreamToTempFile from the project directory and the configured file name; only
	 * played when containsAudioFile is true.
	 */
	private String m_sMediaFilePath; // 音频文件路径
	/**
	 * Created on first audio play, rebuilt on each replay and set to null after release, so
	 * isPlayingAudio and getIsPlayingMedia then report false.
	 */
	private MediaPlayer m_objPlayer; // 媒体播放器
	private MBizTTSManager m_TTSManager;// TTS管理器
	private String m_strTTS; // TTS朗读文本
	private LightJDoc mLightJDoc; // 文档
	private Context mContext;// 主体上下文环境
	private AudioManager mAudioManager;

	/**
	 * When set, receives a copy of every message code the TTS handler sees, after the atom's own
	 * handling.
	 */
	private Handler m_sttHandler;// TTS主线程消息
	/**
	 * Set by onAtomExcute when playback finishes; actionAtomExcute returns it and clears it, so
	 * each finish is reported to a poll at most once.
	 */
	private boolean m_bExcuteResult = false;

	private Atom thisAtom = this;
	protected Atom m_pRefAtom = null;
	protected Atom m_pCourseAtom = null;
	/**
	 * Set true when TTS starts speaking and false when a running masking animation is stopped;
	 * read through isFinished.
	 */
	private boolean hasFinished = false;

	/**
	 * 重写序列化方法
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		int nVer = ar.getVersion("__CAtom");
		// The RTF rectangle is read after the base fields only when loading, and only for archives
		// whose __CAtom version is 105 or later; older archives leave m_RTFRect null.
		if( true != ar.isStored() && 105 <= nVer )
		{
			m_RTFRect = ar.toRectangle();
		}
	}

	/*
	 * 创建原子窗口示例 @see
	 * com.bralador.pqbos.topatom.Atom#createWindowAtom(android.content
	 * .Context, android.view.ViewGroup)
	 */
	@Override
	public void createWindowAtom(Context ctx, ViewGroup parentView) {
		super.createWindowAtom(ctx, parentView);
	}

	/**
	 * 创建EBookText控件
	 *
	 */
	@Override
	protected View createControl(Context ctx) {
		mContext = ctx; // 上下文初始化
		m_objAttr = (EBookTextAttrib) getAttrib();
		m_strFontPath = StringLib.getFontPath(m_objDoc.getFilePath());

		// On FHD devices the scale is an offset (s_fScaleY minus 1.02 in display mode 1, otherwise
		// minus 1.15); tablets use 75% and other devices 27%, e.g. s_fScaleY 2.0 on a tablet gives
		// 1.5.
		if (GraphicLib.isGalFHD())
		{
			if (m_objDoc.getEnvironmentInfo().getDispalyMode() == 1)
				m_fScale = GraphicLib.s_fScaleY - (float) 1.02;
			else
				m_fScale = GraphicLib.s_fScaleY - (float) 1.15;
		}
		else if (GraphicLib.isGalTab())
			m_fScale = GraphicLib.s_fScaleY * 0.75f;
		else
			m_fScale = GraphicLib.s_fScaleY * 0.27f;

		// The control must exist before m_strValue is read from it and before listeners are
		// attached to its view.
		m_wndEdit = new EBookTextofAtom(ctx, this);
		m_wndEdit.setLandStyle(m_objAttr);
		// m_strValue holds the shown text, which executeVoiceTTS and containsTTSWord fall back to.
		m_strValue = m_wndEdit.getText();
		m_nVoiceMediaType = m_objAttr.getEBookVoiceInfo().getVoiceMediaType();
		// initTTS relies on mContext and m_objAttr, both assigned above.
		initTTS();
		// Only resolves m_sMediaFilePath; nothing is copied or opened here.
		mediaStreamToTempFile();
		setEventListener(m_wndEdit);

		return m_wndEdit;
	}

	/**
	 * 事件监听
	 * 
	 * @param ebookTextofAtom
	 *            设置的空间对象
	 */
	protected void setEventListener(final EBookTextofAtom ebookTextofAtom)
	{
		// A click fires animation event 100, then plays or stops voice and masking, then runs
		// script event 53 for this atom's script index, in that order.
		ebookTextofAtom.getEbooktextView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				PlayAnimation(100);
				clickProc(ebookTextofAtom);
				m_objDoc.executeScriptAction(m_nScrIndex, 53,
						null, true);
			}
		});

		// Long click fires animation event 101 and returns false, leaving the press unconsumed so
		// Android can still deliver the click on release.
		ebookTextofAtom.getEbooktextView().setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view)
			{
				PlayAnimation(101);
				return false;
			}
		});
	}

	/**
	 * Remembers the course-study atom so the end-of-playback path can advance it, then starts
	 * playback; always returns false.
	 */
	@Override
	public boolean executeCourseStudyAtom(Atom pCourseAtom) {
		super.executeCourseStudyAtom(pCourseAtom);

		m_pCourseAtom = pCourseAtom;
		
		playTextAnimation();
		return false;
	}
	
	private void OnTextofAtom_OnCourseStudyEnded(){
		if (m_pCourseAtom != null && m_pCourseAtom.getClass() == Action.class) {
			// The exact-class check means only a plain Action is advanced. With no next step the
			// course study is hidden, advanced and shown again; otherwise it is only advanced.
			boolean bExistNext = EBookCourseStudyManager.Instance().IsExistNextCourseStudy(m_pCourseAtom);
			// 没有下一个时先隐藏CourseStudy
			if (!bExistNext)
				EBookCourseStudyManager.Instance().HideCourseStudy(m_pCourseAtom);
			
			// 显示下一个CourseStudy
			EBookCourseStudyManager.Instance().NextCourseStudy(m_pCourseAtom);

			if (!bExistNext)
				EBookCourseStudyManager.Instance().ShowCourseStudy(m_pCourseAtom);

		}
	}

	/**
	 * 处理点击事件
	 *
	 */
	protected void clickProc(View view) {
		playTextAnimation();
	}


	/**
	 * Shared entry for clicks, course study and script action ids 1 and 231.
	 */
	public void playTextAnimation() {

		if (m_nVoiceMediaType == 0)
		{
			executeMaskingAndAudio();
		}
		else if(1==m_nVoiceMediaType)
		{
			executeMaskingAndTTS();
		}
	}

	/**
	 * 执行TextMasking动画和语音内容时间协调工作
	 */
	private void executeMaskingAndAudio() {

		// Nothing to do when there is neither an audio file name nor any masking word.
		if (!containsAudioFile() && !containsMaskingWord()) {
			return;
		}
		// Acts as a toggle: triggering during playback stops and releases the player, drops it so
		// the next play builds a new one, and reports through onAtomExcute without restarting.
		if (isPlayingAudio() || isPlayingMasking()) {
			stopAudioPlay();
			releaseAudio();
			m_objPlayer = null;

			onAtomExcute();
			return;
		}
		// 停止其他媒体声音和动画
		m_objDoc.stopMediaVoice(thisAtom);
		m_objDoc.stopMasking();
		// 创建播放器，并执行播放
		if (containsAudioFile()) {
			// First play creates and prepares the player and starts it 100 ms later; later plays
			// go through replayVoiceMediaPlay, which rebuilds it.
			if (m_objPlayer == null) {
				initAudioPlay(m_sMediaFilePath);
				executeVoiceMediaPlay();
			}
			else {
				replayVoiceMediaPlay();
			}
		}
		// Masking starts in this same call, while the audio itself begins 100 ms later.
		if (containsMaskingWord()) {
			executeTextMaskingAnimation();
		}
	}

	/**
	 * 执行TextMasking动画和语音内容时间协调工作
	 */
	public void executeMaskingAndTTS() {

		if (!containsTTSWord() && !containsMaskingWord()) {
			return;
		}
		// Toggle: if speech or masking is running, both are stopped and the TTS manager is
		// rebuilt, returning the atom to idle.
		if (isPlayingTTS() || isPlayingMasking()) {
			m_TTSManager.stopSpeech();
			stopMaskingAnimation();
			// The rebuilt manager stays quiet until the next click.
			initTTS();
			return;
		}
		if (isPlayingTTS()) {
			m_objDoc.stopTTSVoice();
		}
		if (isPlayingMasking()) {
			m_objDoc.stopMasking();
		}
		if (containsTTSWord()) {
			executeVoiceTTS();
		}
		if (containsMaskingWord()) {
			executeTextMaskingAnimation();
		}
	}

	/**
	 * 执行文字转语音
	 *
	 */
	private void executeVoiceTTS() {
		// Explicit voice text takes priority; otherwise the shown text m_strValue is spoken, and
		// if both are empty nothing happens.
		if (StringLib.isEmpty(m_objAttr.getEBookVoiceInfo().getVoiceText())) {
			m_strTTS = m_strValue;
		} else {
			m_strTTS = m_objAttr.getEBookVoiceInfo().getVoiceText();
		}
		if (StringLib.isEmpty(m_strTTS))
			return;

		// A return of 0 counts as a successful start; only then are this atom's TTS flag,
		// hasFinished and the manager's speaking flag set.
		if (m_TTSManager.playTranslatorTextToSpeech(m_strTTS, objAnimationCore) == 0) {
			hasFinished = true;
			setIsTTSVoice(true);
			m_TTSManager.setSpeaking(true);
		}
	}

	/**
	 * 初始化TTS
	 */

	public void initTTS() {
		mLightJDoc = getDocument();
		// The Handler binds to the constructing thread's looper; code 203 runs script event 1504,
		// and 204 stops masking and runs 1505.
		Handler ttsHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				try {
					switch (msg.what) {
						case 203: // TTS开始
							getDocument().executeScriptAction(getScriptIndex(), 1504, null, true);
							break;
						case 204: // TTS结束
							// When masking existed, stopMaskingAnimation calls onAtomExcute, which
							// for media type 1 advances the course study, so the advance is done
							// here only when there was no masking.
							boolean bHadMasking = (objMaskingAnimation != null);
							stopMaskingAnimation();
							if (!bHadMasking)
                            	OnTextofAtom_OnCourseStudyEnded();
							getDocument().executeScriptAction(getScriptIndex(), 1505, null, true);
							break;

						default:
							break;
					}
					// The same message code is forwarded to m_sttHandler after local handling.
					if (null != m_sttHandler) {
						m_sttHandler.sendMessage(MessageLib.getMesage(msg.what));
					}
				} catch (Exception e) {
					Log.e("initTTS", "TTS failed due to null reference");
				}

				// Returning false lets the Handler's own handleMessage run as well; exceptions
				// above are only logged.
				return false;
			}
		});

		// Each call builds a new manager that uses the attribute's language for both target and
		// speech, pitch and rate 0.8, and this atom as completion listener.
		m_TTSManager = new MBizTTSManager(mContext, ttsHandler, mLightJDoc);
		m_TTSManager.setTargetLanguage(m_objAttr.getLanguageCode());
		m_TTSManager.setTtsLanguage(m_objAttr.getLanguageCode());
		m_TTSManager.setPitch(0.8f);
		m_TTSManager.setSpeechRate(0.8f);
		m_TTSManager.setOnAtomExcuteListener(EBookText.this);
		// The audio manager comes from the document's activity context rather than mContext.
		mAudioManager = (AudioManager) mLightJDoc.getActivityCtx()
				.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * 判断是否包含音频文件
	 * 
	 * @return 是否包含音频文件
	 */

	private boolean containsAudioFile() {
		// True for any non-empty configured file name, whether or not the file exists on disk.
		return !StringLib.isEmpty(m_objAttr.getEBookVoiceInfo().getVoiceMediaFilePath());
	}

	/**
	 * 判断是否包含摭蔽文字
	 * 
	 * @return 是否包含摭蔽文字
	 */

	private boolean containsMaskingWord() {
		return m_objAttr.getEBookMaskingInfo().getListMaskingWord().size() > 0;
	}

	/**
	 * 是否包含文字转语音
	 * 
	 */

	private boolean containsTTSWord() {

		// Because the shown text is checked first, any atom with visible text counts as having TTS
		// content even without voice text.
		if (!StringLib.isEmpty(m_strValue)) {

			return true;
		}
		if (!StringLib.isEmpty(m_objAttr.getEBookVoiceInfo().getVoiceText())) {

			return true;
		}

		return false;
	}
	/**
	 * 判断是否正在执行文字转语音
	 * 
	 * @return 是否正在执行文字转语音
	 */

	
	private boolean isPlayingTTS() {
		// Reflects the manager's speaking state, not isPlayingTTSVoice.
		return m_TTSManager.isSpeaking();
	}
	/**
	 * 判断是否正在播放音频文件
	 * 
	 * @return 是否正在播放音频文件
	 */

	private boolean isPlayingAudio() {
		if (m_objPlayer == null) {
			return false;
		}
		if (!m_objPlayer.isPlaying()) {
			return false;
		}
		return true;
	}

	/**
	 * 判断是否正在遮蔽动画
	 * 
	 * @return 是否正在遮蔽动画
	 */
	private boolean isPlayingMasking() {
		// Both an animation object and the flag kept by setIsMaskingAnimation are required.
		if (objMaskingAnimation == null) {
			return false;
		}
		if (!isMaskingAnimation()) {
			return false;
		}
		return true;
	}

	/**
	 * 播放摭蔽动画
	 * 
	 */
	protected void executeTextMaskingAnimation() {

		// The casts expect the atom view to be an EBookTextofAtom wrapping a RichTextAtomView.
		RichTextAtomView richTextAtomView = (RichTextAtomView) ((EBookTextofAtom) getAtomView())
				.getView();

		richTextAtomView.prepareTextMaskingAnimation();

		// The animation object is reused across plays until stopMaskingAnimation sets it to null.
		if (objMaskingAnimation == null) {
			objMaskingAnimation = new TextMaskingAnimation(mContext, this, 10000, 0);
		}

		// getFlag is true once started, so an animation already running is not started again.
		if (!objMaskingAnimation.getFlag()) {
			startMaskingAnimation();
		}
	}

	/************************************************************************************************************************
	 * 开始逐字动画
	 ***********************************************************************************************************************/
	public void startMaskingAnimation() {
		if (objMaskingAnimation != null) {
			objMaskingAnimation.setFlag(true);
			objMaskingAnimation.start();
		}
	}
	
	/**
	 * 完成遮蔽动画
	 * 
	 */
	public void finishMaskAnimation() {
		// Jumps the masking to its last frame by setting the frame count to the full text length
		// (e.g. 12 for a 12-character text) and redrawing. It then blocks the calling thread for
		// 200 ms before onCompletion resets the masking.
		String text = getTextAtom().getText();
		int length = text.length();		
		((RichTextAtomView)getTextAtom().getView()).setCurrentFrameCount(length);
		((RichTextAtomView)getTextAtom().getView()).drawMasking(null); 
		
		// 等待200ms
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
		}			
	}

	/**
	 * 停止遮蔽动画
	 * 
	 */

	public void stopMaskingAnimation() {
		// A running masking is reset, dropped and hasFinished cleared. Otherwise any leftover
		// animation object is reset and dropped and the colour spans are reset. For media type 1,
		// onAtomExcute runs whenever an object is dropped and on any exception.
		try {
			if (objMaskingAnimation != null && isMaskingAnimation()) {
				setFinished(false);
				objMaskingAnimation.resetMaskingAnimation();
				objMaskingAnimation.setFlag(false);
				objMaskingAnimation = null;
			if (m_nVoiceMediaType == 1) {
					onAtomExcute();
				}
			} else if (m_wndEdit != null) {
				if (objMaskingAnimation != null) {
					objMaskingAnimation.resetMaskingAnimation();
					objMaskingAnimation.setFlag(false);
					objMaskingAnimation = null;
					if (m_nVoiceMediaType == 1) {
						onAtomExcute();
					}
				}

				RichTextAtomView richTextAtomView = (RichTextAtomView) m_wndEdit
						.getView();
				richTextAtomView.resetColorSpan();
			}
		} catch (Exception e) {
			objMaskingAnimation = null;

			if (m_nVoiceMediaType == 1) {
				onAtomExcute();
			}

		}
	}

	/**
	 * 停止朗读
	 */
	public void stopTTSVoice() {
			// Stops only when this atom's own flag shows that executeVoiceTTS started speech.
			if (isPlayingTTSVoice) {
				setIsTTSVoice(false);
				m_TTSManager.stopSpeech();
			}
	}

	// 执行播放媒体声音
	protected void executeVoiceMediaPlay() {
		if (m_sMediaFilePath != null) {
			// Start is deferred 100 ms through a Handler on the calling thread's looper.
			final Handler executeAudioPlayHandler = new Handler();
			executeAudioPlayHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					executeAudioPlay();
				}
			}, 100);
		}
	}

	/**
	 * 再次启动媒体播放
	 * 
	 */

	private void replayVoiceMediaPlay() {
		// Restart runs after 100 ms on the current thread's looper; the old player is stopped
		// and released before initAudioPlay creates the new one.
		final Handler audioPlayHandler = new Handler();
		audioPlayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				m_objDoc.stopMediaVoice(thisAtom);
				m_objPlayer.stop();
				m_objPlayer.release();
				m_objPlayer = null;
				initAudioPlay(m_sMediaFilePath);
				// Unlike first play, the rebuilt player starts immediately inside the delayed
				// task.
				m_objPlayer.start();
			}
		}, 100);
	}

	// 从媒体流中打开临时文件
	protected boolean mediaStreamToTempFile() {
		String sFileName = m_objAttr.getEBookVoiceInfo().getVoiceMediaFilePath();
		String fileName = sFileName;
		// Names marked @PATH: or @path:, or names without a slash, are reduced by the string
		// helpers to a relative path; names with a slash and no marker are used as given. The
		// result is appended to the project directory after "/", and the method always returns
		// true.
		if ((-1 < sFileName.indexOf("@PATH:"))
				|| (-1 < sFileName.indexOf("@path:"))
				|| (!sFileName.contains("/"))) {
			sFileName = StringLib.removePQPath(sFileName);
			fileName = StringLib.getPathString(sFileName);
		}
		m_sMediaFilePath = FileLib.getProjectPath(getProjectName()) + "/" + fileName;
		return true;
	}

	// 播放媒体内容初始化设置
	protected void initAudioPlay(String strMediaFileName) {
		// Any previous player is released first, so only one MediaPlayer is held.
		if (m_objPlayer != null) {
			m_objPlayer.release();
			m_objPlayer = null;
		}
		m_objPlayer = new MediaPlayer();

		// setDataSource and prepare errors are only printed; the new player stays assigned and
		// still gets the completion listener.
		try {
			m_objPlayer.setDataSource(strMediaFileName);
			m_objPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// On completion the player is stopped. If a masking object exists it is interrupted,
		// jumped to its last frame, reset, the course study advanced and script event 1520 fired.
		// Script event 1516, animation detail event 2700 and onAtomExcute then always follow.
		m_objPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopAudioPlay();
				// 停止图片或文本动画
				if (objMaskingAnimation != null) {
					objMaskingAnimation.interrupt();
					finishMaskAnimation();
					stopMaskingAnimation();
					OnTextofAtom_OnCourseStudyEnded();
					getDocument().executeScriptAction(getScriptIndex(), 1520, null, true);
				}
				getDocument().executeScriptAction(getScriptIndex(), 1516, null, true);
				getDocument().getAnimationManager().PlayAnimationDetailEvent(2700);

				onAtomExcute(); // 回调通知
			}
		});
	}

	// 执行播放媒体声音
	protected void executeAudioPlay() {
		if (m_objPlayer != null) {
			m_objPlayer.start();
		}
	}

	/************************************************************************************************************************
	 * 释放占用的对象资源
	 ***********************************************************************************************************************/
	public void destroyAudio() {
		if (m_objPlayer != null) {
			try {
				// If stop throws IllegalStateException, release and nulling are skipped and the
				// exception is ignored.
				m_objPlayer.stop();
				m_objPlayer.release();
				m_objPlayer = null;
			} catch (IllegalStateException e) {
			}
		}
	}

	// 停止播放
	public void stopAudioPlay() {
		if (m_objPlayer != null) {
			m_objPlayer.stop();
		}

	}

	// 暂停播放
	protected void pauseAudioPlay() {
		if (m_objPlayer != null) {
			m_objPlayer.pause();
		}
	}

	// 重新开始播放
	protected void restartAudioPlay() {
		stopAudioPlay();
		executeAudioPlay();
	}

	// 资源必须进行释放
	public void releaseAudio() {
		// Releases without clearing the reference; executeMaskingAndAudio sets m_objPlayer to null
		// itself afterwards.
		if (m_objPlayer != null) {
			m_objPlayer.release();
		}
	}

	public void setFontScale() {
		m_wndEdit.setLandStyle(null);
	}

	/**
	 * 设置是否正在播放摭罩动画
	 * 
	 * @param isPlayingMaskingAnimation
	 */
	public void setIsMaskingAnimation(boolean isPlayingMaskingAnimation) {
		this.isPlayingMaskingAnimation = isPlayingMaskingAnimation;
	}

	/**
	 * 设置是否正在使用TTS
	 * 
	 * @param isTTSVoice
	 */
	public void setIsTTSVoice(boolean isTTSVoice) {
		isPlayingTTSVoice = isTTSVoice;
	}

	/**
	 * 判断是否正在播放摭罩动画
	 * 
	 * @return 是否正在播放摭罩动画
	 */

	public boolean isMaskingAnimation() {
		return isPlayingMaskingAnimation;
	}

	/*
	 * override super method @see
	 * com.bralador.pqbos.topatom.Atom#startAnimation(android.view.animation
	 * .Animation)
	 */
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);
		// A text-wave animation still running has the control's child views cleared and listeners
		// reattached; a finished one is marked playing again. The control then starts the given
		// animation.
		if (m_Animation instanceof TextWaveAnimation) {
			if (!m_Animation.isDone()) {
				// Clear a earlier image
				m_wndEdit.removeAllViews();
				setEventListener(m_wndEdit);
			} else {
				m_Animation.setPlayingAnimation(true);
			}
		}
		m_wndEdit.startAnimation(animation);
	}

	/*
	 * override super method @see
	 * com.bralador.pqbos.topatom.Atom#clearAnimation()
	 */
	public void clearAnimation() {
		// m_strValue is refreshed from the control so TTS and setTest read the current text; wave
		// animations get a fresh image view and rebound listeners.
		super.clearAnimation();
		// update text value
		m_strValue = m_wndEdit.getText().toString();
		// setting a disable animation
		setDoAnimation(false);
		// initiative a image view if animation play is a wave animation
		Animation currentAnimation = getAnimation();
		if (currentAnimation instanceof TextWaveAnimation) {
			m_wndEdit.removeAllViews();
			m_wndEdit.createImageView(mContext);
			setEventListener(m_wndEdit);
		}
	}

	/*
	 * override super method @see
	 * com.bralador.pqbos.topatom.Atom#getTextForVoice()
	 */
	public String getTextForVoice() {
		return m_wndEdit.getText().toString();
	}

	/**
	 * 重写删除附件临时文件
	 *
	 */
	public void onDestroyProc() {
		super.onDestroyProc();
		String strMediaDir = getTempPath();
		deleteTempFiles(strMediaDir);
	}

	/**
	 * 延迟接口设置
	 * 
	 * @param nbIndex
	 *            目标
	 */
	public void setTest(final int nbIndex) {
		if (StringLib.isEmpty(m_strValue)) {
			return;
		}

		// Reposts itself every 200 ms while the counter stays within the text length, e.g. for a
		// 3-character text m_nStart goes 2, 3, 4, giving two further calls before stopping.
		Handler nHandler = new Handler();
		nHandler.postDelayed(new Runnable() {
			public void run() {
				m_nStart++;
				if (m_nStart <= m_strValue.length()) {
					setTest(m_nStart);
				}
			}
		}, 200);
	}

	public Rectangle getRTFRect() {
		return m_RTFRect;
	}

	public void setRTFRect(Rectangle rtfRect) {
		m_RTFRect = rtfRect;
	}

	public void executionTTS(String content)
	{

	}
	public String getFontPath() {
		return m_strFontPath;
	}

	public void setFontPath(String fontPath) {
		m_strFontPath = fontPath;
	}

	public float getScale() {
		return m_fScale;
	}

	public void setScale(float scale) {
		m_fScale = scale;
	}

	public void addView(View view) {
		m_wndEdit.addView(view);
	}

	public boolean isFinished() {
		return hasFinished;
	}

	public void setFinished(boolean hasFinished) {
		this.hasFinished = hasFinished;
	}

	public EBookTextofAtom getTextAtom() {
		return m_wndEdit;
	}

	public void invalidate() {
		super.invalidate();
		if (m_wndEdit != null)
			m_wndEdit.invalidate();
	}

	public int getVoiceMediaType() {
		return m_nVoiceMediaType;
	}

	/************************************************************************************************************************
	 * 执行属性操作,执行原子点击动作
	 *
	 * @param nIID
	 *            接口id
	 * @param paramV
	 *            参数
	 * @param ret
	 *            返回参数
	 ***********************************************************************************************************************/
	public int action(int nIID, CVariantX[] paramV, CVariantX ret)
			throws PQScriptException {
		// Ids 1 and 231 play or toggle voice and masking; 2 and 184 succeed with no effect; any
		// other id falls through to getProperty.
		switch (nIID) {
			case 1:
			case 231:
				playTextAnimation();
				return 0;
			case 2:
			case 184:
				return 0;
			default:
				return getProperty(nIID, paramV, ret);
		}
	}

	public int getProperty(int nIID, CVariantX[] paramV, CVariantX ret) {
		// Ids 0 and 286 both read GDI property 286; any other id returns 3.
		switch (nIID) {
			case 0:
			case 286:
				return get_GdiProperty(286, paramV, ret);
			default:
				return 3;
		}
	}

	public int setProperty(int nIID, CVariantX[] paramV, CVariantX ret) {
		// Ids 0 and 286 both write GDI property 286; any other id returns 3.
		switch (nIID) {
			case 0:
			case 286:
				return set_GdiProperty(286, paramV, ret);
			default:
				return 3;
		}
	}

	public MBizTTSManager getTTSManager() {
		return m_TTSManager;
	}

	@Override
	public boolean actionAtomExcute(boolean bActiveExcute) {

		// An active call simulates a click first; the result is true only if a finish was recorded
		// since the last poll, and reading it clears it.
		if (bActiveExcute) {
			// 动态自动调用 点击上去的onClick
			clickProc(this.m_wndView);
		}
		// 播放完成Finish
		if(m_bExcuteResult == true){
			m_bExcuteResult = false;
			return true;
		}
		// 正在播放中
		return false;
	}

	// 回调完成判断
	@Override
	public void onAtomExcute() {

		// Media type 0 always counts as finished. Type 1 finishes with no masking object, or with
		// one that is idle while the manager is silent, and those cases also advance the course
		// study. Anything else clears the flag.
		if (m_nVoiceMediaType == 0) {
			m_bExcuteResult = true;
		} else if (m_nVoiceMediaType == 1
				&& objMaskingAnimation == null) {
			m_bExcuteResult = true;
			OnTextofAtom_OnCourseStudyEnded();
		} else if (m_nVoiceMediaType == 1 && objMaskingAnimation != null
				&& !isPlayingMasking()&&(m_TTSManager.isSpeaking() == false)) {
			m_bExcuteResult = true;
            OnTextofAtom_OnCourseStudyEnded();
		} else {
			m_bExcuteResult = false;
		}

	}

	public boolean getScrollTypeRect(Rect rect, int nXi, int nYi) {
		// Follows Rect.contains: left and top edges are inclusive, right and bottom exclusive.
		return rect.contains(nXi, nYi);
	}

	public boolean getIsPlayingMedia() {
		if (m_objPlayer != null) {
			return m_objPlayer.isPlaying();
		}
		return false;
	}

	public boolean getIsPlayingTTS() {
		// Same check as isPlayingTTS, exposed publicly.
		return m_TTSManager.isSpeaking();
	}
}
