package standin.bank;

// Stands in for the command server's account-settings and address-book commands: CHANGE_PASSWORD,
// CHANGE_USERNAME, SEND_FEEDBACK, SHEBA and PUBLIC_SHEBA (a deposit's IBAN and owner), CHECK_CARD_OWNER
// and CARD_LIST; each answered in the reply format the app's handler parses.

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

final class HomeCommands {

    /** The bank's code inside its IBANs (the app's own-bank entry in DialogHelper's table). */
    static final String BANK_CODE = "061";

    private final Bank bank;
    /** Comments sent with SEND_FEEDBACK: username, mobile, comment, e-mail. */
    final List<String[]> feedback = new ArrayList<>();

    private HomeCommands(Bank bank) {
        this.bank = bank;
    }

    static void register(CommandTable table, Bank bank) {
        HomeCommands commands = new HomeCommands(bank);
        table.add("04", commands::changePassword);
        table.add("80", commands::changeUsername);
        table.add("82", commands::sendFeedback);
        table.add("06", request -> commands.sheba(request, true));
        table.add("51", request -> commands.sheba(request, false));
        // CHECK_CARD_OWNER (l3) and CARD_LIST (19) are CardCommands'.
    }

    /** old password ~ new password. */
    String changePassword(Request request) {
        if (!request.session.loggedIn) {
            return request.error("INVALID_SESSION", "not logged in");
        }
        Bank.Customer customer = request.session.customer;
        if (!customer.password.equals(request.field(0))) {
            return request.error("AUTHENTICATION_ERR", "wrong password");
        }
        customer.password = request.field(1);
        return request.ok("true");
    }

    /** old username ~ new username; a username another customer has is refused. */
    String changeUsername(Request request) {
        if (!request.session.loggedIn) {
            return request.error("INVALID_SESSION", "not logged in");
        }
        Bank.Customer customer = request.session.customer;
        if (!customer.username.equals(request.field(0))) {
            return request.error("AUTHENTICATION_ERR", "wrong username");
        }
        for (Bank.Customer other : bank.customers) {
            if (other != customer && other.username.equals(request.field(1))) {
                return request.error("F", "this username is taken");
            }
        }
        customer.username = request.field(1);
        return request.ok("true");
    }

    /** username ~ mobile ~ comment ~ e-mail. */
    String sendFeedback(Request request) {
        if (!request.session.loggedIn) {
            return request.error("INVALID_SESSION", "not logged in");
        }
        if (request.field(2).isEmpty()) {
            return request.error("INVALID_MESSAGE", "empty comment");
        }
        feedback.add(new String[]{request.field(0), request.field(1), request.field(2), request.field(3)});
        return request.ok("true");
    }

    /** deposit number: its IBAN ~ its owner's name. SHEBA needs a login, PUBLIC_SHEBA does not. */
    String sheba(Request request, boolean loggedInOnly) {
        if (loggedInOnly && !request.session.loggedIn) {
            return request.error("INVALID_SESSION", "not logged in");
        }
        for (Bank.Customer customer : bank.customers) {
            for (Bank.Deposit deposit : customer.deposits) {
                if (deposit.number.equals(request.field(0))) {
                    return request.ok(iban(deposit.number) + "~" + customer.name);
                }
            }
        }
        return request.error("F", "no deposit with this number");
    }

    /** IR + check digits (ISO 13616, mod 97) + bank code + the deposit number in 19 digits. */
    static String iban(String depositNumber) {
        String bban = BANK_CODE + String.format("%019d", new BigInteger(depositNumber));
        int check = 98 - new BigInteger(bban + "1827" + "00").mod(BigInteger.valueOf(97)).intValue();
        return String.format("IR%02d%s", check, bban);
    }

    /** national code ~ card number: true when the card is one of that customer's. */
    String checkCardOwner(Request request) {
        Bank.Customer owner = bank.byNationalCode(request.field(0));
        if (owner != request.session.customer) {
            owner = null;
        }
        if (owner != null) {
            for (Bank.Card card : owner.cards) {
                if (card.number.equals(request.field(1))) {
                    return request.ok("true");
                }
            }
        }
        return request.error("NOT_MATCHING_NATIONAL_CODE_AND_CARD_NUMBER", "the card is not this customer's");
    }

    /** The customer's cards: number ~ holder's name ~ state ("فعال" active, "مسدود" blocked) each. */
    String cardList(Request request) {
        if (!request.session.loggedIn) {
            return request.error("INVALID_SESSION", "not logged in");
        }
        Bank.Customer customer = request.session.customer;
        List<String> parts = new ArrayList<>();
        for (Bank.Card card : customer.cards) {
            parts.add(card.number);
            parts.add(customer.name);
            parts.add(card.active ? "فعال" : "مسدود");
        }
        return request.ok(String.join("~", parts));
    }
}
