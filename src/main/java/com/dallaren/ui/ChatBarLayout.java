/*
 * Lays out a row of chat tab rectangles from x 4, adding previous and next arrows when tabs
 * overflow or the row is scrolled. Rect.index holds the tab's list index, or -1, -2 and -3 for the
 * previous, next and settings buttons.
 */
package com.dallaren.ui;

import java.util.ArrayList;
import java.util.List;

public final class ChatBarLayout {
    public record Rect(int x, int y, int width, int height, int index) { public int right() { return x + width; } public boolean contains(double mx, double my) { return mx >= x && mx < right() && my >= y && my < y + height; } }
    public record Layout(List<Rect> tabs, Rect previous, Rect next, int offset) {}
    public static Rect settings(int screenWidth) { return new Rect(Math.max(4, screenWidth - 84), 4, 80, 20, -3); }
    public static Layout arrange(int screenWidth, int y, List<Integer> widths, int requested) {
        // The row's right edge stays between 68 and 424.
        int edge = Math.max(68, Math.min(424, screenWidth - 4)), x = 4;
        int offset = Math.clamp(requested, 0, Math.max(0, widths.size() - 1));
        int total = widths.stream().mapToInt(width -> Math.clamp(width, 30, 108) + 4).sum();
        boolean overflow = offset > 0 || total > edge - x; Rect previous = null, next = null;
        if (overflow) { previous = new Rect(x, y, 18, 20, -1); next = new Rect(x + 22, y, 18, 20, -2); x += 44; }
        ArrayList<Rect> tabs = new ArrayList<>(); int limit = edge;
        // Only a first tab that doesn't fit is shrunk to the space left; any later misfit ends the
        // row. Example: width 300, three tabs of 100 gives 48–148, 152–252, then a stop.
        for (int i = offset; i < widths.size(); i++) { int w = Math.clamp(widths.get(i), 30, 108); if (x + w > limit) { if (tabs.isEmpty()) w = limit - x; else break; } if (w < 1) break; tabs.add(new Rect(x, y, w, 20, i)); x += w + 4; }
        return new Layout(List.copyOf(tabs), previous, next, offset);
    }
}
