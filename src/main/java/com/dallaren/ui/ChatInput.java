/*
 * Turns Ctrl plus a digit key into a zero-based tab index, or -1.
 */
package com.dallaren.ui;

import net.minecraft.client.input.KeyEvent;

public final class ChatInput {
    private ChatInput() {}
    public static int tabIndex(KeyEvent event, int tabCount) {
        // 49 is the code of the "1" key
        int index = event.key() - 49;
        // Only the first nine tabs are reachable, fewer if tabCount is smaller.
        return event.hasControlDown() && index >= 0 && index < Math.min(9, tabCount) ? index : -1;
    }
}
