package com.bralador.pqbos.topwebatom;

import com.bralador.lib.library.HttpLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.library.StringLib;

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
					// Entries without '=', or with an empty name such as "=x", are skipped. Only
					// the first '=' splits, so a value may contain more '='.
					if (nPos <= 0) continue;
					sb.append('&').append(URLEncoder.encode(strParam.substring(0, nPos), "UTF-8"));
					sb.append('=').append(URLEncoder.encode(strParam.substring(nPos + 1), "UTF-8"));
				}
			}

			// type, mid and signKey always come first, followed by the script's parameters in the
			// order given.
			strResult = HttpLib.executeHttp(objAttrib.getRequestURL(), sb.toString());
		} catch (Exception e) {
			// Encoding or HTTP errors count as failure, and the atom keeps its old value.
			return false;
		}
		// no answer (the request failed)
		if (StringLib.isEmpty(strResult))
			return false;

		// The atom gets the raw answer whether or not it reports success.
		if (m_pAtom != null)
			m_pAtom.setValue(strResult);

		// Both a form-encoded answer and a JSON answer with result code 00 count as success; any
		// other code is false.
		return strResult.contains("resultCode=00") || strResult.contains("\"resultCode\":\"00\"");
	}
}
