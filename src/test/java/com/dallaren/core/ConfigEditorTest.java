/*
 * The editor's checks on colours, tabs and rules, built-in tabs and the collapse window.
 */
package com.dallaren.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dallaren.config.DallaRenConfig;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The editor changes only its draft. The source config keeps its three default tabs and its
 * 10-second window, as the last checks of two tests show.
 */
class ConfigEditorTest {
    private final DallaRenConfig source = new DallaRenConfig();
    private final ConfigEditor editor = new ConfigEditor(source);

    @Test void colorsNeedSixHexDigits() {
        // Spaces around the value and a single leading "#" are accepted, and lower case is fine.
        // Alpha FF is added, so 3b82f6 becomes 0xFF3B82F6.
        assertEquals(0xFF3B82F6, ConfigEditor.color(" #3b82f6 "));
        assertThrows(IllegalArgumentException.class, () -> ConfigEditor.color("3B82F"));
        assertThrows(IllegalArgumentException.class, () -> ConfigEditor.color("##3B82F6"));
    }

    @Test void tabsAreCheckedBeforeAnythingChanges() {
        // Passing null creates a tab. The name is trimmed, the id is 36 characters long and the
        // accent gets alpha FF.
        DallaRenConfig.TabConfig trade = editor.putTab(null, " Trade ", "55AF85", true);
        assertEquals("Trade", trade.name);
        assertEquals(36, trade.id.length());
        assertEquals(0xFF55AF85, trade.accent);
        // Names are compared ignoring case, so "trade" clashes with "Trade".
        assertThrows(IllegalArgumentException.class, () -> editor.putTab(null, "trade", "55AF85", false));
        assertThrows(IllegalArgumentException.class, () -> editor.putTab(null, " ", "55AF85", false));
        // 33 characters is over the name limit.
        assertThrows(IllegalArgumentException.class, () -> editor.putTab(null, "x".repeat(33), "55AF85", false));
        assertThrows(IllegalArgumentException.class, () -> editor.putTab(trade, "Shop", "nope", false));
        // The failed edit with a bad colour left the name untouched, because every check runs
        // before any field changes.
        assertEquals("Trade", trade.name);
        // Renaming a tab to another case of its own name is allowed, and the same object is
        // returned.
        assertSame(trade, editor.putTab(trade, "TRADE", "598BD4", false));
        // A tab the draft does not hold is refused, even though its name and colour are valid.
        assertThrows(IllegalArgumentException.class, () -> editor.putTab(new DallaRenConfig.TabConfig("x", "X"), "X", "598BD4", false));
        assertEquals(3, source.tabs.size());
    }

    @Test void builtInTabsAreNeverRemoved() {
        // The third default tab is built in, so removeTab returns false.
        assertFalse(editor.removeTab(editor.draft.tabs.get(2)));
        DallaRenConfig.TabConfig trade = editor.putTab(null, "Trade", "598BD4", false);
        assertTrue(editor.removeTab(trade));
        // A second removal finds nothing to remove and returns false.
        assertFalse(editor.removeTab(trade));
    }

    @Test void rulesAreValidatedAndDuplicatesRefused() {
        // validateRule returns null for an acceptable rule and a message otherwise.
        assertNotNull(ConfigEditor.validateRule(" ", false));
        assertNotNull(ConfigEditor.validateRule("x".repeat(513), false));
        assertNotNull(ConfigEditor.validateRule("(open", true));
        // "(open" fails only as a regex. As plain text it is fine.
        assertNull(ConfigEditor.validateRule("(open", false));
        List<DallaRenConfig.FilterRule> rules = editor.draft.muted;
        DallaRenConfig.FilterRule rule = editor.putRule(rules, null, "spam", false, false);
        // A new rule gets wholeWord and smartVariants turned on.
        assertTrue(rule.wholeWord && rule.smartVariants);
        assertThrows(IllegalArgumentException.class, () -> editor.putRule(rules, null, "spam", false, false));
        // The same value with caseSensitive set differs from the first rule, so it is accepted and
        // the list grows to 2.
        assertEquals(2, editor.putRule(rules, null, "spam", false, true).caseSensitive ? rules.size() : -1);
        assertThrows(IllegalArgumentException.class, () -> editor.putRule(rules, null, "(bad", true, false));
    }

    @Test void editedRulesKeepTheirPlaceAndTheirLabelOnlyWhileTheValueStays() {
        List<DallaRenConfig.FilterRule> rules = editor.draft.muted;
        editor.putRule(rules, null, "first", false, false);
        DallaRenConfig.FilterRule rule = editor.putRule(rules, null, "spam", true, false);
        rule.label = "Spam pattern";
        // The value stays the same, so the label survives the edit.
        DallaRenConfig.FilterRule same = editor.putRule(rules, rule, "spam", true, true);
        assertEquals("Spam pattern", same.label);
        DallaRenConfig.FilterRule changed = editor.putRule(rules, same, "spam+", true, true);
        // Changing the value clears the label.
        assertNull(changed.label);
        // The edited rule keeps its place in the list.
        assertEquals(List.of("first", "spam+"), rules.stream().map(r -> r.value).toList());
        // The old rule object is no longer in the list after the edit to "spam+", so editing
        // through it is refused.
        assertThrows(IllegalArgumentException.class, () -> editor.putRule(rules, same, "other", false, false));
    }

    @Test void windowStepsStayWithin5And60() {
        editor.stepWindow(-10);
        // Steps clamp at 5 seconds at the low end and at 60 at the high end.
        assertEquals(5, editor.draft.general.collapseWindowSeconds);
        editor.stepWindow(100);
        assertEquals(60, editor.draft.general.collapseWindowSeconds);
        assertEquals(10, source.general.collapseWindowSeconds);
    }
}
