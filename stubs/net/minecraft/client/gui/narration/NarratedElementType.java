/*
 * Stand-in for the game's NarratedElementType: the parts of a widget that the narrator reads.
 */
package net.minecraft.client.gui.narration;

public enum NarratedElementType { TITLE, USAGE }
