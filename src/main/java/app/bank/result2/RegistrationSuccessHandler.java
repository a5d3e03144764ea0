/*
 * Reports a completed registration: on status "1" it shows a long toast and passes a five-item
 * result to the commitments screen; status "0" calls reportFailure.
 */
package app.bank.result2;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorredex.shahrbank.R;

import app.bank.result.EncryptedResultHandler;
import app.sejam.commitment.SejamCommitmentsFragment;

public class RegistrationSuccessHandler extends EncryptedResultHandler {
    public RegistrationSuccessHandler(Context context, String responseData) {
        super(context, responseData);

        switch (status) {
            case "1": showRegistrationSuccess(); break;
            case "0": handleFailure(); break;
        }
    }

    public void showRegistrationSuccess() {
        // The toast is shown before the fragment check, so it appears even when the commitments
        // screen is not in the home frame.
        Toast.makeText(context, R.string.sejam_registration_compelete, Toast.LENGTH_LONG).show();
        // Two fixed message strings come first, followed by the first three result parts, so the
        // response needs at least three parts.
        String[] result = {context.getString(R.string.sejam_success_first_message), context.getString(R.string.sejam_success_second_message), resultParts[0], resultParts[1], resultParts[2]};
        FragmentManager m = ((AppCompatActivity) context).getSupportFragmentManager();
        Fragment fragment = m.findFragmentById(R.id.frameLayout_activity_home_frame);
        if (fragment instanceof SejamCommitmentsFragment) {
            SejamCommitmentsFragment sejamFragment = (SejamCommitmentsFragment) fragment;
            sejamFragment.returnToHome(result);
        }
    }

    @Override
    public void handleFailure() {
        reportFailure();
    }
}
