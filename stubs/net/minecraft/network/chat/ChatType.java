/*
 * Stand-in for the game's ChatType: Bound decorates a player's message as "<name> text".
 */
package net.minecraft.network.chat;

public final class ChatType {
    private ChatType() {}
    public record Bound(Component name) {
        public Component decorate(Component content) { return Component.literal("<" + name.getString() + "> ").append(content); }
    }
}
