/*
 * Requests user information under SEJAM_GET_USER_INFORMATION for one deposit number, which is the
 * only body field, so the body has no tilde.
 */
package j.c.a.p.sejam;

import app.bank.request.CommandCode;

public class UserInformationRequest extends SejamRequest {
    public String depositNumber;

    public UserInformationRequest(String depositNumber) {
        this.depositNumber = depositNumber;
    }

    @Override
    public CommandCode requestType() {
        return CommandCode.SEJAM_GET_USER_INFORMATION;
    }

    @Override
    public Object[] parameters() {
        return new Object[]{depositNumber};
    }
}
