package app.bank.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import app.account.RegistrationRequest;
import app.account.SyncDataRequest;
import app.banking.ui.SecurePreferences;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BaseCommandTest {

    private Context context;
    private SecurePreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = new SecurePreferences(context);
        prefs.putEncryptedString("Counter", "9999");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @Test
    public void registrationIsSentPlainAndRecordedInTheHistory() {
        String wire = new RegistrationRequest(context, "09120000001", "0012345678").buildRequest(context);

        assertTrue(wire, wire.startsWith("RG"));
        String trackingId = wire.substring(2, 6);
        assertTrue(trackingId.matches("\\d{4}"));
        assertEquals("5039999" + "09120000001~0012345678~YTFiMmMz\n", wire.substring(6));

        assertEquals("9998", prefs.getEncryptedString("Counter"));
        assertEquals("0012345678", prefs.getEncryptedString("NationalCode"));
        ArrayList<String> ids = prefs.getEncryptedStringList("TrackingIdList");
        ArrayList<String> codes = prefs.getEncryptedStringList("CommandCodeList");
        assertEquals(ids.indexOf(trackingId), codes.indexOf("REGISTRATION"));
        assertTrue(prefs.getEncryptedStringList("JsonObjectList").get(0).contains("\"status\":\"2\""));
    }

    @Test
    public void commandIsPaddedAndEncryptedWithTheStoredKey() {
        String key = "00112233445566778899aabbccddeeff";
        prefs.putEncryptedString("Key", key);

        String wire = new SyncDataRequest().buildRequest(context);

        assertTrue(wire, wire.startsWith("CG"));
        String plain = new String(CryptoUtil.decryptSymmetric(wire.substring(6).getBytes(), Hex.decode(key)));
        assertTrue(plain, plain.startsWith("5039999" + CommandCode.getCode(CommandCode.SYNC_DATA) + "~$"));
        assertEquals(100, plain.length());
    }
}
