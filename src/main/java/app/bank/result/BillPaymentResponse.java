/*
 * Handles a bill-payment reply once the superclass constructor has set status and parts from the
 * response. With status "1" it finds the bill saved locally under the reply's tracking id and
 * hands it to whichever pay-bill screen is showing. With "0" it falls back to the shared
 * handleResponse, and any other status does nothing.
 */
package app.bank.result;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.R;

import app.card.ui.PayBillFragment;
import app.deposit.DepositPayBillFragment;
import app.banking.ui.BillPayment;

import java.util.ArrayList;

import org.json.JSONObject;

public class BillPaymentResponse extends EncryptedResultHandler {

    public BillPaymentResponse(Context context, String response) {
        super(context, response);
        switch (status) {
            case "1":
                payTrackedBill();
                break;
            case "0":
                handleFallback();
                break;
            default:
                break;
        }
    }

    public void payTrackedBill() {
        try {
            // The tracking id is the four characters after the first two of the raw response, so
            // "ab1234..." gives "1234"; it must equal an entry in the stored tracking-id list.
            String trackingId = response.substring(2, 6);
            ArrayList<String> trackingIdList = new ArrayList<>();
            // A logged-in user's lists sit under keys prefixed with their NationalCode, keeping
            // users on one device apart; a guest uses the bare keys.
            if(preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "TrackingIdList");
                trackingIdList = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "TrackingIdList");
            }else{
                preferenceStore.getStringList("TrackingIdList");
                trackingIdList = preferenceStore.getStringList("TrackingIdList");
            }
            int targetIndex = trackingIdList.indexOf(trackingId);
            ArrayList<String> jsonObjectList = new ArrayList<>();
            if(preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "JsonObjectList");
                jsonObjectList = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "JsonObjectList");
            }else{
                preferenceStore.getStringList("JsonObjectList");
                jsonObjectList = preferenceStore.getStringList("JsonObjectList");
            }
            // The two lists are parallel: the id's position in the tracking-id list picks the
            // saved request here. An absent id gives index -1, get throws, and the catch below
            // only logs it.
            JSONObject jsonObject = new JSONObject(jsonObjectList.get(targetIndex));
            jsonObject.put("status", "1");
            String billId = jsonObject.getString("billId");
            String payId = jsonObject.getString("payId");
            // The saved billId and payId are joined with parts[4] from the reply, and parts[1] is
            // read as the boolean handed to the screen.
            BillPayment payment = new BillPayment(billId, payId, parts[4]);
            AppCompatActivity activity = getCurrentActivity(context);
            // The home frame is checked first and the before-login frame only when it is empty, so
            // the reply reaches the screen in either state.
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
            if (fragment == null) {
                fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_before_login_frame);
            }
            // Only the two pay-bill fragments receive the result; any other fragment in the frame
            // leaves it unshown.
            if (fragment instanceof PayBillFragment) {
                ((PayBillFragment) fragment).showBillConfirmation(Boolean.parseBoolean(parts[1]), payment);
            } else if (fragment instanceof DepositPayBillFragment) {
                ((DepositPayBillFragment) fragment).showPaymentResult(Boolean.parseBoolean(parts[1]), payment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleFallback() {
        handleResponse();
    }

}
