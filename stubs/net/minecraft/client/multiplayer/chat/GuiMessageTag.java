/*
 * Stand-in for the game's GuiMessageTag: the marker beside a chat message, named for the log.
 */
package net.minecraft.client.multiplayer.chat;

public record GuiMessageTag(int indicatorColor, String logTag) {
    public static GuiMessageTag system() { return new GuiMessageTag(0xA0A0A0, "System"); }
}
