/*
 * Stand-in for the game's SoundManager: with no sound device here, playing a sound prints its id.
 */
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    public void play(SimpleSoundInstance sound) { System.out.println("[sound] " + sound.event().location()); }
}
