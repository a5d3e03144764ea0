/*
 * Merges the cards listed in a response into the saved account lists when the inherited status is
 * "1", and hands the response back to the inherited handleResponse when it is "0". Any other
 * status does nothing. The saved data is three parallel lists of numbers, names and entity tags:
 * index i in each describes one entry, so every removal and addition touches all three together.
 * Keys get the stored NationalCode as a prefix when isUserLogin is set, and are used bare
 * otherwise. After saving, the fragment shown in the before-login frame is told to refresh.
 */
package app.card.result;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.R;

import app.account.form.AccountListFragment;
import app.banking.ui.SecurePreferences;
import app.bank.result.EncryptedResultHandler;
import app.card.fragment.CardServiceFragment;
import app.net.ErrorCallback;

import java.util.ArrayList;
import java.util.Arrays;

public class CardAccountSyncTask extends EncryptedResultHandler {

    public CardAccountSyncTask(Context context, String response, ErrorCallback errorCallback) {
        super(context, response, errorCallback);

        // The parent constructor has already parsed the response, so status and errorParts are
        // ready here. The work runs inside the constructor, so creating the object is what handles
        // the response.
        switch (status) {
            case "1":
                syncAccounts();
                break;
            case "0":
                handleRetry();
                break;
        }
    }

    public void syncAccounts() {

        ArrayList<String> accountNameList = new ArrayList<>();
        ArrayList<String> accountsNoList = new ArrayList<>();
        ArrayList<String> accountsEntityList = new ArrayList<>();

        SecurePreferences preferenceStore = new SecurePreferences(context);

        // The same login check picks the key prefix again when saving below, so reads and writes
        // always use the same key set.
        if (preferenceStore.getBoolean("isUserLogin")) {
            preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNameList");
            accountsNoList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNoList");
            accountNameList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNameList");
            accountsEntityList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountEntityList");
        } else {
            preferenceStore.getEncryptedStringList("AccountNameList");
            accountsNoList = preferenceStore.getEncryptedStringList("AccountNoList");
            accountNameList = preferenceStore.getEncryptedStringList("AccountNameList");
            accountsEntityList = preferenceStore.getEncryptedStringList("AccountEntityList");
        }

        // Drop stored cards without "unca" in their name, and "unca" cards that appear in the response
        for (int i = accountsNoList.size() - 1; i >= 0; i--) {
            // The loop runs from the end so that removing entry i does not shift the entries it
            // has not reached yet. Only "MyCard" entries are touched. A "MyCard" name with "unca"
            // is kept unless its number appears in the response, and one without "unca" is always
            // dropped.
            if (accountsEntityList.get(i).equals("MyCard") && accountNameList.get(i).contains("unca") && isInCardList(accountsNoList.get(i))) {
                accountsNoList.remove(i);
                accountNameList.remove(i);
                accountsEntityList.remove(i);
            } else if (accountsEntityList.get(i).equals("MyCard") && !accountNameList.get(i).contains("unca")) {
                accountsNoList.remove(i);
                accountNameList.remove(i);
                accountsEntityList.remove(i);
            }
        }

        // Card info arrives in groups of three: number followed by two name parts
        String[] myCardInfoList = Arrays.copyOfRange(errorParts, 0, errorParts.length);
        // Integer division drops a partial group. For example, 7 elements give 2 cards, and the
        // last element is ignored.
        int myCardInfoListCount = myCardInfoList.length / 3;

        for (int i = 0; i < myCardInfoListCount; i++) {
            String[] myCardInfo = Arrays.copyOfRange(myCardInfoList, i * 3, (i * 3) + 3);

            // A number that is already stored as "MyCard" is skipped, so a card is not listed
            // twice. The same number stored under another entity tag is still added.
            int index = accountsNoList.indexOf(myCardInfo[0]);
            if (index != -1 && accountsEntityList.get(index).equals("MyCard")) {
                continue;
            }

            accountsNoList.add(myCardInfo[0]);
            // The display name joins the group's second and third parts. For example, "A" and "B"
            // give "A - B".
            accountNameList.add(myCardInfo[1] + " - " + myCardInfo[2]);
            accountsEntityList.add("MyCard");
        }

        if (preferenceStore.getBoolean("isUserLogin")) {
            preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNoList", accountsNoList);
            preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNameList", accountNameList);
            preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountEntityList", accountsEntityList);

            // For a logged-in user the merged lists are also copied under the nfc keys, with no
            // prefix.
            preferenceStore.putEncryptedStringList("nfcCardNo", accountsNoList);
            preferenceStore.putEncryptedStringList("NfcCardName", accountNameList);
            preferenceStore.putEncryptedStringList("NfcCardEntity", accountsEntityList);
        } else {
            preferenceStore.putEncryptedStringList("AccountNoList", accountsNoList);
            preferenceStore.putEncryptedStringList("AccountNameList", accountNameList);
            preferenceStore.putEncryptedStringList("AccountEntityList", accountsEntityList);
        }

        // The activity is cast to AppCompatActivity, so this task needs an AppCompatActivity as
        // its context. Only the two fragment types listed here are refreshed.
        Fragment fragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_before_login_frame);
        if (fragment instanceof CardServiceFragment) {
            ((CardServiceFragment) fragment).openCardListManagement();
        } else if (fragment instanceof AccountListFragment) {
            ((AccountListFragment) fragment).reload();
        }
    }

    /**
     * Compares against every element of errorParts, including the name parts, not only the
     * card-number positions.
     */
    public final boolean isInCardList(String cardNo) {
        for (int i = 0; i < errorParts.length; i++) {
            if (cardNo.equals(errorParts[i])) {
                return true;
            }
        }
        return false;
    }

    public void handleRetry() {
        handleResponse();
    }
}
