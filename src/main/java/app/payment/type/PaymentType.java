/*
 * Numbers the operations from 1 to 19 in declaration order. A before-login variant has the same
 * title as its logged-in form and differs from it only in its number.
 */
package app.payment.type;

/**
 * The card operation an OTP (dynamic PIN) is asked for. getValue() is the process type sent in
 * SendOtpRequest; getTitle() is the reason text sent with it, the operation's title followed by the
 * description the PIN screen sets for the current operation (destination, bill, amount, ...).
 */
public enum PaymentType {
    CARD_BALANCE(1, "مانده کارت"),
    CARD_STATEMENT(2, "صورتحساب کارت"),
    CARD_TRANSFER(3, "انتقال کارت به کارت"),
    CARD_TO_DEPOSIT_TRANSFER(4, "انتقال کارت به سپرده"),
    CARD_TO_DEPOSIT_TRANSFER_BEFORE_LOGIN(5, "انتقال کارت به سپرده"),
    CARD_PAY_BILL(6, "پرداخت قبض"),
    CARD_PAY_BILL_BEFORE_LOGIN(7, "پرداخت قبض"),
    CARD_TOPUP(8, "شارژ مستقیم"),
    CARD_TOPUP_BEFORE_LOGIN(9, "شارژ مستقیم"),
    CARD_CHARGE(10, "خرید شارژ"),
    CARD_CHARGE_BEFORE_LOGIN(11, "خرید شارژ"),
    CARD_CHANGE_PIN_2(12, "تغییر رمز دوم کارت"),
    PAY_PHONE_BILL_WITH_LOGIN(13, "پرداخت قبض تلفن همراه"),
    PAY_PHONE_BILL_BEFORE_LOGIN(14, "پرداخت قبض تلفن همراه"),
    CARD_BLOCK(15, "مسدودسازی کارت"),
    CARD_CHARITY(16, "نیکوکاری"),
    CARD_CHARITY_BEFORE_LOGIN(17, "نیکوکاری"),
    WALTTED_ADD_BALANCE(18, "افزایش موجودی کیف پول"),
    SEJAM_PAYMENT(19, "پرداخت سجام");

    private final int value;
    private final String title;
    /**
     * This is mutable state on a shared enum constant: there is one value per constant for the
     * whole process. A description set for one operation stays until it is set again, and two
     * screens using the same constant overwrite each other's description.
     */
    private String description;

    PaymentType(int value, String title) {
        this.value = value;
        this.title = title;
    }

    public int getValue() {
        return value;
    }

    public String getTitle() {
        // A description of "500" gives the title, a space and "500"; a null description gives the
        // title alone.
        return description == null ? title : title + " " + description;
    }

    /**
     * Passing null makes getTitle return the title alone again.
     */
    public void setDescription(String description) {
        this.description = description;
    }
}
