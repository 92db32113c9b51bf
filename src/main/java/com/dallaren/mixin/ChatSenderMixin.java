/*
 * Publishes the sender of each player chat message through static ChatAdapter fields for the
 * duration of the listener's display call. At its start the sender's profile name and whether the
 * sender is the local player are stored; on return both are reset to null, so code running inside
 * the call can read them while code outside sees no sender.
 */
package com.dallaren.mixin;

import com.dallaren.ui.ChatAdapter;
import com.mojang.authlib.GameProfile;

import java.time.Instant;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.chat.ChatListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ChatListener.class)
public abstract class ChatSenderMixin {
    @Inject(method = "showMessageToPlayer(Lnet/minecraft/network/chat/ChatType$Bound;Lnet/minecraft/network/chat/PlayerChatMessage;Lnet/minecraft/network/chat/Component;Lcom/mojang/authlib/GameProfile;ZLjava/time/Instant;)Z",
        at = @At("HEAD"))
    private void dallaren$sender(ChatType.Bound type, PlayerChatMessage message, Component decorated,
                                  GameProfile profile, boolean secure, Instant time, CallbackInfoReturnable<Boolean> ci) {
        ChatAdapter.currentSenderName = profile.name();
        LocalPlayer player = Minecraft.getInstance().player;
        // False when no local player exists; otherwise the player's UUID is compared with the
        // message's sender id.
        ChatAdapter.currentSelfSender = player != null && player.getUUID().equals(message.sender());
    }

    @Inject(method = "showMessageToPlayer(Lnet/minecraft/network/chat/ChatType$Bound;Lnet/minecraft/network/chat/PlayerChatMessage;Lnet/minecraft/network/chat/Component;Lcom/mojang/authlib/GameProfile;ZLjava/time/Instant;)Z",
        at = @At("RETURN"))
    private void dallaren$clearSender(ChatType.Bound type, PlayerChatMessage message, Component decorated,
                                       GameProfile profile, boolean secure, Instant time,
                                       CallbackInfoReturnable<Boolean> ci) {
        // Null rather than false marks that no player message is in progress, which differs from a
        // message sent by someone else.
        ChatAdapter.currentSelfSender = null;
        ChatAdapter.currentSenderName = null;
    }
}
