package com.elverel.test.shared.commonutils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 * Helper class holding encryption functions.
 */
public class CryptoUtil {
	private static Logger s_logger = Logger.getLogger(CryptoUtil.class);
	private static final String ENCRYPTION_ALGORITHM = "AES/GCM/NoPadding";
	private static final int GCM_IV_LENGTH = 12;
	private static final int GCM_TAG_LENGTH = 16;

	private Cipher m_cipher;
	private SecretKey m_key;

	/**
	 * Initialize the encryption engine.
	 *
	 * @param secret secret key used for encryption, should be base64 encoded of random value
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 */
	public void init(String secret) throws NoSuchAlgorithmException, NoSuchPaddingException {
		try {
			// The key is the raw bytes of the secret string in the platform charset, not its
			// Base64 decoding, so it must be 16, 24 or 32 bytes for AES.
			m_key = new SecretKeySpec(secret.getBytes(), "AES");
			m_cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException ex) {
			s_logger.warn("Crypto init failed, bailing out. " + ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Encrypt the input value.
	 *
	 * @param input plain text string
	 * @return encrypted string as base64
	 */
	public String encrypt(String input) {
		try {
			byte[] inputBytes = input.getBytes();
			byte[] iv = generateIV();
			// A fresh random IV on every call keeps each (key, IV) pair unique, which GCM
			// requires. The tag length is given in bits, 16 * 8 = 128.
			m_cipher.init(Cipher.ENCRYPT_MODE, m_key, new GCMParameterSpec(GCM_TAG_LENGTH * 8, iv));
			byte[] encrypted = m_cipher.doFinal(inputBytes);

			// The layout is the 12-byte IV followed by the ciphertext with its 16-byte tag; a
			// 5-byte input gives 12 + 5 + 16 = 33 bytes, which is 44 Base64 characters.
			byte[] output = new byte[encrypted.length + iv.length];
			System.arraycopy(iv, 0, output, 0, iv.length);
			System.arraycopy(encrypted, 0, output, iv.length, encrypted.length);
			return Base64.getEncoder().encodeToString(output);
		} catch (InvalidKeyException | IllegalBlockSizeException | BadPaddingException
			| NoSuchAlgorithmException | InvalidAlgorithmParameterException ex) {
			s_logger.warn("Encryption failed. " + ex.getMessage());
		}
		// Any crypto failure is logged and reported to the caller as null.
		return null;
	}

	/**
	 * Decrypt an input value.
	 *
	 * @param inputBase64 base64 encoded with its IV as a prefix for the ciphertext.
	 * @return plain text decrypted value
	 */
	public String decrypt(String inputBase64) {
		try {
			byte[] inputBytes = Base64.getDecoder().decode(inputBase64);
			// The first 12 bytes are the IV, matching the layout written by encrypt.
			byte[] iv = Arrays.copyOfRange(inputBytes, 0, GCM_IV_LENGTH);
			m_cipher.init(Cipher.DECRYPT_MODE, m_key, new GCMParameterSpec(GCM_TAG_LENGTH * 8, iv));
			// The GCM tag is checked here, so a wrong key or altered input throws
			// AEADBadTagException, a BadPaddingException, and the method returns null.
			byte[] decrypted = m_cipher.doFinal(inputBytes, iv.length, inputBytes.length - iv.length);
			// Decodes with the platform charset, which matches encrypt only when both run with the
			// same default charset.
			return new String(decrypted);
		} catch (InvalidKeyException | InvalidAlgorithmParameterException | BadPaddingException | IllegalBlockSizeException ex) {
			s_logger.warn("Decryption failed. " + ex.getMessage());
		}
		return null;
	}

	private byte[] generateIV() throws NoSuchAlgorithmException {
		try {
			// NoSuchAlgorithmException propagates to encrypt, which logs it and returns null.
			SecureRandom secRandom = SecureRandom.getInstance("SHA1PRNG");
			byte[] iv = new byte[GCM_IV_LENGTH];
			secRandom.nextBytes(iv);
			return iv;
		} catch (NoSuchAlgorithmException ex) {
			throw ex;
		}
	}
}
