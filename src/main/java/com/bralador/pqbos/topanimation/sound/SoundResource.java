/*
 * Wraps one Android MediaPlayer for a sound file whose path must be set with setSoundPath before
 * initMediaPlayer or toPlaySound runs. initMediaPlayer builds a player and uses a content URI from
 * FileLib when the file falls under scoped storage, or the raw path otherwise. It then starts
 * asynchronous preparation with this object as the completion, prepared and error listener.
 * toPlaySound sets startPlay so that onPrepared can begin playback. onCompletion releases the
 * finished player and prepares a new one so the sound can be replayed. The isMediaPrepare and
 * startPlay flags are shared by these calls and callbacks.
 */
package com.bralador.pqbos.topanimation.sound;

import android.content.Context;
import android.media.MediaPlayer;

import com.bralador.lib.library.FileLib;

import java.io.File;
import java.io.InputStream;

public class SoundResource implements MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnErrorListener {

	private int    m_SoundIndex = -1;        //파일 인덱스
	private String m_SoundPath = null;  	//경로 및 파일명
	private InputStream m_SoundStream = null;// 파일 플레이를 위한 스트림
	/**
	 * Set only by soundShutdown; once true, onError also drops the m_objPlayer reference after
	 * releasing the failing player.
	 */
	private boolean activitystopped = false;
	/**
	 * Records that playback was requested; onPrepared starts the player only while this is true.
	 */
	private boolean startPlay       = false;
	/**
	 * Becomes true as soon as preparation is issued, not when onPrepared fires.
	 */
	private boolean isMediaPrepare; //현재 플레이 준비에 들어간 상태를 알려준다

	private boolean m_isCustomResource;
	private Context m_context;
	private MediaPlayer     m_objPlayer;

	public SoundResource(Context $context){
		m_context = $context;
	}

	public void initMediaPlayer() {
		m_objPlayer = new MediaPlayer();
		try{
			// A null m_SoundPath makes new File throw inside the try, and the catch turns that
			// into isMediaPrepare false.
			if(FileLib.isScopedStorage(m_context, new File(m_SoundPath))) {
				m_objPlayer.setDataSource(m_context, FileLib.getFileUri(m_context, new File(m_SoundPath), true));
			}else {
				m_objPlayer.setDataSource(m_SoundPath);
			}
			m_objPlayer.prepareAsync();
			m_objPlayer.setOnCompletionListener(this);
			m_objPlayer.setOnPreparedListener(this);
			m_objPlayer.setOnErrorListener(this);
			isMediaPrepare = true;//preparing을 했돠면 무조건 true로 바뀌어야 한다.
		} catch(Exception e){
			isMediaPrepare = false;
		}
	}
	public void initMediaPlayerStream(InputStream is) {
		m_objPlayer = new MediaPlayer();
		try{
			m_objPlayer.setDataSource(m_SoundPath);
			m_objPlayer.prepare();
			m_objPlayer.setOnCompletionListener(this);
			m_objPlayer.setOnPreparedListener(this);
			isMediaPrepare = true;//preparing을 했돠면 무조건 true로 바뀌어야 한다.
		} catch(Exception e){
			isMediaPrepare = false;
		}
	}
	
	public void toPlaySound(){
		
		// Without a prepared player only a new preparation starts; startPlay is left as it was, so
		// onPrepared plays the sound only if an earlier call set it.
		if(m_objPlayer!=null && isMediaPrepare){
			try{
				startPlay = true;
				if(!m_objPlayer.isPlaying()){
					m_objPlayer.start();
				}
			}catch(Exception e){
				isMediaPrepare = false;
				startPlay = false;
				m_objPlayer.release();
				//preparing 상태에서 터지는 error 를 잡아줄 수가 있다.
				initMediaPlayer();
				// Set again after the rebuild so the new player starts from onPrepared once it is
				// ready.
				startPlay = true;
			}
		}
		else
			initMediaPlayer();
	}
	
	public void toPlayStop(){
		if (m_objPlayer != null && isMediaPrepare) {
			if(m_objPlayer.isPlaying())
				m_objPlayer.stop();
			m_objPlayer.release();
			m_objPlayer = null;
		}
		startPlay = false;
		isMediaPrepare = false;
	}
	
	@Override
	public void onCompletion(MediaPlayer arg0) {
		isMediaPrepare = false;
		startPlay = false;
		arg0.release();
		m_objPlayer = null;
		initMediaPlayer();
	}
	
	
	@Override
	public void onPrepared(MediaPlayer arg0) {
		// Starts only when a play was requested, the player is idle and it reports a nonzero
		// duration.
		if(isMediaPrepare && arg0 != null && !m_objPlayer.isPlaying() && m_objPlayer.getDuration() != 0 && startPlay){
			try{
				arg0.start();
			}catch(IllegalStateException e1){
				//release를 먼저하고 initMediaPlayer을 해줘야한다. 안그러면 메모리 릭이 있다.
				isMediaPrepare = false;
				arg0.stop();
				arg0.reset();
				arg0.release();
				initMediaPlayer();
			}
		}else if(isMediaPrepare && m_objPlayer.isPlaying() && m_objPlayer.getDuration() != 0 ){//준비중이면서 플레이가 되고 있으면
			isMediaPrepare = false;
			if(arg0!=null){
				arg0.stop();
				arg0.release();
			}
			
			initMediaPlayer();
		}
	
	}

	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		// Both branches release the failing player and report the error as handled, unless release
		// throws; only after soundShutdown is m_objPlayer also cleared.
		if(activitystopped==true){
			startPlay = false;
			isMediaPrepare = false;
			arg0.release();
			m_objPlayer = null;
			return true;
		}
		else{
			try {
				isMediaPrepare = false;
				startPlay = false;
				arg0.release();
				return true;
			} catch (Exception e1) {
				e1.printStackTrace();
				return false;
			}
		}
	}

	public boolean isCustomResource() {
		return m_isCustomResource;
	}

	public void setisCustomResource(boolean isCustomResource) {
		this.m_isCustomResource = isCustomResource;
	}

	public boolean isMediaPrepare() {
		return isMediaPrepare;
	}

	public int getSoundIndex() {
		return m_SoundIndex;
	}

	public void setSoundIndex(int soundIndex) {
		this.m_SoundIndex = soundIndex;
	}

	public String getSoundPath() {
		return m_SoundPath;
	}

	public void setSoundPath(String soundPath) {
		this.m_SoundPath = soundPath;
	}

	public InputStream getSoundStream() {
		return m_SoundStream;
	}
	
	public MediaPlayer getM_objPlayer() {
		return m_objPlayer;
	}

	public void setSoundStream(InputStream soundStream) {
		this.m_SoundStream = soundStream;
	}
	
	/**
	 * Marks the resource as stopped and clears the flags and player reference whether or not a
	 * player existed.
	 */
	public void soundShutdown(){
		
		if (m_objPlayer!= null && isMediaPrepare) {
			if(m_objPlayer.isPlaying()){
				m_objPlayer.stop();
				m_objPlayer.release();
			}
		}
		startPlay = false;
		isMediaPrepare = false;
		m_objPlayer = null;
		activitystopped = true;
		
	}
	
}
