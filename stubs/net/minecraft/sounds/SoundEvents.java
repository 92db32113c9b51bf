/*
 * Stand-in for the game's SoundEvents: the sounds that the mod and the stand-in widgets play.
 */
package net.minecraft.sounds;

public final class SoundEvents {
    private SoundEvents() {}
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = new SoundEvent("minecraft:entity.experience_orb.pickup");
    public static final SoundEvent UI_BUTTON_CLICK = new SoundEvent("minecraft:ui.button.click");
}
