/*
 * Shared colour constants and stateless static helpers that draw boxes, icons and fitted labels as
 * filled rectangles and scaled text.
 */
package com.dallaren.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class UiTheme {
    public static final int PANEL = 0xFF18181B;
    public static final int SURFACE = 0xFF27272A;
    public static final int HOVER = 0xFF2E2E34;
    public static final int BORDER = 0xFF3F3F46;
    public static final int TEXT = 0xFFE4E4E7;
    public static final int MUTED = 0xFFA1A1AA;
    public static final int ACCENT = 0xFFE4E4E7;
    public static final int DANGER = 0xFFE4E4E7;

    private UiTheme() {}

    public static void box(GuiGraphicsExtractor g, int x, int y, int w, int h, int c) {
        g.fill(x, y, x + w, y + h, c);
    }

    /** Downward chevron. */
    public static void downArrow(GuiGraphicsExtractor g, int x, int y, int color) {
        chevron(g, x, y, color, false);
    }

    public static void chevron(GuiGraphicsExtractor g, int x, int y, int color, boolean up) {
        // Each Pixel is a rectangle offset from (x, y), and up chooses which orientation Chevron
        // supplies.
        for (Chevron.Pixel p : Chevron.pixels(up)) {
            g.fill(x + p.x(), y + p.y(), x + p.x() + p.width(), y + p.y() + p.height(), color);
        }
    }

    /** Simplified gear icon: square body + two tooth bars + center hole. */
    public static void gear(GuiGraphicsExtractor g, int x, int y, int color) {
        g.fill(x - 4, y - 4, x + 4, y + 4, color);
        g.fill(x - 2, y - 6, x + 2, y + 6, color);
        g.fill(x - 6, y - 2, x + 6, y + 2, color);
        // The hole is painted in SURFACE over the body rather than left empty, so it shows that
        // colour whatever lies behind the icon.
        g.fill(x - 2, y - 2, x + 2, y + 2, SURFACE);
    }

    /** Draws text centered on center, shrunk to fit maxWidth. */
    public static void label(GuiGraphicsExtractor g, String text, int center, int y, int maxWidth, int color) {
        Font f = Minecraft.getInstance().font;
        // The scale only ever shrinks text: text 200 wide in a maxWidth of 100 gives 0.5, while
        // shorter text stays at 1. Both widths are floored at 1 so the division never uses zero.
        float scale = Math.min(1, Math.max(1, maxWidth) / (float) Math.max(1, f.width(text)));
        g.pose().pushMatrix();
        // Shifts the text down by half the lost height, (9-9*scale)/2, which is 2.25 at scale 0.5,
        // so shrunk text stays vertically centred in the unscaled 9-pixel band.
        g.pose().translate(center, y + (9 - 9 * scale) / 2);
        g.pose().scale(scale, scale);
        g.centeredText(f, text, 0, 0, color);
        g.pose().popMatrix();
    }
}
