package app.profile;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Identity part of the Sejam profile (person information). Gender holds the key "1" (female) or
 * "2" (male); birthDate holds the Jalali "y/m/d" text while the form is filled. Serialised by its
 * fields with the registration request.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class PersonalIdentity {
    private String gender;
    private String shNumber;
    private String seriSh;
    private String seriShChar;
    private String serial;
    private String placeOfIssue;
    private String placeOfBirth;
    private String fatherName;
    private String firstName;
    private String lastName;
    private String nationalCode;
    private String birthDate;
    private String mobile;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getShNumber() {
        return shNumber;
    }

    public void setShNumber(String shNumber) {
        this.shNumber = shNumber;
    }

    public String getSeriSh() {
        return seriSh;
    }

    public void setSeriSh(String seriSh) {
        this.seriSh = seriSh;
    }

    public String getSeriShChar() {
        return seriShChar;
    }

    public void setSeriShChar(String seriShChar) {
        this.seriShChar = seriShChar;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getPlaceOfIssue() {
        return placeOfIssue;
    }

    public void setPlaceOfIssue(String placeOfIssue) {
        this.placeOfIssue = placeOfIssue;
    }

    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public void setNationalCode(String nationalCode) {
        this.nationalCode = nationalCode;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
