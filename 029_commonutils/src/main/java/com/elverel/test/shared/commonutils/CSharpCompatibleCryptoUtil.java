package com.elverel.test.shared.commonutils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password-based encryption in the format .NET writes with Rfc2898DeriveBytes and Aes: a random
 * 16-byte salt, then AES-256-CBC with PKCS7 padding, key (32 bytes) and IV (16 bytes) taken in
 * that order from PBKDF2-HMAC-SHA1 of the password and salt with 1000 iterations; text is UTF-8,
 * and the stored form is Base64 of salt followed by cipher text. The password is set by the
 * caller, or taken from the system property masterPassword.
 */
public final class CSharpCompatibleCryptoUtil
{
    private static final int SALT_LENGTH = 16;
    private static final int KEY_LENGTH = 32;
    private static final int IV_LENGTH = 16;
    /**
     * These four values must match the .NET side. Changing any of them makes stored values
     * impossible to decrypt.
     */
    private static final int ITERATIONS = 1000;

    private static CSharpCompatibleCryptoUtil s_instance;

    private char[] m_password;

    private CSharpCompatibleCryptoUtil()
    {
        String password = System.getProperty("masterPassword");
        // When the property is missing, the password stays null and crypt throws until setPassword
        // is called.
        m_password = (password == null) ? null : password.toCharArray();
    }

    /**
     * The property is read only on the first call; setting masterPassword later has no effect, so
     * use setPassword instead.
     */
    public static synchronized CSharpCompatibleCryptoUtil getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new CSharpCompatibleCryptoUtil();
        }
        return s_instance;
    }

    public synchronized void setPassword(String password)
    {
        // A null password throws NullPointerException here.
        m_password = password.toCharArray();
    }

    public String encryptAndEncode(String plainText)
    {
        byte[] salt = new byte[SALT_LENGTH];
        // A fresh salt per call, so encrypting the same text twice gives different output, and
        // both decrypt to the same text.
        new SecureRandom().nextBytes(salt);
        byte[] cipherText = crypt(Cipher.ENCRYPT_MODE, salt, plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(salt.length + cipherText.length).put(salt).put(cipherText).array());
    }

    public String decodeAndDecrypt(String encoded)
    {
        byte[] data = Base64.getDecoder().decode(encoded);
        // Base64 input that is not valid has already thrown IllegalArgumentException. Decoded data
        // shorter than 16 bytes makes the next copyOfRange throw IllegalArgumentException too.
        byte[] salt = Arrays.copyOfRange(data, 0, SALT_LENGTH);
        byte[] plain = crypt(Cipher.DECRYPT_MODE, salt, Arrays.copyOfRange(data, SALT_LENGTH, data.length));
        return new String(plain, StandardCharsets.UTF_8);
    }

    /**
     * Synchronized with setPassword, so a password change can't land in the middle of a key
     * derivation.
     */
    private synchronized byte[] crypt(int mode, byte[] salt, byte[] input)
    {
        if (m_password == null)
        {
            throw new IllegalStateException("No password set: call setPassword or set the system property masterPassword");
        }
        try
        {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // One derivation of (32 + 16) * 8 = 384 bits; bytes 0 to 31 become the key and bytes
            // 32 to 47 the IV.
            byte[] keyAndIv = factory.generateSecret(new PBEKeySpec(m_password, salt, ITERATIONS, (KEY_LENGTH + IV_LENGTH) * 8)).getEncoded();
            // For AES, Java's PKCS5Padding pads to 16-byte blocks, the same bytes as PKCS7.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(keyAndIv, 0, KEY_LENGTH, "AES"), new IvParameterSpec(keyAndIv, KEY_LENGTH, IV_LENGTH));
            return cipher.doFinal(input);
        }
        catch (GeneralSecurityException e)
        {
            // A wrong password or corrupt data usually ends up here as a BadPaddingException when
            // decrypting.
            throw new IllegalArgumentException("Could not " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " the value: " + e.getMessage(), e);
        }
    }
}
