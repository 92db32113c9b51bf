/*
 * Stand-in for the game's PlayerChatMessage: the sender's id and the message.
 */
package net.minecraft.network.chat;

import java.util.UUID;

public record PlayerChatMessage(UUID sender, Component content) {}
