/*
 * Maps id and name pairs to Section objects and passes them to onCitiesLoaded on a LookupListener
 * fragment in the home frame. A failed status sends an empty list there and then calls
 * handleResponse; the constructor's switch ignores other statuses.
 */
package app.bank.result2;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.R;

import app.profile.Section;
import app.net.ErrorCallback;
import app.bank.result.EncryptedResultHandler;
import app.ui.form.LookupListener;

import java.util.ArrayList;
import java.util.List;

public class SectionListHandler extends EncryptedResultHandler {

    public SectionListHandler(Context context, String result, ErrorCallback callback) {
        super(context, result, callback);
        switch (status) {
            case "1":
                parseSections();
                break;
            case "0":
                onFailure();
                break;
        }
    }

    public void parseSections() {
        List<Section> sectionList = new ArrayList<>();
        int i = 0;
        // Empty errorParts skip the loop, so an empty list is still shown; an unpaired last entry
        // is dropped.
        while (i <= errorParts.length - 2) {
            Section section = new Section();
            // Pairs of id and name; a non-integer id throws and stops the list.
            section.setSectionId(Integer.parseInt(errorParts[i]));
            section.setSectionName(errorParts[i + 1]);
            ((List) sectionList).add(section);
            i = i + 2;
        }
        showSections((List) sectionList);
    }

    public void onFailure() {
        showSections(new ArrayList<>());
        handleResponse();
    }

    /**
     * Used on both paths, so success and failure reach the same listener method.
     */
    public final void showSections(List<Section> sectionList) {
        AppCompatActivity activity = (AppCompatActivity) context;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
        if (fragment instanceof LookupListener) {
            ((LookupListener) fragment).onCitiesLoaded((List) sectionList);
        }
    }
}
