/*
 * Lists the commands the request classes can issue and maps each one to a short service code
 * string through the static getCode switch. The enum holds no state, and getCode reads only its
 * argument. Constants that have no case in the switch fall through to null. Constant names matter
 * on their own too: CreditCardOperationRequest and CreditFileStatusRequest put commandCode.name()
 * into their request parts, so renaming a constant changes the text they produce.
 */
package app.bank.request;

/**
 * Declaration order fixes ordinal() and the order of values(). getCode does not depend on it,
 * because its cases match by constant, not by position.
 */
public enum CommandCode {
    /**
     * REGISTRATION and SHAHKAR_CHECKING have no case in getCode, so getCode returns null for both
     * of them.
     */
    REGISTRATION,
    SHAHKAR_CHECKING,
    CARD_SERVICE,
    HISTORY,
    /**
     * KEY_EXCHANGE also has no getCode case and maps to null. NFC_KEY_EXCHANGE further down is a
     * separate constant with its own code, "87".
     */
    KEY_EXCHANGE,
    LOGIN,
    LOGIN_SMS,
    LOGOUT,
    CHANGE_PASSWORD,
    CARD_BALANCE,
    CARD_BALANCE_WITH_OUT_LOGIN,
    CARD_INFO,
    CARD_INFO_WITH_OUT_LOGIN,
    CARD_TRANSFER,
    CARD_TRANSFER_WITH_OUT_LOGIN,
    CARD_STATEMENT,
    CARD_STATEMENT_WITH_OUT_LOGIN,
    CARD_BLOCK,
    CARD_BLOCK_WITH_OUT_LOGIN,
    CARD_TOPUP,
    CARD_PAY_BILL,
    CARD_PAY_BATCH_BILL,
    CARD_PIN,
    CARD_PIN_WITH_OUT_LOGIN,
    TRACKING,
    CHEQUE_RQUEST,
    CHEQUE_SAYAD,
    DEPOSIT_BALANCE,
    DEPOSIT_DETAILS,
    CHARITY_TRANSFER,
    CHARITY_TRANSFER_WITH_OUT_LOGIN,
    DEPOSITED_CHEQUES,
    DEPOSIT_TRANSACTION_HISTORY,
    DEPOSIT_TRANSFER,
    DEPOSIT_TRANSFER_WITH_PASSWORD,
    DEPOSIT_BATCH_TRANSFER,
    DEPOSIT_BATCH_TRANSFER_WITH_SECOND_PIN,
    DEPOSIT_TRANSFER_CONTINUOUSLY,
    DEPOSIT_TRANSFER_CONTINUOUSLY_WITH_SECOND_PIN,
    DEPOSIT_PAYA,
    DEPOSIT_PAYA_WITH_SECOND_PIN,
    DEPOSIT_BATCH_PAYA,
    DEPOSIT_BATCH_PAYA_WITH_SECOND_PIN,
    DEPOSIT_PAYA_CONTINUOUSLY,
    DEPOSIT_PAYA_CONTINUOUSLY_WITH_SECOND_PIN,
    DEPOSIT_GIFT,
    DEPOSIT_TRANSFER_VALIDATE,
    DEPOSIT_UPDATE,
    VERIFY_SHEBA,
    SHEBA,
    PUBLIC_SHEBA,
    PUBLIC_PAY_BILL,
    PAY_BILL,
    PUBLIC_TOPUP,
    TOPUP,
    FETCH_NOTIFICATION,
    FETCH_BRANCHES,
    CHEQUE_DETAIL,
    ACCOUNT_CHEQUE_BOOK,
    CHEQUE_STATUS_REPORT,
    CHARITY_LIST,
    REQUEST_REFERENCE,
    PAYA_STATUS,
    PAYA_STATEMENT,
    SYNC_DATA,
    SAVE_CLIENT_INFO,
    DIRECT_PUBLIC_TOPUP,
    DIRECT_CARD_TOPUP,
    CHANGE_USERNAME,
    TOPUP_LIST,
    FACILITIES_LIST,
    FACILITIES_DETAIL,
    FACILITIES_PAY,
    CARD_LIST,
    PUBLIC_CARD_LIST,
    CANCEL_PAYA,
    DETAIL_TRANSFER,
    PAY_BILL_STATEMENT,
    MONTH_DEPOSIT_STATEMENT,
    DEPOSIT_KIND_LIST,
    /**
     * NFC_PAYMENT and NFC_PAYMENT_EXHIBITION also get null from getCode, unlike the NFC constants
     * that follow them.
     */
    NFC_PAYMENT,
    NFC_PAYMENT_EXHIBITION,
    NFC_CITY_CARD_LIST,
    NFC_REGISTER,
    NFC_GET_TOKEN_AND_EXPIRE_DATE,
    NFC_KEY_EXCHANGE,
    TRANSFER_CONTINUOUSLY_STATEMENT,
    PAY_BILL_WITH_DEPOSIT,
    PAY_BILL_WITH_DEPOSIT_WITH_SECOND_PIN,
    SEND_FEEDBACK,
    INQUIRY_SHEBA_NUMBER,
    /**
     * CreditFileStatusRequest stores LIST_OF_CREDIT_FILE in commandCode, and its name() becomes
     * the second request part.
     */
    LIST_OF_CREDIT_FILE,
    RECEIVE_CREDIT_FILE_BILLS,
    /**
     * CreditCardOperationRequest sets CREDIT_CARD_OPERATION. getCode maps it to "78", but that
     * request sends the constant name instead.
     */
    CREDIT_CARD_OPERATION,
    PAY_DEBIT_CREDIT_FILE,
    PAY_OTHER_DEBIT_CREDIT_FILE,
    NEAREST_BRANCH_BY_LOCATION,
    GET_BRANCH_DETAIL,
    SEARCH_BRANCH,
    GET_PROVINCE_LIST,
    GET_CITY_LIST,
    GET_CITY_BRANCH,
    BOOKABLE_TIMES_LIST,
    RESERVATION,
    CANCEL_RESERVATION,
    FACILITY_OWNER,
    RESERVATION_TRACKING,
    TOPUP_MOBILE,
    GET_OPERATOR,
    TOPUP_MOBILE_PUBLIC,
    GET_OPERATOR_TOPUP,
    GIFT_CARD_INFO,
    SAVE_GIFT_CARD,
    LOGIN_WITH_FINGERPRINT,
    ACTIVE_FINGERPRINT,
    DEACTIVE_FINGERPRINT,
    FETCH_LIST_SERVICE_NAME,
    GET_SATNA_IBAN_INFO,
    GET_TICKET_WRAPPER,
    DEPOSIT_SATNA_TRANSFER_WRAPPER,
    GET_MOBILE_BILL,
    GET_MOBILE_BILL_WITH_CARD,
    PAY_MOBILE_BILL_WITH_CARD,
    PUBLIC_PAY_MOBILE_BILL_WITH_CARD,
    PUBLIC_GET_CARD_TRANSFER_TO_DEPOSIT_OWNER_NAME,
    GET_CARD_TRANSFER_TO_DEPOSIT_OWNER_NAME,
    CARD_TRANSFER_TO_DEPOSIT,
    PUBLIC_CARD_TRANSFER_TO_DEPOSIT,
    PAY_MOBILE_BILL_WITH_PASSWORD,
    SEND_OTP,
    PUBLIC_SEND_OTP,
    CHANGE_DEPOSIT_SECOND_PASSWORD,
    /**
     * SELECT_FROM_MY_CARD and SELECT_FROM_OTHER_CARD have no getCode case either. That makes seven
     * constants in all that map to null.
     */
    SELECT_FROM_MY_CARD,
    SELECT_FROM_OTHER_CARD,
    WALLET_ADD_CARD,
    WALLET_BALANCE,
    WALLET_CAMPAIGN,
    WALLET_FINANCIAL,
    WALLET_HISTORY,
    SET_WALLET_PASSWORD,
    CHANGE_WALLET_PASSWORD,
    WALLET_LOGIN,
    WALLET_ADD_BALANCE,
    WALLET_USER_INFO,
    WALLET_UPDATE_USER_INFO,
    WALLET_TAXI_INFO,
    NEW_WALLET_TAXI_INFO,
    GENERATE_TICKET,
    PAYA_AND_SATNA_REASON,
    SEJAM_COUNTRY_LIST,
    SEJAM_PROVINCE_LIST,
    SEJAM_CITY_LIST,
    SEJAM_SECTION_LIST,
    SEJAM_PERSONAL_INFORMATION,
    SEJAM_JOB_TITLES,
    SEJAM_AGENCY_LIST,
    SEJAM_AUTHENTICATION_CENTERS,
    SEJAM_SEND_OTP,
    SEJAM_CHECK_REGISTRATION,
    SEJAM_GET_USER_INFORMATION,
    SEJAM_BANK_LIST,
    SEJAM_PAYMENT,
    SEJAM_SEND_LIMIT_INFORMATION,
    SEJAM_SEND_PROFILE,
    BILL_INFORMATION,
    CHECK_CARD_OWNER,
    WALLET_FORGET_PASSWORD,
    RESET_WALLET_PASSWORD,
    /**
     * The semicolon ends the constant list. A constant added here needs its own case in getCode,
     * or getCode returns null for it.
     */
    PUBLIC_BILL_INFORMATION;

    // Service code sent for a command; null for commands without one.
    public static String getCode(CommandCode code) {
        // Switching on a null argument throws NullPointerException before any case is tried. The
        // switch has no default branch, so Java does not require a case for every constant; a
        // missing case still compiles and reaches the final return.
        switch (code) {
            // CARD_SERVICE and HISTORY return whole words, while every other case returns a
            // two-character string.
            case CARD_SERVICE:
                return "cardService";
            case HISTORY:
                return "history";
            case LOGIN:
                // Codes are strings, so leading zeros such as those in "00" or "03" are kept.
                // Parsing codes as integers would fail on the ones that hold letters, such as "j7"
                // or "c9".
                return "00";
            case LOGIN_SMS:
                return "01";
            case LOGOUT:
                return "03";
            case CHANGE_PASSWORD:
                return "04";
            case CARD_BALANCE:
                return "11";
            case CARD_BALANCE_WITH_OUT_LOGIN:
                // Each WITH_OUT_LOGIN variant has a code separate from its logged-in form. For
                // example, CARD_BALANCE gives "11" and CARD_BALANCE_WITH_OUT_LOGIN gives "84".
                return "84";
            case CARD_INFO:
                return "12";
            case CARD_INFO_WITH_OUT_LOGIN:
                return "67";
            case CARD_TRANSFER:
                return "13";
            case CARD_TRANSFER_WITH_OUT_LOGIN:
                return "68";
            case CARD_STATEMENT:
                return "14";
            case CARD_STATEMENT_WITH_OUT_LOGIN:
                return "85";
            case CARD_BLOCK:
                return "15";
            case CARD_BLOCK_WITH_OUT_LOGIN:
                return "66";
            // CARD_TOPUP returns "53", the same string PUBLIC_TOPUP returns. A code therefore does
            // not always identify one constant and cannot be mapped back to a single one.
            case CARD_TOPUP:
                return "53";
            case CARD_PAY_BILL:
                return "j7";
            case CARD_PAY_BATCH_BILL:
                return "57";
            case CARD_PIN:
                return "17";
            case CARD_PIN_WITH_OUT_LOGIN:
                return "65";
            case TRACKING:
                return "02";
            case CHEQUE_RQUEST:
                return "21";
            case CHEQUE_SAYAD:
                return "c9";
            case DEPOSIT_BALANCE:
                return "31";
            case DEPOSIT_DETAILS:
                return "37";
            case CHARITY_TRANSFER:
                return "38";
            case CHARITY_TRANSFER_WITH_OUT_LOGIN:
                return "10";
            case DEPOSITED_CHEQUES:
                return "76";
            case DEPOSIT_TRANSACTION_HISTORY:
                return "30";
            // The deposit transfer and paya variants (plain, with password, batch, continuous,
            // with second PIN) each return a different code, so choosing the wrong constant
            // changes the code returned.
            case DEPOSIT_TRANSFER:
                return "i3";
            case DEPOSIT_TRANSFER_WITH_PASSWORD:
                return "i2";
            case DEPOSIT_BATCH_TRANSFER:
                return "i6";
            case DEPOSIT_BATCH_TRANSFER_WITH_SECOND_PIN:
                return "i7";
            case DEPOSIT_TRANSFER_CONTINUOUSLY:
                return "i8";
            case DEPOSIT_TRANSFER_CONTINUOUSLY_WITH_SECOND_PIN:
                return "i9";
            case DEPOSIT_PAYA:
                return "i4";
            case DEPOSIT_PAYA_WITH_SECOND_PIN:
                return "i5";
            case DEPOSIT_BATCH_PAYA:
                return "j3";
            case DEPOSIT_BATCH_PAYA_WITH_SECOND_PIN:
                return "j2";
            case DEPOSIT_PAYA_CONTINUOUSLY:
                return "j4";
            case DEPOSIT_PAYA_CONTINUOUSLY_WITH_SECOND_PIN:
                return "j1";
            case DEPOSIT_GIFT:
                return "20";
            case DEPOSIT_TRANSFER_VALIDATE:
                return "34";
            case DEPOSIT_UPDATE:
                return "05";
            case VERIFY_SHEBA:
                return "40";
            case SHEBA:
                return "06";
            case PUBLIC_SHEBA:
                return "51";
            // PUBLIC_PAY_BILL ("52"), PAY_BILL ("j8") and CARD_PAY_BILL ("j7") all have different
            // codes, as do PUBLIC_SHEBA ("51") and SHEBA ("06").
            case PUBLIC_PAY_BILL:
                return "52";
            case PAY_BILL:
                return "j8";
            case PUBLIC_TOPUP:
                return "53";
            case TOPUP:
                return "18";
            case FETCH_NOTIFICATION:
                return "60";
            case FETCH_BRANCHES:
                return "61";
            case CHEQUE_DETAIL:
                return "70";
            case ACCOUNT_CHEQUE_BOOK:
                return "71";
            case CHEQUE_STATUS_REPORT:
                return "72";
            case CHARITY_LIST:
                return "46";
            case REQUEST_REFERENCE:
                return "22";
            case PAYA_STATUS:
                return "36";
            case PAYA_STATEMENT:
                return "47";
            case SYNC_DATA:
                return "08";
            case SAVE_CLIENT_INFO:
                return "07";
            case DIRECT_PUBLIC_TOPUP:
                return "55";
            case DIRECT_CARD_TOPUP:
                return "23";
            case CHANGE_USERNAME:
                return "80";
            case TOPUP_LIST:
                return "44";
            case FACILITIES_LIST:
                return "91";
            case FACILITIES_DETAIL:
                return "83";
            case FACILITIES_PAY:
                return "93";
            case CARD_LIST:
                return "19";
            case PUBLIC_CARD_LIST:
                return "l2";
            case CANCEL_PAYA:
                return "48";
            case DETAIL_TRANSFER:
                return "96";
            case PAY_BILL_STATEMENT:
                return "98";
            case MONTH_DEPOSIT_STATEMENT:
                return "99";
            case DEPOSIT_KIND_LIST:
                return "97";
            case NFC_CITY_CARD_LIST:
                return "88";
            case NFC_REGISTER:
                return "86";
            case NFC_GET_TOKEN_AND_EXPIRE_DATE:
                return "09";
            case NFC_KEY_EXCHANGE:
                return "87";
            case TRANSFER_CONTINUOUSLY_STATEMENT:
                return "89";
            case PAY_BILL_WITH_DEPOSIT:
                return "j5";
            case PAY_BILL_WITH_DEPOSIT_WITH_SECOND_PIN:
                return "j6";
            case SEND_FEEDBACK:
                return "82";
            case INQUIRY_SHEBA_NUMBER:
                return "h9";
            case LIST_OF_CREDIT_FILE:
                return "63";
            case RECEIVE_CREDIT_FILE_BILLS:
                return "77";
            case CREDIT_CARD_OPERATION:
                return "78";
            // PAY_DEBIT_CREDIT_FILE and PAY_OTHER_DEBIT_CREDIT_FILE both return "79". Only the
            // constant, not the code, tells them apart.
            case PAY_DEBIT_CREDIT_FILE:
                return "79";
            case PAY_OTHER_DEBIT_CREDIT_FILE:
                return "79";
            case NEAREST_BRANCH_BY_LOCATION:
                return "49";
            case GET_BRANCH_DETAIL:
                return "69";
            case SEARCH_BRANCH:
                return "a1";
            case GET_PROVINCE_LIST:
                return "25";
            case GET_CITY_LIST:
                return "26";
            case GET_CITY_BRANCH:
                return "27";
            case BOOKABLE_TIMES_LIST:
                return "a5";
            case RESERVATION:
                return "a2";
            case CANCEL_RESERVATION:
                return "a4";
            case FACILITY_OWNER:
                return "a8";
            case RESERVATION_TRACKING:
                return "a3";
            case TOPUP_MOBILE:
                return "a9";
            case GET_OPERATOR:
                return "b2";
            case TOPUP_MOBILE_PUBLIC:
                return "b1";
            case GET_OPERATOR_TOPUP:
                return "b3";
            case GIFT_CARD_INFO:
                return "b4";
            case SAVE_GIFT_CARD:
                return "b5";
            case LOGIN_WITH_FINGERPRINT:
                return ":)";
            case ACTIVE_FINGERPRINT:
                return "f1";
            case DEACTIVE_FINGERPRINT:
                return "f2";
            case FETCH_LIST_SERVICE_NAME:
                return "g2";
            case GET_SATNA_IBAN_INFO:
                return "b8";
            case GET_TICKET_WRAPPER:
                return "b7";
            case DEPOSIT_SATNA_TRANSFER_WRAPPER:
                return "k1";
            // GET_MOBILE_BILL and GET_MOBILE_BILL_WITH_CARD both return "b9".
            case GET_MOBILE_BILL:
                return "b9";
            case GET_MOBILE_BILL_WITH_CARD:
                return "b9";
            case PAY_MOBILE_BILL_WITH_CARD:
                return "c2";
            case PUBLIC_PAY_MOBILE_BILL_WITH_CARD:
                return "c3";
            case PUBLIC_GET_CARD_TRANSFER_TO_DEPOSIT_OWNER_NAME:
                return "c5";
            case GET_CARD_TRANSFER_TO_DEPOSIT_OWNER_NAME:
                return "c8";
            case CARD_TRANSFER_TO_DEPOSIT:
                return "c6";
            case PUBLIC_CARD_TRANSFER_TO_DEPOSIT:
                return "c7";
            case PAY_MOBILE_BILL_WITH_PASSWORD:
                return "c4";
            case SEND_OTP:
                return "g7";
            case PUBLIC_SEND_OTP:
                return "g6";
            case CHANGE_DEPOSIT_SECOND_PASSWORD:
                return "f8";
            case WALLET_ADD_CARD:
                return "q3";
            case WALLET_BALANCE:
                return "q6";
            case WALLET_CAMPAIGN:
                return "q7";
            case WALLET_FINANCIAL:
                return "q8";
            case WALLET_HISTORY:
                return "q9";
            case SET_WALLET_PASSWORD:
                return "m1";
            case CHANGE_WALLET_PASSWORD:
                return "m2";
            // WALLET_LOGIN returns "m3", which is separate from LOGIN's "00" and from
            // LOGIN_WITH_FINGERPRINT's code.
            case WALLET_LOGIN:
                return "m3";
            case WALLET_ADD_BALANCE:
                return "d1";
            case WALLET_USER_INFO:
                return "d3";
            case WALLET_UPDATE_USER_INFO:
                return "d2";
            case WALLET_TAXI_INFO:
                return "d4";
            case NEW_WALLET_TAXI_INFO:
                return "k3";
            case GENERATE_TICKET:
                return "i1";
            case PAYA_AND_SATNA_REASON:
                return "d5";
            // SEJAM_COUNTRY_LIST returns "e4", the same as SEJAM_PERSONAL_INFORMATION below.
            // Likewise, SEJAM_AGENCY_LIST and SEJAM_BANK_LIST both return "h4".
            case SEJAM_COUNTRY_LIST:
                return "e4";
            case SEJAM_PROVINCE_LIST:
                return "e6";
            case SEJAM_CITY_LIST:
                return "e5";
            case SEJAM_SECTION_LIST:
                return "e7";
            case SEJAM_PERSONAL_INFORMATION:
                return "e4";
            case SEJAM_JOB_TITLES:
                return "h3";
            case SEJAM_AGENCY_LIST:
                return "h4";
            case SEJAM_AUTHENTICATION_CENTERS:
                return "h1";
            case SEJAM_SEND_OTP:
                return "e8";
            case SEJAM_CHECK_REGISTRATION:
                return "e9";
            case SEJAM_GET_USER_INFORMATION:
                return "h5";
            case SEJAM_BANK_LIST:
                return "h4";
            case SEJAM_PAYMENT:
                return "h8";
            case SEJAM_SEND_LIMIT_INFORMATION:
                return "h6";
            case SEJAM_SEND_PROFILE:
                return "k2";
            // BILL_INFORMATION returns "j9", while PUBLIC_BILL_INFORMATION at the end of the
            // switch returns "l4".
            case BILL_INFORMATION:
                return "j9";
            case CHECK_CARD_OWNER:
                return "l3";
            case WALLET_FORGET_PASSWORD:
                return "m4";
            case RESET_WALLET_PASSWORD:
                return "m5";
            case PUBLIC_BILL_INFORMATION:
                return "l4";
        }
        // This line is reached only for the seven constants that have no case. For a non-null
        // argument the method never throws.
        return null;
    }
}
