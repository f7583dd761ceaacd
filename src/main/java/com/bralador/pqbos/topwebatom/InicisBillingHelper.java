package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.library.StringLib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Billing-key requests of the Inicis payment gateway: issues a billing key, or pays with one, by
 * posting the merchant data of the PG attributes and the script's "name=value" parameters to the
 * request URL. The answer is put into the target atom; a result code "00" means success.
 */
public class InicisBillingHelper {
	private Atom m_pAtom;

	public void setM_pAtom(Atom pAtom) {
		m_pAtom = pAtom;
	}

	public Boolean ExecuteBillingKeyIssue(PGAttrib objAttrib, String[] arParams) {
		return execute(objAttrib, "issue", arParams);
	}

	public Boolean ExecuteBillingKeyPayment(PGAttrib objAttrib, String[] arParams) {
		return execute(objAttrib, "payment", arParams);
	}

	private Boolean execute(PGAttrib objAttrib, String strType, String[] arParams) {
		if (StringLib.isEmpty(objAttrib.getRequestURL()))
			return false;

		String strResult;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("type=").append(strType);
			sb.append("&mid=").append(URLEncoder.encode(objAttrib.getMerchantID(), "UTF-8"));
			sb.append("&signKey=").append(URLEncoder.encode(objAttrib.getSignKey(), "UTF-8"));
			if (arParams != null) {
				for (String strParam : arParams) {
					int nPos = strParam.indexOf('=');
					if (nPos <= 0) continue;
					sb.append('&').append(URLEncoder.encode(strParam.substring(0, nPos), "UTF-8"));
					sb.append('=').append(URLEncoder.encode(strParam.substring(nPos + 1), "UTF-8"));
				}
			}

			HttpURLConnection conn = (HttpURLConnection) new URL(objAttrib.getRequestURL()).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(sb.toString().getBytes("UTF-8"));
			os.close();

			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0) bos.write(buf, 0, n);
			is.close();
			conn.disconnect();
			strResult = bos.toString("UTF-8");
		} catch (Exception e) {
			return false;
		}

		if (m_pAtom != null)
			m_pAtom.setValue(strResult);

		return strResult.contains("resultCode=00") || strResult.contains("\"resultCode\":\"00\"");
	}
}
