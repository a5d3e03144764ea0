/*
 * Splits a flat server response into per-deposit fields and stores them as encrypted parallel
 * lists keyed by the customer's national code. The first element is the national code, and the
 * remaining elements form fixed-size records: seven fields for login responses and five otherwise.
 * Each record is unpacked into one entry per list, so index i in every list describes the same
 * deposit. The national code is also saved as the current one and added once to the list of known
 * codes.
 */
package app.nfc.result;

import android.content.Context;

import app.bank.request.CommandCode;
import app.banking.ui.SecurePreferences;

import java.util.ArrayList;
import java.util.Arrays;

public class DepositListSaver {

    /**
     * respArray must have at least one element, since element 0 is read unconditionally as the
     * national code.
     */
    public DepositListSaver(String[] respArray, Context c, CommandCode commandCode) {

        final String nationalCode = respArray[0];

        String[] depositDetailList;
        int listLimit;

        // login responses carry two extra fields per deposit: balance and available balance
        if (commandCode == CommandCode.LOGIN){
            depositDetailList = Arrays.copyOfRange(respArray, 2, respArray.length);
            listLimit = 7;
        }else{
            depositDetailList = Arrays.copyOfRange(respArray, 1, respArray.length);
            listLimit = 5;
        }

        // Integer division drops any trailing partial record. For example, a login response of 16
        // elements leaves 14 detail fields and gives two seven-field deposits, while 17 elements
        // would also give two and ignore the extra field.
        int length = depositDetailList.length / listLimit;

        final ArrayList<String> depositNoListTemp = new ArrayList<>();
        final ArrayList<String> depositTypeListTemp = new ArrayList<>();
        final ArrayList<String> depositOwnerTypeListTemp = new ArrayList<>();
        final ArrayList<String> depositWithdrawalRightListTemp = new ArrayList<>();
        final ArrayList<Boolean> depositActiveListTemp = new ArrayList<>();
        final ArrayList<String> depositBalanceListTemp = new ArrayList<>();
        final ArrayList<String> depositAvailableBalanceListTemp = new ArrayList<>();


        String[] depositDetailItem = null;

        for (int i = 0; i < length; i++) {
            depositDetailItem = Arrays.copyOfRange(depositDetailList, i * listLimit, i * listLimit + listLimit);

            depositNoListTemp.add(depositDetailItem[0]);
            // An empty type or owner type is stored as the literal "empty", so the stored entry is
            // never blank.
            if (depositDetailItem[1].equals("")) {
                depositTypeListTemp.add("empty");
            } else {
                depositTypeListTemp.add(depositDetailItem[1]);
            }
            if (depositDetailItem[2].equals("")) {
                depositOwnerTypeListTemp.add("empty");
            } else {
                depositOwnerTypeListTemp.add(depositDetailItem[2]);
            }
            depositWithdrawalRightListTemp.add(depositDetailItem[3]);

            // Only "A" marks a deposit active; "I" and any other code are stored as inactive.
            switch (depositDetailItem[4]) {
                case "A":
                    depositActiveListTemp.add(true);
                    break;
                case "I":
                    depositActiveListTemp.add(false);
                    break;
                default:
                    depositActiveListTemp.add(false);
            }

            // Balance lists are filled only for login. For other commands they stay empty and are
            // still written below, replacing any balances stored earlier under that national code.
            if (commandCode == CommandCode.LOGIN){
                depositBalanceListTemp.add(depositDetailItem[5]);
                depositAvailableBalanceListTemp.add(depositDetailItem[6]);
            }



        }

        SecurePreferences tinyDB;
        tinyDB = new SecurePreferences(c);
        tinyDB.putEncryptedString("NationalCode", nationalCode);

        tinyDB.getEncryptedStringList("NationalCodeList");
        ArrayList<String> NationalCodeList = tinyDB.getEncryptedStringList("NationalCodeList");
        // The code is added only if absent, so repeated logins of the same customer keep a single
        // entry.
        if (!NationalCodeList.contains(nationalCode)) {
            NationalCodeList.add(nationalCode);
            tinyDB.putEncryptedStringList("NationalCodeList", NationalCodeList);
        }

        tinyDB.putEncryptedStringList(nationalCode + "Deposit_No_List", depositNoListTemp);
        tinyDB.putEncryptedStringList(nationalCode + "Deposit_Type_List", depositTypeListTemp);
        tinyDB.putEncryptedStringList(nationalCode + "Deposit_Owner_Type_List", depositOwnerTypeListTemp);
        tinyDB.putEncryptedStringList(nationalCode + "Deposit_Withdrawal_Right_List", depositWithdrawalRightListTemp);
        tinyDB.putBooleanList(nationalCode + "Deposit_Active_List", depositActiveListTemp);

        tinyDB.putEncryptedStringList(nationalCode + "Deposit_Balance_List", depositBalanceListTemp);
        tinyDB.putEncryptedStringList(nationalCode + "Deposit_Available_Balance_List", depositAvailableBalanceListTemp);
    }
}
