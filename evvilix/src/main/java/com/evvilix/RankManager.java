/*
 * Keeps the rank list, each player's display settings and one server-wide welcome message in
 * memory, and mirrors them to JSON files under the plugin data folder: ranks.json for ranks, one
 * <uuid>.json per player under players/, and welcome.json. One lazily created instance is shared,
 * and init must run before any other call because it sets every path and does the first load. Each
 * setter or remover changes memory and then rewrites the affected file at once, while getters read
 * memory only. Files that exist but fail to parse are recorded and never written back, so their
 * contents on disk survive until a later load can read them.
 */
package com.evvilix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class RankManager {
    /**
     * Pretty printing writes indented, multi-line JSON to every file this class saves.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The TypeToken keeps the generic element type, so Gson builds Rank objects rather than a list
     * of plain maps.
     */
    private static final Type RANK_LIST_TYPE = new TypeToken<List<Rank>>(){}.getType();
    /**
     * Player and welcome files are flat string-to-string maps, so booleans go through them as
     * text.
     */
    private static final Type MAP_TYPE = new TypeToken<Map<String, String>>(){}.getType();
    
    private static RankManager instance;
    
    /**
     * Kept in file order; name lookups are case-insensitive and take the first match, so a second
     * rank with the same name is never returned by name.
     */
    private List<Rank> ranks = new ArrayList<>();
    /**
     * Every per-player map is keyed by the UUID's string form, which is also the player's file
     * name without ".json". A missing key means "not set", and that carries through to the file
     * because savePlayerData writes only keys that are present.
     */
    private Map<String, String> playerRanks = new HashMap<>();
    private Map<String, String> playerNicks = new HashMap<>();
    private Map<String, String> nickColors = new HashMap<>();
    private Map<String, Boolean> nickGradients = new HashMap<>();
    private Map<String, String> nickGradientHex2 = new HashMap<>();
    private Map<String, String> msgColors = new HashMap<>();
    private Map<String, Boolean> msgGradients = new HashMap<>();
    private Map<String, String> msgGradientHex2 = new HashMap<>();
    private Map<String, String> joinMsgs = new HashMap<>();
    private Map<String, String> joinMsgColors = new HashMap<>();
    private Map<String, Boolean> joinMsgGradients = new HashMap<>();
    private Map<String, String> joinMsgGradientHex2s = new HashMap<>();
    private Map<String, String> leaveMsgs = new HashMap<>();
    private Map<String, String> leaveMsgColors = new HashMap<>();
    private Map<String, Boolean> leaveMsgGradients = new HashMap<>();
    private Map<String, String> leaveMsgGradientHex2s = new HashMap<>();
    private String welcomeMsg;
    private String welcomeMsgColor;
    private boolean welcomeMsgGradient;
    private String welcomeMsgGradientHex2;
    /**
     * True only while ranks.json exists but failed to load; it stops saveRanks until a later
     * loadRanks succeeds.
     */
    private boolean ranksFileUnreadable;
    /**
     * UUID strings whose player file failed to parse; savePlayerData returns early for these.
     */
    private Set<String> unreadablePlayerFiles = new HashSet<>();

    
    private Path configDir;
    private Path ranksFile;
    private Path playersDir;
    private Path welcomeFile;
    
    /**
     * Only creates the object; paths stay null until init is called with the data folder.
     */
    public static RankManager getInstance() {
        if (instance == null) {
            instance = new RankManager();
        }
        return instance;
    }
    
    private RankManager() {}
    
    /**
     * Paths must be set before loading because loadRanks can call saveRanks through the defaults
     * path. If directory creation fails the error is printed and loading still runs, and later
     * writes fail the same way.
     */
    public void init(File dataFolder) {
        this.configDir = dataFolder.toPath();
        this.ranksFile = configDir.resolve("ranks.json");
        this.playersDir = configDir.resolve("players");
        this.welcomeFile = configDir.resolve("welcome.json");
        
        try {
            // Both directories are needed before any write: ranks.json and welcome.json go in the
            // data folder, player files in players/.
            Files.createDirectories(configDir);
            Files.createDirectories(playersDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        loadRanks();
        loadAllPlayerData();
        loadWelcomeMsg();
    }
    
    /**
     * A file that is present but unreadable or malformed leaves an empty rank list in memory and
     * is not overwritten until a later load reads it; only a missing file falls back to the bundled
     * defaults.
     */
    public void loadRanks() {
        // Reset first so a reload that now reads the file enables saving again.
        ranksFileUnreadable = false;
        if (Files.exists(ranksFile)) {
            try (Reader reader = Files.newBufferedReader(ranksFile)) {
                ranks = GSON.fromJson(reader, RANK_LIST_TYPE);
                // Gson returns null for an empty file, which is treated as an empty rank list
                // rather than an error.
                if (ranks == null) ranks = new ArrayList<>();
            } catch (Exception e) {
                e.printStackTrace();
                ranks = new ArrayList<>();
                ranksFileUnreadable = true;
            }
        } else {
            loadDefaultRanks();
        }
    }
    
    /**
     * If the bundled resource is absent or fails to parse, the list keeps whatever it held (an
     * empty list on first init). The save that follows always creates ranks.json, so later loads
     * read that file instead of the resource.
     */
    private void loadDefaultRanks() {
        try (InputStream is = getClass().getClassLoader().getResourceAsStream("default_ranks.json")) {
            if (is != null) {
                try (Reader reader = new InputStreamReader(is)) {
                    ranks = GSON.fromJson(reader, RANK_LIST_TYPE);
                    if (ranks == null) ranks = new ArrayList<>();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveRanks();
    }
    
    /**
     * Failures are only printed; callers get no signal that the write did not happen.
     */
    public void saveRanks() {
        // Writing over a ranks.json that could not be read would lose every rank stored in it.
        if (ranksFileUnreadable) return;
        try (Writer writer = Files.newBufferedWriter(ranksFile)) {
            GSON.toJson(ranks, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Case-insensitive: "vip" finds a rank named "VIP". A null name matches nothing and returns
     * null.
     */
    public Rank getRank(String name) {
        return ranks.stream()
            .filter(r -> r.getName().equalsIgnoreCase(name))
            .findFirst()
            .orElse(null);
    }
    
    /**
     * Several ranks can share a tier; the first one in list order is returned.
     */
    public Rank getRankByTier(int tier) {
        return ranks.stream()
            .filter(r -> r.getTier() == tier)
            .findFirst()
            .orElse(null);
    }
    
    /**
     * Returns a new list, so sorting never reorders the stored ranks. Ties in tier fall back to
     * case-sensitive name order: tiers (1,"b"), (0,"z"), (1,"a") come out as z, a, b.
     */
    public List<Rank> getRanksSortedByTier() {
        return ranks.stream()
            .sorted(Comparator.comparingInt(Rank::getTier).thenComparing(Rank::getName))
            .collect(Collectors.toList());
    }
    
    public boolean rankExists(String name) {
        return ranks.stream().anyMatch(r -> r.getName().equalsIgnoreCase(name));
    }
    
    /**
     * Appends without checking the name; rankExists is the check this class offers for a clash.
     */
    public void addRank(Rank rank) {
        ranks.add(rank);
        saveRanks();
    }
    
    /**
     * Removes every rank whose name matches ignoring case, then persists the smaller list.
     */
    public void removeRank(String name) {
        ranks.removeIf(r -> r.getName().equalsIgnoreCase(name));
        saveRanks();
    }
    
    /**
     * getRank returns the very object held in the list, so edits made to it are already in memory;
     * this only writes the whole list to disk.
     */
    public void updateRank(Rank rank) {
        saveRanks();
    }
    
    /**
     * One above the highest tier, capped at 200. Tiers 3 and 7 give 8; an empty list gives 1; a
     * highest tier of 200 gives 200, which is already in use.
     */
    public int getNextAvailableTier() {
        int maxTier = ranks.stream().mapToInt(Rank::getTier).max().orElse(0);
        return Math.min(maxTier + 1, 200);
    }
    
    public void savePlayerRank(UUID playerUUID, String rankName) {
        playerRanks.put(playerUUID.toString(), rankName);
        savePlayerData(playerUUID);
    }
    
    /**
     * Players with no stored rank report "Spark"; if no rank by that name exists, getRank returns
     * null for them.
     */
    public String getPlayerRank(UUID playerUUID) {
        return playerRanks.getOrDefault(playerUUID.toString(), "Spark");
    }
    
    /**
     * Passing a null color leaves any earlier color and gradient entries in place; only the nick
     * text changes.
     */
    public void setNick(UUID playerUUID, String nick) {
        setNick(playerUUID, nick, null, false, null);
    }
    
    /**
     * With colorHex set, the color and gradient flag are replaced. The second hex is replaced only
     * when gradient is on and a value is given, so an older second hex stays behind otherwise and
     * is ignored while the flag is false.
     */
    public void setNick(UUID playerUUID, String nick, String colorHex, boolean gradient, String gradientHex2) {
        String uuid = playerUUID.toString();
        playerNicks.put(uuid, nick);
        if (colorHex != null) {
            nickColors.put(uuid, colorHex);
            nickGradients.put(uuid, gradient);
            if (gradient && gradientHex2 != null) {
                nickGradientHex2.put(uuid, gradientHex2);
            }
        }
        savePlayerData(playerUUID);
    }
    
    public void removeNick(UUID playerUUID) {
        String uuid = playerUUID.toString();
        playerNicks.remove(uuid);
        nickColors.remove(uuid);
        nickGradients.remove(uuid);
        nickGradientHex2.remove(uuid);
        savePlayerData(playerUUID);
    }
    
    public String getNick(UUID playerUUID) {
        return playerNicks.get(playerUUID.toString());
    }
    
    public String getNickColor(UUID playerUUID) {
        return nickColors.get(playerUUID.toString());
    }
    
    public boolean isNickGradient(UUID playerUUID) {
        return nickGradients.getOrDefault(playerUUID.toString(), false);
    }
    
    public String getNickGradientHex2(UUID playerUUID) {
        return nickGradientHex2.get(playerUUID.toString());
    }
    
    /**
     * Color and flag are always replaced; as with nicks, the second hex changes only for a
     * gradient with a non-null value.
     */
    public void setMsgColor(UUID playerUUID, String colorHex, boolean gradient, String gradientHex2) {
        String uuid = playerUUID.toString();
        msgColors.put(uuid, colorHex);
        msgGradients.put(uuid, gradient);
        if (gradient && gradientHex2 != null) {
            msgGradientHex2.put(uuid, gradientHex2);
        }
        savePlayerData(playerUUID);
    }
    
    public void removeMsgColor(UUID playerUUID) {
        String uuid = playerUUID.toString();
        msgColors.remove(uuid);
        msgGradients.remove(uuid);
        msgGradientHex2.remove(uuid);
        savePlayerData(playerUUID);
    }
    
    public String getMsgColor(UUID playerUUID) {
        return msgColors.get(playerUUID.toString());
    }
    
    public boolean isMsgGradient(UUID playerUUID) {
        return msgGradients.getOrDefault(playerUUID.toString(), false);
    }
    
    public String getMsgGradientHex2(UUID playerUUID) {
        return msgGradientHex2.get(playerUUID.toString());
    }
    
    /**
     * Unlike nicks, all four values are stored as given, nulls included, and replace the previous
     * ones together.
     */
    public void setJoinMsg(UUID playerUUID, String msg, String colorHex, boolean gradient, String gradientHex2) {
        String uuid = playerUUID.toString();
        joinMsgs.put(uuid, msg);
        joinMsgColors.put(uuid, colorHex);
        joinMsgGradients.put(uuid, gradient);
        joinMsgGradientHex2s.put(uuid, gradientHex2);
        savePlayerData(playerUUID);
    }
    
    public void removeJoinMsg(UUID playerUUID) {
        String uuid = playerUUID.toString();
        joinMsgs.remove(uuid);
        joinMsgColors.remove(uuid);
        joinMsgGradients.remove(uuid);
        joinMsgGradientHex2s.remove(uuid);
        savePlayerData(playerUUID);
    }
    
    public String getJoinMsg(UUID playerUUID) {
        return joinMsgs.get(playerUUID.toString());
    }
    
    public String getJoinMsgColor(UUID playerUUID) {
        return joinMsgColors.get(playerUUID.toString());
    }
    
    public boolean isJoinMsgGradient(UUID playerUUID) {
        return joinMsgGradients.getOrDefault(playerUUID.toString(), false);
    }
    
    public String getJoinMsgGradientHex2(UUID playerUUID) {
        return joinMsgGradientHex2s.get(playerUUID.toString());
    }
    
    /**
     * Same pattern as join messages, kept in a separate set of maps and file keys.
     */
    public void setLeaveMsg(UUID playerUUID, String msg, String colorHex, boolean gradient, String gradientHex2) {
        String uuid = playerUUID.toString();
        leaveMsgs.put(uuid, msg);
        leaveMsgColors.put(uuid, colorHex);
        leaveMsgGradients.put(uuid, gradient);
        leaveMsgGradientHex2s.put(uuid, gradientHex2);
        savePlayerData(playerUUID);
    }
    
    public void removeLeaveMsg(UUID playerUUID) {
        String uuid = playerUUID.toString();
        leaveMsgs.remove(uuid);
        leaveMsgColors.remove(uuid);
        leaveMsgGradients.remove(uuid);
        leaveMsgGradientHex2s.remove(uuid);
        savePlayerData(playerUUID);
    }
    
    public String getLeaveMsg(UUID playerUUID) {
        return leaveMsgs.get(playerUUID.toString());
    }
    
    public String getLeaveMsgColor(UUID playerUUID) {
        return leaveMsgColors.get(playerUUID.toString());
    }
    
    public boolean isLeaveMsgGradient(UUID playerUUID) {
        return leaveMsgGradients.getOrDefault(playerUUID.toString(), false);
    }
    
    public String getLeaveMsgGradientHex2(UUID playerUUID) {
        return leaveMsgGradientHex2s.get(playerUUID.toString());
    }
    
    /**
     * Server-wide rather than per player, so it is saved to welcome.json instead of a player file.
     */
    public void setWelcomeMsg(String msg, String colorHex, boolean gradient, String gradientHex2) {
        this.welcomeMsg = msg;
        this.welcomeMsgColor = colorHex;
        this.welcomeMsgGradient = gradient;
        this.welcomeMsgGradientHex2 = gradientHex2;
        saveWelcomeMsg();
    }
    
    /**
     * After this the saved file holds only the "gradient" key set to "false".
     */
    public void removeWelcomeMsg() {
        this.welcomeMsg = null;
        this.welcomeMsgColor = null;
        this.welcomeMsgGradient = false;
        this.welcomeMsgGradientHex2 = null;
        saveWelcomeMsg();
    }
    
    public String getWelcomeMsg() {
        return this.welcomeMsg;
    }
    
    public String getWelcomeMsgColor() {
        return this.welcomeMsgColor;
    }
    
    public boolean isWelcomeMsgGradient() {
        return this.welcomeMsgGradient;
    }
    
    public String getWelcomeMsgGradientHex2() {
        return this.welcomeMsgGradientHex2;
    }
    
    /**
     * Fields are reset first, so a missing, empty or unreadable file leaves no welcome message.
     * Boolean.parseBoolean turns a missing or non-"true" value into false.
     */
    private void loadWelcomeMsg() {
        this.welcomeMsg = null;
        this.welcomeMsgColor = null;
        this.welcomeMsgGradient = false;
        this.welcomeMsgGradientHex2 = null;
        if (Files.exists(welcomeFile)) {
            try (Reader reader = Files.newBufferedReader(welcomeFile)) {
                Map<String, String> data = GSON.fromJson(reader, MAP_TYPE);
                if (data != null) {
                    this.welcomeMsg = data.get("msg");
                    this.welcomeMsgColor = data.get("color");
                    this.welcomeMsgGradient = Boolean.parseBoolean(data.get("gradient"));
                    this.welcomeMsgGradientHex2 = data.get("gradientHex2");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Null fields are left out so that loading reads them back as null; the gradient flag is
     * always written.
     */
    private void saveWelcomeMsg() {
        Map<String, String> data = new HashMap<>();
        if (welcomeMsg != null) data.put("msg", welcomeMsg);
        if (welcomeMsgColor != null) data.put("color", welcomeMsgColor);
        data.put("gradient", String.valueOf(welcomeMsgGradient));
        if (welcomeMsgGradientHex2 != null) data.put("gradientHex2", welcomeMsgGradientHex2);
        
        try (Writer writer = Files.newBufferedWriter(welcomeFile)) {
            GSON.toJson(data, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Clears every map first so a reload never keeps entries for deleted files. A file that fails
     * to parse is skipped, its player keeps no settings in memory, and it is not overwritten.
     */
    private void loadAllPlayerData() {
        playerRanks.clear();
        playerNicks.clear();
        nickColors.clear();
        nickGradients.clear();
        nickGradientHex2.clear();
        msgColors.clear();
        msgGradients.clear();
        msgGradientHex2.clear();
        joinMsgs.clear();
        joinMsgColors.clear();
        joinMsgGradients.clear();
        joinMsgGradientHex2s.clear();
        leaveMsgs.clear();
        leaveMsgColors.clear();
        leaveMsgGradients.clear();
        leaveMsgGradientHex2s.clear();
        unreadablePlayerFiles.clear();
        
        // Without a players directory nothing is loaded and every map stays empty.
        if (!Files.exists(playersDir)) return;
        
        try (Stream<Path> stream = Files.list(playersDir)) {
            // Only names ending in ".json" are read; other files in the directory are ignored.
            stream.filter(p -> p.toString().endsWith(".json"))
                .forEach(path -> {
                    // The key is the file name with ".json" removed, e.g. "<uuid>.json" becomes
                    // "<uuid>"; it is not checked to be a valid UUID.
                    String uuid = path.getFileName().toString().replace(".json", "");
                    try (Reader reader = Files.newBufferedReader(path)) {
                        Map<String, String> data = GSON.fromJson(reader, MAP_TYPE);
                        if (data != null) {
                            // Each key is copied only if present, so a file without "nick" leaves
                            // the player with no nick entry at all.
                            if (data.containsKey("rank")) playerRanks.put(uuid, data.get("rank"));
                            if (data.containsKey("nick")) playerNicks.put(uuid, data.get("nick"));
                            if (data.containsKey("nickColor")) nickColors.put(uuid, data.get("nickColor"));
                            // parseBoolean gives true only for "true" in any letter case; any
                            // other text stores false.
                            if (data.containsKey("nickGradient")) nickGradients.put(uuid, Boolean.parseBoolean(data.get("nickGradient")));
                            if (data.containsKey("nickGradientHex2")) nickGradientHex2.put(uuid, data.get("nickGradientHex2"));
                            if (data.containsKey("msgColor")) msgColors.put(uuid, data.get("msgColor"));
                            if (data.containsKey("msgGradient")) msgGradients.put(uuid, Boolean.parseBoolean(data.get("msgGradient")));
                            if (data.containsKey("msgGradientHex2")) msgGradientHex2.put(uuid, data.get("msgGradientHex2"));
                            if (data.containsKey("joinMsg")) joinMsgs.put(uuid, data.get("joinMsg"));
                            if (data.containsKey("joinMsgColor")) joinMsgColors.put(uuid, data.get("joinMsgColor"));
                            if (data.containsKey("joinMsgGradient")) joinMsgGradients.put(uuid, Boolean.parseBoolean(data.get("joinMsgGradient")));
                            if (data.containsKey("joinMsgGradientHex2")) joinMsgGradientHex2s.put(uuid, data.get("joinMsgGradientHex2"));
                            if (data.containsKey("leaveMsg")) leaveMsgs.put(uuid, data.get("leaveMsg"));
                            if (data.containsKey("leaveMsgColor")) leaveMsgColors.put(uuid, data.get("leaveMsgColor"));
                            if (data.containsKey("leaveMsgGradient")) leaveMsgGradients.put(uuid, Boolean.parseBoolean(data.get("leaveMsgGradient")));
                            if (data.containsKey("leaveMsgGradientHex2")) leaveMsgGradientHex2s.put(uuid, data.get("leaveMsgGradientHex2"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        unreadablePlayerFiles.add(uuid);
                    }
                });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Rewrites the player's whole file from the in-memory maps, so any key not held in memory is
     * dropped; a file that could not be read at load is left as it is. Booleans are stored as
     * "true"/"false" strings to fit the Map<String, String> format.
     */
    void savePlayerData(UUID playerUUID) {
        Map<String, String> data = new HashMap<>();
        String uuid = playerUUID.toString();
        if (unreadablePlayerFiles.contains(uuid)) return;
        
        if (playerRanks.containsKey(uuid)) data.put("rank", playerRanks.get(uuid));
        if (playerNicks.containsKey(uuid)) data.put("nick", playerNicks.get(uuid));
        if (nickColors.containsKey(uuid)) data.put("nickColor", nickColors.get(uuid));
        if (nickGradients.containsKey(uuid)) data.put("nickGradient", nickGradients.get(uuid).toString());
        if (nickGradientHex2.containsKey(uuid)) data.put("nickGradientHex2", nickGradientHex2.get(uuid));
        if (msgColors.containsKey(uuid)) data.put("msgColor", msgColors.get(uuid));
        if (msgGradients.containsKey(uuid)) data.put("msgGradient", msgGradients.get(uuid).toString());
        if (msgGradientHex2.containsKey(uuid)) data.put("msgGradientHex2", msgGradientHex2.get(uuid));
        if (joinMsgs.containsKey(uuid)) data.put("joinMsg", joinMsgs.get(uuid));
        if (joinMsgColors.containsKey(uuid)) data.put("joinMsgColor", joinMsgColors.get(uuid));
        if (joinMsgGradients.containsKey(uuid)) data.put("joinMsgGradient", joinMsgGradients.get(uuid).toString());
        if (joinMsgGradientHex2s.containsKey(uuid)) data.put("joinMsgGradientHex2", joinMsgGradientHex2s.get(uuid));
        if (leaveMsgs.containsKey(uuid)) data.put("leaveMsg", leaveMsgs.get(uuid));
        if (leaveMsgColors.containsKey(uuid)) data.put("leaveMsgColor", leaveMsgColors.get(uuid));
        if (leaveMsgGradients.containsKey(uuid)) data.put("leaveMsgGradient", leaveMsgGradients.get(uuid).toString());
        if (leaveMsgGradientHex2s.containsKey(uuid)) data.put("leaveMsgGradientHex2", leaveMsgGradientHex2s.get(uuid));
        
        // Writing replaces the file's previous contents; the players directory created by init
        // must still exist.
        Path playerFile = playersDir.resolve(uuid + ".json");
        try (Writer writer = Files.newBufferedWriter(playerFile)) {
            GSON.toJson(data, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * A player counts as new until their file exists; their first join writes it once the welcome
     * has been handled.
     */
    public boolean isNewPlayer(UUID playerUUID) {
        return !Files.exists(playersDir.resolve(playerUUID.toString() + ".json"));
    }
    
    /**
     * Tries an online player with exactly this name, then the nick map ignoring case. The first
     * matching nick ends the search even when that player is offline, in which case
     * Bukkit.getPlayer returns null. With duplicate nicks, which entry comes first depends on
     * HashMap order.
     */
    public Player findPlayerByNameOrNick(String nameOrNick) {
        Player player = Bukkit.getPlayerExact(nameOrNick);
        if (player != null) return player;
        
        for (Map.Entry<String, String> entry : playerNicks.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(nameOrNick)) {
                return Bukkit.getPlayer(UUID.fromString(entry.getKey()));
            }
        }
        
        return null;
    }
    
    /**
     * Gives the nick if the found player has one, else the account name; with no online match the
     * input text is returned unchanged.
     */
    public String findPlayerDisplayName(String nameOrNick) {
        Player player = findPlayerByNameOrNick(nameOrNick);
        if (player != null) {
            String nick = getNick(player.getUniqueId());
            return nick != null ? nick : player.getName();
        }
        return nameOrNick;
    }
    
    /**
     * Player files are not included because every per-player change has already written its file.
     */
    public void saveAll() {
        saveRanks();
        saveWelcomeMsg();
    }
}
