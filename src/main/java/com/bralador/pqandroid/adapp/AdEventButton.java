/*
 * On the first start call, a TextView reading "AD" is added to the top end corner of the
 * activity's content frame; later calls only toggle its visibility, and tapping it hides it
 * through stopAdEventButton.
 */
package com.bralador.pqandroid.adapp;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The "AD" mark an advertising app shows over its form while its advertisement runs; tapping it
 * hides it. The advertisement itself comes from the ad service.
 */
public class AdEventButton {
	private Activity m_objActivity;
	private TextView m_tvButton;

	public AdEventButton(Activity objActivity) {
		m_objActivity = objActivity;
	}

	public void startAdEventButton() {
		// The view is created and added once per instance, and later calls reuse it, so repeated
		// starts do not stack marks.
		if (m_tvButton == null) {
			m_tvButton = new TextView(m_objActivity);
			m_tvButton.setText("AD");
			m_tvButton.setTextColor(Color.WHITE);
			m_tvButton.setBackgroundColor(Color.rgb(230, 126, 34));
			m_tvButton.setPadding(12, 6, 12, 6);
			m_tvButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stopAdEventButton();
				}
			});
			ViewGroup content = (ViewGroup) m_objActivity.findViewById(android.R.id.content);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
			content.addView(m_tvButton, params);
		}
		m_tvButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Before any start this does nothing. The view stays attached and is only hidden, so a later
	 * start shows it again.
	 */
	public void stopAdEventButton() {
		if (m_tvButton != null)
			m_tvButton.setVisibility(View.GONE);
	}
}
