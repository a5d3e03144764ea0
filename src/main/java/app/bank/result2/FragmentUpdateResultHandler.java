/*
 * Sends the first result part of a response to whatever fragment fills the home frame, through its
 * ErrorListener interface; status "0" calls reportFailure instead.
 */
package app.bank.result2;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorredex.shahrbank.R;

import app.bank.result.EncryptedResultHandler;
import app.ui.form.ErrorListener;

public class FragmentUpdateResultHandler extends EncryptedResultHandler {

    public FragmentUpdateResultHandler(Context context, String responseData) {
        super(context, responseData);
        switch (status) {
            case "1": updateFragmentResult(); break;
            case "0": handleFailure(); break;
        }
    }

    /**
     * Even on success the text goes through onError, the only listener method this handler calls;
     * a fragment that does not implement ErrorListener receives nothing.
     */
    public void updateFragmentResult() {
        FragmentManager m = ((AppCompatActivity) context).getSupportFragmentManager();
        Fragment fragment = m.findFragmentById(R.id.frameLayout_activity_home_frame);
        if (fragment instanceof ErrorListener) {
            ErrorListener errorListener = (ErrorListener) fragment;
            errorListener.onError(resultParts[0]);
        }
    }

    @Override
    public void handleFailure() {
        reportFailure();
    }
}
