/*
 * Whisper layouts, sender layouts and channel prefixes.
 */
package com.dallaren.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Checks ChannelFormats' static helpers and pattern sources on plain strings.
 */
class ChannelFormatsTest {
    /**
     * Each line in the first list is a whisper to or from the player "Steve" in a different
     * layout. The second list holds lines the method refuses: a whisper between two others, chat
     * that starts with "me:", a plain line and an arrow without a colon. The name is compared
     * literally, so "a.b" does not match "axb", and a username of one space matches nothing.
     */
    @Test void whispersInvolvingThePlayer() {
        for (String line : new String[] {"Alex -> me: hi", "[Alex -> Steve] hi", "me <- Alex: hi", "§d[PM from Alex] hi", "From [VIP] Alex: hi", "To Alex: hi", "Alex whispers to you: hi", "Alex tells you: hi"})
            assertTrue(ChannelFormats.whisper(line, "Steve"), line);
        for (String line : new String[] {"Alex -> Bob: hi", "<Alex> me: hi", "Alex: to me", "Alex -> me hi"})
            assertFalse(ChannelFormats.whisper(line, "Steve"), line);
        assertTrue(ChannelFormats.whisper("Alex -> a.b: hi", "a.b"));
        assertFalse(ChannelFormats.whisper("Alex -> axb: hi", "a.b"));
        assertFalse(ChannelFormats.whisper("Alex -> Steve: hi", " "));
    }

    /**
     * Covers chat, rank-tag, channel, arrow and whisper layouts. In "Alex -> Bob" the left-hand
     * name is the sender. Colour codes and a zero-width space next to the name are stripped, and a
     * line with no sender gives "".
     */
    @Test void sendersOfEachLayout() {
        assertEquals("Alex", ChannelFormats.sender("<Alex> hi"));
        assertEquals("Alex", ChannelFormats.sender("[VIP] [Mod] Alex: hi"));
        assertEquals("Alex", ChannelFormats.sender("Party > Alex: hi"));
        assertEquals("Alex", ChannelFormats.sender("(Guild) Alex » hi"));
        assertEquals("Alex", ChannelFormats.sender("me <- Alex: hi"));
        assertEquals("Alex", ChannelFormats.sender("Alex -> Bob: hi"));
        assertEquals("Alex", ChannelFormats.sender("[PM from Alex] hi"));
        assertEquals("Alex", ChannelFormats.sender("Alex whispers to you: hi"));
        assertEquals("Alex", ChannelFormats.sender("§aAlex§r\u200B: hi"));
        assertEquals("", ChannelFormats.sender("Welcome to the server!"));
    }

    /**
     * PARTY matches when its prefix opens the line or follows another bracketed tag, and it
     * matches the short "P >" form. It does not match a tag in the middle of the message.
     * LEGACY_GUILD takes "Guild >" and refuses "(Guild)".
     */
    @Test void channelPrefixesMatchAtTheStart() {
        Pattern party = Pattern.compile(ChannelFormats.PARTY, Pattern.CASE_INSENSITIVE);
        assertTrue(party.matcher("[Lobby] [Party] Alex: hi").find());
        assertTrue(party.matcher("P > Alex: hi").find());
        assertFalse(party.matcher("Alex: [Party] hi").find());
        assertTrue(Pattern.compile(ChannelFormats.STAFF, Pattern.CASE_INSENSITIVE).matcher("(Staff) Alex: hi").find());
        assertTrue(Pattern.compile(ChannelFormats.LEGACY_GUILD, Pattern.CASE_INSENSITIVE).matcher("[Hub] Guild > Alex: hi").find());
        assertFalse(Pattern.compile(ChannelFormats.LEGACY_GUILD, Pattern.CASE_INSENSITIVE).matcher("(Guild) Alex: hi").find());
    }
}
