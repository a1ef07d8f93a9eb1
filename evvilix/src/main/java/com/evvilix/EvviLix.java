/*
 * Plugin entry point that sets up the rank system on enable and saves its data on disable.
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
        // Set before anything else so that getInstance works for the code started below.
        instance = this;
        getLogger().info("Custom Ranks initializing...");

        // Ranks and player data are loaded from the plugin folder before the listeners and
        // commands are registered.
        RankManager.getInstance().init(getDataFolder());
        getServer().getPluginManager().registerEvents(new JoinLeaveHandler(), this);
        getServer().getPluginManager().registerEvents(new TabListSync(), this);
        getServer().getPluginManager().registerEvents(new ChatFormatter(), this);
        RankCommands.register(this);
        TabListSync.startPingUpdater();

        getLogger().info("Custom Ranks loaded - " + RankManager.getInstance().getRanksSortedByTier().size() + " ranks registered");
    }

    @Override
    public void onDisable() {
        // Persist rank data, then drop the static reference.
        RankManager.getInstance().saveAll();
        instance = null;
    }
}
