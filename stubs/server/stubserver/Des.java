package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the back-end replacement ({@link StubServer}).
 * The protocol's DES, the same as the app's CryptoUtil: DES/ECB/PKCS5Padding, the key is the first
 * 8 bytes of the key string's UTF-8, and the cipher text travels as standard Base64 on one line.
 */
public final class Des {
	private Des() {
	}

	public static String encrypt(String plain, String key) throws GeneralSecurityException {
		byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(out);
	}

	public static String decrypt(String b64, String key) throws GeneralSecurityException {
		byte[] in = Base64.getDecoder().decode(b64.replaceAll("\\s", ""));
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES"));
		return c;
	}
}
