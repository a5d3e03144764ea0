/*
 * Form for adding or editing one bank account in the registration session taken from the hosting
 * activity's viewModel. An account passed through newEditInstance is edited: a new object carrying
 * its id is saved. Otherwise a new account is created, and with showDefaultAccount the session's
 * default account pre-fills the fields. The bank, province and city spinners each start with an id
 * -1 placeholder, and choosing a province requests that province's cities. Saving checks the
 * two-account limit, field validity and duplicates, asks for confirmation, writes the account to
 * the session, and opens the account list once two accounts exist.
 */
package app.sejam.bankaccount;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.SejamActivity;

import j.c.a.p.sejam.BankListRequest;
import j.c.a.p.sejam.CityListRequest;

import app.net.ErrorCallback;
import app.ui.alert.MessageDialog;
import app.profile.AccountType;
import app.profile.BankAccount;
import app.profile.City;
import app.profile.Country;
import app.profile.IdNameItem;
import app.profile.Province;
import app.profile.Section;
import app.ui.binding.FinancialAccountInfoBinding;
import app.ui.form.BaseFormFragment;
import app.ui.form.LookupListener;
import app.ui.form.RegistrationSession;
import app.ui.form.TradingCodeOptions;
import app.validation.InputValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BankAccountFragment extends BaseFormFragment implements LookupListener {

    private FinancialAccountInfoBinding binding;
    private RegistrationSession store;
    private List<String> accountTypes;

    /**
     * Non-null while editing. saveAccount sets it back to null, after which a further save counts
     * as a new account.
     */
    private BankAccount bankAccount;
    private boolean showDefaultAccount = false;

    /**
     * The arguments bundle set by newInstance(false) is replaced here, so showDefaultAccount reads
     * as false on edit screens.
     */
    public static BankAccountFragment newEditInstance(BankAccount bankAccount) {
        BankAccountFragment fragment = BankAccountFragment.newInstance(false);
        Bundle args = new Bundle();
        args.putParcelable("bankAccount", bankAccount);
        fragment.setArguments(args);
        return fragment;
    }

    public static BankAccountFragment newInstance(boolean showDefaultAccount) {
        BankAccountFragment fragment = new BankAccountFragment();
        Bundle args = new Bundle();
        args.putBoolean("showDefaultAccount", showDefaultAccount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host to be SejamActivity; any other host throws
        // ClassCastException.
        SejamActivity activity = (SejamActivity) context;
        store = activity.viewModel;
        if (getArguments() != null) {
            bankAccount = getArguments().getParcelable("bankAccount");
            showDefaultAccount = getArguments().getBoolean("showDefaultAccount");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FinancialAccountInfoBinding.inflate(inflater, container, false);
        setActivityTitle(R.string.sejam_bank_account_info);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupAccountTypes must run before fillForm, which selects an entry in the account-type
        // spinner.
        setupAccountTypes();
        loadBankList();
        loadProvinces();
        // showBankList can run twice during this setup. Its placeholder check keeps the list from
        // gaining a second prompt entry.
        showBankList(store.getBanks());
        setupDoneButton();
        fillForm();

        binding.spnProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder, for which loadCities clears the city spinner
                // instead of sending a request.
                loadCities(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        binding.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // The limit applies only to new accounts, so edits pass even when two accounts
                 // exist. Checks run in order and stop at the first failure: limit, fields, then
                 // duplicates.
                 if (bankAccount == null && store.getBankAccounts().size() >= 2) {
                    Toast.makeText(requireContext(), getString(R.string.sejam_can_not_add_more_than_two_account), Toast.LENGTH_LONG).show();
                    return;
                }

                if (!checkFormValid()) {
                    return;
                }

                if (hasDuplicate()) {
                    return;
                }

                showConfirmInformationDialog(this::onSaveConfirmed, null);
            }

            private void onSaveConfirmed(@NonNull MessageDialog sweetAlertDialog) {
                // saveAccount clears the edited account, so this screen treats any further save as
                // a new entry.
                saveAccount();
                onSaveComplete();
                Toast.makeText(requireActivity(), getString(R.string.sejam_account_save), Toast.LENGTH_LONG).show();
                sweetAlertDialog.dismiss();
                // Example: saving the second account brings the count to 2 and opens the list.
                // After the first account, the form stays open.
                if (store.getBankAccounts().size() >= 2) {
                    replaceFragmentWithBackStackName(R.id.frameLayout_activity_home_frame, BankAccountListFragment.newInstance(false), null);
                }
            }
        });

        binding.btnAccountList.setOnClickListener(this::onAddClicked);
    }

    private void onAddClicked(View v) {
        // The list screen opens only when at least one account exists.
        if (store.getBankAccounts().size() == 0) {
            Toast.makeText(requireContext(), getString(R.string.sejam_no_account_exist), Toast.LENGTH_LONG).show();
            return;
        }
        replaceFragmentWithBackStackName(R.id.frameLayout_activity_home_frame, BankAccountListFragment.newInstance(false), null);
    }

    /**
     * Returns true and shows a message when another saved account has the same Sheba number, or
     * the same bank id and account number. The account being edited is skipped by id so it is not
     * compared with itself. The bank id is read from the spinner, which checkFormValid has already
     * checked.
     */
    private boolean hasDuplicate() {
        for (BankAccount bi : store.getBankAccounts()) {
            if (bankAccount != null && bankAccount.getUuid2().equals(bi.getUuid2())) {
                continue;
            }

            // Stored Sheba values carry an IR prefix that the field omits, so every IR is stripped
            // before comparing. Example: a stored IR12 and a typed 12 count as the same.
            if (bi.getSheba().replace("IR","").equals(binding.edtShabaNo.getText().toString().trim())){
                Toast.makeText(requireContext(), getString(R.string.sejam_same_sheba_exist), Toast.LENGTH_LONG).show();
                return true;
            } else if ((bi.getBankId() == ((IdNameItem) binding.spnBank.getSelectedItem()).getId()) && bi.getAccountNumber().equals(binding.edtAccountNo.getText().toString().trim())) {
                Toast.makeText(requireContext(), getString(R.string.sejam_same_account_exist), Toast.LENGTH_LONG).show();
                return true;
            }
        }

        return false;
    }

    private void onSaveComplete() {

    }

    private void loadCities(int position) {
        // Position 0 is the placeholder province. An empty list gets no placeholder, so clearing
        // leaves the city spinner empty.
        if (position == 0){
            onBankBranchesLoaded(new ArrayList<>());
            return;
        }
        Country country = findDefaultCountry();
        Province province = (Province) binding.spnProvince.getAdapter().getItem(position);
        // Both ids are sent as strings, with the country taken from findDefaultCountry.
        CityListRequest cityListCommand = new CityListRequest(String.valueOf(country.getCountryId()),
                String.valueOf(province.getProvinceId()));
        createCommandSender().send(cityListCommand.buildRequest(requireContext()), new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                // Retry on the error dialog asks again for the province selected now, while this
                // screen is still attached.
                if (isAdded()) loadCities(binding.spnProvince.getSelectedItemPosition());
            }
        });
    }

    /**
     * Copies the current account's text fields and account type into the form, and does nothing
     * when getCurrentAccount returns null. Bank, province and city are selected where each
     * spinner's adapter is set.
     */
    private void fillForm() {
        BankAccount account = getCurrentAccount();
        if (account == null) {
            return;
        }

        // The form holds the Sheba without its IR prefix, and saveAccount adds it back.
        binding.edtShabaNo.setText(account.getSheba().replace("IR",""));
        binding.edtBranchName.setText(account.getBranchName());
        binding.edtBranchCode.setText(account.getBranchCode());
        binding.edtAccountNo.setText(account.getAccountNumber());

        for (int i = 0; i < TradingCodeOptions.bankAccountTypes.length; ++i) {
            AccountType saveAccountCategory = TradingCodeOptions.bankAccountTypes[i];
            if (saveAccountCategory.getCode().equals(account.getType())) {
                binding.spnAccountType.setSelection(i);
            }
        }
    }

    /**
     * Picks the account being edited, else the session's default when showDefaultAccount is set,
     * else null. Form filling and the bank, province and city selections all use it.
     */
    private BankAccount getCurrentAccount() {
        BankAccount account = bankAccount;
        if (account == null && showDefaultAccount) {
            account = findDefaultAccount();
        }
        return account == null ? null : account;
    }

    /**
     * Returns the first account flagged default, or null when none is.
     */
    private BankAccount findDefaultAccount() {
        for (BankAccount ba : store.getBankAccounts()) {
            if (ba.isDefault()) {
                return ba;
            }
        }
        return null;
    }

    private void loadProvinces() {
        onProvincesLoaded(store.getProvinces());
    }

    /**
     * Picks the country whose name equals the fixed name tested below, or else the first country.
     * An empty country list makes countries.get(0) throw IndexOutOfBoundsException.
     */
    private Country findDefaultCountry() {
        Country selectedCountry = null;
        List<Country> countries = store.getCountries();
        for (Country c : countries) {
            if (c.getCountryName().equals("ایران")) {
                selectedCountry = c;
                break;
            }
        }
        if (selectedCountry == null) {
            selectedCountry = countries.get(0);
        }
        return selectedCountry;
    }

    private void loadBankList() {
        // An empty list, or one with a single entry such as the placeholder alone, counts as not
        // loaded and triggers a request. Only the error path is handled here.
        if (store.getBanks().size() <= 1) {
            BankListRequest command = new BankListRequest(preferenceHelper.getEncryptedString("MobileNo"));
            createCommandSender().send(command.buildRequest(requireContext()), this::onLoadBanksError);
        } else {
            showBankList(store.getBanks());
        }
    }

    /**
     * Runs when the user taps Retry on the error dialog, and asks again while this screen is
     * still attached.
     */
    private void onLoadBanksError(Exception e) {
        if (isAdded()) loadBankList();
    }

    public void showBankList(List<IdNameItem> bankList) {
        store.setBanks(bankList);
        // Adds the id -1 prompt only when the first item is not already one, so repeated calls add
        // it once. The list passed in is modified.
        if (bankList.size() > 0 && bankList.get(0).getId() != -1) {
            bankList.add(0, new IdNameItem(-1, getString(R.string.sejam_select_bank)));
        }

        binding.spnBank.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, bankList));

        // Selects the bank whose id matches the current account; with no match, the spinner keeps
        // its first entry, the prompt.
        BankAccount account = getCurrentAccount();
        if (account == null) {
            return;
        }
        for (int i = 0; i < bankList.size(); ++i) {
            if (bankList.get(i).getId() == account.getBankId()) {
                binding.spnBank.setSelection(i);
                break;
            }
        }
    }

    private void setupAccountTypes() {
        initAccountTypes();
        binding.spnAccountType.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, accountTypes));
    }

    /**
     * Index 0 is a prompt. findAccountTypeCode matches the other labels back to codes.
     */
    private void initAccountTypes() {
        accountTypes = new ArrayList<>();
        accountTypes.add(getString(R.string.sejam_account_type));
        accountTypes.add(getString(R.string.sejam_bank_account_short_term));
        accountTypes.add(getString(R.string.sejam_bank_account_current));
        accountTypes.add(getString(R.string.sejam_bank_account_saving));
    }

    private void setupDoneButton() {
        binding.btnSaveContinue.setOnClickListener(this::onSaveContinueClicked);
    }

    private void onSaveContinueClicked(View v) {
        if (store.getBankAccounts().size() == 0) {
            Toast.makeText(requireContext(), getString(R.string.sejam_enter_atleast_one_account), Toast.LENGTH_LONG).show();
            return;
        }
        showConfirmInformationDialog(this::onDoneConfirmed, null);
    }

    private void onDoneConfirmed(@NonNull MessageDialog sweetAlertDialog) {
        sweetAlertDialog.closeDialog();
        replaceFragmentWithBackStackName(R.id.frameLayout_activity_home_frame, BankAccountListFragment.newInstance(false), null);
    }

    private boolean checkFormValid() {
        // Fields are checked top to bottom and && stops at the first failure, so each tap raises
        // only one error. The Sheba is checked for presence before its format.
        return InputValidator.validateSpinner(binding.spnBank, R.string.sejam_select_bank) &&
                InputValidator.validateEditText(binding.edtBranchName, R.string.sejam_validation_enter_bank_branch_name) &&
                InputValidator.validateSpinner(binding.spnProvince, R.string.sejam_select_province) &&
                InputValidator.validateSpinner(binding.spnCity, R.string.sejam_select_city) &&
                InputValidator.validateEditText(binding.edtBranchCode, R.string.sejam_validation_enter_bank_branch_code) &&
                InputValidator.validateEditText(binding.edtAccountNo, R.string.sejam_validation_enter_account_no) &&
                InputValidator.validateSpinner(binding.spnAccountType, R.string.sejam_select_account_type) &&
                InputValidator.validateEditText(binding.edtShabaNo, R.string.sejam_validation_enter_shaba_no) &&
                InputValidator.validateShabaNo(binding.edtShabaNo, R.string.sejam_validation_enter_shaba_invalid);

    }

    private void saveAccount() {
        // A fresh random UUID is used for a new account. When editing, it is replaced by the
        // edited account's id.
        BankAccount bankAccount = new BankAccount(UUID.randomUUID());
        boolean editedDefault = false;
        if (this.bankAccount != null) {
            bankAccount.setUuid(this.bankAccount.getUuid2());
            editedDefault = this.bankAccount.isDefault();
            this.bankAccount = null;
        }

        bankAccount.setAccountNumber(binding.edtAccountNo.getText().toString());
        bankAccount.setType(findAccountTypeCode(binding.spnAccountType.getSelectedItem().toString()));
        bankAccount.setBankId(((IdNameItem) binding.spnBank.getSelectedItem()).getId());
        bankAccount.setBankName(((IdNameItem) binding.spnBank.getSelectedItem()).getName());
        bankAccount.setBranchCode(binding.edtBranchCode.getText().toString());
        bankAccount.setBranchName(binding.edtBranchName.getText().toString());
        // A new account is not default and an edited one keeps its flag. The default is chosen
        // through the checkbox in the list.
        bankAccount.setDefault(editedDefault);
        // IR is prepended to the digits typed in the form.
        bankAccount.setSheba("IR"+binding.edtShabaNo.getText().toString());
        // The casts require the city and province adapters to hold City and Province items.
        bankAccount.setBranchCityId(((City) binding.spnCity.getSelectedItem()).getCityId());
        bankAccount.setProvinceId(((Province) binding.spnProvince.getSelectedItem()).getProvinceId());
        bankAccount.setBranchCityName(((City) binding.spnCity.getSelectedItem()).getCityName());
        bankAccount.setProvinceName(((Province) binding.spnProvince.getSelectedItem()).getProvinceName());

        store.saveBankAccount(bankAccount);
    }

    /**
     * Maps a spinner label back to its code by comparing it with each type's name resource. A
     * label with no match, such as the prompt, gives null.
     */
    private String findAccountTypeCode(String accountType) {
        for (int i = 0; i < TradingCodeOptions.bankAccountTypes.length; ++i) {
            if (accountType.equals(getString(TradingCodeOptions.bankAccountTypes[i].getNameResId()))) {
                return TradingCodeOptions.bankAccountTypes[i].getCode();
            }
        }
        return null;
    }

    private void addPlaceholderCity(List<City> cityList) {
        // An empty list gets no placeholder, and a list that already starts with id -1 is left
        // unchanged.
        if (cityList.size() > 0 && cityList.get(0).getCityId() != -1) {
            City placeholderCity = new City();
            placeholderCity.setCityId(-1);
            placeholderCity.setCityName(getString(R.string.sejam_city));
            cityList.add(0, placeholderCity);
        }
    }

    @Override
    public void onCountriesLoaded(List<Country> countryList) {

    }

    @Override
    public void onBankBranchesLoaded(List<City> cityList) {
        // After adding the placeholder, the city spinner is rebuilt and the current account's
        // branch city is selected if present.
        addPlaceholderCity(cityList);
        binding.spnCity.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, cityList));
        BankAccount account = getCurrentAccount();
        if (account == null) {
            return;
        }
        for (int i = 0; i < cityList.size(); i++) {
            if (cityList.get(i).getCityId() == account.getBranchCityId()) {
                binding.spnCity.setSelection(i);
                break;
            }
        }
    }

    @Override
    public void onProvincesLoaded(List<Province> provinceList) {
        // Stores the list before adding the placeholder. The city spinner is then reset to empty
        // because no province is chosen yet.
        store.setProvinces(provinceList);
        addPlaceholderProvince(provinceList);
        showProvinces(provinceList);
        onBankBranchesLoaded(new ArrayList<>());
        onCitiesLoaded(new ArrayList<>());
    }

    @Override
    public void onCitiesLoaded(List<Section> cityList) {

    }

    private void addPlaceholderProvince(List<Province> provinceList){
        if (provinceList.size() > 0 && provinceList.get(0).getProvinceId() != -1) {
            Province placeholderProvince = new Province();
            placeholderProvince.setProvinceId(-1);
            placeholderProvince.setProvinceName(getString(R.string.sejam_province));
            provinceList.add(0, placeholderProvince);
        }
    }

    /**
     * The loop has no break, so if several provinces share the account's id, the last one is
     * selected.
     */
    private void showProvinces(List<Province> provinceList){
        binding.spnProvince.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, provinceList));
        BankAccount account = getCurrentAccount();
        if (account == null) {
            return;
        }
        for (int i = 0; i < provinceList.size(); i++) {
            if (provinceList.get(i).getProvinceId() == account.getProvinceId()) {
                binding.spnProvince.setSelection(i);
            }
        }
    }

    /**
     * Fills the Sheba field from outside this class and drops every IR, as the other paths do.
     */
    public void setSheba(String sheba) {
        binding.edtShabaNo.setText(sheba.replace("IR",""));
    }

    @Override
    public int getTitleResId() {
        return R.string.sejam_bank_account_info;
    }
}
