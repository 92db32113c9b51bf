/*
 * Button that opens a scrolling popup of choices read fresh from a supplier on each use. index is
 * the committed selection, cursor the keyboard or wheel highlight, offset the first visible row.
 * The owning screen must call drawPopup, popupClick and popupScroll, and each first recomputes
 * placement through positionPopup. Picking a row sets index, closes, fires change and plays a
 * click.
 */
package com.dallaren.ui;

import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

public final class Dropdown extends ActionButton {
    private final Supplier<List<String>> choices; private final IntConsumer change;
    private int index, cursor, offset, popupY, popupRows; private boolean open;
    public Dropdown(int x, int y, int w, List<String> choices, int selected, IntConsumer change) { this(x, y, w, () -> choices, selected, change); }
    /**
     * The label clamps index, so a shrunk list still shows a real entry; an empty list shows "No
     * choices".
     */
    public Dropdown(int x, int y, int w, Supplier<List<String>> choices, int selected, IntConsumer change) { super(x, y, w, 20, "Choose", () -> {}); arrow(); this.choices = choices; this.index = selected; this.cursor = selected; this.change = change; label(() -> choices.get().isEmpty() ? "No choices" : choices.get().get(Math.clamp(index, 0, choices.get().size() - 1))); }
    @Override protected boolean arrowExpanded() { return open; }
    public boolean isOpen() { return open; }
    /**
     * Clamped into the list's range, or 0 when empty; the cursor follows.
     */
    public void setSelectedIndex(int value) { index = Math.clamp(value, 0, Math.max(0, choices.get().size() - 1)); cursor = index; }
    public int selectedIndex() { return index; }
    public void close() { open = false; }
    /**
     * Each click toggles the popup and puts the cursor back on the selection.
     */
    @Override public void onClick(MouseButtonEvent event, boolean twice) { open = !open; cursor = index; }
    public void positionPopup(int screenHeight) {
        // Counts the 22-pixel rows that fit below and above with a 6-pixel margin.
        int below = (screenHeight - getY() - height - 6) / 22, above = (getY() - 6) / 22;
        // Example: screen 240, y 200, ten choices: below 0, above 8, so it opens upward with 6
        // rows at y 65.
        boolean down = below >= Math.min(6, choices.get().size()) || below >= above;
        popupRows = Math.min(choices.get().size(), Math.max(1, Math.min(6, down ? below : above)));
        popupY = down ? getY() + height + 3 : getY() - popupRows * 22 - 3;
        offset = Math.clamp(offset, 0, Math.max(0, choices.get().size() - popupRows));
        cursor = Math.clamp(cursor, 0, Math.max(0, choices.get().size() - 1));
        // After clamping, offset moves just enough to keep the cursor visible.
        if (cursor < offset) offset = cursor; if (cursor >= offset + popupRows) offset = cursor - popupRows + 1;
    }
    public void drawPopup(GuiGraphicsExtractor g, int mx, int my, int screenHeight) {
        // nextStratum puts the popup above other widgets.
        if (!open) return; positionPopup(screenHeight); g.nextStratum();
        // Shadow drawn 3 pixels down and right.
        g.fill(getX() + 3, popupY + 3, getX() + width + 3, popupY + popupRows * 22 + 3, 0x88000000);
        g.fill(getX(), popupY, getX() + width, popupY + popupRows * 22, 0xFF242424);
        for (int row = 0; row < popupRows; row++) {
            int item = offset + row, y = popupY + row * 22; boolean hover = mx >= getX() && mx < getX() + width && my >= y && my < y + 22;
            // The cursor row is shaded only while focused and the last input came from the
            // keyboard.
            if (hover || isFocused() && Minecraft.getInstance().getLastInputType().isKeyboard() && item == cursor) g.fill(getX() + 1, y + 1, getX() + width - 1, y + 21, UiTheme.HOVER);
            // A short bar marks the committed choice.
            if (item == index) g.fill(getX() + 3, y + 6, getX() + 5, y + 16, UiTheme.ACCENT);
            UiTheme.label(g, choices.get().get(item), getX() + width / 2, y + 7, width - 20, UiTheme.TEXT);
        }
        g.outline(getX(), popupY, width, popupRows * 22, UiTheme.BORDER);
        // Thumb height follows the visible share, at least 10: 6 rows of 12 choices gives 66, and
        // offset 3 puts it 33 pixels down.
        if (choices.get().size() > popupRows) { int full = popupRows * 22, thumb = Math.max(10, full * popupRows / choices.get().size()), top = popupY + (full - thumb) * offset / Math.max(1, choices.get().size() - popupRows); g.fill(getX() + width - 4, top, getX() + width - 2, top + thumb, UiTheme.ACCENT); }
    }
    /**
     * Every click while open is consumed; a primary click inside picks a row, anything else
     * closes.
     */
    public boolean popupClick(MouseButtonEvent event, int screenHeight) { if (!open) return false; positionPopup(screenHeight); if (primaryClick(event) && event.x() >= getX() && event.x() < getX() + width && event.y() >= popupY && event.y() < popupY + popupRows * 22) choose(offset + (int) (event.y() - popupY) / 22); else close(); return true; }
    private void choose(int value) { if (value < 0 || value >= choices.get().size()) return; index = value; cursor = value; close(); change.accept(value); clickSound(); }
    /**
     * Each wheel event moves the cursor one step against the sign of amount; positionPopup then
     * scrolls to keep it visible.
     */
    public boolean popupScroll(double amount) { if (!open) return false; cursor = Math.clamp(cursor - (int) Math.signum(amount), 0, Math.max(0, choices.get().size() - 1)); return true; }
    // Key codes: 256 escape, 258 tab, 265 up, 264 down, 257 enter, 32 space
    @Override public boolean keyPressed(KeyEvent event) { if (!enabledNow() || !isFocused()) return false; if (event.key() == 256 && open) { close(); return true; } if (event.key() == 258) { close(); return false; } if (event.key() == 265 || event.key() == 264) { open = true; cursor = Math.clamp(cursor + (event.key() == 265 ? -1 : 1), 0, Math.max(0, choices.get().size() - 1)); return true; } if (event.key() == 257 || event.key() == 32) { if (open) choose(cursor); else { open = true; cursor = index; } return true; } return false; }
}
