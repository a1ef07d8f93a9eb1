/*
 * Sets each online player's tab-list entry to the rank tag, their name or nick, and their ping,
 * colored from the rank and the player's nick settings held by RankManager. Entries are rebuilt
 * when anyone joins, every two seconds by a repeating task, and whenever refreshAllTabLists is
 * called. Players whose rank cannot be found keep their entry unchanged.
 */
package com.evvilix;

import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class TabListSync implements Listener {

    /**
     * Runs on the main thread every 40 ticks (two seconds at 20 ticks per second), starting at
     * once, so the ping shown stays current. Each call schedules one more timer.
     */
    public static void startPingUpdater() {
        EvviLix.getInstance().getServer().getScheduler().runTaskTimer(EvviLix.getInstance(), () -> {
            for (Player player : EvviLix.getInstance().getServer().getOnlinePlayers()) {
                applyTabListName(player);
            }
        }, 0L, 40L);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        applyTabListName(player);
        
        // Also rebuilds every other online player's entry at the moment of the join.
        for (Player other : player.getServer().getOnlinePlayers()) {
            if (!other.equals(player)) {
                applyTabListName(other);
            }
        }
    }

    public static void applyTabListName(Player player) {
        RankManager rm = RankManager.getInstance();
        UUID uuid = player.getUniqueId();
        
        String rankName = rm.getPlayerRank(uuid);
        Rank rank = rm.getRank(rankName);
        
        // A stored rank name with no matching rank (including the default "Spark") leaves the
        // entry unchanged.
        if (rank == null) return;
        
        String nick = rm.getNick(uuid);
        String name = nick != null ? nick : player.getName();
        
        String nickColor = rm.getNickColor(uuid);
        boolean nickGradient = rm.isNickGradient(uuid);
        String nickHex2 = rm.getNickGradientHex2(uuid);
        
        Component tabName = buildTabListComponent(rank, name, nickColor, nickGradient, nickHex2, player.getPing());
        
        player.playerListName(tabName);
    }

    public static void refreshAllTabLists() {
        for (Player player : EvviLix.getInstance().getServer().getOnlinePlayers()) {
            applyTabListName(player);
        }
    }

    /**
     * For the rank tag, two or more listed hexes take precedence over a two-color gradient, which
     * takes precedence over a solid color. The name uses a gradient only when the flag is on and a
     * second hex exists, a solid color when only nickColor is set, and plain text otherwise; it is
     * never bold.
     */
    private static Component buildTabListComponent(Rank rank, String playerName, String nickColor, boolean nickGradient, String nickHex2, int ping) {
        Component rankComp;
        List<String> multiHexes = rank.getGradientHexes();
        if (multiHexes != null && multiHexes.size() >= 2) {
            rankComp = GradientUtil.createMultiGradient("[" + rank.getName() + "]", multiHexes, rank.isBold());
        } else if (rank.isGradient()) {
            rankComp = GradientUtil.createGradient("[" + rank.getName() + "]", rank.getColorHex(), rank.getGradientHex2(), rank.isBold());
        } else {
            rankComp = GradientUtil.createSolidColor("[" + rank.getName() + "]", rank.getColorHex(), rank.isBold());
        }
        
        Component nameComp;
        if (nickColor != null) {
            if (nickGradient && nickHex2 != null) {
                nameComp = GradientUtil.createGradient(playerName, nickColor, nickHex2, false);
            } else {
                nameComp = GradientUtil.createSolidColor(playerName, nickColor, false);
            }
        } else {
            nameComp = Component.text(playerName);
        }
        
        // A ping of 45 appends " [45ms]" in dark gray after the name.
        Component pingComp = Component.text(" [" + ping + "ms]", NamedTextColor.DARK_GRAY);
        
        return rankComp.append(Component.text(" ")).append(nameComp).append(pingComp);
    }
}
