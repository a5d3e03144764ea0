package standin.bank;

// Stands in for the command server's routing: one handler per command, keyed by the request mode
// (RG/SP/KG) or the command code sent after the version and counter (CG). Each area's Commands class
// registers its commands here.

import java.util.HashMap;
import java.util.Map;

final class CommandTable {

    interface Command {
        String run(Request request) throws Exception;
    }

    private final Map<String, Command> commands = new HashMap<>();

    void add(String key, Command command) {
        if (commands.put(key, command) != null) {
            throw new IllegalStateException("two commands under " + key);
        }
    }

    String run(Request request) throws Exception {
        Command command = commands.get(request.key);
        if (command == null) {
            return request.error("UNKNOWN_ERR", "command " + request.key + " is not served");
        }
        return command.run(request);
    }
}
