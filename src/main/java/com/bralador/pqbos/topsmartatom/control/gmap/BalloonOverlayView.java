package com.bralador.pqbos.topsmartatom.control.gmap;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralador.pqbos.topsmartatom.MapViewAtom;

/**
 * Info window (balloon) of a map marker: a rounded white box with the marker's title. The form
 * path and parameter are those the marker opens when its balloon is clicked.
 */
public class BalloonOverlayView extends LinearLayout {
	private final TextView m_tvTitle;

	public BalloonOverlayView(Context context, int nBalloonBottomOffset, MapViewAtom atom, String strFormPath, String strParameter) {
		super(context);
		setOrientation(VERTICAL);
		// 8 dp in pixels, truncated by the cast. For example, density 2.0 gives 16 px and density
		// 1.5 gives 12 px.
		int nPadding = (int) (8 * context.getResources().getDisplayMetrics().density);
		// The bottom offset is added only below the title; the other three sides get the plain
		// padding.
		setPadding(nPadding, nPadding, nPadding, nPadding + nBalloonBottomOffset);

		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setStroke(1, Color.GRAY);
		// The corner radius reuses the padding in pixels.
		background.setCornerRadius(nPadding);
		setBackground(background);

		m_tvTitle = new TextView(context);
		m_tvTitle.setTextColor(Color.BLACK);
		addView(m_tvTitle);
	}

	public void setTitleText(String strTitle) {
		m_tvTitle.setText(strTitle);
	}
}
