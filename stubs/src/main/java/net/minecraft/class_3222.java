// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a joined player with an inventory, a cursor
// (in field_7512), the sgui screen that is open, and chat and action-bar messages, which the console
// prints.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import eu.pb4.sgui.api.gui.SimpleGui;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 {
    private final MinecraftServer server;
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();
    /** currentScreenHandler */
    public final class_1703 field_7512 = new class_1703();
    /** The open screen, or null. */
    public SimpleGui gui;
    public boolean disconnected;

    public class_3222(MinecraftServer server, GameProfile profile) {
        this.server = server;
        this.profile = profile;
    }

    public UUID method_5667() {
        return profile.getId();
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public MinecraftServer method_5682() {
        return server;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1799 method_6047() {
        return inventory.method_5438(0);
    }

    /** A chat message, or with overlay one on the action bar. */
    public void method_7353(class_2561 message, boolean overlay) {
        server.console.print("[" + profile.getName() + (overlay ? " bar] " : "] ") + server.console.render(message));
    }

    /** playSoundToPlayer: the console plays no sound. */
    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    public boolean method_14239() {
        return disconnected;
    }
}
