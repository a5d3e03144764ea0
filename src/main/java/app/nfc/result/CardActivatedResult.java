/*
 * Handles the server reply to activating a card for NFC payment. Status "1" stores the card with
 * its token and expiry date, status "0" goes to the shared failure handler, and any other status
 * does nothing. The tracking ID cut from the raw response finds the matching request record, and
 * that record's JSON supplies the card number. NFCCardList, NFCTokenList and NFCExpireDateList are
 * parallel lists that share indexes, so every change touches all three at the same position before
 * they are saved and a confirmation dialog is shown.
 */
package app.nfc.result;

import android.content.Context;

import com.lorredex.shahrbank.R;

import app.bank.result.EncryptedResultHandler;
import app.bank.request.StringUtil;

import app.ui.alert.MessageDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardActivatedResult extends EncryptedResultHandler {

    /**
     * The constructor dispatches right away, so the superclass constructor must already have set
     * status, response and errorParts before the switch reads them.
     */
    public CardActivatedResult(Context mContext, String response) {
        super(mContext, response);
        switch (status) {
            case "0":
                onFailure();
                break;
            case "1":
                saveActivatedCard();
                break;
        }
    }

    public void saveActivatedCard() {
        ArrayList<String> card_list = securePreferences.getEncryptedStringList("NFCCardList");
        ArrayList<String> token_list = securePreferences.getEncryptedStringList("NFCTokenList");
        ArrayList<String> expire_date_list = securePreferences.getEncryptedStringList("NFCExpireDateList");

        // The tracking ID is the four characters at indexes 2 to 5, so "xx1234..." gives "1234"; a
        // response shorter than six characters makes substring throw
        // StringIndexOutOfBoundsException.
        String trackingID = response.substring(2, 6);

        ArrayList<String> tracking_id_list = new ArrayList<>();
        if (securePreferences.getBoolean("isUserLogin")) {
            tracking_id_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");
            tracking_id_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            tracking_id_list = securePreferences.getEncryptedStringList("TrackingIdList");
            tracking_id_list = securePreferences.getEncryptedStringList("TrackingIdList");
        }
        // TrackingIdList and JsonObjectList are kept index-aligned, so this position also
        // addresses the request's JSON. If the ID is absent, indexOf gives -1 and the get below
        // throws an index exception, which the JSONException catch does not handle.
        final int index_trackingId = tracking_id_list.indexOf(trackingID);

        try {
            ArrayList<String> json_object_list = new ArrayList<>();
            if (securePreferences.getBoolean("isUserLogin")) {
                json_object_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList");
                json_object_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList");
            } else {
                json_object_list = securePreferences.getEncryptedStringList("JsonObjectList");
                json_object_list = securePreferences.getEncryptedStringList("JsonObjectList");
            }
            JSONObject jsonObject = new JSONObject(json_object_list.get(index_trackingId));

            // The card number is read from the stored request JSON, not from the reply; the reply
            // only supplies the token and expiry.
            final String cardNumber = jsonObject.getString("cardNumber");
            // No field of the object is changed before it is written back to the same slot, under
            // the per-user key when logged in or the shared key otherwise.
            json_object_list.set(index_trackingId, String.valueOf(jsonObject));
            if (securePreferences.getBoolean("isUserLogin")) {
                securePreferences.putEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                securePreferences.putEncryptedStringList("JsonObjectList", json_object_list);
            }

            // drop an earlier entry of the same card before storing the new one
            for (int i = 0; i < card_list.size(); i++) {
                // Both sides are decrypted, so cards are compared by plain number and not by
                // encrypted text.
                if (StringUtil.decrypt(card_list.get(i)).equals(StringUtil.decrypt(cardNumber))) {
                    // Removing at the same index from all three lists keeps card, token and expiry
                    // aligned.
                    card_list.remove(i);
                    token_list.remove(i);
                    expire_date_list.remove(i);
                }
            }

            // The new card goes to the end of the lists; the token is reply part 0 and the expiry
            // is reply part 1.
            card_list.add(StringUtil.encrypt(StringUtil.decrypt(cardNumber)));
            token_list.add(StringUtil.encrypt(errorParts[0]));
            expire_date_list.add(StringUtil.encrypt(errorParts[1]));

            // Unlike the request lists, these keys carry no national-code prefix, so they are not
            // split by user.
            securePreferences.putEncryptedStringList("NFCCardList", card_list);
            securePreferences.putEncryptedStringList("NFCTokenList", token_list);
            securePreferences.putEncryptedStringList("NFCExpireDateList", expire_date_list);

            // Shown only after all three lists are saved, and made non-cancelable so it closes
            // through its button.
            MessageDialog pDialog = new MessageDialog(context, 2);
            pDialog.setTitleText("");
            pDialog.setMessageText(context.getString(R.string.your_card_activated_for_nfc_pay));
            pDialog.setButtonText(context.getString(R.string.close));
            pDialog.setCancelable(false);
            pDialog.show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {
        // Uses the base class failure handling unchanged.
        handleFailure();
    }
}
