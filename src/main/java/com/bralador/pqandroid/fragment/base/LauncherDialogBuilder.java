/*
 * Collects the parts of a rounded dialog through setters, each building its own view and storing
 * it in a field, then assembles them when show() runs. show() opens an AlertDialog and replaces
 * its content with a vertical layout holding a title block, a message, caller content and a button
 * row, built from whichever fields are set. Button clicks and cancelling reach the two listener
 * interfaces, which are read from their fields at the moment of the event. The showMessageDialog
 * overloads chain into each other, each setting a few parts before the two-argument overload shows
 * the dialog.
 */
package com.bralador.pqandroid.fragment.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;

public class LauncherDialogBuilder {

	// Text sizes used when none is given
	public static final int DEFAULT_TEXT_SIZE_TITLE = 19;

	public static final int DEFAULT_TEXT_SIZE_SUB_TITLE = 14;

	public static final int DEFAULT_TEXT_SIZE_MESSAGE = 16;

	public static final int DEFAULT_TEXT_SIZE_BUTTON = 16;

	// Default button texts
	public static final String DEFAULT_TEXT_POSITIVE_BUTTON = ContextApplication.getInstance().getResources().getString(R.string.msg_msgBox_2);
	/**
	 * Both default button texts are read from the application's resources when the class is
	 * loaded, so ContextApplication.getInstance() must already return the running application
	 * before this class is first used.
	 */
	public static final String DEFAULT_TEXT_NEGATIVE_BUTTON = ContextApplication.getInstance().getResources().getString(R.string.msg_msgBox_13);

	/**
	 * Its one callback runs before the positive button dismisses the dialog.
	 */
	public interface LauncherDialogBasicListener {

		public void onClickPositiveButton();
	}

	/**
	 * onCancelDialog runs when the dialog is cancelled, for example by the back key;
	 * onClickNegativeButton runs just before the negative button closes the dialog.
	 */
	public interface LauncherDialogAdditionalListener {

		public void onCancelDialog();

		public void onClickNegativeButton();
	}

	private Context m_context;

	private LinearLayout m_llTitleWrapper = null;

	private TextView m_tvSubTitle = null;

	private TextView m_tvMessage = null;

	// Custom content supplied by the caller
	private LinearLayout m_llContentWrapper = null;

	private LinearLayout m_llButtonWrapper = null;

	private LauncherDialogBasicListener m_basicListener = null;

	private LauncherDialogAdditionalListener m_additionalListener = null;

	private Button m_positiveButton = null;

	private Button m_negativeButton = null;

	/**
	 * Set by show() and reset to null by the dismiss listener, so it refers to a dialog only while
	 * one is open; the button handlers check it before dismissing.
	 */
	private AlertDialog m_dialog = null;

	/**
	 * When false, the positive button only notifies the basic listener and leaves the dialog open.
	 */
	private boolean m_bDismissOnPositiveButtonClick = true;

	public LauncherDialogBuilder(Context context) {
		m_context = context;
	}

	public AlertDialog show() {
		// The builder's dialog is shown first and its whole content is then replaced by the
		// assembled layout, so AlertDialog's own title and button areas go unused.
		m_dialog = new AlertDialog.Builder(m_context).show();

		// The layout is built from the fields as they are now, so every setter must be called
		// before show().
		m_dialog.setContentView(getDialogView());
		m_dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (m_additionalListener != null) m_additionalListener.onCancelDialog();
			}
		});

		m_dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clearing the reference stops the button handlers from dismissing a dialog that
				// has already closed.
				m_dialog = null;
			}
		});

		return m_dialog;
	}

	public AlertDialog showMessageDialog(CharSequence cchTitle, CharSequence cchMessage) {
		setTitle(cchTitle);
		setMessage(cchMessage);
		// Replaces any positive button set earlier with one carrying the default text and size.
		setPositiveButton();

		show();

		return m_dialog;
	}

	public AlertDialog showMessageDialog(CharSequence cchTitle, CharSequence cchMessage, LauncherDialogBasicListener launcherDialogBasicListener) {
		setLauncherDialogBasicListener(launcherDialogBasicListener);

		showMessageDialog(cchTitle, cchMessage);

		return m_dialog;
	}

	public AlertDialog showMessageDialog(CharSequence cchTitle, CharSequence cchMessage, LauncherDialogBasicListener launcherDialogBasicListener,
			LauncherDialogAdditionalListener launcherDialogAdditionalListener) {
		// The negative button and additional listener set here are kept, because the shorter
		// overloads called next touch only the title, message, positive button and basic listener.
		setNegativeButton();
		setLauncherDialogAdditionalListener(launcherDialogAdditionalListener);

		showMessageDialog(cchTitle, cchMessage, launcherDialogBasicListener);

		return m_dialog;
	}

	/**
	 * Stacks the parts in a fixed order: title block, message, caller content, buttons; a null
	 * field is skipped.
	 */
	private LinearLayout getDialogView() {
		LinearLayout llContentWrapper = new LinearLayout(m_context);
		LayoutParams llpContentWrapper = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llContentWrapper.setLayoutParams(llpContentWrapper);
		llContentWrapper.setPadding(dpToPx(20), dpToPx(15), dpToPx(20), dpToPx(20));
		llContentWrapper.setOrientation(LinearLayout.VERTICAL);
		llContentWrapper.setGravity(Gravity.CENTER);
        llContentWrapper.setBackgroundDrawable(m_context.getResources().getDrawable(R.drawable.dialog_shape_white));

		if (m_llTitleWrapper != null) {
			if (m_tvSubTitle != null) {
				// The subtitle is appended after the title's underline, so it appears below the
				// line; without a title the subtitle is not shown.
				m_llTitleWrapper.addView(m_tvSubTitle);
			}

			llContentWrapper.addView(m_llTitleWrapper);
		}

		if (m_tvMessage != null) {
			llContentWrapper.addView(m_tvMessage);
		}

		if (m_llContentWrapper != null) {
			llContentWrapper.addView(m_llContentWrapper);
		}

		// Rebuilt on each call so the row matches the current button fields.
		bulidButtonWrapper();
		if (m_llButtonWrapper != null) {
			llContentWrapper.addView(m_llButtonWrapper);
		}

		return llContentWrapper;
	}

	/**
	 * Puts the buttons in one centered row, positive on the left and negative on the right; with
	 * neither button the row is null and nothing is added.
	 */
	private void bulidButtonWrapper() {
		if (m_positiveButton == null && m_negativeButton == null) {
			m_llButtonWrapper = null;

			return;
		}

		m_llButtonWrapper = new LinearLayout(m_context);
		LayoutParams llpButtonWrapper = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// On a screen with density 2.0 these margins become 30, 10, 30 and 0 pixels.
		llpButtonWrapper.setMargins(dpToPx(15), dpToPx(5), dpToPx(15), 0);
		m_llButtonWrapper.setLayoutParams(llpButtonWrapper);
		m_llButtonWrapper.setOrientation(LinearLayout.HORIZONTAL);
		m_llButtonWrapper.setGravity(Gravity.CENTER);

		if (m_positiveButton != null) {
			LayoutParams llpLeft = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			m_llButtonWrapper.addView(m_positiveButton, llpLeft);

			m_positiveButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener runs first, so it can still use the open dialog before it is
					// dismissed.
					if (m_basicListener != null) m_basicListener.onClickPositiveButton();

					if (m_dialog != null && m_bDismissOnPositiveButtonClick) m_dialog.dismiss();
				}
			});
		}

		// Spacer between the two buttons
		if (m_positiveButton != null && m_negativeButton != null) {
			RelativeLayout rlCenter = new RelativeLayout(m_context);
			LayoutParams llpCenter = new LayoutParams(dpToPx(25), LayoutParams.WRAP_CONTENT);

			m_llButtonWrapper.addView(rlCenter, llpCenter);
		}

		if (m_negativeButton != null) {
			LayoutParams llpRight = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			m_llButtonWrapper.addView(m_negativeButton, llpRight);

			m_negativeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (m_additionalListener != null) m_additionalListener.onClickNegativeButton();

					// Unlike the positive button, this always closes the dialog; dismiss() does
					// not trigger the cancel listener, so onCancelDialog is not called here.
					if (m_dialog != null) m_dialog.dismiss();
				}
			});
		}
	}

	public void setTitle(CharSequence cchTitle) {
		setTitle(cchTitle, DEFAULT_TEXT_SIZE_TITLE);
	}

	public void setTitle(CharSequence cchTitle, int nTextSize) {
		if (cchTitle == null) {
			m_llTitleWrapper = null;

			return;
		}

        m_llTitleWrapper = new LinearLayout(m_context);
		LayoutParams llpTitleWrapper = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llpTitleWrapper.bottomMargin = dpToPx(7);
        m_llTitleWrapper.setLayoutParams(llpTitleWrapper);
        m_llTitleWrapper.setOrientation(LinearLayout.VERTICAL);

        TextView tv = LayoutManager.createSingleLineTextView(m_context, cchTitle, nTextSize, R.color.launcher_blue);
		LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv.setTypeface(null, Typeface.BOLD);
        m_llTitleWrapper.addView(tv, llp);

		// Underline below the title
		RelativeLayout layTopline = new RelativeLayout(m_context);
		LayoutParams llpTopline = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(1));
		llpTopline.topMargin = dpToPx(6);
		layTopline.setBackgroundColor(m_context.getResources().getColor(R.color.launcher_blue));
        m_llTitleWrapper.addView(layTopline, llpTopline);
	}

	public void setSubTitle(CharSequence cchSubTitle) {
		setSubTitle(cchSubTitle, DEFAULT_TEXT_SIZE_SUB_TITLE);
	}

	public void setSubTitle(CharSequence cchSubTitle, int nTextSize) {
		// A null subtitle clears any earlier one.
		if (cchSubTitle == null) {
			m_tvSubTitle = null;

			return;
		}

		m_tvSubTitle = new TextView(m_context);

		LayoutParams llpSubTitle = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
		llpSubTitle.topMargin = dpToPx(3);

		m_tvSubTitle.setText(cchSubTitle);
		m_tvSubTitle.setTextColor(m_context.getResources().getColor(R.color.launcher_blue));
		m_tvSubTitle.setTextSize(nTextSize);
		m_tvSubTitle.setLayoutParams(llpSubTitle);
	}

	public void setContentView(LinearLayout linearLayout) {
		m_llContentWrapper = linearLayout;
	}

	public void setMessage(CharSequence cchMessage) {
		setMessage(cchMessage, DEFAULT_TEXT_SIZE_MESSAGE);
	}

	/**
	 * Unlike setTitle, a null message still creates the view, which then shows no text.
	 */
	public void setMessage(CharSequence cchMessage, int nTextSize) {
		m_tvMessage = new TextView(m_context);
		LayoutParams llpMessageWrapper = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
		llpMessageWrapper.bottomMargin = dpToPx(15);
		m_tvMessage.setLayoutParams(llpMessageWrapper);
		m_tvMessage.setTextColor(m_context.getResources().getColor(R.color.launcher_black));
		m_tvMessage.setText(cchMessage);
		m_tvMessage.setTextSize(nTextSize);
	}

	private Button createDialogButton(CharSequence cchText, int nTextSize) {
		Button button = new Button(m_context);
		button.setPadding(dpToPx(25), dpToPx(10), dpToPx(25), dpToPx(10));
		button.setGravity(Gravity.CENTER);
		button.setSingleLine();
		button.setBackgroundDrawable(m_context.getResources().getDrawable(R.drawable.btn_bg_config_basebtn));
		// The text color is a state list, letting it vary with the button's state.
		button.setTextColor(m_context.getResources().getColorStateList(R.drawable.btn_text_config_basebtn));
		button.setTextSize(nTextSize);
		button.setText(cchText);

		return button;
	}

	public void setPositiveButton() {
		setPositiveButton(DEFAULT_TEXT_POSITIVE_BUTTON, DEFAULT_TEXT_SIZE_BUTTON);
	}

	public void setPositiveButton(CharSequence cchText) {
		setPositiveButton(cchText, DEFAULT_TEXT_SIZE_BUTTON);
	}

	/**
	 * Takes effect only if called before show(); the shown row already holds the earlier button.
	 */
	public void setPositiveButton(CharSequence cchText, int nTextSize) {
		m_positiveButton = createDialogButton(cchText, nTextSize);
	}

	public void setNegativeButton() {
		setNegativeButton(DEFAULT_TEXT_NEGATIVE_BUTTON, DEFAULT_TEXT_SIZE_BUTTON);
	}

	public void setNegativeButton(CharSequence cchText) {
		setNegativeButton(cchText, DEFAULT_TEXT_SIZE_BUTTON);
	}

	public void setNegativeButton(CharSequence cchText, int nTextSize) {
		m_negativeButton = createDialogButton(cchText, nTextSize);
	}

	public void setLauncherDialogBasicListener(LauncherDialogBasicListener listener) {
		m_basicListener = listener;
	}

	public void setLauncherDialogAdditionalListener(LauncherDialogAdditionalListener listener) {
		m_additionalListener = listener;
	}

	public void setDismissOnPositiveButtonClick(boolean bDismissOnPositiveButtonClick) {
		m_bDismissOnPositiveButtonClick = bDismissOnPositiveButtonClick;
	}

	/**
	 * At density 1.5, dpToPx(25) gives 37.5, truncated to 37.
	 */
	private int dpToPx(int nDp) {
		return LayoutManager.dpToPx(nDp);
	}
}
