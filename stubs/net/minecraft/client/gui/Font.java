/*
 * Stand-in for the game's Font: a fixed-width font, every character 6 pixels wide and 9 high.
 */
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;
    public int width(String text) { return text.length() * CHAR_WIDTH; }
    public int width(Component text) { return width(text.getString()); }
    public String plainSubstrByWidth(String text, int width) { return text.substring(0, Math.clamp(width / CHAR_WIDTH, 0, text.length())); }
}
