/*
 * Keeps the fields of one transaction in a single shared object: command code, source card number,
 * amount, terminal, institute, stan, date and time, wallet amount, a TaxiModel, and lists of
 * campaigns, confirmation values and wallet history. Callers reach it through getInstance, which
 * creates the object on first use, so all of them read and write the same fields. No method here
 * clears them; values stay until a setter overwrites them or instance is replaced.
 */
package app.banking.ui;

import app.bank.request.CommandCode;
import app.payment.Campaign;
import app.payment.TitledValue;
import app.payment.Transaction;
import app.payment.taxi.TaxiModel;

import java.util.ArrayList;

public class TransactionState {

    /**
     * This field is public, so code can set it to null to make the next getInstance call build a
     * fresh object with default values.
     */
    public static TransactionState instance = null;
    public String state;
    public CommandCode commandCode;
    public String sourceCardNumber;
    public String pageState;
    public String actionBarTitle;
    public boolean amountChangeable;
    public String terminalNumber;
    public String institute;
    public String amount;
    public String stan;
    public String dateAndTime;
    public String walletAmount;

    public TaxiModel taxiModel;

    /**
     * These lists and taxiModel are null until their setters run, so their getters can return
     * null.
     */
    public ArrayList<Campaign> campaignModels;
    public ArrayList<TitledValue> confirmModels;
    public ArrayList<Transaction> walletCardHistoryModels;
    /**
     * These are the only lists created up front; both start empty and are returned by reference
     * from getKeys and getValues, so callers adding to them change the shared state.
     */
    public ArrayList<String> keys = new ArrayList<String>();
    public ArrayList<String> values = new ArrayList<String>();

    public static TransactionState getInstance() {
        if (instance == null) {
            instance = new TransactionState();
        }
        return instance;
    }

    public ArrayList<String> getKeys() {
        return keys;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    public CommandCode getCommandCode() {
        return commandCode;
    }

    /**
     * Returns the same value as getCommandCode; both names read the one commandCode field.
     */
    public CommandCode getCommand() {
        return getCommandCode();
    }

    public void setCommandCode(CommandCode commandCode) {
        this.commandCode = commandCode;
    }

    public String getActionBarTitle() {
        return actionBarTitle;
    }

    public void setActionBarTitle(String actionBarTitle) {
        this.actionBarTitle = actionBarTitle;
    }

    /**
     * Stays false until setAmountChangeable is called.
     */
    public boolean isAmountChangeable() {
        return amountChangeable;
    }

    public void setAmountChangeable(boolean amountChangeable) {
        this.amountChangeable = amountChangeable;
    }

    public String getTerminalNumber() {
        return terminalNumber;
    }

    public void setTerminalNumber(String terminalNumber) {
        this.terminalNumber = terminalNumber;
    }

    public String getInstitute() {
        return institute;
    }

    public void setInstitute(String institute) {
        this.institute = institute;
    }

    public void setCurrency(String currency) {
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStan() {
        return stan;
    }

    public void setStan(String stan) {
        this.stan = stan;
    }

    public String getDateAndTime() {
        return dateAndTime;
    }

    public void setDateAndTime(String dateAndTime) {
        this.dateAndTime = dateAndTime;
    }

    public void setCampaignModel(Campaign campaignModel) {
    }

    public ArrayList<Campaign> getCampaignModels() {
        return campaignModels;
    }

    public void setCampaignModels(ArrayList<Campaign> campaignModels) {
        this.campaignModels = campaignModels;
    }

    public ArrayList<TitledValue> getConfirmModels() {
        return confirmModels;
    }

    public void setConfirmModels(ArrayList<TitledValue> confirmModels) {
        this.confirmModels = confirmModels;
    }

    public ArrayList<Transaction> getWalletCardHistoryModels() {
        return walletCardHistoryModels;
    }

    public void setWalletCardHistoryModels(ArrayList<Transaction> walletCardHistoryModels) {
        this.walletCardHistoryModels = walletCardHistoryModels;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSourceCardNumber() {
        return sourceCardNumber;
    }

    public void setSourceCardNumber(String sourceCardNumber) {
        this.sourceCardNumber = sourceCardNumber;
    }

    public String getPageState() {
        return pageState;
    }

    public void setPageState(String pageState) {
        this.pageState = pageState;
    }

    public String getWalletAmount() {
        return walletAmount;
    }

    public void setWalletAmount(String walletAmount) {
        this.walletAmount = walletAmount;
    }

    public TaxiModel getTaxiModel() {
        return taxiModel;
    }

    public void setTaxiModel(TaxiModel taxiModel) {
        this.taxiModel = taxiModel;
    }
}
