/*
 * Opens or creates one BKS key store file and hands out AES keys from it for AesCrypto. The store
 * is loaded once, in the constructor, and kept in memory. createKey changes that in-memory copy
 * and then writes the whole store back to the file, while hasKey and getKey read only the memory
 * copy. Failures to open the store, or to create or read a key, are rethrown as
 * IllegalStateException.
 */
package app.crypto;

import android.content.Context;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * A password-protected key store file ("name".bks, BouncyCastle BKS format) in the app's files
 * directory. Each secret key entry has its own password.
 */
public class SecureKeyStore {
    /**
     * A single shared provider instance, which AesCrypto also uses, so the ciphers and the store
     * come from the same provider.
     */
    static final Provider PROVIDER = new BouncyCastleProvider();

    private final File file;
    private final char[] storePassword;
    private final KeyStore keyStore;

    public SecureKeyStore(Context context, String name, char[] storePassword) {
        // The name "keys" gives the file keys.bks in the app's files directory.
        this.file = new File(context.getFilesDir(), name + ".bks");
        this.storePassword = storePassword;
        try {
            keyStore = KeyStore.getInstance("BKS", PROVIDER);
            // An existing file must open with storePassword, or the constructor throws. A missing
            // file starts an empty store, and no file is written until the first createKey.
            if (file.exists()) {
                InputStream in = new FileInputStream(file);
                try {
                    keyStore.load(in, storePassword);
                } finally {
                    in.close();
                }
            } else {
                keyStore.load(null, storePassword);
            }
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("key store " + file + " cannot be opened", e);
        }
    }

    public boolean hasKey(String alias) {
        try {
            return keyStore.containsAlias(alias);
        } catch (GeneralSecurityException e) {
            // A store error is reported as "no key" instead of being thrown.
            return false;
        }
    }

    /**
     * Makes a new random AES key of CryptoConfig.KEY_SIZE bits, stores it under alias and saves
     * the store file.
     */
    public SecretKey createKey(String alias, char[] keyPassword) {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(CryptoConfig.KEY_SIZE);
            SecretKey key = generator.generateKey();
            // setEntry replaces any entry already held under the alias, so a second createKey with
            // the same alias loses the first key.
            keyStore.setEntry(alias, new KeyStore.SecretKeyEntry(key), new KeyStore.PasswordProtection(keyPassword));
            // FileOutputStream truncates the file and the whole store is written again. If the
            // write fails, the new entry still stays in memory and the exception is still thrown.
            OutputStream out = new FileOutputStream(file);
            try {
                keyStore.store(out, storePassword);
            } finally {
                out.close();
            }
            return key;
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("key " + alias + " cannot be created", e);
        }
    }

    public SecretKey getKey(String alias, char[] keyPassword) {
        try {
            // Returns null when the alias is absent and throws when keyPassword is wrong. The cast
            // expects the entry to be a secret key.
            return (SecretKey) keyStore.getKey(alias, keyPassword);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("key " + alias + " cannot be read", e);
        }
    }
}
