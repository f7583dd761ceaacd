/*
 * Shows a dialog that plays one audio file through a MediaPlayer, with a seek bar, a position text
 * and buttons for play/pause, stop, seek back, seek forward, loop, delete and close. The nested
 * Builder inflates the layout, builds the dialog for either a recorder target or a web frame
 * target, attaches each button to a private dialog method, and then calls initComponent to load
 * the duration into the seek bar. While playing, a Timer polls the player position every second
 * into the seek bar. The seek bar's listener then rewrites the time text and, when the user drags
 * it, seeks the player. m_bPrepared records whether start() can run without another prepare():
 * stop clears it and pauseStart prepares again.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.topwebatom.control.WebIFrameofAtom;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayDialog extends Dialog
{
    //Variables
    private MediaPlayer m_objPlayer;      // 미디어 플레이어
    /**
     * Set only after prepare() returns. stop() clears it because a stopped MediaPlayer must be
     * prepared again before start().
     */
    private boolean m_bPrepared = false;  // 미디어 파일 준비 상태
    private TimerTask m_objTimeTask;      // 타이머 태스크
    private Timer m_objTimer;             // 타이머
    /**
     * Length in milliseconds, read once in initProgress. It is also the seek bar maximum and the
     * base for the tenth-of-length steps in setReverse and setPrev.
     */
    private int m_nDuration;              // 미디어 길이

    private SeekBar m_objProgress;        // 슬라이드 바
    private TextView m_objPosText;        // 위치 텍스트

    /**
     * Set when the recorder's file is missing or fails to load. Builder.create checks it right
     * after construction and returns before any layout or listeners are attached.
     */
    public boolean nofile = false;

    /**
     * Set only by the recorder constructor and null for the web frame one. The completion listener
     * and delete read it.
     */
    private RecorderofAtom   m_wndRecorder;
    public AudioPlayDialog(Context context, RecorderofAtom target)
    {
        super(context);

        m_wndRecorder = target;
        String path = m_wndRecorder.getFilePath();

        // The recorder's file is loaded at once, so nofile is already decided when the constructor
        // returns.
        initAudioPlay(path);
    }

    /**
     * Set only by the web frame constructor; delete closes the dialog only when this is non-null.
     */
    private WebIFrameofAtom  m_wndWebIFrame;
    /**
     * This constructor stores the target and makes a player with no file loaded.
     */
    public AudioPlayDialog(Context context, WebIFrameofAtom target)
    {
        super(context);

        m_wndWebIFrame = target;
        m_objPlayer = new MediaPlayer();
    }

    /**
     * Prepares the player synchronously. A missing file or an IOException shows the same toast,
     * sets nofile and returns. An IllegalStateException only leaves m_bPrepared false, so the
     * not-ready toast at the end is shown instead. The completion listener is registered only
     * after a successful prepare.
     */
    public void initAudioPlay(String path)
    {
        m_objPlayer = new MediaPlayer();

        File file = new File(path);
        // Checked first so setDataSource is never reached for a path that does not exist.
        if (!file.exists())
        {
            Toast.makeText(getContext(), getContext().getText(R.string.msg_cfuncserver_3).toString(), Toast.LENGTH_SHORT).show();
            nofile = true;
            return;
        }

        try
        {
            m_objPlayer.setDataSource(path);
            m_objPlayer.prepare();
            m_bPrepared = true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            m_bPrepared = false;
            nofile = true;
            Toast.makeText(getContext(), getContext().getText(R.string.msg_cfuncserver_3).toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            m_bPrepared = false;
        }

        if (m_bPrepared)
        {
            // MediaPlayer does not fire this while looping is on. It refreshes the UI one last
            // time. When the recorder's atom has a document, it runs script action 1516 for the
            // atom's script index and plays animation 2700 if an animation manager exists. Finally
            // it notifies the recorder's execute listener.
            m_objPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer objPlayer)
                {
                    completePlaying();

                    if(m_wndRecorder.getAtom() != null && m_wndRecorder.getAtom().getDocument() != null)
                    {
                        m_wndRecorder.getAtom().getDocument().executeScriptAction(
                                m_wndRecorder.getAtom().getScriptIndex(),
                                1516,
                                null, true);

                        //------ Animation Observer ------
                        if(m_wndRecorder.getAtom().getDocument().getAnimationManager() != null)
                            m_wndRecorder.getAtom().getDocument().getAnimationManager().PlayAnimation(2700);
                        //------ Animation Observer ------
                    }

                    m_wndRecorder.getExcuteListener().onAtomExcute();
                }
            });
        }
        else
        {
            Toast.makeText(getContext(), getContext().getText(R.string.msg_audioplay_dialog_1).toString(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the content layout;
     * Builder.create calls it last.
     */
    private void initComponent()
    {
        m_objProgress = (SeekBar) findViewById(R.id.audioplayer_progress);
        m_objProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar objSeekBar)
            {
            }

            @Override
            public void onStartTrackingTouch(SeekBar objSeekBar)
            {
            }

            @Override
            public void onProgressChanged(SeekBar objSeekBar, int nProgress,
                    boolean bFromUser)
            {
                // Updates from timerProc, stop and the seek buttons arrive with bFromUser false,
                // so only drags seek the player, while the text is refreshed in every case.
                if (bFromUser)
                    seekProgress(nProgress);
                setTimeText(nProgress, m_nDuration);
            }
        });

        m_objPosText = (TextView) findViewById(R.id.audioplayer_postext);

        initProgress();
    }

    /**
     * A fresh Timer is made each time, since a cancelled Timer cannot schedule again. The first
     * tick comes after 200 ms, then one each second.
     */
    private void startTimer()
    {
        m_objTimer = new Timer();
        m_objTimeTask = new TimerTask()
        {
            @Override
            public void run()
            {
                timerProc();
            }
        };
        m_objTimer.schedule(m_objTimeTask, 200L, 1000L);
    }

    /**
     * Cancel stops further ticks and purge drops the cancelled task; the old Timer is replaced on
     * the next startTimer.
     */
    private void cancelTimer()
    {
        if (m_objTimer != null)
        {
            m_objTimer.cancel();
            m_objTimer.purge();
        }
    }

    /**
     * getDuration is in milliseconds, so the seek bar works in milliseconds too: a 95,000 ms file
     * gives a maximum of 95000.
     */
    private void initProgress()
    {
        m_nDuration = m_objPlayer.getDuration();
        m_objProgress.setMax(m_nDuration);
        m_objProgress.setProgress(0);

        setTimeText(0, m_nDuration);
    }

    private void timerProc()
    {
        int nCurPos = m_objPlayer.getCurrentPosition();
        m_objProgress.setProgress(nCurPos);
    }

    /**
     * Example: 65,400 ms of 185,000 ms gives 65 s, which is 1 min 5 s, and 185 s, which is 3 min 5
     * s, so the text is "01:05/03:05". The 00 pattern pads to two digits.
     */
    private void setTimeText(int nCurPos, int nTotalDur)
    {
        int nCurSec = nCurPos / 1000;
        int nTotalSec = nTotalDur / 1000;
        int nCurMin = nCurSec / 60;
        nCurSec = nCurSec % 60;
        int nTotalMin = nTotalSec / 60;
        nTotalSec = nTotalSec % 60;

        String objText = MessageFormat.format("{0,number,00}:{1,number,00}/{2,number,00}:{3,number,00}",
                nCurMin, nCurSec, nTotalMin, nTotalSec);

        m_objPosText.setText(objText);
    }

    /**
     * seekTo takes milliseconds, the same unit as the seek bar progress.
     */
    private void seekProgress(int nProgress)
    {
        m_objPlayer.seekTo(nProgress);
    }

    /**
     * Reads the position once more before cancelling the timer so the bar shows the end point,
     * then restores the play icon.
     */
    private void completePlaying()
    {
        timerProc();
        cancelTimer();

        ImageButton objButton = (ImageButton) findViewById(R.id.audioplayer_playpause);
        objButton.setImageResource(R.drawable.record_player_play);
    }

    /**
     * Rewinds and stops. A stopped player needs prepare, so m_bPrepared goes false and pauseStart
     * prepares again. The bar is reset to 0 even when nothing was prepared.
     */
    private void stop()
    {
        if (m_bPrepared)
        {
            m_objPlayer.seekTo(0);
            m_objPlayer.stop();
            m_bPrepared = false;
            cancelTimer();

            ImageButton objButton = (ImageButton) findViewById(R.id.audioplayer_playpause);
            objButton.setImageResource(R.drawable.record_player_play);
        }

        m_objProgress.setProgress(0);
    }

    /**
     * Branches on isPlaying. Pause keeps the position and stops polling. Start first re-prepares
     * if stop left the player unprepared. An IOException there is only printed and start is still
     * tried. An IllegalStateException from any call skips the rest, including the icon change.
     */
    private void pauseStart(View objView)
    {
        ImageButton objButton = (ImageButton) findViewById(R.id.audioplayer_playpause);
        try
        {
            if (m_objPlayer.isPlaying())
            {
                m_objPlayer.pause();
                cancelTimer();

                objButton.setImageResource(R.drawable.record_player_play);
            }
            else
            {
                if (!m_bPrepared)
                {
                    try
                    {
                        m_objPlayer.prepare();
                        m_bPrepared = true;
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }

                m_objPlayer.start();
                startTimer();

                objButton.setImageResource(R.drawable.record_player_pause);
            }
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Steps back a tenth of the length, clamped at 0. With 95000 ms and position 5000, the step is
     * 9500 and the target -4500 becomes 0.
     */
    private void setReverse()
    {
        if (m_bPrepared)
        {
            int nStep = m_nDuration / 10;
            int nStartPos = m_objPlayer.getCurrentPosition() - nStep;
            if (nStartPos < 0)
                nStartPos = 0;

            m_objPlayer.seekTo(nStartPos);
            m_objProgress.setProgress(nStartPos);
        }
    }

    /**
     * Steps forward a tenth of the length with no bound applied: position 50000 of 95000 goes to
     * 59500.
     */
    private void setPrev()
    {
        if (m_bPrepared)
        {
            int nStep = m_nDuration / 10;
            int nStartPos = m_objPlayer.getCurrentPosition() + nStep;
            m_objPlayer.seekTo(nStartPos);
            m_objProgress.setProgress(nStartPos);
        }
    }

    /**
     * Flips looping and shows the icon for the new state.
     */
    private void toggleLoop()
    {
        boolean bLooping = !m_objPlayer.isLooping();
        m_objPlayer.setLooping(bLooping);

        ImageButton objButton = (ImageButton) findViewById(R.id.audioplayer_loop);
        if (bLooping)
            objButton.setImageResource(R.drawable.record_player_repeat);
        else
            objButton.setImageResource(R.drawable.record_player_once);
    }

    /**
     * Stops and releases the player before dismissing; once released, the player accepts no
     * further calls.
     */
    private void close()
    {
        m_objPlayer.stop();
        cancelTimer();
        m_objPlayer.release();

        dismiss();
    }

    /**
     * Routes back-press and outside-touch cancels through close, so the timer and player are
     * released there too.
     */
    @Override
    public void cancel()
    {
        close();
        super.cancel();
    }

    /**
     * For a recorder target it only asks the recorder to delete its file, leaving the dialog open;
     * for a web frame target it only closes the dialog.
     */
    private void delete()
    {
        if(m_wndRecorder != null)
            m_wndRecorder.deleteFile();

        if(m_wndWebIFrame != null)
        {
            close();
        }
    }

    /**
     * The layout is inflated once in the constructor and used by create. create must run before
     * show or audio_Dialog, which return m_dialog.
     */
    public static class Builder
    {
        protected Context m_context;
        protected AudioPlayDialog m_dialog;
        protected View m_alertView;
        protected View m_objView;

        public Builder(Context context)
        {
            m_context = context;

            LayoutInflater inflater = LayoutInflater.from(m_context);
            m_alertView = inflater
                    .inflate(R.layout.dialog_audio_player, null);
        }

        /**
         * On nofile, m_dialog is still set but has no content, title or listeners, and nofile is
         * true.
         */
        public void create(RecorderofAtom target)
        {
            m_dialog = new AudioPlayDialog(m_context, target);

            if(m_dialog.nofile) return;

            m_dialog.setContentView(m_alertView);

            m_dialog.setTitle("Audio Player");

            setEventListener();

            m_dialog.initComponent();
        }

        /**
         * No nofile check is made here, since the web frame constructor loads no file.
         */
        public void create(WebIFrameofAtom target)
        {
            m_dialog = new AudioPlayDialog(m_context, target);
            m_dialog.setContentView(m_alertView);

            m_dialog.setTitle("Audio Player");

            setEventListener();

            m_dialog.initComponent();
        }

        public AudioPlayDialog show()
        {
            m_dialog.show();
            return m_dialog;
        }

        public AudioPlayDialog audio_Dialog()
        {
            return m_dialog;
        }

        /**
         * Finds buttons in m_alertView instead of the dialog, so it does not depend on
         * setContentView. Each click calls the matching private method on m_dialog.
         */
        private void setEventListener()
        {
            ImageButton objButton = (ImageButton) m_alertView.findViewById(R.id.audioplayer_stop);
            objButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    m_dialog.stop();
                }
            });

            objButton = (ImageButton) m_alertView.findViewById(R.id.audioplayer_playpause);
            objButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    m_dialog.pauseStart(v);
                }
            });

            objButton = (ImageButton) m_alertView.findViewById(R.id.audioplayer_rev);
            objButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    m_dialog.setReverse();
                }
            });

            objButton = (ImageButton) m_alertView.findViewById(R.id.audioplayer_prev);
            objButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    m_dialog.setPrev();
                }
            });

            objButton = (ImageButton) m_alertView.findViewById(R.id.audioplayer_delete);
            objButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    m_dialog.delete();
                }
            });

            objButton = (ImageButton) m_alertView.findViewById(R.id.audioplayer_close);
            objButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    m_dialog.close();
                }
            });

            objButton = (ImageButton) m_alertView.findViewById(R.id.audioplayer_loop);
            objButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    m_dialog.toggleLoop();
                }
            });
        }
    }
}
