/*
 * Requests the country list under SEJAM_COUNTRY_LIST, with the phone number as the only body
 * field, so no tilde appears.
 */
package j.c.a.p.sejam;

import app.bank.request.CommandCode;

public class CountryListRequest extends SejamRequest {
    public final String phoneNumber;

    public CountryListRequest(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public CommandCode requestType() {
        return CommandCode.SEJAM_COUNTRY_LIST;
    }

    @Override
    public Object[] parameters() {
        return new Object[]{phoneNumber};
    }
}
