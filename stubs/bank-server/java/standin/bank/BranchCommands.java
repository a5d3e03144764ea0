package standin.bank;

// Stands in for the command server's branch and NFC commands: the branch list (FETCH_BRANCHES), nearest
// branches to a location, search by name, by province and city, a branch's details, its services' bookable
// times and reservations, and the NFC card commands (NFC_REGISTER and NFC_KEY_EXCHANGE for a second mobile
// number, its city cards, and a payment token for a customer's own card). Branches, regions and city cards
// come from bank.json ("branches", "provinces", "cities", "nfcCityCards"); reservations, NFC registrations
// and tokens live in memory. Each reply has the format the app's handler parses.

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BranchCommands {

    /** How many branches a nearest-branch reply lists. */
    static final int NEAREST_COUNT = 3;

    public static final class Branch {
        public int id, code, provinceId, cityId, reservationDaysInterval;
        public String name, address, phone, fax, zip, provinceName, cityName;
        public double latitude, longitude;
        public boolean active;
        public List<String> equipments = new ArrayList<>();
        public List<Schedule> schedules = new ArrayList<>();
        public List<Service> services = new ArrayList<>();
    }

    /** Opening hours on one day of the week (a java.time.DayOfWeek name). */
    public static final class Schedule {
        public String day, dayName, start, end;
    }

    /** A service that can be booked: its turns are these hours on each of the branch's reservation days. */
    public static final class Service {
        public int id, capacity;
        public String name;
        public List<String> hours = new ArrayList<>();
    }

    public static final class Region {
        public int id, provinceId;
        public String name;
    }

    /** A city card (a transport card) held under a mobile number; the server gives its payment token. */
    public static final class CityCard {
        public String mobile, number, expiry;
    }

    private final Bank bank;
    private final BankServer server;
    private final SecureRandom random = new SecureRandom();
    private final ObjectMapper json = new ObjectMapper();
    /** Booked places per service and turn ("serviceId|jalali turn"). */
    private final Map<String, Integer> booked = new HashMap<>();
    /** NFC registrations of a second mobile number waiting for its code, by that number. */
    private final Map<String, String> nfcCodes = new HashMap<>();
    /** Mobile numbers each device (by its own number) proved it holds, for their city cards. */
    private final Map<String, List<String>> nfcMobiles = new HashMap<>();
    private int reservationNo = 100000;

    private BranchCommands(Bank bank, BankServer server) {
        this.bank = bank;
        this.server = server;
    }

    static void register(CommandTable table, Bank bank, BankServer server) {
        BranchCommands commands = new BranchCommands(bank, server);
        table.add("61", commands::fetchBranches);
        table.add("49", commands::nearestBranches);
        table.add("69", commands::branchDetail);
        table.add("a1", commands::searchBranches);
        table.add("25", commands::provinces);
        table.add("26", commands::cities);
        table.add("27", commands::cityBranches);
        table.add("a5", commands::bookableTimes);
        table.add("a2", commands::reserve);
        table.add("86", commands::nfcRegister);
        table.add("87", commands::nfcKeyExchange);
        table.add("88", commands::nfcCityCards);
        table.add("09", commands::nfcToken);
    }

    /** Seven fields per branch: zip ~ tel ~ city ~ fax ~ code ~ address ~ name. */
    String fetchBranches(Request request) {
        List<String> fields = new ArrayList<>();
        for (Branch branch : bank.branches) {
            if (branch.active) {
                fields.add(branch.zip + "~" + branch.phone + "~" + branch.cityName + "~" + branch.fax + "~" + branch.code
                        + "~" + branch.address + "~" + branch.name);
            }
        }
        return request.ok(String.join("~", fields));
    }

    /** latitude ~ longitude: the nearest active branches, nearest first, as {"body": [...]}. */
    String nearestBranches(Request request) {
        double latitude = Double.parseDouble(request.field(0));
        double longitude = Double.parseDouble(request.field(1));
        List<Branch> nearest = new ArrayList<>();
        for (Branch branch : bank.branches) {
            if (branch.active) {
                nearest.add(branch);
            }
        }
        nearest.sort(Comparator.comparingDouble(b -> Math.hypot(b.latitude - latitude, (b.longitude - longitude) * Math.cos(Math.toRadians(latitude)))));
        return request.ok(body(nearest.subList(0, Math.min(NEAREST_COUNT, nearest.size()))));
    }

    /** A keyword found in a branch's name, city or address. */
    String searchBranches(Request request) {
        String keyword = request.field(0).trim().toLowerCase(Locale.ROOT);
        List<Branch> found = new ArrayList<>();
        for (Branch branch : bank.branches) {
            if (!keyword.isEmpty() && (branch.name + " " + branch.cityName + " " + branch.address).toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(branch);
            }
        }
        return request.ok(body(found));
    }

    String provinces(Request request) {
        return request.ok(regions(bank.provinces, -1));
    }

    /** provinceId: its cities. */
    String cities(Request request) {
        return request.ok(regions(bank.cities, Integer.parseInt(request.field(0))));
    }

    /** cityId: the city's branches. */
    String cityBranches(Request request) {
        int cityId = Integer.parseInt(request.field(0));
        List<Branch> found = new ArrayList<>();
        for (Branch branch : bank.branches) {
            if (branch.cityId == cityId) {
                found.add(branch);
            }
        }
        return request.ok(body(found));
    }

    /** branchCode ~ branchId: services, equipment, this week's opening hours and pictures (none kept). */
    String branchDetail(Request request) {
        Branch branch = branch(Integer.parseInt(request.field(0)), Integer.parseInt(request.field(1)));
        if (branch == null) {
            return request.error("F", "branch not found");
        }
        ObjectNode detail = json.createObjectNode();
        ArrayNode services = detail.putArray("services");
        for (Service service : branch.services) {
            services.addObject().put("Name", service.name).put("BranchServiceID", service.id);
        }
        ArrayNode equipments = detail.putArray("equipments");
        for (String equipment : branch.equipments) {
            equipments.addObject().put("Name", equipment);
        }
        ArrayNode schedules = detail.putArray("schedules");
        for (Schedule schedule : branch.schedules) {
            LocalDate day = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.valueOf(schedule.day)));
            schedules.addObject().put("DayDate", day + "T00:00:00").put("DayOfWeekName", schedule.dayName)
                    .put("StartTime", schedule.start).put("EndTime", schedule.end);
        }
        detail.putArray("base64Pictures");
        return request.ok(detail.toString());
    }

    /**
     * branchServiceId ~ date (yyyy-MM-dd): the service's turns on the branch's reservation days after that
     * date that still have room, as {"status": 1, "body": [...]}.
     */
    String bookableTimes(Request request) {
        Service service = service(request.field(0));
        if (service == null) {
            return request.error("F", "service not found");
        }
        ObjectNode reply = json.createObjectNode().put("status", 1);
        ArrayNode body = reply.putArray("body");
        LocalDate from = LocalDate.parse(request.field(1).substring(0, 10));
        for (String[] turn : turns(service, from)) {
            int count = booked.getOrDefault(service.id + "|" + turn[0], 0);
            if (count < service.capacity) {
                body.addObject().put("JalaliReservationAvailableTurn", turn[0]).put("ReservationCount", count)
                        .put("ReservationAvailableTurn", turn[1]).putNull("ResultMessage");
            }
        }
        return request.ok(reply.toString());
    }

    /** branchServiceId ~ Jalali turn: books one place for the device's customer, before login too; the text to show. */
    String reserve(Request request) {
        Service service = service(request.field(0));
        String turn = request.field(1);
        boolean offered = false;
        for (String[] bookable : service == null ? new ArrayList<String[]>() : turns(service, LocalDate.now())) {
            offered |= bookable[0].equals(turn);
        }
        if (!offered) {
            return request.error("F", "This turn is not offered.");
        }
        int count = booked.getOrDefault(service.id + "|" + turn, 0);
        if (count >= service.capacity) {
            return request.error("F", "This turn is fully booked.");
        }
        booked.put(service.id + "|" + turn, count + 1);
        Branch branch = branchOf(service);
        return request.ok("Booked: " + service.name + ", " + branch.name + ", " + turn + ". Tracking code " + (++reservationNo));
    }

    /** mobile: a second number's NFC registration; its code goes to that number by SMS. */
    String nfcRegister(Request request) {
        String mobile = Bank.mobile(request.field(0));
        String code = String.format("%06d", random.nextInt(1000000));
        nfcCodes.put(mobile, code);
        server.sendSms(mobile, "NFC activation code: " + code);
        return request.ok("true");
    }

    /** mobile ~ code: the device now holds that number for its city cards. */
    String nfcKeyExchange(Request request) {
        String mobile = Bank.mobile(request.field(0));
        if (!request.field(1).equals(nfcCodes.get(mobile))) {
            return request.error("AUTHENTICATION_ERR", "wrong activation code");
        }
        nfcCodes.remove(mobile);
        nfcMobiles.computeIfAbsent(request.mobile, m -> new ArrayList<>()).add(mobile);
        return request.ok("true");
    }

    /** mobile: three fields per city card of that number: number ~ expiry (YYMM) ~ payment token. */
    String nfcCityCards(Request request) {
        String mobile = Bank.mobile(request.field(0));
        if (!mobile.equals(request.mobile) && !nfcMobiles.getOrDefault(request.mobile, new ArrayList<>()).contains(mobile)) {
            return request.error("MISMATCH_MOBILE_NO", "this number is not registered on this device");
        }
        List<String> fields = new ArrayList<>();
        for (CityCard card : bank.nfcCityCards) {
            if (Bank.mobile(card.mobile).equals(mobile)) {
                fields.add(card.number + "~" + card.expiry + "~" + token(card.number));
            }
        }
        return request.ok(String.join("~", fields));
    }

    /** cardNumber ~ mobile: a payment token for one of the logged-in customer's own cards: token ~ expiry. */
    String nfcToken(Request request) {
        if (request.session == null || !request.session.loggedIn) {
            return request.error("INVALID_SESSION", "not logged in");
        }
        for (Bank.Card card : request.session.customer.cards) {
            if (card.number.equals(request.field(0)) && card.active) {
                return request.ok(token(card.number) + "~" + card.expiry);
            }
        }
        return request.error("NOT_MATCHING_NATIONAL_CODE_AND_CARD_NUMBER", "not this customer's card");
    }

    /** A fresh payment token standing for the card at a reader. */
    private String token(String cardNumber) {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            token.append(Integer.toHexString(random.nextInt(16)).toUpperCase(Locale.ROOT));
        }
        return token.toString();
    }

    private String body(List<Branch> branches) {
        ObjectNode reply = json.createObjectNode();
        ArrayNode body = reply.putArray("body");
        for (Branch branch : branches) {
            ObjectNode item = body.addObject().put("ID", branch.id).put("Name", branch.name).put("Latitude", branch.latitude)
                    .put("Longitude", branch.longitude).put("BranchCode", branch.code).put("CityID", branch.cityId)
                    .put("ProvinceID", branch.provinceId).put("Address", branch.address).put("PhoneNumber", branch.phone)
                    .put("CityName", branch.cityName).put("ProvinceName", branch.provinceName).put("IsActive", branch.active)
                    .put("ReservationDaysInterval", String.valueOf(branch.reservationDaysInterval));
            ArrayNode services = item.putArray("services");
            for (Service service : branch.services) {
                services.addObject().put("Name", service.name).put("BranchServiceID", service.id);
            }
        }
        return reply.toString();
    }

    private static String regions(List<Region> regions, int provinceId) {
        ObjectNode reply = new ObjectMapper().createObjectNode();
        ArrayNode body = reply.putArray("body");
        for (Region region : regions) {
            if (provinceId < 0 || region.provinceId == provinceId) {
                ObjectNode item = body.addObject().put("ID", region.id).put("Name", region.name);
                if (provinceId >= 0) {
                    item.put("ProvinceID", region.provinceId);
                }
            }
        }
        return reply.toString();
    }

    private Branch branch(int code, int id) {
        for (Branch branch : bank.branches) {
            if (branch.code == code && branch.id == id) {
                return branch;
            }
        }
        return null;
    }

    private Service service(String id) {
        for (Branch branch : bank.branches) {
            for (Service service : branch.services) {
                if (String.valueOf(service.id).equals(id)) {
                    return service;
                }
            }
        }
        return null;
    }

    private Branch branchOf(Service service) {
        for (Branch branch : bank.branches) {
            if (branch.services.contains(service)) {
                return branch;
            }
        }
        return null;
    }

    /** The service's turns on the days after the given one, within the branch's reservation days: {Jalali text, ISO time}. */
    private List<String[]> turns(Service service, LocalDate from) {
        List<String[]> turns = new ArrayList<>();
        for (int day = 1; day <= branchOf(service).reservationDaysInterval; day++) {
            LocalDate date = from.plusDays(day);
            int[] jalali = Bank.jalali(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
            for (String hour : service.hours) {
                turns.add(new String[]{String.format(Locale.US, "%04d/%02d/%02d %s", jalali[0], jalali[1], jalali[2], hour),
                        date + "T" + hour + ":00"});
            }
        }
        return turns;
    }
}
