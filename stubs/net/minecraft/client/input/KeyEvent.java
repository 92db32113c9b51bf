/*
 * Stand-in for the game's KeyEvent, in the game's GLFW key numbering: 65 is "a" ... 90 "z", 48 "0"
 * ... 57 "9", 32 Space, 256 Escape, 257 Enter, 258 Tab, 259 Backspace, 261 Delete, 264 Down, 265
 * Up, 335 keypad Enter. Bit 2 of modifiers is Ctrl.
 */
package net.minecraft.client.input;

public record KeyEvent(int key, int modifiers) {
    public static final int CONTROL = 2;
    public boolean hasControlDown() { return (modifiers & CONTROL) != 0; }
    public boolean isEscape() { return key == 256; }
}
