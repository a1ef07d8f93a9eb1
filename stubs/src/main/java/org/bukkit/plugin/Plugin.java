// Stand-in for the Paper server API: only the members that EvviLix calls, not the real server.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {

    File getDataFolder();

    Server getServer();

    Logger getLogger();

    void onEnable();

    void onDisable();
}
