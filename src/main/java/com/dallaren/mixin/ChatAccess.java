/*
 * Exposes private chat-widget state to other code: the full message list, the wrapped display
 * lines, the scroll offset as both getter and setter, and the call that rebuilds the display lines
 * from the full list.
 */
package com.dallaren.mixin;

import java.util.List;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ChatComponent.class)
public interface ChatAccess {
    @Accessor("allMessages") List<GuiMessage> dallaren$messages();
    @Accessor("trimmedMessages") List<GuiMessage.Line> dallaren$lines();
    @Accessor("chatScrollbarPos") int dallaren$scroll();
    @Accessor("chatScrollbarPos") void dallaren$scroll(int value);
    @Invoker("refreshTrimmedMessages") void dallaren$refresh();
}
