/*
 * Stand-in for the game's screen and HUD holder: setScreen closes the old screen (removed) and
 * sets up the new one (init), and hud holds the chat.
 */
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public static final class Hud {
        private final ChatComponent chat;
        Hud(Minecraft minecraft) { chat = new ChatComponent(minecraft); }
        public ChatComponent getChat() { return chat; }
    }
    public final Hud hud;
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) { this.minecraft = minecraft; hud = new Hud(minecraft); }
    public Screen screen() { return screen; }
    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(minecraft, Minecraft.WIDTH, Minecraft.HEIGHT);
    }
}
