/*
 * Runs one audio or video player atom. It builds a WebMediaofAtom view, points it at a media file,
 * and forwards play, stop, pause, restart, seek and time queries from the numeric-code script
 * interface to that view. createControl(Context) must store the view in m_objView before
 * createWindowAtom runs, because createWindowAtom resolves the path, creates the player, loads the
 * file and registers this atom as the control's execute listener. Starting playback or changing
 * the file first calls stopMediaAtom(this) on the document. The listener callback raises a flag
 * that actionAtomExcute reports once and then clears.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.define.ApplicationInfo;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topwebatom.control.MediaPlayControl;
import com.bralador.pqbos.topwebatom.control.WebMediaofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class WebMedia extends WebAtom implements MediaPlayControl.OnAtomExcuteListenr{ // 멀티미디어 플레이어(오디오, 비디오 통합)
    protected WebMediaofAtom m_objView;
    /**
     * Resolved path or URL of the current media. It starts empty, is set in createWindowAtom and
     * by the file-name property, and is returned by property 0/203.
     */
    protected String m_strRunPath = "";
    /**
     * Raised by onAtomExcute and cleared when actionAtomExcute reads it, so each callback is
     * reported at most once.
     */
    private boolean m_bExcuteResult = false;

    public WebMedia(){
    }

    @Override
    public void serialize( CArchiveX ar ) throws PQSerializeException {
        super.serialize( ar );
    }

    // 본 Atom을 위치시키는 View를 구성한다. (단, Parent View를 부모로 해야 한다.)
    @Override
    protected View createControl(Context context) {
        ((WebMediaAttrib)m_pAttrib).getFilePath();

        m_objView = new WebMediaofAtom( context, this );

        m_objView.setLandStyle( getAttrib() );
        return( m_objView );
    }
    @Override
    protected View createControl(Context vContext, int nRow, int nCol) {
        // Builds a separate view for a row and column cell. It is not stored in m_objView, so this
        // atom's playback methods do not reach it.
        WebMediaofAtom objView = new WebMediaofAtom( vContext, this );
        objView.setLandStyle( getAttrib() );

        return objView;
    }

    // layout이 구성된 후, Atom에서 필요한 추가작업을 끝낸다.
    public void createWindowAtom( Context context, ViewGroup parent ) {
        super.createWindowAtom( context, parent );

        // 파일 이름을 절대 경로로 변환한다.
        m_strRunPath = FileLib.getRealFilepath(((WebMediaAttrib) m_pAttrib).getFilePath(), ApplicationInfo.getProjectName());

        // The player must exist before setMediaFile receives the resolved path. The listener is
        // attached last, through the control the view exposes.
        m_objView.createMediaPlayer(context);
        m_objView.setMediaFile(m_strRunPath);

        m_objView.getMediaControl().setOnAtomExcuteListener(this);
    }

    /**
     * Maps a stored file reference to a playable location. After the PQ path marker is stripped
     * and the path normalized, http:, rtsp:, /mnt and /sdcard paths are kept as they are. Any
     * other path is joined under the project folder, or under the deploy folder when the project
     * name is empty.
     */
    private String getMediaFilePath(String filePath){
        if (!StringLib.isEmpty(filePath)) {
            filePath = StringLib.removePQPath(filePath);
            filePath = StringLib.getPathString(filePath);
        }

        if( filePath.startsWith( "http:" ) || filePath.startsWith ("rtsp:") ||  // URL,또는 SD카드의  동영상화일이면 처리해 주어야 함
                filePath.startsWith( "/mnt" ) || filePath.startsWith( "/sdcard" ) ) {
            if( filePath.startsWith( "/sdcard" ) ) {
                String filePath1 = Environment.getExternalStorageDirectory().getAbsolutePath();

                // substring(7) drops the seven characters of "/sdcard", so "/sdcard/v.mp4" leaves
                // "/v.mp4", which is then appended after the external storage root.
                String rest = filePath.substring(7);    // /sdcard 빼고
                filePath = String.format("%s/%s", filePath1, rest);
            }
        } else {
            String projectName = getProjectName();
            if (!StringLib.isEmpty(projectName)) {
                filePath = FileLib.getProjectPath(projectName) + "/" + filePath;
            } else {
                filePath = FileLib.getDeployPath() + "/" + filePath;
            }
        }
        return filePath;
    }

    /**
     * Does nothing while no view has been created.
     */
    public void stopMedia() {
        if( null != m_objView ) {
            m_objView.setStop();
        }
    }

    // VAR형의 얻기 함수
    // prop : 속성의 index
    // params : parameter 배열
    // result : 설정할 VAR변수
    // 성공시 0, 실패시 에러코드
    public int  getProperty( int prop, CVariantX[] params, CVariantX result ) {
        // Each property has a short index and a property id that reach the same case. 0 means
        // success and 3 marks an unknown code.
        switch( prop ) {
            case 0 :
            case 203 :			    // 화일명
                result.setValue( m_strRunPath );
                return 0;
            case 1 :
            case 286 :
                return( get_GdiProperty( 286, params, result ) );
            // Reopens the current path, which starts playback when the attribute's auto-play flag
            // is set. An empty path is skipped but the call still returns 0.
            case 3 :			    // 미디어 파일 열기
                if (!m_strRunPath.equals("") && m_strRunPath != null) {
                    openMediaFile(m_strRunPath);
                }
                return( 0 );
            case 4 :			    // 정지
                closeMediaFile();
                return( 0 );
            case 9 :			    // 현재시간
                result.setValue( getTimePosition() );
                return( 0 );
            case 10 :			    // 총시간
                result.setValue( getTotalTime() );
                return( 0 );
            case 485 :			// 현재시간
                result.setValue( getTimePosition() );
                return( 0 );
            case 722 :			// 총시간
                result.setValue( getTotalTime() );
                return( 0 );
            default :
                return( 3 );
        }
    }

    public int setProperty( int prop, CVariantX[] pPropertyIndex, CVariantX result ) throws PQScriptException {
        String pStr;
        switch( prop ) {
            case 0 :
            case 203 :			    // 화일명
                pStr = result.toStringX();
                // A non-empty name is resolved to an absolute path, handed to the view and stored.
                // The control is then marked not ready, other media are stopped through the
                // document, and setCreatePlay runs. An empty string changes nothing but still
                // reports success.
                if ( !pStr.isEmpty() ) {
                    pStr = FileLib.getRealFilepath( pStr, ApplicationInfo.getProjectName() );
                    m_objView.setURL( pStr );
                    m_strRunPath = pStr;

                    m_objView.getMediaControl().set_Ready(false);

                    m_objDoc.stopMediaAtom(this);
                    m_objView.setCreatePlay();
                }
                return 0;

            case 1 :
            case 286 :
                return super.set_GdiProperty( 286, pPropertyIndex, result );

            case 2 :
                return 0;

            case 9 : // 현재 재생 위치를 결정한다.
            case 485 :
                setTimePosition( result.toDouble() );
                return( 0 );

            case 435 :			// 플레이어 종류
                ((WebMediaAttrib)m_pAttrib).getPlayerKind();
                return 0;
        }
        // Codes without a case, such as the read-only total time 10/722, return 3.
        return( 3 );
    }

    // 동작을 수행한다.
    // iParamCode : 동작 번호
    // pPropertyIndex : parameter 배열
    // result : 설정할 VAR변수
    // 성공시 0, 실패시 에러코드
    public int action( int iParamCode, CVariantX[] pPropertyIndex, CVariantX result ) {
        // Cases 3, 184 and 195 have no statements of their own and fall through to their paired
        // codes 231, 4 and 5. Play and both restart codes ask the document to stop other media
        // first; stop and pause do not.
        switch( iParamCode ) {
            case 3 :
                // 재생

            case 231 :
                m_objDoc.stopMediaAtom(this);
                m_objView.setPlay();
                break;
            case 184 :
                // 정지
            case 4 :
            {
                m_objView.setStop();
                break;
            }

            case 195 :
                //일시 정지
            case 5 :			    // 일시 정지
                m_objView.setPause();
                break;

            case 6 :			// 처음부터 재생
                m_objDoc.stopMediaAtom(this);
                m_objView.setRestart();
                break;
            case 345 :          // 처음부터 재생
                m_objDoc.stopMediaAtom(this);
                m_objView.setRestart( );
                break;
            default :
                // Unhandled codes are read as properties, so action(10) writes the total time into
                // result and returns 0. action(3) plays instead of reopening the file, because
                // case 3 above catches it first.
                return( getProperty( iParamCode, pPropertyIndex, result ) );
        }
        return( 0 );
    }

    /**
     * The view is released before the base class tears down the atom.
     */
    public void onDestroyProc() {
        if ( m_objView != null ) {
            m_objView.onDestroyProc();
        }

        super.onDestroyProc();
    }

    public void setVisibility(boolean bVisible) {
        m_objView.setVisibility(bVisible );
    }

    public void setVisibility( int nVisibility ) {
        // Only View.VISIBLE shows the view. Every other value hides it.
        if ( View.VISIBLE == nVisibility ) m_objView.setVisibility(  true );
        else m_objView.setVisibility(  false );
    }

    public View getAtomView() {
        return m_objView;
    }

    public void playAnimation(){
        PlayAnimation(2700);
    }

    /**
     * The base class handles the animation first, then the same Animation object runs on the media
     * view.
     */
    public void startAnimation(Animation animation) {
        super.startAnimation(animation);
        if(m_Animation instanceof TextWaveAnimation){
            ((TextWaveAnimation)m_Animation).isDone();
        }
        m_objView.startAnimation(animation);
    }

    public void clearAnimation(){
        super.clearAnimation();
    }

    public void invalidate(){
        m_objView.invalidate();
    }

    /**
     * Restarts playback when asked, then reports whether an execute callback arrived since the
     * last call. After one callback, two calls return true and then false.
     */
    public boolean actionAtomExcute( boolean bActionProc ) {
        if ( bActionProc ) {
            m_objView.setRestart();
        }

        if ( m_bExcuteResult ) {
            m_bExcuteResult = false;
            return true;
        }

        return false;
    }

    public void onAtomExcute() {
        m_bExcuteResult = true;
    }

    public boolean getIsPlaying() {
        return m_objView.getIsPlaying();
    }

    // 현재 시간을 얻는다.
    public double getTimePosition() {
        return m_objView.getTimePosition();
    }

    public void setTimePosition( double dPosition ) {
        m_objView.setTimePosition( dPosition );
    }
    // 총시간을 얻는다.
    public double getTotalTime() {
        return( m_objView.getTotalTime() );
    }

    public void openMediaFile(String strMediaFile) {
        // Only strings that begin with "@PATH:" or "@path" are rewritten: the marker is stripped,
        // the rest normalized and joined under the document's project folder. Any other string
        // reaches the view unchanged. Exceptions from loading or playing are printed and not
        // passed on.
        if ( 0 == strMediaFile.indexOf( "@PATH:" ) || 0 == strMediaFile.indexOf( "@path" ) ) {
            if ( !StringLib.isEmpty( strMediaFile ) ) {
                strMediaFile = StringLib.removePQPath(strMediaFile);
                strMediaFile = StringLib.getPathString(strMediaFile);
            }

            strMediaFile = FileLib.getProjectPath( m_objDoc.getProjectName() ) + "/" + strMediaFile;
        }

        try {
            if( null != m_objView ) {
                m_objView.setMediaFile( strMediaFile );

                // Playback starts at once only when the auto-play bit was set in the archive.
                if ( ((WebMediaAttrib)m_pAttrib).getAutoPlay() ) {
                    m_objView.setPlay();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 미디어화일을 닫는다.
    public void closeMediaFile() {
        // Any exception from stopping is printed and not passed on.
        try {
            if (null != m_objView) {
                m_objView.setStop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResumeProc() {
    }
}
