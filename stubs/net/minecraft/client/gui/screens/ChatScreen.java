/*
 * Stand-in for the game's ChatScreen: the input box at the bottom of the screen, over the chat.
 * Enter sends what was typed and closes the screen, the wheel scrolls the chat seven lines a notch,
 * Escape closes it, and closing it puts the chat back at the bottom.
 */
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    protected EditBox input;
    private final String initial;

    public ChatScreen(String initial) { super(Component.literal("Chat screen")); this.initial = initial; }

    @Override protected void init() {
        input = new EditBox(font, 4, height - 14, width - 8, 12, Component.literal("Chat"));
        input.setMaxLength(256);
        input.setValue(initial);
        addRenderableWidget(input);
        setInitialFocus(input);
    }
    @Override public void removed() { minecraft.gui.hud.getChat().resetChatScroll(); }
    @Override public boolean isPauseScreen() { return false; }
    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) { super.extractRenderState(g, mouseX, mouseY, delta); }
    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) { return super.mouseClicked(event, doubleClick); }
    @Override public boolean keyPressed(KeyEvent event) {
        if (event.key() != 257 && event.key() != 335) return super.keyPressed(event);
        String text = input.getValue().strip();
        if (!text.isEmpty()) minecraft.getChatListener().receive(minecraft.player.getGameProfile(), text);
        minecraft.gui.setScreen(null);
        return true;
    }
    @Override public boolean mouseScrolled(double mx, double my, double horizontal, double vertical) {
        minecraft.gui.hud.getChat().scrollChat((int) (Math.clamp(vertical, -1, 1) * 7));
        return true;
    }
}
