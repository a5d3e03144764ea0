package standin.giftcard;

// Stands in for the gift-card image server (the catalogue's fileServerUrl and the setting giftcard.server.url,
// http://giftcard.example:3344/, which cannot be had): an HTTP server on this machine that answers
// GET /<image id>.png, for each image and thumbnail id of the gift-card catalogue in stubs/bank-server/bank.json,
// with one plain placeholder picture (PNG, one solid shape), and any other path with 404. The start host runs it
// in-process, once for the whole run.

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

public final class GiftCardServer {

    private final Set<String> paths = new HashSet<>();
    private final byte[] png;
    private HttpServer http;

    private GiftCardServer(File bankJson) throws IOException {
        JsonNode giftCards = new ObjectMapper().readTree(bankJson).path("cardServices").path("giftCards");
        for (JsonNode category : giftCards.path("categoryAndImageResponseList")) {
            paths.add("/" + category.path("giftCardCategory").path("thumbnailId").asText() + ".png");
            for (JsonNode id : category.path("imageIds")) {
                paths.add("/" + id.asText() + ".png");
            }
        }
        png = placeholder();
    }

    /** Reads the catalogue from stubs/bank-server/bank.json and serves on 127.0.0.1 on a free port. */
    public static GiftCardServer start() throws IOException {
        GiftCardServer server = new GiftCardServer(new File("stubs/bank-server/bank.json"));
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        System.out.println("[gift-card stand-in] serving " + server.url());
        return server;
    }

    /** The address to set as giftcard.server.url. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        boolean known = exchange.getRequestMethod().equals("GET") && paths.contains(exchange.getRequestURI().getPath());
        if (known) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(known ? 200 : 404, known ? png.length : -1);
        if (known) {
            exchange.getResponseBody().write(png);
        }
        exchange.close();
    }

    /** 320 x 200, a card's proportions: one filled circle on a plain ground. */
    private static byte[] placeholder() throws IOException {
        BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D canvas = image.createGraphics();
        canvas.setColor(new Color(0xECEFF1));
        canvas.fillRect(0, 0, 320, 200);
        canvas.setColor(new Color(0x26A69A));
        canvas.fillOval(110, 50, 100, 100);
        canvas.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
