/*
 * Lets the player filter the configured chat tabs by name and jump to one. The RuleList's supplier
 * re-reads the config tabs and the current search text on every call, so typing narrows the list
 * live. Picking a row switches the active tab, reports the tab's position to reveal and returns to
 * the parent screen.
 */
package com.dallaren.ui;

import com.dallaren.DallaRenClient;

import java.util.Locale;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

public final class TabPickerScreen extends PanelScreen {
    private final Screen parent;
    private final IntConsumer reveal;
    private String search = "";

    public TabPickerScreen(Screen parent, IntConsumer reveal) {
        super("Find a chat tab");
        this.parent = parent;
        this.reveal = reveal;
    }

    @Override
    protected void build() {
        EditBox field = input(left, panelY + 36, right - left, "Search tabs", search, s -> search = s);
        // Matching is case-insensitive under Locale.ROOT, and an empty search keeps every tab.
        // Rows pass no edit or delete and an empty badge, so each spans the full width.
        addRenderableWidget(new RuleList(left, contentTop + 4, right - left, contentBottom - contentTop - 4,
                "Chat tabs", "No matching tabs", () -> DallaRenClient.config.tabs.stream()
                .filter(t -> t.name.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT)))
                .map(t -> new RuleList.Row(t.name, DallaRenClient.router.unread(t.id) + " unread messages",
                        t.accent, t.id.equals(DallaRenClient.router.active()), "", () -> {
                            ChatAdapter.select(t.id);
                            // The index comes from the full config list, not the filtered one, so
                            // it stays correct while a search is active.
                            reveal.accept(DallaRenClient.config.tabs.indexOf(t));
                            onClose();
                        }, null, null)).toList()));
        button(left, panelY + panelH - 30, right - left, "Back to chat", this::onClose);
        setInitialFocus(field);
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened the picker rather than closing every screen.
        minecraft.gui.setScreen(parent);
    }
}
