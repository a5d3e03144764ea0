package standin.bank;

// Stands in for the bank's core system behind the command server: its customers, their cards and
// deposits, the bills it collects (placeholder values from bank.json, loaded at start) and the server's
// state per client (pending registrations, session keys, dynamic PINs), which lives in memory.

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The bank's data and the clients' state. Mobile numbers are kept without the leading 0, as the app sends them. */
final class Bank {

    /** The bank's code inside its IBANs (the app's own-bank entry in DialogHelper's table). */
    static final String BANK_CODE = "061";
    /** How long a dynamic PIN stands in for a card's second PIN, as long as the app's OTP button waits. */
    static final long OTP_LIFETIME_MS = 2 * 60 * 1000;

    public List<Customer> customers = new ArrayList<>();
    /**
     * The bills the bank collects (utility and phone bills), by bill and payment id: the same bill whether it
     * is paid with a card (CardCommands) or from a deposit (DepositCommands).
     */
    public List<Bill> bills = new ArrayList<>();
    /** The wallets, their payees and campaigns (WalletCommands). */
    public WalletCommands.Data wallet = new WalletCommands.Data();
    /** The Sejam registry's side (SejamCommands): people, lookup lists, fee. */
    public SejamCommands.Registry sejam = new SejamCommands.Registry();
    /** The bank's deposit-side catalogue: services, limits, reasons, deposit kinds, other banks' accounts. */
    public DepositCommands.Catalog depositServices = new DepositCommands.Catalog();
    /** Branches, provinces and cities with branches, and city cards for NFC payment (BranchCommands). */
    public List<BranchCommands.Branch> branches = new ArrayList<>();
    public List<BranchCommands.Region> provinces = new ArrayList<>(), cities = new ArrayList<>();
    public List<BranchCommands.CityCard> nfcCityCards = new ArrayList<>();
    /** What the card services (CardCommands) sell and serve: charities, top-ups, gift cards. */
    public CardCommands.Services cardServices = new CardCommands.Services();

    /** Registrations waiting for their activation code, by mobile number. */
    final Map<String, Registration> registrations = new HashMap<>();
    /** Devices that finished the key exchange, by mobile number. */
    final Map<String, Session> sessions = new HashMap<>();
    /** Dynamic PINs sent by SMS (SEND_OTP), by card number: {pin, issued at}. */
    final Map<String, String[]> dynamicPins = new HashMap<>();

    static Bank load(File file) throws IOException {
        return new ObjectMapper().readValue(file, Bank.class);
    }

    /** The Jalali (Persian calendar) date of a Gregorian one, as year, month, day. */
    static int[] jalali(int gy, int gm, int gd) {
        int[] monthStarts = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + monthStarts[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm = days < 186 ? 1 + (int) (days / 31) : 7 + (int) ((days - 186) / 30);
        int jd = 1 + (int) (days < 186 ? days % 31 : (days - 186) % 30);
        return new int[]{(int) jy, jm, jd};
    }

    static String mobile(String number) {
        return number == null ? "" : number.replaceFirst("^0", "");
    }

    Customer byNationalCode(String nationalCode) {
        for (Customer customer : customers) {
            if (customer.nationalCode.equals(nationalCode)) {
                return customer;
            }
        }
        return null;
    }

    /** The bill with these ids; leading zeros (which a scanned barcode carries) and spaces do not count. */
    Bill bill(String billId, String paymentId) {
        for (Bill bill : bills) {
            if (id(bill.billId).equals(id(billId)) && id(bill.paymentId).equals(id(paymentId))) {
                return bill;
            }
        }
        return null;
    }

    private static String id(String text) {
        return text.trim().replaceFirst("^0+", "");
    }

    /**
     * Whether the PIN is the card's second PIN or a live dynamic PIN sent for it; a dynamic PIN is used up
     * here.
     */
    boolean pinMatches(Card card, String pin) {
        String[] dynamic = dynamicPins.get(card.number);
        if (dynamic != null && dynamic[0].equals(pin) && System.currentTimeMillis() - Long.parseLong(dynamic[1]) <= OTP_LIFETIME_MS) {
            dynamicPins.remove(card.number);
            return true;
        }
        return pin.equals(card.pin2);
    }

    /** IR + check digits (ISO 13616, mod 97) + bank code + the deposit number in 19 digits. */
    static String iban(String depositNumber) {
        String bban = BANK_CODE + String.format("%019d", new BigInteger(depositNumber));
        int check = 98 - new BigInteger(bban + "1827" + "00").mod(BigInteger.valueOf(97)).intValue();
        return String.format("IR%02d%s", check, bban);
    }

    public static final class Customer {
        public String nationalCode, mobile, name, username, password;
        /** Services the bank does not offer this customer; the app hides their menu entries. */
        public List<String> hiddenServices = new ArrayList<>();
        public List<Deposit> deposits = new ArrayList<>();
        public List<Card> cards = new ArrayList<>();
        /** The client's saved destinations (SAVE_CLIENT_INFO / SYNC_DATA JSON). */
        public ObjectNode destinations;
        /** Set when the customer turns fingerprint login on; null until then. */
        String fingerprintKey;
        /** The deposits' second password (transfers, bill payments, Sayad inquiry). */
        public String secondPassword;
        public List<DepositCommands.Facility> facilities = new ArrayList<>();
        public List<DepositCommands.CreditFile> creditFiles = new ArrayList<>();
        public List<DepositCommands.Scheduled> scheduledTransfers = new ArrayList<>();
    }

    public static final class Deposit {
        public String number, type, ownerType, withdrawalRight;
        public boolean active;
        public long balance, availableBalance;
        public String branch = "", openedOn = "", maturesOn = "";
        public List<DepositCommands.Move> statement = new ArrayList<>();
        public List<DepositCommands.ChequeBook> chequeBooks = new ArrayList<>();
        public List<DepositCommands.DepositedCheque> depositedCheques = new ArrayList<>();
        public List<DepositCommands.Paya> payas = new ArrayList<>();
    }

    public static final class Card {
        public String number, expiry, depositNumber;
        public boolean active;
        /** The second PIN and CVV2 card payments are checked against; the card's own statement lines. */
        public String pin2, cvv2;
        public List<CardCommands.Move> transactions = new ArrayList<>();
    }

    public static final class Bill {
        /** type: the type code the app shows (WATER, ELECTRICITY, GAS, MOBILE_PHONE); title: the biller's name. */
        public String billId, paymentId, type, title;
        /** A phone bill's mobile number and term (FINAL_TERM, MID_TERM); empty for other bills. */
        public String phone = "", term = "";
        public boolean paid;

        /** The amount in rial, as the payment id carries it: the id without its last five digits, in thousands. */
        long amount() {
            return Long.parseLong(paymentId.substring(0, paymentId.length() - 5)) * 1000;
        }
    }

    /** A registration whose activation code went out by SMS. */
    static final class Registration {
        final Customer customer;
        final String code;
        final long issuedAt = System.currentTimeMillis();

        Registration(Customer customer, String code) {
            this.customer = customer;
            this.code = code;
        }
    }

    /** A device after its key exchange: the session key reads its CG commands and seals the replies. */
    static final class Session {
        final Customer customer;
        final byte[] key;
        boolean loggedIn;

        Session(Customer customer, byte[] key) {
            this.customer = customer;
            this.key = key;
        }
    }
}
