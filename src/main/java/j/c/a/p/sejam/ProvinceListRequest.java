/*
 * Requests the provinces of one country under SEJAM_PROVINCE_LIST, with the country id as the only
 * body field.
 */
package j.c.a.p.sejam;

import app.bank.request.CommandCode;

public class ProvinceListRequest extends SejamRequest {
    public final String countryId;

    public ProvinceListRequest(String countryId) {
        this.countryId = countryId;
    }

    @Override
    public CommandCode requestType() {
        return CommandCode.SEJAM_PROVINCE_LIST;
    }

    @Override
    public Object[] parameters() {
        return new Object[]{countryId};
    }
}
