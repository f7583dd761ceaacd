package com.bralador.pqandroid.license.platformlicense.dialog;

/**
 * Registration dialog of the platform license: the product being registered and the code sent to
 * the phone for the check.
 */
public abstract class RegisterDialog {
	public abstract String getProductCode();
	public abstract void setProductCode(String strProductCode);
	public abstract String getPhoneAuth();
	public abstract void setPhoneAuth(String strPhoneAuth);
}
