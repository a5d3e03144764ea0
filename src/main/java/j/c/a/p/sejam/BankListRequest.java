/*
 * Asks for the bank list under SEJAM_BANK_LIST, with the phone number as the only body field, so
 * the body has no tilde.
 */
package j.c.a.p.sejam;

import app.bank.request.CommandCode;

public class BankListRequest extends SejamRequest {
    public final String phoneNumber;

    public BankListRequest(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public CommandCode requestType() {
        return CommandCode.SEJAM_BANK_LIST;
    }

    @Override
    public Object[] parameters() {
        return new Object[]{phoneNumber};
    }
}
