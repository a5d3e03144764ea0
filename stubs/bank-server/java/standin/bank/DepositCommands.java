package standin.bank;

// Stands in for the command server's deposit side: balances, statements and details of deposits,
// deposit kinds, the services list, transfers (single, batch and scheduled) with their validation and the security
// ticket sent by SMS, PAYA (single, batch, scheduled, statement, cancel) and SATNA transfers with the
// Sheba/IBAN owner inquiries and the transfer reasons, bill and mobile-bill payment from a deposit (the
// bank's bills, the same ones the card services pay; their inquiries are CardCommands'), the
// deposits' second password, cheque books, cheque status and registration, Sayad cheque inquiry, deposited
// cheques, facilities (list, detail, owner, payment) and credit files (list, bills, card operations,
// payment). Each reply is computed from bank.json's data and the request, in the field layout the app's
// handler for that command parses; money commands move money and record it in the deposits' statements.

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class DepositCommands {

    /** How long a security ticket stays good, as the app's two-minute timer says. */
    static final long TICKET_LIFETIME_MS = 2 * 60 * 1000;
    /** The PAYA statuses; a transfer still "ready" can be cancelled (the app's R.string.ready_paya). */
    static final String PAYA_READY = "آماده ارسال", PAYA_CANCELLED = "لغو شده";
    static final String CHEQUE_UNUSED = "استفاده نشده", CHEQUE_RETURNED = "برگشتی", CHEQUE_REGISTERED = "ثبت شده";

    private final Bank bank;
    private final BankServer server;
    private final Random random = new Random();
    private final Map<String, Ticket> tickets = new HashMap<>();
    private long lastReference = 100000;

    private DepositCommands(Bank bank, BankServer server) {
        this.bank = bank;
        this.server = server;
    }

    static void register(CommandTable table, Bank bank, BankServer server) {
        DepositCommands c = new DepositCommands(bank, server);
        table.add("31", c::balance);
        table.add("30", c::statement);
        table.add("37", c::details);
        table.add("97", c::depositKinds);
        table.add("g2", c::services);
        table.add("96", c::transferLimits);
        table.add("34", c::validateTransfer);
        table.add("i1", c::generateTicket);
        table.add("i3", request -> c.transfer(request, false));
        table.add("i2", request -> c.transfer(request, true));
        table.add("i6", c::batchTransfer);
        table.add("i7", c::batchTransfer);
        table.add("i8", request -> c.scheduledTransfer(request, false));
        table.add("i9", request -> c.scheduledTransfer(request, true));
        table.add("89", c::scheduledStatement);
        table.add("d5", c::reasons);
        table.add("h9", c::shebaOwner);
        table.add("b8", c::shebaOwner);
        table.add("i4", request -> c.paya(request, false));
        table.add("i5", request -> c.paya(request, true));
        table.add("j3", request -> c.batchPaya(request, false));
        table.add("j2", request -> c.batchPaya(request, true));
        table.add("j4", request -> c.scheduledPaya(request, false));
        table.add("j1", request -> c.scheduledPaya(request, true));
        table.add("k1", c::satna);
        table.add("47", c::payaStatement);
        table.add("48", c::cancelPaya);
        table.add("j5", request -> c.payBill(request, false));
        table.add("j6", request -> c.payBill(request, true));
        table.add("c4", c::payMobileBill);
        table.add("f8", c::changeSecondPassword);
        table.add("71", c::chequeBooks);
        table.add("72", c::chequeStatus);
        table.add("21", c::registerCheque);
        table.add("c9", c::sayadInquiry);
        table.add("76", c::depositedCheques);
        table.add("91", c::facilities);
        table.add("83", c::facilityDetail);
        table.add("a8", c::facilityOwner);
        table.add("93", c::payFacility);
        table.add("63", c::creditFiles);
        table.add("77", c::creditFileBills);
        table.add("78", c::creditCardOperations);
        table.add("79", c::payCreditFile);
        // The bill inquiry (l4) and the mobile bill list (b9), which the deposit screens send too, are
        // CardCommands'; the Sheba screen's code (06) is HomeCommands'.
    }

    // ---------------------------------------------------------------- deposits

    /** deposit → depNo ~ date time ~ balance ~ available balance. */
    String balance(Request request) {
        Bank.Deposit deposit = own(request, request.field(0));
        if (deposit == null) {
            return notOwn(request);
        }
        return request.ok(deposit.number + "~" + today() + " " + now() + "~" + deposit.balance + "~" + deposit.availableBalance);
    }

    /** deposit ~ from ~ to (Jalali, " " for open) → per move: date ~ ±amount ~ type ~ balance after ~ description. */
    String statement(Request request) {
        Bank.Deposit deposit = own(request, request.field(0));
        if (deposit == null) {
            return notOwn(request);
        }
        String from = request.field(1).trim(), to = request.field(2).trim();
        List<String> rows = new ArrayList<>();
        for (Move move : deposit.statement) {
            if ((from.isEmpty() || move.date.compareTo(from) >= 0) && (to.isEmpty() || move.date.compareTo(to) <= 0)) {
                rows.add(move.date + " " + move.time + "~" + (move.amount < 0 ? "" : "+") + move.amount + "~" + move.type
                        + "~" + move.balance + "~" + move.description);
            }
        }
        return request.ok(String.join("~", rows));
    }

    /** deposit → depNo ~ opened ~ matures ~ branch ~ status ~ type ~ ownership. */
    String details(Request request) {
        Bank.Deposit d = own(request, request.field(0));
        if (d == null) {
            return notOwn(request);
        }
        return request.ok(d.number + "~" + d.openedOn + "~" + d.maturesOn + "~" + d.branch + "~" + (d.active ? "فعال" : "غیرفعال")
                + "~" + d.type + "~" + d.ownerType);
    }

    /** mobile → per kind: kind ~ name ~ finance rate (percent) ~ currency. */
    String depositKinds(Request request) {
        List<String> rows = new ArrayList<>();
        for (Kind kind : bank.depositServices.depositKinds) {
            rows.add(kind.kind + "~" + kind.name + "~" + kind.rate + "~" + kind.currency);
        }
        return loggedIn(request) ? request.ok(String.join("~", rows)) : notLoggedIn(request);
    }

    /** mobile → per service: name ~ needs the second password ~ needs a ticket. */
    String services(Request request) {
        List<String> rows = new ArrayList<>();
        for (Service service : bank.depositServices.services) {
            rows.add(service.name + "~" + service.hasPassword + "~" + service.hasTicket);
        }
        return loggedIn(request) ? request.ok(String.join("~", rows)) : notLoggedIn(request);
    }

    /**
     * " " → the customer's transfer limits in the bank's 56-field layout: PAYA minimum at 16, daily, monthly
     * and per-transfer maximum at 25, 27 and 28; SATNA per-transfer, monthly and daily maximum at 47, 48, 55.
     */
    String transferLimits(Request request) {
        if (!loggedIn(request)) {
            return notLoggedIn(request);
        }
        Catalog limits = bank.depositServices;
        String[] fields = new String[56];
        java.util.Arrays.fill(fields, "0");
        fields[16] = String.valueOf(limits.transferMinimum);
        fields[25] = String.valueOf(limits.dailyMaximum);
        fields[27] = String.valueOf(limits.monthlyMaximum);
        fields[28] = String.valueOf(limits.transferMaximum);
        fields[47] = String.valueOf(limits.satnaMaximum);
        fields[48] = String.valueOf(limits.satnaMonthlyMaximum);
        fields[55] = String.valueOf(limits.satnaDailyMaximum);
        return request.ok(String.join("~", fields));
    }

    // ---------------------------------------------------------------- transfers between deposits

    /** destination deposit → its owner's name. */
    String validateTransfer(Request request) {
        if (!loggedIn(request)) {
            return notLoggedIn(request);
        }
        Bank.Customer owner = ownerOf(request.field(0));
        return owner == null ? request.error("F", "سپرده مقصد یافت نشد") : request.ok(owner.name);
    }

    /** amount ~ IBAN|DEPOSIT ~ destination ~ source ~ transfer type: the ticket goes to the customer's phone by SMS. */
    String generateTicket(Request request) {
        Bank.Customer customer = customer(request);
        if (customer == null) {
            return notLoggedIn(request);
        }
        if (own(request, request.field(3)) == null) {
            return notOwn(request);
        }
        Ticket ticket = new Ticket();
        ticket.code = String.format("%06d", random.nextInt(1000000));
        ticket.source = request.field(3);
        ticket.destination = request.field(2).replace("-", "");
        ticket.amount = amount(request.field(0));
        tickets.put(request.mobile, ticket);
        server.sendSms(request.mobile, "Security ticket: " + ticket.code);
        return request.ok("true");
    }

    /**
     * deposit ~ amount ~ IRR ~ destination ~ source description ~ destination description [~ second password]
     * [~ ticket|null] → deposit ~ amount ~ destination ~ date time ~ balance ~ destination owner ~ reference.
     */
    String transfer(Request request, boolean withPassword) {
        Bank.Deposit source = own(request, request.field(0));
        if (source == null) {
            return notOwn(request);
        }
        String ticket = withPassword ? request.field(7) : request.field(6);
        String refusal = checkService(request, "normalTransfer", withPassword ? request.field(6) : null, ticket,
                source.number, request.field(3), amount(request.field(1)));
        if (refusal != null) {
            return refusal;
        }
        long amount = amount(request.field(1));
        Bank.Deposit destination = deposit(request.field(3));
        refusal = checkAmount(request, source, amount, bank.depositServices.transferMinimum, bank.depositServices.transferMaximum);
        if (refusal != null) {
            return refusal;
        }
        if (destination == null || destination == source) {
            return request.error("F", "سپرده مقصد یافت نشد");
        }
        String description = request.field(4).trim().isEmpty() ? "انتقال به " + destination.number : request.field(4).trim();
        move(source, -amount, "انتقال", description);
        move(destination, amount, "انتقال", request.field(5).trim().isEmpty() ? "انتقال از " + source.number : request.field(5).trim());
        return request.ok(source.number + "~" + amount + "~" + destination.number + "~" + today() + " " + now() + "~"
                + source.balance + "~" + ownerOf(destination.number).name + "~" + reference());
    }

    /** deposit ~ second password|null ~ ticket|null ~ (destination ~ amount)* → reference. */
    String batchTransfer(Request request) {
        Bank.Deposit source = own(request, request.field(0));
        if (source == null) {
            return notOwn(request);
        }
        long total = 0;
        List<Bank.Deposit> destinations = new ArrayList<>();
        List<Long> amounts = new ArrayList<>();
        for (int i = 3; i + 1 < request.fields.length; i += 2) {
            Bank.Deposit destination = deposit(request.field(i));
            long amount = amount(request.field(i + 1));
            if (destination == null || destination == source) {
                return request.error("F", "سپرده مقصد یافت نشد: " + request.field(i));
            }
            destinations.add(destination);
            amounts.add(amount);
            total += amount;
        }
        String refusal = checkService(request, "batchTransfer", request.field(1), request.field(2), source.number,
                destinations.isEmpty() ? "" : destinations.get(0).number, amounts.isEmpty() ? 0 : amounts.get(0));
        if (refusal == null) {
            refusal = checkAmount(request, source, total, bank.depositServices.transferMinimum, bank.depositServices.dailyMaximum);
        }
        if (refusal != null) {
            return refusal;
        }
        String reference = reference();
        for (int i = 0; i < destinations.size(); i++) {
            move(source, -amounts.get(i), "انتقال گروهی", "انتقال گروهی " + reference + " به " + destinations.get(i).number);
            move(destinations.get(i), amounts.get(i), "انتقال گروهی", "انتقال گروهی از " + source.number);
        }
        return request.ok(reference);
    }

    /**
     * amount ~ destination ~ deposit ~ start date ~ term length ~ count ~ D|W|M [~ second password] ~ null:
     * the schedule is kept for the scheduled-transfer statement → amount ~ deposit ~ destination ~ start ~ reference.
     */
    String scheduledTransfer(Request request, boolean withPassword) {
        Bank.Deposit source = own(request, request.field(2));
        if (source == null) {
            return notOwn(request);
        }
        long amount = amount(request.field(0));
        String refusal = checkService(request, "autoTransfer", withPassword ? request.field(7) : null, null, source.number,
                request.field(1), amount);
        if (refusal == null) {
            refusal = checkAmount(request, source, amount, bank.depositServices.transferMinimum, bank.depositServices.transferMaximum);
        }
        if (refusal != null) {
            return refusal;
        }
        if (deposit(request.field(1)) == null) {
            return request.error("F", "سپرده مقصد یافت نشد");
        }
        Scheduled schedule = new Scheduled();
        schedule.serial = reference();
        schedule.source = source.number;
        schedule.destination = request.field(1);
        schedule.amount = amount;
        schedule.start = request.field(3);
        schedule.termLength = request.field(4);
        schedule.count = Integer.parseInt(request.field(5).trim());
        schedule.termType = request.field(6);
        schedule.registeredOn = today();
        request.session.customer.scheduledTransfers.add(schedule);
        return request.ok(amount + "~" + source.number + "~" + schedule.destination + "~" + schedule.start + "~" + schedule.serial);
    }

    /**
     * "89" → per schedule: deposit ~ serial ~ done ~ start ~ end ~ status ~ count ~ active ~ registered ~ unknown ~
     * failed ~ pending ~ destination and amount.
     */
    String scheduledStatement(Request request) {
        Bank.Customer customer = customer(request);
        if (customer == null) {
            return notLoggedIn(request);
        }
        List<String> rows = new ArrayList<>();
        for (Scheduled s : customer.scheduledTransfers) {
            rows.add(s.source + "~" + s.serial + "~0~" + s.start + "~" + s.end() + "~فعال~" + s.count + "~true~" + s.registeredOn
                    + "~0~0~" + s.count + "~انتقال " + s.amount + " ریال به " + s.destination);
        }
        return request.ok(String.join("~", rows));
    }

    // ---------------------------------------------------------------- PAYA and SATNA

    /** mobile → per reason: code ~ title. */
    String reasons(Request request) {
        List<String> rows = new ArrayList<>();
        for (Reason reason : bank.depositServices.reasons) {
            rows.add(reason.code + "~" + reason.title);
        }
        return loggedIn(request) ? request.ok(String.join("~", rows)) : notLoggedIn(request);
    }

    /** Sheba (INQUIRY_SHEBA_NUMBER: ~ pay id) → the account owner's name. */
    String shebaOwner(Request request) {
        if (!loggedIn(request)) {
            return notLoggedIn(request);
        }
        String owner = shebaOwnerName(request.field(0));
        return owner == null ? request.error("F", "شماره شبا یافت نشد") : request.ok(owner);
    }

    /**
     * deposit ~ owner ~ Sheba ~ amount ~ description [~ second password] ~ reason ~ pay id|null ~ ticket|null
     * → PAYA status ~ reference ~ amount ~ date time.
     */
    String paya(Request request, boolean withPassword) {
        Bank.Deposit source = own(request, request.field(0));
        if (source == null) {
            return notOwn(request);
        }
        int at = withPassword ? 6 : 5;
        long amount = amount(request.field(3));
        String refusal = checkService(request, "achNormalTransfer", withPassword ? request.field(5) : null, request.field(at + 2),
                source.number, request.field(2), amount);
        if (refusal == null) {
            refusal = checkPaya(request, source, request.field(2), amount);
        }
        if (refusal != null) {
            return refusal;
        }
        Paya paya = payaOut(source, request.field(2), request.field(1), amount, request.field(4));
        return request.ok(paya.status + "~" + paya.reference + "~" + amount + "~" + today() + " " + now());
    }

    /**
     * deposit [~ second password] ~ reason ~ ticket|null ~ (owner ~ Sheba ~ amount ~ pay id|null)* → reference ~ status.
     */
    String batchPaya(Request request, boolean withPassword) {
        Bank.Deposit source = own(request, request.field(0));
        if (source == null) {
            return notOwn(request);
        }
        int rows = withPassword ? 4 : 3;
        long total = 0;
        for (int i = rows; i + 3 < request.fields.length; i += 4) {
            total += amount(request.field(i + 2));
        }
        String refusal = checkService(request, "achBatchTransfer", withPassword ? request.field(1) : null, request.field(rows - 1),
                source.number, request.field(rows + 1), amount(request.field(rows + 2)));
        for (int i = rows; refusal == null && i + 3 < request.fields.length; i += 4) {
            refusal = shebaOwnerName(request.field(i + 1)) == null ? request.error("F", "شماره شبا یافت نشد: " + request.field(i + 1)) : null;
        }
        if (refusal == null) {
            refusal = checkAmount(request, source, total, bank.depositServices.transferMinimum, bank.depositServices.dailyMaximum);
        }
        if (refusal != null) {
            return refusal;
        }
        String reference = reference();
        for (int i = rows; i + 3 < request.fields.length; i += 4) {
            payaOut(source, request.field(i + 1), request.field(i), amount(request.field(i + 2)), "پایای گروهی " + reference);
        }
        return request.ok(reference + "~" + PAYA_READY);
    }

    /**
     * deposit ~ Sheba ~ owner ~ amount [~ second password] ~ reason ~ ticket|null ~ dates ~ pay ids: one PAYA per
     * date, kept as ready → reference ~ status ~ Sheba ~ count ~ currency.
     */
    String scheduledPaya(Request request, boolean withPassword) {
        Bank.Deposit source = own(request, request.field(0));
        if (source == null) {
            return notOwn(request);
        }
        int dates = withPassword ? 7 : 6;
        long amount = amount(request.field(3));
        List<String> dateList = new ArrayList<>();
        for (int i = dates; i < request.fields.length && request.field(i).matches("\\d{4}/\\d{2}/\\d{2}"); i++) {
            dateList.add(request.field(i));
        }
        String refusal = checkService(request, "achAutoTransfer", withPassword ? request.field(4) : null, request.field(dates - 1),
                source.number, request.field(1), amount);
        if (refusal == null) {
            refusal = dateList.isEmpty() ? request.error("F", "تاریخی برای انتقال داده نشده است") : checkPaya(request, source, request.field(1), amount);
        }
        if (refusal != null) {
            return refusal;
        }
        String reference = reference();
        for (String date : dateList) {
            Paya paya = new Paya();
            paya.reference = reference();
            paya.sheba = request.field(1);
            paya.owner = request.field(2);
            paya.amount = amount;
            paya.description = "پایای زمان بندی شده " + reference + " برای " + date;
            paya.status = PAYA_READY;
            paya.registeredOn = today();
            paya.confirmedOn = date;
            source.payas.add(paya);
        }
        return request.ok(reference + "~" + PAYA_READY + "~" + request.field(1) + "~" + dateList.size() + "~ریال");
    }

    /**
     * deposit ~ IBAN ~ amount ~ second password ~ ticket ~ name ~ name ~ description ~ reason ~ pay id|null
     * → reference ~ amount ~ date time.
     */
    String satna(Request request) {
        Bank.Deposit source = own(request, request.field(0));
        if (source == null) {
            return notOwn(request);
        }
        long amount = amount(request.field(2));
        String refusal = checkService(request, "rtgsTransfer", request.field(3), request.field(4), source.number, request.field(1), amount);
        if (refusal == null) {
            refusal = shebaOwnerName(request.field(1)) == null ? request.error("F", "شماره شبا یافت نشد") : null;
        }
        if (refusal == null) {
            refusal = checkAmount(request, source, amount, bank.depositServices.satnaMinimum, bank.depositServices.satnaMaximum);
        }
        if (refusal != null) {
            return refusal;
        }
        String reference = reference();
        move(source, -amount, "ساتنا", "ساتنا " + reference + " به " + request.field(1));
        credit(request.field(1), amount, "ساتنا از " + source.number);
        return request.ok(reference + "~" + amount + "~" + today() + " " + now());
    }

    /** deposit → per PAYA: description ~ reference ~ status ~ transfer date ~ registration date. */
    String payaStatement(Request request) {
        Bank.Deposit deposit = own(request, request.field(0));
        if (deposit == null) {
            return notOwn(request);
        }
        List<String> rows = new ArrayList<>();
        for (Paya paya : deposit.payas) {
            rows.add(paya.description + "~" + paya.reference + "~" + paya.status + "~" + paya.confirmedOn + "~" + paya.registeredOn);
        }
        return request.ok(String.join("~", rows));
    }

    /** reference → a ready PAYA is cancelled and its amount goes back to the deposit. */
    String cancelPaya(Request request) {
        Bank.Customer customer = customer(request);
        if (customer == null) {
            return notLoggedIn(request);
        }
        for (Bank.Deposit deposit : customer.deposits) {
            for (Paya paya : deposit.payas) {
                if (paya.reference.equals(request.field(0))) {
                    if (!PAYA_READY.equals(paya.status)) {
                        return request.error("F", "این انتقال پایا قابل لغو نیست");
                    }
                    paya.status = PAYA_CANCELLED;
                    if (paya.paid) {
                        move(deposit, paya.amount, "برگشت پایا", "لغو پایا " + paya.reference);
                    }
                    return request.ok("true");
                }
            }
        }
        return request.error("F", "انتقال پایا یافت نشد");
    }

    // ---------------------------------------------------------------- bills

    /**
     * deposit ~ bill id ~ pay id [~ second password] → reference ~ amount ~ foreign title (the type code) ~ bill id ~
     * title ~ type ~ cycle ~ date ~ file code ~ pay id.
     */
    String payBill(Request request, boolean withPassword) {
        Bank.Deposit source = own(request, request.field(0));
        if (source == null) {
            return notOwn(request);
        }
        String refusal = withPassword ? checkSecondPassword(request, request.field(3)) : null;
        Bank.Bill bill = bank.bill(request.field(1), request.field(2));
        if (refusal == null && bill == null) {
            refusal = request.error("F", "قبض یافت نشد");
        }
        if (refusal == null) {
            refusal = bill.paid ? request.error("F", "این قبض قبلا پرداخت شده است") : checkAmount(request, source, bill.amount(), 1, Long.MAX_VALUE);
        }
        if (refusal != null) {
            return refusal;
        }
        String reference = reference();
        bill.paid = true;
        move(source, -bill.amount(), "پرداخت قبض", "قبض " + bill.billId);
        return request.ok(reference + "~" + bill.amount() + "~" + bill.type + "~" + bill.billId + "~" + bill.title + "~" + bill.type + "~"
                + bill.paymentId.substring(Math.max(0, bill.paymentId.length() - 5), Math.max(0, bill.paymentId.length() - 3)) + "~"
                + today() + " " + now() + "~" + bill.billId.substring(0, Math.min(8, bill.billId.length())) + "~" + bill.paymentId);
    }

    /** deposit ~ bill id ~ pay id ~ second password → reference. */
    String payMobileBill(Request request) {
        Bank.Deposit source = own(request, request.field(0));
        if (source == null) {
            return notOwn(request);
        }
        String refusal = request.field(3).trim().isEmpty() ? null : checkSecondPassword(request, request.field(3));
        Bank.Bill bill = bank.bill(request.field(1), request.field(2));
        if (refusal == null && bill == null) {
            refusal = request.error("F", "قبض یافت نشد");
        }
        if (refusal == null) {
            refusal = bill.paid ? request.error("F", "این قبض قبلا پرداخت شده است") : checkAmount(request, source, bill.amount(), 1, Long.MAX_VALUE);
        }
        if (refusal != null) {
            return refusal;
        }
        bill.paid = true;
        move(source, -bill.amount(), "پرداخت قبض", "قبض تلفن همراه " + bill.phone);
        return request.ok(reference());
    }

    /** old ~ new second password. */
    String changeSecondPassword(Request request) {
        Bank.Customer customer = customer(request);
        if (customer == null) {
            return notLoggedIn(request);
        }
        if (!request.field(0).equals(customer.secondPassword)) {
            return request.error("F", "رمز دوم فعلی نادرست است");
        }
        if (request.field(1).length() < 8) {
            return request.error("F", "رمز دوم جدید باید دست کم ۸ رقم باشد");
        }
        customer.secondPassword = request.field(1);
        return request.ok("true");
    }

    // ---------------------------------------------------------------- cheques

    /** deposit → per cheque book: number ~ unused ~ used ~ returned. */
    String chequeBooks(Request request) {
        Bank.Deposit deposit = own(request, request.field(0));
        if (deposit == null) {
            return notOwn(request);
        }
        List<String> rows = new ArrayList<>();
        for (ChequeBook book : deposit.chequeBooks) {
            int unused = 0, returned = 0;
            for (Cheque cheque : book.cheques) {
                unused += CHEQUE_UNUSED.equals(cheque.status) ? 1 : 0;
                returned += CHEQUE_RETURNED.equals(cheque.status) ? 1 : 0;
            }
            rows.add(book.number + "~" + unused + "~" + (book.cheques.size() - unused - returned) + "~" + returned);
        }
        return rows.isEmpty() ? request.error("F", "برای این سپرده دسته چکی صادر نشده است") : request.ok(String.join("~", rows));
    }

    /** deposit ~ book → per cheque: number ~ status ~ amount ~ description ~ date ~ status change date. */
    String chequeStatus(Request request) {
        ChequeBook book = chequeBook(request, request.field(0), request.field(1));
        if (book == null) {
            return request.error("F", "دسته چک یافت نشد");
        }
        List<String> rows = new ArrayList<>();
        for (Cheque c : book.cheques) {
            rows.add(c.number + "~" + c.status + "~" + c.amount + "~" + blank(c.description) + "~" + blank(c.date) + "~" + blank(c.changeDate));
        }
        return request.ok(String.join("~", rows));
    }

    /** cheque ~ deposit ~ amount ~ due date ~ comment: an unused cheque is registered with them. */
    String registerCheque(Request request) {
        Bank.Deposit deposit = own(request, request.field(1));
        if (deposit == null) {
            return notOwn(request);
        }
        for (ChequeBook book : deposit.chequeBooks) {
            for (Cheque cheque : book.cheques) {
                if (cheque.number.equals(request.field(0))) {
                    if (!CHEQUE_UNUSED.equals(cheque.status)) {
                        return request.error("F", "این چک قبلا استفاده شده است");
                    }
                    cheque.status = CHEQUE_REGISTERED;
                    cheque.amount = amount(request.field(2));
                    cheque.date = request.field(3);
                    cheque.description = request.field(4).trim();
                    cheque.changeDate = today();
                    return request.ok("true");
                }
            }
        }
        return request.error("F", "شماره چک در دسته چک های این سپرده نیست");
    }

    /** deposit ~ Sayad id ~ second password → description ~ IBAN ~ first ~ last ~ person ~ person status ~ status text; the fee is taken. */
    String sayadInquiry(Request request) {
        Bank.Deposit deposit = own(request, request.field(0));
        if (deposit == null) {
            return notOwn(request);
        }
        String refusal = checkSecondPassword(request, request.field(2));
        if (refusal != null) {
            return refusal;
        }
        for (SayadCheque c : bank.depositServices.sayadCheques) {
            if (c.id.equals(request.field(1))) {
                refusal = checkAmount(request, deposit, bank.depositServices.sayadFee, 1, Long.MAX_VALUE);
                if (refusal != null) {
                    return refusal;
                }
                move(deposit, -bank.depositServices.sayadFee, "کارمزد", "استعلام چک صیادی " + c.id);
                return request.ok(c.description + "~" + c.iban + "~" + c.firstName + "~" + c.lastName + "~" + c.personName + "~"
                        + c.personStatus + "~" + c.statusDescription);
            }
        }
        return request.error("F", "شناسه صیادی یافت نشد");
    }

    /** deposit → per cheque: passed ~ registered ~ due ~ number ~ amount ~ deposit ~ status ~ type ~ bank. */
    String depositedCheques(Request request) {
        Bank.Deposit deposit = own(request, request.field(0));
        if (deposit == null) {
            return notOwn(request);
        }
        List<String> rows = new ArrayList<>();
        for (DepositedCheque c : deposit.depositedCheques) {
            rows.add(c.passDate + "~" + c.registerDate + "~" + c.dueDate + "~" + c.number + "~" + c.amount + "~" + deposit.number
                    + "~" + c.status + "~" + c.type + "~" + c.bank);
        }
        return request.ok(String.join("~", rows));
    }

    // ---------------------------------------------------------------- facilities

    /** deposit ("" for all) → per facility: amount ~ installments ~ remaining ~ number. */
    String facilities(Request request) {
        Bank.Customer customer = customer(request);
        if (customer == null) {
            return notLoggedIn(request);
        }
        List<String> rows = new ArrayList<>();
        for (Facility f : customer.facilities) {
            if (request.field(0).trim().isEmpty() || f.depositNumber.equals(request.field(0))) {
                rows.add(f.amount + "~" + f.installments.size() + "~" + f.remaining() + "~" + f.number);
            }
        }
        return rows.isEmpty() ? request.error("F", "تسهیلاتی یافت نشد") : request.ok(String.join("~", rows));
    }

    /**
     * number ~ status ~ first only ~ last only ~ page size ~ page → pages ~ paid ~ unpaid ~ total ~ matured unpaid ~
     * discount ~ auto-pay deposit ~ auto-pay status, then per installment: paid ~ penalty ~ unpaid ~ pay date ~ status.
     */
    String facilityDetail(Request request) {
        Facility f = facility(request.field(0));
        Bank.Customer customer = customer(request);
        if (customer == null) {
            return notLoggedIn(request);
        }
        if (f == null || !customer.facilities.contains(f)) {
            return request.error("F", "تسهیلات یافت نشد");
        }
        int size = Integer.parseInt(request.field(4).trim()), page = Integer.parseInt(request.field(5).trim());
        int paid = 0;
        long matured = 0;
        for (Installment i : f.installments) {
            paid += i.unpaid() == 0 ? 1 : 0;
            matured += i.dueDate.compareTo(today()) <= 0 ? i.unpaid() : 0;
        }
        StringBuilder body = new StringBuilder((f.installments.size() + size - 1) / size + "~" + paid + "~" + (f.installments.size() - paid)
                + "~" + f.amount + "~" + matured + "~" + f.discount + "~" + f.depositNumber + "~" + (f.autoPay ? "فعال" : "غیرفعال"));
        for (int n = page * size; n < Math.min(f.installments.size(), (page + 1) * size); n++) {
            Installment i = f.installments.get(n);
            body.append('~').append(i.paid).append('~').append(i.penalty).append('~').append(i.unpaid()).append('~').append(i.payDate)
                    .append('~').append(i.unpaid() == 0 ? "پرداخت شده" : "پرداخت نشده");
        }
        return request.ok(body.toString());
    }

    /** facility number → number ~ amount ~ remaining ~ installments ~ owner's name. */
    String facilityOwner(Request request) {
        if (!loggedIn(request)) {
            return notLoggedIn(request);
        }
        for (Bank.Customer customer : bank.customers) {
            for (Facility f : customer.facilities) {
                if (f.number.equals(request.field(0))) {
                    return request.ok(f.number + "~" + f.amount + "~" + f.remaining() + "~" + f.installments.size() + "~" + customer.name);
                }
            }
        }
        return request.error("F", "تسهیلات یافت نشد");
    }

    /** facility ~ amount ~ deposit: pays the installments in order → reference ~ name ~ amount ~ currency ~ status. */
    String payFacility(Request request) {
        Bank.Deposit source = own(request, request.field(2));
        if (source == null) {
            return notOwn(request);
        }
        Facility f = facility(request.field(0));
        if (f == null) {
            return request.error("F", "تسهیلات یافت نشد");
        }
        long amount = amount(request.field(1));
        String refusal = amount > f.remaining() ? request.error("F", "مبلغ از بدهی تسهیلات بیشتر است") : checkAmount(request, source, amount, 1, Long.MAX_VALUE);
        if (refusal != null) {
            return refusal;
        }
        move(source, -amount, "قسط تسهیلات", "پرداخت تسهیلات " + f.number);
        long left = amount;
        for (Installment i : f.installments) {
            long part = Math.min(left, i.unpaid());
            if (part > 0) {
                i.paid += part;
                i.payDate = today();
                left -= part;
            }
        }
        return request.ok(reference() + "~" + f.name + "~" + amount + "~ریال~" + (f.remaining() == 0 ? "تسویه شده" : "جاری"));
    }

    // ---------------------------------------------------------------- credit files

    /** status (ALL, ACTIVE, ...) → per file: credit ~ status ~ - ~ opened ~ expires ~ number ~ limit. */
    String creditFiles(Request request) {
        Bank.Customer customer = customer(request);
        if (customer == null) {
            return notLoggedIn(request);
        }
        List<String> rows = new ArrayList<>();
        for (CreditFile f : customer.creditFiles) {
            if (request.field(0).equals("ALL") || request.field(0).equals(f.status)) {
                rows.add(f.amount + "~" + f.status + "~-~" + f.openedOn + "~" + f.expiresOn + "~" + f.number + "~" + f.limit);
            }
        }
        return request.ok(String.join("~", rows));
    }

    /**
     * file ~ opened from ~ opened to ~ closed from ~ closed to ~ period status ~ settlement → per bill: amount ~
     * period status ~ settlement ~ start ~ end ~ deadline ~ bill id.
     */
    String creditFileBills(Request request) {
        CreditFile file = creditFile(request, request.field(0));
        if (file == null) {
            return request.error("F", "پرونده اعتباری یافت نشد");
        }
        List<String> rows = new ArrayList<>();
        for (CreditBill b : file.bills) {
            if (within(b.start, request.field(1), request.field(2)) && within(b.end, request.field(3), request.field(4))
                    && (request.field(5).equals("ALL") || request.field(5).equals(b.periodStatus))
                    && (request.field(6).equals("ALL") || request.field(6).equals(b.settlement()))) {
                rows.add(b.amount + "~" + b.periodStatus + "~" + b.settlement() + "~" + b.start + "~" + b.end + "~" + b.deadline + "~" + b.billId);
            }
        }
        return request.ok(String.join("~", rows));
    }

    /** from amount ~ to amount ~ from date ~ to date ~ bill id → per operation: amount ~ fee ~ reference ~ trace ~ recipient ~ place ~ date ~ type. */
    String creditCardOperations(Request request) {
        Bank.Customer customer = customer(request);
        if (customer == null) {
            return notLoggedIn(request);
        }
        for (CreditFile file : customer.creditFiles) {
            for (CreditBill b : file.bills) {
                if (b.billId.equals(request.field(4))) {
                    List<String> rows = new ArrayList<>();
                    for (Operation o : b.operations) {
                        if ((request.field(0).isEmpty() || o.amount >= amount(request.field(0))) && (request.field(1).isEmpty() || o.amount <= amount(request.field(1)))
                                && within(o.date, request.field(2), request.field(3))) {
                            rows.add(o.amount + "~" + o.fee + "~" + o.reference + "~" + o.trace + "~" + o.recipient + "~" + o.place + "~" + o.date + "~" + o.type);
                        }
                    }
                    return request.ok(String.join("~", rows));
                }
            }
        }
        return request.error("F", "صورتحساب یافت نشد");
    }

    /** file ~ deposit ~ amount ~ whole debt ~ from the file's own deposit → amount paid. */
    String payCreditFile(Request request) {
        CreditFile file = creditFile(request, request.field(0));
        if (file == null) {
            return request.error("F", "پرونده اعتباری یافت نشد");
        }
        Bank.Deposit source = own(request, Boolean.parseBoolean(request.field(4)) ? file.depositNumber : request.field(1));
        if (source == null) {
            return notOwn(request);
        }
        long debt = 0;
        for (CreditBill b : file.bills) {
            debt += b.unpaid;
        }
        long amount = Boolean.parseBoolean(request.field(3)) ? debt : amount(request.field(2));
        String refusal = amount > debt ? request.error("F", "مبلغ از بدهی پرونده بیشتر است") : checkAmount(request, source, amount, 1, Long.MAX_VALUE);
        if (refusal != null) {
            return refusal;
        }
        move(source, -amount, "پرداخت بدهی", "پرونده اعتباری " + file.number);
        long left = amount;
        for (CreditBill b : file.bills) {
            long part = Math.min(left, b.unpaid);
            b.unpaid -= part;
            left -= part;
        }
        return request.ok(String.valueOf(amount));
    }

    // ---------------------------------------------------------------- rules

    /**
     * The service's second password and ticket, when the bank's services list asks for them. A ticket is issued
     * for one source, destination ("null": any) and amount (for a batch, its first row's).
     */
    private String checkService(Request request, String serviceName, String secondPassword, String ticket, String source,
                                String destination, long amount) {
        Service service = null;
        for (Service s : bank.depositServices.services) {
            service = s.name.equals(serviceName) ? s : service;
        }
        if (service.hasPassword) {
            String refusal = checkSecondPassword(request, secondPassword == null ? "" : secondPassword);
            if (refusal != null) {
                return refusal;
            }
        }
        if (service.hasTicket) {
            Ticket issued = tickets.get(request.mobile);
            if (issued == null || ticket == null || !issued.code.equals(ticket.trim())) {
                return request.error("F", "بلیط امنیتی نادرست است");
            }
            if (System.currentTimeMillis() - issued.issuedAt > TICKET_LIFETIME_MS) {
                return request.error("F", "بلیط امنیتی منقضی شده است");
            }
            boolean anyDestination = issued.destination.equals("null");
            if (!issued.source.equals(source) || !(anyDestination || issued.destination.equals(destination.replace("-", ""))) || issued.amount != amount) {
                return request.error("F", "بلیط امنیتی برای این انتقال صادر نشده است");
            }
            tickets.remove(request.mobile);
        }
        return null;
    }

    private String checkSecondPassword(Request request, String secondPassword) {
        return secondPassword.trim().equals(request.session.customer.secondPassword) ? null : request.error("F", "رمز دوم نادرست است");
    }

    /** The amount within the limits and the deposit's available balance. */
    private String checkAmount(Request request, Bank.Deposit source, long amount, long minimum, long maximum) {
        if (amount < minimum) {
            return request.error("F", "مبلغ کمتر از حداقل مجاز است");
        }
        if (amount > maximum) {
            return request.error("F", "مبلغ بیشتر از سقف مجاز است");
        }
        if (!source.active) {
            return request.error("F", "سپرده فعال نیست");
        }
        return amount > source.availableBalance ? request.error("F", "موجودی کافی نیست") : null;
    }

    private String checkPaya(Request request, Bank.Deposit source, String sheba, long amount) {
        if (shebaOwnerName(sheba) == null) {
            return request.error("F", "شماره شبا یافت نشد");
        }
        return checkAmount(request, source, amount, bank.depositServices.transferMinimum, bank.depositServices.transferMaximum);
    }

    /** A PAYA out of source, ready for the next clearing cycle: the money leaves the deposit now. */
    private Paya payaOut(Bank.Deposit source, String sheba, String owner, long amount, String description) {
        Paya paya = new Paya();
        paya.reference = reference();
        paya.sheba = sheba;
        paya.owner = owner;
        paya.amount = amount;
        paya.description = description.trim().isEmpty() ? "پایا به " + sheba : description.trim();
        paya.status = PAYA_READY;
        paya.registeredOn = today();
        paya.confirmedOn = today();
        paya.paid = true;
        source.payas.add(paya);
        move(source, -amount, "پایا", "پایا " + paya.reference + " به " + sheba);
        return paya;
    }

    /** Money arriving at a Sheba: credited when it is a deposit of this bank. */
    private void credit(String sheba, long amount, String description) {
        for (Bank.Customer customer : bank.customers) {
            for (Bank.Deposit deposit : customer.deposits) {
                if (Bank.iban(deposit.number).equals(sheba)) {
                    move(deposit, amount, "واریز", description);
                }
            }
        }
    }

    // ---------------------------------------------------------------- lookups

    private String shebaOwnerName(String sheba) {
        String iban = (sheba.toUpperCase().startsWith("IR") ? "" : "IR") + sheba.toUpperCase().replace("-", "");
        for (Bank.Customer customer : bank.customers) {
            for (Bank.Deposit deposit : customer.deposits) {
                if (Bank.iban(deposit.number).equals(iban)) {
                    return customer.name;
                }
            }
        }
        for (OtherAccount account : bank.depositServices.otherBankAccounts) {
            if (account.sheba.equals(iban)) {
                return account.firstName + " " + account.lastName;
            }
        }
        return null;
    }

    private Bank.Customer customer(Request request) {
        return request.session != null && request.session.loggedIn ? request.session.customer : null;
    }

    private boolean loggedIn(Request request) {
        return customer(request) != null;
    }

    private static String notLoggedIn(Request request) {
        return request.error("INVALID_SESSION", "not logged in");
    }

    private static String notOwn(Request request) {
        return request.session != null && request.session.loggedIn ? request.error("F", "سپرده متعلق به شما نیست") : notLoggedIn(request);
    }

    /** The logged-in customer's own deposit with this number, or null. */
    private Bank.Deposit own(Request request, String number) {
        Bank.Customer customer = customer(request);
        if (customer != null) {
            for (Bank.Deposit deposit : customer.deposits) {
                if (deposit.number.equals(number.trim())) {
                    return deposit;
                }
            }
        }
        return null;
    }

    private Bank.Deposit deposit(String number) {
        for (Bank.Customer customer : bank.customers) {
            for (Bank.Deposit deposit : customer.deposits) {
                if (deposit.number.equals(number.replace("-", "").trim())) {
                    return deposit;
                }
            }
        }
        return null;
    }

    private Bank.Customer ownerOf(String depositNumber) {
        Bank.Deposit deposit = deposit(depositNumber);
        for (Bank.Customer customer : bank.customers) {
            if (customer.deposits.contains(deposit)) {
                return customer;
            }
        }
        return null;
    }

    private ChequeBook chequeBook(Request request, String depositNumber, String bookNumber) {
        Bank.Deposit deposit = own(request, depositNumber);
        for (ChequeBook book : deposit == null ? new ArrayList<ChequeBook>() : deposit.chequeBooks) {
            if (book.number.equals(bookNumber)) {
                return book;
            }
        }
        return null;
    }

    private Facility facility(String number) {
        for (Bank.Customer customer : bank.customers) {
            for (Facility f : customer.facilities) {
                if (f.number.equals(number.trim())) {
                    return f;
                }
            }
        }
        return null;
    }

    private CreditFile creditFile(Request request, String number) {
        Bank.Customer customer = customer(request);
        for (CreditFile file : customer == null ? new ArrayList<CreditFile>() : customer.creditFiles) {
            if (file.number.equals(number)) {
                return file;
            }
        }
        return null;
    }

    /** A move on a deposit, with the balance after it, in its statement. */
    static void move(Bank.Deposit deposit, long amount, String type, String description) {
        deposit.balance += amount;
        deposit.availableBalance += amount;
        Move move = new Move();
        move.date = today();
        move.time = now().substring(0, 5);
        move.amount = amount;
        move.type = type;
        move.balance = deposit.balance;
        move.description = description;
        deposit.statement.add(move);
    }

    private String reference() {
        return String.valueOf(++lastReference);
    }

    private static long amount(String text) {
        return Long.parseLong(text.replace(",", "").trim());
    }

    private static String blank(String text) {
        return text == null || text.isEmpty() ? "-" : text;
    }

    /** date (Jalali, maybe with a time) between from and to, either of which may be empty. */
    private static boolean within(String date, String from, String to) {
        String day = date.substring(0, 10);
        return (from.trim().isEmpty() || day.compareTo(from.trim()) >= 0) && (to.trim().isEmpty() || day.compareTo(to.trim()) <= 0);
    }

    static String now() {
        return LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    /** Today in the Persian (Jalali) calendar, "yyyy/MM/dd". */
    static String today() {
        return jalali(LocalDate.now());
    }

    static String jalali(LocalDate date) {
        int[] jalali = Bank.jalali(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
        return String.format("%04d/%02d/%02d", jalali[0], jalali[1], jalali[2]);
    }

    // ---------------------------------------------------------------- data (bank.json)

    /** bank.json's "depositServices". */
    public static final class Catalog {
        public List<Service> services = new ArrayList<>();
        public long transferMinimum, transferMaximum, dailyMaximum, monthlyMaximum;
        public long satnaMinimum, satnaMaximum, satnaDailyMaximum, satnaMonthlyMaximum;
        public long sayadFee;
        public List<Reason> reasons = new ArrayList<>();
        public List<Kind> depositKinds = new ArrayList<>();
        public List<OtherAccount> otherBankAccounts = new ArrayList<>();
        public List<SayadCheque> sayadCheques = new ArrayList<>();
    }

    public static final class Service {
        public String name;
        public boolean hasPassword, hasTicket;
    }

    public static final class Reason {
        public String code, title;
    }

    public static final class Kind {
        public String kind, name, rate, currency;
    }

    /** An account at another bank that PAYA and SATNA can reach. */
    public static final class OtherAccount {
        public String sheba, firstName, lastName;
    }

    public static final class SayadCheque {
        public String id, iban, firstName, lastName, description, personName, personStatus, statusDescription;
    }

    /** One line of a deposit's statement; amount is signed, balance is the deposit's balance after it. */
    public static final class Move {
        public String date, time, type, description;
        public long amount, balance;
    }

    public static final class ChequeBook {
        public String number;
        public List<Cheque> cheques = new ArrayList<>();
    }

    public static final class Cheque {
        public String number, status, description, date, changeDate;
        public long amount;
    }

    public static final class DepositedCheque {
        public String passDate, registerDate, dueDate, number, status, type, bank;
        public long amount;
    }

    public static final class Paya {
        public String reference, sheba, owner, description, status, registeredOn, confirmedOn;
        public long amount;
        /** Whether the amount has left the deposit (a scheduled PAYA's has not yet). */
        public boolean paid;
    }

    public static final class Scheduled {
        public String serial, source, destination, start, termLength, termType, registeredOn;
        public long amount;
        public int count;

        /** The date of the last transfer: start plus (count - 1) terms of termLength days, weeks or months. */
        String end() {
            String[] ymd = start.split("/");
            int y = Integer.parseInt(ymd[0]), m = Integer.parseInt(ymd[1]), d = Integer.parseInt(ymd[2]);
            int n = (count - 1) * Integer.parseInt(termLength.trim());
            if (termType.equals("M")) {
                m += n;
            } else {
                d += termType.equals("W") ? 7 * n : n;
                m += (d - 1) / 30;
                d = (d - 1) % 30 + 1;
            }
            y += (m - 1) / 12;
            m = (m - 1) % 12 + 1;
            return String.format("%04d/%02d/%02d", y, m, d);
        }
    }

    public static final class Facility {
        public String number, name, depositNumber;
        public long amount, discount;
        public boolean autoPay;
        public List<Installment> installments = new ArrayList<>();

        long remaining() {
            long left = 0;
            for (Installment i : installments) {
                left += i.unpaid();
            }
            return left;
        }
    }

    public static final class Installment {
        public String dueDate, payDate;
        public long amount, paid, penalty;

        long unpaid() {
            return amount + penalty - paid;
        }
    }

    public static final class CreditFile {
        public String number, status, openedOn, expiresOn, depositNumber;
        public long amount, limit;
        public List<CreditBill> bills = new ArrayList<>();
    }

    public static final class CreditBill {
        public String billId, periodStatus, start, end, deadline;
        public long amount, unpaid;
        public List<Operation> operations = new ArrayList<>();

        String settlement() {
            return unpaid == 0 ? "FULL_SETTLED" : unpaid < amount ? "PARTIAL_SETTLED" : "NO_SETTLED";
        }
    }

    public static final class Operation {
        public String reference, trace, recipient, place, date, type;
        public long amount, fee;
    }

    /** A security ticket sent by SMS for one transfer. */
    static final class Ticket {
        String code, source, destination;
        long amount;
        final long issuedAt = System.currentTimeMillis();
    }
}
