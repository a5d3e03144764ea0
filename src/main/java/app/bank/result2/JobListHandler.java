/*
 * Parses id and title pairs into IdTitleItem jobs and passes them to onSectorsLoaded when the
 * home-frame fragment is a SectorListener. Unlike the lookup handlers, a failed status calls only
 * handleResponse and sends no empty list.
 */
package app.bank.result2;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.R;

import app.profile.IdTitleItem;
import app.net.ErrorCallback;
import app.bank.result.EncryptedResultHandler;
import app.ui.form.SectorListener;

import java.util.ArrayList;
import java.util.List;

public class JobListHandler extends EncryptedResultHandler {

    public JobListHandler(Context context, String result, ErrorCallback errorCallback) {
        super(context, result, errorCallback);
        switch (status) {
            case "1":
                parseJobs();
                break;
            case "0":
                onFailure();
                break;
        }
    }

    public void parseJobs() {
        List<IdTitleItem> jobs = new ArrayList<>();
        int i = 0;
        // An odd count leaves the final entry unused; a short or empty response still yields an
        // empty list.
        while (i <= errorParts.length - 2) {
            // Integer.parseInt throws on a non-numeric id, which escapes the constructor and
            // delivers nothing.
            IdTitleItem job = new IdTitleItem(Integer.parseInt(errorParts[i]), errorParts[i + 1]);
            ((List) jobs).add(job);
            i = i + 2;
        }
        AppCompatActivity activity = (AppCompatActivity) context;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
        if (fragment instanceof SectorListener) {
            ((SectorListener) fragment).onSectorsLoaded((List) jobs);
        }
    }

    public void onFailure() {
        handleResponse();
    }
}
