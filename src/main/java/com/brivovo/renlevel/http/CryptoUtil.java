/*
 * Encrypts and decrypts strings with DES for request and reply bodies; each call builds a fresh
 * Cipher through getCipher, and any failure, such as a wrong key or damaged text, is thrown to the
 * caller.
 */
package com.brivovo.renlevel.http;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import android.util.Base64;

/**
 * 接口报文的 DES 加解密（DES/ECB/PKCS5Padding）。密钥取 key 的 UTF-8 前 8 字节，
 * 密文以不换行的标准 Base64 传输。
 */
public class CryptoUtil {

	private static Cipher getCipher(int mode, String key) throws Exception {
		// Arrays.copyOf fixes the key at the 8 bytes DES needs: a longer key is cut, a shorter one
		// is padded with zero bytes.
		byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 8);
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)));
		return cipher;
	}

	public static String encrypt(String plain, String key) throws Exception {
		byte[] data = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8"));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decrypt(String cipherText, String key) throws Exception {
		// The trim and Base64.DEFAULT also accept text that arrives with surrounding whitespace or
		// line breaks.
		byte[] data = Base64.decode(cipherText.trim(), Base64.DEFAULT);
		return new String(getCipher(Cipher.DECRYPT_MODE, key).doFinal(data), "UTF-8");
	}
}
