/*
 * Builds each player's tab-list name from RankManager data. It shows a colored "[RankName]" prefix
 * followed by the nickname or account name. It is applied on every join and can also be triggered
 * for everyone through refreshAllTabLists.
 */
package com.evvilix;

import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class TabListSync implements Listener {

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        applyTabListName(player);

        // Every join re-applies the names of all other online players too, so each visible entry
        // is rebuilt from current RankManager data.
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
        // If the stored rank name does not resolve to a Rank, the player's existing list name is
        // left unchanged.
        if (rank == null) return;

        String nick = rm.getNick(uuid);
        // A stored nickname takes the place of the account name in both the text and the coloring.
        String name = nick != null ? nick : player.getName();

        String nickColor = rm.getNickColor(uuid);
        boolean nickGradient = rm.isNickGradient(uuid);
        String nickHex2 = rm.getNickGradientHex2(uuid);

        Component tabName = buildTabListComponent(rank, name, nickColor, nickGradient, nickHex2);
        player.playerListName(tabName);
    }

    public static void refreshAllTabLists() {
        for (Player player : EvviLix.getInstance().getServer().getOnlinePlayers()) {
            applyTabListName(player);
        }
    }

    private static Component buildTabListComponent(Rank rank, String playerName, String nickColor, boolean nickGradient, String nickHex2) {
        Component rankComp;
        List<String> multiHexes = rank.getGradientHexes();
        // Order of precedence: a list of two or more gradient stops wins, then the two-color
        // gradient flag, then a solid color. A list with a single hex falls through to the later
        // checks.
        if (multiHexes != null && multiHexes.size() >= 2) {
            rankComp = GradientUtil.createMultiGradient("[" + rank.getName() + "]", multiHexes, rank.isBold());
        } else if (rank.isGradient()) {
            rankComp = GradientUtil.createGradient("[" + rank.getName() + "]", rank.getColorHex(), rank.getGradientHex2(), rank.isBold());
        } else {
            rankComp = GradientUtil.createSolidColor("[" + rank.getName() + "]", rank.getColorHex(), rank.isBold());
        }

        Component nameComp;
        if (nickColor != null) {
            // A gradient nickname needs both the flag and a second hex. With the flag set but
            // nickHex2 null, it falls back to a solid nickColor.
            if (nickGradient && nickHex2 != null) {
                nameComp = GradientUtil.createGradient(playerName, nickColor, nickHex2, false);
            } else {
                nameComp = GradientUtil.createSolidColor(playerName, nickColor, false);
            }
        } else {
            nameComp = Component.text(playerName);
        }

        // The result looks like "[Admin] Steve", with an unstyled single space between the parts.
        return rankComp.append(Component.text(" ")).append(nameComp);
    }
}
