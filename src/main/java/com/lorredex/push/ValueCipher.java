/*
 * Encrypts and decrypts strings with a password-based cipher. The algorithm name and password are
 * held as hex and rebuilt by hexToString. The salt is the device's ANDROID_ID with 20 iterations,
 * and Base64 is the text form. Both methods return the input unchanged on any failure, so the
 * return value alone does not show whether the text is encrypted. Because the salt comes from
 * ANDROID_ID, text encrypted under one ANDROID_ID does not decrypt under another.
 */
package com.lorredex.push;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class ValueCipher {
    private ValueCipher() {
    }

    private static final String className = ValueCipher.class.getName();

    public static String encrypt(Context context, final String value) {
        try {
            final String crypto_alg = hexToString("504245576974684d4435416e64444553");
            // A null value is encrypted as an empty byte array rather than failing.
            final byte[] utf8Bytes = value != null ? value.getBytes("UTF-8") : new byte[0];
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(crypto_alg);

            final KeySpec keySpec = new PBEKeySpec((hexToString("424548524144")).toCharArray());

            final SecretKey key = factory.generateSecret(keySpec);

            final Cipher cipher = Cipher.getInstance(crypto_alg);
            // If ANDROID_ID is null, getBytes throws, and the catch returns the plain value.
            cipher.init(Cipher.ENCRYPT_MODE, key, new PBEParameterSpec(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes("UTF-8"), 20));

            return new String(Base64.encode(cipher.doFinal(utf8Bytes), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            FileLogger.logErrorWithThrowable(className,
                    "Warning, could not encrypt the value.  It may be stored in plaintext.  " + e.getMessage(), e);
            return value;
        }
    }

    public static String decrypt(Context context, final String value) {
        // Null passes through without touching the cipher.
        if (value == null) {
            return value;
        }

        try {
            final String crypto_alg = hexToString("504245576974684d4435416e64444553");
            // DEFAULT decoding also reads the NO_WRAP output of encrypt, since line breaks are
            // optional for it.
            final byte[] cipherValue = Base64.decode(value, Base64.DEFAULT);
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(crypto_alg);

            final KeySpec keySpec = new PBEKeySpec((hexToString("424548524144")).toCharArray());

            final SecretKey key = factory.generateSecret(keySpec);

            final Cipher cipher = Cipher.getInstance(crypto_alg);
            cipher.init(Cipher.DECRYPT_MODE, key, new PBEParameterSpec(
                    Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID).getBytes("UTF-8"), 20));

            return new String(cipher.doFinal(cipherValue), "UTF-8");
        } catch (Exception e) {
            FileLogger.logErrorWithThrowable(className,
                    "Warning, could not decrypt the value.  It may be stored in plaintext.  " + e.getMessage(), e);
            // A value that is not valid Base64 or fails decryption comes back unchanged.
            return value;
        }
    }

    /**
     * Turns each pair of hex digits into one char; for example, "41" becomes (char) 0x41, which is
     * 'A'. An odd-length input makes the last substring call throw.
     */
    public static String hexToString(String strmultihex) {
        StringBuilder hexstr = new StringBuilder();
        for (int i = 0; i < strmultihex.length(); i += 2) {
            hexstr.append((char) Integer.parseInt(strmultihex.substring(i, i + 2), 16));
        }
        return hexstr.toString();
    }
}
