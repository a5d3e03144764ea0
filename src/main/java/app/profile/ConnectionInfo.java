package app.profile;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Address and contact part of the Sejam profile. The lookup ids come from the country, province,
 * city and section lists; sectionId is null when no section was chosen. Serialised by its fields
 * with the registration request.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class ConnectionInfo {
    private long countryId;
    private String countryName;
    private long provinceId;
    private String provinceName;
    private long cityId;
    private String cityName;
    private Long sectionId;
    private String sectionName;
    private String street;
    private String alley;
    private String plaque;
    private String postalCode;
    private String phonePrefix;
    private String phone;
    private String emergencyPhonePrefix;
    private String emergencyPhone;
    private String emergencyMobilePrefix;
    private String emergencyMobile;
    private String email;

    public long getCountryId() {
        return countryId;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Long getSectionId() {
        return sectionId;
    }

    public void setSectionId(Long sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAlley() {
        return alley;
    }

    public void setAlley(String alley) {
        this.alley = alley;
    }

    public String getPlaque() {
        return plaque;
    }

    public void setPlaque(String plaque) {
        this.plaque = plaque;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getPhonePrefix() {
        return phonePrefix;
    }

    public void setPhonePrefix(String phonePrefix) {
        this.phonePrefix = phonePrefix;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmergencyPhonePrefix() {
        return emergencyPhonePrefix;
    }

    public void setEmergencyPhonePrefix(String emergencyPhonePrefix) {
        this.emergencyPhonePrefix = emergencyPhonePrefix;
    }

    public String getEmergencyPhone() {
        return emergencyPhone;
    }

    public void setEmergencyPhone(String emergencyPhone) {
        this.emergencyPhone = emergencyPhone;
    }

    public String getEmergencyMobilePrefix() {
        return emergencyMobilePrefix;
    }

    public void setEmergencyMobilePrefix(String emergencyMobilePrefix) {
        this.emergencyMobilePrefix = emergencyMobilePrefix;
    }

    public String getEmergencyMobile() {
        return emergencyMobile;
    }

    public void setEmergencyMobile(String emergencyMobile) {
        this.emergencyMobile = emergencyMobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    // The form's zip code and the identity reply's postal code are the same value.
    public String getZipCode() {
        return postalCode;
    }

    public void setZipCode(String zipCode) {
        this.postalCode = zipCode;
    }

    // Names the review screen reads the same values by.
    public String getHomePhone() {
        return phone;
    }

    public String getMobileNo() {
        return emergencyMobile;
    }

    public String getCountryCode() {
        return emergencyMobilePrefix;
    }

    public String getAddress() {
        return alley;
    }

    public String getUnitNumber() {
        return plaque;
    }

    public String getCountry() {
        return countryName;
    }

    public String getProvince() {
        return provinceName;
    }

    public String getSection() {
        return sectionName;
    }
}
