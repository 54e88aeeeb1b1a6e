/*
 * Encrypts and decrypts with AES, using a key built from a fixed string, and wraps the ciphertext
 * in Base64 without line breaks. The constructor prepares one encrypt Cipher and one decrypt
 * Cipher, and every call on the instance reuses them. If setup fails, the fields stay null and
 * every later call returns null.
 */
package com.telbeno.sdk.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LocalDataProtection {
	/**
	 * Its ASCII bytes form the key, so its length must be 16, 24 or 32 characters for AES.
	 */
	private final String key = "YOUR_AES_KEY_16B";

	private Cipher encrypt;
	private Cipher decrypt;
	private SecretKeySpec skeySpec;

	public LocalDataProtection() {
		init();
	}

	private void init() {
		try {

			byte[] keyRaw = key.getBytes("ASCII");
			skeySpec = new SecretKeySpec(keyRaw, "AES");
			encrypt = Cipher.getInstance("AES");
			encrypt.init(Cipher.ENCRYPT_MODE, skeySpec);

			decrypt = Cipher.getInstance("AES");
			decrypt.init(Cipher.DECRYPT_MODE, skeySpec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null or empty input returns null rather than a ciphertext, and a cipher error also returns
	 * null.
	 */
	public byte[] encrypt(byte[] clear) {
		byte[] encrypted = null;

		if (clear == null || clear.length <= 0) {
			return null;
		}

		try {
			encrypted = encrypt.doFinal(clear);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encrypted;
	}

	public byte[] decrypt(byte[] encrypted, int offset, int count) {
		byte[] decrypted = null;
		if (encrypted == null || count <= 0) {
			return null;
		}

		try {

			decrypted = decrypt.doFinal(encrypted, offset, count);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return decrypted;
	}

	/**
	 * The text is encoded as UTF-8 first, so an empty string returns null, just as null does.
	 */
	public String encrypt_base64(String clearText) {
		if (clearText == null)
			return null;
		try {
			byte[] encrypted = encrypt(clearText.getBytes("utf-8"));
			if (encrypted != null && encrypted.length > 0) {
				return Base64.encodeToString(encrypted,Base64.NO_WRAP);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public String decrypt_base64(String encryptedText) {
		if (encryptedText == null)
			return null;

		try {
			// Malformed Base64 throws here and is caught, returning null; a result that decrypts
			// to zero bytes also returns null.
			byte[] encrypted = Base64.decode(encryptedText,Base64.NO_WRAP);
			byte[] decrypted = decrypt(encrypted, 0, encrypted.length);
			if (decrypted != null && decrypted.length > 0) {
				return new String(decrypted, "utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
