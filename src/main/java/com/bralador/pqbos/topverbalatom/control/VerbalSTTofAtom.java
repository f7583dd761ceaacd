/*
 * Shows an icon over a decibel meter and runs speech recognition for a VerbalSTT atom, sending the
 * recognized text on to other atoms in the same document. setLandStyle stores the attributes,
 * builds the SpeechRecognize once with mEventHandler as its event sink, and looks up the output
 * Input and VerbalTrans atoms by variable name. The recognizer then posts numbered messages to
 * mEventHandler, which swap the indicator image, move the decibel meter and route streaming and
 * final text. setLandStyle must run before startSpeechRecognize or drawItem, because both read
 * m_objAttrib and the recognizer it sets up.
 */
package com.bralador.pqbos.topverbalatom.control;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.DecorImage;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.control.DecorImageofAtom;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topverbalatom.VerbalSTT;
import com.bralador.pqbos.topverbalatom.VerbalSTTAttrib;
import com.bralador.pqbos.topverbalatom.VerbalTrans;
import com.bralador.pqbos.topverbalatom.component.DecibelView;
import com.bralador.pqbos.topverbalatom.component.RecognitionProgressView;
import com.bralador.pqbos.topverbalatom.component.SpeechRecognize;
import com.bralador.pqcore.library.MessageLib;

/**
 * @class VerbalSTTofAtom
 * @brief 스피치 투 택스트 CONTROL
 */
public class VerbalSTTofAtom extends FrameLayout implements TouchControl, ShapeControl
{
	private VerbalSTT m_VerbalSTTAtom = null ;
	private VerbalSTTAttrib m_objAttrib ;

	private ImageView m_wndImageView = null;
	private DecibelView m_decibelView=null;
	private RecognitionProgressView m_recognitionView ;
	private Context mContext = null;
	private SpeechRecognize m_speechRecognize;
	private String mLastRecognizeText = "";
	private Input m_inputAtom;
	private VerbalTrans m_transAtom;
	/**
	 * Every message is handled only while the atom has a document. The indicator is looked up
	 * again by variable name on each message, so atom stays null when no DecorImage with that name
	 * exists. Returning false lets the Handler's own handleMessage run as well.
	 */
	private 	Handler mEventHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if( m_VerbalSTTAtom.getDocument() != null ) {
				DecorImageofAtom atom = null;
				DecorImage decorimageAtom = (DecorImage) m_VerbalSTTAtom.getDocument().getAtomByVarName("인디케이터");
				if( decorimageAtom != null ) {
					atom = (DecorImageofAtom) decorimageAtom.getAtomView();
				}

				switch (msg.what) {
					case 0:
						responseStreamingData( msg.obj);
						break;

					case 4:
						if( atom != null && !decorimageAtom.getAttrib().isHidden() ) {
							atom.setImage( BitmapFactory.decodeResource(getResources(), R.drawable.z_execute_off) );
							decorimageAtom.setVisibility( false );
							Action executeOffAction = (Action) m_VerbalSTTAtom.getDocument().getAtomByVarName("버튼_Execute_Off");
							if( executeOffAction != null ) {
								executeOffAction.setVisibility( false );
							}
							Action executeAction = (Action) m_VerbalSTTAtom.getDocument().getAtomByVarName("버튼_Execute");
							if( executeAction != null ) {
								executeAction.setVisibility( true );
							}
						}
						break;

					case 12:
						responseFinalData( msg.obj );
						// When repeat is on and the document has no TTS atom, recording restarts
						// right after a final result. Otherwise recognition stops if repeat is
						// off, and the progress view is told speech ended.
						if( true == m_objAttrib.isRepeatRecognize() && !m_VerbalSTTAtom.getDocument().isTTSAtomExist() ) {
							m_speechRecognize.speechRecordingStart();
						}
						else {
							if( !m_objAttrib.isRepeatRecognize() ) {
								stopSpeechRecognize();
							}
							if( m_recognitionView != null ) {
								m_recognitionView.setEndOfSpeech();
							}
						}
						break;

					case 13:
						responseFinalData( msg.obj );
						break;

					case 16:
						responseDecibelData( msg.obj );
						break;

					case 17:
						if( m_recognitionView != null ) {
							m_recognitionView.setBeginningOfSpeech();
						}

						// A new DecibelView replaces the old one inside the indicator view, not
						// inside this layout. The removeView call detaches the previous meter if
						// the indicator still holds it.
						if( atom != null ) {
							atom.removeView( m_decibelView );
							m_decibelView = new DecibelView( mContext );
							ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
							atom.addView( m_decibelView, layoutParams );
							atom.setImage( BitmapFactory.decodeResource(getResources(), R.drawable.z_execute_off) );
						}
						// Runs even when there is no indicator, acting on the meter built in the
						// constructor or on the last one swapped in.
						m_decibelView.setBeginningOfSpeech();
						break;

					case 18:
						m_decibelView.setEndOfSpeech();
						if( atom != null ) {
							atom.removeView( m_decibelView );
							atom.setImage( BitmapFactory.decodeResource(getResources(), R.drawable.z_change) );
						}
						break;

					case 19:
						if( true == m_objAttrib.isRepeatRecognize() ) {
							// Queues message 17 on this same handler, so the begin-of-speech
							// handling runs on a later pass of the looper, not inside this call.
							mEventHandler.sendMessage( MessageLib.getMesage(17) );
						}
						break;

					case 203:
						if( atom != null ) {
							atom.removeView( m_decibelView );
							atom.setImage( BitmapFactory.decodeResource(getResources(), R.drawable.z_play_color) );
						}
						// Recording stops and the recognizer is marked as in the TTS stage.
						// Message 204 later restarts recording only if repeat is on and the
						// recognizer is not stopped.
						m_speechRecognize.speechRecordingStop();
						m_speechRecognize.setTtsStage( true );
						break;

					case 204:
						if( m_objAttrib.isRepeatRecognize() && !m_speechRecognize.isStop() ) {
							m_speechRecognize.speechRecordingStart();
						}
						if( atom != null && !decorimageAtom.getAttrib().isHidden() ) {
							atom.setImage( BitmapFactory.decodeResource(getResources(), R.drawable.z_execute_off) );
						}
						break;
				}
			}
			return false;
		}
	});

    /**
     * The decibel view is added before the icon, so the FrameLayout draws the icon on top of the
     * meter.
     */
    public VerbalSTTofAtom(Context context, VerbalSTT verbalSTTAtom ) {
        super(context);
        this.mContext = context;
		this.m_VerbalSTTAtom = verbalSTTAtom;

        createDecibelView( context );
		createImageView( context );
    }

	// 이미지를 창에 넣는다.
    public void createImageView(Context context) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        m_wndImageView = new ImageView(context);
		m_wndImageView.setImageResource(R.drawable.verbal_stt_icon );
		addView(m_wndImageView, layoutParams);
    }
    private void createRecognitionView(Context context) {
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		m_recognitionView = new RecognitionProgressView(context);
		addView(m_recognitionView, layoutParams);

		int[] colorsInt = new int[]{
				Color.rgb(49, 100, 215),
				Color.rgb(217, 45, 41),
				Color.rgb(238, 170, 16),
				Color.rgb(49, 100, 215),
				Color.rgb(46, 150, 65)
		};

		m_recognitionView.setColors(colorsInt);
		m_recognitionView.setBarMaxHeightsInDp( new int[]{60, 76, 58, 80, 55} );
    }

	private void createDecibelView(Context context) {
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		m_decibelView = new DecibelView( context );
		addView( m_decibelView, layoutParams );
	}

	/**
	 * Must be called before any other method that reads m_objAttrib. The attrib is cast to
	 * VerbalSTTAttrib, so a different Attrib type fails here.
	 */
	public void setLandStyle(Attrib attrib ) {
		m_objAttrib = (VerbalSTTAttrib) attrib;
        m_wndImageView.setScaleType( ImageView.ScaleType.FIT_CENTER );

		InitSpeechRecognize();
	}

	private void setEventListener() {
		m_wndImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( true == m_speechRecognize.isVoiceRecoEnable() ) {
					stopSpeechRecognize();
				}
				else {
					startSpeechRecognize();
					if( m_recognitionView != null ) {
						m_recognitionView.play();
					}
				}
			}
		});
	}

	private void InitSpeechRecognize() {
		// The recognizer is created once; a later call only refreshes the language code and the
		// output bindings.
		if( m_speechRecognize == null ) {
			m_speechRecognize = new SpeechRecognize(m_VerbalSTTAtom.getDocument());
			m_speechRecognize.setEventHandler( mEventHandler );
		}
		m_speechRecognize.setLanguageCode( m_objAttrib.getLanguageCode() );
		initReceiveTextBox();
	}
	public void startSpeechRecognize() {
		// Only input method 0 starts recording; any other value does nothing.
		if( m_objAttrib.getInputMethod() == 0 ) { // 음성인식 할당
			// On API 23 and above, a missing permission triggers a request and returns without
			// recording, so the caller has to start again after the grant.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 퍼미션 체크
				if( true == PermissionLib.CheckPermission(5,this.mContext) ) {
					// just dothing
				}
				else {
					PermissionLib.GetPermission(5,this.mContext);
					return ;
				}
			}

			// Script event 1500 fires before recording begins. The translate atom is pointed at
			// this handler so its events come through the same switch.
			m_VerbalSTTAtom.getDocument().executeScriptAction( m_VerbalSTTAtom.getScriptIndex(), 1500, null, true );
			if( m_transAtom != null ) {
				m_transAtom.setEventHandler( mEventHandler );
			}

			if( m_speechRecognize != null ) {
				m_speechRecognize.speechRecordingStart();
			}
		}
	}

	/**
	 * Recording stops first, then the progress animation, then streaming, so no more audio is
	 * queued while streaming shuts down.
	 */
	public void stopSpeechRecognize() {
		if( m_speechRecognize != null ) {
			m_speechRecognize.speechRecordingStop();
			if( m_recognitionView != null ) {
				m_recognitionView.stop();
			}
			m_speechRecognize.pauseStopStreaming(); // 스트리밍 종료
		}
	}

	/**
	 * @brief 스트리밍 데이터 수신(스트리밍이 필요한 경우만 해당)
	 * @param object : 수신 메세지 object
	 */
	private void responseStreamingData( Object object) {
		// Only non-empty String payloads update the text, so an empty partial result keeps the
		// last text shown in the Input atom.
		if( object instanceof String ) {
			String strTemp = (String) object;
			if( strTemp == null || strTemp.length() == 0) {
				return ;
			}
			mLastRecognizeText = strTemp;
			Log.w("Stream", strTemp);
			receiveTextBox(mLastRecognizeText);
		}
	}

	/**
	 * @brief 파이널 데이터 수신
	 * @param object : 수신 메세지 object
	 */
	private void responseFinalData( Object object ) {
		// Runs script event 1501 with the text as its single argument, then writes the text to the
		// bound Input. With output method 1 it also runs the text as a command, and with method 2
		// it starts a translation. For example, with method 1, "open" reaches the Input and
		// raw_ExcuteCommand("open"). The streaming buffer is cleared afterwards.
		if( object instanceof String ) {
			String strTemp = (String) object;
			if( strTemp == null || strTemp.length() == 0) {
				return ;
			}
			String[] stringArray = new String[1];
			stringArray[0] = strTemp;
			m_VerbalSTTAtom.getDocument().executeScriptAction( m_VerbalSTTAtom.getScriptIndex(), 1501, stringArray, true );

			Log.w("Stream", strTemp);
			receiveTextBox(strTemp);
			if( 1 == m_objAttrib.getOutputMethod() ) {
				m_VerbalSTTAtom.raw_ExcuteCommand( strTemp );
			}
			else if( 2 == m_objAttrib.getOutputMethod() ) {
				if( m_transAtom != null ) {
					m_transAtom.startTranslate(strTemp,true);
				}
			}
			mLastRecognizeText = "";
		}
	}

	/**
	 * @brief 데시벨 정보 수신 처리, 수신받은 데시벨 정보를 뷰에 그려준다.
	 * @param object : 수신 메세지 object
	 */
	private void responseDecibelData( Object object ) {
		// Payloads other than Float are ignored. The level goes to the progress view, if there is
		// one, and always to the decibel meter.
		if( object instanceof Float ) {
			float fRms = (float) object;
			if( m_recognitionView != null ) {
				m_recognitionView.setRmsChanged( fRms );
				m_recognitionView.invalidate();
			}

			m_decibelView.setRmsChanged( fRms );
		}
	}

	/**
	 * @brief : 음성인식된 결과를 InputAtom의 값으로 설정한다. 값만 업데이트, 바인딩처리 하지 않는다.
	 * @param receivedstring : 음성인식된 결과 문자열
	 */
	private void receiveTextBox(String receivedstring) {
		// Sets both the value and the shown content. Nothing happens while no Input atom is bound.
		if( m_inputAtom != null ) {
			m_inputAtom.setValue( receivedstring );
			m_inputAtom.setContentString( receivedstring );
		}
	}

	/**
	 * @brief 출력 방법 설정에 따라 InputAtom, VerbalTrans 바인딩
	 */
	private void initReceiveTextBox() {
		// Methods 0 and 1 bind the same way, to an Input named by getOutputValue; method 2 also
		// binds a VerbalTrans named by getOutputTrans. A failed lookup leaves any earlier binding
		// in place, and other method values bind nothing.
		if( m_objAttrib.getOutputMethod() == 0 ) {
			String strVarName = m_objAttrib.getOutputValue();
			Atom atom = m_VerbalSTTAtom.getDocument().getAtomByVarName(strVarName);
			if( atom != null && atom instanceof Input  ) {
				m_inputAtom = (Input)atom;
			}
		}
		else if( 1 == m_objAttrib.getOutputMethod() ) {
			String strVarName = m_objAttrib.getOutputValue();
			Atom atom = m_VerbalSTTAtom.getDocument().getAtomByVarName(strVarName);
			if( atom != null && atom instanceof Input  ) {
				m_inputAtom = (Input)atom;
			}
		}
		else if( 2 == m_objAttrib.getOutputMethod() ) {
			{ // 입력 인 입력 아톰 바인딩
				String strVarName = m_objAttrib.getOutputValue();
				Atom atom = m_VerbalSTTAtom.getDocument().getAtomByVarName(strVarName);
				if( atom != null && atom instanceof Input  ) {
					m_inputAtom = (Input)atom;
				}
			}

			{ // 번역
				String strVarName = m_objAttrib.getOutputTrans();
				Atom atomTrans = m_VerbalSTTAtom.getDocument().getAtomByVarName(strVarName);
				if( atomTrans != null && atomTrans instanceof VerbalTrans ) {
					m_transAtom = (VerbalTrans)atomTrans;
				}
			}
		}
	}

	/**
	 * Passes the language code to the recognizer built by InitSpeechRecognize.
	 */
	public void configSpeechRecognize( String languageCode, int inputMethod ) {
		m_speechRecognize.setLanguageCode( languageCode );
	}

	/**
	 * Reports false until the recognizer has been created.
	 */
	public boolean isSpeechRecognizeRunning() {
		if( m_speechRecognize != null ) {
			return m_speechRecognize.isVoiceRecoEnable();
		}
		return false;
	}

	/**
	 * @brief 객체 드로잉 처리 영역
	 * @param graphics2d : 드로잉 객체
	 * @param canvas : 드로잉 객체
	 * @param rectView : 드로잉 영역 viewRect
	 */
	public void drawItem(Paint graphics2d, Canvas canvas, Rect rectView) {
		// The brush fills rectView first, then the pen draws over the same rectangle, both using
		// the one Paint whose style GraphicLib resets before each draw.
		if( canvas == null ) return;

		VerbalSTTAttrib objAttrib = m_objAttrib; // 속성 정보 접근

		if( objAttrib.isBrushFill() ) { // 브러시 칠 할지 결정한다.
			int brushKey = objAttrib.getBrushKey();
			com.bralador.pqcore.topapp.gdi.ObjectBrush brushObj = objAttrib.getBrush( brushKey );
			GraphicLib.setBrushStyle(graphics2d, brushObj);
			canvas.drawRect( rectView, graphics2d );
		}

		if( objAttrib.isPenFill() ) { // 펜을 그릴지 결정한다.
			int penKey = objAttrib.getPenKey();
			com.bralador.pqcore.topapp.gdi.ObjectPen penObj = objAttrib.getPen( penKey );
			GraphicLib.setPenStyle(graphics2d, penObj);
			canvas.drawRect( rectView, graphics2d );
		}
	}

	public void hideSoftInputWindow() {}
	/**
	 * Stops streaming before recording, then lets the recognizer release its own resources.
	 */
	public void onDestroyProc() {
		if( m_speechRecognize != null ) {
			m_speechRecognize.pauseStopStreaming();
			m_speechRecognize.speechRecordingStop();
			m_speechRecognize.onDestroyProc();
		}
	}
	/**
	 * Same shutdown order as onDestroyProc, ending with the recognizer's pause hook.
	 */
	public void onPauseProc() {
		if( m_speechRecognize != null ) {
			m_speechRecognize.pauseStopStreaming();
			m_speechRecognize.speechRecordingStop();
			m_speechRecognize.onPuaseProc();
		}
	}

	/**
	 * These interface members return fixed defaults: no scroll position, no value, and no reaction
	 * to scroll or background changes.
	 */
	public int getScrollRowPos() {	return 0;}
	public int getScrollColPos() {	return 0;}
	public void setScrollPosition( int nRow, int nCol ) {}
	public void setScrollRect(Rect rectScroll) {}
	public String getValue() {	return null;}
	public void setValue(String value) {}
	public void resetBackgroundResource(Rect rectView) {	}

	/**
	 * Exposes the shared recognizer, which is null until setLandStyle has run.
	 */
	public SpeechRecognize getSpeechRecognize() { return m_speechRecognize; }
	public RecognitionProgressView getrecognitionView() { return m_recognitionView; }

	public void onDrawReport(Paint graphics2d, Canvas canvas, Rect rectView) {}
}
