/*
 * Runs an HTTP listener on a free local port and points RequestSender.commandUrl at it. Each
 * command the app sends reaches a Replier, whose text becomes the response body, and every command
 * is also recorded in arrival order. The constructor also publishes a fresh P-256 public key
 * through a system property and routes AsyncTask work to a paused executor, so no background work
 * runs until settle() is called. close() undoes all three changes to shared static state, so each
 * BankLine must be closed before the next is built. The static helpers open and seal command
 * bodies and build an incoming-SMS broadcast.
 */
package app.net;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.bank.request.CryptoUtil;

import com.sun.net.httpserver.HttpServer;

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
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.IESWithCipherParameters;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The bank's command server as far as a test needs it: a listener on 127.0.0.1 that RequestSender is
 * pointed at, which hands each received command to the test's replier and answers with its text. It
 * also holds a P-256 key pair standing for the server's key (BaseCommand reads its public half from
 * bank.server.public.key) and the decryptions a server does. The app's AsyncTasks run when settle() is
 * called.
 */
public final class BankLine implements AutoCloseable {

    /**
     * Written on the HTTP server's own thread and read on the test thread, hence the synchronized
     * list.
     */
    public final List<String> commands = Collections.synchronizedList(new ArrayList<>());
    /** Gives the reply text for each command received; a test may set it after construction. */
    public Replier replier;
    /**
     * The private half, kept so that openKg can reverse what the app seals for the server.
     */
    private final ECPrivateKeyParameters serverKey;
    private final HttpServer server;
    /**
     * AsyncTask work is queued here and runs only when settle() calls runAll.
     */
    private final PausedExecutorService tasks = new PausedExecutorService();
    /**
     * Field initializers run before the constructor body, so this holds the URL as it was before
     * the constructor replaces it; close() puts it back.
     */
    private final String defaultUrl = RequestSender.commandUrl;

    public BankLine(Replier replier) throws Exception {
        this.replier = replier;
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(CryptoUtil.DOMAIN_P256, new SecureRandom()));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        serverKey = (ECPrivateKeyParameters) pair.getPrivate();
        // The public point is published uncompressed and hex-encoded. It has to be set before the
        // app builds its first KG command.
        System.setProperty("bank.server.public.key",
                Hex.toHexString(((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(false)));

        // Port 0 lets the OS choose a free port, which is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mb-server-v2/command.cmd", exchange -> {
            String command = "";
            // Scans the raw query for "command=". The last match wins, and a query without one
            // records an empty command. substring(8) skips the eight characters of "command=", and
            // URLDecoder turns %xx escapes and '+' back into text.
            for (String parameter : exchange.getRequestURI().getRawQuery().split("&")) {
                if (parameter.startsWith("command=")) {
                    command = URLDecoder.decode(parameter.substring(8), "UTF-8");
                }
            }
            commands.add(command);
            byte[] reply;
            try {
                // The replier field is read on every request, so a replier assigned after
                // construction is still used. Its exception is wrapped because the handler may
                // throw only IOException.
                reply = this.replier.reply(command).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
            // A length of -1 tells HttpExchange there is no body, so an empty reply goes out as a
            // bare 200.
            exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        RequestSender.commandUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/mb-server-v2/command.cmd";
        // From here on, the app's AsyncTasks queue on tasks instead of running by themselves.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    /** Runs the app's pending background tasks and main-thread work until nothing is left. */
    public void settle() {
        // Idles the main looper, then runs the queued tasks, and repeats while any task ran. A
        // finished task can post main-thread callbacks that start further tasks. For example:
        // idle, two tasks run, idle again, none run, stop.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (tasks.runAll() > 0);
    }

    @Override
    public void close() {
        // A delay of 0 stops the listener at once. The lines after it restore the static URL, the
        // key property and the AsyncTask executor for the next test.
        server.stop(0);
        RequestSender.commandUrl = defaultUrl;
        System.clearProperty("bank.server.public.key");
        ShadowPausedAsyncTask.reset();
    }

    /** The four-digit tracking id after the two-letter mode of a command or reply. */
    public static String trackingId(String wire) {
        // For a command such as "RG1234…", characters 2 to 5 give "1234".
        return wire.substring(2, 6);
    }

    /** A CG command's text, decrypted with the session key (hex) the client stores as "Key". */
    public static String openCg(String command, String keyHex) {
        // The encrypted text starts after the six characters of mode and tracking id. The key
        // arrives as hex and is decoded to bytes.
        return new String(CryptoUtil.decryptSymmetric(command.substring(6).getBytes(), Hex.decode(keyHex)));
    }

    /** A KG command's text: ECIES with the server's private key, the mirror of CryptoUtil.encrypt. */
    public String openKg(String command) throws Exception {
        // The sealed bytes are laid out as one length byte n, then n bytes of the app's ephemeral
        // public key, then the IES output. An uncompressed P-256 key gives n = 65, so the body
        // starts at byte 66.
        byte[] sealed = Base64.decode(command.substring(6));
        byte[] ephemeral = Arrays.copyOfRange(sealed, 1, 1 + sealed[0]);
        ECPublicKeyParameters ephemeralKey = CryptoUtil.decodePublicKey(ephemeral);
        // The ECDH x-coordinate, as BigInteger bytes, is used again as the KDF derivation vector.
        // The ephemeral key is the encoding vector, with a 64-bit MAC key and a 128-bit AES key.
        // All of these must match CryptoUtil.encrypt exactly.
        byte[] shared = ephemeralKey.getQ().multiply(serverKey.getD()).normalize()
                .getAffineXCoord().toBigInteger().toByteArray();
        IESEngine engine = new IESEngine(new ECDHBasicAgreement(), new KDF2BytesGenerator(new SHA1Digest()),
                new HMac(new SHA1Digest()), new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine())));
        engine.init(false, serverKey, ephemeralKey, new IESWithCipherParameters(shared, ephemeral, 64, 128));
        byte[] body = Arrays.copyOfRange(sealed, 1 + sealed[0], sealed.length);
        return new String(engine.processBlock(body, 0, body.length));
    }

    /** A success reply to command whose body is encrypted with the session key (hex). */
    public static String sealedReply(String command, String body, String keyHex) {
        // The reply reuses the command's tracking id, so the app can pair the reply with its
        // request.
        return "SM" + trackingId(command) + new String(CryptoUtil.encryptSymmetric(body.getBytes(), Hex.decode(keyHex)));
    }

    public interface Replier {
        String reply(String command) throws Exception;
    }

    /** The broadcast Android sends when text arrives by SMS from the number from (an SMS-DELIVER PDU in UCS-2). */
    public static Intent smsReceived(String from, String text) {
        // No service centre, SMS-DELIVER, the sender in swapped BCD digits, protocol 0, UCS-2 coding,
        // a time stamp, then the text's length in bytes and the text.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // The address length counts digits, not bytes. The 0x81 that follows is the GSM
        // type-of-address octet.
        pdu.write(from.length());
        pdu.write(0x81);
        // An odd digit count is padded with F to fill the last byte. Each pair is then swapped, so
        // "55500123" is written as 55 05 10 32.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        // UTF-16BE matches UCS-2 for characters in the Basic Multilingual Plane, and the length
        // written before it counts bytes.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(0x00);
        pdu.write(0x08);
        pdu.write(Hex.decode("52101121430000"), 0, 7);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The broadcast carries the "pdus" array and the "format" extra that the platform's SMS
        // parsing reads from such an intent.
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        return intent;
    }
}
