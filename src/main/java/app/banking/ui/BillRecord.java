/*
 * Serializable record of one bill's period and payment data, with every value kept as a String
 * behind plain getters and setters; nothing here parses or checks the values.
 */
package app.banking.ui;

import java.io.Serializable;

public class BillRecord implements Serializable{
	/**
	 * Default Java serialization writes fields by name, and with no serialVersionUID declared the
	 * default one is computed from the class shape, so renaming or adding a field changes the
	 * serialized form.
	 */
	private String EndingPeriodDate;
	private String billId;
	private String clearingStatus;
	private String originalAmountOfBill;
	private String paymentDeadLine;

	private String periodStatus;
	private String startingPeriodDate;
	public String getOriginalAmountOfBill() {
		return originalAmountOfBill;
	}
	public void setOriginalAmountOfBill(String originalAmountOfBill) {
		this.originalAmountOfBill = originalAmountOfBill;
	}
	public String getPeriodStatus() {
		return periodStatus;
	}
	public void setPeriodStatus(String periodStatus) {
		this.periodStatus = periodStatus;
	}
	public String getClearingStatus() {
		return clearingStatus;
	}
	public void setClearingStatus(String clearingStatus) {
		this.clearingStatus = clearingStatus;
	}
	public String getStartingPeriodDate() {
		return startingPeriodDate;
	}
	public void setStartingPeriodDate(String startingPeriodDate) {
		this.startingPeriodDate = startingPeriodDate;
	}
	public String getEndingPeriodDate() {
		return EndingPeriodDate;
	}
	public void setEndingPeriodDate(String endingPeriodDate) {
		// Assigns without this. because the field name differs in case from the parameter.
		EndingPeriodDate = endingPeriodDate;
	}
	public String getPaymentDeadLine() {
		return paymentDeadLine;
	}
	public void setPaymentDeadLine(String paymentDeadLine) {
		this.paymentDeadLine = paymentDeadLine;
	}
	public String getBillId() {
		return billId;
	}
	public void setBillId(String billId) {
		this.billId = billId;
	}
}
