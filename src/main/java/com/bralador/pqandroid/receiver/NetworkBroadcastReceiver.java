/*
 * Turns connectivity broadcasts into a script action on the receiving activity's document, passing
 * a localized status message as the single parameter. With no default network it sends the
 * disconnect text from resources. When the active network is connected it sends a connect text
 * chosen by locale. An active network that is not yet connected sends nothing.
 */
package com.bralador.pqandroid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.normal.ModelActivity;
import com.bralador.pqbos.toplight.LightJDoc;

public class NetworkBroadcastReceiver extends BroadcastReceiver {
	private LightJDoc             objDocument;

	public NetworkBroadcastReceiver(LightJDoc objDocument) {
		this.objDocument = objDocument;
	}

	@Override
	public void onReceive(Context objContext, Intent intent) {
		String strAction = intent.getAction();

		if (strAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			final ConnectivityManager objConnectivityManager = (ConnectivityManager) 
																objContext.getSystemService(Context.CONNECTIVITY_SERVICE);

			final NetworkInfo objNetworkInfo = objConnectivityManager.getActiveNetworkInfo();
			NetworkInfo objNetmobileNetworkInfowork = objConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			if (objNetworkInfo == null) {
				String[] astrParameter = new String[1];
				astrParameter[0] = "네트워크차단";
				// This overwrites the literal on the line above, so the resource text is the one
				// that is sent.
				astrParameter[0] = objContext.getText(R.string.msg_networkbroadcastreceiver_1).toString();
				try {
				    // The context must be a MapModelActivity or a ModelActivity. Any other context
				    // fails the cast, the exception is printed and ignored, and no action runs.
				    if (objContext instanceof MapModelActivity) {
				        ((MapModelActivity)objContext).getDocument().executeScriptAction(-1, 97, astrParameter, true);
				    } else {
				        ((ModelActivity)objContext).getDocument().executeScriptAction(-1, 97, astrParameter, true);
				    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (objNetworkInfo.isConnected()) {
				String[] astrParameter = new String[1];
				astrParameter[0] = "네트워크연결";
								
				// English and Japanese get their own text, and every other locale keeps the Korean
				// literal.
				if (LocaleManager.getInstance().isEnglish()) {
					astrParameter[0] = "Network connected";  
				} else if (LocaleManager.getInstance().isJapaness()) {
					astrParameter[0] = "ネットワーク接続";
				}
				try {
				    if (objContext instanceof MapModelActivity) {
				        ((MapModelActivity)objContext).getDocument().executeScriptAction(-1, 97, astrParameter, true);
				    } else {
				        ((ModelActivity)objContext).getDocument().executeScriptAction(-1, 97, astrParameter, true);
				    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}		
	}
}
