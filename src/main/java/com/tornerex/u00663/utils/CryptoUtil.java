package com.tornerex.u00663.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Encrypts what the app sends of the user's own data, such as the phone number.
 */
public class CryptoUtil {
    private static final String ALGORITHM = "PBEWithMD5AndDES";
    private static final char[] PASSWORD = "u00663-pbe-key".toCharArray();
    private static final byte[] SALT = {(byte) 0x6d, (byte) 0x1f, (byte) 0x3a, (byte) 0xc4, (byte) 0x52, (byte) 0x0b, (byte) 0xe7, (byte) 0x98};
    private static final int ITERATIONS = 20;

    /** PBE encryption of text, as Base64 without line breaks. */
    public static String encryptoPBE(String text) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new PBEKeySpec(PASSWORD)),
                    new PBEParameterSpec(SALT, ITERATIONS));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
