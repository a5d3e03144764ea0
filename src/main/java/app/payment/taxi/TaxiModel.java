/*
 * Holds one taxi's driver, car and route data, all as strings. getTitle, getSubtitle and
 * getDescription have no fields of their own: they return driverName, carModel and routeLine, so
 * setting those three changes the screen lines directly.
 */
package app.payment.taxi;

/**
 * The taxi a wallet payment goes to, built from the taxi info reply (TaxiCreateResultHandler,
 * TaxiAddResultHandler) and shown on the taxi payment screen (ChargeFragment). The screen's title,
 * subtitle and description lines are the driver name, the car and the route line the handlers
 * set; amount is what the payer types.
 */
public class TaxiModel {

    private String driverName;
    private String companyName;
    /**
     * plate, origin and destination start as empty strings and have no setters here, so their
     * getters give "" rather than null unless the fields are filled some other way.
     */
    private String plate = "";
    private String plateNumber;
    private String carModel;
    private String routeLine;
    private String origin = "";
    private String destination = "";
    private String driverMobile;
    private String driverId;
    private String driverAvatarUrl;
    /**
     * taxiId and taxiType are kept as text, and taxiType is not checked here against any fixed
     * set.
     */
    private String taxiId;
    private String taxiType;
    /**
     * amount is kept as the payer typed it. It is not parsed or validated here, so an empty entry
     * stays an empty string.
     */
    private String amount;

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPlate() {
        return plate;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getRouteLine() {
        return routeLine;
    }

    public void setRouteLine(String routeLine) {
        this.routeLine = routeLine;
    }

    /**
     * The same value as getDriverName, so a null driver name gives a null title.
     */
    public String getTitle() {
        return driverName;
    }

    public String getSubtitle() {
        return carModel;
    }

    public String getDescription() {
        return routeLine;
    }

    public String getOrigin() {
        return origin;
    }

    public String getDestination() {
        return destination;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverAvatarUrl() {
        return driverAvatarUrl;
    }

    public String getTaxiId() {
        return taxiId;
    }

    public void setTaxiId(String taxiId) {
        this.taxiId = taxiId;
    }

    public String getTaxiType() {
        return taxiType;
    }

    public void setTaxiType(String taxiType) {
        this.taxiType = taxiType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
