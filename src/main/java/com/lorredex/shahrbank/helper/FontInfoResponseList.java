/*
 * Jackson data holder that pairs a font id with its title. Both are read and written as JSON
 * strings under the keys "fontId" and "title".
 */
package com.lorredex.shahrbank.helper;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@Keep
public class FontInfoResponseList {
    /**
     * The id is kept as a string, so a numeric JSON value would be bound through Jackson's string
     * coercion.
     */
    @JsonProperty("fontId")
    @Keep
    private String fontID;

    @JsonProperty("title")
    @Keep
    private String title;

    @JsonProperty("fontId")
    public String getFontID() { return fontID; }

    @JsonProperty("fontId")
    public void setFontID(String value) { this.fontID = value; }

    @JsonProperty("title")
    public String getTitle() { return title; }

    @JsonProperty("title")
    public void setTitle(String value) { this.title = value; }

    /**
     * This is the constructor Jackson uses when binding.
     */
    public FontInfoResponseList() {
    }

    public FontInfoResponseList(@JsonInclude String fontID, @JsonInclude String title) {
        this.fontID = fontID;
        this.title = title;
    }
}
