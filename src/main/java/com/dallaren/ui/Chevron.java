/*
 * Gives the pixel blocks of a chevron, five 2×2 squares in an 8×6 box; the up form mirrors each
 * one vertically.
 */
package com.dallaren.ui;

import java.util.List;

public final class Chevron {
    public record Pixel(int x, int y, int width, int height) {}
    public static List<Pixel> pixels(boolean up) {
        List<Pixel> down = List.of(new Pixel(0, 0, 2, 2), new Pixel(6, 0, 2, 2),
            new Pixel(2, 2, 2, 2), new Pixel(4, 2, 2, 2), new Pixel(3, 4, 2, 2));
        // Example: a block at y 0, height 2 moves to y 4.
        return up ? down.stream().map(p -> new Pixel(p.x(), 6 - p.y() - p.height(), p.width(), p.height())).toList() : down;
    }
}
