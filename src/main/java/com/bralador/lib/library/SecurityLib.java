/*
 * Offers a repeating-key character XOR (encrypt and decrypt need the same key), hex conversions
 * for chars and bytes, a SHA-256 digest of a string's UTF-8 bytes that byteArrayToHex can render
 * as text, and a single-int XOR.
 */
package com.bralador.lib.library;

import android.util.Log;

import java.security.MessageDigest;

public class SecurityLib
{
	static public String encrypt(String source, String encryptKey) //XOR
	{
		if (source == null || "" == source) return source;
		if (encryptKey == null || ""==encryptKey) return source;

		StringBuilder sb = new StringBuilder();

		int f=0, s=0;

		int nSource = source.length();
		int nKey = encryptKey.length();
		char key, _char;
		for (f = 0; f < nSource; f++)
		{
			key = encryptKey.charAt(s);

			// Reduces each key char to an odd value from 1 to 31: 'b' (0x62) keeps 0x02, then
			// becomes 0x03.
			key = (char)(0x1f & key);
			key = (char)(0x1 | key);

			_char = (char)(source.charAt(f) ^ key);

			// Results equal to space or semicolon are stored as 0x10 or 0x11, and decrypt swaps
			// them back before its XOR; '!' with key 1 yields space, stored as 0x10.
			if (' ' == _char) _char = 0x10;
			else if (';'==_char)_char = 0x11;

			sb.append(_char);
			if (++s == nKey) s = 0;
		}

		return sb.toString();
	}
	static public String decrypt(String dseret, String encryptKey) //XOR
	{
		StringBuilder sb = new StringBuilder();

		int f=0, s=0;

		int nSource = dseret.length();
		int nKey = encryptKey.length();
		char key, _char;

		if (nSource == 0) return dseret;
		if (nKey == 0) return dseret;

		for (f = 0; f < nSource; f++)
		{
			_char = dseret.charAt(f);
			key = encryptKey.charAt(s);

			key = (char)(0x1f & key);
			key = (char)(0x1 | key);

			if (0x10 == _char) _char = ' ';
			else if (0x11 == _char) _char = ';';

			_char = (char)(_char ^ key);

			sb.append(_char);

			if (++s == nKey) s = 0;
		}

		return sb.toString();
	}

	static public String convertStringToHex(String str)
	{
		char[] chars = str.toCharArray();
		
		StringBuffer hex = new StringBuffer();
		for(int i=0 ; i<chars.length ; i++)
		{
			// Digits are unpadded, so convertHexToString, which reads fixed pairs, reverses this
			// only for chars 0x10 to 0xff.
			hex.append(Integer.toHexString((int)chars[i]));
		}
		return hex.toString();
	}
	static public String convertHexToString(String hex){
		StringBuilder sb = new StringBuilder();

		try {
			// A trailing odd digit is dropped; any unparsable pair makes the result empty.
			for( int i=0; i<hex.length()-1; i+=2 ){
				String output = hex.substring(i, (i + 2));
				int decimal = Integer.parseInt(output, 16);
				sb.append((char)decimal);
			}
		}
		catch (Exception e)
		{
			return "";
		}

		return sb.toString();
	}

	public static byte[] Encrypt(String text) {
		byte[] key = null;
		try {
			byte[] d = text.getBytes("UTF-8");
			MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
			key = sha256.digest(d);
		} catch (Exception e) {
			Log.e("SecurityLib", "Exception");
		}
		// Null when hashing fails.
		return key;
	}

	public static String byteArrayToHex(byte[] bytes) {
		if (bytes == null || bytes.length == 0)
			return null;

		StringBuffer sb = new StringBuffer(bytes.length * 2);
		int b;
		String b2;

		for (int i = 0; i < bytes.length; i++) {
			b = bytes[i] & 0x000000FF;
			// Prefixing "0" and keeping the last two chars pads each byte: 0x0a gives "0a", 0xff
			// gives "ff".
			b2 = "0" + Integer.toHexString(b);

			sb.append(b2.substring(b2.length() - 2));
		}
		return sb.toString();
	}


	public static String xorEncrypt(String msg, int xorKey) {
		int i = 0;
		String tempCrypt = "";

		while (i != msg.length()) {
			// Applying this again with the same key restores the message.
			tempCrypt = tempCrypt + (char) (msg.charAt(i) ^ xorKey);
			i++;
		}

		return tempCrypt;
	}
}
