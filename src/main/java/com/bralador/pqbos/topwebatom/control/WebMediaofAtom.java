/*
 * Wraps a MediaPlayControl in a frame layout for a media atom and passes play, pause, stop, seek
 * and visibility requests on to it. setLandStyle reads the auto play, repeat and control bar
 * flags, and createMediaPlayer builds the control with them. After that, setMediaFile loads a
 * local file or a streaming URL. This order is needed because the flags are captured at creation
 * and nearly every other method uses m_objMediaControl without a null check. Events from the
 * control arrive through mHandler, which runs the atom's animation and its document script action.
 */
package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqbos.topwebatom.WebMedia;
import com.bralador.pqbos.topwebatom.WebMediaAttrib;

import java.io.File;

public class WebMediaofAtom extends FrameAtomLayout {
    public WebMedia m_MediaAtom;

    private WebMediaAttrib m_objMediaAttrib;
    protected MediaPlayControl m_objMediaControl = null;
    /**
     * These defaults apply if createMediaPlayer runs before setLandStyle.
     */
    private boolean m_bAutoPlay = true;
    private boolean m_bRepeatPlay = true;
    private boolean m_bShowControlBar = true;

    public void setLandStyle(Attrib atb0) {
        WebMediaAttrib atb = (WebMediaAttrib)atb0;
        // The attribute is kept because WasHidden, isHidden and the player kind are read from it
        // later, at call time.
        m_objMediaAttrib = atb;

        m_bAutoPlay = atb.getAutoPlay();
        m_bRepeatPlay = atb.getRepeatPlay();
        m_bShowControlBar = atb.isShowControlBar();
    }

    public void createMediaPlayer(Context context) {
        m_objMediaControl = new MediaPlayControl(context, m_bAutoPlay, m_bRepeatPlay, m_bShowControlBar, m_MediaAtom.m_bIsBitmapLoad);
        m_objMediaControl.setEventHandler(mHandler);
        addView(m_objMediaControl);
    }

    public void setMediaFile(String strFileName) {
        File f = new File(strFileName);
        // An existing regular file or an rtsp, http or https URL is loaded; anything else, such as
        // a missing local path, falls back to createMediaPlayer without a source.
        if (f.exists() && f.isFile()) {
            m_objMediaControl.loadMediaFile(strFileName);
        }
        else {
            if (strFileName.startsWith("rtsp:") ||
                strFileName.startsWith("http:") ||
                strFileName.startsWith("https:")) {
                m_objMediaControl.loadMediaFile(strFileName);
            }
            else {
                m_objMediaControl.createMediaPlayer();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Delegates drawing to FrameAtomLayout's two-argument onDraw together with the atom.
        super.onDraw(canvas, m_MediaAtom);
    }

    /**
     * Every message from the control, whatever its contents, plays the atom's animation and, when
     * the atom belongs to a document, runs script action 1516. Returning false lets the Handler's
     * own handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            m_MediaAtom.playAnimation();

            // 미디어가 재생(화면에)될 때 Event 를 발생한다.
            if (m_MediaAtom.getDocument() != null)
            {
                m_MediaAtom.getDocument().executeScriptAction(m_MediaAtom.getScriptIndex(), 1516, null, true);
            }

            return false;
        }
    });

    public WebMediaofAtom(Context context, WebMedia obj)
    {
        super(context);
        m_MediaAtom = obj;
    }

    public boolean getMp3() {
        return m_objMediaControl.getMP3();
    }

    public void setCreatePlay() {
        // Makes the view visible only for the duration of the call, then restores the previous
        // visibility. Because setVisibility is overridden, both calls also toggle the control's
        // hidden state, and restoring a state other than VISIBLE pauses playback again.
        int birth = getVisibility();
        setVisibility(VISIBLE);
        m_objMediaControl.mediaCreatePlay();
        setVisibility(birth);
    }

    public void setPlay() {
        // When the attribute says the view was hidden, play is posted 10 ms later on the current
        // thread's looper; if creating the Handler throws, for example on a thread without a
        // looper, play runs at once.
        if (m_objMediaAttrib.WasHidden()) {
            try {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        m_objMediaControl.mediaPlay();
                    }
                }, 10);
            } catch(Exception ex) {
                m_objMediaControl.mediaPlay();
            }
        }
        else
            m_objMediaControl.mediaPlay();
    }

    public void setPause() {
        m_objMediaControl.mediaPause();
    }

    public void setStop() {
        // Same pattern as setPlay, with a 20 ms delay before stopping.
        if (m_objMediaAttrib.WasHidden()) {
            try {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        m_objMediaControl.mediaStop();
                    }
                }, 20);
            } catch(Exception ex) {
                m_objMediaControl.mediaStop();
            }
        }
        else
            m_objMediaControl.mediaStop();
    }

    public void setRestart() {
        m_objMediaControl.mediaRestart();
    }

    public void setRecreate() {
        m_objMediaControl.close();
        m_objMediaControl.transRestartPlay();
        m_objMediaControl.close();
    }

    public void onDestroyProc() {
        // The null check lets this run even when createMediaPlayer was never called.
        if (m_objMediaControl != null)
            m_objMediaControl.close();
    }

    public void setURL(String strUrl) {
        m_objMediaControl.setURL(strUrl);
    }

    public boolean getPlayerNull() {
        return m_objMediaControl.getPlayerNull();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            if (m_objMediaAttrib.isHidden())
                m_objMediaControl.setHidden(true);
            else {
                m_objMediaControl.setHidden(false);
                m_objMediaControl.mediaCreatePlay();
            }
        }
        else {
            m_objMediaControl.setHidden(true);
            m_objMediaControl.mediaPause();
        }
    }

    /**
     * This overload only flips the control's hidden flag, without changing the view's visibility
     * or playback.
     */
    public void setVisibility(boolean visibility) {
        m_objMediaControl.setHidden(!visibility);
    }

    public boolean getIsPlaying() {
        return m_objMediaControl.getIsPlaying();
    }

    public boolean getIsStop() {
        return m_objMediaControl.getIsStop();
    }

    public MediaPlayControl getMediaControl() {
        return m_objMediaControl;
    }

    /**
     *  Media(mp3,avi,mp4,mov) 현재 재생 위치를 리턴한다.
     */
    public double getTimePosition()
    {
        // Only player kind 1 is queried; other kinds return 0. The value is MediaPlayer's position
        // in milliseconds, and without a player one is created and prepared first so the query can
        // still be made.
        double dPos = 0;
        if (m_objMediaAttrib.getPlayerKind() == 1)
        {
            if (m_objMediaControl.getPlayer() != null)
                dPos = m_objMediaControl.getPlayer().getCurrentPosition();
            else
            {
                m_objMediaControl.createMediaPlayer();
                m_objMediaControl.mediaPrepare();

                dPos = m_objMediaControl.getPlayer().getCurrentPosition();
            }
        }

        return dPos;
    }

    /**
     *  Media파일의 재생 위치를 변경합니다.
     *  재생중에 재생위치 변경을 위해서 최대한 지원 합니다.
     *  mp3, avi, mp4, mov, ...
     */
    public void setTimePosition(double dTime)
    {
        // dTime is truncated to int milliseconds. From Android O on, SEEK_CLOSEST seeks to the
        // nearest frame instead of a sync point; older versions use the plain seek. When no player
        // exists or the control reports stopped, a player is created and prepared first, then
        // seeked, and the progress display follows in both branches.
        if (m_objMediaAttrib.getPlayerKind() == 1)
        {
            if (m_objMediaControl.getPlayer() != null && !m_objMediaControl.getIsStop()) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    m_objMediaControl.getPlayer().seekTo((int)dTime, MediaPlayer.SEEK_CLOSEST);
                }
                else
                    m_objMediaControl.getPlayer().seekTo((int)dTime);

                m_objMediaControl.set_Progress(dTime);
            }
            else
            {
                m_objMediaControl.createMediaPlayer();
                m_objMediaControl.mediaPrepare();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    m_objMediaControl.getPlayer().seekTo((int)dTime, MediaPlayer.SEEK_CLOSEST);
                }
                else
                    m_objMediaControl.getPlayer().seekTo((int)dTime);

                m_objMediaControl.set_Progress(dTime);
            }
        }
    }

    /**
     *  Media(mp3, avi, mp4, wmv,....)파일의 전체 재생 시간을 알아 낼 수 있다.
     */
    public double getTotalTime()
    {
        // The duration in milliseconds comes from MediaPlayer, with a player created and prepared
        // first if none exists; kinds other than 1 give 0.
        double dPos = 0;
        if (m_objMediaAttrib.getPlayerKind() == 1)
        {
            if (m_objMediaControl.getPlayer() != null)
                dPos = m_objMediaControl.getPlayer().getDuration();
            else
            {
                m_objMediaControl.createMediaPlayer();
                m_objMediaControl.mediaPrepare();

                dPos = m_objMediaControl.getPlayer().getDuration();
            }
        }

        return dPos;
    }

    public MediaPlayControl getMedia() {
        return m_objMediaControl;
    }
}
