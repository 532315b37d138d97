package com.letv.tvos.paysdk.application.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the access token the account SDK keeps: hex text, Blowfish (ECB, PKCS5 padding) with
 * the SDK's key.
 */
public class Blowfish {

	private static final String KEY = "paysdk.token.key";

	/** The plain token, or null when the text is no token encrypted with the key. */
	public String decrypt(String hex) {
		try {
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "Blowfish"));
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (Exception e) {
			Logger.e("Blowfish", "decrypt: " + e);
			return null;
		}
	}
}
