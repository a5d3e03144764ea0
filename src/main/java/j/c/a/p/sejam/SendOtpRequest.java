/*
 * Asks for a one-time code to be sent under SEJAM_SEND_OTP, with the phone number as the only body
 * field.
 */
package j.c.a.p.sejam;

import app.bank.request.CommandCode;

public class SendOtpRequest extends SejamRequest {
    public String phoneNumber;

    public SendOtpRequest(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public CommandCode requestType() {
        return CommandCode.SEJAM_SEND_OTP;
    }

    @Override
    public Object[] parameters() {
        return new Object[]{phoneNumber};
    }
}
