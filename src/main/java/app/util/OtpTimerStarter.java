/*
 * Acts as a single shared entry point that builds a new OtpCountDownTimer on each call and begins
 * it at once, with one method for deposits and one for cards. No reference to the timer is kept,
 * so a started countdown cannot be cancelled through this class.
 */
package app.util;

import android.widget.Button;

public class OtpTimerStarter {
    public static final OtpTimerStarter instance = new OtpTimerStarter();

    public static OtpTimerStarter getInstance() {
        return instance;
    }

    public void startDepositTimer(final Button otpRequest, final long duration, boolean isTicketRequest, String depositNo) {
        OtpCountDownTimer timer = new OtpCountDownTimer(otpRequest, duration, isTicketRequest, depositNo);
        timer.beginCountdown();
    }

    public void startCardTimer(final Button otpRequest, final long duration, String cardNo) {
        OtpCountDownTimer timer = new OtpCountDownTimer(otpRequest, duration, cardNo);
        timer.beginCountdown();
    }
}
