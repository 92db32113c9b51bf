/*
 * One test for each job of the mod, played in the stand-in game with the mixins applied.
 */
package com.dallaren;

import static com.dallaren.Session.block;
import static com.dallaren.Session.chat;
import static com.dallaren.Session.config;
import static com.dallaren.Session.drawn;
import static com.dallaren.Session.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test gives the mod a fresh game folder, optionally writes a config file into it, plays one
 * script through Session.play and reads the printed dumps. chat(out, n) and block(out, "screen:",
 * n) take the n-th dump of that kind, so the order of the "chat" and "screen" actions in a script
 * decides which index each assertion reads.
 */
class JobsTest {
    /**
     * The whole line printed when an alert sound plays; count compares complete lines, so each
     * alert adds exactly one to the total.
     */
    private static final String ORB = "[sound] minecraft:entity.experience_orb.pickup";
    /**
     * JUnit gives every test its own empty folder as the game folder, so config files written or
     * saved by one test never reach another.
     */
    @TempDir Path dir;

    /**
     * Opens a config object whose tab list holds all and mentions, followed by the extra
     * fragments, and leaves the object unclosed. Callers append either "}" or further fields and
     * then "}"; for example, tabs() + "}" gives {"tabs": [all, mentions]}.
     */
    private static String tabs(String... extra) {
        return "{\"tabs\": [{\"id\": \"all\", \"name\": \"All\"}, {\"id\": \"mentions\", \"name\": \"Mentions\"}" + String.join("", extra) + "]";
    }
    /**
     * One tab fragment with a single plain-word rule. It starts with a comma so that it can follow
     * mentions, and the rule's other fields keep their Gson defaults. The values are pasted in
     * without escaping, so they must not contain quotes or backslashes.
     */
    private static String tab(String id, String name, String rule) { return ", {\"id\": \"" + id + "\", \"name\": \"" + name + "\", \"rules\": [{\"value\": \"" + rule + "\"}]}"; }
    private static long count(String out, String line) { return out.lines().filter(line::equals).count(); }

    /**
     * The Trade rule "wts" matches "WTS diamond sword" because rules are case-insensitive by
     * default. ctrl+3 picks the third tab (All, Mentions, Trade), so the single chat dump holds
     * only that line.
     */
    @Test void modStartLoadsTheConfigFileAndAppliesTheMixins() throws Exception {
        config(dir, tabs(tab("trade", "Trade", "wts")) + "}");
        String out = play(dir, "system WTS diamond sword", "system hello", "open", "screen", "key ctrl+3", "chat");
        assertTrue(drawn(block(out, "screen:", 0), "Trade"), out);
        assertTrue(drawn(block(out, "screen:", 0), "Settings"), out);
        assertEquals(List.of("WTS diamond sword"), chat(out, 0));
    }

    /**
     * The JSON stops in the middle of a value, so loading falls back to defaults and keeps the
     * parse error. The settings screen draws that error as a quoted line and still shows the
     * default controls.
     */
    @Test void brokenConfigFileGivesDefaultsAndShowsItsError() throws Exception {
        config(dir, "{\"general\": {\"enabled\": tru");
        String out = play(dir, "open", "click Settings", "screen");
        List<String> screen = block(out, "screen:", 0);
        assertTrue(screen.stream().anyMatch(l -> l.startsWith("\"Could not load config: ")), out);
        assertTrue(drawn(screen, "View: All") && drawn(screen, "Enable Fancy Chat"), out);
    }

    /**
     * With no config file the defaults apply. The three chat dumps come from All, Mentions and
     * Whispers in that order. Mentions takes the line naming the session's username, and the match
     * ignores case ("steve" here).
     */
    @Test void tabsRouteChatAndTheChatShowsTheActiveTab() throws Exception {
        String out = play(dir, "system Welcome", "player Alex hi steve", "system Alex whispers to you: secret", "open",
                "chat", "click Mentions", "chat", "click Whispers", "chat");
        assertEquals(List.of("Welcome", "<Alex> hi steve", "Alex whispers to you: secret"), chat(out, 0));
        assertEquals(List.of("<Alex> hi steve"), chat(out, 1));
        assertEquals(List.of("Alex whispers to you: secret"), chat(out, 2));
    }

    /**
     * The mute rule removes both lines that contain "spam", including the one that would also be a
     * mention, so Mentions ends up empty.
     */
    @Test void mutedLinesAreNeverShown() throws Exception {
        config(dir, "{\"muted\": [{\"value\": \"spam\"}]}");
        String out = play(dir, "system buy spam now", "player Alex Steve, spam!", "system fine", "open", "chat", "click Mentions", "chat");
        assertEquals(List.of("fine"), chat(out, 0));
        assertEquals(List.of(), chat(out, 1));
    }

    /**
     * Join and leave collapsing is off, so the two join lines, which contain a no-break space,
     * stay as two lines. "gg" merges with its later repeats even though "other" comes between
     * them, and the combined line "gg [x3]" sits at the place of the last repeat.
     */
    @Test void repeatsCombineIntoOneLineWithAGoldCount() throws Exception {
        config(dir, "{\"general\": {\"collapseJoinLeave\": false}}");
        String join = "Alex\u00A0joined the game";
        String out = play(dir, "system " + join, "system " + join, "system gg", "system other", "system gg", "system gg", "chat", "screenshot " + dir.resolve("chat.png"));
        assertEquals(List.of(join, join, "other", "gg [x3]"), chat(out, 0));
        // The screenshot is written by the "screenshot" action inside the same play call.
        BufferedImage image = ImageIO.read(dir.resolve("chat.png").toFile());
        // Scans every pixel, with i running over width × height and split into x = i % width and y
        // = i / width, for the RGB value 0xFFAA00 with alpha ignored.
        assertTrue(IntStream.range(0, image.getWidth() * image.getHeight()).anyMatch(i -> (image.getRGB(i % image.getWidth(), i / image.getWidth()) & 0xFFFFFF) == 0xFFAA00));
    }

    /**
     * The friend is stored as "Alex" but the line comes from "alex", so friend matching ignores
     * case. The player's own line shows in both Friends and Mentions because showOwnMessages is on
     * by default. The picker tooltip then reports 0 unread for Mentions, which was viewed earlier
     * in the script.
     */
    @Test void ownLinesShowEverywhereAndFriendsGoToTheirTab() throws Exception {
        config(dir, tabs(", {\"id\": \"friends\", \"name\": \"Friends\"}") + ", \"friends\": [\"Alex\"]}");
        String out = play(dir, "player alex yo", "player Bob hey", "player Steve my line", "open", "click Friends", "chat",
                "click Mentions", "chat", "key ctrl+f", "wheel 317 119 0", "screen");
        assertEquals(List.of("<alex> yo", "<Steve> my line"), chat(out, 0));
        assertEquals(List.of("<Steve> my line"), chat(out, 1));
        assertTrue(out.contains("tooltip: Mentions / 0 unread messages"), out);
    }

    /**
     * Two mentions arrive while the chat is closed, then 20 ticks pass, a line that is not a
     * mention arrives, and the chat opens before a third mention. Only one alert is printed in
     * all.
     */
    @Test void alertsPlayForSoundTabsWhileTheChatIsClosedAtMostEvery750Ms() throws Exception {
        String out = play(dir, "player Alex hi Steve", "player Bob Steve?", "tick 20", "system hello", "open", "player Alex Steve!!");
        assertEquals(1, count(out, ORB), out);
    }

    /**
     * All thirty lines go in as a single action string joined by newlines.
     */
    @Test void scrollLockKeepsTheViewUntilLatestMessages() throws Exception {
        String[] lines = IntStream.rangeClosed(1, 30).mapToObj(i -> "system line " + i).toArray(String[]::new);
        String out = play(dir, String.join("\n", lines), "open", "wheel 100 200 1", "chat", "system new A", "system new B", "chat",
                "click Settings", "click Latest messages", "chat");
        assertEquals("line 4", chat(out, 0).get(0));
        assertEquals(chat(out, 0), chat(out, 1));
        assertEquals("new B", chat(out, 2).getLast());
    }

    /**
     * Nine tabs overflow the bar. The first screen draws All and a "<" arrow, and after ">" All is
     * scrolled out of view. Only the Team rule "team" matches "team go".
     */
    @Test void tabBarSelectsTabsAndItsArrowsScrollTheRow() throws Exception {
        config(dir, tabs(tab("w", "Whispers", "x"), tab("p", "Party", "x"), tab("g", "Guild", "x"), tab("t", "Team", "team"), tab("s", "Staff", "x"), tab("f", "Friends", "x"), tab("o", "Others", "x")) + "}");
        String out = play(dir, "system team go", "system other", "open", "screen", "click >", "screen", "click Team", "chat");
        assertTrue(drawn(block(out, "screen:", 0), "All") && drawn(block(out, "screen:", 0), "<"), out);
        assertFalse(drawn(block(out, "screen:", 1), "All"), out);
        assertEquals(List.of("team go"), chat(out, 0));
    }

    /**
     * ctrl+2 selects Mentions, the second tab. The screen dump then no longer draws All, so the
     * row was moved to reveal the chosen tab.
     */
    @Test void ctrlDigitSelectsThatTabAndRevealsIt() throws Exception {
        String out = play(dir, "player Alex hi Steve", "system other", "open", "key ctrl+2", "chat", "screen");
        assertEquals(List.of("<Alex> hi Steve"), chat(out, 0));
        assertFalse(drawn(block(out, "screen:", 0), "All"), out);
        assertTrue(drawn(block(out, "screen:", 0), "Mentions"), out);
    }

    /**
     * Two mentions arrive before the chat opens. The two wheel events at fixed points hover two
     * picker rows in turn, and the tooltips give Mentions 2 unread and All 0.
     */
    @Test void unreadCountsShowInTheTabPicker() throws Exception {
        String out = play(dir, "player Alex hi Steve", "player Bob Steve?", "open", "key ctrl+f", "wheel 317 119 0", "screen", "wheel 317 93 0", "screen");
        assertTrue(out.contains("tooltip: Mentions / 2 unread messages"), out);
        assertTrue(out.contains("tooltip: All / 0 unread messages"), out);
    }

    /**
     * Typing "WHI" filters the picker by name without regard to case, keeping Whispers and hiding
     * Mentions. Picking Whispers returns to the chat screen with that tab showing.
     */
    @Test void tabPickerFiltersByNameAndSelectsThePick() throws Exception {
        String out = play(dir, "system Alex whispers to you: psst", "system other", "open", "key ctrl+f", "type WHI", "screen", "click Whispers", "screen", "chat");
        List<String> picker = block(out, "screen:", 0);
        assertTrue(drawn(picker, "Whispers") && !drawn(picker, "Mentions"), out);
        assertEquals("screen: Chat screen", block(out, "screen:", 1).get(0));
        assertEquals(List.of("Alex whispers to you: psst"), chat(out, 0));
    }

    /**
     * Apart from what is drawn on screen, the test checks two results: the saved file records
     * Combine repeats as off, and after Save & Close the chat dump holds only the mention line,
     * not the two gg lines.
     */
    @Test void generalSettingsToggleAndSave() throws Exception {
        String out = play(dir, "open", "click Settings", "screen", "click Combine repeats", "click View: All", "click View: Mentions", "click Save & Close",
                "system gg", "system gg", "player Alex Steve hi", "chat");
        List<String> screen = block(out, "screen:", 0);
        for (String text : List.of("View: All", "Latest messages", "Enable Fancy Chat", "Combine repeats", "Keep scroll position", "Sound alerts", "Show my messages everywhere", "Party", "Add preset"))
            assertTrue(drawn(screen, text), text);
        assertEquals(List.of("<Alex> Steve hi"), chat(out, 0));
        // Save writes pretty-printed JSON, hence the space after the colon in the searched text.
        assertTrue(Files.readString(dir.resolve("config/dallaren.json")).contains("\"collapseDuplicates\": false"));
    }

    /**
     * A Trade tab is built entirely through the page: a name, sound alerts switched on and a "wts"
     * rule. After saving and closing the chat, the matching line raises exactly one alert.
     */
    @Test void tabsAndRulesPageAddsATabWithARule() throws Exception {
        String out = play(dir, "open", "click Settings", "click Tabs & Rules", "click + Tab", "type Trade", "click Sound alerts: OFF", "click Add tab",
                "click + Rule", "type wts", "click Add rule", "screen", "click Save & Close", "key escape", "system WTS sword", "system hello", "open", "click Trade", "chat");
        assertTrue(drawn(block(out, "screen:", 0), "wts"), out);
        assertEquals(List.of("WTS sword"), chat(out, 0));
        assertEquals(1, count(out, ORB));
    }

    /**
     * The rule uses its defaults of whole word and smart variants, and "sp4m" counts as a match.
     * Four backspaces remove " now", and typing "ham" leaves "buy sp4mham", which the page reports
     * as no match.
     */
    @Test void ruleEditorTestPageSaysMatchOrNoMatch() throws Exception {
        String out = play(dir, "open", "click Settings", "click Muted Words", "click + Rule", "type spam", "click Test message",
                "type buy sp4m now", "screen", "key backspace", "key backspace", "key backspace", "key backspace", "type ham", "screen");
        assertTrue(drawn(block(out, "screen:", 0), "MATCH - this rule would apply"), out);
        assertTrue(drawn(block(out, "screen:", 1), "NO MATCH - this rule would not apply"), out);
    }

    /**
     * "[Alex -> me] psst" holds no "Steve", so Mentions is crossed out, while All and Whispers are
     * ticked.
     */
    @Test void channelDetectionTestMarksEachTab() throws Exception {
        String out = play(dir, "open", "click Settings", "click Tabs & Rules", "click Test detection", "click Paste a full received chat line", "type [Alex -> me] psst", "screen");
        List<String> screen = block(out, "screen:", 0);
        assertTrue(drawn(screen, "✔ All") && drawn(screen, "✘ Mentions") && drawn(screen, "✔ Whispers"), out);
    }

    /**
     * The new mute rule takes effect on Save & Close, without a restart.
     */
    @Test void mutedWordsPageAddsAMuteRule() throws Exception {
        String out = play(dir, "open", "click Settings", "click Muted Words", "click + Rule", "type spam", "click Add rule", "click Save & Close", "system spam here", "system fine", "chat");
        assertEquals(List.of("fine"), chat(out, 0));
    }

    /**
     * The second add is refused because names compare without regard to case. Clicking the field
     * holding "ALEX", erasing its four letters and typing "no way" fails the name check because of
     * the space. Afterwards only the friend's line reaches the new Friends tab.
     */
    @Test void friendsPageAddsRefusesAndCreatesTheTab() throws Exception {
        String out = play(dir, "open", "click Settings", "click Friends", "click Minecraft username", "type Alex", "click Add",
                "click Minecraft username", "type ALEX", "click Add", "screen", "click ALEX", "key backspace", "key backspace", "key backspace", "key backspace", "type no way", "click Add", "screen",
                "click Create Friends tab", "click Save & Close", "player Alex yo", "player Bob hi", "click Friends", "chat");
        assertTrue(drawn(block(out, "screen:", 0), "ALEX is already in Friends."), out);
        assertTrue(drawn(block(out, "screen:", 1), "Player names have 1-16 letters, digits or underscores."), out);
        assertEquals(List.of("<Alex> yo"), chat(out, 0));
    }

    /**
     * The two play calls are two game starts sharing the same folder. The first start adds the
     * Party preset and saves, then toggles Combine repeats and cancels. The second start reads the
     * saved file: the Party tab exists, and "gg" still combines, so the cancelled toggle never
     * reached the file.
     */
    @Test void saveWritesTheFileReadAtNextStartAndCancelDropsTheDraft() throws Exception {
        play(dir, "open", "click Settings", "click Add preset", "click Save & Close", "click Settings", "click Combine repeats", "click Cancel");
        String out = play(dir, "system [Party] Bob: hi", "system gg", "system gg", "open", "screen", "chat", "click Party", "chat");
        assertTrue(drawn(block(out, "screen:", 0), "Party"), out);
        assertEquals(List.of("[Party] Bob: hi", "gg [x2]"), chat(out, 0));
        assertEquals(List.of("[Party] Bob: hi"), chat(out, 1));
    }

    @Test void failedSaveKeepsTheSettingsOpenWithTheError() throws Exception {
        // A plain file takes the name of the config folder, so creating the directories in save
        // throws, and the settings screen stays open showing the error.
        Files.writeString(dir.resolve("config"), "not a folder");
        String out = play(dir, "open", "click Settings", "click Save & Close", "screen");
        List<String> screen = block(out, "screen:", 0);
        assertEquals("screen: Fancy Chat", screen.get(0));
        assertTrue(screen.stream().anyMatch(l -> l.startsWith("\"Could not save: ")), out);
    }

    /**
     * After "clear" the dump is empty, and a later "gg" shows as a plain line with no count, so
     * repeat tracking was reset along with the history.
     */
    @Test void clearingTheChatResetsTheAdapterAndHistory() throws Exception {
        String out = play(dir, "system gg", "clear", "chat", "system gg", "chat");
        assertEquals(List.of(), chat(out, 0));
        assertEquals(List.of("gg"), chat(out, 1));
    }

    /**
     * Covers keyboard use: down then enter moves to the next row and presses it, which the second
     * narration shows. On the Friends page, "l" leaves the selected friend in place while delete
     * removes it and keeps Bob. Tab moves focus to Create Friends tab, and space activates it.
     */
    @Test void widgetsTakeKeysAndNarrate() throws Exception {
        config(dir, "{\"friends\": [\"Alex\", \"Bob\"]}");
        String out = play(dir, "open", "click Settings", "click Enable Fancy Chat", "narrate", "key down", "key enter", "narrate",
                "click View: All", "key down", "key enter", "narrate", "click Friends", "click Alex", "key l", "screen", "key delete", "screen", "key tab", "narrate", "key space", "screen");
        String narration = out.lines().filter(l -> l.startsWith("narrate: ")).collect(Collectors.joining("\n"));
        assertTrue(narration.contains("TITLE: General settings | USAGE: Enable Fancy Chat. Apply channel and word filters."), narration);
        assertTrue(narration.contains("USAGE: Combine repeats. Group identical messages."), narration);
        assertTrue(narration.contains("TITLE: Button: View: Mentions"), narration);
        assertTrue(drawn(block(out, "screen:", 0), "Alex"), out);
        assertFalse(drawn(block(out, "screen:", 1), "Alex"), out);
        assertTrue(drawn(block(out, "screen:", 1), "Bob"), out);
        assertTrue(narration.contains("TITLE: Button: Create Friends tab | USAGE: Press Enter to activate"), narration);
        assertTrue(drawn(block(out, "screen:", 2), "Friends tab ready. Save & Close to apply."), out);
    }
}
