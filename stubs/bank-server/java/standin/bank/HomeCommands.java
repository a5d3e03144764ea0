package standin.bank;

// Stands in for the command server's account-settings and address-book commands: CHANGE_PASSWORD,
// CHANGE_USERNAME, SEND_FEEDBACK, SHEBA and PUBLIC_SHEBA (a deposit's IBAN and owner); each answered in
// the reply format the app's handler parses.

import java.util.ArrayList;
import java.util.List;

final class HomeCommands {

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
                    return request.ok(Bank.iban(deposit.number) + "~" + customer.name);
                }
            }
        }
        return request.error("F", "no deposit with this number");
    }
}
