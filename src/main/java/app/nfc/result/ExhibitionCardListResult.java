/*
 * Handles the reply that lists exhibition cards. On status "1" it rebuilds three encrypted card
 * lists from the reply parts, duplicates the matching request record, sets the original record's
 * JSON status to "1", and then refreshes or opens the card list screen. Reply parts are read in
 * groups of three, and the lists under the ExhibitionNFC keys are replaced, not merged. A request
 * record spans four index-aligned lists under the national-code prefix, so copying one entry means
 * appending the same position of each. The screen step runs only inside BeforeLoginActivity while
 * NfcCardListFragment is the current fragment.
 */
package app.nfc.result;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import app.bank.request.StringUtil;
import app.bank.result.EncryptedResultHandler;
import app.nfc.cardlist.NfcCardListFragment;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitionCardListResult extends EncryptedResultHandler {

    public ExhibitionCardListResult(Context mContext, String response) {
        super(mContext, response);
        switch (status) {
            case "0":
                onFailure();
                break;
            case "1":
                storeCardsAndShowList();
                break;
        }
    }

    public void storeCardsAndShowList() {
        ArrayList<String> card_list = new ArrayList<>();
        ArrayList<String> token_list = new ArrayList<>();
        ArrayList<String> expire_date_list = new ArrayList<>();
        int min = 0;
        int max = errorParts.length;
        // With min 0 and max equal to the length, this copies the whole parts array.
        String[] myCardInfoList = Arrays.copyOfRange(errorParts, min, max);
        String[] myCardInfo;

        // each card takes three parts: number, expire date, token
        int myCardInfoListCount = myCardInfoList.length / 3;
        // Integer division drops leftover parts. For example, 7 parts give 2 cards from parts 0 to
        // 5, and part 6 is ignored.
        if (myCardInfoListCount > 0) {
            for (int i = 0; i < myCardInfoListCount; i++) {
                // Card i uses parts i*3 to i*3+2; for i = 1 that is parts 3, 4 and 5.
                min = i * 3;
                max = min + 3;
                myCardInfo = Arrays.copyOfRange(myCardInfoList, min, max);
                card_list.add(StringUtil.encrypt(myCardInfo[0]));
                expire_date_list.add(StringUtil.encrypt(myCardInfo[1]));
                // The third part of each group is the token, so the storage order of the lists
                // differs from the part order.
                token_list.add(StringUtil.encrypt(myCardInfo[2]));
            }
        } else {
            // With fewer than three parts no card is added and the static flag on
            // NfcCardListFragment is set; the empty lists below still overwrite the stored ones.
            NfcCardListFragment.noCardForNumber = true;
        }


        // The lists are written whole, so a reply with no cards clears any exhibition cards stored
        // before.
        securePreferences.putEncryptedStringList("ExhibitionNFCCardList1", card_list);
        securePreferences.putEncryptedStringList("ExhibitionNFCTokenList1", token_list);
        securePreferences.putEncryptedStringList("ExhibitionNFCExpireDateList1", expire_date_list);

        String trackingID = response.substring(2, 6);

        // This lookup always reads the national-code-prefixed list, even when not logged in. In
        // the logged-in branch an absent ID gives -1, and the get calls below throw.
        int index = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList").indexOf(trackingID);

        ArrayList<String> tracking_id_list = new ArrayList<>();
        if (securePreferences.getBoolean("isUserLogin")) {
            tracking_id_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");
            // Each list is read a second time to fetch the entry at index. The appended copy is
            // therefore the stored value at that position, and the list grows by one.
            tracking_id_list.add(securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList").get(index));
            securePreferences.putEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList", tracking_id_list);

            // The same index is used for CommandCodeList, JsonObjectList and DateList, so the four
            // request lists stay aligned, each with one extra entry at the end.
            ArrayList<String> command_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "CommandCodeList");
            command_list.add(securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "CommandCodeList").get(index));
            securePreferences.putEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "CommandCodeList", command_list);

            ArrayList<String> json_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList");
            json_list.add(securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList").get(index));
            securePreferences.putEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList", json_list);

            ArrayList<String> date_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "DateList");
            date_list.add(securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "DateList").get(index));
            securePreferences.putEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "DateList", date_list);
        } else
            tracking_id_list = securePreferences.getEncryptedStringList("TrackingIdList");

        // indexOf returns the first match, so this finds the original entry, not the copy appended
        // above.
        final int index_trackingId = tracking_id_list.indexOf(trackingID);

        //UPDATE JSON OBJECT STATUS

        try {
            ArrayList<String> json_object_list = new ArrayList<>();
            if (securePreferences.getBoolean("isUserLogin")) {
                json_object_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList");
                json_object_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList");
            } else {
                json_object_list = securePreferences.getEncryptedStringList("JsonObjectList");
                json_object_list = securePreferences.getEncryptedStringList("JsonObjectList");
            }
            // The list read here already holds the appended copy, but index_trackingId points at
            // the original entry. Only the original gets status "1", and the copy keeps the old
            // value.
            JSONObject jsonObject = new JSONObject(json_object_list.get(index_trackingId));
            jsonObject.put("status", "1");
            json_object_list.set(index_trackingId, String.valueOf(jsonObject));
            if (securePreferences.getBoolean("isUserLogin")) {
                securePreferences.putEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                securePreferences.putEncryptedStringList("JsonObjectList", json_object_list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Navigation is skipped unless the context is BeforeLoginActivity, so a reply arriving
        // elsewhere only changes stored data.
        if (context instanceof BeforeLoginActivity) {
            if (((BeforeLoginActivity) context).getFragmentName().equals("NfcCardListFragment")) {
                // The tag matches the one given by the replace below, so a list opened by this
                // handler is found here on a later reply.
                NfcCardListFragment fragment = (NfcCardListFragment) ((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("NfcCardListFragment");
                if (fragment != null) {
                    if (!((AppCompatActivity) context).isFinishing()) {
                        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                        // Detaching and attaching in one transaction builds the fragment's view
                        // again after the lists above were saved.
                        ft.detach(fragment);
                        ft.attach(fragment);
                        // commitAllowingStateLoss lets the commit run even after the activity has
                        // saved its state; the change may then be lost if that state is restored.
                        ft.commitAllowingStateLoss();
                    }
                } else {
                    // When no fragment has the tag, a new one is built with visibleIcon and
                    // exhibition set to true. It is put in the activity frame under the tag and
                    // added to the back stack.
                    NfcCardListFragment fragment2 = new NfcCardListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("visibleIcon", true);
                    bundle.putBoolean("exhibition", true);
                    fragment2.setArguments(bundle);
                    if (!((AppCompatActivity) context).isFinishing()) {
                        FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.frameLayout_activity_before_login_frame, fragment2, "NfcCardListFragment");
                        transaction.commitAllowingStateLoss();
                    }
                }
            }
        }
    }

    @Override
    public void onFailure() {
        // Uses the base class failure handling unchanged.
        handleFailure();
    }
}
