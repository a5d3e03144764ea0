/*
 * Collects the applicant's address and contact details through a four-level location cascade
 * (country, province, city, section) plus text fields, and writes them into the shared
 * RegistrationSession. Each spinner's selection listener requests the next level's list. The
 * overridden list callbacks then rebuild that level's adapter with a placeholder at position 0,
 * reset every lower level and reselect any saved value, and that reselection triggers the next
 * request. Picking a placeholder clears the levels below without any request. The submit button
 * validates the fields in a fixed order, asks for confirmation, stores a ConnectionInfo and moves
 * on to TradingCodeFragment.
 */
package app.sejam.connectioninfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.lorredex.shahrbank.PrefKeys;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.SejamActivity;

import app.ui.binding.ConnectionInfoEditBinding;
import app.profile.City;
import app.profile.ConnectionInfo;
import app.profile.Country;
import app.profile.Province;
import app.profile.Section;
import app.net.ErrorCallback;
import app.ui.alert.MessageDialog;
import j.c.a.p.sejam.CityListRequest;
import j.c.a.p.sejam.CountryListRequest;
import j.c.a.p.sejam.ProvinceListRequest;
import j.c.a.p.sejam.SectionListRequest;
import app.ui.form.BaseFormFragment;
import app.ui.form.LookupListener;
import app.ui.form.RegistrationSession;
import app.sejam.trading.TradingCodeFragment;
import app.validation.InputValidator;

import java.util.ArrayList;
import java.util.List;

public class ConnectionInfoFragment extends BaseFormFragment implements LookupListener {

    /**
     * Assigned in onCreateView; every spinner, field and button below is reached through it, so no
     * method here may run before the view is inflated.
     */
    public ConnectionInfoEditBinding binding;
    /**
     * Taken from the hosting activity in onAttach; holds the saved ConnectionInfo used to restore
     * selections and receives the country and province lists and the final result.
     */
    public RegistrationSession presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a SejamActivity; any other host fails here with a
        // ClassCastException.
        SejamActivity activity = (SejamActivity) context;
        this.presenter = activity.viewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ConnectionInfoEditBinding.inflate(inflater, container, false);
        setActivityTitle(R.string.sejam_connection_information);
        return binding.getRootView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each bind call installs a placeholder-only adapter, so every spinner has a valid
        // position 0 before any network list arrives; the section spinner has no bind method and
        // gets its placeholder directly on the next line.
        bindCountrySpinner();
        bindProvinceSpinner();
        bindCitySpinner();
        onCitiesLoaded(new ArrayList<>());
        bindSubmitButton();
    }


    public final void populateForm() {
        ConnectionInfo info = presenter.getConnectionInformation();
        if (info != null) {
            binding.edtAlley.setText(info.getAlley());
            binding.edtEmail.setText(info.getEmail());
            binding.edtMobile.setText(info.getEmergencyMobile());
            binding.edtMobileCountryPrefix.setText(info.getEmergencyMobilePrefix());
            binding.edtPhone.setText(info.getPhone());
            binding.edtPhonePrefix.setText(info.getPhonePrefix());
            binding.edtPhoneEmergency.setText(info.getEmergencyPhone());
            binding.edtPhoneEmergencyPrefix.setText(info.getEmergencyPhonePrefix());
            binding.edtPlaque.setText(info.getPlaque());
            binding.edtStreet.setText(info.getStreet());
            binding.edtZipCode.setText(info.getZipCode());
        }
    }

    public final void bindCountrySpinner() {
        loadCountries();
        // Shows just the placeholder while the country request is pending; the real list later
        // replaces it through the same callback.
        onCountriesLoaded(new ArrayList<>());
        // Selecting a country loads its provinces; position 0, the placeholder, clears them
        // instead.
        binding.spnCountry.setOnItemSelectedListener(new SpinnerListener(position -> loadProvinces(position)));
    }

    public final void bindProvinceSpinner() {
        onProvincesLoaded(new ArrayList<>());
        binding.spnProvince.setOnItemSelectedListener(new SpinnerListener(position -> loadCities(position)));
    }

    public final void bindCitySpinner() {
        onBankBranchesLoaded(new ArrayList<>());
        binding.spnCity.setOnItemSelectedListener(new SpinnerListener(position -> loadSections(position)));
    }

    public final void bindSubmitButton() {
        binding.btnConfirm.setOnClickListener(this::onSubmitClicked);
    }

    private void onSubmitClicked(View v) {
        if (validateForm()) {
            // Nothing is saved when validation fails; only accepting the confirm dialog leads to
            // onSaveConfirmed.
            showConfirmInformationDialog(this::onSaveConfirmed, null);
        }
    }

    public final void onSaveConfirmed(MessageDialog dialog) {
        dialog.dismiss();
        saveConnectionInformation();
        // Saving comes before the replace so the next step sees the updated session; the
        // transaction goes on the back stack, so Back returns here and the form is rebuilt from
        // that session.
        replaceFragmentWithBackStackName(R.id.frameLayout_activity_home_frame, new TradingCodeFragment(), null);
    }

    public final boolean validateForm() {
        // The && chain stops at the first check that returns false, so fields are examined in the
        // listed order and later ones are not checked until earlier ones pass.
        return InputValidator.validateSpinner(binding.spnCountry, R.string.sejam_select_country)
                && InputValidator.validateSpinner(binding.spnProvince, R.string.sejam_select_province)
                && InputValidator.validateSpinner(binding.spnCity, R.string.sejam_select_city)
                && InputValidator.isValidPostalCode(requireContext(), binding.edtZipCode.getText().toString())
                && InputValidator.validateEditText(binding.edtStreet, R.string.sejam_validation_enter_street_name)
                && InputValidator.validateEditText(binding.edtAlley, R.string.sejam_validation_enter_alley_name)
                && InputValidator.validateEditText(binding.edtPlaque, R.string.sejam_validation_enter_plaque)
                && InputValidator.validateAutoFitEditText(binding.edtPhonePrefix, R.string.sejam_validation_phone_city_prefix)
                && InputValidator.validateLength3(binding.edtPhonePrefix, R.string.sejam_validation_phone_invalid)
                && InputValidator.validateEditText(binding.edtPhone, R.string.sejam_validation_phone)
                && validateNationalId()
                && InputValidator.validateLength8EditText(binding.edtPhone, R.string.sejam_validation_personal_phone_is_invalid)
                && validateNationalId()
                && validateEmergencyPhone()
                && validateEmergencyMobile();
    }

    public final boolean validateNationalId() {
        // An empty value is accepted as optional; only non-empty text is sent to the email format
        // check.
        if (binding.edtEmail.getText().toString().length() == 0) return true;
        return InputValidator.isValidEmail(requireContext(), binding.edtEmail.getText().toString());
    }

    public final boolean validateEmergencyPhone() {
        // The emergency phone is an optional pair: both fields empty passes, but once either has
        // text both become required. For example, prefix "21" with an empty number fails at the
        // first check on the number field.
        if (binding.edtPhoneEmergencyPrefix.getText().length() == 0 && binding.edtPhoneEmergency.getText().length() == 0) {
            return true;
        }
        return InputValidator.validateAutoFitEditText(binding.edtPhoneEmergency, R.string.sejam_validation_enter_peronal_emergency_phone)
                && InputValidator.validateLength8AutoFit(binding.edtPhoneEmergency, R.string.sejam_validation_invalid_peronal_emergency_phone)
                && InputValidator.validateAutoFitEditText(binding.edtPhoneEmergencyPrefix, R.string.sejam_validation_enter_peronal_emergency_phone_prefix)
                && InputValidator.validatePhoneLength2To3(binding.edtPhoneEmergencyPrefix, R.string.sejam_validation_invalid_peronal_emergency_phone_prefix);
    }

    public final boolean validateEmergencyMobile() {
        // Same optional-pair rule for the emergency mobile and its country prefix; a valid mobile
        // number with an empty prefix fails at the prefix check.
        if (binding.edtMobileCountryPrefix.getText().length() == 0 && binding.edtMobile.getText().length() == 0) {
            return true;
        }
        return InputValidator.validateAutoFitEditText(binding.edtMobile, R.string.sejam_enter_emergency_mobile_no)
                && InputValidator.isValidMobileNo(requireContext(), binding.edtMobile.getText().toString())
                && InputValidator.validateAutoFitEditText(binding.edtMobileCountryPrefix, R.string.sejam_validation_enter_peronal_emergency_mobile_prefix)
                && InputValidator.validatePhoneMaxLength4(binding.edtMobileCountryPrefix, R.string.sejam_validation_invalid_peronal_emergency_mobile_prefix);
    }

    public final void saveConnectionInformation() {
        // Relies on validateForm having passed; the selected items are cast straight to Country,
        // Province and City, so those spinners must hold adapters of these types.
        ConnectionInfo connectionInfo = new ConnectionInfo();
        connectionInfo.setCountryId(((Country) binding.spnCountry.getSelectedItem()).getCountryId());
        connectionInfo.setCountryName(((Country) binding.spnCountry.getSelectedItem()).getCountryName());
        connectionInfo.setProvinceId(((Province) binding.spnProvince.getSelectedItem()).getProvinceId());
        connectionInfo.setProvinceName(((Province) binding.spnProvince.getSelectedItem()).getProvinceName());
        connectionInfo.setCityId(((City) binding.spnCity.getSelectedItem()).getCityId());
        connectionInfo.setCityName(((City) binding.spnCity.getSelectedItem()).getCityName());
        connectionInfo.setAlley(binding.edtAlley.getText().toString());
        connectionInfo.setPhonePrefix(binding.edtPhonePrefix.getText());
        connectionInfo.setPhone(binding.edtPhone.getText().toString());
        // Optional fields are stored as null rather than empty strings, so an untouched field can
        // be told apart from one holding text.
        connectionInfo.setEmergencyMobilePrefix(nullIfEmpty(binding.edtMobileCountryPrefix.getText().toString()));
        connectionInfo.setEmergencyMobile(nullIfEmpty(binding.edtMobile.getText().toString()));
        connectionInfo.setEmail(nullIfEmpty(binding.edtEmail.getText().toString()));
        connectionInfo.setEmergencyPhonePrefix(nullIfEmpty(binding.edtPhoneEmergencyPrefix.getText().toString()));
        connectionInfo.setEmergencyPhone(nullIfEmpty(binding.edtPhoneEmergency.getText().toString()));
        connectionInfo.setPlaque(binding.edtPlaque.getText().toString());
        connectionInfo.setZipCode(binding.edtZipCode.getText().toString());
        connectionInfo.setStreet(binding.edtStreet.getText().toString());
        // The section is optional: position 0 is the placeholder, so null id and name are stored
        // instead of the placeholder's -1.
        if (binding.spnSection.getSelectedItemPosition() != 0) {
            connectionInfo.setSectionId(((Section) binding.spnSection.getSelectedItem()).getSectionId());
            connectionInfo.setSectionName(((Section) binding.spnSection.getSelectedItem()).getSectionName());
        } else {
            connectionInfo.setSectionId(null);
            connectionInfo.setSectionName(null);
        }
        // Replaces the session's connection info as a whole; populateForm and the set*Adapter
        // methods read this object back to restore the form.
        presenter.setConnectionInformation(connectionInfo);
    }

    public final void loadSections(int position) {
        // Position 0 is the city placeholder, so the section list is reset to just its placeholder
        // and no request is sent.
        if (position == 0) {
            onCitiesLoaded(new ArrayList<>());
            return;
        }

        Country country = (Country) binding.spnCountry.getSelectedItem();
        Province province = (Province) binding.spnProvince.getSelectedItem();
        // The city is read from the adapter at the passed position, so it matches the item that
        // fired the listener; country and province come from their current selections.
        City city = (City) binding.spnCity.getAdapter().getItem(position);

        SectionListRequest sectionListCommand = new SectionListRequest(String.valueOf(country.getCountryId()), String.valueOf(province.getProvinceId()), String.valueOf(city.getCityId()));
        // On any error the request is sent again for whichever city is selected at that moment; if
        // that is now the placeholder, the retry only clears the sections.
        createCommandSender().send(sectionListCommand.buildRequest(requireContext()), this::retryLoadSections);
    }

    private void retryLoadSections(Exception e) {
        loadSections(binding.spnCity.getSelectedItemPosition());
    }

    public final void loadCities(int position) {
        // Placeholder province: the city spinner is reset to its placeholder, and that in turn
        // resets the sections.
        if (position == 0) {
            onBankBranchesLoaded(new ArrayList<>());
            return;
        }

        Country country = (Country) binding.spnCountry.getSelectedItem();
        Province province = (Province) binding.spnProvince.getAdapter().getItem(position);

        CityListRequest cityListCommand = new CityListRequest(String.valueOf(country.getCountryId()), String.valueOf(province.getProvinceId()));
        createCommandSender().send(cityListCommand.buildRequest(requireContext()), new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                // The retry runs only while the fragment is still added, because binding and
                // requireContext cannot be used after detach; it uses the province selected at
                // retry time, not the original position.
                if (isAdded()) loadCities(binding.spnProvince.getSelectedItemPosition());
            }
        });
    }

    public final void loadProvinces(int position) {
        if (position == 0) {
            onProvincesLoaded(new ArrayList<>());
            return;
        }

        Country country = (Country) binding.spnCountry.getAdapter().getItem(position);

        ProvinceListRequest cityListCommand = new ProvinceListRequest(String.valueOf(country.getCountryId()));
        createCommandSender().send(cityListCommand.buildRequest(requireContext()), new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                // Same retry pattern one level up, keyed on the country selected when the error
                // arrives.
                if (isAdded()) loadProvinces(binding.spnCountry.getSelectedItemPosition());
            }
        });
    }

    public final void loadCountries() {
        // The request carries the mobile number read from preferences under the "MobileNo" key; on
        // error it is sent again unchanged through retryLoadCountries.
        CountryListRequest authCommand = new CountryListRequest(PrefKeys.getString("MobileNo"));
        createCommandSender().send(authCommand.buildRequest(requireActivity()), this::retryLoadCountries);
    }

    private void retryLoadCountries(Exception e) {
        loadCountries();
    }

    @Override
    public void onCountriesLoaded(List<Country> countryList) {
        // Only countries whose name contains the fixed text below are offered; an empty input, as
        // in the initial call, leaves only the placeholder.
        List<Country> iranCountry = new ArrayList<>();

        for (int i = 0; i < countryList.size(); i++) {
            if (countryList.get(i).getCountryName().contains("ایران")) {
                iranCountry.add(countryList.get(i));
            }
        }

        // The session gets the filtered list object before the placeholder is inserted into that
        // same list.
        presenter.setCountries(iranCountry);
        addDefaultCountry(iranCountry);
        setCountryAdapter(iranCountry);
        // A new country list invalidates every lower level, so provinces, cities and sections drop
        // back to placeholders before any restored selection starts new loads.
        onProvincesLoaded(new ArrayList<>());
        onBankBranchesLoaded(new ArrayList<>());
        onCitiesLoaded(new ArrayList<>());
        // The text fields are refilled from the session each time a country list arrives,
        // including the initial empty call from bindCountrySpinner.
        populateForm();
    }

    public final void addDefaultCountry(List<Country> countryList) {
        // The placeholder has id -1 and sits at index 0, which shifts every real country down one
        // place; spinner position 1 is element 0 of the server result.
        Country countryDefault = new Country();
        countryDefault.setCountryId(-1);
        countryDefault.setCountryName(getString(R.string.sejam_country));
        countryList.add(0, countryDefault);
    }

    public final void setCountryAdapter(List<Country> countryList) {
        binding.spnCountry.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, countryList));
        // A saved country id that matches an entry is reselected, and that selection reaches the
        // listener and loads provinces, continuing the restore down the cascade. The loop does not
        // break, so with duplicate ids the last match wins.
        ConnectionInfo info = presenter.getConnectionInformation();
        if (info != null) {
            for (int i = 0; i < countryList.size(); i++) {
                if (countryList.get(i).getCountryId() == info.getCountryId()) {
                    binding.spnCountry.setSelection(i);
                }
            }
        }
    }

    public final void addDefaultProvince(List<Province> provinceList) {
        Province provinceNull = new Province();
        provinceNull.setProvinceId(-1L);
        provinceNull.setProvinceName(getString(R.string.sejam_province));
        provinceList.add(0, provinceNull);
    }

    @Override
    public void onProvincesLoaded(List<Province> provinceList) {
        // As with countries, the session receives the list object that the placeholder is then
        // inserted into.
        presenter.setProvinces(provinceList);
        addDefaultProvince(provinceList);
        setProvinceAdapter(provinceList);
        // Cities and sections depended on the previous province, so both are reset.
        onBankBranchesLoaded(new ArrayList<>());
        onCitiesLoaded(new ArrayList<>());
    }

    public final void setProvinceAdapter(List<Province> provinceList) {
        binding.spnProvince.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, provinceList));
        // Restoring the saved province reselects it in the spinner, which calls loadCities through
        // the listener.
        ConnectionInfo info = presenter.getConnectionInformation();
        if (info != null) {
            for (int i = 0; i < provinceList.size(); i++) {
                if (provinceList.get(i).getProvinceId() == info.getProvinceId()) {
                    binding.spnProvince.setSelection(i);
                }
            }
        }
    }

    @Override
    public void onBankBranchesLoaded(List<City> cityList) {
        addDefaultCity(cityList);
        binding.spnCity.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, cityList));

        ConnectionInfo info = presenter.getConnectionInformation();
        if (info != null) {
            for (int i = 0; i < cityList.size(); i++) {
                if (cityList.get(i).getCityId() == info.getCityId()) {
                    binding.spnCity.setSelection(i);
                }
            }
        }

        // Sections depended on the previous city, so they fall back to the placeholder until the
        // chosen or restored city loads new ones.
        onCitiesLoaded(new ArrayList<>());
    }

    public final void addDefaultCity(List<City> cityList) {
        City cityNull = new City();
        cityNull.setCityId(-1L);
        cityNull.setCityName(getString(R.string.sejam_city));
        cityList.add(0, cityNull);
    }

    @Override
    public void onCitiesLoaded(List<Section> sectionList) {
        addDefaultSection(sectionList);
        setSectionAdapter(sectionList);
    }

    public final void addDefaultSection(List<Section> cityList) {
        Section cityNull = new Section();
        // Same -1 placeholder convention; saveConnectionInformation maps position 0 to a null
        // section.
        cityNull.setSectionId(-1L);
        cityNull.setSectionName(getString(R.string.sejam_section));
        cityList.add(0, cityNull);
    }

    public final void setSectionAdapter(List<Section> sectionList) {
        binding.spnSection.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, sectionList));
        ConnectionInfo info = presenter.getConnectionInformation();
        // A null saved section id means no section was chosen, so the placeholder stays selected.
        if (info != null && info.getSectionId() != null) {
            for (int i = 0; i < sectionList.size(); i++) {
                if (sectionList.get(i).getSectionId() == info.getSectionId()) {
                    binding.spnSection.setSelection(i);
                }
            }
        }
    }

    /**
     * Returns null for null or "" and the text unchanged otherwise; whitespace-only text such as "
     * " is kept as it is.
     */
    public final String nullIfEmpty(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        return text;
    }

    @Override
    public int getTitleResId() {
        // The same string resource that onCreateView passes to setActivityTitle.
        return R.string.sejam_connection_information;
    }

    /**
     * Turns AdapterView selection events into a PositionCallback, so each spinner passes only the
     * selected position to its load method.
     */
    public static class SpinnerListener implements AdapterView.OnItemSelectedListener {

        public PositionCallback callback;

        public SpinnerListener(PositionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            callback.onPositionSelected(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * A single-method interface, so the bind methods can supply it as lambdas.
     */
    public interface PositionCallback {
        void onPositionSelected(int position);
    }
}
