/*
 * A getter and setter holder for one campaign. The discount, minimum and maximum are kept as the
 * text received, so any arithmetic on them needs parsing first. Nothing here checks that the
 * minimum is below the maximum or that the discount lies between them.
 */
package app.payment;

/**
 * A discount campaign offered for a wallet payment (from the campaign reply); the chosen one is
 * sent with the payment.
 */
public class Campaign {

    private String campaignId;
    private String campaignName;
    private String discount;
    private String minDiscount;
    private String maxDiscount;

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getMinDiscount() {
        return minDiscount;
    }

    public void setMinDiscount(String minDiscount) {
        this.minDiscount = minDiscount;
    }

    public String getMaxDiscount() {
        return maxDiscount;
    }

    public void setMaxDiscount(String maxDiscount) {
        this.maxDiscount = maxDiscount;
    }
}
