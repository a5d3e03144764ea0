/*
 * Jackson data holder for a response that carries a file server URL and three arrays of nested
 * entries: categories with images, fonts and existing cards. Accessors bind each JSON key by name.
 * The getters return the stored arrays themselves, so a change a caller makes to an element is
 * seen by every other holder of the object.
 */
package com.lorredex.shahrbank.helper;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@Keep
public class Empty {
    /**
     * The JSON key "fileServerUrl" binds to the field fileServerURL.
     */
    @JsonProperty("fileServerUrl")
    @Keep
    private String fileServerURL;

    /**
     * Each element is bound as a CategoryAndImageResponseList by that class's own annotated
     * accessors.
     */
    @JsonProperty("categoryAndImageResponseList")
    @Keep
    private CategoryAndImageResponseList[] categoryAndImageResponseList;

    @JsonProperty("fontInfoResponseList")
    @Keep
    private FontInfoResponseList[] fontInfoResponseList;

    @JsonProperty("existingCardsResponseList")
    @Keep
    private ExistingCardsResponseList[] existingCardsResponseList;

    @JsonProperty("fileServerUrl")
    public String getFileServerURL() { return fileServerURL; }

    @JsonProperty("fileServerUrl")
    public void setFileServerURL(String value) { this.fileServerURL = value; }

    @JsonProperty("categoryAndImageResponseList")
    public CategoryAndImageResponseList[] getCategoryAndImageResponseList() { return categoryAndImageResponseList; }

    @JsonProperty("categoryAndImageResponseList")
    public void setCategoryAndImageResponseList(CategoryAndImageResponseList[] value) { this.categoryAndImageResponseList = value; }

    @JsonProperty("fontInfoResponseList")
    public FontInfoResponseList[] getFontInfoResponseList() { return fontInfoResponseList; }

    @JsonProperty("fontInfoResponseList")
    public void setFontInfoResponseList(FontInfoResponseList[] value) { this.fontInfoResponseList = value; }

    @JsonProperty("existingCardsResponseList")
    public ExistingCardsResponseList[] getExistingCardsResponseList() { return existingCardsResponseList; }

    @JsonProperty("existingCardsResponseList")
    public void setExistingCardsResponseList(ExistingCardsResponseList[] value) { this.existingCardsResponseList = value; }

    /**
     * Jackson builds instances through this constructor and the setters; the four-argument
     * constructor is not used for binding.
     */
    public Empty() {
    }
    /**
     * Keeps the given references; the arrays are not copied.
     */
    public Empty(@JsonInclude String fileServerURL, @JsonInclude CategoryAndImageResponseList[] categoryAndImageResponseList, @JsonInclude FontInfoResponseList[] fontInfoResponseList, @JsonInclude ExistingCardsResponseList[] existingCardsResponseList) {
        this.fileServerURL = fileServerURL;
        this.categoryAndImageResponseList = categoryAndImageResponseList;
        this.fontInfoResponseList = fontInfoResponseList;
        this.existingCardsResponseList = existingCardsResponseList;
    }
}
