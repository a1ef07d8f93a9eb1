/*
 * Replaces the server's join and quit messages with broadcasts styled from RankManager data, and
 * greets new players privately. Both handlers run at HIGHEST priority and clear the default
 * message. They then build a line from an optional rank tag, the nickname or account name, and
 * either the player's custom text or a yellow default phrase. The join and leave builders repeat
 * the rank and name styling of ChatFormatter, so a change to one should be mirrored in the others.
 */
package com.evvilix;

import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class JoinLeaveHandler implements Listener {

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerJoin(PlayerJoinEvent event) {
        final Player player = event.getPlayer();
        final UUID uuid = player.getUniqueId();
        final RankManager rm = RankManager.getInstance();
        // Read once, before the save below, and reused for both the welcome and the save.
        boolean isNew = rm.isNewPlayer(uuid);

        // Null removes the default join message. HIGHEST priority runs after lower-priority
        // listeners, so any message they set is cleared here.
        event.joinMessage(null);

        if (isNew && rm.getWelcomeMsg() != null) {
            sendWelcomeMessage(player, rm);
        }
        // Data is saved for every new player, whether or not a welcome was sent.
        if (isNew) rm.savePlayerData(uuid);
        sendJoinMessage(player, rm);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Same suppression as on join, followed by the custom leave broadcast.
        event.quitMessage(null);
        sendLeaveMessage(event.getPlayer());
    }

    /**
     * Sent only to the joining player. Empty text sends nothing. A colour is optional, and a
     * gradient needs both the flag and a second hex.
     */
    private void sendWelcomeMessage(Player player, RankManager rm) {
        String msg = rm.getWelcomeMsg();
        if (msg == null || msg.isEmpty()) return;

        String color = rm.getWelcomeMsgColor();
        boolean gradient = rm.isWelcomeMsgGradient();
        String hex2 = rm.getWelcomeMsgGradientHex2();

        Component msgComp;
        if (color != null) {
            if (gradient && hex2 != null) {
                msgComp = GradientUtil.createGradient(msg, color, hex2, false);
            } else {
                msgComp = GradientUtil.createSolidColor(msg, color, false);
            }
        } else {
            msgComp = Component.text(msg);
        }
        player.sendMessage(msgComp);
    }

    /**
     * Assembles and broadcasts the join line. For example, rank Admin, nick Fox and no custom
     * message give "[Admin] Fox joined the server". With custom text "Hi" the result is "[Admin]
     * Fox: Hi".
     */
    private void sendJoinMessage(Player player, RankManager rm) {
        final UUID uuid = player.getUniqueId();
        final String rankName = rm.getPlayerRank(uuid);
        final Rank rank = rm.getRank(rankName);
        final String nick = rm.getNick(uuid);
        final String displayName = nick != null ? nick : player.getName();

        final String customMsg = rm.getJoinMsg(uuid);
        final String customColor = rm.getJoinMsgColor(uuid);
        final boolean customGradient = rm.isJoinMsgGradient(uuid);
        final String customHex2 = rm.getJoinMsgGradientHex2(uuid);

        Component fullMsg = Component.empty();

        // A player whose rank name does not resolve gets no tag and no trailing space.
        if (rank != null) {
            List<String> multiHexes = rank.getGradientHexes();
            Component rankComp;
            // Same precedence as ChatFormatter: two or more listed hexes first, then the gradient
            // flag, then a solid colour.
            if (multiHexes != null && multiHexes.size() >= 2) {
                rankComp = GradientUtil.createMultiGradient("[" + rank.getName() + "]", multiHexes, rank.isBold());
            } else if (rank.isGradient()) {
                rankComp = GradientUtil.createGradient("[" + rank.getName() + "]", rank.getColorHex(), rank.getGradientHex2(), rank.isBold());
            } else {
                rankComp = GradientUtil.createSolidColor("[" + rank.getName() + "]", rank.getColorHex(), rank.isBold());
            }
            fullMsg = fullMsg.append(rankComp).append(Component.text(" "));
        }

        String nickColor = rm.getNickColor(uuid);
        boolean nickGradient = rm.isNickGradient(uuid);
        String nickHex2 = rm.getNickGradientHex2(uuid);
        Component nameComp;
        if (nickColor != null) {
            if (nickGradient && nickHex2 != null) {
                nameComp = GradientUtil.createGradient(displayName, nickColor, nickHex2, false);
            } else {
                nameComp = GradientUtil.createSolidColor(displayName, nickColor, false);
            }
        } else {
            // No nick colour means dark grey, as in chat.
            nameComp = Component.text(displayName, NamedTextColor.DARK_GRAY);
        }
        fullMsg = fullMsg.append(nameComp);

        // Null or empty custom text falls back to the yellow default phrase. The colon separator
        // is added only before custom text.
        if (customMsg != null && !customMsg.isEmpty()) {
            fullMsg = fullMsg.append(Component.text(": "));
            Component customComp;
            if (customColor != null) {
                if (customGradient && customHex2 != null) {
                    customComp = GradientUtil.createGradient(customMsg, customColor, customHex2, false);
                } else {
                    customComp = GradientUtil.createSolidColor(customMsg, customColor, false);
                }
            } else {
                customComp = Component.text(customMsg);
            }
            fullMsg = fullMsg.append(customComp);
        } else {
            fullMsg = fullMsg.append(Component.text(" joined the server", NamedTextColor.YELLOW));
        }

        Bukkit.broadcast(fullMsg);
    }

    /**
     * Mirrors sendJoinMessage, using the leave-message settings and the phrase "left the server".
     */
    private void sendLeaveMessage(Player player) {
        RankManager rm = RankManager.getInstance();
        final UUID uuid = player.getUniqueId();
        final String rankName = rm.getPlayerRank(uuid);
        final Rank rank = rm.getRank(rankName);
        final String nick = rm.getNick(uuid);
        final String displayName = nick != null ? nick : player.getName();

        final String customMsg = rm.getLeaveMsg(uuid);
        final String customColor = rm.getLeaveMsgColor(uuid);
        final boolean customGradient = rm.isLeaveMsgGradient(uuid);
        final String customHex2 = rm.getLeaveMsgGradientHex2(uuid);

        Component fullMsg = Component.empty();

        if (rank != null) {
            List<String> multiHexes = rank.getGradientHexes();
            Component rankComp;
            if (multiHexes != null && multiHexes.size() >= 2) {
                rankComp = GradientUtil.createMultiGradient("[" + rank.getName() + "]", multiHexes, rank.isBold());
            } else if (rank.isGradient()) {
                rankComp = GradientUtil.createGradient("[" + rank.getName() + "]", rank.getColorHex(), rank.getGradientHex2(), rank.isBold());
            } else {
                rankComp = GradientUtil.createSolidColor("[" + rank.getName() + "]", rank.getColorHex(), rank.isBold());
            }
            fullMsg = fullMsg.append(rankComp).append(Component.text(" "));
        }

        String nickColor = rm.getNickColor(uuid);
        boolean nickGradient = rm.isNickGradient(uuid);
        String nickHex2 = rm.getNickGradientHex2(uuid);
        Component nameComp;
        if (nickColor != null) {
            if (nickGradient && nickHex2 != null) {
                nameComp = GradientUtil.createGradient(displayName, nickColor, nickHex2, false);
            } else {
                nameComp = GradientUtil.createSolidColor(displayName, nickColor, false);
            }
        } else {
            nameComp = Component.text(displayName, NamedTextColor.DARK_GRAY);
        }
        fullMsg = fullMsg.append(nameComp);

        if (customMsg != null && !customMsg.isEmpty()) {
            fullMsg = fullMsg.append(Component.text(": "));
            Component customComp;
            if (customColor != null) {
                if (customGradient && customHex2 != null) {
                    customComp = GradientUtil.createGradient(customMsg, customColor, customHex2, false);
                } else {
                    customComp = GradientUtil.createSolidColor(customMsg, customColor, false);
                }
            } else {
                customComp = Component.text(customMsg);
            }
            fullMsg = fullMsg.append(customComp);
        } else {
            fullMsg = fullMsg.append(Component.text(" left the server", NamedTextColor.YELLOW));
        }

        Bukkit.broadcast(fullMsg);
    }
}
