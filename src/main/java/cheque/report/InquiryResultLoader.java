/*
 * Shows the result of an inquiry as a title/value table. For "1", showInquiryResult reads fixed
 * positions 0 to 6 of errorParts and pairs five titles with five values by index. The IBAN is run
 * through StringUtil.insertSeparator and the current date is formatted with DateFormatter. The
 * result goes into a ResultFragment that replaces the home frame.
 */
package cheque.report;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import app.account.form.ResultFragment;
import app.bank.request.StringUtil;
import app.banking.ui.DateFormatter;
import app.bank.result.EncryptedResultHandler;

import java.util.ArrayList;
import java.util.Date;

public class InquiryResultLoader extends EncryptedResultHandler {

    public InquiryResultLoader(Context context, String response) {
        super(context, response);

        // "1": show the result, "0": leave it to the base handler
        switch (status) {
            // status is switched on once super returns. Other values show nothing.
            case "0":
                showAlternate();
                break;
            case "1":
                showInquiryResult();
                break;
        }

    }

    public void showInquiryResult() {

        // errorParts must hold at least seven entries, or these fixed-index reads throw.
        String desc = errorParts[0];
        String iban = errorParts[1];
        String first_name = errorParts[2];
        String last_name = errorParts[3];
        String person_list_name = errorParts[4];
        String person_list_status = errorParts[5];
        String person_list_status_description = errorParts[6];

        ArrayList<String> title = new ArrayList<>();
        title.add(context.getString(R.string.signs_person_list));
        title.add("وضعیت چک");
        title.add(context.getString(R.string.title_sheba_no));
        title.add(context.getString(R.string.title_date_time));
        title.add(context.getString(R.string.description));

        // Each value lines up with the title at the same index.
        ArrayList<String> desc_arr = new ArrayList<>();
        desc_arr.add(person_list_name);
        desc_arr.add(person_list_status_description);
        desc_arr.add(StringUtil.insertSeparator(iban, "-", 4, 1));
        // The date shown is the device's current time when the screen is built, not a value taken
        // from the response.
        desc_arr.add(DateFormatter.formatDate(new Date(), true));
        desc_arr.add(desc);

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("title", title);
        bundle.putStringArrayList("desc", desc_arr);
        bundle.putString("top_title", "نتیجه استعلام صیاد");
        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(bundle);

        // No login flag is checked and no stored request is updated. The screen is shown whenever
        // the activity is not finishing, and context must be an AppCompatActivity.
        if (!((AppCompatActivity) context).isFinishing()) {
            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.frameLayout_activity_home_frame, resultFragment);
            transaction.commitAllowingStateLoss();
        }

    }

    public void showAlternate() {
        // Status "0" goes to the inherited handleResponse.
        handleResponse();
    }
}
