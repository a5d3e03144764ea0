package app.bank.request;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class CryptoUtil {
    public static final p.c.c.a.b CURVE_P192;
    public static final p.c.c.a.b CURVE_P256;
    public static final p.c.b.w.b DEFAULT_DOMAIN;
    public static final p.c.b.w.b DOMAIN_P256;
    public static SecureRandom random;

    static {
        BigInteger toBigInteger = new BigInteger("6277101735386680763835789423207666416083908700390324961279");
        BigInteger toBigInteger2 = new BigInteger("fffffffffffffffffffffffffffffffefffffffffffffffc", 16);
        BigInteger toBigInteger3 = new BigInteger("64210519e59c80e70fa7e9ab72243049feb8deecc146b9b1", 16);
        CURVE_P192 = new p.c.c.a.b.b_2(toBigInteger, toBigInteger2, toBigInteger3);
        new p.c.b.w.b(CURVE_P192, CURVE_P192.a(p.c.d.b.d.a("03188da80eb03090f67cbf20eb43a18800f4ff0afd82ff1012")),
                new BigInteger("ffffffffffffffffffffffff99def836146bc9b1b4d22831", 16), BigInteger.valueOf(1), p.c.d.b.d.a("3045AE6FC8422f64ED579528D38120EAE12196D5"));
        toBigInteger = new BigInteger("115792089210356248762697446949407573530086143415290314195533631308867097853951");
        toBigInteger2 = new BigInteger("ffffffff00000001000000000000000000000000fffffffffffffffffffffffc", 16);
        toBigInteger3 = new BigInteger("5ac635d8aa3a93e7b3ebbd55769886bc651d06b0cc53b0f63bce3c3e27d2604b", 16);
        CURVE_P256 = new p.c.c.a.b.b_2(toBigInteger, toBigInteger2, toBigInteger3);
        DOMAIN_P256 = new p.c.b.w.b(CURVE_P256, CURVE_P256.a(p.c.d.b.d.a("036b17d1f2e12c4247f8bce6e563a440f277037d812deb33a0f4a13945d898c296")), new BigInteger("ffffffff00000000ffffffffffffffffbce6faada7179e84f3b9cac2fc632551", 16), BigInteger.valueOf(1), p.c.d.b.d.a("c49d360886e704936a6678e1139d26b7819f7e90"));
        DEFAULT_DOMAIN = DOMAIN_P256;
    }

    public static void initRandom() {
        try {
            random = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    // Encrypts with an ephemeral key pair against the given public key.
    // Output layout: [length of ephemeral public key][ephemeral public key][encrypted data]
    public static byte[] encrypt(byte[] unencryptedData, p.c.b.w.f publickey, boolean aes) {
        try {
            byte[] encoded = null;
            p.c.b.w.e ephemeralPrivateKey = null;
            p.c.b.w.f ephemeralPublicKey = null;
            p.c.c.a.e encodePoint = null;
            initRandom();
            boolean pointAtInfinity = true;
            // Generate ephemeral keys until the shared point is not the point at infinity
            while (pointAtInfinity) {
                p.c.b.s.b kpg = new p.c.b.s.b();
                kpg.b(new p.c.b.w.c(DEFAULT_DOMAIN, random));
                p.c.b.a kp = kpg.a();
                ephemeralPrivateKey = (p.c.b.w.e) kp.a();
                ephemeralPublicKey = (p.c.b.w.f) kp.b();
                BigInteger S = DEFAULT_DOMAIN.c();
                BigInteger x = new BigInteger(S.toByteArray());
                x = x.multiply(ephemeralPrivateKey.a());
                encodePoint = publickey.a();
                if (encodePoint instanceof p.c.c.a.e.a) {
                    encodePoint = new p.c.c.a.e.a(encodePoint.d(), encodePoint.e(), encodePoint.f()).h(x);
                }
                if (encodePoint instanceof p.c.c.a.e.b) {
                    encodePoint = new p.c.c.a.e.b(encodePoint.d(), encodePoint.e(), encodePoint.f()).h(x);
                }
                pointAtInfinity = encodePoint.g();
            }
            encoded = encodePoint.e().j().toByteArray();
            p.c.c.a.e q = ephemeralPublicKey.a();
            byte[] ephemeralPublicEncoded = null;
            if (q instanceof p.c.c.a.e.a) {
                ephemeralPublicEncoded = new p.c.c.a.e.a(q.d(), q.e(), q.f(), true).o();
            } else if (q instanceof p.c.c.a.e.b) {
                ephemeralPublicEncoded = new p.c.c.a.e.b(q.d(), q.e(), q.f(), true).m();
            }
            p.c.b.r.b engine;
            p.c.b.w.g_2 derivParam;
            if (aes) {
                engine = new p.c.b.r.b(new p.c.b.p.a(), new p.c.b.s.c(new p.c.b.q.b()), new p.c.b.t.a(new p.c.b.q.b()),
                        new p.c.b.v.c(new p.c.b.u.a(new p.c.b.r.a())));
                derivParam = new p.c.b.w.h_2(encoded, ephemeralPublicEncoded, 64, 128);
            } else {
                engine = new p.c.b.r.b(new p.c.b.p.a(), new p.c.b.s.c(new p.c.b.q.b()), new p.c.b.t.a(new p.c.b.q.b()));
                derivParam = new p.c.b.w.g_2(encoded, ephemeralPublicEncoded, 64);
            }
            engine.d(true, ephemeralPrivateKey, publickey, derivParam);
            byte[] s = engine.e(unencryptedData, 0, unencryptedData.length);
            byte[] out = new byte[(s.length + 1)];
            if (ephemeralPublicEncoded != null) {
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
        p.c.b.s.c kdf = new p.c.b.s.c(new p.c.b.q.b());
        p.c.b.w.j_2 kdfParam = new p.c.b.w.j_2(key, new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        byte[] encKey = new byte[16];
        kdf.b(kdfParam);
        kdf.a(encKey, 0, encKey.length);
        p.c.b.v.c cipher = new p.c.b.v.c(new p.c.b.u.a(new p.c.b.r.a()));
        p.c.b.w.k_2 keyParam = new p.c.b.w.k_2(encKey, 0, encKey.length);
        cipher.d(true, keyParam);
        int x = cipher.c(unencryptedData.length);
        byte[] out1 = new byte[x];
        int k = 0 + cipher.e(unencryptedData, 0, unencryptedData.length, out1, 0);
        try {
            byte[] out2 = new byte[(k + cipher.a(out1, k))];
            System.arraycopy(out1, 0, out2, 0, out2.length);
            return p.c.d.b.a.b(out2);
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
    }

    // Decodes the data, then decrypts it with the 16-byte key derived from the given key
    public static byte[] decryptSymmetric(byte[] encryptedData, byte[] key) {
        byte[] decoded = p.c.d.b.a.a(encryptedData);
        p.c.b.s.c xkdf = new p.c.b.s.c(new p.c.b.q.b());
        p.c.b.w.j_2 adInfo = new p.c.b.w.j_2(key, new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        byte[] encKey = new byte[16];
        xkdf.b(adInfo);
        xkdf.a(encKey, 0, encKey.length);
        p.c.b.v.c cipher = new p.c.b.v.c(new p.c.b.u.a(new p.c.b.r.a()));
        p.c.b.w.k_2 keyParam = new p.c.b.w.k_2(encKey, 0, encKey.length);
        cipher.d(false, keyParam);
        int x = cipher.c(decoded.length);
        byte[] out1 = new byte[x];
        int k = 0 + cipher.e(decoded, 0, decoded.length, out1, 0);
        byte[] out2 = null;
        try {
            out2 = new byte[(k + cipher.a(out1, k))];
            System.arraycopy(out1, 0, out2, 0, out2.length);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return out2;
    }

    public static p.c.b.w.f decodePublicKey(byte[] encodedPublicKey) {
        p.c.b.w.b domain = DEFAULT_DOMAIN;
        return new p.c.b.w.f(domain.a().a(encodedPublicKey), domain);
    }
}
