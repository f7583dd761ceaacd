/*
 * Turns dialling, web, video, document, mail and SMS/MMS requests into Android intents and passes
 * each to start, which launches the matching app or only logs when there is none. Local paths
 * become file provider content URIs through getFileUri, with read permission granted to the
 * receiving app, and receiver lists go through split or have their commas turned into ';'.
 */
package com.bralador.pqbos.phone;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Hands dialling, mail, SMS/MMS, web pages, videos and documents to the apps of the device.
 */
public class IntentManager {

	/**
	 * Context that every intent is started from; when it is not an Activity, start adds the
	 * new-task flag.
	 */
	private Context m_objContext;

	public IntentManager(Context objContext) {
		m_objContext = objContext;
	}

	/**
	 * Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from outside an Activity; when no
	 * app matches, the failure is logged and the call returns normally.
	 */
	private void start(Intent objIntent) {
		if (!(m_objContext instanceof android.app.Activity)) {
			objIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			m_objContext.startActivity(objIntent);
		} catch (ActivityNotFoundException e) {
			Log.e("IntentManager", "No app for " + objIntent.getAction() + " " + objIntent.getData());
		}
	}

	/** A content URI of the app's file provider for the file, or a file URI where it has none. */
	private Uri getFileUri(String strPath) {
		File objFile = new File(strPath);
		try {
			// The authority is the package name plus ".fileprovider"; when the provider cannot
			// serve the file, its IllegalArgumentException leads to a plain file URI.
			return FileProvider.getUriForFile(m_objContext, m_objContext.getPackageName() + ".fileprovider", objFile);
		} catch (IllegalArgumentException e) {
			return Uri.fromFile(objFile);
		}
	}

	/**
	 * Null or blank gives an empty array; ';' and ',' both separate and the spaces around them are
	 * dropped, e.g. "a;b , c" gives ["a", "b", "c"].
	 */
	private static String[] split(String strList) {
		return strList == null || strList.trim().length() == 0 ? new String[0] : strList.replace(';', ',').split("\\s*,\\s*");
	}

	public void openDial(String strPhone) {
		start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strPhone)));
	}

	public void openWebString(String strUrl) {
		String strTarget = strUrl.contains("://") ? strUrl : "http://" + strUrl;
		start(new Intent(Intent.ACTION_VIEW, Uri.parse(strTarget)));
	}

	public void openVideoView(String strUri) {
		Intent objIntent = new Intent(Intent.ACTION_VIEW);
		// A path starting with '/' is a local file served through the provider, and anything else
		// is parsed as a URI; the read grant lets the player open it.
		Uri uri = strUri.startsWith("/") ? getFileUri(strUri) : Uri.parse(strUri);
		objIntent.setDataAndType(uri, "video/*");
		objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		start(objIntent);
	}

	/**
	 * Document types: 0 Excel, 1 Word, 2 PowerPoint, 4 PDF; others by the file extension.
	 */
	public void openExternDocument(int nDocumentType, String strPath) {
		String strMime;
		switch (nDocumentType) {
		case 0:
			strMime = "application/vnd.ms-excel";
			break;
		case 1:
			strMime = "application/msword";
			break;
		case 2:
			strMime = "application/vnd.ms-powerpoint";
			break;
		case 4:
			strMime = "application/pdf";
			break;
		default:
			String strExt = MimeTypeMap.getFileExtensionFromUrl(strPath);
			strMime = strExt == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(strExt.toLowerCase(Locale.ROOT));
			if (strMime == null) {
				strMime = "*/*";
			}
			break;
		}
		Intent objIntent = new Intent(Intent.ACTION_VIEW);
		// A path holding "://" is already a URI; anything else is treated as a local file.
		objIntent.setDataAndType(strPath.contains("://") ? Uri.parse(strPath) : getFileUri(strPath), strMime);
		objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		start(objIntent);
	}

	/**
	 * Builds the send intent shared by both mail methods; each receiver list may use ';' or ','
	 * separators, and null gives an empty list.
	 */
	private Intent makeEmail(String strReceiver, String strText, String strSubject, String strBCC, String strCC) {
		Intent objIntent = new Intent(Intent.ACTION_SEND);
		objIntent.putExtra(Intent.EXTRA_EMAIL, split(strReceiver));
		objIntent.putExtra(Intent.EXTRA_CC, split(strCC));
		objIntent.putExtra(Intent.EXTRA_BCC, split(strBCC));
		objIntent.putExtra(Intent.EXTRA_SUBJECT, strSubject);
		objIntent.putExtra(Intent.EXTRA_TEXT, strText);
		objIntent.setType("message/rfc822");
		return objIntent;
	}

	public void openEmail(String strReceiver, String strText, String strSubject, String strBCC, String strCC) {
		start(Intent.createChooser(makeEmail(strReceiver, strText, strSubject, strBCC, strCC), strSubject));
	}

	public void openEmailAttach(String strReceiver, String strText, String strSubject, String strBCC, String strCC, String strAttachPath) {
		Intent objIntent = makeEmail(strReceiver, strText, strSubject, strBCC, strCC);
		// The attachment path goes through getFileUri, and the read grant lets the mail app open
		// it.
		objIntent.putExtra(Intent.EXTRA_STREAM, getFileUri(strAttachPath));
		objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		start(Intent.createChooser(objIntent, strSubject));
	}

	/** Receivers are separated by commas; the SMS app takes them separated by ';'. */
	public void openSMS(String strReceiver, String strText) {
		// For example, "111,222" gives "smsto:111;222"; strReceiver must not be null.
		Intent objIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + strReceiver.replace(',', ';')));
		objIntent.putExtra("sms_body", strText);
		start(objIntent);
	}

	/** A long message with its attachment, sent as MMS when there is one. */
	public void openSMS(String strReceiver, String strText, String strAttachPath) {
		if (strAttachPath == null || strAttachPath.length() == 0) {
			openSMS(strReceiver, strText);
		} else {
			openSMSAttach(strReceiver, strText, strAttachPath);
		}
	}

	public void openSMSAttach(String strReceiver, String strText, String strAttachPath) {
		Intent objIntent = new Intent(Intent.ACTION_SEND);
		// The text is put under both sms_body and EXTRA_TEXT, and the attachment is sent with an
		// image type and read permission.
		objIntent.putExtra("address", strReceiver.replace(',', ';'));
		objIntent.putExtra("sms_body", strText);
		objIntent.putExtra(Intent.EXTRA_TEXT, strText);
		objIntent.putExtra(Intent.EXTRA_STREAM, getFileUri(strAttachPath));
		objIntent.setType("image/*");
		objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		start(objIntent);
	}

	/**
	 * alFiles must already hold URIs the receiving app can read; unlike openSMSAttach, no path
	 * goes through getFileUri.
	 */
	public void openSMSMutliAttach(String strReceiver, String strSubject, String strText, ArrayList<Uri> alFiles) {
		Intent objIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		objIntent.putExtra("address", strReceiver.replace(',', ';'));
		objIntent.putExtra("subject", strSubject);
		objIntent.putExtra("sms_body", strText);
		objIntent.putExtra(Intent.EXTRA_TEXT, strText);
		objIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, alFiles);
		objIntent.setType("image/*");
		objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		start(objIntent);
	}
}
