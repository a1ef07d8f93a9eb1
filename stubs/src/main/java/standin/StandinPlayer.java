// Stand-in for the Paper server: a plain host that loads plug-ins and lets a console act as players. Not the real server.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import org.bukkit.Server;
import org.bukkit.entity.Player;

/** An online player in offline mode: the id follows from the name alone. */
public class StandinPlayer implements Player {

    private final StandinServer server;
    private final String name;
    private final UUID id;
    int ping;
    Component listName;

    StandinPlayer(StandinServer server, String name) {
        this.server = server;
        this.name = name;
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.listName = Component.text(name);
    }

    @Override
    public void sendMessage(Component message) {
        server.print(name, message);
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Ignores which permission is asked; unlike Bukkit, a non-op has none.
     */
    @Override
    public boolean hasPermission(String permission) {
        return server.isOp(name);
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public int getPing() {
        return ping;
    }

    @Override
    public void playerListName(Component name) {
        this.listName = name;
    }
}
