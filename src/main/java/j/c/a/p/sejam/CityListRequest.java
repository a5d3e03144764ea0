/*
 * Requests the cities of one country and province under SEJAM_CITY_LIST; the body is
 * countryId~provinceId, country first, both fixed at construction.
 */
package j.c.a.p.sejam;

import app.bank.request.CommandCode;

public class CityListRequest extends SejamRequest {
    public final String countryId;
    public final String provinceId;

    public CityListRequest(String countryId, String provinceId) {
        this.countryId = countryId;
        this.provinceId = provinceId;
    }

    @Override
    public CommandCode requestType() {
        return CommandCode.SEJAM_CITY_LIST;
    }

    @Override
    public Object[] parameters() {
        return new Object[]{countryId, provinceId};
    }
}
