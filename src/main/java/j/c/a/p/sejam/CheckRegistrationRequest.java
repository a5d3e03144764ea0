/*
 * Sends a mobile number, national code and one-time code under SEJAM_CHECK_REGISTRATION;
 * SejamRequest joins them in this order as mobileNo~nationalCode~otp, so the array order fixes
 * each value's position.
 */
package j.c.a.p.sejam;

import app.bank.request.CommandCode;

public class CheckRegistrationRequest extends SejamRequest {
    public String mobileNo;
    public String nationalCode;
    public String otp;

    public CheckRegistrationRequest(String mobileNo, String nationalCode, String otp) {
        this.mobileNo = mobileNo;
        this.nationalCode = nationalCode;
        this.otp = otp;
    }

    @Override
    public CommandCode requestType() {
        return CommandCode.SEJAM_CHECK_REGISTRATION;
    }

    @Override
    public Object[] parameters() {
        return new Object[]{mobileNo, nationalCode, otp};
    }
}
