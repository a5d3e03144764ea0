package app.ui.form;

import app.profile.City;
import app.profile.Country;
import app.profile.Province;
import app.profile.Section;

import java.util.List;

/**
 * Callbacks for lookup lists. Cities arrive as Section items and bank branches as City items.
 */
public interface LookupListener {
    void onProvincesLoaded(List<Province> provinceList);
    void onCitiesLoaded(List<Section> cityList);
    void onCountriesLoaded(List<Country> countryList);
    void onBankBranchesLoaded(List<City> bankBranchList);
}
