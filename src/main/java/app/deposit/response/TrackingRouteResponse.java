/*
 * Handles the reply to a transfer-limits request and opens the matching transfer screen. Both the
 * success and failure paths use the tracking id in characters 2 to 5 of the raw response to find
 * the request's stored JSON record. They stamp it with status "1" or "0", read back the command
 * and account it was made for, and write it back to the same index. On success, the limits from
 * errorParts are stored and shown as title/desc rows, and either the Satna flag or the command's
 * CommandCode ordinal picks the screen. On failure, the screen for that command reopens without
 * limits, unless the error code calls for the inherited handling.
 */
package app.deposit.response;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.bank.request.CommandCode;
import app.bank.result.EncryptedResultHandler;
import app.deposit.BatchPayaFragment;
import app.deposit.PayaContinuouslyFragment;
import app.deposit.PayaTransferFragment;
import app.deposit.SatnaFragment;
import androidx.fragment.app.FragmentTransaction;

public class TrackingRouteResponse extends EncryptedResultHandler {
    /**
     * Command name read from the stored record on either path. It must be a CommandCode constant
     * name, because valueOf is applied to it when a screen is chosen.
     */
    public String command;

    public TrackingRouteResponse(Context context, String response) {
        super(context, response);
        switch (status) {
            case "1":
                showTransferScreen();
                break;
            case "0":
                handleFailure();
                break;
        }
    }

    public void showTransferScreen() {
        // Characters at index 2 through 5 of the raw response hold the tracking id, so the
        // response must be at least six characters long.
        String trackingID = response.substring(2, 6);
        String depositNo = "";
        boolean hasPassword = false, hasTicket = false, isSatnaTransfer = false;
        ArrayList<String> jsonObject_list = new ArrayList<>(), tracking_id_list = new ArrayList<>();
        if (sharedPrefs.getBoolean("isUserLogin")) {
            sharedPrefs.getStringList(sharedPrefs.getString("NationalCode") + "TrackingIdList");
            tracking_id_list = sharedPrefs.getStringList(sharedPrefs.getString("NationalCode") + "TrackingIdList");
        } else {
            sharedPrefs.getStringList("TrackingIdList");
            tracking_id_list = sharedPrefs.getStringList("TrackingIdList");
        }

        // This position indexes JsonObjectList, so both stored lists must stay aligned and must
        // contain this id.
        int index_trackingId = tracking_id_list.indexOf(trackingID);

        try {
            //Update Arraylist jsonObject
            if (sharedPrefs.getBoolean("isUserLogin")) {
                sharedPrefs.getStringList(sharedPrefs.getString("NationalCode") + "JsonObjectList");
                jsonObject_list = sharedPrefs.getStringList(sharedPrefs.getString("NationalCode") + "JsonObjectList");
            } else {
                sharedPrefs.getStringList("JsonObjectList");
                jsonObject_list = sharedPrefs.getStringList("JsonObjectList");
            }

            JSONObject jsonObject = new JSONObject(jsonObject_list.get(index_trackingId));
            jsonObject.put("status", "1");
            // These four errorParts positions are read for every successful reply, Satna ones
            // included, so the reply must carry at least 29 parts.
            jsonObject.put("maxPriceDaily", errorParts[25]);
            jsonObject.put("maxPriceMonthly", errorParts[27]);
            jsonObject.put("maxTransferAmount", errorParts[28]);
            jsonObject.put("minTransferAmount", errorParts[16]);
            // The command, account and three flags come from the record saved when the request was
            // sent. If a key is missing, the JSONException skips the write-back and the flags stay
            // false.
            command = jsonObject.getString("command");
            depositNo = jsonObject.getString("my_account");
            hasPassword = jsonObject.getBoolean("hasPassword");
            hasTicket = jsonObject.getBoolean("hasTicket");
            isSatnaTransfer = jsonObject.getBoolean("isSatnaTransfer");

            jsonObject_list.set(index_trackingId, String.valueOf(jsonObject));

            if (sharedPrefs.getBoolean("isUserLogin")) {
                sharedPrefs.putStringList(sharedPrefs.getString("NationalCode") + "JsonObjectList", jsonObject_list);
            }else
                sharedPrefs.putStringList("JsonObjectList", jsonObject_list);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<String> title = new ArrayList<>();
        ArrayList<String> desc = new ArrayList<>();
        final int maxPriceDaily, maxPriceMonthly, maxTransferAmount, minTransferAmount;
        // A Paya transfer shows four rows taken from positions 25, 27, 28 and 16. A Satna transfer
        // takes its limits from positions 55, 48 and 47 and shows a fixed string resource as the
        // minimum.
        if (!isSatnaTransfer) {
            maxPriceDaily = 25;
            maxPriceMonthly = 27;
            maxTransferAmount = 28;
            minTransferAmount = 16;

            title.add(context.getString(R.string.title_maxPriceDaily));
            title.add(context.getString(R.string.title_maxPriceMonthly));
            title.add(context.getString(R.string.title_maxTransferAmount));
            title.add(context.getString(R.string.title_minTransferAmount));
            desc.add(errorParts[maxPriceDaily]);
            desc.add(errorParts[maxPriceMonthly]);
            desc.add(errorParts[maxTransferAmount]);
            desc.add(errorParts[minTransferAmount]);
        } else if (errorParts.length > 55) {
            maxPriceDaily = 55;
            maxPriceMonthly = 48;
            maxTransferAmount = 47;

            title.add(context.getString(R.string.title_maxPriceDaily));
            title.add(context.getString(R.string.title_maxPriceMonthly));
            title.add(context.getString(R.string.title_maxTransferAmount));
            title.add(context.getString(R.string.title_minTransferAmount));
            desc.add(errorParts[maxPriceDaily]);
            desc.add(errorParts[maxPriceMonthly]);
            desc.add(errorParts[maxTransferAmount]);
            desc.add(context.getString(R.string.minTransfer));
        }

        Bundle bundle = new Bundle();
        // Satna opens its screen directly, without the checkLogin and isFinishing checks used for
        // Paya, and it also passes the command as "action" along with the stored hasTicket flag.
        if (isSatnaTransfer) {
            bundle.putStringArrayList("title", title);
            bundle.putStringArrayList("desc", desc);
            bundle.putString("my_account", depositNo);
            bundle.putString("action", command);
            bundle.putBoolean("hasPassword", hasPassword);
            bundle.putBoolean("hasTicket", hasTicket);

            SatnaFragment satnaFragment = new SatnaFragment();
            bundle.putString("top_title", context.getString(R.string.satna_transfer));
            satnaFragment.setArguments(bundle);
            FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
            ft.addToBackStack(null);
            ft.replace(R.id.frameLayout_activity_home_frame, satnaFragment, SatnaFragment.class.getSimpleName());
            ft.commitAllowingStateLoss();
        } else {
            bundle.putStringArrayList("title", title);
            bundle.putStringArrayList("desc", desc);
            bundle.putString("my_account", depositNo);
            bundle.putBoolean("hasPassword", hasPassword);
            // On the Paya path hasTicket is always passed as true, whatever the record holds.
            bundle.putBoolean("hasTicket", true);


            // All four screens share one bundle, but only the one chosen by the switch below is
            // shown.
            PayaTransferFragment payaFragment = new PayaTransferFragment();
            payaFragment.setArguments(bundle);

            BatchPayaFragment batchPayaFragment = new BatchPayaFragment();
            batchPayaFragment.setArguments(bundle);

            PayaContinuouslyFragment payaContinuouslyFragment = new PayaContinuouslyFragment();
            payaContinuouslyFragment.setArguments(bundle);

            SatnaFragment satnaFragment = new SatnaFragment();
            satnaFragment.setArguments(bundle);

            boolean checkLogin;
            if (sharedPrefs.getBoolean("isUserLogin")) {
                checkLogin = sharedPrefs.getBoolean(sharedPrefs.getString("NationalCode") + "checkLogin");
            } else
                checkLogin = sharedPrefs.getBoolean("checkLogin");

            if (checkLogin) {
                // choose the screen by the command's position in CommandCode
                switch (CommandCode.valueOf(command).ordinal()) {
                    case 39:
                        if (!((AppCompatActivity) context).isFinishing()) {
                            FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            ft.addToBackStack(null);
                            ft.replace(R.id.frameLayout_activity_home_frame, payaFragment, PayaTransferFragment.class.getSimpleName());
                            ft.commitAllowingStateLoss();
                        }
                        break;
                    case 41:
                        if (!((AppCompatActivity) context).isFinishing()) {
                            FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            ft.addToBackStack(null);
                            ft.replace(R.id.frameLayout_activity_home_frame, batchPayaFragment, BatchPayaFragment.class.getSimpleName());
                            ft.commitAllowingStateLoss();
                        }
                        break;
                    case 43:
                        if (!((AppCompatActivity) context).isFinishing()) {
                            FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            ft.addToBackStack(null);
                            ft.replace(R.id.frameLayout_activity_home_frame, payaContinuouslyFragment, PayaContinuouslyFragment.class.getSimpleName());
                            ft.commitAllowingStateLoss();
                        }
                        break;
                    case 119:
                        if (!((AppCompatActivity) context).isFinishing()) {
                            FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            ft.addToBackStack(null);
                            ft.replace(R.id.frameLayout_activity_home_frame, satnaFragment, SatnaFragment.class.getSimpleName());
                            ft.commitAllowingStateLoss();
                        }
                        break;
                    // Any other command position falls back to the single Paya transfer screen.
                    default:
                        if (!((AppCompatActivity) context).isFinishing()) {
                            FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            ft.addToBackStack(null);
                            ft.replace(R.id.frameLayout_activity_home_frame, payaFragment, PayaTransferFragment.class.getSimpleName());
                            ft.commitAllowingStateLoss();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Marks the record failed with status "0" and recovers its account and command, so the user
     * can be sent back to the matching form. Nothing from errorParts is used on this path.
     */
    public void handleFailure() {
        String depositNo = "";
        String trackingID = response.substring(2, 6);
        ArrayList<String> jsonObject_list = new ArrayList<>(), tracking_id_list = new ArrayList<>();

        if (sharedPrefs.getBoolean("isUserLogin")) {
            sharedPrefs.getStringList(sharedPrefs.getString("NationalCode") + "TrackingIdList");
            tracking_id_list = sharedPrefs.getStringList(sharedPrefs.getString("NationalCode") + "TrackingIdList");
        } else {
            sharedPrefs.getStringList("TrackingIdList");
            tracking_id_list = sharedPrefs.getStringList("TrackingIdList");
        }

        int index_trackingId = tracking_id_list.indexOf(trackingID);

        try {
            //Update Arraylist jsonObject
            if (sharedPrefs.getBoolean("isUserLogin")) {
                sharedPrefs.getStringList(sharedPrefs.getString("NationalCode") + "JsonObjectList");
                jsonObject_list = sharedPrefs.getStringList(sharedPrefs.getString("NationalCode") + "JsonObjectList");
            } else {
                sharedPrefs.getStringList("JsonObjectList");
                jsonObject_list = sharedPrefs.getStringList("JsonObjectList");
            }

            JSONObject jsonObject = new JSONObject(jsonObject_list.get(index_trackingId));
            jsonObject.put("status", "0");
            depositNo = jsonObject.getString("my_account");
            command = jsonObject.getString("command");

            jsonObject_list.set(index_trackingId, String.valueOf(jsonObject));
            if (sharedPrefs.getBoolean("isUserLogin")) {
                sharedPrefs.putStringList(sharedPrefs.getString("NationalCode") + "JsonObjectList", jsonObject_list);
            } else
                sharedPrefs.putStringList("JsonObjectList", jsonObject_list);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // After the six-character header, the body is split on "~": the first piece becomes
        // errorCode and the second, when present, becomes errorMessage. For example, "X~msg" gives
        // code "X" and message "msg".
        String[] errorArray = response.substring(6).split("~"); //When error exist

        errorCode = errorArray[0];

        if (errorArray.length > 1)
            errorMessage = errorArray[1];

        // Codes containing RESET_COUNTER, INVALID_SESSION or ACTIVATION_CODE_EXPIRED go to the
        // inherited handling, while a code of exactly "F" and any other code reopen the form.
        if ((errorCode.equals("F") || (!errorCode.contains("RESET_COUNTER") && !errorCode.contains("INVALID_SESSION") && !errorCode.contains("ACTIVATION_CODE_EXPIRED")))) {
            Bundle bundle = new Bundle();
            // Only the account is passed, so the reopened screen gets no limit rows and no flags.
            bundle.putString("my_account", depositNo);

            PayaTransferFragment payaFragment = new PayaTransferFragment();
            payaFragment.setArguments(bundle);

            BatchPayaFragment batchPayaFragment = new BatchPayaFragment();
            batchPayaFragment.setArguments(bundle);

            PayaContinuouslyFragment payaContinuouslyFragment = new PayaContinuouslyFragment();
            payaContinuouslyFragment.setArguments(bundle);

            boolean checkLogin;
            if (sharedPrefs.getBoolean("isUserLogin")) {
                checkLogin = sharedPrefs.getBoolean(sharedPrefs.getString("NationalCode") + "checkLogin");
            } else
                checkLogin = sharedPrefs.getBoolean("checkLogin");

            if (checkLogin) {
                // choose the screen by the command's position in CommandCode
                switch (CommandCode.valueOf(command).ordinal()) {
                    case 39:
                        if (!((AppCompatActivity) context).isFinishing()) {
                            FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            ft.addToBackStack(null);
                            ft.replace(R.id.frameLayout_activity_home_frame, payaFragment);
                            ft.commitAllowingStateLoss();
                        }
                        break;
                    case 41:
                        if (!((AppCompatActivity) context).isFinishing()) {
                            FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            ft.addToBackStack(null);
                            ft.replace(R.id.frameLayout_activity_home_frame, batchPayaFragment);
                            ft.commitAllowingStateLoss();
                        }
                        break;
                    case 43:
                        if (!((AppCompatActivity) context).isFinishing()) {
                            FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            ft.addToBackStack(null);
                            ft.replace(R.id.frameLayout_activity_home_frame, payaContinuouslyFragment);
                            ft.commitAllowingStateLoss();
                        }
                        break;
                    default:
                        if (!((AppCompatActivity) context).isFinishing()) {
                            FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            ft.addToBackStack(null);
                            ft.replace(R.id.frameLayout_activity_home_frame, payaFragment);
                            ft.commitAllowingStateLoss();
                        }
                        break;
                }
            }
        } else {
            // Session-level errors leave the screen in place and use the superclass handling.
            handleResponse();
        }
    }
}
