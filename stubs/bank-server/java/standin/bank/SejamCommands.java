package standin.bank;

// Stands in for the command server's Sejam commands (the securities registry behind it): SEJAM_SEND_OTP,
// SEJAM_CHECK_REGISTRATION, SEJAM_GET_USER_INFORMATION, the country, province, city, section, job and bank
// lists, SEJAM_PAYMENT and SEJAM_SEND_PROFILE, each answered in the reply format the app's handler parses
// (app/bank/result2). "e4" also names SEJAM_PERSONAL_INFORMATION and "h4" SEJAM_AGENCY_LIST, which the app never
// sends: those codes serve the country and bank lists. The payment page (payment-test.example) is outside: the
// app opens it with the token SEJAM_PAYMENT gives, and the page returns to the app with that token as its
// orderId, which SEJAM_SEND_PROFILE then presents. Data: bank.json "sejam"; state lives in memory.

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.util.encoders.Hex;

final class SejamCommands {

    /** How long a Sejam code sent by SMS stays good. */
    static final long OTP_LIFETIME_MS = 5 * 60 * 1000;
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** bank.json "sejam": the registration fee, the registry's people and its lookup lists. */
    public static final class Registry {
        public long fee;
        public List<Person> people = new ArrayList<>();
        public List<Item> countries = new ArrayList<>(), provinces = new ArrayList<>(), cities = new ArrayList<>(),
                sections = new ArrayList<>(), jobs = new ArrayList<>(), banks = new ArrayList<>();
    }

    /** A person as the registry knows them; sejamCode is set for someone already registered elsewhere. */
    public static final class Person {
        public String nationalCode, sejamCode;
        /** The identity record as SEJAM_GET_USER_INFORMATION sends it (PersonalInfoResultHandler). */
        public ObjectNode identity;
        /** Set when a paid registration's profile reaches the registry: its ISO date, reference and order id. */
        public String registeredAt, reference, orderId;
    }

    /** A lookup entry; parent is the country of a province, the province of a city, the city of a section. */
    public static final class Item {
        public long id, parent;
        public String name, title;

        String text() {
            return name != null ? name : title;
        }
    }

    private static final class Otp {
        final String code, issuer;
        final long issuedAt = System.currentTimeMillis();

        Otp(String code, String issuer) {
            this.code = code;
            this.issuer = issuer;
        }
    }

    private final Registry registry;
    private final BankServer server;
    private final SecureRandom random = new SecureRandom();
    /** Codes sent and not yet used, and the issuer of each person's last confirmed code, by national code. */
    private final Map<String, Otp> otps = new HashMap<>();
    private final Map<String, String> issuers = new HashMap<>();
    /** Registrations waiting for payment, by token (the payment page's order id). */
    private final Map<String, Person> orders = new HashMap<>();

    private SejamCommands(Registry registry, BankServer server) {
        this.registry = registry;
        this.server = server;
    }

    static void register(CommandTable table, Bank bank, BankServer server) {
        SejamCommands commands = new SejamCommands(bank.sejam, server);
        table.add("e8", request -> commands.loggedIn(request, commands::sendOtp));
        table.add("e9", request -> commands.loggedIn(request, commands::checkRegistration));
        table.add("h5", request -> commands.loggedIn(request, commands::userInformation));
        table.add("e4", request -> commands.loggedIn(request, r -> commands.list(r, commands.registry.countries, -1)));
        table.add("e6", request -> commands.loggedIn(request, r -> commands.list(r, commands.registry.provinces, 0)));
        table.add("e5", request -> commands.loggedIn(request, r -> commands.list(r, commands.registry.cities, 1)));
        table.add("e7", request -> commands.loggedIn(request, r -> commands.list(r, commands.registry.sections, 2)));
        table.add("h3", request -> commands.loggedIn(request, r -> commands.list(r, commands.registry.jobs, -1)));
        table.add("h4", request -> commands.loggedIn(request, r -> commands.list(r, commands.registry.banks, -1)));
        table.add("h8", request -> commands.loggedIn(request, commands::payment));
        table.add("k2", request -> commands.loggedIn(request, commands::sendProfile));
    }

    private String loggedIn(Request request, CommandTable.Command command) throws Exception {
        if (!request.session.loggedIn) {
            return request.error("INVALID_SESSION", "not logged in");
        }
        return command.run(request);
    }

    /** mobile: a Sejam code goes to the customer's phone by SMS; the reply is the registration fee. */
    String sendOtp(Request request) {
        Bank.Customer customer = request.session.customer;
        if (!Bank.mobile(customer.mobile).equals(Bank.mobile(request.field(0)))) {
            return request.error("NOT_MATCHING_NATIONAL_CODE_AND_MOBILE", "not this customer's mobile number");
        }
        Otp otp = new Otp(String.format("%05d", random.nextInt(100000)), hex(8));
        otps.put(customer.nationalCode, otp);
        server.sendSms(Bank.mobile(customer.mobile), "Sejam code: " + otp.code);
        return request.ok(String.valueOf(registry.fee));
    }

    /**
     * mobile ~ nationalCode ~ code. "true" for someone already in Sejam; otherwise "false" ~ code issuer ~ "" ~
     * then "null" while not registered, or the registration's date ~ reference ~ order id once it is.
     */
    String checkRegistration(Request request) {
        Bank.Customer customer = request.session.customer;
        if (!customer.nationalCode.equals(request.field(1)) || !Bank.mobile(customer.mobile).equals(Bank.mobile(request.field(0)))) {
            return request.error("NOT_MATCHING_NATIONAL_CODE_AND_MOBILE", "national code and mobile number do not match");
        }
        Otp otp = otps.get(customer.nationalCode);
        if (otp == null || System.currentTimeMillis() - otp.issuedAt > OTP_LIFETIME_MS || !otp.code.equals(request.field(2))) {
            return request.error("AUTHENTICATION_ERR", "wrong or expired Sejam code");
        }
        otps.remove(customer.nationalCode);
        Person person = person(customer.nationalCode);
        if (person == null) {
            return request.error("F", "no identity record in the registry");
        }
        if (person.sejamCode != null) {
            return request.ok("true");
        }
        issuers.put(customer.nationalCode, otp.issuer);
        String state = person.registeredAt == null ? "null"
                : person.registeredAt + "~" + person.reference + "~" + person.orderId;
        return request.ok("false~" + otp.issuer + "~~" + state);
    }

    /** deposit number: the identity record (JSON) of the deposit's owner, who must be this customer. */
    String userInformation(Request request) {
        Bank.Customer customer = request.session.customer;
        boolean own = false;
        for (Bank.Deposit deposit : customer.deposits) {
            own |= deposit.number.equals(request.field(0));
        }
        Person person = person(customer.nationalCode);
        if (!own || person == null) {
            return request.error("F", "no identity record for this deposit");
        }
        return request.ok(person.identity.toString());
    }

    /** id ~ name pairs of the entries whose parent is the body field at parentField (every entry for -1). */
    String list(Request request, List<Item> items, int parentField) {
        StringBuilder body = new StringBuilder();
        for (Item item : items) {
            if (parentField < 0 || String.valueOf(item.parent).equals(request.field(parentField))) {
                body.append(body.length() == 0 ? "" : "~").append(item.id).append('~').append(item.text());
            }
        }
        return request.ok(body.toString());
    }

    /**
     * mobile ~ "" ~ "" ~ "" ~ false ~ false ~ "" ~ "" ~ the profile (RegistrationRequest JSON): a complete profile
     * of this customer, under the issuer of their confirmed code, gets a payment token.
     */
    String payment(Request request) throws Exception {
        Bank.Customer customer = request.session.customer;
        Person person = person(customer.nationalCode);
        StringBuilder json = new StringBuilder(request.field(8));
        for (int i = 9; i < request.fields.length; i++) {
            json.append('~').append(request.fields[i]);
        }
        JsonNode profile = new ObjectMapper().readTree(json.toString());
        String problem = person == null || person.sejamCode != null || person.registeredAt != null ? "already registered"
                : !profile.path("otpIssuer").asText().equals(issuers.get(customer.nationalCode)) ? "the Sejam code was not confirmed"
                : !profile.path("personInformation").path("nationalCode").asText().equals(customer.nationalCode) ? "another person's identity"
                : problemOf(profile, person);
        if (problem != null) {
            return request.error("F", "profile: " + problem);
        }
        String token = hex(16);
        orders.put(token, person);
        return request.ok(token);
    }

    private String problemOf(JsonNode profile, Person person) {
        // The identity's dates come back as sent (ISO), whatever the calendar the app showed them in.
        if (!profile.path("personInformation").path("birthDate").asText().startsWith(person.identity.path("birthDate").asText().substring(0, 10))) {
            return "birth date";
        }
        JsonNode address = profile.path("connectionInformation");
        Item province = find(registry.provinces, address.path("provinceId").asLong());
        Item city = find(registry.cities, address.path("cityId").asLong());
        Item section = address.path("sectionId").isNull() ? null : find(registry.sections, address.path("sectionId").asLong());
        if (find(registry.countries, address.path("countryId").asLong()) == null || province == null || city == null
                || province.parent != address.path("countryId").asLong() || city.parent != province.id
                || (!address.path("sectionId").isNull() && (section == null || section.parent != city.id))) {
            return "address";
        }
        if (find(registry.jobs, profile.path("jobInformation").path("jobId").asLong()) == null) {
            return "job";
        }
        if (profile.path("financialInformation").isMissingNode() || profile.path("financialInformation").isNull()) {
            return "financial information";
        }
        JsonNode accounts = profile.path("bankAccounts");
        int defaults = 0;
        for (JsonNode account : accounts) {
            if (find(registry.banks, account.path("bankId").asLong()) == null) {
                return "bank account";
            }
            defaults += account.path("isDefault").asBoolean() ? 1 : 0;
        }
        return accounts.size() < 1 || accounts.size() > 2 || defaults != 1 ? "bank accounts" : null;
    }

    /** order id (the payment token): the paid registration reaches the registry; date ~ reference ~ order id. */
    String sendProfile(Request request) {
        String orderId = request.field(0);
        Person person = orders.get(orderId);
        if (person == null || !person.nationalCode.equals(request.session.customer.nationalCode)) {
            return request.error("F", "payment: no such order");
        }
        if (person.registeredAt == null) {
            person.registeredAt = ISO.format(Instant.now());
            person.reference = String.format("%012d", Math.abs(random.nextLong()) % 1_000_000_000_000L);
            person.orderId = orderId;
        }
        return request.ok(person.registeredAt + "~" + person.reference + "~" + person.orderId);
    }

    private Person person(String nationalCode) {
        for (Person person : registry.people) {
            if (person.nationalCode.equals(nationalCode)) {
                return person;
            }
        }
        return null;
    }

    private static Item find(List<Item> items, long id) {
        for (Item item : items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    private String hex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return Hex.toHexString(value);
    }
}
