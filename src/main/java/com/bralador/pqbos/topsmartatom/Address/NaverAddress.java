package com.bralador.pqbos.topsmartatom.Address;

import android.location.Address;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topsmartatom.control.LocAddrofAtom;
import com.bralador.pqcore.library.StringLib;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Korean address of the location atom, looked up with the Naver cloud geocoding service (client
 * id and secret from the project's environment, navergeocode.ClientID/ClientSecret): a point gives
 * the address by legal dong, by administrative dong, the lot-number address, the road-name
 * address and the postal code; an address text gives the point and then the same. A lookup waits
 * at most LOOKUP_TIMEOUT ms; what it did not get stays empty.
 */
public class NaverAddress extends Address {
	/**
	 * This is the base of every geocoding path in request. It is not final, so assigning it
	 * changes the host for every later lookup.
	 */
	public static String s_strServiceURL = "https://naveropenapi.apigw.ntruss.com";
	/**
	 * This is how many milliseconds runLookup waits for the lookup thread before returning.
	 */
	private static final long LOOKUP_TIMEOUT = 5000;

	private final LocAddrofAtom m_view;
	private String m_strLegalCode = "";
	private String m_strAdmCode = "";
	private String m_strAddr = "";
	private String m_strRoadAddr = "";
	private String m_strPostalCode = "";

	public NaverAddress(Locale locale, LocAddrofAtom view) {
		super(locale);
		m_view = view;
	}

	public String getAddressLegalCode() { return m_strLegalCode; }
	public String getAddressAdmCode() { return m_strAdmCode; }
	public String getAddressAddr() { return m_strAddr; }
	public String getAddressRoadAddr() { return m_strRoadAddr; }

	@Override
	public String getPostalCode() { return m_strPostalCode; }

	/**
	 * Looks up the addresses of a point, given longitude first as the location atom keeps it.
	 */
	public void setAddress(final double dLongitude, final double dLatitude) {
		// The point is set before the lookup, so it stays set even when the lookup fails.
		setLatitude(dLatitude);
		setLongitude(dLongitude);
		runLookup(new Runnable() {
			@Override
			public void run() {
				reverseGeocode(dLongitude, dLatitude);
			}
		});
	}

	/**
	 * Looks up the point of an address text, then its addresses.
	 */
	public void setAddress(final String strAddress) {
		runLookup(new Runnable() {
			@Override
			public void run() {
				try {
					// The query is URL-encoded in UTF-8, so spaces and Korean text fit in the
					// query string.
					JSONObject result = request("/map-geocode/v2/geocode?query=" + URLEncoder.encode(strAddress, "UTF-8"));
					JSONArray arAddress = result.getJSONArray("addresses");
					// With no match, neither the point nor the addresses change.
					if (arAddress.length() == 0) return;
					JSONObject first = arAddress.getJSONObject(0);
					// x is longitude and y is latitude, the same order reverseGeocode takes.
					double dLongitude = first.getDouble("x");
					double dLatitude = first.getDouble("y");
					setLatitude(dLatitude);
					setLongitude(dLongitude);
					reverseGeocode(dLongitude, dLatitude);
				} catch (Exception e) {
					// no answer: the address stays as it was
				}
			}
		});
	}

	/**
	 * The lookup runs on its own thread, because Android refuses network access on the main
	 * thread. The caller is blocked for at most LOOKUP_TIMEOUT ms. After a timeout the thread
	 * keeps running and may still set the fields later.
	 */
	private void runLookup(Runnable lookup) {
		Thread thread = new Thread(lookup);
		thread.start();
		try {
			thread.join(LOOKUP_TIMEOUT);
		} catch (InterruptedException e) {
			// The interrupt flag is restored so the caller still sees the interruption.
			Thread.currentThread().interrupt();
		}
	}

	private void reverseGeocode(double dLongitude, double dLatitude) {
		try {
			// coords takes longitude first, for example "127.1,37.5".
			JSONObject result = request("/map-reversegeocode/v2/gc?coords=" + dLongitude + "," + dLatitude
					+ "&orders=legalcode,admcode,addr,roadaddr&output=json");
			JSONArray arResult = result.getJSONArray("results");
			// The fields are cleared only after the answer has parsed, so a failed request keeps
			// the previous addresses. A result missing from the answer leaves its field empty.
			m_strLegalCode = m_strAdmCode = m_strAddr = m_strRoadAddr = m_strPostalCode = "";
			for (int i = 0; i < arResult.length(); i++) {
				JSONObject item = arResult.getJSONObject(i);
				String strName = item.optString("name");
				String strRegion = getRegion(item.optJSONObject("region"));
				JSONObject land = item.optJSONObject("land");
				if ("legalcode".equals(strName)) {
					m_strLegalCode = strRegion;
				} else if ("admcode".equals(strName)) {
					m_strAdmCode = strRegion;
				} else if ("addr".equals(strName) && land != null) {
					// The lot number is the main number, then "-" and the sub number when there is
					// one: 123 and 4 give "123-4".
					String strNumber = land.optString("number1");
					if (!land.optString("number2").isEmpty()) strNumber += "-" + land.optString("number2");
					m_strAddr = (strRegion + " " + strNumber).trim();
				} else if ("roadaddr".equals(strName) && land != null) {
					String strRoad = land.optString("name") + " " + land.optString("number1");
					if (!land.optString("number2").isEmpty()) strRoad += "-" + land.optString("number2");
					// addition0, when present, gives the building name that follows the road
					// number.
					String strBuilding = land.has("addition0") ? land.getJSONObject("addition0").optString("value") : "";
					// The road address keeps only area1 and area2 before the road name, not the
					// finer levels.
					m_strRoadAddr = (getRegionUpTo(item.optJSONObject("region"), 2) + " " + strRoad + " " + strBuilding).trim();
					if (land.has("addition1"))
						m_strPostalCode = land.getJSONObject("addition1").optString("value");
				}
			}
		} catch (Exception e) {
			// no answer: the addresses stay as they were
		}
	}

	private static String getRegion(JSONObject region) {
		// All four levels are used, area1 to area4.
		return getRegionUpTo(region, 4);
	}

	/**
	 * Names of area1 (province) .. areaN joined by spaces.
	 */
	private static String getRegionUpTo(JSONObject region, int nLast) {
		if (region == null) return "";
		StringBuilder sb = new StringBuilder();
		// Missing or empty levels are skipped, so the joined names never contain double spaces.
		for (int i = 1; i <= nLast; i++) {
			JSONObject area = region.optJSONObject("area" + i);
			String strName = (area == null) ? "" : area.optString("name");
			if (strName.isEmpty()) continue;
			if (sb.length() > 0) sb.append(' ');
			sb.append(strName);
		}
		return sb.toString();
	}

	private JSONObject request(String strPath) throws Exception {
		EnvironmentInfo info = m_view.getAtom().getDocument().getEnvironmentInfo();
		// Without a client id no request is sent. The exception reaches the caller's catch, and
		// the address stays as it was.
		if (StringLib.isEmpty(info.getNaverGeocodeClientID()))
			throw new IllegalStateException("no Naver geocode client id");
		HttpURLConnection conn = (HttpURLConnection) new URL(s_strServiceURL + strPath).openConnection();
		conn.setRequestProperty("X-NCP-APIGW-API-KEY-ID", info.getNaverGeocodeClientID());
		conn.setRequestProperty("X-NCP-APIGW-API-KEY", info.getNaverGeocodeClientSecret());
		// getInputStream throws on an HTTP error status, so an error answer ends the lookup in the
		// caller's catch.
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) > 0) bos.write(buf, 0, n);
		is.close();
		conn.disconnect();
		return new JSONObject(bos.toString("UTF-8"));
	}
}
