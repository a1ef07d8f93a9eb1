// Stand-in for the Paper server API: only the members that EvviLix calls, not the real server.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

    void registerEvents(Listener listener, Plugin plugin);
}
