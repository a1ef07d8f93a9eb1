package com.evvilix;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.minimessage.MiniMessage;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandinServer;

/**
 * Loads the plug-in as the server does, from this class path, in a fresh server folder, and acts as
 * the server owner and players do through the stand-in server's console lines.
 */
class EvviLixTest {

    @TempDir
    Path dir;
    /**
     * Collects everything the server prints; run clears it first, so each call returns only its
     * own lines.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandinServer server;

    @BeforeEach
    void start() throws Exception {
        server = new StandinServer(dir.toFile(), new PrintStream(out, true, UTF_8));
        // The test's class loader is passed, so the plug-in and its plugin.yml are found on this
        // class path.
        server.load(getClass().getClassLoader());
    }

    /** Runs console lines and returns the lines printed meanwhile, in MiniMessage form. */
    private List<String> run(String... lines) {
        out.reset();
        for (String line : lines) {
            server.run(line);
        }
        return out.toString(UTF_8).lines().toList();
    }

    /** As run, with the colour tags taken out. */
    private List<String> plain(String... lines) {
        return run(lines).stream().map(MiniMessage.miniMessage()::stripTags).toList();
    }

    private Path data(String file) {
        return dir.resolve("plugins/EvviLix/" + file);
    }

    /**
     * A new server reuses the same folder, so files under plugins/EvviLix carry over the way a
     * real restart would.
     */
    private void restart() throws Exception {
        run("stop");
        start();
    }

    @Test
    void firstStartWritesDefaultRanksAndRestartKeepsData() throws Exception {
        // Stopping first lets the next start find no ranks.json and take the first-start path;
        // Files.delete throws if the file is not there.
        run("stop");
        Files.delete(data("ranks.json"));
        List<String> log = new ArrayList<>();
        // This is the same named logger the plug-in writes to. The local variable also keeps it
        // reachable, since LogManager holds named loggers only weakly.
        Logger logger = Logger.getLogger("EvviLix");
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The handler is attached before start so it catches the enable message. It is removed
        // afterwards because loggers are shared across tests.
        logger.addHandler(handler);
        start();
        logger.removeHandler(handler);
        // The one rank is the default Spark.
        assertTrue(log.contains("Custom Ranks loaded - 1 ranks registered"), log.toString());
        assertTrue(Files.readString(data("ranks.json")).contains("\"name\": \"Spark\""));

        run("join Alice", "/createrank VIP false", "chat Alice /setnick Ally #FF0000",
                "chat Alice /msgcolor #00FF00", "chat Alice /joinmsg hi all");
        restart();
        // The saved join message replaces the default line, and it carries the saved rank and
        // nick.
        assertEquals(List.of("[Alice] [Spark] Ally: hi all", "[console] [Spark] Ally: hi all"), plain("join Alice"));
        // Hex colours come back lower-cased in MiniMessage form.
        assertTrue(run("chat Alice hello").get(0).endsWith("<#ff0000>Ally</#ff0000>: <#00ff00>hello"));
        assertTrue(plain("chat Alice /ranks").contains("[Alice]   Tier 100: VIP [#FFFFFF]"));

        // A ranks.json or player file that can't be read is kept, through a change and a stop.
        run("stop");
        // The JSON is cut off on purpose, so it cannot be parsed.
        Files.writeString(data("ranks.json"), "[{\"name\": \"VIP\"");
        Path alice;
        // Only Alice has ever joined in this test, so the first file is hers. The stream is closed
        // because it holds the folder open.
        try (var files = Files.list(data("players"))) {
            alice = files.findFirst().orElseThrow();
        }
        Files.writeString(alice, "{\"nick\": \"Ally");
        start();
        // Each of these would normally write to disk, yet both broken files must come through
        // unchanged.
        run("join Alice", "/createrank Mod false", "chat Alice /msgcolor #0000FF", "stop");
        assertEquals("[{\"name\": \"VIP\"", Files.readString(data("ranks.json")));
        assertEquals("{\"nick\": \"Ally", Files.readString(alice));
    }

    @Test
    void tabListShowsRankNameAndPing() {
        run("join Bob", "ping Bob 7", "join Alice");
        // Alice's join rebuilt Bob's entry too, so his new ping shows without a tick.
        assertEquals(List.of("[list] [Spark] Bob [7ms]", "[list] [Spark] Alice [0ms]"), plain("list"));

        // Counted from this tick, ticks 1 to 39 keep the old ping and the 40th is the first to
        // redraw it. That is two seconds on a server ticking 20 times a second.
        server.tick();
        run("ping Alice 42");
        for (int i = 0; i < 39; i++) {
            server.tick();
        }
        assertTrue(plain("list").contains("[list] [Spark] Alice [0ms]"));
        server.tick();
        assertTrue(plain("list").contains("[list] [Spark] Alice [42ms]"));

        run("chat Alice /setnick Ally #FF0000");
        // The nick colour carries into the list, and the ping is drawn in dark gray.
        assertTrue(run("list").contains("[list] <white>[Spark] <#ff0000>Ally</#ff0000><dark_gray> [42ms]"));
    }

    @Test
    void chatLineCarriesRankAndNickColours() throws Exception {
        run("join Alice", "join Bob");
        // Every online player and the console get the line. By default the rank is white and the
        // name dark gray.
        assertEquals(List.of("[Alice] <white>[Spark] <dark_gray>Alice</dark_gray>: hello",
                "[Bob] <white>[Spark] <dark_gray>Alice</dark_gray>: hello",
                "[console] <white>[Spark] <dark_gray>Alice</dark_gray>: hello"), run("chat Alice hello"));

        // A two-letter nick with two colours gives each letter one colour.
        run("chat Alice /setnick Al #FF0000 #0000FF");
        assertTrue(run("chat Alice hi").get(0).endsWith("<#ff0000>A</#ff0000><#0000ff>l</#0000ff>: hi"));
        // A one-character nick cannot spread a gradient and is drawn in the first colour.
        run("chat Alice /setnick X #00FF00 #0000FF");
        assertTrue(run("chat Alice hi").get(0).endsWith("<#00ff00>X</#00ff00>: hi"));

        run("/createrank VIP false", "/rankset Bob VIP", "stop");
        // Bob's file still says VIP, but VIP is gone from ranks.json. His chat then comes out in
        // the plain "<name> message" form.
        Files.writeString(data("ranks.json"), "[{\"name\": \"Spark\", \"colorHex\": \"#FFFFFF\", \"tier\": 1}]");
        start();
        run("join Alice", "join Bob");
        // MiniMessage form escapes the plain line's "<".
        assertEquals(List.of("[Alice] \\<Bob> hi", "[Bob] \\<Bob> hi", "[console] \\<Bob> hi"), run("chat Bob hi"));
    }

    @Test
    void joinAndLeaveLinesReplaceVanillaAndWelcomeGoesToNewPlayersOnly() {
        assertEquals(List.of("[Alice] [Spark] Alice joined the server", "[console] [Spark] Alice joined the server"),
                plain("join Alice"));
        // The join message Alice sets does not change her leave line.
        run("chat Alice /joinmsg hi", "/welcomemsg Welcome here #FF0000");
        assertEquals(List.of("[Alice] [Spark] Alice left the server", "[console] [Spark] Alice left the server"),
                plain("quit Alice"));

        // Only Bob sees the welcome, and it comes before his join line. The console does not get
        // it.
        assertEquals(List.of("[Bob] <#ff0000>Welcome here", "[Bob] <white>[Spark]</white> <dark_gray>Bob</dark_gray>"
                + "<yellow> joined the server", "[console] <white>[Spark]</white> <dark_gray>Bob</dark_gray>"
                + "<yellow> joined the server"), run("join Bob"));
        // Bob changed nothing, yet his first join made him known.
        run("quit Bob");
        assertFalse(plain("join Bob").contains("[Bob] Welcome here"));
    }

    @Test
    void ranksListsEveryRankByTier() {
        // Ranks are listed by tier, lowest first, whatever order they were created in.
        run("join Alice", "/createrank Mod true 50", "/createrank Helper false 20",
                "/rankcolour Helper true #112233 #445566");
        assertEquals(List.of("[Alice] === Rank List ===", "[Alice]   Tier 1: Spark [#FFFFFF]",
                "[Alice]   Tier 20: Helper [#112233 -> #445566]", "[Alice]   Tier 50: Mod [#FFFFFF] (Bold)"),
                plain("chat Alice /ranks"));
    }

    @Test
    void ranksetAndRankresetByNameAndNick() {
        // Bob is made operator so he can use rank commands. Alice's nick lets /rankset find her by
        // Ally.
        run("join Alice", "join Bob", "op Bob", "/createrank VIP false", "chat Alice /setnick Ally");
        assertEquals(List.of("[console] Set Ally's rank to VIP", "[Alice] Your rank has been set to VIP"),
                plain("/rankset Ally VIP"));
        assertTrue(plain("list").contains("[list] [VIP] Ally [0ms]"));
        assertEquals(List.of("[Bob] Reset Ally's rank to Spark", "[Alice] Your rank has been reset to Spark"),
                plain("chat Bob /rankreset Alice"));
        assertTrue(plain("chat Alice hi").contains("[console] [Spark] Ally: hi"));
        // Player and rank names are matched ignoring case. The reply uses the stored spelling.
        assertEquals(List.of("[Bob] Set Bob's rank to VIP", "[Bob] Your rank has been set to VIP"),
                plain("chat Bob /rankset bob vip"));

        assertEquals(List.of("[console] Rank 'Nope' does not exist!"), plain("/rankset Alice Nope"));
        assertEquals(List.of("[console] Player 'Carl' is not online!"), plain("/rankset Carl VIP"));
        assertEquals(List.of("[console] Player 'Carl' is not online!"), plain("/rankreset Carl"));
        // Players who are not operators are refused rank commands.
        assertEquals(List.of("[Alice] You don't have permission!"), plain("chat Alice /rankset Alice VIP"));
        assertEquals(List.of("[Alice] You don't have permission!"), plain("chat Alice /rankreset Alice"));
    }

    @Test
    void createrankTiers() {
        // Without a tier, the first created rank gets 100 and the next 101; Spark stays at 1.
        assertEquals(List.of("[console] Created rank 'Alpha' at tier 100"), plain("/createrank Alpha false"));
        assertEquals(List.of("[console] Created rank 'Beta' at tier 101"), plain("/createrank Beta false"));
        assertEquals(List.of("[console] Created rank 'Gamma' at tier 7 (Bold)"), plain("/createrank Gamma true 7"));
        // Tiers run from 1 to 200, so 201 is refused here and 0 below.
        assertEquals(List.of("[console] Tier must be 1-200"), plain("/createrank Delta false 201"));
        // Rank names clash ignoring case.
        assertEquals(List.of("[console] Rank 'alpha' already exists!"), plain("/createrank alpha false"));
    }

    @Test
    void rankcolourGradientAndBackToOneColour() throws Exception {
        run("join Alice", "/createrank VIP false", "/rankset Alice VIP");
        // V and P sit halfway between two stops. Each changing channel is 255 / 2 = 127.5, rounded
        // to hex 80.
        run("/rankcolour VIP true #FF0000 #00FF00 #0000FF");
        // Three stops over five characters: the ends and the middle are exactly the stops.
        assertTrue(run("chat Alice hi").get(0).startsWith("[Alice] <#ff0000>[</#ff0000><#808000>V</#808000>"
                + "<#00ff00>I</#00ff00><#008080>P</#008080><#0000ff>]</#0000ff>"));
        assertTrue(plain("chat Alice /ranks").contains("[Alice]   Tier 100: VIP [#FF0000 -> #00FF00 -> #0000FF]"));

        // Turning gradient off with one colour makes a plain colour, and it drops the stored
        // gradient list.
        assertEquals(List.of("[console] Updated VIP colours: #0000FF"), plain("/rankcolour VIP false #0000FF"));
        assertTrue(run("chat Alice hi").get(0).startsWith("[Alice] <#0000ff>[VIP] "));
        assertTrue(plain("chat Alice /ranks").contains("[Alice]   Tier 100: VIP [#0000FF]"));
        assertFalse(Files.readString(data("ranks.json")).contains("gradientHexes"));

        // "zzz" is not a hex colour, so no colour is left.
        assertEquals(List.of("[console] Provide at least one hex color!"), plain("/rankcolour VIP true zzz"));
    }

    @Test
    void rankorderMovesRank() {
        run("join Alice", "/createrank VIP false 50");
        assertEquals(List.of("[console] Moved rank 'Spark' to tier 60"), plain("/rankorder Spark 60"));
        assertEquals(List.of("[Alice] === Rank List ===", "[Alice]   Tier 50: VIP [#FFFFFF]",
                "[Alice]   Tier 60: Spark [#FFFFFF]"), plain("chat Alice /ranks"));
        assertEquals(List.of("[console] Tier must be 1-200"), plain("/rankorder Spark 0"));
    }

    @Test
    void nicknames() {
        run("join Alice");
        // Words that are not hex colours form the nick, in order. 0000FF counts as a colour
        // without its #.
        assertEquals(List.of("[Alice] Your nick has been set to Ally Cat (#FF0000 -> #0000FF)"),
                plain("chat Alice /setnick Ally #FF0000 Cat 0000FF"));
        // 33 characters are refused; the most allowed is 32.
        assertEquals(List.of("[Alice] Nick too long! Max 32 characters."),
                plain("chat Alice /setnick " + "x".repeat(33) + " #FF0000"));
        assertEquals(List.of("[console] Set Queen's nick to Queen", "[Alice] Your nick has been set to Queen"),
                plain("/nick Alice Queen #00FF00"));
        assertTrue(run("chat Alice hi").get(0).endsWith("<#00ff00>Queen</#00ff00>: hi"));
        assertEquals(List.of("[console] Removed Queen's nick.", "[Alice] Your nick has been removed."),
                plain("/unnick Queen"));
        // The nick is set again so that the next step has one to remove.
        run("chat Alice /setnick Ally");
        // Without the nick permission the argument is ignored and the sender's own nick goes.
        assertEquals(List.of("[Alice] Your nick has been removed."), plain("chat Alice /unnick Bob"));
        assertTrue(plain("chat Alice hi").contains("[console] [Spark] Alice: hi"));
        assertEquals(List.of("[console] Must be run as a player!"), plain("/setnick Console"));
        assertEquals(List.of("[console] Must be run as a player!"), plain("/unnick"));
    }

    @Test
    void msgcolorOneTwoAndRemove() {
        run("join Alice");
        // The # is optional.
        assertEquals(List.of("[Alice] Message color set to #00FF00"), plain("chat Alice /msgcolor 00FF00"));
        assertTrue(run("chat Alice hi").get(0).endsWith(": <#00ff00>hi"));
        assertEquals(List.of("[Alice] Message color set to gradient: #FF0000 -> #0000FF"),
                plain("chat Alice /msgcolor #FF0000 #0000FF"));
        assertTrue(run("chat Alice hi").get(0).endsWith(": <#ff0000>h</#ff0000><#0000ff>i"));
        assertEquals(List.of("[Alice] Message color removed."), plain("chat Alice /msgcolor remove"));
        assertTrue(run("chat Alice hi").get(0).endsWith("</dark_gray>: hi"));
        // Colour names are not accepted, only hex.
        assertEquals(List.of("[Alice] Provide a hex color!"), plain("chat Alice /msgcolor red"));
    }

    @Test
    void joinmsgAndLeavemsg() {
        run("join Alice", "join Bob");
        assertEquals(List.of("[Alice] Join message set!"), plain("chat Alice /joinmsg Hello #FF0000 #0000FF"));
        assertEquals(List.of("[Alice] Leave message set!"), plain("chat Alice /leavemsg bye #00FF00"));
        // Custom join and leave messages are shown as a chat line from the player, with rank and
        // nick.
        assertTrue(run("quit Alice").contains("[Bob] <white>[Spark]</white> <dark_gray>Alice</dark_gray>: "
                + "<#00ff00>bye"));
        // Five letters sit at 0, 0.25, 0.5, 0.75 and 1. 255 * 0.75 = 191.25 gives bf, and 255 *
        // 0.25 = 63.75 gives 40.
        assertTrue(run("join Alice").contains("[Bob] <white>[Spark]</white> <dark_gray>Alice</dark_gray>: "
                + "<#ff0000>H</#ff0000><#bf0040>e</#bf0040><#800080>l</#800080><#4000bf>l</#4000bf><#0000ff>o"));

        assertEquals(List.of("[Alice] Join message removed."), plain("chat Alice /joinmsg remove"));
        assertEquals(List.of("[Alice] Leave message removed."), plain("chat Alice /leavemsg remove"));
        assertTrue(plain("quit Alice").contains("[Bob] [Spark] Alice left the server"));
        assertTrue(plain("join Alice").contains("[Bob] [Spark] Alice joined the server"));
        // A colour with no words is refused.
        assertEquals(List.of("[Alice] Provide text!"), plain("chat Alice /joinmsg #FF0000"));
        assertEquals(List.of("[console] Must be run as a player!"), plain("/leavemsg bye"));
    }

    @Test
    void welcomemsgSetAndRemoveByOperatorsOnly() {
        run("join Alice");
        assertEquals(List.of("[Alice] You don't have permission!"), plain("chat Alice /welcomemsg Hi"));
        run("op Alice");
        assertEquals(List.of("[Alice] Welcome message set!"), plain("chat Alice /welcomemsg Hi there"));
        assertEquals("[Bob] Hi there", plain("join Bob").get(0));
        assertEquals(List.of("[Alice] Welcome message removed."), plain("chat Alice /welcomemsg remove"));
        // Once the welcome is removed, Carl gets only the join line, like everyone else.
        assertEquals(List.of("[Alice] [Spark] Carl joined the server", "[Bob] [Spark] Carl joined the server",
                "[Carl] [Spark] Carl joined the server", "[console] [Spark] Carl joined the server"),
                plain("join Carl"));
    }

    @Test
    void tabCompletion() {
        run("join Alice", "join Bob", "/createrank VIP false");
        assertEquals(List.of("[Alice] complete: Spark, VIP"), run("complete Alice /rankset Bob "));
        assertEquals(List.of("[Alice] complete: true, false"), run("complete Alice /rankcolour VIP "));
        // Names are matched by prefix ignoring case, so "b" finds Bob but not Alice.
        assertEquals(List.of("[Alice] complete: Bob"), run("complete Alice /nick b"));
    }

    @Test
    void rankColourPrecedenceOnEveryDisplay() throws Exception {
        run("stop");
        // Chain's two-entry gradientHexes wins over colorHex and gradientHex2. Duo's one-entry
        // list gives way to colorHex then gradientHex2. Solo has no gradient flag, so its
        // gradientHex2 is not used.
        Files.writeString(data("ranks.json"), "[{\"name\": \"Chain\", \"colorHex\": \"#0000FF\", \"gradient\": true,"
                + " \"gradientHex2\": \"#0000FF\", \"gradientHexes\": [\"#FF0000\", \"#00FF00\"], \"tier\": 1},"
                + " {\"name\": \"Duo\", \"colorHex\": \"#FF0000\", \"gradient\": true, \"gradientHex2\": \"#0000FF\","
                + " \"gradientHexes\": [\"#00FF00\"], \"tier\": 2},"
                + " {\"name\": \"Solo\", \"colorHex\": \"#00FF00\", \"gradientHex2\": \"#FF0000\", \"tier\": 3}]");
        start();
        assertEquals(List.of("[console]   Tier 1: Chain [#FF0000 -> #00FF00]", "[console]   Tier 2: Duo [#FF0000 -> #0000FF]",
                "[console]   Tier 3: Solo [#00FF00]"), plain("/ranks").subList(1, 4));
        // Each row holds the rank, how its line must start, and text it must contain.
        String[][] expected = {{"Chain", "<#ff0000>[", "<#00ff00>]"}, {"Duo", "<#ff0000>[", "<#0000ff>]"},
                {"Solo", "<#00ff00>[Solo]", "Solo]"}};
        for (String[] rank : expected) {
            run("join A" + rank[0], "/rankset A" + rank[0] + " " + rank[0]);
            // The rank is checked on chat, the tab list, the leave line and the join line.
            List<String> lines = new ArrayList<>(run("chat A" + rank[0] + " hi", "list", "quit A" + rank[0]));
            lines.addAll(run("join A" + rank[0]));
            for (String line : lines) {
                // Each check is done once, on the console's copy and on the tab list.
                if (line.startsWith("[console]") || line.startsWith("[list]")) {
                    String message = line.substring(line.indexOf(' ') + 1);
                    assertTrue(message.startsWith(rank[1]) && message.contains(rank[2]), line);
                }
            }
            // Leaving keeps one test player online in each round.
            run("quit A" + rank[0]);
        }
    }
}
