/*
 * Formats player chat using the rank, nickname and colour settings held by RankManager. For a
 * player with a known rank, onPlayerChat builds one component from a coloured rank tag, the
 * coloured name and the coloured message. It then cancels the event and delivers that component
 * itself. Players without a rank fall back to a plain Bukkit format string. The three private
 * builders each choose between gradient, solid and default styling and take their colours from
 * GradientUtil.
 */
package com.evvilix;

import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatFormatter implements Listener {

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        final Player sender = event.getPlayer();
        final RankManager rm = RankManager.getInstance();
        final UUID uuid = sender.getUniqueId();

        final String rankName = rm.getPlayerRank(uuid);
        final Rank rank = rm.getRank(rankName);
        final String msgContent = event.getMessage();

        // No rank: the event keeps running and only its format is set, where %1$s is the sender's
        // display name and %2$s the message.
        if (rank == null) {
            event.setFormat("<%1$s> %2$s");
            return;
        }

        final String nick = rm.getNick(uuid);
        final String displayName = nick != null ? nick : sender.getName();
        final String nickColor = rm.getNickColor(uuid);
        final boolean nickGradient = rm.isNickGradient(uuid);
        final String nickHex2 = rm.getNickGradientHex2(uuid);

        final Component prefix = buildRankComponent(rank);
        final Component nameComponent = buildNameComponent(displayName, nickColor, nickGradient, nickHex2);
        final Component msgColorComp = buildMessageColor(uuid, msgContent);

        final Component full = prefix
                .append(Component.text(" "))
                .append(nameComponent)
                .append(Component.text(": "))
                .append(msgColorComp);

        // Cancelling stops the server's own delivery, so the component sent below is the only copy
        // recipients see. It still reaches every player in the event's recipient set.
        event.setCancelled(true);

        for (final Player recipient : event.getRecipients()) {
            recipient.sendMessage(full);
        }

        // The console gets its own copy of the formatted line as well.
        sender.getServer().getConsoleSender().sendMessage(full);
    }

    /**
     * A message colour applies only when one is stored. A gradient needs both the flag and a
     * second hex; otherwise the single colour is used. Message text is never bold.
     */
    private Component buildMessageColor(UUID uuid, String msgContent) {
        RankManager rm = RankManager.getInstance();
        String color = rm.getMsgColor(uuid);
        if (color == null) {
            return Component.text(msgContent);
        }
        boolean gradient = rm.isMsgGradient(uuid);
        String hex2 = rm.getMsgGradientHex2(uuid);
        if (gradient && hex2 != null) {
            return GradientUtil.createGradient(msgContent, color, hex2, false);
        }
        return GradientUtil.createSolidColor(msgContent, color, false);
    }

    /**
     * A list of two or more hexes takes priority over the gradient flag, e.g. [Admin] spread
     * across all listed colours. The rank's bold setting applies in every branch.
     */
    private Component buildRankComponent(Rank rank) {
        String name = rank.getName();
        List<String> multiHexes = rank.getGradientHexes();
        if (multiHexes != null && multiHexes.size() >= 2) {
            return GradientUtil.createMultiGradient("[" + name + "]", multiHexes, rank.isBold());
        } else if (rank.isGradient()) {
            return GradientUtil.createGradient("[" + name + "]", rank.getColorHex(),
                    rank.getGradientHex2(), rank.isBold());
        } else {
            return GradientUtil.createSolidColor("[" + name + "]", rank.getColorHex(), rank.isBold());
        }
    }

    /**
     * Names without a stored nick colour are drawn dark grey.
     */
    private Component buildNameComponent(String name, String nickColor, boolean gradient, String hex2) {
        if (nickColor != null) {
            if (gradient && hex2 != null) {
                return GradientUtil.createGradient(name, nickColor, hex2, false);
            }
            return GradientUtil.createSolidColor(name, nickColor, false);
        }
        return Component.text(name, NamedTextColor.DARK_GRAY);
    }
}
