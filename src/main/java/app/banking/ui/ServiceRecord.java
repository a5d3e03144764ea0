/*
 * Serializable record of a service name and two flags, hasPassword and hasTicket, both false until
 * set, with plain getters and setters only.
 */
package app.banking.ui;

import java.io.Serializable;

public class ServiceRecord implements Serializable{
	private String serviceName;
	private boolean hasPassword;
	private boolean hasTicket;
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public boolean getHasPassword() {
		return hasPassword;
	}
	public void setHasPassword(boolean hasPassword) {
		this.hasPassword = hasPassword;
	}
	public boolean getHasTicket() {
		return hasTicket;
	}
	public void setHasTicket(boolean hasTicket) {
		this.hasTicket = hasTicket;
	}
}
