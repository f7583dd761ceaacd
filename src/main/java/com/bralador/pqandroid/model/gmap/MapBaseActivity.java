/*
 * Adds a display-mode button overlay to the map activity. createDisplayModeStatus inflates the
 * button into the main frame, wires its click handler and draws its state. onResume redraws the
 * button and onPause hides it. The lifecycle methods check the button for null, but
 * setEventHandler does not, so it must run after createDisplayButton.
 */
package com.bralador.pqandroid.model.gmap;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.status.DISPLAY_MODE;
import com.bralador.pqbos.model.status.DisplayMode;

public class MapBaseActivity extends MapSuperActivity {
	protected ImageView m_objDisplayButton;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 타이틀바 설정
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setDisplayModeStatus();
	}

	@Override
	protected void onPause() {
		// INVISIBLE keeps the button's space in the layout until onResume redraws it.
		if ( null != m_objDisplayButton ) {
			m_objDisplayButton.setVisibility(View.INVISIBLE);
		}
	    super.onPause();
	}

    @Override
    protected void onStop() {
        super.onStop();
    }

	protected void createDisplayButton(){
	  
        LayoutInflater getInflater = LayoutInflater.from(this);
        // The layout is inflated with no parent and then added to FrameLayoutMain, so findViewById
        // on the activity can reach ImageDisplayMode inside it.
        LinearLayout InputOutputModeLayout = (LinearLayout)getInflater.inflate(R.layout.displaymode_entry, null);
        FrameLayout FrameMain = (FrameLayout)findViewById(R.id.FrameLayoutMain);
        FrameMain.addView(InputOutputModeLayout);//add the new layer of input/out mode to Main layer
		m_objDisplayButton = (ImageView) findViewById(R.id.ImageDisplayMode);
	}
	
    //displayModeStatus imagebutton setting
    protected void createDisplayModeStatus(){

    	// Order matters: setEventHandler dereferences the button that createDisplayButton finds.
    	createDisplayButton();
    	setEventHandler();
    	setDisplayModeStatus();
	}

    protected void setDisplayModeStatus(){

   		if ( null != m_objDisplayButton ) {

			DisplayMode.getDisplayMode();
			// 현재 표시 모드와 관계없이 DISPLAY_NONE으로 처리한다.
			DISPLAY_MODE mode = DISPLAY_MODE.DISPLAY_NONE;
			// Each shown mode sets its own icon and makes the button visible, while DISPLAY_NONE
			// removes the button from the layout.
			switch(mode) {
				case DISPLAY_INPUT :
					m_objDisplayButton.setImageResource(R.drawable.mbiz_document_icon_edit_small);
					m_objDisplayButton.setVisibility(View.VISIBLE);
					break;
				case DISPLAY_DOCUMENT :
					m_objDisplayButton.setImageResource(R.drawable.mbiz_document_icon_view_small);
					m_objDisplayButton.setVisibility(View.VISIBLE);
					break;
				case DISPLAY_BROWSE :
					m_objDisplayButton.setImageResource(R.drawable.mbiz_document_icon_search);
					m_objDisplayButton.setVisibility(View.VISIBLE);
					break;
				case DISPLAY_NONE:
					m_objDisplayButton.setVisibility(View.GONE);
					break ;
			}

	        // 이미지 버튼 배경을 반투명하게 한다.
	        Drawable d = m_objDisplayButton.getBackground();
            // An alpha of 150 out of 255 leaves the background about 59% opaque, and a button with
            // no background is left alone.
            if (null != d)
	            d.setAlpha(150); //투명도
    	}
    }

    protected void toggleDisplayModeStatus() {

        // Input and document swap with each other, browse moves to document, and none stays
        // unchanged.
        switch(DisplayMode.getDisplayMode()) {
            case DISPLAY_INPUT :
            		DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_DOCUMENT);
                    break;
            case DISPLAY_DOCUMENT :
            	DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_INPUT);
                break;
                
            case DISPLAY_BROWSE :
            	DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_DOCUMENT);
            	break ;
                
            case DISPLAY_NONE :
                break;
        }
    }

    protected void setEventHandler() {

    	m_objDisplayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            	// Each click first flips the stored mode and then redraws the button.
            	toggleDisplayModeStatus();
        		setDisplayModeStatus();
            }
        });
   }


}
