/*
 * Reacts to a security ticket request. On status "1" it looks at the fragment in the home frame;
 * if it is one of seven transfer screens, a two-minute one-time-password timer starts on that
 * screen's ticket button, and a fixed dialog is then shown in every case. Status "0" calls
 * reportFailure.
 */
package app.bank.security;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorredex.shahrbank.R;

import app.account.form.TransferFragment;
import app.deposit.BatchPayaFragment;
import app.deposit.DepositBatchTransferFragment;
import app.deposit.DepositTransferContinuouslyFragment;
import app.deposit.PayaContinuouslyFragment;
import app.deposit.PayaTransferFragment;
import app.deposit.SatnaFragment;
import app.bank.result.EncryptedResultHandler;
import app.ui.alert.MessageDialog;
import app.util.OtpTimerStarter;

public class SecurityRequestResultHandler extends EncryptedResultHandler {
    public SecurityRequestResultHandler(Context context, String responseData) {
        super(context, responseData);
        switch (status) {
            case "1": showSecurityRequest(); break;
            case "0": handleFailure(); break;
        }
    }

    public void showSecurityRequest() {
        FragmentManager m = ((AppCompatActivity) context).getSupportFragmentManager();
        Fragment fragment = m.findFragmentById(R.id.frameLayout_activity_home_frame);
        // The instanceof chain runs at most one branch; the first match wins, so a fragment
        // extending two of these classes only gets the earlier branch.
        if (fragment instanceof TransferFragment) {
            TransferFragment transferFragment = (TransferFragment) fragment;
            // 2 * 60 * 1000L is 120000 milliseconds, two minutes; the last argument comes from a
            // different getter on each screen, and PayaTransferFragment passes its ticket code
            // rather than an account value.
            OtpTimerStarter.getInstance().startDepositTimer(transferFragment.getTicketButton(), 2 * 60 * 1000L, true, transferFragment.getAccountNo());
        }

        else if (fragment instanceof PayaTransferFragment) {
            PayaTransferFragment payaTransferFragment = (PayaTransferFragment) fragment;
            OtpTimerStarter.getInstance().startDepositTimer(payaTransferFragment.getTicketButton(), 2 * 60 * 1000L, true, payaTransferFragment.getTicketCode());
        }

        else if (fragment instanceof DepositBatchTransferFragment) {
            DepositBatchTransferFragment depositBatchTransferFragment = (DepositBatchTransferFragment) fragment;
            OtpTimerStarter.getInstance().startDepositTimer(depositBatchTransferFragment.getTicketButton(), 2 * 60 * 1000L, true, depositBatchTransferFragment.getAccountNumber());
        }

        else if (fragment instanceof DepositTransferContinuouslyFragment) {
            DepositTransferContinuouslyFragment depositTransferContinuouslyFragment = (DepositTransferContinuouslyFragment) fragment;
            OtpTimerStarter.getInstance().startDepositTimer(depositTransferContinuouslyFragment.getTicketButton(), 2 * 60 * 1000L, true, depositTransferContinuouslyFragment.getAccountNumber());
        }

        else if (fragment instanceof BatchPayaFragment) {
            BatchPayaFragment batchPayaFragment = (BatchPayaFragment) fragment;
            OtpTimerStarter.getInstance().startDepositTimer(batchPayaFragment.getTicketButton(), 2 * 60 * 1000L, true, batchPayaFragment.getAccountNumber());
        }

        else if (fragment instanceof PayaContinuouslyFragment) {
            PayaContinuouslyFragment payaContinuouslyFragment = (PayaContinuouslyFragment) fragment;
            OtpTimerStarter.getInstance().startDepositTimer(payaContinuouslyFragment.getTicketButton(), 2 * 60 * 1000L, true, payaContinuouslyFragment.getAccountNumberText());
        }

        else if (fragment instanceof SatnaFragment) {
            SatnaFragment satnaFragment = (SatnaFragment) fragment;
            OtpTimerStarter.getInstance().startDepositTimer(satnaFragment.getTicketButton(), 2 * 60 * 1000L, true, satnaFragment.getMyAccount());
        }

        // The dialog appears even when no branch matched, in which case no timer was started.
        MessageDialog messageDialog = new MessageDialog(context, 2);
        messageDialog.setTitle("درخواست بلیط امنیتی");
        messageDialog.setMessage("بلیط امنیتی از طریق پیامک ارسال شد");
        messageDialog.setButtonText(context.getString(R.string.close));
        messageDialog.show();
    }

    @Override
    public void handleFailure() {
        reportFailure();
    }
}
