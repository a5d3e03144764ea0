/*
 * Static field checks for the Sejam forms, all funnelled through check, which shows a long toast
 * only when the test fails and returns the result unchanged. Lengths go through length, which
 * trims and treats null as zero, so whitespace never counts. validateEnergyTradingCode chains two
 * checks with &&, so only its first failure shows a toast.
 */
package app.validation;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.view.AutoFitEditText;

import app.banking.ui.DialogHelper;

/**
 * Field checks of the Sejam forms. Each returns whether the value passes; on failure it shows the
 * given message (or its own) as a toast.
 */
public final class InputValidator {

    private InputValidator() {
    }

    /**
     * Returns valid unchanged, so checks can be joined with && and evaluation stops at the first
     * failure, which is the only one that shows a toast.
     */
    private static boolean check(boolean valid, Context context, int messageId) {
        if (!valid) {
            Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
        }
        return valid;
    }

    private static int length(String text) {
        // For example, "  12 " counts as 2 and null counts as 0.
        return text == null ? 0 : text.trim().length();
    }

    public static boolean validateEditText(EditText editText, int messageId) {
        return check(length(editText.getText().toString()) > 0, editText.getContext(), messageId);
    }

    public static boolean validateAutoFitEditText(AutoFitEditText editText, int messageId) {
        return check(length(editText.getText()) > 0, editText.getContext(), messageId);
    }

    public static boolean validateTextView(TextView textView, int messageId) {
        return check(length(textView.getText().toString()) > 0, textView.getContext(), messageId);
    }

    /** Position 0 of every form spinner is its "select ..." prompt. */
    public static boolean validateSpinner(Spinner spinner, int messageId) {
        // A spinner with nothing selected reports -1, which also fails.
        return check(spinner.getSelectedItemPosition() > 0, spinner.getContext(), messageId);
    }

    public static boolean validateLength3(AutoFitEditText editText, int messageId) {
        // Exactly three characters after trimming, so "12" and "1234" both fail.
        return check(length(editText.getText()) == 3, editText.getContext(), messageId);
    }

    public static boolean validateLength8EditText(EditText editText, int messageId) {
        return check(length(editText.getText().toString()) == 8, editText.getContext(), messageId);
    }

    public static boolean validateLength8AutoFit(AutoFitEditText editText, int messageId) {
        return check(length(editText.getText()) == 8, editText.getContext(), messageId);
    }

    public static boolean validateLength4To8(AutoFitEditText editText, int messageId) {
        int length = length(editText.getText());
        // Both bounds are inclusive: 4 and 8 pass, while 3 and 9 fail.
        return check(length >= 4 && length <= 8, editText.getContext(), messageId);
    }

    public static boolean validatePhoneLength2To3(AutoFitEditText editText, int messageId) {
        int length = length(editText.getText());
        return check(length >= 2 && length <= 3, editText.getContext(), messageId);
    }

    public static boolean validatePhoneMaxLength4(AutoFitEditText editText, int messageId) {
        // Only an upper bound is set, so an empty field has length 0 and passes.
        return check(length(editText.getText()) <= 4, editText.getContext(), messageId);
    }

    /** The field holds the 24 digits of a sheba without "IR". */
    public static boolean validateShabaNo(EditText editText, int messageId) {
        Context context = editText.getContext();
        return check(new DialogHelper(context).isValidShebaWithPrefix(editText.getText().toString().trim()), context, messageId);
    }

    public static boolean isValidEmail(Context context, String email) {
        // Trimmed before matching, so surrounding spaces do not cause a failure; the message id is
        // fixed here rather than given by the caller.
        return check(Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches(), context, R.string.msg_invalid_email);
    }

    public static boolean isValidMobileNo(Context context, String mobileNo) {
        return check(new DialogHelper(context).isValidMobileNumber(mobileNo.trim()), context, R.string.invalid_mobile_number);
    }

    public static boolean isValidWebsite(Context context, String website) {
        return check(Patterns.WEB_URL.matcher(website.trim()).matches(), context, R.string.msg_invalid_website);
    }

    /** A postal code: ten digits (Persian digits allowed). */
    public static boolean isValidPostalCode(Context context, String code) {
        String digits = new DialogHelper(context).toEnglishDigits(code.trim());
        // For example, "1234567890" passes, while nine digits or an added dash fail.
        return check(digits.matches("\\d{10}"), context, R.string.sejam_validation_invalid_zip_code);
    }

    /** Energy exchange code: a first part picked from the list and a six-character second part. */
    public static boolean validateEnergyTradingCode(Spinner firstPart, EditText secondPart) {
        // The six-character rule applies to the trimmed second part, and it is checked only once a
        // first part is picked.
        return check(firstPart.getSelectedItemPosition() > 0, firstPart.getContext(), R.string.msg_trading_code_first_part)
                && check(length(secondPart.getText().toString()) == 6, secondPart.getContext(), R.string.msg_trading_code_invalid);
    }

    /** Product exchange code: six characters. */
    public static boolean validateTradeCode(EditText secondPart) {
        return check(length(secondPart.getText().toString()) == 6, secondPart.getContext(), R.string.msg_trading_code_invalid);
    }

    /** Stock exchange code: five characters, then three. */
    public static boolean validateStockExchangeCode(EditText secondPart, EditText thirdPart) {
        // Both lengths are checked together with one message and the second field's context, so
        // the toast does not say which part is wrong.
        return check(length(secondPart.getText().toString()) == 5 && length(thirdPart.getText().toString()) == 3,
                secondPart.getContext(), R.string.msg_trading_code_invalid);
    }
}
