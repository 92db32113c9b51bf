/*
 * Stand-in for the game's SoundEvent: a sound known by its id.
 */
package net.minecraft.sounds;

public record SoundEvent(String location) {}
