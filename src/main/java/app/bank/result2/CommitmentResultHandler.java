/*
 * Turns a commitment response into navigation: the superclass constructor sets status and
 * resultParts, and the constructor then runs handleSuccess for "1" or handleFailure for "0", doing
 * nothing for any other status.
 */
package app.bank.result2;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorredex.shahrbank.R;

import app.bank.result.EncryptedResultHandler;
import app.sejam.commitment.SejamCommitmentsFragment;

public class CommitmentResultHandler extends EncryptedResultHandler {
    public CommitmentResultHandler(Context context, String responseData) {
        super(context, responseData);
        switch (status) {
            case "1": handleSuccess(); break;
            case "0": handleFailure(); break;
        }
    }

    /**
     * Hands every result part to openPaymentPage, but only when the commitments screen is the
     * fragment currently in the home frame; otherwise the result is dropped.
     */
    public void handleSuccess() {
        // This cast only works when the context is an AppCompatActivity.
        FragmentManager m = ((AppCompatActivity) context).getSupportFragmentManager();
        Fragment fragment = m.findFragmentById(R.id.frameLayout_activity_home_frame);
        if (fragment instanceof SejamCommitmentsFragment) {
            SejamCommitmentsFragment commitmentsFragment = (SejamCommitmentsFragment) fragment;
            commitmentsFragment.openPaymentPage(resultParts);
        }
    }

    @Override
    public void handleFailure() {
        reportFailure();
    }
}
