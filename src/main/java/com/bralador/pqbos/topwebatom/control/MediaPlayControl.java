/*
 * Wraps an Android MediaPlayer in a full-size frame that inflates a player layout with a video
 * surface, a play/pause button, a fullscreen button, a seek bar and two time labels. loadMediaFile
 * sorts a URI into audio or video by its ending, builds a fresh player through createMediaPlayer,
 * sets the data source, prepares it synchronously through setPrepare, then wires the listeners and
 * starts a progress poller. Flags carry the state between calls: m_bPrepare records a successful
 * prepare, m_bReady marks a finished mediaCreatePlay, m_bIsStop is set by mediaStop and m_bHidden
 * keeps the surface and bar gone. The surface callbacks attach the display when the surface
 * appears and detach it when it goes. The public play, pause, stop and seek methods rebuild a
 * released player through transRestartPlay.
 */
package com.bralador.pqbos.topwebatom.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.phone.IntentManager;

import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.component.YouTubeDownloader;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

/**
 * Implements the surface callback so video output follows the surface lifecycle, and the buffering
 * listener so streamed sources show a buffered percentage in the duration label.
 */
public class MediaPlayControl extends FrameLayout implements SurfaceHolder.Callback, MediaPlayer.OnBufferingUpdateListener {
    /**
     * When true, a prepared player starts without a tap, unless m_bIsLoadBitmap is set (checked in
     * loadMediaFile) or m_bIsStop is set (checked in mediaCreatePlay).
     */
    private boolean m_bAutoPlay = true;
    /**
     * Copied into setLooping on every new player that createMediaPlayer builds.
     */
    private boolean m_bRepeatPlay = true;
    /**
     * Kept across the setHidden(false) call made inside mediaCreatePlay, which restores it right
     * after.
     */
    private boolean m_bHidden = false;
    /**
     * Set when the fullscreen button releases the player; mediaCreatePlay clears it and skips
     * setDisplay for that one pass.
     */
    private boolean m_bIsFullScreen = false;
    private boolean m_bIsLoadBitmap = false;
    /**
     * Decides whether setControlView and taps on the preview may show the control bar.
     */
    private boolean m_bShowControlBar = false;
    /**
     * True once mediaCreatePlay has run to its end; close, mediaStop and surfaceCreated without a
     * player clear it, and set_Ready can set it from outside.
     */
    private boolean m_bReady = false;
    private boolean m_bIsStop = false;
    private boolean m_bIsSurfaceViewReady = false;
    private IntentManager m_objIntentMan;
    private MediaPlayer m_objPlayer;
    /**
     * Current source path or URL; loadMediaFile may replace it with a resolved direct URL, and
     * every reload reads it again.
     */
    private String m_strUri;
    private TextView m_objPosText;
    private TextView m_objDurText;
    private SeekBar m_objProgress;
    /**
     * Root of the inflated layout; the bar and surface are looked up under it in
     * createMediaPlayer.
     */
    private View m_viewMedia;
    /**
     * Receives what 0 from the completion listener of setMediaEvent, and 1516 from the listener
     * that createMediaPlayer installs first.
     */
    private Handler mHandler;
    private Context m_Context;
    private LightJDoc m_objDoc;
    private LinearLayout m_objUiLayout;
    private SurfaceView m_objPreview;
    private SurfaceHolder m_objHolder;
    /**
     * True only after prepare() returned; initProgress, getIsPlaying and mediaPlay rely on it
     * before touching duration or starting.
     */
    private boolean m_bPrepare = false;
    /**
     * Set for known audio endings; when set, no surface callback is registered and no display is
     * attached.
     */
    private boolean m_bMp3 = false;
    /**
     * Set for known video endings or any URI containing "http"; if neither flag is set,
     * loadMediaFile prepares nothing.
     */
    private boolean m_bMp4 = false;
    /**
     * Tracks whether the bar is showing, so taps on the preview can toggle it; setUiGONE sets it
     * false after its delay.
     */
    private boolean bUiVisible = true;
    /**
     * Notified on completion before setMediaEvent replaces that listener, on mediaPause and on
     * mediaRestart.
     */
    private OnAtomExcuteListenr mAtomExcuteListener;

    /**
     * Size and format changes need no action; the holder size is fixed to 300 by 200 when the
     * player is created.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Inflates the layout before storing the flags, but builds no player; loadMediaFile or
     * mediaCreatePlay must run before playback. The IntentManager gets the activity from
     * MessageDialog.s_objModelContext, cast to Activity, and is used by the fullscreen button.
     */
    public MediaPlayControl(Context context, boolean bAutoPlay, boolean bRepeatPlay, boolean bShowControlBar, boolean bIsLoadBitmap) {
        super(context);
        LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(this);
        this.createMediaControl(context);
        this.m_Context = context;
        this.m_bAutoPlay = bAutoPlay;
        this.m_bRepeatPlay = bRepeatPlay;
        this.m_bIsLoadBitmap = bIsLoadBitmap;
        this.m_bShowControlBar = bShowControlBar;
        this.m_objIntentMan = new IntentManager((Activity) MessageDialog.s_objModelContext);
    }

    /**
     * Same setup as the other constructor, and it also keeps the given document.
     */
    public MediaPlayControl(Context context, boolean bAutoPlay, boolean bRepeatPlay, boolean bShowControlBar, boolean m_bIsLoadBitmap, LightJDoc doc) {
        super(context);
        LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(this);
        this.createMediaControl(context);
        this.m_Context = context;
        this.m_bAutoPlay = bAutoPlay;
        this.m_bRepeatPlay = bRepeatPlay;
        this.m_bIsLoadBitmap = m_bIsLoadBitmap;
        this.m_bShowControlBar = bShowControlBar;
        this.m_objIntentMan = new IntentManager((Activity) MessageDialog.s_objModelContext);
        this.m_objDoc = doc;
    }

    public void setEventHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * Uses GONE so the hidden views take no space; the null checks matter because the bar and
     * preview are found only in createMediaPlayer, and close clears the preview reference.
     */
    public void setHidden(boolean bHidden) {
        this.m_bHidden = bHidden;
        int nVisibility;
        if (!bHidden) {
            nVisibility = VISIBLE;
        } else {
            nVisibility = GONE;
        }
        if (this.m_objUiLayout != null) {
            this.m_objUiLayout.setVisibility(nVisibility);
        }

        if (this.m_objPreview != null) {
            this.m_objPreview.setVisibility(nVisibility);
        }
        this.invalidate();
    }

    /**
     * Inflates with no parent and then adds the view, so it is laid out as a child of this frame.
     */
    private void createMediaControl(Context context) {
        LayoutInflater li = LayoutInflater.from(context);
        this.m_viewMedia = li.inflate(R.layout.media_player_entry, null);
        addView(m_viewMedia);
    }

    /**
     * Closes any existing player first, and close also clears m_bMp3, so the audio and video flags
     * are worked out again from m_strUri. For example "a.ogg" sets m_bMp3, "clip.webm" sets
     * m_bMp4, and "notes.txt" clears both.
     */
    public void createMediaPlayer() {
        if (m_objPlayer != null) {
            close();

            if (m_strUri.endsWith(".mp3") ||
                    m_strUri.endsWith(".wav") ||
                    m_strUri.endsWith(".ogg") ||
                    m_strUri.endsWith(".m4a") ||
                    m_strUri.endsWith(".aac") ||
                    m_strUri.endsWith(".flac") ||
                    m_strUri.endsWith(".gsm") ||
                    m_strUri.endsWith(".mid") ||
                    m_strUri.endsWith(".xmf") ||
                    m_strUri.endsWith(".mxmf") ||
                    m_strUri.endsWith(".rtttl") ||
                    m_strUri.endsWith(".rtx") ||
                    m_strUri.endsWith(".ota") ||
                    m_strUri.endsWith(".imy")) {
                m_bMp3 = true;
            } else if (m_strUri.endsWith(".mp4") ||
                    m_strUri.endsWith(".mkv") ||
                    m_strUri.endsWith(".3gp") ||
                    m_strUri.endsWith(".webm") ||
                    m_strUri.endsWith(".ts") ||
                    m_strUri.contains("http")) {
                m_bMp4 = true;
            } else {
                m_bMp3 = false;
                m_bMp4 = false;
            }
        }

        // The completion listener set here stays in place only until setMediaEvent replaces it
        // after a successful prepare.
        m_objPlayer = new MediaPlayer();
        m_objPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mHandler.sendEmptyMessage(1516);

                if (mAtomExcuteListener != null) {
                    mAtomExcuteListener.onAtomExcute();
                }
            }
        });
        m_objPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Looked up again on each creation because close sets m_objPreview to null.
        m_objUiLayout = (LinearLayout) m_viewMedia.findViewById(R.id.linearLayout2);
        m_objPreview = (SurfaceView) m_viewMedia.findViewById(R.id.surfaceView);

        // Audio sources skip the holder, so the surface callback is registered here only for
        // video.
        if (!m_bMp3) {
            m_objHolder = m_objPreview.getHolder();
            m_objHolder.addCallback(this);
            m_objHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // Fixes the surface buffer at 300 by 200 pixels, whatever size the view itself has.
            m_objHolder.setFixedSize(300, 200);
        }
        m_objPlayer.setOnBufferingUpdateListener(this);

        if (m_bRepeatPlay) {
            m_objPlayer.setLooping(true);
        } else {
            m_objPlayer.setLooping(false);
        }

        if (m_bShowControlBar) {
            m_objUiLayout.setVisibility(VISIBLE);
        } else {
            m_objUiLayout.setVisibility(GONE);
        }
    }

    /**
     * Does nothing until createMediaPlayer has found the bar; after that it shows or hides the bar
     * from m_bShowControlBar.
     */
    public void setControlView() {
        if (m_objUiLayout != null) {
            if (m_bShowControlBar) {
                m_objUiLayout.setVisibility(VISIBLE);
            } else {
                m_objUiLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Returns the cached true at once when already prepared, so repeated calls never prepare
     * twice. MediaPlayer.prepare is synchronous, so for network sources it blocks until the first
     * data arrives. Each caught failure, including a null player, leaves the flag false.
     */
    private boolean setPrepare() {
        if (m_bPrepare) {
            return m_bPrepare;
        }

        m_bPrepare = true;
        try {
            m_objPlayer.prepare();
        } catch (IllegalStateException e) {
            m_bPrepare = false;
        } catch (IOException e) {
            m_bPrepare = false;
        } catch (NullPointerException e) {
            m_bPrepare = false;
        }

        return m_bPrepare;
    }

    /**
     * Sets the URI, builds a new player, resolves links and attaches the data source, then
     * prepares and sets up events for audio and video. Returns false for a null URI, a YouTube
     * link that gives no direct URL, a missing scoped storage URI, or a data source that cannot be
     * read. Every other path, including a failed prepare or another caught exception, returns
     * true, so callers cannot always tell from the result that playback failed.
     */
    public boolean loadMediaFile(String strUri) {
        // The steps run in a fixed order: classify the URI, build a new player, resolve the link,
        // set the source, then prepare. setDataSource must follow createMediaPlayer, because the
        // player it replaces has already been released.
        try {
            m_strUri = strUri;
            // The null check comes before logging, so a null URI never reaches Log.e.
            if (m_strUri == null) return false;
            Log.e("MediaPlayControl", m_strUri);
            // Only the ending of the string is checked, so a query string after the extension
            // makes a file fall through to the "http" test or to neither flag.
            if (m_strUri.endsWith(".mp3") ||
                    m_strUri.endsWith(".wav") ||
                    m_strUri.endsWith(".ogg") ||
                    m_strUri.endsWith(".m4a") ||
                    m_strUri.endsWith(".aac") ||
                    m_strUri.endsWith(".flac") ||
                    m_strUri.endsWith(".gsm") ||
                    m_strUri.endsWith(".mid") ||
                    m_strUri.endsWith(".xmf") ||
                    m_strUri.endsWith(".mxmf") ||
                    m_strUri.endsWith(".rtttl") ||
                    m_strUri.endsWith(".rtx") ||
                    m_strUri.endsWith(".ota") ||
                    m_strUri.endsWith(".imy")) {
                m_bMp3 = true;
            } else if (m_strUri.endsWith(".mp4") ||
                    m_strUri.endsWith(".mkv") ||
                    m_strUri.endsWith(".3gp") ||
                    m_strUri.endsWith(".webm") ||
                    m_strUri.endsWith(".ts") ||
                    m_strUri.contains("http")) {
                m_bMp4 = true;
            } else {
                m_bMp3 = false;
                m_bMp4 = false;
            }

            // This also closes the previous player, which resets m_bPrepare and m_bReady.
            createMediaPlayer();

            // YouTube links are resolved to a direct video URL first
            if (m_strUri.contains("youtube") || m_strUri.contains("youtu.be")) {
                YouTubeDownloader objDownload = new YouTubeDownloader();
                // The resolved URL replaces m_strUri, so later reloads use it directly; an empty
                // result clears both flags and fails the load.
                m_strUri = objDownload.GetVideoURL(m_strUri);
                if (m_strUri.isEmpty()) {
                    m_bMp4 = false;
                    m_bMp3 = false;
                    return false;
                }
            }

            // Local paths that FileLib reports as scoped storage go through a content Uri; URLs
            // and other paths are passed as a plain string.
            if (m_strUri.contains("http") == false &&
                    FileLib.isScopedStorage(m_Context, new File(m_strUri))) {
                Uri uri = FileLib.getFileUri(m_Context, new File(m_strUri), true);
                if (uri != null) {
                    m_objPlayer.setDataSource(m_Context, uri);
                } else {
                    return false;
                }
            } else {
                m_objPlayer.setDataSource(m_strUri);
            }

            if (m_bMp3) {
                if (setPrepare()) {
                    initComponent();
                    setMediaEvent();
                    setButtonEvent();
                    setProgressEvent();
                    initProgress();
                    // The start is skipped while m_bIsLoadBitmap is set, so the player stays
                    // prepared at position 0 until a play method runs.
                    if (m_objPlayer.isPlaying() == false && m_bAutoPlay && !m_bIsLoadBitmap) {
                        m_objPlayer.start();
                        setButtonImageStatus(true);

                        if (m_bHidden == true) {
                            m_objUiLayout.setVisibility(GONE);
                        }
                    }
                } else {
                    // The dialog uses resource strings and the codes 1013 and 1071. Dropping the
                    // reference afterwards makes later calls see a null player and take their
                    // reload paths.
                    String str1 = getContext().getText(R.string.msg_mediaplaycontrol_1).toString();
                    String str2 = getContext().getText(R.string.msg_mediaplaycontrol_2).toString();
                    MessageDialog.showMessageDialog(str1, str2, 1013, 1071);
                    m_objPlayer = null;
                }

            } else if (m_bMp4) {
                if (setPrepare()) {
                    initComponent();
                    setMediaEvent();
                    setButtonEvent();
                    setProgressEvent();
                    initProgress();
                    if (m_objPlayer.isPlaying() == false && m_bAutoPlay && !m_bIsLoadBitmap) {
                        m_objPlayer.start();
                        setButtonImageStatus(true);

                        if (m_bHidden == true) {
                            m_objUiLayout.setVisibility(GONE);
                        }
                    }
                } else {
                    String str1 = getContext().getText(R.string.msg_mediaplaycontrol_1).toString();
                    String str2 = getContext().getText(R.string.msg_mediaplaycontrol_2).toString();
                    MessageDialog.showMessageDialog(str1, str2, 1013, 1071);
                    m_objPlayer = null;
                }
            }

            m_bIsStop = false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * With looping on, MediaPlayer does not report completion, so this listener fires only for
     * non-repeating playback. It rewinds, resets the bar and shows the play icon.
     */
    private void setMediaEvent() {
        m_objPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.seekTo(0);
                initProgress();
                setButtonImageStatus(false);

                if (mHandler != null) {
                    mHandler.sendEmptyMessage(0);
                }
            }
        });

        // Resets and releases the failing player, then rebuilds from m_strUri through
        // loadMediaFile. Returning true tells MediaPlayer the error was handled, so no completion
        // callback follows.
        m_objPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.reset();
                mp.release();
                try {
                    loadMediaFile(m_strUri);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        });

        m_objPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {


            }
        });

    }

    /**
     * The bar's maximum is the duration in milliseconds, so a user drag seeks straight to the
     * progress value. For example, dragging to 90000 seeks to 90 s and shows 01:30. Starting a
     * touch first reloads the player if it was released.
     */
    private void setProgressEvent() {
        m_objProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                transRestartPlay();

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // A zero duration means nothing is loaded yet, so the drag is ignored.
                    if (m_objPlayer.getDuration() == 0) return;
                    m_objPlayer.seekTo(progress);
                    setTimeText(progress, m_objPlayer.getDuration());
                }
            }
        });

        // Each call to setProgressEvent starts its own loop that polls every 200 ms. While
        // playing, it copies the position to the bar and the labels.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (m_objPlayer != null) {
                        if (m_objPlayer.isPlaying()) {
                            int nTotalTime = m_objPlayer.getDuration();
                            int nCurrentTime = m_objPlayer.getCurrentPosition();

                            m_objProgress.setProgress(nCurrentTime);
                            setTimeText(nCurrentTime, nTotalTime);
                        }

                        // The loop is scheduled again even while paused, and it ends only when the
                        // player reference is null.
                        sendEmptyMessageDelayed(0, 200);
                    }
                } catch (Exception e) {
                    Log.e("MediaPlayControl", "Error in MediaPlay HandleMessage, State Error");
                }
            }
        };
        if (m_objPlayer != null) {
            handler.sendEmptyMessageDelayed(0, 200);
        }
    }

    /**
     * The play/pause button may reload a released player, resume a paused one, start a fresh one,
     * or pause a playing one.
     */
    private void setButtonEvent() {
        ImageButton button = (ImageButton)findViewById(R.id.audioplayer_playpause);
        ImageButton FullScreenButton = (ImageButton)findViewById(R.id.media_fullscreen);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the reload inside transRestartPlay already started playback, only the icon
                // needs updating.
                boolean bWasNull = m_objPlayer == null;
                transRestartPlay();
                if (bWasNull && getIsPlaying()) {
                    setButtonImageStatus(true);
                    return;
                }

                // A paused player is resumed, and the saved position is applied again after start.
                if (isPaused()) {
                    int nCurrentTime = m_objPlayer.getCurrentPosition();

                    setControlView();
                    m_objPlayer.start();
                    m_objPlayer.seekTo(nCurrentTime);

                    setButtonImageStatus(true);
                    // Only a ".mp3" ending counts as audio here, so other audio endings also hide
                    // the bar 2.5 s later.
                    if (m_strUri.endsWith(".mp3")) {
                        m_bMp3 = true;
                    } else {
                        m_bMp3 = false;
                    }
                    if (m_bMp3 == false) {
                        setUiGONE();
                    }
                } else if (!m_objPlayer.isPlaying()) {
                    setControlView();
                    m_objPlayer.start();
                    setButtonImageStatus(true);
                    if (m_strUri.endsWith(".mp3")) {
                        m_bMp3 = true;
                    } else {
                        m_bMp3 = false;
                    }
                    if (m_bMp3 == false) {
                        setUiGONE();
                    }
                } else {
                    m_objPlayer.pause();

                    setButtonImageStatus(false);
                }
            }
        });

        // Releases the local player before handing the URI to the external video view;
        // m_bIsFullScreen makes the next mediaCreatePlay skip setDisplay. The view is opened even
        // when no player exists.
        FullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_objPlayer != null) {
                    setButtonImageStatus(false);
                    initProgress();
                    m_objPlayer.release();
                    m_objPlayer = null;
                    m_bIsFullScreen = true;
                }
                m_objIntentMan.openVideoView(m_strUri);
            }
        });

        // A tap shows the bar only when it is hidden and m_bShowControlBar allows it; any other
        // tap hides it.
        if (m_objPreview != null) {
            m_objPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!bUiVisible && m_bShowControlBar) {
                        m_objUiLayout.setVisibility(VISIBLE);
                        bUiVisible = true;

                    } else {
                        m_objUiLayout.setVisibility(GONE);
                        bUiVisible = false;
                    }
                }
            });

            // Tapping a time label always shows the bar, whatever m_bShowControlBar says.
            m_objPosText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_objUiLayout.setVisibility(VISIBLE);
                    bUiVisible = true;
                }
            });

            m_objDurText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_objUiLayout.setVisibility(VISIBLE);
                    bUiVisible = true;
                }
            });
        }

    }

    /**
     * True means playback is running, so the icon shows pause; false shows play.
     */
    public void setButtonImageStatus(boolean bStatus) {
        ImageButton button = (ImageButton)findViewById(R.id.audioplayer_playpause);

        if (bStatus) {
            button.setImageResource(R.drawable.media_button_pause);
        } else {
            button.setImageResource(R.drawable.media_button_play);
        }
    }

    /**
     * Must run before setProgressEvent and initProgress, since both use m_objProgress.
     */
    private void initComponent() {
        m_objProgress = (SeekBar)findViewById(R.id.audioplayer_progress);
        m_objPosText = (TextView)findViewById(R.id.audioplayer_postext);
        m_objDurText = (TextView)findViewById(R.id.audioplayer_durtext);
    }

    /**
     * Skipped until prepared, because getDuration needs a prepared player. A 185000 ms track sets
     * the maximum to 185000 and shows 00:00 and 03:05.
     */
    private void initProgress() {
        if (!m_bPrepare) {
            return;
        }

        int nTotalTime = m_objPlayer.getDuration();

        m_objProgress.setMax(nTotalTime);
        m_objProgress.setProgress(0);
        setTimeText(0, nTotalTime);
    }

    /**
     * Milliseconds are cut to whole seconds, then split into minutes and seconds: 125400 gives 125
     * s, which shows as "02:05". Minutes are not wrapped into hours, so 3725000 shows "62:05". A
     * duration of -1, which MediaPlayer returns when it is unknown, divides to 0 and shows
     * "00:00".
     */
    private void setTimeText(int nCurrentTime, int nTotalTime) {
        int nCurrentTimeSecond = nCurrentTime / 1000;
        int nTotalTimeSecond = nTotalTime / 1000;
        int nCurrentTimeMinute = nCurrentTimeSecond / 60;
        nCurrentTimeSecond = nCurrentTimeSecond % 60;
        int nTotalTimeMinute = nTotalTimeSecond / 60;
        nTotalTimeSecond = nTotalTimeSecond % 60;

        String strCurrentTime = MessageFormat.format("{0,number,00}:{1,number,00}", nCurrentTimeMinute, nCurrentTimeSecond);
        String strTotalTime = MessageFormat.format("{0,number,00}:{1,number,00}", nTotalTimeMinute, nTotalTimeSecond);

        if (m_objPosText != null) {
            m_objPosText.setText(strCurrentTime);
        }
        if (m_objDurText != null) {
            m_objDurText.setText(strTotalTime);
        }
    }

    /**
     * Acts only when the player is null, and does nothing for an empty URI. Otherwise it reloads
     * from m_strUri and then wires the controls again.
     */
    public void transRestartPlay() {
        if (m_objPlayer == null) {
            if (StringLib.isEmpty(m_strUri)) {
                return;
            }

            loadMediaFile(m_strUri);
            // A reload can leave m_objPlayer null after a failed prepare.
            if (m_objPlayer == null) {
                return;
            }

            // Video needs the holder attached. An IllegalArgumentException from setDisplay is
            // printed, and playback continues without a picture.
            if (!m_bMp3) {
                try {
                    m_objPlayer.setDisplay(m_objHolder);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            // Sources with an unknown ending arrive here unprepared, because loadMediaFile
            // prepares only flagged types. This branch prepares them but does not start them.
            if (!m_bPrepare) {
                setPrepare();
                initComponent();
                setButtonEvent();
                setProgressEvent();
                initProgress();
            } else {
                initComponent();
                setButtonEvent();
                setProgressEvent();
                initProgress();
                setControlView();
                m_objPlayer.start();

            }
            if (!m_bMp3) {
                bUiVisible = true;
            }

        }
    }

    /**
     * percent runs from 0 to 100. The duration label then shows a resource prefix followed by, for
     * example, "45%", until the poller writes the time again while playing.
     */
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        m_objDurText.setText(getContext().getText(R.string.msg_mediaplaycontrol_3).toString() + percent + "%");
    }

    /**
     * Pauses a playing player first, then resets and releases it. Player, holder, preview and both
     * readiness flags are cleared, so the next load builds everything again.
     */
    public void close() {

        if (m_objPlayer == null) {
            return;
        }

        if (getIsPlaying()) {
            m_objPlayer.pause();
        }

        try {
            setButtonImageStatus(false);
            m_objPlayer.reset();
            m_objPlayer.release();
            m_bMp3 = false;
            m_objPlayer = null;
            m_objHolder = null;
            m_objPreview = null;
            m_bPrepare = false;
            m_bReady = false;
        } catch (Exception ignore) {
            // If reset or setting the icon threw, release is tried once more, and the same fields
            // are cleared either way.
            try {
                m_objPlayer.release();
            } catch (Exception ignore2) {
                Log.e("MediaPlayControl", "Cannot ReleaseMediaPlay error");
            }
            m_bMp3 = false;
            m_objPlayer = null;
            m_objHolder = null;
            m_objPreview = null;
            m_bPrepare = false;
            m_bReady = false;
            Log.e("MediaPlayControl", "Error on Close");
        }
    }

    /**
     * Drops the reference without releasing it; later calls then see null and rebuild through
     * transRestartPlay.
     */
    public void mediaNull() {
        m_objPlayer = null;
    }

    public void mediaPlay() {
        //닫고 다시 열었을경우 Player가 null 값이므로
        //한번도 play상태가 되지 않았을경우 exception 처리함
        setControlView();
        // A prepared player is started directly; if start throws, the player is closed, reloaded
        // from m_strUri and started again if the reload produced one.
        if (m_objPlayer != null && m_bPrepare) {
            try {
                m_objPlayer.start();
                setButtonImageStatus(true);
            } catch (IllegalStateException e) {
                Log.e("MediaPlayControl", "StateError on MediaPlay");
                close();
                loadMediaFile(m_strUri);
                if (m_objPlayer != null) {
                    m_objPlayer.start();
                }
            }

            // Schedules the bar to hide 2.5 s later, for audio as well as video.
            setUiGONE();
        } else if (m_objPlayer != null) {
            mediaPrepare();
            setButtonImageStatus(true);
            setUiGONE();
            // The call repeats only when mediaPrepare left the player prepared.
            if (m_bPrepare) {
                mediaPlay();
            }
        } else {
            transRestartPlay();
        }
    }

    /**
     * m_bPrepare ends true only if a player still exists and m_bReady is set. When mediaCreatePlay
     * returns early because it is already ready, the existing m_bReady decides.
     */
    public void mediaPrepare() {
        if (m_objPlayer != null) {
            try {
                mediaCreatePlay();
                m_bPrepare = m_objPlayer != null && m_bReady;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the file extension to a MIME type through MimeTypeMap and scans every codec on the
     * device. A match is an exact type match ignoring case, or, for video/mp4, a supported type
     * that contains it. An unknown extension gives a null MIME type, which matches nothing, so the
     * result is false.
     */
    private boolean selectCodec(String path) {
        // The extension is taken from just after the last dot, so "clip.mp4" gives "mp4" and
        // "song.flac" gives "flac"; a path with no dot yields the whole path.
        String extention = path.substring(path.lastIndexOf(".") + 1);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extention);
        int numberCodecs = MediaCodecList.getCodecCount();

        for (int i = 0; i < numberCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            String[] types = codecInfo.getSupportedTypes();

            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                    return true;
                } else if ("video/mp4".equals(mimeType)) {
                    if (types[j].contains(mimeType)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds a released player and checks the codec for the file. The preview turns black either
     * way, a short toast is shown when no codec matches, and playback starts regardless.
     */
    public void mediaplay2() {
        if (m_objPlayer == null) {
            transRestartPlay();
            // The player stays null when the URI is empty or the prepare fails.
            if (m_objPlayer == null) {
                return;
            }
            if (!m_objPlayer.isPlaying()) {
                if (selectCodec(m_strUri) == true) {
                    m_objPreview.setBackgroundColor(Color.BLACK);
                } else {
                    m_objPreview.setBackgroundColor(Color.BLACK);
                    Toast.makeText(getContext(), "현재 파일은 지원하지 않는 동영상 포맷입니다.", Toast.LENGTH_SHORT).show();
                }
                m_objPlayer.start();
                setButtonImageStatus(true);
                if (!m_bMp3) {
                    setUiGONE();
                }
            }
        } else {
            m_objPlayer.start();
            setButtonImageStatus(true);
            if (!m_bMp3) {
                setUiGONE();
            }
        }
    }

    /**
     * A stopped player starts when m_bAutoPlay is set; otherwise the player seeks to 50
     * milliseconds.
     */
    public void mediaSeekTo() {
        if (m_objPlayer == null) {
            transRestartPlay();
            if (m_objPlayer == null) {
                return;
            }
            if (!m_objPlayer.isPlaying() && m_bAutoPlay) {
                m_objPlayer.start();
                setButtonImageStatus(true);
                if (!m_bMp3) {
                    setUiGONE();
                }
            } else {
                m_objPlayer.seekTo(50);
            }
        } else {
            if (!m_objPlayer.isPlaying() && m_bAutoPlay) {
                m_objPlayer.start();
                setButtonImageStatus(true);
                if (!m_bMp3) {
                    setUiGONE();
                }
            } else {
                m_objPlayer.seekTo(50);
            }
        }
    }

    /**
     * Runs once until m_bReady is cleared; after that, later calls return at once.
     */
    public void mediaCreatePlay() {
        if (m_bReady) {
            return;
        }

        if (m_bHidden == true) {
            // setHidden(false) clears m_bHidden, so it is restored right after. The preview and
            // bar are hidden again further down.
            setHidden(false);
            m_bHidden = true;
        }

        // A failed load leaves m_bReady false, so a later call retries the whole path.
        if (!loadMediaFile(m_strUri)) {
            return;
        }

        // Audio needs no surface, and a return from fullscreen skips setDisplay once while
        // clearing the flag.
        if (m_bMp3 || m_bIsFullScreen) {
            if (m_bIsFullScreen) {
                m_bIsFullScreen = false;
            }
        } else {
            try {
                m_objPlayer.setDisplay(m_objHolder);
            } catch (IllegalArgumentException | SecurityException | IllegalStateException | NullPointerException e) {
                Log.e("MediaPlayControl", "Error on Release VideoSurface");
            }
        }

        // Hidden controls are hidden again here, after the setHidden(false) above.
        if (m_bHidden == true) {
            m_objPreview.setVisibility(GONE);
            m_objUiLayout.setVisibility(GONE);
        }

        if (!m_bMp3) {
            bUiVisible = true;
        }

        // Starting an already started player has no effect, so this is harmless when loadMediaFile
        // has already auto-started it.
        if (m_objPlayer != null && m_bAutoPlay && !m_bIsStop) {
            setControlView();
            m_objPlayer.start();
            setButtonImageStatus(true);
            if (!m_bMp3) {
                setUiGONE();
            }
        }

        // Set even when prepare failed and the player was dropped; mediaPrepare therefore also
        // checks for a player.
        m_bReady = true;
    }

    /**
     * Clears the audio flag, and notifies the listener only when a pause actually happened.
     */
    public void mediaPause() {
        if (m_objPlayer != null && m_objPlayer.isPlaying()){
            m_objPlayer.pause();
            m_bMp3 = false;
            if (mAtomExcuteListener != null)
                mAtomExcuteListener.onAtomExcute();
        }

        setButtonImageStatus(false);
    }

    /**
     * Stops and releases only when getIsPlaying is true, which needs m_bPrepare. A paused player
     * stays referenced, but its flags are reset. m_bIsStop stays set until the next successful
     * loadMediaFile clears it.
     */
    public void mediaStop() {
        if (getIsPlaying()) {
            if (m_objProgress != null) {
                m_objProgress.setProgress(0);
            }
            setTimeText(0, m_objPlayer.getDuration());
            m_objPlayer.stop();
            m_objPlayer.release();
            m_objPlayer = null;
        }
        m_bPrepare = false;
        m_bReady = false;
        m_bMp3 = false;
        m_bIsStop = true;

        setButtonImageStatus(false);
    }

    /**
     * Rewinds and plays from the start, or rebuilds through transRestartPlay when the player has
     * been released.
     */
    public void mediaRestart() {
        if (m_objPlayer != null) {
            setControlView();
            m_objPlayer.seekTo(0);
            m_objPlayer.start();
            if (mAtomExcuteListener != null)
                mAtomExcuteListener.onAtomExcute();
        } else {
            transRestartPlay();
        }
    }

    /**
     * With a player, it attaches the surface and, unless paused, prepares and wires the controls,
     * starting playback if m_bAutoPlay is set. Without a player, it rebuilds from scratch.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if (m_objPlayer != null) {
            m_objPlayer.setDisplay(m_objHolder);

            // isPaused is checked before setPrepare, so a paused player keeps its position;
            // setPrepare returns at once when already prepared.
            if (m_strUri != null && !isPaused() && setPrepare()) {
                initComponent();
                setButtonEvent();
                setProgressEvent();
                initProgress();

                if (!m_objPlayer.isPlaying() && m_bAutoPlay) {
                    setControlView();
                    m_objPlayer.start();

                    setButtonImageStatus(true);
                    setUiGONE();
                }
            } else if (!isPaused() && !StringLib.isEmpty(m_strUri)) {
                String str1 = getContext().getText(R.string.msg_mediaplaycontrol_1).toString();
                String str2 = getContext().getText(R.string.msg_mediaplaycontrol_4).toString();
                close();
                ReplayMedia();
            }

            if (m_bHidden == true && m_objPreview != null) {
                m_objPreview.setVisibility(GONE);
                m_objUiLayout.setVisibility(GONE);
            }

            m_bIsSurfaceViewReady = true;
        } else {
            m_bIsFullScreen = false;
            m_bIsSurfaceViewReady = true;
            m_bPrepare = false;
            m_bReady = false;
            mediaCreatePlay();
            this.invalidate();
        }
    }

    public boolean getMP3() {
        return m_bMp3;
    }

    /**
     * With the display set to null, MediaPlayer keeps playing only the audio track.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("/////SurfaceDestroyed", "/////SurfaceDestroyed");
        m_bIsSurfaceViewReady = false;
        if (m_objPlayer != null) {
            m_objPlayer.setDisplay(null);
        }
    }

    /**
     * Only stores the source; nothing loads until a play or create method runs.
     */
    public void setURL(String url) {
        m_strUri = url;
    }

    public boolean getPlayerNull() {
        return (m_objPlayer == null) ? true : false;
    }

    /**
     * Must be called on a thread with a Looper, normally the UI thread, because the Handler binds
     * to it. A background thread sleeps 2.5 s and then posts message 1, which makes the bar
     * INVISIBLE so it keeps its space. Each call starts its own timer, and earlier timers are not
     * cancelled.
     */
    public void setUiGONE() {
        Log.i("MediaPlayControl", " Uri : " + m_strUri);
        Handler h = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (1 == msg.what) {
                    m_objUiLayout.setVisibility(INVISIBLE);
                    bUiVisible = false;
                }
            }
        };

        Thread runnable = new Thread() {
            public void run() {
                try {
                    Thread.sleep(2500);
                    h.sendEmptyMessage(1);
                } catch (Exception e) {
                    h.sendEmptyMessage(1);
                }
            }
        };
        runnable.start();
    }

    /**
     * Uses the same 2.5 s timer as setUiGONE, but message 1 calls mediaPlay.
     */
    public void ReplayMedia() {
        Log.i("MediaPlayControl", " Uri : " + m_strUri);
        Handler h = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (1 == msg.what) {
                    mediaPlay();
                }
            }
        };

        Thread runnable = new Thread() {
            public void run() {
                try {
                    Thread.sleep(2500);
                    h.sendEmptyMessage(1);
                } catch (Exception e) {
                    h.sendEmptyMessage(1);
                }
            }
        };
        runnable.start();
    }

    public boolean isFullScreen() {
        return m_bIsFullScreen;
    }

    public void setFullScreen(boolean value) {
        m_bIsFullScreen = value;
    }

    /**
     * value is a position in milliseconds, cut to int. It is posted to the calling thread's
     * Looper, and m_objProgress must already be set by initComponent.
     */
    public void set_Progress(final double value) {
        new Handler().post(new Runnable() {
            public void run() {
                if (m_objPlayer != null) {
                    setTimeText((int) value, m_objPlayer.getDuration());
                }
                m_objProgress.setProgress((int) value);
            }
        });
    }

    public interface OnAtomExcuteListenr {
        void onAtomExcute();
    }

    public void setOnAtomExcuteListener(OnAtomExcuteListenr listener) {
        this.mAtomExcuteListener = listener;
    }

    /**
     * A player that is not playing counts as paused only past 1 ms. A freshly prepared player at
     * position 0 is therefore treated as not paused.
     */
    public boolean isPaused() {
        if (m_objPlayer == null || m_strUri == null || m_strUri.isEmpty()) {
            return false;
        } else if (!m_objPlayer.isPlaying() && m_objPlayer.getCurrentPosition() > 1) {
            return true;
        }
        return false;
    }

    public void set_Ready(boolean val) {
        m_bReady = val;
    }

    /**
     * Returns false unless the player exists, is prepared and has a URI; a state exception from
     * isPlaying is logged and also gives false.
     */
    public boolean getIsPlaying() {
        try {
            if (m_objPlayer != null && m_bPrepare && m_strUri != null) {
                return m_objPlayer.isPlaying();
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e("MediaPlayControl", "Error on Check getisPlaying");
        }
        return false;
    }

    public boolean getIsStop() {
        return m_bIsStop;
    }

    public void setStop(boolean value) {
        m_bIsStop = value;
    }

    /**
     * Returns the live instance, which is null after close, mediaStop, fullscreen or a failed
     * prepare.
     */
    public MediaPlayer getPlayer() {
        return m_objPlayer;
    }

    /**
     * reset returns the player to its idle state, so it needs setDataSource and prepare again.
     * Flags such as m_bPrepare are left as they are.
     */
    public void playerReset() {
        if (m_objPlayer != null) {
            m_objPlayer.seekTo(0);
            m_objPlayer.reset();
        }
    }
}
