/*
 * On status "1", finds the fragment now shown. If it is a card PIN, card balance or card statement
 * screen, takes its card number and request button, records the card's first request time in the
 * application-wide map and starts the button's countdown. A confirmation dialog follows either
 * way. Status "0" goes to the inherited handleResponse, and any other status does nothing.
 */
package app.bank.result;

import android.content.Context;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.R;

import app.ui.alert.MessageDialog;
import app.card.fragment.CardBalanceFragment;
import app.card.fragment.CardStatementFragment;
import app.card.ui.CardPinFragment;
import app.banking.ui.SecurePreferences;

public class OtpRequestHandler extends EncryptedResultHandler {

    public OtpRequestHandler(final Context context, final String response) {

        super(context, response);

        switch (this.status) {
            case "0":
                handleDefault();
                break;
            case "1":
                showOtpSent();
                break;
        }
    }

    public void showOtpSent() {

        SecurePreferences tinyDB = AppApplication.getPreferences();
        boolean isLogin;

        // checkLogin is read per user, under the stored NationalCode prefix, when isUserLogin is
        // set, and from the shared key otherwise. It decides which container is searched.
        if (tinyDB.getBoolean("isUserLogin")) {
            isLogin = tinyDB.getBoolean(tinyDB.getEncryptedString("NationalCode") + "checkLogin");
        } else {
            isLogin = tinyDB.getBoolean("checkLogin");
        }

        Fragment currentFragment;

        // When not marked logged in, the pre-login container is tried first and the home container
        // only if it holds nothing.
        if (isLogin) {
            currentFragment = ((AppCompatActivity) context).getSupportFragmentManager()
                    .findFragmentById(R.id.frameLayout_activity_home_frame);
        } else {
            currentFragment = ((AppCompatActivity) context).getSupportFragmentManager()
                    .findFragmentById(R.id.frameLayout_activity_before_login_frame);
            if (currentFragment == null) {
                currentFragment = ((AppCompatActivity) context).getSupportFragmentManager()
                        .findFragmentById(R.id.frameLayout_activity_home_frame);
            }
        }

        Button otpButton = null;
        String safeCardNumber = null;
        long now = System.currentTimeMillis();

        // Any other fragment type, or no fragment, leaves both values null, so no time is recorded
        // and no timer starts.
        if (currentFragment instanceof CardPinFragment) {
            CardPinFragment fragment = (CardPinFragment) currentFragment;
            safeCardNumber = fragment.getAccountNumber();
            otpButton = fragment.getOtpButton();
        } else if (currentFragment instanceof CardBalanceFragment) {
            CardBalanceFragment fragment = (CardBalanceFragment) currentFragment;
            safeCardNumber = fragment.getCardNumber();
            otpButton = fragment.getRequestOtpButton();
        } else if (currentFragment instanceof CardStatementFragment) {
            CardStatementFragment fragment = (CardStatementFragment) currentFragment;
            safeCardNumber = fragment.getCardNumber();
            otpButton = fragment.getRequestOtpButton();
        }

        if (safeCardNumber != null) {
            // Only the first request for a card is stored, so later requests keep the earlier
            // time. The timer itself restarts on every successful response.
            if (!AppApplication.getOtpRequestTimes().containsKey(safeCardNumber)) {
                AppApplication.getOtpRequestTimes().put(safeCardNumber, now);
            }
            app.util.OtpTimerStarter.getInstance()
                    .startCardTimer(otpButton, 120000L, safeCardNumber);
        }

        final MessageDialog alertDialog = new MessageDialog(context, 2);

        alertDialog.setTitleText("درخواست رمز پویا");
        alertDialog.setMessageText("رمز پویا ارسال شد");
        alertDialog.setConfirmText(context.getString(R.string.close));
        alertDialog.show();
    }

    public void handleDefault() {
        this.handleResponse();
    }
}
