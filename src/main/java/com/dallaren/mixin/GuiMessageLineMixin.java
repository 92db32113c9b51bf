/*
 * Makes each wrapped display line answer the tagging interface by forwarding every read and write
 * to its parent message, so all lines split from one message share a single set of tabs, count,
 * text and time. The parent must itself implement the interface, or the cast fails.
 */
package com.dallaren.mixin;

import com.dallaren.core.TaggedChatMessage;

import java.util.Set;

import net.minecraft.client.multiplayer.chat.GuiMessage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(GuiMessage.Line.class)
public abstract class GuiMessageLineMixin implements TaggedChatMessage {
    @Shadow public abstract GuiMessage parent();
    @Unique private TaggedChatMessage dallaren$parent() { return (TaggedChatMessage) parent(); }
    @Override public Set<String> dallaren$tabIds() { return dallaren$parent().dallaren$tabIds(); }
    @Override public int dallaren$duplicateCount() { return dallaren$parent().dallaren$duplicateCount(); }
    @Override public String dallaren$rawStrippedText() { return dallaren$parent().dallaren$rawStrippedText(); }
    @Override public long dallaren$timestamp() { return dallaren$parent().dallaren$timestamp(); }
    @Override public void dallaren$tag(Set<String> tabs, int count, String raw, long time) {
        dallaren$parent().dallaren$tag(tabs, count, raw, time);
    }
}
