/*
 * Stand-in for the game's ChatFormatting: the one colour the mod uses, and the removal of the
 * game's "§" formatting codes.
 */
package net.minecraft;

public enum ChatFormatting {
    GOLD(0xFFAA00);

    private final int color;
    ChatFormatting(int color) { this.color = color; }
    public int color() { return color; }
    public static String stripFormatting(String text) { return text == null ? null : text.replaceAll("(?i)§[0-9a-fk-orx]", ""); }
}
