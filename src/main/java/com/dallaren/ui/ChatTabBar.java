/*
 * Draws the tab row above the chat input and handles clicks on it. ChatBarLayout supplies
 * geometry, and the config's tab list supplies names, ids and accents. offset is the first visible
 * tab and persists between frames. draw and click rebuild the layout from the same inputs, so hit
 * tests match what was drawn.
 */
package com.dallaren.ui;

import com.dallaren.DallaRenClient;
import com.dallaren.config.DallaRenConfig;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ChatTabBar {
    private int offset;
    private ChatBarLayout.Layout layout(int width, int y) {
        Font font = Minecraft.getInstance().font;
        // With the mod disabled there are no tabs, so total width is 0, offset clamps to 0 and no
        // arrows appear.
        List<DallaRenConfig.TabConfig> tabs = DallaRenClient.config.general.enabled ? DallaRenClient.config.tabs : List.of();
        // Each tab is estimated at its text width plus 16, and the row sits 22 pixels above the
        // input.
        return ChatBarLayout.arrange(width, y - 22, tabs.stream().map(t -> font.width(t.name) + 16).toList(), offset);
    }
    private void button(GuiGraphicsExtractor g, ChatBarLayout.Rect r, String label, boolean selected, int accent, int mx, int my) {
        // The button only renders; its action is a no-op because click() does the hit testing.
        new ActionButton(r.x(), r.y(), r.width(), r.height(), label, () -> {}).extractRenderState(g, mx, my, 0);
        // The active tab gets a 1-pixel accent line just above its bottom edge.
        if (selected) g.fill(r.x() + 3, r.y() + r.height() - 2, r.right() - 3, r.y() + r.height() - 1, accent);
        if (r.contains(mx, my)) g.setTooltipForNextFrame(Component.literal(label), mx, my);
    }
    public void draw(GuiGraphicsExtractor g, int width, int inputY, int mx, int my) {
        ChatBarLayout.Layout layout = layout(width, inputY);
        if (layout.previous() != null) { button(g, layout.previous(), "<", false, 0, mx, my); button(g, layout.next(), ">", false, 0, mx, my); }
        // Each rect's index points back into config.tabs.
        for (ChatBarLayout.Rect r : layout.tabs()) { DallaRenConfig.TabConfig t = DallaRenClient.config.tabs.get(r.index()); button(g, r, t.name, DallaRenClient.router.active().equals(t.id), t.accent, mx, my); }
    }
    public boolean click(double mx, double my, Screen parent, int inputY) {
        ChatBarLayout.Layout layout = layout(parent.width, inputY);
        // The arrows move offset by one, kept between 0 and the last tab index.
        if (layout.previous() != null && layout.previous().contains(mx, my)) offset = Math.max(0, offset - 1);
        else if (layout.next() != null && layout.next().contains(mx, my)) offset = Math.min(Math.max(0, DallaRenClient.config.tabs.size() - 1), offset + 1);
        else { Optional<ChatBarLayout.Rect> r = layout.tabs().stream().filter(t -> t.contains(mx, my)).findFirst(); if (r.isEmpty()) return false; ChatAdapter.select(DallaRenClient.config.tabs.get(r.get().index()).id); }
        // The sound plays only when an arrow or tab was hit.
        ActionButton.clickSound(); return true;
    }
    /**
     * Makes index the first visible tab; arrange clamps it to the list later.
     */
    public void reveal(int index) { offset = Math.max(0, index); }
}
