package standin.bank;

// Stands in for the command server's wallet commands: WALLET_ADD_CARD, SET_/CHANGE_WALLET_PASSWORD,
// WALLET_LOGIN, WALLET_FORGET_PASSWORD (the code goes out by SMS) and RESET_WALLET_PASSWORD, WALLET_BALANCE,
// WALLET_TAXI_INFO, NEW_WALLET_TAXI_INFO, WALLET_CAMPAIGN, WALLET_FINANCIAL (a payment lowers the wallet's
// balance and shows in its history), WALLET_HISTORY, WALLET_ADD_BALANCE (from one of the customer's bank
// cards, whose deposit pays it), WALLET_USER_INFO and WALLET_UPDATE_USER_INFO. The wallets, the acceptors
// (taxis and shops, by institute and terminal) and their discount campaigns are bank.json's "wallet" part.

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

final class WalletCommands {

    /** bank.json's "wallet" part. */
    public static final class Data {
        /** New wallet card numbers are this prefix and a 6-digit serial. */
        public String panPrefix;
        public List<Wallet> cards = new ArrayList<>();
        public List<Acceptor> acceptors = new ArrayList<>();
        public List<Campaign> campaigns = new ArrayList<>();
    }

    public static final class Wallet {
        public String nationalCode, mobile, name, lastName, pan;
        /** Null until the owner sets one. */
        public String password;
        public long balance;
        public List<Move> history = new ArrayList<>();
        /** The code of a pending password reset, sent by SMS. */
        String resetCode;
    }

    /** One line of a wallet's history, in the order WALLET_HISTORY sends it. */
    public static final class Move {
        public String campaign, acceptanceCode, dateTime, status, type, reference;
        public long amount, amountWithoutDiscount, balance;
    }

    /** A payee: a taxi (taxi set) or a shop; its campaigns by id. */
    public static final class Acceptor {
        public String institute, terminal, name;
        public Taxi taxi;
        public List<String> campaigns = new ArrayList<>();

        String code() {
            return institute + terminal;
        }
    }

    public static final class Taxi {
        public String driverFirstName, driverLastName, company, plate, carMaker, carModel, line, driverId, driverMobile, taxiId, taxiType;
    }

    public static final class Campaign {
        public String id, name, description, expires;
        public int maxUse, perCard, percent;
        public long minDiscount, maxDiscount;
    }

    /** The campaign id the app sends when the payer takes no campaign (taxi payments always). */
    static final String NO_CAMPAIGN = "00000000";

    private final Bank bank;
    private final BankServer server;
    private final SecureRandom random = new SecureRandom();
    private long lastReference = 100000000000L;

    private WalletCommands(Bank bank, BankServer server) {
        this.bank = bank;
        this.server = server;
    }

    static void register(CommandTable table, Bank bank, BankServer server) {
        WalletCommands commands = new WalletCommands(bank, server);
        table.add("q3", commands::addCard);
        table.add("m1", commands::setPassword);
        table.add("m3", commands::login);
        table.add("m4", commands::forgetPassword);
        table.add("m5", commands::resetPassword);
        table.add("m2", commands::changePassword);
        table.add("q6", commands::balance);
        table.add("d4", request -> commands.taxiInfo(request, false));
        table.add("k3", request -> commands.taxiInfo(request, true));
        table.add("q7", commands::campaigns);
        table.add("q8", commands::pay);
        table.add("q9", commands::history);
        table.add("d1", commands::addBalance);
        table.add("d3", commands::userInfo);
        table.add("d2", commands::updateUserInfo);
    }

    private Data data() {
        return bank.wallet;
    }

    /** The wallet of this device's mobile number, if the body's mobile is that number; else null. */
    private Wallet wallet(Request request, String mobile) {
        if (!Bank.mobile(mobile).equals(request.mobile)) {
            return null;
        }
        for (Wallet wallet : data().cards) {
            if (Bank.mobile(wallet.mobile).equals(request.mobile)) {
                return wallet;
            }
        }
        return null;
    }

    /** The wallet whose owner has this national code and the device's number, else null. */
    private Wallet wallet(Request request, String nationalCode, String mobile) {
        Wallet wallet = wallet(request, mobile);
        return wallet != null && wallet.nationalCode.equals(nationalCode) ? wallet : null;
    }

    /** The wallet named by mobile ~ pan (the first two fields of the balance, history and payment bodies). */
    private Wallet walletByCard(Request request, String mobile, String pan) {
        Wallet wallet = wallet(request, mobile);
        return wallet != null && wallet.pan.equals(pan) ? wallet : null;
    }

    private static String noWallet(Request request) {
        return request.error("F", "کیف پولی با این مشخصات یافت نشد");
    }

    /** "false" ~ name ~ last name ~ nationalCode ~ mobile: a customer's wallet card, made on first use. */
    String addCard(Request request) {
        String nationalCode = request.field(3);
        Bank.Customer customer = bank.byNationalCode(nationalCode);
        if (customer == null || !Bank.mobile(customer.mobile).equals(request.mobile)
                || !Bank.mobile(request.field(4)).equals(request.mobile)) {
            return request.error("NOT_MATCHING_NATIONAL_CODE_AND_MOBILE", "national code and mobile number do not match");
        }
        Wallet wallet = wallet(request, nationalCode, request.field(4));
        if (wallet == null) {
            wallet = new Wallet();
            wallet.nationalCode = nationalCode;
            wallet.mobile = customer.mobile;
            wallet.name = request.field(1);
            wallet.lastName = request.field(2);
            wallet.pan = data().panPrefix + String.format("%06d", data().cards.size() + 1);
            data().cards.add(wallet);
        }
        // "1": the wallet already has a password, so the app asks for it instead of a new one.
        return request.ok(now() + "~" + wallet.pan + "~" + (wallet.password == null ? "0" : "1"));
    }

    /** password ~ nationalCode ~ mobile: the first password of a wallet. */
    String setPassword(Request request) {
        Wallet wallet = wallet(request, request.field(1), request.field(2));
        if (wallet == null) {
            return noWallet(request);
        }
        if (wallet.password != null) {
            return request.error("F", "رمز کیف پول قبلا تعیین شده است");
        }
        wallet.password = request.field(0);
        return request.ok("true");
    }

    /** password ~ nationalCode ~ mobile. */
    String login(Request request) {
        Wallet wallet = wallet(request, request.field(1), request.field(2));
        if (wallet == null) {
            return noWallet(request);
        }
        if (wallet.password == null || !wallet.password.equals(request.field(0))) {
            return request.error("AUTHENTICATION_ERR", "wrong wallet password");
        }
        return request.ok("true");
    }

    /** nationalCode ~ mobile: a reset code goes to the owner's phone by SMS. */
    String forgetPassword(Request request) {
        Wallet wallet = wallet(request, request.field(0), request.field(1));
        if (wallet == null) {
            return noWallet(request);
        }
        wallet.resetCode = String.format("%06d", random.nextInt(1000000));
        server.sendSms(request.mobile, "Wallet password reset code: " + wallet.resetCode);
        return request.ok("true");
    }

    /** nationalCode ~ mobile ~ SMS code ~ new password. */
    String resetPassword(Request request) {
        Wallet wallet = wallet(request, request.field(0), request.field(1));
        if (wallet == null) {
            return noWallet(request);
        }
        if (wallet.resetCode == null || !wallet.resetCode.equals(request.field(2))) {
            return request.error("AUTHENTICATION_ERR", "wrong reset code");
        }
        wallet.resetCode = null;
        wallet.password = request.field(3);
        return request.ok("true");
    }

    /** current password ~ new password ~ nationalCode ~ mobile. */
    String changePassword(Request request) {
        Wallet wallet = wallet(request, request.field(2), request.field(3));
        if (wallet == null) {
            return noWallet(request);
        }
        if (wallet.password == null || !wallet.password.equals(request.field(0))) {
            return request.error("AUTHENTICATION_ERR", "wrong wallet password");
        }
        wallet.password = request.field(1);
        return request.ok("true");
    }

    /** mobile ~ wallet pan: the balance in rials. */
    String balance(Request request) {
        Wallet wallet = walletByCard(request, request.field(0), request.field(1));
        return wallet == null ? noWallet(request) : request.ok(String.valueOf(wallet.balance));
    }

    private Acceptor acceptor(String institute, String terminal) {
        for (Acceptor acceptor : data().acceptors) {
            if (acceptor.institute.equals(institute) && acceptor.terminal.equals(terminal)) {
                return acceptor;
            }
        }
        return null;
    }

    private static String noAcceptor(Request request) {
        return request.error("F", "پذیرنده ای با این کد یافت نشد");
    }

    /**
     * mobile ~ institute ~ wallet pan ~ terminal: the taxi's card. WALLET_TAXI_INFO answers 16 fields
     * (driver first and last name 0-1, company 4, plate 5, car 6-7, line 8, driver id 9, type 13, driver's
     * mobile 14, taxi id 15); NEW_WALLET_TAXI_INFO 19 (driver name 0, ... type 16, mobile 17, taxi id 18).
     */
    String taxiInfo(Request request, boolean newLayout) {
        if (walletByCard(request, request.field(0), request.field(2)) == null) {
            return noWallet(request);
        }
        Acceptor acceptor = acceptor(request.field(1), request.field(3));
        if (acceptor == null || acceptor.taxi == null) {
            return noAcceptor(request);
        }
        Taxi taxi = acceptor.taxi;
        String[] fields = new String[newLayout ? 19 : 16];
        java.util.Arrays.fill(fields, "-");
        fields[2] = acceptor.institute;
        fields[3] = acceptor.terminal;
        fields[4] = taxi.company;
        fields[5] = taxi.plate;
        fields[6] = taxi.carMaker;
        fields[7] = taxi.carModel;
        fields[8] = taxi.line;
        fields[9] = taxi.driverId;
        fields[10] = acceptor.name;
        if (newLayout) {
            fields[0] = taxi.driverFirstName + " " + taxi.driverLastName;
            fields[16] = taxi.taxiType;
            fields[17] = taxi.driverMobile;
            fields[18] = taxi.taxiId;
        } else {
            fields[0] = taxi.driverFirstName;
            fields[1] = taxi.driverLastName;
            fields[13] = taxi.taxiType;
            fields[14] = taxi.driverMobile;
            fields[15] = taxi.taxiId;
        }
        return request.ok(String.join("~", fields));
    }

    /**
     * mobile ~ institute ~ wallet pan ~ terminal: the campaigns the payer may take at this acceptor, 12 fields
     * each (id, name, description, expiry, uses, uses per card, discount %, min and max discount, amount, name,
     * action), "no campaign" first.
     */
    String campaigns(Request request) {
        if (walletByCard(request, request.field(0), request.field(2)) == null) {
            return noWallet(request);
        }
        Acceptor acceptor = acceptor(request.field(1), request.field(3));
        if (acceptor == null) {
            return noAcceptor(request);
        }
        StringBuilder body = new StringBuilder(String.join("~", NO_CAMPAIGN, "بدون تخفیف", "-", "-", "0", "0", "0", "0", "0", "0", "بدون تخفیف", "NONE"));
        for (String id : acceptor.campaigns) {
            Campaign campaign = campaign(id);
            body.append('~').append(String.join("~", campaign.id, campaign.name, campaign.description, campaign.expires,
                    String.valueOf(campaign.maxUse), String.valueOf(campaign.perCard), String.valueOf(campaign.percent),
                    String.valueOf(campaign.minDiscount), String.valueOf(campaign.maxDiscount), "0", campaign.name, "DISCOUNT"));
        }
        return request.ok(body.toString());
    }

    private Campaign campaign(String id) {
        for (Campaign campaign : data().campaigns) {
            if (campaign.id.equals(id)) {
                return campaign;
            }
        }
        return null;
    }

    /**
     * mobile ~ institute ~ wallet pan ~ amount ~ campaign id ~ terminal ~ discount ~ min ~ max ~ stan ~ date: pays
     * the acceptor, less the campaign's discount (the bank's own campaign terms, not the client's figures).
     * Answers acceptor name ~ acceptance code ~ date-time ~ reference ~ discount ~ amount paid ~ amount before
     * discount ~ wallet balance ~ wallet pan.
     */
    String pay(Request request) {
        Wallet wallet = walletByCard(request, request.field(0), request.field(2));
        if (wallet == null) {
            return noWallet(request);
        }
        Acceptor acceptor = acceptor(request.field(1), request.field(5));
        if (acceptor == null) {
            return noAcceptor(request);
        }
        long amount = amount(request.field(3));
        if (amount <= 0) {
            return request.error("F", "مبلغ نامعتبر است");
        }
        Campaign campaign = null;
        String campaignId = request.field(4);
        if (!campaignId.equals(NO_CAMPAIGN) && !campaignId.equals("null")) {
            campaign = acceptor.campaigns.contains(campaignId) ? campaign(campaignId) : null;
            if (campaign == null) {
                return request.error("F", "این کمپین برای این پذیرنده فعال نیست");
            }
        }
        long discount = 0;
        if (campaign != null) {
            discount = Math.min(Math.max(amount * campaign.percent / 100, campaign.minDiscount), campaign.maxDiscount);
            discount = Math.min(discount, amount);
        }
        long paid = amount - discount;
        if (paid > wallet.balance) {
            return request.error("F", "موجودی کیف پول کافی نیست");
        }
        wallet.balance -= paid;
        Move move = record(wallet, campaign == null ? "-" : campaign.name, acceptor.code(), paid, amount, "پرداخت");
        return request.ok(String.join("~", acceptor.name, acceptor.code(), move.dateTime, move.reference,
                String.valueOf(discount), String.valueOf(paid), String.valueOf(amount), String.valueOf(wallet.balance), wallet.pan));
    }

    /** mobile ~ wallet pan: 9 fields per move, oldest first. */
    String history(Request request) {
        Wallet wallet = walletByCard(request, request.field(0), request.field(1));
        if (wallet == null) {
            return noWallet(request);
        }
        List<String> fields = new ArrayList<>();
        for (Move move : wallet.history) {
            fields.add(move.campaign);
            fields.add(String.valueOf(move.amount));
            fields.add(String.valueOf(move.amountWithoutDiscount));
            fields.add(String.valueOf(move.balance));
            fields.add(move.acceptanceCode);
            fields.add(move.dateTime);
            fields.add(move.status);
            fields.add(move.type);
            fields.add(move.reference);
        }
        return request.ok(String.join("~", fields));
    }

    /**
     * mobile ~ amount ~ card pan ~ pin2 ~ cvv2 ~ expiry (YYMM): moves the amount from one of the customer's bank
     * cards (its deposit) into the wallet; the card's second PIN (or a dynamic PIN sent for it) and CVV2 must
     * match. Answers date-time ~ wallet balance ~ reference ~ wallet pan ~ amount ~ card pan ~ wallet pan.
     */
    String addBalance(Request request) {
        Wallet wallet = wallet(request, request.field(0));
        if (wallet == null) {
            return noWallet(request);
        }
        long amount = amount(request.field(1));
        if (amount <= 0) {
            return request.error("F", "مبلغ نامعتبر است");
        }
        Bank.Customer customer = bank.byNationalCode(wallet.nationalCode);
        Bank.Card card = null;
        for (Bank.Card own : customer.cards) {
            if (own.number.equals(request.field(2))) {
                card = own;
            }
        }
        if (card == null || !card.active || !card.expiry.equals(request.field(5))) {
            return request.error("NOT_MATCHING_NATIONAL_CODE_AND_CARD_NUMBER", "not one of the customer's active cards");
        }
        if (!bank.pinMatches(card, request.field(3))) {
            return request.error("F", "رمز دوم کارت نادرست است");
        }
        if (!request.field(4).equals(card.cvv2)) {
            return request.error("F", "اطلاعات کارت نادرست است");
        }
        Bank.Deposit deposit = null;
        for (Bank.Deposit own : customer.deposits) {
            if (own.number.equals(card.depositNumber)) {
                deposit = own;
            }
        }
        if (deposit == null || deposit.availableBalance < amount) {
            return request.error("F", "موجودی حساب کارت کافی نیست");
        }
        deposit.balance -= amount;
        deposit.availableBalance -= amount;
        wallet.balance += amount;
        Move move = record(wallet, "-", card.number, amount, amount, "افزایش اعتبار");
        return request.ok(String.join("~", move.dateTime, String.valueOf(wallet.balance), move.reference, wallet.pan,
                String.valueOf(amount), card.number, wallet.pan));
    }

    /** mobile: name ~ last name ~ national code. */
    String userInfo(Request request) {
        Wallet wallet = wallet(request, request.field(0));
        return wallet == null ? noWallet(request) : request.ok(wallet.name + "~" + wallet.lastName + "~" + wallet.nationalCode);
    }

    /** name ~ last name ~ nationalCode ~ mobile: the owner's national code stays the wallet's. */
    String updateUserInfo(Request request) {
        Wallet wallet = wallet(request, request.field(3));
        if (wallet == null) {
            return noWallet(request);
        }
        if (!wallet.nationalCode.equals(request.field(2))) {
            return request.error("NOT_MATCHING_NATIONAL_CODE_AND_MOBILE", "national code and mobile number do not match");
        }
        wallet.name = request.field(0);
        wallet.lastName = request.field(1);
        return request.ok("true");
    }

    private Move record(Wallet wallet, String campaign, String acceptanceCode, long amount, long amountWithoutDiscount, String type) {
        Move move = new Move();
        move.campaign = campaign;
        move.acceptanceCode = acceptanceCode;
        move.amount = amount;
        move.amountWithoutDiscount = amountWithoutDiscount;
        move.balance = wallet.balance;
        move.dateTime = now();
        move.status = "موفق";
        move.type = type;
        move.reference = String.valueOf(++lastReference);
        wallet.history.add(move);
        return move;
    }

    /** Rials as digits (the app sends them without separators); -1 when not a number. */
    private static long amount(String text) {
        return text.matches("\\d{1,15}") ? Long.parseLong(text) : -1;
    }

    /** Now as the bank shows it: Jalali "yyyy/MM/dd HH:mm:ss". */
    private static String now() {
        return CardCommands.now();
    }
}
