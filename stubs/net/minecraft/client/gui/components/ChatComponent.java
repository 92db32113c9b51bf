/*
 * Stand-in for the game's ChatComponent, the chat HUD. allMessages and trimmedMessages (the messages
 * wrapped into lines of the chat's width) are newest first, at most 100 of each are kept, and
 * chatScrollbarPos counts the lines scrolled back from the bottom. The open chat shows 20 lines
 * from that position; the closed chat shows the newest 10 lines.
 */
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.client.multiplayer.chat.GuiMessageTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;
import net.minecraft.network.chat.MutableComponent;

public class ChatComponent {
    private static final int MAX_MESSAGES = 100, WIDTH = 320;
    private final Minecraft minecraft;
    private final List<GuiMessage> allMessages = new ArrayList<>();
    private final List<GuiMessage.Line> trimmedMessages = new ArrayList<>();
    private int chatScrollbarPos;
    private Predicate<GuiMessage> visibleMessageFilter = message -> true;

    public ChatComponent(Minecraft minecraft) { this.minecraft = minecraft; }

    private boolean isChatFocused() { return minecraft.gui.screen() instanceof ChatScreen; }
    /**
     * The heights are fixed at 180 and 90 pixels, the width in wrap at 320, with 9-pixel lines;
     * the game reads these, the line spacing and the scale from the chat options.
     */
    public int getLinesPerPage() { return (isChatFocused() ? 180 : 90) / 9; }

    public void addMessage(Component content) { addMessage(content, null, GuiMessageSource.SYSTEM, GuiMessageTag.system()); }

    public void addMessage(Component content, MessageSignature signature, GuiMessageSource source, GuiMessageTag tag) {
        GuiMessage message = new GuiMessage(minecraft.ticks(), content, signature, source, tag);
        if (!visibleMessageFilter.test(message)) return;
        allMessages.addFirst(message);
        addMessageToDisplayQueue(message);
        while (allMessages.size() > MAX_MESSAGES) allMessages.removeLast();
    }

    private void addMessageToDisplayQueue(GuiMessage message) {
        List<Component> lines = wrap(message.content());
        for (int i = 0; i < lines.size(); i++) {
            // While the player is scrolled back, each new line moves the view one line up.
            if (isChatFocused() && chatScrollbarPos > 0) scrollChat(1);
            trimmedMessages.addFirst(new GuiMessage.Line(message, lines.get(i), i == lines.size() - 1));
        }
        while (trimmedMessages.size() > MAX_MESSAGES) trimmedMessages.removeLast();
    }

    /** Splits the text into lines of the chat's width, keeping each piece's colour. */
    private static List<Component> wrap(Component content) {
        // Lines break after a fixed count of characters, even mid-word; the game wraps by pixel
        // width at word boundaries.
        int room = WIDTH / Font.CHAR_WIDTH;
        List<Component> lines = new ArrayList<>();
        MutableComponent[] line = {Component.empty()};
        int[] used = {0};
        content.visit(null, (piece, color) -> {
            for (String part = piece; !part.isEmpty(); ) {
                if (used[0] == room) { lines.add(line[0]); line[0] = Component.empty(); used[0] = 0; }
                String cut = part.substring(0, Math.min(part.length(), room - used[0]));
                line[0].append(Component.literal(cut).withColor(color));
                used[0] += cut.length(); part = part.substring(cut.length());
            }
        });
        lines.add(line[0]);
        return lines;
    }

    private void refreshTrimmedMessages() {
        trimmedMessages.clear();
        for (int i = allMessages.size() - 1; i >= 0; i--) addMessageToDisplayQueue(allMessages.get(i));
    }

    public void scrollChat(int amount) {
        chatScrollbarPos += amount;
        if (chatScrollbarPos > trimmedMessages.size() - getLinesPerPage()) chatScrollbarPos = trimmedMessages.size() - getLinesPerPage();
        if (chatScrollbarPos <= 0) chatScrollbarPos = 0;
    }
    public void resetChatScroll() { chatScrollbarPos = 0; }
    /**
     * clearSentHistory is ignored; when it is true, the game also clears the history of sent
     * messages.
     */
    public void clearMessages(boolean clearSentHistory) { trimmedMessages.clear(); allMessages.clear(); resetChatScroll(); }

    /** The lines on view, top to bottom. */
    public List<GuiMessage.Line> visibleLines() {
        // When closed, the chat shows its newest lines whatever their age; the game hides them
        // about ten seconds after they arrive.
        int from = isChatFocused() ? chatScrollbarPos : 0, to = Math.min(trimmedMessages.size(), from + getLinesPerPage());
        return from >= to ? List.of() : trimmedMessages.subList(from, to).reversed();
    }

    public void render(GuiGraphicsExtractor g) {
        List<GuiMessage.Line> lines = visibleLines();
        int bottom = Minecraft.HEIGHT - 40, top = bottom - lines.size() * 9;
        if (!lines.isEmpty()) g.fill(2, top - 1, 4 + WIDTH, bottom, 0x80000000);
        for (int i = 0; i < lines.size(); i++) g.text(minecraft.font, lines.get(i).content(), 4, top + i * 9, 0xFFFFFFFF);
    }
}
