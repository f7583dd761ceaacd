package com.bralador.pqbos.library;

import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of values that the app keeps or sends protected (API keys, request
 * parameters): AES-128 with a key derived by SHA-256 from the product package name, Base64
 * output without line breaks.
 */
public class SmartCipher {

	private static final String KEY_SOURCE = "com.bralador";

	/**
	 * The key is the first 16 bytes of the SHA-256 digest of KEY_SOURCE, so AES-128, the same on
	 * every call.
	 */
	private static SecretKeySpec getKey() throws NoSuchAlgorithmException, IOException {
		byte[] arDigest = MessageDigest.getInstance("SHA-256").digest(KEY_SOURCE.getBytes("UTF-8"));
		return new SecretKeySpec(arDigest, 0, 16, "AES");
	}

	public static String Smart_Encrypt(String strValue) throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException, BadPaddingException, IOException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, getKey());
		// Null is encrypted like the empty string: one 16-byte padding block, 24 Base64
		// characters.
		byte[] arEncrypted = cipher.doFinal((strValue == null ? "" : strValue).getBytes("UTF-8"));
		return Base64.encodeToString(arEncrypted, Base64.NO_WRAP);
	}
}
