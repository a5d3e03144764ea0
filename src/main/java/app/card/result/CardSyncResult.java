/*
 * Handles a card-sync reply. On status "1" it rewrites the locally stored account lists so their
 * MyCard entries match the cards in the reply. Then, inside HomeActivity on the account management
 * screen, it either opens the card list for a pending navigation action or refreshes the account
 * list. On status "0" it defers to the base class's handleResponse. The account number, name and
 * entity lists are parallel, so every removal and addition touches the same index in all three,
 * and their storage keys carry a NationalCode prefix only when the user is logged in.
 */
package app.card.result;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.account.form.AccountListFragment;
import app.bank.request.CommandCode;
import app.bank.result.EncryptedResultHandler;
import app.banking.ui.SecurePreferences;
import app.card.ui.CardListFragment;
import app.net.ErrorCallback;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Uses status, errorParts, context and handleResponse inherited from EncryptedResultHandler, and
 * does all its work during construction.
 */
public class CardSyncResult extends EncryptedResultHandler {

    /**
     * Dispatches on status after the base constructor runs; a status other than "1" or "0" matches
     * no case and nothing happens.
     */
    public CardSyncResult(Context context, String response, ErrorCallback callback) {
        super(context, response, callback);
        switch (status) {
            case "1":
                syncMyCardAccounts();
                break;

            case "0":

                handleFailure();

                break;

        }
    }

    /**
     * Reads the three lists for the current login mode, prunes MyCard rows, appends the reply's
     * cards, writes the lists back and then drives navigation, in that order, so the screens it
     * opens or refreshes come after the save.
     */
    public void syncMyCardAccounts() {

        SecurePreferences preferenceStore = new SecurePreferences(context);
        // Records that a MyCard sync has taken place, under a fixed key that does not depend on
        // NationalCode.
        preferenceStore.putBoolean2("newSyncMyCard",true);

        ArrayList<String> account_no_list = new ArrayList<>();
        ArrayList<String> account_name_list = new ArrayList<>();
        ArrayList<String> account_entity_list = new ArrayList<>();

        // Logged-in users keep their lists under keys prefixed by NationalCode, so each national
        // code has its own set; without login the plain keys are used.
        if (preferenceStore.getBoolean("isUserLogin")) {
            preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountNameList");

            account_no_list = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountNoList");
            account_name_list = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountNameList");
            account_entity_list = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountEntityList");
        } else {
            preferenceStore.getStringList("AccountNameList");

            account_no_list = preferenceStore.getStringList("AccountNoList");
            account_name_list = preferenceStore.getStringList("AccountNameList");
            account_entity_list = preferenceStore.getStringList("AccountEntityList");
        }

        // Remove MyCard entries: categorized ones, and uncategorized ones present in the response
        for (int i = account_no_list.size() - 1; i >= 0; i--) {
            // Walks backwards so removing index i never shifts an entry still to be visited.
            // Uncategorized MyCard rows whose number is absent from the reply are kept, and rows
            // of any other entity are never touched.
            if ( (account_entity_list.get(i).equals("MyCard") && account_name_list.get(i).contains("unca") && isInCardList(account_no_list.get(i)))
                || (account_entity_list.get(i).equals("MyCard") && !account_name_list.get(i).contains("unca"))) {
                // Removing the same index from all three lists keeps them aligned.
                account_no_list.remove(i);
                account_name_list.remove(i);
                account_entity_list.remove(i);
            }
        }
        // Works on a copy of the whole reply field array.
        String[] tmpMyCardInfoList = Arrays.copyOfRange(errorParts, 0, errorParts.length);

        String[] myCardInfo;
        // Each card takes three entries: number and two name parts
        int myCardInfoListCount= tmpMyCardInfoList.length / 3;
        String name;
        String entity;
        String number;

            for( int i=0; i< myCardInfoListCount ; i++) {
                // Slice for card i, so i = 1 copies fields 3, 4 and 5.
                myCardInfo = Arrays.copyOfRange(tmpMyCardInfoList, i*3, i*3 + 3);

                number = myCardInfo[0];
                // The two name parts are joined with " - " between them.
                name = myCardInfo[1] + " - " + myCardInfo[2];
                entity = "MyCard";

                // indexOf returns only the first occurrence. The card is appended unless that
                // first match is already a MyCard row, so a number repeated within the reply is
                // added only once.
                int index = account_no_list.indexOf(number);
                if (index == -1 || !account_entity_list.get(index).equals("MyCard")) {
                    account_no_list.add(number);
                    account_name_list.add(name);
                    account_entity_list.add(entity);
                }
            }

        // Writes back under the same keys it read from; for logged-in users the lists are also
        // copied to the nfcCard keys.
        if (preferenceStore.getBoolean("isUserLogin")) {
            preferenceStore.putEncryptedStringList(preferenceStore.getString("NationalCode") + "AccountNoList", account_no_list);
            preferenceStore.putEncryptedStringList(preferenceStore.getString("NationalCode") + "AccountNameList", account_name_list);
            preferenceStore.putEncryptedStringList(preferenceStore.getString("NationalCode") + "AccountEntityList", account_entity_list);

            preferenceStore.putEncryptedStringList("nfcCardNo", account_no_list);
            preferenceStore.putEncryptedStringList("NfcCardName", account_name_list);
            preferenceStore.putEncryptedStringList("NfcCardEntity", account_entity_list);
        } else {
            preferenceStore.putEncryptedStringList("AccountNoList", account_no_list);
            preferenceStore.putEncryptedStringList("AccountNameList", account_name_list);
            preferenceStore.putEncryptedStringList("AccountEntityList", account_entity_list);
        }


        // Navigation runs only when hosted by HomeActivity and the current fragment is
        // "ManagementAccountFragment"; otherwise the saved lists are the only effect.
        if (context instanceof HomeActivity) {
            String fragmentName = ((HomeActivity) context).getCurrentFragment();
            String mAction = ((HomeActivity) context).getNavAction();
            // The stored nav action is a CommandCode constant name, and null means none is
            // pending. valueOf throws IllegalArgumentException for a name that matches no
            // constant.
            CommandCode action = mAction != null ? CommandCode.valueOf(mAction) : null;

            if (fragmentName.equals("ManagementAccountFragment")) {
                CardListFragment cardListFragment = new CardListFragment();
                Bundle bundle = new Bundle();

                if (action != null) {

                    // Each listed action passes its name under "action" to a new CardListFragment.
                    // That fragment replaces the home frame, tagged with its class name, and the
                    // nav action is then cleared so it is not replayed. An unlisted action leaves
                    // both the screen and the pending action unchanged.
                    switch (action) {
                        case CARD_BALANCE: {
                            bundle.putString("action", CommandCode.CARD_BALANCE.name());
                            cardListFragment.setArguments(bundle);
                            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frameLayout_activity_home_frame, cardListFragment, CardListFragment.class.getSimpleName());
                            // commitAllowingStateLoss lets the transaction proceed even after the
                            // activity has saved its state, where commit would throw.
                            transaction.commitAllowingStateLoss();
                            ((HomeActivity) context).setNavAction(null);
                            break;
                        }

                        case CARD_STATEMENT: {
                            bundle.putString("action", CommandCode.CARD_STATEMENT.name());
                            cardListFragment.setArguments(bundle);
                            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frameLayout_activity_home_frame, cardListFragment, CardListFragment.class.getSimpleName());
                            transaction.commitAllowingStateLoss();
                            ((HomeActivity) context).setNavAction(null);
                            break;
                        }

                        case CARD_TRANSFER: {
                            bundle.putString("action", CommandCode.CARD_TRANSFER.name());
                            cardListFragment.setArguments(bundle);
                            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frameLayout_activity_home_frame, cardListFragment, CardListFragment.class.getSimpleName());
                            transaction.commitAllowingStateLoss();
                            ((HomeActivity) context).setNavAction(null);
                            break;
                        }

                        case CARD_PAY_BILL: {
                            bundle.putString("action", CommandCode.CARD_PAY_BILL.name());
                            cardListFragment.setArguments(bundle);
                            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frameLayout_activity_home_frame, cardListFragment, CardListFragment.class.getSimpleName());
                            transaction.commitAllowingStateLoss();
                            ((HomeActivity) context).setNavAction(null);
                            break;
                        }

                        case TOPUP_LIST: {
                            bundle.putString("action", CommandCode.TOPUP_LIST.name());
                            cardListFragment.setArguments(bundle);
                            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frameLayout_activity_home_frame, cardListFragment, CardListFragment.class.getSimpleName());
                            transaction.commitAllowingStateLoss();
                            ((HomeActivity) context).setNavAction(null);
                            break;
                        }

                        case TOPUP_MOBILE: {
                            bundle.putString("action", CommandCode.TOPUP_MOBILE.name());
                            cardListFragment.setArguments(bundle);
                            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frameLayout_activity_home_frame, cardListFragment, CardListFragment.class.getSimpleName());
                            transaction.commitAllowingStateLoss();
                            ((HomeActivity) context).setNavAction(null);
                            break;
                        }

                        case CARD_BLOCK: {
                            bundle.putString("action", CommandCode.CARD_BLOCK.name());
                            cardListFragment.setArguments(bundle);
                            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frameLayout_activity_home_frame, cardListFragment, CardListFragment.class.getSimpleName());
                            transaction.commitAllowingStateLoss();
                            ((HomeActivity) context).setNavAction(null);
                            break;
                        }

                        case CARD_PIN: {
                            bundle.putString("action", CommandCode.CARD_PIN.name());
                            cardListFragment.setArguments(bundle);
                            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frameLayout_activity_home_frame, cardListFragment, CardListFragment.class.getSimpleName());
                            transaction.commitAllowingStateLoss();
                            ((HomeActivity) context).setNavAction(null);
                            break;
                        }

                        case CARD_PAY_BATCH_BILL: {
                            bundle.putString("action", CommandCode.CARD_PAY_BATCH_BILL.name());
                            cardListFragment.setArguments(bundle);
                            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frameLayout_activity_home_frame, cardListFragment, CardListFragment.class.getSimpleName());
                            transaction.commitAllowingStateLoss();
                            ((HomeActivity) context).setNavAction(null);
                            break;
                        }

                        case PAY_BILL_STATEMENT: {
                            bundle.putString("action", CommandCode.PAY_BILL_STATEMENT.name());
                            cardListFragment.setArguments(bundle);
                            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frameLayout_activity_home_frame, cardListFragment, CardListFragment.class.getSimpleName());
                            transaction.commitAllowingStateLoss();
                            ((HomeActivity) context).setNavAction(null);
                            break;
                        }

                        // These two share one branch and pass action.name(), the same value the
                        // other cases spell out by constant.
                        case GET_MOBILE_BILL:
                        case CHARITY_LIST:
                            bundle.putString("action", action.name());
                            cardListFragment.setArguments(bundle);
                            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frameLayout_activity_home_frame, cardListFragment, CardListFragment.class.getSimpleName());
                            transaction.commitAllowingStateLoss();
                            ((HomeActivity) context).setNavAction(null);
                            break;

                    }
                } else {
                    // With no pending action, the fragment tagged "ManagementAccountFragment" is
                    // detached and reattached. That destroys and recreates its view, so it can
                    // redraw after the lists were saved.
                    AccountListFragment accountListFragment = (AccountListFragment) ((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("ManagementAccountFragment");

                    // Skips the transaction while the activity is finishing.
                    if (!((AppCompatActivity) context).isFinishing()) {
                        FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                        transaction.detach(accountListFragment);
                        transaction.attach(accountListFragment);
                        transaction.commitAllowingStateLoss();
                    }
                }
            }
        }
    }

    /**
     * Compares against every field of the reply, not only the card-number positions, so a match on
     * any field counts; an empty reply gives false.
     */
    public final boolean isInCardList(String no) {
        for (String cardNo : errorParts ) {
            if (no.equals(cardNo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Failure handling is left entirely to the base class's handleResponse.
     */
    public void handleFailure() {
        handleResponse();
    }
}
