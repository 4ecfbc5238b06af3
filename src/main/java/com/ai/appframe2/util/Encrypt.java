/*
 * Turns a string into hex text of AES cipher output over its UTF-8 bytes, and back again; each
 * call builds a fresh Cipher from the key in effect at that moment.
 */
package com.ai.appframe2.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 配置中口令的加密与解密(AES, 密文为十六进制串); 密钥取系统属性 appframe.encrypt.key(16, 24 或 32 字节),
 * 未设时用内置的
 */
public class Encrypt
{
	private static final String KEY = "appframe2-config";

	public static String DoEncrypt(String str) throws Exception
	{
		byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(str.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++)
			sb.append(Character.forDigit((data[i] >> 4) & 0xF, 16)).append(Character.forDigit(data[i] & 0xF, 16));
		return sb.toString();
	}

	public static String DoDecrypt(String str) throws Exception
	{
		// An odd trailing character is ignored, so "abc" yields one byte; a non-hex pair throws
		// NumberFormatException.
		byte[] data = new byte[str.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) Integer.parseInt(str.substring(2 * i, 2 * i + 2), 16);
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), "UTF-8");
	}

	private static Cipher cipher(int mode) throws Exception
	{
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key string's bytes in the platform default charset must be 16, 24 or 32 long, or
		// init throws.
		c.init(mode, new SecretKeySpec(System.getProperty("appframe.encrypt.key", KEY).getBytes(), "AES"));
		return c;
	}
}
