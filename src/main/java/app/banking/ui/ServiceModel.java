/*
 * Pairs a service name with an int image value through plain getters and setters; until set, they
 * are null and 0.
 */
package app.banking.ui;

public class ServiceModel {

    public String serviceName;
    public int serviceImage;


    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getServiceImage() {
        return serviceImage;
    }

    public void setServiceImage(int serviceImage) {
        this.serviceImage = serviceImage;
    }
}
