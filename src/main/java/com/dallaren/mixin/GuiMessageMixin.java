/*
 * Stores tagging data on each chat message: the tab ids it belongs to, a duplicate count, stripped
 * text and a timestamp, all replaced together by one tag call.
 */
package com.dallaren.mixin;

import com.dallaren.core.TaggedChatMessage;

import java.util.Set;

import net.minecraft.client.multiplayer.chat.GuiMessage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(GuiMessage.class)
public abstract class GuiMessageMixin implements TaggedChatMessage {
    /**
     * Untagged messages default to the "all" tab with count 1, empty text and time 0.
     */
    @Unique private Set<String> dallaren$tabs = Set.of("all");
    @Unique private int dallaren$count = 1;
    @Unique private String dallaren$raw = "";
    @Unique private long dallaren$time;

    @Override public Set<String> dallaren$tabIds() { return dallaren$tabs; }
    @Override public int dallaren$duplicateCount() { return dallaren$count; }
    @Override public String dallaren$rawStrippedText() { return dallaren$raw; }
    @Override public long dallaren$timestamp() { return dallaren$time; }
    @Override public void dallaren$tag(Set<String> tabs, int count, String raw, long time) {
        // Copied into an unmodifiable set so later changes to the caller's set do not reach the
        // message; Set.copyOf throws on a null set or null elements.
        dallaren$tabs = Set.copyOf(tabs);
        dallaren$count = count;
        dallaren$raw = raw;
        dallaren$time = time;
    }
}
