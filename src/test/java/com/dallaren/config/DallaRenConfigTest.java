/*
 * Normalizing, friends, presets, rule matching and the JSON form of the config.
 */
package com.dallaren.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Unit tests on configs built in memory, with no file and no game. new DallaRenConfig() starts
 * with the all, mentions and whispers tabs.
 */
class DallaRenConfigTest {
    /**
     * The input holds whispers, a null, mentions, then a second whispers tab named "Again".
     * normalize drops the null and the later duplicate, keeps the name "Whispers" and adds the
     * missing all tab. It orders the tabs all, mentions, whispers, turns the null lists into empty
     * lists and clamps 99 to 60.
     */
    @Test void normalizeMakesAnyConfigSafe() {
        DallaRenConfig config = new DallaRenConfig();
        config.general.collapseWindowSeconds = 99;
        config.tabs = new ArrayList<>(Arrays.asList(new DallaRenConfig.TabConfig("whispers", "Whispers"), null, new DallaRenConfig.TabConfig("mentions", "Mentions"), new DallaRenConfig.TabConfig("whispers", "Again")));
        config.tabs.get(0).rules = null;
        config.muted = null;
        config.friends = new ArrayList<>(Arrays.asList("Alex", null));
        config.normalize();
        assertEquals(List.of("all", "mentions", "whispers"), config.tabs.stream().map(t -> t.id).toList());
        assertEquals("Whispers", config.tabs.get(2).name);
        assertNotNull(config.tabs.get(2).rules);
        assertEquals(List.of(), config.muted);
        assertEquals(List.of("Alex"), config.friends);
        assertEquals(60, config.general.collapseWindowSeconds);
    }

    /**
     * copy goes through Gson JSON, so a change to the copy's nested rule list or settings object
     * leaves the source alone. Index 1 is the mentions tab.
     */
    @Test void copiesAreDeep() {
        DallaRenConfig config = new DallaRenConfig();
        DallaRenConfig copy = config.copy();
        copy.tabs.get(1).rules.add(new DallaRenConfig.FilterRule("x", false, false));
        copy.general.enabled = false;
        assertTrue(config.tabs.get(1).rules.isEmpty());
        assertTrue(config.general.enabled);
    }

    /**
     * The name is stripped before the check, so "  Alex_1 " is stored as "Alex_1". The refusals
     * are a duplicate that differs only in case, a space, 17 characters and an empty name. Two
     * calls to ensureFriendsTab leave one friends tab, and it counts as built in.
     */
    @Test void friendsAreCheckedPlayerNames() {
        DallaRenConfig config = new DallaRenConfig();
        config.addFriend("  Alex_1 ");
        assertEquals(List.of("Alex_1"), config.friends);
        assertThrows(IllegalArgumentException.class, () -> config.addFriend("ALEX_1"));
        assertThrows(IllegalArgumentException.class, () -> config.addFriend("no way"));
        assertThrows(IllegalArgumentException.class, () -> config.addFriend("x".repeat(17)));
        assertThrows(IllegalArgumentException.class, () -> config.addFriend(""));
        config.ensureFriendsTab();
        config.ensureFriendsTab();
        assertEquals(1, config.tabs.stream().filter(t -> t.id.equals("friends") && t.builtIn()).count());
    }

    /**
     * Preset names keep the insertion order of the LinkedHashMap. The second preset("Guild") is
     * skipped because a tab named Guild already exists. The labelled regex rule matches a
     * "[GUILD]" line despite the upper case, but not a Party line.
     */
    @Test void presetsAddOneLabelledChannelTab() {
        DallaRenConfig config = new DallaRenConfig();
        assertEquals(List.of("Party", "Guild", "Team", "Staff"), DallaRenConfig.presetNames());
        config.preset("Guild");
        config.preset("Guild");
        List<DallaRenConfig.TabConfig> guild = config.tabs.stream().filter(t -> t.name.equals("Guild")).toList();
        assertEquals(1, guild.size());
        DallaRenConfig.FilterRule rule = guild.get(0).rules.get(0);
        assertFalse(guild.get(0).builtIn());
        assertTrue(rule.isRegex && !rule.displayName().equals(rule.value));
        assertTrue(rule.matches("[GUILD] Alex: hi"));
        assertFalse(rule.matches("[Party] Alex: hi"));
    }

    /**
     * "w[ts]s" finds "WTS" only while the rule is case-insensitive. "(wts" has an unclosed group,
     * so error returns text and matches returns false even on the same text. With no label,
     * displayName falls back to the value.
     */
    @Test void regexRulesAndTheirErrors() {
        DallaRenConfig.FilterRule rule = new DallaRenConfig.FilterRule("w[ts]s", true, false);
        assertTrue(rule.matches("selling: WTS sword"));
        rule.caseSensitive = true;
        assertFalse(rule.matches("selling: WTS sword"));
        assertNull(rule.error());
        DallaRenConfig.FilterRule broken = new DallaRenConfig.FilterRule("(wts", true, false);
        assertNotNull(broken.error());
        assertFalse(broken.matches("(wts"));
        assertEquals("(wts", broken.displayName());
    }

    /**
     * The JSON names only scrollLock and one tab whose rule has a value, so every other field
     * keeps its initializer default. After normalize the tab "t" sits at index 2, behind the added
     * all and mentions tabs. The last line serializes, parses and serializes again and expects
     * identical JSON.
     */
    @Test void jsonKeepsDefaultsForMissingFields() {
        Gson gson = new Gson();
        DallaRenConfig config = gson.fromJson("{\"general\": {\"scrollLock\": false}, \"tabs\": [{\"id\": \"t\", \"name\": \"T\", \"rules\": [{\"value\": \"wts\"}]}]}", DallaRenConfig.class);
        config.normalize();
        assertTrue(config.general.enabled && config.general.soundAlerts && !config.general.scrollLock);
        assertEquals(10, config.general.collapseWindowSeconds);
        DallaRenConfig.FilterRule rule = config.tabs.get(2).rules.get(0);
        assertTrue(rule.wholeWord && rule.smartVariants && rule.alternatives.isEmpty());
        assertEquals(0xFF598BD4, config.tabs.get(2).accent);
        assertEquals(gson.toJson(config), gson.toJson(gson.fromJson(gson.toJson(config), DallaRenConfig.class)));
    }
}
