/*
 * Stand-in for the game's NarrationElementOutput: what a widget hands to the narrator.
 */
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(NarratedElementType type, Component text);
}
