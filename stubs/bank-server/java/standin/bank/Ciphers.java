package standin.bank;

// Stands in for the bank command server's cryptography: the server side of the app's key exchange
// (ECIES on P-256, app.bank.request.CryptoUtil.encrypt) and of its session cipher (CryptoUtil.encryptSymmetric).
// Written here on BouncyCastle; it does not call the app's code.

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.nist.NISTNamedCurves;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.InvalidCipherTextException;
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
import org.bouncycastle.crypto.params.IESWithCipherParameters;
import org.bouncycastle.crypto.params.KDFParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/** The server's own P-256 key pair, made at start, and the two ciphers of the wire protocol. */
final class Ciphers {

    private static final X9ECParameters P256 = NISTNamedCurves.getByName("P-256");
    private static final ECDomainParameters DOMAIN =
            new ECDomainParameters(P256.getCurve(), P256.getG(), P256.getN(), P256.getH(), P256.getSeed());
    private static final byte[] SESSION_KDF_IV = {1, 2, 3, 4, 5, 6, 7, 8};

    private final ECPrivateKeyParameters privateKey;
    private final ECPublicKeyParameters publicKey;

    Ciphers() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(DOMAIN, new SecureRandom()));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        privateKey = (ECPrivateKeyParameters) pair.getPrivate();
        publicKey = (ECPublicKeyParameters) pair.getPublic();
    }

    /** The public key as the app holds it: the uncompressed point in hex. */
    String publicKeyHex() {
        return Hex.toHexString(publicKey.getQ().getEncoded(false));
    }

    /**
     * Opens a KG command: Base64 of [length][the client's ephemeral public key, compressed][IES output].
     * The IES derivation value is the x coordinate of the shared point, as the client computes it.
     */
    String openKeyExchange(String base64) throws InvalidCipherTextException {
        byte[] data = Base64.decode(base64);
        int length = data[0];
        byte[] ephemeral = Arrays.copyOfRange(data, 1, 1 + length);
        ECPoint clientPoint = DOMAIN.getCurve().decodePoint(ephemeral);
        BigInteger shared = clientPoint.multiply(DOMAIN.getH().multiply(privateKey.getD())).normalize()
                .getAffineXCoord().toBigInteger();
        IESEngine engine = new IESEngine(new ECDHBasicAgreement(), new KDF2BytesGenerator(new SHA1Digest()),
                new HMac(new SHA1Digest()), new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine())));
        engine.init(false, privateKey, new ECPublicKeyParameters(clientPoint, DOMAIN),
                new IESWithCipherParameters(shared.toByteArray(), ephemeral, 64, 128));
        byte[] plain = engine.processBlock(data, 1 + length, data.length - 1 - length);
        return new String(plain, StandardCharsets.UTF_8);
    }

    /** Session cipher: AES-128-CBC (zero IV, PKCS7) under KDF2-SHA1(session key, 1..8), Base64 text. */
    static String seal(String text, byte[] sessionKey) {
        try {
            return new String(Base64.encode(run(true, text.getBytes(StandardCharsets.UTF_8), sessionKey)),
                    StandardCharsets.US_ASCII);
        } catch (InvalidCipherTextException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The inverse of seal; null when the text was not sealed with this key. */
    static String open(String base64, byte[] sessionKey) {
        try {
            return new String(run(false, Base64.decode(base64), sessionKey), StandardCharsets.UTF_8);
        } catch (InvalidCipherTextException | RuntimeException e) {
            return null;
        }
    }

    private static byte[] run(boolean encrypt, byte[] input, byte[] sessionKey) throws InvalidCipherTextException {
        KDF2BytesGenerator kdf = new KDF2BytesGenerator(new SHA1Digest());
        kdf.init(new KDFParameters(sessionKey, SESSION_KDF_IV));
        byte[] aesKey = new byte[16];
        kdf.generateBytes(aesKey, 0, aesKey.length);
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
        cipher.init(encrypt, new KeyParameter(aesKey));
        byte[] out = new byte[cipher.getOutputSize(input.length)];
        int length = cipher.processBytes(input, 0, input.length, out, 0);
        length += cipher.doFinal(out, length);
        return Arrays.copyOf(out, length);
    }
}
