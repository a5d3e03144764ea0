/*
 * Turns a taxi lookup response into a TaxiModel and opens the taxi charge screen. On status "1"
 * the fields are read from fixed positions in resultParts and stored on the shared
 * TransactionState, the scan screen's acceptance code is cleared, and a TAXI-mode ChargeFragment
 * replaces the home frame. On status "0" the scanner on the scan screen resumes before
 * reportFailure runs.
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

public class TaxiAddResultHandler extends EncryptedResultHandler {
    public TaxiAddResultHandler(Context context, String responseData) {
        super(context, responseData);
        switch (status) {
            case "1":
                addTaxi();
                break;
            case "0":
                handleFailure();
                break;
        }
    }

    public void addTaxi() {
        TaxiModel taxiModel = new TaxiModel();

        // The highest position read is 18, for the taxi id, so the response needs at least 19
        // parts; the driver name here is the first part alone.
        taxiModel.setDriverName(resultParts[0]);
        taxiModel.setCompanyName(resultParts[4]);
        taxiModel.setPlateNumber(resultParts[5]);
        // Make and model parts are trimmed and joined with one space after the fixed label.
        taxiModel.setCarModel("ماشین: " + resultParts[6].trim() + " " + resultParts[7].trim());
        taxiModel.setRouteLine("خط: ".concat(resultParts[8]));
        taxiModel.setDriverMobile(resultParts[17]);
        taxiModel.setDriverId(resultParts[9]);
        taxiModel.setTaxiId(resultParts[18]);
        taxiModel.setTaxiType(resultParts[16]);

        TransactionState transactionState = TransactionState.getInstance();
        // The model is stored on the singleton before the charge screen is created and committed.
        transactionState.setTaxiModel(taxiModel);

        FragmentManager m = ((AppCompatActivity) context).getSupportFragmentManager();
        Fragment fragment = m.findFragmentById(R.id.frameLayout_activity_home_frame);
        // The scan screen clears its acceptance code before it is
        // replaced.
        if (fragment instanceof WalletScanFragment) {
            ((WalletScanFragment) fragment).clearAcceptanceCode();
        }
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        // This replacement goes on the back stack, so Back returns to the fragment that was
        // replaced.
        ft.addToBackStack(null);
        ft.replace(R.id.frameLayout_activity_home_frame, new ChargeFragment(ChargeFragment.ConfirmMode.TAXI));
        ft.commit();
    }

    @Override
    public void handleFailure() {
        Fragment fragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
        // On failure the scanner, paused when the code was sent, is started again; the acceptance
        // code is kept.
        if (fragment instanceof WalletScanFragment) {
            ((WalletScanFragment) fragment).getBinding().ZXingScannerView.resume();
        }
        reportFailure();
    }
}
