/*
 * Hooks the chat widget's message flow so incoming messages pass through ChatAdapter. When a
 * message is added, the head hook can drop it outright, the stored message object is swapped for
 * the adapter's version when the widget's own filter accepts it, and the return hook tells the
 * adapter the add has finished. Display-queue entries the adapter rejects are skipped, and scroll
 * and clear events are forwarded to the adapter.
 */
package com.dallaren.mixin;

import com.dallaren.ui.ChatAdapter;

import java.util.function.Predicate;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.client.multiplayer.chat.GuiMessageTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChatComponent.class)
public abstract class ChatComponentMixin {
    @Shadow private Predicate<GuiMessage> visibleMessageFilter;

    @Inject(
        method = "addMessage(Lnet/minecraft/network/chat/Component;Lnet/minecraft/network/chat/MessageSignature;Lnet/minecraft/client/multiplayer/chat/GuiMessageSource;Lnet/minecraft/client/multiplayer/chat/GuiMessageTag;)V",
        at = @At("HEAD"), cancellable = true)
    private void dallaren$mute(Component text, MessageSignature signature, GuiMessageSource source,
                                GuiMessageTag tag, CallbackInfo ci) {
        // Cancelling at the head means the message is never stored or shown by the widget.
        if (ChatAdapter.hidden(text)) ci.cancel();
    }

    @ModifyVariable(
        method = "addMessage(Lnet/minecraft/network/chat/Component;Lnet/minecraft/network/chat/MessageSignature;Lnet/minecraft/client/multiplayer/chat/GuiMessageSource;Lnet/minecraft/client/multiplayer/chat/GuiMessageTag;)V",
        at = @At("STORE"), ordinal = 0)
    private GuiMessage dallaren$tag(GuiMessage message) {
        // Only messages the widget's visibility filter accepts are passed to ChatAdapter.incoming
        // here; the rest keep their original object untouched.
        return visibleMessageFilter.test(message) ? ChatAdapter.incoming(message) : message;
    }

    @Inject(
        method = "addMessage(Lnet/minecraft/network/chat/Component;Lnet/minecraft/network/chat/MessageSignature;Lnet/minecraft/client/multiplayer/chat/GuiMessageSource;Lnet/minecraft/client/multiplayer/chat/GuiMessageTag;)V",
        at = @At("RETURN"))
    private void dallaren$after(Component text, MessageSignature signature, GuiMessageSource source,
                                 GuiMessageTag tag, CallbackInfo ci) {
        ChatAdapter.afterIncoming();
    }

    @Inject(
        method = "addMessageToDisplayQueue(Lnet/minecraft/client/multiplayer/chat/GuiMessage;)V",
        at = @At("HEAD"), cancellable = true)
    private void dallaren$filter(GuiMessage message, CallbackInfo ci) {
        // This check runs per message on its way to the display queue, so a message can stay in
        // the stored list yet be left off screen.
        if (!ChatAdapter.visible(message)) ci.cancel();
    }

    @Inject(method = "scrollChat(I)V", at = @At("RETURN"))
    private void dallaren$scroll(int amount, CallbackInfo ci) {
        // Scroll changes made while the adapter reports a refresh in progress are not reported
        // back, so only scrolls from outside a refresh reach ChatAdapter.scrolled.
        if (!ChatAdapter.refreshing()) ChatAdapter.scrolled();
    }

    @Inject(method = "clearMessages(Z)V", at = @At("RETURN"))
    private void dallaren$clear(boolean history, CallbackInfo ci) {
        // Runs after the widget's own clear whatever the history flag is, so adapter state is
        // reset on every clear.
        ChatAdapter.clear();
    }
}
