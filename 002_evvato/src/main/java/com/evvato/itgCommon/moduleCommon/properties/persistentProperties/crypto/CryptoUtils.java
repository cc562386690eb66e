package com.evvato.itgCommon.moduleCommon.properties.persistentProperties.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the confidential properties kept in the registry. AES, with its key made from the
 * given key text; the encrypted form is Base64 text (random IV, then cipher text), so it keeps
 * through a String.
 */
public class CryptoUtils {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	/**
	 * Returns the Base64 text, as bytes, of the encrypted value.
	 */
	public static byte[] encrypt(String key, String value) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			// A fresh IV on each call means the same value encrypts differently every time.
			// decrypt reads the IV back from the first 16 bytes.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
			// The layout is IV (16 bytes) then cipher text. For example, a 5-byte value pads to 16
			// bytes, giving 32 bytes in all and 44 Base64 characters.
			byte[] all = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
			System.arraycopy(encrypted, 0, all, IV_LENGTH, encrypted.length);
			return Base64.getEncoder().encode(all);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Takes the Base64 text that encrypt returned and gives back the value.
	 */
	public static String decrypt(String key, byte[] encrypted) {
		try {
			byte[] all = Base64.getDecoder().decode(encrypted);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// A wrong key usually fails with BadPaddingException. Bad Base64, or fewer than 16
			// decoded bytes, throws IllegalArgumentException directly.
			cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(all, 0, IV_LENGTH));
			return new String(cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		// The key is the first 16 bytes of SHA-256 of the key text (AES-128). Changing this
		// derivation makes every stored value unreadable.
		return new SecretKeySpec(hash, 0, 16, "AES");
	}
}
