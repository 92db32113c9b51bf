/*
 * The mod's settings: general switches, the chat tabs with their matching rules, the mute rules and
 * the friends list. DallaRenClient stores it as JSON with Gson, so the fields stay plain, and every
 * class has a no-argument constructor so that a file lacking a field keeps that field's default.
 * copy gives a deep copy for editing; normalize makes a loaded or copied config safe for every
 * caller, with the built-in "all" tab first and "mentions" second.
 */
package com.dallaren.config;

import com.dallaren.core.ChannelFormats;
import com.dallaren.core.WordMatcher;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class DallaRenConfig {
    private static final Set<String> BUILT_IN = Set.of("all", "mentions", "whispers", "friends");
    /**
     * The presets are the channel layouts that ChannelFormats publishes as regex sources.
     */
    private static final Map<String, String> PRESETS = new LinkedHashMap<>();
    static { PRESETS.put("Party", ChannelFormats.PARTY); PRESETS.put("Guild", ChannelFormats.GUILD); PRESETS.put("Team", ChannelFormats.TEAM); PRESETS.put("Staff", ChannelFormats.STAFF); }

    public GeneralSettings general = new GeneralSettings();
    public List<TabConfig> tabs = new ArrayList<>(List.of(new TabConfig("all", "All"), new TabConfig("mentions", "Mentions", true), new TabConfig("whispers", "Whispers", true)));
    public List<FilterRule> muted = new ArrayList<>();
    public List<String> friends = new ArrayList<>();

    public static final class GeneralSettings {
        public boolean enabled = true, showOwnMessages = true, collapseDuplicates = true, collapseJoinLeave = true, collapseBroadcasts = true, scrollLock = true, soundAlerts = true;
        public int collapseWindowSeconds = 10;
    }

    public static final class TabConfig {
        public String id, name;
        /** Opaque ARGB colour of the tab's underline. */
        public int accent = 0xFF598BD4;
        public boolean soundAlert;
        public List<FilterRule> rules = new ArrayList<>();
        private TabConfig() {}
        public TabConfig(String id, String name) { this.id = id; this.name = name; }
        private TabConfig(String id, String name, boolean soundAlert) { this(id, name); this.soundAlert = soundAlert; }
        /** The tabs that the router fills by itself. */
        public boolean builtIn() { return BUILT_IN.contains(id); }
    }

    public static final class FilterRule {
        public String value = "", label;
        public boolean isRegex, caseSensitive, wholeWord = true, smartVariants = true;
        public List<String> alternatives = new ArrayList<>();
        private FilterRule() {}
        public FilterRule(String value, boolean regex, boolean caseSensitive) { this.value = value; this.isRegex = regex; this.caseSensitive = caseSensitive; }
        private Pattern pattern() { return Pattern.compile(value, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE); }
        /** An invalid pattern matches nothing. */
        public boolean matches(String message) {
            if (!isRegex) return WordMatcher.matches(message, value, caseSensitive, wholeWord, smartVariants, alternatives);
            try { return pattern().matcher(message).find(); } catch (PatternSyntaxException e) { return false; }
        }
        /** null when the rule is usable, else the text to show the user. */
        public String error() {
            if (!isRegex) return null;
            try { pattern(); return null; } catch (PatternSyntaxException e) { return "Invalid pattern: " + e.getDescription() + "."; }
        }
        public String displayName() { return label != null && !label.isBlank() ? label : value; }
    }

    public DallaRenConfig copy() { Gson gson = new Gson(); return gson.fromJson(gson.toJson(this), DallaRenConfig.class); }

    public void normalize() {
        if (general == null) general = new GeneralSettings();
        general.collapseWindowSeconds = Math.clamp(general.collapseWindowSeconds, 5, 60);
        // Null entries and repeated tab ids are dropped; the first tab of an id stays.
        Set<String> ids = new HashSet<>();
        tabs = present(tabs);
        tabs.removeIf(t -> t.id == null || !ids.add(t.id));
        for (TabConfig tab : tabs) { if (tab.name == null) tab.name = tab.id; tab.rules = rules(tab.rules); }
        muted = rules(muted);
        friends = present(friends);
        TabConfig all = tabs.stream().filter(t -> t.id.equals("all")).findFirst().orElse(new TabConfig("all", "All"));
        TabConfig mentions = tabs.stream().filter(t -> t.id.equals("mentions")).findFirst().orElse(new TabConfig("mentions", "Mentions"));
        tabs.remove(all); tabs.remove(mentions); tabs.add(0, mentions); tabs.add(0, all);
    }

    /** A mutable copy without null entries; null gives an empty list. */
    private static <T> List<T> present(List<T> list) {
        List<T> out = list == null ? new ArrayList<>() : new ArrayList<>(list);
        out.removeIf(Objects::isNull);
        return out;
    }

    private static List<FilterRule> rules(List<FilterRule> list) {
        List<FilterRule> out = present(list);
        out.removeIf(r -> r.value == null);
        for (FilterRule rule : out) rule.alternatives = present(rule.alternatives);
        return out;
    }

    /**
     * Refuses a name that is not a player name and one already listed, ignoring case.
     */
    public void addFriend(String name) {
        String player = name == null ? "" : name.strip();
        if (!player.matches("[A-Za-z0-9_]{1,16}")) throw new IllegalArgumentException("Player names have 1-16 letters, digits or underscores.");
        if (friends.stream().anyMatch(f -> f.equalsIgnoreCase(player))) throw new IllegalArgumentException(player + " is already in Friends.");
        friends.add(player);
    }

    public void ensureFriendsTab() { if (tabs.stream().noneMatch(t -> t.id.equals("friends"))) tabs.add(new TabConfig("friends", "Friends")); }

    public static List<String> presetNames() { return List.copyOf(PRESETS.keySet()); }

    /**
     * Adds a custom tab holding one labelled regex rule for the channel; a tab of that name already
     * there is kept as it is.
     */
    public void preset(String name) {
        String source = PRESETS.get(name);
        if (source == null) throw new IllegalArgumentException("Unknown preset: " + name);
        if (tabs.stream().anyMatch(t -> t.name.equalsIgnoreCase(name))) return;
        TabConfig tab = new TabConfig(UUID.randomUUID().toString(), name);
        FilterRule rule = new FilterRule(source, true, false);
        rule.label = name + " channel prefix";
        tab.rules.add(rule);
        tabs.add(tab);
    }
}
