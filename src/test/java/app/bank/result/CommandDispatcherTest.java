/*
 * Seeds SecurePreferences on a real LoginActivity with a counter and one key. For each command it
 * builds the real request, wraps a reply body around it with sealedReply under that same key and
 * hands the result to CommandDispatcher.handleResult. It then checks that the reply's data ended
 * up in preferences under the keys the matching handler writes.
 */
package app.bank.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorredex.shahrbank.LoginActivity;

import app.account.SyncDataRequest;
import app.bank.request.FetchBranchesRequest;
import app.bank.request.NfcTokenRequest;
import app.bank.request.StringUtil;
import app.banking.ui.SecurePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static app.net.BankLine.sealedReply;

/** Replies to commands whose CommandCode ordinals moved reach the handlers written for them. */
@RunWith(RobolectricTestRunner.class)
public class CommandDispatcherTest {

    @Test
    public void movedCommandsReachTheHandlersOfTheirReplies() {
        String key = "00112233445566778899aabbccddeeff";
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SecurePreferences prefs = new SecurePreferences(screen);
        prefs.putEncryptedString("Counter", "9999");
        // The same key string goes into Key and TempKey and into every sealedReply call, so the
        // replies are sealed with the key the preferences hold.
        prefs.putEncryptedString("Key", key);
        prefs.putEncryptedString("TempKey", key);
        CommandDispatcher dispatcher = new CommandDispatcher(screen, null);

        String sync = new SyncDataRequest().buildRequest(screen);
        dispatcher.handleResult(sealedReply(sync, "{\"destination cards\":[{\"id\":\"6037991234567893\",\"title\":\"Ali\"}],"
                + "\"destination sheba\":[],\"destination accounts\":[],\"facility\":[]}", key));
        // The one destination card's id must become the sole AccountNoList entry, and the Sync
        // flag must be set.
        assertTrue(prefs.getBoolean("Sync"));
        assertEquals(Collections.singletonList("6037991234567893"), prefs.getEncryptedStringList("AccountNoList"));

        String token = new NfcTokenRequest("6037991234567893", "9121234567").buildRequest(screen);
        dispatcher.handleResult(sealedReply(token, "TOKEN1~0312", key));
        // The list entries are encrypted again inside the list, hence StringUtil.decrypt. Only the
        // field before the tilde is stored.
        assertEquals("TOKEN1", StringUtil.decrypt(prefs.getEncryptedStringList("NFCTokenList").get(0)));

        String branches = new FetchBranchesRequest().buildRequest(screen);
        dispatcher.handleResult(sealedReply(branches, "11111~021~Tehran~022~101~Street 1~Central", key));
        // Only the last of the seven tilde-separated fields reaches BranchName.
        assertEquals(Arrays.asList("Central"), prefs.getEncryptedStringList("BranchName"));
    }
}
