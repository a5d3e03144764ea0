/*
 * Requests job titles under SEJAM_JOB_TITLES, sending the phone number as the sole body field
 * without any tilde.
 */
package j.c.a.p.sejam;

import app.bank.request.CommandCode;

public class JobTitlesRequest extends SejamRequest {
    public String phoneNumber;

    public JobTitlesRequest(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public CommandCode requestType() {
        return CommandCode.SEJAM_JOB_TITLES;
    }

    @Override
    public Object[] parameters() {
        return new Object[]{phoneNumber};
    }
}
