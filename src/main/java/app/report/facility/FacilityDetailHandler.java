/*
 * Builds a facility status report from a decoded response made of a page count, seven summary
 * values and repeating five-field installment rows. The constructor branches on the status parsed
 * by the superclass. For status "1", buildFacilityDetail fills the summary and installment lists
 * and marks the stored request record for this response's tracking ID with status "1". It then
 * bundles everything with two title sets and the page count. If a ReportResultFragment already
 * occupies the home frame, the bundle is handed to it; otherwise a new one replaces the frame.
 */
package app.report.facility;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.form.ReportResultFragment;
import app.bank.request.CommandCode;
import app.bank.result.EncryptedResultHandler;

public class FacilityDetailHandler extends EncryptedResultHandler {

    public FacilityDetailHandler(Context context, String result) {
        super(context, result);

        // Any status other than "0" or "1" leaves the screen unchanged.
        switch (status) {
            case "0":
                handleEmptyResult();
                break;
            case "1":
                buildFacilityDetail();
                break;
        }

    }

    public void buildFacilityDetail() {
        ArrayList<String> facilityDetailList = new ArrayList<>();
        ArrayList<String> payedAmountList = new ArrayList<>();
        ArrayList<String> penaltyAmountList = new ArrayList<>();
        ArrayList<String> unPayedAmountList = new ArrayList<>();
        ArrayList<String> statusList = new ArrayList<>();
        ArrayList<String> payDateList = new ArrayList<>();

        // Fields 1 to 7 are the seven summary values, in the same order as the seven title1 labels
        // below; field 0 is the page count read near the end.
        facilityDetailList.add(errorParts[1]);
        facilityDetailList.add(errorParts[2]);
        facilityDetailList.add(errorParts[3]);
        facilityDetailList.add(errorParts[4]);
        facilityDetailList.add(errorParts[5]);
        facilityDetailList.add(errorParts[6]);
        facilityDetailList.add(errorParts[7]);

        // Installment rows start at field 8, after the page count and summary; for example, 18
        // fields leave 10, which give 2 five-field rows.
        String[] facilitiesList = Arrays.copyOfRange(errorParts, 8, errorParts.length);
        int facilitiesListCount = facilitiesList.length / 5;

        for (int i = 0; i < facilitiesListCount; i++) {
            String[] facilityDetailInfo = Arrays.copyOfRange(facilitiesList, i * 5, (i * 5) + 5);
            payedAmountList.add(facilityDetailInfo[0]);
            penaltyAmountList.add(facilityDetailInfo[1]);
            unPayedAmountList.add(facilityDetailInfo[2]);
            // In each row, position 3 is the pay date and position 4 the status, matching the
            // title2 order: payed, penalty, unpayed, pay date, status.
            payDateList.add(facilityDetailInfo[3]);
            statusList.add(facilityDetailInfo[4]);
        }

        // Indexes 2 to 5 of the raw response form the tracking ID used to find the saved request.
        String trackingID = response.substring(2, 6);

        ArrayList<String> tracking_id_list = new ArrayList<String>();

        // With a logged-in user the list key is prefixed by the stored NationalCode value, so
        // records stay separate per user.
        if (preferenceStore.getBoolean("isUserLogin")) {
            tracking_id_list = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "TrackingIdList");
            tracking_id_list = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "TrackingIdList");
        } else {
            tracking_id_list = preferenceStore.getStringList("TrackingIdList");
            tracking_id_list = preferenceStore.getStringList("TrackingIdList");
        }
        // The JSON list is read at this same position, so both stored lists are assumed to share
        // their order.
        final int index_trackingId = tracking_id_list.indexOf(trackingID);

        try {
            ArrayList<String> json_object_list = new ArrayList<String>();
            if (preferenceStore.getBoolean("isUserLogin")) {
                json_object_list = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "JsonObjectList");
                json_object_list = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "JsonObjectList");
            } else {
                json_object_list = preferenceStore.getStringList("JsonObjectList");
                json_object_list = preferenceStore.getStringList("JsonObjectList");
            }

            final JSONObject jsonObject = new JSONObject(json_object_list.get(index_trackingId));

            // Marks the saved request as answered by setting status "1", then writes the
            // reserialized object back into its slot.
            jsonObject.put("status", "1");
            json_object_list.set(index_trackingId, String.valueOf(jsonObject));
            // Persists the updated list under the key it was loaded from.
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                preferenceStore.putStringList("JsonObjectList", json_object_list);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Seven labels for the single summary block, in the order of facility_detail_list.
        ArrayList<String> title1 = new ArrayList<>();
        title1.add(context.getString(R.string.title_count_of_payed));
        title1.add(context.getString(R.string.title_count_of_unpayed));
        title1.add(context.getString(R.string.title_total_amount));
        title1.add(context.getString(R.string.title_matured_unpayed_amount));
        title1.add(context.getString(R.string.title_discount));
        title1.add(context.getString(R.string.title_auto_payment_account_no));
        title1.add(context.getString(R.string.title_auto_payment_status));

        // Five labels for the installment columns, in the same order as the five lists filled in
        // the loop.
        ArrayList<String> title2 = new ArrayList<>();
        title2.add(context.getString(R.string.title_payed_amount));
        title2.add(context.getString(R.string.title_penalty_amount));
        title2.add(context.getString(R.string.title_unpayed_amount));
        title2.add(context.getString(R.string.title_pay_date));
        title2.add(context.getString(R.string.title_deposit_status));

        Bundle bundle = new Bundle();
        bundle.putString("top_title", context.getString(R.string.facilities_status_report));
        bundle.putString("command", CommandCode.FACILITIES_DETAIL.name());

        bundle.putStringArrayList("title1", title1);
        bundle.putStringArrayList("title2", title2);
        bundle.putStringArrayList("facility_detail_list", facilityDetailList);
        bundle.putStringArrayList("payed_amount_list", payedAmountList);
        bundle.putStringArrayList("penalty_amount_list", penaltyAmountList);
        bundle.putStringArrayList("un_payed_amount_list", unPayedAmountList);
        bundle.putStringArrayList("pay_date_list", payDateList);
        bundle.putStringArrayList("status_list", statusList);
        // Field 0 must be a decimal integer; Integer.parseInt throws NumberFormatException
        // otherwise, and it becomes the report's maximum page number.
        bundle.putInt("maxPage", Integer.parseInt(errorParts[0]));

        ReportResultFragment reportResultFragment = new ReportResultFragment();
        reportResultFragment.setArguments(bundle);

        // Display only proceeds when the stored checkLogin flag is true.
        boolean checkLogin = false;
        if (preferenceStore.getBoolean("isUserLogin")) {
            checkLogin = preferenceStore.getBoolean(preferenceStore.getString("NationalCode") + "checkLogin");
        } else {
            checkLogin = preferenceStore.getBoolean("checkLogin");
        }
        if (checkLogin) {
            // Looks at whatever fragment currently fills the home frame, so a later page can
            // refresh an open report instead of stacking a new one.
            Fragment fragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
            // When the report is already showing, the new bundle is passed to it directly, no
            // transaction is made and the freshly built fragment goes unused.
            if (fragment instanceof ReportResultFragment) {
                ((ReportResultFragment) fragment).showFacilityDetail(bundle);
            } else {
                // Otherwise a new report replaces the frame, added to the back stack and committed
                // even if the activity's state has been saved, unless the activity is finishing.
                if (!((AppCompatActivity) context).isFinishing()) {
                    FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    ft.addToBackStack(null);
                    ft.replace(R.id.frameLayout_activity_home_frame, reportResultFragment);
                    ft.commitAllowingStateLoss();
                }
            }
        }

    }

    /**
     * Handles status "0" through the superclass's empty-result display.
     */
    public void handleEmptyResult() {
        showEmptyResult();
    }

}
