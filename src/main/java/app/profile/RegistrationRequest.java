package app.profile;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;
import java.util.UUID;

/**
 * The whole Sejam profile the registration steps fill; PaymentRequest sends it as JSON. Serialised
 * by its fields, so the alias getters add no properties.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class RegistrationRequest {
    public String uuid = UUID.randomUUID().toString();
    private String otpIssuer;
    private PersonalIdentity personInformation;
    private ConnectionInfo connectionInformation;
    private JobInfo jobInformation;
    private TradingProfile financialInformation;
    private List<SejamTradingCode> tradingCodes;
    private List<BankAccount> bankAccounts;

    public void setOtpIssuer(String otpIssuer) {
        this.otpIssuer = otpIssuer;
    }

    public PersonalIdentity getPersonInformation() {
        return personInformation;
    }

    public void setPersonInformation(PersonalIdentity personInformation) {
        this.personInformation = personInformation;
    }

    public PersonalIdentity getPersonalIdentity() {
        return personInformation;
    }

    // The identity document's series and serial are kept on the person information.
    public PersonalIdentity getIdentityDocument() {
        return personInformation;
    }

    public ConnectionInfo getConnectionInformation() {
        return connectionInformation;
    }

    public void setConnectionInformation(ConnectionInfo connectionInformation) {
        this.connectionInformation = connectionInformation;
    }

    public JobInfo getJobInformation() {
        return jobInformation;
    }

    public void setJobInformation(JobInfo jobInformation) {
        this.jobInformation = jobInformation;
    }

    public TradingProfile getFinancialInformation() {
        return financialInformation;
    }

    public void setFinancialInformation(TradingProfile financialInformation) {
        this.financialInformation = financialInformation;
    }

    public List<SejamTradingCode> getTradingCodes() {
        return tradingCodes;
    }

    public void setTradingCodes(List<SejamTradingCode> tradingCodes) {
        this.tradingCodes = tradingCodes;
    }

    public List<BankAccount> getBankAccounts() {
        return bankAccounts;
    }

    public void setBankAccounts(List<BankAccount> bankAccounts) {
        this.bankAccounts = bankAccounts;
    }
}
