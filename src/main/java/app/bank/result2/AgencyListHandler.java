/*
 * Turns a successful encrypted response into id and title options and gives them to the home-frame
 * fragment when it is a DocumentTypeListener. A failed response goes to handleResponse instead.
 * The base class supplies status and errorParts before the switch runs.
 */
package app.bank.result2;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.R;

import app.profile.IdTitleOption;
import app.bank.result.EncryptedResultHandler;
import app.ui.form.DocumentTypeListener;

import java.util.ArrayList;
import java.util.List;

public class AgencyListHandler extends EncryptedResultHandler {

    public AgencyListHandler(Context context, String result) {
        super(context, result);
        // A status other than "1" or "0" runs neither branch, so nothing is delivered.
        switch (status) {
            case "1":
                parseAgencies();
                break;
            case "0":
                onFailure();
                break;
        }
    }

    public void parseAgencies() {
        List<IdTitleOption> agencies = new ArrayList<>();
        int i = 0;
        // Entries come as id, title pairs: 6 entries give pairs at 0, 2 and 4.
        while (i <= errorParts.length - 2) {
            IdTitleOption agency = new IdTitleOption(errorParts[i], errorParts[i + 1]);
            ((List) agencies).add(agency);
            i = i + 2;
        }
        // Context must be an AppCompatActivity or this cast throws; the list is dropped if the
        // home frame holds another fragment type.
        AppCompatActivity activity = (AppCompatActivity) context;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
        if (fragment instanceof DocumentTypeListener) {
            ((DocumentTypeListener) fragment).onDocumentTypesLoaded((List) agencies);
        }
    }

    public void onFailure() {
        handleResponse();
    }
}
