/*
 * Locks an OTP request button for a given time, shows a minutes:seconds countdown on it each
 * second, and restores it when the time runs out. A start time is recorded in the application-wide
 * map from AppApplication.getOtpRequestTimes(), keyed by deposit number, and onFinish removes both
 * the deposit and card entries. Calling start() directly instead of beginCountdown skips disabling
 * the button and recording the time.
 */
package app.util;

import android.os.CountDownTimer;
import android.widget.Button;

import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.R;

import java.util.concurrent.TimeUnit;

public class OtpCountDownTimer extends CountDownTimer {
    public Button button;
    public boolean isTicketRequest;
    public String depositNo;
    public String cardNumber;

    public OtpCountDownTimer(Button otpRequest, long long_time, boolean isTicketRequest, String depositNo) {
        super(long_time, 1000);
        button = otpRequest;
        this.isTicketRequest = isTicketRequest;
        this.depositNo = depositNo;
    }

    /**
     * A card timer records nothing in the map at start, because beginCountdown writes only
     * depositNo; it also leaves isTicketRequest false.
     */
    public OtpCountDownTimer(Button otpRequest, long long_time, String cardNumber) {
        super(long_time, 1000);
        button = otpRequest;
        this.cardNumber = cardNumber;
    }

    public void beginCountdown() {
        if (button == null) {
            return;
        }
        button.setEnabled(false);
        button.setBackgroundResource(R.drawable.button_style_gray);
        // An existing entry is kept, so restarting the timer for the same deposit keeps the
        // earlier start time.
        if (depositNo != null && AppApplication.getOtpRequestTimes().get(depositNo) == null) {
            AppApplication.getOtpRequestTimes().put(depositNo, System.currentTimeMillis());
        }
        this.start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        String secStr;
        long minute = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
        // second is the remainder after whole minutes: 75000 ms gives 1:15, and 65000 ms gives 1
        // and 5, padded to 1:05.
        long second = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
        if (second < 10)
            secStr = "0";
        else
            secStr = "";
        if (button == null) {
            return;
        }
        button.setText("" + String.format("%d:%s%d", minute, secStr, second));
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        // isTicketRequest only picks the label; both branches set the green background.
        if (isTicketRequest) {
            button.setText("درخواست کد امنیتی");
            button.setBackgroundResource(R.drawable.button_style_green);
        } else {
            button.setBackgroundResource(R.drawable.button_style_green);
            button.setText("درخواست رمز پویا");
        }
        if (cardNumber != null) {
            AppApplication.getOtpRequestTimes().remove(cardNumber);
        }
        if (depositNo != null) {
            AppApplication.getOtpRequestTimes().remove(depositNo);
        }
        this.cancel();
    }
}
