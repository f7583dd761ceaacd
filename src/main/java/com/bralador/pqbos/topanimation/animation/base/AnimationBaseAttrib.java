/*
 * Keeps the settings every kind of animation shares as plain fields behind getters and setters.
 * The constructor runs InitDefaultSetting, which each kind overrides and chains to with super
 * first, so a kind's own defaults sit on top of the common ones before anything is loaded.
 * Containers start non-null, and the array and text setters turn null into an empty value.
 */
package com.bralador.pqbos.topanimation.animation.base;

import com.bralador.pqbos.topanimation.sound.SoundResource;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Settings every animation has: what it animates, what starts it, its timing (speed in ms, begin
 * time in s, play count, 0 = endless), the sound and speech played with it and what follows it.
 * TopAnimationManager reads them from the archive; serialize here reads a kind's own fields.
 */
public class AnimationBaseAttrib
{
	private int m_nAnimationMajorType;
	private int m_nAnimationSubType;
	private int m_nAnimationIndex;
	/**
	 * Never null, since both the default and the setter supply an empty array.
	 */
	private String[] m_strAnimation;
	private Atom m_objTargetAtom;
	private int m_nTriggerType;
	private int m_nTriggerDetailType;
	private Atom m_objTriggerAtom;
	private int m_nTriggerAnimationIndex;
	private int m_nAnimationSpeed;
	/**
	 * Seconds before the play starts; playOnTargets multiplies it by 1000, so 2 delays by 2000 ms.
	 */
	private int m_nBeginTime;
	private int m_nPlayCount;
	private boolean m_bReverse;
	private boolean m_bExecuteOnce;
	private int m_nSoundIndex;
	private int m_nViewSizeHeight;
	private int m_nViewSizeWidth;
	private int m_nMovePage;
	private int m_nMovePageDelayTime;
	private boolean m_bSoundEndWithAnimation;
	private int m_nSoundPlayCount;
	/**
	 * Its getter returns the map itself, so a caller that adds to it changes this animation's
	 * settings; the list below is handed out the same way.
	 */
	private HashMap<Integer, String> m_dicGlobalVar;
	private ArrayList<Integer> m_lstWithEndAnimations;
	private boolean m_bEndHide;
	private int m_nAvatarIndex;
	private String m_strAvatarName;
	private int m_nPitch;
	private String m_strTTSEngineName;
	private String m_strTTSEngineKey;
	private String m_strTTSVoiceName;
	private String m_strTTSCountryInfo;
	private int m_nTTSBeginTime;
	private int m_nTTSPlayCount;
	private int m_nTTSVolume;
	private String m_strTTSText;
	private boolean m_bTTSEndWithAnimation;
	private int m_nTTSSpeed;
	private int m_nSoundSpeed;
	private int m_nSoundBeginTime;
	private int m_nSoundVolume;
	/**
	 * Null means no sound file: the sound cores then speak the text or end at once.
	 */
	private SoundResource m_objSoundResource;
	/**
	 * Set when the animation is stopped through AnimationEnd(false); ToRunMode clears it.
	 */
	private boolean m_bStopAnimation;

	public AnimationBaseAttrib()
	{
		// Calls the void method of the same name below, not another constructor.
		AnimationBaseAttrib();
	}

	public void AnimationBaseAttrib()
	{
		// Runs during construction, before a subclass's field initializers, so a subclass field
		// set in an InitDefaultSetting override must have no initializer, or that would overwrite
		// the default afterwards.
		InitDefaultSetting();
	}

	protected void InitDefaultSetting()
	{
		// Target and trigger atoms, reverse, end hide, the sound resource, the sound and speech
		// begin times and a few more are not set here: they start as null, false or 0 and keep
		// their values on a later call.
		m_nAnimationMajorType = 0;
		m_nAnimationSubType = 0;
		// -1 marks no index, as for the trigger animation, sound, move page and avatar below.
		m_nAnimationIndex = -1;
		m_strAnimation = new String[0];
		m_nTriggerType = 0;
		m_nTriggerDetailType = 0;
		m_nTriggerAnimationIndex = -1;
		// Milliseconds per play, used by playOnTargets as the duration, clamped at 0.
		m_nAnimationSpeed = 1000;
		m_nBeginTime = 0;
		// One play; playOnTargets repeats endlessly for 0.
		m_nPlayCount = 1;
		m_nSoundIndex = -1;
		m_nMovePage = -1;
		// New containers on every call, so a reset drops entries added before.
		m_dicGlobalVar = new HashMap<Integer, String>();
		m_lstWithEndAnimations = new ArrayList<Integer>();
		m_nAvatarIndex = -1;
		m_strAvatarName = "";
		m_strTTSEngineName = "";
		m_strTTSEngineKey = "";
		m_strTTSVoiceName = "";
		m_strTTSCountryInfo = "";
		m_strTTSText = "";
		m_nTTSPlayCount = 1;
		m_nTTSVolume = 100;
		m_nTTSSpeed = 100;
		m_nSoundSpeed = 100;
		m_nSoundVolume = 100;
		m_nSoundPlayCount = 1;
	}

	/**
	 * The fields of one kind of animation; the common ones are read by TopAnimationManager.
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
	}

	public int getAnimationMajorType() { return m_nAnimationMajorType; }
	public void setAnimationMajorType(int n) { m_nAnimationMajorType = n; }
	public void setAnimationSubType(int n) { m_nAnimationSubType = n; }
	public int getAnimationIndex() { return m_nAnimationIndex; }
	public void setAnimationIndex(int n) { m_nAnimationIndex = n; }
	public String[] getAnimationString() { return m_strAnimation; }
	public void setAnimationString(String[] str) { m_strAnimation = str == null ? new String[0] : str; }
	public Atom getTargetAtom() { return m_objTargetAtom; }
	public void setTargetAtom(Atom atom) { m_objTargetAtom = atom; }
	public void setTriggerType(int n) { m_nTriggerType = n; }
	public int getTriggerDetailType() { return m_nTriggerDetailType; }
	public void setTriggerDetailType(int n) { m_nTriggerDetailType = n; }
	public Atom getTriggerAtom() { return m_objTriggerAtom; }
	public void setTriggerAtom(Atom atom) { m_objTriggerAtom = atom; }
	public int getTriggerAnimationIndex() { return m_nTriggerAnimationIndex; }
	public void setTriggerAnimationIndex(int n) { m_nTriggerAnimationIndex = n; }
	public int getAnimationSpeed() { return m_nAnimationSpeed; }
	public void setAnimationSpeed(int n) { m_nAnimationSpeed = n; }
	public int getBeginTime() { return m_nBeginTime; }
	public void setBeginTime(int n) { m_nBeginTime = n; }
	public int getPlayCount() { return m_nPlayCount; }
	public void setPlayCount(int n) { m_nPlayCount = n; }
	/**
	 * With reverse each play goes out and back: a count of 2 gives max(1, 2) * 2 - 1 = 3 repeats
	 * after the first run.
	 */
	public boolean getReverse() { return m_bReverse; }
	public void setReverse(boolean b) { m_bReverse = b; }
	public void setExecuteOnce(boolean b) { m_bExecuteOnce = b; }
	public int getSoundIndex() { return m_nSoundIndex; }
	public void setSoundIndex(int n) { m_nSoundIndex = n; }
	public int getViewSizeHeight() { return m_nViewSizeHeight; }
	public void setViewSizeHeight(int n) { m_nViewSizeHeight = n; }
	public int getViewSizeWidth() { return m_nViewSizeWidth; }
	public void setViewSizeWidth(int n) { m_nViewSizeWidth = n; }
	public void setMovePage(int n) { m_nMovePage = n; }
	public void setMovePageDelayTime(int n) { m_nMovePageDelayTime = n; }
	public boolean isSoundEndWithAnimation() { return m_bSoundEndWithAnimation; }
	public void setSoundEndWithAnimation(boolean b) { m_bSoundEndWithAnimation = b; }
	public int getSoundPlayCount() { return m_nSoundPlayCount; }
	public void setSoundPlayCount(int n) { m_nSoundPlayCount = n; }
	public HashMap<Integer, String> getGlobarVarDic() { return m_dicGlobalVar; }
	public ArrayList<Integer> getlstWithEndAnimations() { return m_lstWithEndAnimations; }
	public boolean isEndHide() { return m_bEndHide; }
	public void setEndHide(boolean b) { m_bEndHide = b; }
	public void setAvatarIndex(int n) { m_nAvatarIndex = n; }
	public String getAvatarName() { return m_strAvatarName; }
	public void setAvatarName(String str) { m_strAvatarName = str; }
	public void setPitch(int n) { m_nPitch = n; }
	public void setTTSEngineName(String str) { m_strTTSEngineName = str; }
	public String getTTSEngineKey() { return m_strTTSEngineKey; }
	public void setTTSEngineKey(String str) { m_strTTSEngineKey = str; }
	public String getTTSVoiceName() { return m_strTTSVoiceName; }
	public void setTTSVoiceName(String str) { m_strTTSVoiceName = str; }
	public void setTTSCountryInfo(String str) { m_strTTSCountryInfo = str; }
	/**
	 * Seconds; speech starts at once when this times 1000 is not above 0.
	 */
	public int getTTSBeginTime() { return m_nTTSBeginTime; }
	public void setTTSBeginTime(int n) { m_nTTSBeginTime = n; }
	public void setTTSPlayCount(int n) { m_nTTSPlayCount = n; }
	public void setTTSVolume(int n) { m_nTTSVolume = n; }
	public String getTTSText() { return m_strTTSText; }
	public void setTTSText(String str) { m_strTTSText = str == null ? "" : str; }
	public boolean isTTSEndWithAnimation() { return m_bTTSEndWithAnimation; }
	public void setTTSEndWithAnimation(boolean b) { m_bTTSEndWithAnimation = b; }
	public void setTTSSpeed(int n) { m_nTTSSpeed = n; }
	public void setSoundSpeed(int n) { m_nSoundSpeed = n; }
	/**
	 * Seconds; SoundAnimationCore ends after this times 1000 plus the sound's length times its
	 * play count, so 2 s with a 3000 ms sound played twice ends after 8000 ms.
	 */
	public int getSoundBeginTime() { return m_nSoundBeginTime; }
	public void setSoundBeginTime(int n) { m_nSoundBeginTime = n; }
	public int getSoundVolume() { return m_nSoundVolume; }
	public void setSoundVolume(int n) { m_nSoundVolume = n; }
	public SoundResource getSoundResource() { return m_objSoundResource; }
	public void setSoundResource(SoundResource res) { m_objSoundResource = res; }
	public boolean isStopAnimation() { return m_bStopAnimation; }
	public void setStopAnimation(boolean b) { m_bStopAnimation = b; }
}
