/*
 * Plain mutable holder for one bank branch on a map, whose fields are public and also reachable
 * through getters and setters that only read or assign the matching field. No method checks or
 * converts a value, so names, codes and coordinates are kept exactly as given.
 */
package app.banking.ui;

/**
 * Branch record with address, city and province names, phone number, coordinates as double values,
 * and an active flag. Unset fields stay false, null or 0.
 */
public class MapBranch {
    /**
     * Every field is public, so code that writes a field directly skips the setter. Both paths
     * reach the same storage, and no setter adds checks.
     */
    public boolean active;

    public String address;

    public String cityName;

    /**
     * Held as an int here, while BranchAdapter receives branch codes as strings.
     */
    public int branchCode;

    public String name;

    /**
     * Longitude and latitude are separate doubles with no range check. A swapped pair or an
     * out-of-range value is stored as given.
     */
    public double longitude;

    public double latitude;

    public int recordId;

    public String phoneNumber;

    public String provinceName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * setBranchDetailsId, setProvinceId, setCityId and setReservationDaysInterval accept a value
     * but store nothing. No getter exists for any of them.
     */
    public void setBranchDetailsId(int id){

    }

    public void setProvinceId(int id){

    }

    public int getBranchCode() {
        return branchCode;
    }

    /**
     * The setter takes an int, so a branch code held as a string must be parsed by the caller
     * before it can be stored here.
     */
    public void setBranchCode(int branchCode) {
        this.branchCode = branchCode;
    }

    public void setCityId(int cityId){

    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setReservationDaysInterval(String interval){

    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }
}
