/*
 * Stateless static helpers for text: hex encoding, zero padding, random digit strings, grouping
 * digits with separators, cutting off decimals, laying out sheba numbers, and Base64-wrapped
 * encryption. formatAmount builds on addThousandsSeparators, and insertSeparator with startFrom 0
 * repeats that grouping for any separator and group length. The only outside state is
 * DialogHelper.cipherKey, which encrypt and decrypt read as Base64 key bytes.
 */
package app.bank.request;

import java.security.SecureRandom;

import app.banking.ui.DialogHelper;
import org.bouncycastle.util.encoders.Base64;

public class StringUtil {

    public static String bytesToHex(byte[] hash) {
        String hexString = "";
        for (int i = 0; i < hash.length; i++) {
            // Adding 0x100 makes every byte three hex digits, and substring(1) drops the leading
            // 1. So 0x0a gives "0a" and 0xff gives "ff": always lowercase, two characters per
            // byte.
            String hex = Integer.toString((0xff & hash[i]) + 0x100, 16).substring(1);
            hexString += hex;
        }


        return hexString;
    }

    /**
     * Zeros are prepended until minDigits is reached, so (7, 3) gives "007". Numbers already that
     * long come back unchanged.
     */
    public static String padNumber(int number, int minDigits) {
        String digits = String.valueOf(number);
        while (digits.length() < minDigits) {
            digits = "0" + digits;
        }
        return digits;
    }

    public static String random(int digits) {
        StringBuilder randomNumberString = new StringBuilder();

        SecureRandom sr = new SecureRandom();
        for (int i = 0; i < digits; i++) {
            // nextInt() % 10 lies in -9..9, so Math.abs yields one digit from 0 to 9 per loop. A
            // digits value of 0 gives an empty string.
            randomNumberString.append(Math.abs(sr.nextInt() % 10));
        }
        return randomNumberString.toString();


    }

    /**
     * Uses the same zero padding as padNumber, but for input that is already a string.
     */
    public static String padLeft(String number, int digits) {

        while (number.length() < digits) {
            number = "0" + number;

        }
        return number;
    }

    public static String addThousandsSeparators(String amount) {
        // Commas are removed first, so an already formatted amount is regrouped the same way. For
        // "1234567", 7 % 3 = 1 gives the head "1", then the groups "234" and "567" give
        // "1,234,567". For "123456" the head is empty, which leaves a leading comma that the
        // return line strips.
        String tempAmount = amount.replaceAll(",", "");
        StringBuilder separatedAmount = new StringBuilder();
        separatedAmount.append(tempAmount.substring(0, tempAmount.length() % 3));
        for (int i = tempAmount.length() / 3; i > 0; i--) {
            separatedAmount.append(",");
            separatedAmount.append(tempAmount.substring(tempAmount.length() - i * 3, tempAmount.length() - i * 3 + 3));
        }

        return separatedAmount.toString().startsWith(",") ? separatedAmount.toString().substring(1) : separatedAmount.toString();

    }

    /**
     * Thousands separators as in addThousandsSeparators; a leading sign stays in front, so "-1234"
     * gives "-1,234".
     */
    public static String formatAmount(String amount) {
        if (amount.startsWith("+") || amount.startsWith("-"))
            return amount.charAt(0) + addThousandsSeparators(amount.substring(1));
        return addThousandsSeparators(amount);
    }

    // startFrom 0 groups from the right end, 1 from the left; any other value gives null.
    public static String insertSeparator(String input, String separator, int length, int startFrom) {
        // separator is passed to replaceAll, so it is read as a regular expression.
        String tempAmount = input.replaceAll(separator, "");
        StringBuilder separatedAmount = new StringBuilder();
        switch (startFrom) {
            case 0:
                // For example, "12345678" with "-", length 4 and startFrom 0 builds "-1234-5678",
                // and the leading separator is then stripped to give "1234-5678".
                separatedAmount.append(tempAmount.substring(0, tempAmount.length() % length));
                for (int i = tempAmount.length() / length; i > 0; i--) {
                    separatedAmount.append(separator);
                    separatedAmount.append(tempAmount.substring(tempAmount.length() - i * length, tempAmount.length() - i * length + length));
                }
                return separatedAmount.toString().startsWith(separator) ? separatedAmount.toString().substring(1) : separatedAmount.toString();


            case 1:
                // Grouping from the left, "123456" with "-" and length 4 gives "1234-56". When the
                // length divides the input evenly, the trailing separator is removed.
                for (int i = 0; i < tempAmount.length() / length; i++) {
                    separatedAmount.append(tempAmount.substring(i * length, i * length + length));
                    separatedAmount.append(separator);
                }
                separatedAmount.append(tempAmount.substring(tempAmount.length() - (tempAmount.length() % length), tempAmount.length()));
                return separatedAmount.toString().endsWith(separator) ? separatedAmount.toString().substring(0, separatedAmount.toString().length() - 1) : separatedAmount.toString();
        }

        return null;
    }

    public static String removeSeparator(String input, String separator) {
        return input.replaceAll(separator, "");
    }

    public static String stripDecimal(String amount) {
        boolean hasDecimal = false;
        int index = 0;
        // A comma is checked before a dot, so "1,234.5" is cut at the comma and gives "1", while
        // "12.50" gives "12".
        if (amount.contains(",")) {
            index = amount.indexOf(",");
            hasDecimal = true;
        } else if (amount.contains(".")) {
            index = amount.indexOf(".");
            hasDecimal = true;
        }
        return hasDecimal ? amount.substring(0, index) : amount;
    }

    /**
     * Trace for "AB12345678": a dash goes before index 2, then before each even index from 6 on
     * where i + 2 exceeds nextGroupLength (6, then 10, ...). The result is "AB-1234-5678": a
     * two-character head followed by groups of four.
     */
    public static String formatSheba(String sheba) {
        int nextGroupLength = 6;
        char[] lst = sheba.toCharArray();
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < lst.length; i++) {
            if (i == 2)
                res.append('-');

            if (i + 2 > nextGroupLength)
                if ((i + 2) % 2 == 0) {
                    res.append('-');
                    nextGroupLength += 4;
                }

            res.append(lst[i]);
        }
        return res.toString();
    }

    public static String encrypt(String normalValue) {
        // getBytes uses the platform default charset. The key is DialogHelper.cipherKey
        // Base64-decoded, and the cipher bytes come back as Base64 text, or null when
        // encryptSymmetric returns null.
        byte[] newKeyByte = CryptoUtil.encryptSymmetric(normalValue.getBytes(), Base64.decode(DialogHelper.cipherKey));
        if (newKeyByte != null) {
            String convertedNewKey = new String(Base64.encode(newKeyByte));
            return convertedNewKey;
        }
        return null;
    }

    public static String decrypt(String encryptedValue) {
        // Undoes the Base64 wrapping that encrypt applies before calling decryptSymmetric with the
        // same decoded key.
        byte[] decryptedValue = CryptoUtil.decryptSymmetric(Base64.decode(encryptedValue), Base64.decode(DialogHelper.cipherKey));
        return new String(decryptedValue);
    }

}
