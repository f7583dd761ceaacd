/*
 * Drives audio playback for a voice atom through an EBookVoiceofAtom control. The control is
 * created in createControl, which must run before action, playback or destroy calls reach it.
 * m_bIsPlaying records whether playback is running; the play, stop and toggle paths update it, and
 * onResumeProc reads it. The control reports completion through onAtomExcute, which sets a flag
 * that the next actionAtomExcute consumes. Script property and action indices map in pairs onto
 * the item and GDI handlers, and item property 203 resolves an audio path and loads it.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topanimation.animation.SoundAnimationCore;
import com.bralador.pqbos.topatom.EBookTouch;
import com.bralador.pqbos.topebookatom.control.EBookVoiceofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class EBookVoice extends EBookTouch implements EBookVoiceofAtom.OnAtomExcuteListenr
{	
	/* 핵심 멤버 변수 */
	protected EBookVoiceofAtom m_wndImage = null;					// 보이스 아톰 Control
	
	private SoundAnimationCore m_objSoundAnimation;					// 애니메이션 시나리오 동기화를 위한 객체
	private int         m_nMovePage    = 0;							// 사운드의 약간의 딜레이를 계산해준다.
	private boolean 	m_bExcuteResult = false;					// 보이스 아톰의 실행 결과 받기 플래그
	private boolean		m_bIsPlaying = false;						// 보이스 아톩의 재생 상태 받기 플래그
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}
	
	@Override
	public void createWindowAtom(Context context, ViewGroup vgParent) 
	{
		super.createWindowAtom(context, vgParent);
	}
	
	@Override
	protected View createControl(Context context)
	{		
		// The control is built with the document's activity context and styled from this atom's
		// attribute before its listeners are attached.
		m_wndImage = new EBookVoiceofAtom(m_objDoc.getActivityCtx(), this);
		m_wndImage.setLandStyle(getAttrib());
		
		setEventListener(m_wndImage);
		m_wndImage.setOnAtomExcuteListener(this);
		
		return m_wndImage;
	}
	
	/** 보이스 아톰 이벤트 리스너 설정 */
	protected void setEventListener(EBookVoiceofAtom wndImg)
	{
		// A tap plays animation 100 and a long press plays 101. The long press returns false, so
		// that event is not consumed.
		wndImg.setOnClickListener(new View .OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				PlayAnimation(100);
			}
		});
		
		wndImg.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				PlayAnimation(101);
				return false;
			}
		});
	}
	
	/** 텍스트 리더 
	 * 글상자 또는 활자글상자의 텍스트를 보이스아톰으로 읽어준다.*/
	public String getTTSVoice() 
	{
		EBookVoiceAttrib objAttrib = (EBookVoiceAttrib)getAttrib();
		// The attribute must be an EBookVoiceAttrib, because its selected atom name picks the atom
		// whose text is read aloud. Newlines are removed, so "Hi\nthere" becomes "Hithere".
		String strTemp = m_objDoc.getAtomByVarName(objAttrib.getSelectAtomName()).getTextForVoice();
		return strTemp.replaceAll("\n", "");
	}
	
	
	public void playWaveStream(int nMovePage, SoundAnimationCore objSoundAnimation) 
	{
		// The sound animation is kept so that AnimationEnd can forward to it later.
		m_objSoundAnimation = objSoundAnimation;
		m_nMovePage = nMovePage;
		m_wndImage.AudioPlay();
		m_bIsPlaying = true;
	}

	public void StopWaveStream(int nMovePage, SoundAnimationCore objSoundAnimation) 
	{
		m_wndImage.AudioStop();	
		m_bIsPlaying = false;
	}
	
	public void AnimationEnd()
	{
		// This stays null until playWaveStream has been called at least once.
		if(null != m_objSoundAnimation)
		{
			m_objSoundAnimation.AnimationEnd();
		}
	}
	
	@Override
	public void onDestroyProc()
	{
		// The control is torn down before the parent's cleanup, and the temporary files are
		// deleted last.
		m_wndImage.onDestroyProc();
		super.onDestroyProc();
		deleteTempFiles(getTempPath());
	}
	
	public void onResumeProc()
	{
		// Resume continues playback when the voice was playing.
		if(m_bIsPlaying)
		{
			m_wndImage.AudioPlay();
		}
	}
	
	
    @Override
    public int getProperty(int nIndex, CVariantX p[], CVariantX r)
    {
        // Unhandled indices return 3; indices 3 and 286 both go to GDI property 286.
        int nResult = 3;
        switch(nIndex)
        {
        case 3:
        case 286:
            nResult = get_GdiProperty(286, p, r);
            break;
        }
        return nResult;
    }
    
    @Override
    public int setProperty(int nIndex, CVariantX p[], CVariantX v)
    {
        int nResult = 3;
        switch(nIndex)
        {
        // Index 0 is treated the same as 203.
        case 0:
        case 203:
            nResult = set_ItemProperty(203, p, v);
            break;
        case 286:
        case 3:
            nResult = set_GdiProperty(286, p, v);
            break;
        }
        return nResult;
    }
    
    @Override
    public int action(int nIndex, CVariantX p[], CVariantX r) throws PQScriptException 
    {
    	// Returns 7 until createControl has built the control.
    	if(null == m_wndImage) return 7;
        int nResult;
        switch(nIndex)
        {
        case 1:	//PQ_ACTION_PLAY
        	m_wndImage.AudioPlay();
        	nResult = 0;
            break;
        case 2:	//PQ_ACTION_STOP
        case 184:	//PQ_ACTION_UNLOAD
        	m_wndImage.AudioStop();
        	nResult = 0;
            break;
        case 3:	//PQ_ACTION_UPDATE
        case 286:
            nResult = set_GdiProperty(286, p, r);
            break;
        case 231:   //PQ_ACTION_PLAYPAUSE
            nResult = 0;
            m_wndImage.AudioPlay();
        	break;
        default:
            // Indices 3 and 286 are already handled above, so every other index falls through to
            // getProperty's result of 3.
            nResult = getProperty(nIndex, p, r);
            break;
        }
        return nResult;

    }
	
    public int set_ItemProperty(int nIndex, CVariantX p[], CVariantX v)
    {
        return set_ItemProperty(m_wndImage, nIndex, p, v);
    }
    
    public int set_ItemProperty(EBookVoiceofAtom wndImg, int nIndex, CVariantX p[], CVariantX v)
    {
        switch(nIndex)
        {
        case 203:
            // Returns 0 when there is no control, and only string-typed values (type 3) load
            // audio.
            if (wndImg == null)
            {
                return 0;
            }
            if (3 == v.getType())
            {
                String s = v.toStringX();
                // For an empty string the cleanup is skipped, but the join below still runs and
                // gives the folder plus "/".
                if (!StringLib.isEmpty(s))
                {
                    s = StringLib.removePQPath(s);
                    s = StringLib.getPathString(s);
                }
                
                String strProjectName = getProjectName();
                // With project "P" and value "a.wav", the path is getProjectPath("P") + "/a.wav";
                // with no project name, the deploy path is used instead.
                if ( StringLib.isEmpty(strProjectName) ) {
                    s = FileLib.getDeployPath() + "/" + s;
                } else {
                    s = FileLib.getProjectPath(strProjectName) + "/" + s;    
                }
                m_wndImage.initAudioPlay(s);
            }
            break;
        }
        return 0;
    }

	@Override
	public boolean actionAtomExcute(boolean bIsOneTouch)
	{
		// A one-touch call toggles between pause and play.
		if(bIsOneTouch)
		{
			if(m_bIsPlaying)
			{
				m_wndImage.AudioPause();
				m_bIsPlaying = false;
			}
			else
			{
				m_wndImage.AudioPlay();
				m_bIsPlaying = true;
			}
		}
		
		// If the control reported completion since the last call, the flag is cleared, the playing
		// state is reset and true is returned, even right after the toggle above.
		if(m_bExcuteResult)
		{
			m_bExcuteResult  = false;
			m_bIsPlaying = false;
			return true;
		}
		return false;
	}

	@Override
	public void onAtomExcute()
	{
		// This flag stays set until the next actionAtomExcute call consumes it.
		m_bExcuteResult = true;
	}
	
}
