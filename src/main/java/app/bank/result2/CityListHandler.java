/*
 * Builds City objects from id and name pairs and delivers them to onBankBranchesLoaded on the
 * home-frame fragment when it is a LookupListener. The ErrorCallback goes only to the base class.
 * A failed status delivers an empty list before handleResponse, so the listener is called on both
 * paths.
 */
package app.bank.result2;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.R;

import app.profile.City;
import app.net.ErrorCallback;
import app.bank.result.EncryptedResultHandler;
import app.ui.form.LookupListener;

import java.util.ArrayList;
import java.util.List;

public class CityListHandler extends EncryptedResultHandler {

    public CityListHandler(Context context, String result, ErrorCallback callback) {
        super(context, result, callback);
        switch (status) {
            case "1":
                parseCities();
                break;
            case "0":
                onFailure();
                break;
        }
    }

    public void parseCities() {
        List<City> cityList = new ArrayList<>();
        int i = 0;
        // A trailing unpaired entry is skipped because the loop needs two entries left.
        while (i <= errorParts.length - 2) {
            City city = new City();
            // A non-integer id throws and stops the list; 6 entries give cities at 0, 2 and 4.
            city.setCityId(Integer.parseInt(errorParts[i]));
            city.setCityName(errorParts[i + 1]);
            ((List) cityList).add(city);
            i = i + 2;
        }
        showCities((List) cityList);
    }

    public void onFailure() {
        showCities(new ArrayList<>());
        handleResponse();
    }

    /**
     * Drops the list when the home frame holds something other than a LookupListener.
     */
    public final void showCities(List<City> cityList) {
        AppCompatActivity activity = (AppCompatActivity) context;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
        if (fragment instanceof LookupListener) {
            ((LookupListener) fragment).onBankBranchesLoaded((List) cityList);
        }
    }
}
