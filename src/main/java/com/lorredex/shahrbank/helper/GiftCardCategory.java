/*
 * Jackson bean for one category. Each of the three private strings is bound to its JSON key by
 * @JsonProperty on the field and on both accessors, and the public empty constructor lets Jackson
 * create the object.
 */
package com.lorredex.shahrbank.helper;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One gift-card category of the GIFT_CARD_INFO reply: id, title and thumbnail image id.
 */
@Keep
public class GiftCardCategory {
    /**
     * The Java names end in ID while the JSON keys end in Id, so the annotations, not the accessor
     * names, decide which keys are read and written.
     */
    @JsonProperty("categoryId")
    @Keep
    private String categoryID;

    @JsonProperty("title")
    @Keep
    private String title;

    @JsonProperty("thumbnailId")
    @Keep
    private String thumbnailID;

    @JsonProperty("categoryId")
    public String getCategoryID() { return categoryID; }

    @JsonProperty("categoryId")
    public void setCategoryID(String value) { this.categoryID = value; }

    @JsonProperty("title")
    public String getTitle() { return title; }

    @JsonProperty("title")
    public void setTitle(String value) { this.title = value; }

    @JsonProperty("thumbnailId")
    public String getThumbnailID() { return thumbnailID; }

    @JsonProperty("thumbnailId")
    public void setThumbnailID(String value) { this.thumbnailID = value; }

    public GiftCardCategory() {
    }
}
