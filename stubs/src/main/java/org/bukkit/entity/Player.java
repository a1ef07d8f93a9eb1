// Stand-in for the Paper server API: only the members that EvviLix calls, not the real server.
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {

    UUID getUniqueId();

    int getPing();

    void playerListName(Component name);
}
