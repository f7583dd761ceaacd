package com.bralador.pqbos.topsmartatom.translation;

import android.os.AsyncTask;

import com.bralador.pqbos.topsmartatom.translation.data.TranslationData;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Translates one TranslationData through the free cloud translation web service (no key); the
 * result is the translated text. A failed request fails the task, so get() throws
 * ExecutionException.
 */
public class TranslationCloudFree extends AsyncTask<TranslationData, Void, String> {
	/**
	 * This is public and mutable, so every task started later uses whatever URL is set here.
	 */
	public static String s_strServiceURL = "https://translate.googleapis.com/translate_a/single";

	@Override
	protected String doInBackground(TranslationData... arData) {
		// Only the first data item is used.
		TranslationData data = arData[0];
		try {
			// Each value is URL-encoded as UTF-8 so spaces, "&" and non-ASCII text survive in the
			// query.
			String strURL = s_strServiceURL + "?client=gtx&dt=t"
					+ "&sl=" + URLEncoder.encode(data.getSource(), "UTF-8")
					+ "&tl=" + URLEncoder.encode(data.getTarget(), "UTF-8")
					+ "&q=" + URLEncoder.encode(data.getText(), "UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(strURL).openConnection();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0) bos.write(buf, 0, n);
			is.close();
			conn.disconnect();

			// [[["translated sentence","source sentence",...],...],...]: the sentences are joined
			JSONArray arSentence = new JSONArray(bos.toString("UTF-8")).getJSONArray(0);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < arSentence.length(); i++)
				sb.append(arSentence.getJSONArray(i).optString(0, ""));
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including an unexpected response shape, ends the task through this
			// exception.
			throw new RuntimeException(e);
		}
	}
}
