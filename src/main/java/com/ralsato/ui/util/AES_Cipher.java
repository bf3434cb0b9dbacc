package com.ralsato.ui.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

/** AES/CBC/PKCS5 with a 16-character key and IV; the cipher bytes come back as URL-safe Base64, for a URL. */
public class AES_Cipher {

    /**
     * Returns null if the key or IV is not a valid AES key / 16-byte IV.
     */
    public static String encrypt(String key, String iv, String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            Timber.e(e, "AES encryption failed");
            return null;
        }
    }
}
