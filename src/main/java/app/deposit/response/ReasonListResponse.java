/*
 * Loads transfer reason codes and titles from a successful reply into whichever Paya or Satna
 * transfer screen is currently in the home frame. A failure goes to the inherited handling. The
 * constructor dispatches on the status the superclass parsed, and any other status value does
 * nothing.
 */
package app.deposit.response;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.R;

import app.bank.result.EncryptedResultHandler;
import app.deposit.BatchPayaFragment;
import app.deposit.PayaContinuouslyFragment;
import app.deposit.PayaTransferFragment;
import app.deposit.SatnaFragment;

public class ReasonListResponse extends EncryptedResultHandler {

    public ReasonListResponse(Context context, String response) {
        super(context, response);

        switch (status) {
            case "1":
                showReasonList();
                break;
            case "0":
                handleFailure();
                break;
        }
    }

    public void showReasonList() {
        // parts come as code/title pairs
        String[] reasonCode = new String[errorParts.length / 2],reasonTitle = new String[errorParts.length / 2];
        // Even positions are codes and odd positions are titles, so i/2 pairs them. For example,
        // six parts give three reasons, which means the part count must be even.
        for (int i = 0; i < errorParts.length; i += 2) {
            reasonCode[i / 2] = errorParts[i];
            reasonTitle[i / 2] = errorParts[i + 1];
        }
        // Only the home frame is checked, and if it holds none of the four transfer screens, both
        // arrays are discarded.
        Fragment fragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
        if (fragment instanceof PayaTransferFragment) {
            ((PayaTransferFragment) fragment).setReasonCodes(reasonCode);
            ((PayaTransferFragment) fragment).setReasonTitles(reasonTitle);
        } else if (fragment instanceof PayaContinuouslyFragment) {
            ((PayaContinuouslyFragment) fragment).setReasonCodes(reasonCode);
            ((PayaContinuouslyFragment) fragment).setReasonTitles(reasonTitle);
        } else if (fragment instanceof BatchPayaFragment) {
            ((BatchPayaFragment) fragment).setReasonCodes(reasonCode);
            ((BatchPayaFragment) fragment).setReasonTitles(reasonTitle);
        } else if (fragment instanceof SatnaFragment) {
            ((SatnaFragment) fragment).setReasonCodes(reasonCode);
            ((SatnaFragment) fragment).setReasonTitles(reasonTitle);
        }
    }

    public void handleFailure() {
        handleResponse();
    }
}
