/*
 * Stand-in for the game's GuiMessage: one chat message as the chat keeps it. Line is one line of it
 * wrapped to the chat's width.
 */
package net.minecraft.client.multiplayer.chat;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;

/**
 * Holds one chat message's fields exactly as given, with no checks; Line is one wrapped row that
 * points back to its message.
 */
public class GuiMessage {
    private final int addedTime;
    private final Component content;
    private final MessageSignature signature;
    private final GuiMessageSource source;
    private final GuiMessageTag tag;

    public GuiMessage(int addedTime, Component content, MessageSignature signature, GuiMessageSource source, GuiMessageTag tag) {
        this.addedTime = addedTime; this.content = content; this.signature = signature; this.source = source; this.tag = tag;
    }
    public int addedTime() { return addedTime; }
    public Component content() { return content; }
    public MessageSignature signature() { return signature; }
    public GuiMessageSource source() { return source; }
    public GuiMessageTag tag() { return tag; }

    public static class Line {
        private final GuiMessage parent;
        private final Component content;
        private final boolean endOfEntry;
        public Line(GuiMessage parent, Component content, boolean endOfEntry) { this.parent = parent; this.content = content; this.endOfEntry = endOfEntry; }
        public GuiMessage parent() { return parent; }
        public Component content() { return content; }
        public boolean endOfEntry() { return endOfEntry; }
    }
}
