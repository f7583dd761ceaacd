/*
 * Builds store web URIs by joining the payment server base, a page path and query values. The path
 * depends on screen width (GraphicLib.s_nWidth), on whether the smart launcher is active, and, for
 * purchases, on the order-count flag.
 */
package com.bralador.pqandroid.store;

import android.net.Uri;

import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqbos.library.GraphicLib;

public class StorePayment {

	public static Uri getPointURL(String m_strFinalORDER_COUNT, String m_strPaymentServer, String pcode, String id_mail){
		String strMarkeURL="store/mobile/m/buy01_m.html?C=pcode:";
		// Screens 480 pixels wide or less use the "s" pages; wider screens keep the "m" default.
		if( GraphicLib.s_nWidth <=480){

			// An order count of "-1" selects the buy01 page and anything else selects buy02; a
			// null count throws NullPointerException.
			if( m_strFinalORDER_COUNT.equals("-1")){//구매하기
				strMarkeURL="store/mobile/s/buy01_m.html?C=pcode:";
				if(LauncherDefine.isSmartLauncher()){
					strMarkeURL="smmarket/mobile/s/buy01_m.html?C=pcode:";
				}
			}else{ //장바구니담기
				strMarkeURL="store/mobile/s/buy02_m.html?C=pcode:";
				if(LauncherDefine.isSmartLauncher()){
					strMarkeURL="smmarket/mobile/s/buy02_m.html?C=pcode:";
				}
			}		
		}else{   
			// On wider screens both branches give the same buy01 page, with the smart launcher
			// changing only the "store" prefix to "smmarket".
			if( m_strFinalORDER_COUNT.equals("-1")){//구매하기

				if(LauncherDefine.isSmartLauncher()){
					strMarkeURL="smmarket/mobile/m/buy01_m.html?C=pcode:";
				}
			}else{ //장바구니담기
				if(LauncherDefine.isSmartLauncher()){
					strMarkeURL="smmarket/mobile/m/buy01_m.html?C=pcode:";
				}
			}	
		}		

		// Values are joined without URL encoding; for example, pcode "P1" and id_mail "u1" append
		// "P1,id_mail:u1" after the chosen path.
		return Uri.parse(m_strPaymentServer + strMarkeURL + pcode + ",id_mail:" + id_mail);
	}

	public static Uri getCashChargeURL(String m_strPaymentServer, String strGuestID){

		String strMarkeURL="abc/mobile/m/recharge/cash_charge_m.html?C=id_mail:";

		// Same width rule as getPointURL: 480 or less switches the recharge page from the "m"
		// folder to the "s" folder.
		if( GraphicLib.s_nWidth <=480){
		 
				strMarkeURL="abc/mobile/s/recharge/cash_charge_m.html?C=id_mail:";
		}

		return Uri.parse(m_strPaymentServer + strMarkeURL + strGuestID);
	}
}
