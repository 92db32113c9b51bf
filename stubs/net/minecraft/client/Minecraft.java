/*
 * Stand-in for the game's client, Minecraft: one instance holding the GUI, the local player, the
 * font, the sound manager and the chat listener. tick runs the open screen's tick and then the end
 * of tick event; frame draws the chat HUD (while no screen or the chat screen is open), the screen
 * and the tooltip into a new GuiGraphicsExtractor. The window is 640 by 360 GUI pixels.
 */
package net.minecraft.client;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.chat.ChatListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    public static final int WIDTH = 640, HEIGHT = 360;
    private static Minecraft instance;
    public final Font font = new Font();
    public final Gui gui;
    public LocalPlayer player;
    private final SoundManager soundManager = new SoundManager();
    private final ChatListener chatListener = new ChatListener(this);
    private InputType lastInputType = InputType.MOUSE;
    private int ticks;

    public Minecraft(GameProfile profile) { instance = this; player = new LocalPlayer(profile); gui = new Gui(this); }
    public static Minecraft getInstance() { return instance; }
    public SoundManager getSoundManager() { return soundManager; }
    public ChatListener getChatListener() { return chatListener; }
    public InputType getLastInputType() { return lastInputType; }
    public void setLastInputType(InputType type) { lastInputType = type; }
    public int ticks() { return ticks; }

    public void tick() {
        ticks++;
        if (gui.screen() != null) gui.screen().tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public GuiGraphicsExtractor frame(int mouseX, int mouseY) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(WIDTH, HEIGHT);
        Screen screen = gui.screen();
        if (screen == null || screen instanceof ChatScreen) gui.hud.getChat().render(g);
        if (screen != null) screen.extractRenderState(g, mouseX, mouseY, 0);
        g.finish(font);
        return g;
    }
}
