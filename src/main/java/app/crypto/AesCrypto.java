/*
 * Encrypts and decrypts text with a secret key, using the transformation given at construction and
 * the provider that SecureKeyStore holds. The text is UTF-8 encoded, and the IV travels in front
 * of the ciphertext, so decrypt needs no separate IV. Security exceptions are rethrown as
 * IllegalStateException.
 */
package app.crypto;

import org.bouncycastle.util.encoders.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * AES in a block mode with an IV (e.g. "AES/CBC/PKCS7Padding"). encrypt returns Base64 of a fresh
 * random IV followed by the ciphertext.
 */
public class AesCrypto {
    private final String transformation;

    public AesCrypto(String transformation) {
        this.transformation = transformation;
    }

    public String encrypt(String plainText, SecretKey key) {
        try {
            byte[] iv = new byte[CryptoConfig.IV_SIZE];
            // A new random IV for every call means the same text under the same key gives
            // different output each time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(transformation, SecureKeyStore.PROVIDER);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // The layout is IV_SIZE (16) bytes of IV, then the ciphertext. Under CBC with PKCS7
            // padding, 5 bytes of text give 16 bytes of ciphertext, so 32 bytes in all before
            // Base64.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return new String(Base64.encode(out), StandardCharsets.US_ASCII);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES encryption failed", e);
        }
    }

    /**
     * The inverse of encrypt: Base64 of IV followed by ciphertext back to the text.
     */
    public String decrypt(String encrypted, SecretKey key) {
        try {
            byte[] in = Base64.decode(encrypted);
            Cipher cipher = Cipher.getInstance(transformation, SecureKeyStore.PROVIDER);
            // The first IV_SIZE bytes of the decoded input are the IV, and the cipher reads the
            // ciphertext from offset IV_SIZE to the end.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, CryptoConfig.IV_SIZE));
            return new String(cipher.doFinal(in, CryptoConfig.IV_SIZE, in.length - CryptoConfig.IV_SIZE), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES decryption failed", e);
        }
    }
}
