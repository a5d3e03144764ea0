/*
 * Pairs a service's display name with an int image value, both readable and writable through the
 * getters and setters or the public fields.
 */
package app.banking.ui;

public class ServiceItem {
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
