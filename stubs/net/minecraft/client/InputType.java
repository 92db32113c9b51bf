/*
 * Stand-in for the game's InputType: whether the player last used the mouse or the keyboard.
 */
package net.minecraft.client;

public enum InputType {
    MOUSE, KEYBOARD;
    public boolean isKeyboard() { return this == KEYBOARD; }
}
