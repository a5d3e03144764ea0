package standin.bank;

// Stands in for the bank's command server, https://mobile.bank.example/mb-server-v2/command.cmd, and for
// the SMS centre behind it: an HTTPS server on this machine with the TLS identity the app pins (live.p12),
// its own P-256 key pair for key exchanges, and the bank's data from bank.json. Tests and the start host
// run it in-process; state changes live in memory.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BankServer {

    public static final String PATH = "/mb-server-v2/command.cmd";
    /** The host name the app's URL and the pinned certificate carry; the hosts file maps it to this machine. */
    public static final String HOST = "mobile.bank.example";

    private final File home;
    private final Bank bank;
    private final Ciphers ciphers = new Ciphers();
    private final CommandTable commands = new CommandTable();
    private final List<String[]> smsSent = new ArrayList<>();
    private HttpsServer http;

    private BankServer(File home) throws IOException {
        this.home = home;
        bank = Bank.load(new File(home, "bank.json"));
        AccountCommands.register(commands, bank, this);
        WalletCommands.register(commands, bank, this);
        SejamCommands.register(commands, bank, this);
        DepositCommands.register(commands, bank, this);
        HomeCommands.register(commands, bank);
        BranchCommands.register(commands, bank, this);
        CardCommands.register(commands, bank, this);
    }

    /** Loads stubs/bank-server/bank.json and serves on 127.0.0.1 on a free port. */
    public static BankServer start() throws Exception {
        BankServer server = new BankServer(new File("stubs/bank-server"));
        server.listen();
        return server;
    }

    private void listen() throws Exception {
        KeyStore identity = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(home, "live.p12"))) {
            identity.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(identity, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls));
        http.createContext(PATH, this::serve);
        http.start();
        System.out.println("[bank stand-in] serving " + commandUrl());
    }

    public void stop() {
        http.stop(0);
    }

    /** The address to set as bank.command.url. */
    public String commandUrl() {
        return "https://" + HOST + ":" + http.getAddress().getPort() + PATH;
    }

    /** The key to set as bank.server.public.key. */
    public String publicKey() {
        return ciphers.publicKeyHex();
    }

    /** The last SMS the bank sent to this mobile number (0 or not in front), or null. */
    public synchronized String lastSmsTo(String mobile) {
        String text = null;
        for (String[] sms : smsSent) {
            if (sms[0].equals(Bank.mobile(mobile))) {
                text = sms[1];
            }
        }
        return text;
    }

    /** What the SMS centre would deliver to the customer's phone; printed, as the phone would show it. */
    synchronized void sendSms(String mobile, String text) {
        smsSent.add(new String[]{mobile, text});
        System.out.println("[bank stand-in] SMS to 0" + mobile + ": " + text);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String reply = answer(query.get("command"), query.get("mobile"), query.get("nationalCode"),
                "true".equals(query.get("viaFingerprint")));
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** An SMS from a customer's phone to the bank's number: the command, answered by SMS. */
    public String receiveSms(String fromMobile, String text) {
        return answer(text, fromMobile, "", false);
    }

    /** Opens one command (mode + tracking id + text), runs its handler and gives the reply line. */
    synchronized String answer(String command, String mobile, String nationalCode, boolean viaFingerprint) {
        if (command == null || command.length() < 6) {
            return "";
        }
        Request request = new Request(command.substring(0, 2), command.substring(2, 6), mobile, nationalCode, viaFingerprint);
        String text = command.substring(6);
        String reply;
        try {
            switch (request.mode) {
                case "RG":
                case "SP":
                    request.read(text, 0);
                    break;
                case "KG":
                    String exchange;
                    try {
                        exchange = ciphers.openKeyExchange(text);
                    } catch (Exception e) {
                        return log(request, request.error("INVALID_MESSAGE", "not sealed with this server's key"));
                    }
                    request.read(exchange, 40);
                    break;
                case "CG":
                    request.session = bank.sessions.get(request.mobile);
                    String opened = request.session == null ? null : Ciphers.open(text, request.session.key);
                    if (opened == null) {
                        return log(request, request.error("INVALID_MESSAGE", "no session key for this device"));
                    }
                    request.read(opened, 100);
                    break;
                default:
                    return log(request, request.error("INVALID_MESSAGE", "unknown mode"));
            }
            reply = commands.run(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = request.error("UNKNOWN_ERR", String.valueOf(e.getMessage()));
        }
        return log(request, reply);
    }

    private static String log(Request request, String reply) {
        System.out.println("[bank stand-in] " + request.mode + ("CG".equals(request.mode) && request.key != null ? " " + request.key : "") + " from 0" + request.mobile
                + " -> " + reply.substring(0, Math.min(reply.length(), 2)) + (reply.startsWith("EM") ? " " + reply.substring(6) : ""));
        return reply;
    }
}
