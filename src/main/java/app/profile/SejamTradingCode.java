package app.profile;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * A trading code of the Sejam profile: its type key and its three parts (a part may be null).
 * Serialised by its fields with the registration request.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class SejamTradingCode {
    private String type;
    private String firstPart;
    private String secondPart;
    private String thirdPart;

    public SejamTradingCode(String type, String firstPart, String secondPart, String thirdPart) {
        this.type = type;
        this.firstPart = firstPart;
        this.secondPart = secondPart;
        this.thirdPart = thirdPart;
    }

    // For Jackson
    private SejamTradingCode() {
    }

    public String getType() {
        return type;
    }

    public String getFirstPart() {
        return firstPart;
    }

    public String getSecondPart() {
        return secondPart;
    }

    public String getThirdPart() {
        return thirdPart;
    }
}
