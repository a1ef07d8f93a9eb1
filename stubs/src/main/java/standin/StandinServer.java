// Stand-in for the Paper server: a plain host that loads plug-ins and lets a console act as players. Not the real server.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.minimessage.MiniMessage;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads plug-ins from a server folder and plays the host's part: events, commands, players and a
 * tick scheduler. Every message that a player or the console receives is printed as one line,
 * "[NAME] " or "[console] " followed by the message in MiniMessage form.
 */
public class StandinServer implements Server, PluginManager, BukkitScheduler {

    private record Handler(EventPriority priority, Listener listener, Method method) {
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long next;

        private Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    private final File folder;
    private final PrintStream out;
    private final StandinConsole console = new StandinConsole(this);
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, StandinPlayer> players = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private long currentTick;

    public StandinServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Loads and enables every jar in the folder's plugins/. */
    public void loadPlugins() throws IOException, ReflectiveOperationException {
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) return;
        // Jars load in file-name order, and plugin.yml's depend and softdepend are not read,
        // unlike Bukkit, which orders loading by those dependencies.
        Arrays.sort(jars);
        for (File jar : jars) {
            load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()));
        }
    }

    /** Loads and enables the plug-in whose plugin.yml and classes are on the given loader. */
    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, PluginCommand> commands = new HashMap<>();
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((label, info) -> {
            PluginCommand command = new PluginCommand(label);
            // Only usage is read from each command entry; aliases and permission are ignored,
            // unlike Bukkit, which registers the aliases and checks the permission before the
            // executor runs.
            if (info != null && info.get("usage") != null) command.setUsage(info.get("usage").toString());
            commands.put(label.toLowerCase(), command);
        });
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), commands);
        plugins.add(plugin);
        // Each plug-in is enabled as soon as it loads, unlike Bukkit, which loads every plug-in
        // before enabling any.
        plugin.onEnable();
    }

    /** Runs one console line; returns false once the line stopped the server. */
    public boolean run(String line) {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "join" -> join(words[1]);
            case "quit" -> quit(player(words[1]));
            case "op" -> ops.add(words[1].toLowerCase());
            case "ping" -> player(words[1]).ping = Integer.parseInt(words[2]);
            case "chat" -> chat(player(words[1]), words[2]);
            case "complete" -> out.println("[" + words[1] + "] complete: "
                    + String.join(", ", complete(player(words[1]), words[2])));
            case "list" -> players.values().forEach(player -> print("list", player.listName));
            case "stop" -> {
                // Plug-ins are disabled in load order here, whereas Bukkit disables them in
                // reverse order.
                plugins.forEach(Plugin::onDisable);
                return false;
            }
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown console word: " + words[0]);
                dispatch(console, line.substring(1));
            }
        }
        return true;
    }

    /** One server tick: runs each scheduled task that is due. */
    public void tick() {
        for (Task task : List.copyOf(tasks)) {
            if (task.next <= currentTick) {
                task.next = currentTick + task.period;
                task.runnable.run();
            }
        }
        currentTick++;
    }

    void print(String receiver, Component message) {
        out.println("[" + receiver + "] " + MiniMessage.miniMessage().serialize(message));
    }

    boolean isOp(String name) {
        return ops.contains(name.toLowerCase());
    }

    private StandinPlayer player(String name) {
        StandinPlayer player = players.get(name.toLowerCase());
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private void join(String name) {
        StandinPlayer player = new StandinPlayer(this, name);
        players.put(name.toLowerCase(), player);
        PlayerJoinEvent event = callEvent(new PlayerJoinEvent(player,
                Component.text(name + " joined the game", NamedTextColor.YELLOW)));
        if (event.joinMessage() != null) broadcast(event.joinMessage());
    }

    private void quit(StandinPlayer player) {
        PlayerQuitEvent event = callEvent(new PlayerQuitEvent(player,
                Component.text(player.getName() + " left the game", NamedTextColor.YELLOW)));
        if (event.quitMessage() != null) broadcast(event.quitMessage());
        players.remove(player.getName().toLowerCase());
    }

    private void chat(StandinPlayer player, String text) {
        if (text.startsWith("/")) {
            dispatch(player, text.substring(1));
            return;
        }
        AsyncPlayerChatEvent event = callEvent(new AsyncPlayerChatEvent(false, player, text,
                new LinkedHashSet<>(players.values())));
        if (event.isCancelled()) return;
        Component message = Component.text(String.format(event.getFormat(), player.getName(), event.getMessage()));
        event.getRecipients().forEach(recipient -> recipient.sendMessage(message));
        console.sendMessage(message);
    }

    private PluginCommand command(String label) {
        for (JavaPlugin plugin : plugins) {
            // As on the real server, "plugin:command" names a command of that plug-in alone.
            String prefix = plugin.getLogger().getName().toLowerCase() + ":";
            PluginCommand command = plugin.getCommand(label.toLowerCase().startsWith(prefix)
                    ? label.substring(prefix.length()) : label);
            if (command != null) return command;
        }
        return null;
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = command(words[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage(Component.text("Unknown command", NamedTextColor.RED));
            return;
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (!command.getExecutor().onCommand(sender, command, words[0], args)) {
            // The usage text is sent as it stands, unlike Bukkit, which replaces the command
            // placeholder with the label used and sends each line separately.
            sender.sendMessage(Component.text(command.getUsage()));
        }
    }

    /** Tab suggestions for a partly typed "/command args"; a null list gives matching online names. */
    private List<String> complete(CommandSender sender, String text) {
        String[] words = text.substring(1).split(" ", -1);
        PluginCommand command = command(words[0]);
        if (command == null || words.length == 1) return List.of();
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        List<String> suggestions = command.getTabCompleter() == null ? null
                : command.getTabCompleter().onTabComplete(sender, command, words[0], args);
        if (suggestions != null) return suggestions;
        String last = args[args.length - 1].toLowerCase();
        return players.values().stream().map(Player::getName)
                .filter(name -> name.toLowerCase().startsWith(last)).toList();
    }

    private <T extends Event> T callEvent(T event) {
        for (Handler handler : handlers) {
            if (!handler.method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method.invoke(handler.listener, event);
            } catch (ReflectiveOperationException e) {
                Logger.getLogger("Server").log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName()
                        + " to " + handler.listener.getClass().getName(), e.getCause() != null ? e.getCause() : e);
            }
        }
        return event;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, unlike Bukkit, which also registers the listener
        // class's own non-public handler methods.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(annotation.priority(), listener, method));
            }
        }
        // The sort is stable, so handlers of one priority keep their registration order.
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Task scheduled = new Task(task, currentTick + delay, period);
        tasks.add(scheduled);
        return scheduled;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableCollection(players.values());
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase());
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public int broadcast(Component message) {
        players.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
        return players.size();
    }
}
