/*
 * Handles one response string for a monthly summary: the status field set by the superclass
 * chooses between loadDetails, which parses the summary JSON, and loadEmptyDetails, which stores
 * blanks. Both methods find this request's saved entry by looking up a four-character tracking id,
 * cut from the response, in a stored id list, then read deposit, year and month from a parallel
 * stored JSON list at the same index. Results go to the preference store under MSD-prefixed keys,
 * scoped by the national code when a user is logged in. loadDetails also passes them to a new
 * HomeFragment; loadEmptyDetails ends by calling handleResponse.
 */
package app.bank.result;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.account.form.HomeFragment;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the superclass for the fields response, status, errorParts, preferenceStore and
 * context, and for handleResponse; all of them must be ready once super returns.
 */
public class SummaryResult extends EncryptedResultHandler {
    public SummaryResult(Context context, String response){
        super(context, response);

        // Status "1" means details are present and "0" means an empty summary; any other status,
        // including null-free unknown values, leaves the constructor without touching stored data
        // or the UI.
        switch (status){
            case "1":
                loadDetails();
                break;
            case "0":
                loadEmptyDetails();
                break;

        }
    }

    /**
     * Builds five index-aligned lists and eight scalar values, persists them, and may swap in a
     * HomeFragment; every value starts as empty, so whatever a JSONException interrupts is still
     * saved as "" or as a partly filled list.
     */
    public void loadDetails() {
        int indexOfResponse;
        String totalCreditAmount = "", totalDepositAmount = "", todayBalance = "", dayOfWeek = "", daysCount = "",
                deposit = "", year = "", month = "";
        ArrayList<String> credit_total_amount_list = new ArrayList<>(), deposit_total_amount_list = new ArrayList<>(), balance_list = new ArrayList<>(), credit_list = new ArrayList<>(), deposit_list = new ArrayList<>();
        JSONObject jsonObject;
        // Takes characters 2 to 5 of the response, so the response must be at least six characters
        // long or substring throws; for example "xx1234..." gives "1234".
        String trackingID = response.substring(2, 6);
        ArrayList<String> trackingIdList = new ArrayList<>();
        ArrayList<String> jsonObjectList;

        // The tracking id must already be in the list: indexOf returns -1 otherwise, and the later
        // get(-1) throws an IndexOutOfBoundsException that the JSONException handler below does
        // not catch.
        if (preferenceStore.getBoolean("isUserLogin")) {
            preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "TrackingIdList");
            trackingIdList = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "TrackingIdList");
            indexOfResponse = trackingIdList.indexOf(trackingID);
        }else {
            preferenceStore.getStringList("TrackingIdList");
            trackingIdList = preferenceStore.getStringList("TrackingIdList");
            indexOfResponse = trackingIdList.indexOf(trackingID);
        }

        try {
            jsonObjectList = new ArrayList<>();

            // The JSON list is parallel to the tracking id list, so the same index selects the
            // entry that was stored for this request.
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "JsonObjectList");
                jsonObjectList = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "JsonObjectList");
                jsonObject = new JSONObject(jsonObjectList.get(indexOfResponse));
                // Marks the stored entry with status "1" and writes the whole list back, so the
                // saved entry reflects that this request has been answered.
                jsonObject.put("status", "1");
                deposit = jsonObject.getString("deposit");
                year = jsonObject.getString("year");
                month = jsonObject.getString("month");
                jsonObjectList.set(indexOfResponse, String.valueOf(jsonObject));
                preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "JsonObjectList", jsonObjectList);
            }else {
                preferenceStore.getStringList("JsonObjectList");
                jsonObjectList = preferenceStore.getStringList("JsonObjectList");
                jsonObject = new JSONObject(jsonObjectList.get(indexOfResponse));
                jsonObject.put("status", "1");
                deposit = jsonObject.getString("deposit");
                year = jsonObject.getString("year");
                month = jsonObject.getString("month");
                jsonObjectList.set(indexOfResponse, String.valueOf(jsonObject));
                preferenceStore.putStringList("JsonObjectList", jsonObjectList);
            }


            // The summary body is taken from the first element of errorParts; when it is null or
            // not valid JSON, every summary field stays empty and only deposit, year and month
            // carry values.
            if (!(errorParts[0] == null)) {
                // isJsonValid also accepts an array, but new JSONObject then throws, which is
                // caught below and leaves all summary fields empty.
                if (isJsonValid(errorParts[0])) {
                    jsonObject = new JSONObject(errorParts[0]);
                    totalCreditAmount = jsonObject.getString("totalCreditAmount");
                    totalDepositAmount = jsonObject.getString("totalDepositAmount");
                    todayBalance = jsonObject.getString("todayBalance");
                    dayOfWeek = jsonObject.getString("dayOfWeek");
                    daysCount = jsonObject.getString("numberOfDaysInMonth");
                    // creditList and depositList are read with the same index as balanceList, so
                    // each must have at least as many entries; a shorter one makes get throw a
                    // JSONException and stops the loop with partial lists.
                    JSONArray creditList = jsonObject.getJSONArray("creditList");
                    JSONArray depositList = jsonObject.getJSONArray("depositList");
                    JSONArray balanceList = jsonObject.getJSONArray("balanceList");

                    // Each pass adds exactly one element to each of the five lists, so position i
                    // refers to the same day in all of them, which readers of these lists can
                    // depend on.
                    for (int i = 0; i < balanceList.length(); i++) {
                        balance_list.add(balanceList.getString(i));
                        // A JSON null element reads back as the string "null", so such a day gets
                        // the literal "null" placeholder in both credit lists; for balanceList
                        // ["100","200"] and creditList [{"totalAmount":"5",...}, null], the totals
                        // become ["5","null"].
                        if (creditList.get(i) != null && !creditList.getString(i).equals("null")) {
                            JSONObject obj = creditList.getJSONObject(i);
                            credit_total_amount_list.add(obj.getString("totalAmount"));
                            credit_list.add(obj.getJSONArray("itemList").toString());
                        } else {
                            credit_total_amount_list.add("null");
                            credit_list.add("null");
                        }

                        // Same rule as the credit branch: each deposit day stores either its
                        // totalAmount and its itemList serialized as a JSON string, or "null"
                        // twice.
                        if (depositList.get(i) != null && !depositList.getString(i).equals("null")) {
                            JSONObject obj = depositList.getJSONObject(i);
                            deposit_total_amount_list.add(obj.getString("totalAmount"));
                            deposit_list.add(obj.getJSONArray("itemList").toString());
                        } else {
                            deposit_total_amount_list.add("null");
                            deposit_list.add("null");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Saved under the same key names as loadEmptyDetails, so a later empty response overwrites
        // these values.
        if (preferenceStore.getBoolean("isUserLogin")) {
            preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "MSDCreditTotalAmountList", credit_total_amount_list);
            preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "MSDDepositTotalAmountList", deposit_total_amount_list);
            preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "MSDBalanceList", balance_list);
            preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "MSDCreditList", credit_list);
            preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "MSDDepositList", deposit_list);
            preferenceStore.putString(preferenceStore.getString("NationalCode") + "MSDTotalCreditAmount", totalCreditAmount);
            preferenceStore.putString(preferenceStore.getString("NationalCode") + "MSDTotalDepositAmount", totalDepositAmount);
            preferenceStore.putString(preferenceStore.getString("NationalCode") + "MSDTodayBalance", todayBalance);
            preferenceStore.putString(preferenceStore.getString("NationalCode") + "MSDDayOfWeek", dayOfWeek);
            preferenceStore.putString(preferenceStore.getString("NationalCode") + "MSDDaysCount", daysCount);
            preferenceStore.putString(preferenceStore.getString("NationalCode") + "MSDDeposit", deposit);
            preferenceStore.putString(preferenceStore.getString("NationalCode") + "MSDYear", year);
            preferenceStore.putString(preferenceStore.getString("NationalCode") + "MSDMonth", month);
        }else {
            preferenceStore.putStringList("MSDCreditTotalAmountList", credit_total_amount_list);
            preferenceStore.putStringList("MSDDepositTotalAmountList", deposit_total_amount_list);
            preferenceStore.putStringList("MSDBalanceList", balance_list);
            preferenceStore.putStringList("MSDCreditList", credit_list);
            preferenceStore.putStringList("MSDDepositList", deposit_list);
            preferenceStore.putString("MSDTotalCreditAmount", totalCreditAmount);
            preferenceStore.putString("MSDTotalDepositAmount", totalDepositAmount);
            preferenceStore.putString("MSDTodayBalance", todayBalance);
            preferenceStore.putString("MSDDayOfWeek", dayOfWeek);
            preferenceStore.putString("MSDDaysCount", daysCount);
            preferenceStore.putString("MSDDeposit", deposit);
            preferenceStore.putString("MSDYear", year);
            preferenceStore.putString("MSDMonth", month);
        }

        // The bundle carries the same values just saved, under shorter keys; note that daysCount
        // comes from numberOfDaysInMonth in the JSON.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("credit_total_amount_list", credit_total_amount_list);
        bundle.putStringArrayList("deposit_total_amount_list", deposit_total_amount_list);
        bundle.putStringArrayList("balance_list", balance_list);
        bundle.putStringArrayList("credit_list", credit_list);
        bundle.putStringArrayList("deposit_list", deposit_list);
        bundle.putString("totalCreditAmount", totalCreditAmount);
        bundle.putString("totalDepositAmount", totalDepositAmount);
        bundle.putString("todayBalance", todayBalance);
        bundle.putString("dayOfWeek", dayOfWeek);
        bundle.putString("daysCount", daysCount);
        bundle.putString("deposit", deposit);
        bundle.putString("year", year);
        bundle.putString("month", month);

        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(bundle);

        // The checkLogin flag is read under the same national-code scoping rule as the other keys.
        boolean checkLogin;
        if (preferenceStore.getBoolean("isUserLogin")) {
            checkLogin = preferenceStore.getBoolean(preferenceStore.getString("NationalCode") + "checkLogin");
        } else {
            checkLogin = preferenceStore.getBoolean("checkLogin");
        }

        // The fragment is swapped only when the flag is set, the context is a HomeActivity that
        // reports HomeFragment as current, and the activity is not finishing; otherwise the data
        // is saved but nothing is shown.
        if (checkLogin) {
            if (this.context instanceof HomeActivity) {
                if (((HomeActivity)this.context).getCurrentFragment().equals("HomeFragment")) {
                    if (!((AppCompatActivity) this.context).isFinishing()) {
                        androidx.fragment.app.FragmentTransaction fragmentTransaction = ((AppCompatActivity) this.context).getSupportFragmentManager().beginTransaction();
                        // Puts the replacement on the back stack, so back navigation returns to
                        // the fragment being replaced.
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, homeFragment);
                        // commitAllowingStateLoss lets the commit go through even after the
                        // activity has saved its state, where a plain commit would throw; the cost
                        // is that this change can be lost if the state is later restored.
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                }
            }
        }
    }

    /**
     * Returns true when the text parses as either a JSON object or a JSON array, and false only
     * when both attempts throw.
     */
    public static boolean isJsonValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the same tracking-id lookup as loadDetails, but every list and summary string stays
     * empty; only deposit, year and month are filled from the stored entry.
     */
    public void loadEmptyDetails() {
        String totalCreditAmount = "", totalDepositAmount = "", todayBalance = "", dayOfWeek = "", daysCount = "",
                deposit = "", year = "", month = "";
        ArrayList<String> credit_total_amount_list = new ArrayList<>(), deposit_total_amount_list = new ArrayList<>(), balance_list = new ArrayList<>(), credit_list = new ArrayList<>(), deposit_list = new ArrayList<>();
        JSONObject jsonObject;
        int indexOfResponse;
        ArrayList<String> jsonObjectList;
        // Same preconditions as in loadDetails: the response needs at least six characters, and
        // the id must be present or get(-1) throws outside the JSONException handler.
        String trackingID = response.substring(2, 6);
        ArrayList<String> trackingIdList = new ArrayList<>();
        if (preferenceStore.getBoolean("isUserLogin")) {
            preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "TrackingIdList");
            trackingIdList = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "TrackingIdList");
            indexOfResponse = trackingIdList.indexOf(trackingID);
        }else {
            preferenceStore.getStringList("TrackingIdList");
            trackingIdList = preferenceStore.getStringList("TrackingIdList");
            indexOfResponse = trackingIdList.indexOf(trackingID);
        }

        try {
            jsonObjectList = new ArrayList<>();

            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "JsonObjectList");
                jsonObjectList = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "JsonObjectList");
                jsonObject = new JSONObject(jsonObjectList.get(indexOfResponse));
                // The status change applies only to this parsed copy; unlike loadDetails, the
                // stored JSON list is not written back here.
                jsonObject.put("status", "1");
                deposit = jsonObject.getString("deposit");
                year = jsonObject.getString("year");
                month = jsonObject.getString("month");
            }else {
                preferenceStore.getStringList("JsonObjectList");
                jsonObjectList = preferenceStore.getStringList("JsonObjectList");
                jsonObject = new JSONObject(jsonObjectList.get(indexOfResponse));
                jsonObject.put("status", "1");
                deposit = jsonObject.getString("deposit");
                year = jsonObject.getString("year");
                month = jsonObject.getString("month");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Overwrites any earlier summary under the same MSD keys with empty lists and empty
        // strings, keeping only deposit, year and month.
        if (preferenceStore.getBoolean("isUserLogin")) {
            preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "MSDCreditTotalAmountList", credit_total_amount_list);
            preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "MSDDepositTotalAmountList", deposit_total_amount_list);
            preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "MSDBalanceList", balance_list);
            preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "MSDCreditList", credit_list);
            preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "MSDDepositList", deposit_list);
            preferenceStore.putString(preferenceStore.getString("NationalCode") + "MSDTotalCreditAmount", totalCreditAmount);
            preferenceStore.putString(preferenceStore.getString("NationalCode") + "MSDTotalDepositAmount", totalDepositAmount);
            preferenceStore.putString(preferenceStore.getString("NationalCode") + "MSDTodayBalance", todayBalance);
            preferenceStore.putString(preferenceStore.getString("NationalCode") + "MSDDayOfWeek", dayOfWeek);
            preferenceStore.putString(preferenceStore.getString("NationalCode") + "MSDDaysCount", daysCount);
            preferenceStore.putString(preferenceStore.getString("NationalCode") + "MSDDeposit", deposit);
            preferenceStore.putString(preferenceStore.getString("NationalCode") + "MSDYear", year);
            preferenceStore.putString(preferenceStore.getString("NationalCode") + "MSDMonth", month);
        }else {
            preferenceStore.putStringList("MSDCreditTotalAmountList", credit_total_amount_list);
            preferenceStore.putStringList("MSDDepositTotalAmountList", deposit_total_amount_list);
            preferenceStore.putStringList("MSDBalanceList", balance_list);
            preferenceStore.putStringList("MSDCreditList", credit_list);
            preferenceStore.putStringList("MSDDepositList", deposit_list);
            preferenceStore.putString("MSDTotalCreditAmount", totalCreditAmount);
            preferenceStore.putString("MSDTotalDepositAmount", totalDepositAmount);
            preferenceStore.putString("MSDTodayBalance", todayBalance);
            preferenceStore.putString("MSDDayOfWeek", dayOfWeek);
            preferenceStore.putString("MSDDaysCount", daysCount);
            preferenceStore.putString("MSDDeposit", deposit);
            preferenceStore.putString("MSDYear", year);
            preferenceStore.putString("MSDMonth", month);
        }
        // Called only after the empty values are saved; loadDetails does not make this call.
        handleResponse();
    }
}
