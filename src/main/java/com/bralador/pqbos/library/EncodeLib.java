/*
 * Decodes Base64 bytes with the platform decoder's default flags.
 */
package com.bralador.pqbos.library;

import android.util.Base64;

public class EncodeLib {

	public byte[] decodeBase64(byte[] arData) {
		return Base64.decode(arData, Base64.DEFAULT);
	}
}
