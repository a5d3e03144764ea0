/*
 * ViewModel that holds the registration form data across its steps and mirrors each part into the
 * application-wide RegistrationRequest. The constructor either creates that request or copies its
 * stored sections into the fields, so a new ViewModel resumes where the last one stopped. Each
 * setter updates both the field and the request, which assumes the request exists; the constructor
 * guarantees that. Bank accounts are kept unique by getUuid2, with exactly one marked default
 * whenever the list is non-empty. Country, province and bank lookup lists live only in this object
 * and are never written to the request.
 */
package app.ui.form;

import com.lorredex.shahrbank.AppApplication;

import androidx.lifecycle.ViewModel;

import app.profile.BankAccount;
import app.profile.ConnectionInfo;
import app.profile.Country;
import app.profile.IdNameItem;
import app.profile.JobInfo;
import app.profile.PersonalIdentity;
import app.profile.Province;
import app.profile.RegistrationRequest;
import app.profile.SejamTradingCode;
import app.profile.TradingProfile;

import java.util.ArrayList;
import java.util.List;

public class RegistrationSession extends ViewModel {
    private List<Country> countries;
    private List<Province> provinces;

    private List<IdNameItem> banks;
    private List<SejamTradingCode> tradingCodes;
    private List<BankAccount> bankAccounts;

    private PersonalIdentity personInformation;
    private JobInfo jobInformation;
    private ConnectionInfo connectionInformation;
    private TradingProfile financialInformation;

    /**
     * The lookup lists start empty rather than null, so their getters can be iterated before any
     * data loads.
     */
    public RegistrationSession() {
        countries = new ArrayList<>();
        provinces = new ArrayList<>();
        banks = new ArrayList<>();
        tradingCodes = new ArrayList<>();
        bankAccounts = new ArrayList<>();

        // Start a new request, or restore the fields from the one already held by the application
        if (AppApplication.getInstance().getRegistrationRequest() == null) {
            // A fresh request leaves the section fields null and bankAccounts as the empty list
            // created above.
            AppApplication.getInstance().setRegistrationRequest(new RegistrationRequest());
        } else {
            String uuid;

            RegistrationRequest request = AppApplication.getInstance().getRegistrationRequest();

            uuid = request.uuid;

            // Restored sections may be null if that step was never filled in.
            personInformation = request.getPersonInformation();
            jobInformation = request.getJobInformation();
            connectionInformation = request.getConnectionInformation();
            tradingCodes = request.getTradingCodes();
            financialInformation = request.getFinancialInformation();
            // Guarded so a request without accounts keeps the empty list, which saveBankAccount
            // and ensureDefaultAccount need in order to iterate.
            if (request.getBankAccounts() != null)
                bankAccounts = request.getBankAccounts();
        }
    }

    public PersonalIdentity getPersonInformation() {
        return personInformation;
    }

    public void setPersonInformation(PersonalIdentity personInformation) {
        this.personInformation = personInformation;
        // Writing through to the application's request keeps the data when this ViewModel is
        // cleared; the other setters below follow the same pattern.
        AppApplication.getInstance().getRegistrationRequest().setPersonInformation(personInformation);
    }

    public JobInfo getJobInformation() {
        return jobInformation;
    }

    public void setJobInformation(JobInfo jobInformation) {
        this.jobInformation = jobInformation;
        AppApplication.getInstance().getRegistrationRequest().setJobInformation(jobInformation);
    }

    public void saveOtpIssuer(String issuerId) {
        // Stored only in the request, with no matching field or getter here.
        AppApplication.getInstance().getRegistrationRequest().setOtpIssuer(issuerId);
    }

    public ConnectionInfo getConnectionInformation() {
        return connectionInformation;
    }

    public void setConnectionInformation(ConnectionInfo personalConnectionInformation) {
        this.connectionInformation = personalConnectionInformation;
        AppApplication.getInstance().getRegistrationRequest().setConnectionInformation(personalConnectionInformation);
    }

    // Replaces any stored trading code with the given one
    public void addTradingCode(SejamTradingCode tradingCode) {
        // Restored codes can be null, so the list is created on demand; otherwise it is emptied,
        // leaving at most one code.
        if (tradingCodes == null) {
            tradingCodes = new ArrayList<>();
        } else {
            tradingCodes.clear();
        }
        tradingCodes.add(tradingCode);
        AppApplication.getInstance().getRegistrationRequest().setTradingCodes(tradingCodes);
    }

    public void setFinancialInformation(TradingProfile financialInfo) {
        this.financialInformation = financialInfo;
        AppApplication.getInstance().getRegistrationRequest().setFinancialInformation(financialInfo);
    }

    public TradingProfile getFinancialInformation() {
        return financialInformation;
    }

    public void saveBankAccount(BankAccount bankAccount) {
        // Accounts are matched by getUuid2, so saving an edited account replaces it in place and
        // keeps list order, while an unknown one is appended.
        int index = indexOfBankAccount(bankAccount);

        if (index == -1) {
            bankAccounts.add(bankAccount);
        } else {
            bankAccounts.set(index, bankAccount);
        }

        ensureDefaultAccount();

        AppApplication.getInstance().getRegistrationRequest().setBankAccounts(bankAccounts);
    }

    // Marks the first account as default when none is
    public final void ensureDefaultAccount() {
        // Scans for an existing default and stops at the first one. For [A, B] with neither
        // default, A becomes default. An empty list is left unchanged.
        boolean hasDefaultAccount = false;

        for (BankAccount bankAccount : bankAccounts) {
            if (bankAccount.isDefault()) {
                hasDefaultAccount = true;
                break;
            }
        }

        if (!hasDefaultAccount && bankAccounts.size() > 0) {
            bankAccounts.get(0).setDefault(true);
        }
    }

    public void setSejamAmount(String sejamAmount) {
    }

    public void removeBankAccount(int index) {
        // The index must be in range, or get throws IndexOutOfBoundsException before anything is
        // removed.
        boolean needResetDefault = bankAccounts.get(index).isDefault();

        bankAccounts.remove(index);

        // Only removing the default account needs a rescan; for example, removing default A from
        // [A, B] makes B the default.
        if (needResetDefault) {
            ensureDefaultAccount();
        }

        AppApplication.getInstance().getRegistrationRequest().setBankAccounts(bankAccounts);
    }

    public final int indexOfBankAccount(BankAccount bankAccount) {
        // Returns -1 when no stored account has the same getUuid2 as the argument.
        int index = -1;
        for (int i = 0; i < bankAccounts.size(); i++) {
            if (bankAccounts.get(i).getUuid2().equals(bankAccount.getUuid2())) {
                index = i;
                break;
            }
        }
        return index;
    }

    public List<SejamTradingCode> getTradingCodes() {
        // An empty list is reported as null, so callers treat "no codes" the same whether the list
        // is missing or cleared.
        return tradingCodes == null || tradingCodes.size() == 0 ? null : tradingCodes;
    }

    public void clearTradingCodes() {
        // Both the local field and the request are cleared, so a new session restores no codes.
        tradingCodes = null;
        AppApplication.getInstance().getRegistrationRequest().setTradingCodes(null);
    }

    public List<Country> getCountries() {
        return countries;
    }

    /**
     * Lookup lists are held only here and are lost when the ViewModel is cleared.
     */
    public void setCountries(List<Country> countryList) {
        this.countries = countryList;
    }

    public List<Province> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<Province> provinceList) {
        this.provinces = provinceList;
    }

    public List<BankAccount> getBankAccounts() {
        return bankAccounts;
    }

    public List<IdNameItem> getBanks() {
        return banks;
    }

    // Ignores lists whose first entry is the -1 placeholder
    public void setBanks(List<IdNameItem> bankList) {
        // An empty list is also ignored, so the previously loaded banks stay in place.
        if (bankList.size() > 0 && bankList.get(0).getId() != -1)
            this.banks = bankList;
    }
}
