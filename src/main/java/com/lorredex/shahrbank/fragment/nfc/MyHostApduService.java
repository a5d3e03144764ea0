/*
 * Emulates a card over NFC so that a point-of-sale reader can collect a token and an expiry date.
 * onStartCommand stores both values from the starting Intent and shows a prompt in the current
 * activity. processCommandApdu answers only the exact SELECT for the fixed AID, replying with the
 * two values joined together. onDeactivated clears them once they have been sent, so the shared
 * fields follow the order start, select, deactivate.
 */
package com.lorredex.shahrbank.fragment.nfc;

import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.widget.Toast;

import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.R;
import app.ui.alert.MessageDialog;

import java.util.Arrays;

public class MyHostApduService extends HostApduService {

    private static final byte[] successResponse = hexToBytes("9000");
    private static final byte[] failureResponse = hexToBytes("0000");
    private static final byte[] selectApdu = buildSelectApdu("F222222222");
    private MessageDialog dialog;
    private String token = "";
    private String expireDate = "";
    private boolean dataSent = false;

    /**
     * Builds the header 00 A4 04 00, then a one-byte AID length in bytes, the AID and a trailing
     * 00; for the ten-digit AID here the length is 10/2 = 5, written as 05.
     */
    public static byte[] buildSelectApdu(String aid) {
        // Format: [CLASS | INSTRUCTION | PARAMETER 1 | PARAMETER 2 | LENGTH | DATA]
        return hexToBytes("00A40400" + String.format("%02X", aid.length() / 2) + aid + "00");
    }

    public static byte[] hexToBytes(String hexString){
        int len = hexString.length();
        if(len%2==1)
            throw new IllegalArgumentException("Hex string must have even number of characters");
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Each pair of hex digits becomes one byte, with the high digit shifted left by four;
            // "A4" gives (10<<4)+4 = 164, stored as -92 after the cast.
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

    @Override
    public void onDeactivated(int i) {
        // Acts only after a reply was sent; if the link drops before the SELECT, the values stay
        // so the tap can be retried.
        if(!token.equals("") && !expireDate.equals("") && dataSent) {
            if(dialog != null && dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(MyHostApduService.this, getString(R.string.sens_card_no), Toast.LENGTH_LONG).show();
            token ="";
            expireDate = "";
            dataSent = false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null && intent.hasExtra("Token")){
            token = intent.getStringExtra("Token");
            intent.removeExtra("Token");
        }

        if(intent != null && intent.hasExtra("ExpireDate")){
            expireDate = intent.getStringExtra("ExpireDate");
            intent.removeExtra("ExpireDate");
        }
        // Both values may come from this Intent or remain from an earlier start.
        if(!token.equals("") && !expireDate.equals("")) {
            androidx.appcompat.app.AppCompatActivity activity = ((AppApplication)getApplicationContext()).getCurrentActivity();
            dialog = new MessageDialog(activity, 5);
            dialog.setTitleText("");
            dialog.setContentText(getString(R.string.tap_phone_to_pos));
            dialog.setConfirmText(getString(R.string.close));
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Clearing the values here makes every later command get failureResponse.
                    token = "";
                    expireDate = "";
                }
            });
            dialog.show();
        }
        return START_STICKY;
    }

    @Override
    public byte[] processCommandApdu(byte[] apdu, Bundle extras) {
        byte[] dataToSend;
        if(!token.equals("") && !expireDate.equals("")) {
            // Compared byte for byte, so a SELECT for any other AID, or one without the trailing
            // 00, is refused.
            if (Arrays.equals(selectApdu, apdu)) {
                String data = token.concat(expireDate);
                // With no charset argument, getBytes uses the platform default encoding.
                dataToSend = data.getBytes();
                dataSent = true;
            }
            else
                dataToSend = failureResponse;
        }
        else
            dataToSend = failureResponse;

        return dataToSend;
    }
}
