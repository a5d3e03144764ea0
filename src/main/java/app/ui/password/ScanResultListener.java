/*
 * Adapts the barcode scanner's callback to WalletScanFragment: each decoded barcode is handed to
 * the fragment's handleScanResultListener, and possible result points are ignored.
 */
package app.ui.password;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.List;

public final class ScanResultListener implements BarcodeCallback {

    public final WalletScanFragment fragment;

    public ScanResultListener(WalletScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void barcodeResult(BarcodeResult result) {
        fragment.handleScanResultListener(result);
    }

    @Override
    public void possibleResultPoints(List list) {
    }
}
