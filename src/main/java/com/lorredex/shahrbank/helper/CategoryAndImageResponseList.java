/*
 * Jackson data holder for one gift-card category entry: its texts, its category object and the ids
 * of its images. Annotated accessors bind each JSON key, and @Keep stops shrinking from removing
 * the members Jackson reaches by reflection.
 */
package com.lorredex.shahrbank.helper;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@Keep
public class CategoryAndImageResponseList {
    @JsonProperty("giftCardTexts")
    @Keep
    private String[] giftCardTexts;

    @JsonProperty("giftCardCategory")
    @Keep
    private GiftCardCategory giftCardCategory;

    /**
     * The JSON key "imageIds" binds to the field imageIDS.
     */
    @JsonProperty("imageIds")
    @Keep
    private long[] imageIDS;

    @JsonProperty("giftCardTexts")
    public String[] getGiftCardTexts() { return giftCardTexts; }

    @JsonProperty("giftCardTexts")
    public void setGiftCardTexts(String[] value) { this.giftCardTexts = value; }

    @JsonProperty("giftCardCategory")
    public GiftCardCategory getGiftCardCategory() { return giftCardCategory; }

    @JsonProperty("giftCardCategory")
    public void setGiftCardCategory(GiftCardCategory value) { this.giftCardCategory = value; }

    @JsonProperty("imageIds")
    public long[] getImageIDS() { return imageIDS; }

    @JsonProperty("imageIds")
    public void setImageIDS(long[] value) { this.imageIDS = value; }

    /**
     * Jackson uses this no-argument constructor and then the setters, because the three-argument
     * constructor has no creator annotation.
     */
    public CategoryAndImageResponseList() {
    }
    /**
     * Stores the given arrays directly.
     */
    public CategoryAndImageResponseList(@JsonInclude String[] giftCardTexts, @JsonInclude GiftCardCategory giftCardCategory, @JsonInclude long[] imageIDS) {
        this.giftCardTexts = giftCardTexts;
        this.giftCardCategory = giftCardCategory;
        this.imageIDS = imageIDS;
    }
}
