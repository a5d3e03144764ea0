/*
 * Turns id and name pairs into Province objects and sends them to onProvincesLoaded on the
 * home-frame fragment when it is a LookupListener. Both outcomes reach that listener: success with
 * the parsed list, and status "0" with an empty list followed by handleResponse.
 */
package app.bank.result2;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.R;

import app.profile.Province;
import app.net.ErrorCallback;
import app.bank.result.EncryptedResultHandler;
import app.ui.form.LookupListener;

import java.util.ArrayList;
import java.util.List;

public class ProvinceListHandler extends EncryptedResultHandler {

    public ProvinceListHandler(Context context, String result, ErrorCallback callback) {
        super(context, result, callback);
        switch (status) {
            case "1":
                parseProvinces();
                break;
            case "0":
                onFailure();
                break;
        }
    }

    public void parseProvinces() {
        List<Province> provinceList = new ArrayList<>();
        int i = 0;
        // Needs two entries left per province; with 5 entries the loop stops after index 2 and the
        // last entry is ignored.
        while (i <= errorParts.length - 2) {
            Province province = new Province();
            // Pairs of id and name; a non-integer id throws and stops the list.
            province.setProvinceId(Integer.parseInt(errorParts[i]));
            province.setProvinceName(errorParts[i + 1]);
            ((List) provinceList).add(province);
            i = i + 2;
        }
        showProvinces((List) provinceList);
    }

    public void onFailure() {
        showProvinces(new ArrayList<>());
        handleResponse();
    }

    /**
     * Without a LookupListener in the home frame the list is discarded; a context that is not an
     * AppCompatActivity makes the cast throw.
     */
    public final void showProvinces(List<Province> provinceList) {
        AppCompatActivity activity = (AppCompatActivity) context;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
        if (fragment instanceof LookupListener) {
            ((LookupListener) fragment).onProvincesLoaded((List) provinceList);
        }
    }
}
