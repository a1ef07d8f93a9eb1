// Stand-in for the Paper server: a plain host that loads plug-ins and lets a console act as players. Not the real server.
package standin;

import net.kyori.adventure.text.Component;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

/** The server console: it has every permission. */
public class StandinConsole implements ConsoleCommandSender {

    private final StandinServer server;

    StandinConsole(StandinServer server) {
        this.server = server;
    }

    @Override
    public void sendMessage(Component message) {
        server.print("console", message);
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }
}
