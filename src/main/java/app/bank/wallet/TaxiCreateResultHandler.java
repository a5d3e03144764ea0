/*
 * Builds a TaxiModel from a taxi creation response and moves on to the charge screen, the same
 * flow as TaxiAddResultHandler with a different field layout. Status "1" fills the model from
 * fixed positions, stores it on TransactionState, clears the scan screen's acceptance code and
 * pushes a TAXI-mode ChargeFragment; status "0" resumes the scanner and calls reportFailure.
 */
package app.bank.wallet;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorredex.shahrbank.R;

import app.banking.ui.TransactionState;
import app.bank.result.EncryptedResultHandler;
import app.payment.taxi.TaxiModel;
import app.ui.password.ChargeFragment;
import app.ui.password.WalletScanFragment;

public class TaxiCreateResultHandler extends EncryptedResultHandler {
    public TaxiCreateResultHandler(Context context, String responseData) {
        super(context, responseData);
        switch (status) {
            case "1": createTaxi(); break;
            case "0": handleFailure(); break;
        }
    }

    public void createTaxi() {
        TaxiModel taxiModel = new TaxiModel();

        // The driver name joins the first two parts, each trimmed, with one space: " A" and "B "
        // give "A B".
        taxiModel.setDriverName(resultParts[0].trim() + " " + resultParts[1].trim());
        taxiModel.setCompanyName(resultParts[4]);
        taxiModel.setPlateNumber(resultParts[5]);
        taxiModel.setCarModel("ماشین: " + resultParts[6].trim() + " " + resultParts[7].trim());
        taxiModel.setRouteLine("خط: ".concat(resultParts[8]));
        // The highest position read is 15, for the taxi id, so at least 16 parts are needed;
        // mobile, taxi id and type sit at 14, 15 and 13 here instead of the 17, 18 and 16 of the
        // add response.
        taxiModel.setDriverMobile(resultParts[14]);
        taxiModel.setDriverId(resultParts[9]);
        taxiModel.setTaxiId(resultParts[15]);
        taxiModel.setTaxiType(resultParts[13]);

        TransactionState transactionState = TransactionState.getInstance();
        transactionState.setTaxiModel(taxiModel);

        FragmentManager m = ((AppCompatActivity) context).getSupportFragmentManager();
        Fragment fragment = m.findFragmentById(R.id.frameLayout_activity_home_frame);
        // Clears the acceptance code before the charge screen replaces
        // the scan screen.
        if (fragment instanceof WalletScanFragment) {
            ((WalletScanFragment) fragment).clearAcceptanceCode();
        }
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        // Kept on the back stack so Back returns to the replaced fragment.
        ft.addToBackStack(null);
        ft.replace(R.id.frameLayout_activity_home_frame, new ChargeFragment(ChargeFragment.ConfirmMode.TAXI));
        ft.commit();
    }

    @Override
    public void handleFailure() {
        // If the scan screen is not in the home frame, only reportFailure runs.
        Fragment fragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
        // On failure the scanner, paused when the code was sent, is started again; the entered
        // acceptance code stays.
        if (fragment instanceof WalletScanFragment) {
            ((WalletScanFragment) fragment).getBinding().ZXingScannerView.resume();
        }
        reportFailure();
    }
}
