/*
 * Provides elliptic-curve and symmetric encryption helpers on Bouncy Castle. A static block fixes
 * the curve and domain parameters once. encrypt draws an ephemeral key pair on DEFAULT_DOMAIN,
 * runs an IES engine against a recipient key such as one from decodePublicKey, and prefixes the
 * result with the compressed ephemeral key. encryptSymmetric and decryptSymmetric derive the same
 * 16-byte AES key from a given secret, so they round-trip, adding Base64 on the way out and
 * removing it on the way in.
 */
package app.bank.request;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.IESEngine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.generators.KDF2BytesGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.IESParameters;
import org.bouncycastle.crypto.params.IESWithCipherParameters;
import org.bouncycastle.crypto.params.KDFParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

public class CryptoUtil {
    public static final ECCurve CURVE_P192;
    public static final ECCurve CURVE_P256;
    public static final ECDomainParameters DEFAULT_DOMAIN;
    public static final ECDomainParameters DOMAIN_P256;
    /**
     * Replaced by initRandom at the start of every encrypt call, before any key pair is drawn from
     * it.
     */
    public static SecureRandom random;

    static {
        // ECCurve.Fp takes the prime, then coefficient a, then coefficient b; the first is written
        // in decimal and the other two in hexadecimal.
        BigInteger toBigInteger = new BigInteger("6277101735386680763835789423207666416083908700390324961279");
        BigInteger toBigInteger2 = new BigInteger("fffffffffffffffffffffffffffffffefffffffffffffffc", 16);
        BigInteger toBigInteger3 = new BigInteger("64210519e59c80e70fa7e9ab72243049feb8deecc146b9b1", 16);
        CURVE_P192 = new ECCurve.Fp(toBigInteger, toBigInteger2, toBigInteger3);
        new ECDomainParameters(CURVE_P192, CURVE_P192.decodePoint(Hex.decode("03188da80eb03090f67cbf20eb43a18800f4ff0afd82ff1012")),
                new BigInteger("ffffffffffffffffffffffff99def836146bc9b1b4d22831", 16), BigInteger.valueOf(1), Hex.decode("3045AE6FC8422f64ED579528D38120EAE12196D5"));
        toBigInteger = new BigInteger("115792089210356248762697446949407573530086143415290314195533631308867097853951");
        toBigInteger2 = new BigInteger("ffffffff00000001000000000000000000000000fffffffffffffffffffffffc", 16);
        toBigInteger3 = new BigInteger("5ac635d8aa3a93e7b3ebbd55769886bc651d06b0cc53b0f63bce3c3e27d2604b", 16);
        CURVE_P256 = new ECCurve.Fp(toBigInteger, toBigInteger2, toBigInteger3);
        // The arguments are the curve, the generator point decoded from its encoding, the order, a
        // cofactor of 1 and the seed.
        DOMAIN_P256 = new ECDomainParameters(CURVE_P256, CURVE_P256.decodePoint(Hex.decode("036b17d1f2e12c4247f8bce6e563a440f277037d812deb33a0f4a13945d898c296")), new BigInteger("ffffffff00000000ffffffffffffffffbce6faada7179e84f3b9cac2fc632551", 16), BigInteger.valueOf(1), Hex.decode("c49d360886e704936a6678e1139d26b7819f7e90"));
        // All key generation and decoding below use DEFAULT_DOMAIN, so changing it changes the
        // curve for encrypt and decodePublicKey together.
        DEFAULT_DOMAIN = DOMAIN_P256;
    }

    /**
     * If SHA1PRNG is unavailable, the exception is only printed and random keeps whatever value it
     * had before.
     */
    public static void initRandom() {
        try {
            random = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    // Encrypts with an ephemeral key pair against the given public key.
    // Output layout: [length of ephemeral public key][ephemeral public key][encrypted data]
    public static byte[] encrypt(byte[] unencryptedData, ECPublicKeyParameters publickey, boolean aes) {
        try {
            byte[] encoded = null;
            ECPrivateKeyParameters ephemeralPrivateKey = null;
            ECPublicKeyParameters ephemeralPublicKey = null;
            ECPoint encodePoint = null;
            initRandom();
            boolean pointAtInfinity = true;
            // Generate ephemeral keys until the shared point is not the point at infinity
            while (pointAtInfinity) {
                ECKeyPairGenerator kpg = new ECKeyPairGenerator();
                kpg.init(new ECKeyGenerationParameters(DEFAULT_DOMAIN, random));
                AsymmetricCipherKeyPair kp = kpg.generateKeyPair();
                ephemeralPrivateKey = (ECPrivateKeyParameters) kp.getPrivate();
                ephemeralPublicKey = (ECPublicKeyParameters) kp.getPublic();
                // The multiplier is the domain cofactor times the ephemeral private scalar. With
                // the cofactor of 1 set above, x equals d, so encodePoint becomes the recipient
                // point times the ephemeral secret.
                BigInteger S = DEFAULT_DOMAIN.getH();
                BigInteger x = new BigInteger(S.toByteArray());
                x = x.multiply(ephemeralPrivateKey.getD());
                encodePoint = publickey.getQ();
                if (encodePoint instanceof ECPoint.F2m) {
                    encodePoint = new ECPoint.F2m(encodePoint.getCurve(), encodePoint.getX(), encodePoint.getY()).multiply(x);
                }
                if (encodePoint instanceof ECPoint.Fp) {
                    encodePoint = new ECPoint.Fp(encodePoint.getCurve(), encodePoint.getX(), encodePoint.getY()).multiply(x);
                }
                // A point at infinity has no X coordinate to use below, so the loop draws another
                // key pair.
                pointAtInfinity = encodePoint.isInfinity();
            }
            // toByteArray is signed, so it adds a leading zero byte when the top bit of X is set.
            // On the 256-bit default field this gives 32 or 33 bytes, or fewer when X starts with
            // zero bytes.
            encoded = encodePoint.getX().toBigInteger().toByteArray();
            ECPoint q = ephemeralPublicKey.getQ();
            byte[] ephemeralPublicEncoded = null;
            // The true flag re-encodes the ephemeral key in compressed form, which is 33 bytes on
            // the 256-bit default curve: a prefix byte plus X.
            if (q instanceof ECPoint.F2m) {
                ephemeralPublicEncoded = new ECPoint.F2m(q.getCurve(), q.getX(), q.getY(), true).getEncoded();
            } else if (q instanceof ECPoint.Fp) {
                ephemeralPublicEncoded = new ECPoint.Fp(q.getCurve(), q.getX(), q.getY(), true).getEncoded();
            }
            IESEngine engine;
            IESParameters derivParam;
            // With aes set, the engine encrypts through padded AES-CBC with a 128-bit cipher key;
            // otherwise it uses its plain KDF stream. Both use KDF2 with SHA-1, HMAC-SHA1 and a
            // 64-bit MAC key, with the shared X bytes as derivation vector and the ephemeral key
            // as encoding vector.
            if (aes) {
                engine = new IESEngine(new ECDHBasicAgreement(), new KDF2BytesGenerator(new SHA1Digest()), new HMac(new SHA1Digest()),
                        new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine())));
                derivParam = new IESWithCipherParameters(encoded, ephemeralPublicEncoded, 64, 128);
            } else {
                engine = new IESEngine(new ECDHBasicAgreement(), new KDF2BytesGenerator(new SHA1Digest()), new HMac(new SHA1Digest()));
                derivParam = new IESParameters(encoded, ephemeralPublicEncoded, 64);
            }
            engine.init(true, ephemeralPrivateKey, publickey, derivParam);
            byte[] s = engine.processBlock(unencryptedData, 0, unencryptedData.length);
            byte[] out = new byte[(s.length + 1)];
            if (ephemeralPublicEncoded != null) {
                // On the default curve, out[0] is 33, bytes 1 to 33 hold the ephemeral key, and
                // the IES output starts at byte 34.
                out = new byte[((ephemeralPublicEncoded.length + 1) + s.length)];
                out[0] = (byte) ephemeralPublicEncoded.length;
                System.arraycopy(ephemeralPublicEncoded, 0, out, 1, ephemeralPublicEncoded.length);
                System.arraycopy(s, 0, out, ephemeralPublicEncoded.length + 1, s.length);
            }
            return out;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    // Derives a 16-byte key from the given key, encrypts the data with it and encodes the result
    public static byte[] encryptSymmetric(byte[] unencryptedData, byte[] key) {
        // decryptSymmetric uses the same fixed KDF vector and key length, which is what makes the
        // two derived keys match.
        KDF2BytesGenerator kdf = new KDF2BytesGenerator(new SHA1Digest());
        KDFParameters kdfParam = new KDFParameters(key, new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        byte[] encKey = new byte[16];
        kdf.init(kdfParam);
        kdf.generateBytes(encKey, 0, encKey.length);
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
        KeyParameter keyParam = new KeyParameter(encKey, 0, encKey.length);
        cipher.init(true, keyParam);
        // getOutputSize leaves room for padding, so out2 is trimmed to the bytes actually written.
        // For example, 20 input bytes give 16 from processBytes and 16 from doFinal, 32 in total,
        // which Base64 turns into 44 bytes.
        int x = cipher.getOutputSize(unencryptedData.length);
        byte[] out1 = new byte[x];
        int k = 0 + cipher.processBytes(unencryptedData, 0, unencryptedData.length, out1, 0);
        try {
            byte[] out2 = new byte[(k + cipher.doFinal(out1, k))];
            System.arraycopy(out1, 0, out2, 0, out2.length);
            return Base64.encode(out2);
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
    }

    // Decodes the data, then decrypts it with the 16-byte key derived from the given key
    public static byte[] decryptSymmetric(byte[] encryptedData, byte[] key) {
        byte[] decoded = Base64.decode(encryptedData);
        KDF2BytesGenerator xkdf = new KDF2BytesGenerator(new SHA1Digest());
        KDFParameters adInfo = new KDFParameters(key, new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        byte[] encKey = new byte[16];
        xkdf.init(adInfo);
        xkdf.generateBytes(encKey, 0, encKey.length);
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
        KeyParameter keyParam = new KeyParameter(encKey, 0, encKey.length);
        cipher.init(false, keyParam);
        // When decrypting, this size is only an upper bound; doFinal strips the padding, so 32
        // decoded bytes that hold a 20-byte message leave out2 at 20 bytes.
        int x = cipher.getOutputSize(decoded.length);
        byte[] out1 = new byte[x];
        int k = 0 + cipher.processBytes(decoded, 0, decoded.length, out1, 0);
        byte[] out2 = null;
        try {
            // A wrong key or damaged data makes doFinal throw, which leaves out2 null, and that
            // null is returned.
            out2 = new byte[(k + cipher.doFinal(out1, k))];
            System.arraycopy(out1, 0, out2, 0, out2.length);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return out2;
    }

    /**
     * Decodes a compressed or uncompressed point on the DEFAULT_DOMAIN curve and wraps it as a
     * public key that encrypt can take.
     */
    public static ECPublicKeyParameters decodePublicKey(byte[] encodedPublicKey) {
        ECDomainParameters domain = DEFAULT_DOMAIN;
        return new ECPublicKeyParameters(domain.getCurve().decodePoint(encodedPublicKey), domain);
    }
}
