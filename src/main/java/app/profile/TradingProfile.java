package app.profile;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Financial part of the Sejam profile: amounts, and the keys of the knowledge and transaction
 * levels. Serialised by its fields with the registration request.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class TradingProfile {
    private long assetValue;
    private long inComingAverage;
    private long sExchangeTransaction;
    private long cExchangeTransaction;
    private long outExchangeTransaction;
    private String tradingKnowledgeLevel;
    private String transactionLevel;

    public long getAssetValue() {
        return assetValue;
    }

    public void setAssetValue(long assetValue) {
        this.assetValue = assetValue;
    }

    public long getInComingAverage() {
        return inComingAverage;
    }

    public void setInComingAverage(long inComingAverage) {
        this.inComingAverage = inComingAverage;
    }

    public long getSExchangeTransaction() {
        return sExchangeTransaction;
    }

    public void setSExchangeTransaction(long sExchangeTransaction) {
        this.sExchangeTransaction = sExchangeTransaction;
    }

    public long getCExchangeTransaction() {
        return cExchangeTransaction;
    }

    public void setCExchangeTransaction(long cExchangeTransaction) {
        this.cExchangeTransaction = cExchangeTransaction;
    }

    public long getOutExchangeTransaction() {
        return outExchangeTransaction;
    }

    public void setOutExchangeTransaction(long outExchangeTransaction) {
        this.outExchangeTransaction = outExchangeTransaction;
    }

    public String getTradingKnowledgeLevel() {
        return tradingKnowledgeLevel;
    }

    public void setTradingKnowledgeLevel(String tradingKnowledgeLevel) {
        this.tradingKnowledgeLevel = tradingKnowledgeLevel;
    }

    public String getTransactionLevel() {
        return transactionLevel;
    }

    public void setTransactionLevel(String transactionLevel) {
        this.transactionLevel = transactionLevel;
    }
}
