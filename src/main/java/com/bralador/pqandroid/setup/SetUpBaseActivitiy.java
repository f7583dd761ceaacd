/*
 * Base for setup screens. It reads an EnvironmentInfo from the launching intent under "EnvInfo"
 * and lets subclasses build the view and change that object. It returns the object under the same
 * key when OK is tapped in the completion dialog.
 */
package com.bralador.pqandroid.setup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.AlertDialogEx;

public abstract class SetUpBaseActivitiy extends FragmentActivity {
	protected EnvironmentInfo m_objEnvironmentInfo;
	
	protected void showCompleteDialog(String title, String message) {
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					returnResult();
				}
			});
		builder.show();
	}
	
	/**
	 * Leaves m_objEnvironmentInfo as it was (null at first) when the intent carries no extras.
	 */
	protected void getEnvironmentInfo() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			m_objEnvironmentInfo = (EnvironmentInfo) b.getSerializable("EnvInfo");
		}
	}
	
	/**
	 * Uses the same "EnvInfo" key as getEnvironmentInfo, so the caller reads the edited object
	 * back from the result; the activity then finishes.
	 */
	protected void returnResult() {
		Bundle b = new Bundle();
		Intent i = new Intent();

		b.putSerializable("EnvInfo", m_objEnvironmentInfo);
		i.putExtras(b);
		setResult(RESULT_OK, i);
		finish();
	}
	
	protected abstract void initView();
	protected abstract void updateEnvironmentInfo();
}
