/*
 * Tests NFC card payment against a bank server started before and stopped after each test.
 * cityCards opens the login screen's city card screen on a registered device with NFC on. From
 * there a test registers a second number with the code from the bank's SMS, syncs its cards, and
 * taps a card to start MyHostApduService. The service is then built from the started intent and
 * fed SELECT APDUs. exhibitionHost serves a small JPEG through a loopback HTTP proxy and sets
 * JVM-wide proxy properties, which the map test clears in finally.
 */
package com.lorredex.shahrbank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.HostApduService;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.bank.request.StringUtil;
import app.banking.ui.SecurePreferences;
import app.ui.alert.MessageDialog;

import com.lorredex.shahrbank.fragment.nfc.MyHostApduService;
import com.sun.net.httpserver.HttpServer;

import host.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import standin.bank.BankServer;

import uk.co.senab.photoview.PhotoView;

/** NFC card payment: city cards of a second number, their sync, and paying at a reader through the HCE service. */
@RunWith(RobolectricTestRunner.class)
public class NfcCardTest {

    /** The second number whose city cards the device takes (bank.json "nfcCityCards"). */
    private static final String CARD_HOLDER = "09120000003";

    private BankServer bank;

    @Before
    public void startBank() throws Exception {
        bank = StandIn.start();
    }

    @After
    public void stopBank() {
        bank.stop();
    }

    /**
     * A second number is registered by its SMS code, its city cards sync, and a card pays at a reader; a card
     * whose expiry has passed asks for an update instead.
     */
    @Test
    public void cityCardsSyncAndPayAtAReader() {
        BeforeLoginActivity nfc = cityCards();
        BranchNfcRig.type(nfc, R.id.editText_fragment_nfc_register_number, CARD_HOLDER);
        StandIn.click(nfc.findViewById(R.id.button_fragment_nfc_register_confirm));
        StandIn.settle();
        // Keeps only the digits of the bank's SMS text, leaving the code to type.
        BranchNfcRig.type(nfc, R.id.editText_fragment_nfc_enter_code, bank.lastSmsTo(CARD_HOLDER).replaceAll("\\D", ""));
        StandIn.click(nfc.findViewById(R.id.button_fragment_nfc_enter_code_confirm));
        StandIn.settle();
        // Sync runs only after the code is confirmed. Settling before the list is read lets the
        // bank's reply be handled first.
        StandIn.click(nfc.findViewById(R.id.imageView_activity_before_login_sync));
        StandIn.settle();

        ListView cards = nfc.findViewById(R.id.listView_fragment_nfc_card_list);
        // The number has two cards: row 0 pays, and row 1 has a passed expiry and is refused
        // below.
        assertEquals(2, cards.getAdapter().getCount());
        StandIn.tapRow(cards, 0);
        // Tapping a card starts the HCE service with an intent whose "Token" extra is what a
        // reader should receive.
        Intent started = BranchNfcRig.startedService(nfc, MyHostApduService.class);
        String token = started.getStringExtra("Token");
        // Built from the same started intent and given a start command, so the service holds the
        // chosen card just as it does after the app starts it.
        MyHostApduService service = Robolectric.buildService(MyHostApduService.class, started).create().startCommand(0, 1).get();
        // The expected answer is the token followed by the card's four-character expiry, read as
        // ASCII; the expiry here is "0712".
        byte[] answer = service.processCommandApdu(MyHostApduService.buildSelectApdu("F222222222"), null);
        assertEquals(token + "0712", new String(answer, StandardCharsets.US_ASCII));

        StandIn.tapRow(cards, 1);
        // The expired card gets the update message instead of starting a payment.
        assertEquals(nfc.getString(R.string.please_update_your_nfc_card), BranchNfcRig.shownMessage());
    }

    /** Logged in, an own card picked from the NFC list gets its payment token and is kept for NFC payment. */
    @Test
    public void ownCardActivatedForNfcPayment() {
        HomeActivity home = BranchNfcRig.loggedIn(bank);
        // ownCard sets up the one card the NFC list is then expected to show.
        BranchNfcRig.ownCard(home, "5047060000000016");
        RecyclerView tiles = home.findViewById(R.id.homeList);
        // Tile 9 may lie outside the laid-out range. Scrolling and idling creates its view holder,
        // so findViewHolderForAdapterPosition does not return null.
        tiles.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.click(tiles.findViewHolderForAdapterPosition(9).itemView);
        shadowOf(Looper.getMainLooper()).idle();
        ListView services = home.findViewById(R.id.listView_fragment_public_service);
        // Row 6 of the public services list opens the NFC card list.
        StandIn.tapRow(services, 6);
        shadowOf(Looper.getMainLooper()).idle();

        ListView cards = home.findViewById(R.id.listView_fragment_nfc_card_list);
        assertEquals(1, cards.getAdapter().getCount());
        StandIn.tapRow(cards, 0);
        // Tapping the card raises a MessageDialog, and its confirm button sends the token request.
        StandIn.click(((MessageDialog) ShadowDialog.getLatestDialog()).confirmButton);
        StandIn.settle();
        assertEquals(home.getString(R.string.your_card_activated_for_nfc_pay), BranchNfcRig.shownMessage());
        // Both lists are stored encrypted, and decrypted turns each entry back into plain text for
        // comparison. The card list and expiry list stay index-aligned, with one entry each here.
        SecurePreferences prefs = new SecurePreferences(home);
        assertEquals(List.of("5047060000000016"), decrypted(prefs.getEncryptedStringList("NFCCardList")));
        assertEquals(List.of("0612"), decrypted(prefs.getEncryptedStringList("NFCExpireDateList")));
    }

    /**
     * The HCE service answers only the reader's SELECT of the app's AID, only while a card is chosen, and
     * not after the reader leaves: anything else gets the failure word.
     */
    @Test
    public void readerGetsTheTokenOnlyForItsSelectWhileACardIsChosen() {
        // F222222222 is the AID the service answers; F111111111 below is a different AID it must
        // refuse.
        byte[] select = MyHostApduService.buildSelectApdu("F222222222");
        // A service created without a start intent has no chosen card. Even the right SELECT gets
        // the two-byte failure word, which is compared as two zero bytes.
        MyHostApduService idle = Robolectric.buildService(MyHostApduService.class).create().get();
        assertArrayEquals(new byte[2], idle.processCommandApdu(select, null));

        // The screen the card was chosen on, where the service shows its "hold to the reader" dialog.
        ((AppApplication) idle.getApplication()).setCurrentActivity(Robolectric.setupActivity(AppCompatActivity.class));
        // The intent carries a card the way the list screen sends it, as token and expiry; the
        // expected answer is the two joined.
        Intent card = new Intent().putExtra("Token", "A1B2C3D4E5F60718").putExtra("ExpireDate", "0712");
        MyHostApduService service = Robolectric.buildService(MyHostApduService.class, card).create().startCommand(0, 1).get();
        // A SELECT for another AID is refused even while a card is chosen.
        assertArrayEquals(new byte[2], service.processCommandApdu(MyHostApduService.buildSelectApdu("F111111111"), null));
        assertEquals("A1B2C3D4E5F607180712", new String(service.processCommandApdu(select, null), StandardCharsets.US_ASCII));
        // After link loss the chosen card is dropped, so the same SELECT that just succeeded now
        // fails.
        service.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS);
        assertArrayEquals(new byte[2], service.processCommandApdu(select, null));
    }

    /** On the city card list the map button shows the exhibition's map image, fetched from its host. */
    @Test
    public void exhibitionMapImage() throws Exception {
        // The proxy is in place before the screen opens, so the image download reaches the local
        // server.
        HttpServer host = exhibitionHost();
        try {
            BeforeLoginActivity nfc = cityCards();
            // The device's own number needs no code: the card list opens at once.
            StandIn.click(nfc.findViewById(R.id.button_fragment_nfc_register_confirm));
            shadowOf(Looper.getMainLooper()).idle();
            View mapButton = nfc.findViewById(R.id.imageView_activity_before_login_map);
            // The button must be both visible and enabled, so that the click below is one a user
            // could make.
            assertTrue(mapButton.isShown() && mapButton.isEnabled());
            StandIn.click(mapButton);
            shadowOf(Looper.getMainLooper()).idle();

            PhotoView image = nfc.findViewById(R.id.photo_view);
            // The image loads off the main thread. The loop polls up to 100 times at 50 ms, about
            // five seconds, idling the main looper each time to deliver the result. If it never
            // arrives, getDrawable stays null and the next line throws.
            for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A width of 8 matches the 8x8 JPEG the host serves, showing that the drawable is that
            // image.
            assertEquals(8, image.getDrawable().getIntrinsicWidth());
            assertEquals(View.GONE, nfc.findViewById(R.id.textView_nfc_show_map).getVisibility());
        } finally {
            // Stops the server at once and clears the proxy properties. They are JVM-wide and
            // would otherwise send later HTTP requests to a closed port.
            host.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /**
     * The exhibition's image host (http://maps.example): a local server with an 8x8 JPEG at the image's path,
     * reached as the HTTP proxy, since the name cannot be had here.
     */
    private static HttpServer exhibitionHost() throws Exception {
        // A black 8x8 RGB image encoded as JPEG in memory; these bytes answer the one known path.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // Port 0 lets the system pick a free loopback port. The actual port is read back below for
        // the proxy property.
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host.createContext("/", exchange -> {
            // A request sent through an HTTP proxy carries the absolute URI, so the whole URL is
            // compared. Anything else gets 404 with a length of -1, meaning no body.
            boolean found = exchange.getRequestURI().toString().equals("http://maps.example/uploads/image_10027.jpg");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? jpeg.size() : -1);
            if (found) {
                exchange.getResponseBody().write(jpeg.toByteArray());
            }
            exchange.close();
        });
        host.start();
        // These are the JDK's properties for routing plain HTTP through a proxy, so the image
        // request goes to this server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(host.getAddress().getPort()));
        return host;
    }

    /**
     * Decrypts each stored entry in order, so the result lines up index for index with the stored
     * list.
     */
    private static List<String> decrypted(List<String> stored) {
        List<String> plain = new ArrayList<>();
        for (String value : stored) {
            plain.add(StringUtil.decrypt(value));
        }
        return plain;
    }

    /** The login screen's NFC city cards on a registered device whose NFC is on. */
    private BeforeLoginActivity cityCards() {
        LoginActivity login = BranchNfcRig.registered(bank);
        // NFC is switched on through Robolectric shadows before the button is clicked, both as a
        // system feature and on the default adapter.
        shadowOf(login.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(login)).setEnabled(true);
        StandIn.click(login.findViewById(R.id.button_activity_login_nfc_city_cards));
        // The city cards button starts BeforeLoginActivity, and idling runs its first fragment
        // transaction.
        BeforeLoginActivity nfc = StandIn.next(login, BeforeLoginActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return nfc;
    }
}
