/*
 * Runs continuous speech recognition on Android's SpeechRecognizer and reports each stage to a
 * caller-supplied Handler as numbered messages. Starting recognition saves the music volume on the
 * document object and mutes the music stream. The volume is put back from mStreamVolume at end of
 * speech, when the TTS stage begins, and on pause or destroy. Each partial result restarts a limit
 * timer. If no new partial result arrives within mLimitTime, the last text is sent as a final
 * message and recognition stops. Auto mode lets the busy, no-match and countdown paths restart
 * recognition, and setEventHandler must be called first because every callback sends through
 * mHandler without a null check.
 */
package com.bralador.pqbos.topverbalatom.component;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.translator.AudioStreamVolumeObserver;
import com.bralador.pqcore.library.MessageLib;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SpeechRecognize {

    private Handler mHandler;
    private boolean mEnableSpeech;
    private String mLastRecognizeText = "";
    private LightJDoc mLightJDoc;
    private AudioManager mAudioManager;
    private final static int MILLISINFUTURE = 5 * 1000;
    private final static int COUNT_DOWN_INTERVAL = 5 * 1000;
    private SpeechRecognizer mRecognizer;
    /**
     * Volatile flag that is true while the no-speech countdown runs, so that onBeginningOfSpeech
     * and a speech-timeout error each cancel it at most once.
     */
    private volatile boolean mIsCountDownOn;
    private String mLanguageCode = "ko";
    /**
     * Silence window in milliseconds after the latest partial result. For example, partials at 0
     * ms and 1500 ms followed by silence make the limit timer fire at 3500 ms.
     */
    private int mLimitTime = 2000;
    /**
     * Set true only by stopRecognition and false only by startRecognition. The countdown's
     * onFinish restarts recognition only while it is true.
     */
    private boolean mBoolisStop = false;
    private boolean mBoolVoiceRecoAuto = false;
    private boolean mBoolVoiceRecoEnable = false;
    /**
     * Last known non-zero music volume, used whenever the muted stream is restored. It falls back
     * to 8, and zero is never stored, so a restore never leaves music silent.
     */
    private int mStreamVolume = 8;
    private AudioStreamVolumeObserver m_volumeObserver;

    private Timer m_objTimer = null;
    /**
     * Set by onResults and cleared 300 ms later on the main looper.
     */
    private boolean m_bIsOvarlap = false;
    /**
     * Read once from application resources when the object is built, and shown as a toast after
     * speech begins.
     */
    private String m_strSpeechMessage = ContextApplication.getInstance().getApplicationContext().getText(R.string.speech_recognize_start_talk).toString();

    private OnAtomExcuteListenr mAtomExcuteListener;

    public SpeechRecognize(LightJDoc lightJDoc) {
        mLightJDoc = lightJDoc;
        //initData
        mAudioManager = (AudioManager) mLightJDoc.getActivityCtx().getSystemService(Context.AUDIO_SERVICE);
        mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // If the device is already muted, 8 is used so that later restores still produce sound.
        if(mStreamVolume == 0)
        {
            mStreamVolume = 8;
        }

        AudioStreamVolumeObserver.OnAudioStreamVolumeChangedListener listener = new AudioStreamVolumeObserver.OnAudioStreamVolumeChangedListener() {

            @Override
            public void onAudioStreamVolumeChanged(int streamType, int volume) {
                // Zero is ignored so that the mute applied by startRecognition does not overwrite
                // the volume saved for restoring.
                if (streamType == AudioManager.STREAM_MUSIC && volume != 0) {
                    mStreamVolume = volume;
                }
            }
        };
        m_volumeObserver = new AudioStreamVolumeObserver(mLightJDoc.getActivityCtx());
        m_volumeObserver.start(AudioManager.STREAM_MUSIC, listener);
        // Creating the recognizer here lets startRecognition and stopRecognition assume
        // mRecognizer is non-null.
        initSpeechRecognizer();
    }

    public void setLanguageCode(String pLang)
    {
        mLanguageCode = pLang;
    }

    public void setEnableSpeech(boolean enableSpeech) {
        mEnableSpeech = enableSpeech;
    }

    public boolean isEnableSpeech() {
        return mEnableSpeech;
    }

    public void setEventHandler(Handler eveHandler) {
        mHandler = eveHandler;
    }

    /**
     * Turns on both forwarding of final results and auto-restart before the first listening
     * session.
     */
    public void speechRecordingStart() {
        mBoolVoiceRecoEnable = true;
        mBoolVoiceRecoAuto = true;
        startRecognition();
    }

    /**
     * Clears both flags before stopping, so that no error or countdown path restarts recognition
     * afterwards.
     */
    public void speechRecordingStop() {
        mBoolVoiceRecoAuto = false;
        mBoolVoiceRecoEnable = false;
        stopRecognition();
    }

    /**
     * Does nothing unless auto mode was on. It refreshes the saved volume from the live stream
     * before startRecognition mutes it again.
     */
    public void resumeStartStreaming() {
        if (mBoolVoiceRecoAuto) {
            int systemvolum = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (systemvolum != 0)
                mStreamVolume = systemvolum;
            mBoolVoiceRecoEnable = true;
            startRecognition();
        }
    }

    /**
     * Restores music volume and stops onResults from forwarding, but leaves the recognizer
     * listening.
     */
    public void pauseStopStreaming() {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mStreamVolume, 0);
        mBoolVoiceRecoEnable = false;
    }

    public boolean isVoiceRecoEnable() {
        return mBoolVoiceRecoEnable;
    }

    /**
     * While TTS runs, final results are not forwarded and the music volume is restored so speech
     * output can be heard. Leaving the stage restarts listening only in auto mode.
     */
    public void setTtsStage(boolean ttsStage) {
        mBoolVoiceRecoEnable = !ttsStage;
        if (ttsStage) {
            int systemvolum = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (systemvolum != 0)
                mStreamVolume = systemvolum;
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mStreamVolume, 0);
        } else {
            if (mBoolVoiceRecoAuto)
                startRecognition();
        }
    }

    public void initSpeechRecognizer() {
        mRecognizer = SpeechRecognizer.createSpeechRecognizer(mLightJDoc.getContext());
    }

    public void startRecognition() {
        if( mLightJDoc != null )
        {
            // The volume must be read before the next line mutes the stream, otherwise the
            // document would record 0.
            mLightJDoc.setSysVoulme(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        // Music stays muted until onEndOfSpeech, setTtsStage(true), pauseStopStreaming,
        // onPuaseProc or onDestroyProc sets mStreamVolume back.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        mBoolisStop  = false;
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mLightJDoc.getActivityCtx().getPackageName());
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, mLanguageCode);
            // Partial results must be on, because the limit timer that ends a session is driven by
            // onPartialResults.
            intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
            // The listener is attached on every start because destroyRecognition replaces
            // mRecognizer with a fresh instance that has no listener.
            mRecognizer.setRecognitionListener(mClsRecoListener);
            mRecognizer.startListening(intent);

        }
        catch (Exception ex) {
            // Failures are only logged, and the music stream stays muted with mBoolisStop false.
            Log.e("startRecognition", ex.getMessage());
        }
    }

    /**
     * Stops and cancels the session, then swaps in a fresh recognizer. It marks the object stopped
     * before notifying the atom listener, so the listener sees isStop() true.
     */
    public void stopRecognition() {
        mRecognizer.stopListening();
        mRecognizer.cancel();
        destroyRecognition();
        mBoolisStop  = true;
        if( mAtomExcuteListener != null )
        {
            mAtomExcuteListener.onAtomExcute();
        }
    }

    /**
     * The replacement recognizer has no listener until the next startRecognition attaches one.
     */
    public void destroyRecognition() {
        mRecognizer.destroy();
        initSpeechRecognizer();
    }

    private RecognitionListener mClsRecoListener = new RecognitionListener() {

        @Override
        public void onRmsChanged(float rmsdB) {
            eventDecibelColor(rmsdB);
        }

        @Override
        public void onResults(Bundle results) {

            if (m_bIsOvarlap)
                return;

            m_bIsOvarlap = true;

            /*
            * 300ms 안에 다시 들어오는 결과는 무시한다.
            * */
            Handler hInitTotal = new Handler();
            hInitTotal.postDelayed(new Runnable() {
                public void run() {
                    m_bIsOvarlap = false;
                }
            }, 300);

            // Only the top hypothesis is kept, and it overwrites any earlier partial text.
            ArrayList<String> sentences = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (sentences.size() > 0) {
                mLastRecognizeText = sentences.get(0);
                Log.d("RecognitionListener", "Results = " + mLastRecognizeText);
                int nEventId = 0;
                // Cancelling the limit timer stops timerLimitProc from later sending message 13
                // for the same text after message 12.
                cancelLimitTimer(nEventId);
                if (mBoolVoiceRecoEnable){
                    mHandler.sendMessage(MessageLib.getMesage(12, mLastRecognizeText));
                }
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReadyForSpeech(Bundle params) {
            Log.d("RecognitionListener", "ReadyForSpeech");
            // The countdown starts only once the recognizer is ready. It is cancelled on speech
            // start or a speech-timeout error, and otherwise finishes after 5000 ms.
            mIsCountDownOn = true;
            noSpeechCountDown.start();
            mHandler.sendMessage(MessageLib.getMesage(19));
        }

        @Override
        public void onBeginningOfSpeech() {
            Log.d("RecognitionListener", "BeginningOfSpeech");
            if (mIsCountDownOn) {
                mIsCountDownOn = false;
                noSpeechCountDown.cancel();
            }
            // The toast is posted 200 ms later on the main looper, after message 17 is sent.
            showToastBeginningOfSpeech();
            mHandler.sendMessage(MessageLib.getMesage(17));
        }

        private void showToastBeginningOfSpeech()
        {
            Handler hInitTotal = new Handler();
            hInitTotal.postDelayed(new Runnable() {
                public void run() {
                    Toast.makeText(mLightJDoc.getActivityCtx(), m_strSpeechMessage, Toast.LENGTH_SHORT).show();
                }
            }, 200);
        }

        @Override
        public void onEndOfSpeech() {
            Log.d("RecognitionListener", "EndOfSpeech");
            mHandler.sendMessage(MessageLib.getMesage(18));
            // FLAG_PLAY_SOUND plays the system's volume-change sound at the restored level.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mStreamVolume, AudioManager.FLAG_PLAY_SOUND);
        }

        @Override
        public void onError(int error) {
            Log.d("RecognitionListener", "Error : " + error);
            // A busy recognizer is replaced and, in auto mode, listening starts again, with no
            // dialog.
            if (error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY) {
                destroyRecognition();
                if (mBoolVoiceRecoAuto)
                    startRecognition();
                return;
            } else if (error == SpeechRecognizer.ERROR_CLIENT) {
                return;
            } else if (error == SpeechRecognizer.ERROR_NETWORK) {
                // A network error recreates the recognizer and shows the warning dialog, and does
                // not restart even in auto mode.
                destroyRecognition();
                showSpeechRecognizeWarnning();
            } else if (error == SpeechRecognizer.ERROR_NO_MATCH) {
                destroyRecognition();
                if (mBoolVoiceRecoAuto)
                    startRecognition();
            } else if (error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                // A speech timeout only stops the countdown, so nothing restarts listening here.
                if (mIsCountDownOn) {
                    mIsCountDownOn = false;
                    noSpeechCountDown.cancel();
                }
            }
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            Log.d("RecognitionListener", "BufferReceived");
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            // Each non-empty partial replaces mLastRecognizeText. The timer is restarted even when
            // the list is empty, so the window is measured from the latest partial callback.
            ArrayList<String> sentences = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (sentences.size() > 0) {
                mLastRecognizeText = sentences.get(0);
                Log.d("RecognitionListener", "PartialResults = " + mLastRecognizeText);
                mHandler.sendMessage(MessageLib.getMesage(0, mLastRecognizeText));
            }
            // Cancelling first keeps a single timer alive. Without it, every partial would add
            // another Timer thread.
            cancelLimitTimer(0);
            startLimitTimer(0, mLimitTime);
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }

    };

    /*
     * 무응답 카운트다운 설정
     */
    protected CountDownTimer noSpeechCountDown = new CountDownTimer(MILLISINFUTURE, COUNT_DOWN_INTERVAL) {

        // Fires once, after 5000 ms, because the interval equals the total. It restarts
        // recognition only if stopRecognition had already been called and auto mode is still on.
        @Override
        public void onFinish() {
            mIsCountDownOn = false;
            Log.d("Testing: Call Start", "onFinish()");
            destroyRecognition();
            // Because speechRecordingStop clears auto mode, this branch restarts only after a
            // timerLimitProc stop while auto mode is still on.
            if (mBoolisStop && mBoolVoiceRecoAuto)
                startRecognition();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    };

    /** Forwards the recognizer's RMS level to the event handler.*/
    private void eventDecibelColor(float decibel) {
        float updatedDecibel = decibel;
        // Passes the raw RMS dB value through unchanged as the payload of message 16.
        mHandler.sendMessage(MessageLib.getMesage(16, updatedDecibel));
    }



    private void startLimitTimer(final int nEvendId, long llSeconds) {
        // The Handler binds to the calling thread's looper, so timerLimitProc runs there and not
        // on the Timer's background thread.
        final Handler objHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0)
                    timerLimitProc(nEvendId);
            }
        };

        m_objTimer = new Timer();
        TimerTask objTimerTask = new TimerTask() {

            public void run()
            {
                objHandler.sendEmptyMessage(0);
            }
        };

        // The task repeats with a period equal to the delay. Because timerLimitProc cancels the
        // timer on its first run, it acts once; with mLimitTime 2000 it fires 2000 ms after the
        // last partial.
        m_objTimer.schedule(objTimerTask, llSeconds, llSeconds);
    }

    /**
     * Cancel time limit timer.*/
    private void cancelLimitTimer(int nEventId) {
        if (m_objTimer != null)
        {
            // cancel stops future runs and purge drops queued tasks. Setting the field to null
            // lets the next start create a new Timer.
            m_objTimer.cancel();
            m_objTimer.purge();
            m_objTimer = null;
        }
    }

    /** Time limit process.*/
    private void timerLimitProc(int nEvent) {
        cancelLimitTimer(0);
        // With empty text, recognition keeps running and nothing is sent.
        if (StringLib.isEmpty(mLastRecognizeText) == false) {
            // The order matters: stopRecognition notifies the atom listener, then forwarding is
            // disabled, then message 13 carries the last text.
            stopRecognition();
            mBoolVoiceRecoEnable = false;
            mHandler.sendMessage(MessageLib.getMesage(13, mLastRecognizeText));
            Log.d("RecognitionListener", "AutoLimit");
        }
    }

    private void showSpeechRecognizeWarnning()
    {
        int nRet = -1;
        // Lists the installed services that implement the recognition service interface.
        List<ResolveInfo> apps = mLightJDoc.getActivityCtx().getPackageManager().queryIntentServices(new Intent(RecognitionService.SERVICE_INTERFACE),0);
        if( apps  != null )
        {
            for( ResolveInfo data : apps )
            {
                String strPackage = data.toString();
                // Matches on a substring of each ResolveInfo's string form and stops at the first
                // hit.
                if( strPackage .indexOf("vlingo") > 0 )
                {
                    nRet = 1;
                    break;
                }
            }
        }

        //Vlingo 가 있거나 음성인식 서비스가 2개 이상 설치되어 있을 때
        String strTitle = ContextApplication.getInstance().getResources().getString(R.string.environment_title);
        String strContext = ContextApplication.getInstance().getResources().getString(R.string.msg_storesignactivity_6);
        // The default message is replaced when a match was found or more than one recognition
        // service exists. The language is chosen from the display name of the application locale.
        if( nRet == 1 || (apps != null && apps.size() > 1) )
        {
            String strLanguage = ContextApplication.getInstance().getResources().getConfiguration().locale.getDisplayLanguage();
            if(!strLanguage.equals("Korean") && !strLanguage.equals("한국어"))
                strContext = "Apply the Samsung (Vlingo) native Google recognition change in preferences (My device / language and input / speech recognizer)";
            else
                strContext = "환경설정 (내 디바이스 / 언어 및 입력 / 음성인식기) 에서 만일 삼성(Vlingo 제공) 이면,\n기본 Google 인식으로 변경하시고 사용해 보시기 바랍니다.";

        }

        // The dialog is always shown, whichever message was chosen.
        showAlertDialog(mLightJDoc.getActivityCtx(), strTitle, strContext);
    }

    private void showAlertDialog(Context context, String title, String message) {
        AlertDialogEx.Builder dlg = new AlertDialogEx.Builder(context);
        dlg.setIcon(R.drawable.mbiz_pop_title_icon_config);
        dlg.setTitle(title);
        dlg.setMessage(message);

        // The OK button does nothing beyond the dialog's default dismissal.
        dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        dlg.show();
    }

    /**
     * The listener is called at the end of every stopRecognition, including stops from
     * timerLimitProc.
     */
    public void setOnAtomExcuteListener( OnAtomExcuteListenr pListener )
    {
        mAtomExcuteListener  = pListener;
    }

    public void onPuaseProc()
    {

            // Sends message 4 and restores music volume, but does not stop the recognizer.
            mHandler.sendMessage(MessageLib.getMesage(4));
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mStreamVolume, AudioManager.FLAG_PLAY_SOUND);

    }

    public void onDestroyProc()
    {
            // Restores music volume only; the recognizer and volume observer are left running.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mStreamVolume, AudioManager.FLAG_PLAY_SOUND);

    }

    public boolean isStop()
    {
        // True from the last stopRecognition until the next startRecognition.
        return mBoolisStop;
    }

    public interface OnAtomExcuteListenr
    {
        void onAtomExcute();
    }
}
