package com.bralador.pqandroid.license.platformlicense.enumfield;

/**
 * Request parameters of the upgrade server service.
 */
public enum UpgradeField {
	/**
	 * UpgradeServerInfo sends it with LauncherDefine.PRODUCT_CODE.
	 */
	PRODUCT
}
