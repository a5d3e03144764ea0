package app.crypto;

/**
 * Shared settings of the local key store helpers.
 */
public class CryptoConfig {
    /** AES key length in bits for keys made by SecureKeyStore.createKey. */
    public static final int KEY_SIZE = 256;
    /** Initialisation vector length in bytes for AesCrypto (one AES block). */
    public static final int IV_SIZE = 16;
}
