/*
 * Reads the whole plain body out of the entity, encrypts it through CryptoUtil with the fixed KEY,
 * and wraps the Base64 result, as UTF-8 bytes, in a new entity.
 */
package com.brivovo.renlevel.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 把 k=v&k=v 请求体用 DES（密钥 "12345678"）加密成 Base64 文本，交给 YzyHttpClient.postVcode。
 */
public class RequestParamsUtils {

	private static final String KEY = "12345678";

	public static HttpEntity ParamsEncrypt(ByteArrayEntity entity) throws UnsupportedEncodingException {
		String plain;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			entity.writeTo(out);
			plain = out.toString("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw e;
		} catch (IOException e) {
			// An IOException from writeTo is rethrown as UnsupportedEncodingException so the
			// method keeps a single checked exception.
			throw new UnsupportedEncodingException(e.getMessage());
		}
		try {
			return new ByteArrayEntity(CryptoUtil.encrypt(plain, KEY).getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw e;
		} catch (Exception e) {
			// Cipher failures leave as an unchecked IllegalStateException with the cause attached.
			throw new IllegalStateException(e);
		}
	}
}
