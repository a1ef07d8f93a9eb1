/*
 * Bukkit plugin entry point. On enable it publishes a static self-reference, loads rank data from
 * the plugin data folder, registers three listeners and the rank commands, and logs the rank
 * count. On disable it saves all rank data.
 */
package com.evvilix;

import org.bukkit.plugin.java.JavaPlugin;

public class EvviLix extends JavaPlugin {

    private static EvviLix instance;

    public static EvviLix getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        // Set first so code run during setup, such as TabListSync.refreshAllTabLists, can reach
        // the plugin through getInstance.
        instance = this;

        getLogger().info("Custom Ranks initializing...");

        RankManager.getInstance().init(getDataFolder());

        getServer().getPluginManager().registerEvents(new JoinLeaveHandler(), this);
        getServer().getPluginManager().registerEvents(new TabListSync(), this);
        getServer().getPluginManager().registerEvents(new ChatFormatter(), this);

        RankCommands.register(this);

        getLogger().info("Custom Ranks loaded - " + RankManager.getInstance().getRanksSortedByTier().size() + " ranks registered");
    }

    @Override
    public void onDisable() {
        RankManager.getInstance().saveAll();
        instance = null;
    }
}
