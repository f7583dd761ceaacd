/*
 * Adds a small display-mode button on top of an activity's main frame and keeps its icon and
 * visibility in line with the shared DisplayMode setting. A subclass first sets a layout that
 * contains FrameLayoutMain, then calls createDisplayModeStatus, which inflates the button, wires
 * its click handler and applies the status. Each click toggles the shared mode and reapplies the
 * status, and pause and resume hide and restore the button.
 */
package com.bralador.pqandroid.model.normal;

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

public class BaseActivity extends SuperActivity{
	protected ImageView m_objDisplayButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but before any content view exists, because Android rejects
		// window features requested once content is set; subclasses must set their layout after
		// this runs.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.setDisplayModeStatus();
	}

	@Override
	protected void onPause() {
		// Hidden before the superclass pause runs, and onResume reapplies the status. The null
		// check covers activities that never created the button.
		if (m_objDisplayButton != null) {
			m_objDisplayButton.setVisibility(View.INVISIBLE);
		}
		
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
	}
	
	protected void createDisplayButton() {
		//----------------- DisplayMode 변경 버튼 -------------------//
		LayoutInflater inflaterD = LayoutInflater.from(this);
		LinearLayout frameDisplayMode = (LinearLayout)inflaterD.inflate(R.layout.displaymode_entry, null);
		// This returns null, and the next line fails, unless the current content view already
		// holds a FrameLayoutMain.
		FrameLayout frameLayoutMain = (FrameLayout)findViewById(R.id.FrameLayoutMain);
		frameLayoutMain.addView(frameDisplayMode);

		m_objDisplayButton = (ImageView)findViewById(R.id.ImageDisplayMode);
	}
	protected void createDisplayModeStatus() {
		// The order matters because setEventHandler uses the button without a null check, so the
		// button must be inflated first.
		this.createDisplayButton();
		this.setEventHandler();
		this.setDisplayModeStatus();
	}
	
	protected void setDisplayModeStatus() {
		if (m_objDisplayButton != null) {
			DisplayMode.getDisplayMode();
			// 현재 모드와 관계없이 버튼은 항상 숨김 상태로 표시한다.
			DISPLAY_MODE nDisplayMode = DISPLAY_MODE.DISPLAY_NONE;

			switch (nDisplayMode) {
			case DISPLAY_DOCUMENT:
				m_objDisplayButton.setImageResource(R.drawable.mbiz_document_icon_view_small);
				m_objDisplayButton.setVisibility(View.VISIBLE);
				break;
			case DISPLAY_INPUT:
				m_objDisplayButton.setImageResource(R.drawable.mbiz_document_icon_edit_small);
				m_objDisplayButton.setVisibility(View.VISIBLE);
				break;
			case DISPLAY_BROWSE:
				m_objDisplayButton.setImageResource(R.drawable.mbiz_document_icon_search);
				m_objDisplayButton.setVisibility(View.VISIBLE);
				break;
			case DISPLAY_NONE :
				m_objDisplayButton.setVisibility(View.GONE);
				break;
			default:
				break;
			}

			// Alpha 150 of 255 leaves the background about 59% opaque. It is set on every call,
			// whichever branch ran.
			Drawable objDrawable = m_objDisplayButton.getBackground();
			if (objDrawable != null) {
				objDrawable.setAlpha(150);
			}
		}
	}
	
	/**
	 * Document and input swap with each other, browse goes to document, and any other mode is left
	 * as it is. Only the shared setting changes, so the caller must reapply the view afterwards.
	 */
	protected void toggleDisplayModeStatus() {
		DISPLAY_MODE nDisplayMode = DisplayMode.getDisplayMode();

		switch (nDisplayMode) {
		case DISPLAY_DOCUMENT:
			DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_INPUT);
			break;
		case DISPLAY_INPUT:
			DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_DOCUMENT);
			break;
		case DISPLAY_BROWSE:
			DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_DOCUMENT);
			break;
		default:
			break;
		}

	}

	protected void setEventHandler() {
		m_objDisplayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleDisplayModeStatus();
				setDisplayModeStatus();
			}
		});
	}

}
