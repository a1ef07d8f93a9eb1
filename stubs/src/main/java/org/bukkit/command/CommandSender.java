// Stand-in for the Paper server API: only the members that EvviLix calls, not the real server.
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import org.bukkit.Server;

public interface CommandSender {

    void sendMessage(Component message);

    Server getServer();

    String getName();

    boolean hasPermission(String name);
}
