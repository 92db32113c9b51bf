/*
 * Stand-in for the game's LocalPlayer: the player at this client, known by profile.
 */
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public class LocalPlayer {
    private final GameProfile profile;
    public LocalPlayer(GameProfile profile) { this.profile = profile; }
    public UUID getUUID() { return profile.id(); }
    public Component getName() { return Component.literal(profile.name()); }
    public GameProfile getGameProfile() { return profile; }
}
