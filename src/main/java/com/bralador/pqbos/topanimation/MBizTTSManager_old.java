/*
 * Wraps Android TextToSpeech so that text is spoken one item at a time, with requests that arrive
 * during speech kept in a queue and animation cores told when playback ends. The constructors
 * create the main engine, and its onInit applies Korean language, pitch, volume, utterance
 * parameters and a progress listener; the first constructor also keeps one extra engine per
 * installed engine in a map keyed by package name. The startSpeech and startSpeech2 overloads
 * either call speak with QUEUE_FLUSH or append the text to m_TTS_Q. The listener's onDone takes
 * the next queued text and speaks it through startSpeechQueue, or, when the queue is empty, clears
 * the speaking state and posts AnimationEnd to the main looper. The language for each text is
 * chosen by LocaleCheck and setSpeechLocale, which also write the shared RECSETTING.TTS_LANGUAGE.
 */
package com.bralador.pqbos.topanimation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.bralador.pqbos.topanimation.animation.SoundAnimationCore;
import com.bralador.pqbos.topanimation.animation.SoundTTSAnimationCore;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.define.RECSETTING;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

public class MBizTTSManager_old{
    // TextToSpeech engine 객체
    private TextToSpeech m_objTextToSpeech;
    /**
     * Holds the instance made in the last loop iteration of the first constructor, because each
     * iteration overwrites it; ttsEngineShutdown reaches only this one, and earlier instances stay
     * reachable through m_TTsMap.
     */
    private TextToSpeech m_objTTS;
    private Context m_objContext;
    /**
     * Passed to every speak call, but filled only in setOnTTSSetting after init succeeds, so a
     * speak issued before that point gets an empty map.
     */
    private HashMap<String, String> parameters = new HashMap<String, String>();
    private String m_TTS_VOLUME = "1";
    private double m_TTS_RATE = 1.0;
    /**
     * Language code: setLocale stores 1 for ko, 0 for en, 3 for ja and 4 for zh, and LocaleCheck
     * treats 0 and 2 as English and 1 as keep the current language.
     */
    private int m_TTS_Locale = 0;
    /**
     * While true, the start methods that check it queue new text instead of speaking; it is
     * cleared by onDone when the queue is empty, by stopSpeech, or when the same core repeats its
     * request.
     */
    private boolean m_bSpeaking = false;
    /**
     * Pending texts, created lazily, so it may be null, and some paths set it back to null.
     */
    public Queue<String> m_TTS_Q;
    /**
     * Holds one core per text only in startSpeech2(SoundTTSAnimationCore); onDone polls it
     * together with m_TTS_Q so that both stay in step.
     */
    public Queue<SoundTTSAnimationCore> m_TTSCore_Q;
    private SoundTTSAnimationCore m_objTTSSoundCore;
    private SoundAnimationCore m_objSoundAnimationCore;
    private String m_TTS_StrValue = "";
    private HashMap<String, TextToSpeech> m_TTsMap = new HashMap<String, TextToSpeech>();
    private HashMap<String, MBizTTSManager_old> m_TTsManagerMap = new HashMap<String, MBizTTSManager_old>();
    public MBizTTSManager_old(Context context, double dRate, int m_TTS_Locale) {
        m_objContext = context;
        m_TTS_RATE = dRate;
        this.m_TTS_Locale = m_TTS_Locale;
        if (isEnableTTS()) {
            // The engine starts asynchronously and is usable only after onInit reports SUCCESS,
            // although the field is assigned right away.
            m_objTextToSpeech = new TextToSpeech(m_objContext.getApplicationContext(), new OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {

                        // By the time onInit runs, the constructor has normally assigned the
                        // field, so this second engine is created only if the callback fires
                        // before that assignment.
                        if (m_objTextToSpeech == null) {
                            m_objTextToSpeech = new TextToSpeech(m_objContext.getApplicationContext(), new OnInitListener() {
                                @Override
                                public void onInit(int status) {
                                }
                            }, "com.google.android.tts");
                        }
                        // Runs only on SUCCESS; after a failed init, parameters stay empty and no
                        // progress listener exists to drain the queue.
                        setOnTTSSetting();
                        setOnTTSCallBack();
                    }
                }
            }, "com.google.android.tts");

            // Each installed engine gets its own instance keyed by its package name, and
            // getTTSLanguageList later looks it up through GetTTSEngineByName.
            List<TextToSpeech.EngineInfo> engines = m_objTextToSpeech.getEngines();

            for (int i = 0; i < engines.size(); i++) {
                TextToSpeech.EngineInfo engine = engines.get(i);
                 m_objTTS = new TextToSpeech(context.getApplicationContext(), new OnInitListener() {
                    @Override
                    public void onInit(int status) {
                    }
                }, engine.name);
                m_objTTS.setEngineByPackageName(engine.name);
                // The language is set right after construction, without waiting for that
                // instance's own init callback.
                m_objTTS.setLanguage(Locale.KOREAN);
                m_TTsMap.put(engine.name, m_objTTS);
            }
        }

    }

    /**
     * Creates only the main engine, on the given engine package, and resets both maps to empty, so
     * GetTTSEngineByName always falls back to the main engine.
     */
    public MBizTTSManager_old(Context context, double dRate, int m_TTS_Locale, final String engineName) {
        // This zero is overwritten a few lines later by the argument.
        this.m_TTS_Locale = 0;
        m_bSpeaking = false;
        m_TTS_StrValue = "";
        m_TTsMap = new HashMap<String, TextToSpeech>();
        m_TTsManagerMap = new HashMap<String, MBizTTSManager_old>();
        m_objContext = context;
        m_TTS_RATE = dRate;
        this.m_TTS_Locale = m_TTS_Locale;
        if (isEnableTTS()) {
            m_objTextToSpeech = new TextToSpeech(m_objContext.getApplicationContext(), new OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {

                        if (m_objTextToSpeech == null) {
                            m_objTextToSpeech = new TextToSpeech(m_objContext.getApplicationContext(), new OnInitListener() {
                                @Override
                                public void onInit(int status) {
                                }
                            }, engineName);
                        }
                        setOnTTSSetting();
                        setOnTTSCallBack();
                    }
                }
            }, engineName);
        }
    }

    /**
     * TTS 설정
     */
    private void setOnTTSSetting() {
        // 언어 설정
        m_objTextToSpeech.setLanguage(Locale.KOREA);
        // pitch 설정
        m_objTextToSpeech.setPitch(1f);
        // volume 설정 : 0~1
        parameters.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, m_TTS_VOLUME);
        // Every speak call uses the same fixed utterance id, so callbacks cannot tell utterances
        // apart; the listener does not read the id.
        parameters.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "wonderfulsoft");
    }

    /**
     * TTS 콜백 설정
     */
    private void setOnTTSCallBack() {
        // Parses the legacy SDK string; 15 is the same level isEnableTTS requires, so whenever
        // speech is enabled the listener gets attached.
        if (Integer.parseInt(Build.VERSION.SDK) >= 15) {
            m_objTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onError(String utteranceId) {

                }

                @Override
                public void onDone(String utteranceId) {
                    // End of the chain: with nothing queued, the state is reset and each stored
                    // core is told once that playback has finished.
                    if (m_TTS_Q == null || m_TTS_Q.isEmpty()) {
                        m_TTS_StrValue = "";
                        m_bSpeaking = false;
                        if (m_objTTSSoundCore != null)
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                public void run() {
                                    // stopSpeech sets isDestroy, which suppresses exactly one
                                    // AnimationEnd; resetting the flag afterwards lets the next
                                    // utterance report normally.
                                    if (!m_objTTSSoundCore.isDestroy())
                                        m_objTTSSoundCore.AnimationEnd();
                                    m_objTTSSoundCore.setIsDestroy(false);
                                }
                            }, 0);
                        if (m_objSoundAnimationCore != null)
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                public void run() {
                                    if (!m_objSoundAnimationCore.isDestroy())
                                        m_objSoundAnimationCore.AnimationEnd();
                                    m_objSoundAnimationCore.setIsDestroy(false);
                                }
                            }, 0);
                    } else {
                        // Speaks the next text with m_bSpeaking still true, so requests that
                        // arrive meanwhile keep queuing.
                        String strTTS = m_TTS_Q.poll();
                        startSpeechQueue(strTTS);

                        // Fires when the text just dequeued was the last one. Example with queue
                        // ["a","b"]: the first onDone polls "a", leaving one item, and drops one
                        // core; the next onDone polls "b", the queue is now empty, and a receiver
                        // is registered for queue completion.
                        if (m_TTS_Q.isEmpty()) {
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                            BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    if (intent.getAction().equals(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED)) {
                                        // Unregisters on its first matching broadcast, so each
                                        // registration handles only one completion.
                                        m_objContext.unregisterReceiver(this);
                                        // Ends only the head core and then clears the rest, so
                                        // only one AnimationEnd runs per queue.
                                        if (m_TTSCore_Q != null && m_TTSCore_Q.size() > 0 && m_TTS_Q.size() == 0) {
                                            // 모든 TTS가 재생이 끝났음
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                public void run() {
                                                    SoundTTSAnimationCore core = m_TTSCore_Q.poll();
                                                    if (core != null)
                                                        core.AnimationEnd();
                                                    m_TTSCore_Q.clear();
                                                }
                                            }, 0);
                                        }
                                    }
                                }
                            };
                            m_objContext.registerReceiver(broadcastReceiver, intentFilter);
                        } else {
                            // Drops one core for each text dequeued, keeping the core queue
                            // aligned with the text queue.
                            if (m_TTSCore_Q != null)
                                m_TTSCore_Q.poll();
                        }

                    }
                }
            });
        }
    }

    public TextToSpeech getTextToSpeech() {
        return m_objTextToSpeech;
    }

    /**
     * Applies the locale to the engine and maps its language to the numeric code that LocaleCheck
     * reads; unknown languages fall back to 0.
     */
    public void setLocale(Locale locale) {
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
     * Picks US English for "en", and KOREA for "ko" or anything else, and reverts to KOREA if the
     * engine lacks data; m_TTS_Locale is left unchanged.
     */
    public void setLocaale(String speechLanguage) {
        if (m_objTextToSpeech == null)
            return;

        int nResult = 0;
        if (speechLanguage.contains("ko")) {
            nResult = m_objTextToSpeech.setLanguage(Locale.KOREA);
        } else if (speechLanguage.contains("en")) {
            nResult = m_objTextToSpeech.setLanguage(Locale.US);
        } else {

            nResult = m_objTextToSpeech.setLanguage(Locale.KOREA);
        }
        // 음성 데이터가 없거나 지원되지 않는 언어면 한국어로 설정
        if (nResult == TextToSpeech.LANG_MISSING_DATA || nResult == TextToSpeech.LANG_NOT_SUPPORTED) {
            m_objTextToSpeech.setLanguage(Locale.KOREA);
        }
    }

    /**
     * 텍스트 Locale 감지
     *
     * @param strValue
     */
    public void LocaleCheck(String strValue) {
        // Empty input leaves the current engine language unchanged.
        if (StringLib.isEmpty(strValue))
            return;

        boolean foundKorean = false;
        int nLength = strValue.length();
        // Only the first ten characters are scanned: "Hello " followed by Korean at index 6
        // selects Korean, but Korean that first appears at index 11 is not seen and the stored
        // code decides.
        int nSetLength = 10;
        if (nSetLength < nLength)
            nLength = nSetLength;
        for (int i = 0; i < nLength; i++) {
            if (StringLib.isKorean(strValue.charAt(i))) {
                foundKorean = true;
                break;
            }
        }
        if (foundKorean) {
            setSpeechLocale(java.util.Locale.KOREAN, m_TTS_RATE);
        } else {
            // 한국어가 안들어 있다면현재 설정에 따른다
            switch (m_TTS_Locale) {
                case 0:
                    setSpeechLocale(java.util.Locale.ENGLISH, m_TTS_RATE);
                    break;
                // Code 1 and unknown codes keep whatever language the engine already has.
                case 1:
                default:
                    break;
                case 2:
                    setSpeechLocale(java.util.Locale.ENGLISH, m_TTS_RATE);
                    break;
                case 3:
                    setSpeechLocale(java.util.Locale.JAPAN, m_TTS_RATE);
                    break;
                case 4:
                    setSpeechLocale(java.util.Locale.CHINA, m_TTS_RATE);
                    break;
            }

        }

    }


    /**
     * TTS 시작
     *
     * @param strValue   읽을 텍스트
     * @param pClientObj 라이브러리를 호출한 객체
     */
    public void startSpeech2(String strValue, SoundTTSAnimationCore pClientObj) {
        if (isEnableTTS() == false)
            return;

        // If the engine is missing or speech is in progress, the text and its core are queued
        // together so that onDone can pair them.
        if (m_objTextToSpeech == null || m_bSpeaking) {
            // Each queue is created when it does not exist yet.
            if (m_TTS_Q == null)
                m_TTS_Q = new LinkedList<String>();
            if (m_TTSCore_Q == null)
                m_TTSCore_Q = new LinkedList<SoundTTSAnimationCore>();
            m_TTS_Q.offer(strValue);
            m_TTSCore_Q.offer(pClientObj);
        } else {
            m_bSpeaking = true;

            LocaleCheck(strValue);
            m_TTS_StrValue = strValue;
            // QUEUE_FLUSH discards whatever the engine still has queued, so the order of speech
            // comes only from m_TTS_Q.
            m_objTextToSpeech.speak(strValue, TextToSpeech.QUEUE_FLUSH, parameters);
            // Stored after speak, and then read by onDone when the queue empties.
            m_objTTSSoundCore = pClientObj;
        }
    }


    /**
     * TTS 시작
     *
     * @param strValue   읽을 텍스트
     * @param pClientObj 라이브러리를 호출한 객체
     */
    public void startSpeech2(String strValue, AnimationBaseCore pClientObj) {
        if (isEnableTTS() == false)
            return;

        if (m_objTextToSpeech == null || m_bSpeaking) {

            // Both queues are created only when both are null; no core is queued here, so
            // m_TTSCore_Q can hold fewer items than m_TTS_Q.
            if (m_TTS_Q == null && m_TTSCore_Q == null) {
                m_TTS_Q = new LinkedList<String>();
                m_TTSCore_Q = new LinkedList<SoundTTSAnimationCore>();
            }
            m_TTS_Q.offer(strValue);
        } else {
            m_bSpeaking = true;
            LocaleCheck(strValue);
            m_TTS_StrValue = strValue;
            m_objTextToSpeech.speak(strValue, TextToSpeech.QUEUE_FLUSH, parameters);
        }
    }

    /**
     * TTS 시작
     *
     * @param strValue   읽을 텍스트
     * @param pClientObj 라이브러리를 호출한 객체
     */
    public void startSpeech(String strValue, AnimationBaseCore pClientObj) {
        if (!isEnableTTS())
            return;

        Log.e("////////startSpeech", m_objTextToSpeech + "  " + m_objTextToSpeech.isSpeaking() + "  " + m_bSpeaking);
        if (m_objTextToSpeech != null && !m_bSpeaking) {
            if (pClientObj instanceof SoundTTSAnimationCore) {
                m_objTTSSoundCore = (SoundTTSAnimationCore) pClientObj;
            }
            m_bSpeaking = true;
            m_TTS_StrValue = strValue;

            if (m_objTextToSpeech.speak(strValue, TextToSpeech.QUEUE_FLUSH, parameters) == TextToSpeech.ERROR) {
                Intent intent = new Intent();
                intent.setAction(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
            }
        } else {
            if (m_TTS_Q == null) {
                m_TTS_Q = new LinkedList<String>();
            }
            m_TTS_Q.offer(strValue);
        }
    }

    /**
     * TTS 시작
     *
     * @param strValue   읽을 텍스트
     * @param pClientObj 라이브러리를 호출한 객체
     */
    public void startSpeech(String strValue, SoundTTSAnimationCore pClientObj) {
        if (!isEnableTTS())
            return;

        Log.e("////////startSpeech", m_objTextToSpeech + "  " + m_objTextToSpeech.isSpeaking() + "  " + m_bSpeaking);
        if (m_objTextToSpeech != null && !m_bSpeaking) {
            m_objTTSSoundCore = pClientObj;

            m_TTS_StrValue = strValue;

            m_objTextToSpeech.speak(strValue, TextToSpeech.QUEUE_FLUSH, parameters);
        } else {
            // A repeat request from the core already stored works as a toggle: the engine stops,
            // the flag clears and the pending queue is dropped; a different core only has its text
            // queued.
            if (m_objTTSSoundCore != null) {
                if (m_objTTSSoundCore == pClientObj) {
                    m_objTextToSpeech.stop();
                    m_bSpeaking = false;
                    if (m_TTS_Q != null)
                        m_TTS_Q = null;
                    return;
                }
            } else
                m_objTTSSoundCore = pClientObj;

            if (m_TTS_Q == null) {
                m_TTS_Q = new LinkedList<String>();
            }
            m_TTS_Q.offer(strValue);
        }
    }

    /**
     * TTS SoundCore
     *
     * @param strValue   읽을 텍스트
     * @param pClientObj 라이브러리를 호출한 객체
     */
    public void startSpeech(String strValue, SoundAnimationCore pClientObj) {
        if (isEnableTTS() == false)
            return;

        // Also asks the engine whether it is speaking, so speech started outside this class makes
        // the request queue too.
        if (m_objTextToSpeech == null || m_objTextToSpeech.isSpeaking() || m_bSpeaking) {
            if (m_objSoundAnimationCore != null) {
                if (m_objSoundAnimationCore == pClientObj) {
                    m_objTextToSpeech.stop();
                    m_bSpeaking = false;
                    if (m_TTS_Q != null)
                        m_TTS_Q = null;
                    return;
                }
            } else
                m_objSoundAnimationCore = pClientObj;

            if (m_TTS_Q == null) {
                m_TTS_Q = new LinkedList<String>();
            }
            m_TTS_Q.offer(strValue);
        } else {
            // With code 0 the first character decides: Korean or a digit gives Korean, so "3
            // apples" is spoken in Korean; strValue must be non-empty, or charAt throws.
            if (m_TTS_Locale == 0) {
                m_bSpeaking = true;
                m_objSoundAnimationCore = pClientObj;
                if (StringLib.isKorean(strValue.charAt(0)))
                    setSpeechLocale(Locale.KOREAN, m_TTS_RATE);
                else if (StringLib.isNumber(strValue.substring(0, 1)))
                    setSpeechLocale(Locale.KOREAN, m_TTS_RATE);
                else
                    setSpeechLocale(Locale.ENGLISH, m_TTS_RATE);
            }
            // Stored for every direct speak, so onDone can end this core's animation.
            m_objSoundAnimationCore = pClientObj;
            m_TTS_StrValue = strValue;
            m_objTextToSpeech.speak(strValue, TextToSpeech.QUEUE_FLUSH, parameters);
        }

    }

    /**
     * TTS 시작
     *
     * @param strValue 읽을 텍스트
     */
    public void startSpeechQueue(String strValue) {
        // Called from onDone with no busy check; like the method above, it needs non-empty text
        // when the code is 0.
        if (!isEnableTTS())
            return;
        {
            if (m_TTS_Locale == 0) {
                m_bSpeaking = true;
                // A leading digit leads to the ten-character scan in LocaleCheck rather than
                // forcing Korean as the SoundAnimationCore overload does.
                if (StringLib.isKorean(strValue.charAt(0)))
                    setSpeechLocale(Locale.KOREAN, m_TTS_RATE);
                else if (StringLib.isNumber(strValue.substring(0, 1)))
                    LocaleCheck(strValue);
                else
                    setSpeechLocale(Locale.ENGLISH, m_TTS_RATE);
            }
            m_TTS_StrValue = strValue;
            m_objTextToSpeech.speak(strValue, TextToSpeech.QUEUE_FLUSH, parameters);
        }

    }

    /**
     * tts 설정값 가져오기
     *
     * @return
     */
    public boolean getTTS() {
        // Reads the TTS_SET flag from private preferences, which defaults to false when the value
        // is absent.
        SharedPreferences sharedPreferences = m_objContext.getSharedPreferences("MbizInfo", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("TTS_SET", false);
    }

    /**
     * TTS 종료
     */
    public void stopSpeech() {
        // The core queue is cleared only when the text queue exists.
        if (m_TTS_Q != null) {
            m_TTS_Q.clear();
            if (m_TTSCore_Q != null)
                m_TTSCore_Q.clear();
        }

        // Marks the stored cores so that the AnimationEnd posted by a pending onDone is skipped
        // once.
        if (m_objTTSSoundCore != null)
            m_objTTSSoundCore.setIsDestroy(true);

        if (m_objSoundAnimationCore != null)
            m_objSoundAnimationCore.setIsDestroy(true);
        // Requires a non-null engine.
        m_objTextToSpeech.stop();
        m_bSpeaking = false;
    }

    /**
     * Speech의 Locale 설정
     *
     * @param locale
     */
    public void setSpeechLocale(Locale locale, double rate) {
        // Whichever branch runs, the shared RECSETTING.TTS_LANGUAGE is updated and the engine
        // language applied, so anything else reading RECSETTING sees the last locale; speech rate
        // is set separately through setting.
        if (!RECSETTING.TTS_LANGUAGE.equals(locale)) {
            RECSETTING.TTS_LANGUAGE = locale;
            m_objTextToSpeech.setLanguage(locale);
        } else {
            RECSETTING.TTS_LANGUAGE = locale;
            m_objTextToSpeech.setLanguage(locale);
        }
    }

    /**
     * Speech의 Locale 설정
     *
     * @param locale
     */
    public void setSpeechLocale2(Locale locale, double rate) {
        if (RECSETTING.TTS_LANGUAGE.equals(locale) == false) {
            RECSETTING.TTS_LANGUAGE = locale;
            m_objTextToSpeech.setLanguage(locale);
        } else {
            RECSETTING.TTS_LANGUAGE = locale;
            m_objTextToSpeech.setLanguage(locale);
        }
    }

    /**
     * Speech Rate Setting
     *
     * @param rate
     */
    public void setting(double rate) {
        if (!isEnableTTS())
            return;
        m_TTS_RATE = rate;
        // The engine takes a float rate, where 1.0 is normal speed.
        m_objTextToSpeech.setSpeechRate((float) rate);
    }

    public void setPitch(float pitch) {
        if (m_objTextToSpeech != null) {
            m_objTextToSpeech.setPitch(pitch);
        }
    }

    /**
     * TTS 언어 설정
     *
     * @param local 0 현재 설정 언어, 1 한국어, 2 영어
     */
    public void localsetting(int local) {
        if (!isEnableTTS())
            return;
        m_TTS_Locale = local;
        // Code 0 reapplies the shared RECSETTING language, 1 and 2 go through setSpeechLocale, and
        // other values are only stored for LocaleCheck.
        switch (local) {
            case 0:
                m_objTextToSpeech.setLanguage(RECSETTING.TTS_LANGUAGE);
                break;
            case 1:
                setSpeechLocale(Locale.KOREAN, m_TTS_RATE);
                break;
            case 2:
                setSpeechLocale(Locale.ENGLISH, m_TTS_RATE);
                break;
            default:
                break;
        }
    }

    /**
     * TTS 지원여부 체크
     *
     * @return
     */
    public boolean isEnableTTS() {
        // true : tts enable, false : tts disable
        return (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) ? true : false;
    }

    public List<Locale> getTTSLanguageList(String engineName) {
        // Uses the per-engine instance if one was created, otherwise the main engine.
        TextToSpeech tts = GetTTSEngineByName(engineName);

        Locale[] availableLocale = Locale.getAvailableLocales();
        List<Locale> locales = new ArrayList<>();
        String country;
        String language;
        String localeString;
        for (Locale locale : availableLocale) {
            try {
                int iRv = tts.isLanguageAvailable(locale);

                // 언어_나라_변형
                language = locale.getLanguage();
                country = locale.getCountry();
                // Builds strings such as "ko_KR" from language, country and display variant; for
                // zh locales the raw variant is appended too, which gives forms such as
                // "zh_HANS_CN".
                localeString = language + "_" + country+ locale.getDisplayVariant();
                if (localeString.contains("zh_"))
                {
                    tts.isLanguageAvailable(locale);
                    String variant = locale.getVariant().isEmpty() ? "" : "_" + locale.getVariant();
                    localeString = localeString + variant;
                    Log.e("asdfasdfasdfasf", "asdfasdfasdf");
                }
                // A locale is kept only if the engine reports LANG_COUNTRY_AVAILABLE and its
                // string is one of the five listed; a locale reporting a variant-level match is
                // left out.
                if (iRv == TextToSpeech.LANG_COUNTRY_AVAILABLE
                        && (localeString.equals("ko_KR") || localeString.equals("en_US")
                        || localeString.equals("ja_JP") || localeString.equals("zh_CN")
                        ||  localeString.equals("zh_HANS_CN")))
                    locales.add(locale);
            } catch (Exception e) {
                // A failure on one locale is logged and skipped, so the other locales are still
                // checked.
                Log.e("isLanguageAvailable error", e.toString());
            }

        }
        return locales;
    }

    public TextToSpeech GetTTSEngineByName(String engineName) {
        // An unknown name, or a manager made with the four-argument constructor, returns the main
        // engine.
        if (true == m_TTsMap.containsKey(engineName))
            return m_TTsMap.get(engineName);

        return this.m_objTextToSpeech;
    }

    /**
     * Returns the live map, so changes made by callers affect later lookups.
     */
    public HashMap<String, TextToSpeech> get_ttsMap() {
        return m_TTsMap;
    }

    public void set_ttsMap(HashMap<String, TextToSpeech> m_ttsMap) {
        this.m_TTsMap = m_ttsMap;
    }

    public HashMap<String, MBizTTSManager_old> get_ttsMap2() {
        return m_TTsManagerMap;
    }

    public void set_ttsMap2(HashMap<String, MBizTTSManager_old> m_ttsMap) {
        this.m_TTsManagerMap = m_ttsMap;
    }

    public void ttsEngineShutdown() {
        // After shutdown these engines cannot speak again; the per-engine instances other than
        // m_objTTS stay in m_TTsMap.
        if (m_objTextToSpeech != null)
            m_objTextToSpeech.shutdown();
        if (m_objTTS != null)
            m_objTTS.shutdown();
    }
}
