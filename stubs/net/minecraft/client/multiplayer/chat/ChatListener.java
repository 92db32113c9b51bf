/*
 * Stand-in for the game's ChatListener: server lines and players' messages, as the server sends
 * them, go into the chat. A player's message shows decorated as "<name> text".
 */
package net.minecraft.client.multiplayer.chat;

import com.mojang.authlib.GameProfile;

import java.time.Instant;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;

public class ChatListener {
    private final Minecraft minecraft;
    public ChatListener(Minecraft minecraft) { this.minecraft = minecraft; }

    public void handleSystemMessage(Component message) { minecraft.gui.hud.getChat().addMessage(message); }

    /** A player's message as the server hands it on. */
    public void receive(GameProfile sender, String text) {
        ChatType.Bound bound = new ChatType.Bound(Component.literal(sender.name()));
        PlayerChatMessage message = new PlayerChatMessage(sender.id(), Component.literal(text));
        showMessageToPlayer(bound, message, bound.decorate(message.content()), sender, false, Instant.now());
    }

    private boolean showMessageToPlayer(ChatType.Bound bound, PlayerChatMessage message, Component decorated, GameProfile sender, boolean onlyShowSecureChat, Instant received) {
        minecraft.gui.hud.getChat().addMessage(decorated, null, GuiMessageSource.PLAYER, null);
        return true;
    }
}
