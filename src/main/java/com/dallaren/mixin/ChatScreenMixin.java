/*
 * Extends the chat screen with a settings button and a tab bar placed from the input box's
 * vertical position. Opening the screen marks messages read and adds the button; closing it moves
 * the router to the bottom. Each frame the bar is drawn after the screen's own content, and clicks
 * go first to the settings button, then, for left clicks only, to the bar. Keys that ChatInput
 * maps to a tab index switch the selected tab when the mod is enabled and are consumed.
 */
package com.dallaren.mixin;

import com.dallaren.DallaRenClient;
import com.dallaren.ui.ActionButton;
import com.dallaren.ui.ChatAdapter;
import com.dallaren.ui.ChatBarLayout;
import com.dallaren.ui.ChatInput;
import com.dallaren.ui.ChatTabBar;
import com.dallaren.ui.DallaRenConfigScreen;
import com.dallaren.ui.TabPickerScreen;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ChatScreen.class)
public abstract class ChatScreenMixin extends Screen {
    @Shadow protected EditBox input;
    @Unique private Button dallaren$settings;
    protected ChatScreenMixin() { super(Component.empty()); }
    /**
     * One bar per screen instance, created with the screen and reused across every draw and click.
     */
    @Unique private final ChatTabBar dallaren$bar = new ChatTabBar();

    @Inject(method = "removed()V", at = @At("RETURN"))
    private void dallaren$closed(CallbackInfo ci) { DallaRenClient.router.bottom(); }

    @Inject(method = "init()V", at = @At("RETURN"))
    private void dallaren$opened(CallbackInfo ci) {
        // Done on every init, so reopening the chat counts everything received so far as read.
        DallaRenClient.router.markRead();
        ChatBarLayout.Rect bounds = ChatBarLayout.settings(width);
        dallaren$settings = addRenderableWidget(Button.builder(Component.literal("Settings"),
                        b -> minecraft.gui.setScreen(new DallaRenConfigScreen(this)))
            .bounds(bounds.x(), bounds.y(), bounds.width(), bounds.height())
            .tooltip(Tooltip.create(Component.literal("Fancy Chat settings")))
            .build());
    }

    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V", at = @At("RETURN"))
    private void dallaren$draw(GuiGraphicsExtractor g, int x, int y, float delta, CallbackInfo ci) {
        dallaren$bar.draw(g, width, input.getY(), x, y);
    }

    @Inject(method = "mouseClicked(Lnet/minecraft/client/input/MouseButtonEvent;Z)Z", at = @At("HEAD"), cancellable = true)
    private void dallaren$click(MouseButtonEvent event, boolean twice, CallbackInfoReturnable<Boolean> cir) {
        // Checked before the screen's own handler runs; the null test covers a click arriving
        // before init has created the button.
        if (dallaren$settings != null && dallaren$settings.mouseClicked(event, twice)) { cir.setReturnValue(true); return; }
        // The bar only sees left clicks; when it reports the click handled, setting the return
        // value cancels the screen's own click handling.
        if (ActionButton.primaryClick(event) && dallaren$bar.click(event.x(), event.y(), this, input.getY())) cir.setReturnValue(true);
    }

    @Inject(method = "keyPressed(Lnet/minecraft/client/input/KeyEvent;)Z", at = @At("HEAD"), cancellable = true)
    private void dallaren$key(KeyEvent event, CallbackInfoReturnable<Boolean> cir) {
        // The index is used directly with tabs.get below, so it must be below the tab count passed
        // in whenever it is non-negative.
        int index = ChatInput.tabIndex(event, DallaRenClient.config.tabs.size());
        // Ctrl+F (key 70) opens the tab picker, which reveals the picked tab in this bar.
        if (DallaRenClient.config.general.enabled && event.hasControlDown() && event.key() == 70) { minecraft.gui.setScreen(new TabPickerScreen(this, dallaren$bar::reveal)); cir.setReturnValue(true); return; }
        if (DallaRenClient.config.general.enabled && index >= 0) {
            ChatAdapter.select(DallaRenClient.config.tabs.get(index).id);
            // Setting the return value cancels the screen's own key handling for this key, so it
            // only switches tabs.
            dallaren$bar.reveal(index); cir.setReturnValue(true);
        }
    }
}
