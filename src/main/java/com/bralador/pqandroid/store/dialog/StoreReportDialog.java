/*
 * Lets the user report a product to the store. showDialog inflates an entry view whose button
 * opens a list of four report categories, and OK sends the chosen category, the typed text and the
 * user's store id to StoreAction.reporRegister. The text is encrypted and Base64-encoded before
 * sending. The server's reply is shown in a follow-up alert with its first two characters removed.
 * initDialog must run before createDialog, because the dialog and counseling both use the view it
 * inflates.
 */
package com.bralador.pqandroid.store.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.store.StoreAction;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.AlertDialogEx;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public class StoreReportDialog {
	private StoreAction m_storeAction;
	private EnvironmentInfo m_objEnvironmentInfo;
	private View m_textEntryView;
	private Context m_objActivity;

	/**
	 * Holds "" until a category is picked, then the 1-based item number, "1" to "4".
	 */
	private String m_strReprotCategory = "";
	private String m_strProductID;

	public StoreReportDialog(Context activity, EnvironmentInfo environmentinfo, String productID) {
		m_objActivity = activity;
		m_objEnvironmentInfo = environmentinfo;
		m_storeAction = new StoreAction(m_objEnvironmentInfo);

		m_strProductID = productID;
	}

	protected void initDialog(String store_id) {

		LayoutInflater factory = LayoutInflater.from(m_objActivity.getApplicationContext());

		m_textEntryView = factory.inflate(R.layout.store_report_dialog_entry, null);
		final Button reportButton = (Button) m_textEntryView.findViewById(R.id.report_Button);

		final View.OnClickListener btnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showReportListDialog(reportButton);
			}
		};

		reportButton.setOnClickListener(btnListener);
	}

	protected void createDialog() {

		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objActivity);
		
		builder.setIcon(R.drawable.mbiz_pop_title_icon_config);
		builder.setView(m_textEntryView);
		builder.setTitle(m_objActivity.getText(R.string.msg_storereportdialog_1).toString());
		builder.setPositiveButton(android.R.string.ok,
			new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {

					counseling();
				}
			});

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		builder.show();
	}

	private void counseling() {
		EditText objText = (EditText) m_textEntryView.findViewById(R.id.report_edit);
		String strText = objText.getText().toString();
		strText = setStringEncode(strText);

		String strMessage = null;
		strMessage = m_storeAction.reporRegister(m_strProductID, m_objEnvironmentInfo.getStoreId(), m_strReprotCategory, strText);

		showWaringMessage(strMessage);
	}

	/**
	 * Encrypts the text with SecurityLib under a fixed key string, then Base64-encodes the cipher
	 * string's bytes in the platform default charset. Finally each "+" is swapped for "-", so
	 * "a+b/" becomes "a-b/"; "/" and "=" are left as they are.
	 */
	private String setStringEncode(String filepath) {
		String returnStr = SecurityLib.encrypt(filepath, "YOUR_ENCRYPTION_KEY");
		try {
			byte[] bytes = returnStr.getBytes();
			returnStr = new String(Base64.encodeBase64(bytes), "utf-8");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return returnStr.replaceAll("[+]", "-");
	}

	public void showDialog(final String store_id) {

		initDialog(store_id);

		createDialog();
	}

	protected void showWaringMessage(String strResult) {
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objActivity);
		String strMessage = "";
		try {
			// Drops the reply's first two characters, so "OKthanks" shows as "thanks". A reply
			// shorter than two characters leaves the message empty.
			strMessage = strResult.substring(2);
		}
		catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		builder.setTitle(m_objActivity.getText(R.string.msg_storereportdialog_1).toString());
		builder.setMessage(strMessage);
		builder.setPositiveButton(android.R.string.ok,
			new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
				}
		});
		builder.show();
	}

	private void showReportListDialog(final Button reportButton) {

		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objActivity);

		// The literals are replaced by string resources before display. Array order alone fixes
		// which category number each label sends.
		final String[] arGrade = { "상품불량", "유해컨텐츠(도박, 욕설 등)", "저작권 침해", "기타사유" };

		arGrade[0] = m_objActivity.getText(R.string.msg_storereportdialog_2).toString();
		arGrade[1] = m_objActivity.getText(R.string.msg_storereportdialog_3).toString();
		arGrade[2] = m_objActivity.getText(R.string.msg_storereportdialog_4).toString();
		arGrade[3] = m_objActivity.getText(R.string.msg_storereportdialog_5).toString();

		builder.setTitle(m_objActivity.getText(R.string.msg_storereportdialog_1).toString());

		builder.setItems(arGrade, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// The item index is 0-based, so +1 maps the first entry to "1". The button then
				// shows the chosen label.
				m_strReprotCategory = String.valueOf(item+1);
				reportButton.setText(arGrade[item]);
			}
		});
		builder.show();
	}
}
