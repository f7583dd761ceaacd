/*
 * Loads a page's animations from a CArchiveX archive, binds each one to the atoms it targets and
 * is triggered by, and starts them when a trigger fires. serialize reads a count and calls
 * SerializeAnimation once per record; that method builds the object through MakeAnimation, fills
 * its attributes in archive order according to the record's animation version, attaches sound and
 * TTS managers and appends it to the shared animation list. setLoadAtomList and setViewInfo should
 * be called before loading, since record parsing reads the atom list and view size. The
 * PlayAnimation and PlayAnimationDetailEvent overloads select animations by trigger, add
 * animations chained to start with them, and start their avatar, sound, TTS and motion. The shared
 * end listener chains the next animations by index, and onDestroyProc, onPuaseProc, ttsShutdown
 * and resourceShutdown release playback resources.
 */
package com.bralador.pqbos.topanimation;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topanimation.animation.AtomExcuteAnimationCore;
import com.bralador.pqbos.topanimation.animation.CustomPathAnimationCore;
import com.bralador.pqbos.topanimation.animation.DiamondAnimationCore;
import com.bralador.pqbos.topanimation.animation.FadeInOutAnimationCore;
import com.bralador.pqbos.topanimation.animation.FlickerAnimationCore;
import com.bralador.pqbos.topanimation.animation.FlipAnimationCore;
import com.bralador.pqbos.topanimation.animation.FlyAnimationCore;
import com.bralador.pqbos.topanimation.animation.Helper.AnimationHelper;
import com.bralador.pqbos.topanimation.animation.MetronomeAnimationCore;
import com.bralador.pqbos.topanimation.animation.RectangleAnimationCore;
import com.bralador.pqbos.topanimation.animation.RotateAnimationCore;
import com.bralador.pqbos.topanimation.animation.SizeAnimationCore;
import com.bralador.pqbos.topanimation.animation.SoundAnimationCore;
import com.bralador.pqbos.topanimation.animation.SoundTTSAnimationCore;
import com.bralador.pqbos.topanimation.animation.SpreadAnimationCore;
import com.bralador.pqbos.topanimation.animation.StraightPathAnimationCore;
import com.bralador.pqbos.topanimation.animation.TextTypingAnimationCore;
import com.bralador.pqbos.topanimation.animation.TextWaveAnimationCore;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.event.AnimationEventListener;
import com.bralador.pqbos.topanimation.sound.SoundResource;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqbos.topebookatom.EBookFigure;
import com.bralador.pqbos.topebookatom.EBookVoice;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.QuickLink;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopAnimationManager implements ISerializeX
{
    /**
     * Document that supplies the activity used for UI-thread posting, the environment info used to
     * build media paths, and the frame title used to match sound files.
     */
    protected LightJDoc    m_objDoc;
    /**
     * One listener instance, created in the constructor, is attached to every animation loaded by
     * SerializeAnimation, so all end events arrive at the same handler.
     */
    protected AnimationEventListener m_eventAnimationListener;
    private static final String TTS_GOOGLE_KEY = "com.google.android.tts";

    /**
     * Created lazily by getAnimationList. The play methods test it for null instead of creating
     * it, so before any load they do nothing.
     */
    private List<AnimationBaseCore> m_lstAnimation;
    private boolean m_bIsAnimationListChanged = false;
    /**
     * Atoms that target and trigger names are resolved against during loading. GetAtomByName
     * matches a name against each atom's getProperVar value.
     */
    private ArrayList<Atom> m_alLoadAtomList = new ArrayList<>();
    /**
     * Voice atoms that were animation targets, collected while loading so that onDestroyProc can
     * call their own teardown.
     */
    private ArrayList<EBookVoice> m_alLoadVoiceAtomList = new ArrayList<>();

    // 전달받은 View의 크기, 각 Animation 속성에 설정
    private int m_nFromHeight = 0;
    private int m_nFromWidth = 0;

    /**
     * Primary TTS manager, created at most once by MakeAnimation or initTTsManager, whichever runs
     * first, and then given to each sound or TTS animation.
     */
    private MBizTTSManager m_objMBizTTSManager = null;
    /**
     * Holds only the manager for the last non-default engine found during enumeration; managers
     * for the other engines are reachable only through TTSMap.
     */
    private MBizTTSManager m_objMBizTTSManager02 = null;
    /**
     * Engine name to manager. It holds the primary manager under TTS_GOOGLE_KEY and one manager
     * for each other installed engine.
     */
    private HashMap<String, MBizTTSManager> TTSMap = new HashMap<>();

    /**
     * The listener is created here so that it already exists when serialize attaches it to the
     * loaded animations.
     */
    public TopAnimationManager(LightJDoc objDoc)
    {
        super();

        m_objDoc = objDoc;
        setAnimationEventListener();
    }


    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        // Only the loading branch exists: when the archive is storing, nothing is read or written.
        // The stream holds an int count followed by that many animation records.
        if( ar.isStored() != true ) // Loading
        {
            int nAnimationCount = ar.toInt();
            for( int i = 0; i < nAnimationCount; i++ )
            {
                // The attribute argument is not used by SerializeAnimation, so null is passed.
                SerializeAnimation( null, ar );
            }
        }
    }

    protected void setAnimationEventListener()
    {
        // Runs when an animation reports an event. It stops that animation's TTS and sound if they
        // are set to end with it, then starts the animations chained to its index.
        m_eventAnimationListener = new AnimationEventListener() {
            @Override
            public void animationEventOccured(Object obj) {

                // The event object is cast to the core that raised it, so any other object type
                // passed here would fail the cast.
                AnimationBaseCore hParam = (AnimationBaseCore)obj;
                AnimationBaseAttrib hAttrib = hParam.getAnimationAttrib();

                // TTS End With Animation
                if( hAttrib.isTTSEndWithAnimation() )
                {
                    hParam.toTTSStop();
                }

                // Sound End With Animation
                if( hAttrib.isSoundEndWithAnimation() )
                {
                    hParam.toSoundStop();
                }

                // Starts each animation whose trigger animation index equals this one's index and
                // whose trigger detail type is 0. It also ends the animations listed in this one's
                // with-end list.
                PlayAnimation( hAttrib.getAnimationIndex() );

                // A rotated figure target has its figure angle reset to 0 once the event is
                // handled. Other atom kinds keep their rotation.
                if( hAttrib.getTargetAtom() != null && hAttrib.getTargetAtom().getRotateAngle() > 0 )
                {
                    if( hAttrib.getTargetAtom() instanceof EBookFigure )
                    {
                        EBookFigure hOBjFigure = (EBookFigure)hAttrib.getTargetAtom();
                        hOBjFigure.setFigureAngle( 0 );
                    }
                }
            }
        };
    }

    /**
     * The size is copied into each attribute while records are read, so it has to be set before
     * serialize. Later calls do not change animations that are already loaded.
     */
    public void setViewInfo( int nFromHeight, int nFromWidth )
    {
        m_nFromHeight = nFromHeight;
        m_nFromWidth = nFromWidth;
    }

    /**
     * Creates the list on first access, so callers always get a non-null list.
     */
    public List<AnimationBaseCore> getAnimationList()
    {
        if( null == m_lstAnimation )
        {
            m_lstAnimation = new ArrayList<>();
        }

        return m_lstAnimation;
    }

    public ArrayList<Atom> getLoadAtomList()
    { return m_alLoadAtomList; }

    /**
     * Stores the given list itself rather than a copy. It must be set before loading, or every
     * target and trigger atom resolves to null.
     */
    public void setLoadAtomList( ArrayList<Atom> alList )
    { m_alLoadAtomList = alList; }

    /**
     * Reads one animation record. The fields are read strictly in sequence, and each version gate
     * appends fields at the end, so reordering any read shifts every field that follows it.
     */
    public void SerializeAnimation( AnimationBaseAttrib objAttrib, CArchiveX ar ) throws PQSerializeException
    {
        if( ar.isStored() != true ) // Loading
        {
            // Version of the animation record. For example, a record at version 105 reads move
            // page, the sound-end flag and count, and the move delay, and skips the
            // global-variable block and every later block.
            int nAnimationVersion = ar.getVersion( "_Animation" );

            int nAnimationMajorType = ar.toInt();
            int nAnimationSubType = ar.toInt();
            // The subtype alone picks the class. The stored major and sub types are then copied
            // into the attributes.
            AnimationBaseCore hAnimation = MakeAnimation( nAnimationMajorType,  nAnimationSubType );
            AnimationBaseAttrib hAnimationAttrib = hAnimation.getAnimationAttrib();

            // Animation Major, Sub Type
            hAnimationAttrib.setAnimationMajorType( nAnimationMajorType );
            hAnimationAttrib.setAnimationSubType( nAnimationSubType );

            hAnimationAttrib.setAnimationIndex( ar.toInt() );
            String strAtomName = ar.toStringX();
            // Returns null when no loaded atom has this name. The attribute then keeps a null
            // target and no atom is marked as animated.
            Atom hAtom = GetAtomByName( strAtomName );
            // The name array set here is what PlayAnimationDetailEvent(String) searches.
            String[] strAnimation = AnimationHelper.getInstance().GetAnimationString( nAnimationMajorType, nAnimationSubType );
            hAnimationAttrib.setAnimationString( strAnimation );
            hAnimationAttrib.setTargetAtom( hAtom );

            if( hAtom != null ) { hAtom.setHaveAnimation( true ); }
            hAnimationAttrib.setTriggerType( ar.toInt() );
            hAnimationAttrib.setTriggerDetailType( ar.toInt() );
            String strTriggerAtom = ar.toStringX();

            // An empty trigger name leaves the trigger atom unset. PlayAnimation(Atom, int)
            // compares by identity, so this animation then matches only a null atom.
            if( !StringLib.isEmpty( strTriggerAtom ) )
            {
                Atom hTriggerAtom = GetAtomByName( strTriggerAtom );
                hAnimationAttrib.setTriggerAtom( hTriggerAtom );
                if( hTriggerAtom != null ) { hTriggerAtom.setHaveAnimation( true ); }
            }
            hAnimationAttrib.setTriggerAnimationIndex( ar.toInt() );
            hAnimationAttrib.setAnimationSpeed( ar.toInt() );
            hAnimationAttrib.setBeginTime( ar.toInt() );
            hAnimationAttrib.setPlayCount( ar.toInt() );
            hAnimationAttrib.setReverse( ar.toBoolean() );
            hAnimationAttrib.setExecuteOnce( ar.toBoolean() );
            hAnimationAttrib.setSoundIndex( ar.toInt() );
            // View size comes from the last setViewInfo call, or 0 if it was never called.
            hAnimationAttrib.setViewSizeHeight( m_nFromHeight );
            hAnimationAttrib.setViewSizeWidth( m_nFromWidth );

            // Move Page
            if( 100 <= nAnimationVersion )
            {
                hAnimationAttrib.setMovePage( ar.toInt() );
            }

            // Sound End With Aimation
            if( 101 <= nAnimationVersion )
            {
                hAnimationAttrib.setSoundEndWithAnimation( ar.toBoolean() );
                hAnimationAttrib.setSoundPlayCount( ar.toInt() );
            }

            if( 104 <= nAnimationVersion )
            {
                hAnimationAttrib.setMovePageDelayTime(  ar.toInt() );
            }

            if( 106 <= nAnimationVersion )
            {
                // A count followed by that many int key and string value pairs, which go into the
                // attribute's global-variable dictionary.
                int nCount = ar.toInt();
                for( int nLoop = 0; nLoop < nCount; ++nLoop )
                {
                    int nKey = ar.toInt();
                    String strValue = ar.toStringX();

                    hAnimationAttrib.getGlobarVarDic().put( nKey, strValue );
                }
            }

            if( 107 <= nAnimationVersion )
            {
                // Indices of animations that PlayAnimation(int) ends when this animation's index
                // is played.
                int nCount = ar.toInt();

                for( int nLoop = 0; nLoop < nCount; ++ nLoop )
                {
                    int nAnimationIndex = ar.toInt();
                    hAnimationAttrib.getlstWithEndAnimations().add( nAnimationIndex );
                }
            }

            // End Hide
            if( 109 <= nAnimationVersion )
            {
                hAnimationAttrib.setEndHide(  ar.toBoolean() );
            }

            // TTS
            if( 110 <= nAnimationVersion )
            {
                hAnimationAttrib.setAvatarIndex( ar.toInt() );

                // Avatar Name
                hAnimationAttrib.setAvatarName( ar.toStringX() );


                // Pitch
                hAnimationAttrib.setPitch( ar.toInt() );

                // TTS Engine Name
                hAnimationAttrib.setTTSEngineName( ar.toStringX() );
                hAnimationAttrib.setTTSEngineKey( ar.toStringX() );


                // TTS Voice Name
                hAnimationAttrib.setTTSVoiceName( ar.toStringX() );


                // TTS Country Info
                hAnimationAttrib.setTTSCountryInfo( ar.toStringX() );


                // TTS Begin Time
                hAnimationAttrib.setTTSBeginTime( ar.toInt() );

                // TTS Play Count
                hAnimationAttrib.setTTSPlayCount( ar.toInt() );

                // TTS Volume
                hAnimationAttrib.setTTSVolume( ar.toInt() );
            }

            if( 111 <= nAnimationVersion )
            {
                hAnimationAttrib.setTTSText(ar.toStringEX());
                // Creates the shared TTS managers if they do not exist yet. The voice name is used
                // only to choose the language when the primary manager is first created.
                initTTsManager(nAnimationSubType, hAnimationAttrib.getTTSText(), hAnimationAttrib.getTTSVoiceName(),hAnimation);
            }

            // TTS End Wtih Animation
            if( 112 <= nAnimationVersion )
            {
                hAnimationAttrib.setTTSEndWithAnimation( ar.toBoolean() );
            }

            if( 113 <= nAnimationVersion )
            {
                hAnimationAttrib.setTTSSpeed( ar.toInt() );
                hAnimationAttrib.setSoundSpeed( ar.toInt() );
                hAnimationAttrib.setSoundBeginTime( ar.toInt() );
                hAnimationAttrib.setSoundVolume( ar.toInt() );
            }

            // Subtype-specific data follows the common fields and is read by the attribute itself.
            hAnimationAttrib.serialize( ar );

            // A failure while looking up the sound file is logged and loading continues, which
            // leaves the attribute without a sound resource.
            try {
                soundFileInit(hAnimationAttrib);
            } catch (Exception e) {
                Log.e("AnimationManager","Error on Setting value");
            }

            // Animations are appended in archive order, and the end listener and document are
            // attached after the record has been fully read.
            getAnimationList().add( hAnimation );
            hAnimation.setAnimationEventListener( m_eventAnimationListener );
            hAnimation.setDocument( m_objDoc );

            // Only voice atoms are remembered here, so that onDestroyProc can release them.
            if((hAtom != null) && (hAtom.isClassOf(EBookVoice.class)))
            { m_alLoadVoiceAtomList.add( (EBookVoice)hAtom ); }
        }
    }

    /**
     * Chooses the core class from the subtype alone and ignores the major type. Subtypes 11 and 12
     * share the fade class. A subtype with no case returns null.
     */
    public AnimationBaseCore MakeAnimation( int nAnimationMajorType, int nAnimationSubType )
    {
        AnimationBaseCore hAnimation = null;

        // Sub Type 별 Animation 생성
        switch( nAnimationSubType )
        {
            case 0:
                hAnimation = new DiamondAnimationCore();
                break;
            case 1:
                hAnimation = new FlickerAnimationCore();
                break;
            case 2:
                hAnimation = new FlyAnimationCore();
                break;
            case 3:
                hAnimation = new RectangleAnimationCore();
                break;
            case 4:
                hAnimation = new SizeAnimationCore();
                break;

            case 5:
                hAnimation = new RotateAnimationCore();
                break;
            case 101:
                hAnimation = new StraightPathAnimationCore();
                break;
            case 102:
                hAnimation = new CustomPathAnimationCore();
                break;

            case 6:
                hAnimation = new TextWaveAnimationCore();
                break;
            case 9:
                hAnimation = new SpreadAnimationCore();
                break;
            case 10:
                hAnimation = new FlipAnimationCore();
                break;
            case 8:
                hAnimation = new TextTypingAnimationCore();
                break;
            case 11:
            case 12:
                hAnimation = new FadeInOutAnimationCore();
                break;

            case 1001:
                hAnimation = new SoundTTSAnimationCore();
                break;

            case 1000:
                hAnimation = new SoundAnimationCore();
                break;

            case 15:
                hAnimation = new MetronomeAnimationCore();
                break;

            case 16:
                hAnimation = new AtomExcuteAnimationCore();
                break;
        }
        // Sound (1000) and TTS sound (1001) animations get TTS managers. If the installed engines
        // are the default plus one other, TTSMap ends with two entries and both fields are set.
        if( nAnimationSubType == 1000
            || nAnimationSubType == 1001  )
        {
            if( null == m_objMBizTTSManager )
            {
                m_objMBizTTSManager = new MBizTTSManager( MessageDialog.s_objModelContext, 1.0, 0 );
                TTSMap.put(TTS_GOOGLE_KEY,m_objMBizTTSManager);
                // Each installed engine other than the default gets its own manager, keyed by
                // engine name.
                List<TextToSpeech.EngineInfo> mEngines = m_objMBizTTSManager.getTextToSpeech().getEngines();
                for(int nEngine =0;nEngine <mEngines.size();nEngine++)
                {
                    String key = mEngines.get(nEngine).name;
                    if(!key.equals(TTS_GOOGLE_KEY))
                    {
                        m_objMBizTTSManager02 = new MBizTTSManager( MessageDialog.s_objModelContext, 1.0, 0 ,key);
                        TTSMap.put(key,m_objMBizTTSManager02);
                    }
                }
            }

            hAnimation.setTTSManager( m_objMBizTTSManager );
            hAnimation.setTTSManager2(TTSMap);
        }

        return hAnimation;
    }

    /**
     * Linear search in which the first atom whose property name equals strName wins. Null entries
     * are skipped, and null is returned when nothing matches.
     */
    private Atom GetAtomByName( String strName )
    {
        for( Object hObject : m_alLoadAtomList )
        {
            if( null == hObject ) { continue; }

            Atom hAtom = (Atom)hObject;
            if( hAtom.getAttrib().getProperVar().equals( strName ) )
            { return hAtom; }
        }

        return null;
    }

    /**
     * Forwards run mode to each loaded animation, creating an empty list first if none was loaded.
     */
    public void ToRunMode()
    {
        for( AnimationBaseCore hObject : getAnimationList() )
        {
            hObject.ToRunMode();
        }
    }

    /**
     * Plays the animations triggered by hAtom with the given detail type, along with those chained
     * to start with them. The match is by reference, so a null hAtom selects animations that have
     * no trigger atom.
     */
    public void PlayAnimation( Atom hAtom, int nDetailType )
    {
        if( m_lstAnimation != null )
        {
            List<AnimationBaseCore> lstAnimation = new ArrayList<>();
            for( AnimationBaseCore hAnimation : m_lstAnimation )
            {
                if( null == hAnimation ) { continue; }

                AnimationBaseAttrib hAttrib = hAnimation.getAnimationAttrib();
                if( hAtom == hAttrib.getTriggerAtom()
                    && nDetailType == hAttrib.getTriggerDetailType() )
                {
                    lstAnimation.add( hAnimation );
                    GetStartWithSameTimeAnimation( lstAnimation, hAnimation );
                }
            }
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animationSet.setFillAfter( true );

            for( AnimationBaseCore hObject : lstAnimation )
            {
                if( hObject != null )
                {
                    Atom hTargetAtom = hObject.getAnimationAttrib().getTargetAtom();

                    // 애니메이션 전에 클리핑 마스크 영역을 초기화 해준다.
                    if (hTargetAtom != null)
                        hTargetAtom.initClippingMaskRect();

                    // Avatar, sound and TTS are started before the motion, and the stop flag is
                    // cleared so that the core runs. This overload calls toPlay on the caller's
                    // thread.
                    hObject.toPlayAvatarAtom();
                    hObject.toPlaySound();
                    hObject.toTTSPlay();

                    hObject.getAnimationAttrib().setStopAnimation( false );

                    hObject.toPlay();
                }
            }
        }
    }

    /**
     * Resets a target's view before it is replayed. Group atoms and quick links keep their view
     * animation, and the class test is exact, so their subclasses are still cleared. For custom
     * paths, listeners are removed before end() so that ending the animators does not fire their
     * end callbacks.
     */
    private void initAllAnimation(AnimationBaseCore hObject) {

        Atom atom = hObject.getAnimationAttrib().getTargetAtom();
        if(atom.getClass() != EBookAnimationGroupAtom.class && atom.getClass() != QuickLink.class) {
            atom.clearAnimation();
            atom.getAtomView().setAnimation(null);
            atom.getAtomView().clearAnimation();
        }
        if( hObject.getClass() == CustomPathAnimationCore.class )
        {
            CustomPathAnimationCore hObjAnimationCore = (CustomPathAnimationCore)hObject;

            if( hObjAnimationCore.getobjPath() != null )
            {
                hObjAnimationCore.setobjPath( null );
            }

            if( hObjAnimationCore.getMoveAnim() != null )
            {
                hObjAnimationCore.getMoveAnim().removeAllListeners();
                hObjAnimationCore.getMoveAnim().end();
                hObjAnimationCore.getMoveAnim().cancel();
                hObjAnimationCore.setMoveAnim( null );
            }
            if( hObjAnimationCore.getChangeScaleX() != null )
            {
                hObjAnimationCore.getChangeScaleX().removeAllListeners();
                hObjAnimationCore.getChangeScaleX().end();
                hObjAnimationCore.getChangeScaleX().cancel();
                hObjAnimationCore.setChangeScaleX(null);
            }
            if( hObjAnimationCore.getChangeScaleY() != null )
            {
                hObjAnimationCore.getChangeScaleY().removeAllListeners();
                hObjAnimationCore.getChangeScaleY().end();
                hObjAnimationCore.getChangeScaleY().cancel();
                hObjAnimationCore.setChangeScaleY(null);
            }
        }
        // The clipping mask is reset and the view is redrawn only for atoms whose view animation
        // was cleared above.
        if(atom.getClass() != EBookAnimationGroupAtom.class && atom.getClass() != QuickLink.class) {
            atom.initClippingMaskRect();
            atom.getAtomView().invalidate();
        }
    }

    /**
     * Recursively appends every animation whose trigger animation index equals this one's index
     * and whose trigger detail type is 1. For example, if A has index 3, B is triggered by 3 with
     * detail 1 and has index 5, and C is triggered by 5 with detail 1, the result is [A, B, C].
     */
    private void GetStartWithSameTimeAnimation( List<AnimationBaseCore> lstAnimation, AnimationBaseCore hAnimation )
    {
        if( m_lstAnimation != null )
        {
            AnimationBaseAttrib hAttrib = hAnimation.getAnimationAttrib();
            for( AnimationBaseCore hNextAnimation : m_lstAnimation )
            {
                if( null == hNextAnimation ) { continue; }
                if( hNextAnimation == hAnimation ) { continue; }

                if( hNextAnimation == hAnimation ) { continue; }

                if( hNextAnimation.getAnimationAttrib().getTriggerAnimationIndex() == hAttrib.getAnimationIndex()
                    && 1 == hNextAnimation.getAnimationAttrib().getTriggerDetailType() )
                {
                    lstAnimation.add( hNextAnimation );
                    GetStartWithSameTimeAnimation( lstAnimation, hNextAnimation );
                }
            }
        }
    }

    /**
     * Entry point used by the end listener. It selects animations triggered by this index with
     * detail type 0, plus their chained animations, and then ends the animations on the played
     * animation's with-end list.
     */
    public void PlayAnimation( int nAnimationIndex )
    {
        if( m_lstAnimation != null )
        {
            List<AnimationBaseCore> lstAnimation = new ArrayList<>();
            for( AnimationBaseCore hAnimation : m_lstAnimation )
            {
                if( null == hAnimation ) { continue; }

                AnimationBaseAttrib hAttrib = hAnimation.getAnimationAttrib();
                if( nAnimationIndex == hAttrib.getTriggerAnimationIndex()
                    && 0 == hAttrib.getTriggerDetailType() )
                {
                    Log.d("11","PlayAnimation :  " + nAnimationIndex + "  : " + hAttrib.getAnimationIndex() + " : " + hAttrib.getTriggerAnimationIndex() + " : " + hAnimation.getClass().toString() );
                    lstAnimation.add( hAnimation );
                    GetStartWithSameTimeAnimation( lstAnimation, hAnimation );
                }
            }

            for( AnimationBaseCore hObject : lstAnimation )
            {
                if( hObject != null )
                {
                    hObject.toPlayAvatarAtom();
                    hObject.toPlaySound();
                    hObject.toTTSPlay();

                    // toPlay is posted to the UI thread of the document's activity, so the
                    // activity context must be an Activity or the cast fails.
                    hObject.getAnimationAttrib().setStopAnimation( false );

                    ((Activity)m_objDoc.getActivityCtx()).runOnUiThread( hObject::toPlay );
                }
            }
        }



        // The stop phase runs only when nAnimationIndex is below the number of loaded animations.
        if( m_lstAnimation != null && nAnimationIndex < m_lstAnimation.size() )
        {
            ArrayList<Integer> lstStopAnimation = null;
            // If several animations share this index, the with-end list of the last one in the
            // list is used.
            for( int nLoop = 0; nLoop < m_lstAnimation.size(); ++nLoop )
            {
                if( nAnimationIndex == m_lstAnimation.get( nLoop ).getAnimationAttrib().getAnimationIndex() )
                {
                    lstStopAnimation =  m_lstAnimation.get( nLoop ).getAnimationAttrib().getlstWithEndAnimations();
                }
            }
            if( lstStopAnimation != null && lstStopAnimation.size() > 0 )
            {
                // 함께 종료할 애니메이션들을 종료시킨다.
                for( int nLoop = 0; nLoop < m_lstAnimation.size(); ++nLoop )
                {
                    if( lstStopAnimation.contains( m_lstAnimation.get( nLoop ).getAnimationAttrib().getAnimationIndex() ) )
                    {
                        // Sound animations are flagged with setRelationStop(true) before
                        // AnimationEnd(false) is called.
                        if(m_lstAnimation.get(nLoop).getClass() == SoundAnimationCore.class)
                        {
                            ((SoundAnimationCore)m_lstAnimation.get(nLoop)).setRelationStop(true);
                        }
                        m_lstAnimation.get( nLoop ).AnimationEnd(false);
                    }
                }
            }
        }
    }

    /**
     * Matches only on trigger detail type, whatever the trigger atom or index. Matches and their
     * chained animations are posted to the UI thread.
     */
    public void PlayAnimationDetailEvent( int nDetailType )
    {
        if( m_lstAnimation != null )
        {
            List<AnimationBaseCore> lstAnimation = new ArrayList<>();
            for( AnimationBaseCore hAnimation : m_lstAnimation )
            {
                if( hAnimation != null )
                {
                    if( nDetailType == hAnimation.getAnimationAttrib().getTriggerDetailType() )
                    {
                        lstAnimation.add( hAnimation );
                        GetStartWithSameTimeAnimation( lstAnimation, hAnimation );
                    }
                }
            }

            for( AnimationBaseCore hObject : lstAnimation )
            {
                if( hObject != null )
                {
                    hObject.toPlayAvatarAtom();
                    hObject.toPlaySound();
                    hObject.toTTSPlay();

                    hObject.getAnimationAttrib().setStopAnimation( false );
                    ((Activity)m_objDoc.getActivityCtx()).runOnUiThread( hObject::toPlay );
                }
            }
        }
    }

    /**
     * Selects each animation whose name array contains strAnimationName, which must not be null. A
     * name that appears twice in one array adds that animation twice. Playback runs on the
     * caller's thread.
     */
    public void PlayAnimationDetailEvent( String strAnimationName  )
    {
        if( m_lstAnimation != null )
        {
            List<AnimationBaseCore> lstAnimation = new ArrayList<>();
            for( AnimationBaseCore hAnimation : m_lstAnimation )
            {
                if( hAnimation != null )
                {
                    String[] strAnimation = hAnimation.getAnimationAttrib().getAnimationString();
                    for( String strName : strAnimation )
                    {
                        if( strAnimationName.equals( strName ) )
                        {
                            lstAnimation.add( hAnimation );
                            GetStartWithSameTimeAnimation( lstAnimation, hAnimation );
                        }
                    }
                }
            }

            for( AnimationBaseCore hObject : lstAnimation )
            {
                if( hObject != null )
                {
                    hObject.toPlayAvatarAtom();
                    hObject.toPlaySound();
                    hObject.toTTSPlay();

                    hObject.getAnimationAttrib().setStopAnimation( false );

                    hObject.toPlay();
                }
            }
        }
    }

    /**
     * Stops speech on the two manager fields, tears down the recorded voice atoms and stops each
     * animation's sound. Managers held only in TTSMap are not touched here.
     */
    public void onDestroyProc()
    {
        if( m_objMBizTTSManager != null )
        { m_objMBizTTSManager.stopSpeech(); }

        if( m_objMBizTTSManager02 != null )
        { m_objMBizTTSManager02.stopSpeech(); }

        if( m_alLoadVoiceAtomList != null )
        {
            for( EBookVoice hObject : m_alLoadVoiceAtomList )
            {
                if( hObject == null ) { continue; }
                hObject.onDestroyProc();
            }
        }

        if( m_lstAnimation != null )
        {
            for( AnimationBaseCore hObject : m_lstAnimation )
            {
                if( null == hObject ) { continue; }
                hObject.toSoundStop();
            }
        }
    }
    /**
     * Stops speech on the two manager fields only. Sounds and voice atoms keep playing.
     */
    public void onPuaseProc()
    {
        if( m_objMBizTTSManager != null )
        { m_objMBizTTSManager.stopSpeech(); }

        if( m_objMBizTTSManager02 != null )
        { m_objMBizTTSManager02.stopSpeech(); }

    }


    /**
     * Returns the live map, so changes made by a caller affect what later animations receive.
     */
    public HashMap<String, MBizTTSManager> getTTSMap() {
        return TTSMap;
    }

    // TTS Manager init
    private void initTTsManager( int nAnimationSubType,String strTTSText ,String strVoiceId ,AnimationBaseCore hAnimation)
    {
        if( nAnimationSubType == 1000
                || nAnimationSubType == 1001
                || !StringLib.isEmpty( strTTSText ) )
        {
            if( null == m_objMBizTTSManager )
            {

                m_objMBizTTSManager = new MBizTTSManager( MessageDialog.s_objModelContext, 1.0, 0 );

                if( strVoiceId.contains( "en-US") )
                {
                    m_objMBizTTSManager.setTtsLanguage( "en-US" );
                }


                else
                {
                    if( LocaleManager.getInstance().isJapaness() )
                    { m_objMBizTTSManager.setTtsLanguage( "ja" ); }
                    else
                    { m_objMBizTTSManager.setTtsLanguage( "ko-KR" ); }
                }

                TTSMap.put(TTS_GOOGLE_KEY,m_objMBizTTSManager);

                List<TextToSpeech.EngineInfo> mEngines = m_objMBizTTSManager.getTextToSpeech().getEngines();
                for(int nEngine =0;nEngine <mEngines.size();nEngine++)
                {
                    String key = mEngines.get(nEngine).name;
                    if(!key.equals(TTS_GOOGLE_KEY))
                    {
                        m_objMBizTTSManager02 = new MBizTTSManager( MessageDialog.s_objModelContext, 1.0, 0 ,key);
                        TTSMap.put(key,m_objMBizTTSManager02);
                    }
                }
            }
            if(m_objMBizTTSManager != null)
            {
                hAnimation.setTTSManager( m_objMBizTTSManager );
            }
            // The engine map is attached only when at least one extra engine manager exists.
            if(m_objMBizTTSManager02!= null)
            {
                hAnimation.setTTSManager2(TTSMap);
            }
        }
    }

    /**
     * Shuts down only the primary manager's engine.
     */
    public void ttsShutdown() {
        if(m_objMBizTTSManager != null)
        {
            m_objMBizTTSManager.ttsEngineShutdown();
        }
    }

    /**
     * Each file examined in soundFileInit creates a new SoundResource and stores it here. After a
     * scan, it holds the matched resource or the one for the last file examined, and only that
     * resource is shut down.
     */
    SoundResource resource;
    public void resourceShutdown()
    {
        if(resource != null)
        {
            resource.soundShutdown();
        }
    }
    /**
     * A negative sound index skips the lookup. Otherwise the project's media folder is used; if it
     * is missing and the project is an e-book, the e-book media folder is used, and whichever
     * folder results is created if absent.
     */
    public void soundFileInit(AnimationBaseAttrib hAttrib)
    {
        int nIndex = hAttrib.getSoundIndex();
        if(nIndex>= 0 )
        {
            String path = FileLib.getProjectRootPath()+m_objDoc.getEnvironmentInfo().getProjectName()+"/media";
            File audioDirectory = new File(path);

            if(!audioDirectory.exists()) {
                if(m_objDoc.getEnvironmentInfo().isEbook()) {
                    path = FileLib.getProjectPath(m_objDoc.getEnvironmentInfo().getProjectName()) + "/EBook" + "/"+ StringLib.getQEBCutExtension( m_objDoc.getEnvironmentInfo().getstrQPMname( ) )+ "/" + "Media";
                    audioDirectory = new File(path);
                }

            }

            if(!audioDirectory.exists()) {
                FileLib.makeDirectory(m_objDoc.getContext(), audioDirectory.getAbsolutePath());
            }

            File[] list = audioDirectory.listFiles();
            for (File value : list) {
                if (value.exists()) {
                    resource = new SoundResource(m_objDoc.getActivityCtx());
                    String fileName = value.getName();
                    // The first five characters are the index. Outside e-books, the rest of the
                    // name must start with the frame title; for example, "00003Page1.mp3" with
                    // title "Page1" and sound index 3 parses to 3 and matches.
                    if (fileName.substring(5).startsWith(m_objDoc.getFrameAttrib().getTitle()) || m_objDoc.getEnvironmentInfo().isEbook()) {
                        // 파일명 앞 5자리는 사운드 인덱스
                        String index = fileName.substring(0, 5);
                        int idx = 0;
                        try {
                            // A prefix that is not a number means the file is skipped.
                            idx = Integer.parseInt(index);
                        } catch (NumberFormatException e) {
                            continue;
                        }
                        // The first matching file wins: its path is loaded into the player,
                        // attached to the attribute, and the scan stops.
                        if (idx == nIndex) {
                            resource.setSoundIndex(idx);
                            String strPath = value.getPath();
                            resource.setSoundPath(strPath);
                            resource.initMediaPlayer();
                            hAttrib.setSoundResource(resource);
                            return;
                        }
                    }
                }
            }
        }
    }

}
