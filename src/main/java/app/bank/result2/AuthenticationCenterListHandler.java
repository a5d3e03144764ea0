/*
 * Groups a successful response's entries into eight-field ResponsibleContact records and passes
 * them to onOccupationsLoaded when the home-frame fragment is an OccupationListener. Status "0"
 * calls handleResponse, and any other status does nothing.
 */
package app.bank.result2;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.R;

import app.profile.ResponsibleContact;
import app.bank.result.EncryptedResultHandler;
import app.ui.form.OccupationListener;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationCenterListHandler extends EncryptedResultHandler {

    public AuthenticationCenterListHandler(Context context, String result) {
        super(context, result);
        switch (status) {
            case "1":
                parseAuthenticationCenters();
                break;
            case "0":
                onFailure();
                break;
        }
    }

    public void parseAuthenticationCenters() {
        List<ResponsibleContact> authenticationCenters = new ArrayList<>();
        int i = 0;
        // each center takes eight consecutive entries
        while (i <= errorParts.length - 8) {
            ResponsibleContact authenticationCenter = new ResponsibleContact(errorParts[i], errorParts[i + 1],
                    errorParts[i + 2], errorParts[i + 3], errorParts[i + 4], errorParts[i + 5],
                    errorParts[i + 6], errorParts[i + 7]);
            ((List) authenticationCenters).add(authenticationCenter);
            // Fewer than eight leftover entries are ignored: 20 entries give records at 0 and 8,
            // and entries 16 to 19 are dropped.
            i = i + 8;
        }
        // Requires an AppCompatActivity context; an empty or short response still reaches the
        // listener as an empty list.
        AppCompatActivity activity = (AppCompatActivity) context;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
        if (fragment instanceof OccupationListener) {
            ((OccupationListener) fragment).onOccupationsLoaded((List) authenticationCenters);
        }
    }

    public void onFailure() {
        handleResponse();
    }
}
