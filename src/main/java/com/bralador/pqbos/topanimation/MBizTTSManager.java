/*
 * Wraps Android TextToSpeech for animation, translator and script playback. Each constructor
 * builds an engine, preferring PACKAGE_NAME_GOOGLE_TTS when it is installed, and tags utterances
 * with one of three ids through mSpeckTTsMap. The startSpeech methods either speak at once and set
 * m_bSpeaking, or append the text to m_TTS_Q (and sometimes the core to m_TTSCore_Q). The listener
 * from setOnTTSCallBack drains that queue in onDone, then ends the attached animation cores on the
 * main thread. utteranceProgressListener instead routes start and done by utterance id to the
 * Handler, the LightJDoc event listener and the OnAtomExcuteListenr. Locale choice runs through
 * mCountryMap, m_TTS_Locale and the shared RECSETTING.TTS_LANGUAGE, and a speak that fails is
 * retried through mPendingTextToSpeech.
 */
package com.bralador.pqbos.topanimation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.util.Log;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.event.LightDocEvent;
import com.bralador.pqbos.model.event.LightDocEventType;
import com.bralador.pqbos.topanimation.animation.SoundAnimationCore;
import com.bralador.pqbos.topanimation.animation.SoundTTSAnimationCore;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.define.RECSETTING;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;

/**
 * The speaking and setting methods return early through isEnableTTS when the SDK level is below
 * 15.
 */
@SuppressLint("NewApi")
public class MBizTTSManager {
	private TextToSpeech				m_objTTS;
	private Context						m_objContext;
	private Handler						m_objHandler;
	/**
	 * Package name of the engine chosen at construction: PACKAGE_NAME_GOOGLE_TTS if getEngines
	 * lists it, otherwise the device default. setTtsLanguage reads it to choose the warning text.
	 */
	private String 						m_TTS_Engine;
	private String						m_TTS_VOLUME 			= "1";
	/**
	 * Stored rate handed to setSpeechLocale. The int constructor stores its raw step here, for
	 * example 5, and applies a mapped rate separately.
	 */
	private double						m_TTS_RATE 				= 1;
	/**
	 * This class's own busy flag, separate from the engine's isSpeaking. It is set when playback
	 * starts here and cleared by onDone, stopSpeech or setSpeaking, and the startSpeech methods
	 * use it to choose between speaking now and queuing.
	 */
	private boolean                     m_bSpeaking             = false;

	/**
	 * Pending texts, created on first use. The setOnTTSCallBack listener polls one per finished
	 * utterance, and null and empty both mean nothing is pending.
	 */
	public Queue<String>                m_TTS_Q;
	/**
	 * Cores queued beside texts by startSpeech2. They are polled in step with m_TTS_Q in onDone,
	 * and once the last text has been handed over, the remaining core is ended after the engine
	 * broadcasts queue completion.
	 */
	public Queue<SoundTTSAnimationCore> m_TTSCore_Q;
	/**
	 * Cores whose AnimationEnd runs when the queue has run dry, unless stopSpeech marked them
	 * destroyed.
	 */
	private SoundTTSAnimationCore 		m_objTTSSoundCore;
	private SoundAnimationCore 			m_objSoundAnimationCore;
	/**
	 * Text most recently sent to the engine; reset to empty when the queue runs out.
	 */
	private String						m_TTS_StrValue 			= "";
    /**
     * Set by playTranslatorTextToSpeech and ended on the UI thread in
     * utteranceProgressListener.onDone when the document context is an Activity.
     */
    private AnimationBaseCore			m_objAnimationCore;
	
	/**
	 * Engines by name for GetTTSEngineByName. It is filled only through set_ttsMap, and unknown
	 * keys fall back to m_objTextToSpeech.
	 */
	private HashMap<String, TextToSpeech> m_TTsMap 				= new HashMap<String, TextToSpeech>();
	private HashMap<String, MBizTTSManager> m_TTsManagerMap		= new HashMap<String, MBizTTSManager>();
	/**
	 * The engine that every speak, locale and rate call goes through. playTextToSpeech may replace
	 * it through initTextToSpeech after a failed speak.
	 */
	private TextToSpeech				m_objTextToSpeech;
	private LightJDoc					mLightDoc;

	/**
	 * Utterance ids stored under the utteranceId key of mSpeckTTsMap. Which one is used depends on
	 * the constructor, and utteranceProgressListener routes its callbacks by comparing against
	 * them.
	 */
	private static final String SPECK_ID 							= "SOFTPOWER_TRANSLATOR";
	private static final String SCRIPT_TTS_ID 						= "SOFTPOWER_TTS";
	private static final String ANIMATION_TTS_ID 					= "SOFTPOWER_ANIMATION";
	private static final int LOCALE_KEY_KR 							= 1;
	private static final int LOCALE_KEY_EN 							= 2;
	/**
	 * Notified when an utterance other than a script or translator one finishes, or when
	 * stopSpeech interrupts one that is in progress.
	 */
	private OnAtomExcuteListenr mAtomExcuteListener;
	public interface OnAtomExcuteListenr {
		void onAtomExcute();
	}
	
	private double mTranslatorTtsRate 								= 0.8;
	/**
	 * Key into mCountryMap applied by initTtsData at engine init. It is also matched as a
	 * substring against voice names in playTranslatorTextToSpeech.
	 */
	private String mTargetLanguage 									= "en";
	/**
	 * Legacy params map passed to speak. Only its utteranceId entry is set, and that id is what
	 * the progress callbacks receive.
	 */
	private HashMap<String, String> mSpeckTTsMap 					= new HashMap<String, String>();
	/**
	 * Chooses between two named network voices per language in playTranslatorTextToSpeech: 0 picks
	 * the first, 1 the second, and any other value leaves the voice unchanged.
	 */
	private int nType                                               =0;

	//Google TTS 엔진의 패키지명(어플리케이션 ID)
	private static final String PACKAGE_NAME_GOOGLE_TTS 			= "com.google.android.tts";
	
	/**
	 * Used only by the (Context, double, int) constructor. On a successful init with an engine
	 * already stored, it applies the locale code and pitch, then installs the queue-draining
	 * listener.
	 */
	TextToSpeech.OnInitListener mainOninitListener 					= new TextToSpeech.OnInitListener() {
		public void onInit(int status) {
			if (status == TextToSpeech.SUCCESS) {
				// Reached only when no engine is stored yet. It creates one, chooses m_TTS_Engine
				// and returns, leaving settings and the listener to the new engine's own init
				// callback.
				if(m_objTextToSpeech == null) {
					m_objTextToSpeech 		= new TextToSpeech(m_objContext.getApplicationContext(), new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            if(status == TextToSpeech.SUCCESS) {
                                setOnTTSSetting();
                                setOnTTSCallBack();
                            }
                        }
                    }, PACKAGE_NAME_GOOGLE_TTS);
				    //현재 디바이스에 설치되어 있는 Google TTS의 패키지명을 가져온다.
				    List<TextToSpeech.EngineInfo> list 	= m_objTextToSpeech.getEngines();
				    boolean isGoogleTTSEnabled 			= false;
				    // Linear scan of the installed engines; the first name match is enough.
				    for (int nIndex = 0; nIndex < list.size(); nIndex++) {
				        if (list.get(nIndex).name.equals(PACKAGE_NAME_GOOGLE_TTS)) {
				            isGoogleTTSEnabled = true;
				            break;
				        }
				    }
				    
				    //디바이스에 Google TTS가 설치되어 있다면 Google TTS 엔진을 사용한다.
				    //Google TTS가 설치되어 있지 않다면 디폴트 엔진을 그대로 사용한다.
				    m_TTS_Engine 		= (false == isGoogleTTSEnabled) ? m_objTextToSpeech.getDefaultEngine() : PACKAGE_NAME_GOOGLE_TTS;
				    return;
				}
                setOnTTSSetting();
                setOnTTSCallBack();
			}
		}	
	};
	
	/**
	 * Builds the engine through initTextToSpeech, which uses ContextApplication's activity context
	 * rather than the one passed here, then maps nRate to a speech rate. The steps -10, -5, 0, 5
	 * and 10 map to 0.01, 0.1, 1.0, 2.0 and 3.0, and any other value is scaled by 0.01, so 50
	 * gives 0.5. Utterances carry SPECK_ID, so progress reaches the Handler as messages 203 and
	 * 204.
	 */
	public MBizTTSManager(Context context, Handler handler, int nRate) {
		m_objContext 		= context;
		m_objHandler 		= handler;
		m_TTS_RATE 			= nRate;
				
		initTextToSpeech();
		initLocaleData();

		switch (nRate) {
			case -10:
				m_objTextToSpeech.setSpeechRate(0.01f); break;
			case -5:
				m_objTextToSpeech.setSpeechRate(0.1f); break;
			case 0:
				m_objTextToSpeech.setSpeechRate(1.0f); break;
			case 5:
				m_objTextToSpeech.setSpeechRate(2.0f); break;
			case 10:
				m_objTextToSpeech.setSpeechRate(3.0f); break;
			default:
				m_objTextToSpeech.setSpeechRate(0.01f * nRate); break;
		}

		// Set after initTextToSpeech. A pending text flushed by the init callback uses whatever
		// this map holds at that moment.
		mSpeckTTsMap 		= new HashMap<String, String>();
		mSpeckTTsMap.put("utteranceId", SPECK_ID);
	}
	
	/**
	 * Script playback, with the engine built on the document's activity context. Once it
	 * initialises, initDataPlay speaks the script text and language if they were set beforehand
	 * through the setters. Utterances carry SCRIPT_TTS_ID and are reported to the document as play
	 * and done events. Errors during construction are logged and swallowed; if the TextToSpeech
	 * constructor itself threw, no engine is stored.
	 */
	public MBizTTSManager(LightJDoc doc) {
		try {
			m_objTextToSpeech 			= new TextToSpeech(doc.getActivityCtx(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if(status == TextToSpeech.SUCCESS) {
                        initDataPlay();
                        m_objTextToSpeech.setOnUtteranceProgressListener(utteranceProgressListener);
                    }
                }
            }, PACKAGE_NAME_GOOGLE_TTS);
			
			//현재 디바이스에 설치되어 있는 Google TTS의 패키지명을 가져온다.
			List<TextToSpeech.EngineInfo> list 		= m_objTextToSpeech.getEngines();
			boolean isGoogleTTSEnabled 				= false;
			for (int nIndex = 0; nIndex < list.size(); nIndex++) {
			    if (list.get(nIndex).name.equals(PACKAGE_NAME_GOOGLE_TTS)) {
					isGoogleTTSEnabled 				= true;
			        break;
			    }
			}
			
			//디바이스에 Google TTS가 설치되어 있다면 Google TTS 엔진을 사용한다.
			//Google TTS가 설치되어 있지 않다면 디폴트 엔진을 그대로 사용한다.
			m_TTS_Engine 							= (false == isGoogleTTSEnabled) ? m_objTextToSpeech.getDefaultEngine() : PACKAGE_NAME_GOOGLE_TTS;
		}
		catch(Exception e) {
			Log.e(this.getClass().getSimpleName(),"MBizTTSManager Exception ; "+e);
		}
		
		mLightDoc 									= doc;
		
		initLocaleData();
		if(mSpeckTTsMap == null) {
			mSpeckTTsMap 							= new HashMap<String, String>();
		}
		
		mSpeckTTsMap.put("utteranceId", SCRIPT_TTS_ID);
	}
	
	/**
	 * Builds the engine on the named package only when isEnableTTS allows it; otherwise
	 * m_objTextToSpeech stays null. Init applies m_TTS_Locale through setTtsLanguage(int), sets
	 * pitch 1 and installs the queue-draining listener. nRate is stored but not applied to the
	 * engine here.
	 */
	public MBizTTSManager(Context context, double nRate, int nLocale, String engine_Name) {
		TextToSpeech.OnInitListener tempOninitListener 	= new TextToSpeech.OnInitListener() {
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					// A second engine is created only if none was stored when init completed.
					// Settings are then applied to whichever engine is stored.
					if(m_objTextToSpeech == null) {
						m_objTextToSpeech 		= new TextToSpeech(m_objContext.getApplicationContext(), new TextToSpeech.OnInitListener() {
		                        @Override
		                        public void onInit(int status) { }
		                    }, engine_Name);
					}
					setOnTTSSetting();
					setOnTTSCallBack();
				}
			}	
		};
		
		m_objContext 		= context;
		m_TTS_RATE 			= nRate;
		m_TTS_Locale 		= nLocale;
		
		if(this.isEnableTTS()) {
			m_objTextToSpeech 	= new TextToSpeech(m_objContext.getApplicationContext(), tempOninitListener, engine_Name);
		}
		
	    mSpeckTTsMap 		= new HashMap<String, String>();
	    mSpeckTTsMap.put("utteranceId", ANIMATION_TTS_ID);
	}
	
	/**
	 * Returns before storing anything when the SDK is below 15, which leaves both the context and
	 * the engine null. Otherwise the engine uses mainOninitListener, so a completed init applies
	 * the locale code, pitch and queue-draining listener.
	 */
	public MBizTTSManager(Context context, double nRate, int nLocale) {
		if(false == this.isEnableTTS()) return;

		m_objContext 		= context;
		m_TTS_RATE 			= nRate;
		m_TTS_Locale 		= nLocale;

		List<TextToSpeech.EngineInfo> list 	= null;
		boolean isGoogleTTSEnabled 			= false;
		m_objTextToSpeech 					= new TextToSpeech(m_objContext.getApplicationContext(), mainOninitListener, PACKAGE_NAME_GOOGLE_TTS);

		//현재 디바이스에 설치되어 있는 Google TTS의 패키지명을 가져온다.
		list 								= m_objTextToSpeech.getEngines();
		for (int index = 0; index < list.size(); index++) {
		    if (list.get(index).name.equals(PACKAGE_NAME_GOOGLE_TTS)) {
		        isGoogleTTSEnabled 			= true;
		        break;
		    }
		}

		//디바이스에 Google TTS가 설치되어 있다면 Google TTS 엔진을 사용한다.
		//Google TTS가 설치되어 있지 않다면 디폴트 엔진을 그대로 사용한다.
		m_TTS_Engine 						= (false == isGoogleTTSEnabled) ? m_objTextToSpeech.getDefaultEngine() : PACKAGE_NAME_GOOGLE_TTS;

		mSpeckTTsMap 						= new HashMap<String, String>();
		mSpeckTTsMap.put("utteranceId", ANIMATION_TTS_ID);
		initLocaleData();
	}
    /**
     * Same engine setup as the rate constructor, without setting a rate. It keeps the document, so
     * translator (SPECK_ID) utterances also call stopMasking when done and dialogs open on the
     * document's activity.
     */
    public MBizTTSManager(Context context, Handler handler, LightJDoc doc) {
        m_objContext 		= context;
        m_objHandler 		= handler;
        mLightDoc 		    = doc;

        initTextToSpeech();
        initLocaleData();

        mSpeckTTsMap 		= new HashMap<String, String>();
        mSpeckTTsMap.put("utteranceId", SPECK_ID);
    }
	
	/**
	 * Text whose speak failed; it is spoken once the recreated engine initialises and is then
	 * cleared.
	 */
	private String mPendingTextToSpeech;
	/**
	 * Creates the engine on the application context of ContextApplication's activity context,
	 * preferring PACKAGE_NAME_GOOGLE_TTS. On a successful init it applies mTargetLanguage through
	 * initTtsData, installs utteranceProgressListener and speaks any pending text. The engine
	 * check through getEngines runs right after construction, before init has completed.
	 */
	private void initTextToSpeech() {
		m_objTextToSpeech 								= new TextToSpeech(ContextApplication.getInstance().getActivityContext().getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if(status == TextToSpeech.SUCCESS) {
					initTtsData();
					m_objTextToSpeech.setOnUtteranceProgressListener(utteranceProgressListener);
					if(mPendingTextToSpeech != null) {
						// QUEUE_FLUSH drops anything still queued in the engine, so only the
						// latest pending text is spoken.
						m_objTextToSpeech.speak(mPendingTextToSpeech, TextToSpeech.QUEUE_FLUSH, mSpeckTTsMap);
						mPendingTextToSpeech = null;
					}
				}
			}
		}, PACKAGE_NAME_GOOGLE_TTS);
		
		//현재 디바이스에 설치되어 있는 Google TTS의 패키지명을 가져온다.
		List<TextToSpeech.EngineInfo> list 				= m_objTextToSpeech.getEngines();
		boolean isGoogleTTSEnabled 						= false;
		for (int nIndex = 0; nIndex < list.size(); nIndex++) {
		    if (list.get(nIndex).name.equals(PACKAGE_NAME_GOOGLE_TTS)) {
				isGoogleTTSEnabled 						= true;
		        break;
		    }
		}
		
		//디바이스에 Google TTS가 설치되어 있다면 Google TTS 엔진을 사용한다.
		//Google TTS가 설치되어 있지 않다면 디폴트 엔진을 그대로 사용한다.
		m_TTS_Engine 									= (false == isGoogleTTSEnabled) ? m_objTextToSpeech.getDefaultEngine() : PACKAGE_NAME_GOOGLE_TTS;
	}
	/**
	 * Picks the first voice whose name contains the current voice's language code, for example ko
	 * for a Korean voice. Nothing changes if voices are unavailable or none match.
	 */
	@SuppressLint("InlinedApi")
	private void setVoices(int n) {
		Voice voice = null;

		Set<Voice> voices = m_objTextToSpeech.getVoices();
		if(voices == null){
			return;
		}
		String lang = m_objTextToSpeech.getVoice().getLocale().getLanguage();
		for (Voice v : voices) {
			if(v.getName().contains(lang)){
				voice = v;
				break;
			}
		}
		if(voice != null) {
			m_objTextToSpeech.setVoice(voice);
		}
	}

	/**
	 * Internal locale code. setLocale writes 0, 1, 3 or 4, while localsetting and the constructors
	 * store what they are given. Code 0 turns on first-character language detection in
	 * startSpeech(SoundAnimationCore) and startSpeechQueue.
	 */
	private int m_TTS_Locale 		= 0;
	@SuppressLint("InlinedApi")
	private void setOnTTSSetting() {
		setTtsLanguage(m_TTS_Locale);
		m_objTextToSpeech.setPitch(1);
	}
	@SuppressLint("InlinedApi")
	private void setOnTTSCallBack() {
		if(Integer.parseInt(Build.VERSION.SDK) >= 15) {
			m_objTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
				@Override
				public void onStart(String arg0) { }

				@Override
				public void onError(String arg0) { }

				@Override
				public void onDone(String arg0) {
					// Queue not empty: the next text is spoken. With two texts queued, the first
					// onDone starts text 1 and the second starts text 2 and arms the completion
					// receiver.
					if(m_TTS_Q != null && !m_TTS_Q.isEmpty() ) {
						startSpeechQueue(m_TTS_Q.poll());
						// After the last text is handed over, a one-shot receiver waits for
						// ACTION_TTS_QUEUE_PROCESSING_COMPLETED and unregisters itself. If no
						// texts remain, it ends the next queued core and clears the core queue.
						if(m_TTS_Q.isEmpty()){
							IntentFilter filter = new IntentFilter();
							filter.addAction(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
							BroadcastReceiver receiver = new BroadcastReceiver(){
								@Override
								public void onReceive(Context context, Intent intent) {
									if(intent.getAction().equals(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED)){
										m_objContext.unregisterReceiver(this);
										if((m_TTSCore_Q != null && m_TTSCore_Q.size() > 0) && m_TTS_Q.size() == 0){
											new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
												@Override
												public void run() {
									            	SoundTTSAnimationCore core = m_TTSCore_Q.poll();
									            	if(core != null) core.AnimationEnd();
									                m_TTSCore_Q.clear();

										        }
											}, 0 );
										}
									}
								}
							};
							m_objContext.registerReceiver(receiver, filter);
						}else if(m_TTSCore_Q != null){
							m_TTSCore_Q.poll();
						}
					}
					else {
						// Nothing queued means playback is over. The busy flag is released so the
						// next startSpeech speaks immediately.
						m_TTS_StrValue 				= "";
						m_bSpeaking 				= false;
						if(m_objTTSSoundCore != null) {
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									// isDestroy marks a core stopped by stopSpeech. Such a core is
									// not ended again, and the flag is reset so the core can be
									// reused.
									if(!( m_objTTSSoundCore.isDestroy())) m_objTTSSoundCore.AnimationEnd();
				                    m_objTTSSoundCore.setIsDestroy(false);
						        }
							}, 0 );	
						}
						if(m_objSoundAnimationCore != null) {
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									if(!( m_objSoundAnimationCore.isDestroy())) m_objSoundAnimationCore.AnimationEnd();
				                    m_objSoundAnimationCore.setIsDestroy(false);
						 
						        }
							}, 0 );	
						}
					}
				}
			});
		}
	}
	
	public TextToSpeech getTextToSpeech(){
		return m_objTextToSpeech;
	}
	
	   /**
	    * Maps the language to the internal locale code: ko is 1, en is 0, ja is 3 and zh is 4, and
	    * anything else falls back to 0. Matching uses contains, not equality.
	    */
	   public void setLocale (Locale locale) {
           // The engine already gets the exact locale here; the internal code set below only
           // steers later calls such as LocaleCheck.
           m_objTextToSpeech.setLanguage(locale);

           if (locale.getLanguage().contains("ko"))
               m_TTS_Locale = 1;
           else if (locale.getLanguage().contains("en"))
               m_TTS_Locale = 0;
           else if (locale.getLanguage().contains("ja"))
        	   m_TTS_Locale = 3;
           else if (locale.getLanguage().contains("zh"))
        	   m_TTS_Locale = 4;
           else
               m_TTS_Locale = 0;
	    }

	/**
	 * Picks Korean, US English or Japanese by substring of l. Anything else, or a result of
	 * missing data or not supported, falls back to Japanese when LocaleManager reports Japanese
	 * and to Korean otherwise. A null l throws and lands in the same fallback.
	 */
	public void setLocaale(String l) {
		if(m_objTextToSpeech == null) return;
		try{
			int nResult=0;
		    if(l.contains("ko")){
		    	nResult = m_objTextToSpeech.setLanguage(Locale.KOREA);
		    }
		    else if(l.contains("en")){
		    	nResult = m_objTextToSpeech.setLanguage(Locale.US);
		    }
		    else if(l.contains("ja")) {
		    	nResult = m_objTextToSpeech.setLanguage(Locale.JAPAN);
		    }else{	        	
		    	if(LocaleManager.getInstance().isJapaness())
		    		nResult = m_objTextToSpeech.setLanguage(Locale.JAPAN);
		    	else 
		    		nResult = m_objTextToSpeech.setLanguage(Locale.KOREA);
		    }	
			if (nResult == TextToSpeech.LANG_MISSING_DATA || nResult == TextToSpeech.LANG_NOT_SUPPORTED) {
	        	if(LocaleManager.getInstance().isJapaness())
	        		m_objTextToSpeech.setLanguage(Locale.JAPAN);
	        	else 
	        		m_objTextToSpeech.setLanguage(Locale.KOREA);
		    }
		}catch(Exception e){
        	if(LocaleManager.getInstance().isJapaness())
        		m_objTextToSpeech.setLanguage(Locale.JAPAN);
        	else 
        		m_objTextToSpeech.setLanguage(Locale.KOREA);
		}
	}
	
	/**
	 * Looks at up to the first 10 characters, and one Korean character selects Korean. Otherwise
	 * m_TTS_Locale decides, and code 1 sets nothing, keeping the previous language. For example,
	 * "Hello 안녕" has its first Korean character at index 6, inside the window, so Korean is
	 * chosen.
	 */
	public void LocaleCheck(String strTTS) {
		if(StringLib.isEmpty(strTTS)) return;
		
		int nCount 					= strTTS.length();
		boolean bIsKorean 			= false;
		if(nCount > 10) nCount 		= 10;
		for (int i = 0; i < nCount; i++) {
			if(StringLib.isKorean(strTTS.charAt(i))) {
				bIsKorean 			= true;
				break;
			}
		}
		if(bIsKorean) setSpeechLocale(Locale.KOREAN, m_TTS_RATE);
		else {
		    switch (m_TTS_Locale) {
		        case 0:
		        case 2: setSpeechLocale(Locale.ENGLISH, m_TTS_RATE); break;
		        case 3: setSpeechLocale(Locale.JAPAN, m_TTS_RATE); break;
		        case 4: setSpeechLocale(Locale.CHINA, m_TTS_RATE); break;
            }
		}
    }
    /**
     * This overload only records the text and core when idle; playback is not started here. When
     * busy, the text and core are queued together, and each queue is created when it is
     * missing.
     */
    public void startSpeech2(String p_strMsg, SoundTTSAnimationCore p_Core) {
        if(false == this.isEnableTTS()) return;
        // The idle check calls this class's isSpeaking, which returns the same m_bSpeaking flag.
        if(m_objTextToSpeech != null && !isSpeaking() && !m_bSpeaking){
            m_bSpeaking = true;
            LocaleCheck(p_strMsg);

            m_TTS_StrValue = p_strMsg;
            m_objTTSSoundCore = p_Core;
        }else{
            if(m_TTS_Q == null){
                m_TTS_Q = new LinkedList<String>();
            }
            if(m_TTSCore_Q == null){
                m_TTSCore_Q = new LinkedList<SoundTTSAnimationCore>();
            }
            m_TTS_Q.offer(p_strMsg);
            m_TTSCore_Q.offer(p_Core);
        }
    }

    /**
     * Speaks at once when idle. When busy, only the text is queued and p_objAnimationCore is not
     * kept.
     */
    public void startSpeech2(String p_strMsg, AnimationBaseCore p_objAnimationCore) {
	    if(false == this.isEnableTTS()) return;
        if(m_objTextToSpeech != null && !isSpeaking() && !m_bSpeaking){
            m_bSpeaking = true;
            LocaleCheck(p_strMsg);
            m_TTS_StrValue = p_strMsg;
            playTextToSpeech(p_strMsg);
        }else{
            if(m_TTS_Q == null && m_TTSCore_Q == null){
                m_TTS_Q = new LinkedList<String>();
                m_TTSCore_Q = new LinkedList<SoundTTSAnimationCore>();
            }
            m_TTS_Q.offer(p_strMsg);
        }
    }
	
	/**
	 * Only m_bSpeaking gates playback here, not the engine's own state. A SoundTTSAnimationCore
	 * argument becomes the core ended when the queue drains; other core types are not kept. When
	 * busy, the text is appended to m_TTS_Q.
	 */
	public void startSpeech(String p_strMsg, AnimationBaseCore p_objAnimationCore) {
		if(false == this.isEnableTTS()) return;
		Log.e("////////startSpeech",m_objTextToSpeech+"  "+m_objTextToSpeech.isSpeaking()+"  "+m_bSpeaking);
		if(m_objTextToSpeech != null && !m_bSpeaking){
			if(p_objAnimationCore instanceof SoundTTSAnimationCore){
				m_objTTSSoundCore = (SoundTTSAnimationCore) p_objAnimationCore;
			}
			m_TTS_StrValue = p_strMsg;
			m_bSpeaking = true;
			if(playTextToSpeech(p_strMsg) == TextToSpeech.ERROR) {
				new Intent().setAction(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
			}
		}else{
			if(m_TTS_Q == null){
				m_TTS_Q = new LinkedList<String>();
			}
			m_TTS_Q.offer(p_strMsg);
		}
	}
	
	/**
	 * Acts as a toggle per core: calling again with the same core while speaking stops the engine,
	 * clears the busy flag and drops the queue instead of queuing. A different core while busy has
	 * only its text queued, and the first core stays the one to end. If no core was held, the new
	 * one is recorded before queuing.
	 */
	public void startSpeech(String p_strMsg, SoundTTSAnimationCore p_objTTSSoundCore) {
		if(false == this.isEnableTTS()) return;
		Log.e("////////startSpeech",m_objTextToSpeech+"  "+m_objTextToSpeech.isSpeaking()+"  "+m_bSpeaking);
		if(m_objTextToSpeech != null && !m_bSpeaking){
			m_objTTSSoundCore = p_objTTSSoundCore;	
			m_TTS_StrValue = p_strMsg;
			m_bSpeaking = true;
			playTextToSpeech(p_strMsg);
		}else{
			if(m_objTTSSoundCore != null){
				if(m_objTTSSoundCore == p_objTTSSoundCore){
					m_objTextToSpeech.stop();
					m_bSpeaking = false;
					if(m_TTS_Q != null) m_TTS_Q = null;
					return;
				}
			}else{
				m_objTTSSoundCore = p_objTTSSoundCore;
			}
			if(m_TTS_Q == null){
				m_TTS_Q = new LinkedList<String>();
			}
			m_TTS_Q.offer(p_strMsg);
		}
	}

	/**
	 * The busy test uses both the engine's isSpeaking and m_bSpeaking. With m_TTS_Locale 0, the
	 * first character picks the language: Korean or a digit gives Korean and anything else
	 * English, so "3 items" is spoken with the Korean locale. The message must be non-empty on
	 * that path because charAt(0) is read. It has the same same-core toggle as the
	 * SoundTTSAnimationCore overload.
	 */
	public void startSpeech(String p_strMsg, SoundAnimationCore p_objSoundAnimationCore) {
		if(false == this.isEnableTTS()) return;

		if(m_objTextToSpeech != null && !m_objTextToSpeech.isSpeaking() && !m_bSpeaking){
			if(m_TTS_Locale == 0) {
				m_bSpeaking = true;
				m_objSoundAnimationCore = p_objSoundAnimationCore;
				if(StringLib.isKorean(p_strMsg.charAt(0)) || StringLib.isNumber(p_strMsg.substring(0, 1)))
					setSpeechLocale(Locale.KOREAN, m_TTS_RATE);
				else
					setSpeechLocale(Locale.ENGLISH, m_TTS_RATE);
			}
			m_bSpeaking = true;
			m_objSoundAnimationCore = p_objSoundAnimationCore;
			m_TTS_StrValue = p_strMsg;
			playTextToSpeech(p_strMsg);
		}else{
			if(m_objSoundAnimationCore != null){
				if(m_objSoundAnimationCore == p_objSoundAnimationCore){
					m_objTextToSpeech.stop();
					m_bSpeaking = false;
					if(m_TTS_Q != null) m_TTS_Q = null;
					return;
				}
			}else{
				m_objSoundAnimationCore = p_objSoundAnimationCore;
			}
            if(m_TTS_Q == null){
                m_TTS_Q = new LinkedList<String>();
            }
            m_TTS_Q.offer(p_strMsg);
		}
	}
	/**
	 * Speaks a text already taken from the queue, without checking busy state. With locale 0, a
	 * Korean first character picks Korean, a leading digit defers to LocaleCheck, and anything
	 * else picks English. For example, "10 apples" goes to LocaleCheck, which finds no Korean and
	 * with code 0 selects English.
	 */
	public void startSpeechQueue(String str){
		if(false == this.isEnableTTS()) return;

		if(m_TTS_Locale == 0) {
			m_bSpeaking = true;
			if(StringLib.isKorean(str.charAt(0)) ) setSpeechLocale(Locale.KOREAN, m_TTS_RATE);
			else if(StringLib.isNumber(str.substring(0, 1))){
               LocaleCheck(str);
			}
			else setSpeechLocale(Locale.ENGLISH, m_TTS_RATE);
		}
		m_TTS_StrValue = str;
		playTextToSpeech(str);
	}
	
	/**
	 * Reads the TTS_SET flag from the MbizInfo preferences and returns false when it is absent.
	 */
	public boolean getTTS() {
		return m_objContext.getSharedPreferences("MbizInfo", 0).getBoolean("TTS_SET", false);
    }

    /**
     * Clears both queues and marks held cores destroyed, so a later drain callback skips
     * AnimationEnd for them, then stops the engine. The atom listener fires only if something was
     * playing, so repeated calls notify once.
     */
    public void stopSpeech() {
		if(m_TTS_Q != null){
			m_TTS_Q.clear();
			if(m_TTSCore_Q != null){			
				m_TTSCore_Q.clear();
			}
		}
		if(m_objTTSSoundCore != null) {
			m_objTTSSoundCore.setIsDestroy(true);
		}
		if(m_objSoundAnimationCore != null) {
			m_objSoundAnimationCore.setIsDestroy(true);
		}

		m_objTextToSpeech.stop();

		if(m_bSpeaking && mAtomExcuteListener != null)
			mAtomExcuteListener.onAtomExcute();

		m_bSpeaking = false;
	}
	
	/**
	 * Records the locale in the shared RECSETTING.TTS_LANGUAGE, which localsetting code 0 reads
	 * back, and applies it to the engine. The rate argument does not affect the result.
	 */
	public void setSpeechLocale(Locale locale, double nRate) {
		if(!RECSETTING.TTS_LANGUAGE.equals(locale)) {
			RECSETTING.TTS_LANGUAGE 			= locale;
	    	m_objTextToSpeech.setLanguage(locale);
		}else{
			RECSETTING.TTS_LANGUAGE 			= locale;
			m_objTextToSpeech.setLanguage(locale);			
		}
	}
	/**
	 * Same effect as setSpeechLocale.
	 */
	public void setSpeechLocale2(Locale locale, double nRate){
		if(!RECSETTING.TTS_LANGUAGE.equals(locale)) {
			RECSETTING.TTS_LANGUAGE 			= locale;
			m_objTextToSpeech.setLanguage(locale);
		}else{
			RECSETTING.TTS_LANGUAGE 			= locale;
			m_objTextToSpeech.setLanguage(locale);			
		}		
	}
	/**
	 * Stores the rate and applies it directly as a float multiplier, unlike the int constructor's
	 * step table, so 1.5 speaks at 1.5x.
	 */
	public void setting(double nRate) {
		if(false == this.isEnableTTS()) return;

		m_TTS_RATE 								= nRate;
		m_objTextToSpeech.setSpeechRate((float)nRate);
	}
	
	/**
	 * Code 0 reapplies the locale last recorded in RECSETTING.TTS_LANGUAGE, 1 sets Korean and 2
	 * English. Other codes are stored but change no language.
	 */
	public void localsetting(int nLocale) {
		if(false == this.isEnableTTS()) return;

		m_TTS_Locale 							= nLocale;
		switch (nLocale) {
		case 0: 								m_objTextToSpeech.setLanguage(RECSETTING.TTS_LANGUAGE); break;
		case 1:									setSpeechLocale(Locale.KOREAN, m_TTS_RATE); break;
		case 2:									setSpeechLocale(Locale.ENGLISH, m_TTS_RATE); break;
		}
	}
	
	/**
	 * API level 15 is where setOnUtteranceProgressListener first exists; below it, every gated
	 * method returns early.
	 */
	public boolean isEnableTTS() {
		return (Integer.parseInt(Build.VERSION.SDK) < 15) ? false : true;
	}

	/**
	 * Tests every JVM locale against the named engine, or the default one. It keeps only locales
	 * that return exactly LANG_COUNTRY_AVAILABLE and whose tag is ko_KR, en_US, ja_JP, zh_CN or
	 * zh_HANS_CN. The tag is language, underscore, country plus the display variant, with the raw
	 * variant added for zh. Failures for a locale are logged and skipped, and the result keeps the
	 * order of Locale.getAvailableLocales.
	 */
	public List<Locale> getTTSLanguageList(String engine_Name){
		TextToSpeech tts						= GetTTSEngineByName(engine_Name);
		Locale[] availableLocales 				= Locale.getAvailableLocales();
		List<Locale> availableLanguages 		= new ArrayList<Locale>();

		for (Locale locale : availableLocales) {
			try{
				int res 						= tts.isLanguageAvailable(locale);
				String strPrefix 				= (locale.getLanguage()+"_"+locale.getCountry()+locale.getDisplayVariant());
	
				if(strPrefix.contains("zh_")){
					tts.isLanguageAvailable(locale);
					strPrefix 					+= (locale.getVariant().isEmpty() ? "" : "_"+locale.getVariant());
					Log.e("asdfasdfasdfasf", "asdfasdfasdf");
				}
				if(res == TextToSpeech.LANG_COUNTRY_AVAILABLE){
					if(strPrefix.equals("ko_KR") || strPrefix.equals("en_US") || strPrefix.equals("ja_JP") || strPrefix.equals("zh_CN")|| strPrefix.equals("zh_HANS_CN"))
						availableLanguages.add(locale);
				}
			}
			catch(Exception e){
				Log.e("isLanguageAvailable error", e.toString());
			}
		}
		
		return availableLanguages;
	}
	
	/**
	 * Unknown names fall back to this manager's own engine rather than null.
	 */
	public TextToSpeech GetTTSEngineByName(String key){
		if(true == m_TTsMap.containsKey(key))
			return m_TTsMap.get(key);
		
		return m_objTextToSpeech;
	}
	
	public void setPitch(float p) {
		if(m_objTextToSpeech != null) m_objTextToSpeech.setPitch(p);
	}
	public void setSpeechRate(float f) {
		if(m_objTextToSpeech != null) m_objTextToSpeech.setSpeechRate(f);
	}
	
	public HashMap<String, TextToSpeech> get_ttsMap(){
		return m_TTsMap;
	}
	
	public void set_ttsMap(HashMap<String, TextToSpeech> obj){
		m_TTsMap = obj;
	}
	
	public HashMap<String, MBizTTSManager> get_ttsMap2(){
		return m_TTsManagerMap;
	}
	
	public void set_ttsMap2(HashMap<String, MBizTTSManager> obj){
		m_TTsManagerMap = obj;
	}
	
	/**
	 * Releases the engine's resources; m_objTextToSpeech still holds the reference.
	 */
	public void ttsEngineShutdown() {
		if(m_objTextToSpeech != null) m_objTextToSpeech.shutdown();		// 사용 종료
		if(m_objTTS != null) m_objTTS.shutdown();		// 사용 종료
	}

    /**
     * Table from language key to Locale, used by setTtsLanguage(String), playTextToSpeech(String,
     * String) and ttsEngineCheck. Some keys differ from the locale's language: tl gives fil_PH and
     * no gives nb_NO.
     */
    private HashMap<String, Locale> mCountryMap;
	private void initTtsData() {
		initLocaleData();
		setTtsLanguage(mTargetLanguage);
	}
	
	/**
	 * Builds a fresh map on every call, replacing any earlier one, so repeated init callbacks are
	 * harmless.
	 */
	private void initLocaleData() {
			mCountryMap 		= new HashMap<String, Locale>();
            mCountryMap.put("ko", Locale.KOREA);
            mCountryMap.put("ko-KR", Locale.KOREA);
            mCountryMap.put("en", new Locale("en", "US"));
            mCountryMap.put("en-US", new Locale("en", "US"));
            mCountryMap.put("zh", Locale.CHINA);
            mCountryMap.put("ja", Locale.JAPAN);
            mCountryMap.put("fr", Locale.FRANCE);
            mCountryMap.put("de", Locale.GERMANY);
            mCountryMap.put("es", new Locale("es", "ES"));
            mCountryMap.put("it", Locale.ITALY);
            mCountryMap.put("tr", new Locale("tr", "TR"));
            mCountryMap.put("ru", new Locale("ru", "RU"));
            mCountryMap.put("vi", new Locale("vi", "VN"));
            mCountryMap.put("th", new Locale("th", "TH"));
            mCountryMap.put("hk", new Locale("yue", "HK"));
            mCountryMap.put("id", new Locale("id", "ID"));
            //사투리 추가
            mCountryMap.put("en-uk", new Locale("en", "GB"));
            mCountryMap.put("en-au", new Locale("en", "AU"));
            mCountryMap.put("en-in", new Locale("en", "IN"));
            mCountryMap.put("es-us", new Locale("es", "US"));
            mCountryMap.put("zh-tw", new Locale("zh","TW"));
            mCountryMap.put("bn",    new Locale("bn","BD"));
            mCountryMap.put("bn-in",    new Locale("bn","IN"));
            mCountryMap.put("hi",    new Locale("hi","IN"));

            mCountryMap.put("cs",   new Locale("cs","CZ"));
            mCountryMap.put("da",   new Locale("da","DK"));
            mCountryMap.put("nl",   new Locale("nl","NL"));
            mCountryMap.put("tl",   new Locale("fil","PH"));
            mCountryMap.put("fi",   new Locale("fi","FI"));
            mCountryMap.put("el",   new Locale("el","GR"));
            mCountryMap.put("hu",   new Locale("hu","HU"));
            mCountryMap.put("km",   new Locale("km","KH"));
            mCountryMap.put("ne",   new Locale("ne","NP"));
            mCountryMap.put("no",   new Locale("nb","NO"));
            mCountryMap.put("pl",   new Locale("pl","PL"));
            mCountryMap.put("pt",   new Locale("pt","BR"));
            mCountryMap.put("ro",   new Locale("ro","RO"));
            mCountryMap.put("si",   new Locale("si","LK"));
            mCountryMap.put("sk",   new Locale("sk","SK"));
            mCountryMap.put("sv",   new Locale("sv","SE"));
            mCountryMap.put("uk",   new Locale("uk","UA"));
            mCountryMap.put("et",   new Locale("yue","HK"));
    }
    // TTS엔진 언어 확인 로그
    public void ttsEngineCheck(){
        String[] ls = {"ko","en","zh","ja","fr","de","es","it","tr","ru",
                "vi","th","hk","id","en-uk", "en-au" ,"en-in","es-us","zh-tw", "bn", "bn-in", "hi",
                "cs", "da", "nl", "tl", "fi", "el", "hu", "km", "ne", "no", "pl", "pt", "ro", "si", "sk", "sv", "uk", "et"};

        // For each key it logs the raw availability code and whether that equals
        // LANG_COUNTRY_VAR_AVAILABLE, then the engine list. Nothing is changed.
        for(int i=0;i<ls.length;i++){
            Locale country = mCountryMap.get(ls[i]);
            boolean ret = m_objTextToSpeech.isLanguageAvailable(country) == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE;
            Log.d("SilverTak","intres, res : "+m_objTextToSpeech.isLanguageAvailable(country)+" "+ret + " 나라 : " + country.getCountry() + " 언어 : "+ country.getLanguage() );
        }
        Locale[] locales = Locale.getAvailableLocales();
        Log.d("SilverTak",m_objTextToSpeech.getEngines().toString());
        Log.d("SilverTak",locales.toString());
    }

    /**
     * Lets the first not-supported result pass silently. It is also cleared by the first supported
     * result, and after it is cleared every not-supported result may show the warning dialog.
     */
    boolean firstTTSLanguageSetting = true;
    /**
     * Empty or unknown keys are ignored. The key's locale is applied and then checked. If the
     * engine reports it as not supported after the first call, the installed engines are logged
     * and, for an engine other than PACKAGE_NAME_GOOGLE_TTS, a dialog suggests changing the system
     * engine.
     */
    public void setTtsLanguage(String key) {

        if (StringLib.isEmpty(key)) {
            return;
        }
        if (mCountryMap.get(key) == null) {
            return;
        }
        Locale country = mCountryMap.get(key);


        if (m_objTextToSpeech != null) {
            m_objTextToSpeech.setLanguage(country);
        }

        // Despite the name, true means the engine reports the locale as not supported.
        boolean isAvailable = m_objTextToSpeech.isLanguageAvailable(country) == TextToSpeech.LANG_NOT_SUPPORTED;
        if (isAvailable) {
            if (firstTTSLanguageSetting) {
                firstTTSLanguageSetting = false;
                return;
            }

            String DefaultEngineName = m_TTS_Engine;
            Log.d("TTS", "Default TTS Engine : " + DefaultEngineName);
            List<TextToSpeech.EngineInfo> EngineInfo = m_objTextToSpeech.getEngines();
            Iterator e = EngineInfo.iterator();
            while (e.hasNext()) {
                TextToSpeech.EngineInfo engineInfo = (TextToSpeech.EngineInfo) e.next();
                Log.d("TTS", "TTS EngineInfo : " + engineInfo.toString());
            }
            if (!StringLib.isEmpty(DefaultEngineName)) {
                String text = "";
                // One engine package gets its own wording, and any other engine except
                // PACKAGE_NAME_GOOGLE_TTS gets a message naming it. The preferred engine yields
                // empty text and no dialog.
                if (DefaultEngineName.equals("com.samsung.SMT"))
                    text = "현재 기본 음성변환 엔진이 삼성TTS 엔진으로 설정되어 있습니다. 원하시는 국가의 음성 데이터 설치가 필요합니다.\n스마트폰 환경설정 (언어 및 입력 / 음성으로 읽어주기 옵션) 을 Google TTS 엔진으로 변경하시면 자동으로 원하시는 음성이 다운로드 됩니다.";
                else if (!DefaultEngineName.equals(PACKAGE_NAME_GOOGLE_TTS))
                    text = "현재 기본 음성변환 엔진이 " + DefaultEngineName + "으로 설정되어 있습니다. 원하시는 국가의 음성 데이터 설치가 필요합니다.\n스마트폰 환경설정 (언어 및 입력 / 음성으로 읽어주기 옵션) 을 Google TTS 엔진으로 변경하시면 자동으로 원하시는 음성이 다운로드 됩니다.";
                if (!StringLib.isEmpty(text))
                    showAlertDialog(m_objContext, "언어 출력 미지원", text);

            }
        } else {
            firstTTSLanguageSetting = false;
        }
    }

    // 다이얼로그 띄우기
    public void showAlertDialog(Context Content, String Title, String Message) {
        AlertDialogEx.Builder alertDlg;
        if (mLightDoc != null) {
            alertDlg = new AlertDialogEx.Builder(mLightDoc.getActivityCtx());
        } else {
            alertDlg = new AlertDialogEx.Builder(Content);
        }
        alertDlg.setIcon(R.drawable.mbiz_pop_title_icon_config);
        alertDlg.setTitle(Title);
        alertDlg.setMessage(Message);

        if (Title.equals("언어 출력 미지원")) {
            // '예' 버튼이 눌러졌을 때
            alertDlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    if (mLightDoc != null) {
                        mLightDoc.getActivityCtx().startActivity(intent);
                    } else {
                        Content.startActivity(intent);
                    }
                }
            });
        } else {
            alertDlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });
        }
        alertDlg.show();
    }

    /**
     * Only codes 1 (Korean) and 2 (US English) change the language; any other code leaves it as it
     * is.
     */
    public void setTtsLanguage(int locale) {
        switch (locale) {
            case 1:
                m_objTextToSpeech.setLanguage(Locale.KOREA);
                break;
            case 2:
                m_objTextToSpeech.setLanguage(Locale.US);
                break;
        }
    }
	/**
	 * Posts an empty message to the handler supplied by the rate or Handler-and-document
	 * constructors. With no handler, the message is dropped.
	 */
	private void sendMessage(int what) {
		if (m_objHandler != null) {
			m_objHandler.sendEmptyMessage(what);
		}
	}
	
	/**
	 * Used for voice matching on the next playTranslatorTextToSpeech. initTtsData applies it as an
	 * mCountryMap key only at engine init.
	 */
	public void setTargetLanguage(String lang) {
		mTargetLanguage 					= lang;
	}
	
	/**
	 * Remembers the core to end on completion. When online and voices are listed, it scans voices
	 * whose lower-cased name contains the lower-cased target and picks one of two named network
	 * voices by nType. For example, target ko-KR lower-cases to ko-kr, contains kr, and with nType
	 * 0 selects ko-kr-x-kob-network. Speaks with QUEUE_FLUSH under the current utterance id,
	 * defaulting to SPECK_ID, and returns -1, the value of TextToSpeech.ERROR, when there is no
	 * engine.
	 */
	public int playTranslatorTextToSpeech(String content, AnimationBaseCore p_objAnimationCore) {
	    m_objAnimationCore 					= p_objAnimationCore;
	
		if (m_objTextToSpeech != null) {
			String speechId 				= (mSpeckTTsMap.get("utteranceId") != null) ? mSpeckTTsMap.get("utteranceId") : SPECK_ID;
			if(this.isNetworkAvailable(m_objContext) && m_objTextToSpeech.getVoices() != null) {
				for (Voice t : m_objTextToSpeech.getVoices()) {
					if (t != null && t.getName().toLowerCase(Locale.ROOT).contains(mTargetLanguage.toLowerCase(Locale.ROOT))) {
						String newName 	= t.getName();
						if(mTargetLanguage.toLowerCase(Locale.ROOT).contains("kr")) {
							if (newName.equals("ko-kr-x-kob-network") && nType==0){
								m_objTextToSpeech.setVoice(t);
								Log.d("TTSM","Set New Voice- 1");
	            				break;
							} else if (newName.equals("ko-kr-x-kod-network") && nType==1){
								m_objTextToSpeech.setVoice(t);
								Log.d("TTSM","Set New Voice - 2");
	            				break;
							}
						} else if(mTargetLanguage.toLowerCase(Locale.ROOT).contains("en")) {

							if (newName.equals("en-us-x-tpc-network") && nType == 0) {
								m_objTextToSpeech.setVoice(t);
								Log.d("TTSM", "Set New Voice - 3");
								break;
							} else if (newName.equals("en-us-x-iob-network") && nType == 1) {
								m_objTextToSpeech.setVoice(t);
								Log.d("TTSM", "Set New Voice - 4");
								break;
							}
						}
					}
				}
			}
			return m_objTextToSpeech.speak(content, TextToSpeech.QUEUE_FLUSH, null, speechId);
		}
		
		return -1;
	}
	
	/**
	 * If speak fails, the engine is recreated and the call is retried once it has initialised. After that, utterances
	 * carry ANIMATION_TTS_ID, whatever id was in use before.
	 */
	public int playTextToSpeech(String content) {
			int nResult 					= m_objTextToSpeech.speak(content, TextToSpeech.QUEUE_FLUSH, mSpeckTTsMap);
			if(nResult == TextToSpeech.ERROR) {
				// Recreating the engine replaces any engine set up by setOnTTSCallBack with one
				// wired to utteranceProgressListener.
				initTextToSpeech();
				
				mSpeckTTsMap 				= new HashMap<String, String>();
				mSpeckTTsMap.put("utteranceId", ANIMATION_TTS_ID);
				
				mPendingTextToSpeech 		= content;
				// A failure is reported as SUCCESS because speaking is deferred to the new
				// engine's init callback, so callers cannot tell the two cases apart.
				nResult 					= TextToSpeech.SUCCESS;
			}
		
		return nResult;
	}
	
	/**
	 * Used by initDataPlay for script playback. It speaks only when lang is an mCountryMap key and
	 * setLanguage returns LANG_AVAILABLE or higher; the country and variant codes are higher and
	 * the missing or not-supported codes are negative. Otherwise it returns -1.
	 */
	public int playTextToSpeech(String content, String lang) {
		if (m_objTextToSpeech != null) {
			Locale speakLocale 				= mCountryMap.get(lang);
			if (speakLocale != null) {
				int result 					= m_objTextToSpeech.setLanguage(speakLocale);
				
				if (result >= TextToSpeech.LANG_AVAILABLE) {
					return m_objTextToSpeech.speak(content, TextToSpeech.QUEUE_FLUSH, mSpeckTTsMap);
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * When fileName is given, it is removed from filePath, so /a/b/x.wav with x.wav gives
	 * directory /a/b/ and file x.wav. Otherwise a name of TTS_ plus a timestamp plus .wav is
	 * generated. Missing directories are created. The random utterance id matches none of the
	 * constants, so utteranceProgressListener.onDone clears m_bSpeaking and notifies the atom
	 * listener for it.
	 */
	public void saveAudioFile(String content, String filePath, String fileName) {
		if (StringLib.isEmpty(filePath)) {
			return;
		}
		
		if (!StringLib.isEmpty(fileName)) {			
			filePath 						= filePath.replace(fileName, "");
		} else {
			Date ctDate 					= new Date();
            SimpleDateFormat format 		= new SimpleDateFormat("yyMMddhhmmssSS");
			fileName 						= "TTS_"+ format.format(ctDate) + ".wav";
		}
    	
    	File file 							= new File(filePath);
    	if (!file.exists()) {
    		file.mkdirs();
    	}
    	
    	file 								= new File(filePath, fileName);
	
		m_objTextToSpeech.synthesizeToFile(content, null, file, "tts"+Math.random());
	}
	
	/**
	 * On completion it moves to the main thread to clear the busy flag and notify the atom
	 * listener.
	 */
	private TextToSpeech.OnUtteranceCompletedListener utteranceCompletedListener = new TextToSpeech.OnUtteranceCompletedListener() {
		@Override
		public void onUtteranceCompleted(String utteranceId) {
			final Handler handler 				= new Handler(Looper.getMainLooper());
		      
		    handler.post(new Runnable() {
		    	public void run() {
		    		m_bSpeaking 				= false;
		    		if (mAtomExcuteListener != null) {
		    			mAtomExcuteListener.onAtomExcute();
					}
		    	}
		    });
		}
	}; 
	
	/**
	 * Script text and language spoken once by initDataPlay when the document constructor's engine
	 * finishes init; the gender value is only stored.
	 */
	private String mInitScriptTextData;
	private String mInitScriptLanguage;
	private String mInitScriptGender;

	/**
	 * Both the text and the language must be non-empty, or nothing is spoken.
	 */
	private void initDataPlay() {
		if (mInitScriptTextData == null || mInitScriptTextData.length() == 0) {
			return;
		}
		
		if (mInitScriptLanguage == null || mInitScriptLanguage.length() == 0) {
			return;
		}
		
		playTextToSpeech(mInitScriptTextData, mInitScriptLanguage);
	}
	
	/**
	 * Wraps the type in a LightDocEvent with this manager as its source. Without a document,
	 * nothing is sent.
	 */
	private void eventSendLightDoc(LightDocEventType type) {
		if (mLightDoc != null) {
			mLightDoc.getEventListener().LightDocEventOccured(new LightDocEvent(this, type));
		}
	}

	public void setInitScriptTextData(String data) {
		mInitScriptTextData 			= data;
	}

	public void setInitScriptLanguage(String lang) {
		mInitScriptLanguage 			= lang;
	}
	
	public void setInitScriptGender(String gender) {
		mInitScriptGender 				= gender;
	}

	/**
	 * Stops playback without clearing queues, cores or m_bSpeaking, unlike stopSpeech.
	 */
	public void stopAppDestroy() {
		if(m_objTextToSpeech != null) {
			m_objTextToSpeech.stop();
		}	

	}	
	
	/**
	 * Returns the live map, so changes by callers alter the id of later utterances.
	 */
	public HashMap<String, String> getTTsParam() {
	    return mSpeckTTsMap;
	}

    /**
     * Reports this class's flag, not the engine's state.
     */
    public boolean isSpeaking() {
    	return m_bSpeaking;
    }
	
	public void setSpeaking(boolean s) {
    	m_bSpeaking 				= s;
    }
	
	public int getType() {
	    return nType;
    }

    public void setType(int newType) {
    	nType 				= newType;
    }

    public void setOnAtomExcuteListener(OnAtomExcuteListenr listener) {
        mAtomExcuteListener 		= listener;
    }
    
    /**
     * Uses the active network's isConnected, and returns false when there is no active network.
     */
    public boolean isNetworkAvailable(Context context) {
		boolean isTableCn 			= false;
		ConnectivityManager cm 		= (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm.getActiveNetworkInfo() != null) {
			isTableCn 				= cm.getActiveNetworkInfo().isConnected();
		}
		
		return isTableCn;
	}

	/**
	 * Installed by initTextToSpeech and the document constructor. SPECK_ID sends message 203 on
	 * start and 204 on done and stops document masking; SCRIPT_TTS_ID raises document play and
	 * done events. Every onDone clears m_bSpeaking. Errors are ignored, which leaves m_bSpeaking
	 * as it was.
	 */
	private UtteranceProgressListener utteranceProgressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String id) {
        	Log.w("Stream", "TTS PLAY 시작.");
        	
        	if (id.equals(SPECK_ID)) {
        		sendMessage(203);
        	} else if (id.equals(SCRIPT_TTS_ID)) {
        		eventSendLightDoc(LightDocEventType.TEXTTOSPEECH_PLAY_EVENT);
        	}
        }

        @Override
        public void onDone(String id) {
        	Log.w("Stream", "TTS PLAY 종료.");
        	if (id.equals(SPECK_ID)) {
        		sendMessage(204);
        		if (mLightDoc != null) {
                    mLightDoc.stopMasking();
                }
        	}
        	else if (id.equals(SCRIPT_TTS_ID)) {
        		eventSendLightDoc(LightDocEventType.TEXTTOSPEECH_DOEN_EVENT);
        	}
        	

            m_bSpeaking 				= false;
            
            // SOFTPOWER_TTS is the value of SCRIPT_TTS_ID, so neither script nor translator
            // utterances reach the atom listener; ANIMATION_TTS_ID and any other id do.
            if (mAtomExcuteListener != null && !id.equals("SOFTPOWER_TTS") && !id.equals(SPECK_ID)) {
                mAtomExcuteListener.onAtomExcute();
            }
            
            if (m_objAnimationCore != null && mLightDoc != null && mLightDoc.getActivityCtx() instanceof Activity) {
				((Activity)mLightDoc.getActivityCtx()).runOnUiThread(() -> m_objAnimationCore.AnimationEnd());
			}
        }
        @Override
        public void onError(String id) { }
    };
}
