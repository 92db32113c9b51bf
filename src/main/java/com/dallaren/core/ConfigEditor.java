/*
 * Edits a normalized copy of a config so changes can be checked and kept or dropped without
 * touching the source. Invalid input raises IllegalArgumentException with a message meant for the
 * user. Duplicate checks compare entries by identity against the one being edited, so an edited
 * tab or rule never clashes with itself.
 */
package com.dallaren.core;

import com.dallaren.config.DallaRenConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public final class ConfigEditor {
    public final DallaRenConfig draft;
    public ConfigEditor(DallaRenConfig source) { draft = source.copy(); draft.normalize(); }

    /**
     * A leading "#" is optional and exactly six hex digits are required; "#3B82F6" becomes
     * 0xFF3B82F6, a fully opaque color.
     */
    public static int color(String value) {
        String hex = value.strip().replaceFirst("^#", "");
        if (!hex.matches("[0-9a-fA-F]{6}")) throw new IllegalArgumentException("Enter a six-digit color, such as 3B82F6.");
        return 0xFF000000 | Integer.parseInt(hex, 16);
    }

    /**
     * A null original creates a tab with a random UUID id; otherwise the tab is updated in place.
     * All checks run before anything is changed, so a failed call leaves the draft as it was.
     */
    public DallaRenConfig.TabConfig putTab(DallaRenConfig.TabConfig original, String name, String hexAccent, boolean sound) {
        String label = name.strip();
        if (label.isEmpty() || label.length() > 32) throw new IllegalArgumentException("Tab names must contain 1-32 characters.");
        // Names are compared ignoring case.
        if (draft.tabs.stream().anyMatch(t -> t != original && t.name.equalsIgnoreCase(label))) throw new IllegalArgumentException("A tab with that name already exists.");
        int accent = color(hexAccent);
        if (original != null && !draft.tabs.contains(original)) throw new IllegalArgumentException("That tab no longer exists.");
        DallaRenConfig.TabConfig tab = original == null ? new DallaRenConfig.TabConfig(UUID.randomUUID().toString(), label) : original;
        tab.name = label; tab.accent = accent; tab.soundAlert = sound;
        if (original == null) draft.tabs.add(tab);
        return tab;
    }

    /**
     * Built-in tabs are never removed, and false is also returned for a tab not in the list.
     */
    public boolean removeTab(DallaRenConfig.TabConfig tab) { return !tab.builtIn() && draft.tabs.remove(tab); }

    /**
     * null means valid, which is how putRule reads the result; the rule is built case-insensitive
     * only to get its error.
     */
    public static String validateRule(String value, boolean regex) {
        if (value == null || value.isBlank()) return "Enter a keyword or regular expression.";
        if (value.length() > 512) return "Rules must be 512 characters or fewer.";
        return new DallaRenConfig.FilterRule(value, regex, false).error();
    }

    public DallaRenConfig.FilterRule putRule(List<DallaRenConfig.FilterRule> list, DallaRenConfig.FilterRule original, String value, boolean regex, boolean caseSensitive) {
        // Defaults to whole-word matching with smart variants and no alternatives.
        return putRule(list, original, value, regex, caseSensitive, true, true, List.of());
    }

    public DallaRenConfig.FilterRule putRule(List<DallaRenConfig.FilterRule> list, DallaRenConfig.FilterRule original, String value, boolean regex, boolean caseSensitive, boolean wholeWord, boolean smartVariants, List<String> alternatives) {
        String error = validateRule(value, regex);
        if (error != null) throw new IllegalArgumentException(error);
        // A duplicate must match in every field, and alternatives are compared as ordered lists.
        if (list.stream().anyMatch(r -> r != original && r.value.equals(value) && r.isRegex == regex && r.caseSensitive == caseSensitive && r.wholeWord == wholeWord && r.smartVariants == smartVariants && Objects.equals(r.alternatives, alternatives))) {
            throw new IllegalArgumentException("That rule already exists.");
        }
        if (original != null && !list.contains(original)) throw new IllegalArgumentException("That rule no longer exists.");
        // A new rule replaces the original at the same index; the label carries over only when the
        // value is unchanged.
        DallaRenConfig.FilterRule rule = new DallaRenConfig.FilterRule(value, regex, caseSensitive);
        if (original != null && original.value.equals(value)) rule.label = original.label;
        rule.wholeWord = wholeWord; rule.smartVariants = smartVariants; rule.alternatives = new ArrayList<>(alternatives);
        if (original == null) list.add(rule); else list.set(list.indexOf(original), rule);
        return rule;
    }

    /**
     * The window stays between 5 and 60 seconds, so 58 plus 5 gives 60.
     */
    public void stepWindow(int seconds) { draft.general.collapseWindowSeconds = Math.clamp(draft.general.collapseWindowSeconds + seconds, 5, 60); }
}
