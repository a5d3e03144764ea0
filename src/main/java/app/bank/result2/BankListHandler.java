/*
 * Parses id and name pairs into IdNameItem banks and shows them through
 * BankAccountFragment.showBankList when that fragment fills the home frame. On status "0" the
 * fragment first gets an empty list, and then handleResponse runs.
 */
package app.bank.result2;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.R;

import app.profile.IdNameItem;
import app.bank.result.EncryptedResultHandler;
import app.sejam.bankaccount.BankAccountFragment;

import java.util.ArrayList;
import java.util.List;

public class BankListHandler extends EncryptedResultHandler {

    public BankListHandler(Context context, String result) {
        super(context, result);
        switch (status) {
            case "1":
                parseBanks();
                break;
            case "0":
                onFailure();
                break;
        }
    }

    public void parseBanks() {
        List<IdNameItem> bankList = new ArrayList<>();
        int i = 0;
        while (i <= errorParts.length - 2) {
            // Pairs of numeric id and name; a non-integer id throws and stops the list.
            IdNameItem bank = new IdNameItem(Integer.parseInt(errorParts[i]), errorParts[i + 1]);
            ((List) bankList).add(bank);
            i = i + 2;
        }
        showBanks((List) bankList);
    }

    public void onFailure() {
        // Sends an empty list first so the fragment is given a list on failure too, then
        // handleResponse runs.
        showBanks(new ArrayList<>());
        handleResponse();
    }

    /**
     * Shared by the success and failure paths; the list is silently dropped when the home frame
     * holds another fragment type, and a context that is not an AppCompatActivity makes the cast
     * throw.
     */
    public final void showBanks(List<IdNameItem> bankList) {
        AppCompatActivity activity = (AppCompatActivity) context;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
        if (fragment instanceof BankAccountFragment) {
            ((BankAccountFragment) fragment).showBankList((List) bankList);
        }
    }
}
