/*
 * Decides which tabs each chat line belongs to and keeps a history of at most 1000 routed lines,
 * along with per-tab unread counts and a scroll-lock pending count. accept calls route, then may
 * fold a repeat of the same text, tabs and sender within the collapse window into one entry with a
 * higher count. The senders and selfEntries maps, keyed by entry id, keep the inputs route needs
 * so configure can re-route the whole history after a config change. The shorter overloads fill in
 * self detection and the sender through ChannelFormats.
 */
package com.dallaren.core;

import com.dallaren.config.DallaRenConfig;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class ChatRouter {
    /**
     * count is how many identical lines were collapsed into this entry; timestamp is compared
     * against the window in seconds times 1000, so it is in milliseconds.
     */
    public record Entry(long id, String text, Set<String> tabs, int count, long timestamp) {}
    /**
     * muted is true only when route returned no tabs, in which case entry is null; replacedId
     * names the earlier entry removed by collapsing.
     */
    public record Result(boolean muted, Entry entry, Long replacedId, boolean alert) {}

    private static final Pattern JOIN_LEAVE = Pattern.compile("^.* (joined|left) the game[.!]?$", Pattern.CASE_INSENSITIVE);
    private static final Pattern BROADCAST = Pattern.compile("^(?:\\[broadcast\\]|\\[announcement\\])", Pattern.CASE_INSENSITIVE);

    private DallaRenConfig config;
    /**
     * Insertion order makes the first key the oldest entry, which the size trim relies on.
     */
    private final LinkedHashMap<Long, Entry> history = new LinkedHashMap<>();
    private final Map<String, Integer> unread = new HashMap<>();
    private String active = "all";
    private long nextId;
    private final Map<Long, String> senders = new HashMap<>();
    private final Set<Long> selfEntries = new HashSet<>();
    /**
     * Counts new lines in the active tab that arrive while the user is scrolled back under scroll
     * lock, capped at 9999.
     */
    private int pending;

    public ChatRouter(DallaRenConfig config) { this.config = config; }

    /**
     * Self when the extracted sender equals the username ignoring case, or when the line starts,
     * after bracket tags, with "<username>" or the username and a separator; a blank username is
     * never self.
     */
    public static boolean looksLikeSelf(String message, String username) {
        if (username.isBlank()) return false;
        if (username.equalsIgnoreCase(ChannelFormats.sender(message))) return true;
        return Pattern.compile("^(?:\\[[^]\\r\\n]{1,32}\\]\\s*)*(?:<" + Pattern.quote(username) + ">|" + Pattern.quote(username) + "\\s*(?::|»|>|->))", Pattern.CASE_INSENSITIVE)
                .matcher(message.strip()).find();
    }

    public Set<String> route(String rawText, String username) {
        return route(rawText, username, looksLikeSelf(rawText, username));
    }

    public Set<String> route(String rawText, String username, boolean self) {
        return route(rawText, username, self, ChannelFormats.sender(rawText));
    }

    /**
     * The checks run in a fixed order: own lines, then mute rules, then the disabled case, then
     * the per-tab rules.
     */
    public Set<String> route(String rawText, String username, boolean self, String sender) {
        String message = ChannelFormats.clean(rawText);
        // Own lines go to every configured tab id and are checked before mute rules, so mute rules
        // never hide them.
        if (config.general.enabled && self && config.general.showOwnMessages) return config.tabs.stream().map(t -> t.id).collect(Collectors.toUnmodifiableSet());
        // An empty set means the line is muted; accept reports it and stores nothing.
        if (config.general.enabled && config.muted.stream().anyMatch(r -> r.matches(message))) return Set.of();

        LinkedHashSet<String> targets = new LinkedHashSet<>();
        targets.add("all");
        // When disabled, every line goes to "all" alone.
        if (!config.general.enabled) return Set.copyOf(targets);

        for (DallaRenConfig.TabConfig tab : config.tabs) {
            // The friends tab is chosen only by a case-insensitive sender match, and its own rules
            // are never consulted.
            if (tab.id.equals("friends")) {
                if (sender != null && !sender.isBlank() && config.friends.stream().anyMatch(name -> name.equalsIgnoreCase(sender))) targets.add("friends");
                continue;
            }
            if (self && tab.id.equals("mentions")) continue;
            // A mention is the username as a whole word, case-insensitive, without smart variants;
            // own lines were already skipped above.
            boolean mention = tab.id.equals("mentions") && !username.isBlank() && WordMatcher.matches(message, username, false, true, false, List.of());
            if ((tab.id.equals("whispers") && ChannelFormats.whisper(message, username)) || mention || tab.rules.stream().anyMatch(r -> r.matches(message))) targets.add(tab.id);
        }
        // Set.copyOf gives an unmodifiable set whose iteration order is unspecified.
        return Set.copyOf(targets);
    }

    public Result accept(String rawText, String username, long timestamp, boolean chatOpen, boolean scrolledBack) {
        return accept(rawText, username, timestamp, chatOpen, scrolledBack, looksLikeSelf(rawText, username));
    }

    public Result accept(String rawText, String username, long timestamp, boolean chatOpen, boolean scrolledBack, boolean self) {
        return accept(rawText, username, timestamp, chatOpen, scrolledBack, self, ChannelFormats.sender(rawText));
    }

    public Result accept(String rawText, String username, long timestamp, boolean chatOpen, boolean scrolledBack, boolean self, String sender) {
        Set<String> tabs = route(rawText, username, self, sender);
        if (tabs.isEmpty()) return new Result(true, null, null, false);
        Entry previous = null;
        String message = ChannelFormats.clean(rawText);
        boolean joinLeave = JOIN_LEAVE.matcher(message).find();
        boolean broadcast = BROADCAST.matcher(message).find();
        // Join and leave lines use their own collapse toggle, then broadcasts use theirs, and
        // every other line uses the duplicate toggle.
        boolean collapsible = config.general.enabled && (joinLeave ? config.general.collapseJoinLeave : broadcast ? config.general.collapseBroadcasts : config.general.collapseDuplicates);
        if (collapsible) {
            // The scan keeps going, so previous ends as the newest match. With a 10 second window,
            // an entry at 1000 and a new line at 9000 differ by 8000, which is within 10000, so
            // they collapse.
            for (Entry entry : history.values()) {
                if (timestamp >= entry.timestamp && timestamp - entry.timestamp <= config.general.collapseWindowSeconds * 1000L
                        && entry.text.equals(rawText) && entry.tabs.equals(tabs) && Objects.equals(senders.get(entry.id), sender == null ? "" : sender)) previous = entry;
            }
        }
        // The collapsed line is removed and re-added under a new id so it moves to the end; a
        // count of 2 becomes 3.
        if (previous != null) history.remove(previous.id);
        Entry entry = new Entry(++nextId, rawText, tabs, previous == null ? 1 : previous.count + 1, timestamp);
        history.put(entry.id, entry);
        // A null sender is stored as "" so the Objects.equals check in the collapse scan matches
        // it next time.
        senders.put(entry.id, sender == null ? "" : sender);
        if (self) selfEntries.add(entry.id); selfEntries.retainAll(history.keySet());
        while (history.size() > 1000) history.remove(history.keySet().iterator().next());
        senders.keySet().retainAll(history.keySet());
        // pending is kept only while the chat is open, scrolled back and scroll lock is on.
        if (!scrolledBack || !chatOpen || !config.general.scrollLock) pending = 0;

        // Each routed tab gains one unread line unless the chat is open on that tab; own lines
        // never count, and counts stop at 9999.
        for (String tab : tabs) if (!self && (!chatOpen || !tab.equals(active))) unread.merge(tab, 1, (a, b) -> Math.min(9999, a + b));
        if (chatOpen && tabs.contains(active) && scrolledBack && config.general.scrollLock) pending = Math.min(9999, pending + 1);
        // A sound plays only for another player's line, with the chat closed, when a routed tab
        // has its sound alert on.
        boolean alert = !self && config.general.enabled && config.general.soundAlerts && !chatOpen
                && config.tabs.stream().anyMatch(tab -> tab.soundAlert && tabs.contains(tab.id));
        return new Result(false, entry, previous == null ? null : previous.id, alert);
    }

    /**
     * If the active tab no longer exists it falls back to "all". Every entry is routed again with
     * its stored self flag and sender, keeping id, count and timestamp, and the unread and pending
     * counts reset.
     */
    public void configure(DallaRenConfig value, String username) {
        config = value;
        if (config.tabs.stream().noneMatch(tab -> tab.id.equals(active))) active = "all";
        history.replaceAll((id, entry) -> new Entry(id, entry.text,
                route(entry.text, username, selfEntries.contains(id), senders.getOrDefault(id, "")), entry.count, entry.timestamp));
        unread.clear();
        pending = 0;
    }

    /**
     * While disabled, entries are filtered by "all" whatever tab is active.
     */
    public List<Entry> visible() { return history.values().stream().filter(entry -> entry.tabs.contains(config.general.enabled ? active : "all")).toList(); }
    public Collection<Entry> entries() { return List.copyOf(history.values()); }
    public String active() { return active; }

    public void select(String id) {
        // Ids that are not configured tabs are ignored.
        if (config.tabs.stream().anyMatch(tab -> tab.id.equals(id))) { active = id; unread.remove(id); pending = 0; }
    }

    public void markRead() { unread.remove(active); }
    public int unread(String id) { return unread.getOrDefault(id, 0); }
    public int pending() { return pending; }
    public void bottom() { pending = 0; }
    /**
     * nextId is not reset, so ids stay unique after clearing.
     */
    public void clear() { history.clear(); senders.clear(); selfEntries.clear(); unread.clear(); pending = 0; }
}
