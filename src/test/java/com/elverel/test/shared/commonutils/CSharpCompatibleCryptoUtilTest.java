package com.elverel.test.shared.commonutils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CSharpCompatibleCryptoUtilTest
{
    /**
     * Made outside Java: PBKDF2-HMAC-SHA1 (1000 rounds) of "master-of-test" and salt 00112233..ff
     * gave key and IV, openssl enc -aes-256-cbc encrypted the UTF-8 text, salt and cipher text were
     * Base64-encoded together, as .NET's Rfc2898DeriveBytes and Aes write it.
     */
    private static final String ENCRYPTED_ELSEWHERE = "ABEiM0RVZneImaq7zN3u/6RzhXfHiBwsceC14nqe6zncKcPbTAHRHoukw/2oRL6M";

    @Test
    public void readsWhatTheDotNetFormatWritesAndWritesWhatItReads()
    {
        CSharpCompatibleCryptoUtil crypto = CSharpCompatibleCryptoUtil.getInstance();
        // Each test sets the password itself, right before decrypting, instead of relying on one
        // set earlier.
        crypto.setPassword("master-of-test");

        assertEquals("Secret p\u00e4ss 123", crypto.decodeAndDecrypt(ENCRYPTED_ELSEWHERE));
        // The round trip checks what this side writes, in addition to reading the text made
        // outside Java above.
        assertEquals("another one", crypto.decodeAndDecrypt(crypto.encryptAndEncode("another one")));
    }

    /**
     * A wrong password must fail with IllegalArgumentException and not hand back garbled text.
     */
    @Test(expected = IllegalArgumentException.class)
    public void wrongPasswordDoesNotDecrypt()
    {
        CSharpCompatibleCryptoUtil crypto = CSharpCompatibleCryptoUtil.getInstance();
        crypto.setPassword("not-the-password");
        crypto.decodeAndDecrypt(ENCRYPTED_ELSEWHERE);
    }
}
