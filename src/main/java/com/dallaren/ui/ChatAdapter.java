/*
 * Connects the vanilla chat HUD to the tab router, reached through the ChatAccess accessors. Each
 * incoming line is routed and may be merged with an earlier duplicate. It is then rebuilt with a
 * count suffix and tagged. incoming records a scroll anchor and whether an older copy was removed,
 * and afterIncoming uses that shared static state to rebuild lines and restore the scroll before
 * clearing it. When non-null, currentSelfSender and currentSenderName override the guesses made
 * from stripped text. refresh re-tags every stored message and rebuilds the lines.
 */
package com.dallaren.ui;

import com.dallaren.DallaRenClient;
import com.dallaren.core.ChannelFormats;
import com.dallaren.core.ChatRouter;
import com.dallaren.core.TaggedChatMessage;
import com.dallaren.mixin.ChatAccess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

public final class ChatAdapter {
    /**
     * Maps router entry ids to the message built for each, so a later duplicate can find and
     * remove the earlier copy; incoming prunes entries whose message has left the component's
     * list.
     */
    private static final Map<Long, GuiMessage> messages = new HashMap<>();
    public static Boolean currentSelfSender;
    public static String currentSenderName;
    /**
     * Weak keys let the sender entry go once a message is no longer referenced; without an entry,
     * sender() parses the raw text instead.
     */
    private static final Map<GuiMessage, String> senderNames = new WeakHashMap<>();
    private static String sender(GuiMessage message) { return senderNames.getOrDefault(message, ChannelFormats.sender(raw(message))); }
    /**
     * Self flags recorded on arrival; self() falls back to looksLikeSelf on the raw text and
     * current username.
     */
    private static final Map<GuiMessage, Boolean> selfFlags = new WeakHashMap<>();
    private static boolean self(GuiMessage message) { return selfFlags.getOrDefault(message, ChatRouter.looksLikeSelf(raw(message), username())); }
    /**
     * anchor is the message owning the line at the scroll position before insertion, and
     * anchorLine counts its lines below that point; replaced says an older copy was removed, so
     * afterIncoming must rebuild.
     */
    private static boolean refreshing, smoothBottom, replaced; private static GuiMessage anchor; private static int anchorLine; private static long lastAlert;
    private ChatAdapter() {}
    public static ChatComponent chat() { return Minecraft.getInstance().gui.hud.getChat(); }
    public static ChatAccess access() { return (ChatAccess) chat(); }
    /**
     * Empty when no player exists.
     */
    public static String username() { LocalPlayer player = Minecraft.getInstance().player; return player == null ? "" : player.getName().getString(); }
    public static String stripped(Component text) { return Objects.requireNonNullElse(ChatFormatting.stripFormatting(text.getString()), ""); }
    /**
     * Hidden means the router gives the text no tab at all, whichever tab is active.
     */
    public static boolean hidden(Component text) { return DallaRenClient.router.route(stripped(text), username(), currentSelfSender != null ? currentSelfSender : ChatRouter.looksLikeSelf(stripped(text), username())).isEmpty(); }
    public static boolean visible(GuiMessage message) {
        // With the mod disabled every message shows; otherwise it shows only when its routed tabs
        // include the active one.
        if (!DallaRenClient.config.general.enabled) return true;
        return DallaRenClient.router.route(raw(message), username(), self(message), sender(message)).contains(DallaRenClient.router.active());
    }
    /**
     * A merged message's content carries the appended count suffix, so the tag's stored text is
     * preferred; content is stripped only when the tag is empty.
     */
    private static String raw(GuiMessage message) { TaggedChatMessage tag = (TaggedChatMessage) message; return tag.dallaren$rawStrippedText().isEmpty() ? stripped(message.content()) : tag.dallaren$rawStrippedText(); }

    public static GuiMessage incoming(GuiMessage original) {
        ChatAccess chatAccess = access(); int scroll = chatAccess.dallaren$scroll();
        // An anchor exists only for scroll strictly between 0 and the line count; at 0 the view
        // follows the bottom.
        anchor = scroll > 0 && scroll < chatAccess.dallaren$lines().size() ? chatAccess.dallaren$lines().get(scroll).parent() : null; anchorLine = 0;
        if (anchor != null) for (int i = scroll - 1; i >= 0 && chatAccess.dallaren$lines().get(i).parent() == anchor; i--) anchorLine++;
        boolean open = Minecraft.getInstance().gui.screen() instanceof ChatScreen;
        boolean self = currentSelfSender != null ? currentSelfSender : ChatRouter.looksLikeSelf(stripped(original.content()), username());
        // Time is passed in milliseconds, along with whether the chat screen is open and whether
        // the view is scrolled up.
        ChatRouter.Result result = DallaRenClient.router.accept(stripped(original.content()), username(), System.nanoTime() / 1_000_000L, open, scroll > 0, self, currentSenderName != null ? currentSenderName : ChannelFormats.sender(stripped(original.content())));
        // Muted text passes through unchanged, unrecorded and untagged.
        if (result.muted()) return original;
        ChatRouter.Entry routeEntry = result.entry(); Component text = original.content();
        // Example: count 3 appends a gold " [x3]" to a copy, leaving the original component as it
        // was.
        if (routeEntry.count() > 1) text = text.copy().append(Component.literal(" [x" + routeEntry.count() + "]").withStyle(ChatFormatting.GOLD));
        // The rebuilt message keeps the original's time, signature, source and tag; its new
        // identity keys both weak maps.
        GuiMessage message = new GuiMessage(original.addedTime(), text, original.signature(), original.source(), original.tag()); selfFlags.put(message, self); senderNames.put(message, currentSenderName != null ? currentSenderName : ChannelFormats.sender(stripped(original.content())));
        ((TaggedChatMessage) message).dallaren$tag(routeEntry.tabs(), routeEntry.count(), routeEntry.text(), routeEntry.timestamp());
        // replaced is set only if the component's list actually held the earlier copy.
        GuiMessage previous = result.replacedId() == null ? null : messages.remove(result.replacedId()); replaced = previous != null && chatAccess.dallaren$messages().remove(previous);
        // If the anchor itself was removed, the first line from the scroll position onward with a
        // different parent becomes the anchor, with offset 0.
        if (previous != null && anchor == previous) { anchor = null; anchorLine = 0; for (int i = scroll; i < chatAccess.dallaren$lines().size(); i++) if (chatAccess.dallaren$lines().get(i).parent() != previous) { anchor = chatAccess.dallaren$lines().get(i).parent(); break; } }
        messages.put(routeEntry.id(), message); messages.entrySet().removeIf(entry -> entry.getValue() != message && !chatAccess.dallaren$messages().contains(entry.getValue()));
        // Alerts are throttled by entry timestamps: after one at 1000, 1600 stays silent and 1800
        // plays, because lastAlert only advances when a sound plays.
        if (result.alert() && routeEntry.timestamp() - lastAlert > 750) { lastAlert = routeEntry.timestamp(); Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.4F, 0.25F)); }
        return message;
    }

    public static void afterIncoming() {
        // Rebuilding drops the removed copy's lines from view.
        if (replaced) refresh(false);
        if (DallaRenClient.config.general.scrollLock && anchor != null) {
            List<GuiMessage.Line> lines = access().dallaren$lines();
            // Scroll goes to the anchor's first line index plus anchorLine, capped at the last
            // full page: index 12, anchorLine 2, 40 lines, 10 per page gives 14.
            for (int i = 0; i < lines.size(); i++) if (lines.get(i).parent() == anchor) { access().dallaren$scroll(Math.min(i + anchorLine, Math.max(0, lines.size() - chat().getLinesPerPage()))); break; }
        }
        anchor = null; replaced = false;
    }
    public static boolean refreshing() { return refreshing; }
    /**
     * Re-routes each message, keeping its count, raw text and timestamp. reset sends the view to
     * the bottom; otherwise the old scroll is kept within range.
     */
    public static void refresh(boolean reset) {
        int old = access().dallaren$scroll();
        for (GuiMessage message : access().dallaren$messages()) {
            TaggedChatMessage tag = (TaggedChatMessage) message; String text = raw(message);
            tag.dallaren$tag(DallaRenClient.router.route(text, username(), self(message), sender(message)), tag.dallaren$duplicateCount(), text, tag.dallaren$timestamp());
        }
        // Scroll is zeroed for the rebuild, and the flag drops in finally even if the rebuild
        // throws.
        refreshing = true; try { access().dallaren$scroll(0); access().dallaren$refresh(); } finally { refreshing = false; }
        // Example: old scroll 30, 25 lines, 10 per page gives 15.
        access().dallaren$scroll(reset ? 0 : Math.min(old, Math.max(0, access().dallaren$lines().size() - chat().getLinesPerPage())));
    }
    /**
     * Switching tabs cancels smooth scrolling and rebuilds from the bottom.
     */
    public static void select(String id) { DallaRenClient.router.select(id); smoothBottom = false; refresh(true); }
    public static void goBottom() { smoothBottom = false; anchor = null; anchorLine = 0; chat().resetChatScroll(); access().dallaren$scroll(0); DallaRenClient.router.bottom(); }
    /**
     * Tells the router the view is at the bottom when scroll is 0 or the chat screen is closed.
     * Smooth scrolling steps by ceil(pos/3), at least 1: from 9 it goes 6, 4, 2, 1, 0.
     */
    public static void tick() { if (access().dallaren$scroll() == 0 || !(Minecraft.getInstance().gui.screen() instanceof ChatScreen)) DallaRenClient.router.bottom(); if (smoothBottom) { int pos = access().dallaren$scroll(); chat().scrollChat(-Math.max(1, (int) Math.ceil(pos / 3.0))); if (access().dallaren$scroll() == 0) { smoothBottom = false; chat().resetChatScroll(); } } }
    public static void scrolled() { if (access().dallaren$scroll() == 0) DallaRenClient.router.bottom(); }
    public static void clear() { messages.clear(); selfFlags.clear(); senderNames.clear(); currentSenderName = null; currentSelfSender = null; DallaRenClient.router.clear(); anchor = null; smoothBottom = false; }
}
