/*
 * Sends a profile under SEJAM_SEND_PROFILE for the given order id, the only body field, so the
 * body has no tilde.
 */
package j.c.a.p.sejam;

import app.bank.request.CommandCode;

public class SendProfileRequest extends SejamRequest {
    public String orderId;

    public SendProfileRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public CommandCode requestType() {
        return CommandCode.SEJAM_SEND_PROFILE;
    }

    @Override
    public Object[] parameters() {
        return new Object[]{orderId};
    }
}
