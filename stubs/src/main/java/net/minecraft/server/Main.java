// Stand-in for the dedicated server's main class: a console that plays the server. It starts the server
// on a world folder, loads the mods through fabric.mod.json, reads lines (see the README) until "stop"
// or the end of input, and prints what players are told and the screens they see, in English from the
// game's own lang file (the few vanilla keys the mod shows) and those of the mods in the resource pack.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import eu.pb4.placeholders.api.PlaceholderContext;
import eu.pb4.placeholders.api.Placeholders;
import eu.pb4.polymer.resourcepack.api.PolymerResourcePackUtils;
import eu.pb4.sgui.api.ClickType;
import eu.pb4.sgui.api.elements.GuiElementInterface;
import eu.pb4.sgui.api.gui.AnvilInputGui;
import eu.pb4.sgui.api.gui.SimpleGui;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.Loader;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2287;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_5250;
import net.minecraft.class_8828;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * Merges the English lang files of the game and the mods, fires the command registration and
 * server-started listeners, then handles one input line at a time, skipping blank lines and lines
 * starting with "#". Lines cover joining, leaving, op, give and placeholder, "/" commands, and
 * per-player actions such as inv, pick, click, insert, type and close on the open screen. Commands
 * run at level 4 from the console or an op, and at level 0 otherwise. An error in a line is
 * printed and the loop goes on. After each line a player's screen is printed only when its key
 * changes; the key joins the gui's identity hash, its opening count and its rendered view. render
 * fills a translation's "%s" and "%n$s" slots in order or by index, writes "%%" as "%", leaves an
 * argument with no value empty, and falls back to the key itself. On "stop" or end of input, open
 * screens are closed before the server-stopped listeners run.
 */
public class Main {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private final PrintStream out;
    private final Map<String, String> lang = new HashMap<>();
    private final Map<class_3222, String> shownScreens = new HashMap<>();
    private MinecraftServer server;

    public Main(PrintStream out) {
        this.out = out;
    }

    /** Arguments: the world folder. */
    public static void main(String[] args) throws Exception {
        new Main(System.out).run(Path.of(args.length > 0 ? args[0] : "world"), new InputStreamReader(System.in, StandardCharsets.UTF_8));
    }

    public void run(Path world, Reader input) throws Exception {
        Files.createDirectories(world);
        server = new MinecraftServer(world, this);
        Loader.loadMods();
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        List<String> packs = new ArrayList<>(List.of("minecraft"));
        packs.addAll(PolymerResourcePackUtils.MOD_ASSETS);
        for (String mod : packs) {
            URL file = classLoader.getResource("assets/" + mod + "/lang/en_us.json");
            if (file != null) try (var reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                lang.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
            }
        }
        for (var listener : CommandRegistrationCallback.EVENT.listeners)
            listener.register(server.dispatcher, new net.minecraft.class_7157() {}, class_2170.class_5364.field_25421);
        for (var listener : ServerLifecycleEvents.SERVER_STARTED.listeners) listener.onServerStarted(server);
        print("[server] Done: world " + world);
        BufferedReader reader = new BufferedReader(input);
        for (String line; (line = reader.readLine()) != null && !line.trim().equals("stop"); ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            try {
                handle(line.trim());
            } catch (Exception e) {
                print("[server] error: " + e);
            }
            showScreens();
        }
        for (class_3222 player : server.method_3760().players) if (player.gui != null) player.gui.close();
        for (var listener : ServerLifecycleEvents.SERVER_STOPPED.listeners) listener.onServerStopped(server);
        print("[server] Stopped");
    }

    private void handle(String line) throws Exception {
        String[] words = line.split(" +");
        switch (words[0]) {
            case "join" -> {
                GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8)), words[1]);
                server.method_3793().add(profile);
                class_3222 player = new class_3222(server, profile);
                server.method_3760().players.add(player);
                for (var listener : ServerPlayConnectionEvents.JOIN.listeners) listener.onPlayReady(new class_3244(player), new net.fabricmc.fabric.api.networking.v1.PacketSender() {}, server);
            }
            case "leave" -> {
                class_3222 player = player(words[1]);
                if (player.gui != null) player.gui.close();
                player.disconnected = true;
                server.method_3760().players.remove(player);
            }
            case "op" -> server.ops.add(player(words[1]).method_5667());
            case "give" -> {
                class_1799 stack = new class_1799(new class_2287().parse(words[2]).method_9785(), words.length > 3 ? Integer.parseInt(words[3]) : 1);
                print("[server] Gave " + stack.method_7947() + " " + render(stack.method_7964()) + " to " + words[1]);
                player(words[1]).method_31548().method_7394(stack);
            }
            case "placeholder" -> {
                class_3222 player = server.method_3760().getPlayer(words[1]);
                String text = line.split(" ", 3).length > 2 ? line.split(" ", 3)[2] : "";
                print("[server] " + Placeholders.parseString(text, player != null ? PlaceholderContext.of(player) : PlaceholderContext.of(server)));
            }
            default -> {
                if (line.startsWith("/")) command(null, line.substring(1));
                else playerLine(player(words[0]), words, line.substring(words[0].length()).trim());
            }
        }
    }

    private void playerLine(class_3222 player, String[] words, String rest) throws Exception {
        String name = player.getGameProfile().getName();
        if (rest.startsWith("/")) {
            command(player, rest.substring(1));
            return;
        }
        var inventory = player.method_31548().method_67533();
        switch (words[1]) {
            case "inv" -> {
                for (int i = 0; i < inventory.size(); i++)
                    if (!inventory.get(i).method_7960()) print("[" + name + " inv] " + i + ": " + stackLine(inventory.get(i)));
                if (!player.field_7512.method_34255().method_7960()) print("[" + name + " inv] cursor: " + stackLine(player.field_7512.method_34255()));
            }
            case "pick" -> {
                int slot = Integer.parseInt(words[2]);
                player.method_31548().method_7394(player.field_7512.method_34255());
                player.field_7512.setCursorStack(inventory.get(slot));
                inventory.set(slot, class_1799.field_8037);
            }
            case "click" -> screen(player).click(Integer.parseInt(words[2]), switch (words.length > 3 ? words[3] : "left") {
                case "right" -> ClickType.MOUSE_RIGHT;
                case "shift-left" -> ClickType.MOUSE_LEFT_SHIFT;
                case "shift-right" -> ClickType.MOUSE_RIGHT_SHIFT;
                default -> ClickType.MOUSE_LEFT;
            });
            case "insert" -> {
                SimpleGui gui = screen(player);
                gui.insertItem(inventory.get(Integer.parseInt(words[2])), 0, gui.getSize(), false);
            }
            case "type" -> ((AnvilInputGui) screen(player)).setInput(rest.substring(4).trim());
            case "close" -> screen(player).close();
            default -> throw new IllegalArgumentException("Unknown line: " + rest);
        }
    }

    private void command(class_3222 player, String command) {
        String who = player == null ? "server" : player.getGameProfile().getName();
        int level = player == null || server.ops.contains(player.method_5667()) ? 4 : 0;
        try {
            server.dispatcher.execute(command, new class_2168(server, player, level));
        } catch (CommandSyntaxException e) {
            print("[" + who + "] error: " + e.getMessage());
        } catch (RuntimeException e) {
            print("[" + who + "] error: An unexpected error occurred trying to execute that command: " + e);
        }
    }

    private class_3222 player(String name) {
        class_3222 player = server.method_3760().getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private static SimpleGui screen(class_3222 player) {
        if (player.gui == null) throw new IllegalStateException(player.getGameProfile().getName() + " has no screen open");
        return player.gui;
    }

    /** Prints each player's screen that was opened or changed since it was last printed. */
    private void showScreens() {
        for (class_3222 player : server.method_3760().players) {
            SimpleGui gui = player.gui;
            if (gui == null) {
                shownScreens.remove(player);
                continue;
            }
            StringBuilder view = new StringBuilder("[" + player.getGameProfile().getName() + " screen] " + render(gui.getTitle()));
            for (int i = 0; i < gui.getSize(); i++) {
                GuiElementInterface element = gui.getSlot(i);
                if (element != null && !element.getItemStack().method_7960()) view.append("\n  ").append(i).append(": ").append(stackLine(element.getItemStack()));
            }
            String key = System.identityHashCode(gui) + "/" + gui.openings + view;
            if (!key.equals(shownScreens.put(player, key))) print(view.toString());
        }
    }

    private String stackLine(class_1799 stack) {
        StringBuilder line = new StringBuilder(render(stack.method_7964()) + " x" + stack.method_7947());
        class_9290 lore = stack.method_58694(class_9334.field_49632);
        if (lore != null) for (class_2561 text : lore.comp_2400()) line.append(" | ").append(render(text));
        return line.toString();
    }

    /** A text in English: a translation from the pack's lang files with its arguments in place. */
    public String render(Object value) {
        if (!(value instanceof class_5250 text)) return String.valueOf(value);
        if (!(text.method_10851() instanceof class_2588 translatable)) return ((class_8828) text.method_10851()).string();
        Object[] args = translatable.args().stream().map(this::render).toArray();
        Matcher matcher = FORMAT.matcher(lang.getOrDefault(translatable.key(), translatable.key()));
        StringBuilder result = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            String replacement = matcher.group(2).equals("%") ? "%" : index < args.length ? String.valueOf(args[index]) : "";
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        return matcher.appendTail(result).toString();
    }

    public void print(String line) {
        out.println(line);
    }
}
