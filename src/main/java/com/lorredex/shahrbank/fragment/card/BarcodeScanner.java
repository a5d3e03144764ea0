/*
 * Hosts a barcode view in the layout's frame, arms single-shot decoding on each resume, and stops
 * the camera on pause. barcodeResult reads the launching intent's "command" extra to decide how to
 * read the scan. The cheque command returns a 16-character line. Any other command expects a
 * 26-character bill payload, which is split into two 13-digit identifiers and either sent on to
 * HomeActivity or returned to the caller. A rejected scan re-arms decoding after 2000 ms through a
 * Handler on the scanner field, which every lifecycle method and callback shares.
 */
package com.lorredex.shahrbank.fragment.card;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.bank.request.CommandCode;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.google.zxing.ResultPoint;
import androidx.core.app.ActivityCompat;

import java.util.Arrays;
import java.util.List;

/**
 * Scan screen. barcodeResult handles each decoded result and then returns a result to the caller, starts
 * HomeActivity, or waits for another scan.
 */
public class BarcodeScanner extends AppCompatActivity implements BarcodeCallback {

    /**
     * Created in onCreate and used by onResume, onPause and the delayed re-arm runnables, so it is
     * null before onCreate runs.
     */
    public DecoratedBarcodeView scanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanner);

        // The layout must contain this frame; the scanner view is built in code and added to it
        // rather than inflated.
        ViewGroup contentframe = findViewById(R.id.frameLayout_barcode_scanner);
        scanner = new DecoratedBarcodeView(this);
        contentframe.addView(scanner);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The result handler is set on every resume, before scanner.resume(), so barcodeResult is wired up again
        // after each pause.
        scanner.decodeSingle(this);
        scanner.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing releases the camera while the screen is hidden; onResume re-arms decoding before
        // resuming.
        scanner.pause();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {

        // The launching intent must carry a "command" extra, because equals is called on it
        // directly.
        if (getIntent().getStringExtra("command").equals(CommandCode.CHEQUE_SAYAD.name())) {
            // Each newline-separated line of the result is checked and the last 16-character one
            // wins: for lines of lengths 10, 16 and 16, the third is returned. If no line matches,
            // sayadNumber keeps its initial value.
            List<String> list = Arrays.asList(result.toString().split("\n"));
            String sayadNumber = "";
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).length() == 16) {
                    sayadNumber = list.get(i);
                }
            }
            Intent intent = new Intent();
            intent.putExtra("sayadNumber", sayadNumber);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        // Only 26-character payloads go on. Anything else returns nothing to the caller, and
        // scanner.decodeSingle(this) is called 2000 ms later.
        if (result.getText().length() != 26) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scanner.decodeSingle(BarcodeScanner.this);
                }
            }, 2000);
        } else {
            // For a 26-character text, the bill id is characters 0 to 12 and the payment id is
            // characters 13 to 25, since length - 13 = 13.
            String shenaseGhabz = result.getText().substring(0, 13);
            String shenasePardakht = result.getText().substring(result.getText().length() - 13, result.getText().length());

            // strip leading zeros
            while (shenasePardakht.length() > 0 && String.valueOf(shenasePardakht.charAt(0)).equals("0")) {
                shenasePardakht = shenasePardakht.substring(1, shenasePardakht.length());
            }

            // For "0000012345678" this yields "12345678". An all-zero field shrinks to an empty
            // string, and the length guard stops the loop there.
            while (shenaseGhabz.length() > 0 && String.valueOf(shenaseGhabz.charAt(0)).equals("0")) {
                shenaseGhabz = shenaseGhabz.substring(1, shenaseGhabz.length());
            }

            // Left-padding the stripped bill id back to 13 characters rebuilds the original
            // 13-character field, so charAt(11) always has a digit to read. For "0000012345678" it
            // reads '7'. Only the stripped forms are sent on.
            String tempShenasehG = shenaseGhabz;
            while (tempShenasehG.length() < 13) {
                tempShenasehG = "0" + tempShenasehG;
            }

            String shenasehType = null;
            // Only the digits 1 to 6 and 9 leave shenasehType non-null. Any other digit takes the
            // same delayed scanner.decodeSingle path as a wrong-length scan.
            switch (String.valueOf(tempShenasehG.charAt(11))) {
                case "1":
                    shenasehType = "";
                    break;
                case "2":
                    shenasehType = "";
                    break;
                case "3":
                    shenasehType = "";
                    break;
                case "4":
                    shenasehType = "";
                    break;
                case "5":
                    shenasehType = "";
                    break;
                case "6":
                    shenasehType = "";
                    break;
                case "9":
                    shenasehType = "";
                    break;
            }

            if (shenasehType == null) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        scanner.decodeSingle(BarcodeScanner.this);

                    }
                }, 2000);
            } else {
                // Pausing stops further decodes before the screen hands off or finishes.
                scanner.pause();

                // For batch bill payment, the ids, account and both id lists are forwarded to
                // HomeActivity. finishAffinity then finishes this activity and the ones below it
                // in the task.
                if (getIntent().getStringExtra("command").equals(CommandCode.CARD_PAY_BATCH_BILL.name())){
                    Intent intent = new Intent(BarcodeScanner.this, HomeActivity.class);
                    intent.putExtra("Barcode", true);
                    intent.putExtra("shG", shenaseGhabz);
                    intent.putExtra("shP", shenasePardakht);
                    intent.putExtra("command",getIntent().getStringExtra("command"));
                    intent.putExtra("my_account", getIntent().getStringExtra("my_account"));
                    intent.putStringArrayListExtra("bill_id_list", getIntent().getStringArrayListExtra("bill_id_list"));
                    intent.putStringArrayListExtra("payment_code_list", getIntent().getStringArrayListExtra("payment_code_list"));
                    startActivity(intent);
                    ActivityCompat.finishAffinity(BarcodeScanner.this);
                }else
                if (getIntent().getBooleanExtra("before_login", false)) {
                    // Returns both ids together with the caller's secondPin, command, top_title
                    // and my_account extras as an OK result.
                    Intent intent = new Intent();
                    intent.putExtra("Barcode", true);
                    intent.putExtra("shG", shenaseGhabz);
                    intent.putExtra("shP", shenasePardakht);
                    intent.putExtra("secondPin", getIntent().getStringExtra("secondPin"));
                    intent.putExtra("command", getIntent().getStringExtra("command"));
                    intent.putExtra("top_title", getIntent().getStringExtra("top_title"));
                    intent.putExtra("my_account", getIntent().getStringExtra("my_account"));
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else {
                    // Builds the same OK result as the before-login branch, with the same extras.
                    Intent intent = new Intent();
                    intent.putExtra("Barcode", true);
                    intent.putExtra("shG", shenaseGhabz);
                    intent.putExtra("shP", shenasePardakht);
                    intent.putExtra("secondPin", getIntent().getStringExtra("secondPin"));
                    intent.putExtra("command", getIntent().getStringExtra("command"));
                    intent.putExtra("top_title", getIntent().getStringExtra("top_title"));
                    intent.putExtra("my_account", getIntent().getStringExtra("my_account"));
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        }
    }

    /**
     * Intermediate result points from the scanner are ignored.
     */
    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
    }
}
