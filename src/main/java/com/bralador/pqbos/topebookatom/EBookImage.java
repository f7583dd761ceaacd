/*
 * Ties an e-book image atom to its on-screen view and turns touches and script calls into
 * behaviour. createControl builds the view and hands it to setEventListener, which wires drop,
 * click and long-click handlers that forward events to the document's script engine by numeric
 * event id. executeVoiceMediaPlay plays the attached voice content: for view type 0 it may also
 * speak the voice text with TextToSpeech, and for either branch it copies the embedded audio
 * stream to a temp file, prepares a MediaPlayer on it and starts it, possibly after a delay. When
 * playback completes, any pending course study advances and a script event fires. Script property
 * calls go through action, getProperty and setProperty, and image changes are rebuilt through
 * ChangeImageValue and AutoMakeImageObject.
 */
package com.bralador.pqbos.topebookatom;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.EBookTouch;
import com.bralador.pqbos.topebookatom.components.EBookCourseStudyManager;
import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqbos.topebookatom.components.EBookVoiceInfo;
import com.bralador.pqbos.topebookatom.control.EBookImageofAtom;
import com.bralador.pqbos.topebookatom.control.EBookMultiMediaofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class EBookImage extends EBookTouch{
    /**
     * View created by createControl; several methods null-check it, while setGifInit,
     * ChangeImageValue(list), updateRotateType and the tab branch of executeVoiceMediaPlay use it
     * directly, so they need createControl to have run first.
     */
    protected EBookImageofAtom m_wndImage = null;				// ImageAtom View 객체
    /**
     * Cached cast of getAttrib(); set in createControl and lazily in the list form of
     * ChangeImageValue.
     */
    protected EBookImageAttrib m_objAttrib;
    /**
     * At most one player is held; initAudioPlay releases the previous one before creating the
     * next.
     */
    protected MediaPlayer m_objPlayer;
    protected Atom m_pRefAtom = null;
    /**
     * Set by executeCourseStudyAtom and read when playback completes to advance the course study.
     */
    protected Atom m_pCourseAtom = null;
    /**
     * Used for the "No Image File" toast, as the dialog fallback context and as the context given
     * to each new ObjectImage.
     */
    private Context mContext;
    /**
     * A new engine is created on every type-0 voice play; stopAudioPlay, destroyAudio and the
     * catch in executeVoiceMediaPlay shut it down.
     */
    private TextToSpeech  tts = null;


    /**
     * Read by the long-click handler at press time, so a change through setDragenable or property
     * 10/841 takes effect on the next long press.
     */
    private boolean dragenable = false;


    public EBookImage() {

    }

    //////////////////////////////////////////////////////////////////////////////
    // Base Atom


    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    public void createWindowAtom(Context context, ViewGroup viewGroup) {
        // mContext is stored here as well as in createControl so it is available to code that
        // reads it later.
        mContext = context;
        super.createWindowAtom(context, viewGroup);
    }

    /**
     * Resolves a font path from the document's file path, falling back to the project path when
     * that is null, then builds the view and wires its listeners.
     */
    @Override
    protected View createControl(Context context) {

        m_objAttrib = (EBookImageAttrib)getAttrib();
        mContext = context;


        String filePath = m_objDoc.getFilePath();
        if (filePath == null) {
            filePath = FileLib.getProjectPath(m_objDoc.getProjectName());
        }
        String tmpFontPath = StringLib.getFontPath(filePath);
        m_wndImage = new EBookImageofAtom(m_objDoc.getActivityCtx(), tmpFontPath, this, m_objDoc);
        m_wndImage.setLandStyle(this);


        setEventListener(m_wndImage);


        // drawView is only called once image info exists; its body in this class is empty.
        if (((EBookImageAttrib)getAttrib()).getEBookImageInfo() != null) {
            drawView();
        }

        return m_wndImage;
    }

    /**
     * Variant for an image hosted inside a multimedia view; it takes the document's file path
     * directly, without the project-path fallback of the other overload.
     */
    protected View createControl(Context context, EBookMultiMediaofAtom subWndImage) {

        m_objAttrib = (EBookImageAttrib)getAttrib();
        mContext = context;

        String tmpFontPath = StringLib.getFontPath(m_objDoc.getFilePath());
        m_wndImage = new EBookImageofAtom(m_objDoc.getActivityCtx(), tmpFontPath, this, m_objDoc);
        m_wndImage.setMultiMediaAtom(subWndImage);
        m_wndImage.setLandStyle(this);



        setEventListener(m_wndImage);


        if (((EBookImageAttrib)getAttrib()).getEBookImageInfo() != null) {
            drawView();
        }

        return m_wndImage;
    }

    /**
     * Each call replaces the view's listeners, because Android keeps one listener per kind, so
     * this is safe to call again after the drag flag or the slide layout changes.
     */
    protected void setEventListener(EBookImageofAtom m_WindowAtom) {
        final Vibrator vibrator = (Vibrator)m_objDoc.getActivityCtx().getSystemService(Context.VIBRATOR_SERVICE);

        // The tag becomes the ClipData item text when this view starts a drag.
        m_WindowAtom.setTag(getVarName());
        // The view becomes a drop target only when the image stretch value is not 4.
        if (m_objAttrib != null && m_objAttrib.getImageStretch() != 4) {
            m_WindowAtom.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    switch (event.getAction()) {
                        case DragEvent.ACTION_DROP: {
                            Log.d("DragClickListener", "ACTION_DROP");

                            String[] argv = new String[2];
                            // The clip label is the source atom's proper var, set by the
                            // long-click handler; it is sent with this atom's proper var to script
                            // action 46 using script index -1.
                            String tag = event.getClipData().getDescription().getLabel().toString();
                            argv[0] = tag;
                            argv[1] = getAttrib().getProperVar();
                            m_objDoc.executeScriptAction(-1, 46,argv, false);

                            break;
                        }
                    }
                    // Returning true for every drag event, including ACTION_DRAG_STARTED, keeps
                    // the view receiving the later events of the drag, among them the drop.
                    return true;
                }

            });
        }

        m_WindowAtom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Animation 100 runs on every click, even one that is then dropped as the end of a
                // fling.
                PlayAnimation(100);

                // A click that ends a fling is consumed: the flag is cleared and no script event
                // runs.
                if(m_wndImage.isCurrentlyFling() == true)
                {
                    m_wndImage.setCurrentlyFling(false);
                    return;
                }

                // A return of -1 skips both the touch-GIF start and the after-action for click
                // event 53.
                if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true)) {

                    //touchgif
                    if(m_wndImage != null && m_wndImage.getGifImageView() != null){
                        EBookImageAttrib TmpPAttrib = (EBookImageAttrib) m_wndImage.getEBookImage().getAttrib();
                        int gifPlay = TmpPAttrib.getGifPlayType();
                        // Only GIF play types 2 and 3 start on touch.
                        if ((gifPlay == 2) || (gifPlay == 3))
                        {
                            m_wndImage.startGifAnimation();
                        }
                    }


                    m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
                }

                // An auto-closing popup hides itself and stops audio; clearing the flag means the
                // next click plays the voice instead.
                if (isPopupAutoClose()) {
                    setVisibility(false);
                    setPopupAutoClose(false);
                    stopAudioPlay();
                }
                else
                {
                    executeVoiceMediaPlay();
                }
            }
        });
        // Returning false leaves the long press unconsumed, so Android may also deliver the click
        // when the finger lifts.
        m_WindowAtom.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // 드래그가 허용된 경우에만 드래그 시작
                if(dragenable) {

                    // The item carries the view tag (the var name), while the ClipData label
                    // carries the proper var that the drop handler reads.
                    ClipData.Item item = new ClipData.Item((CharSequence)view.getTag());

                    String[] dragstring = new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN };
                    ClipData data = new ClipData(((EBookImageofAtom)view).getEBookImage().getAttrib().getProperVar(), dragstring, item);
                    View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);
                    vibrator.vibrate(100);

                    // The dragged view itself is passed as the drag's local state, with no flags.
                    view.startDrag(data,myShadow,view,0);
                    PlayAnimation(101);
                }

                //이벤트 실행
                if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 50, null, true)) {
                    m_objDoc.executeScriptAfterAction(m_nScrIndex, 50, null);
                }

                return false;
            }
        });
    }

    /**
     * Records the course atom for the completion handler and starts the voice; the result is false
     * on every call.
     */
    @Override
    public boolean executeCourseStudyAtom(Atom objPQAtom) {
        super.executeCourseStudyAtom(objPQAtom);
        m_pCourseAtom = objPQAtom;

        executeVoiceMediaPlay();

        return false;
    }

    /**
     * Runs only when the course atom's class is exactly Action, so subclasses are excluded; when
     * no next step exists, the study is hidden before advancing and shown again after.
     */
    private void OnImageofAtom_OnCourseStudyEnded() {
        if (m_pCourseAtom != null && m_pCourseAtom.getClass() == Action.class) {
            boolean bExistNext =
                    EBookCourseStudyManager.Instance().IsExistNextCourseStudy(m_pCourseAtom);
            if (!bExistNext) {
                EBookCourseStudyManager.Instance().HideCourseStudy(m_pCourseAtom);
            }
            EBookCourseStudyManager.Instance().NextCourseStudy(m_pCourseAtom);
            if (!bExistNext) {
                EBookCourseStudyManager.Instance().ShowCourseStudy(m_pCourseAtom);
            }
        }
    }

    /**
     * Picks the voice entry, stops other voices in the document and, once the stream has been
     * written to a temp file, plays it either at once or after the configured delay.
     */
    public void executeVoiceMediaPlay() {

        HashMap<Integer, EBookVoiceInfo> ObjDic = ((EBookImageAttrib) m_pAttrib).getVoiceInfoDiv();
        EBookVoiceInfo objVoiceInfo = null;
        // View type 0 always uses voice entry key 1; other view types use the current tab id as
        // the key.
        if (((EBookImageAttrib) m_pAttrib).getImageViewType() == 0)
        {
            objVoiceInfo = ObjDic.get(1);
            try {
                // Returns early when there is no entry or its media path is null or empty, so
                // neither speech nor playback starts.
                if (objVoiceInfo != null) {
                    if (objVoiceInfo.getVoiceMediaFilePath() == null)
                        return;
                    if (objVoiceInfo.getVoiceMediaFilePath().equals(""))
                        return;
                }
                else if(objVoiceInfo == null){
                    return;
                }
                // Stops any other voice the document is playing before this one starts.
                m_objDoc.stopMediaVoice(this);

                // Final copy so the anonymous init listener can read the entry.
                final EBookVoiceInfo finalObjVoiceInfo = objVoiceInfo;
                // Speech starts in onInit, which sets the language before speaking.
                tts = new TextToSpeech(this.getActivityContext(),
                        new TextToSpeech.OnInitListener() {
                            @Override
                            public void onInit(int status) {
                                // Speech happens only after a successful init; Korean is chosen
                                // when the language code contains "kr", otherwise English.
                                if (status == TextToSpeech.SUCCESS && finalObjVoiceInfo != null) {
                                    if (m_objAttrib.getLanguageCode().contains("kr")) {
                                        tts.setLanguage(Locale.KOREA);
                                    } else {
                                        tts.setLanguage(Locale.ENGLISH);
                                    }
                                    // API 21 and later routes speech to the music stream with
                                    // QUEUE_FLUSH; older versions use QUEUE_ADD without
                                    // parameters.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM,AudioManager.STREAM_MUSIC);
                                        tts.speak(finalObjVoiceInfo.getVoiceText(), TextToSpeech.QUEUE_FLUSH, bundle, null);
                                    } else {
                                        tts.speak(finalObjVoiceInfo.getVoiceText(), TextToSpeech.QUEUE_ADD, null);
                                    }
                                }
                            }
                        });

                // No dialog appears when the default engine name is empty or equals the second
                // package name checked; one package gets a fixed message and any other engine gets
                // a message that names it. Both dialogs use the title that showAlertDialog matches
                // to open system settings.
                String engine = tts.getDefaultEngine();
                if (!StringLib.isEmpty(engine)) {
                    if (engine.equals("com.samsung.SMT")) {
                        showAlertDialog(mContext, "언어 출력 미지원", "현재 기본 음성변환 엔진이 삼성TTS 엔진으로 설정되어 있습니다. " +
                                "원하시는 국가의 음성 데이터 설치가 필요합니다.\n" +
                                "스마트폰 환경설정 (언어 및 입력 / 음성으로 읽어주기 옵션) 을 Google TTS" +
                                " 엔진으로 변경하시면 자동으로 원하시는 음성이 다운로드 됩니다.");
                    } else if (!engine.equals("com.google.android.tts")){
                        String Callengine = "현재 기본 음성변환 엔진이 " + engine + "으로 설정되어 있습니다. " +
                                "원하시는 국가의 음성 데이터 설치가 필요합니다.\n" +
                                "스마트폰 환경설정 (언어 및 입력 / 음성으로 읽어주기 옵션) 을 Google TTS" +
                                " 엔진으로 변경하시면 자동으로 원하시는 음성이 다운로드 됩니다.";
                         showAlertDialog(mContext, "언어 출력 미지원" , Callengine);
                    }
                }


                // The language is also set right after construction; onInit sets it again before
                // speaking.
                if (m_objAttrib.getLanguageCode().contains("kr"))
                {
                    tts.setLanguage(Locale.KOREA);
                } else {
                    tts.setLanguage(Locale.ENGLISH);
                }

            } catch (Exception e) {
                tts.shutdown();
            }
        }
        else
        {
            // For tab views nothing plays when the map is empty or has no entry for the current
            // tab.
            objVoiceInfo = ObjDic.get(m_wndImage.getCurrentTabId());
            if(ObjDic.size()==0 || objVoiceInfo == null)
                return;

            if(m_objDoc != null) {
                m_objDoc.stopMediaVoice(this);
            }
        }


        // The delay is multiplied by 1000 into milliseconds, so a delay of 2 schedules
        // executeAudioPlay after 2000 ms; a delay of 0 plays at once.
        if (mediaStreamToTempFile(objVoiceInfo) == true){

            if (objVoiceInfo.getVoiceDelay() == 0) {
                executeAudioPlay();
            }else {
                Handler handler = new Handler();
                handler.postDelayed(this::executeAudioPlay, (long) (objVoiceInfo.getVoiceDelay() * 1000));
            }
        }
    }

    /**
     * Returns false only when the media path is null or empty; otherwise it writes the stream,
     * prepares the player when the file exists and returns true even if the write threw.
     */
    protected boolean mediaStreamToTempFile(EBookVoiceInfo objVoiceInfo)
    {
        String strPath = objVoiceInfo.getVoiceMediaFilePath();
        if(strPath == null || strPath.length() == 0)
        {
            return false;
        }

        // 사용자가 강제로 "@PATH:", "@path:" 를 붙인 경우도 발생해서 스트링라이브러리를 이용하 처리함
        // 상대경로가 아닌 전체 경로로 넣는 경우도 경로가 반환되지 않도록 처리함
        DataInputStream voicestream = objVoiceInfo.getWaveMemoryStream();

        // Paths carrying the @PATH: or @path: marker, or having no '/', are normalised through
        // StringLib before the file name is taken.
        if (strPath.indexOf("@PATH:") > -1 || strPath.indexOf("@path:") > -1 ||
                !strPath.contains("/") ) {
            strPath = StringLib.getPathString(StringLib.removePQPath(strPath));
        }

        // Only the file name after the last '/' is kept, so two voice files with the same name in
        // different folders share one temp file name, which is rewritten on each play.
        String str = strPath.substring(strPath.lastIndexOf("/")+1);

        // Temp files live in the shared temp directory, keyed only by file name.
        File tempFile = new File(FileLib.getTempDir(), str);
        try {
            // The temp file is rewritten each time so it holds the current voice content.
            if( tempFile.exists() ) {
                tempFile.delete();
            }
            tempFile.createNewFile();
            // The embedded stream was read to its end by the last play, so it starts over.
            voicestream.reset();
            FileLib.writeFile(tempFile, voicestream);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        // The player is prepared only when the temp file is on disk.
        if(true == tempFile.exists())
        {
            initAudioPlay(tempFile.getPath());
        }

        return true;
    }

    /**
     * Prepares synchronously; on an IOException or IllegalStateException the stack trace is
     * printed and the new player is still kept in m_objPlayer.
     */
    protected void initAudioPlay(String strFilePath) {
        if (m_objPlayer != null) {
            m_objPlayer.release();        // 이전 플레이어가 있을 경우 해제해준다.
        }
        m_objPlayer = new MediaPlayer();
        try {
            m_objPlayer.setDataSource(strFilePath);
            m_objPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The completion listener is attached again before each start; on completion it advances the
     * course study, runs animation 2700 and fires script event 1516.
     */
    protected void executeAudioPlay() {
        if (m_objPlayer != null) {
            m_objPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    OnImageofAtom_OnCourseStudyEnded();

                    PlayAnimation(2700);
                    getDocument().executeScriptAction(getScriptIndex(), 1516, null, true);
                }
            });

            m_objPlayer.start();

        }
    }

    /**
     * Stops the player without releasing it, and also shuts down any speech engine.
     */
    public void stopAudioPlay() {
        if (m_objPlayer != null) {
            m_objPlayer.stop();
        }

        //tts 도 꺼주는 로직넣음
        if(tts != null){
            tts.shutdown();
        }
    }

    protected void pauseAudioPlay() {
        if (m_objPlayer != null) {
            m_objPlayer.pause();
        }
    }

    protected void restartAudioPlay() {
        stopAudioPlay();
        executeAudioPlay();
    }

    /**
     * Releases the player but leaves m_objPlayer set; destroyAudio instead stops, releases and
     * clears it.
     */
    public void releaseAudio() {
        if (m_objPlayer != null) {
            m_objPlayer.release();
        }
    }

    /**
     * An IllegalStateException from the player is ignored; the speech engine is shut down either
     * way.
     */
    public void destroyAudio() {
        if (m_objPlayer != null) {
            try {
                m_objPlayer.stop();
                m_objPlayer.release();
                m_objPlayer = null;
            } catch (IllegalStateException e) {
            }
        }

        //tts 도 꺼주는 로직넣음
        if(tts != null){
            tts.shutdown();
        }
    }

    public void onDestroyGIF() {
        if (null != m_wndImage)
            m_wndImage.onDestroyGIF();
    }

    public void setMultiImageResize(float scale){
        if (null != m_wndImage)
            m_wndImage.setMultiImageResize(scale);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (null != m_wndImage)
            m_wndImage.invalidate();
    }

    public void startGifAnimation(){
        if (null != m_wndImage)
            m_wndImage.startGifAnimation();
    }

    /**
     * Each command is reachable by two ids; 4/231 does nothing, 8/564 and 9/565 start and stop the
     * emphasis animation, and every other id is passed to getProperty, so unknown ids return 3.
     */
    @Override
    public int action(int nID, CVariantX[] pParam, CVariantX prv_value)
            throws PQScriptException {

        switch (nID)
        {
            case 4:
            case 231:
            {
                break;
            }
            case 8:
            case 564:
            {
                startEmphasisAnimation();
                break;
            }
            case 9:
            case 565:
            {
                stopEmphasisAnimation();
                break;
            }
            default: {
                return getProperty(nID, pParam, prv_value);
            }
        }

        return 0;
    }

    /**
     * 10/841 reports the drag flag, 7/203 the image path and 2/286 a GDI property; other ids
     * return 3, and handled ids return 0 unless delegated.
     */
    @Override
    public int getProperty(int nID, CVariantX[] pParam, CVariantX rv_value) {
        switch (nID) {
            case 10:
            case 841:
                rv_value.setValue(dragenable);
                break;


            case 7:
            case 203:
                return get_ImageProperty(203,pParam,rv_value);

            case 2:
            case 286:
                return get_GdiProperty(286,pParam,rv_value);


            default:
                return 3;
        }

        return 0;
    }

    /**
     * Setting 10/841 stores the flag and rewires the listeners, then returns 3 like the default
     * branch.
     */
    @Override
    public int setProperty(int nID, CVariantX[] pParam, CVariantX value) {
        switch (nID) {
            case 2:
            case 286: {
                return set_GdiProperty(286,pParam,value);

            }

            case 0:
            case 265:
                return set_ImageProperty(265,pParam,value);
            case 7:
            case 203:
                return set_ImageProperty(203,pParam,value);
            case 1:
            case 281: {
                return set_ImageProperty(281,pParam,value);
            }
            case 10:
            case 841:
                dragenable = value.toBoolean();
                setEventListener(m_wndImage);
                return 3;



            default:
                return 3;
        }
    }


    /**
     * 265 sets a single or slide image, 281 a single image and 203 a single image followed by
     * drawView; unknown ids return 3.
     */
    public int set_ImageProperty(int nID, CVariantX[] pParam, CVariantX value) {
        switch (nID) {


            case 265: {
                boolean bIsTabImage = false;
                // A second parameter equal to 1084 marks the image as a tab image, which
                // AutoMakeImageObject passes to the GDI object as its download setting.
                if (265 == nID) {
                    if (pParam != null && 1 < pParam.length) {
                        if (pParam[1].toInt() == 1084) {
                            bIsTabImage = true;
                        }
                        else {
                            bIsTabImage = false;
                        }
                    }
                }

                // Type 3 is a single path: the image changes only when the resolved file exists or
                // the path begins with "http" in any case; for example, "a.png" resolving to a
                // missing file only shows a toast. The unresolved string is passed on.
                if (3 == value.getType()) {
                    String szpath = value.toStringX();
                    // 원격 URL 에서 이미지를 받아야 하는경우 호출을 방해하지 않도록 File Check 를 하지 않음
                    String str = FileLib.getRealFilepath(value.toStringX(), m_objDoc.getProjectName());
                    File file = new File(str);

                    if (file.exists() || str.toLowerCase().startsWith("http")) {
                        ChangeImageValue(szpath, bIsTabImage);
                    }
                    else{
                        Toast.makeText(mContext,"No Image File",Toast.LENGTH_SHORT).show();
                        Log.e("EbookImage", "No files");
                    }
                } else if (6 == value.getType()) {
                    ArrayList<String> totalpath = new ArrayList<String>();

                    for (Object tmp : value.toArray()) {
                        totalpath.add(FileLib.getRealFilepath(((CVariantX) tmp).toStringX(), m_objDoc.getProjectName()));

                    }
                    ChangeImageValue(totalpath, bIsTabImage);
                }
            }
            break;

            case 281: {
                ChangeImageValue(FileLib.getRealFilepath(value.toStringX(), m_objDoc.getProjectName()), false);
            }
            break;
            case 203:
            // Image or Fill 의 속성이 변경됨
            {

                // This id resolves the path against the environment info's project name rather
                // than the document's.
                ChangeImageValue(FileLib.getRealFilepath(value.toStringX(), m_objDoc.getEnvironmentInfo().getProjectName()), false);

                drawView();
            }break;
            default:
                return 3;
        }

        return 0;
    }
    /**
     * Only 203 is supported; when there is no image info, rv_value is left untouched but 0 is
     * still returned.
     */
    public int get_ImageProperty(int nID, CVariantX[] pParam, CVariantX rv_value) {
        switch (nID) {

            case 203: {
                if (m_objAttrib.getEBookImageInfo() != null) {
                    rv_value.setValue(m_objAttrib.getEBookImageInfo().getImagePath());
                }
            }
            break;

            default:
                return 3;
        }

        return 0;
    }



    public void startEmphasisAnimation() {
        if (null != m_objDoc) {
            // Emphasis animation is always started with mode 1.
            m_objDoc.playEmphasisAniimation(this, 1);
        }
    }


    public void stopEmphasisAnimation() {
        if (null != m_objDoc) {
            m_objDoc.stopEmphasisAnimation(this);
        }
    }

    public boolean getIsPlaying() {
        if (m_objPlayer != null) {
            return m_objPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Image keys are 1-based, so nIndex 0 reads entry 1. The GIF is built from the raw bytes; if
     * that throws or there are no bytes, the decoded bitmap is shown instead, and a GDI key below
     * 0 does nothing.
     */
    public void setGifInit(int nIndex) {
        EBookImageAttrib attrib = (EBookImageAttrib)getAttrib();
        EBookImageInfo objImageInfo = attrib.getImageInfoDic().get(nIndex + 1);
        if (objImageInfo != null) {
            int nGdiKey = objImageInfo.getImageGDIKey();
            if (-1 < nGdiKey) {
                ObjectImage gdi = attrib.getImage(nGdiKey);
                if (gdi != null) {
                    byte[] byteImage = gdi.getByteImage();
                    if (byteImage != null) {
                        try {
                            m_wndImage.setGifImage(byteImage, nIndex);
                        } catch (Exception e) {
                            // GIF 로 설정하지 못하면 일반 이미지로 표시
                            Bitmap bitmap = gdi.getImage();
                            if (bitmap != null) {
                                m_wndImage.setImage(bitmap, nIndex, false);
                            }
                        }
                    } else {
                        Bitmap bitmap = gdi.getImage();
                        if (bitmap != null) {
                            m_wndImage.setImage(bitmap, nIndex, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Prefers the document's activity context over the one passed in; the OK button opens system
     * settings only for the title used by the speech-engine warnings.
     */
    public void showAlertDialog(Context context, String title, String body){
        AlertDialogEx.Builder dlg;
        if(null != m_objDoc) {
            dlg = new AlertDialogEx.Builder(m_objDoc.getActivityCtx());
        }else{
            dlg = new AlertDialogEx.Builder(context);
        }
        dlg.setIcon(R.drawable.mbiz_pop_title_icon_config);
        dlg.setTitle(title);
        dlg.setMessage(body);

        if(title.equals("언어 출력 미지원")) {
            dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);

                    if(null != m_objDoc) {
                        m_objDoc.getActivityCtx().startActivity(intent);
                    }else {
                        context.startActivity(intent);
                    }
                }
            });
        }else{
            dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
        }

        dlg.show();
    }


    //Image가 Slide일때 자동으로 탭갯수 생성하는 Method
    public void ChangeImageValue(ArrayList<String> imgPathList, boolean bIsTabImage) {

        if(m_objAttrib == null) {
            m_objAttrib = (EBookImageAttrib)getAttrib();
        }

        if(2 == m_objAttrib.getImageViewType()) {
            m_objAttrib.getImageInfoDic().clear();
            int nIndex = 1;
            EBookImageInfo EBookSlideImageinfo;

            EBookSlideImageAttrib slideattrib = (EBookSlideImageAttrib)m_objAttrib;
            for(String imgPath : imgPathList) {
                EBookSlideImageinfo = AutoMakeImageObject(m_objAttrib, imgPath,null,bIsTabImage);
                m_objAttrib.setImageInfoDic(EBookSlideImageinfo, nIndex);
                ++nIndex;
            }
            slideattrib.setSlideCount(imgPathList.size());

            //TAB Land Style building
            Rect rect = new Rect(getRect().getX(), getRect().getY(), getRect().getRight(), getRect().getBottom());		//  얻어온 Redect 객체
            rect = GraphicLib.getScaleRect(rect);

            m_wndImage.removeAllViews();
            m_wndImage.setSlideLandStyle(slideattrib, rect);

            setEventListener(m_wndImage);
            m_wndImage.setEventListner();
            //Tab Active On
            m_wndImage.setInitCurrentTab();


        }

    }


    /**
     * With existing images, entry 1 is replaced and keeps the old align, flip, style, angle and
     * stretch; with none, the new image gets stretch 2. Both the main image info and entry 1 are
     * updated.
     */
    public void ChangeImageValue(String imgPath, boolean bIsTabImage) {

        if(m_objAttrib.getImageInfoDic().size() > 0) {
            EBookImageInfo nOriginImageInfo = m_objAttrib.getImageInfoDic().get(1);
            EBookImageInfo objImage = AutoMakeImageObject(m_objAttrib, imgPath ,nOriginImageInfo,bIsTabImage);

            //원래 있던 이미지의 스트레치 옵션 적용
            objImage.setImageStretch(nOriginImageInfo.getImageStretch());

            m_objAttrib.setImageInfoDic(objImage, 1);
            m_objAttrib.setmageInfo(objImage);
        } else {

            EBookImageInfo objImage = AutoMakeImageObject(m_objAttrib, imgPath,null,bIsTabImage);
            m_objAttrib.setmageInfo(objImage);
            m_objAttrib.setImageInfoDic(objImage, 1);
        }

    }

    /**
     * Registers a new ObjectImage with the GDI manager, passing the current slot-3 key, and stores
     * the returned key back in slot 3 and in the new info; the image is initialised only when it
     * is not already loaded.
     */
    private EBookImageInfo AutoMakeImageObject(EBookImageAttrib objAttrib, String path, EBookImageInfo originImageInfo, boolean bIsTabImage) {

        EBookImageInfo objImage = new EBookImageInfo();

        ObjectImage gdi = new ObjectImage();
        gdi.setImagePath(path);
        int nKey = objAttrib.getGdiKey(3);
        nKey = objAttrib.getGDIManager().getKey(nKey,gdi);

        objAttrib.setGDIKey(3, nKey);
        gdi.setDocument(m_objDoc);
        gdi.setContext(mContext);
        gdi.setDownLoadURL(bIsTabImage);
        if (gdi.getImage() == null)
        {
            gdi.InitObjectGDI();
        }

        if (originImageInfo != null) {
            objImage.setImageAlign(originImageInfo.getImageAlign());
            objImage.setImageFlip(originImageInfo.getImageFlip());
            objImage.setImageStyle(originImageInfo.getM_nImageStyle());
            objImage.setImageAngle(originImageInfo.getImageAngle());

            objImage.setImageStretch(originImageInfo.getImageStretch());
        } else {
            objImage.setImageStretch(2);
        }

        objImage.setImageGDIKey(nKey);
        objImage.setImagePath(path);


        return objImage;
    }

    /**
     * No drawing happens here; callers invoke it after the image info changes.
     */
    public void drawView() {

    }

    /**
     * A value of 0 leaves the rotation as it is; any other value is passed to the view's
     * setRotation unchanged.
     */
    public void updateRotateType(int nRotateType){
        if (nRotateType == 0) {
            return;
        }
        m_wndImage.setRotation(nRotateType);
    }

    /**
     * Returns null before createControl has run.
     */
    public EBookImageofAtom get_backImage() {
        return m_wndImage;
    }

    public boolean isDragenable() {
        return dragenable;
    }

    /**
     * Unlike property 10/841, this does not rewire listeners; the long-click handler reads the
     * flag at press time anyway.
     */
    public void setDragenable(boolean dragenable) {
        this.dragenable = dragenable;
    }
}
