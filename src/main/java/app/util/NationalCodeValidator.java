/*
 * Checks a ten-character numeric code against its last digit. The first nine digits are weighted
 * from 10 down to 2 and summed, and the remainder of that sum divided by 11 sets the expected
 * check digit.
 */
package app.util;

public class NationalCodeValidator {

    public static boolean isValidNationalCode(String nationalCode) {
        // A null argument throws here. A non-digit character makes parseInt throw
        // NumberFormatException instead of returning false.
        if(nationalCode.length() != 10) return false;
        String leftPadOfNationalCode = nationalCode.substring(0, nationalCode.length() - 1); //element of indices 0:8
        String controlDigit = nationalCode.substring(nationalCode.length() - 1); //control digit
        char[] leftPadOfNationalCodeToCharArray = leftPadOfNationalCode.toCharArray();
        int multiplyCounter = 10; //first digit of left pad multiplies by 10
        int sum = 0; //weighted sum of the first nine digits
        for (char charOfNationalCodeLeftPad : leftPadOfNationalCodeToCharArray) {
            sum += (Integer.parseInt(String.valueOf(charOfNationalCodeLeftPad)) * multiplyCounter);
            multiplyCounter--;
        }
        int remainOfDividedLeftPad = sum % 11;
        // Remainders 0 and 1 must equal the check digit itself; any other remainder r requires 11
        // minus r, so remainder 5 needs check digit 6.
        if (remainOfDividedLeftPad < 2) {
            return remainOfDividedLeftPad == Integer.parseInt(controlDigit);
        } else {
            return 11 - remainOfDividedLeftPad == Integer.parseInt(controlDigit);
        }
    }
}
