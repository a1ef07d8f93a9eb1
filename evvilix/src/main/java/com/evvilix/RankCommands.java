/*
 * Runs the plugin's chat commands for ranks, nicknames, chat colours and custom join, leave and
 * welcome messages. register binds one shared instance as both executor and tab completer for all
 * thirteen command names. onCommand then sends each call by command name to a private handler.
 * Each handler checks permission or sender type, validates the arguments, and stores the result
 * through the RankManager singleton. Handlers whose changes show on players' names then call
 * TabListSync.refreshAllTabLists. Colour tokens are six hex digits, with or without a leading '#',
 * and every handler recognises them with the same regular expression.
 */
package com.evvilix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Holds no fields, so the single instance created in register can serve every command and tab
 * completion call.
 */
public class RankCommands implements TabExecutor {

    /**
     * Must run after the plugin is enabled. Bukkit's getCommand returns null for a name not
     * declared in the plugin descriptor, so every name in the array needs a declaration or
     * registration fails with a NullPointerException.
     */
    public static void register(EvviLix plugin) {
        RankCommands executor = new RankCommands();
        String[] cmds = {
            "ranks", "rankset", "rankreset", "rankcolour", "createrank", "rankorder",
            "setnick", "nick", "unnick", "msgcolor", "joinmsg", "leavemsg", "welcomemsg"
        };
        for (String cmd : cmds) {
            plugin.getCommand(cmd).setExecutor(executor);
            plugin.getCommand(cmd).setTabCompleter(executor);
        }
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, 
                             @NotNull String label, @NotNull String[] args) {
        // Dispatch uses command.getName(), not the label that was typed, so an alias or the
        // "evvilix:" form runs the same command.
        switch (command.getName().toLowerCase()) {
            case "ranks": return executeRanks(sender);
            case "rankset": return executeRankSet(sender, args);
            case "rankreset": return executeRankReset(sender, args);
            case "rankcolour": return executeRankColour(sender, args);
            case "createrank": return executeCreateRank(sender, args);
            case "rankorder": return executeRankOrder(sender, args);
            case "setnick": return executeNickSelf(sender, args);
            case "nick": return executeNickOther(sender, args);
            case "unnick": return executeUnnick(sender, args);
            case "msgcolor": return executeMsgColor(sender, args);
            case "joinmsg": return executeJoinMsg(sender, args);
            case "leavemsg": return executeLeaveMsg(sender, args);
            case "welcomemsg": return executeWelcomeMsg(sender, args);
            // Only an unrecognised command name reaches this. Returning false makes Bukkit print
            // the command's usage text, while every handler returns true even on bad input and
            // sends its own error instead.
            default: return false;
        }
    }

    /**
     * Suggestions depend only on the argument position, and the typed prefix is not used to filter
     * them. Rank name lists come from getRanksSortedByTier, so they appear in tier order.
     */
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command,
                                      @NotNull String label, @NotNull String[] args) {
        switch (command.getName().toLowerCase()) {
            case "rankset":
                // Returning null makes Bukkit fall back to suggesting online player names.
                if (args.length == 1) return null; // player names
                if (args.length == 2) {
                    RankManager rm = RankManager.getInstance();
                    return rm.getRanksSortedByTier().stream()
                        .map(Rank::getName).collect(Collectors.toList());
                }
                return Collections.emptyList();
            case "rankreset":
                return args.length == 1 ? null : Collections.emptyList();
            case "rankcolour":
                if (args.length == 1) {
                    RankManager rm = RankManager.getInstance();
                    return rm.getRanksSortedByTier().stream()
                        .map(Rank::getName).collect(Collectors.toList());
                }
                // Only "true" matters to the handler, because Boolean.parseBoolean turns any other
                // text into false.
                if (args.length == 2) return List.of("true", "false");
                return Collections.emptyList();
            case "createrank":
                // The second argument of /createrank is the bold flag, also read with
                // Boolean.parseBoolean.
                if (args.length == 2) return List.of("true", "false");
                return Collections.emptyList();
            case "rankorder":
                if (args.length == 1) {
                    RankManager rm = RankManager.getInstance();
                    return rm.getRanksSortedByTier().stream()
                        .map(Rank::getName).collect(Collectors.toList());
                }
                return Collections.emptyList();
            case "nick":
                return args.length == 1 ? null : Collections.emptyList();
            case "unnick":
                return args.length == 1 ? null : Collections.emptyList();
            case "setnick":
            case "msgcolor":
            case "joinmsg":
            case "leavemsg":
            case "welcomemsg":
                return Collections.emptyList();
            default:
                return Collections.emptyList();
        }
    }

    // === /ranks ===
    private boolean executeRanks(CommandSender sender) {
        // Lists every rank in tier order with its colour description, and needs no permission.
        RankManager rm = RankManager.getInstance();
        List<Rank> sorted = rm.getRanksSortedByTier();
        sender.sendMessage(Component.text("=== Rank List ===", NamedTextColor.GOLD));
        for (Rank r : sorted) {
            String hex;
            // A stored gradient list with two or more entries takes priority, for example "#FF0000
            // -> #00FF00 -> #0000FF". Next comes the older two-colour pair when isGradient is set,
            // and otherwise the single colour.
            if (r.getGradientHexes() != null && r.getGradientHexes().size() >= 2) {
                hex = String.join(" -> ", r.getGradientHexes());
            } else if (r.isGradient()) {
                hex = r.getColorHex() + " -> " + r.getGradientHex2();
            } else {
                hex = r.getColorHex();
            }
            String boldStr = r.isBold() ? " (Bold)" : "";
            sender.sendMessage(Component.text("  Tier " + r.getTier() + ": " 
                + r.getName() + " [" + hex + "]" + boldStr, NamedTextColor.GRAY));
        }
        return true;
    }

    // === /rankset ===
    private boolean executeRankSet(CommandSender sender, String[] args) {
        // Both /rankset and /rankreset use the evvilix.set permission.
        if (!sender.hasPermission("evvilix.set")) return noPerm(sender);
        if (args.length < 2) {
            sender.sendMessage(Component.text("Usage: /rankset <player> <rank>", NamedTextColor.RED));
            return true;
        }
        
        RankManager rm = RankManager.getInstance();
        // The rank is looked up before the player, so a bad rank name is reported even when the
        // player is also missing.
        Rank rank = rm.getRank(args[1]);
        if (rank == null) {
            sender.sendMessage(Component.text("Rank '" + args[1] + "' does not exist!", NamedTextColor.RED));
            return true;
        }

        // A null result is reported as the player not being online.
        Player target = rm.findPlayerByNameOrNick(args[0]);
        if (target == null) {
            sender.sendMessage(Component.text("Player '" + args[0] + "' is not online!", NamedTextColor.RED));
            return true;
        }

        // Saves the name taken from the Rank object, not the typed argument, and keys the saved
        // value by UUID.
        rm.savePlayerRank(target.getUniqueId(), rank.getName());
        sender.sendMessage(Component.text("Set " + rm.findPlayerDisplayName(args[0]) 
            + "'s rank to " + rank.getName(), NamedTextColor.GREEN));
        target.sendMessage(Component.text("Your rank has been set to " + rank.getName(), NamedTextColor.GREEN));
        // Refreshes the tab lists so every online player sees the new rank at once.
        TabListSync.refreshAllTabLists();
        return true;
    }

    // === /rankreset ===
    private boolean executeRankReset(CommandSender sender, String[] args) {
        if (!sender.hasPermission("evvilix.set")) return noPerm(sender);
        if (args.length < 1) {
            sender.sendMessage(Component.text("Usage: /rankreset <player>", NamedTextColor.RED));
            return true;
        }
        
        RankManager rm = RankManager.getInstance();
        Player target = rm.findPlayerByNameOrNick(args[0]);
        if (target == null) {
            sender.sendMessage(Component.text("Player '" + args[0] + "' is not online!", NamedTextColor.RED));
            return true;
        }

        // Writes the fixed rank name "Spark" directly, without a rank lookup.
        rm.savePlayerRank(target.getUniqueId(), "Spark");
        sender.sendMessage(Component.text("Reset " + rm.findPlayerDisplayName(args[0]) + "'s rank to Spark", NamedTextColor.GREEN));
        target.sendMessage(Component.text("Your rank has been reset to Spark", NamedTextColor.GREEN));
        TabListSync.refreshAllTabLists();
        return true;
    }

    // === /rankcolour ===
    private boolean executeRankColour(CommandSender sender, String[] args) {
        if (!sender.hasPermission("evvilix.admin")) return noPerm(sender);
        if (args.length < 3) {
            sender.sendMessage(Component.text("Usage: /rankcolour <rank> <gradient> <hexes...>", NamedTextColor.RED));
            return true;
        }
        
        RankManager rm = RankManager.getInstance();
        Rank rank = rm.getRank(args[0]);
        if (rank == null) {
            sender.sendMessage(Component.text("Rank '" + args[0] + "' does not exist!", NamedTextColor.RED));
            return true;
        }

        // Any text other than a case-insensitive "true" gives a plain, non-gradient colour.
        boolean gradient = Boolean.parseBoolean(args[1]);

        // Collect hex values
        List<String> hexes = new ArrayList<>();
        // Colour tokens start at the third argument, and tokens that fail the pattern are dropped
        // silently. For example, "/rankcolour Vip true ff0000 zzz #00ff00" keeps ["#ff0000",
        // "#00ff00"].
        for (int i = 2; i < args.length; i++) {
            String cleaned = args[i].startsWith("#") ? args[i] : "#" + args[i];
            if (cleaned.matches("^#[0-9a-fA-F]{6}$")) {
                hexes.add(cleaned);
            }
        }

        // This fires when no token from the third argument onward was a valid colour.
        if (hexes.isEmpty()) {
            sender.sendMessage(Component.text("Provide at least one hex color!", NamedTextColor.RED));
            return true;
        }

        // The first accepted colour always becomes the primary colour, whatever the gradient flag
        // says.
        rank.setColorHex(hexes.get(0));
        rank.setGradient(gradient);
        // With gradient set and at least two colours, the second colour and the full list are
        // stored. With gradient set and only one colour, neither branch runs, so gradientHex2 and
        // the list keep their previous values.
        if (gradient && hexes.size() >= 2) {
            rank.setGradientHex2(hexes.get(1));
            rank.setGradientHexes(hexes);
        } else if (!gradient) {
            rank.setGradientHex2(hexes.get(0));
            rank.setGradientHexes(null);
        }

        // updateRank is what persists the changes made to the rank object above.
        rm.updateRank(rank);
        // The reply lists every accepted colour, including extra ones that a plain-colour update
        // did not store.
        String desc = String.join(" -> ", hexes);
        sender.sendMessage(Component.text("Updated " + rank.getName() + " colours: " + desc, NamedTextColor.GREEN));
        TabListSync.refreshAllTabLists();
        return true;
    }

    // === /createrank ===
    private boolean executeCreateRank(CommandSender sender, String[] args) {
        if (!sender.hasPermission("evvilix.admin")) return noPerm(sender);
        if (args.length < 2) {
            sender.sendMessage(Component.text("Usage: /createrank <name> <bold> [tier]", NamedTextColor.RED));
            return true;
        }
        
        RankManager rm = RankManager.getInstance();
        
        // Duplicate names are rejected before any other argument is parsed.
        if (rm.rankExists(args[0])) {
            sender.sendMessage(Component.text("Rank '" + args[0] + "' already exists!", NamedTextColor.RED));
            return true;
        }

        boolean bold = Boolean.parseBoolean(args[1]);
        // -1 marks that no tier was given, so the default rule below applies.
        int tier = -1;
        
        if (args.length >= 3) {
            try {
                tier = Integer.parseInt(args[2]);
                // An out-of-range number is thrown as a NumberFormatException so that it shares
                // the bad-format message.
                if (tier < 1 || tier > 200) throw new NumberFormatException();
            } catch (NumberFormatException e) {
                sender.sendMessage(Component.text("Tier must be 1-200", NamedTextColor.RED));
                return true;
            }
        }

        // With no tier given, tier 100 is tried first. If a rank already holds 100,
        // getNextAvailableTier chooses the tier instead.
        if (tier < 1) {
            tier = 100;
            if (rm.getRankByTier(tier) != null) {
                tier = rm.getNextAvailableTier();
            }
        }

        // New ranks start white and plain, with both colour fields "#FFFFFF", until /rankcolour
        // changes them. No tab list refresh follows here.
        rm.addRank(new Rank(args[0], "#FFFFFF", false, "#FFFFFF", bold, tier));
        sender.sendMessage(Component.text("Created rank '" + args[0] + "' at tier " + tier 
            + (bold ? " (Bold)" : ""), NamedTextColor.GREEN));
        return true;
    }

    // === /rankorder ===
    private boolean executeRankOrder(CommandSender sender, String[] args) {
        if (!sender.hasPermission("evvilix.admin")) return noPerm(sender);
        if (args.length < 2) {
            sender.sendMessage(Component.text("Usage: /rankorder <rank> <tier>", NamedTextColor.RED));
            return true;
        }
        
        RankManager rm = RankManager.getInstance();
        Rank rank = rm.getRank(args[0]);
        if (rank == null) {
            sender.sendMessage(Component.text("Rank '" + args[0] + "' does not exist!", NamedTextColor.RED));
            return true;
        }

        int tier;
        try {
            tier = Integer.parseInt(args[1]);
            // The tier must be between 1 and 200, the same range /createrank accepts.
            if (tier < 1 || tier > 200) throw new NumberFormatException();
        } catch (NumberFormatException e) {
            sender.sendMessage(Component.text("Tier must be 1-200", NamedTextColor.RED));
            return true;
        }

        // The tier is changed on the looked-up rank and then persisted through updateRank.
        rank.setTier(tier);
        rm.updateRank(rank);
        sender.sendMessage(Component.text("Moved rank '" + rank.getName() + "' to tier " + tier, NamedTextColor.GREEN));
        TabListSync.refreshAllTabLists();
        return true;
    }

    // === /setnick (self) ===
    private boolean executeNickSelf(CommandSender sender, String[] args) {
        // Nicknames are keyed by the player's UUID, so the console is refused.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Must be run as a player!", NamedTextColor.RED));
            return true;
        }
        
        if (args.length < 1) {
            sender.sendMessage(Component.text("Usage: /setnick <name> [#hex1] [#hex2]", NamedTextColor.RED));
            return true;
        }
        
        RankManager rm = RankManager.getInstance();
        // The arguments are joined so that parseNickInput can split them again and separate name
        // words from colour words.
        String input = String.join(" ", args);
        ParsedNick parsed = parseNickInput(input);
        
        if (parsed.name.isEmpty()) {
            sender.sendMessage(Component.text("Provide a name!", NamedTextColor.RED));
            return true;
        }
        // The 32-character limit counts only the name words after the colours are removed. For
        // example, "/setnick Cool Guy #ff0000" checks "Cool Guy", which is 8 characters.
        if (parsed.name.length() > 32) {
            sender.sendMessage(Component.text("Nick too long! Max 32 characters.", NamedTextColor.RED));
            return true;
        }

        rm.setNick(player.getUniqueId(), parsed.name, parsed.hex1, parsed.isGradient, parsed.hex2);
        // Builds the colour note for the reply: "(#a -> #b)" for a gradient, "(#a)" for a single
        // colour, and nothing when no colour was given.
        String colourInfo = parsed.hex1 != null 
            ? (parsed.isGradient ? " (" + parsed.hex1 + " -> " + parsed.hex2 + ")" : " (" + parsed.hex1 + ")") 
            : "";
        sender.sendMessage(Component.text("Your nick has been set to " + parsed.name + colourInfo, NamedTextColor.GREEN));
        TabListSync.refreshAllTabLists();
        return true;
    }

    // === /nick <player> ===
    private boolean executeNickOther(CommandSender sender, String[] args) {
        // Setting another player's nick needs evvilix.nick, while /setnick for oneself needs no
        // permission check here.
        if (!sender.hasPermission("evvilix.nick")) return noPerm(sender);
        if (args.length < 2) {
            sender.sendMessage(Component.text("Usage: /nick <player> <name> [#hex1] [#hex2]", NamedTextColor.RED));
            return true;
        }
        
        RankManager rm = RankManager.getInstance();
        Player target = rm.findPlayerByNameOrNick(args[0]);
        if (target == null) {
            sender.sendMessage(Component.text("Player '" + args[0] + "' is not online!", NamedTextColor.RED));
            return true;
        }

        // Parse remaining args
        String[] nickArgs = Arrays.copyOfRange(args, 1, args.length);
        String input = String.join(" ", nickArgs);
        ParsedNick parsed = parseNickInput(input);
        
        if (parsed.name.isEmpty()) {
            sender.sendMessage(Component.text("Provide a name!", NamedTextColor.RED));
            return true;
        }
        if (parsed.name.length() > 32) {
            sender.sendMessage(Component.text("Nick too long! Max 32 characters.", NamedTextColor.RED));
            return true;
        }

        rm.setNick(target.getUniqueId(), parsed.name, parsed.hex1, parsed.isGradient, parsed.hex2);
        sender.sendMessage(Component.text("Set " + rm.findPlayerDisplayName(args[0]) + "'s nick to " + parsed.name, NamedTextColor.GREEN));
        // Unlike /setnick, the confirmation messages leave out the colour details.
        target.sendMessage(Component.text("Your nick has been set to " + parsed.name, NamedTextColor.GREEN));
        TabListSync.refreshAllTabLists();
        return true;
    }

    // === /unnick ===
    private boolean executeUnnick(CommandSender sender, String[] args) {
        RankManager rm = RankManager.getInstance();
        // The other-player branch runs only when an argument is present and the sender has
        // evvilix.nick. Without that permission the argument is ignored, and the sender's own nick
        // is removed instead.
        if (args.length >= 1 && sender.hasPermission("evvilix.nick")) {
            Player target = rm.findPlayerByNameOrNick(args[0]);
            if (target == null) {
                sender.sendMessage(Component.text("Player '" + args[0] + "' is not online!", NamedTextColor.RED));
                return true;
            }
            rm.removeNick(target.getUniqueId());
            sender.sendMessage(Component.text("Removed " + rm.findPlayerDisplayName(args[0]) + "'s nick.", 
                NamedTextColor.GREEN));
            target.sendMessage(Component.text("Your nick has been removed.", NamedTextColor.GREEN));
        } else {
            if (!(sender instanceof Player player)) {
                sender.sendMessage(Component.text("Must be run as a player!", NamedTextColor.RED));
                return true;
            }
            rm.removeNick(player.getUniqueId());
            sender.sendMessage(Component.text("Your nick has been removed.", NamedTextColor.GREEN));
        }
        // Both branches reach the refresh, because removing a nick changes the name shown in the
        // tab list.
        TabListSync.refreshAllTabLists();
        return true;
    }

    // === /msgcolor ===
    private boolean executeMsgColor(CommandSender sender, String[] args) {
        // Message colours are stored per player UUID, so only players can use this command.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Must be run as a player!", NamedTextColor.RED));
            return true;
        }
        if (args.length < 1) {
            sender.sendMessage(Component.text("Usage: /msgcolor <#hex1> [#hex2] or remove", NamedTextColor.RED));
            return true;
        }
        
        RankManager rm = RankManager.getInstance();
        UUID uuid = player.getUniqueId();

        // "remove" counts only as the sole argument, compared case-insensitively. In "remove
        // ff0000", the word remove fails the colour pattern and is dropped.
        if (args.length == 1 && args[0].equalsIgnoreCase("remove")) {
            rm.removeMsgColor(uuid);
            sender.sendMessage(Component.text("Message color removed.", NamedTextColor.GREEN));
            return true;
        }

        List<String> hexes = new ArrayList<>();
        // Every argument is tested as a colour, and the ones that do not match are ignored.
        for (String arg : args) {
            String cleaned = arg.startsWith("#") ? arg : "#" + arg;
            if (cleaned.matches("^#[0-9a-fA-F]{6}$")) {
                hexes.add(cleaned);
            }
        }

        if (hexes.isEmpty()) {
            sender.sendMessage(Component.text("Provide a hex color!", NamedTextColor.RED));
            return true;
        }

        String hex1 = hexes.get(0);
        // A third or later colour is ignored. With a single colour, hex2 repeats hex1 so that the
        // stored pair is never half empty.
        boolean gradient = hexes.size() >= 2;
        String hex2 = gradient ? hexes.get(1) : hex1;

        // Unlike the rank and nick commands, this does not refresh the tab lists.
        rm.setMsgColor(uuid, hex1, gradient, hex2);
        if (gradient) {
            sender.sendMessage(Component.text("Message color set to gradient: " + hex1 + " -> " + hex2, NamedTextColor.GREEN));
        } else {
            sender.sendMessage(Component.text("Message color set to " + hex1, NamedTextColor.GREEN));
        }
        return true;
    }

    // === /joinmsg ===
    private boolean executeJoinMsg(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Must be run as a player!", NamedTextColor.RED));
            return true;
        }
        if (args.length < 1) {
            sender.sendMessage(Component.text("Usage: /joinmsg <text> [#hex1] [#hex2] or remove", NamedTextColor.RED));
            return true;
        }
        // Both /joinmsg and /leavemsg share handleCustomMsg, and the flag selects the join or
        // leave storage.
        return handleCustomMsg(player, args, true);
    }

    // === /leavemsg ===
    private boolean executeLeaveMsg(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Must be run as a player!", NamedTextColor.RED));
            return true;
        }
        if (args.length < 1) {
            sender.sendMessage(Component.text("Usage: /leavemsg <text> [#hex1] [#hex2] or remove", NamedTextColor.RED));
            return true;
        }
        return handleCustomMsg(player, args, false);
    }

    // === /welcomemsg (admin only) ===
    private boolean executeWelcomeMsg(CommandSender sender, String[] args) {
        // The welcome message is one global value with no player key, so it needs evvilix.admin.
        if (!sender.hasPermission("evvilix.admin")) return noPerm(sender);
        if (args.length < 1) {
            sender.sendMessage(Component.text("Usage: /welcomemsg <text> [#hex1] [#hex2] or remove", NamedTextColor.RED));
            return true;
        }
        
        RankManager rm = RankManager.getInstance();

        if (args.length == 1 && args[0].equalsIgnoreCase("remove")) {
            rm.removeWelcomeMsg();
            sender.sendMessage(Component.text("Welcome message removed.", NamedTextColor.GREEN));
            return true;
        }

        String input = String.join(" ", args);
        // Rejoining and splitting on runs of whitespace means the stored text uses single spaces
        // between words.
        String[] parts = input.split("\\s+");

        List<String> hexes = new ArrayList<>();
        List<String> textWords = new ArrayList<>();
        for (String part : parts) {
            String cleaned = part.startsWith("#") ? part : "#" + part;
            // Any word that happens to be six hex digits becomes a colour, not text. For example,
            // "/welcomemsg A decade of fun" stores the text "A of fun" with hex1 "#decade".
            if (cleaned.matches("^#[0-9a-fA-F]{6}$")) {
                hexes.add(cleaned);
            } else {
                textWords.add(part);
            }
        }

        String msgText = String.join(" ", textWords);
        if (msgText.isEmpty()) {
            sender.sendMessage(Component.text("Provide text!", NamedTextColor.RED));
            return true;
        }

        // With no colour all three values stay empty. With one colour hex2 stays null, unlike
        // parseNickInput, which copies hex1 into hex2.
        String hex1 = null;
        boolean gradient = false;
        String hex2 = null;
        if (hexes.size() >= 2) {
            hex1 = hexes.get(0);
            gradient = true;
            hex2 = hexes.get(1);
        } else if (hexes.size() == 1) {
            hex1 = hexes.get(0);
        }

        rm.setWelcomeMsg(msgText, hex1, gradient, hex2);
        sender.sendMessage(Component.text("Welcome message set!", NamedTextColor.GREEN));
        return true;
    }

    /**
     * Shared by /joinmsg and /leavemsg after those handlers confirm the sender is a player with at
     * least one argument. isJoin picks the store and remove calls and the reply wording.
     */
    private boolean handleCustomMsg(Player player, String[] args, boolean isJoin) {
        RankManager rm = RankManager.getInstance();
        UUID uuid = player.getUniqueId();

        if (args.length == 1 && args[0].equalsIgnoreCase("remove")) {
            if (isJoin) rm.removeJoinMsg(uuid); else rm.removeLeaveMsg(uuid);
            player.sendMessage(Component.text((isJoin ? "Join" : "Leave") + " message removed.", NamedTextColor.GREEN));
            return true;
        }

        String input = String.join(" ", args);
        // The same split and classification as /welcomemsg, so six-hex-digit words in the message
        // also become colours.
        String[] parts = input.split("\\s+");

        List<String> hexes = new ArrayList<>();
        List<String> textWords = new ArrayList<>();
        for (String part : parts) {
            String cleaned = part.startsWith("#") ? part : "#" + part;
            if (cleaned.matches("^#[0-9a-fA-F]{6}$")) {
                hexes.add(cleaned);
            } else {
                textWords.add(part);
            }
        }

        String msgText = String.join(" ", textWords);
        if (msgText.isEmpty()) {
            player.sendMessage(Component.text("Provide text!", NamedTextColor.RED));
            return true;
        }

        String hex1 = null;
        boolean gradient = false;
        String hex2 = null;
        if (hexes.size() >= 2) {
            hex1 = hexes.get(0);
            gradient = true;
            hex2 = hexes.get(1);
        } else if (hexes.size() == 1) {
            hex1 = hexes.get(0);
        }

        // The values are stored under the player's UUID in the join or leave slot. Only the first
        // two colours are kept.
        if (isJoin) {
            rm.setJoinMsg(uuid, msgText, hex1, gradient, hex2);
        } else {
            rm.setLeaveMsg(uuid, msgText, hex1, gradient, hex2);
        }
        player.sendMessage(Component.text((isJoin ? "Join" : "Leave") + " message set!", NamedTextColor.GREEN));
        return true;
    }

    /**
     * Returns true so that Bukkit does not also print the usage text after the refusal.
     */
    private boolean noPerm(CommandSender sender) {
        sender.sendMessage(Component.text("You don't have permission!", NamedTextColor.RED));
        return true;
    }

    /**
     * Result of parsing nick input such as "name #FF0000 #00FF00":
     * the name words plus up to two hex colours.
     */
    private static class ParsedNick {
        String name;
        String hex1;
        /**
         * Set only when at least two colours were found.
         */
        boolean isGradient;
        /**
         * Repeats hex1 when there is one colour, and is null when there is none.
         */
        String hex2;
    }

    /**
     * Sorts each whitespace-separated token into colour or name word, keeping the order of the
     * name words. For example, "Cool Guy #FF0000 00FF00" gives the name "Cool Guy" with a gradient
     * from #FF0000 to #00FF00. A third colour is dropped.
     */
    private ParsedNick parseNickInput(String input) {
        ParsedNick result = new ParsedNick();
        String[] parts = input.split("\\s+");
        
        List<String> hexes = new ArrayList<>();
        List<String> nameWords = new ArrayList<>();
        
        for (String part : parts) {
            // Adding '#' lets a bare "ff0000" count as a colour. A lone "#" still fails the
            // pattern and stays in the name.
            String cleaned = part.startsWith("#") ? part : "#" + part;
            if (cleaned.matches("^#[0-9a-fA-F]{6}$")) {
                hexes.add(cleaned);
            } else {
                nameWords.add(part);
            }
        }
        
        // The name can be empty if every word matched as a hex colour, for example "/setnick
        // ffffff". The callers reject that case.
        result.name = String.join(" ", nameWords);
        
        if (hexes.size() >= 2) {
            result.hex1 = hexes.get(0);
            result.isGradient = true;
            result.hex2 = hexes.get(1);
        } else if (hexes.size() == 1) {
            result.hex1 = hexes.get(0);
            result.isGradient = false;
            result.hex2 = hexes.get(0);
        } else {
            result.hex1 = null;
            result.isGradient = false;
            result.hex2 = null;
        }
        
        return result;
    }
}
