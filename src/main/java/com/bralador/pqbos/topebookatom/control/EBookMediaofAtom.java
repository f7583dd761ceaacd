/*
 * Wraps a MediaPlayControl inside a frame layout so that an EBookMedia atom can play audio or
 * video and report events back to its document. setLandStyle has to run before createMediaPlayer,
 * because the control is built from the autoplay, repeat and control-bar flags it copies.
 * createMediaPlayer has to run before setMediaFile and the other playback calls, which all use the
 * control. When the control's handler gets an event, or the player finishes, the document runs a
 * script action for this atom's script index. Most other methods pass straight through to the
 * control.
 */
package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topebookatom.EBookMedia;
import com.bralador.pqbos.topebookatom.EBookMediaAttrib;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqbos.topwebatom.control.MediaPlayControl;

import java.io.File;

public class EBookMediaofAtom extends FrameAtomLayout {
    private boolean m_bAutoPlay = true;
    private boolean m_bRepeatPlay = true;
    private boolean m_bShowControlBar = true;
    private EBookMediaAttrib m_objMediaAttrib;
    private EBookMedia m_objMediaAtom;
    private MediaPlayControl m_objMediaControl;
    private String m_objMediaPath;
    private MediaPlayControl.OnAtomExcuteListenr mAtomExcuteListener;
    /**
     * The control sends its events here through setEventHandler. Each message runs script action
     * 1516 for this atom, but only when the atom is attached to a document. Returning false leaves
     * the message unconsumed.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (EBookMediaofAtom.this.m_objMediaAtom.getDocument() != null) {
                EBookMediaofAtom.this.m_objMediaAtom.getDocument().executeScriptAction(EBookMediaofAtom.this.m_objMediaAtom.getScriptIndex(), 1516, null, true);
            }
            return false;
        }
    });

    public interface OnAtomExcuteListenr {
        void onAtomExcute();
    }

    public EBookMediaofAtom(Context context) {
        super(context);
    }

    public EBookMediaofAtom(Context context, EBookMedia mediaAtom) {
        super(context);
        this.m_objMediaAtom = mediaAtom;
    }

    /**
     * The flags are copied into fields at this point, so they only affect a control that
     * createMediaPlayer builds afterwards. The attribute kept here is also read later by
     * setVisibility and by the time methods.
     */
    public void setLandStyle(Attrib attrib) {
        this.m_objMediaAttrib = (EBookMediaAttrib) attrib;
        this.m_bAutoPlay = this.m_objMediaAttrib.getAutoPlay();
        this.m_bRepeatPlay = this.m_objMediaAttrib.getRepeatPlay();
        this.m_bShowControlBar = this.m_objMediaAttrib.isShowControlBar();
    }

    public void createMediaPlayer(Context context) {
        // m_objMediaAtom must be non-null at this point, so the single-argument constructor cannot
        // be followed by this call.
        this.m_objMediaControl = new MediaPlayControl(context, this.m_bAutoPlay, this.m_bRepeatPlay, this.m_bShowControlBar, this.m_objMediaAtom.m_bIsBitmapLoad);
        this.m_objMediaControl.setEventHandler(this.mHandler);
        addView(this.m_objMediaControl);
    }

    /**
     * An existing regular file, or an rtsp, http or https path, is loaded into the control. Any
     * other path only gets an empty player. The path is stored in every case, so getMediaPath
     * returns it even when nothing was loaded.
     */
    public void setMediaFile(String szMediaPath) {
        File mediaFile = new File(szMediaPath);
        this.m_objMediaPath = szMediaPath;
        if (mediaFile.exists() && mediaFile.isFile()) {
            this.m_objMediaControl.loadMediaFile(szMediaPath);
        } else if (szMediaPath.startsWith("rtsp:") || szMediaPath.startsWith("http:") || szMediaPath.startsWith("https:")) {
            this.m_objMediaControl.loadMediaFile(szMediaPath);
        } else {
            this.m_objMediaControl.createMediaPlayer();
        }
        // The completion listener is attached in all three branches. It needs getPlayer to return
        // a player once one of those calls has run.
        this.m_objMediaControl.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                if (EBookMediaofAtom.this.m_objMediaAtom.getDocument() != null) {
                    // On completion, the script action is run first and animation 2700 is played
                    // second. The external listener is called last, whether or not a document is
                    // attached.
                    EBookMediaofAtom.this.m_objMediaAtom.getDocument().executeScriptAction(EBookMediaofAtom.this.m_objMediaAtom.getScriptIndex(), 1516, null, true);
                    if (EBookMediaofAtom.this.m_objMediaAtom.getDocument().getAnimationManager() != null) {
                        EBookMediaofAtom.this.m_objMediaAtom.getDocument().getAnimationManager().PlayAnimation(2700);
                    }
                }
                if (EBookMediaofAtom.this.mAtomExcuteListener != null) {
                    EBookMediaofAtom.this.mAtomExcuteListener.onAtomExcute();
                }
            }
        });
    }

    public void setMediaReset() {
        this.m_objMediaControl.playerReset();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas, this.m_objMediaAtom);
    }

    public boolean getMp3() {
        return this.m_objMediaControl.getMP3();
    }

    /**
     * Showing the view for a moment sends it through the setVisibility override, which un-hides
     * the control unless the attribute is hidden, before mediaCreatePlay runs. Restoring a
     * non-visible value afterwards hides the control again and pauses it.
     */
    public void setCreatePlay() {
        int nVisibility = getVisibility();
        setVisibility(VISIBLE);
        this.m_objMediaControl.mediaCreatePlay();
        setVisibility(nVisibility);
    }

    public void setPlay() {
        this.m_objMediaControl.mediaPlay();
    }

    public void setPause() {
        this.m_objMediaControl.mediaPause();
    }

    public void setStop() {
        this.m_objMediaControl.mediaStop();
    }

    public void setRestart() {
        this.m_objMediaControl.mediaRestart();
    }

    public void onDestroyProc() {
        if (this.m_objMediaControl != null) {
            this.m_objMediaControl.close();
        }
    }

    public void setURL(String url) {
        this.m_objMediaControl.setURL(url);
    }

    /**
     * Visibility 0 is VISIBLE: the control then follows the attribute's hidden flag. Any other
     * value hides the control and also pauses playback.
     */
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == 0) {
            if (this.m_objMediaAttrib.isHidden()) {
                this.m_objMediaControl.setHidden(true);
            } else {
                this.m_objMediaControl.setHidden(false);
            }
        } else {
            this.m_objMediaControl.setHidden(true);
            this.m_objMediaControl.mediaPause();
        }
    }

    /**
     * Only the control's hidden flag changes here; the view's own visibility and the playback
     * state stay as they are.
     */
    public void setVisibility(boolean visibility) {
        this.m_objMediaControl.setHidden(!visibility);
    }

    public boolean getIsPlaying() {
        return this.m_objMediaControl.getIsPlaying();
    }

    public boolean getIsStop() {
        return this.m_objMediaControl.getIsStop();
    }

    public MediaPlayControl getMediaControl() {
        return this.m_objMediaControl;
    }

    public EBookMediaAttrib getAttrib() {
        return this.m_objMediaAttrib;
    }

    /**
     * Positions are reported only for player kind 1; every other kind returns 0. If no player
     * exists yet, one is created and prepared so that getCurrentPosition has a source. The value
     * comes from MediaPlayer in milliseconds.
     */
    public double getTimePosition() {
        if (this.m_objMediaAttrib.getPlayerKind() != 1) {
            return 0.0d;
        }
        if (this.m_objMediaControl.getPlayer() != null) {
            return (double) this.m_objMediaControl.getPlayer().getCurrentPosition();
        }
        this.m_objMediaControl.createMediaPlayer();
        this.m_objMediaControl.mediaPrepare();
        return (double) this.m_objMediaControl.getPlayer().getCurrentPosition();
    }

    public void setTimePosition(double value) {
        if (this.m_objMediaAttrib.getPlayerKind() == 1) {
            // A missing or stopped player is recreated and prepared before seeking. On API 26 and
            // later, mode 3 is MediaPlayer.SEEK_CLOSEST, which seeks to the exact frame instead of
            // a sync frame. The value is truncated to int: 1500.9 seeks to 1500. set_Progress
            // keeps the control's bar in step with the new position.
            if (this.m_objMediaControl.getPlayer() == null || this.m_objMediaControl.getIsStop()) {
                this.m_objMediaControl.createMediaPlayer();
                this.m_objMediaControl.mediaPrepare();
                if (Build.VERSION.SDK_INT >= 26) {
                    this.m_objMediaControl.getPlayer().seekTo((int) value, 3);
                } else {
                    this.m_objMediaControl.getPlayer().seekTo((int) value);
                }
                this.m_objMediaControl.set_Progress(value);
            } else {
                if (Build.VERSION.SDK_INT >= 26) {
                    this.m_objMediaControl.getPlayer().seekTo((int) value, 3);
                } else {
                    this.m_objMediaControl.getPlayer().seekTo((int) value);
                }
                this.m_objMediaControl.set_Progress(value);
            }
        }
    }

    /**
     * Without a player, one is created and prepared here before getDuration is asked for the
     * length.
     */
    public double getTotalTime() {
        // Other player kinds report 0, the same as getTimePosition.
        if (this.m_objMediaAttrib.getPlayerKind() != 1) {
            return 0.0d;
        }
        if (this.m_objMediaControl.getPlayer() != null) {
            return (double) this.m_objMediaControl.getPlayer().getDuration();
        }
        this.m_objMediaControl.createMediaPlayer();
        this.m_objMediaControl.mediaPrepare();
        return (double) this.m_objMediaControl.getPlayer().getDuration();
    }

    public EBookMedia getEBookMedia() {
        return this.m_objMediaAtom;
    }

    public MediaPlayControl getMedia() {
        return this.m_objMediaControl;
    }

    public String getMediaPath() {
        return this.m_objMediaPath;
    }

    /**
     * The listener is called from the completion callback that setMediaFile installs, after the
     * document's script action has run.
     */
    public void setOnAtomExcuteListener(MediaPlayControl.OnAtomExcuteListenr listener) {
        this.mAtomExcuteListener = listener;
    }
}
