/*
 * Runs Android speech recognition for a translator screen: it shows partial text in one input
 * control, reports final text to the document's script, can have it translated, and then speaks
 * the translation or sends it out as a Bluetooth SPP write event. Recognizer callbacks, the volume
 * countdown and timer threads all post numbered messages to mHandler, which does the screen and
 * script work on its own thread. mLastRecognizeText holds the newest recognized text until a final
 * step sends and clears it. mBoolVoiceRecoAuto and mBoolVoiceRecoEnable decide whether listening
 * restarts after pauses and speech output. Music volume is muted while listening and restored from
 * mStreamVolume when stopping, pausing or starting speech output.
 */
package com.bralador.pqbos.topsmartatom.translator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.event.LightDocEvent;
import com.bralador.pqbos.model.event.LightDocEventType;
import com.bralador.pqbos.script.server.TranslatorServer;
import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.DecorImage;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.control.DecorImageofAtom;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.bluetooth.BlueToothManager;
import com.bralador.pqbos.topsmartatom.translation.TranslationCloudFree;
import com.bralador.pqbos.topsmartatom.translation.data.TranslationData;
import com.bralador.pqcore.library.MessageLib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CVariantX;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Lint's HandlerLeak warning is suppressed because startLimitTimer and the listener create
 * anonymous Handler instances.
 */
@SuppressLint("HandlerLeak")
public class TranslatorManager
{
	/**
	 * Replaced by initSpeechRecognizer after each destroyRecognition, so the listener is attached
	 * again in startRecognition rather than at creation.
	 */
	private SpeechRecognizer mRecognizer;

	private LightJDoc mLightJDoc;
	private BlueToothManager mBlueToothManager;

	private MBizTTSManager mTtsManager;

	/**
	 * Plain codes such as "ko"; translationResquset maps "zh" and "hk" to region codes, while
	 * startRecognition passes this value unchanged as the recognizer language.
	 */
	private String mTranslationSource = "ko"; 	//sourceLang
	private String mTranslationTarget = "en";		// targeLang
	private String mTtsNegative;		// 음성확율
	private String mTtsSpeed;		// 재생속도
	private int mVolumeLevel;		// 볼륨
	/**
	 * Milliseconds the limit timer waits after the latest partial result before it ends the
	 * utterance; configDataSettings overwrites it.
	 */
	private int mLimitTime = 1000;		// 녹음 제한시간
	private boolean isReviewCheak = true;		// 최종번역 미리검토 유무
	private boolean isAutoTranslate = false;	// 자동번역 유무
	/**
	 * Newest partial or final text, cleared once it has been reported; timerLimitProc only ends an
	 * utterance when this is non-empty.
	 */
	private String mLastRecognizeText = "";		// 마지막 서버 음성인식 완료
	/**
	 * Set by handler message 14 and reset to 0 by sendSttFoomEnd, so an elapsed time is reported
	 * at most once per start mark.
	 */
	private Long mStartStreamingTime = 0l; 		// 스트리밍 중간결과를 보내는 순간 시간
	/**
	 * Saved when speech output starts so message 204 can report the spoken text and the source
	 * length after playback ends.
	 */
	private String mTranslationText = "";			// 중간결과에서 번역할 텍스트 저장해두기
	private int mTranslationSize;

	// bos 파일 속성 tag값
	private DecorImageofAtom mHighAtom;
	private DecorImageofAtom mLowAtom;
	private EditofAtom mSTTAtom;
	private EditofAtom mTransAtom;
	private static final String DECIBEL_TOP = "decibel_top";
	private static final String DECIBEL_BOTTOM = "decibel_bottom";
	private static final String INPUTATOM_STT = "송신_이전";
	private static final String INPUTATOM_TRANS = "수신_이전";

	/**
	 * Indicator colours indexed by level; changeDecidelLevel clamps indexes to each vector's size.
	 */
	private Vector<Integer> mHighColorVector;
	private Vector<Integer> mLowColorVector;

	private boolean isSppConnected;

	private static final int MILLISINFUTURE = 5000;
	private static final int COUNT_DOWN_INTERVAL = 5000;
	/**
	 * Volatile because the countdown and recognizer callbacks both read and clear it.
	 */
	private volatile boolean mIsCountDownOn;
	private boolean isStreaming;
	private boolean isSynchronized;		// interface 동기화 되있는지 유무

	private boolean m_bEnableStreaming = false;  // bos에서 스트리밍 유무에 따라서 기능 제한해주는 bool형
	/**
	 * Auto says whether listening should restart after speech output or resume; Enable says
	 * whether final results are passed on, and setTtsStage sets it to the opposite of the playback
	 * state.
	 */
	private boolean mBoolVoiceRecoAuto = false;		// 음성 인식기 on/off 상태 (자동전송 기능 on/off)
	private boolean mBoolVoiceRecoEnable = true;		// 음성 인식기 일시중지 on/off 상태

	private AudioManager mAudioManager;
	/**
	 * Last audible music volume, restored when stopping, pausing or starting speech; 8 is the
	 * fallback when no audible level is known.
	 */
	private int mStreamVolume = 8;

	// 타이머 변수 선언
	private Timer m_objTimer = null;

	/**
	 * Message codes: 0 partial text, 12 final text from the recognizer, 13 final text ended by the
	 * limit timer, 10/11 indicator levels, 14 streaming start time, 203/204 speech playback start
	 * and end. Returning false has no further effect because no handleMessage override exists.
	 */
	private Handler mHandler = new Handler(new Handler.Callback()
	{
		private static final String SERVICE_PORT = "SERVICE_SPEECH";

		@Override
		public boolean handleMessage(Message message)
		{
			switch (message.what)
			{
			case 0:	// 음성인식 중간결과
			{
				responseStreamingData(message.obj);
			}
				break;
			case 2:	// 음성인식 최종결과
			{
				Bundle data = message.getData();
				int string = data.getInt(SERVICE_PORT);
			}
				break;
			case 13:	// 여러문장 음성인식 최종결과
			{
				responseFinalData();
			}
				break;
			case 12:	// 스트림 음성인식 최종결과
			{
				responseFinalData(message.obj);
			}
				break;
			// Code 10 drives the upper indicator and 11 the lower one; the Integer value is the
			// colour index.
			case 10:	// 데시벨 색깔변화
			case 11:	// 데시벨 색깔변화
			{
				if (message.obj instanceof Integer)
				{
					changeDecidelLevel(message.what, (Integer)message.obj);
				}
			}
				break;
			case 14:	// 스트리밍 송신시작 시간
			{
				if (message.obj instanceof Long)
				{
					mStartStreamingTime = (Long)message.obj;

				}
			}
				break;
			case 203:	// TTS 재생 시작
			{
				setTtsStage(true);
			}
				break;
			case 204:	// TTS 재생 종료
				// Playback has ended, so listening may restart, and the translation saved at
				// playback start is reported to the script.
				setTtsStage(false);

				lightDocEndInputEvent("번역정보", mTranslationText, mTranslationSize + "");
				break;
			}
			return false;
		}
	});

	// 음성인식 타임아웃 카운트 클래스
	protected CountDownTimer noSpeechCountDown = new CountDownTimer(MILLISINFUTURE, COUNT_DOWN_INTERVAL)
	{
		@Override
		public void onTick(long millisUntilFinished)
		{
		}

		@Override
		public void onFinish()
		{
			mIsCountDownOn = false;
			Log.d("Testing: Call Start", "onFinish()");

			// 음성인식 타임아웃 발생
			destroyRecognition();
			initSpeechRecognizer();
			// After a stop or pause the countdown must not start listening again.
			if (mBoolVoiceRecoEnable)
				startRecognition();

		}
	};

	private RecognitionListener mClsRecoListener = new RecognitionListener()
	{
		@Override
		public void onReadyForSpeech(Bundle params)
		{
			Log.d("RecognitionListener", "ReadyForSpeech");
			mIsCountDownOn = true;
			// Cancelled in onBeginningOfSpeech or on a speech timeout; otherwise onFinish rebuilds
			// the recognizer.
			noSpeechCountDown.start();

		}

		@Override
		public void onBeginningOfSpeech()
		{
			Log.d("RecognitionListener", "BeginningOfSpeech");
			if (mIsCountDownOn)
			{
				mIsCountDownOn = false;
				noSpeechCountDown.cancel();
			}

			showToastBeginningOfSpeech();
		}

		private void showToastBeginningOfSpeech()
		{
			// The prompt toast is posted 200 ms later through a handler bound to the callback
			// thread's looper.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(mLightJDoc.getActivityCtx(), "지금 말하세요", Toast.LENGTH_SHORT).show();
				}
			}, 200);
		}

		@Override
		public void onRmsChanged(float rmsdB)
		{
			// The float is truncated toward zero before banding, so 6.9 dB becomes 6 and falls in
			// the level-3 band.
			eventDecibelColor((int)rmsdB);
		}

		@Override
		public void onBufferReceived(byte[] buffer)
		{
			Log.d("RecognitionListener", "BufferReceived");
		}

		@Override
		public void onEndOfSpeech()
		{
			Log.d("RecognitionListener", "EndOfSpeech");
		}

		@Override
		public void onError(int error)
		{
			Log.d("RecognitionListener", "Error : " + error);

			// BUSY and NO_MATCH rebuild and restart listening at once; NETWORK rebuilds but only
			// shows a warning, so listening stays off until started again; SPEECH_TIMEOUT only
			// stops the watchdog; CLIENT does nothing.
			if (error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY)
			{
				// A destroyed recognizer cannot be reused, so a new one is created before
				// startRecognition runs.
				destroyRecognition();
				initSpeechRecognizer();
				startRecognition();
			}
			else if (error == SpeechRecognizer.ERROR_CLIENT)
			{

			}
			else if (error == SpeechRecognizer.ERROR_NETWORK)
			{
				destroyRecognition();
				initSpeechRecognizer();
				showSpeechRecognizeWarnning();
			}
			else if (error == SpeechRecognizer.ERROR_NO_MATCH)
			{
				destroyRecognition();
				initSpeechRecognizer();
				startRecognition();
			}
			else if (error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT)
			{
				if (mIsCountDownOn)
				{
					mIsCountDownOn = false;
					noSpeechCountDown.cancel();
				}
			}
		}

		@Override
		public void onResults(Bundle results)
		{
			// Only the first and best match is used. The limit timer is cancelled first so it
			// cannot also end this utterance through message 13.
			ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			if (matches.size() > 0)
			{
				mLastRecognizeText = matches.get(0);
				Log.d("RecognitionListener", "Results = " + mLastRecognizeText);
				cancelLimitTimer(0);
				// While paused or during speech output the text is kept in mLastRecognizeText but
				// not sent as a final result.
				if (mBoolVoiceRecoEnable)
					mHandler.sendMessage(MessageLib.getMesage(12, mLastRecognizeText));
			}

		}

		@Override
		public void onPartialResults(Bundle partialResults)
		{
			ArrayList<String> matches = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			if (matches.size() > 0)
			{
				mLastRecognizeText = matches.get(0);
				Log.d("RecognitionListener", "PartialResults = " + mLastRecognizeText);
				mHandler.sendMessage(MessageLib.getMesage(0, mLastRecognizeText));
			}
			// Each partial result restarts the limit window, so mLimitTime ms without a new
			// partial ends the utterance; this also happens when the list is empty.
			cancelLimitTimer(0);				// 녹음 타이머 돌리기
			startLimitTimer(0, mLimitTime);
		}

		@Override
		public void onEvent(int eventType, Bundle params)
		{
		}
	};

	/**
	 * The speech and Bluetooth managers report to mHandler. The volume observer and recognizer are
	 * set up before the indicator controls are found, because getIndicatorAtom also builds the
	 * colour tables that the decibel messages use.
	 */
	public TranslatorManager(LightJDoc lightDoc)
	{
		this.mLightJDoc = lightDoc;

		mTtsManager = new MBizTTSManager(mLightJDoc.getActivityCtx(), mHandler, 0);
		mBlueToothManager = new BlueToothManager(mLightJDoc.getActivityCtx(), mHandler);

		if (!m_bEnableStreaming )
		{	// 사용자가 스트리밍모드 설정시 -> false
			mAudioManager = (AudioManager)mLightJDoc.getActivityCtx().getSystemService(Context.AUDIO_SERVICE);
			mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// A muted stream at start would otherwise make every later restore silent.
			if (mStreamVolume == 0)	// 음량 기록이 없을경우 기본값 설정
			{
				mStreamVolume = 8;
			}

			AudioStreamVolumeObserver.OnAudioStreamVolumeChangedListener listener = new AudioStreamVolumeObserver.OnAudioStreamVolumeChangedListener() {

				@Override
				public void onAudioStreamVolumeChanged(int streamType, int volume) {
					if (streamType == AudioManager.STREAM_MUSIC)
					{
						// A reported 0 is ignored, so the mute that startRecognition applies is
						// not stored as the level to restore.
						if (volume != 0)
						{
							mStreamVolume = volume;
						}
					}
				}
			};
			m_volumeObserver = new AudioStreamVolumeObserver(mLightJDoc.getActivityCtx());
			m_volumeObserver.start(AudioManager.STREAM_MUSIC, listener);


			initSpeechRecognizer();
		}

		getIndicatorAtom();
	}

	// 하단부의 컨트롤을 가져온다.
	private void getIndicatorAtom()
	{
		if (mHighAtom == null && mLowAtom == null)
		{
			List<Atom> list = mLightJDoc.getAtomByOrder();
			Atom oAtom;

			for (int i = 0; i < list.size(); i++)
			{
				oAtom = list.get(i);
				if (oAtom != null)
				{
					if (oAtom.getAttrib().getProperVar().equals(DECIBEL_TOP))
					{
						if (oAtom instanceof DecorImage)
							mHighAtom = ((DecorImage)oAtom).getControl();
					}
					else if (oAtom.getAttrib().getProperVar().equals(DECIBEL_BOTTOM))
					{
						if (oAtom instanceof DecorImage)
							mLowAtom = ((DecorImage)oAtom).getControl();
					}
					else if (oAtom.getAttrib().getProperVar().equals(INPUTATOM_STT))
					{
						if ( oAtom instanceof Input )
							mSTTAtom = ((Input)oAtom).getEditAtom();
					}
					else if (oAtom.getAttrib().getProperVar().equals(INPUTATOM_TRANS))
					{
						if ( oAtom instanceof Input )
							mTransAtom = ((Input)oAtom).getEditAtom();
					}
				}
			}

		}
		// Runs on every call, even when the scan was skipped, so the colour tables always exist
		// afterwards.
		initColorMap();
	}

	/******************* 음성 인식기 컨트롤 **************************/

	/** 음성 인식기 시작(자동 전송 기능 활성화) 버튼 클릭에 대응 **/
	public void speechRecordingStart()
	{
		if (!m_bEnableStreaming)
		{ 		// 스트리밍 설정 안할경우: 음성콘트롤 가능
			mBoolVoiceRecoEnable = true;
			mBoolVoiceRecoAuto = true;
			startRecognition();
		}

	}

	/** 음성 인식기 멈춤(자동 전송 기능 비활성화) 버튼 클릭에 대응 **/
	public void speechRecordingStop()
	{
		if (!m_bEnableStreaming)
		{
			// Volume is restored before stopping because startRecognition left the music stream
			// muted.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mStreamVolume, 0);
			mBoolVoiceRecoAuto = false;
			// Clearing Auto as well keeps setTtsStage(false) and resume from starting listening
			// again.
			mBoolVoiceRecoEnable = false;
			stopRecognition();
		}
	}

	/** 음성 인식기 재시작(onResume 처리) 버튼 클릭에 대응 **/
	public void resumeStartStreaming()
	{
		// Only restarts if recording was started, so a resume after an explicit stop does nothing.
		if (!m_bEnableStreaming && mBoolVoiceRecoAuto )
		{
			// 스트리밍 중단시 0상태일경우 대비, 현재 스트리밍 음량값 기록해둬야한다!
			int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (currentVolume != 0)
			{
				mStreamVolume = currentVolume;
			}

			mBoolVoiceRecoEnable = true;
			startRecognition();
		}
	}

	/** 음성 인식기 일시중지(onPause 처리) 버튼 클릭에 대응 **/
	public void pauseStopStreaming()
	{
		if (!m_bEnableStreaming)
		{
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mStreamVolume, 0);
			// Auto stays set so resumeStartStreaming can restart listening later.
			mBoolVoiceRecoEnable = false;
			stopRecognition();
		}

	}

	/**
	 * 음성 키입력
	 **/
	public void startRecordDataRead()
	{
		// 자동전송 작업
		if (mLastRecognizeText != null && mLastRecognizeText.length() != 0)
		{
			setTranslaTorStage(true);

			sendSttFoomEnd(mLastRecognizeText);

			// 음성인식 결과 자동번역
			if (isAutoTranslate)
			{
				// 번역요청
				translationResquset(mLastRecognizeText);

			}

			// 초기화
			mLastRecognizeText = "";
		}
	}

	/**
	 * 번역요청
	 * 
	 * @param strText
	 *            : 음성인식된 텍스트
	 */
	public void translationResquset(final String strText)
	{
		// Example: source "hk" and target "zh" become "zh-TW" and "zh-CN". The cloud task starts
		// only for non-empty text and a non-empty source code, but the worker thread starts either
		// way.
		TranslationCloudFree tcf = null;

		Log.w("Stream", "번역 메소드 시작.");

		if (!StringLib.isEmpty(strText))
		{
			// 언어 중국어 선택시 써라 -CN/TW
			TranslationData data = new TranslationData();
			data.setText(strText);

			String source = mTranslationSource;
			String target = mTranslationTarget;

			if (source.equals("zh"))
			{
				source = "zh-CN";
			}
			else if (source.equals("hk"))
			{
				source = "zh-TW";
			}
			if (target.equals("zh"))
			{
				target = "zh-CN";
			}
			else if (target.equals("hk"))
			{
				target = "zh-TW";
			}

			data.setSource(source);
			data.setTarget(target);

			// Tested against the unmapped field, not the local copy.
			if (!mTranslationSource.equals(""))
			{
				tcf = new TranslationCloudFree();
				tcf.execute(data);
			}
		}
		final TranslationCloudFree task = tcf;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String strResult = "";
				if (task != null)
				{
					try
					{
						// get() blocks this worker thread, not the caller (mHandler's UI thread),
						// until the translation task ends. Any failure becomes the error marker below.
						strResult = task.get();
					}
					catch (Exception e)
					{
						Log.e("11", "translationResquset Exception : " + e);
						// 번역 에러 시
						strResult = "TranslationText_Error";
					}
				}
				// The result is handled back on the UI thread.
				final String ttsString = strResult;
				// The control update, speech playback and event dispatch run through mHandler
				// after the worker thread has the result.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (ttsString.equals("TranslationText_Error"))
						{
							speechMicOn();

						}
						else
						{
							// 번역이 성공했을때

							// 번역 출력
							if (mTransAtom != null)
								mTransAtom.setText(ttsString);

							// 블루투스 상태가 아닐 경우
							if (!isSppConnected())
							{

								// setTtsStage(true) runs before playback so results are held back
								// and the muted music stream is audible again.
								if (mTtsManager != null)
								{
									// TTS서버 연동 한 즉시 , 음성인식 화면 미표기용 값 저장
									setTtsStage(true);
									// A return of 0 means playback started; the report then waits
									// for message 204. Any other value undoes the speech state and
									// reports at once.
									if (mTtsManager.playTranslatorTextToSpeech(ttsString, null) == 0)
									{
										mTranslationText = ttsString;
										mTranslationSize = strText.length();
									} else {
										// TTS 음성출력 실패 시 음성인식 호출
										setTtsStage(false);
										lightDocEndInputEvent("번역정보", ttsString, strText.length() + "");
									}
								}
							}

							else
							{

								// With SPP connected nothing is spoken; the translation goes to
								// the script and then out as a one-element event argument.
								lightDocEndInputEvent("번역정보", ttsString, strText.length() + "");

								// data를 해당port로 전송한다.
								mLightJDoc.getEventListener().LightDocEventOccured(
										new LightDocEvent(TranslatorManager.this, LightDocEventType.BLUETOOTH_SPP_DATA_WRITE,
												getVarianData(ttsString)));

							}
							speechMicOn();
						}
					}
				});
			}
		}).start();
	}


	/**
	 * 스트림 데이터 요청
	 * 
	 * @param objData
	 */
	private void responseStreamingData(Object objData)
	{
		// Partial text is only shown and remembered; it is reported when a final path sends
		// mLastRecognizeText.
		String strData = null;
		if (objData instanceof String)
		{
			strData = (String)objData;
			if (strData != null && strData.length() != 0)
			{
				if (mSTTAtom != null)
					mSTTAtom.setText(strData);
				mLastRecognizeText = strData;
			}
		}
	}

	/**
	 * Handles message 13. It uses the remembered partial text because the limit timer ended the
	 * utterance without a final recognizer result.
	 */
	private void responseFinalData()
	{
		if (mLastRecognizeText != null && mLastRecognizeText.length() != 0)
		{
			setTranslaTorStage(true);
			Log.w("Stream", "STT 화면 출력");

			sendSttFoomEnd(mLastRecognizeText);

			// 음성인식 결과 자동번역
			if (isAutoTranslate)
			{
				// 번역요청
				translationResquset(mLastRecognizeText);
			}
			// 초기화
			mLastRecognizeText = "";
		}

	}

	/**
	 * 스트림 최종데이터 요청
	 * 
	 * @param objData
	 */
	private void responseFinalData(Object objData)
	{
		String strData = null;
		if (objData instanceof String)
		{
			strData = (String)objData;
			if (strData != null && strData.length() != 0)
			{
				setTranslaTorStage(true);

				sendSttFoomEnd(strData);

				// 음성인식 결과 자동번역
				if (isAutoTranslate)
				{
					// 번역요청
					translationResquset(strData);
				}
				// 초기화
				mLastRecognizeText = "";
			}
		}
	}

	// bos파일 롱애널로그 디시벨 관련
	private void changeDecidelLevel(int direction, int level)
	{
		if (direction == 10)
		{
			if (level >= mHighColorVector.size())
			{
				level = mHighColorVector.size() - 1;
			}
			else if (level <= 0)
			{
				level = 0;
			}
			if (mHighAtom != null)
				mHighAtom.setIndecitorBackgroundColor(mHighColorVector.get(level));

			if (mLowAtom != null)
				mLowAtom.setIndecitorBackgroundColor(mLowColorVector.get(0));
		}
		else
		{
			if (level >= mLowColorVector.size())
			{
				level = mLowColorVector.size() - 1;
			}
			else if (level <= 0)
			{
				level = 0;
			}
			if (mLowAtom != null)
				mLowAtom.setIndecitorBackgroundColor(mLowColorVector.get(level));

			if (mHighAtom != null)
				mHighAtom.setIndecitorBackgroundColor(mHighColorVector.get(0));
		}
	}

	/**
	 * Six upper colours for indexes 0 to 5 and two lower colours for indexes 0 and 1, matching
	 * what eventDecibelColor sends.
	 */
	private void initColorMap()
	{
		int cnt = 6;
		mHighColorVector = new Vector<>();
		mHighColorVector.setSize(cnt);

		mHighColorVector.set(0, getColor(175, 238, 238));
		mHighColorVector.set(1, getColor(255, 160, 122));
		mHighColorVector.set(2, getColor(240, 128, 128));
		mHighColorVector.set(3, getColor(255, 69, 0));
		mHighColorVector.set(4, getColor(255, 30, 30));
		mHighColorVector.set(5, getColor(178, 34, 34));

		cnt = 2;
		mLowColorVector = new Vector<>();
		mLowColorVector.setSize(cnt);

		mLowColorVector.set(0, getColor(0, 191, 255));
		mLowColorVector.set(1, getColor(135, 206, 235));
	}

	private int getColor(int r, int g, int b)
	{
		return Color.rgb(r, g, b);
	}

	private boolean isSppConnected()
	{
		return isSppConnected;
	}

	public void setSppConnected(boolean isSppConnected)
	{
		this.isSppConnected = isSppConnected;
	}

	/**
	 * Event payload of one variant holding the translated text.
	 */
	private CVariantX[] getVarianData(String data)
	{
		CVariantX[] erg = new CVariantX[1];
		erg[0] = new CVariantX(data);
		return erg;
	}

	/**
	 * Start: recognition results are held back, and the current nonzero music volume is captured
	 * and applied so speech is audible. End: results are allowed again and listening restarts if
	 * auto mode is on.
	 */
	public void setTtsStage(boolean isStart)
	{
		if (!m_bEnableStreaming)
		{
			mBoolVoiceRecoEnable = !isStart;

			if (isStart )
			{
				int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				// 스트리밍 중단시 0상태일경우 대비, 현재 스트리밍 음량값 기록해둬야한다!
				if (currentVolume != 0)
				{
					mStreamVolume = currentVolume;
				}
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mStreamVolume , 0);
			}
			else if (mBoolVoiceRecoAuto)
			{
				startRecognition();
			}
		}
	}

	/******************* TTS 서버 연동 제어 **************************/
	public void stopAppDestroy()
	{
		// tts 서버 연동 이벤트 종료
		if (mTtsManager != null)
			mTtsManager.stopAppDestroy();
	}

	// 결과값 적용
	public void configDataSettings(TranslatorServer tLangServer)
	{
		mTranslationSource = tLangServer.getSource();
		mTranslationTarget = tLangServer.getTarget();
		mTtsNegative = tLangServer.getTtsNegative();
		mTtsSpeed = tLangServer.getTtsSpeed();
		mVolumeLevel = tLangServer.getVolumeLevel();
		isReviewCheak = tLangServer.getReivewCheak().equals("1") ? true : false;
		mLimitTime = tLangServer.getLimitTime();

		if (mTtsManager != null)
		{
			mTtsManager.setTargetLanguage(mTranslationTarget);
			mTtsManager.setTtsLanguage(mTranslationTarget);
		}
	}

	/**
	 * Both forms send to script action 96; the three-argument form adds an extra value such as the
	 * elapsed time or source length.
	 */
	public int lightDocEndInputEvent(final String fileName, final String trValue)
	{
		String[] argv = { fileName, trValue };
		return mLightJDoc.executeScriptAction(-1, 96, argv, false);
	}

	public int lightDocEndInputEvent(final String fileName, final String trValue, final String second)
	{
		String[] argv = { fileName, trValue, second };
		return mLightJDoc.executeScriptAction(-1, 96, argv, false);
	}

	/**
	 * Elapsed time since message 14 is formatted with only seconds and milliseconds, so 3250 ms
	 * gives "03.250" and 61250 ms gives "01.250".
	 */
	private void sendSttFoomEnd(String text)
	{
		if (mStartStreamingTime > 0)
		{
			Long currentTime = System.currentTimeMillis() - mStartStreamingTime;
			Date time = new Date(currentTime);
			SimpleDateFormat format = new SimpleDateFormat("ss.SSS");
			String timeStr = format.format(time);

			lightDocEndInputEvent("음성정보", text, timeStr);
			mStartStreamingTime = 0l;
		}
		else
		{
			lightDocEndInputEvent("음성정보", text);
		}
	}

	/*** 음성 녹음 관련 ***/
	private AudioStreamVolumeObserver m_volumeObserver;

	/**
	 * Uses the document context; the listener is attached in startRecognition.
	 */
	public void initSpeechRecognizer()
	{
		mRecognizer = SpeechRecognizer.createSpeechRecognizer(mLightJDoc.getContext());
	}

	/**
	 * The current music volume is handed to the document and then muted, so the device sounds
	 * nothing while listening. Partial results are requested, and they drive the limit timer.
	 */
	public void startRecognition()
	{
		if (mLightJDoc != null)
		{	// 현재 음량을 저장해두고 음성인식 중에는 음소거
			 mLightJDoc.setSysVoulme(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		}

		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		try
		{
			Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
			intent.putExtra("calling_package", mLightJDoc.getActivityCtx().getPackageName());

			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
					mTranslationSource);
			// to receive partial results
			intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
			mRecognizer.setRecognitionListener(mClsRecoListener);

			mRecognizer.startListening(intent);
		}
		catch (Exception e)
		{
			// Failures while starting are only logged; the stream stays muted.
			Log.e("startRecognition", e.getMessage());
		}
	}

	/**
	 * Stops audio capture and then cancels, so no further results are delivered for this session.
	 */
	public void stopRecognition()
	{
		mRecognizer.stopListening();
		mRecognizer.cancel();
	}

	public void destroyRecognition()
	{
		// Callers must call initSpeechRecognizer afterwards before starting again.
		mRecognizer.destroy();
	}

	/*****************************************************************/

	/**
	 * 음성인식 불가 에러 발생 함수.
	 */
	private void showSpeechRecognizeWarnning()
	{
		boolean hasVlingoService = false;
		List<ResolveInfo> servicelist = mLightJDoc.getActivityCtx().getPackageManager()
				.queryIntentServices(new Intent(RecognitionService.SERVICE_INTERFACE), 0);

		String message = null;

		if (null != servicelist)
		{
			for (ResolveInfo ri : servicelist)
			{
				if (ri.toString().indexOf("vlingo") > 0)
				{
					hasVlingoService = true;
					break;
				}
			}
		}

		if (hasVlingoService || (null != servicelist && 1 < servicelist.size()))
		{
			message = "환경설정 (내 디바이스 / 언어 및 입력 / 음성인식기) 에서 만일 삼성(Vlingo 제공) 이면,\n기본 Google 인식으로 변경하시고 사용해 보시기 바랍니다.";
		}
		else
		{
			message = "네트워크 오류가 발생 하였습니다.";
		}
		showAlertDialog(mLightJDoc.getActivityCtx(), "환경설정", message);
	}

	/**
	 * 간단 Dialog 화면 팝업
	 * 
	 * @param context
	 * @param title
	 * @param message
	 */
	private void showAlertDialog(Context context, String title, String message)
	{

		// The OK listener adds no behaviour of its own.
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(context);
		builder.setIcon(R.drawable.mbiz_pop_title_icon_config);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});

		builder.show();
	}

	private void speechMicOn()
	{
	}

	public void setTranslaTorStage(boolean isTranslaTorStage)
	{
	}

	/**
	 * Maps truncated dB to a band and an indicator code: above 8 gives (10,5), 7–8 (10,4), 5–6
	 * (10,3), 3–4 (10,2), 1–2 (10,1), -1–0 (10,0), -3–-2 (11,1), and anything lower (11,0). For
	 * example -3 gives code 11 with index 1.
	 */
	private void eventDecibelColor(int rms)
	{
		int size = 5;
		if (rms > 8)
		{ // HIGH 3
			mHandler.sendMessage(MessageLib.getMesage(10, size));
		}
		else if (6 < rms && rms <= 8)
		{ // HIGH 2
			mHandler.sendMessage(MessageLib.getMesage(10, size - 1));
		}
		else if (4 < rms && rms <= 6)
		{ // HIGH 1
			mHandler.sendMessage(MessageLib.getMesage(10, size - 2));
		}
		else if (2 < rms && rms <= 4)
		{ // LOW 2
			mHandler.sendMessage(MessageLib.getMesage(10, size - 3));
		}
		else if (0 < rms && rms <= 2)
		{ // LOW 1
			mHandler.sendMessage(MessageLib.getMesage(10, size - 4));
		}
		else if (-2 < rms && rms <= 0)
		{ // LOW 0
			mHandler.sendMessage(MessageLib.getMesage(10, size - 5));
		}

		else if (-4 < rms && rms <= -2)
		{ // LOW up
			mHandler.sendMessage(MessageLib.getMesage(11, size - 4));
		}
		else
		{ // LOW HIGH 0
			mHandler.sendMessage(MessageLib.getMesage(11, size - 5));
		}
	}

	/**
	 * Timer 시작
	 * @param nEvendId
	 * @param nTimeOut
	 */
	private void startLimitTimer(final int nEvendId, long nTimeOut)
	{
		// 타이머 만료를 메인 스레드에서 처리하기 위한 핸들러
		final Handler objHandler = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (msg.what == 0)
				{
					timerLimitProc(nEvendId);
				}
			}
		};
		
		m_objTimer = new Timer();		// 일정 구현 타이머 스케줄러
		TimerTask oTimerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				objHandler.sendEmptyMessage(0);
			}
		};
		// 반복적으로 수행할 TimerTask (수행할 내용), 작업 시작지연시간 ,반복의 시간 간격 (단위 ms)
		m_objTimer.schedule(oTimerTask, nTimeOut, nTimeOut );				
	}

	
	/**
	 * Timer 해제 함수
	 * @param nEvendId
	 */
	private void cancelLimitTimer(int nEvendId)
	{
		// Clearing the field lets repeated cancels and the next startLimitTimer work without
		// leftover timers.
		if (m_objTimer != null)
		{
			m_objTimer.cancel();
			m_objTimer.purge();
			m_objTimer = null;
		}
	}
	
	/**
	 * Timer Hnadler
	 */
	private void timerLimitProc(int nEventId)
	{
		// Cancelled first so the repeating schedule cannot fire this again.
		cancelLimitTimer(0);

		// With no text, the timer just lapses and listening continues.
		if (!StringLib.isEmpty(mLastRecognizeText))
		{
			// 음성 녹음 최종 종료
			stopRecognition();
			// Results stay held back until resume or the end of speech output sets the flag again;
			// message 13 then reports the remembered text.
			mBoolVoiceRecoEnable = false;

			mHandler.sendMessage(MessageLib.getMesage(13));

			Log.d("RecognitionListener", "AutoLimit");

		}

	}

	
}
