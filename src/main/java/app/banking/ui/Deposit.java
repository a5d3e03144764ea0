/*
 * Row model for one deposit account, shown field by field by DepositAdapter; every value, balances
 * included, is display text.
 */
package app.banking.ui;

public class Deposit {

	/**
	 * Fields start as empty strings, so getters return "" rather than null unless a setter stores
	 * null.
	 */
	private String depositType = "";

	private String depositNo = "";

	private String depositBalance = "";

	private String depositAvailableBalance = "";

	public String getDepositNo() {
		return depositNo;
	}

	public void setDepositNo(String depositNo) {
		this.depositNo = depositNo;
	}

	public String getDepositType() {
		return depositType;
	}

	public void setDepositType(String depositType) {
		this.depositType = depositType;
	}

	public String getDepositBalance() {
		return depositBalance;
	}

	public void setDepositBalance(String depositBalance) {
		this.depositBalance = depositBalance;
	}

	public String getDepositAvailableBalance() {
		return depositAvailableBalance;
	}

	public void setDepositAvailableBalance(String depositAvailableBalance) {
		this.depositAvailableBalance = depositAvailableBalance;
	}

	public void setId(int i) {
		// nothing
	}
}
