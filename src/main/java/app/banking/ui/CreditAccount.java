/*
 * Serializable holder for a credit file's six text fields, all null until set; dates and amounts
 * stay strings and are never parsed here.
 */
package app.banking.ui;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * renaming fields makes instances serialized earlier unreadable.
 */
public class CreditAccount implements Serializable {

	private String file_number;

	private String opening_time;

	private String expiration_date;

	private String amount_of_credit;

	private String credit_limit;

	private String status;

	public String getFileNumber() {
		return file_number;
	}

	public void setFileNumber(String file_number) {
		this.file_number = file_number;
	}

	public String getOpeningTime() {
		return opening_time;
	}

	public void setOpeningTime(String opening_time) {
		this.opening_time = opening_time;
	}

	public String getExpirationDate() {
		return expiration_date;
	}

	public void setExpirationDate(String expiration_date) {
		this.expiration_date = expiration_date;
	}

	public String getAmountOfCredit() {
		return amount_of_credit;
	}

	public void setAmountOfCredit(String amount_of_credit) {
		this.amount_of_credit = amount_of_credit;
	}

	public String getCreditLimit() {
		return credit_limit;
	}

	public void setCreditLimit(String credit_limit) {
		this.credit_limit = credit_limit;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
