/*
 * Registers the account handlers on a CommandTable under two-character codes and keeps their state
 * in the shared Bank. registration stores a five-digit code per mobile and sends it by SMS.
 * keyExchange accepts that code for five minutes and turns a 16-byte key into the mobile's
 * session. login marks that session logged in, and the client-info, sync and fingerprint handlers
 * answer INVALID_SESSION until it is. Replies are built with request.ok and request.error from
 * tilde-separated fields.
 */
package standin.bank;

// Stands in for the command server's registration and login commands: REGISTRATION, SHAHKAR_CHECKING,
// KEY_EXCHANGE, LOGIN, LOGIN_SMS, LOGOUT, SAVE_CLIENT_INFO and SYNC_DATA, and ACTIVE_/DEACTIVE_FINGERPRINT,
// which set the key a fingerprint login presents; each answered in the reply format the app's handler parses.

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;

import org.bouncycastle.util.encoders.Hex;

final class AccountCommands {

    /** How long an activation code stays good. */
    static final long ACTIVATION_CODE_LIFETIME_MS = 5 * 60 * 1000;

    private final Bank bank;
    private final BankServer server;
    private final SecureRandom random = new SecureRandom();

    private AccountCommands(Bank bank, BankServer server) {
        this.bank = bank;
        this.server = server;
    }

    static void register(CommandTable table, Bank bank, BankServer server) {
        AccountCommands commands = new AccountCommands(bank, server);
        table.add("RG", commands::registration);
        table.add("SP", commands::shahkarCheck);
        table.add("KG", commands::keyExchange);
        table.add("00", request -> commands.login(request, true));
        table.add("01", request -> commands.login(request, false));
        table.add("03", commands::logout);
        table.add("07", commands::saveClientInfo);
        table.add("08", commands::syncData);
        table.add("f1", commands::activateFingerprint);
        table.add("f2", commands::deactivateFingerprint);
    }

    /** mobile ~ nationalCode ~ device id: a customer's own number gets an activation code by SMS. */
    String registration(Request request) {
        String mobile = Bank.mobile(request.field(0));
        Bank.Customer customer = bank.byNationalCode(request.field(1));
        if (customer == null || !Bank.mobile(customer.mobile).equals(mobile)) {
            return request.error("NOT_MATCHING_NATIONAL_CODE_AND_MOBILE", "national code and mobile number do not match");
        }
        String code = String.format("%05d", random.nextInt(100000));
        bank.registrations.put(mobile, new Bank.Registration(customer, code));
        server.sendSms(mobile, "Activation code: " + code);
        return request.ok(mobile);
    }

    /** mobile ~ nationalCode ~ device id: "true" while this number's device still holds its session key. */
    String shahkarCheck(Request request) {
        String mobile = Bank.mobile(request.field(0));
        Bank.Customer customer = bank.byNationalCode(request.field(1));
        if (customer == null || !Bank.mobile(customer.mobile).equals(mobile)) {
            return request.error("NOT_MATCHING_NATIONAL_CODE_AND_MOBILE", "national code and mobile number do not match");
        }
        Bank.Session session = bank.sessions.get(mobile);
        return request.ok(String.valueOf(session != null && session.customer == customer));
    }

    /** activation code ~ session key (hex) ~ "A" ~ fingerprint off: the key becomes the device's session key. */
    String keyExchange(Request request) {
        Bank.Registration registration = bank.registrations.get(request.mobile);
        if (registration == null || System.currentTimeMillis() - registration.issuedAt > ACTIVATION_CODE_LIFETIME_MS) {
            bank.registrations.remove(request.mobile);
            return request.error("ACTIVATION_CODE_EXPIRED", "the activation code has expired");
        }
        if (!registration.code.equals(request.field(0))) {
            return request.error("AUTHENTICATION_ERR", "wrong activation code");
        }
        byte[] key = Hex.decode(request.field(1));
        if (key.length != 16) {
            return request.error("INVALID_MESSAGE", "bad session key");
        }
        bank.registrations.remove(request.mobile);
        request.session = new Bank.Session(registration.customer, key);
        bank.sessions.put(request.mobile, request.session);
        return request.ok("true");
    }

    /**
     * username ~ password (or the fingerprint key) ~ "A" + SDK + "0". LOGIN answers
     * nationalCode ~ hidden services ~ 7 fields per deposit; LOGIN_SMS nationalCode ~ 5 fields per deposit.
     */
    String login(Request request, boolean online) {
        Bank.Customer customer = request.session.customer;
        String secret = request.viaFingerprint ? customer.fingerprintKey : customer.password;
        if (request.viaFingerprint && secret == null) {
            return request.error("INVALID_FINGERPRINT_TOKEN", "fingerprint login is not active");
        }
        if (!customer.username.equals(request.field(0)) || !secret.equals(request.field(1))) {
            return request.error("AUTHENTICATION_ERR", "wrong username or password");
        }
        request.session.loggedIn = true;
        StringBuilder body = new StringBuilder(customer.nationalCode);
        if (online) {
            body.append('~').append(String.join(",", customer.hiddenServices));
        }
        for (Bank.Deposit deposit : customer.deposits) {
            body.append('~').append(deposit.number).append('~').append(deposit.type).append('~')
                    .append(deposit.ownerType).append('~').append(deposit.withdrawalRight).append('~')
                    .append(deposit.active ? "A" : "I");
            if (online) {
                body.append('~').append(deposit.balance).append('~').append(deposit.availableBalance);
            }
        }
        return request.ok(body.toString());
    }

    String logout(Request request) {
        request.session.loggedIn = false;
        return request.ok("true");
    }

    /** The client's saved destinations as JSON: kept for its next SYNC_DATA. */
    String saveClientInfo(Request request) throws Exception {
        if (!request.session.loggedIn) {
            return request.error("INVALID_SESSION", "not logged in");
        }
        request.session.customer.destinations = (ObjectNode) new ObjectMapper().readTree(String.join("~", request.fields));
        return request.ok("true");
    }

    /** Field 0: {"destination cards", "destination sheba", "destination accounts", "facility"} of {id, title}. */
    String syncData(Request request) {
        if (!request.session.loggedIn) {
            return request.error("INVALID_SESSION", "not logged in");
        }
        return request.ok(request.session.customer.destinations.toString());
    }

    /** mobile ~ old key ("" the first time) ~ new key: the new key stands for the password in fingerprint logins. */
    String activateFingerprint(Request request) {
        Bank.Customer customer = request.session.customer;
        if (!request.session.loggedIn) {
            return request.error("INVALID_SESSION", "not logged in");
        }
        if (customer.fingerprintKey != null && !customer.fingerprintKey.equals(request.field(1))) {
            return request.error("INVALID_FINGERPRINT_TOKEN", "the old fingerprint key does not match");
        }
        customer.fingerprintKey = request.field(2);
        return request.ok("true");
    }

    /** mobile ~ current key: fingerprint login is off again. */
    String deactivateFingerprint(Request request) {
        if (!request.session.loggedIn) {
            return request.error("INVALID_SESSION", "not logged in");
        }
        request.session.customer.fingerprintKey = null;
        return request.ok("true");
    }
}
