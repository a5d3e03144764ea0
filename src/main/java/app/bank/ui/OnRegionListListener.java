/*
 * Two-step region callback: provinces arrive as id and name pairs, then the picked province's
 * cities arrive as ProvinceItem values.
 */
package app.bank.ui;

import app.banking.ui.IdNamePair;
import app.banking.ui.ProvinceItem;

import java.util.ArrayList;

/**
 * Receives the province list and then the cities of the chosen province.
 */
public interface OnRegionListListener {

    void showProvinces(ArrayList<IdNamePair> provinces);

    void showCities(ArrayList<ProvinceItem> cities);
}
