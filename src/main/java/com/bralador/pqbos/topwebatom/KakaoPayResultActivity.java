/*
 * Builds its layout in code: a vertical column holding the result line, the info text and an OK
 * button that finishes the activity. With no extras it shows the failure text and empty info.
 */
package com.bralador.pqbos.topwebatom;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the result of a Kakao Pay payment: PAYMENT_RESULT_FLAG (0 approved, 1 cancelled,
 * 2 failed) and the PAYMENT_INFO text the pay page returned; OK closes it.
 */
public class KakaoPayResultActivity extends Activity {
	public static final String[] RESULT_TEXT = { "Payment approved", "Payment cancelled", "Payment failed" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		// A missing extra reads as 2, which is the failure entry.
		int nFlag = (bundle != null) ? bundle.getInt("PAYMENT_RESULT_FLAG", 2) : 2;
		String strInfo = (bundle != null) ? bundle.getString("PAYMENT_INFO", "") : "";

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView tvResult = new TextView(this);
		// A flag outside the array, such as -1 or 3, also shows the failure text instead of
		// throwing.
		tvResult.setText(RESULT_TEXT[(nFlag < 0 || nFlag >= RESULT_TEXT.length) ? 2 : nFlag]);
		layout.addView(tvResult);

		TextView tvInfo = new TextView(this);
		tvInfo.setText(strInfo);
		layout.addView(tvInfo);

		Button btnOk = new Button(this);
		btnOk.setText(android.R.string.ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(btnOk);

		setContentView(layout);
	}
}
