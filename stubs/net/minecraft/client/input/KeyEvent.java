/*
 * Stand-in for the game's KeyEvent, in the code's key numbering: 4 is "a" ... 29 "z", 30 "1" ...
 * 39 "0", 40 Enter, 41 Escape, 42 Backspace, 43 Tab, 44 Space, 76 Delete, 81 Down, 82 Up, 88 keypad
 * Enter. Bit 2 of modifiers is Ctrl.
 */
package net.minecraft.client.input;

public record KeyEvent(int key, int modifiers) {
    public static final int CONTROL = 2;
    public boolean hasControlDown() { return (modifiers & CONTROL) != 0; }
    public boolean isEscape() { return key == 41; }
}
