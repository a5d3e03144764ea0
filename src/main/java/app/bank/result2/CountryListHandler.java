/*
 * Converts id and name pairs into Country objects and hands them to onCountriesLoaded on a
 * LookupListener fragment in the home frame. Status "1" parses, status "0" sends an empty list and
 * then calls handleResponse, and any other status does nothing. The ErrorCallback is only passed
 * to the base constructor.
 */
package app.bank.result2;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.R;

import app.profile.Country;
import app.net.ErrorCallback;
import app.bank.result.EncryptedResultHandler;
import app.ui.form.LookupListener;

import java.util.ArrayList;
import java.util.List;

public class CountryListHandler extends EncryptedResultHandler {

    public CountryListHandler(Context context, String result, ErrorCallback callback) {
        super(context, result, callback);
        switch (status) {
            case "1":
                parseCountries();
                break;
            case "0":
                onFailure();
                break;
        }
    }

    public void parseCountries() {
        List<Country> countryList = new ArrayList<>();
        int i = 0;
        // Runs while at least two entries remain: 7 entries give countries at 0, 2 and 4, and
        // entry 6 is ignored.
        while (i <= errorParts.length - 2) {
            Country country = new Country();
            // Pairs of id and name; a non-integer id throws and stops the list.
            country.setCountryId(Integer.parseInt(errorParts[i]));
            country.setCountryName(errorParts[i + 1]);
            ((List) countryList).add(country);
            i = i + 2;
        }
        showCountries((List) countryList);
    }

    public void onFailure() {
        showCountries(new ArrayList<>());
        handleResponse();
    }

    /**
     * Context must be an AppCompatActivity for the cast to succeed.
     */
    public final void showCountries(List<Country> countryList) {
        AppCompatActivity activity = (AppCompatActivity) context;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
        if (fragment instanceof LookupListener) {
            ((LookupListener) fragment).onCountriesLoaded((List) countryList);
        }
    }
}
