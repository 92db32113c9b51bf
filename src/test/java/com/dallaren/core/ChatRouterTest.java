/*
 * The router's rules: routing order, collapsing, unread and pending counts, re-routing and
 * selection.
 */
package com.dallaren.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dallaren.config.DallaRenConfig;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each test starts from a config with the mute rule "spam", a "trade" tab whose rule is "wts", the
 * friends tab and the friend "Alex". Several tests change fields of this same config object after
 * the router is built and expect routing to follow, so the router sees later edits to the config
 * it was given.
 */
class ChatRouterTest {
    private DallaRenConfig config;
    private ChatRouter router;

    @BeforeEach void setUp() {
        config = new DallaRenConfig();
        config.muted.add(new DallaRenConfig.FilterRule("spam", false, false));
        DallaRenConfig.TabConfig trade = new DallaRenConfig.TabConfig("trade", "Trade");
        trade.rules.add(new DallaRenConfig.FilterRule("wts", false, false));
        config.tabs.add(trade);
        config.ensureFriendsTab();
        config.friends.add("Alex");
        router = new ChatRouter(config);
    }

    @Test void routesByTabRules() {
        // The mention matches although the case differs: "steve" in the text counts for the player
        // "Steve".
        assertEquals(Set.of("all", "mentions"), router.route("<Bob> hey steve", "Steve"));
        // The whisper form sends the line to whispers. The player's name does not appear in it, so
        // mentions is not added.
        assertEquals(Set.of("all", "whispers"), router.route("Bob whispers to you: psst", "Steve"));
        // Both checks ignore case here. The sender "alex" matches the friend "Alex", and "WTS"
        // hits the rule "wts", so one line reaches three tabs.
        assertEquals(Set.of("all", "trade", "friends"), router.route("<alex> WTS sword", "Steve"));
        // Friends go by sender alone, and a blank name mentions nobody.
        assertEquals(Set.of("all"), router.route("<Bob> Alex is here", "Steve"));
        assertEquals(Set.of("all"), router.route("<Bob> hey", ""));
    }

    @Test void ownLinesComeBeforeMutesAndSkipMentions() {
        // With showOwnMessages at its default, the player's own line goes to all five tabs. The
        // "spam" mute does not drop it, because own lines are handled before mutes.
        assertEquals(Set.of("all", "mentions", "whispers", "trade", "friends"), router.route("<Steve> spam", "Steve"));
        // The same text from another sender is muted, which gives the empty set.
        assertEquals(Set.of(), router.route("<Bob> spam", "Steve"));
        config.general.showOwnMessages = false;
        // With showOwnMessages off, the own line gets no exemption, so the mute applies to it as
        // to anyone's.
        assertEquals(Set.of(), router.route("<Steve> spam", "Steve"));
        // An unmuted own line then reaches only all. Its own name in the text does not make it a
        // mention.
        assertEquals(Set.of("all"), router.route("<Steve> hi Steve", "Steve"));
    }

    @Test void disabledSendsEverythingToAllUnmuted() {
        config.general.enabled = false;
        // While disabled, the mute rule is not applied to the text "spam", and neither mentions
        // nor trade rules are applied. Everything goes to all.
        assertEquals(Set.of("all"), router.route("<Bob> spam for steve", "Steve"));
        router.accept("<Bob> hi steve", "Steve", 0, false, false);
        router.select("mentions");
        // The stored line was routed to all only, yet it is visible after selecting mentions.
        // While disabled, the view shows the lines of all.
        assertEquals(1, router.visible().size());
    }

    @Test void looksLikeSelfReadsTheSenderOrTheLineStart() {
        // A tag in front of "<Steve>" is skipped, and the name is compared ignoring case.
        assertTrue(ChatRouter.looksLikeSelf("[VIP] <Steve> hi", "steve"));
        // A line that begins with the player's name also counts as the player's own.
        assertTrue(ChatRouter.looksLikeSelf("Steve -> Alex: hi", "Steve"));
        // The name appearing only after another sender's name does not make the line the player's
        // own.
        assertFalse(ChatRouter.looksLikeSelf("<Alex> Steve: hi", "Steve"));
        // A blank player name never matches.
        assertFalse(ChatRouter.looksLikeSelf("<Steve> hi", " "));
    }

    @Test void repeatsCollapseWithinTheWindowForTheSameSender() {
        // The gap from 1000 to 11000 is exactly 10000 ms. That still falls inside the default
        // 10-second window, so the second "gg" collapses into the first with a count of 2.
        ChatRouter.Result first = router.accept("gg", "Steve", 1000, false, false);
        ChatRouter.Result second = router.accept("gg", "Steve", 11000, false, false);
        assertEquals(2, second.entry().count());
        // replacedId carries the id of the entry the collapsed one takes the place of. Only one
        // entry remains stored.
        assertEquals(first.entry().id(), second.replacedId());
        assertEquals(1, router.entries().size());
        // 21001 is 10001 ms after the second "gg", one beyond the window, so a fresh entry starts.
        assertNull(router.accept("gg", "Steve", 21001, false, false).replacedId());
        // This line is only 1 ms later, but it passes the sender "Bob", unlike the sender-less
        // call before it. A different sender never collapses.
        assertNull(router.accept("gg", "Steve", 21002, false, false, false, "Bob").replacedId());
    }

    @Test void collapseTogglesFollowTheKindOfLine() {
        config.general.collapseJoinLeave = false;
        router.accept("Bob joined the game", "Steve", 0, false, false);
        // With collapseJoinLeave off, identical join lines stay separate even 1 ms apart.
        assertNull(router.accept("Bob joined the game", "Steve", 1, false, false).replacedId());
        config.general.collapseDuplicates = false;
        router.accept("[Broadcast] restart", "Steve", 0, false, false);
        // Broadcast lines still collapse after collapseDuplicates is turned off, so that toggle
        // covers ordinary lines only.
        assertEquals(2, router.accept("[Broadcast] restart", "Steve", 1, false, false).entry().count());
        router.accept("gg", "Steve", 0, false, false);
        // Only ordinary lines follow collapseDuplicates: "gg" repeated 1 ms later now starts a new
        // entry with count 1.
        assertEquals(1, router.accept("gg", "Steve", 1, false, false).entry().count());
    }

    @Test void mutedLinesAreReportedAndNotStored() {
        ChatRouter.Result result = router.accept("spam", "Steve", 0, false, false);
        assertTrue(result.muted());
        assertTrue(router.entries().isEmpty());
    }

    @Test void unreadCountsSkipTheOpenTabAndOwnLinesAndStopAt9999() {
        // Turning collapsing off keeps repeated lines from merging into one entry.
        config.general.collapseDuplicates = false;
        router.accept("hi steve", "Steve", 0, true, false);
        router.accept("<Steve> mine", "Steve", 0, false, false);
        // The first line passes true as the fourth argument, and all is the open tab, so it is not
        // counted. The own line counts nowhere. This leaves all at 0 and mentions at 1.
        assertEquals(0, router.unread("all"));
        assertEquals(1, router.unread("mentions"));
        // These calls pass false as the fourth argument, so all, which is still the open tab,
        // counts them too.
        for (int i = 0; i < 10_000; i++) router.accept("WTS " + i, "Steve", i, false, false);
        // 10000 lines stop at 9999 rather than reaching 10000.
        assertEquals(9999, router.unread("trade"));
        router.select("trade");
        assertEquals(0, router.unread("trade"));
        // markRead clears only the now-active trade tab. All keeps its 9999.
        router.markRead();
        assertEquals(9999, router.unread("all"));
    }

    @Test void pendingCountsActiveTabLinesOnlyWhileScrolledBackUnderScrollLock() {
        router.select("trade");
        router.accept("WTS one", "Steve", 0, true, true);
        router.accept("WTS two", "Steve", 0, true, true);
        router.accept("hello", "Steve", 0, true, true);
        // Only the two trade lines that arrive while scrolled back, the last argument being true,
        // are pending. "hello" does not reach trade.
        assertEquals(2, router.pending());
        router.accept("WTS three", "Steve", 0, true, false);
        // A line arriving while not scrolled back resets pending to 0, rather than merely not
        // adding to it.
        assertEquals(0, router.pending());
        config.general.scrollLock = false;
        router.accept("WTS four", "Steve", 0, true, true);
        // Without scrollLock nothing is pending, even when scrolled back.
        assertEquals(0, router.pending());
    }

    @Test void historyKeepsTheNewest1000() {
        for (int i = 0; i < 1005; i++) router.accept("line " + i, "Steve", i, false, false);
        assertEquals(1000, router.entries().size());
        assertEquals("line 5", router.entries().iterator().next().text());
    }

    @Test void configureReRoutesTheHistoryAndFallsBackToAll() {
        router.accept("<Bob> WTS sword", "Steve", 0, false, false, false, "Bob");
        router.accept("<Steve> WTS shield", "Steve", 0, false, false, true, "Steve");
        router.select("trade");
        DallaRenConfig next = config.copy();
        next.tabs.removeIf(t -> t.id.equals("trade"));
        next.friends.add("Bob");
        // configure swaps in the copy, with trade removed and Bob made a friend, and routes the
        // stored history again. The active tab trade no longer exists, so the view falls back to
        // all.
        router.configure(next, "Steve");
        assertEquals("all", router.active());
        // Bob's line moves from trade to friends. The own line, flagged by the sixth argument,
        // reaches every remaining tab.
        assertEquals(List.of(Set.of("all", "friends"), Set.of("all", "mentions", "whispers", "friends")), router.entries().stream().map(ChatRouter.Entry::tabs).toList());
        // Re-routing the history adds no unread counts.
        assertEquals(0, router.unread("friends"));
    }

    @Test void selectIgnoresUnknownTabsAndClearEmptiesTheHistory() {
        router.select("nope");
        // An unknown tab id leaves the active tab as it was.
        assertEquals("all", router.active());
        router.select("whispers");
        router.accept("Bob whispers to you: hi", "Steve", 0, false, false);
        router.accept("hello", "Steve", 0, false, false);
        // visible() holds only the active tab's lines, so "hello", routed to all only, is left
        // out.
        assertEquals(List.of("Bob whispers to you: hi"), router.visible().stream().map(ChatRouter.Entry::text).toList());
        long last = router.entries().stream().mapToLong(ChatRouter.Entry::id).max().orElseThrow();
        router.clear();
        assertTrue(router.entries().isEmpty());
        assertEquals(0, router.unread("all"));
        // Ids keep rising after clear and are not reused.
        assertTrue(router.accept("hello", "Steve", 0, false, false).entry().id() > last);
    }
}
