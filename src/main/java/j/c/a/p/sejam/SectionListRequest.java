/*
 * Requests the sections of a city under SEJAM_SECTION_LIST; the body is
 * countryId~provinceId~cityId, widest area first, matching the parameter array order.
 */
package j.c.a.p.sejam;

import app.bank.request.CommandCode;

public class SectionListRequest extends SejamRequest {
    public final String countryId;
    public final String provinceId;
    public final String cityId;

    public SectionListRequest(String countryId, String provinceId, String cityId) {
        this.countryId = countryId;
        this.provinceId = provinceId;
        this.cityId = cityId;
    }

    @Override
    public CommandCode requestType() {
        return CommandCode.SEJAM_SECTION_LIST;
    }

    @Override
    public Object[] parameters() {
        return new Object[]{countryId, provinceId, cityId};
    }
}
