/*
 * Checks a bill code and payment code pair against mod-11 check digits and derives an amount and a
 * service code from them. validate returns the first failing constant, so bill errors outrank
 * payment errors and both outrank the pair check. getAmount and getServiceCode parse the codes
 * without checking them, so call them only after validate returns NO_ERROR.
 */
package app.banking.ui;

public class BillPayment {

	public static final int INVALID_BILL_CODE = -1;

	public static final int INVALID_PAYMENT_CODE = -2;

	public static final int INVALID_RELATION = -3;

	public static final int NO_ERROR = 0;

	private final String billCode;

	private final String paymentCode;

	private final String billTitle;

	public BillPayment(String billCode, String paymentCode, String billTitle) {
		this.billCode = billCode;
		this.paymentCode = paymentCode;
		this.billTitle = billTitle;
	}

	public BillPayment(String billCode, String paymentCode) {
		this.billCode = billCode;
		this.paymentCode = paymentCode;
		this.billTitle = "";
	}

	/**
	 * The payment code's last digit is left out of its own check, then serves as the check digit
	 * for the bill code followed by the payment code.
	 */
	public int validate() {
		if (billCode == null)
			return INVALID_BILL_CODE;
		if (paymentCode == null)
			return INVALID_PAYMENT_CODE;

		if (billCode.length() < 6 || billCode.length() > 13)
			return INVALID_BILL_CODE;
		if (!isNumeric(billCode))
			return INVALID_BILL_CODE;
		if (!isValidChecksum(billCode))
			return INVALID_BILL_CODE;
		if (paymentCode.length() < 6 || paymentCode.length() > 13)
			return INVALID_PAYMENT_CODE;
		if (!isNumeric(paymentCode))
			return INVALID_PAYMENT_CODE;
		if (!isValidChecksum(paymentCode.substring(0, paymentCode.length() - 1)))
			return INVALID_PAYMENT_CODE;

		if (!isValidChecksum(billCode + paymentCode))
			return INVALID_RELATION;

		return NO_ERROR;
	}

	// Mod-11 check digit with weights cycling 2..7 from the right
	private boolean isValidChecksum(String s) {
		// Example: in 123455 the digits before the final 5 take weights 2 to 6 from the right and
		// sum to 50; 50 % 11 = 6 and 11 - 6 = 5, which matches. Remainders 0 and 1 give check
		// digit 0.
		int sum = 0;
		int t = 2;
		int c = Integer.parseInt(String.valueOf(s.charAt(s.length() - 1)));
		for (int i = s.length() - 2; i >= 0; i--) {
			int j = Integer.parseInt(String.valueOf(s.charAt(i)));
			sum += j * t;
			if (t == 7)
				t = 2;
			else
				t++;
		}
		sum %= 11;
		if (sum <= 1)
			sum = 0;
		else
			sum = 11 - sum;
		return sum == c;
	}

	public long getAmount() {
		// Drops the last five digits and scales by 1000: 12345678 gives 123 * 1000 = 123000.
		return Long.parseLong(paymentCode.substring(0, paymentCode.length() - 5)) * 10 * 100;
	}

	public String getServiceCode() {
		int l = billCode.length();
		// Returns the second-to-last digit, so 123455 yields 5.
		return billCode.substring(l - 2, l - 1);
	}

	private boolean isNumeric(String str) {
		if (str == null || str.trim().length() == 0)
			return false;
		char[] chars1 = str.toCharArray();
		for (char c : chars1)
			if (!Character.isDigit(c))
				return false;
		return true;
	}

	public String getBillTitle() {
		return this.billTitle;
	}

	public String getPaymentCode() {
		return this.paymentCode;
	}

}
