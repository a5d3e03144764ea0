package standin.bank;

// Stands in for the command server's card services: card list, balance, statement, card-to-card and
// card-to-deposit transfers, top-up PINs and direct charges, bill inquiry and payment (one or a batch),
// the paid-bill report, phone bills, charity donations, second-PIN change, card block, own-card check,
// gift cards and the dynamic PIN (OTP) sent by SMS. Each reply is computed from bank.json's cards, the
// deposits behind them, the bank's bills (the same ones DepositCommands pays from a deposit) and
// "cardServices", in the format the app's handler for that command parses.

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class CardCommands {

    /** One line of a card's statement: signed amount (rial), Jalali date-time, description. */
    public static final class Move {
        public long amount;
        public String date, type;
    }

    /** bank.json "cardServices". */
    public static final class Services {
        public List<Charity> charities = new ArrayList<>();
        public List<Operator> operators = new ArrayList<>();
        /** The gift-card catalogue as GIFT_CARD_INFO sends it (the app's helper.Empty JSON). */
        public ObjectNode giftCards;
    }

    public static final class Charity {
        public String charityCode, name, code;
    }

    public static final class Operator {
        public String code, name;
        public List<String> prefixes = new ArrayList<>();
        public List<Topup> topups = new ArrayList<>();
    }

    public static final class Topup {
        public String serviceId;
        public long amount;
    }

    private final Bank bank;
    private final BankServer server;
    private final Random random = new Random();
    private long nextReference = 400000000001L;
    /** Bills paid with each card, as PAY_BILL_STATEMENT lists them (9 fields each). */
    private final Map<String, List<String[]>> paidBills = new HashMap<>();

    private CardCommands(Bank bank, BankServer server) {
        this.bank = bank;
        this.server = server;
    }

    static void register(CommandTable table, Bank bank, BankServer server) {
        CardCommands c = new CardCommands(bank, server);
        table.add("19", c::cardList);
        table.add("11", r -> c.balance(r, true));
        table.add("84", r -> c.balance(r, false));
        table.add("14", r -> c.statement(r, true));
        table.add("85", r -> c.statement(r, false));
        table.add("12", r -> c.cardInfo(r, true));
        table.add("67", r -> c.cardInfo(r, false));
        table.add("13", r -> c.cardTransfer(r, true));
        table.add("68", r -> c.cardTransfer(r, false));
        table.add("c8", r -> c.depositOwner(r, true));
        table.add("c5", r -> c.depositOwner(r, false));
        table.add("c6", r -> c.cardToDeposit(r, true));
        table.add("c7", r -> c.cardToDeposit(r, false));
        table.add("44", c::topupList);
        // CARD_TOPUP and PUBLIC_TOPUP share "53"; TOPUP ("18") is the before-login form.
        table.add("53", r -> c.topup(r, true));
        table.add("18", r -> c.topup(r, false));
        table.add("b3", c::operators);
        table.add("b2", c::operator);
        table.add("a9", r -> c.directCharge(r, true));
        table.add("b1", r -> c.directCharge(r, false));
        table.add("j9", r -> c.billInfo(r, true));
        table.add("l4", r -> c.billInfo(r, false));
        table.add("j7", r -> c.payBill(r, true));
        table.add("j8", r -> c.payBill(r, false));
        table.add("57", c::payBatchBill);
        table.add("98", c::paidBills);
        // GET_MOBILE_BILL and GET_MOBILE_BILL_WITH_CARD share "b9".
        table.add("b9", c::phoneBills);
        table.add("c2", r -> c.payPhoneBill(r, true));
        table.add("c3", r -> c.payPhoneBill(r, false));
        table.add("46", c::charityList);
        table.add("38", r -> c.charityTransfer(r, true));
        table.add("10", r -> c.charityTransfer(r, false));
        table.add("17", r -> c.changePin(r, true));
        table.add("65", r -> c.changePin(r, false));
        table.add("15", r -> c.block(r, true));
        table.add("66", r -> c.block(r, false));
        table.add("l3", c::checkOwner);
        table.add("b4", c::giftCardInfo);
        table.add("b5", c::saveGiftCard);
        table.add("g7", r -> c.sendOtp(r, true));
        table.add("g6", r -> c.sendOtp(r, false));
    }

    // ------------------------------------------------------------------ cards

    /** "myCard": number ~ holder ~ status per card of the logged-in customer ("فعال" active, "مسدود" blocked). */
    String cardList(Request request) {
        if (!request.session.loggedIn) {
            return notLoggedIn(request);
        }
        List<String> fields = new ArrayList<>();
        for (Bank.Card card : request.session.customer.cards) {
            fields.add(card.number);
            fields.add(request.session.customer.name);
            fields.add(card.active ? "فعال" : "مسدود");
        }
        return request.ok(String.join("~", fields));
    }

    /** card ~ pin2 ~ cvv2 ~ expiry: card ~ "" ~ balance ~ available ~ date-time (an inquiry needs the PIN only). */
    String balance(Request request, boolean login) {
        Bank.Card card = card(request.field(0));
        String refused = refuse(request, card, request.field(1), null, null, login);
        if (refused != null) {
            return refused;
        }
        Bank.Deposit deposit = deposit(card);
        return request.ok(card.number + "~~" + deposit.balance + "~" + deposit.availableBalance + "~" + now());
    }

    /** card ~ pin2 ~ cvv2 ~ expiry: signed amount ~ date-time ~ description per move, oldest first. */
    String statement(Request request, boolean login) {
        Bank.Card card = card(request.field(0));
        String refused = refuse(request, card, request.field(1), null, null, login);
        if (refused != null) {
            return refused;
        }
        List<String> fields = new ArrayList<>();
        for (Move move : card.transactions) {
            fields.add((move.amount > 0 ? "+" : "") + move.amount);
            fields.add(move.date);
            fields.add(move.type);
        }
        return request.ok(String.join("~", fields));
    }

    /** card ~ pin2 ~ cvv2 ~ expiry ~ destination card ~ amount: the destination card's holder. */
    String cardInfo(Request request, boolean login) {
        Bank.Card card = card(request.field(0));
        String refused = refuse(request, card, request.field(1), request.field(2), request.field(3), login);
        if (refused != null) {
            return refused;
        }
        Bank.Card destination = card(request.field(4));
        if (destination == null || destination == card) {
            return request.error("F", "کارت مقصد نامعتبر است");
        }
        return request.ok(owner(destination).name);
    }

    /** As CARD_INFO: card ~ amount ~ date-time ~ destination ~ holder ~ reference; the money moves. */
    String cardTransfer(Request request, boolean login) {
        Bank.Card card = card(request.field(0));
        String refused = refuse(request, card, request.field(1), request.field(2), request.field(3), login);
        Bank.Card destination = card(request.field(4));
        if (refused == null && (destination == null || destination == card)) {
            refused = request.error("F", "کارت مقصد نامعتبر است");
        }
        long amount = amount(request.field(5));
        if (refused == null) {
            refused = debit(request, card, amount, "انتقال به کارت " + destination.number);
        }
        if (refused != null) {
            return refused;
        }
        credit(destination, amount, "انتقال از کارت " + card.number);
        return request.ok(card.number + "~" + amount + "~" + now() + "~" + destination.number + "~"
                + owner(destination).name + "~" + reference());
    }

    /** deposit number: its holder's name. */
    String depositOwner(Request request, boolean login) {
        if (login && !request.session.loggedIn) {
            return notLoggedIn(request);
        }
        Bank.Customer owner = depositOwner(request.field(0));
        if (owner == null) {
            return request.error("F", "شماره سپرده نامعتبر است");
        }
        return request.ok(owner.name);
    }

    /** card ~ pin2 ~ cvv2 ~ expiry ~ deposit ~ amount: card ~ amount ~ date-time ~ deposit ~ holder ~ reference. */
    String cardToDeposit(Request request, boolean login) {
        Bank.Card card = card(request.field(0));
        String refused = refuse(request, card, request.field(1), request.field(2), request.field(3), login);
        Bank.Customer owner = depositOwner(request.field(4));
        if (refused == null && owner == null) {
            refused = request.error("F", "شماره سپرده نامعتبر است");
        }
        long amount = amount(request.field(5));
        if (refused == null) {
            refused = debit(request, card, amount, "انتقال به سپرده " + request.field(4));
        }
        if (refused != null) {
            return refused;
        }
        for (Bank.Deposit deposit : owner.deposits) {
            if (deposit.number.equals(request.field(4))) {
                deposit.balance += amount;
                deposit.availableBalance += amount;
            }
        }
        return request.ok(card.number + "~" + amount + "~" + now() + "~" + request.field(4) + "~" + owner.name + "~" + reference());
    }

    // ------------------------------------------------------------------ top-ups

    /** card (or "-"): operator code ~ "serviceId:amount/10000,..." per operator. */
    String topupList(Request request) {
        List<String> fields = new ArrayList<>();
        for (Operator operator : bank.cardServices.operators) {
            List<String> products = new ArrayList<>();
            for (Topup topup : operator.topups) {
                products.add(topup.serviceId + ":" + topup.amount / 10000);
            }
            fields.add(operator.code);
            fields.add(String.join(",", products));
        }
        return request.ok(String.join("~", fields));
    }

    /** card ~ pin2 ~ cvv2 ~ expiry ~ service id ~ mobile: reference ~ serial ~ top-up PIN. */
    String topup(Request request, boolean login) {
        Bank.Card card = card(request.field(0));
        String refused = refuse(request, card, request.field(1), request.field(2), request.field(3), login);
        Topup product = null;
        for (Operator operator : bank.cardServices.operators) {
            for (Topup topup : operator.topups) {
                if (topup.serviceId.equals(request.field(4))) {
                    product = topup;
                }
            }
        }
        if (refused == null && product == null) {
            refused = request.error("F", "شارژ انتخاب شده موجود نیست");
        }
        if (refused == null) {
            refused = debit(request, card, product.amount, "خرید شارژ");
        }
        if (refused != null) {
            return refused;
        }
        return request.ok(reference() + "~" + digits(10) + "~" + digits(16));
    }

    /** The operators a direct charge can go to, by display name. */
    String operators(Request request) {
        List<String> names = new ArrayList<>();
        for (Operator operator : bank.cardServices.operators) {
            names.add(operator.name);
        }
        return request.ok(String.join("~", names));
    }

    /** mobile (without the 0) ~ amount: mobile ~ amount ~ the operator serving that number. */
    String operator(Request request) {
        Operator operator = operatorOf(request.field(0));
        if (operator == null) {
            return request.error("INVALID_MOBILE_NO", "no operator serves this number");
        }
        return request.ok(request.field(0) + "~" + request.field(1) + "~" + operator.name);
    }

    /** card ~ pin2 ~ cvv2 ~ expiry ~ mobile ~ amount: card ~ mobile ~ amount ~ date-time ~ "" ~ operator ~ reference. */
    String directCharge(Request request, boolean login) {
        Bank.Card card = card(request.field(0));
        String refused = refuse(request, card, request.field(1), request.field(2), request.field(3), login);
        Operator operator = operatorOf(request.field(4));
        if (refused == null && operator == null) {
            refused = request.error("INVALID_MOBILE_NO", "no operator serves this number");
        }
        long amount = amount(request.field(5));
        if (refused == null) {
            refused = debit(request, card, amount, "شارژ مستقیم " + request.field(4));
        }
        if (refused != null) {
            return refused;
        }
        return request.ok(card.number + "~" + request.field(4) + "~" + amount + "~" + now() + "~~" + operator.name + "~" + reference());
    }

    // ------------------------------------------------------------------ bills

    /** bill id ~ "null" ~ payment id: bill id ~ paid ~ amount ~ type ~ title. */
    String billInfo(Request request, boolean login) {
        if (login && !request.session.loggedIn) {
            return notLoggedIn(request);
        }
        Bank.Bill bill = bank.bill(request.field(0), request.field(2));
        if (bill == null) {
            return request.error("F", "قبض یافت نشد");
        }
        return request.ok(bill.billId + "~" + bill.paid + "~" + bill.amount() + "~" + bill.type + "~" + bill.title);
    }

    /**
     * card ~ pin2 ~ cvv2 ~ expiry ~ bill id ~ payment id: reference ~ amount ~ card ~ bill id ~ title ~ type ~
     * "" ~ date-time ~ payment id.
     */
    String payBill(Request request, boolean login) {
        Bank.Card card = card(request.field(0));
        String refused = refuse(request, card, request.field(1), request.field(2), request.field(3), login);
        if (refused != null) {
            return refused;
        }
        String[] paid = pay(request, card, request.field(4), request.field(5));
        if (paid[0] == null) {
            return paid[1];
        }
        Bank.Bill bill = bank.bill(request.field(4), request.field(5));
        return request.ok(paid[1] + "~" + bill.amount() + "~" + card.number + "~" + bill.billId + "~" + bill.title
                + "~" + bill.type + "~~" + now() + "~" + bill.paymentId);
    }

    /** card ~ pin2 ~ cvv2 ~ expiry ~ (bill id ~ payment id)*: bill id ~ payment id ~ "true"|"false" ~ reference|reason per bill. */
    String payBatchBill(Request request) {
        Bank.Card card = card(request.field(0));
        String refused = refuse(request, card, request.field(1), request.field(2), request.field(3), true);
        if (refused != null) {
            return refused;
        }
        List<String> fields = new ArrayList<>();
        for (int i = 4; i + 1 < request.fields.length; i += 2) {
            String[] paid = pay(request, card, request.field(i), request.field(i + 1));
            fields.add(request.field(i));
            fields.add(request.field(i + 1));
            fields.add(String.valueOf(paid[0] != null));
            fields.add(paid[0] != null ? paid[1] : paid[1].substring(paid[1].indexOf('~') + 1));
        }
        return request.ok(String.join("~", fields));
    }

    /**
     * Pays one bill with the card: {"ok", reference} or {null, the error reply}. A refusal reply's text
     * after its code is the reason a batch shows.
     */
    private String[] pay(Request request, Bank.Card card, String billId, String paymentId) {
        Bank.Bill bill = bank.bill(billId, paymentId);
        if (bill == null) {
            return new String[]{null, request.error("F", "قبض یافت نشد")};
        }
        if (bill.paid) {
            return new String[]{null, request.error("F", "قبض قبلا پرداخت شده است")};
        }
        String refused = debit(request, card, bill.amount(), "پرداخت قبض " + bill.title);
        if (refused != null) {
            return new String[]{null, refused};
        }
        bill.paid = true;
        String reference = reference();
        paidBills.computeIfAbsent(card.number, k -> new ArrayList<>()).add(new String[]{now(),
                String.valueOf(bill.amount()), reference, bill.type, bill.billId, bill.paymentId,
                bill.billId.substring(bill.billId.length() - 2, bill.billId.length() - 1), bill.title, "موبایل"});
        return new String[]{"ok", reference};
    }

    /** card: date ~ amount ~ reference ~ type ~ bill id ~ payment id ~ service code ~ service name ~ channel per paid bill. */
    String paidBills(Request request) {
        if (!request.session.loggedIn) {
            return notLoggedIn(request);
        }
        List<String> fields = new ArrayList<>();
        for (String[] paid : paidBills.getOrDefault(request.field(0), new ArrayList<>())) {
            fields.addAll(List.of(paid));
        }
        return request.ok(String.join("~", fields));
    }

    /** mobile: phone ~ bill id ~ payment id ~ amount (0 once paid) ~ term for its final, then its mid-term bill. */
    String phoneBills(Request request) {
        List<String> fields = new ArrayList<>();
        for (String term : List.of("FINAL_TERM", "MID_TERM")) {
            for (Bank.Bill bill : bank.bills) {
                if (!bill.phone.isEmpty() && Bank.mobile(bill.phone).equals(Bank.mobile(request.field(0))) && bill.term.equals(term)) {
                    fields.addAll(List.of(bill.phone, bill.billId, bill.paymentId, String.valueOf(bill.paid ? 0 : bill.amount()), bill.term));
                }
            }
        }
        if (fields.size() != 10) {
            return request.error("F", "قبضی برای این شماره یافت نشد");
        }
        return request.ok(String.join("~", fields));
    }

    /** card ~ pin2 ~ cvv2 ~ expiry ~ bill id ~ payment id: reference. */
    String payPhoneBill(Request request, boolean login) {
        Bank.Card card = card(request.field(0));
        String refused = refuse(request, card, request.field(1), request.field(2), request.field(3), login);
        Bank.Bill bill = bank.bill(request.field(4), request.field(5));
        if (refused == null && (bill == null || bill.paid)) {
            refused = request.error("F", bill == null ? "قبض یافت نشد" : "قبض قبلا پرداخت شده است");
        }
        if (refused == null) {
            refused = debit(request, card, bill.amount(), "پرداخت قبض تلفن همراه " + bill.phone);
        }
        if (refused != null) {
            return refused;
        }
        bill.paid = true;
        return request.ok(reference());
    }

    // ------------------------------------------------------------------ charity

    /** card (or "-"): charity code ~ name ~ code per charity. */
    String charityList(Request request) {
        List<String> fields = new ArrayList<>();
        for (Charity charity : bank.cardServices.charities) {
            fields.addAll(List.of(charity.charityCode, charity.name, charity.code));
        }
        return request.ok(String.join("~", fields));
    }

    /** charity code ~ code ~ amount ~ card ~ cvv2 ~ pin2 ~ expiry: date-time ~ charity ~ reference. */
    String charityTransfer(Request request, boolean login) {
        Bank.Card card = card(request.field(3));
        String refused = refuse(request, card, request.field(5), request.field(4), request.field(6), login);
        Charity charity = null;
        for (Charity candidate : bank.cardServices.charities) {
            if (candidate.charityCode.equals(request.field(0))) {
                charity = candidate;
            }
        }
        if (refused == null && charity == null) {
            refused = request.error("F", "موسسه خیریه نامعتبر است");
        }
        if (refused == null) {
            refused = debit(request, card, amount(request.field(2)), "کمک به " + charity.name);
        }
        if (refused != null) {
            return refused;
        }
        return request.ok(now() + "~" + charity.name + "~" + reference());
    }

    // ------------------------------------------------------------------ card management

    /** card ~ pin2 ~ cvv2 ~ expiry ~ new pin2. */
    String changePin(Request request, boolean login) {
        Bank.Card card = card(request.field(0));
        String refused = refuse(request, card, request.field(1), request.field(2), request.field(3), login);
        if (refused != null) {
            return refused;
        }
        if (!request.field(4).matches("\\d{5,12}")) {
            return request.error("F", "رمز جدید نامعتبر است");
        }
        card.pin2 = request.field(4);
        return request.ok("true");
    }

    /** card ~ (fixed values): blocking a card asks for no PIN, as for a lost card. */
    String block(Request request, boolean login) {
        if (login && !request.session.loggedIn) {
            return notLoggedIn(request);
        }
        Bank.Card card = card(request.field(0));
        if (card == null) {
            return request.error("F", "شماره کارت نامعتبر است");
        }
        card.active = false;
        return request.ok("true");
    }

    /** national code ~ card: "true" when the card is that customer's. */
    String checkOwner(Request request) {
        Bank.Card card = card(request.field(1));
        Bank.Customer customer = bank.byNationalCode(request.field(0));
        if (card == null || customer == null || !customer.cards.contains(card)) {
            return request.error("NOT_MATCHING_NATIONAL_CODE_AND_CARD_NUMBER", "the card is not this customer's");
        }
        return request.ok("true");
    }

    // ------------------------------------------------------------------ gift cards

    /** mobile: the catalogue JSON; setting giftcard.server.url names the image server in it. */
    String giftCardInfo(Request request) {
        ObjectNode catalogue = bank.cardServices.giftCards.deepCopy();
        String images = System.getProperty("giftcard.server.url");
        if (images != null) {
            catalogue.put("fileServerUrl", images);
        }
        return request.ok(catalogue.toString());
    }

    /** image ~ font ~ text ~ category ~ amount ~ align ~ colour ~ top ~ left: the gift card's QR code text. */
    String saveGiftCard(Request request) {
        boolean font = false, image = false;
        for (JsonNode known : bank.cardServices.giftCards.path("fontInfoResponseList")) {
            font |= known.path("fontId").asText().equals(request.field(1));
        }
        for (JsonNode category : bank.cardServices.giftCards.path("categoryAndImageResponseList")) {
            for (JsonNode id : category.path("imageIds")) {
                image |= category.path("giftCardCategory").path("categoryId").asText().equals(request.field(3))
                        && id.asText().equals(request.field(0));
            }
        }
        long amount = amount(request.field(4));
        if (!font || !image || amount <= 0) {
            return request.error("F", "اطلاعات کارت هدیه نامعتبر است");
        }
        return request.ok("GIFT-" + request.field(3) + "-" + request.field(0) + "-" + amount + "-" + digits(8));
    }

    /** card ~ process type ~ amount ~ reason: a dynamic PIN goes by SMS to the card holder's mobile. */
    String sendOtp(Request request, boolean login) {
        if (login && !request.session.loggedIn) {
            return notLoggedIn(request);
        }
        Bank.Card card = card(request.field(0));
        if (card == null) {
            return request.error("F", "شماره کارت نامعتبر است");
        }
        String pin = digits(6);
        bank.dynamicPins.put(card.number, new String[]{pin, String.valueOf(System.currentTimeMillis())});
        server.sendSms(Bank.mobile(owner(card).mobile), "رمز پویا " + request.field(3) + ": " + pin);
        return request.ok("true");
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Null when the card may be used: it exists and is active, the PIN is its second PIN or a live
     * dynamic PIN (then used up), and CVV2 and expiry (when asked for) match. Else the error reply.
     */
    private String refuse(Request request, Bank.Card card, String pin, String cvv2, String expiry, boolean login) {
        if (login && !request.session.loggedIn) {
            return notLoggedIn(request);
        }
        if (card == null) {
            return request.error("F", "شماره کارت نامعتبر است");
        }
        if (!card.active) {
            return request.error("F", "کارت مسدود است");
        }
        if (!bank.pinMatches(card, pin)) {
            return request.error("F", "رمز دوم کارت نادرست است");
        }
        if (cvv2 != null && (!cvv2.equals(card.cvv2) || !expiry.equals(card.expiry))) {
            return request.error("F", "اطلاعات کارت نادرست است");
        }
        return null;
    }

    private static String notLoggedIn(Request request) {
        return request.error("INVALID_SESSION", "not logged in");
    }

    /** Takes the amount from the card's deposit; the error reply when it is not there. */
    private String debit(Request request, Bank.Card card, long amount, String description) {
        Bank.Deposit deposit = deposit(card);
        if (amount <= 0) {
            return request.error("F", "مبلغ نامعتبر است");
        }
        if (deposit.availableBalance < amount) {
            return request.error("F", "موجودی کافی نیست");
        }
        deposit.balance -= amount;
        deposit.availableBalance -= amount;
        card.transactions.add(move(-amount, description));
        return null;
    }

    private void credit(Bank.Card card, long amount, String description) {
        Bank.Deposit deposit = deposit(card);
        deposit.balance += amount;
        deposit.availableBalance += amount;
        card.transactions.add(move(amount, description));
    }

    private static Move move(long amount, String description) {
        Move move = new Move();
        move.amount = amount;
        move.date = now();
        move.type = description;
        return move;
    }

    private Bank.Card card(String number) {
        for (Bank.Customer customer : bank.customers) {
            for (Bank.Card card : customer.cards) {
                if (card.number.equals(number.replace("-", ""))) {
                    return card;
                }
            }
        }
        return null;
    }

    private Bank.Customer owner(Bank.Card card) {
        for (Bank.Customer customer : bank.customers) {
            if (customer.cards.contains(card)) {
                return customer;
            }
        }
        return null;
    }

    private Bank.Deposit deposit(Bank.Card card) {
        for (Bank.Deposit deposit : owner(card).deposits) {
            if (deposit.number.equals(card.depositNumber)) {
                return deposit;
            }
        }
        throw new IllegalStateException("card " + card.number + " has no deposit");
    }

    private Bank.Customer depositOwner(String number) {
        for (Bank.Customer customer : bank.customers) {
            for (Bank.Deposit deposit : customer.deposits) {
                if (deposit.number.equals(number) && deposit.active) {
                    return customer;
                }
            }
        }
        return null;
    }

    private Operator operatorOf(String mobile) {
        String number = "0" + Bank.mobile(mobile);
        for (Operator operator : bank.cardServices.operators) {
            for (String prefix : operator.prefixes) {
                if (number.length() == 11 && number.startsWith(prefix)) {
                    return operator;
                }
            }
        }
        return null;
    }

    private static long amount(String text) {
        String digits = text.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private String reference() {
        return String.valueOf(nextReference++);
    }

    private String digits(int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append(random.nextInt(10));
        }
        return text.toString();
    }

    /** Now as the bank shows it: Jalali "yyyy/MM/dd HH:mm:ss". */
    static String now() {
        Calendar now = Calendar.getInstance();
        int[] jalali = Bank.jalali(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        return String.format(Locale.US, "%04d/%02d/%02d %02d:%02d:%02d", jalali[0], jalali[1], jalali[2],
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
    }
}
