/*
 * The tab row's overflow arrows and shrinking.
 */
package com.dallaren.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

class ChatBarLayoutTest {
    @Test void rowsThatFitHaveNoArrows() {
        // The arguments are width, y, tab widths and offset. Tabs start at x 4 with 4-pixel gaps
        // and are 20 high. A width of 10 is drawn 30 wide, and 200 is drawn 108 wide.
        ChatBarLayout.Layout layout = ChatBarLayout.arrange(640, 300, List.of(10, 50, 200), 0);
        assertNull(layout.previous());
        assertEquals(List.of(new ChatBarLayout.Rect(4, 300, 30, 20, 0), new ChatBarLayout.Rect(38, 300, 50, 20, 1), new ChatBarLayout.Rect(92, 300, 108, 20, 2)), layout.tabs());
    }

    @Test void overflowAddsArrowsAndStopsAtTheFirstMisfit() {
        // Three tabs of 100 do not fit in 300, so arrows appear. The tabs begin at 48, the second
        // at 48+100+4=152, and the third is left out.
        ChatBarLayout.Layout layout = ChatBarLayout.arrange(300, 0, List.of(100, 100, 100), 0);
        assertNotNull(layout.next());
        assertEquals(List.of(48, 152), layout.tabs().stream().map(ChatBarLayout.Rect::x).toList());
        ChatBarLayout.Layout scrolled = ChatBarLayout.arrange(640, 0, List.of(40, 40), 5);
        // An offset of 5 with only two tabs clamps to 1, the last index.
        assertEquals(1, scrolled.offset());
        assertNotNull(scrolled.previous());
        assertEquals(List.of(1), scrolled.tabs().stream().map(ChatBarLayout.Rect::index).toList());
    }

    @Test void aFirstTabThatDoesNotFitShrinks() {
        // A first tab too wide for the row shrinks, here to 48, instead of being left out. The tab
        // after it is not shown.
        assertEquals(List.of(new ChatBarLayout.Rect(48, 0, 48, 20, 0)), ChatBarLayout.arrange(100, 0, List.of(200, 50), 0).tabs());
        // A width of 20 is the smallest a shrunk tab gets, even when the row is only 10 wide.
        assertEquals(List.of(new ChatBarLayout.Rect(48, 0, 20, 20, 0)), ChatBarLayout.arrange(10, 0, List.of(200), 0).tabs());
    }
}
