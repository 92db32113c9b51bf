/*
 * Stand-in for the game's MessageSignature, the signature of a player's chat message.
 */
package net.minecraft.network.chat;

public record MessageSignature(byte[] bytes) {}
