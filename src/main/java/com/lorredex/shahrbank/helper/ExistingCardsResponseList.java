/*
 * Jackson maps the JSON key amount to the private long through the annotated accessors and creates
 * instances through the public empty constructor. @Keep stops code shrinking from removing them.
 */
package com.lorredex.shahrbank.helper;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One gift-card amount offered in the GIFT_CARD_INFO reply.
 */
@Keep
public class ExistingCardsResponseList {
    @JsonProperty("amount")
    @Keep
    private long amount;

    @JsonProperty("amount")
    public long getAmount() { return amount; }

    @JsonProperty("amount")
    public void setAmount(long value) { this.amount = value; }

    public ExistingCardsResponseList() {
    }
}
