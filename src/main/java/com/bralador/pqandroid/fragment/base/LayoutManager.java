/*
 * Static helpers that build widgets in code and convert sizes using the display metrics. The
 * metric helpers share one Resources object taken lazily from the application context, while the
 * widget factories use the Context passed in for views, colors and drawables. Each factory returns
 * a new view that is not yet attached to any parent, styled with project colors, backgrounds or
 * styles.
 */
package com.bralador.pqandroid.fragment.base;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;

import java.util.List;

public class LayoutManager {

	/**
	 * Shared by every metric helper; null until the first initResources call.
	 */
	public static Resources m_res;

	/**
	 * Fetches the application's Resources once; later calls keep the cached object, and each
	 * metric helper calls this first.
	 */
	public static void initResources() {
		if (m_res == null) {
			m_res = ContextApplication.getInstance().getApplicationContext().getResources();
		}
	}

	public static int dpToPx(int nDp) {
	    initResources();
		// applyDimension multiplies by the display density and the cast truncates: 7 dp at density
		// 2.625 is 18.375, returned as 18.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, nDp, m_res.getDisplayMetrics());
	}

	public static int spToPx(int nSp) {
        initResources();
		// Scaled density also includes the user's font scale, so 16 sp at density 2.0 with font
		// scale 1.15 gives 36.8, returned as 36.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, nSp, m_res.getDisplayMetrics());
	}

	public static int getDisplayWidth() {
		initResources();
		return m_res.getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight() {
		initResources();
		return m_res.getDisplayMetrics().heightPixels;
	}

    /**
     * nTextColor is a color resource id resolved here, and nTextSize is in sp; a null text leaves
     * the view empty.
     */
    public static TextView createSingleLineTextView(Context context, CharSequence cchText, int nTextSize, int nTextColor) {
		TextView tv = new TextView(context);

		if(cchText!=null)
			tv.setText(cchText);
		
		tv.setSingleLine(false);
		tv.setTextSize(nTextSize);
		tv.setTextColor(context.getResources().getColor(nTextColor));

		return tv;
	}

	public static TextView createSingleLineColorfulTextView(Context context, CharSequence cchText, int nTextSize, int nTextColor) {
		TextView tv = new TextView(context);

		if(cchText!=null)
			tv.setText(cchText);

		// The text stays on one line; its color comes from the fixed state list below.
		tv.setSingleLine();
		tv.setTextSize(nTextSize);
		tv.setTextColor(context.getResources().getColorStateList(R.drawable.btn_text_black_blue));	// state list so the color changes when pressed

		return tv;
	}

	public static RatingBar createRatingBar(Context context) {
		// The theme wrapper applies the store rating style; five stars in half steps,
		// display-only, so a value of 3.5 shows three and a half stars.
		RatingBar ratingBar = new RatingBar(new ContextThemeWrapper(context, R.style.rating_bar_store), null, 0);
		ratingBar.setClickable(false);
		ratingBar.setNumStars(5);
		ratingBar.setStepSize(0.5f);
		ratingBar.setIsIndicator(true);

		return ratingBar;
	}

	/**
	 * nTextColor is a color resource id, resolved through the given context.
	 */
	public static EditText createEditText(Context context, int nTextSize, int nTextColor) {
		EditText edt = new EditText(context);
        edt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_shape_config_basebtn_pressed));
		edt.setTextSize(nTextSize);
		edt.setTextColor(context.getResources().getColor(nTextColor));

		return edt;
	}

	public static EditText createEditText(Context context, int nTextSize, int nTextColor, CharSequence cchHint, int nHintColor) {
		EditText edt = createEditText(context, nTextSize, nTextColor);
        edt.setHint(cchHint);
		edt.setHintTextColor(context.getResources().getColor(nHintColor));

		return edt;
	}

	/**
	 * Items are shown through the item_spinner layout; each selection copies the chosen item's
	 * text into the spinner's prompt.
	 */
	public static Spinner createSpinner(final Context context, List<String> spinnerItems) {
		final Spinner spinner = new Spinner(context, null, android.R.style.Widget_Spinner, Spinner.MODE_DROPDOWN);
		LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		spinner.setGravity(Gravity.CENTER);
		spinner.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.spinner_launcher_store_round_rect_pink));
		spinner.setPopupBackgroundResource(R.color.launcher_spinner_popup);
		spinner.setAdapter(new ArrayAdapter<String>(context, R.layout.item_spinner, spinnerItems));
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// keep the selected item's text available through getPrompt()
				spinner.setPrompt(adapterView.getItemAtPosition(position).toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		return spinner;
	}
}
