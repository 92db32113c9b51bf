/*
 * A settings sub-screen where the user pastes a received chat line and sees, for each tab in the
 * draft config, whether a router built from that draft would route the line there. The list's
 * supplier re-runs routing with the current sample and the player's name each time it is queried,
 * so edits to the draft or input show up without rebuilding.
 */
package com.dallaren.ui;

import com.dallaren.config.DallaRenConfig;
import com.dallaren.core.ChatRouter;

import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public final class ChannelTestScreen extends PanelScreen {
    private final Screen parent;
    private final DallaRenConfig draft;
    private String sample = "";

    public ChannelTestScreen(Screen parent, DallaRenConfig draft) {
        super("Test channel detection");
        this.parent = parent;
        this.draft = draft;
    }

    @Override
    protected void build() {
        input(left, panelY + 42, right - left, "Paste a full received chat line", sample, value -> sample = value);
        addRenderableWidget(new RuleList(left, panelY + 76, right - left, contentBottom - panelY - 76,
                "Detected channels", "Paste a line above to test its format", () -> {
            Set<String> matches = new ChatRouter(draft).route(sample, ChatAdapter.username());
            // The filter ignores each tab and only empties the stream when the sample is blank, so
            // blank input yields no rows.
            return draft.tabs.stream().filter(tab -> !sample.isBlank()).map(tab -> new RuleList.Row(
                (matches.contains(tab.id) ? "✔ " : "✘ ") + tab.name,
                matches.contains(tab.id) ? "This message appears here" : "No matching rule",
                UiTheme.TEXT, matches.contains(tab.id), "", () -> {}, null, null)).toList();
        }));
        button(left, panelY + panelH - 30, right - left, "⏴ Back", this::onClose);
    }

    @Override protected void drawLabels(GuiGraphicsExtractor g) {
        g.centeredText(font, "Matches text prefixes, not server channel membership.", (left + right) / 2, panelY + 29, UiTheme.MUTED);
    }
    /**
     * Returns to the parent screen rather than closing to the game.
     */
    @Override public void onClose() { minecraft.gui.setScreen(parent); }
}
