/*
 * Stand-in for the game's GuiMessageSource: where a chat message came from.
 */
package net.minecraft.client.multiplayer.chat;

public enum GuiMessageSource { PLAYER, SYSTEM }
